/*
 * Rate counter built on FlowCalcu: each flowCount call queues a timestamped item for the
 * background thread started when this class loads, then returns that thread's current tps for the
 * interface.
 */
package com.ralsarex.crm.csb.access;

import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 流控
 *
 */
public class FlowCount {
	
	private static BlockingQueue<String[]> queue = new ArrayBlockingQueue<String[]>(200);
	private static FlowCalcu flowcalcu = new FlowCalcu(queue);

	static{
		new Thread(flowcalcu).start();
	}

	
	public static long flowCount(String intfCode) {

		addCount(intfCode);
		// The item just queued may not be counted yet, since the consumer drains asynchronously.
		return flowcalcu.getTps(intfCode);

	}

	private static void addCount(String intfCode) {

		String[] item = new String[2];
		item[0] = new Date().getTime() + "";
		item[1] = intfCode;
		try {
			// Blocks while 200 items are waiting in the queue.
			queue.put(item);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
