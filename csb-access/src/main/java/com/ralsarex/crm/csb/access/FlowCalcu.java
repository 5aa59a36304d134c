package com.ralsarex.crm.csb.access;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Background consumer that turns a queue of [millisecond timestamp, interface code] items into a
 * per-interface rate estimate. run drains the queue and appends each timestamp to that interface's
 * list, while getTps reads the lists from other threads; both lock this object. Old timestamps are
 * trimmed only when a new item for the same interface arrives, so an idle interface keeps its last
 * window.
 */
public class FlowCalcu implements Runnable {

	private static Log logger = LogFactory.getLog(FlowCalcu.class);

	// 秒，最小粒度，1秒
	private final int step = 1;

	// array =时间戳（毫秒）,接口编码
	private final BlockingQueue<String[]> queue;

	private Map<String, List<Long>> countMap = new HashMap<String, List<Long>>();

	public FlowCalcu(BlockingQueue<String[]> queue) {
		this.queue = queue;
	}

	@Override
	public void run() {
		List<String[]> temp = new LinkedList<String[]>();
		while (!Thread.currentThread().isInterrupted()) {
			if (!queue.isEmpty()) {
				temp.clear();
				// 从队列复制过来，以免阻塞队列
				queue.drainTo(temp);
				// getTps reads the same map and lists from the caller's thread
				synchronized (this) {
					for (String[] item : temp) {
						String intfCode = item[1];
						List<Long> list;
						if (countMap.containsKey(intfCode)) {
							list = countMap.get(intfCode);
							// 移除超出时间窗口的时间戳
							long time = new Date().getTime();
							while (!list.isEmpty()) {
								// Drops from the head while the oldest stamp is more than step
								// seconds behind now: at now 10000 ms a stamp of 8900 goes and
								// 9100 stays; stamps are kept in arrival order, so the loop stops
								// at the first kept one.
								if (time - list.get(0) > step * 1000) { // 超过规定时间，进行清空
									list.remove(0);
								} else {
									break;
								}
							}
						} else {
							list = new LinkedList<Long>();
							countMap.put(intfCode, list);
						}
						// 存储时间戳
						countMap.get(intfCode).add(Long.parseLong(item[0]));
					}
				}
			} else {
				try {
					// Polls every 3 seconds when idle, so a new item can wait that long before
					// getTps sees it.
					Thread.sleep(3 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 返回某个接口当前tps
	 * 
	 * @param intfCode
	 * @return
	 */
	public synchronized long getTps(String intfCode) {

		if (!countMap.containsKey(intfCode)) {
			return 0;
		}
		// A present key always has a non-empty list, because run adds a stamp right after creating
		// or trimming it under the same lock.
		List<Long> timeList = countMap.get(intfCode);
		int size = timeList.size();
		// 首尾时间戳相差的秒数
		long difference = (timeList.get(timeList.size() - 1) - timeList.get(0)) / 1000;

		// 最小为1
		if (difference < 1) {
			difference = 1;
		}
		// Integer division over whole seconds: 30 stamps spanning 600 ms give difference 0, raised
		// to 1, so tps is 30.
		long tps = size / difference;

		logger.debug("接口：" + intfCode + " 的tps=" + tps);

		return tps;
	}

}
