/*
 * Sends a message by POST to an HTTP address configured on the endpoint and returns a copy of the
 * message whose body is the response text. The address has ${...} placeholders, filled from the
 * message head first and then from the common attributes. Configured header pairs are merged into
 * the message's request head. The payload is either the body string or, when sendMsgObj is
 * configured, the whole message serialised to JSON by buildSendMsgStr.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.EndpointProcessor;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.CommonAttrs;
import com.ralsarex.crm.csb.util.HttpClientUtil;
import com.ralsarex.crm.csb.util.StringUtil;
import com.ralsarex.crm.csb.util.json.JsonHelper;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpEndpointProcessor implements EndpointProcessor {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	private final static int DEFAULT_TIMEOUT = 10;

	@Override
	public IMessage process(DefaultEndpoint endpoint, IMessage msg)
			throws CSBException {
		IMessage message = null;
		// Without a timeout attribute 0 is passed, and without maxConnections -1 is passed. Both
		// go to HttpClientUtil unchanged.
		int timeout = 0;
		int maxConns = -1;
		String returnStr = null;
		try {
			String address = endpoint.getAttrMap().get("address").toString();
			address = StringUtil.replacePlaceholder(address, "${", "}",
					msg.getMsgHead());
			address = StringUtil.replacePlaceholder(address, "${", "}", CommonAttrs.getAttrs());
			if (endpoint.getAttrMap().get("timeout") != null) {
				timeout = Integer.parseInt(endpoint.getAttrMap().get("timeout")
						.toString());
			}
			if (endpoint.getAttrMap().get("maxConnections") != null) {
				maxConns = Integer.parseInt(endpoint.getAttrMap()
						.get("maxConnections").toString());
			}
			if (logger.isDebugEnabled()) {
				logger.debug("in HttpEndpointProcessor, endpoint:"
						+ endpoint.getEndpointName() + ", timeout: " + timeout);
			}
			if (endpoint.getAttrMap().get("httpReqHeadNameValue") != null) {
				String httpReqHeadNV = endpoint.getAttrMap()
						.get("httpReqHeadNameValue").toString();
				Map<String, Object> reqHeadMap = this.getReqHead(httpReqHeadNV);
				// Configured headers go into the incoming message's own request head and replace
				// any header with the same name.
				if (msg.getReqHead() == null) {
					msg.setReqHead(reqHeadMap);
				} else {
					msg.getReqHead().putAll(reqHeadMap);
				}
			}

			String httpClientKey = null;
			if (endpoint.getServiceId() != null) {
				httpClientKey = endpoint.getServiceId().toString();
			} else {
				httpClientKey = endpoint.getEndpointId().toString();
			}

			// Only the presence of sendMsgObj counts; its value is not read.
			if (endpoint.getAttrMap().get("sendMsgObj") != null) {
				String sendMsgStr = buildSendMsgStr(endpoint, msg);
				returnStr = HttpClientUtil.sendRequest(httpClientKey, address,
						msg.getReqHead(), sendMsgStr,
						this.getContentType(endpoint.getInDataTypeCode()),
						"POST", timeout, maxConns);
			} else {
				// The body must be a String or null here, because it is cast directly.
				returnStr = HttpClientUtil.sendRequest(httpClientKey, address,
						msg.getReqHead(), (String) msg.getMsgBody(),
						this.getContentType(endpoint.getInDataTypeCode()),
						"POST", timeout, maxConns);
			}

			message = msg.copy();
			message.setMsgBody(returnStr);
			return message;
		} catch (CSBException e) {
			// Only a CSBException is tagged with this endpoint. Other exceptions, such as
			// NumberFormatException from a non-numeric timeout, propagate as thrown.
			e.setPoint(endpoint.getEndpointId());
			throw e;
		}
	}

	private String buildSendMsgStr(DefaultEndpoint endpoint, IMessage msg) {
		JsonHelper jsonHelper = (JsonHelper) BeanRepository
				.getBean("defaultJsonHelper");
		IMessage sendMsg = new DefaultMessage();
		sendMsg.setMsgBody(msg.getMsgBody());

		if (msg.getReqHead() != null) {
			// The request head is copied into a new map, so the sent object does not share that
			// map with the incoming message.
			sendMsg.setReqHead(new HashMap<String, Object>(msg.getReqHead()));
		}
		sendMsg.minCopyMsgHead(msg);

		String copyKeyInHeadWhenSendWholeMsg = (String) endpoint.getAttrMap()
				.get("copyKeysInHeadWhenSendMsgObj");
		if (copyKeyInHeadWhenSendWholeMsg != null) {
			// Head keys listed in copyKeysInHeadWhenSendMsgObj, separated by commas, are copied on
			// top of the minimal head.
			String keys[] = copyKeyInHeadWhenSendWholeMsg.split(",");
			sendMsg.copyMsgHead(msg, keys);
		}

		return jsonHelper.convert2Json(sendMsg);
	}

	// parses "name:value" pairs separated by commas
	private Map<String, Object> getReqHead(String httpReqHeadNV) {
		Map<String, Object> reqHeadMap = new HashMap<String, Object>();
		if (httpReqHeadNV != null) {
			// For example, "Accept:text/xml, X-Id:7" gives Accept=text/xml and X-Id=7. An entry
			// with more or fewer than one colon, such as "Host:h:80", is dropped.
			String[] httpReqHeadNVs = httpReqHeadNV.split(",");
			for (String nameValue : httpReqHeadNVs) {
				String[] _nameValue = nameValue.trim().split(":");
				if (_nameValue.length == 2) {
					reqHeadMap.put(_nameValue[0].trim(), _nameValue[1].trim());
				}
			}
		}
		return reqHeadMap;
	}

	private String getContentType(String dataType) {
		// Only the exact codes XML and SOAP select text/xml; JSON and every other code send
		// text/plain.
		if ("XML".equals(dataType)
				|| "SOAP".equals(dataType)) {
			return "text/xml;charset=UTF-8";
		} else if ("JSON".equals(dataType)) {
			return "text/plain;charset=UTF-8";
		} else {
			return "text/plain;charset=UTF-8";
		}
	}

	@Override
	public void clear() {

	}
}
