/*
 * Builds a fixed in-memory Service for tests, with two route configs that chain a servlet endpoint
 * to a bean endpoint and then to a webservice endpoint. A RouteEndpoint tree covering only the
 * first hop is attached as the first route endpoint. The bean endpoint object is shared: it is the
 * target of the first config and the source of the second, so changing it affects both.
 */
package com.ralsarex.crm.csb.core.model;

import java.util.ArrayList;

/**
 * 用于测试生成路由链
 *
 */
@SuppressWarnings("unchecked")
public class BuildTestService {
	
	/**
	 * Each call builds entirely new objects, so tests cannot affect each other through the result.
	 */
	public static Service buildTestService(){
		
		//******************** 构造service ************************
		Service s = new Service();
		s.setServiceCnName("服务测试");
		
		s.setServiceEnName("testService");
		s.setServiceCode("Service001");
		s.setServiceId(1);
		
		s.setServiceName("testService");
		s.setState("A");
		
		// **************** serviceRouteConfig *********************
		
		ServiceRouteConfig src = new ServiceRouteConfig();
		src.setRouteId(1);
		src.setServiceId(1);

		src.setSynAsyn("SYN");
		
		src.setState("A");
			
		// ******************* fromEndpoint **********************
		
		DefaultEndpoint fromP = new DefaultEndpoint();
		fromP.setEndpointId(1);
		fromP.setEndpointName("测试服务");
		
		EndpointSpec es = new EndpointSpec();
		es.setEndpointSpecId(100);
		es.setEndpointSpecName("HTTP");

		es.setEndpointSpecCode("servlet");
		
		es.setState("A");
		
		fromP.setEndpointSpec(es);
		
		ArrayList<EndpointAttr> list = new ArrayList<EndpointAttr>();
		EndpointAttr ea = new EndpointAttr();
		ea.setAttrSpecId(101); // 地址
		ea.setAttrSpecName("地址");
		ea.setAttrSpecCode("address");
		// The first hop's source address is "//testService".
		ea.setAttrValue("//testService");
		ea.setNullable(false);
		ea.setDataTypeCode("String");
		ea.setDataTypeId(1);
		ea.setDataTypeName("字符型");
		
		list.add(ea);
		
		fromP.setEndpointAttrList(list);
		
		fromP.setEnableInLog(true);
		fromP.setEnableOutLog(true);
		fromP.setInDataType("String");
		fromP.setOutDateType("String");
		
		fromP.setServiceId(1);
		
		fromP.setState("A");
		
		src.setFromEndpoint(fromP);
			
		// ************** toEndpoint ******************
		DefaultEndpoint toP = new DefaultEndpoint();
		toP.setEndpointId(2);
		toP.setEndpointName("测试bean");
		
		EndpointSpec es1 = new EndpointSpec();
		es1.setEndpointSpecId(121);
		es1.setEndpointSpecName("Java Bean");

		es1.setEndpointSpecCode("bean");
		
		es1.setState("A");
		
		toP.setEndpointSpec(es1);
		
		ArrayList<EndpointAttr> list1 = new ArrayList<EndpointAttr>();
		EndpointAttr ea1 = new EndpointAttr();
		ea1.setAttrSpecId(105); // 类beanId
		ea1.setAttrSpecName("类beanId");
		ea1.setAttrSpecCode("beanId");
		ea1.setAttrValue("testBean");
		ea1.setNullable(false);
		// DataType.STRING is "String", the same code that the literal gives in the other
		// attributes.
		ea1.setDataTypeCode(DataType.STRING);
		ea1.setDataTypeId(1);
		ea1.setDataTypeName("字符型");
		
		list1.add(ea1);
		
		EndpointAttr ea2 = new EndpointAttr();
		ea2.setAttrSpecId(106); // 方法
		ea2.setAttrSpecName("方法");
		ea2.setAttrSpecCode("method");
		ea2.setAttrValue("testM");
		ea2.setNullable(false);
		ea2.setDataTypeCode(DataType.STRING);
		ea2.setDataTypeId(1);
		ea2.setDataTypeName("字符型");
		
		list1.add(ea2);
		

		toP.setEndpointAttrList(list1);
		
		toP.setEnableInLog(true);
		toP.setEnableOutLog(true);
		toP.setInDataType("String");
		toP.setOutDateType("String");

		toP.setServiceId(1);

		toP.setState("A");

		//**************** 构建routePolicy *******************

		src.setToEndpoint(toP);
		// Level 0 marks the servlet-to-bean hop as the first in the chain.
		src.setLevel(0);
		
		RoutePolicy routePolicy = new RoutePolicy();
		routePolicy.setRoutePolicyId(1);
		routePolicy.setRuleStrategyId(0);
		routePolicy.setRuleStrategyCode("DIRECT");
		
		src.setRoutePolicy(routePolicy);
		
		//*************** 生成ServiceRouteConfig list2 **********************
		
		ServiceRouteConfig src1 = new ServiceRouteConfig();
		
		src1.setRouteId(2);
		src1.setServiceId(1);

		src1.setSynAsyn("SYN");
		
		src1.setState("A");
		
		DefaultEndpoint p = new DefaultEndpoint();
		p.setEndpointId(3);
		p.setEndpointName("测试webservice");
		
		EndpointSpec es2 = new EndpointSpec();
		// This spec reuses id 100 from the servlet spec but has the code "webservice".
		es2.setEndpointSpecId(100);
		es2.setEndpointSpecName("WebService");

		es2.setEndpointSpecCode("webservice");
		
		es2.setState("A");
		
		p.setEndpointSpec(es2);
		
		ArrayList<EndpointAttr> list2 = new ArrayList<EndpointAttr>();
		EndpointAttr ea3 = new EndpointAttr();
		ea3.setAttrSpecId(101); // 地址
		ea3.setAttrSpecName("地址");
		ea3.setAttrSpecCode("address");
		ea3.setAttrValue("http://localhost/csb/qryCust");
		ea3.setNullable(false);
		ea3.setDataTypeCode("String");
		ea3.setDataTypeId(1);
		ea3.setDataTypeName("字符型");
		
		list2.add(ea3);
		
		p.setEndpointAttrList(list2);
		
		p.setEnableInLog(true);
		p.setEnableOutLog(true);
		p.setInDataType("String");
		p.setOutDateType("String");
		
		p.setServiceId(1);
		
		p.setState("A");
		
		
		//**************** 生成routePolicy1 ******************
		
		src1.setFromEndpoint(toP);
		src1.setToEndpoint(p);
		src1.setLevel(1);
		
		RoutePolicy routePolicy1 = new RoutePolicy();
		// A separate RoutePolicy object with the same id and DIRECT strategy as the first.
		routePolicy1.setRoutePolicyId(1);
		routePolicy1.setRuleStrategyId(0);
		routePolicy1.setRuleStrategyCode("DIRECT");
		
		src1.setRoutePolicy(routePolicy1);
		
		//***************** 把所有ServiceRouteConfig设置到service中

		ServiceRouteConfig[] routeList = new ServiceRouteConfig[2];
		
		routeList[0] = src;
		routeList[1] = src1;
		
		s.setRouteConfigList(routeList);

		// ************* configServiceRoute *******************

		RouteEndpoint re = new RouteEndpoint();
		// The tree has the servlet endpoint as its root and a single child, the bean endpoint; the
		// webservice endpoint is not in it.
		re.setCurrentEndpoint(fromP);
		
		ToRouteEndpoint tre = new ToRouteEndpoint();
		RouteEndpoint child = new RouteEndpoint();
		child.setCurrentEndpoint(toP);
		tre.setToEndpoint(child);	
		
		// The same RoutePolicy instance is used by the first route config.
		tre.setRoutePolicy(routePolicy);		
		
		ArrayList<ToRouteEndpoint> tres = new ArrayList<ToRouteEndpoint>();
		tres.add(tre);
		re.setChildEndpoints(tres);
		
		s.setFirstRouteEndpoint(re);
		
		return s;
	}

}
