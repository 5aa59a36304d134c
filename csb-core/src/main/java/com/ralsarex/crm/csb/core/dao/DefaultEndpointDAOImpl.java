/*
 * Reads and writes default endpoint records through an iBATIS SqlMapClient set by the constructor
 * or the setter. Writes use statements in the ENDPOINT namespace and reads use
 * defaultEndpointSpace; SQLException reaches the caller unwrapped except in findDefaultEndpoint.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;

import java.sql.SQLException;
import java.util.List;

public class DefaultEndpointDAOImpl implements IDefaultEndpointDAO {

	private SqlMapClient sqlMapClient;

	public DefaultEndpointDAOImpl(SqlMapClient sqlMapClient) {
		super();
		this.sqlMapClient = sqlMapClient;
	}

	public DefaultEndpointDAOImpl() {

	}

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}

	public int deleteByPrimaryKey(Integer endpointId) throws SQLException {
		DefaultEndpoint key = new DefaultEndpoint();
		key.setEndpointId(endpointId);
		return sqlMapClient.delete(
				"ENDPOINT.ibatorgenerated_deleteByPrimaryKey", key);
	}

	public void insert(DefaultEndpoint record) throws SQLException {
		sqlMapClient.insert("ENDPOINT.ibatorgenerated_insert", record);
	}

	public void insertSelective(DefaultEndpoint record) throws SQLException {
		sqlMapClient.insert("ENDPOINT.ibatorgenerated_insertSelective", record);

	}

	public DefaultEndpoint selectByPrimaryKey(Integer endpointId)
			throws SQLException {
		// The defaultEndpointSpace.findDefaultEndpoint statement is used both here, with
		// endpointId as parameter, and in findDefaultEndpoint below, with no parameter.
		return (DefaultEndpoint) sqlMapClient
				.queryForObject("defaultEndpointSpace.findDefaultEndpoint",
						endpointId);
	}

	public int updateByPrimaryKeySelective(DefaultEndpoint record)
			throws SQLException {
		return sqlMapClient.update(
				"ENDPOINT.ibatorgenerated_updateByPrimaryKeySelective", record);
	}

	public int updateByPrimaryKey(DefaultEndpoint record) throws SQLException {
		return sqlMapClient.update(
				"ENDPOINT.ibatorgenerated_updateByPrimaryKey", record);
	}

	public List<DefaultEndpoint> findDefaultEndpoint() throws SQLException {
		List<DefaultEndpoint> list = null;
		// On any exception the stack trace is printed and null is returned instead of throwing, so
		// callers must handle a null list.
		try {
			list = (List<DefaultEndpoint>) sqlMapClient
					.queryForList("defaultEndpointSpace.findDefaultEndpoint");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
