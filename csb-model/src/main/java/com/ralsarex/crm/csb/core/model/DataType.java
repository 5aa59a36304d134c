/*
 * String codes for data types, used for example by BuildTestService as endpoint attribute data
 * type codes. Compare them with equals. INT's value is "Integer", and NULL is the text "NULL", not
 * a null reference.
 */
package com.ralsarex.crm.csb.core.model;

public interface DataType {
	
	/**
	 * 整型
	 */
	public static final String INT = "Integer";

	/**
	 * 短整型
	 */
	public static final String SHORT = "Short";
	
	/**
	 * 长整型
	 */
	public static final String LONG = "Long";
	
	/**
	 * 字符串
	 */
	public static final String STRING = "String";
	
	/**
	 * null空
	 */
	public static final String NULL = "NULL";

	/**
	 * 日期时间
	 */
	public static final String DATE = "Date";
	
	/**
	 * 双精度
	 */
	public static final String DOUBLE = "Double";
		
	/**
	 * Code for a JavaBean data type.
	 */
	public static final String BEAN = "Bean";
	
	/**
	 * 消息对象类型
	 * @see com.ralsarex.crm.csb.core.message.IMessage
	 */
	public static final String MESSAGE = "Message";

	/**
	 * JSON对象
	 */
	public static final String JSON = "JSON";

	/**
	 * XML字符串
	 */
	public static final String XML = "XML";
	
	/**
	 * SOAP
	 */
	public static final String SOAP = "SOAP";
	
	/**
	 * List
	 */
	public static final String LIST = "List";
	
}
