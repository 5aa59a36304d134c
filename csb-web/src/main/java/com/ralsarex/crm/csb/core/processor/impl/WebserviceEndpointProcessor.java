/*
 * Calls a SOAP web service by HTTP POST to the endpoint's "address". When a "method" attribute is
 * set, process first builds the SOAP request from the WSDL template for that operation and
 * afterwards extracts result values from the response; without it the body must already be the
 * SOAP request text and the raw response text is returned. Failures surface as CSBException
 * carrying the endpoint id.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.EndpointProcessor;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.HttpClientUtil;
import com.ralsarex.crm.csb.util.XMLUtil;
import com.ralsarex.utils.wsdl.Wsdl;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;

public class WebserviceEndpointProcessor implements EndpointProcessor {

	private final Log logger = LogFactory.getLog(getClass());
	
	/**
	 * Used when "timeout" is absent, not positive or not an integer.
	 */
	private static final int DEFAULT_TIMEOUT = 10;
	/**
	 * Marker in the WSDL request template that replaceMsg swaps for the input value.
	 */
	private static final String MATCH_SYMBOL = "???";
	
	@Override
	public IMessage process(DefaultEndpoint endpoint, IMessage msg) throws CSBException {
		// A null body is rejected with code "9006" before any attribute is read.
		if(msg.getMsgBody()==null)
			throw new CSBException(endpoint.getEndpointId(),"9006","输入参数消息为空");
		
		// Rewrites msg's body in place into SOAP request text, so the caller's message is changed.
		if(endpoint.getAttrMap().get("method")!=null) 
			buildInSoapMsg(endpoint,msg);
		
		IMessage returnMsg = webservice(endpoint,msg);
		
		if(endpoint.getAttrMap().get("method")!=null) {
			// Decoding uses the same "method" test as encoding, so both steps run or neither does.
			returnMsg.setMsgBody(getOutSoapMsg(endpoint,returnMsg));
		}
		
		return returnMsg;
	}
	
	private IMessage webservice(DefaultEndpoint endpoint, IMessage msg) throws CSBException {
		IMessage outMsg = null;
		
		String address = "";
		int timeout = 0;
		String responseSOAP = "";
		PostMethod webMethod = null;
		// Stays -1 when "maxConnections" is not set and is passed to sendRequest as is.
		int maxConns = -1;
		try{
			if(endpoint.getAttrMap().get("address")==null)
				throw new CSBException(endpoint.getEndpointId(),"1002","未配置address，请检查webservice访问地址的配置！");
			
			address = endpoint.getAttrMap().get("address").toString();
			timeout = getTimeout(endpoint);
			if(endpoint.getAttrMap().get("maxConnections")!=null)
				maxConns = Integer.parseInt(endpoint.getAttrMap().get("maxConnections").toString());
			
			/* set head */
			Map<String,Object> reqHead = new HashMap<String,Object>();
			// Set before putAll, so a "SOAPAction" entry in the message's request head replaces
			// this empty quoted value.
			reqHead.put("SOAPAction", "\"\"");
			if(msg.getReqHead()!=null)
				reqHead.putAll(msg.getReqHead());
			
			/* send webservice */
			responseSOAP=HttpClientUtil.sendRequest(endpoint.getServiceId().toString(), address, reqHead, (String)msg.getMsgBody(), "text/xml;charset=UTF-8", "POST", timeout,maxConns); 
			
			/* build message */
			outMsg=msg.copy();
			outMsg.setMsgBody(responseSOAP);
			
		}catch(CSBException e){
			// A CSBException raised inside is re-pointed at this endpoint and re-thrown; any other
			// exception is logged and wrapped.
			e.setPoint(endpoint.getEndpointId());
			throw e;
			
		}catch (Exception e) {
			logger.error("ProcessorFactory.webservice() error  " +e.getMessage());
			throw new CSBException(endpoint.getEndpointId(),e);
		}finally {
			/* release post method */
			if (webMethod != null)
				webMethod.releaseConnection();
		}
		
		return outMsg;
	}

	@Override
	public void clear() {
	}
	
	/**
	 * Examples: "30" gives 30, "0" or "-2" give 10, and "abc" throws inside the try, is logged as
	 * a warning and gives 10.
	 */
	private int getTimeout(DefaultEndpoint endpoint){
		int timeout=DEFAULT_TIMEOUT;
		
		try{
			if(endpoint.getAttrMap().get("timeout") != null)
				 timeout=Integer.valueOf(endpoint.getAttrMap().get("timeout").toString());
			
			if(timeout<=0)
				timeout = DEFAULT_TIMEOUT;
			
			logger.debug("in WebserviceEndpointProcessor, endpoint:" + endpoint.getEndpointName() + ", timeout: " + timeout);
		}catch(Exception e){
			logger.warn("获取webservice的超时配置时出错！使用缺省值。", e);
		}
		
		return timeout;
	}
	
	/**
	 * 1，对于多个输入参数的xml样串，支持提供参数名称和类型，便于自动替换和设值
	 * 2，需要按指定节点设值输入参数的复杂形式，由ESB转换之后，再使用本端点 
	 * inParamNameTypes: parameterName:type,parameterName:type,...
	 * @param endpoint
	 * @param msg
	 * @throws CSBException
	 */
	@SuppressWarnings("unchecked")
	public static void buildInSoapMsg(DefaultEndpoint endpoint,IMessage msg) throws CSBException {
		
		String inParamNameTypes = (String)endpoint.getAttrMap().get("inParamNameTypes");
		String operation = (String)endpoint.getAttrMap().get("method");
		String wsdlURL = (String)endpoint.getAttrMap().get("wsdlURL");
		
		try{
			// Without "wsdlURL" it is derived from the address by cutting any query string and
			// appending "?wsdl", so "svc?a=1" becomes "svc?wsdl"; a missing address fails here and
			// is wrapped with code "1002".
			if(wsdlURL==null){
				String addr = (String)endpoint.getAttrMap().get("address");
				if(addr.indexOf("?")>=0)
					addr = addr.substring(0, addr.indexOf("?"));
				wsdlURL = addr + "?wsdl";
			}
			String requestTemplate = Wsdl.getInstance().getRequestTemplate(wsdlURL, operation);
			if(inParamNameTypes!=null){
				String[] inParamNTs = inParamNameTypes.split(",");
				// With two or more pairs such as "a:string,b:int" the template is parsed as XML
				// and the text of elements a and b is set from the Map body entries of the same
				// names; the part after ":" is not read. A single pair fills the marker with that
				// Map entry, or with the body's string form when the body is not a Map.
				if(inParamNTs.length>1) {
					Document doc = XMLUtil.convToxml(requestTemplate.trim());
					Element root = doc.getRootElement();
					
					for(String inParamNT : inParamNTs){
						XMLUtil.trace(root, inParamNT.split(":")[0]).setText(((Map<String,Object>)msg.getMsgBody()).get(inParamNT.split(":")[0]).toString());
					}
					msg.setMsgBody(XMLUtil.convToStr(root.getDocument()));
				}else
					if(msg.getMsgBody() instanceof Map)
						msg.setMsgBody(replaceMsg(requestTemplate, MATCH_SYMBOL, ((Map<String,Object>)msg.getMsgBody()).get(inParamNTs[0].split(":")[0]).toString()));
					else
						msg.setMsgBody(replaceMsg(requestTemplate, MATCH_SYMBOL, msg.getMsgBody().toString()));
			}
			else{
				if(msg.getMsgBody() instanceof Map){
					Map<String,Object> msgMap = (Map<String,Object>)msg.getMsgBody();
					// Without parameter names the first value from the Map's iterator is used, so
					// with several entries the pick follows the Map's order, and that value must
					// be a String.
					msg.setMsgBody(replaceMsg(requestTemplate, MATCH_SYMBOL, (String)msgMap.values().iterator().next()));
				}
				else
					msg.setMsgBody(replaceMsg(requestTemplate, MATCH_SYMBOL, msg.getMsgBody().toString()));
			}
		}catch(Exception e){
			throw new CSBException(endpoint.getEndpointId(),"1002","构造SOAP消息发生异常！" + e.getMessage(),e);
		}
	}
	
	/**
	 * replaces the first match symbol in the template with the value wrapped in CDATA
	 * @param msg
	 * @param matchStr
	 * @param replaceMsg
	 * @return
	 */
	private static String replaceMsg(String msg, String matchStr, String replaceMsg){
		// Only the first match is replaced, and only when it lies past index 0; e.g. "<a>???</a>"
		// with "x" gives "<a><![CDATA[x]]></a>", while a template with no marker comes back
		// unchanged.
		int id = msg.indexOf(matchStr);
		if(id>0){
			StringBuilder sb = new StringBuilder();
			sb.append(msg.substring(0,id));
			sb.append("<![CDATA[");
			sb.append(replaceMsg);
			sb.append("]]>");
			sb.append(msg.substring(id+MATCH_SYMBOL.length()));
			return sb.toString();
		}
		else return msg;
	}
	
	/**
	 * 1，对于多个输出参数的xml样串，支持提供参数名称和类型，便于自动获取
	 * 2，需要按指定节点获取返回消息的复杂形式，使用本端点回单后，由ESB转换 
	 * outParamNameTypes: parameterName:type,parameterName:type,...
	 * @param endpoint
	 * @param msg
	 * @return
	 * @throws CSBException
	 */
	@SuppressWarnings("unchecked")
	public static Object getOutSoapMsg(DefaultEndpoint endpoint,IMessage msg) throws CSBException {
		
		String outParamNameTypes = (String)endpoint.getAttrMap().get("outParamNameTypes");
		
		/* no parameter name and type, please pre-config by ESB rule */
		if(outParamNameTypes==null)
			return msg.getMsgBody();
		
		try{
			String[] outParamNTs = outParamNameTypes.split(",");
			 
			// A null response body yields an empty string rather than an error.
			if(msg.getMsgBody()==null)
				return "";
			
			if(outParamNTs.length>0){
				Document doc = XMLUtil.convToxml(msg.getMsgBody().toString());
				Element root = doc.getRootElement();
				// One name such as "out" returns that element's text as a String; several names
				// return a Map from each name to its element text.
				if(outParamNTs.length==1){
					return XMLUtil.trace(root, outParamNTs[0].split(":")[0]).getText();
				}
				else{
					Map<String,Object> mapMsg = new HashMap<String,Object>();
					for(String outParamNT : outParamNTs){
						String paramName = outParamNT.split(":")[0];
						mapMsg.put(paramName, XMLUtil.trace(root, paramName).getText());
					}
					return mapMsg;
				}
			}
			else{
				return msg.getMsgBody();
			}
		}catch(Exception e){
			throw new CSBException(endpoint.getEndpointId(),"1002","从SOAP消息获取返回内容发生异常！" + e.getMessage(),e);
		}
	}
	
	/**
	 * Runs process end to end on a Map body under "in0", with "method" set and "out" as the single
	 * output name, printing the body before and after.
	 */
	public static void main(String[] args) throws CSBException{

		IMessage msg = new DefaultMessage();
		Map<String,Object> msgMap = new HashMap<String,Object>();
		String msgContent = "<?xml version=\"1.0\"?> <XML_QryInfo>"
				+"	<callFlag>0</callFlag>"
				+"	<accNbr>18900000000</accNbr>"
				+"	<type>9</type>"
				+"	<areaid></areaid>"
				+"<queryType>1,2,3,4</queryType>"
				+"	<queryMode>1</queryMode></XML_QryInfo>"; 
		msgMap.put("in0", msgContent);
		msg.setMsgBody(msgMap);
		
		DefaultEndpoint endpoint = new DefaultEndpoint();
		Map<String,Object> attrMap = new HashMap<String,Object>();
		attrMap.put("outParamNameTypes", "out");
		attrMap.put("method", "qryCustInfoEx");
		attrMap.put("address", "http://203.0.113.10:9080/SCCSB/ws/CustQryService?SRC_SYS_ID=6002010005");
		endpoint.setAttrMap(attrMap);
		
		WebserviceEndpointProcessor ws = new WebserviceEndpointProcessor();
		System.out.println(msg.getMsgBody().toString());
		IMessage outMsg = ws.process(endpoint, msg);
		System.out.println("out:"+outMsg.getMsgBody().toString());
	}
}
