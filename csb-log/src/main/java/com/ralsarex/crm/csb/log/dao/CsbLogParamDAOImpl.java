/*
 * Looks up one log parameter row by its code through Spring's iBATIS template.
 */
package com.ralsarex.crm.csb.log.dao;

import com.ralsarex.crm.csb.log.model.CsbLogParam;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * CsbLogParamDAO的DAO类
 * @ClassName: CsbLogParamDAOImpl 
 */
public class CsbLogParamDAOImpl extends SqlMapClientDaoSupport implements CsbLogParamDAO {

	@Override
	public CsbLogParam selectByPrimaryKey(String paramCode) {
		// The statement takes a CsbLogParam as its parameter, so the code is wrapped in a key
		// object. When no row matches, the method returns null.
		CsbLogParam key = new CsbLogParam();
		key.setParamCode(paramCode);
		return (CsbLogParam) this.getSqlMapClientTemplate().queryForObject(
				"CSB_LOG_PARAM.ibatorgenerated_selectByPrimaryKey", key);
	}
}
