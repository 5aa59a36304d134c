/*
 * Looks up access control info lists through an iBATIS SqlMapClient by code, by a string of item
 * ids, or by access control method id. The client comes from the constructor or the setter and
 * must be present before a call, and each query maps to one statement in the
 * accessControllInfoSpace namespace.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralsarex.crm.csb.core.model.AccessControllInfo;
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.util.List;

public class AccessControllInfoDAOImpl implements IAccessControllInfoDAO {

	private SqlMapClient sqlMapClient;

	public SqlMapClient getSqlMapClient() {
		return sqlMapClient;
	}

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}

	public AccessControllInfoDAOImpl(SqlMapClient sqlMapClient) {
		super();
		this.sqlMapClient = sqlMapClient;
	}

	public AccessControllInfoDAOImpl() {
	}

	public List<AccessControllInfo> findAccessControllInfo(String code)
			throws DBAccessException {
		List<AccessControllInfo> list = null;
		try {
			list = (List<AccessControllInfo>) sqlMapClient.queryForList(
					"accessControllInfoSpace.findAccessControllInfo", code);
		} catch (Exception e) {
			// Any exception is printed and then wrapped in DBAccessException, so a failed lookup
			// never returns the null initial value.
			e.printStackTrace();
			throw new DBAccessException(e);

		}
		return list;
	}

	public List<AccessControllInfo> findAccessControllInfoByItemIds(
			String itemIds) throws DBAccessException {
		List<AccessControllInfo> list = null;
		try {
			// itemIds goes to the mapped statement as one string, comma-separated per the
			// interface contract; nothing here splits or checks it.
			list = (List<AccessControllInfo>) sqlMapClient
					.queryForList(
							"accessControllInfoSpace.findAccessControllInfoByItemIds",
							itemIds);
		} catch (Exception e) {
			e.printStackTrace();
			throw new DBAccessException(e);
		}
		return list;
	}

	public List<AccessControllInfo> findAccessControllInfoByAcMethod(
			Integer acMethodId) throws DBAccessException {
		List<AccessControllInfo> list = null;
		try {
			list = (List<AccessControllInfo>) sqlMapClient
					.queryForList(
							"accessControllInfoSpace.findAccessControllInfoByAcMethodId",
							acMethodId);
		} catch (Exception e) {
			e.printStackTrace();
			throw new DBAccessException(e);
		}
		return list;
	}
}
