/*
 * Runs the parameterless SERVICE_ATTR_VALUE query; the callers cast its rows to ServiceAttrValue
 * and key them by service id.
 */
package com.ralsarex.crm.csb.log.dao;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class ServiceAttrValueDAOImpl extends SqlMapClientDaoSupport implements ServiceAttrValueDAO {

	public final List getStoreMonthsList() {
		return this.getSqlMapClientTemplate().queryForList("SERVICE_ATTR_VALUE.queryServiceAttr");
	}
}
