/*
 * Unchecked exception for event notification failures, carrying a message, a cause, or both;
 * callers need not declare it.
 */
package com.ralsarex.crm.csb.notifiy.exception;

public class EventNotifyException extends RuntimeException {
	
	private static final long serialVersionUID = -2946366495682382677L;

	public EventNotifyException(String message) {
		super(message);
	}

	public EventNotifyException(Throwable e) {
		super(e);
	}

	public EventNotifyException(String message, Throwable cause) {
		super(message, cause);
	}

}
