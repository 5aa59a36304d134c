/*
 * Load driver for FlowCnt: 40 threads share exactly 20000 calls to isFlowPass for one interface
 * with a 50 tps limit, each pausing 10 ms between calls; the rejection count and the accepted rate
 * are then printed.
 */
package com.ralsarex.crm.csb.access;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FlowCountTest {
    private static final int TOTAL_OPERATIONS = 20000;
    private static final int RUN_THREADS = 40;
    private static final int MAX_TPS = 50;

    public static void main(String[] args) throws Exception {
        runLoad();
    }

    private static void runLoad() throws Exception {
        final List<Thread> tds = new ArrayList<Thread>();
        System.out.println("begin...");
        long currTime = System.currentTimeMillis();
        final AtomicInteger ind = new AtomicInteger();
        final AtomicInteger errCount = new AtomicInteger();
        for (int i = 0; i < RUN_THREADS; i++) {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    int i = 0;
                    // getAndIncrement hands each index to one thread only, so the threads together
                    // make exactly TOTAL_OPERATIONS calls.
                    while ((i = ind.getAndIncrement()) < TOTAL_OPERATIONS) {
                        if(!FlowCnt.isFlowPass("aa", MAX_TPS)) {
                        	errCount.getAndIncrement();
                        }
                        try {
                        	Thread.sleep(10);
                        } catch (InterruptedException e) {
                        	e.printStackTrace();
                        }
                    }
                }
            });
            tds.add(thread);
            thread.start();
        }

        for (Thread t : tds) {
            // Waiting for every worker makes costTime cover the whole run.
            t.join();
        }
        System.out.println("end...");
        long costTime = System.currentTimeMillis() - currTime;

        System.out.println("总花费时间（毫秒）：" + costTime);
        System.out.println("被拒绝的数量 :" + errCount.intValue());
        // Accepted calls per second over the whole run: if 250 of 20000 pass in 5000 ms, this
        // prints 250*1000/5000 = 50.
        System.out.println("最终成功的 tps:" + (TOTAL_OPERATIONS-errCount.intValue())*1000/costTime);
    }

}
