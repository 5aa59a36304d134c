/*
 * Polling task over an in-memory channel: each doTask runs the default poll-and-route step, first
 * logging the queue size when more than 3 seconds have passed since the last such log.
 */
package com.ralsarex.crm.csb.core.task;

import com.ralsarex.crm.csb.core.channel.impl.MemoryChannel;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.route.RouteController;

import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MQComsumer extends AbstractPollingTask {
	

	protected static Logger log = LoggerFactory.getLogger(MQComsumer.class);

	private BlockingQueue<Object> queue = null;
	private long lastPrintTime=0;
	public MQComsumer(Service service, RouteController router) {
		super(service, router);
		log.debug("MQComsumer in service["+service.getServiceEnName()+"] started!!!");
	}
	
	@Override
	protected void doTask() throws Exception {
		// The channel is cast to MemoryChannel here, so this task needs the endpoint to yield one.
		if(System.currentTimeMillis()-lastPrintTime>3*1000){
			MemoryChannel mc=(MemoryChannel)this.channel;
			log.debug("Memory Queue["+mc.getChannelId()+"] size = "+
					mc.getQueue().size());
			lastPrintTime=System.currentTimeMillis();
		}
		doDefaultTask();
	}

	@Override
	protected void doStop() throws Exception {
		log.debug("MQComsumer in service["+service.getServiceEnName()+"] stopped!!!");
	}

	public BlockingQueue<Object> getQueue() {
		return queue;
	}

	
	
}
