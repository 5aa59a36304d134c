/*
 * Holds the queue name shared by queue-based channel components; subclasses set it directly or
 * through setQueueName.
 */
package com.ralsarex.crm.csb.core.channel.impl;

import com.ralsarex.crm.csb.core.AbstractComponent;

/**
 * 抽象Queue Channel
 */
public abstract class AbstractQueueChannel extends AbstractComponent{
    //队列名
	protected String queueName;

	public void setQueueName(String queueName) {
	    this.queueName = queueName;
	}
	
	public String getQueueName() {
	    return queueName;
	}
	
}
