/*
 * Turns a Redis endpoint's attributes into cache properties and hands out one RedisCache per URL
 * from the CacheFactory registry. An existing instance is reused unless a larger maxActive is
 * requested, in which case its pool is destroyed and built again. Lookup and creation run under
 * one class-wide lock, so concurrent callers asking for the same URL do not each build an
 * instance.
 */
package com.ralsarex.crm.csb.core.helper;

import com.al.crm.nosql.cache.CacheFactory;
import com.al.crm.nosql.cache.ICache;
import com.al.crm.nosql.cache.impl.RedisCache;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedisHelper {

	protected static Logger log = LoggerFactory.getLogger(RedisHelper.class);

	public static Properties buildRedisProperties(DefaultEndpoint endpoint) {
		Properties prop = new Properties();
		prop.put("cache.backend", "redis");
		// Properties rejects null values, so an endpoint without an address attribute fails here
		// with NullPointerException. The pool sizes are copied only when present.
		String url = (String) endpoint.getAttrMap().get("address");
		prop.put("redis.url", url);
		if (endpoint.getAttrMap().get("maxActive") != null) {
			prop.put("redis.maxActive", endpoint.getAttrMap().get("maxActive").toString());
		}
		if (endpoint.getAttrMap().get("maxIdle") != null) {
			prop.put("redis.maxIdle", endpoint.getAttrMap().get("maxIdle").toString());
		}
		if (endpoint.getAttrMap().get("minIdle") != null) {
			prop.put("redis.minIdle", endpoint.getAttrMap().get("minIdle").toString());
		}
		return prop;
	}

	public synchronized static RedisCache getRedis(Properties props) {
		// url一样时视为同一个Redis实例
		String url = props.getProperty("redis.url");
		// A smaller or equal maxActive, or any change to the idle settings, keeps the existing
		// instance. For example, with a pool of 50, a request for 100 rebuilds it, but a request
		// for 20 reuses it.
		RedisCache redis = getExistsRedisByUrl(url);
		if (redis == null) {
			redis = newRedis(props);
		} else if (props.get("redis.maxActive") != null) {
			// 当最大连接数变大时，需要重新初始化连接池
			int maxActive = Integer.parseInt(props.get("redis.maxActive").toString());
			if (maxActive > redis.getRedisPoolConfig().getMaxActive()) {
				redis.destroy();
				redis = newRedis(props);
			}
		}
		return redis;
	}

	private static RedisCache getExistsRedisByUrl(String url) {
		// Scans every registered cache and returns the first RedisCache whose stored redis.url
		// equals the requested one.
		for (ICache cache : CacheFactory.getInstance().getCaches()) {
			if (cache instanceof RedisCache) {
				RedisCache redis = (RedisCache) cache;
				if (url.equals(redis.getProperties().get("redis.url"))) {
					return redis;
				}
			}
		}
		return null;
	}

	private static RedisCache newRedis(Properties props) {
		log.info("+++++++++ new redis instance ...... prop=" + props);
		return (RedisCache) CacheFactory.getInstance().getCache(props);
	}

}
