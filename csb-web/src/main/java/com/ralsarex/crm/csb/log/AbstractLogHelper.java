/*
 * Fills one InteractionLogInfo across the stages of a call and hands finished records to
 * writeToQueue. Callers use log4Request when the request arrives, log4Invoke before calling the
 * target, log4Back when its reply returns, then log4Response or log4Exception. Only log4Response,
 * both log4Exception methods, log4Alarm and log4Message pass data to writeToQueue; the earlier
 * stages only set fields. Subclasses supply writeToQueue and logDestination.
 */
package com.ralsarex.crm.csb.log;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.log.model.AlarmLogInfo;
import com.ralsarex.crm.csb.log.model.InteractionLogInfo;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractLogHelper implements ILogHelper {

	/**
	 * 生成日志对象InteractionLogInfo
	 * 
	 * @param interLogInfo
	 * @param msg
	 */
	public final void log4Back(InteractionLogInfo interLogInfo, IMessage msg) {
		// Times are read from the message head as Dates, so a value of any other type fails the
		// cast.
		Date sendDate = (Date) msg.getMsgHead().get(
				"CENTER_FWD_2_DST_TIME");
		Date returnDate = (Date) msg.getMsgHead().get(
				"CENTER_REC_DST_TIME");
		if (sendDate != null) {
			interLogInfo.setCenterFwd2DstTime(sendDate);
		}

		// Without a recorded reply time the current time is used, so this method always sets the
		// reply time.
		if (returnDate != null) {
			interLogInfo.setCenterRecDstTime(returnDate);
		} else {
			interLogInfo.setCenterRecDstTime(new Date());
		}
	}

	/**
	 * 生成日志对象InteractionLogInfo
	 * 
	 * @param interLogInfo
	 * @param intfCode
	 */
	public final void log4Invoke(InteractionLogInfo interLogInfo, String intfCode) {
		interLogInfo.setBizIntfCode(intfCode);
		interLogInfo.setCenterFwd2DstTime(new Date());
	}

	/**
	 * 生成日志对象InteractionLogInfo
	 * 
	 * @param interLogInfo
	 * @param msg
	 */
	public final void log4Request(InteractionLogInfo interLogInfo, IMessage msg) {
		Map<String,Object> head = msg.getMsgHead();

		// String concatenation turns an absent key into the text "null" rather than a null field.
		interLogInfo.setTransactionId(head.get("CSB_TRANSACTION_ID")+"");
		interLogInfo.setSrcSysCode(head.get("SRC_SYS_ID")+"");
		interLogInfo.setSrcSysIp(head.get("SRC_SYS_IP")+"");
		// The source request time is taken as the current time, not read from the head.
		interLogInfo.setSrcReqTime(new Date());
		if(msg.getMsgHead().get("CENTER_REC_REQ_TIME") != null)
			interLogInfo.setCenterRecReqTime((Date) msg.getMsgHead().get("CENTER_REC_REQ_TIME"));
		else
			interLogInfo.setCenterRecReqTime(new Date());
		// Service code and node stay null when absent, and a non-String value fails the cast.
		interLogInfo.setServiceCode((String)head.get("SERVICE_CODE"));
		interLogInfo.setServiceNode((String)head.get("SERVICE_NODE"));
	}

	/**
	 * 生成日志对象InteractionLogInfo
	 * 
	 * @param interLogInfo
	 */
	public final void log4Response(InteractionLogInfo interLogInfo) {
		interLogInfo.setCenterFwd2SrcTime(new Date());
		// A successful response always records code "0000" and text "success".
		interLogInfo.setResponseCode("0000");
		interLogInfo.setResponseDes("success");

    	this.writeToQueue(interLogInfo);		
	}

	/**
	 * 生成日志对象InteractionLogInfo
	 * 
	 * @param interLogInfo
	 * @param exception
	 */
	public final void log4Exception(InteractionLogInfo interLogInfo, CSBException exception) {
		
		// Times set by earlier stages are kept; only the stages never reached are filled with the
		// current time.
		if(interLogInfo.getCenterFwd2DstTime() == null )
			interLogInfo.setCenterFwd2DstTime(new Date());
		if(interLogInfo.getCenterRecDstTime() == null )
			interLogInfo.setCenterRecDstTime(new Date());
		interLogInfo.setCenterFwd2SrcTime(new Date());
		interLogInfo.setException(exception);
		// The exception's own code takes priority; without one the record gets "1002".
		if(exception.getCode() != null)
			interLogInfo.setResponseCode(exception.getCode());
		else
			interLogInfo.setResponseCode("1002");
		interLogInfo.setResponseDes("ERROR");
		
		this.writeToQueue(interLogInfo);
	}

	/**
	 * 单独异常记录
	 * 
	 * @param exception
	 */
	public final void log4Exception(CSBException exception) {
		this.writeToQueue(exception);
	}

	/**
	 * 单独日志写入接口
	 * 
	 * @param alarmInfo
	 */
	public final void log4Alarm(AlarmLogInfo alarmInfo) {

		this.writeToQueue(alarmInfo);
	}

	
	/**
	 * 记录非正常消息流程数据
	 * 
	 * @param msg
	 */
	public final void log4Message(IMessage msg) {
		// The head filtering runs on msg.copy(), not on msg itself.
		IMessage logMsg = msg.copy();
		this.clearObjInMsgHead(logMsg);
		if (logMsg != null)
			this.writeToQueue(logMsg);
	}
	
	/**
	 * 清除msghead中非java.lang类型的对象
	 * */
	private void clearObjInMsgHead(IMessage msg)
	{
		Iterator<String> keys = msg.getMsgHead().keySet().iterator();
		while(keys.hasNext())
		{
			String key = keys.next();
			Object obj = msg.getMsgHead().get(key);
			
			// Keeps only values whose class is in java.lang, such as String or Integer; a
			// java.util.Date like CENTER_REC_REQ_TIME is removed. Removing through the iterator
			// avoids ConcurrentModificationException.
			if(!obj.getClass().getName().startsWith("java.lang."))
			{
				keys.remove();
			}
		}
	}
	
	protected abstract void writeToQueue(Object data);

}
