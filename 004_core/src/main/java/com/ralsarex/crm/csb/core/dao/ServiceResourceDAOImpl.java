package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.ServiceResource;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * Runs statements from the serviceResourceSpace namespace through Spring's template, so SQL errors
 * surface as unchecked DataAccessException.
 */
public class ServiceResourceDAOImpl extends SqlMapClientDaoSupport implements ServiceResourceDAO {
	
	public void insert(ServiceResource record) {
		this.getSqlMapClientTemplate().insert("serviceResourceSpace.insert", record);
	}

	/**
	 * Maps to the statement named updateByPrimaryKey, not one named WithoutBLOBs; keep these ids
	 * in step with the SQL map.
	 */
	public int updateByPrimaryKeyWithoutBLOBs(ServiceResource record) {
		int rows = this.getSqlMapClientTemplate().update("serviceResourceSpace.updateByPrimaryKey", record);
		return rows;
	}

	public int updateByPrimaryKeyWithBLOBs(ServiceResource record) {
		int rows = this.getSqlMapClientTemplate().update("serviceResourceSpace.updateByPrimaryKeyWithBLOBs", record);
		return rows;
	}

	public int updateByPrimaryKeySelective(ServiceResource record) {
		int rows = this.getSqlMapClientTemplate().update("serviceResourceSpace.updateByPrimaryKeySelective", record);
		return rows;
	}

	public ServiceResource selectByPrimaryKey(Integer resourceId) {
		ServiceResource record = (ServiceResource) this.getSqlMapClientTemplate().queryForObject("serviceResourceSpace.selectByPrimaryKey", resourceId);
		return record;
	}

	public int deleteByPrimaryKey(Integer resourceId) {
		int rows = this.getSqlMapClientTemplate().delete("serviceResourceSpace.deleteByPrimaryKey", resourceId);
		return rows;
	}
	
}
