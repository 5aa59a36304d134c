/*
 * Int codes for component kinds: 1 for BSS, 2 for OSS.
 */
package com.ralsarex.crm.csb.core.model;

public interface ComponentType {	
	
	/**
	 *  CRM BSS系统
	 */
	public static final int BSS = 1;
	/**
	 * 支撑系统OSS
	 */
	public static final int OSS = 2;

}
