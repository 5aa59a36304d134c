/*
 * Builds, starts and caches channels per endpoint. getChannel(endpoint) creates a channel on the
 * first request for a key and returns the cached one afterwards. createChannel picks an
 * implementation from the spec code (mq, redismq, durablemq, amq, pmq), configures it from the
 * endpoint attributes and starts it. stopChannels stops the cached channels and empties the cache.
 */
package com.ralsarex.crm.csb.core.channel;

import com.ralsarex.crm.csb.core.channel.impl.ActiveMQChannel;
import com.ralsarex.crm.csb.core.channel.impl.DurableMemoryChannel;
import com.ralsarex.crm.csb.core.channel.impl.MemoryChannel;
import com.ralsarex.crm.csb.core.channel.impl.PriorityMemoryChannel;
import com.ralsarex.crm.csb.core.channel.impl.RedisChannel;
import com.ralsarex.crm.csb.core.helper.RedisHelper;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.util.CommonAttrs;
import com.ralsarex.crm.csb.util.StringUtil;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述: Channel 工厂类
 * 
 */
public class ChannelFactory {

	protected static Logger log = LoggerFactory.getLogger(ChannelFactory.class);

	protected Map<String, IChannel> channelCache = new ConcurrentHashMap<String, IChannel>();

	public synchronized IChannel getChannel(DefaultEndpoint endpoint) {
		// For spec code mq and endpoint ID 7 the cache key is mq7.
		String channelId = endpoint.getEndpointSpec().getEndpointSpecCode()
				+ endpoint.getEndpointId();// 根据模板编码和Endpoint实例ID区分不同的Channel
		IChannel channel = channelCache.get(channelId);
		if (channel == null) {
			// createChannel gives null for an unknown spec code, and ConcurrentHashMap.put then
			// throws NullPointerException.
			channel = createChannel(endpoint);
			channelCache.put(channelId, channel);
		}
		return channel;
	}

	public IChannel getChannel(String channelId) {
		// Unsynchronized lookup by the same key form, such as mq7; it returns null when nothing
		// was created under that key.
		return channelCache.get(channelId);
	}

	public IChannel createChannel(DefaultEndpoint endpoint) {
		// The channel's own ID has an underscore, so the same endpoint gives mq_7 here.
		String channelId = endpoint.getEndpointSpec().getEndpointSpecCode()
				+ "_" + endpoint.getEndpointId();// 根据模板编码和Endpoint实例ID区分不同的Channel
		log.info(" ++++++++++++++++++++++  Channel[{}] to create!!!", channelId);
		if ("mq".equalsIgnoreCase(endpoint.getEndpointSpec()
				.getEndpointSpecCode())) {
			MemoryChannel channel = new MemoryChannel();
			// capacity must be present and numeric, otherwise toString or parseInt throws before
			// anything starts.
			Integer capacity = Integer.parseInt(endpoint.getAttrMap()
					.get("capacity").toString());
			channel.setCapacity(capacity);
			channel.setChannelId(channelId);
			channel.start();
			return channel;
		}
		if ("redismq".equalsIgnoreCase(endpoint.getEndpointSpec()
				.getEndpointSpecCode())) {
			String queueName = (String) endpoint.getAttrMap().get("queueName");
			// Fills ${...} placeholders in the queue name from CommonAttrs before the Redis
			// channel gets it.
			queueName = StringUtil.replacePlaceholder(queueName, "${", "}",
					CommonAttrs.getAttrs());
			Properties prop = RedisHelper.buildRedisProperties(endpoint);
			RedisChannel channel = new RedisChannel();
			channel.setChannelId(channelId);
			channel.setQueueName(queueName);
			channel.getProperties().putAll(prop);
			channel.start();
			return channel;

		}
		if ("durablemq".equalsIgnoreCase(endpoint.getEndpointSpec()
				.getEndpointSpecCode())) {
			DurableMemoryChannel channel = new DurableMemoryChannel();
			channel.setChannelId(channelId);
			Integer capacity = Integer.parseInt(endpoint.getAttrMap()
					.get("capacity").toString());
			channel.setCapacity(capacity);
			// dataDir and serializer are optional; when they are absent their setters are not
			// called.
			if (endpoint.getAttrMap().get("dataDir") != null) {
				channel.setDataDir(endpoint.getAttrMap().get("dataDir")
						.toString());
			}
			if (endpoint.getAttrMap().get("serializer") != null) {
				channel.setSerializerName(endpoint.getAttrMap().get("serializer")
						.toString());
			}
			channel.start();
			return channel;
		}
		if ("amq".equalsIgnoreCase(endpoint.getEndpointSpec()
				.getEndpointSpecCode())) {
			// Takes the whole endpoint; no channel ID or capacity is set here.
			ActiveMQChannel channel = new ActiveMQChannel(endpoint);
			channel.start();
			return channel;
		}
		if ("pmq".equalsIgnoreCase(endpoint.getEndpointSpec()
				.getEndpointSpecCode())) {
			PriorityMemoryChannel channel = new PriorityMemoryChannel();
			Integer capacity = Integer.parseInt(endpoint.getAttrMap()
					.get("capacity").toString());
			channel.setCapacity(capacity);
			channel.setChannelId(channelId);
			channel.start();
			return channel;
		}
		return null;
	}

	public void stopChannels() {
		for (IChannel channel : channelCache.values()) {
			channel.stop();
		}
		// Clearing after stopping means the next getChannel builds and starts fresh channels.
		channelCache.clear();
	}

}
