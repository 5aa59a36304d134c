/*
 * Access method codes as short constants, plus a bean that holds one method's id, name and
 * description.
 */
package com.ralsarex.crm.csb.core.model;

public class ACMethod {
	
	
	/**
	 * 静态密码
	 */
	public static final short BY_PWD = 1;
	
	/**
	 * IP
	 */
	public static final short BY_IP = 2;
	
	/**
	 * 加解密方式
	 */
	public static final short BY_ENCRIPTION = 3;
	
	/**
	 * 数字签名 
	 */
	public static final short BY_DIGITAL_SIGN = 4;
	
	
	/**
	 * 按流程
	 */
	public static final short BY_FLOW = 5;
	
	/**
	 * 动态密码
	 */
	public static final short By_DYNA_PWD = 11;
			

	//接入方法标识
	private Short acMethodId;
	
	//接入方法名称
	private String acMethodName;
	
	//接入方法描述
	private String acMethodDesc;

	/**
	 * The id is a boxed Short that may be null; comparing it to a short constant with == unboxes
	 * it and throws NullPointerException when it is null.
	 */
	public void setAcMethodId(Short acMethodId) {
		this.acMethodId = acMethodId;
	}

	public Short getAcMethodId() {
		return acMethodId;
	}

	public void setAcMethodName(String acMethodName) {
		this.acMethodName = acMethodName;
	}

	public String getAcMethodName() {
		return acMethodName;
	}

	public void setAcMethodDesc(String acMethodDesc) {
		this.acMethodDesc = acMethodDesc;
	}

	public String getAcMethodDesc() {
		return acMethodDesc;
	}
	
	
}
