/*
 * Start and stop contract for a service's message-consuming task.
 */
package com.ralsarex.crm.csb.core.task;

import com.ralsarex.crm.csb.exception.CSBException;

public interface ServiceTask {
	
    public void startTask()throws CSBException;
	
	public void stopTask() throws CSBException;
}
