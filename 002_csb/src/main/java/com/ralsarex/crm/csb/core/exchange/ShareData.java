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
    // Waits only once. An interrupt or early wakeup without data ends in a TimeoutException, and
    // data is never reset.
    if (data == null) {
      try {
        wait(timeout);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    if (data == null)
      throw new TimeoutException("Time out when wait for asyn return msg!");
    return data;
  }
}
