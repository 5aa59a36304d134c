/*
 * Adds only an empty clear(); all processing comes from AbstractChannelProcessor.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.core.processor.EndpointProcessor;

public class RedisQueueEndpointProcessor extends AbstractChannelProcessor implements EndpointProcessor {

	@Override
	public void clear() {
	}
	
}
