/*
 * Client-side MINA handler that registers the client when a session starts and routes each
 * incoming line. On session creation it adds this host's name, IP and optional system code to the
 * client's register map and writes the resulting register event. On opening it runs the executor
 * stored under EVENT_ON_SESSION_CREATED, if present, with a null event. Each message is split at
 * its first comma into code and content: "reconn" goes to the client's reconn, codes starting with
 * "SYN_RES" go into the bounded reply queue that sendAndRecv polls, and all others go to the
 * executor registered for that code.
 */
package com.ralsarex.crm.csb.notifiy;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 事件通知Handler
 *
 */
public final class EventNotifyClientHandler extends IoHandlerAdapter {
	
	private static Logger logger = LoggerFactory.getLogger(EventNotifyClientHandler.class);
	
	/**
	 * Key into eventExecutors; the executor under it is called with null from sessionOpened.
	 */
	public static String EVENT_ON_SESSION_CREATED = "EVENT_ON_SESSION_CREATED";

	private static int MAX_SIZE_OF_RECV_QUEUE = 100;
	
	private EventNotifyClient eventNotifyClient;
	
	/**
	 * Filled through the client's setEventExecutors, addEventExecutor and readConfig;
	 * setEventExecutors here replaces the whole map instead of merging.
	 */
	private Map<String , IeventExecutor> eventExecutors = new HashMap<String, IeventExecutor>();
	
	/**
	 * Holds at most 100 replies; handleSynResEvent drops the oldest when full.
	 */
	private BlockingQueue<Event> recvQueue = new ArrayBlockingQueue<Event>(MAX_SIZE_OF_RECV_QUEUE);  
	
	@Override
    public void sessionCreated(IoSession session) throws Exception {
		try {
			// Stored in the client's shared map, so these entries stay there and are sent again on
			// every later session.
			this.eventNotifyClient.addRegisterInfo("clientHostName", getHostName());
			this.eventNotifyClient.addRegisterInfo("clientIP", getHostIP());
			if(this.eventNotifyClient.getClientSysCode() != null)
				this.eventNotifyClient.addRegisterInfo("clientSysCode", this.eventNotifyClient.getClientSysCode());
			Event regEvent = this.eventNotifyClient.buildRegisterEvent(this.eventNotifyClient.getRegisterContent());
			if(regEvent != null)
				session.write(regEvent.toString());
		} 
		catch (Exception e) {
			logger.error("发送注册信息异常，原因：" + e.getMessage());
		}
        
    }
	
	@Override
	public void sessionOpened(IoSession session) throws Exception {
		if(eventExecutors.get(EVENT_ON_SESSION_CREATED) != null){
			eventExecutors.get(EVENT_ON_SESSION_CREATED).execute(null);
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		String content;
		Event event;
		try{
			content = message.toString();
			// Splits at the first comma only, so "SYN_RES_1,a,b" gives code "SYN_RES_1" and
			// content "a,b"; a line with no comma makes substring(0, -1) throw.
			int index = content.indexOf(',');
			event = new Event();
			event.setEventCode(content.substring(0, index));
			event.setEventContent(content.substring(index + 1));
			if (event.getEventCode().equals("reconn")) {
				eventNotifyClient.reconn(event.getEventContent());
			}
			else if(event.getEventCode().startsWith("SYN_RES")){
				handleSynResEvent(event);
			}
			else {
				handleEvent(event);
			}
		}
		finally
		{
			content = null;
			event = null;
		}			
	}

	private void handleSynResEvent(Event event) {
		// When the queue is full, the oldest reply is removed first, so the newest one is kept.
		if(recvQueue.size() == MAX_SIZE_OF_RECV_QUEUE){
			logger.warn("同步接收队列已满，将被抛弃一项数据以便接收最新数据！");
			recvQueue.poll();
		}
		recvQueue.offer(event);  
	}
	
	public void setEventNotifyClient(EventNotifyClient eventNotifyClient) {
		this.eventNotifyClient = eventNotifyClient;
	}

	public void setEventExecutors(Map<String, IeventExecutor> eventExecutors) {
		this.eventExecutors = eventExecutors;
	}
	
	public Map<String, IeventExecutor> getEventExecutors() {
		return eventExecutors;
	}	

	public BlockingQueue<Event> getRecvQueue() {
		return recvQueue;
	}

	/**
	 * 根据请求类型分别执行对应的业务逻辑
	 * @param event	当前请求的消息实体
	 */
	private void handleEvent(Event event) {
		logger.debug("handle event, eventCode = {}", event.getEventCode());
		// A code with no executor is only logged, and the event is dropped.
		if (eventExecutors.containsKey(event.getEventCode())) {
			eventExecutors.get(event.getEventCode()).execute(event);
		} else {
			logger.warn("Can't find executor by eventCode[{}], eventContent={}", 
					event.getEventCode(), event.getEventContent());
		}
	}
	
	/**
	 * Returns null when the local host cannot be resolved.
	 */
	public String getHostName() {
		InetAddress ia = null;
		try {
			ia = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			logger.error("获取hostname失败", e);
		}
		if(ia == null)
			return null;
		return ia.getHostName();
	}
	
	public String getHostIP() {
		InetAddress ia = null;
		try {
			ia = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		if(ia == null)
			return null;
		return ia.getHostAddress();
	}
}
