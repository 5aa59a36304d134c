/*
 * Holds one log parameter as a code and its value, both plain properties with no checks.
 */
package com.ralsarex.crm.csb.log.model;

/**
 * 日志参数
 */
public class CsbLogParam {
	private String paramCode;
	private String paramValue;
	public String getParamCode() {
		return paramCode;
	}
	public void setParamCode(String paramCode) {
		this.paramCode = paramCode;
	}
	public String getParamValue() {
		return paramValue;
	}
	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
}
