package com.ralsarex.crm.csb.notifiy;

/**
 * 事件执行器，用来实现具体事件的处理
 *
 */
public interface IeventExecutor {
	/**
	 * The shown callers ignore the returned Event. The handler passes null when a session opens.
	 */
	public Event execute(Event event);
}
