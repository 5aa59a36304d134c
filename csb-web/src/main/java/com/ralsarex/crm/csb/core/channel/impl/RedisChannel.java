/*
 * Backs a channel with a Redis list through RedisCache. Puts append with rpush, and gets take from
 * the head with lpop or the blocking blpop, so items come out in the order they went in. Each call
 * except size first asks redis.isAlive for the queue name, and returns null, false or 0 without
 * touching Redis when it is not alive. doStart must run before any queue call, because it creates
 * the cache, and doStop releases it again.
 */
package com.ralsarex.crm.csb.core.channel.impl;

import com.al.crm.nosql.cache.impl.RedisCache;
import com.ralsarex.crm.csb.core.channel.IChannel;
import com.ralsarex.crm.csb.core.helper.RedisHelper;
import com.ralsarex.crm.csb.util.BeanRepository;

import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedisChannel extends AbstractQueueChannel implements IChannel {

	protected static Logger log = LoggerFactory.getLogger(RedisChannel.class);

	/**
	 * 通道标识
	 */
	protected String channelId = null;

	/**
	 * There is no setter, so callers fill this through getProperties before doStart builds the
	 * cache from it; doStop also reads its redis.url key.
	 */
	private Properties properties = new Properties();

	/**
	 * RedisCache
	 */
	private RedisCache redis = null;

	/**
	 * @return the channelId
	 */
	public String getChannelId() {
		return channelId;
	}

	/**
	 * @param channelId
	 *            the channelId to set
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	@Override
	public Object get() {
		return get(queueName);
	}

	@Override
	public Object get(String qName) {
		// This is a non-blocking pop that returns whatever lpop gives for an empty list.
		return redis.isAlive(qName) ? redis.lpop(qName) : null;
	}

	@Override
	public Object get(long timeout) {
		return get(queueName, timeout);
	}

	@Override
	public Object get(String qName, long timeout) {
		// The timeout is milliseconds cut to whole seconds, e.g. 1500 becomes 1. As in batchGet,
		// sub-second timeouts are raised to one second, since blpop waits for ever on 0.
		int itimeout = (int) (timeout / 1000);
		if (itimeout == 0) {
			itimeout = 1;
		}
		return redis.isAlive(qName) ? redis.blpop(itimeout, qName) : null;
	}

	@Override
	public List<Object> batchGet(int maxElements) {
		// A timeout of 0 is passed on, and batchGet raises it to a one-second blpop wait.
		return batchGet(queueName, maxElements, 0);
	}

	@Override
	public List<Object> batchGet(String qName, int maxElements, long timeout) {
		if (redis.isAlive(qName)) {
			int itimeout = (int) (timeout / 1000);
			if (itimeout == 0) {
				itimeout = 1;
			}
			return redis.blpop(itimeout, qName, maxElements);
		} else {
			return null;
		}
	}

	@Override
	public List<Object> batchGet(int maxElements, long timeout) {
		return batchGet(queueName, maxElements, timeout);
	}

	@Override
	public boolean put(Object obj) {
		return put(queueName, obj);
	}

	@Override
	public boolean put(String qName, Object obj) {
		try {
			// rpush returns a Long, and null only comes from the dead-connection branch, so any
			// non-null result counts as success.
			Long returnVal = redis.isAlive(qName) ? redis.rpush(qName, new Object[]{obj}) : null;
			if (returnVal != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			log.error("Error when redis.rpush !!!", e);
			return false;
		}
	}

	@Override
	public int put(Object[] objs) {
		return put(queueName, objs);
	}

	@Override
	public int put(String qName, Object[] objs) {
		try {
			Long returnVal = redis.isAlive(qName) ? redis.rpush(qName, objs) : null;
			if (returnVal == null) {
				return 0;
			} else {
				// Once rpush succeeds, every element of objs is counted as stored; nothing is
				// counted element by element.
				return objs.length;
			}
		} catch (Exception e) {
			log.error("Error when redis.rpush !!!", e);
			return 0;
		}
	}

	@Override
	public int size() {
		// Unlike the other calls this has no liveness check, and it always measures queueName
		// rather than any named queue.
		return redis.llen(queueName).intValue();
	}

	@Override
	public void doStart() {
		redis = RedisHelper.getRedis(properties);
		redis.checkAlive();
	}

	@Override
	public void doStop() {
		log.debug("Begin stop RedisChannel[" + channelId + "]...");
		if (redis != null) {
			// The cache is looked up again by the redis.url property, so that BeanRepository entry
			// is removed before the cache is destroyed. Setting redis to null makes a second stop
			// do nothing.
			String url = properties.getProperty("redis.url");
			BeanRepository.removeBean(url);
			redis.destroy();
			redis = null;
		}
		log.debug("Done stop RedisChannel[" + channelId + "]...");
	}

	/**
	 * @return the properties
	 */
	public Properties getProperties() {
		return properties;
	}

	@Override
	public boolean hasAbilityOfPriority() {
		return false;
	}

}
