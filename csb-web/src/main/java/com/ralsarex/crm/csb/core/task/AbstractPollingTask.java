/*
 * Polls a service's input channel on a fixed pool of consumer threads and routes each received
 * message on a separate worker pool. The constructor reads the first route endpoint's attrs and
 * then builds both pools. startTask launches the consumer loops, each calling the subclass's
 * doTask, which in the shown subclasses delegates to doDefaultTask. That step takes one message or
 * a batch, drops messages past their own timeout and hands the rest to asynDoTask, which retries
 * until a worker accepts it. The shared runnable flag ends every loop, set false by stopTask or
 * after repeated failures.
 */
package com.ralsarex.crm.csb.core.task;

import com.ralsarex.crm.csb.core.channel.IChannel;
import com.ralsarex.crm.csb.core.context.CSBContext;
import com.ralsarex.crm.csb.core.helper.CSBExceptionHelper;
import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.route.RouteController;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.log.ILogHelper;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.json.JsonHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPollingTask implements ServiceTask {
	private static Logger logger = LoggerFactory.getLogger(AbstractPollingTask.class);
	protected Service service = null;
	/**
	 * Channel wait in seconds; doDefaultTask multiplies it by 1000, so the default 2 waits 2000 ms
	 * per poll.
	 */
	protected int timeout = 2;
	protected long keepAliveTime = 3 * 60;
	/**
	 * Worker pool maximum when min/max are not both usable; defaults to twice the processor count,
	 * e.g. 16 on 8 cores.
	 */
	protected int concurrents = Runtime.getRuntime().availableProcessors() * 2;
	protected int minConcurrents = 0;
	protected int maxConcurrents = 0;
	/**
	 * Number of consumer loops; starts at the processor count, but initLocalVariable caps it at 2
	 * unless comsumerConcurrents is configured.
	 */
	protected int comsumerConcurrents = Runtime.getRuntime()
			.availableProcessors();
	protected RouteController router = null;

	protected ExecutorService comsumerPool = null;
	protected Future[] comsumerFutures;
	protected ExecutorService workerPool = null;

	/**
	 * Shared by all consumer loops of this task; once false, every loop exits after its current
	 * doTask.
	 */
	protected final AtomicBoolean runnable = new AtomicBoolean(true);

	protected ILogHelper logHelper = null;
	protected IChannel channel = null;

	/**
	 * Values above 1 switch doDefaultTask to batch polling of up to this many items.
	 */
	protected int countPerBatch = 1;
	protected boolean isRecvWholeMsg = false;
	protected boolean checkTimeOut=false;
	
	public AbstractPollingTask(Service service, RouteController router) {
		super();
		this.service = service;
		this.router = router;
		initLocalVariable(service);
		createComsumerPool();
		createWorkerPool();
	}

	/**
	 * Workers take tasks through a SynchronousQueue, which holds nothing, so execute is rejected
	 * once all threads up to the maximum are busy; asynDoTask retries on that rejection. Min/max
	 * apply only when min is positive and max exceeds it, e.g. 2 and 4 give 2 to 4 threads.
	 * Otherwise a concurrents of zero or less means no practical limit.
	 */
	private void createWorkerPool() {
		if (minConcurrents > 0 && maxConcurrents > minConcurrents) {
			workerPool = new ThreadPoolExecutor(minConcurrents, maxConcurrents,
					keepAliveTime, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		} else if (concurrents <= 0) {
			workerPool = new ThreadPoolExecutor(1, Integer.MAX_VALUE,
					keepAliveTime, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		} else {
			workerPool = new ThreadPoolExecutor(1, concurrents, keepAliveTime,
					TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}
	}

	private void createComsumerPool() {
		// The fixed pool has exactly as many threads as startTask submits loops, and each loop
		// holds its thread until runnable turns false.
		comsumerPool = Executors.newFixedThreadPool(comsumerConcurrents);
		comsumerFutures = new Future[comsumerConcurrents];
	}

	private void initLocalVariable(Service service) {

		DefaultEndpoint firstEndpoint = service.getFirstRouteEndpoint()
				.getCurrentEndpoint();
		// timeout
		try {
			// A missing attr keeps the default; an invalid value is logged and the default is kept
			// as well.
			if (firstEndpoint.getAttrMap().get("timeout") != null) {
				timeout = Integer.parseInt(firstEndpoint.getAttrMap()
						.get("timeout").toString());
			}
		} catch (Exception e) {
			logger.warn("attr value of timeout in service["
					+ service.getServiceEnName() + "] is invalid!");
		}

		// concurrent
		try {

			if (firstEndpoint.getAttrMap().get("concurrents") != null) {
				concurrents = Integer.parseInt(firstEndpoint.getAttrMap()
						.get("concurrents").toString());
			}
		} catch (NumberFormatException e) {
			logger.warn("attr value of concurrents in service["
					+ service.getServiceEnName() + "] is invalid!");
		}

		try {
			// Both limits must be present to be used. If max fails to parse after min succeeded,
			// min keeps its new value and max stays 0, so createWorkerPool falls back to
			// concurrents.
			if (firstEndpoint.getAttrMap().get("minConcurrents") != null
					&& firstEndpoint.getAttrMap().get("maxConcurrents") != null) {

				minConcurrents = Integer.parseInt(firstEndpoint.getAttrMap()
						.get("minConcurrents").toString());
				maxConcurrents = Integer.parseInt(firstEndpoint.getAttrMap()
						.get("maxConcurrents").toString());
			}
		} catch (NumberFormatException e) {
			logger.warn("attr value of minConcurrents or maxConcurrents in service["
					+ service.getServiceEnName() + "] is invalid!");
		}

		// comsumer concurrent
		try {
			if (firstEndpoint.getAttrMap().get("comsumerConcurrents") != null) {
				comsumerConcurrents = Integer.parseInt(firstEndpoint
						.getAttrMap().get("comsumerConcurrents").toString());
			} else if (comsumerConcurrents > 2) {
				comsumerConcurrents = 2;
			}
		} catch (NumberFormatException e) {
			logger.warn("attr value of concurrents in service["
					+ service.getServiceEnName() + "] is invalid!");
		}
		
		// Only the string true, in any case, turns on whole-message receiving or timeout checks;
		// any other value or absence leaves them off.
		String recvWholeMsg=(String) firstEndpoint.getAttrMap().get("recvMsgObj");
        if(recvWholeMsg!=null && recvWholeMsg.equalsIgnoreCase("true")){
            this.isRecvWholeMsg =true;
        }
        
        String sCheckTimeOut=(String) firstEndpoint.getAttrMap().get("checkTimeOut");
        if(sCheckTimeOut!=null && sCheckTimeOut.equalsIgnoreCase("true")){
        	this.checkTimeOut =true;
        }
        
		logger.debug("in endpoint: " + firstEndpoint.getEndpointName()
				+ ", timeout: " + timeout + " concurrents:" + concurrents);
		
		
		// Unlike the attrs above, a bad countPerBatch is not caught, and its NumberFormatException
		// leaves the constructor.
		if (firstEndpoint.getAttrMap().get("countPerBatch") != null) {
			this.countPerBatch = Integer.parseInt(firstEndpoint.getAttrMap()
					.get("countPerBatch").toString());
		}

		// The channel to poll and the log helper come from the csbContext bean, the channel chosen
		// by the first endpoint.
		CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");

		channel = csbContext.getChannelFactory().getChannel(firstEndpoint);


		logHelper = csbContext.getLogHelper();
    }
	

	public void startTask() throws CSBException {

		for (int i = 0; i < comsumerConcurrents; i++) {
            final int NO=i;
			Runnable comsumer = new Runnable() {
				public void run() {
                    logger.info(new StringBuilder().append("No.").append(NO).append(" service[").append(service.getServiceEnName())
                            .append("]").append("begin running in thread: ").append(Thread.currentThread().getId()).toString());
					int exCount=0;
					while (runnable.get()) {
						try {
							doTask();
							exCount=0;
						} catch (Exception e) {
						    exCount++;
							e.printStackTrace();
						}finally{
						    // exCount counts failures in a row, so only 100 failures without a
						    // success between them stop the loop. Setting the shared flag also
						    // stops every other consumer of this task.
						    if(exCount>=100){
	                            runnable.set(false);
						    }
						}
					}
                    logger.info(new StringBuilder().append("No.").append(NO).append(" service[").append(service.getServiceEnName())
                            .append("]").append("begin exit from thread: ").append(Thread.currentThread().getId()).toString());
				}
			};
            comsumerFutures[i]=comsumerPool.submit(comsumer);
		}
	}
	
	protected boolean isBatch() {
		return this.countPerBatch > 1;
	}

	/**
	 * Pulls items one at a time with channel.get until maxElements are taken or the channel
	 * returns null; IMessage items are reduced to their bodies. Returns null, not an empty list,
	 * when the first get yields nothing.
	 */
	protected List<Object> batchPoll(int maxElements) throws InterruptedException {
		Object value;
		List<Object> recvList = null;
		for (int count = 0; count < maxElements; count++) {
			if ((value = this.channel.get()) == null) {
				break;
			} else {
				if (recvList == null) {
					recvList = new LinkedList<Object>();
				}

				if (value instanceof IMessage) {
					recvList.add(((IMessage) value).getMsgBody());
				} else {
					recvList.add(value);
				}
			}
		}

		return recvList;
	}

	/**
	 * Takes up to maxElements in one batchGet waiting itimeout ms. With recvMsgObj every item must
	 * be an IMessage and is kept whole; otherwise, if the first item is an IMessage, all are
	 * treated as messages and reduced to bodies, and other lists pass through as they are. In the
	 * two message paths expired messages are skipped, so the result can be empty but not null;
	 * null means nothing arrived.
	 */
	protected List<Object> batchPoll(int maxElements, int itimeout) throws InterruptedException {
		List<Object> recvList = this.channel.batchGet(maxElements, itimeout);
		if (recvList != null && recvList.size() != 0) {
			if (this.isRecvWholeMsg) {
				List<Object> _recvList = new LinkedList<Object>();
				for(Object o: recvList){
					IMessage msg = (IMessage)o;
					if(this.isMsgTimeOut(msg))continue;
					_recvList.add(msg);
				}
				return _recvList;
			} else {
				if (recvList.get(0) instanceof IMessage) {
					List<Object> _recvList = new ArrayList<Object>(recvList.size());
					for (Object o : recvList) {
						IMessage msg = (IMessage) o;
						if(this.isMsgTimeOut(msg))continue;
						_recvList.add(msg.getMsgBody());
					}
					return _recvList;
				}

				return recvList;
			}
		} else {
			return null;
		}
	}

	protected abstract void doTask() throws Exception;

	protected void doDefaultTask() throws Exception {
		IMessage msg = null;
		Object obj = null;
		List<Object> recvList = null;
		try {
			if (isBatch()) {
				// In batch mode the whole list becomes the body of one new DefaultMessage, so the
				// route sees a List rather than single items.
				recvList = this.batchPoll(countPerBatch, timeout * 1000);
				if (recvList != null) {
					logger.debug("batch recv count:{}", recvList.size());
					msg = new DefaultMessage();
					msg.setMsgBody(recvList);
				}
			} else {
				obj = channel.get(timeout * 1000);
				if (obj != null) {
					logger.debug("in AbstractPollingTask, recv object["
							+ obj.getClass().getName() + "] from queue! ");

					if (obj instanceof IMessage) {
						msg = (IMessage) obj;
					} else {

						// A String is parsed as JSON into a DefaultMessage only with recvMsgObj;
						// anything else becomes the body of a new message.
						if (isRecvWholeMsg && obj instanceof String) {
							JsonHelper jsonHelper = (JsonHelper) BeanRepository
									.getBean("defaultJsonHelper");
							msg = jsonHelper.convert2Object(
									(String) obj, DefaultMessage.class);
						} else {
							msg = new DefaultMessage();
							msg.setMsgBody(obj);
						}
					}
					// An expired single message is dropped here; batch items were already filtered
					// in batchPoll.
					if(this.isMsgTimeOut(msg)){
						return;
					}
				}
			}
		} catch (InterruptedException e) {
			// An interrupt, as from stopTask's shutdownNow, is logged and not rethrown; msg is
			// still null so nothing is dispatched, and the loop then checks runnable.
			logger.warn("Thread-"+Thread.currentThread().getId()+" receive Interrupt signal! exit task!");
		}
		if (msg != null) {
			asynDoTask(msg);
		}

		
    }

	/**
	 * Blocks the calling consumer thread until a worker accepts the task, retrying every 300 ms on
	 * rejection. Once more than 180000 ms have passed since the first try, the message is logged
	 * and dropped. An interrupt during the sleep is ignored, so the retries go on.
	 */
	private void asynDoTask(IMessage msg) {
		AsynTask task = new AsynTask(msg);
		long beginTime=System.currentTimeMillis();
		while (true) {
			try {
				workerPool.execute(task);
				return;
			} catch (RejectedExecutionException e) {
				logger.warn(
						"The task can't execute immediately! service={} wait one seconds for try......",
						service.getServiceEnName());
				try {
					Thread.sleep(300);
				} catch (InterruptedException e1) {
				}
				long costTime=System.currentTimeMillis()-beginTime;
				if(costTime>180000){
					logger.error(
							"try execute task exceed 120 seconds, this msg will be discarded!, msg content={}",msg.getMsgBody());			
					return;
				}
			}
		}
	}
	
	/**
	 * MSG_TIME_OUT in the head is a budget in ms counted from CENTER_REC_REQ_TIME: received at T
	 * with 5000, a check at T+6000 gives 6000 > 5000, so the message counts as expired. Without
	 * checkTimeOut or without MSG_TIME_OUT nothing expires.
	 */
	private boolean isMsgTimeOut(IMessage msg){
		if(msg!=null && this.checkTimeOut ){
			Integer msgTimeOut=(Integer) msg.getMsgHead().get("MSG_TIME_OUT"); 
			if(msgTimeOut!=null){
				Date recvTime=(Date)msg.getMsgHead().get("CENTER_REC_REQ_TIME"); 
				long elapseTime=System.currentTimeMillis()-recvTime.getTime();
				if(elapseTime>msgTimeOut){
					return true;
				}
			}
		}
		return false;
	}
    
    protected abstract void doStop() throws Exception;
	
	/**
	 * Routes one message on a worker thread; routing errors are reported rather than thrown, since
	 * execute gives no caller to receive them.
	 */
	protected class AsynTask implements Runnable {

		private IMessage msg;

		public AsynTask(IMessage msg) {
			this.msg = msg;
		}

		public void run() {
		    if(msg==null){
                return;

            }
			if (logger.isDebugEnabled()) {
                logger.debug("Running in thread:{}", Thread.currentThread().getName());
            }
			IMessage outMsg = null;
			try {
				outMsg = router.routeMsg(service, msg);
				if (outMsg != null && outMsg.getMsgBody() != null) {
					logger.debug("in AbstractPollingTask,recv msg from router: "
							+ outMsg.getMsgBody());
				}
			} catch (Exception e) {
				logger.error("in AbstractPollingTask, service:" + service.getServiceEnName()
								+ " , error when routeMsg!!! ", e);

				// The error is wrapped with the message's CSB_TRANSACTION_ID and the first
				// endpoint's id and then written through logHelper.
				CSBException ex = CSBExceptionHelper.getCSBException(
						(String) msg.getMsgHead().get("CSB_TRANSACTION_ID"),
						service.getFirstRouteEndpoint().getCurrentEndpoint()
								.getEndpointId(), e);
				ex.setService(service.getServiceCode());
				if (service.getExceptionHandler() != null) {
					// When the service has an exception handler, it gets msg.copy() with the
					// exception set, routed from the handler's first endpoint; a failure there is
					// only logged.
					IMessage exMsg = msg.copy();
					exMsg.setException(e);
					try {
						router.routeFromFirstEndpoint(
								service.getExceptionHandler(), exMsg);
					} catch (Exception ex1) {
						logger.error(
								"Can't send errMsg to exception handler[{}]!!!",
								service.getExceptionHandler()
										.getCurrentEndpoint().getEndpointId(),
								ex1);
					}
				}

				logHelper.log4Exception(ex);

			}
    	}
    }
    
    public void stopTask() throws CSBException{
        // The flag is cleared before shutdownNow so interrupted consumers leave their loop rather
        // than poll again; errors from the subclass's doStop are printed, not thrown.
        runnable.set(false);
        comsumerPool.shutdownNow();
        workerPool.shutdownNow();
        try {
            doStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
