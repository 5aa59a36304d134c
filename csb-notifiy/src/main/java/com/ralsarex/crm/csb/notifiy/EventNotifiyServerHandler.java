/*
 * Handles each client connection and text line for the notification server. Opening a session
 * stamps its heartbeat time and IP and adds it to the server's shared session list; closing
 * removes it. Each received line is URL-decoded and refreshes the heartbeat. It is then either a
 * fixed command (connection count, heartbeat, quit) or a "code,content" event dispatched to node
 * binding, reconnection orders, attribute registration, broadcast or a registered IeventExecutor.
 * Broadcasts are filtered per target through an IMatcher looked up by event code, and the sender
 * gets a SYN_RES summary of the recipients.
 */
package com.ralsarex.crm.csb.notifiy;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventNotifiyServerHandler extends IoHandlerAdapter {
	private static Logger logger = LoggerFactory
			.getLogger(EventNotifiyServerHandler.class);
	
	private static final String WRITEBACK_CMD_ON_SESSION_CREATED = "CMD_ON_SESSION_CREATED";
	private static final String WRITEBACK_CMD_ON_HEARTBEAT_RECV = "CMD_ON_HEARTBEAT_RECV";
	
	/**
	 * Optional reply lines keyed by CMD_ON_SESSION_CREATED and CMD_ON_HEARTBEAT_RECV, filled by
	 * the server from its constructor argument.
	 */
	private Map<String, String> eventCmds = new HashMap<String, String>();
	private Map<String, IeventExecutor> eventExecutors = new HashMap<String, IeventExecutor>();
	private Map<String, IMatcher> broadcastMatchers = new HashMap<String, IMatcher>();
	private EventNotifiyServer server;
	
	public EventNotifiyServerHandler(EventNotifiyServer server) {
		this.server = server;
	}

	public void sessionCreated(IoSession session)  {
	
		session.setAttribute(Constants.LAST_HEART_BEAT, new Date());
		session.setAttribute(Constants.CLIENT_IP, ((InetSocketAddress)session
				.getRemoteAddress()).getAddress().getHostAddress());
		server.getSessionList().add(session);
		if(eventCmds.containsKey(WRITEBACK_CMD_ON_SESSION_CREATED)){
			session.write(eventCmds.get(WRITEBACK_CMD_ON_SESSION_CREATED));
		}
	}

	public void sessionClosed(IoSession session) throws Exception {
		// Removing here keeps closed sessions out of broadcasts, connection counts and the idle
		// sweep.
		server.getSessionList().remove(session);
		logger.debug("退出, client IP:"
				+ session.getAttribute(Constants.CLIENT_IP));
	}

	public void messageReceived(IoSession session, Object message) {
		/**
		 * 收到的消息类型可能是：
		 * 1. 连接数消息, 内容:conncount
		 * 2. 心跳消息, 内容:i'm alive
		 * 3. 退出消息, 内容:quit
		 * 4. 其他事件消息, 格式:事件编码,事件内容
		 */
		String content = decode(message.toString());
		logger.debug("recv msg len: " + content.length());
		// Any line, not just the heartbeat command, refreshes the timestamp that the server's idle
		// sweep checks.
		session.setAttribute(Constants.LAST_HEART_BEAT, new Date());
		// Fixed commands are compared ignoring case, while the event codes below are matched
		// exactly.
		if (content.equalsIgnoreCase(Constants.CMD_CONNECTION_COUNT)) {
			// e.g. 5 open sessions give a reply of 4.
			session.write(server.getSessionList().size() - 1); //不计询问的Session本身
			return;
		}
		if (content.equalsIgnoreCase(Constants.CMD_I_AM_ALIVE)) {
			if(eventCmds.containsKey(WRITEBACK_CMD_ON_HEARTBEAT_RECV)){
				session.write(eventCmds.get(WRITEBACK_CMD_ON_HEARTBEAT_RECV));
			}
			return;
		}
		if (content.equalsIgnoreCase(Constants.CMD_QUIT)) {
			session.close(true);
			return;
		}
		
		// Lines without a comma are logged and dropped with no reply.
		Event event = buildEventObjFromStr(content);
		if(event == null){
			return;
		}
		logger.debug("recv msg:" + content);

		// Binding stores the content as the nodeId attribute, which the server's session listing
		// reports.
		if(event.getEventCode().equals(Constants.CMD_BINGDING)) { //节点与Session的绑定
			logger.debug("绑定节点ID【" + event.getEventContent() + "】和SESSION关系");
			session.setAttribute(Constants.CLIENT_NODE_ID, event.getEventContent());
		} else if (event.getEventCode().equals(Constants.CMD_ADJUSTER_CONN)) { //重连指令
			adjusterConn(event.getEventContent());
		} else if (event.getEventCode().equals(Constants.CMD_REGISTER)) { //信息注册
			registerSomthing(event.getEventContent(), session);
		} else if (event.getEventCode().equals(Constants.CMD_BROARDCAST)) { //广播消息
			// Content after "broadcast," must be "eventCode,target,payload"; if it lacks two
			// commas, nothing is sent and the sender gets no reply.
			BroadEvent broadcastEvent = buildBroadEventObjFromStr(event.getEventContent());//build BroadEvent entity
			if(broadcastEvent == null){
				return;
			}
			Event returnInfo = broadcastEvent(broadcastEvent, session.getId());
			session.write(returnInfo.toString());
		} else {
			// An unknown code with no registered executor, or an executor returning null, produces
			// no reply.
			Event returnEvent = handleEvent(event);
			if (returnEvent != null) {
				session.write(returnEvent.toString());
			}
		}
	}

	
	/**
	 * 发送广播消息
	 * @param broadcastEvent
	 * @param excludeSessId
	 * @return 已发送的客户端信息，格式为：sysCode1=S01,clientIP1=127.0.0.1;SysCode2=S01,clientIP2=127.0.0.2
	 */
	private Event broadcastEvent(BroadEvent broadcastEvent,long excludeSessId){
		logger.debug("The braodcast event is : {}. ", broadcastEvent.toString());
		IMatcher matcher = broadcastMatchers.get(broadcastEvent.getEventCode());
		//已发送的客户端
		List<Map<String, String>> sentClientInfoList = new LinkedList<Map<String,String>>();
		
		//遍历当前所有的客户端连接，检查是否需要向其发送该广播事件
		for (IoSession sess : server.getSessionList()) {
			//不需要向自己发送消息
			if (excludeSessId ==  sess.getId()) {
				// The sender is skipped by session id, so it never receives its own broadcast.
				continue;
			}
			logger.debug("now sess id :"+sess.getId());
			boolean isSentEvent = false;
			// With a matcher, a session receives only the matcher's own event, and only when it
			// reports a match; without one, every other session gets the broadcast event
			// unchanged.
			if (matcher != null) {
				//寻找匹配的客户端，并发送消息
				 MatchResult mr = matcher.isMatch(broadcastEvent, getRegisterInfoFromSession(sess));
				 logger.debug("match result, isMatch = {}", mr != null && mr.isMatch());
				 if (mr != null && mr.isMatch() && mr.getEvent() != null) {
					//匹配的客户端，发送匹配结果中的消息
					logger.debug("send event[{}] to client[sessId={}]", mr.getEvent().getEventCode(), sess.getId());
					sess.write(mr.getEvent().toString());
					isSentEvent = true;
				 }
			} else {
				//未配置匹配器，直接发送广播事件
				logger.debug("send event[{}] to client[sessId={}]", broadcastEvent.getEventCode(), sess.getId());
				sess.write(broadcastEvent.toString());
				isSentEvent = true;
			}
			
			//添加已发送的客户端
			if (isSentEvent) {
				// Only sessions actually written to are reported back, each with its registered
				// attributes as key/value strings.
				Map<String, String> sentClientInfo = getRegisterInfoFromSession(sess);
				sentClientInfo.put(Constants.SESSION_ID, String.valueOf(sess.getId()));
				sentClientInfoList.add(sentClientInfo);
			}
		}
		
		return convertClientInfoToRetEvent(sentClientInfoList);
	}
	
	/**
	 * 将发送的客户端信息转换为返回事件
	 * @param sentClientInfoList
	 * @return
	 */
	private Event convertClientInfoToRetEvent(List<Map<String, String>> sentClientInfoList) {
		StringBuilder returnInfo = new StringBuilder();
		for (int i = 0; i < sentClientInfoList.size(); i++) {
			int j = 0;
			for (String key : sentClientInfoList.get(i).keySet()) {
				returnInfo.append(key + "=" + sentClientInfoList.get(i).get(key));
				
				//不是最后一个属性
				j++;
				if (j < sentClientInfoList.get(i).size()) {
					returnInfo.append(",");
				}
			}
			//不是最后一个客户端
			if (i + 1 < sentClientInfoList.size()) {
				returnInfo.append(";");
			}
		}
		Event returnEvent = new Event();
		returnEvent.setEventCode(Constants.SYN_RES_PREFIX);
		returnEvent.setEventContent(returnInfo.toString());
		return returnEvent;
	}
	
	/**
	 * 将session中的注册信息获取为map
	 * @param sess
	 * @return
	 */
	private Map<String, String> getRegisterInfoFromSession(IoSession sess) {
		// Only String attribute keys are copied, and values go through String.valueOf, so the
		// heartbeat Date appears as its toString text and a null value as "null".
		Map<String, String> registerInfo = new HashMap<String, String>();
		registerInfo.put(Constants.SESSION_ID, String.valueOf(sess.getId()));
		for (Object key : sess.getAttributeKeys()) {
			if (key instanceof String) {
				registerInfo.put((String)key, String.valueOf(sess.getAttribute(key)));
			}
		}
		return registerInfo;
	}
	
	private Event buildEventObjFromStr(String content) {
		// Splits at the first comma only, e.g. "order,a,b" gives code "order" and content "a,b".
		int index = content.indexOf(',');
		if (index == -1) {
			logger.error("Invalid msg format. msg content=" + content); //ignore
			return null;
		}
		Event event = new Event();
		event.setEventCode(content.substring(0, index));
		event.setEventContent(content.substring(index + 1));
		return event;
	}	
	
	private BroadEvent buildBroadEventObjFromStr(String content) {
		int index = content.indexOf(',');
		if (index == -1) {
			logger.error("Invalid msg format. msg content=" + content); //ignore
			return null;
		}
		
		String eventCode = content.substring(0, index);
		// The target ends at the second comma, e.g. "evt,T1,x,y" gives code "evt", target "T1" and
		// content "x,y".
		int targetEndIndex = content.indexOf(',', index + 1);
		if (targetEndIndex == -1) {
			logger.error("Invalid msg format. msg content=" + content); //ignore
			return null;
		}
		String target = content.substring(index + 1, targetEndIndex);
		String eventContent = content.substring(targetEndIndex + 1);
		
		BroadEvent event = new BroadEvent();
		event.setEventCode(eventCode);
		event.setTarget(target);
		event.setEventContent(eventContent);
		
		return event;
	}
	
	/**
	 * 调整连接
	 * 
	 * @param eventcontent
	 */
	private void adjusterConn(String eventcontent) {
		logger.debug("调整连接数：" + eventcontent);
		//格式：  sessionCount->Host   
		int count = Integer.parseInt(eventcontent.split("->")[0]);
		String host = eventcontent.split("->")[1];
		if (server.getSessionList().size() > count) {
			List<IoSession> removeSessionList = new LinkedList<IoSession>(); // 需要关闭的Session列表
			// 随便找count个多余的Session关联
			for (int i = 0; i < count; i++) {
				removeSessionList.add(server.getSessionList().get(i));
			}
			for (IoSession removeSession : removeSessionList) {
				removeSession.write(Constants.CMD_RECONNECT + "," + host);
			}
		}
	}
	
	/**
	 * 注册信息,格式PK1=PV1!!##&&PK2=PV2!!##&&...
	 * @param content
	 */
	protected void registerSomthing(String content, IoSession session) {
		// Each pair is split at its first '=', so values may contain '='; a pair without '=' makes
		// substring throw StringIndexOutOfBoundsException.
		String[] kvPairs = content.split(Constants.STRING_SEPARATOR);
		String key, value;
		int idx;
		for (String kvPair : kvPairs) {
			idx = kvPair.indexOf("=");
			key = kvPair.substring(0 , idx);
			value = kvPair.substring(idx + 1);
			// The heartbeat key is skipped so a client cannot replace the Date that the server's
			// sweep casts.
			if (Constants.LAST_HEART_BEAT.equals(key)) {
				continue;
			}
			session.setAttribute(key,value);
		}
	}

	/**
	 * Replaces the map reference, unlike the server's setters, which merge into the map returned
	 * by getEventExecutors.
	 */
	protected void setEventExecutors(Map<String, IeventExecutor> eventExecutors) {
		this.eventExecutors = eventExecutors;
	}

	protected Map<String, IeventExecutor> getEventExecutors() {
		return eventExecutors;
	}

	private Event handleEvent(Event event) {
		if (eventExecutors.containsKey(event.getEventCode())) {
			return eventExecutors.get(event.getEventCode()).execute(event);
		} else {
			return null;
		}
	}
	
    /**
     * 按UTF-8做URL解码，失败时返回原字符串
     * @param str
     * @return
     */
    private String decode(String str) {
        String result = str;
        try {
            // Trims and decodes, so "+" becomes a space and %XX escapes become UTF-8 characters; a
            // malformed escape throws IllegalArgumentException, which is not caught here.
            result = URLDecoder.decode(str.trim(), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace(); //should never occur
            result = str;
        }
        return result;
    }

	/**
	 * Returns the live map; the server's init copies the constructor-supplied replies into it.
	 */
	public Map<String, String> getEventCmds() {
		return eventCmds;
	}
	
	public Map<String, IMatcher> getBroadcastMatchers() {
		return broadcastMatchers;
	}

}
