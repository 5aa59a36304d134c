/*
 * A Runnable whose run method does nothing.
 */
package com.ralsarex.crm.csb.core.task;

public class AbstractWorkTask implements Runnable{

    @Override
    public void run() {
    }
}
