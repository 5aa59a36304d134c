/*
 * An in-process channel backed by a bounded ArrayBlockingQueue that doStart creates and doStop
 * clears and discards. put offers without blocking and returns false when the queue is full, while
 * get polls, optionally waiting. Queue-name arguments are ignored, and getQueueName reports the
 * channel id.
 */
package com.ralsarex.crm.csb.core.channel.impl;

import com.ralsarex.crm.csb.core.AbstractComponent;
import com.ralsarex.crm.csb.core.channel.IChannel;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * 基于内存队列的channel
 */
public class MemoryChannel extends AbstractComponent implements IChannel {

	protected static Logger log = LoggerFactory.getLogger(MemoryChannel.class);	

	protected String channelId = null;

	protected BlockingQueue<Object> queue = null;

	/**
	 * Read only in doStart, so setCapacity takes effect at the next start.
	 */
	protected int capacity = 2000;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	@Override
	public void doStart() {
		queue = new ArrayBlockingQueue<Object>(capacity);
	}

	/**
	 * Leaves queue null, so get, put and size throw NullPointerException until doStart runs again.
	 */
	@Override
	public void doStop() {
		log.debug("Begin stop MemoryChannel["+ channelId+"]...");
		queue.clear();
		queue = null;
		log.debug("Done stop MemoryChannel["+ channelId+"]...");
	}

	public Object get() {
		return get(0);
	}
	
	/**
	 * A timeout of 0 or less returns at once; a positive value waits that many milliseconds. An
	 * interrupt is logged and yields null, as an empty queue does.
	 */
	public Object get(long timeout) {
		if (timeout <= 0) {
			return queue.poll();
		} 
		try {
			return queue.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			log.warn("MemoryChannel in Thread-" + Thread.currentThread().getId() + " receive Interrupt signal!");
			return null;
		}
	}

	public List<Object> batchGet(int maxElements) {
		return batchGet(maxElements, 0);
	}

	/**
	 * Only the first element waits for timeout; if none arrives the result is null, not an empty
	 * list. The rest are taken without waiting, so with maxElements 5 and two more items queued,
	 * the list holds 3. A maxElements below 2 returns just the first element.
	 */
	public List<Object> batchGet(int maxElements, long timeout) {
		Object obj = get(timeout);
		if (obj == null) {
			return null;
		}
		List<Object> objList = new LinkedList<Object>();
		objList.add(obj);
		if (maxElements < 2) {
			return objList;
		}
		for (int i = 0; i < maxElements - 1; i++) {
			Object o = get();
			if (o == null) {
				return objList;
			}
			objList.add(o);
		}
		return objList;
	}

	public List<Object> batchGet(String qName, int maxElements, long timeout) {
		return batchGet(maxElements, timeout);
	}

	public boolean put(Object obj) {
		return queue.offer(obj);
	}

	/**
	 * Stops at the first element the full queue refuses and returns the count stored before it;
	 * for example, three objects with room for one returns 1.
	 */
	public int put(Object[] objs) {
		int count = 0;
		for (Object obj : objs) {
			if (!put(obj)) {
				return count;
			}
			count++;
		}
		return count;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getCapacity() {
		return capacity;
	}

	/**
	 * Returns the live queue, not a copy, so changes made through it act on the channel directly.
	 */
	public BlockingQueue<Object> getQueue() {
		return queue;
	}

	public Object get(String qName) {
		return get();
	}

	public Object get(String qName, long timeout) {
		return get(timeout);
	}
	
	public boolean put(String qName, Object obj) {
		return put(obj);
	}

	public int put(String qName, Object[] objs) {
		return put(objs);
	}

	public int size() {
		return queue.size();
	}
	
	public String getQueueName() {
	    return this.channelId;
	}
	
    public boolean hasAbilityOfPriority() {
        return false;
    }
}
