package com.ralsarex.crm.csb.notifiy;

/**
 * 事件执行器，用来实现具体事件的处理
 *
 */
public interface IeventExecutor {
	/**
	 * The server handler writes a returned Event back to the client; the client handler ignores it,
	 * and passes null when a session opens.
	 */
	public Event execute(Event event);
}
