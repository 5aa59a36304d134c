/*
 * Receives log messages over HTTP POST. The body is read as UTF-8 and passed with the request to
 * DataExchangeHelper.exchange, and the returned string is written back as text/xml. GET is
 * answered with a text saying that only POST is supported.
 */
package com.ralsarex.crm.csb.web;

import com.ralsarex.crm.csb.core.helper.DataExchangeHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 日志接收服务
 */
public class CSBLogServlet extends HttpServlet implements Servlet {
	/**
	 * The default SerialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The instance of Log.
	 */
	private final Log logger = LogFactory.getLog(this.getClass());

	/**
	 * doPost
	 * 
	 * @param request
	 *            -
	 * @param response
	 *            -
	 * @throws ServletException
	 *             -
	 * @throws IOException
	 *             -
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void doPost(final HttpServletRequest request,
			final HttpServletResponse response) throws ServletException,
			IOException {
		logger.debug("Http post,客户端IP:" + request.getRemoteAddr() + ",端口:"
				+ request.getRemotePort());
		logger.debug("Http path: " + request.getPathInfo());

		// The service name is only logged here; the helper receives the whole request.
		String serviceName = request.getPathInfo().substring(1);
		logger.debug("serviceName: " + serviceName);
		String retXml;
		try {
			retXml = (String) DataExchangeHelper.exchange(request,
					getInputParameter(request));
			// A null result is replaced by a fixed system-error text, so the client always gets a
			// body.
			if (retXml == null) {
				retXml = "系统错误！";
			}
		} catch (Exception e) {
			// Failures become ServletException, which leaves the error response to the container.
			e.printStackTrace();
			throw new ServletException(e);
		}
		doResponse(response, retXml);
	}

	/**
	 * doGet
	 * 
	 * @param request
	 *            -
	 * @param response
	 *            -
	 * @throws ServletException
	 *             -
	 * @throws IOException
	 *             -
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void doGet(final HttpServletRequest request,
			final HttpServletResponse response) throws ServletException,
			IOException {
		logger.debug("HttpGet,客户端IP:" + request.getRemoteAddr() + ",端口:"
				+ request.getRemotePort());
		// Answers with a fixed message and the normal status rather than an HTTP error.
		doResponse(response, "不支持Http get方法,请用post方法访问CSB日志服务");
	}

	/**
	 * 返回响应
	 * 
	 * @param response
	 * @param respMsg
	 * @throws IOException
	 */
	private void doResponse(final HttpServletResponse response,
			final String respMsg) throws IOException {
		// Setting the content type before getWriter makes the writer use UTF-8, and closing it
		// ends the response.
		response.setContentType("text/xml; charset=UTF-8");
		response.getWriter().write(respMsg);
		response.getWriter().flush();
		response.getWriter().close();
	}

	/**
	 * 取报文消息
	 * 
	 * @param request
	 *            -
	 * @return -
	 * @throws ServletException
	 *             -
	 * @throws IOException
	 *             -
	 */
	private String getInputParameter(final HttpServletRequest request)
			throws ServletException, IOException {
		// Lines are appended without separators, so line breaks in the posted body are lost.
		BufferedReader br = new BufferedReader(new InputStreamReader(request
				.getInputStream(), "UTF-8"));
		String line = null;
		StringBuffer sb = new StringBuffer();
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}

		return sb.toString();
	}

}
