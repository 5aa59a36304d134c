/*
 * Turns a processed message, or the exception raised while processing it, into an HTTP reply.
 */
package com.ralsarex.crm.csb.resolver;

import com.ralsarex.crm.csb.core.message.IMessage;

import javax.servlet.ServletException;

/**
 * http服务端响应实现
 */
public interface IHttpRespResolver {

	HttpResp resolveHttpResp(IMessage msg, Exception e)
			throws ServletException;

}
