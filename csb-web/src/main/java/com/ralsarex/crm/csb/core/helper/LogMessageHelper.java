/*
 * Builds a log copy of a message on the in or out side of an endpoint call and hands it to an
 * ILogHelper, honouring the endpoint's logging flags. Each copy is tagged with ENDPOINT_ID and
 * REQ_OR_RES. beforeLogMessage runs the first handler whose configured class matches the body
 * type, using a shared cache of classes resolved by name.
 */
package com.ralsarex.crm.csb.core.helper;

import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.log.ILogHelper;
import com.ralsarex.crm.csb.log.ILogMessageHandler;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogMessageHelper {

	protected final static transient Log log = LogFactory.getLog(LogMessageHelper.class);
	
	/**
	 * Shared across threads; failed lookups are not cached, so a bad class name is retried and
	 * logged on each call.
	 */
	private static Map<String,Class<?>> clzCache = new ConcurrentHashMap<String,Class<?>>();
	
	public static void logMessage(ILogHelper logHelper,IMessage inMsg,IMessage outMsg,DefaultEndpoint endpoint,String reqOrResp){
		logMessage(logHelper, inMsg, outMsg, endpoint, reqOrResp,false);
	}
	
	/**
	 * reqOrResp "0" means the in side; mustLogInMsg forces in-side logging even when the endpoint
	 * disables it and has no effect on the out side.
	 */
	@SuppressWarnings("unchecked")
	public static void logMessage(ILogHelper logHelper,IMessage inMsg,IMessage outMsg,DefaultEndpoint endpoint,String reqOrResp,boolean mustLogInMsg){
		IMessage logMsg = null;
		
		try{
			if("0".equals(reqOrResp)){//in
				if(!mustLogInMsg){
					if(!endpoint.getEnableInLog()){
						return;
					}
				}
				// In this mode the reply travels in the last slot of the array body, so the in log
				// drops it. A length-4 array logs its first 3 elements; lengths 1 and 2 log only
				// element 0.
				if("RESP_IN_LAST_INPUT_PARAM".equals((String)inMsg.getMsgHead().get("HOW_TO_RETURN_RESP"))){
					logMsg = new DefaultMessage();
					logMsg.getMsgHead().putAll(inMsg.getMsgHead());
					
					if(inMsg.getMsgBody().getClass().isArray()){
						Object[] arrayInValue = null;
						int len = Array.getLength(inMsg.getMsgBody());
						if(len>2){
							arrayInValue = new Object[len-1];
							for(int i=0;i<arrayInValue.length;i++){
								arrayInValue[i] = Array.get(inMsg.getMsgBody(), i);
							}
							logMsg.setMsgBody(arrayInValue);
						}else{
							logMsg.setMsgBody(Array.get(inMsg.getMsgBody(), 0));
						}
					}else{
						logMsg.setMsgBody(inMsg.getMsgBody());
					}
					
				}else{
					logMsg = inMsg.copy();
				}
				
			}else{//out
				if(!endpoint.getEnableOutLog()){ //endpointLog == false，不打印日志信息
					return;
				}
				// The out log takes its head from outMsg but its body from the last element of the
				// in message's array body.
				if("RESP_IN_LAST_INPUT_PARAM".equals((String)inMsg.getMsgHead().get("HOW_TO_RETURN_RESP"))){
					logMsg = new DefaultMessage();
					logMsg.getMsgHead().putAll(outMsg.getMsgHead());
					if(inMsg.getMsgBody().getClass().isArray()){
						logMsg.setMsgBody(Array.get(inMsg.getMsgBody(), Array.getLength(inMsg.getMsgBody())-1));
					}else{
						logMsg.setMsgBody(inMsg.getMsgBody());
					}
				}else{
					logMsg = outMsg.copy();
				}
				
			}
			logMsg.getMsgHead().put("ENDPOINT_ID", endpoint.getEndpointId());
			logMsg.getMsgHead().put("REQ_OR_RES", reqOrResp);
			
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		logHelper.log4Message(logMsg);
	}
	
	/**
	 * 消息处理 判断是否继承自配置接口
	 * @param msg 日志消息体
	 * @param logMessageHandlers
	 */
	public static void beforeLogMessage(IMessage msg,Map<String,ILogMessageHandler> logMessageHandlers){
		// Keys are class names. The first key whose class is assignable from the body's runtime
		// class wins, and map iteration order decides among several matches; a null body throws
		// NullPointerException.
		if(logMessageHandlers==null||logMessageHandlers.isEmpty()){
			return;
		}
		for(String clzName:logMessageHandlers.keySet()){
			Class<?> clz = getClass(clzName);
			if(clz!=null&&clz.isAssignableFrom(msg.getMsgBody().getClass())){
				ILogMessageHandler handler = logMessageHandlers.get(clzName);
				handler.handle(msg);
				break;
			}
		}
	}
	
	/**
	 * 从cache中取类
	 * @param clzName
	 * @return
	 */
	private static Class<?> getClass(String clzName){
		// Returns null for an unknown class name after logging it, so that handler is skipped.
		Class<?> clz = null;
		try {
			clz = clzCache.get(clzName);
			if(clz==null){
				clz = Class.forName(clzName);
				clzCache.put(clzName, clz);
			}
		} catch (ClassNotFoundException e) {
			log.error("in beforeLogMessage, ClassName["+clzName+"] is invalid!!!", e);
			e.printStackTrace();
		}
		return clz;
	}
	
}
