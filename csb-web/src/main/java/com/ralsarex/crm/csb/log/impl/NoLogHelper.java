/*
 * Discards every log event: all methods are empty except log4Exception with a bare CSBException,
 * which prints its stack trace to standard error.
 */
package com.ralsarex.crm.csb.log.impl;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.log.ILogHelper;
import com.ralsarex.crm.csb.log.model.AlarmLogInfo;
import com.ralsarex.crm.csb.log.model.InteractionLogInfo;

/**
 * 不记录日志，仅将异常输出到控制台
 */
public class NoLogHelper implements ILogHelper {

	public NoLogHelper(){
	}
	
	@Override
	public void logDestination(IMessage logMsg) {
	}
	
	public void log4Alarm(AlarmLogInfo alarmInfo) {
	}

	public void log4Exception(InteractionLogInfo interLogInfo,
			CSBException exception) {
	}

	/**
	 * The overload that also takes an interaction record does nothing, so only this one reaches
	 * the console.
	 */
	public void log4Exception(CSBException exception) {
		//直接输出到控制台
		exception.printStackTrace();
	}

	public void log4Invoke(InteractionLogInfo interLogInfo, String intfCode) {
	}

	public void log4Message(IMessage msg) {
	}

	public void log4Request(InteractionLogInfo interLogInfo, IMessage msg) {
	}

	public void log4Response(InteractionLogInfo interLogInfo) {
	}

	public void log4Back(InteractionLogInfo interLogInfo, IMessage msg) {
	}

}
