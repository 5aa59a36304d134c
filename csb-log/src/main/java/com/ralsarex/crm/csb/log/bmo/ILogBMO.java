/*
 * Declares the logging business operations: single and batch inserts of log records, reading the
 * log directory parameter and per-service retention settings, and saving exception records.
 */
package com.ralsarex.crm.csb.log.bmo;

import com.ralsarex.crm.csb.log.model.ExceptionLogs;

import java.util.List;
import java.util.Map;

public interface ILogBMO {

	/** 记录告警日志 * */
	public void insert(Object obj);

	/** 批处理记录告警日志 * */
	public void batchInsert(List list);

	/** 记录日志参数信息 * */
	public String getCsbLogParamValue();

	/** 记录日志保存期限 * */
	public Map<String, String> getLogStroeMonths();

	public void saveException(ExceptionLogs exceptionLog);
}
