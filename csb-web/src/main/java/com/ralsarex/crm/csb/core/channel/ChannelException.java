/*
 * Unchecked exception for channel failures; the three constructors mirror the message, cause and
 * message-with-cause forms of RuntimeException.
 */
package com.ralsarex.crm.csb.core.channel;

/**
 * 通道异常
 */
public class ChannelException extends RuntimeException {

	private static final long serialVersionUID = 3069423125380546271L;

	public ChannelException(String message) {
		super(message);
	}

	public ChannelException(Throwable cause) {
		super(cause);
	}

	public ChannelException(String message, Throwable cause) {
		super(message, cause);
	}
}
