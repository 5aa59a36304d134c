/*
 * Looks up Sys2Service rows through two statements in the sys2ServiceSpace namespace, called
 * directly on a SqlMapClient supplied by the constructor or the setter. Each query prints a
 * failure's stack trace and rethrows it wrapped in DBAccessException, so callers see a single
 * checked exception type.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralsarex.crm.csb.core.model.Sys2Service;
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.util.List;

public class Sys2ServiceDAOImpl implements ISys2ServiceDAO {
	private SqlMapClient sqlMapClient;

	public SqlMapClient getSqlMapClient() {
		return sqlMapClient;
	}

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}

	public Sys2ServiceDAOImpl(SqlMapClient sqlMapClient) {
		super();
		this.sqlMapClient = sqlMapClient;
	}
	
	/**
	 * Leaves sqlMapClient null, so setSqlMapClient must be called before either query. Otherwise
	 * the NullPointerException is caught and wrapped in DBAccessException like any other failure.
	 */
	public Sys2ServiceDAOImpl() {
	}


	public List<Sys2Service> findSys2Service(String code)
			throws DBAccessException {
		List<Sys2Service> list = null;
		try {
			list = sqlMapClient.queryForList("sys2ServiceSpace.findSys2Service", code);

		} catch (Exception e) {
			e.printStackTrace();
			throw new DBAccessException(e);
		}
		return list;
	}

	public List<Sys2Service> findSys2ServiceByIntfIds(String intfIds)
			throws DBAccessException {
		List<Sys2Service> list = null;
		try {
			list = sqlMapClient.queryForList("sys2ServiceSpace.findSys2ServiceByIntfIds", intfIds);

		} catch (Exception e) {
			e.printStackTrace();
			throw new DBAccessException(e);
		}
		return list;
	}

}
