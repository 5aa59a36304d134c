/*
 * Blocks until a reply arrives on the ShareData registered in the context under the message's
 * ASYN_TRANS_ID, waiting at most the endpoint's timeout, then returns that reply as a message. An
 * entry must already exist under the id when this runs. A timeout raises CSBException code 9016,
 * using the endpoint's timeOutErrMsg text when it is set.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.core.context.CSBContext;
import com.ralsarex.crm.csb.core.exchange.ShareData;
import com.ralsarex.crm.csb.core.helper.DataExchangeHelper;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.EndpointProcessor;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.BeanRepository;

import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * 功能说明：异步等待节点处理器，等待异步返回的数据
 * 
 * </pre>
 */
public class AsynWaitEndpointProcessor implements EndpointProcessor {
	protected static final transient Logger logger = LoggerFactory
			.getLogger(AsynWaitEndpointProcessor.class);

	CSBContext csbContext = null;

	@Override
	public IMessage process(DefaultEndpoint endpoint, IMessage msg)
			throws CSBException {
		// 得到asynTransId
		String asynTransId = (String) msg.getMsgHead().get(
				"ASYN_TRANS_ID");
		if (logger.isDebugEnabled()) {
			logger.debug(
					"----------->>>>AsynWaitEndpointProcessor, asynTransId={}",
					asynTransId);
		}
		if (csbContext == null) {
			csbContext = (CSBContext) BeanRepository
					.getBean("csbContext");
		}
		// Precondition: the share data for this id is registered before this call. The processor
		// delivering replies puts them into the same entry.
		ShareData shareData = csbContext.getShareDatas().get(
				asynTransId);
		Object returnObj = null;
		try {
			// The wait limit comes from DataExchangeHelper.getTimeOut for this endpoint.
			returnObj = shareData.waitAndGetShareData(DataExchangeHelper
					.getTimeOut(endpoint));
			if (logger.isDebugEnabled()) {
				logger.debug("----------->>>>AsynWaitEndpointProcessor, result={}",
						returnObj);
			}
		} catch (TimeoutException e) {
			logger.error("Timeout while Asyn Recv data!!! asynTransId={}",
					asynTransId);
			throw new CSBException(endpoint.getEndpointId(),
					"9016",
					getTimeOutErrMsg(endpoint, asynTransId));
		}
		// An IMessage reply is returned as is. Any other object becomes the body of a copy of the
		// incoming message, so the incoming head is kept.
		if (returnObj instanceof IMessage) {
			return (IMessage) returnObj;
		} else {
			IMessage returnMsg = msg.copy();
			returnMsg.setMsgBody(returnObj);
			return returnMsg;
		}
	}

	/**
	 * 取超时错误信息，端点配置了timeOutErrMsg时使用配置的信息
	 * 
	 * @param endpoint
	 * @param asynTransId
	 * @return String
	 */
	private String getTimeOutErrMsg(DefaultEndpoint endpoint, String asynTransId) {
		String defaultErrMsg = "Timeout while Asyn Recv data!! asynTransId="
				+ asynTransId;

		// With timeOutErrMsg "Remote timed out" and id A1, the result is that text followed by the
		// Chinese transaction-id label and A1. Without the attribute, the default English text is
		// used.
		if (endpoint.getAttrMap().get("timeOutErrMsg") != null) {
			defaultErrMsg = (String) endpoint.getAttrMap().get(
					"timeOutErrMsg");
			defaultErrMsg = defaultErrMsg + " 异步交互流水号:" + asynTransId;
		}
		return defaultErrMsg;
	}

	@Override
	public void clear() {
	}

}
