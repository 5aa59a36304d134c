/*
 * Lifecycle contract for a log sequence container, started and stopped explicitly.
 */
package com.ralsarex.crm.csb.log.context;

/**
 * 日志序列容器接口类
 */
public interface ILogContext {

	/**
	 * 启动
	 * 
	 */
	public abstract void start();
	
	public abstract void stop();
}
