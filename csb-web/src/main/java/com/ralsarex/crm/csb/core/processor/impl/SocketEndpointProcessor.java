/*
 * Forwards messages as JSON events to a socket address. Each call builds a reduced message, wraps
 * it in an Event, borrows a client from a per-address pool, sends, and gives the client back.
 * Pools stay in a concurrent map from first use until clear() destroys them all. The caller gets
 * its own input message back.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.EndpointProcessor;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.notifiy.Event;
import com.ralsarex.crm.csb.notifiy.EventNotifyClient;
import com.ralsarex.crm.csb.notifiy.pool.EventNotifyClientPool;
import com.ralsarex.crm.csb.notifiy.pool.PoolConfig;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.json.JsonHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class SocketEndpointProcessor implements EndpointProcessor {

	protected static Logger log=LoggerFactory.getLogger(SocketEndpointProcessor.class);
	
	/* connection pools by address */
	private Map<String, EventNotifyClientPool> socketPoolCache = new ConcurrentHashMap<String, EventNotifyClientPool>();
	
	@Override
	public void clear() {
		
		/* destroy pools */
		for(EventNotifyClientPool pool : socketPoolCache.values()){
			pool.destroy();
		}
		socketPoolCache.clear();
	}

	@Override
	public IMessage process(DefaultEndpoint endpoint, IMessage msg) throws CSBException {
		
		/* build msg */
		IMessage sendMsg = buildSendMsg(endpoint, msg);
		
		/* build event */
		Event event = new Event();
		/* set eventCode */
		if(endpoint.getAttrMap().get("eventCode")==null)
			event.setEventCode("CSB_MSG");
		else
			event.setEventCode((String)endpoint.getAttrMap().get("eventCode"));
		
		/* message to event content */
		JsonHelper jsonHelper = (JsonHelper)BeanRepository.getBean("defaultJsonHelper");
		event.setEventContent(jsonHelper.convert2Json(sendMsg));
		
		/* get or create connection pool */
		EventNotifyClientPool pool = getSocketPool(endpoint); 
		/* send message */
		EventNotifyClient client=pool.getResource();
		// Starting false means an exception from sendEvent also returns the client as broken
		// before it propagates.
		boolean success=false;
		try{
			log.debug("to send msg :"+event);
			success=client.sendEvent(event);
		}finally{
			if(success)
				pool.returnResource(client);
			else{
				pool.returnBrokenResource(client);
				log.error("Can't send data to "+client.getIP()+":"+client.getPort());
			}
		}
		
		// A false send result only produces the log entry above; no exception reaches the caller.
		return msg;
	}
	
	
	/**
	 * builds a new message with the target service and source system in its head
	 */
	private IMessage buildSendMsg(DefaultEndpoint endpoint, IMessage msg)
	{
		// Only the target service and SRC_SYS_ID head entries are carried over; other head entries
		// of the input are left out.
		IMessage sendMsg = new DefaultMessage();
		sendMsg.getMsgHead().put("targetService", endpoint.getAttrMap().get("targetService"));
		sendMsg.getMsgHead().put("SRC_SYS_ID", msg.getMsgHead().get("SRC_SYS_ID"));
		sendMsg.setMsgBody(msg.getMsgBody());
		return sendMsg;
	}
	
	
	/**
	 * Synchronized so that lookup and creation for one address cannot interleave and create two
	 * pools. Assert.notNull throws IllegalArgumentException when "address" is missing.
	 */
	@SuppressWarnings("deprecation")
	private synchronized EventNotifyClientPool getSocketPool(DefaultEndpoint endpoint)
	{
		Assert.notNull(endpoint.getAttrMap().get("address"));
		
		String address = endpoint.getAttrMap().get("address").toString();
		// Default is twice the processor count, e.g. 4 cores give 8.
		int maxActive = Runtime.getRuntime().availableProcessors()*2;
		if(endpoint.getAttrMap().get("maxActive")!=null)
			maxActive = Integer.parseInt(endpoint.getAttrMap().get("maxActive").toString());
		
		int minIdle = 0;
		if(endpoint.getAttrMap().get("minIdle")!=null)
			minIdle = Integer.parseInt(endpoint.getAttrMap().get("minIdle").toString());
		
		EventNotifyClientPool pool=socketPoolCache.get(address);
		if(pool!=null){
			/* if maxActive grew, reset config */
			if (maxActive>pool.getMaxActive()){
				pool.setMaxActive(maxActive);
				pool.setMaxIdle(maxActive);
				pool.setMinIdle(minIdle);
			}
			return pool;
		}
		PoolConfig config = new PoolConfig();
		config.setMaxActive(maxActive);
		config.setMaxIdle(maxActive);
		config.setMinIdle(minIdle);
		pool = new EventNotifyClientPool(config, address);
		socketPoolCache.put(address, pool);
		
		return pool;
	}
}
