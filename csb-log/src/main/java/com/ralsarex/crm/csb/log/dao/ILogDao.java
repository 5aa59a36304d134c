/*
 * Declares, at the data access layer, the same logging operations as the business interface, minus
 * exception saving.
 */
package com.ralsarex.crm.csb.log.dao;

import java.util.List;
import java.util.Map;

public interface ILogDao {

	/** 记录告警日志 * */
	public void insert(Object obj);

	/** 批处理记录告警日志 * */
	public void batchInsert(List list);

	/** 记录日志参数信息 * */
	public String getCsbLogParamValue();

	/** 记录日志保存期限 * */
	public Map<String, String> getLogStroeMonths();
}
