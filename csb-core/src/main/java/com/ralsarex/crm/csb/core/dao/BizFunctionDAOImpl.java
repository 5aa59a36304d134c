/*
 * Stores and queries business function records linked by an upper id, through the
 * SqlMapClientTemplate inherited from Spring's SqlMapClientDaoSupport. The support class needs its
 * SqlMapClient configured before use, and SQL errors surface as Spring's unchecked data access
 * exceptions rather than DBAccessException.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.BizFunction;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class BizFunctionDAOImpl extends SqlMapClientDaoSupport implements
		IBizFunctionDAO {

	@Override
	public boolean insert(BizFunction record) {
		// The insert result is cast to Integer, so the mapped statement must return an Integer;
		// the method reports success only when that value equals 1.
		Integer flag = (Integer) getSqlMapClientTemplate().insert(
				"bizFunctionSpace.insertBizFunction", record);
		if (flag == 1) {
			return true;
		}
		return false;
	}

	@Override
	public List<BizFunction> selectAState(Integer start, Integer limit) {
		List<BizFunction> list = null;
		// Paging applies only when limit is non-null: start and limit become the skip and max row
		// counts, so start 20 and limit 10 return rows 21 to 30. Without a limit every row comes
		// back and start is ignored.
		if (limit != null) {
			list = getSqlMapClientTemplate().queryForList(
					"bizFunctionSpace.findBizFunction", start, limit);
		} else {
			list = getSqlMapClientTemplate().queryForList(
					"bizFunctionSpace.findBizFunction");
		}
		
		return list;
	}

	@Override
	public BizFunction selectById(Integer id) {
		return (BizFunction) getSqlMapClientTemplate().queryForObject(
				"bizFunctionSpace.findBizFunctionBizFunctionId", id);
	}

	@Override
	public List<BizFunction> selectByUpId(Integer upId) {
		return getSqlMapClientTemplate().queryForList(
				"bizFunctionSpace.findBizFunctionUpBizFunctionId", upId);
	}

	@Override
	public List<BizFunction> selectRoots() {
		return getSqlMapClientTemplate().queryForList(
				"bizFunctionSpace.findRootBizFunction");
	}

	@Override
	public int getCount(Integer upId) {
		return (Integer) getSqlMapClientTemplate().queryForObject(
				"bizFunctionSpace.count", upId);
	}

	@Override
	public int update(BizFunction record) {
		return getSqlMapClientTemplate().update(
				"bizFunctionSpace.updateBizFunctionByBizFunctionId", record);
	}

	@Override
	public List<BizFunction> selectChilds(Integer id) {
		return getSqlMapClientTemplate().queryForList(
				"bizFunctionSpace.findChildBizFunctions", id);
	}

}
