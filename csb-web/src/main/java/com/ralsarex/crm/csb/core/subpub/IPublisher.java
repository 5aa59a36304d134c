package com.ralsarex.crm.csb.core.subpub;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;

/**
 * 发布者接口
 */
public interface IPublisher {
	
	/**
	 * 发布消息
	 * @param endpoint
	 * @param msg
	 */
	public Object publish(DefaultEndpoint endpoint, IMessage msg);
}
