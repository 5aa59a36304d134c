/*
 * Writes alarm log records through Spring's iBATIS template, either one at a time or as a single
 * JDBC batch, using the same mapped insert statement in both cases.
 */
package com.ralsarex.crm.csb.log.dao;

import com.ibatis.sqlmap.client.SqlMapExecutor;
import com.ralsarex.crm.csb.log.model.AlarmLogInfo;

import java.sql.SQLException;
import java.util.List;

import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * AlarmLogDAO的DAO实现类
 * @ClassName: AlarmLogDAOImpl 
 */
public class AlarmLogDAOImpl extends SqlMapClientDaoSupport implements AlarmLogDAO {

	@Override
	public void insert(AlarmLogInfo record) {
		this.getSqlMapClientTemplate().insert("ALARM_LOG.ibatorgenerated_insert", record);
	}

	/**
	 * 批量写入日志信息
	 * @Methods Name: batchInsert
	 * @return void
	 * @param list
	 */
	public void batchInsert(final List<AlarmLogInfo> list) {
		this.getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
			public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				// The whole batch runs inside one callback, so startBatch, the queued inserts and
				// executeBatch share the executor the template supplies.
				executor.startBatch();
				for (AlarmLogInfo alarmLog : list) {
					executor.insert("ALARM_LOG.ibatorgenerated_insert", alarmLog);
				}
				executor.executeBatch();
				return null;
			}
		});

	}
}
