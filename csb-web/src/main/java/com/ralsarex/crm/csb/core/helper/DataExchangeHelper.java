/*
 * Static helpers that turn an HTTP request, or an object the caller passes in, into an IMessage
 * and hand it to an exchange bean looked up by name, or straight to one endpoint's out-exchange.
 * On the servlet path, the request body is read as UTF-8 and the service name is taken from the
 * path info. createReqMsg then builds the message: it may parse the body as JSON, fills head
 * entries such as caller IP, ID, password, time, service name and node, and attaches selected
 * request headers. The reply body or error text is written back. All lookups go through the
 * "csbContext" bean, whose service map must already be loaded for existsService and getService to
 * find anything.
 */
package com.ralsarex.crm.csb.core.helper;

import com.ralsarex.bss.commons.spring.ContextHolder;
import com.ralsarex.crm.csb.core.config.IConfigBuilder;
import com.ralsarex.crm.csb.core.context.CSBContext;
import com.ralsarex.crm.csb.core.exchange.IExchange;
import com.ralsarex.crm.csb.core.exchange.OutExchange;
import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.AppServerUtil;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.RuquestHelper;
import com.ralsarex.crm.csb.util.StringUtil;
import com.ralsarex.crm.csb.util.json.JsonHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.Assert;

public class DataExchangeHelper {

	protected final static transient Logger logger = LoggerFactory
	.getLogger(DataExchangeHelper.class);
	
	/**
	 * In exchange(String, Map) the map entry under this key becomes the message body, while the
	 * whole map, this entry included, is also copied into the head.
	 */
	private static String MSG_BODY_KEY = "CSB_MSG_BODY";
	//保存soap头信息的key
	private static String SOAP_HEAD_KEY = "WS_SOAP_HEAD";

	/**
	 * Same as the four-argument overload with a null respFlag, so HOW_TO_RETURN_RESP is never put
	 * into the head.
	 */
	public static Object exchange(HttpServletRequest request,HttpServletResponse response, boolean writeResponse) {
		return exchange(request, response, null, writeResponse);
	}

	/**
	 * Returns the reply body on success, otherwise the error text. bssRetCode is "0" on success,
	 * or else the exception's code, falling back to "1002" when there is none. Because writing
	 * happens in the finally block, a body is sent even after a failure when writeResponse is
	 * true.
	 */
	@SuppressWarnings("unchecked")
	public static Object exchange(HttpServletRequest request,HttpServletResponse response, String respFlag, boolean writeResponse) {
		String errMsg = null;
		IMessage returnMsg = null;
		try {
			String value = StringUtil.getString(request.getInputStream(), "UTF-8");
			// Path info "/queryUser" gives "queryUser"; a null path info throws here and ends in
			// the generic catch with code 1002.
			String serviceName = request.getPathInfo().substring(1);
			if(logger.isDebugEnabled()){
				logger.debug("Service[{}] recv msg:{}", serviceName, value);
			}

			//if serviceName is not exists , then throw exception. caution:
			//serviceName can't be index.htm,index.jsp,index.html
			if(!existsService(serviceName)){
				// The flow does not stop here: createReqMsg then throws a CSBException for the
				// same unknown service, and the catch block replaces this text with that
				// exception's text.
				errMsg = "Error! Not exists Service[" + serviceName + "] !";
			}

			returnMsg = exchangeMsg(serviceName,request,value,respFlag);
			// The transaction ID is read from the head the exchange returned; a non-String value
			// throws ClassCastException before the success headers are added.
			response.addHeader("transactionId", (String) returnMsg.getMsgHead().get("CSB_TRANSACTION_ID"));
			response.addHeader("bssRetCode", "0");
			response.addHeader("bssRetMsg", "success");
		}catch(CSBException e){
			e.printStackTrace();
			if(e.getCode()!=null){
				response.addHeader("bssRetCode", e.getCode());
			}else{
				response.addHeader("bssRetCode", "1002");
			}
			response.addHeader("bssRetMsg", e.getMessage());
			// A response message carried by the exception, when present, is what the caller
			// receives as the body instead of the exception text.
			if(e.getRespMsg()!=null) {
				errMsg = e.getRespMsg();
			}else{
				errMsg = e.getMessage();//用itf来自定义系统相关的错误
			}
		}catch(Exception e){
			e.printStackTrace();
			response.addHeader("bssRetCode", "1002");
			response.addHeader("bssRetMsg", e.getMessage());
			errMsg = e.getMessage();//用itf来自定义系统相关的错误
		}finally{
			if(writeResponse){
				// returnMsg is non-null whenever exchangeMsg returned, even if a header step after
				// it threw, so the reply body is still written and returned in that case.
				if(returnMsg!=null){
					writeResponse(response, returnMsg);
				}else{
					try{
						writeResponse(response, errMsg == null ? "" : errMsg);	
					}catch(IOException ioe){
						logger.error("Write HttpServletResponse error!!!",ioe);
					}						
				}
			}
		}
		if(returnMsg!=null){
			return returnMsg.getMsgBody();
		}
		return errMsg;
	}

	/**
	 * Picks the text to send: the body's toString for an IMessage, the object's toString
	 * otherwise, and "" for null input or a null body; IOExceptions are logged, not rethrown.
	 */
	private static void writeResponse(HttpServletResponse response, Object msg) {
		String returnValue = "";
		if(msg!=null){
			if(msg instanceof IMessage){
				Object obj = ((IMessage)msg).getMsgBody();
				if(obj!=null){
					returnValue = obj.toString();
				}
			}else{
				returnValue = msg.toString();
			}
		}
		try{
			writeResponse(response, returnValue);	
		}catch(IOException ioe){
			logger.error("Write HttpServletResponse error!!!",ioe);
		}
	}
	
	private static void writeResponse(HttpServletResponse response, String msg)throws IOException {
		// The content type depends only on StringUtil.isPossibleXML; text is always encoded as
		// UTF-8 through an explicit writer.
		if(StringUtil.isPossibleXML(msg)){
			response.setContentType("text/xml");
		}else{
			response.setContentType("text/plain");
		}
		response.setCharacterEncoding("UTF-8");

		// The stream is flushed and closed in finally, so nothing more can be written to this
		// response afterwards; an IOException from flush or close reaches the caller, which logs
		// it.
		OutputStream outputStream = response.getOutputStream();
		OutputStreamWriter osw = null; 
		try {
			osw = new OutputStreamWriter(outputStream,"UTF-8"); 
			osw.write(msg);
			osw.flush();
		}catch(IOException ioe) {
			logger.error("Write HttpServletResponse error!!!", ioe);
		}finally{
			if(outputStream != null){
				outputStream.flush();
				outputStream.close();
			}
		}

	}

	/**
	 * Unlike the servlet overloads, an unknown service is rejected up front with a CSBException
	 * instead of being turned into error text.
	 */
	public static Object exchange(HttpServletRequest request,Object msg) throws CSBException{
		if(request==null){
			throw new IllegalArgumentException("Error! httpServletRequest is null!!!");
		}
		//获取服务名
		String serviceName = request.getPathInfo().substring(1);
		//服务名存在
		if(existsService(serviceName)){
			return exchange(serviceName, request, msg,null);
		}else{
			throw new CSBException("不存在服务名为" + serviceName + "的服务！ ");
		}
	}

	/**
	 * 交换数据
	 * @param exchanger
	 * @param serviceName
	 * @param request
	 * @param msg
	 * @param respFlag
	 * @return
	 * @throws CSBException 
	 */
	public static Object exchange(IExchange exchanger, String serviceName,HttpServletRequest request, Object msg, String respFlag) throws CSBException{
		return exchangeMsg(exchanger,serviceName, request, msg,respFlag).getMsgBody();
	}
	public static Object exchange(String serviceName, HttpServletRequest request, Object msg, String respFlag) throws CSBException{
		// Delegates with no explicit exchanger, so the "exchange" bean is used.
		return exchangeMsg(serviceName,request,msg,respFlag).getMsgBody();
	}
	public static Object exchange(String serviceName, HttpServletRequest request, Object msg) throws CSBException{
		return exchangeMsg(serviceName,request,msg,null).getMsgBody();
	}
	/**
	 * 交换数据
	 * @param exchanger
	 * @param serviceName
	 * @param request
	 * @param msg
	 * @param respFlag
	 * @return
	 * @throws CSBException 
	 */
	public static IMessage exchangeMsg(IExchange exchanger, String serviceName,HttpServletRequest request, Object msg, String respFlag) throws CSBException{

		// The request must be non-null here, although createReqMsgObj itself also accepts a null
		// request.
		if(request==null){
			throw new IllegalArgumentException("Error! httpServletRequest is null!!!");
		}

		// createReqMsg throws CSBException for an unknown service before any exchange bean is
		// looked up.
		IMessage reqMsg = createReqMsg(serviceName,request,msg,respFlag);

		IExchange exchange = null;		
		if(exchanger != null){
			exchange = exchanger;
		}else{
			// Without a caller-supplied exchanger the bean named "exchange" handles the message.
			exchange = (IExchange) BeanRepository.getBean("exchange");
		}	

		return exchange.exchange(serviceName,reqMsg);
	}
	/**
	 * Reads two attributes from the current endpoint of the service's first route: "recvMsgObj"
	 * decides JSON parsing, "httpReqHeadName" decides which request headers are copied.
	 */
	public static IMessage createReqMsg(String serviceName,HttpServletRequest request, Object msg, String respFlag){
		Service service = getService(serviceName);
		if(service==null){
			throw new CSBException("不存在服务名为" + serviceName + "的服务！ ");
		}
		//端点配置recvMsgObj时，将字符串消息解析为完整的消息对象
		String recvWholeMsg = (String) service.getFirstRouteEndpoint().getCurrentEndpoint().getAttrMap().get("recvMsgObj");
		// Only "true" or "Y" in any case, together with a String body, trigger parsing; the parsed
		// DefaultMessage is then reused as is by createReqMsgObj, which adds its head entries on
		// top.
		if(recvWholeMsg!=null && (recvWholeMsg.equalsIgnoreCase("true") || recvWholeMsg.equalsIgnoreCase("Y"))
				&& msg instanceof String){
			JsonHelper jsonHelper = (JsonHelper) BeanRepository.getBean("defaultJsonHelper");
			msg = jsonHelper.convert2Object((String) msg, DefaultMessage.class);
		}

		IMessage reqMsg = createReqMsgObj(serviceName,request,msg,respFlag);
		// Any reqHead already in a parsed message is replaced; it becomes null when the attribute
		// is absent or empty.
		reqMsg.setReqHead(createReqHead(request,(String)service.getFirstRouteEndpoint().getCurrentEndpoint().getAttrMap().get("httpReqHeadName")));
		return reqMsg;
	}
	public static IMessage exchangeMsg(String serviceName,HttpServletRequest request, Object msg, String respFlag) throws CSBException{
		return exchangeMsg(null,serviceName,request,msg,respFlag);
	}
	/**
	 * "ALL" copies every HTTP header, then lets SOAP head entries stored under WS_SOAP_HEAD
	 * override them. Any other value is a comma list: "a, b ," yields "a" and "b", with blank
	 * entries skipped.
	 */
	public static Map<String,Object> createReqHead(HttpServletRequest request,String reqHeadName){
		if(reqHeadName==null || "".equals(reqHeadName)){
			return null;
		}
		Map<String,Object> reqHeadMap = new HashMap<String,Object>();
		Enumeration headerNames = request.getHeaderNames();
		Map<String,String> soapHeadMap = (Map)request.getAttribute(DataExchangeHelper.SOAP_HEAD_KEY);
		if("ALL".equalsIgnoreCase(reqHeadName)){
			while(headerNames.hasMoreElements()){
				String headerName = (String)headerNames.nextElement();
				reqHeadMap.put(headerName, request.getHeader(headerName));			
			}
			if(soapHeadMap!=null){
				reqHeadMap.putAll(soapHeadMap);
			}
		}else{
			String[] reqHeadNames = reqHeadName.split(",");
			for(String name : reqHeadNames){
				if("".equals(name.trim())){
					continue;
				}
				// A header that is missing or blank falls back to the request parameter of the
				// same name, which may put a null value; a non-null SOAP head value then overrides
				// either.
				if(request.getHeader(name.trim())!=null && !"".equals(request.getHeader(name.trim()).trim())){
					reqHeadMap.put(name.trim(), request.getHeader(name.trim()));
				}else{
					reqHeadMap.put(name.trim(), request.getParameter(name.trim()));				
				}
				if(soapHeadMap != null && soapHeadMap.get(name.trim())!=null){
					reqHeadMap.put(name.trim(), soapHeadMap.get(name.trim()));
				}
			}
		}
		return reqHeadMap;
	}
	/**
	 * An IMessage argument is reused and mutated, not copied; any other object becomes the body of
	 * a new DefaultMessage.
	 */
	public static IMessage createReqMsgObj(String serviceName,HttpServletRequest request, Object msg, String respFlag){
		IMessage dmsg = null;
		if(msg instanceof IMessage) {
			dmsg = (IMessage)msg;
		} else {
			dmsg = new DefaultMessage();
			dmsg.setMsgBody(msg);
		}
		// Request-derived entries are added only with a request. SRC_SYS_IP is always put, even as
		// null; the ID, password and time are put only when found.
		if(request != null){
			CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");
			//将请求IP放入消息头
			dmsg.getMsgHead().put("SRC_SYS_IP", RuquestHelper.getReqClientIP(request,csbContext.getSrcSysIpKey()));		
			//将访问方系统ID放入消息头
			String sysId = RuquestHelper.getReqSysId(request);
			if(sysId!=null){
				dmsg.getMsgHead().put("SRC_SYS_ID", sysId);
			}
			//将访问方密码放入消息头
			String pwd = RuquestHelper.getReqPwd(request);
			if(pwd!=null){
				dmsg.getMsgHead().put("SRC_AUTH_PWD", pwd);
			}
			//将访问方请求时间放入消息头
			String reqTime = RuquestHelper.getReqTime(request);
			if(reqTime!=null){
				dmsg.getMsgHead().put("SRC_REQ_TIME", reqTime);
			}

			//记录中心收到请求的时间
			dmsg.getMsgHead().put("CENTER_REC_REQ_TIME", new Date());

		}		
		//将服务名放入消息头
		if(serviceName!=null){
			dmsg.getMsgHead().put("SERVICE_NAME", serviceName);
		}
		//设置消息结果返回方式
		if(respFlag!=null){
			dmsg.getMsgHead().put("HOW_TO_RETURN_RESP", respFlag);
		}
		// SERVICE_NODE is set whether or not there is a request, so every message built here
		// carries the node.
		CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");
		dmsg.getMsgHead().put("SERVICE_NODE", csbContext.getServiceNode());

		return dmsg;
	}
	/**
	 * 交换数据
	 * @param serviceName
	 * @param msg
	 * @return
	 * @throws Exception 
	 */
	public static Object exchange(String serviceName,Map<String,Object> msg) throws Exception{
		// SERVICE_NAME is put before putAll, so a "SERVICE_NAME" key in the map overrides it. The
		// body is null when CSB_MSG_BODY is absent.
		IMessage dmsg = new DefaultMessage();
		dmsg.getMsgHead().put("SERVICE_NAME", serviceName);
		dmsg.getMsgHead().putAll(msg);
		dmsg.setMsgBody(msg.get(MSG_BODY_KEY));
		IExchange exchange = (IExchange) BeanRepository.getBean("exchange");
		IMessage returnMsg = exchange.exchange(serviceName,dmsg);
		if(returnMsg!=null){
			return returnMsg.getMsgBody();
		}else{
			return null;
		}
	}

	/**
	 * Overload resolution sends IMessage and Map arguments to their own overloads, so only other
	 * body types arrive here. APP_SERVER_NAME joins host and instance, e.g. "app01" and "srv1"
	 * give "app01_srv1".
	 */
	public static Object exchange(String serviceName,Object msg) throws Exception {
		IMessage dmsg = new DefaultMessage();

		CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");

		dmsg.getMsgHead().put("SRC_SYS_ID", csbContext.getDefaultAccSysId());
		dmsg.getMsgHead().put("APP_SERVER_NAME", AppServerUtil.getHostName()+"_"+AppServerUtil.getAppServerInstanceName());
		dmsg.setMsgBody(msg);
		IExchange exchange = (IExchange) BeanRepository.getBean("exchange");
		IMessage returnMsg = exchange.exchange(serviceName, dmsg);
		if (returnMsg != null) {
			return returnMsg.getMsgBody();
		} else {
			return null;
		}
	}

	/**
	 * 交换消息
	 * @param serviceName
	 * @param msg
	 * @return
	 * @throws Exception 
	 */
	public static Object exchange(String serviceName,IMessage msg) throws Exception{
		
		// The message is passed unchanged; Assert.notNull throws IllegalArgumentException when no
		// exchange bean is found.
		IExchange exchange = (IExchange) BeanRepository.getBean("exchange");
		Assert.notNull(exchange, "Can't get exchange instance!!!");
		IMessage returnMsg = exchange.exchange(serviceName,msg);
		if(returnMsg!=null){
			return returnMsg.getMsgBody();
		}else{
			return null;
		}
	}
	/**
	 * 调用指定端点 输出数据
	 * @param targetEndpointCode
	 * @param msg
	 * @return
	 * @throws Exception 
	 */
	public static Object exchangeWithEndpoint(String targetEndpointCode,IMessage msg) throws Exception{

		// Skips the service's routing and sends the message directly to one endpoint through the
		// router's out-exchange; the service name must already be in the head.
		CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");

		String serviceName = (String)msg.getMsgHead().get("SERVICE_NAME");
		if(serviceName==null){
			throw new CSBException("Can't find service name in message head!");
		}

		Service service = csbContext.getService(serviceName);

		DefaultEndpoint targetEndpoint = service.findEndpointByCode(targetEndpointCode);

		return csbContext.getRouter().getOutExchange().exchange(targetEndpoint, msg);
	}
	public static IMessage exchangeWithEndpoint(String serviceName,String targetEndpointCode,IMessage msg) throws Exception{

		CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");

		Service service = csbContext.getService(serviceName);

		DefaultEndpoint targetEndpoint = service.findEndpointByCode(targetEndpointCode);

		return csbContext.getRouter().getOutExchange().exchange(targetEndpoint, msg);
	}
	/**
	 * Same as the code-based variant, but the endpoint is found by its numeric ID.
	 */
	public static IMessage exchangeWithEndpoint(String serviceName,Integer targetEndpointId,IMessage msg) throws Exception{
		CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");

		Service service = csbContext.getService(serviceName);

		DefaultEndpoint targetEndpoint = service.findEndpointById(targetEndpointId);

		return csbContext.getRouter().getOutExchange().exchange(targetEndpoint, msg);
	}
	/**
	 * 测试端点
	 * @param serviceName
	 * @param targetEndpointCode
	 * @param msg
	 * @return
	 * @throws Exception 
	 */
	public static IMessage testEndpoint(String serviceName,String targetEndpointCode,IMessage msg) throws Exception{
		// Reads the configuration afresh instead of using the context's loaded service map, does
		// not store the result back, and sends through the "outExchange" bean rather than the
		// router's.
		CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");
		IConfigBuilder config = csbContext.getConfigBuilder();
		Map<String, Service> services = config.readConfig("IN_CONTAINER", csbContext.getServiceCacheKey());

		Service service = services.get(serviceName);
		DefaultEndpoint targetEndpoint = service.findEndpointByCode(targetEndpointCode);
		OutExchange outExchange = (OutExchange) BeanRepository.getBean("outExchange");
		return outExchange.exchange(targetEndpoint, msg);
	}
	/**
	 * 判断是否存在该服务
	 * @param serviceName
	 * @return
	 */
	public static boolean existsService(String serviceName){
		
		// False when the context's service map has not been loaded yet.
		CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");
		if(csbContext.getServices() != null && csbContext.getServices().containsKey(serviceName)){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 获取服务
	 * @param serviceName
	 * @return
	 */
	public static Service getService(String serviceName){
		
		// Null both when the map is not loaded and when the name is absent.
		CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");
		if(csbContext.getServices() != null){
			return csbContext.getServices().get(serviceName);
		}else{
			return null;
		}
	}

	/**
	 * 获取缺省访问服务代码
	 * @return
	 */
	public static String getDefaultAccessSysId(){
		CSBContext cxt = (CSBContext) BeanRepository.getBean("csbContext");
		return cxt.getDefaultAccSysId();
	}

	/**
	 * 获取端点调用超时时间
	 * 1、优先从端点属性获取 2、其次从系统配置获取
	 * @param endpoint
	 * @return
	 */
	public static int getTimeOut(DefaultEndpoint endpoint){
		// The "timeout" attribute is in seconds and is returned in milliseconds: "30" gives 30000.
		// A non-numeric value throws NumberFormatException; without the attribute, the context
		// default is also multiplied by 1000.
		if(endpoint.getAttrMap().get("timeout")!=null){
			int timeout = Integer.parseInt(endpoint.getAttrMap().get("timeout").toString());
			return timeout * 1000;
		}
		CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");
		return csbContext.getDefaultTimeOut()*1000;
	}

	//测试
	public static void main(String[] args) throws Exception {

		// Starts a Spring context from four classpath files and registers it with ContextHolder
		// before the first bean lookup.
		String[] locations = {"classpath:configs/csb-spring.xml",
				"classpath:configs/csb-model.xml",
				"classpath:configs/csb-db.xml",
				"classpath:configs/csb-spring-tx.xml"};

		ApplicationContext ctx = new ClassPathXmlApplicationContext(locations);

		ContextHolder.setApplicationContext(ctx);
		CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");

		Map<String, Service> services = csbContext.getConfigBuilder().readConfig("IN_CONTAINER", csbContext.getServiceCacheKey());
		// Loads the service map into the context by hand, since nothing else does so in this
		// standalone run.
		csbContext.setServices(services);

		Object outMsg = null;
		long currTime = System.currentTimeMillis();

		// Times 10000 calls to "testHttp" in milliseconds; only the last reply is printed.
		for(int i=0;i<10000;i++){

			IMessage msg = new DefaultMessage();
			msg.getMsgHead().put("SRC_SYS_ID", "1001");
			msg.getMsgHead().put("SRC_SYS_IP", "localhost");
			msg.setMsgBody("aaaaaaaabbbbbbbbbb");

			// msg is declared as IMessage, so the IMessage overload is chosen and the message is
			// sent unchanged.
			outMsg = exchange("testHttp", msg);
		}

		System.out.println("cost time:" + (System.currentTimeMillis()-currTime));

		System.out.println("out msg:" + outMsg);

	}

}
