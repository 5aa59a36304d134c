/*
 * Plain mutable holder for one session's data: a numeric session id, a node id, the last time it
 * was seen alive and the client IP, each with a getter and setter and no validation.
 */
package com.ralsarex.crm.csb.notifiy;

import java.util.Date;

public class SessionInfo {

	private long sessionId;
	
	private String nodeId;
	
	private Date lastAlive;
	
	private String clientIP;

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public Date getLastAlive() {
		return lastAlive;
	}

	public void setLastAlive(Date lastAlive) {
		this.lastAlive = lastAlive;
	}

	public String getClientIP() {
		return clientIP;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}
	
}
