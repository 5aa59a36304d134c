/*
 * Builds an in-memory list of services from one or more XML files on the classpath and answers
 * lookups against it. init must run first. It merges the property files, then for each XML file it
 * reads the text, substitutes ${...} placeholders, parses it with external entities disabled, and
 * converts the document into Service objects that it appends to serviceList. The conversion goes
 * through a chain of resolve methods. Each active service gets its own endpoints plus the
 * document-level ones, route configs whose endpoint ids are looked up in that list, optional route
 * policies with nested conditions, and an optional exception handler. The lookup methods then
 * serve from serviceList and return null while it is unset.
 */
package com.ralsarex.crm.csb.core.config;

import com.ralsarex.crm.csb.core.model.AccessControllInfo;
import com.ralsarex.crm.csb.core.model.BalancePolicy;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.EndpointAttr;
import com.ralsarex.crm.csb.core.model.EndpointSpec;
import com.ralsarex.crm.csb.core.model.GetValueExpr;
import com.ralsarex.crm.csb.core.model.RouteCondition;
import com.ralsarex.crm.csb.core.model.RouteEndpoint;
import com.ralsarex.crm.csb.core.model.RoutePolicy;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.model.ServiceRouteConfig;
import com.ralsarex.crm.csb.core.model.Sys2Service;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.PropsUtil;
import com.ralsarex.crm.csb.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLConfigBuilder extends AbstractConfigBuilder implements IConfigBuilder {

	protected static final Logger logger = LoggerFactory.getLogger(XMLConfigBuilder.class);
	
	/**
	 * A comma-separated list of classpath paths; init reads each one in turn.
	 */
	private String serviceConfig = "configs/serviceConfig.xml";
	/**
	 * A comma-separated list of classpath property files. While null, getProps returns empty
	 * Properties and the string form of replaceProps leaves the XML unchanged.
	 */
	private String propsConfig = null;
	/**
	 * Stays null until init or setServiceList runs, and the lookup methods check for that.
	 */
	private List<Service> serviceList = null;
	
	/**
	 * 初始化根据配置文件，创建服务配置信息列表
	 * @throws DocumentException
	 * @throws IOException 
	 */
	public void init() throws IOException, DocumentException{
		
		// Paths are split on commas with no trimming, so a space after a comma stays part of the
		// next path.
		String[] xmlFiles = serviceConfig.split(",");
		serviceList = new LinkedList<Service>();
		//初始化配置文件中的属性设置 
		Properties props = getProps();
		
		// Services are appended in file order, so services from the first file come first in
		// serviceList.
		for( String xmlFile : xmlFiles ) {
			String xml = readXMLFromFile(xmlFile);
			//处理属性
			String newXml = replaceProps(xml,props);
			//xml字符串转换成doc文档
			Document doc = getDoc(newXml);
			//读取文件，转换成servicelist
			List<Service> servList = readServiceFromXML(doc);
			//整合到最后结果list
			if( servList != null && !servList.isEmpty() )
				serviceList.addAll(servList);
		}
	}
	
	private Document replaceProps(Document doc) throws IOException {
		if( propsConfig == null )
			return doc;
		ClassPathResource res = new ClassPathResource(propsConfig);
		Properties props = new Properties();
		props.load(res.getInputStream());
		String xml = doc.asXML();
		logger.debug("before replace props, xml:" + xml);
		xml = StringUtil.replacePlaceholder(xml, "${", "}", props);
		logger.debug("after replace props, xml:" + xml);
		try {
			return DocumentHelper.parseText(xml);
		} catch (DocumentException e) {
			throw new CSBException("Can't convert from replaced xml to document obj!",e);
		}
	}
	
	/**
	 * Replaces each ${key} in the raw text with the value from props. Substitution happens before
	 * parsing, so values can also change the XML structure.
	 */
	private String replaceProps(String xml, Properties props) throws IOException {
		if( propsConfig == null )
			return xml;
		logger.debug("before replace props, xml:" + xml);
		String newXml = StringUtil.replacePlaceholder(xml, "${", "}", props);
		logger.debug("after replace props, xml:" + newXml);
		return newXml;
	}
	
	
	
	
	private Properties getProps() throws IOException {
		if( propsConfig == null )
			return new Properties();
		// Each file's entries are put into one map, so if two files share a key, the value from
		// the later file wins.
		String[] propsConfigs = propsConfig.split(",");
		
		Properties allProps = new Properties();
		for( String propsCfg : propsConfigs ) {
			ClassPathResource res = new ClassPathResource(propsCfg);
			Properties props = PropsUtil.load(res.getInputStream(),"UTF-8", true);
			CollectionUtils.mergePropertiesIntoMap(props,allProps);
		}
		return allProps;
	}

	private Document getDoc(String xml){
		//创建一个SAXReader对象
		Document result = null;
		SAXReader reader = new SAXReader();
		// 禁止解析外部实体
		try {
			// Turning off external general and parameter entities stops the parser from fetching
			// outside resources named in the config. If the parser does not support these
			// features, parsing still goes on and only a warning is logged.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			logger.warn("Can't disable external entities for xml parser", e);
		}
		InputSource source = new InputSource(new StringReader(xml));
		source.setEncoding("UTF-8");
		
		try {
			result = reader.read(source);
			
		} catch (DocumentException e) {
			throw new CSBException("Can't convert from xml str to document obj!",e);
		}
		// When the XML has no encoding declaration, the document is marked UTF-8, which matches
		// how readXMLFromFile decoded the bytes.
		if( result.getXMLEncoding() == null )
			result.setXMLEncoding("UTF-8");
		return result;
	}
	
	
	/**
	 * 从文件中读取配置信息
	 * @throws IOException 
	 */
	public String readXMLFromFile(String serviceCfg) throws IOException {
		// Fails fast on a null path. The whole resource is decoded as UTF-8 and the stream is
		// closed even if reading throws.
		Assert.notNull(serviceCfg,"Invalid serviceConfig!!!");
		ClassPathResource res = new ClassPathResource(serviceCfg);
		InputStream in = res.getInputStream();
		try {
			return IOUtils.toString(in,"UTF-8");
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
	
	
	public List<Service> readServiceFromXML(Document document) throws DocumentException, CSBException {
		//获取document的root节点
		Element root = document.getRootElement();
		// Endpoints declared directly under the root are shared. resolveService appends them to
		// every service's own endpoint list.
		List<DefaultEndpoint> globalEndpoints = this.resolveServiceEndpointList(root.element("endpoints"));
		//创建存储service的list
		List<Service> serviceList = new ArrayList<Service>();
		//遍历service
		for(Iterator<Element> serviceIterator = root.elementIterator("service");serviceIterator.hasNext();){
			Element serviceElement = serviceIterator.next();
			
			// A null result means the service is inactive, and it is skipped.
			Service service = resolveService(serviceElement, globalEndpoints);
			if( service != null ) {
				serviceList.add(service);
			}
		}

		// The complete list goes through the inherited rebuildService before it is returned.
		rebuildService(serviceList);
		return serviceList;
	}
	
	private Service resolveService(Element se, List<DefaultEndpoint> globalEndpoints){
		Service service = new Service();
		// The id is parsed before the state check, so a missing or non-numeric id throws
		// NumberFormatException even for a service that would be skipped.
		service.setServiceId(Integer.parseInt(se.attributeValue("id")));
		service.setServiceCode(se.attributeValue("serviceCode"));
		service.setServiceEnName(se.attributeValue("serviceEnName"));
		service.setServiceCnName(se.attributeValue("serviceCnName"));
		// Only services whose state attribute is exactly "A" are built. Any other value, or a
		// missing one, makes this method return null.
		if( !"A".equals(se.attributeValue("state")) )
			return null;
		service.setState(se.attributeValue("state"));
		if("A".equals(se.attributeValue("state"))){
			service.setIsPublished(true);
		}else{
			service.setIsPublished(false);
		}
		//获取service下面的endpoint并且加入到service对象
		List<DefaultEndpoint> endpoints = resolveServiceEndpointList(se.element("endpoints"));
		// Global endpoints go after the service's own endpoints, and findEndpoint returns the
		// first match. So if a local and a global endpoint both have id 5, routes for this service
		// resolve to the local one.
		endpoints.addAll(globalEndpoints);
		service.setServiceEndpointList(endpoints.toArray(new DefaultEndpoint[endpoints.size()]));
		//获取serviceRouteConfigList加入到service对象
		List<ServiceRouteConfig> serviceRouteConfigs = resolveServiceRouteConfigList(se.element("serviceRoutes"),endpoints);
		// The serviceRoutes element must be present, because resolveServiceRouteConfigList reads
		// from it without a null check.
		service.setRouteConfigList(serviceRouteConfigs.toArray(new ServiceRouteConfig[0]));
		
		service.setExceptionHandler(resolveExceptionHandler(se.element("onException"),endpoints));
		return service;
	}
	
	private RouteEndpoint resolveExceptionHandler(Element onExceptionElement,
            List<DefaultEndpoint> endpoints) {
	 // No handler is built when onException is missing or has no toEndpoint, and the service then
	 // gets a null exception handler.
	 if( onExceptionElement == null || onExceptionElement.attributeValue("toEndpoint")==null )
		 return null;
    Integer toEndpointId = Integer.parseInt(onExceptionElement.attributeValue("toEndpoint"));
    
    // Can be null if no endpoint of this service has that id. The RouteEndpoint is built anyway.
    DefaultEndpoint endpoint = findEndpoint(endpoints, toEndpointId);
	RouteEndpoint re = new RouteEndpoint();
	re.setCurrentEndpoint(endpoint);

	return re;
    }
	
	private List<ServiceRouteConfig> resolveServiceRouteConfigList(
			Element serviceRoutesElement, List<DefaultEndpoint> endpoints) {
		// Each serviceRoute takes one of two forms. With a toEndpoint attribute it gives a single
		// config. Without one, it gives a config for each nested toEndpoint element.
		List<Element> serviceRouteEList = serviceRoutesElement.elements("serviceRoute");
		List<ServiceRouteConfig> serviceRouteConfigs = new LinkedList<ServiceRouteConfig>();
		for(int i=0;i<serviceRouteEList.size();i++){
			if(serviceRouteEList.get(i).attributeValue("toEndpoint")!=null){
				// Only the first serviceRoute element counts as first. Its config, or the first of
				// its configs, gets level 1.
				serviceRouteConfigs.add(resolveServiceRouteConfig(serviceRouteEList.get(i),endpoints,i == 0));
			}else{
				serviceRouteConfigs.addAll(resolveServiceRouteConfigs(serviceRouteEList.get(i),endpoints, i == 0));
			}
		}
		return serviceRouteConfigs;
	}

	private List<ServiceRouteConfig> resolveServiceRouteConfigs(
			Element serviceRouteElement, List<DefaultEndpoint> endpoints, boolean isFirst) {
		// The from endpoint, strategy and balance policy are read once and shared by every
		// toEndpoint child.
		Integer fromEndpointId = Integer.parseInt(serviceRouteElement.attributeValue("fromEndpoint"));
		String routeSrategy = serviceRouteElement.attributeValue("routeSrategy");
		String balancePolicy = serviceRouteElement.attributeValue("balancePolicy");
		
		List<Element> toEndpointEList = serviceRouteElement.elements("toEndpoint");
		List<ServiceRouteConfig> serviceRouteConfigs = new LinkedList<ServiceRouteConfig>();
		for(int i=0;i<toEndpointEList.size();i++){
			Element toEndpointElement = toEndpointEList.get(i);
			ServiceRouteConfig src = new ServiceRouteConfig();
			// The from endpoint is looked up again for each child, so all configs from this
			// element point at the same endpoint object.
			src.setFromEndpoint(findEndpoint(endpoints, fromEndpointId));

			Integer toEndpointId = Integer.parseInt(toEndpointElement.attributeValue("endpointId"));
			src.setToEndpoint(findEndpoint(endpoints, toEndpointId));
			if(toEndpointElement.attributeValue("synAsyn") != null){
				src.setSynAsyn(toEndpointElement.attributeValue("synAsyn"));
			}
			// Level 1 needs both this element to be the first route and this to be its first
			// child. For example, with two serviceRoute elements of which the first has three
			// toEndpoint children, only one config gets level 1.
			if(isFirst && i == 0) src.setLevel(1);
			// A routeSrategy attribute is required, since equals is called on it. Only "BALANCE"
			// attaches a route policy; with any other value these configs have no policy.
			if(routeSrategy.equals("BALANCE")){
				RoutePolicy rp = new RoutePolicy();
				rp.setRuleStrategyCode(routeSrategy);
				// A separate BalancePolicy is built for each target, so each toEndpoint can carry
				// its own weight.
				rp.setBalancePolicy(resolveBalancePolicy(balancePolicy,toEndpointElement));
				src.setRoutePolicy(rp);
			}
			serviceRouteConfigs.add(src);
		}
		return serviceRouteConfigs;
	}

	private BalancePolicy resolveBalancePolicy(String balancePolicy, Element toEndpointElement) {
		BalancePolicy bp = new BalancePolicy();
		bp.setPolicyCode(balancePolicy);
		// For the "weights" policy, each toEndpoint element must have a numeric weights attribute.
		// Other policy codes store only the code.
		if(balancePolicy.equals("weights")){
			Integer weights = Integer.parseInt(toEndpointElement.attributeValue("weights"));
			bp.setWeights(weights);
		}
		return bp;
	}

	private ServiceRouteConfig resolveServiceRouteConfig(Element serviceRouteElement, List<DefaultEndpoint> endpoints, boolean isFirst){

		ServiceRouteConfig src = new ServiceRouteConfig();
		Integer fromEndpointId = Integer.parseInt(serviceRouteElement.attributeValue("fromEndpoint"));
		Integer toEndpointId = Integer.parseInt(serviceRouteElement.attributeValue("toEndpoint"));
		logger.debug("fromEndpointId :" + fromEndpointId);
		logger.debug("toEndpointId :" + toEndpointId);
		//获取端点对象并且添加
		src.setFromEndpoint(findEndpoint(endpoints, fromEndpointId));
		src.setToEndpoint(findEndpoint(endpoints, toEndpointId));
		
		if(serviceRouteElement.attributeValue("synAsyn") != null){
			src.setSynAsyn(serviceRouteElement.attributeValue("synAsyn"));
		}
		// isFirst is true only for the first serviceRoute element.
		if(isFirst)
			src.setLevel(1);
		
		// A single-target route must contain a routePolicy element, because resolveRoutePolicy
		// reads its attributes without a null check.
		src.setRoutePolicy(resolveRoutePolicy(serviceRouteElement.element("routePolicy")));
		
		return src;
		
	}

	private RoutePolicy resolveRoutePolicy(Element routePolicyElement) {
		RoutePolicy rp = new RoutePolicy();
		rp.setRuleStrategyCode(routePolicyElement.attributeValue("strategyCode"));
		rp.setRouteCondition(resolveRouteCondition(routePolicyElement.element("routeCondition")));
		return rp;
	}
	
	/**
	 * Resolves a condition tree recursively. A missing element yields null.
	 */
	private RouteCondition resolveRouteCondition(Element routeCondElement) {
		if( routeCondElement == null ) return null;

		RouteCondition rc = new RouteCondition();

		
		String condRelation = routeCondElement.attributeValue("condRelation");

		// A condRelation attribute makes this a composite node that joins its nested
		// routeCondition children. Without it the node is a leaf test built from an expression, an
		// operator and a match value.
		if( condRelation != null ){
			rc.setCondRelation(condRelation); 
			List<Element> routeCondElementList = routeCondElement.elements("routeCondition");
			List<RouteCondition> rcList = new ArrayList<RouteCondition>();
			for(Element condEle : routeCondElementList){
				// Children are resolved in document order, and each may itself be composite, so
				// the tree can be nested to any depth.
				rcList.add(resolveRouteCondition(condEle));
			}
			rc.setChildRouteConditions(rcList);
		}else{

			GetValueExpr getValueExpr = new GetValueExpr();
			String expr = routeCondElement.attributeValue("getValueExpr");
			// The expression can be given as an attribute or as the trimmed text of a child
			// element. The attribute is used when both exist, and one of the two is required.
			if( expr == null ) {
				Element getValueExprElement = routeCondElement.element("getValueExpr");
				expr = getValueExprElement.getTextTrim();
			}
			getValueExpr.setExpr(expr);
			getValueExpr.setCondEvaluatorCode(routeCondElement.attributeValue("exprType"));
			rc.setGetValueExpr(getValueExpr);

			rc.setOperatorCode(routeCondElement.attributeValue("operator"));

			rc.setMatchValue(routeCondElement.attributeValue("matchValue"));
		}
		return rc;
	}
	
	/**
	 * Returns the first endpoint with a matching id, or null when none matches. The id is unboxed,
	 * so endpointId must not be null.
	 */
	private DefaultEndpoint findEndpoint(List<DefaultEndpoint> endpoints, Integer endpointId ){
		for(DefaultEndpoint endpoint : endpoints){
			if(endpointId==endpoint.getEndpointId().intValue()){
				return endpoint;
			}
		}
		return null;
	}
	
	
	//将endpointelement转换为endpoint对象
	private List<DefaultEndpoint> resolveServiceEndpointList(Element endpointsElement) {
		List<DefaultEndpoint> endpoints = new ArrayList<DefaultEndpoint>();
		// A missing endpoints element gives an empty, mutable list. resolveService relies on this,
		// since it appends the global endpoints to the list.
		if( endpointsElement == null ) return endpoints;
		List<Element> endpointEList = endpointsElement.elements("endpoint");
		
		for(int i=0;i<endpointEList.size();i++){
			endpoints.add(resolveEndpoint(endpointEList.get(i)));
		}
		return endpoints;
	}

	//将element转换为Enpoint对象
	private DefaultEndpoint resolveEndpoint(Element endpointElement){
		DefaultEndpoint endpoint = new DefaultEndpoint();
		//设置endpoint属性
		endpoint.setEndpointId(Integer.parseInt(endpointElement.attributeValue("id")));
		endpoint.setEndpointCode(endpointElement.attributeValue("endpointCode"));
		endpoint.setEndpointName(endpointElement.attributeValue("endpointName"));
		// synAsyn is copied as given, which may be null. inDataType and outDataType are set only
		// when present.
		endpoint.setSynAsyn(endpointElement.attributeValue("synAsyn"));
		if(endpointElement.attributeValue("inDataType")!=null){
			endpoint.setInDataTypeCode(endpointElement.attributeValue("inDataType"));
		}
		if(endpointElement.attributeValue("outDataType")!=null){
			endpoint.setOutDateTypeCode(endpointElement.attributeValue("outDataType"));
		}
		//设置EndpointSpec
		endpoint.setEnableInLog(false);
		endpoint.setEnableOutLog(false);
		EndpointSpec es = new EndpointSpec();
		// Only the spec code is set here.
		es.setEndpointSpecCode(endpointElement.attributeValue("endpointSpecCode"));
		endpoint.setEndpointSpec(es);
		
	    //设置endpointAttr
		endpoint.setEndpointAttrList(resolveEndpointAttrList(endpointElement.element("endpointAttrs")));

		return endpoint;
	}

	//设定endpoAttr属性
	private List<EndpointAttr> resolveEndpointAttrList(Element endpointAttrsElement) {
		List<EndpointAttr> endpointAttrList = new ArrayList<EndpointAttr>();
		if( endpointAttrsElement == null )
			return endpointAttrList;
		
		// Attributes are kept in document order. A missing attrSpecCode or attrValue is stored as
		// null.
		for(Iterator<Element> endpointAttrIterator = endpointAttrsElement.elementIterator("endpointAttr");endpointAttrIterator.hasNext();){
			Element endpointAttrElement = endpointAttrIterator.next();
			EndpointAttr ea = new EndpointAttr();
			ea.setAttrSpecCode(endpointAttrElement.attributeValue("attrSpecCode"));
			ea.setAttrValue(endpointAttrElement.attributeValue("attrValue"));
			endpointAttrList.add(ea);
		}
		return endpointAttrList;
	}
	
	@Override
	public List<AccessControllInfo> findAccessControllInfo(String sysId) {
		return null;
	}

	@Override
	public List<Sys2Service> findSys2Service(String sysId) {
		return null;
	}

	@Override
	public String getDefaultCSBSysId() {
		return null;
	}

	@Override
	public String getServiceNode(String sysId) {
		return null;
	}

	@Override
	public Map<String, Service> readConfig(String runMode, String serviceKey) throws CSBException {
		return null;
	}

	
	@Override
	public Service readConfigByServiceId(Integer serviceId) throws CSBException {
		// Null before init. Otherwise this is a linear scan that returns the first service whose
		// id equals serviceId.
		if( serviceList == null )
			return null;
		for( Service service : serviceList ) {
			if( serviceId.equals(service.getServiceId()) )
				return service;
		}
		return null;
	}
	
	@Override
	public List<Service> readServiceConfig(String runMode)
			throws CSBException {
		// Both overloads ignore their arguments and return the shared serviceList itself, so a
		// caller that changes the returned list changes this builder's state.
		return serviceList;
	}

	@Override
	public List<Service> readServiceConfig(String sysId, String runMode)
			throws CSBException {
		return serviceList;
	}

	@Override
	public List<Service> readServiceConfigByServiceCodeList(
			String serviceCodeList) throws CSBException {
		if( serviceList == null )
			return null;
		
		// Each code is trimmed, and matches are added in the order the codes were requested. For
		// example, "B, A,B" returns the B services, then the A services, then the B services
		// again. Unknown codes add nothing.
		String[] servicCodes = serviceCodeList.split(",");
		List<Service> svcList = new ArrayList<Service>();
		for( String serviceCode :servicCodes ) {
			for( Service service : serviceList ) {
				if( service.getServiceCode().equals(serviceCode.trim()) )
					svcList.add(service);
			}
		}
		
		return svcList;
		
	}

	public void setServiceConfig(String serviceConfig) {
		this.serviceConfig = serviceConfig;
	}

	public String getServiceConfig() {
		return serviceConfig;
	}

	/**
	 * Replaces the list directly, and the lookup methods serve from it without calling init.
	 */
	public void setServiceList(List<Service> serviceList) {
		this.serviceList = serviceList;
	}

	public List<Service> getServiceList() {
		return serviceList;
	}

	public void setPropsConfig(String propsConfig) {
		this.propsConfig = propsConfig;
	}

	public String getPropsConfig() {
		return propsConfig;
	}

	
}
