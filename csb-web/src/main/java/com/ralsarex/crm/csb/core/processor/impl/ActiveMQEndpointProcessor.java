package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.core.processor.EndpointProcessor;

/**
 * <pre>
 * 功能说明：activeMQ节点处理器
 * 
 * </pre>
 */
public class ActiveMQEndpointProcessor extends AbstractChannelProcessor
		implements EndpointProcessor {

	/*
	 * 
	 * 
	 * (non-Javadoc)
	 * 
	 * @see com.ralsarex.crm.csb.core.processor.EndpointProcessor#clear()
	 */
	@Override
	public void clear() {
	}

}
