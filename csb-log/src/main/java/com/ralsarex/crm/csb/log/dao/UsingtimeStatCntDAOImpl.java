/*
 * Implements the usage time statistic queries with Spring's iBATIS template; each method runs one
 * USINGTIME_STAT_CNT statement with the filter map as its parameter.
 */
package com.ralsarex.crm.csb.log.dao;

import com.ralsarex.crm.csb.log.model.UsingtimeStatCnt;

import java.util.List;
import java.util.Map;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class UsingtimeStatCntDAOImpl extends SqlMapClientDaoSupport implements
		UsingtimeStatCntDAO {

	@Override
	public final int countByCondition(Map<String, String> cond) {
		// The count statement must yield an Integer; a null result would make intValue throw
		// NullPointerException.
		Integer ret = (Integer)this.getSqlMapClientTemplate().queryForObject("USINGTIME_STAT_CNT.countByCondition", cond);
		return ret.intValue();
	}

	@Override
	public final int countByPrimaryKey(Map<String, String> cond) {
		// Same contract as countByCondition, applied to the key-based count statement.
		Integer ret = (Integer)this.getSqlMapClientTemplate().queryForObject("USINGTIME_STAT_CNT.countByPrimaryKey", cond);
		return ret.intValue();
	}
	@SuppressWarnings("unchecked")
	public final List<UsingtimeStatCnt> selectByCondition(Map<String, String> cond,
			int start, int results) {
			// Paging always applies here, e.g. start 0 with results 50 returns the first 50
			// matching rows.
			return this.getSqlMapClientTemplate().queryForList("USINGTIME_STAT_CNT.selectByCondition", cond, start, results);
	}

	@SuppressWarnings("unchecked")
	public final List<UsingtimeStatCnt> selectByPrimaryKey(Map<String, String> cond,
			int start, int results) {			
		// Pages the key-based statement with the same skip and size rule as selectByCondition.
		return this.getSqlMapClientTemplate().queryForList("USINGTIME_STAT_CNT.selectByPrimaryKey", cond, start, results);
	}
}
