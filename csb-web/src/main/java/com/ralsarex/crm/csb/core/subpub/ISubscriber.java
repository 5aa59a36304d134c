package com.ralsarex.crm.csb.core.subpub;

/**
 * 消息接收器接口
 */
public interface ISubscriber {
	
	/**
	 * 开始消息接收
	 */
	void start();
	
	/**
	 * 停止消息接收
	 */
	void stop();
	
	/**
	 * 收到消息
	 * @param msg
	 * @throws Exception
	 */
	public void onMessage(Object msg) throws Exception;
}
