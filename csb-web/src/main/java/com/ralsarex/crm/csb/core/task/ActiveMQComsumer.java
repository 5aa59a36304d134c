/*
 * Polling task that adds nothing to AbstractPollingTask's work: doTask runs the default
 * poll-and-route step and doStop only logs. The channel it reads is chosen from the endpoint by
 * the base constructor.
 */
package com.ralsarex.crm.csb.core.task;

import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.route.RouteController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActiveMQComsumer extends AbstractPollingTask {

	protected static Logger log = LoggerFactory
			.getLogger(ActiveMQComsumer.class);

	public ActiveMQComsumer(Service service, RouteController router) {
		super(service, router);
		log.debug("ActiveMQComsumer in service[" + service.getServiceEnName()
				+ "] started!!!");
	}

	@Override
	protected void doStop() throws Exception {
		log.info("ActiveMQComsumer in service["+service.getServiceEnName()+"] stopped!!!");
	}
	
	
	@Override
	protected void doTask() throws Exception {
		doDefaultTask();
	}
}
