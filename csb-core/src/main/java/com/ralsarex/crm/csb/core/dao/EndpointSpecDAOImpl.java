/*
 * Inserts, selects, updates and deletes endpoint specification records by key through an iBATIS
 * SqlMapClient fixed at construction. Each method runs one ENDPOINT_SPEC statement and lets
 * SQLException propagate to the caller.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralsarex.crm.csb.core.model.EndpointSpec;

import java.sql.SQLException;

public class EndpointSpecDAOImpl implements IEndpointSpecDAO {

	private SqlMapClient sqlMapClient;

	public EndpointSpecDAOImpl(SqlMapClient sqlMapClient) {
		super();
		this.sqlMapClient = sqlMapClient;
	}

	public int deleteByPrimaryKey(Integer endpointSpecId) throws SQLException {
		// The key is passed as a bare EndpointSpec carrying only endpointSpecId, the parameter
		// object the mapped statement reads the id from; the select below builds its key the same
		// way.
		EndpointSpec key = new EndpointSpec();
		key.setEndpointSpecId(endpointSpecId);
		return sqlMapClient.delete(
				"ENDPOINT_SPEC.ibatorgenerated_deleteByPrimaryKey", key);
	}

	public void insert(EndpointSpec record) throws SQLException {
		sqlMapClient.insert("ENDPOINT_SPEC.ibatorgenerated_insert", record);
	}

	public void insertSelective(EndpointSpec record) throws SQLException {
		sqlMapClient.insert("ENDPOINT_SPEC.ibatorgenerated_insertSelective", record);

	}

	public EndpointSpec selectByPrimaryKey(Integer endpointSpecId)
			throws SQLException {
		EndpointSpec key = new EndpointSpec();
		key.setEndpointSpecId(endpointSpecId);
		// Returns null when no row has the id.
		return (EndpointSpec) sqlMapClient
				.queryForObject(
						"ENDPOINT_SPEC.ibatorgenerated_selectByPrimaryKey", key);
	}

	public int updateByPrimaryKeySelective(EndpointSpec record)
			throws SQLException {
		// Returns the count of updated rows, zero when no row matched the record's id.
		return sqlMapClient.update(
				"ENDPOINT_SPEC.ibatorgenerated_updateByPrimaryKeySelective", record);
	}

	public int updateByPrimaryKey(EndpointSpec record) throws SQLException {
		return sqlMapClient.update(
				"ENDPOINT_SPEC.ibatorgenerated_updateByPrimaryKey", record);
	}

}
