package com.ralsarex.crm.csb.core.exchange;

import java.util.concurrent.TimeoutException;

/**
 * 通用共享对象,通用的返回结果.在异步请求时再该对象后线程等待,返回时该对象放入结果
 */
public class ShareData {
  private Object data = null;

  // output message
  public synchronized void putShareData(Object msg) {
    data = msg;
    notifyAll();
  }

  public synchronized Object waitAndGetShareData(long timeout) throws TimeoutException {
    // Waits until data arrives or timeout ms have passed (0: for ever), whatever wakes it early.
    // An interrupt ends the wait in a TimeoutException with the thread's interrupt status kept.
    // data is never reset.
    long end = System.currentTimeMillis() + timeout;
    long left = timeout;
    while (data == null && (timeout == 0 || left > 0)) {
      try {
        wait(left);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        break;
      }
      if (timeout != 0)
        left = end - System.currentTimeMillis();
    }
    if (data == null)
      throw new TimeoutException("Time out when wait for asyn return msg!");
    return data;
  }
}
