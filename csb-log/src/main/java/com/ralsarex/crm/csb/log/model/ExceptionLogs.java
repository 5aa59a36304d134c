/*
 * Carries one exception log record: a transaction id, an endpoint id kept as an Integer that is
 * null until set, an exception spec id, a message and free-text content. Every field is a plain
 * property with no checks or defaults.
 */
package com.ralsarex.crm.csb.log.model;

/**
 * 异常日志
 */
public class ExceptionLogs {
	private String transactionId;
	private Integer endpointId;
	private String exceptionSpecId;
	private String exceptionMessage;
	private String content;
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public Integer getEndpointId() {
		return endpointId;
	}
	public void setEndpointId(Integer endpointId) {
		this.endpointId = endpointId;
	}
	public String getExceptionSpecId() {
		return exceptionSpecId;
	}
	public void setExceptionSpecId(String exceptionSpecId) {
		this.exceptionSpecId = exceptionSpecId;
	}
	public String getExceptionMessage() {
		return exceptionMessage;
	}
	public void setExceptionMessage(String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
