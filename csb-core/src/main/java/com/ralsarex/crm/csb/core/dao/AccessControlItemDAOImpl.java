/*
 * Reads and updates access control item rows through an iBATIS SqlMapClient, which comes from the
 * constructor or the setter and must be set before any call. Each method runs one mapped statement
 * in the accessControlItemSpace namespace and wraps failures in DBAccessException.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralsarex.crm.csb.core.model.AccessControlItem;
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.sql.SQLException;
import java.util.List;

public class AccessControlItemDAOImpl implements IAccessControlItemDAO {

	private SqlMapClient sqlMapClient;

	public AccessControlItemDAOImpl() {
	}

	public SqlMapClient getSqlMapClient() {
		return sqlMapClient;
	}

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}

	public AccessControlItemDAOImpl(SqlMapClient sqlMapClient) {
		super();
		this.sqlMapClient = sqlMapClient;
	}

	public List<AccessControlItem> findAccessControlItemByItemId(Integer itemId)
			throws DBAccessException {
		List<AccessControlItem> list = null;

		try {
			// Any exception, not only SQLException, is printed and then rethrown as
			// DBAccessException, so a failed query never hands back the null initial value.
			list = (List<AccessControlItem>) sqlMapClient
					.queryForList(
							"accessControlItemSpace.findAccessControlItemByItemId",
							itemId);
		} catch (Exception e) {
			e.printStackTrace();
			throw new DBAccessException(e);
		}
		return list;
	}
	public List<AccessControlItem> findAccessControllItemByAcMethodId(
			Integer acMethodId) throws DBAccessException {
		List<AccessControlItem> list = null;

		try {
			list = (List<AccessControlItem>) sqlMapClient
					.queryForList("accessControlItemSpace.findAccessControllItemByAcMethodId",acMethodId);
		} catch (Exception e) {
			e.printStackTrace();
			throw new DBAccessException(e);
		}
		return list;
	}

	/**
	 * No throws clause is needed here although the interface declares DBAccessException, which
	 * must therefore be unchecked; the updated row count is discarded.
	 */
	public void updateValueByItemId(
			AccessControlItem accessControlItem) {
		try {
			sqlMapClient.update(
							"accessControlItemSpace.updateValueByItemId",
							accessControlItem);
		} catch (SQLException e) {
			throw new DBAccessException(e);
		}
	}


}
