/*
 * Turns an HTTP request into a request message: the service name comes from the path info and the
 * body is read as UTF-8 text.
 */
package com.ralsarex.crm.csb.resolver;

import com.ralsarex.crm.csb.core.helper.DataExchangeHelper;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.util.StringUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * 默认的http请求消息解析类
 */
public class DefaultHttpReqResolver implements IHttpReqResolver {

	@Override
	public IMessage resolveHttpRequest(HttpServletRequest request)
			throws IOException {
		if (request == null) {
			throw new IllegalArgumentException(
					"Error! httpServletRequest is null!!!");
		}
		// 路径信息去掉开头的 "/" 即为服务名
		String serviceName = request.getPathInfo().substring(1);

		// The whole body is read before the message is built; path info /queryCust gives service
		// name queryCust.
		String value = StringUtil.getString(request.getInputStream(), "UTF-8");

		return DataExchangeHelper.createReqMsg(serviceName, request, value,
				null);
	}

}
