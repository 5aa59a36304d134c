/*
 * Implements ServiceResource data access by handing each call to a named statement in the
 * serviceResourceSpace iBATIS namespace through Spring's SqlMapClientTemplate. An SqlMapClient
 * must therefore be set on the support base class before any call. Updates and deletes return the
 * affected-row count that iBATIS reports.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.ServiceResource;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class ServiceResourceDAOImpl extends SqlMapClientDaoSupport implements ServiceResourceDAO {
	
	public void insert(ServiceResource record) {
		this.getSqlMapClientTemplate().insert("serviceResourceSpace.insert", record);
	}

	/**
	 * Maps to the statement named updateByPrimaryKey, which is the variant without BLOB columns.
	 */
	public int updateByPrimaryKeyWithoutBLOBs(ServiceResource record) {
		return this.getSqlMapClientTemplate().update("serviceResourceSpace.updateByPrimaryKey", record);
	}

	public int updateByPrimaryKeyWithBLOBs(ServiceResource record) {
		return this.getSqlMapClientTemplate().update("serviceResourceSpace.updateByPrimaryKeyWithBLOBs", record);
	}

	public int updateByPrimaryKeySelective(ServiceResource record) {
		return this.getSqlMapClientTemplate().update("serviceResourceSpace.updateByPrimaryKeySelective", record);
	}

	public ServiceResource selectByPrimaryKey(Integer resourceId) {
		// queryForObject returns null when no row matches, so callers must handle a null result.
		return (ServiceResource) this.getSqlMapClientTemplate().queryForObject("serviceResourceSpace.selectByPrimaryKey", resourceId);
	}

	public int deleteByPrimaryKey(Integer resourceId) {
		return this.getSqlMapClientTemplate().delete("serviceResourceSpace.deleteByPrimaryKey", resourceId);
	}
	
}
