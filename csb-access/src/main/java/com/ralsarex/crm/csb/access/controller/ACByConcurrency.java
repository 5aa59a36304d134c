/*
 * Caps concurrent calls per source system and service: isPassed takes a slot from a shared
 * per-pair counter and marks the message head, and acFinished returns the slot only for marked
 * messages, so every passed call must reach acFinished or its slot stays taken.
 */
package com.ralsarex.crm.csb.access.controller;

import com.ralsarex.crm.csb.access.IAccessController;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.AccessControllInfo;
import com.ralsarex.crm.csb.core.model.Sys2ServicePair;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按并发控制：同一系统对同一服务同时在途的调用数不超过配置值，调用结束时在 acFinished 中释放
 */
public class ACByConcurrency implements IAccessController {

	/* 消息头中记录本次调用已占用并发数的键 */
	private static final String HEAD_KEY = "AC_CONCURRENCY_HELD";

	private ConcurrentHashMap<Sys2ServicePair, AtomicInteger> running = new ConcurrentHashMap<Sys2ServicePair, AtomicInteger>();

	@Override
	public boolean isPassed(IMessage msg, AccessControllInfo accessControllInfo) {
		AtomicInteger cnt = getCounter(msg);
		// Taking the slot before comparing keeps the check and the take atomic; with limit 2 and 2
		// in flight, 3 > 2, so the counter rolls back to 2 and the call is rejected.
		if (cnt.incrementAndGet() > Integer.parseInt(accessControllInfo.getValue())) {
			cnt.decrementAndGet();
			return false;
		}
		msg.getMsgHead().put(HEAD_KEY, Boolean.TRUE);
		return true;
	}

	@Override
	public void acFinished(IMessage msg,
			AccessControllInfo accessControllInfo) {
		// Removing the mark means a rejected message or a second finish releases nothing.
		if (msg.getMsgHead().remove(HEAD_KEY) != null) {
			getCounter(msg).decrementAndGet();
		}
	}

	private AtomicInteger getCounter(IMessage msg) {
		Sys2ServicePair pair = new Sys2ServicePair();
		pair.setSysCode((String) msg.getMsgHead().get("SRC_SYS_ID"));
		pair.setServiceId((Integer) msg.getMsgHead().get("SERVICE_ID"));
		AtomicInteger cnt = running.get(pair);
		if (cnt == null) {
			running.putIfAbsent(pair, new AtomicInteger());
			cnt = running.get(pair);
		}
		return cnt;
	}
}
