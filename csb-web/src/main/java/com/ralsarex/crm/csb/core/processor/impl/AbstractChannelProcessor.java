/*
 * Resolves a channel and queue name for an endpoint, puts the message or its body into that
 * channel, and returns the incoming message unchanged. The context bean supplies the channel
 * factory. Endpoint attributes decide whether a trimmed copy of the whole message is sent, which
 * head keys that copy carries, and where the queue name comes from when the channel has none. A
 * failed put raises CSBException code 1002.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.core.channel.IChannel;
import com.ralsarex.crm.csb.core.context.CSBContext;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.CommonAttrs;
import com.ralsarex.crm.csb.util.StringUtil;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * <pre>
 * 功能说明：基于channel实现的Processor的抽象类
 * </pre>
 */

public class AbstractChannelProcessor {

	protected static Logger log = LoggerFactory
			.getLogger(AbstractChannelProcessor.class);

	public IMessage process(DefaultEndpoint endpoint, IMessage msg)
			throws CSBException {
		CSBContext csbContext = (CSBContext) BeanRepository
				.getBean("csbContext");
		// 得到channel
		IChannel channel = csbContext.getChannelFactory().getChannel(endpoint);
		// Later compared case-insensitively with "true"; any other value, or no value, sends only
		// the message body.
		String sendWholeMsg = (String) endpoint.getAttrMap().get("sendMsgObj");
		String queueName = channel.getQueueName();
		// Without a channel queue name, the name is read from the message head under the key held
		// in keyOfQueueNameInMsgHead. Otherwise ${...} placeholders are filled first from the
		// message head, then from the common attributes, e.g. "q.${region}" with head region=east
		// gives "q.east".
		if (queueName == null) {
			String keyOfQueueNameInMsgHead = (String) endpoint.getAttrMap()
					.get("keyOfQueueNameInMsgHead");
			queueName = (String) msg.getMsgHead().get(keyOfQueueNameInMsgHead);
		} else {
			queueName = StringUtil
					.replacePlaceholder(queueName, "${", "}", msg.getMsgHead());
			queueName = StringUtil.replacePlaceholder(queueName, "${", "}",
					CommonAttrs.getAttrs());
		}
		// Spring's Assert throws IllegalArgumentException here, before anything is sent.
		Assert.notNull(queueName,
				"Can't get a valid queue name!!! msg head:" + msg.getMsgHead());

		boolean putSuccess = false;
		if (sendWholeMsg != null && sendWholeMsg.equalsIgnoreCase("true")) {
			// 发送精简复制的消息对象，并按配置复制所需的消息头
			IMessage sendMsg = msg.minCopy();
			String copyKeysInHeadWhenSendMsgObj = (String) endpoint
					.getAttrMap().get("copyKeysInHeadWhenSendMsgObj");
			// copyKeysInHeadWhenSendMsgObj is a comma-separated key list, e.g. "a,b" copies head
			// keys a and b into the trimmed copy.
			if (copyKeysInHeadWhenSendMsgObj != null) {
				sendMsg.copyMsgHead(msg,
						copyKeysInHeadWhenSendMsgObj.split(","));
			}
			putSuccess = channel.put(queueName, sendMsg);
		} else {
			// A Collection body goes through the array overload, which takes no queue name, and
			// counts as sent only when it reports more than zero items put.
			if (msg.getMsgBody() instanceof Collection) {
				Collection col = (Collection) msg.getMsgBody();
				if (channel.put(col.toArray()) > 0) {
					putSuccess = true;
				}
			} else {
				putSuccess = channel.put(queueName, msg.getMsgBody());
			}
		}

		if (!putSuccess) {
			throw new CSBException(endpoint.getEndpointId(),
					"1002",
					"Can't put msg into Channel["
							+ channel.getClass().getName() + "]!!!");
		}
		return msg;
	}

}
