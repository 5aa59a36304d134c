/*
 * Runs one endpoint call on a new thread and gives it up to 10 seconds. If the thread is still
 * alive after the wait, it is interrupted and TimeOutException is thrown; if it finished without a
 * result, CSBException is thrown. The worker stores its result in outMsg, and process reads it
 * only after join. main runs the call 1000 times against TestProcessor.
 */
package com.ralsarex.crm.csb.core.processor;

import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.impl.TestProcessor;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.exception.TimeOutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TimeoutEndpointProcessor implements Runnable {

	protected static final Log logger = LogFactory
			.getLog(TimeoutEndpointProcessor.class);
	
	private EndpointProcessor processor;
	private DefaultEndpoint endpoint;
	private IMessage inMsg;
	/**
	 * Written by the worker thread and read by the caller after join; a completed join makes the
	 * write visible to the caller.
	 */
	private IMessage outMsg = null;

	public TimeoutEndpointProcessor(EndpointProcessor processor,
			DefaultEndpoint endpoint, IMessage msg) {
		this.processor = processor;
		this.endpoint = endpoint;
		this.inMsg = msg;
	}

	public static IMessage process(EndpointProcessor processor,
			DefaultEndpoint endpoint, IMessage msg) throws TimeOutException,
			CSBException {
		logger.debug("endpoint[" + endpoint.getEndpointId()
				+ "] execute in parent thread: " + Thread.currentThread().getId());
		TimeoutEndpointProcessor timeoutProcessor = new TimeoutEndpointProcessor(
				processor, endpoint, msg);
		Thread thread = new Thread(timeoutProcessor);
		thread.start();
		System.out.println("thread state:" + thread.getState());
		try {
			// TODO 改成配置项
			thread.join(10 * 1000);
			System.out.println("1!!!");
		} catch (InterruptedException e) {
			// An interrupt of the waiting thread is only logged; the code goes straight on to the
			// alive check.
			logger.error(e);
		}

		if (thread.isAlive()) {
			// Interrupting only requests a stop, so the processor may keep running after the
			// timeout is thrown.
			thread.interrupt();
			throw new TimeOutException("endpoint[" + endpoint.getEndpointId()
					+"] process timout! 端点执行超时！");
		}

		System.out.println("thread state:" + thread.getState());
		System.out.println("2!!!");

		// A null result covers both a CSBException caught in run and a processor that returned
		// null.
		if (timeoutProcessor.getOutMsg() == null) {
			throw new CSBException("endpoint[" + endpoint.getEndpointId()
					+ "] process fail! 端点处理失败！");
		}

		return timeoutProcessor.getOutMsg();
	}

	public void run() {

		try {
			logger.debug("endpoint[" + endpoint.getEndpointId()
					+ "] execute in thread: " + Thread.currentThread().getId());
			outMsg = processor.process(endpoint, inMsg);
		} catch (CSBException e) {
			// The failure is only logged, so the caller learns of it only through the null outMsg.
			logger.error(e);
		}

	}

	public IMessage getOutMsg() {
		return outMsg;
	}

	public static void main(String[] args) {
		DefaultEndpoint ep = new DefaultEndpoint();
		ep.setEndpointId(1);
		DefaultMessage msg = new DefaultMessage();
		IMessage ret = null;
		try {
			for (int i = 0; i < 1000; i++) {
				ret = TimeoutEndpointProcessor.process(new TestProcessor(), ep,
						msg);
				logger.debug("return msg : " + ret.getMsgBody());
			}
			
		} catch (TimeOutException e) {
			e.printStackTrace();
			logger.error("TimeOutException!!");
		} catch (CSBException e) {
			e.printStackTrace();
			logger.error("CSBException!!");
		}

	}
}
