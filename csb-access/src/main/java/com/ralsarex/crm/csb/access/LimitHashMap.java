package com.ralsarex.crm.csb.access;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Map with a cap on distinct keys: put records each new key in insertion order and evicts the
 * oldest keys once more than 200 exist. FlowCnt relies on this to keep only recent 10 ms buckets.
 */
public class LimitHashMap {
    private Map<Long, Integer> map = new ConcurrentHashMap<Long, Integer>();
    private Queue<Long> queue = new LinkedList<Long>();
    
    private int KEY_MAX_AMOUNT = 200;
    
    public synchronized void put(Long key, Integer value) {
        boolean isNewKey = true;
        if (map.containsKey(key)) {
            isNewKey = false;
        }
        
        map.put(key, value);
        if(isNewKey) {
            // Overwriting an existing key keeps its original place, so eviction follows
            // first-insertion order: the 201st new key evicts the first.
            queue.offer(key);
        }
        
        // 去除多余的Key
        while(queue.size() > KEY_MAX_AMOUNT) {
            map.remove(queue.poll());
        }
    }
    
    public Integer get(Long key) {
        return map.get(key);
    }
    
    public int size() {
        return map.size();
    }

    public Set<Long> keySet() {
        return map.keySet();
    }

    public Collection<Integer> values() {
        return map.values();
    }
}
