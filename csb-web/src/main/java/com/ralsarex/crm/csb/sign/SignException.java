/*
 * Checked signature failure that carries a detail string besides the message and cause.
 */
package com.ralsarex.crm.csb.sign;

/**
 * 数字签名异常
 */
public class SignException extends Exception {

	private static final long serialVersionUID = -1838317290613578513L;

	private String detail;

	public SignException(String message, String detail, Throwable cause) {
		super(message, cause);
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}
}
