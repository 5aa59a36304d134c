/*
 * Buffers log records on in-memory queues and writes messages to JSON files. writeToQueue sorts
 * each object by type: interaction records and messages go onto their queues as they are, while a
 * CSBException is first copied into an ExceptionLogs record. Each target queue is looked up on
 * first use from the context service of the matching name and then cached in a field. saveMsg2File
 * builds a path from a root directory and a per-service month count, both loaded lazily from the
 * log BMO bean and cached, and names the file from message head fields.
 */
package com.ralsarex.crm.csb.log.impl;

import com.ralsarex.crm.csb.core.channel.impl.MemoryChannel;
import com.ralsarex.crm.csb.core.context.CSBContext;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.log.AbstractLogHelper;
import com.ralsarex.crm.csb.log.bmo.ILogBMO;
import com.ralsarex.crm.csb.log.model.ExceptionLogs;
import com.ralsarex.crm.csb.log.model.InteractionLogInfo;
import com.ralsarex.crm.csb.log.util.MsgLogPathHelper;
import com.ralsarex.crm.csb.util.BeanRepository;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * csb 本地的日志生成机制
 */
public class CSBLogHelper extends AbstractLogHelper {
	// logger
	private final static Log logger = LogFactory.getLog(CSBLogHelper.class);
	
	// 日志存储月份配置信息
	private Map<String, String> monthList = null;

	// 日志存储的根目录
	private String rootLogDir = null;

	// 获取BMO对象的bean id
	private static final String LOG_BMO_BEAN = "logBMO";

	// 报文序列化为JSON
	private ObjectMapper mapper = new ObjectMapper();

	/**
	 * Fetched from the bean repository by whichever of getRootlogDir or getMonthList runs first,
	 * then shared by both.
	 */
	private ILogBMO logBMO;

	/**
	 * Each queue is filled lazily by writeToQueue from the matching getter; while a getter returns
	 * null the field stays null and the lookup is repeated on the next write.
	 */
	private BlockingQueue<Object> logMsgQueue = null;
	private BlockingQueue<Object> logErrorQueue = null;
	private BlockingQueue<Object> logInteractionQueue = null;

	/**
	 * 默认构造函数，
	 */
	public CSBLogHelper() {
	}

	@SuppressWarnings("unchecked")
	public BlockingQueue<Object> getLogMsgQueue() {
		// The context bean is fetched on every call. The queue is the memory channel of the
		// service's first route endpoint, the one its MQComsumer polls.
		CSBContext cxt = (CSBContext) BeanRepository.getBean("csbContext");
		Service logMsgService = cxt.getServices().get("logMsgService");
		if (logMsgService != null) {
			return ((MemoryChannel) cxt.getChannelFactory().getChannel(
					logMsgService.getFirstRouteEndpoint().getCurrentEndpoint()))
							.getQueue();
		}
		// No service under this key means no queue, so null is returned rather than an exception
		// thrown.
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public BlockingQueue<Object> getLogErrorQueue() {
		CSBContext cxt = (CSBContext) BeanRepository.getBean("csbContext");
		Service logErrorService = cxt.getServices().get("logErrorService");
		if (logErrorService != null) {
			return ((MemoryChannel) cxt.getChannelFactory().getChannel(
					logErrorService.getFirstRouteEndpoint().getCurrentEndpoint()))
							.getQueue();
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public BlockingQueue<Object> getLogInteractionQueue() {
		CSBContext cxt = (CSBContext) BeanRepository.getBean("csbContext");
		// The service must be registered under exactly the key logIteractionService for
		// interaction records to reach a queue.
		Service logInteractionService = cxt.getServices().get("logIteractionService");
		if (logInteractionService != null) {
			return ((MemoryChannel) cxt.getChannelFactory().getChannel(
					logInteractionService.getFirstRouteEndpoint().getCurrentEndpoint()))
							.getQueue();
		}
		return null;
	}

	/**
	 * 将日志信息放入内存队列缓存
	 * 
	 * @param object
	 *            日志信息
	 */
	@Override
	protected void writeToQueue(Object object) {
		
		// Objects of none of the three types are dropped without any log. put blocks while the
		// queue is full, so a slow consumer holds up the caller.
		if (object instanceof InteractionLogInfo){
			try {
				if (null==logInteractionQueue){
					logInteractionQueue = this.getLogInteractionQueue();
				}
				logInteractionQueue.put(object);
				return;
			} catch (InterruptedException e) {
				e.printStackTrace();
				logger.fatal("fatal error! can not write interaction log to Queue!",
						e);
			}catch (Exception e) {
				// Any other failure, including the NullPointerException from put on a null queue
				// when the service is not configured, is logged at fatal level and the record is
				// lost.
				logger.fatal(e);
			}
		}else if (object instanceof IMessage){
			try {
				if (null==logMsgQueue){
					logMsgQueue = this.getLogMsgQueue();
				}
				logMsgQueue.put(object);
			} catch (InterruptedException e) {
				e.printStackTrace();
				logger.fatal("fatal error! can not write msg log to Queue!");
			}catch (Exception e) {
				logger.fatal(e);
			}
		}else if (object instanceof CSBException){
			
			try {
				if (null==logErrorQueue){
					logErrorQueue = this.getLogErrorQueue();
				}
				//构造异常消息
				CSBException ex = (CSBException)object;
				// Only endpoint, code, transaction id and message text are carried over; the stack
				// trace is not queued.
				ExceptionLogs exLog = new ExceptionLogs();
				exLog.setEndpointId(ex.getPoint());
				exLog.setExceptionSpecId(ex.getCode());
				exLog.setTransactionId(ex.getTransactionId());
				exLog.setExceptionMessage(ex.getMessage());
				logErrorQueue.put(exLog);
			} catch (InterruptedException e) {
				e.printStackTrace();
				logger.fatal("fatal error! can not write exception log to Queue!");
			}catch (Exception e) {
				logger.fatal(e);
			}
		}
	}
	
	/**
	 * Empty here; records leave this class only through the queues and saveMsg2File.
	 */
	@Override
	public void logDestination(IMessage logMsg) {
	}

	/**
	 * 将报文保存到文件中
	 * 
	 * @param msg
	 *            消息对象
	 */
	public void saveMsg2File(IMessage msg) {
		String transId = (String) msg.getMsgHead().get(
				"CSB_TRANSACTION_ID");
		String serviceId = String.valueOf(msg.getMsgHead().get(
				"SERVICE_ID"));
		// 未配置存储月份列表时，默认保存3个月
		String saveMonthNum = "3";
		// The default of three months applies only while the configured map is null or empty.
		if (getMonthList() != null && !getMonthList().isEmpty()) {
			saveMonthNum = getMonthList().get(serviceId);
		}
		// How root, month count and transaction id combine into a directory is decided by
		// MsgLogPathHelper.
		String path = MsgLogPathHelper.getSavePath(this.getRootlogDir(),
				saveMonthNum, transId);
		File file = new File(path, this.getMsgFileName(msg));
		try {
			// The whole message is serialized with the shared ObjectMapper; a write failure is
			// logged at debug level and swallowed, so callers never see it.
			FileUtils.writeStringToFile(file, mapper.writeValueAsString(msg),
					"UTF-8");
		} catch (IOException e) {
			logger.debug("Fail to save a message:", e);
		}
	}

	/**
	 * Joins transaction id, endpoint id and request/response flag with underscores, e.g. T1, E2
	 * and REQ give T1_E2_REQ.txt; a missing endpoint or flag becomes the text null through
	 * String.valueOf.
	 */
	private String getMsgFileName(IMessage msg) {
		String transId = (String) msg.getMsgHead().get(
				"CSB_TRANSACTION_ID");
		String endpointId = String.valueOf(msg.getMsgHead().get(
				"ENDPOINT_ID"));
		String reqOrResp = String.valueOf(msg.getMsgHead().get(
				"REQ_OR_RES"));
		StringBuilder fullName = new StringBuilder();
		fullName.append(transId).append("_").append(endpointId).append("_")
				.append(reqOrResp).append(".txt");
		return fullName.toString();
	}

	/**
	 * 方法功能：获取保存报文的根目录
	 * 
	 * @return 报文保存的根目录
	 */
	private String getRootlogDir() {
		if (logBMO == null) {
			logBMO = (ILogBMO) BeanRepository.getBean(LOG_BMO_BEAN);
		}

		// Cached after the first non-null value; a null from the BMO is fetched again on the next
		// call.
		if (rootLogDir == null) {
			rootLogDir = logBMO.getCsbLogParamValue();
		}
		return rootLogDir;
	}

	/**
	 * 方法功能：获取消息的月份存储配置列表
	 * 
	 * @return serviceId 到存储月份数的映射
	 */
	private Map<String, String> getMonthList() {
		if (logBMO == null) {
			logBMO = (ILogBMO) BeanRepository.getBean(LOG_BMO_BEAN);
		}
		if (monthList == null) {
			monthList = logBMO.getLogStroeMonths();
		}
		return monthList;
	}

}
