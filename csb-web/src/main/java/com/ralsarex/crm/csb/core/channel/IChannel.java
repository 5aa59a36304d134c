/*
 * Queue-like channel contract: put single objects or arrays, optionally to a named queue, get one
 * or a batch with or without a timeout, report size and queue name, and say whether priority is
 * supported.
 */
package com.ralsarex.crm.csb.core.channel;

import java.util.List;

public interface IChannel {

	public String getChannelId();

	public void setChannelId(String channelId);

	public void start();

	public void stop();

	public boolean put(Object obj);

	public int put(Object[] objs);

	public boolean put(String queueName, Object obj);

	public int put(String queueName, Object[] obj);

	public Object get(String queueName);

	public Object get();

	public Object get(long timeout);

	public Object get(String queueName, long timeout);

	public List<Object> batchGet(int size);

	public List<Object> batchGet(int size, long timeout);

	public List<Object> batchGet(String queueName, int size, long timeout);

	public int size();

	public String getQueueName();

	public boolean hasAbilityOfPriority();
}
