/*
 * Serves SOAP calls over HTTP for the services held in the "csbContext" bean. A GET whose query
 * string is "wsdl" returns the service's WSDL, either taken from its local configuration or
 * fetched from the backend address, with the SOAP address location replaced by this request's URL.
 * Any other GET, and every POST, parses the body as XML and copies the SOAP Header children into
 * request attributes. It then names the service by the first path segment plus the first Body
 * element and passes the request and raw XML to DataExchangeHelper.exchange. On an exception, the
 * parsed request document itself is rebuilt into a SOAP fault reply.
 */
package com.ralsarex.crm.csb.web;

import com.ralsarex.crm.csb.core.context.CSBContext;
import com.ralsarex.crm.csb.core.helper.DataExchangeHelper;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.HttpClientUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.XMLConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * WebService入口类
 */
public class CSBWSServlet extends HttpServlet implements Servlet {

	protected final transient Log log = LogFactory.getLog(CSBWSServlet.class);
	
	private static final long serialVersionUID = 1L;
	/**
	 * Used to split the path info in doService, where only the first segment names the service.
	 */
	private static final String SEPERATOR = "/";
	
	/**
	 * Wsdl处理/请求处理
	 */
	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException{
		if(isWSDLRequest(request)){
			generateWSDL(request,response);
		}else{
			doService(request, response);
		}
	}
	/**
	 * 中心端处理wsdl请求
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void generateWSDL(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
		// Drops only the leading slash and keeps the rest, so "/CustSvc/v1" becomes "CustSvc/v1".
		// getServiceByName then matches either a key's first segment or the whole key.
		String pathInfo = request.getPathInfo().substring(1);
		log.debug("pathInfo------"+pathInfo);
		String wsdl = getLocalWsdl(pathInfo);
		if(wsdl!=null){
			//如果服务配置了本地WSDL直接返回，否则从服务地址获取WSDL
			wsdl = changeURL(request,wsdl);
			doResponse(response, wsdl);
		}else{
			String wsdlUri = getWsdlUri(pathInfo);
			if (wsdlUri == null) {
				doResponse(response, "Can not get WSDL!");
				return;
			}

			String returnMsg = "";
			try {
				// Holds the fetched WSDL or, when the fetch throws CSBException, the exception
				// message. The finally block passes that text through changeURL and writes it, so
				// the client gets a reply either way.
				returnMsg = HttpClientUtil.sendRequest(wsdlUri, null, "GET", 5);
			} catch (CSBException e) {
				e.printStackTrace();
				returnMsg = e.getMessage();
			} finally {
				returnMsg = changeURL(request, returnMsg);
				doResponse(response, returnMsg);
			}		
		}
		
	}
	/**
	 * 是否为获取wsdl请求 
	 * @param request
	 * @return
	 */
	protected boolean isWSDLRequest(HttpServletRequest request) {
		// Only a query string equal to "wsdl", ignoring case and surrounding spaces, counts.
		// "?WSDL" does, but "?wsdl&v=1" does not and is handled as a service call.
		return request.getQueryString() != null
				&& request.getQueryString().trim().equalsIgnoreCase("wsdl");
	}
	
	private String changeURL(HttpServletRequest request, String wsdlMsg) {
		Pattern pattern = Pattern.compile("wsdlsoap:address location=\"(.*?)\"");

		Matcher matcher = pattern.matcher(wsdlMsg);

		String url = null;

		if (matcher.find()) {
			url = matcher.group().substring(27, matcher.group().length() - 1);

			return wsdlMsg.replace(url, request.getRequestURL().toString());
		}

		return wsdlMsg;
	}

	private String getWsdlUri(String serviceName) {
		CSBContext cxt = (CSBContext) BeanRepository.getBean("csbContext");

		Service service = getServiceByName(serviceName, cxt.getServices());

		if (service == null) {
			return null;
		}

		DefaultEndpoint endpoint = service
				.getFirstRouteEndpoint().getChildEndpoints().get(0)
				.getToEndpoint().getCurrentEndpoint();

		return endpoint.getAttrMap().get("address") + "?wsdl";
	}

	private String getLocalWsdl(String serviceName) {
		CSBContext cxt = (CSBContext) BeanRepository.getBean("csbContext");

		Service service = getServiceByName(serviceName, cxt.getServices());

		if (service == null) {
			return null;
		}
		// A missing attribute map, an unknown service or an unset "wsdl" attribute all yield null,
		// which makes generateWSDL fetch the WSDL from the backend instead.
		if (service.getFirstRouteEndpoint().getCurrentEndpoint().getAttrMap() == null) {
			return null;
		}
		return (String) service.getFirstRouteEndpoint().getCurrentEndpoint()
				.getAttrMap().get("wsdl");
	}
	/**
	 * 获取Service配置
	 * @param serviceName
	 * @param services
	 * @return
	 */
	public Service getServiceByName(String serviceName, Map<String, Service> services) {
		// Returns the first entry, in the map's iteration order, whose key before the first "/"
		// equals the name, so "CustSvc" finds "CustSvc/queryCust". A name containing "/" never
		// equals a first segment, so it is looked up as a whole key by the fallback below, which
		// gives null when nothing matches.
		for (String key : services.keySet()) {
			String[] svcNameSegments = key.split("/");
			if (serviceName.equals(svcNameSegments[0])) {
				return services.get(key);
			}
		}
		return services.get(serviceName);
	}
	/**
	 * Post请求
	 */
	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		doService(request, response);
	}
	/**
	 * 请求处理
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void doService(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		log.debug("Http post,客户端IP:" + request.getRemoteAddr() + ",端口:"
				+ request.getRemotePort());
		request.setAttribute("CENTER_REC_REQ_TIME", new Date());
		// Keeps only the first path segment, so "/CustSvc/v1" gives "CustSvc", which is later
		// joined with the Body element name.
		String pathInfo = request.getPathInfo().substring(1).split(SEPERATOR)[0];
		log.debug("Http path: " + request.getPathInfo());
		//SOAP包解析
		Document document = null;
		String reqXml = this.getInputParameter(request);
		// the caller's password is not printed, whatever prefix, attributes or CDATA its element has
		System.out.println("msg:" + reqXml.replaceAll(
				"(?s)(<(?:[\\w.-]+:)?SRC_AUTH_PWD(?:\\s[^>]*)?(?<!/)>).*?(</(?:[\\w.-]+:)?SRC_AUTH_PWD\\s*>)", "$1***$2"));
		try {
			document = parseXml(reqXml);
		} catch (DocumentException e) {
			e.printStackTrace();
			doResponse(response, e.getMessage());
			return;
		} 
		//处理Header
		if ( document.getRootElement().elementIterator("Header").hasNext() ) {
			Element header = (Element) document.getRootElement().elementIterator("Header").next();
			Iterator headerIter = header.elementIterator();
			Map<String, String>  soapHead = null;
			while (headerIter.hasNext()) {
				if (soapHead == null ) {
					soapHead = new HashMap<String, String>();
				}
				Element headerE = (Element) headerIter.next();
				soapHead.put(headerE.getName(), headerE.getTextTrim());
			}
			if (soapHead != null ) {
				request.setAttribute("WS_SOAP_HEAD",
						soapHead);
				dealAuthMsg(request,soapHead);
			}
		}
		//处理Body,服务名由路径与Body首个元素名组成
		Element body = (Element) document.getRootElement().elementIterator("Body").next();
		Element mElem = (Element) body.elementIterator().next();
		
		String serviceName = pathInfo + "/" + mElem.getName() ;
		log.debug("serviceName: " + serviceName);
		
		//请求未携带接入系统标识时使用默认接入系统
		if (request.getAttribute("SRC_SYS_ID") == null) {
			request.setAttribute("SRC_SYS_ID", this.getDefaultAccessSysId());
		}
		
		String retXml = null ;
		String retErrMsg = null ;
		try {
			retXml = (String) DataExchangeHelper.exchange(serviceName, request,reqXml);
			if (retXml == null) {
				// A null result from the exchange is answered with the literal text "error".
				retXml = "error" ;
			}
		} catch (Exception e) {
			e.printStackTrace();
			//包装SOAP异常消息
			Document errDoc = buildRespSoapMsgByReqDoc(document);
			String errCode = null ;
			// A CSBException supplies its own code when it has one. Every other failure, and a
			// CSBException without a code, gets "1002".
			if (e instanceof CSBException) {
				CSBException csbEx = (CSBException)e;
				if (csbEx.getCode() != null) {
					errCode = csbEx.getCode();
				} else {
					errCode = "1002" ;
				}
			} else {
				errCode = "1002" ;
			}
			// The code and message are sent both as HTTP headers and inside the SOAP header. An
			// exception without message gives an empty text, since dom4j takes no null text.
			String errMsg = e.getMessage() != null ? e.getMessage() : "";
			response.addHeader("bssRetCode", errCode);
			response.addHeader("bssRetMsg", e.getMessage());
			//网关添加调用后的返回信息
			writeSoapHead(errDoc, "bssRetCode",errCode);
			writeSoapHead(errDoc, "bssRetMsg",errMsg);
			// 将异常信息放入Body中
			//堆栈异常信息暂时不考虑写入Body
			writeFaultMsgToBody(errDoc,errCode,errMsg);
			retErrMsg = errDoc.asXML();
		}
		// retErrMsg is set only in the catch branch, so a non-null value means the fault document
		// is sent instead of the exchange result.
		if (retErrMsg != null) {
			doResponse(response, retErrMsg);
		} else {
			doResponse(response, retXml);
		}
	}
	/**
	 * 解析XML,不加载外部实体
	 * @param xml
	 * @return
	 * @throws DocumentException
	 */
	private Document parseXml(String xml) throws DocumentException {
		// External general and parameter entities and external DTD loading are switched off, and
		// secure processing on, before reading. A parser that rejects one of these features makes
		// the parse fail with DocumentException, whose message doService returns as the response
		// text.
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			reader.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		} catch (SAXException e) {
			throw new DocumentException(e);
		}
		return reader.read(new StringReader(xml));
	}
	/**
	 * 获取默认接入系统
	 * @return
	 */
	private String getDefaultAccessSysId() {
		CSBContext cxt = (CSBContext) BeanRepository.getBean("csbContext");
		return cxt.getDefaultAccSysId();
	}
	/**
	 * 将认证信息写入Context
	 * @param request
	 * @param soapHeadMap
	 */
	private void dealAuthMsg(HttpServletRequest request,Map<String, String> soapHeadMap) {
		// Copies only the authentication entries present in the Header; absent ones leave any
		// existing attribute as it was.
		if (soapHeadMap.get("SRC_SYS_ID") != null) {
			request.setAttribute("SRC_SYS_ID", soapHeadMap.get("SRC_SYS_ID"));
		}
		if (soapHeadMap.get("SRC_AUTH_PWD") != null) {
			request.setAttribute("SRC_AUTH_PWD", soapHeadMap.get("SRC_AUTH_PWD"));
		}
		if (soapHeadMap.get("SRC_REQ_TIME") != null) {
			request.setAttribute("SRC_REQ_TIME", soapHeadMap.get("SRC_REQ_TIME"));
		}
	}
	/**
	 * 写入SoapHead
	 * @param document
	 * @param key
	 * @param value
	 */
	private void writeSoapHead(Document document,String key,String value) {  
		// Appends a new element under the first Header element. The document must already have a
		// Header, which buildRespSoapMsgByReqDoc ensures for the fault reply.
		Element header = (Element) document.getRootElement().elementIterator("Header").next();
    	Element e = header.addElement(key);
    	e.addText(value);
    }
	/**
	 * 写入SoapHead
	 * @param document
	 * @param map
	 */
	private void writeSoapHead(Document document,Map<String, String> map) {
		// Adds one child of the first Header per map entry, in the map's iteration order.
		Element header = (Element) document.getRootElement().elementIterator("Header").next();
		for (String key : map.keySet()) {
			Element e = header.addElement(key);
			e.addText(map.get(key));
		}
    }
    /**
     * 写入Body Soap异常消息
     * @param document
     * @param errCode
     * @param errMsg
     */
    private void writeFaultMsgToBody(Document document, String errCode,
			String errMsg) {
    	Element body = (Element) document.getRootElement().elementIterator("Body").next();
    	// The Fault element takes the Body's prefix, giving "soapenv:Fault" inside <soapenv:Body>.
    	// It gets faultcode and faultstring texts plus empty faultactor and detail elements.
    	Element faultE = body.addElement(body.getNamespacePrefix() + ":Fault");
    	Element faultCodeE = faultE.addElement("faultcode");
    	faultCodeE.addText(errCode);
    	Element faultStringE = faultE.addElement("faultstring");
    	faultStringE.addText(errMsg);
    	faultE.addElement("faultactor");
    	faultE.addElement("detail");
	}
	/**
	 * 根据请求Header搭建返回消息结构
	 * @param document
	 * @return
	 */
	private Document buildRespSoapMsgByReqDoc(Document document) {
    	// Changes and returns the given request document itself. All Body children are removed,
    	// then a Header with the Body's prefix is added when none exists.
    	Element body = ((Element) document.getRootElement().elementIterator("Body").next());
    	Iterator iter = body.elementIterator();
    	while (iter.hasNext()) {
    		body.remove((Element)iter.next());
    	}
    	if (!document.getRootElement().elementIterator("Header").hasNext()) {
			document.getRootElement().addElement(body.getNamespacePrefix() + ":Header");
    	}
		return document ;
	}
	private String getInputParameter(HttpServletRequest request) throws ServletException, IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(
				request.getInputStream(), "UTF-8"));
		String line = null;
		String sep = "";
		StringBuffer sb = new StringBuffer();
		// readLine drops line breaks, so lines are joined with "\n" (a final line break is not
		// kept). The body is always decoded as UTF-8, whatever charset the request declares.
		while ((line = br.readLine()) != null) {
			sb.append(sep).append(line);
			sep = "\n";
		}
		return sb.toString();
	}
	/**
	 * 返回Msg
	 * @param response
	 * @param respMsg
	 * @throws IOException
	 */
	private void doResponse(HttpServletResponse response, String respMsg)
			throws IOException {
		// The writer is closed after writing, so each request is answered by a single doResponse
		// call. Every reply, plain error text included, is labelled text/xml in UTF-8.
		response.setContentType("text/xml; charset=UTF-8");
		response.getWriter().write(respMsg);
		response.getWriter().flush();
		response.getWriter().close();
	}

}
