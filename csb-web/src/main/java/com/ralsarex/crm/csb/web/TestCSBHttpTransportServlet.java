/*
 * Offers a second HTTP entry point for service calls. A POST hands the request and its body to the
 * two-argument DataExchangeHelper.exchange and writes the returned text as XML; a null result
 * becomes a fixed message, and any exception is rethrown as ServletException. A GET is accepted
 * only with a "wsdl" parameter: it finds the service by exact name and returns the backend WSDL as
 * fetched, without rewriting its address.
 */
package com.ralsarex.crm.csb.web;

import com.ralsarex.crm.csb.core.context.CSBContext;
import com.ralsarex.crm.csb.core.exchange.IExchange;
import com.ralsarex.crm.csb.core.helper.DataExchangeHelper;
import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.HttpClientUtil;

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
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 接口Servlet
 */
public class TestCSBHttpTransportServlet extends HttpServlet implements Servlet {

	private static final long serialVersionUID = 1L;

	private final Log logger = LogFactory.getLog(getClass());

	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		logger.debug("Http post,客户端IP:" + request.getRemoteAddr() + ",端口:"
				+ request.getRemotePort());
		logger.debug("Http path: " + request.getPathInfo());
		// The service name is taken from the path only for logging; the exchange call receives the
		// request itself.
		String serviceName = request.getPathInfo().substring(1);
		logger.debug("serviceName: " + serviceName);
		String retXml ;
		try {
			retXml = (String) DataExchangeHelper.exchange(request,
					getInputParameter(request));
			
			if (retXml == null) {
				retXml = "系统错误！";
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}
		response.setContentType("text/xml; charset=UTF-8");
		response.getWriter().write(retXml);
		response.getWriter().flush();
		response.getWriter().close();
	}

	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Checks only that a "wsdl" parameter is present, whatever its value, so "?wsdl" and
		// "?wsdl=x" both pass.
		if (!request.getParameterMap().containsKey("wsdl")) {
			doResponse(response, "Invalid request!");

			return;
		}
		
		request.getPathInfo();
		String serviceName = request.getPathInfo().substring(1);
		
		String wsdlUri = this.getWsdlUri(serviceName);
		if (wsdlUri == null) {
			doResponse(response, "Can not get WSDL!");

			return;
		}

		String returnMsg = "";
		try {
			// On CSBException, the exception message is sent in place of the WSDL; the finally
			// block writes whichever text is held.
			returnMsg = HttpClientUtil.sendRequest(wsdlUri, null, "GET", 5);
		} catch (CSBException e) {
			e.printStackTrace();
			returnMsg = e.getMessage();
		} finally {
			doResponse(response, returnMsg);
		}

	}

	private void doResponse(HttpServletResponse response, String respMsg)
			throws IOException {
		response.setContentType("text/xml; charset=UTF-8");
		response.getWriter().write(respMsg);
		response.getWriter().flush();
		response.getWriter().close();
	}

	private String getWsdlUri(String serviceName) {
		CSBContext cxt = (CSBContext) BeanRepository.getBean("csbContext");
		// The full path after the slash is used as an exact service name, with no first-segment
		// matching.
		Service service = cxt.getService(serviceName);
		if (service == null) {
			return null;
		}

		DefaultEndpoint endpoint = service
				.getFirstRouteEndpoint().getChildEndpoints().get(0)
				.getToEndpoint().getCurrentEndpoint();

		return endpoint.getAttrMap().get("address") + "?wsdl";
	}

	/**
	 * Takes the "exchange" bean from the Spring web context and wraps the message with the caller
	 * IP under SRC_SYS_IP. It returns the reply body as text; with no body it returns the reply's
	 * exception message, and with neither, or with no reply at all, it returns "OK".
	 */
	private String dataExchange(String serviceName, String msg, String ip)
			throws CSBException {
		WebApplicationContext context = WebApplicationContextUtils
				.getWebApplicationContext(super.getServletContext());
		IExchange exchange = (IExchange) context.getBean("exchange");
		System.out.println("I receive msg :" + msg);
		DefaultMessage dmsg = new DefaultMessage();
		dmsg.setMsgBody(msg);

		dmsg.getMsgHead().put("SRC_SYS_IP", ip);

		IMessage outMsg = exchange.exchange(serviceName, dmsg);

		if (outMsg != null && outMsg.getMsgBody() != null) {
			return outMsg.getMsgBody().toString();
		} else if (outMsg != null && outMsg.getException() != null) {
			return outMsg.getException().getMessage();
		}

		return "OK";
	}

	private String getInputParameter(HttpServletRequest request)
			throws ServletException, IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(
				request.getInputStream(), "UTF-8"));
		String line = null;
		StringBuffer sb = new StringBuffer();
		// Lines are appended with no separator, so a body of "a\nb" becomes "ab".
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		return sb.toString();
	}

}
