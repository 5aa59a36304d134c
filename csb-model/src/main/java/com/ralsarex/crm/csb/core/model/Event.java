/*
 * Serializable pair of an event code and its content; both are plain strings with no checks, and
 * the class adds no equality or text form of its own.
 */
package com.ralsarex.crm.csb.core.model;

import java.io.Serializable;

/**
 * 事件: an event code and its content.
 */
public class Event implements Serializable {

	private static final long serialVersionUID = -8914546187905516617L;

	private String eventCode;

	private String eventContent;

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	public String getEventContent() {
		return eventContent;
	}

	public void setEventContent(String eventContent) {
		this.eventContent = eventContent;
	}
}
