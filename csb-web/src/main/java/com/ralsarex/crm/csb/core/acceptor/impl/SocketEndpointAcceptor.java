/*
 * Receives socket messages for one service. start reads port, maxMsgLen and maxConcurrents from
 * the service's first route endpoint and starts an EventNotifiyServer, with a SocketMsgHandler
 * bound to this acceptor registered under CSB_MSG. Incoming messages reach onMessage, which passes
 * them with the stored service to the exchange bean. Servers are cached by port string, and stop
 * stops each cached server.
 */
package com.ralsarex.crm.csb.core.acceptor.impl;

import com.ralsarex.crm.csb.core.acceptor.IEndpointAcceptor;
import com.ralsarex.crm.csb.core.exchange.DefaultExchange;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.notifiy.EventNotifiyServer;
import com.ralsarex.crm.csb.util.BeanRepository;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketEndpointAcceptor implements IEndpointAcceptor {

	private static Logger logger = LoggerFactory
			.getLogger(SocketEndpointAcceptor.class);
	public static final String DEFAULT_EVENT_CODE = "CSB_MSG";
	private Service service = null;
	private Map<String, EventNotifiyServer> socketServerCache = new ConcurrentHashMap<String, EventNotifiyServer>();

	public void start(Service service) {
		this.service = service;
		startSocketServer(service.getFirstRouteEndpoint().getCurrentEndpoint());
	}

	private synchronized void startSocketServer(DefaultEndpoint endpoint) {

		String ports = endpoint.getAttrMap().get("port").toString();
		String sMaxConcurrents = endpoint.getAttrMap().get("maxConcurrents").toString();
		// -1 stays when the value does not parse, and the error is only logged.
		int maxConcurrents = -1;
		try{
			maxConcurrents = Integer.parseInt(sMaxConcurrents);
		}
		catch(Exception e)
		{
			logger.error("Invalid maxConcurrents config!");
		}
		String sMaxMsgLen = endpoint.getAttrMap().get("maxMsgLen").toString();
		int maxMsgLen = -1;
		try{
			maxMsgLen = Integer.parseInt(sMaxMsgLen);
		}
		catch(Exception e)
		{
			logger.error("Invalid maxMsgLen config!");
		}
		// A port string that is already served keeps its existing server, and no second server
		// starts.
		if (socketServerCache.get(ports) != null) {
			return;
		}
		EventNotifiyServer server = new EventNotifiyServer(ports , maxMsgLen , maxConcurrents);
		server.addEventExecutor(DEFAULT_EVENT_CODE, new SocketMsgHandler(this));
		server.start();
		socketServerCache.put(ports, server);
	}

	public void stop() {
		for (EventNotifiyServer server : socketServerCache.values()) {
			server.stop();
		}
	}

	/**
	 * Any failure in the cast or the exchange is logged with the service name and is not rethrown
	 * to the server.
	 */
	public void onMessage(Object msg) {
		try {
			DefaultExchange exchange = (DefaultExchange) BeanRepository.getBean("exchange");
			exchange.exchange(service, (IMessage) msg);
		} catch (Exception e) {
			logger.error(
					"In Service[{}]Can't handle msg:" + msg,
					service.getServiceEnName(), e);
		}
	}

}
