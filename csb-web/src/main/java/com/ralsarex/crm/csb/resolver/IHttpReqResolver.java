/*
 * Converts an incoming servlet request into a CSB message; reading the body may throw IOException.
 */
package com.ralsarex.crm.csb.resolver;

import com.ralsarex.crm.csb.core.message.IMessage;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * http请求消息解析接口
 */
public interface IHttpReqResolver {

	IMessage resolveHttpRequest(HttpServletRequest request)
			throws IOException;

}
