package com.ralsarex.crm.csb.core.task;

import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.route.RouteController;

public class ServiceTaskFactory {

	
	/**
	 * 根据类型创建ServiceTask
	 */
	public static ServiceTask createServiceTask(String type, Service service, RouteController router) {

		// Matching ignores case, and mq, durableMQ and pmq give MQComsumer. An unknown or null
		// type returns null.
		if ("mq".equalsIgnoreCase(type)
				|| "durableMQ".equalsIgnoreCase(type) || "pmq".equalsIgnoreCase(type)) {
			return new MQComsumer(service, router);
		} else if ("redisMQ".equalsIgnoreCase(type)) {
			return new RedisQueueComsumer(service, router);
		}else if ("amq".equalsIgnoreCase(type)) {
		    return new ActiveMQComsumer(service, router);
		}
		return null;

	}
}
