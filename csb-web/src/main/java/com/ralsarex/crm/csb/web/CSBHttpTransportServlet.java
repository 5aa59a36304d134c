/*
 * Serves as the HTTP entry point of the exchange. A POST body is turned into an IMessage by the
 * request resolver and routed through the exchange bean to the service named by its SERVICE_NAME
 * head. The response resolver then turns the reply, or the thrown exception, into headers and a
 * body. A GET that carries a wsdl parameter fetches the WSDL of the named service's endpoint and
 * relays it. Resolver classes and their properties come from servlet init parameters and are fixed
 * in init.
 */
package com.ralsarex.crm.csb.web;

import com.ralsarex.crm.csb.core.context.CSBContext;
import com.ralsarex.crm.csb.core.exchange.IExchange;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.resolver.DefaultHttpReqResolver;
import com.ralsarex.crm.csb.resolver.DefaultHttpRespResolver;
import com.ralsarex.crm.csb.resolver.HttpResp;
import com.ralsarex.crm.csb.resolver.IHttpReqResolver;
import com.ralsarex.crm.csb.resolver.IHttpRespResolver;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.HttpClientUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 接收http请求及wsdl接收
 */
public class CSBHttpTransportServlet extends HttpServlet implements Servlet {

	private static final long serialVersionUID = 9163285463067505721L;

	protected final transient Logger log = LoggerFactory
			.getLogger(CSBHttpTransportServlet.class);

	private String httpReqResolverClass = null;

	private String httpRespResolverClass = null;

	private IHttpReqResolver httpReqResolver = null;

	private IHttpRespResolver httpRespResolver = null;

	@Override
	public void init(final ServletConfig config) throws ServletException {
		super.init(config);

		// 请求报文解析类
		httpReqResolverClass = this.getInitParameter("httpReqResolverClass");

		httpRespResolverClass = this.getInitParameter("httpRespResolverClass");

		// Without a class parameter the default resolver is used. Otherwise the class needs a
		// public no-argument constructor, and each init parameter named
		// httpReqResolverClass.<property> sets that bean property; e.g.
		// httpReqResolverClass.timeout=30 calls setProperty(resolver, "timeout", "30"). The prefix
		// includes the dot, so the class parameter itself is not applied.
		if (this.httpReqResolverClass == null) {
			this.httpReqResolver = new DefaultHttpReqResolver();
		} else {
			try {
				this.httpReqResolver = (IHttpReqResolver) Class.forName(
						this.httpReqResolverClass).newInstance();

				Enumeration enumeration = this.getInitParameterNames();
				while (enumeration.hasMoreElements()) {
					String initParamName = (String) enumeration.nextElement();

					if (initParamName.startsWith("httpReqResolverClass.")) {
						String reqClassPropName = initParamName
								.substring("httpReqResolverClass.".length());

						BeanUtils.setProperty(this.httpReqResolver,
								reqClassPropName,
								this.getInitParameter(initParamName));
					}
				}
			} catch (Exception e) {
				// Any failure aborts servlet initialization, so the container does not put the
				// servlet in service.
				e.printStackTrace();
				throw new ServletException(e);
			}

		}

		// Uses the same scheme as the request resolver, with the httpRespResolverClass. prefix.
		if (this.httpRespResolverClass == null) {
			this.httpRespResolver = new DefaultHttpRespResolver();
		} else {
			try {
				this.httpRespResolver = (IHttpRespResolver) Class.forName(
						this.httpRespResolverClass).newInstance();

				Enumeration enumeration = this.getInitParameterNames();
				while (enumeration.hasMoreElements()) {
					String initParamName = (String) enumeration.nextElement();

					if (initParamName.startsWith("httpRespResolverClass.")) {
						String respClassPropName = initParamName
								.substring("httpRespResolverClass.".length());

						BeanUtils.setProperty(this.httpRespResolver,
								respClassPropName,
								this.getInitParameter(initParamName));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new ServletException(e);
			}

		}
	}

	@Override
	protected void doGet(final HttpServletRequest request,
			final HttpServletResponse response) throws ServletException,
			IOException {
		// Only requests with a wsdl parameter, as in ?wsdl, are served; anything else gets a plain
		// error text.
		if (!request.getParameterMap().containsKey("wsdl")) {
			doResponse(response, "Invalid request!");
			return;
		}

		// The path info after its leading slash names the service; e.g. /orderchg gives orderchg.
		String serviceName = request.getPathInfo().substring(1);
		String wsdlUri = getWsdlUri(serviceName);

		if (wsdlUri == null) {
			doResponse(response, "Can not get WSDL!");
			return;
		}
		String returnMsg = "";
		// A CSBException's message becomes the body, and the finally block writes a response on
		// every path out of the try.
		try {
			returnMsg = HttpClientUtil.sendRequest(wsdlUri, null, "GET", 5);
		} catch (CSBException e) {
			e.printStackTrace();
			returnMsg = e.getMessage();
		} finally {
			doResponse(response, returnMsg);
		}
	}

	private String getWsdlUri(final String serviceName) {
		CSBContext cxt = (CSBContext) BeanRepository.getBean("csbContext");
		Service service = cxt.getService(serviceName);
		if (service == null) {
			return null;
		}
		// Uses the first child of the first route and that child's current target endpoint. Null
		// comes back only for an unknown service, and a missing address attribute yields the text
		// null?wsdl.
		DefaultEndpoint endpoint = service
				.getFirstRouteEndpoint().getChildEndpoints().get(0)
				.getToEndpoint().getCurrentEndpoint();
		return endpoint.getAttrMap().get("address") + "?wsdl";
	}

	@Override
	protected void doPost(final HttpServletRequest request,
			final HttpServletResponse response) throws ServletException,
			IOException {
		if (log.isDebugEnabled()) {
			log.debug("Http post,客户端IP:" + request.getRemoteAddr() + ",端口:"
					+ request.getRemotePort());
			log.debug("Http path: " + request.getPathInfo());
		}

		IMessage reqMsg = this.httpReqResolver.resolveHttpRequest(request);
		IExchange exchange = (IExchange) BeanRepository.getBean("exchange");

		String serviceName = (String) reqMsg.getMsgHead().get("SERVICE_NAME");

		IMessage respMsg = null;
		// Exchange failures are captured rather than thrown, so the response resolver receives
		// either a reply or the exception with a null reply, and it decides the output.
		Exception e = null;
		try {
			respMsg = exchange.exchange(serviceName, reqMsg);
		} catch (Exception ex) {
			e = ex;
		}

		// 返回响应信息
		HttpResp resp = this.httpRespResolver.resolveHttpResp(respMsg, e);
		doResponse(response, resp);
	}

	/**
	 * 取报文消息
	 * 
	 * @param request
	 * @return
	 * @throws ServletException
	 * @throws IOException
	 */
	private String getInputParameter(final HttpServletRequest request)
			throws ServletException, IOException {

		// Reads the body as UTF-8 line by line and joins the lines without separators, so line
		// breaks are dropped.
		BufferedReader br = new BufferedReader(new InputStreamReader(request
				.getInputStream(), "UTF-8"));
		String line = null;
		StringBuffer sb = new StringBuffer();
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		return sb.toString();
	}

	/**
	 * 数据交互
	 * 
	 * @param message
	 * @param ip
	 * @param serverName
	 * @return
	 * @throws CSBException
	 */
	private String dataExchange(final String message, final String ip,
			final String serverName) throws CSBException {
		WebApplicationContext context = WebApplicationContextUtils
				.getWebApplicationContext(super.getServletContext());
		IExchange exchange = (IExchange) context.getBean("exchange");
		// The message head carries only SRCIP and SERVERNAME, and serverName also selects the
		// service to exchange with.
		IMessage iMessage = (IMessage) context.getBean("message");
		iMessage.setMsgBody(message);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("SRCIP", ip);
		map.put("SERVERNAME", serverName);
		iMessage.setMsgHead(map);
		return exchange.exchange(serverName, iMessage).getMsgBody().toString();
	}

	/**
	 * 返回
	 * 
	 * @param response
	 * @param respMsg
	 * @throws IOException
	 */
	private void doResponse(final HttpServletResponse response,
			final String respMsg) throws IOException {
		// The content type is set before getWriter so that the UTF-8 charset applies to the
		// writer; closing the writer completes the response.
		response.setContentType("text/xml; charset=UTF-8");
		response.getWriter().write(respMsg);
		response.getWriter().flush();
		response.getWriter().close();
	}

	/**
	 * 返回
	 * 
	 * @param response
	 * @param resp
	 * @throws IOException
	 */
	private void doResponse(final HttpServletResponse response,
			final HttpResp resp) throws IOException {
		response.setContentType("text/xml; charset=UTF-8");

		// Headers are added before the body is written, since they cannot change once the response
		// is committed.
		for (String headName : resp.getHttpResHead().keySet()) {
			response.addHeader(headName, resp.getHttpResHead().get(headName));
		}

		response.getWriter().write(resp.getResult());
		response.getWriter().flush();
		response.getWriter().close();
	}

	/**
	 * @return httpReqResolverClass the httpReqResolverClass
	 */
	public String getHttpReqResolverClass() {
		return this.httpReqResolverClass;
	}

	/**
	 * @param httpReqResolverClass
	 *            the httpReqResolverClass to set
	 */
	public void setHttpReqResolverClass(final String httpReqResolverClass) {
		// Resolvers are built only in init from init parameters, so changing the class name here
		// does not replace them.
		this.httpReqResolverClass = httpReqResolverClass;
	}

	/**
	 * @param httpRespResolverClass
	 *            the httpRespResolverClass to set
	 */
	public void setHttpRespResolverClass(final String httpRespResolverClass) {
		this.httpRespResolverClass = httpRespResolverClass;
	}

	/**
	 * @return httpRespResolverClass the httpRespResolverClass
	 */
	public String getHttpRespResolverClass() {
		return this.httpRespResolverClass;
	}
}
