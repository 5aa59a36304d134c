/*
 * Serializable bean of queue access settings; fields are set and read as given, with no range or
 * null checks.
 */
package com.ralsarex.crm.csb.core.model;

import java.io.Serializable;

/**
 * 访问ESB的WMQ配置, copied into the attributes of endpoints executed by ESB.
 */
public class WmqAccessConfig implements Serializable {

	private static final long serialVersionUID = -2224985536620342305L;

	private String host;

	/**
	 * Primitive int, so an unset port reads 0 rather than null, and callers cannot tell an unset
	 * port from 0.
	 */
	private int port;

	private String channel;

	private String queueManagerName;

	/**
	 * Send and receive queue names are independent; nothing requires them to differ or to be set.
	 */
	private String sendQueueName;

	private String recvQueueName;

	/**
	 * Also primitive, so it defaults to 0 when never set, and that 0 is what getCcsid returns.
	 */
	private int ccsid;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getQueueManagerName() {
		return queueManagerName;
	}

	public void setQueueManagerName(String queueManagerName) {
		this.queueManagerName = queueManagerName;
	}

	public String getSendQueueName() {
		return sendQueueName;
	}

	public void setSendQueueName(String sendQueueName) {
		this.sendQueueName = sendQueueName;
	}

	public String getRecvQueueName() {
		return recvQueueName;
	}

	public void setRecvQueueName(String recvQueueName) {
		this.recvQueueName = recvQueueName;
	}

	public int getCcsid() {
		return ccsid;
	}

	public void setCcsid(int ccsid) {
		this.ccsid = ccsid;
	}
}
