/*
 * Default values shared as public static constants: a state code, an input data type id, a default
 * endpoint name, a route policy id, a call-style code and a JSON-like list of three run mode code
 * and name pairs.
 */
package com.ralsarex.crm.csb.core.common;

public class SMConstants {
	
	/**
	 * 状态
	 */
	public static final String STATE = "A";//状态--默认A
	
	/**
	 * 数据类型
	 */

	public static final Integer IN_DATA_TYPE_ID = 2;//输入格式
	
	/**
	 * 缺省接口名称
	 */
	public static final String ENDPOINT_NAME = "接口名称_源（目标）端点";//缺省接口名称_源（目标）端点--默认
	
	/**
	 * 路由策略
	 */
	
	public static final Integer ROUTE_POLICY_ID = 0;//路由策略
	
	
	/**
	 * 同步异步
	 */
	
	public static final String SYN_ASYN = "SYN";//调用风格编码--默认同步
	
	/**
	 * 缺省运行模式 
	 */
	
	public static final String RUN_MODE = "[{runModelCode:'IN_CONTAINER',runModelName:'容器模式'},{runModelCode:'STANDALONE',runModelName:'独立运行模式'},{runModelCode:'IN_CONTAINER,STANDALONE',runModelName:'容器或独立运行'}]";//缺省运行模式
	
	


	

}
