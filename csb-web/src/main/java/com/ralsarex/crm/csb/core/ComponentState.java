/*
 * Lifecycle values that AbstractComponent's start and stop move through in order.
 */
package com.ralsarex.crm.csb.core;

public enum ComponentState {
	
	INIT , STARTING , STARTED , STOPING , STOPPED;

}
