/*
 * Delegates the message to the "exchange" bean, looked up on each call, under the service name
 * from the endpoint's "service" attribute, and returns whatever it yields.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.core.exchange.IExchange;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.EndpointProcessor;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.BeanRepository;

public class ServiceEndpointProcessor implements EndpointProcessor {

	public ServiceEndpointProcessor(){}
	
	@Override
	public void clear() {
	}

	@Override
	public IMessage process(DefaultEndpoint endpoint, IMessage msg) throws CSBException {
		
		// A missing "service" attribute throws NullPointerException here.
		String service = endpoint.getAttrMap().get("service").toString();
		IExchange exchange = (IExchange)BeanRepository.getBean("exchange");
		
		return exchange.exchange(service, msg);
	}

}
