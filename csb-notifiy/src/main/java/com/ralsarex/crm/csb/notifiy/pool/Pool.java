/*
 * Generic wrapper over a commons-pool GenericObjectPool. Callers borrow with getResource, then
 * give the object back with returnResource when it is still usable, or with returnBrokenResource
 * to have it invalidated. Every pool failure is rethrown as the unchecked EventNotifyException,
 * keeping the original cause.
 */
package com.ralsarex.crm.csb.notifiy.pool;

import com.ralsarex.crm.csb.notifiy.exception.EventNotifyException;

import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * 基于commons-pool的资源池
 */
public abstract class Pool<T> {
	/**
	 * Protected so that subclasses can reach the underlying pool directly.
	 */
	protected GenericObjectPool<T> internalPool;

	public Pool(GenericObjectPool.Config poolConfig, PoolableObjectFactory<T> factory) {
		this.internalPool = new GenericObjectPool<T>(factory, poolConfig);
	}

	public T getResource() {
		try {
			return internalPool.borrowObject();
		} catch (Exception e) {
			throw new EventNotifyException("Could not get a resource from the pool", e);
		}
	}

	public void returnResource(T resource) {
		returnResourceObject(resource);
	}

	public void returnBrokenResource(T resource) {
		returnBrokenResourceObject(resource);
	}

	protected void returnResourceObject(T resource) {
		try {
			internalPool.returnObject(resource);
		} catch (Exception e) {
			throw new EventNotifyException("Could not return the resource to the pool", e);
		}
	}

	protected void returnBrokenResourceObject(T resource) {
		try {
			// invalidateObject has the factory destroy the object instead of putting it back among
			// the idle ones.
			internalPool.invalidateObject(resource);
		} catch (Exception e) {
			throw new EventNotifyException("Could not return the resource to the pool", e);
		}
	}

	public void destroy() {
		try {
			internalPool.close();
		} catch (Exception e) {
			throw new EventNotifyException("Could not destroy the pool", e);
		}
	}
}
