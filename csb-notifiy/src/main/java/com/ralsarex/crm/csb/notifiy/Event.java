/*
 * Mutable code-and-content pair for the notify protocol.
 */
package com.ralsarex.crm.csb.notifiy;

/**
 * 事件，按"事件编码,事件内容"一行收发
 */
public class Event {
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

	@Override
	public String toString() {
		// Joins with a plain comma and no escaping, so content "a,b" under code X gives "X,a,b"; a
		// null field prints as the word null.
		return eventCode + "," + eventContent;
	}
}
