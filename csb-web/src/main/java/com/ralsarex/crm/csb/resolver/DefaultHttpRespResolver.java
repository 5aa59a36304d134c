/*
 * Builds the HTTP reply from a finished message, or rethrows the given exception wrapped in a
 * ServletException without building a reply.
 */
package com.ralsarex.crm.csb.resolver;

import com.ralsarex.crm.csb.core.message.IMessage;

import javax.servlet.ServletException;

/**
 * 默认的http响应解析类
 */
public class DefaultHttpRespResolver implements IHttpRespResolver {

	@Override
	public HttpResp resolveHttpResp(IMessage msg, Exception e)
			throws ServletException {
		if (e != null) {
			throw new ServletException(e);
		} else {
			HttpResp resp = new HttpResp();
			resp.getHttpResHead().put("bssRetCode", "0");
			resp.getHttpResHead().put("bssRetMsg", "success");
			// Echoes the source transaction id from the message head; the result falls back to an
			// empty string when there is no body.
			resp.getHttpResHead().put(
					"SRC_TRANSACTION_ID",
					(String) msg.getMsgHead().get(
							"SRC_TRANSACTION_ID"));
			if (msg.getMsgBody() != null) {
				resp.setResult(msg.getMsgBody().toString());
			} else {
				resp.setResult("");
			}
			return resp;
		}
	}

}
