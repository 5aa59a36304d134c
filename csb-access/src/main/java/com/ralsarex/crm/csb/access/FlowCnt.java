package com.ralsarex.crm.csb.access;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sliding-window rate limiter that counts calls per interface code in 10-millisecond buckets and
 * admits a call only while the last second holds fewer than maxTps. Buckets live in one
 * LimitHashMap per interface, which keeps the newest 200.
 */
public class FlowCnt {
	
	private static Map<String, LimitHashMap> countMap = new ConcurrentHashMap<String, LimitHashMap>();
	
	/**
	 *  外部判断入口
	 *  
	 * @param intfCode 接口编码
	 * @param maxTps 流控阀值
	 * @return
	 */
	public static synchronized boolean isFlowPass(String intfCode, int maxTps) {
		// Check and count run under one class-level lock, so two callers cannot both take the last
		// free slot: with maxTps 50 and 49 counted, one passes and the next sees 50 and is
		// refused.
		if(getTPS(intfCode) < maxTps) {
			addCount(intfCode);
			return true;
		}
		return false;
	}
	
	/**
	 *   调用计数入口（每10毫秒一个单位）
	 *   
	 * @param intfCode 接口编码
	 */
	private static void addCount(String intfCode) {
		Long curTime = System.currentTimeMillis()/10;
		LimitHashMap cntByTimeMap = countMap.get(intfCode);
		if (cntByTimeMap == null) {
			cntByTimeMap = new LimitHashMap();
			countMap.put(intfCode, cntByTimeMap);
		}
		Integer cnt = cntByTimeMap.get(curTime);		
		if (cnt != null) {		
			cntByTimeMap.put(curTime, cnt + 1);
		} else {  // 新值
			cntByTimeMap.put(curTime, 1);
		}
	}
	
	/**
	 * 获取 tps
	 * 
	 * @param intfCode 接口编码
	 * @return
	 */
	public static int getTPS(String intfCode) {
		if (countMap.get(intfCode) == null) {
			return 0;
		}
		LimitHashMap cntByTimeMap = countMap.get(intfCode);
		long currTime = System.currentTimeMillis()/10;
		int tps = 0;
		// 100 buckets of 10 ms cover the current bucket and the 990 ms before it.
		for (int i = 0; i < 100; i++) {
			tps += cntByTimeMap.get(currTime - i) != null ? cntByTimeMap.get(currTime - i) : 0;
		}
		return tps;
	}

}
