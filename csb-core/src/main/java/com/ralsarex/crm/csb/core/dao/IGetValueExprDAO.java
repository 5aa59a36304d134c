/*
 * Declares storage, update, removal and lookup of GetValueExpr records by Integer id, including
 * list lookups and a single-object tree lookup, with failures reported as DBAccessException.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.GetValueExpr;
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.util.List;

public interface IGetValueExprDAO {
	void insert(GetValueExpr record) throws DBAccessException;

	int updateByPrimaryKey(GetValueExpr record) throws DBAccessException;

	int updateByPrimaryKeySelective(GetValueExpr record)
			throws DBAccessException;

	GetValueExpr findExprById(Integer exprId) throws DBAccessException;

	/**
	 * Returns a raw List, so callers must cast each element themselves.
	 */
	List findExprByUpId(Integer upId) throws DBAccessException;

	List findAllExprById(Integer exprId) throws DBAccessException;

	GetValueExpr getTreeExprById(Integer exprId) throws DBAccessException;

	int deleteByPrimaryKey(Integer exprId) throws DBAccessException;
}
