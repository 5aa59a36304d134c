/*
 * Base for subscribers that run a set of worker tasks on a fixed thread pool and route each
 * received message into the exchange. Subclasses fill tasks and concurrents before start. doStart
 * submits one task per pool thread, and doStop shuts the pool down and destroys every task.
 * onMessage either treats the input as a whole message, converting JSON text when needed, or
 * passes the raw payload to DataExchangeHelper under the service's name.
 */
package com.ralsarex.crm.csb.core.subpub;

import com.ralsarex.crm.csb.core.AbstractComponent;
import com.ralsarex.crm.csb.core.exchange.DefaultExchange;
import com.ralsarex.crm.csb.core.helper.DataExchangeHelper;
import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.json.JsonHelper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 订阅端抽象基类
 */
public abstract class AbstractSubscriber extends AbstractComponent {
	
	protected static Logger logger = LoggerFactory.getLogger(AbstractSubscriber.class);
	protected ExecutorService subscriberPool = null;
	protected Service service = null;
	/**
	 * This value is both the pool size and the number of tasks submitted.
	 */
	protected int concurrents = 1;
	protected boolean recvWholeMsg = false;
	/**
	 * Must hold at least concurrents tasks before doStart, which reads them by position; doStop
	 * accepts null.
	 */
	protected List<AbstractWorkTask> tasks = null;

	public AbstractSubscriber(Service service){
		this.service = service;
	}
	
	@Override
	protected void doStart() {
		subscriberPool = Executors.newFixedThreadPool(concurrents);
		
		for(int i = 0; i < concurrents; i ++) {
			subscriberPool.submit(tasks.get(i));
		}
	}

	@Override
	protected void doStop() {
		// shutdown stops new submissions but does not interrupt tasks already running. destroy is
		// then called on each task.
		subscriberPool.shutdown();  
		
		if(tasks != null) {
			for(AbstractWorkTask task : tasks) {
				task.destroy();
			}
		}
	}
	
	/**
	 * 收到消息
	 * @throws Exception 
	 */
	public void onMessage(Object msg) throws Exception {
		// In whole-message mode, input that is not an IMessage is cast to String and read as JSON
		// into a DefaultMessage. Any other type fails the cast.
		if(recvWholeMsg) {
			IMessage message = null;
			if(msg instanceof IMessage){
				message = (IMessage)msg;
			}else {
				JsonHelper jsonHelper = (JsonHelper)BeanRepository.getBean("defaultJsonHelper");
				message = jsonHelper.convert2Object((String)msg, DefaultMessage.class);
			} 
			
			DefaultExchange exchange = (DefaultExchange)BeanRepository.getBean("exchange");
			exchange.exchange(service, message);
		} else {
			// Otherwise the raw input is passed on, keyed by getServiceEnName.
			DataExchangeHelper.exchange(service.getServiceEnName(), msg);
		}
	}
	
	/**
	 * 具体的订阅处理工作类
	 */
	public abstract class AbstractWorkTask implements Runnable {
		/**
		 * A task runs only as long as doTask does.
		 */
		public void run() {
			doTask();
		}
		
		protected abstract void doTask();
		protected abstract void destroy();
	}
}
