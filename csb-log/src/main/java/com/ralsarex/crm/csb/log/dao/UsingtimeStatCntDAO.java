/*
 * Counts and pages usage time statistic rows, matched either by condition or by key, with the
 * filters passed as a string map.
 */
package com.ralsarex.crm.csb.log.dao;

import com.ralsarex.crm.csb.log.model.UsingtimeStatCnt;

import java.util.List;
import java.util.Map;

public interface UsingtimeStatCntDAO {

	int countByCondition(Map<String, String> cond);

	int countByPrimaryKey(Map<String, String> cond);

	/**
	 * start is the number of rows to skip and results the maximum number of rows returned.
	 */
	List<UsingtimeStatCnt> selectByCondition(Map<String, String> cond,
			int start, int results);
	List<UsingtimeStatCnt> selectByPrimaryKey(Map<String, String> cond,
			int start, int results);
}
