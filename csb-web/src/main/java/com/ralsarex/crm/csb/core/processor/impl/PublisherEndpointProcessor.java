/*
 * Publishes the incoming message through the IPublisher that the injected PublisherFactory picks
 * for the endpoint, and returns a copy of the message whose body is the publish result.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.EndpointProcessor;
import com.ralsarex.crm.csb.core.subpub.IPublisher;
import com.ralsarex.crm.csb.core.subpub.PublisherFactory;
import com.ralsarex.crm.csb.exception.CSBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 作为方法端点，发布支持的方法，接收输入参数，结果回单
 */
@SuppressWarnings("rawtypes")
public class PublisherEndpointProcessor implements EndpointProcessor {

	protected static Logger log = LoggerFactory.getLogger(PublisherEndpointProcessor.class);
	/**
	 * Set only by the constructor; process dereferences it on every call.
	 */
	private PublisherFactory publisherFactory = null;
	
	public PublisherEndpointProcessor(PublisherFactory publisherFactory){
		this.publisherFactory = publisherFactory;
	}
	
	@Override
	public IMessage process(DefaultEndpoint endpoint, IMessage msg) throws CSBException {
		
		IPublisher pub = publisherFactory.getPublisher(endpoint);
		Object retValue = null;
		retValue = pub.publish(endpoint, msg);
		
		// The result goes into the body of a copy, so a null return from publish yields a null
		// body.
		IMessage outMsg = msg.copy();
		outMsg.setMsgBody(retValue);
		return outMsg;
	}

	@Override
	public void clear() {
	}

}
