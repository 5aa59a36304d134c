/*
 * Delivers reply messages to waiters registered in the context's share-data map under the
 * ASYN_TRANS_ID head value. If the incoming head holds the id, the whole message is delivered.
 * Otherwise each IMessage element of a Collection body is delivered under its own id. The caller
 * always gets a new empty DefaultMessage.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.core.context.CSBContext;
import com.ralsarex.crm.csb.core.exchange.ShareData;
import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.EndpointProcessor;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.BeanRepository;

import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * 功能说明：异步返回节点处理器，将返回消息交给等待中的共享数据
 * 
 * </pre>
 */
public class AsynReturnEndpointProcessor implements EndpointProcessor {
	protected static final transient Logger logger = LoggerFactory
			.getLogger(AsynReturnEndpointProcessor.class);
	/**
	 * Looked up from the bean repository on the first delivery and then reused.
	 */
	CSBContext csbContext = null;

	/*
	 * 
	 * 
	 * (non-Javadoc)
	 * 
	 * @see com.ralsarex.crm.csb.core.processor.EndpointProcessor#clear()
	 */
	@Override
	public void clear() {
	}

	@Override
	public IMessage process(DefaultEndpoint endpoint, IMessage msg)
			throws CSBException {
		String asynTransId = (String) msg.getMsgHead().get(
				"ASYN_TRANS_ID");
		if (asynTransId == null) {
			// Elements that are not IMessage are skipped without logging; IMessage elements
			// without an id are logged and dropped.
			if (msg.getMsgBody() instanceof Collection) {
				Collection col = (Collection) msg.getMsgBody();
				Iterator iter = col.iterator();
				while (iter.hasNext()) {
					Object obj = iter.next();
					if (obj instanceof IMessage) {
						IMessage _msg = (IMessage) obj;
						asynTransId = (String) _msg.getMsgHead().get(
								"ASYN_TRANS_ID");
						if (asynTransId != null) {
							asynReturn(asynTransId, _msg);
						} else {
							logger.error("Can't find MSG_ASYN_TRANS_ID in return msg head!!!");
						}
					}
				}
			} else {
				logger.error("Can't find MSG_ASYN_TRANS_ID in return msg head!!!");
			}
		} else {
			asynReturn(asynTransId, msg);
		}

		// The reply goes only to the share data, so the returned message carries nothing from it.
		return new DefaultMessage();
	}

	private void asynReturn(String asynTransId, IMessage msg) {
		if (csbContext == null) {
			csbContext = (CSBContext) BeanRepository
					.getBean("csbContext");
		}
		ShareData sd = csbContext.getShareDatas().get(asynTransId);
		// With no entry under the id, the reply is logged as a warning and dropped.
		if (sd != null) {
			sd.putShareData(msg);
		} else {
			logger.warn(
					"Can't get share data by asynTransId[{}], Maybe the invoker is time out!",
					asynTransId);
		}
	}
}
