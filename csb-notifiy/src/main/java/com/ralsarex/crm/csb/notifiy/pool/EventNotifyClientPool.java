/*
 * Pools started EventNotifyClient instances on top of a commons-pool GenericObjectPool configured
 * by the caller. Each constructor builds a private factory from a server address string or list
 * and an optional flag for waiting on connection. The factory creates and starts clients on
 * demand, stops them on destruction, and treats them as usable only when both liveness checks
 * pass. Clients are handed back through returnResource, or through returnBrokenResource when they
 * failed, and the pool's size limits can be read and changed at run time.
 */
package com.ralsarex.crm.csb.notifiy.pool;

import com.ralsarex.crm.csb.notifiy.EventNotifyClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventNotifyClientPool extends Pool<EventNotifyClient> {
	
	private static Logger logger = LoggerFactory.getLogger(EventNotifyClientPool.class);
	
	/**
	 * Without the flag, created clients are started with waiting for connection enabled.
	 */
	public EventNotifyClientPool(GenericObjectPool.Config poolConfig, String serverPorts) {
		super(poolConfig, new EventNotifyClientFactory(serverPorts));
	}
	
	public EventNotifyClientPool(GenericObjectPool.Config poolConfig, String serverPorts, boolean waitForConnectComplete) {
		super(poolConfig, new EventNotifyClientFactory(serverPorts, waitForConnectComplete));
	}
	
	public EventNotifyClientPool(GenericObjectPool.Config poolConfig, List<String> serverPortList) {
		super(poolConfig, new EventNotifyClientFactory(serverPortList));
	}
	
	public EventNotifyClientPool(GenericObjectPool.Config poolConfig, List<String> serverPortList, boolean waitForConnectComplete) {
		super(poolConfig, new EventNotifyClientFactory(serverPortList, waitForConnectComplete));
	}
	
	@Override
	public void returnBrokenResource(EventNotifyClient resource) {
		returnBrokenResourceObject(resource);
	}

	@Override
	public void returnResource(EventNotifyClient resource) {
		returnResourceObject(resource);
	}
	
	/**
	 * These setters and getters pass straight through to the internal pool, overriding the values
	 * from the Config given at construction.
	 */
	public void setMaxActive(int maxActive) {
		internalPool.setMaxActive(maxActive);
	}
	
	public int getMaxActive() {
		return internalPool.getMaxActive();
	}
	
	public void setMaxIdle(int maxIdle) {
		internalPool.setMaxIdle(maxIdle);
	}
	
	public int getMaxIdle() {
		return internalPool.getMaxIdle();
	}
	
	public void setMinIdle(int minIdle) {
		internalPool.setMinIdle(minIdle);
	}
	
	public int getMinIdle() {
		return internalPool.getMinIdle();
	}

	private static class EventNotifyClientFactory extends BasePoolableObjectFactory {
		private final List<String> serverPortList;
		private boolean waitForConnectComplete = true;
		
		public EventNotifyClientFactory(List<String> serverPortList) {
			this(serverPortList, true);
		}
		
		public EventNotifyClientFactory(List<String> serverPortList, boolean waitForConnectComplete) {
			this.serverPortList = serverPortList;
			this.waitForConnectComplete = waitForConnectComplete;
		}
		
		public EventNotifyClientFactory(String serverPorts) {
			this(serverPorts, true);
		}
		
		public EventNotifyClientFactory(String serverPorts, boolean waitForConnectComplete) {
			// server addresses are separated by ',' or ';'
			String[] _serverPorts = serverPorts.split(",|;");
			List<String> serverPortList = new ArrayList<String>(_serverPorts.length);
			for (String serverPort : _serverPorts) {
				serverPortList.add(serverPort.trim());
			}
			this.serverPortList = serverPortList;
			this.waitForConnectComplete = waitForConnectComplete;
		}

		@Override
		public Object makeObject() throws Exception {
			logger.debug("... begin new a client...");
			EventNotifyClient client = new EventNotifyClient(this.serverPortList);
			// The flag chosen at construction decides whether start waits for the connection to
			// complete.
			client.start(waitForConnectComplete);
			return client;
		}

		@Override
		public void destroyObject(Object obj) throws Exception {
			if ( obj instanceof EventNotifyClient) {
				final EventNotifyClient client =  (EventNotifyClient) obj;
				
				logger.debug("... begin stop a client...");
				// Failures while stopping are printed and swallowed, so the pool can still discard
				// the client.
				try {
					client.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public boolean validateObject(Object obj) {
			if ( obj instanceof EventNotifyClient) {
				final EventNotifyClient client =  (EventNotifyClient) obj;
				try {
					// Both checks must pass, and any exception from them counts as invalid, so the
					// pool drops the client instead of failing.
					return client.isAlive() && client.checkAlive();
				} catch (Exception e) {
					return false;
				}
			} else {
				return false;
			}
		}
		
	}
}
