package com.ralsarex.crm.csb.web;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Bean endpoint target (by className) of the queue, Redis, ActiveMQ, socket and timer tests: records what routes bring. */
public class Recorder {

	static final List<Object> GOT = new CopyOnWriteArrayList<Object>();
	static final List<Long> TICKS = new CopyOnWriteArrayList<Long>();

	public Object rec(Object body) {
		GOT.add(body);
		return body;
	}

	public void tick() {
		TICKS.add(System.currentTimeMillis());
	}

	public Object fail(Object body) {
		throw new IllegalStateException("fails on purpose: " + body);
	}

	/** polls done for up to 10 s */
	static boolean await(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(50)) {
			if (System.currentTimeMillis() > end)
				return false;
		}
		return true;
	}

	/** body was recorded, alone or in a batch */
	static boolean got(Object body) throws Exception {
		return await(() -> GOT.stream().anyMatch(o -> body.equals(o) || o instanceof Collection && ((Collection<?>) o).contains(body)));
	}

	/** no live thread runs code of classes whose name starts with prefix */
	static boolean noThreadIn(String prefix) throws Exception {
		return await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(e -> e.getClassName().startsWith(prefix)));
	}
}
