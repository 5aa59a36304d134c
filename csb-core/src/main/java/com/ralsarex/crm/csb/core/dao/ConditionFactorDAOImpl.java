/*
 * Inserts, updates and deletes condition factor rows through an iBatis SqlMapClient, one mapped
 * statement per method. Each method logs a failing SQLException with its stack and message, then
 * rethrows it. The client given to the constructor can be swapped through the setter, and every
 * later call uses the new one.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralsarex.crm.csb.core.model.ConditionFactor;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * There is no no-arg constructor, so a client must be supplied at construction.
 */
public class ConditionFactorDAOImpl implements IConditionFactorDAO {

	/**
	 * Named after the runtime class, so a subclass logs under its own name.
	 */
	private final Logger logger = Logger.getLogger(this.getClass());

	private SqlMapClient sqlMapClient;

	public ConditionFactorDAOImpl(SqlMapClient sqlMapClient) {
		super();
		this.sqlMapClient = sqlMapClient;
	}

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}
	
	@Override
	public void insertConditionFactor(ConditionFactor conditionFactor)
			throws SQLException {
		try {
			sqlMapClient.insert("conditionFactorSpace.insertConditionFactor",
							conditionFactor);
		} catch (SQLException e) {
			// Logged with its stack, then rethrown unchanged, so callers still get the original
			// SQLException.
			logger.error("ConditionFactorDAOImpl.insertConditionFactor() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	@Override
	public void updateConditionFactor(ConditionFactor conditionFactor)
			throws SQLException {
		try {
			// The affected-row count is discarded, so an id that matches no row raises no error.
			sqlMapClient.update("conditionFactorSpace.updateConditionFactorByCondFactorId",
							conditionFactor);
		} catch (SQLException e) {
			logger.error("ConditionFactorDAOImpl.updateConditionFactor() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	@Override
	public void deleteConditionFactor(Integer condFactorId) throws SQLException {
		try {
			// The bare id is the parameter here, unlike DAOs that wrap it in a key object, and the
			// deleted-row count is discarded.
			sqlMapClient.delete("conditionFactorSpace.deleteConditionFactorByCondFactorId",
							condFactorId);
		} catch (SQLException e) {
			logger.error("ConditionFactorDAOImpl.deleteConditionFactor() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

}
