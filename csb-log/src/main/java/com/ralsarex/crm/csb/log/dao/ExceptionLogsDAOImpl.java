/*
 * Writes exception log records through Spring's iBATIS template, either singly or as one JDBC
 * batch of the EXCEPTION_LOGS insert statement.
 */
package com.ralsarex.crm.csb.log.dao;

import com.ibatis.sqlmap.client.SqlMapExecutor;
import com.ralsarex.crm.csb.log.model.ExceptionLogs;

import java.sql.SQLException;
import java.util.List;

import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class ExceptionLogsDAOImpl extends SqlMapClientDaoSupport implements ExceptionLogsDAO {

	@Override
	public void insert(ExceptionLogs record) {
		this.getSqlMapClientTemplate().insert("EXCEPTION_LOGS.ibatorgenerated_insert", record);
	}

	public void batchInsert(final List<ExceptionLogs> list) {
		this.getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
			public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				// Queuing and executing happen inside one callback, so the executor that queued
				// the inserts is the one that sends them.
				executor.startBatch();
				for (ExceptionLogs exceptionLog : list) {
					executor.insert("EXCEPTION_LOGS.ibatorgenerated_insert", exceptionLog);
				}
				executor.executeBatch();
				return null;
			}
		});

	}

}
