/*
 * Pairs a service code with a statistics date, both kept as strings in plain properties with no
 * checks.
 */
package com.ralsarex.crm.csb.log.model;

/**
 * 服务耗时统计的主键
 */
public class UsingtimeStatCntKey {
	private String serviceCode;
	private String statDate;
	public String getServiceCode() {
		return serviceCode;
	}
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	public String getStatDate() {
		return statDate;
	}
	public void setStatDate(String statDate) {
		this.statDate = statDate;
	}
}
