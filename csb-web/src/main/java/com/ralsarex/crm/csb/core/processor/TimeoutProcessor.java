/*
 * Runs one endpoint call as a task on a caller-supplied ExecutorService and waits for it for a
 * limited time. The wait is read in seconds from the endpoint's timeout attribute, with a default
 * of 5. Interruption, a failure inside the task, and a timeout are each logged and rethrown as
 * CSBException with code "1002". On timeout the task is cancelled with interruption. main runs one
 * call on a pool of three threads.
 */
package com.ralsarex.crm.csb.core.processor;

import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.impl.TestProcessor;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.exception.EndpointProcessorException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeoutProcessor implements Callable {

	protected static final Logger logger = LoggerFactory.getLogger(TimeoutProcessor.class);
	
	/**
	 * Used when the timeout attribute is absent, not positive, or cannot be read.
	 */
	private static int defaultTimeout = 5; //seconds
	
	private EndpointProcessor processor;
	private DefaultEndpoint endpoint;
	private IMessage inMsg;

	public TimeoutProcessor(EndpointProcessor processor,
			DefaultEndpoint endpoint, IMessage msg) {
		this.processor = processor;
		this.endpoint = endpoint;
		this.inMsg = msg;
	}

	public static IMessage process(ExecutorService exeService,
			EndpointProcessor processor, DefaultEndpoint endpoint, IMessage msg)
			throws CSBException {
		if(logger.isDebugEnabled()){
			logger.debug("endpoint[" + endpoint.getEndpointId()
					+ "]  in parent thread: " + Thread.currentThread().getId());
		}
		
		TimeoutProcessor timeoutProcessor = new TimeoutProcessor(
				processor, endpoint, msg);
		
		// The task is submitted before the timeout is read, so it may already be running; the
		// timed wait starts only at future.get.
		Future future = exeService.submit(timeoutProcessor);

		try {
			// 获取超时设置
			long timeout;
			try{
				timeout = getTimeout(endpoint);
			} catch (EndpointProcessorException e) {
				logger.error("Can't get timout !!!", e);
				timeout = defaultTimeout;
			}
			// 设置超时时间
			return (IMessage)future.get(timeout, TimeUnit.SECONDS);
			
		} catch (InterruptedException e) {
			logger.error("Catch InterruptedException!!!",e);
			throw new CSBException(endpoint.getEndpointId(), "1002", e);
		} catch (ExecutionException e) {
			logger.error("Can't execute asyn task in other thread!!!",e);
			throw new CSBException(endpoint.getEndpointId(), "1002", e);
		} catch (TimeoutException e) {
			logger.error("Timeout when execute asyn task in other thread!!!", e);
			// the late call is interrupted so that it gives its pool thread back
			future.cancel(true);
			throw new CSBException(endpoint.getEndpointId(), "1002", e);
		}
	}

	@Override
	public IMessage call() throws CSBException {
		try {
			if(logger.isDebugEnabled()){
				logger.debug("endpoint[" + endpoint.getEndpointId()
						+ "] execute in thread: " + Thread.currentThread().getId());
			}
			IMessage outMsg = processor.process(endpoint, inMsg);
			if(outMsg != null && outMsg.getMsgBody() != null){
				logger.debug("in TimeoutProcessor, recv msg:{}", outMsg.getMsgBody());
			}
			return outMsg;
		} catch (CSBException e) {
			logger.error("endpoint["	+ endpoint.getEndpointId() + "] execute fail in other thread!!!", e);
			throw e;
		}
	}

	/**
	 * Examples: timeout 30 gives 30; 0, -3 or no attribute gives 5. A value that is not an Integer
	 * fails the cast with ClassCastException.
	 */
	public static int getTimeout(DefaultEndpoint endpoint) throws EndpointProcessorException{
		int timeout = -1;
		Integer iTimeout = (Integer) endpoint.getAttrMap().get("timeout");
		logger.debug("in TimeoutProcessor, getTimeout:" + iTimeout);
		if (iTimeout != null) {
			timeout = iTimeout.intValue();
		}
		if (timeout <= 0) {
			timeout = defaultTimeout;
		}
		return timeout;
	}
	
	public static void main(String[] args) {
		DefaultEndpoint ep = new DefaultEndpoint();
		ep.setEndpointId(1);
		DefaultMessage msg = new DefaultMessage();
		// Three pool threads; the finally block shuts the pool down so the JVM can exit once the
		// task ends.
		ExecutorService pool = Executors.newFixedThreadPool(3);
		IMessage ret = null;
		try {
			ret = TimeoutProcessor.process(pool, new TestProcessor(), ep, msg);
			if(ret != null){
				logger.debug("return msg : " + ret.getMsgBody());
			}
		} catch (CSBException e) {
			e.printStackTrace();
			logger.error("CSBException!!");
		} finally{
			pool.shutdown();
		}
	}
}
