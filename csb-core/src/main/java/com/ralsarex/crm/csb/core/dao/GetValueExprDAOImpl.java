/*
 * Persists value extraction expressions through an iBATIS SqlMapClient and rebuilds a stored chain
 * of them as linked objects. getTreeExprById loads every row for an id in one query and turns each
 * row's namespace list into a prefix-to-URI map. It then picks the requested expression as root
 * and follows up-expression links to attach one child per level. The plain insert, update, find
 * and delete methods wrap SQLException in DBAccessException.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralsarex.crm.csb.core.model.GetValueExpr;
import com.ralsarex.crm.csb.core.model.NameSpace;
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetValueExprDAOImpl implements IGetValueExprDAO{
	
    private SqlMapClient sqlMapClient;
	
	public SqlMapClient getSqlMapClient() {
		return sqlMapClient;
	}

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}

	public GetValueExprDAOImpl() {
		
	}
	
	public GetValueExprDAOImpl(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}

	public void insert(GetValueExpr record) throws DBAccessException {
		try {
			sqlMapClient.insert("getValueExprSpace.insert", record);
		} catch (SQLException e) {
			throw new DBAccessException(e);
		}
	}
	
	public int updateByPrimaryKey(GetValueExpr record) throws DBAccessException {
		try {
			return sqlMapClient.update("getValueExprSpace.updateByPrimaryKey", record);
        } catch (SQLException e) {
            throw new DBAccessException(e);
        }
	}
	
	public int updateByPrimaryKeySelective(GetValueExpr record) throws DBAccessException {
		try {
            return sqlMapClient.update("getValueExprSpace.updateByPrimaryKeySelective", record);
        } catch (SQLException e) {
            throw new DBAccessException(e);
        }
	}

	public GetValueExpr findExprById(Integer exprId) throws DBAccessException{
		try {
			return (GetValueExpr) sqlMapClient.queryForObject("getValueExprSpace.findExprById", exprId);
		} catch (SQLException e) {
			throw new DBAccessException(e);
		}
	}
	
	public List findExprByUpId(Integer upExprId) throws DBAccessException{
		List list;
		try {
			list = sqlMapClient.queryForList("getValueExprSpace.findExprByUpId", upExprId);
		} catch (SQLException e) {
			throw new DBAccessException(e);
		}
		return list;
	}
	
	
	public List findAllExprById(Integer exprId) throws DBAccessException{
		List list;
		try {
			list = sqlMapClient.queryForList("getValueExprSpace.findAllExprById", exprId);
		} catch (SQLException e) {
			throw new DBAccessException(e);
		}
		return list;
	}
	
	
	public GetValueExpr getTreeExprById(Integer exprId) throws DBAccessException {
		GetValueExpr record = null;
		
		// All rows for the id arrive in one query and the chain is linked in memory, not with a
		// query per level; an empty result leaves record null.
		List list = findAllExprById(exprId);
		for (Object o : list) {
			GetValueExpr expr = (GetValueExpr)o;
			buildNameSpaceMap(expr);
		}
		if (!list.isEmpty()) {
			record = (GetValueExpr)list.get(0);
			
			// the first row is not necessarily the requested root; fall back to it if no match
			if (!record.getExprId().equals(exprId)) {
				for(Object o : list) {
					GetValueExpr vexpr = (GetValueExpr)o;
					if (exprId.equals(vexpr.getExprId())) {
						record = vexpr;
						break;
					}
				}
			}
			// Children are found by upExprId: rows A (id 1), B (id 2, up 1) and C (id 3, up 2)
			// with exprId 1 give A, then B as A's child, then C as B's child.
			record.setChildExpr(getChildExpr(list,record.getExprId()));
		}
		return record;
	}	
	
	
	
	/**
	 * For the given parent id, the first row in list order whose upExprId matches becomes the
	 * child and the search recurses from its id; later rows with the same parent are not attached.
	 * Returns null when no row matches, which ends the chain.
	 */
	private GetValueExpr getChildExpr(List list, Integer exprId) {
		GetValueExpr getValueExpr = null;
		
		for (Object obj : list) {
			GetValueExpr expr = (GetValueExpr)obj;
			if (exprId.equals(expr.getUpExprId())) {
				expr.setChildExpr(getChildExpr(list, expr.getExprId()));
				getValueExpr = expr;
				break;
			}
		}
		return getValueExpr;
	}
	
	private void buildNameSpaceMap(GetValueExpr expr) {
		// Rows with an empty namespace list keep it and get no map; otherwise the list becomes a
		// map keyed by prefix, where a repeated prefix keeps the last URI, and the list is then
		// set to null.
		if (!expr.getNameSpaces().isEmpty()) {
			Map<String, String> map = new HashMap<String, String>();
			for (NameSpace ns : expr.getNameSpaces()) {
				map.put(ns.getNameSpacePrefix(), ns.getNameSpaceUri());
			}
			expr.setNameSpaceMap(map);
			expr.setNameSpaces(null);
		}
	}

	public int deleteByPrimaryKey(Integer exprId) throws DBAccessException {
		GetValueExpr key = new GetValueExpr();
        key.setExprId(exprId);
        try {
            return sqlMapClient.delete("getValueExprSpace.deleteByPrimaryKey", key);
        } catch (SQLException e) {
            throw new DBAccessException(e);
        }
	}

	
}
