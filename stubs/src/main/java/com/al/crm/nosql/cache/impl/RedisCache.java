// Small stand-in for outside code (the maker's NoSQL cache library), written from its callers in csb-web.
package com.al.crm.nosql.cache.impl;

import com.al.crm.nosql.cache.CacheFactory;
import com.al.crm.nosql.cache.ICache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Protocol;
import redis.clients.jedis.exceptions.JedisException;
import redis.clients.util.SafeEncoder;

/**
 * Redis cache on a JedisPool. "redis.url" is "redis://host:port[/db]", "host:port" or "host";
 * "redis.maxActive", "redis.maxIdle", "redis.minIdle" size the pool. Strings are stored as UTF-8,
 * other values Java-serialized.
 */
public class RedisCache implements ICache {

	/** Pool settings, with the pool size under its older name. */
	public static class RedisPoolConfig extends JedisPoolConfig {
		public int getMaxActive() {
			return getMaxTotal();
		}
	}

	private final Properties properties;
	private final RedisPoolConfig poolConfig = new RedisPoolConfig();
	private final JedisPool pool;
	private final Set<Jedis> broken = Collections.newSetFromMap(new ConcurrentHashMap<Jedis, Boolean>());

	public RedisCache(Properties props) {
		properties = props;
		if (props.getProperty("redis.maxActive") != null)
			poolConfig.setMaxTotal(Integer.parseInt(props.getProperty("redis.maxActive")));
		if (props.getProperty("redis.maxIdle") != null)
			poolConfig.setMaxIdle(Integer.parseInt(props.getProperty("redis.maxIdle")));
		if (props.getProperty("redis.minIdle") != null)
			poolConfig.setMinIdle(Integer.parseInt(props.getProperty("redis.minIdle")));
		String url = props.getProperty("redis.url");
		int colon = url.indexOf(':');
		pool = url.startsWith("redis://") ? new JedisPool(poolConfig, URI.create(url))
				: new JedisPool(poolConfig, colon < 0 ? url : url.substring(0, colon),
						colon < 0 ? Protocol.DEFAULT_PORT : Integer.parseInt(url.substring(colon + 1)));
	}

	public Properties getProperties() {
		return properties;
	}

	public RedisPoolConfig getRedisPoolConfig() {
		return poolConfig;
	}

	private <T> T call(Function<Jedis, T> f) {
		Jedis jedis = pool.getResource();
		try {
			return f.apply(jedis);
		} finally {
			jedis.close();
		}
	}

	@Override
	public Object get(String key) {
		return decode(call(j -> j.get(SafeEncoder.encode(key))));
	}

	@Override
	public void put(String key, Object value) {
		call(j -> j.set(SafeEncoder.encode(key), encode(value)));
	}

	@Override
	public void put(String key, Object value, int expireSeconds) {
		call(j -> j.setex(SafeEncoder.encode(key), expireSeconds, encode(value)));
	}

	public Long rpush(String key, Object[] values) {
		byte[][] bytes = new byte[values.length][];
		for (int i = 0; i < values.length; i++)
			bytes[i] = encode(values[i]);
		return call(j -> j.rpush(SafeEncoder.encode(key), bytes));
	}

	public Long llen(String key) {
		return call(j -> j.llen(SafeEncoder.encode(key)));
	}

	public Object lpop(String key) {
		return decode(call(j -> j.lpop(SafeEncoder.encode(key))));
	}

	/** Waits up to timeout seconds (0: for ever); null when nothing came. */
	public Object blpop(int timeout, String key) {
		List<byte[]> kv = call(j -> j.blpop(timeout, SafeEncoder.encode(key)));
		return kv == null || kv.isEmpty() ? null : decode(kv.get(1));
	}

	/** Waits for the first element as blpop does, then takes what else is there, up to maxElements. */
	public List<Object> blpop(int timeout, String key, int maxElements) {
		List<Object> list = new ArrayList<Object>();
		Object first = blpop(timeout, key);
		if (first == null)
			return list;
		list.add(first);
		call(j -> {
			byte[] v;
			while (list.size() < maxElements && (v = j.lpop(SafeEncoder.encode(key))) != null)
				list.add(decode(v));
			return null;
		});
		return list;
	}

	/** The key is not needed: every key lives on the one server. */
	public boolean isAlive(String key) {
		try {
			checkAlive();
			return true;
		} catch (JedisException e) {
			return false;
		}
	}

	/** Throws JedisException when the server does not answer. */
	public void checkAlive() {
		call(Jedis::ping);
	}

	/** A pooled Jedis; give it back with returnResource (after returnBrokenResource if it failed). */
	public Object getRedisClient() {
		return pool.getResource();
	}

	public void returnResource(Jedis jedis) {
		if (jedis != null && !broken.remove(jedis))
			jedis.close();
	}

	public void returnBrokenResource(Jedis jedis) {
		if (jedis != null && broken.add(jedis))
			pool.returnBrokenResource(jedis);
	}

	@Override
	public void destroy() {
		CacheFactory.getInstance().remove(this);
		pool.destroy();
	}

	private static byte[] encode(Object value) {
		if (value instanceof String)
			return SafeEncoder.encode((String) value);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		} catch (IOException e) {
			throw new JedisException(e);
		}
		return bytes.toByteArray();
	}

	private static Object decode(byte[] bytes) {
		if (bytes == null || bytes.length < 2 || bytes[0] != (byte) 0xAC || bytes[1] != (byte) 0xED)
			return bytes == null ? null : SafeEncoder.encode(bytes);
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new JedisException(e);
		}
	}
}
