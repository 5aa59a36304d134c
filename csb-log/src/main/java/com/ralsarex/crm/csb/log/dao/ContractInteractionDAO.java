/*
 * Data access contract for transaction interaction logs. It covers single and batch inserts, paged
 * lookups by condition or by transaction id, lookups of response codes and response type
 * categories, and queries for exception logs and exception type descriptions by id.
 */
package com.ralsarex.crm.csb.log.dao;

import com.ralsarex.crm.csb.log.model.InteractionLogInfo;

import java.util.HashMap;
import java.util.List;

public interface ContractInteractionDAO {

	void insert(InteractionLogInfo record);

	void batchInsert(List<InteractionLogInfo> list);
	
	/*
	 * 根据条件查询TOP交易(支持分页))
	 */
	public List<InteractionLogInfo> getInteractionLogInfoByCondition(HashMap<String, Object> inParams, Integer start, Integer results);

	// 获取异常响应码
	public List<HashMap<String, String>> getResponseCode(String responseType);

	// 获取响应码大分类
	public List<String> getResponseType();
	
	/**
	 * 根据事务号或者原子交易号或者上游事务号获取原子交易记录(支持分页)
	 * @param inParams
	 * @param start
	 * @param results
	 * @return
	 */
	public List<InteractionLogInfo> getInteractionLogInfoByTransactionIdOrSrcTranId(HashMap<String, String> inParams,
			Integer start, Integer results);
	
	/**
	 * 根据事务号获取异常日志
	 * @param transactionId
	 * @return
	 */
	public List<HashMap<String, Object>> getExceptionLogByTransactionId(String transactionId);
	
	/**
	 * 根据异常类型获取异常类型描述
	 * @param exceptionSpecId
	 * @return
	 */
	public List<HashMap<String, String>> getExceptionTypeById(String exceptionSpecId);
}
