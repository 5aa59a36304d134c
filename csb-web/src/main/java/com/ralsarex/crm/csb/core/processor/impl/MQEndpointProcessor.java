/*
 * Queues a copy of each incoming message on the channel that the context's channel factory returns
 * for the endpoint, then hands the caller back the original message with its body emptied. The
 * context is fetched from BeanRepository as "csbContext" on every call.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.core.channel.IChannel;
import com.ralsarex.crm.csb.core.context.CSBContext;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.EndpointProcessor;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.BeanRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MQEndpointProcessor implements EndpointProcessor {

	protected static Logger log = LoggerFactory.getLogger(MQEndpointProcessor.class);
	
	@Override
	public IMessage process(DefaultEndpoint endpoint, IMessage msg) throws CSBException {
		
		CSBContext csbContext = (CSBContext)BeanRepository.getBean("csbContext");
		IChannel channel = csbContext.getChannelFactory().getChannel(endpoint);
		if(channel != null){
			// The object queued is msg.copy(), not msg, so the body cleared below is set on the
			// caller's message; a false result from put raises error code "9988".
			boolean success = channel.put(msg.copy());
			if(!success){
				log.warn("Can't put msg into queue!!! Maybe the queue is full!!! size={}"
						,channel.size());
				throw new CSBException(endpoint.getEndpointId(),"9988","Can't put msg into queue!, Queue is full!!!");
			}
			msg.setMsgBody(null);
			return msg;
		}else{
			// A null channel for the endpoint ends here, with no error code in the exception.
			throw new CSBException(endpoint.getEndpointId(),"queue in endpoint["+endpoint.getEndpointId()+":"+endpoint.getEndpointName()+"] is null!!!");
		}
	}

	@Override
	public void clear() {
	}

}
