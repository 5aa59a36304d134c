/*
 * Gives each endpoint a transform template and hands it to the subclass's transformer. The
 * template is the endpoint's non-empty "template" attribute, or else the root element of a
 * classpath XML file at "templatePath", serialized back to text. Templates are cached by endpoint
 * id, so later attribute changes are not seen until clear() empties the cache. Failures are logged
 * and wrapped in CSBException.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.EndpointProcessor;
import com.ralsarex.crm.csb.exception.CSBException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.core.io.ClassPathResource;

/**
 * ClassName: AbstractTransformEndpointProcessor <br/>
 * Function: 按端点配置的模板进行转换的处理器抽象类 <br/>
 * 
 */
public abstract class AbstractTransformEndpointProcessor implements EndpointProcessor{

	private final Log logger = LogFactory.getLog(this.getClass());
	/**
	 * Keyed by endpoint id. Two threads missing the same id at once both load the template and the
	 * last put is kept.
	 */
	protected Map<Integer,String> templeteCache = new ConcurrentHashMap<Integer,String>();
	
	public IMessage process(DefaultEndpoint endpoint, IMessage msg) throws CSBException{
		
		try {
			// A null endpoint yields null without loading a template or calling transformer.
			if(endpoint==null){
				return null;
			}
			
			String templete = loadTempleteCache(endpoint);
			
			return transformer(endpoint,templete,msg);
			
		} catch (Exception e) {
			logger.error("AbstractTransformEndpointProcessor.process() error  "+e.getMessage());
			throw new CSBException(e);
		}
	}

	/**
	 * Subclasses receive the cached or freshly loaded template text and return the transformed
	 * message.
	 */
	public abstract  IMessage transformer(DefaultEndpoint endpoint,String templete, IMessage msg) throws CSBException ;	

	/**
	 * @Description: 预加载转换模板
	 * 
	 * @param endpoint
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	protected String loadTempleteCache(DefaultEndpoint endpoint) throws CSBException {
		Map<String,Object> map =endpoint.getAttrMap();
		String templete = templeteCache.get(endpoint.getEndpointId());
		try {
			if(templete==null){
				// An inline template wins over templatePath; an empty string counts as absent and
				// falls through to the file.
				if(map.get("template")!=null&&((String)map.get("template")).length()>0){
					templete = (String)map.get("template");
					templeteCache.put(endpoint.getEndpointId(), (String)map.get("template"));
				}else{
					templete = findXmlFromFile((String)map.get("templatePath"));
					templeteCache.put(endpoint.getEndpointId(), templete);
				}
			}
		} catch (Exception e) {
			logger.error("XQueryEndpointProcessor.loadTempleteCache() error  "+e.getMessage());
			throw new CSBException(endpoint.getEndpointId(),e);
		}
		return templete;
	}

	/**
	 * @Description: 从指定的classpath地址加载xml文件
	 * @param fileName
	 * @return String
	 */
	protected String findXmlFromFile(String fileName) throws CSBException{
		String xml = "";
		try {
			ClassPathResource cpr = new ClassPathResource(fileName);
			// These three features stop the parser from resolving external general or parameter
			// entities and from fetching an external DTD.
			SAXReader reader = new SAXReader();
			// 不解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        Document doc = reader.read(cpr.getInputStream());
	        Element root = doc.getRootElement();
	        // Only the root element is serialized, so the XML declaration and anything outside the
	        // root are not part of the template.
	        xml = root.asXML();
	        
		} catch (Exception e) {
			logger.error("AbstractTransformEndpointProcessor.findXmlFromFile() error  "+e.getMessage());
			throw new CSBException(e.getMessage());
		}
		return xml;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralsarex.crm.csb.core.processor.EndpointProcessor#clear()
	 */
	public void clear() {
		// Each endpoint reloads its template on its next process call.
		templeteCache.clear();
	}

	
}
