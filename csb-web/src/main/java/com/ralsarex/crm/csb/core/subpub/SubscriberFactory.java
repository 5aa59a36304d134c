package com.ralsarex.crm.csb.core.subpub;

import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.Service;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * Builds subscribers by subPubType and starts one for each service.
 */
public class SubscriberFactory {
	protected static Logger log = LoggerFactory
			.getLogger(SubscriberFactory.class);
	protected Map<String, ISubscriber> subscriberCache = new ConcurrentHashMap<String, ISubscriber>();

	private Map<String, String> subscriberClasses = null;

	public synchronized ISubscriber startSubscriber(Service service) {
		DefaultEndpoint endpoint = service.getFirstRouteEndpoint()
				.getCurrentEndpoint();
		Assert.notNull(endpoint.getAttrMap().get("subPubType"),
				"The attr of subPubType not exists!!!");
		String subscriberType = endpoint.getAttrMap().get("subPubType")
				.toString();
		// The cache is keyed by subPubType and service code, so each service gets its own
		// subscriber on its own topic or queue.
		String key = subscriberType + "_" + service.getServiceCode();
		ISubscriber sub = subscriberCache.get(key);
		if (sub == null) {
			sub = createSubscriber(service);
			sub.start();
			subscriberCache.put(key, sub);
		}
		return sub;
	}

	/**
	 * Throws IllegalArgumentException when the type matches neither built-in name and no class map
	 * is set.
	 */
	private ISubscriber createSubscriber(Service service) {
		ISubscriber sub = null;
		DefaultEndpoint endpoint = service.getFirstRouteEndpoint()
				.getCurrentEndpoint();
		String subscriberType = endpoint.getAttrMap().get("subPubType")
				.toString();

		if ("redisSubscriber".equalsIgnoreCase(subscriberType)) {
			// redis订阅器
			sub = new RedisSubscriber(service);
		} else if ("amqSubscriber".equalsIgnoreCase(subscriberType)) {
			// activemq订阅器
			sub = new ActiveMQSubscriber(service);
		} else if (subscriberClasses != null) {
			String subscriberClass = subscriberClasses.get(subscriberType);
			try {
				// A type missing from the map leads to Class.forName(null). That also lands in the
				// catch and surfaces as IllegalArgumentException.
				Class clz = Class.forName(subscriberClass);
				// A custom class needs a public constructor taking a Service.
				Constructor constructor = clz.getConstructor(Service.class);
				sub = (ISubscriber) constructor.newInstance(service);
			} catch (Exception e) {
				log.error("Invalid subscriber class : " + subscriberClass, e);
				throw new IllegalArgumentException(
						"Can' load or Construct class : " + subscriberClass);
			}
		} else {
			throw new IllegalArgumentException("Invalid subscriber type : " + subscriberType);
		}
		return sub;
	}

	/**
	 * Stops every started subscriber and empties the cache, so a later start builds new ones.
	 */
	public synchronized void stopSubscribers() {
		for (ISubscriber sub : subscriberCache.values()) {
			sub.stop();
		}
		subscriberCache.clear();
	}

	public void setSubscriberClasses(Map<String, String> subscriberClasses) {
		this.subscriberClasses = subscriberClasses;
	}

	public Map<String, String> getSubscriberClasses() {
		return subscriberClasses;
	}
}
