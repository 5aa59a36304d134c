/*
 * Implements interaction log access with Spring's iBATIS template, each method running one named
 * statement in the CONTRACT_INTERACTION namespace. Inserts run singly or as one JDBC batch. The
 * two paged queries return every matching row when results is null; otherwise they skip start rows
 * and return at most results rows. The other lookups pass their argument straight to the
 * statement.
 */
package com.ralsarex.crm.csb.log.dao;

import com.ibatis.sqlmap.client.SqlMapExecutor;
import com.ralsarex.crm.csb.log.model.InteractionLogInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * ContractInteractionDAO的Dao实现
 * @ClassName: ContractInteractionDAOImpl 
 */
public class ContractInteractionDAOImpl extends SqlMapClientDaoSupport implements ContractInteractionDAO {

	@Override
	public void insert(InteractionLogInfo record) {
		this.getSqlMapClientTemplate().insert("CONTRACT_INTERACTION.ibatorgenerated_insert", record);
	}

	public void batchInsert(final List<InteractionLogInfo> list) {
		this.getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
			public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				// Inserts queued after startBatch on this executor are sent together by
				// executeBatch.
				executor.startBatch();
				for (InteractionLogInfo interactionLog : list) {
					executor.insert("CONTRACT_INTERACTION.ibatorgenerated_insert", interactionLog);
				}
				executor.executeBatch();
				return null;
			}
		});

	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<InteractionLogInfo> getInteractionLogInfoByCondition(
			HashMap<String, Object> inParams, Integer start, Integer results) {
		List<InteractionLogInfo> list = null;
		// A null page size means no paging, and start is ignored. Otherwise start is unboxed to
		// int and must be non-null; for example, start 20 with results 10 returns rows 21 to 30.
		if (results == null) {
			list = this.getSqlMapClientTemplate().queryForList("CONTRACT_INTERACTION.findContractInteractionByCondition", inParams);
		} else {
			list = this.getSqlMapClientTemplate().queryForList("CONTRACT_INTERACTION.findContractInteractionByCondition", inParams, start, results);
		}
		return list;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, String>> getResponseCode(String responseType) {
		Map paraMap = new HashMap();
		// A null responseType is left out of the parameter map rather than stored as a null value.
		if (responseType != null) {
			paraMap.put("responseType", responseType);
		}
		return this.getSqlMapClientTemplate().queryForList("CONTRACT_INTERACTION.findResponseCode", paraMap);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> getResponseType() {
		return this.getSqlMapClientTemplate().queryForList(
				"CONTRACT_INTERACTION.findResponseType");
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<InteractionLogInfo> getInteractionLogInfoByTransactionIdOrSrcTranId(
			HashMap<String, String> inParams, Integer start, Integer results) {
		List<InteractionLogInfo> list = null;
		// Same paging rule as getInteractionLogInfoByCondition: a null results returns all rows,
		// otherwise start must be non-null.
		if (results == null) {
			list = this.getSqlMapClientTemplate().queryForList("CONTRACT_INTERACTION.findContractInteractionByTransactionIdOrSrcTranId",
					inParams);
		} else {
			list = this.getSqlMapClientTemplate().queryForList("CONTRACT_INTERACTION.findContractInteractionByTransactionIdOrSrcTranId",
					inParams, start, results);
		}
		return list;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, Object>> getExceptionLogByTransactionId(String transactionId) {
		// The transaction id string itself is the statement's whole parameter object.
		return this.getSqlMapClientTemplate().queryForList("CONTRACT_INTERACTION.findExceptionLogByTransactionId", transactionId);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, String>> getExceptionTypeById(String exceptionSpecId) {
		return this.getSqlMapClientTemplate().queryForList("CONTRACT_INTERACTION.findExceptionTypeById", exceptionSpecId);
	}
}
