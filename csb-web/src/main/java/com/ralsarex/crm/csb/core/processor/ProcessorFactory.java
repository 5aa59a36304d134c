/*
 * Picks the processor for an endpoint from its spec code, creating instances lazily and caching
 * one per key. The cache is shared by all callers. getProcessor reads it without a lock, and on a
 * miss it calls the synchronized createProcessor, which checks again before building, so each key
 * gets one instance. An ESB executor overrides the endpoint's own spec. clear calls each cached
 * processor's clear and then empties the map, so the next request builds fresh instances.
 */
package com.ralsarex.crm.csb.core.processor;

import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.impl.ActiveMQEndpointProcessor;
import com.ralsarex.crm.csb.core.processor.impl.AsynReturnEndpointProcessor;
import com.ralsarex.crm.csb.core.processor.impl.AsynWaitEndpointProcessor;
import com.ralsarex.crm.csb.core.processor.impl.BeanEndpointProcessor;
import com.ralsarex.crm.csb.core.processor.impl.EjbEndpointProcessor;
import com.ralsarex.crm.csb.core.processor.impl.FileEndpointProcess;
import com.ralsarex.crm.csb.core.processor.impl.HttpEndpointProcessor;
import com.ralsarex.crm.csb.core.processor.impl.JdbcEndpointProcessor;
import com.ralsarex.crm.csb.core.processor.impl.MQEndpointProcessor;
import com.ralsarex.crm.csb.core.processor.impl.PublisherEndpointProcessor;
import com.ralsarex.crm.csb.core.processor.impl.RedisCacheEndpointProcessor;
import com.ralsarex.crm.csb.core.processor.impl.RedisQueueEndpointProcessor;
import com.ralsarex.crm.csb.core.processor.impl.ServiceEndpointProcessor;
import com.ralsarex.crm.csb.core.processor.impl.SocketEndpointProcessor;
import com.ralsarex.crm.csb.core.processor.impl.WebserviceEndpointProcessor;
import com.ralsarex.crm.csb.core.processor.impl.XQueryEndpointProcessor;
import com.ralsarex.crm.csb.core.processor.impl.XsltEndpointProcessor;
import com.ralsarex.crm.csb.core.subpub.PublisherFactory;
import com.ralsarex.crm.csb.util.BeanRepository;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 端点处理器工厂
 * 
 * 
 */
public class ProcessorFactory {

	protected static Logger log = LoggerFactory.getLogger(ProcessorFactory.class);

	/**
	 * Keyed by the lower-cased spec code (for transformers with the transformerCode), so one
	 * instance is shared by every endpoint and caller with that spec.
	 */
	private Map<String, EndpointProcessor> processorCache = new ConcurrentHashMap<String, EndpointProcessor>();

	/**
	 * Returns null for a spec with no processor, and since nothing is cached for it, each such
	 * call takes the synchronized path again.
	 */
	public EndpointProcessor getProcessor(DefaultEndpoint endpoint) {
		EndpointProcessor processor = null;
		String endpointSpec = endpoint.getEndpointSpec().getEndpointSpecCode();
		// 当端点执行者是ESB时,按wmq规范查找处理器
		if ("ESB".equalsIgnoreCase((String) endpoint.getAttrMap().get("TO_ENDPOINT_EXECUTOR"))) {
			// The override applies to both the cache key and the creation branch, so the
			// endpoint's own spec code is ignored from here on.
			endpointSpec = "wmq";
		}

		// 如果存在,从缓存中取出,否则重新生成
		processor = processorCache.get(cacheKey(endpointSpec, endpoint));
		// A ConcurrentHashMap read needs no lock, so the common hit path never waits on
		// createProcessor.
		if (processor == null) {
			processor = createProcessor(endpoint, endpointSpec);
		}
		return processor;
	}

	/*
	 * 双重检查锁定，创建新的处理器实例
	 */
	private synchronized EndpointProcessor createProcessor(DefaultEndpoint endpoint, String endpointSpec) {
		// Checked again under the lock because two threads can miss the cache at the same time;
		// the second one returns the first one's instance.
		if (processorCache.containsKey(cacheKey(endpointSpec, endpoint))) {
			return processorCache.get(cacheKey(endpointSpec, endpoint));
		}
		EndpointProcessor processor = null;
		// Specs are compared ignoring case, matching the lower-cased cache key, so "HTTP" and
		// "http" share one instance.
		if ("bean".equalsIgnoreCase(endpointSpec)) {
			processor = new BeanEndpointProcessor();
		} else if ("http".equalsIgnoreCase(endpointSpec)) {
			processor = new HttpEndpointProcessor();
		} else if ("webserviceCaller".equalsIgnoreCase(endpointSpec)) {
			processor = new WebserviceEndpointProcessor();
		} else if ("ejb".equalsIgnoreCase(endpointSpec)) {
			processor = new EjbEndpointProcessor();
		} else if ("jms".equalsIgnoreCase(endpointSpec)) {
			// JMS暂未实现
		} else if ("mq".equalsIgnoreCase(endpointSpec) || "durablemq".equalsIgnoreCase(endpointSpec) || "pmq".equalsIgnoreCase(endpointSpec)) {
			// mq, durablemq and pmq have different keys, so each gets its own instance of the same
			// class.
			processor = new MQEndpointProcessor();
		} else if ("jdbc".equalsIgnoreCase(endpointSpec)) {
			processor = new JdbcEndpointProcessor();
		} else if ("transformer".equalsIgnoreCase(endpointSpec)) {
			// A transformer whose transformerCode is neither XQuery nor XSLT, or is missing, gets
			// no processor.
			String transformerCode = (String) endpoint.getAttrMap().get("transformerCode");
			if ("XQuery".equalsIgnoreCase(transformerCode)) {
				processor = new XQueryEndpointProcessor();
			} else if ("XSLT".equalsIgnoreCase(transformerCode)) {
				processor = new XsltEndpointProcessor();
			}
		} else if ("file".equalsIgnoreCase(endpointSpec)) {
			processor = new FileEndpointProcess();
		} else if ("service".equalsIgnoreCase(endpointSpec)) {
			// 本地服务调用
			processor = new ServiceEndpointProcessor();
		} else if ("redismq".equalsIgnoreCase(endpointSpec)) {
			// Redis消息队列调用(MQ)
			processor = new RedisQueueEndpointProcessor();
		} else if ("socketClient".equalsIgnoreCase(endpointSpec)) {
			processor = new SocketEndpointProcessor();
		} else if ("asynReturn".equalsIgnoreCase(endpointSpec)) {
			processor = new AsynReturnEndpointProcessor();
		} else if ("asynWait".equalsIgnoreCase(endpointSpec)) {
			processor = new AsynWaitEndpointProcessor();
		} else if ("publisher".equalsIgnoreCase(endpointSpec)) {
			// The publisherFactory bean is looked up once, when the processor is created; the
			// cached processor keeps that reference.
			processor = new PublisherEndpointProcessor((PublisherFactory) BeanRepository.getBean("publisherFactory"));
		} else if ("redisCache".equalsIgnoreCase(endpointSpec)) {
			processor = new RedisCacheEndpointProcessor();
		} else if ("amq".equalsIgnoreCase(endpointSpec)) {
			processor = new ActiveMQEndpointProcessor();
		}
		// a spec without a processor (jms, wmq, ...) gives null, which the caller reports
		if (processor == null) {
			return null;
		}
		log.info("++++++++  EndpointProcessor[" + processor.getClass().getName() + "] be created!!!");
		// 生成处理器实例后进行登记
		processorCache.put(cacheKey(endpointSpec, endpoint), processor);
		return processor;
	}

	private static String cacheKey(String endpointSpec, DefaultEndpoint endpoint) {
		// Examples: spec "HTTP" gives "http"; a transformer with code "XSLT" gives
		// "transformerxslt"; a transformer with no code gives "transformernull".
		return ("transformer".equalsIgnoreCase(endpointSpec) ? endpointSpec + endpoint.getAttrMap().get("transformerCode") : endpointSpec).toLowerCase();
	}
	
	/**
	 * A failing clear is logged and does not stop the remaining processors; the map is emptied in
	 * every case.
	 */
	public void clear(){
		for(EndpointProcessor processor : processorCache.values()){
			try {
				processor.clear();
			} catch (Exception e) {
				log.error("endpoint processor[{}] clear error!",processor.getClass().getName(),e);
			}
		}
		processorCache.clear();
	}
}
