/*
 * Contract for runtime endpoint processors: process sends a message through an endpoint and
 * returns the result message; the factory calls clear before dropping its cached instances.
 */
package com.ralsarex.crm.csb.core.processor;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.exception.CSBException;

/**
 * 运行时端点处理器
 * 
 * 
 */
public interface EndpointProcessor {

	IMessage process(DefaultEndpoint e, IMessage msg) throws CSBException;
	
	void clear();
	
}
