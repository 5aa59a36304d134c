package com.ralsarex.crm.csb.util;

import java.util.Date;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Map whose entries expire timeout seconds after put. keyList records each put with its time; a
 * Timer sweeps every 10 s, first 10 s after construction.
 */
public class ElapseMap<K,V> {
	
	 protected static Logger logger = LoggerFactory.getLogger(ElapseMap.class);
	
	private Map<K, KVTime<V>> interMap = new ConcurrentHashMap<K, KVTime<V>>();

	private LinkedList<KVTime<K>> keyList = new LinkedList<KVTime<K>>();

	private Timer timer = new Timer();

	public ElapseMap(final int timeout) {

		timer.schedule(new TimerTask() {
	
			public void run() {
				// The loop ends only through a return: on an empty list or when the oldest record
				// has not expired. Holding the map's lock keeps put and remove out while it runs.
				while (true)
					synchronized (ElapseMap.this) {
						if (!keyList.isEmpty()) {
							// put appends, so the oldest record is the first one.
							KVTime<K> kvt = keyList.getFirst();
							if (kvt != null) {
								// timeout is in seconds; 30 gives 30,000 ms. The int product
								// overflows above 2,147,483 s.
								if (System.currentTimeMillis() - kvt.getTime() > timeout * 1000) {
									logger.debug("removing key[{}] in ElapseMap...", kvt.getKv());
									keyList.removeFirst();
									// A key put again since this record keeps its newer value.
									KVTime<V> vt = interMap.get(kvt.getKv());
									if (vt != null && vt.getTime() == kvt.getTime())
										interMap.remove(kvt.getKv());
								} else
									return;
							} else
								return;
						} else
							return;

					}

			}

		}, new Date(System.currentTimeMillis() + 10 * 1000), 10 * 1000);

	}

	public boolean containsKey(K key) {
		return interMap.containsKey(key);
	}

	public V get(K key) {
		KVTime<V> vt = interMap.get(key);
		if (vt != null)
			return vt.getKv();
		return null;
	}

	/**
	 * Each put appends a new key record, even for a key already present.
	 */
	public synchronized void put(K key, V value) {
		long currTime = System.currentTimeMillis();
		KVTime<V> vt = new KVTime<V>(value, currTime);
		interMap.put(key, vt);
		KVTime<K> kt = new KVTime<K>(key, currTime);
		keyList.add(kt);
	}

	public synchronized void remove(K key) {
		KVTime<V> vt = interMap.remove(key);
		// An absent or already expired key has nothing left to remove.
		if (vt == null)
			return;
		// The record is found through KVTime.equals, so the time must be the one stored by put.
		KVTime<K> kt = new KVTime<K>(key, vt.getTime());
		keyList.remove(kt);
	}

	public synchronized int size() {
		return interMap.size();
	}

}
