/*
 * Wraps each message in a PriorityMessage that carries the Integer MSG_PRIORITY from its head, or
 * 5 when that is missing, and stores it in a PriorityBlockingQueue. Reads unwrap it again, so
 * callers only ever see their own messages.
 */
package com.ralsarex.crm.csb.core.channel.impl;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.message.PriorityMessage;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * 类说明： 具有优先级的内存队列
 */
public class PriorityMemoryChannel extends MemoryChannel {

	/**
	 * 初始化基于priority 的queue
	 */
	public void doStart() {
		queue = new PriorityBlockingQueue<Object>(capacity);
	}

	/**
	 * 如果存入的消息有优先级属性，放到对应的优先级队列里
	 */
	public boolean put(Object obj) {
		// PriorityBlockingQueue is unbounded and takes capacity only as its initial size, so this
		// check is what enforces the limit.
		if(queue.size() >= capacity){
			return false;
		}
		IMessage msg = (IMessage)obj;
		Integer msgPriority = (Integer)msg.getMsgHead().get("MSG_PRIORITY");
		msgPriority = ((msgPriority == null) ? 5 : msgPriority);
		PriorityMessage pm = new PriorityMessage(obj, msgPriority);
		return super.put(pm);
	}

	/**
	 * 取消息之后，需要解析出原来的消息
	 */
	public Object get(long timeout) {
		Object obj = super.get(timeout);
		if (obj instanceof PriorityMessage) {
			return ((PriorityMessage) obj).getMsg();
		}
		return obj;
	}

	public boolean hasAbilityOfPriority() {
		return true;
	}
}
