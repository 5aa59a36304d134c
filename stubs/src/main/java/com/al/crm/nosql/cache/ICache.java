// Small stand-in for outside code (the maker's NoSQL cache library), written from its callers in csb-web.
package com.al.crm.nosql.cache;

/** A cache made by CacheFactory. */
public interface ICache {

	Object get(String key);

	void put(String key, Object value);

	void put(String key, Object value, int expireSeconds);

	void destroy();
}
