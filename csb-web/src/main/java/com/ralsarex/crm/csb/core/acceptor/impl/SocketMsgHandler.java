/*
 * Bridges event notifications to an endpoint acceptor: each event's content is parsed as a JSON
 * message and passed to the acceptor given at construction, so one handler serves one acceptor.
 */
package com.ralsarex.crm.csb.core.acceptor.impl;

import com.ralsarex.crm.csb.core.acceptor.IEndpointAcceptor;
import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.notifiy.Event;
import com.ralsarex.crm.csb.notifiy.IeventExecutor;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.json.JsonHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketMsgHandler implements IeventExecutor {

	private static Logger logger = LoggerFactory
			.getLogger(SocketMsgHandler.class);
	private IEndpointAcceptor acceptor = null;

	public SocketMsgHandler(IEndpointAcceptor acceptor) {
		this.acceptor = acceptor;
	}

	/**
	 * Converts the event content from JSON into a DefaultMessage and hands it to the acceptor.
	 * Errors are logged. Always returns null.
	 */
	public Event execute(Event event) {
		try {
			// The helper is looked up on every call, so a bean named defaultJsonHelper must be
			// registered before events arrive.
			JsonHelper jsonHelper = (JsonHelper) BeanRepository
					.getBean("defaultJsonHelper");
			IMessage msg = jsonHelper.convert2Object(
					event.getEventContent(), DefaultMessage.class);
			acceptor.onMessage(msg);
		} catch (Exception e) {
			// A missing helper, malformed content or an acceptor error all end here, and that
			// event's message is not passed on.
			logger.error("Can't handle msg:" + event, e);
		}
		return null;
	}

}
