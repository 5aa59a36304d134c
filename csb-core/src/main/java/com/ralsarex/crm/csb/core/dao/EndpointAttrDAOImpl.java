/*
 * Inserts endpoint attribute records through an iBATIS SqlMapClient given only at construction;
 * insert and insertSelective each run their own statement in the V_ENDPOINT_ATTR namespace and let
 * SQLException reach the caller.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralsarex.crm.csb.core.model.EndpointAttr;

import java.sql.SQLException;

public class EndpointAttrDAOImpl implements IEndpointAttrDAO {

	private SqlMapClient sqlMapClient;

	public EndpointAttrDAOImpl(SqlMapClient sqlMapClient) {
		super();
		this.sqlMapClient = sqlMapClient;
	}

	public void insert(EndpointAttr record) throws SQLException {
		sqlMapClient.insert("V_ENDPOINT_ATTR.ibatorgenerated_insert", record);
	}

	public void insertSelective(EndpointAttr record) throws SQLException {
		sqlMapClient.insert("V_ENDPOINT_ATTR.ibatorgenerated_insertSelective", record);

	}

}
