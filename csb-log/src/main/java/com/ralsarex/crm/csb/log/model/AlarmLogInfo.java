/*
 * Holds one alarm log record as a mutable bean whose private fields are each read and written only
 * through a matching public getter and setter. No value is checked, defaulted or derived, so every
 * field reads null until a caller sets it.
 */
package com.ralsarex.crm.csb.log.model;

import java.util.Date;

public class AlarmLogInfo {
	/** 告警日志标识 */
	private Long alarmLogId;
	/** 告警类型ID */
	private Integer alarmTypeId;
	/** 告警等级ID */
	private Short alarmGradeId;
	/** 告警模块 */
	private String alarmModule;
	/** 告警内容 */
	private String alarmContent;
	/** 告警时间 */
	private Date alarmTime;
	/** 写入时间 */
	private Date recordTime;
	/** 处理标志 */
	private String dealFlag;
	/** 处理时间 */
	private Date dealTime;
	/**
	 * Every accessor is final, so a subclass cannot override it; the Long wrapper lets an alarm
	 * log id that was never assigned read as null rather than zero.
	 */
	public final Long getAlarmLogId() {
		return alarmLogId;
	}
	public final void setAlarmLogId(Long alarmLogId) {
		this.alarmLogId = alarmLogId;
	}
	public final Integer getAlarmTypeId() {
		return alarmTypeId;
	}
	public final void setAlarmTypeId(Integer alarmTypeId) {
		this.alarmTypeId = alarmTypeId;
	}
	public final Short getAlarmGradeId() {
		return alarmGradeId;
	}
	public final void setAlarmGradeId(Short alarmGradeId) {
		this.alarmGradeId = alarmGradeId;
	}
	public final String getAlarmModule() {
		return alarmModule;
	}
	public final void setAlarmModule(String alarmModule) {
		this.alarmModule = alarmModule;
	}
	public final String getAlarmContent() {
		return alarmContent;
	}
	public final void setAlarmContent(String alarmContent) {
		this.alarmContent = alarmContent;
	}
	public final Date getAlarmTime() {
		return alarmTime;
	}
	/**
	 * The setter keeps the given Date reference itself, so a caller that later changes that Date
	 * object also changes what getAlarmTime returns.
	 */
	public final void setAlarmTime(Date alarmTime) {
		this.alarmTime = alarmTime;
	}
	public final Date getRecordTime() {
		return recordTime;
	}
	public final void setRecordTime(Date recordTime) {
		this.recordTime = recordTime;
	}
	public final String getDealFlag() {
		return dealFlag;
	}
	public final void setDealFlag(String dealFlag) {
		this.dealFlag = dealFlag;
	}
	public final Date getDealTime() {
		return dealTime;
	}
	/**
	 * Nothing links dealTime to dealFlag: setting one leaves the other as it was, so a caller that
	 * marks an alarm handled must set both.
	 */
	public final void setDealTime(Date dealTime) {
		this.dealTime = dealTime;
	}
}
