/*
 * Carries the record of one contract interaction as a mutable bean: an optional CSBException,
 * identifiers and codes for the source and destination sides, a chain of timestamps across the
 * request and reply legs, and the result and status fields. Each field has one final getter and
 * one final setter that store and return the value unchanged. Nothing here checks values, orders
 * the timestamps or fills in defaults, so every field reads null until a caller sets it, and
 * subclasses cannot change this behaviour because the accessors are final.
 */
package com.ralsarex.crm.csb.log.model;

import com.ralsarex.crm.csb.exception.CSBException;

import java.util.Date;

public class InteractionLogInfo {
	/** 异常 */
	private CSBException exception;
	/** 契约交互记录ID */
	private Long contractInteractionId;
	/** 服务交易ID */
	private String transactionId;
	/** 接口编码 */
	private String bizIntfCode;
	/** 服务编码 */
	private String serviceCode;
	/** 服务终点 */
	private String serviceNode;
	/** 源侧交互序列号 */
	private String srcTranId;
	/** 目的侧交互序列号 */
	private String dstTranId;
	/** 源侧机构代碼 */
	private String srcOrgCode;
	/** 目的侧机构代碼 */
	private String dstOrgCode;
	/** 源侧系统代码 */
	private String srcSysCode;
	/** 目的侧系统代码 */
	private String dstSysCode;
	/** 源侧系统IP地址 */
	private String srcSysIp;
	/** 测试标志 */
	private String testFlag;
	/** 源侧发送请求时间 */
	private Date srcReqTime;
	/** 中心接收源侧请求时间 */
	private Date centerRecReqTime;
	/** 中心转发目的侧时间 */
	private Date centerFwd2DstTime;
	/** 目的侧接收请求时间 */
	private Date dstRecTime;
	/** 目的侧响应结果时间 */
	private Date dstReplyTime;
	/** 中心接收目的侧响应时间 */
	private Date centerRecDstTime;
	/** 中心转发源侧侧时间 */
	private Date centerFwd2SrcTime;
	/** 源侧接收响应确认时间 */
	private Date srcConfirmTime;
	/** 源侧响应时间 */
	private Date srcResponseTime;
	/** 交互结果代码 */
	private String responseCode;
	/** 交互结果描述 */
	private String responseDes;
	/** 创建时间 */
	private Date createTime;
	/** 状态 */
	private String status;
	/** 状态时间 */
	private Date statusTime;
	/** 状态描述 */
	private String statusDesc;
	/**
	 * Keeping the exception as a field lets one object carry both the logged interaction data and
	 * the failure it ended with; a null return means none has been set.
	 */
	public final CSBException getException() {
		return exception;
	}
	/**
	 * Only one exception is held: a second call replaces the first rather than adding to it.
	 */
	public final void setException(CSBException exception) {
		this.exception = exception;
	}
	/**
	 * The Long wrapper lets an interaction id that was never assigned read as null instead of
	 * zero, so callers that unbox it must check for null first.
	 */
	public final Long getContractInteractionId() {
		return contractInteractionId;
	}
	public final void setContractInteractionId(Long contractInteractionId) {
		this.contractInteractionId = contractInteractionId;
	}
	public final String getTransactionId() {
		return transactionId;
	}
	public final void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public final String getBizIntfCode() {
		return bizIntfCode;
	}
	public final void setBizIntfCode(String bizIntfCode) {
		this.bizIntfCode = bizIntfCode;
	}
	public final String getServiceCode() {
		return serviceCode;
	}
	public final void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	public final String getServiceNode() {
		return serviceNode;
	}
	public final void setServiceNode(String serviceNode) {
		this.serviceNode = serviceNode;
	}
	public final String getSrcTranId() {
		return srcTranId;
	}
	public final void setSrcTranId(String srcTranId) {
		this.srcTranId = srcTranId;
	}
	public final String getDstTranId() {
		return dstTranId;
	}
	public final void setDstTranId(String dstTranId) {
		this.dstTranId = dstTranId;
	}
	public final String getSrcOrgCode() {
		return srcOrgCode;
	}
	public final void setSrcOrgCode(String srcOrgCode) {
		this.srcOrgCode = srcOrgCode;
	}
	public final String getDstOrgCode() {
		return dstOrgCode;
	}
	public final void setDstOrgCode(String dstOrgCode) {
		this.dstOrgCode = dstOrgCode;
	}
	public final String getSrcSysCode() {
		return srcSysCode;
	}
	public final void setSrcSysCode(String srcSysCode) {
		this.srcSysCode = srcSysCode;
	}
	public final String getDstSysCode() {
		return dstSysCode;
	}
	public final void setDstSysCode(String dstSysCode) {
		this.dstSysCode = dstSysCode;
	}
	public final String getSrcSysIp() {
		return srcSysIp;
	}
	/**
	 * The address is kept as a plain String with no format check, so any text, including an empty
	 * string, is stored as given.
	 */
	public final void setSrcSysIp(String srcSysIp) {
		this.srcSysIp = srcSysIp;
	}
	public final String getTestFlag() {
		return testFlag;
	}
	/**
	 * Any string is accepted here; the class defines no set of allowed flag values.
	 */
	public final void setTestFlag(String testFlag) {
		this.testFlag = testFlag;
	}
	public final Date getSrcReqTime() {
		return srcReqTime;
	}
	/**
	 * Each timestamp setter keeps the caller's Date reference, so changing that Date object
	 * afterwards also changes what the getter returns.
	 */
	public final void setSrcReqTime(Date srcReqTime) {
		this.srcReqTime = srcReqTime;
	}
	public final Date getCenterRecReqTime() {
		return centerRecReqTime;
	}
	public final void setCenterRecReqTime(Date centerRecReqTime) {
		this.centerRecReqTime = centerRecReqTime;
	}
	public final Date getCenterFwd2DstTime() {
		return centerFwd2DstTime;
	}
	public final void setCenterFwd2DstTime(Date centerFwd2DstTime) {
		this.centerFwd2DstTime = centerFwd2DstTime;
	}
	public final Date getDstRecTime() {
		return dstRecTime;
	}
	/**
	 * The timestamps are independent fields and no ordering is enforced: for example, dstRecTime
	 * may be set earlier than centerFwd2DstTime and both are stored without error.
	 */
	public final void setDstRecTime(Date dstRecTime) {
		this.dstRecTime = dstRecTime;
	}
	public final Date getDstReplyTime() {
		return dstReplyTime;
	}
	public final void setDstReplyTime(Date dstReplyTime) {
		this.dstReplyTime = dstReplyTime;
	}
	public final Date getCenterRecDstTime() {
		return centerRecDstTime;
	}
	public final void setCenterRecDstTime(Date centerRecDstTime) {
		this.centerRecDstTime = centerRecDstTime;
	}
	public final Date getCenterFwd2SrcTime() {
		return centerFwd2SrcTime;
	}
	public final void setCenterFwd2SrcTime(Date centerFwd2SrcTime) {
		this.centerFwd2SrcTime = centerFwd2SrcTime;
	}
	public final Date getSrcConfirmTime() {
		return srcConfirmTime;
	}
	public final void setSrcConfirmTime(Date srcConfirmTime) {
		this.srcConfirmTime = srcConfirmTime;
	}
	public final Date getSrcResponseTime() {
		return srcResponseTime;
	}
	public final void setSrcResponseTime(Date srcResponseTime) {
		this.srcResponseTime = srcResponseTime;
	}
	public final String getResponseCode() {
		return responseCode;
	}
	/**
	 * The result code and its description are set separately; changing one leaves the other
	 * untouched, so a caller reporting a new result must set both.
	 */
	public final void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}
	public final String getResponseDes() {
		return responseDes;
	}
	public final void setResponseDes(String responseDes) {
		this.responseDes = responseDes;
	}
	public final Date getCreateTime() {
		return createTime;
	}
	/**
	 * The creation time is not filled in when the object is built; it stays null until this setter
	 * is called.
	 */
	public final void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public final String getStatus() {
		return status;
	}
	/**
	 * Setting the status does not touch statusTime or statusDesc, so a caller changing status must
	 * update those fields as well if they are to match.
	 */
	public final void setStatus(String status) {
		this.status = status;
	}
	public final Date getStatusTime() {
		return statusTime;
	}
	public final void setStatusTime(Date statusTime) {
		this.statusTime = statusTime;
	}
	public final String getStatusDesc() {
		return statusDesc;
	}
	public final void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}
}
