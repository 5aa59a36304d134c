/*
 * String keys for CSB context parameters: the organisation id and several service URLs. Use the
 * values, not the constant names: PARAM_CSB_ORG's value is "CSB_ORG_ID".
 */
package com.ralsarex.crm.csb.core.model;

public interface CSBContextParam {
	
	/**
	 * CSB 机构标识
	 */
	public static final String PARAM_CSB_ORG= "CSB_ORG_ID";
	
	/**
	 * 刷新服务链访问地址
	 */
	public static final String REFRESH_SERVICE_URL = "REFRESH_SERVICE_URL";
	
	/**
	 * 通知访问地址
	 * 只通知
	 */
	public static final String NOTIFY_EVENT_SERVICE_URL_CODE = "NOTIFY_EVENT_SERVICE_URL";
	
	/**
	 * 广播 
	 */
	public static final String BROADCAST_EVENT_SERVICE_URL = "BROADCAST_EVENT_SERVICE_URL";
	
	/**
	 * session的获取
	 */
	public static final String SESSION_INFO_URL = "SESSION_INFO_URL";
	
	
}
