// Small stand-in for outside code (the maker's NoSQL cache library), written from its callers in csb-web.
package com.al.crm.nosql.cache;

import com.al.crm.nosql.cache.impl.RedisCache;

import java.util.Collection;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/** Makes caches from properties ("cache.backend" = redis) and keeps every live one. */
public class CacheFactory {

	private static final CacheFactory instance = new CacheFactory();

	private final Collection<ICache> caches = new CopyOnWriteArrayList<ICache>();

	public static CacheFactory getInstance() {
		return instance;
	}

	public Collection<ICache> getCaches() {
		return caches;
	}

	public ICache getCache(Properties props) {
		if (!"redis".equalsIgnoreCase(props.getProperty("cache.backend")))
			throw new IllegalArgumentException("Unsupported cache.backend: " + props.getProperty("cache.backend"));
		ICache cache = new RedisCache(props);
		caches.add(cache);
		return cache;
	}

	/** Called by a cache when it is destroyed. */
	public void remove(ICache cache) {
		caches.remove(cache);
	}
}
