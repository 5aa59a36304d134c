package com.ralsarex.crm.csb.log;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.log.model.AlarmLogInfo;
import com.ralsarex.crm.csb.log.model.InteractionLogInfo;

/**
 * One interaction record follows this order: log4Request on arrival, log4Invoke before calling the
 * target, log4Back on its reply, then log4Response or log4Exception to finish and enqueue it.
 */
public interface ILogHelper {

	/**
	 * 生成请求日志对象InteractionLogInfo(中心收到请求)
	 * 
	 * @param interLogInfo
	 * @param msg
	 */
	void log4Request(InteractionLogInfo interLogInfo, IMessage msg);
	/**
	 * 生成请求日志对象InteractionLogInfo(中心开始调对方接口)
	 * 
	 * @param interLogInfo
	 * @param intfCode
	 */
	void log4Invoke(InteractionLogInfo interLogInfo, String intfCode);

	/**
	 * 生成请求日志对象InteractionLogInfo(中心收到对方的返回消息)
	 * 
	 * @param interLogInfo
	 * @param msg
	 */
	void log4Back(InteractionLogInfo interLogInfo, IMessage msg);
	
	/**
	 * 生成请求日志对象InteractionLogInfo(中心发送响应)
	 * 
	 * @param interLogInfo
	 */
	void log4Response(InteractionLogInfo interLogInfo);
	
	/**
	 * 生成请求日志对象InteractionLogInfo(异常记录)
	 * 
	 * @param interLogInfo
	 * @param exception
	 */
	void log4Exception(InteractionLogInfo interLogInfo,CSBException exception);
	
	/**
	 * 单独异常记录
	 * @param exception
	 */
	void log4Exception(CSBException exception);
	
	/**
	 * 单独日志写入接口
	 * @param msg
	 */
	void log4Message(IMessage msg);
	
	/**
	 * 告警处理日志记录
	 * @param alarmLogInfo
	 */
	void log4Alarm(AlarmLogInfo alarmLogInfo);
	
	/**
	 * 记录非正常消息流程数据
	 * @param msg
	 */
	void logDestination(IMessage msg);
}
