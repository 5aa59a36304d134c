/*
 * Reads the per-service attribute rows that hold log retention months.
 */
package com.ralsarex.crm.csb.log.dao;

import java.util.List;

public interface ServiceAttrValueDAO {
	/**
	 * 获取日志存储的月份
	 * 
	 * @return
	 */
	public List getStoreMonthsList();

}
