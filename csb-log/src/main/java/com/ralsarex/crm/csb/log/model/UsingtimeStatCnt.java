/*
 * Holds one row of service time-usage statistics: a transaction count, totals, averages and
 * extremes for the whole exchange and separately for the destination side, plus a last date-time,
 * on top of the key fields inherited from UsingtimeStatCntKey. Every field is only stored and
 * returned; none is computed or kept consistent with another here.
 */
package com.ralsarex.crm.csb.log.model;

import java.util.Date;

/**
 * 服务耗时统计
 */
public class UsingtimeStatCnt extends UsingtimeStatCntKey {
	
	private Integer totalTrans;
	
	/**
	 * The totals are Long while the count, averages and extremes are Integer, so only the totals
	 * have the wider range; setting a total does not recompute any average.
	 */
	private Long totalUsing;
	
	private Long totalUsingDst;
	
	private Integer avgUsing;
	
	private Integer avgUsingDst;
	
	private Integer maxUsing;
	
	private Integer minUsing;
	
	private Integer maxUsingDst;
	
	private Integer minUsingDst;
	
	private Date lastDatetime;
	
	/**
	 * The no-argument constructor sets nothing, so each field declared here starts null, and
	 * unboxing one into an int before it is set throws NullPointerException.
	 */
	public UsingtimeStatCnt(){}

	public Integer getTotalTrans() {
		return totalTrans;
	}

	public void setTotalTrans(Integer totalTrans) {
		this.totalTrans = totalTrans;
	}

	public Long getTotalUsing() {
		return totalUsing;
	}

	public void setTotalUsing(Long totalUsing) {
		this.totalUsing = totalUsing;
	}

	public Long getTotalUsingDst() {
		return totalUsingDst;
	}

	public void setTotalUsingDst(Long totalUsingDst) {
		this.totalUsingDst = totalUsingDst;
	}

	public Integer getAvgUsing() {
		return avgUsing;
	}

	public void setAvgUsing(Integer avgUsing) {
		this.avgUsing = avgUsing;
	}

	public Integer getAvgUsingDst() {
		return avgUsingDst;
	}

	public void setAvgUsingDst(Integer avgUsingDst) {
		this.avgUsingDst = avgUsingDst;
	}

	public Integer getMaxUsing() {
		return maxUsing;
	}

	public void setMaxUsing(Integer maxUsing) {
		this.maxUsing = maxUsing;
	}

	public Integer getMinUsing() {
		return minUsing;
	}

	public void setMinUsing(Integer minUsing) {
		this.minUsing = minUsing;
	}
	
	public Integer getMaxUsingDst() {
		return maxUsingDst;
	}

	public void setMaxUsingDst(Integer maxUsingDst) {
		this.maxUsingDst = maxUsingDst;
	}

	public Integer getMinUsingDst() {
		return minUsingDst;
	}

	public void setMinUsingDst(Integer minUsingDst) {
		this.minUsingDst = minUsingDst;
	}

	public Date getLastDatetime() {
		return lastDatetime;
	}

	public void setLastDatetime(Date lastDatetime) {
		this.lastDatetime = lastDatetime;
	}

}
