/*
 * Decorates another ILogHelper: invoke, request and back events are passed straight to the wrapped
 * helper, response events are completed and inserted through the BMO, and alarm, exception,
 * message and destination events do nothing. Both collaborators come only from the setters and
 * must be set before these calls.
 */
package com.ralsarex.crm.csb.log.impl;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.log.ILogHelper;
import com.ralsarex.crm.csb.log.bmo.ILogBMO;
import com.ralsarex.crm.csb.log.model.AlarmLogInfo;
import com.ralsarex.crm.csb.log.model.InteractionLogInfo;

import java.util.Date;

/**
 * 输出日志到数据库
 */
public class LogToDB implements ILogHelper {

	/**
	 * 被装饰者
	 */
	private ILogHelper logHelper;

	/**
	 * Receives the completed interaction record in log4Response.
	 */
	private ILogBMO logDao;

	@Override
	public void log4Alarm(AlarmLogInfo alarmInfo) {
	}

	@Override
	public void log4Back(InteractionLogInfo interLogInfo, IMessage msg) {
		// 复用之前的方法
		logHelper.log4Back(interLogInfo, msg);
	}

	@Override
	public void log4Exception(InteractionLogInfo interLogInfo,
			CSBException exception) {
	}

	@Override
	public void log4Exception(CSBException exception) {
	}

	@Override
	public void log4Invoke(InteractionLogInfo interLogInfo, String intfCode) {
		logHelper.log4Invoke(interLogInfo, intfCode);
	}

	@Override
	public void log4Message(IMessage msg) {
	}

	@Override
	public void log4Request(InteractionLogInfo interLogInfo, IMessage msg) {
		// 委托给被装饰者
		logHelper.log4Request(interLogInfo, msg);
	}

	@Override
	public void log4Response(InteractionLogInfo interLogInfo) {
		// 数据入库
		interLogInfo.setCenterFwd2SrcTime(new Date());
		// Code 0000 and text success are written for every response passed in, after the return
		// time is stamped and before the insert.
		interLogInfo.setResponseCode("0000");
		interLogInfo.setResponseDes("success");
		logDao.insert(interLogInfo);
	}

	public void setLogHelper(ILogHelper logHelper) {
		this.logHelper = logHelper;
	}

	public ILogHelper getLogHelper() {
		return logHelper;
	}

	public void setLogDao(ILogBMO logDao) {
		this.logDao = logDao;
	}

	public ILogBMO getLogDao() {
		return logDao;
	}

	@Override
	public void logDestination(IMessage logMsg) {
	}

}
