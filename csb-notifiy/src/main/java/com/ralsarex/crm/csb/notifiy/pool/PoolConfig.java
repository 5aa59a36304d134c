/*
 * Adds public setters for three protected fields of GenericObjectPool.Config, so these limits can
 * be set through setter-based configuration.
 */
package com.ralsarex.crm.csb.notifiy.pool;

import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * 连接池配置
 */
public class PoolConfig extends GenericObjectPool.Config {

	public void setMaxActive(int maxActive) {
		this.maxActive = maxActive;
	}

	public void setMaxIdle(int maxIdle) {
		this.maxIdle = maxIdle;
	}

	public void setMinIdle(int minIdle) {
		this.minIdle = minIdle;
	}
}
