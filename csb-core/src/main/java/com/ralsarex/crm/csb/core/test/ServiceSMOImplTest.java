/*
 * Drives the ServiceSMO bean against the Spring-configured database. It covers service lookup by
 * filter, by run mode or with no filter; service register, update, publish and removal; route
 * config add, update and delete; and reads of the reference lists. Each method gets its bean
 * through getSMO, builds any JSON payload from a relaxed json-lib string, calls one SMO method and
 * mostly prints what comes back instead of asserting. The write methods name fixed ids such as 1,
 * 53, 111 and 112, so their outcome depends on rows already stored.
 */
package com.ralsarex.crm.csb.core.test;

import com.ralsarex.bss.commons.util.JsonUtil;
import com.ralsarex.crm.csb.core.model.ConditionFactor;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.model.ServiceRouteConfig;
import com.ralsarex.crm.csb.core.smo.ServiceSMO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ServiceSMOImplTest {

	/**
	 * Prints the whole map through its toString, between two blank lines.
	 */
	public void testFindServcie() throws Exception {
	     Map<String , Service> map = null;
		 ServiceSMO smo = getSMO("serviceSMO");
		 // No filter or range is passed, so the printed map is whatever findServcie returns by
		 // default.
		 map = smo.findServcie();
		 System.out.println();
		 System.out.println(map);
		 System.out.println();
	}
	@Test
	public void testFindServcieByCondition() throws Exception {
		 Map<String , Service> map = null;
		 Map<String ,String> condition = new HashMap<String ,String>();
		 ServiceSMO smo = getSMO("serviceSMO");
		 // Both condition values are strings, the numeric ones included.
		 condition.put("serviceIdMinValue", "0");
		 condition.put("bizFunctionId", "1");
		 
		 // The first query passes 0 and 4 as the two trailing Integer arguments; its result only
		 // feeds the iterator, which the next call replaces.
		 map = smo.findServcieByCondition(condition,0,4);
		 Iterator<Map.Entry<String, Service>> it = map.entrySet().iterator();
		 System.out.println();
		// Second call passes null for both trailing arguments; its entries are the ones printed.
		map = smo.findServcieByCondition(condition,null,null);
		it = map.entrySet().iterator();
		System.out.println();
		// Each line shows the map key, then serviceId, bizFunctionName and serviceCnName from the
		// Service it maps to, separated by fixed padding.
		while (it.hasNext()) {
			Map.Entry<String, Service> entry = it.next();
			Service service = entry.getValue();
			System.out.println(entry.getKey()+"       ===========       "+service.getServiceId()+"    " +service.getBizFunctionName()+"        "+ service.getServiceCnName());
		}
		
		 System.out.println();
	}

	public void testFindServcieByRunMode() throws Exception {
		 Map<String , Service> map = null;
		 ServiceSMO smo = getSMO("serviceSMO");
		 // Looks services up by the run-mode string "lili" and prints the returned map as is.
		 map = smo.findServcieByRunMode("lili");
		 System.out.println();
		 System.out.println(map);
		 System.out.println();
	}
	
	public void testFastRegisterService() throws Exception {
		 // The value -100000 is only a starting value; the call below overwrites num, so the
		 // printed number is always what fastRegisterService returns.
		 Integer num = new Integer("-100000");
		 // json-lib's JSONObject.fromObject accepts this relaxed form with unquoted keys and
		 // single-quoted strings. Every value, ids included, is a string.
		 String service = "{bizFunctionId:'4',serviceCnName:'dfsadsafds',serviceEnName:'dfsadsafds'," +
				 "serviceDesc:'dfsadsafds',serviceCode:'dfsadsafds',isPublished:'Y'," +
				 "endpointSpecId:'101'}";
		 // endpointAttr is an array; each element pairs an endpointSpecAttrId with its attrValue.
		 String intf = "{endpointSpecId:'2',endpointName:'testfff',inDataTypeId:'2'," +
		 		"endpointAttr:[{endpointSpecAttrId:'1001',attrValue:'sfsdafsd'}" +
		 		"]}";
		 // JSONObject.fromObject parses the relaxed string into a JSONObject and throws a
		 // JSONException if the text does not parse.
		 JSONObject serviceInfo = JSONObject.fromObject(service);
		 JSONObject intfInfo = JSONObject.fromObject(intf);
		 ServiceSMO smo = getSMO("serviceSMO");
		 // The service payload and the endpoint payload go in as two separate objects in one call.
		 num = smo.fastRegisterService( serviceInfo, intfInfo);
		 System.out.println( num);
	}
	
	public void testRegisterService() throws Exception {
		Integer num = new Integer("-100000");
		// This empty object is replaced by the parsed payload before use.
		JSONObject serviceInfo = new JSONObject();
		// Same fields as the fastRegisterService payload minus endpointSpecId, and no endpoint
		// payload is passed.
		String service = "{bizFunctionId:'4',serviceCnName:'registerService',serviceEnName:'registerService'," +
		 		"serviceDesc:'registerService',serviceCode:'registerService',isPublished:'Y'}";
		serviceInfo = JSONObject.fromObject(service);
		ServiceSMO smo = getSMO("serviceSMO");
		// Only the service payload is passed here, with no endpoint or route data.
		num = smo.registerService(serviceInfo);
		System.out.println(num);
		 
	}
	
	public void testUpdateService() throws Exception {
		JSONObject serviceInfo = new JSONObject();
		// The registerService payload with serviceId '53' added and a changed serviceCnName.
		String service = "{serviceId:'53',bizFunctionId:'4',serviceCnName:'registerService111',serviceEnName:'registerService'," +
		 		"serviceDesc:'registerService',serviceCode:'registerService',isPublished:'Y'}";
		serviceInfo = JSONObject.fromObject(service);
		ServiceSMO smo = getSMO("serviceSMO");
		// Returns nothing to check; success shows only as the absence of an exception.
		smo.updateService(serviceInfo);
	}
	
	public void testUnRegisterService() throws Exception {
		ServiceSMO smo = getSMO("serviceSMO");
		// Unregisters service 1, the id testPublishService and testUnPublishService also use, so
		// the order these run in changes what each sees.
		smo.unRegisterService(new Integer("1"));
	}
	
	public void testFastRegisterAndPublishService() throws Exception {
		Integer num = new Integer("-100000");
		// Top-level serviceId is '53' while both endpoints carry serviceId '51'. Each endpoint has
		// two attributes, and the route policy one condition factor without an id.
		String routeConfig = "{serviceId:'53',synAsyn:'Y',state:'Y',createStaff:'12345',"
			+"fromEndpoint:{endpointSpecId:'2',serviceId:'51',inDataTypeId:'1',"
  			+"outDateTypeId:'1',endpointName:'lilin',endpointDesc:'lilin',state:'Y',enableInLog:'Y',"
  			+"enableOutLog:'Y',endpointAttr:[{endpointSpecAttrId:'1001',attrValue:'test'},"
  			+"{endpointSpecAttrId:'5',attrValue:'test1'}]},"
  			+"toEndpoint:{endpointSpecId:'2',serviceId:'51',inDataTypeId:'1',"
  			+"outDateTypeId:'1',endpointName:'lilin1',endpointDesc:'lilin1',state:'Y',enableInLog:'Y',"
  			+"enableOutLog:'Y',endpointAttr:[{endpointSpecAttrId:'1001',attrValue:'test'},"
  			+"{endpointSpecAttrId:'5',attrValue:'test1'}]},"
  			+"routePolicy:{ruleStrategyId:'1',condEvaluatorId:'1',routeCondExpr:'fdsfsdf',"
  			+"conditionFactors:[{condFactorCont:'fsdfsd',condFactorName:'testf',state:'Y'}]"
  			+"}}";
		String service = "{bizFunctionId:'4',serviceCnName:'registerService2',serviceEnName:'registerService2'," +
 		"serviceDesc:'registerService2',serviceCode:'registerService2',isPublished:'Y'}";
		// Two payloads are parsed: the service fields below and the route config above, with its
		// from and to endpoints and route policy.
		JSONObject serviceinfo = JSONObject.fromObject(service);
		JSONObject routeConfigInfo = JSONObject.fromObject(routeConfig);
		ServiceSMO smo = getSMO("serviceSMO");
		// The number printed below is whatever fastRegisterAndPublishService returns for this
		// pair.
		num = smo.fastRegisterAndPublishService(serviceinfo, routeConfigInfo);
		System.out.println(num);
	}

	public void testPublishService() throws Exception {
		ServiceSMO smo = getSMO("serviceSMO");
        // Publishes service 1 by id alone, without a payload.
        smo.publishService(new Integer("1"));
         
	}


	public void testUnPublishService() throws Exception {
		ServiceSMO smo = getSMO("serviceSMO");
        // Reverses testPublishService for the same id 1.
        smo.unPublishService(new Integer("1"));
         
	}

	public void testFindServiceRouteConfigByServiceId() throws Exception {
		List<ServiceRouteConfig> list = null;
		// The id is parsed from the string "10001".
		Integer serviceId = new Integer("10001");
		ServiceSMO smo = getSMO("serviceSMO");
		list = smo.findServiceRouteConfigByServiceId(serviceId);
		// An empty list prints nothing and the test still passes.
		for(ServiceRouteConfig scr : list){
			// Only the route id of each config is printed.
			System.out.println(scr.getRouteId());
	    }
	}
	
	public void testAddServiceRouteConfig() throws Exception {
		Integer num = new Integer("-100000");
		JSONObject routeConfigInfo = new JSONObject();
		// The same route config text as in testFastRegisterAndPublishService, here sent without a
		// service payload.
		String routeConfig = "{serviceId:'53',synAsyn:'Y',state:'Y',createStaff:'12345',"
			+"fromEndpoint:{endpointSpecId:'2',serviceId:'51',inDataTypeId:'1',"
  			+"outDateTypeId:'1',endpointName:'lilin',endpointDesc:'lilin',state:'Y',enableInLog:'Y',"
  			+"enableOutLog:'Y',endpointAttr:[{endpointSpecAttrId:'1001',attrValue:'test'},"
  			+"{endpointSpecAttrId:'5',attrValue:'test1'}]},"
  			+"toEndpoint:{endpointSpecId:'2',serviceId:'51',inDataTypeId:'1',"
  			+"outDateTypeId:'1',endpointName:'lilin1',endpointDesc:'lilin1',state:'Y',enableInLog:'Y',"
  			+"enableOutLog:'Y',endpointAttr:[{endpointSpecAttrId:'1001',attrValue:'test'},"
  			+"{endpointSpecAttrId:'5',attrValue:'test1'}]},"
  			+"routePolicy:{ruleStrategyId:'1',condEvaluatorId:'1',routeCondExpr:'fdsfsdf',"
  			+"conditionFactors:[{condFactorCont:'fsdfsd',condFactorName:'testf',state:'Y'}]"
  			+"}}";
		routeConfigInfo = JSONObject.fromObject(routeConfig);
		ServiceSMO smo = getSMO("serviceSMO");
        // The returned Integer replaces the -100000 starting value and is printed.
        num = smo.addServiceRouteConfig(routeConfigInfo);
        System.out.println(num);
         
	}

	public void testUpdateServiceRouteConfig() throws Exception {
		JSONObject routeConfigInfo = new JSONObject();
		// The testAddServiceRouteConfig payload with stored ids added: routeId 112, endpointId 125
		// and 126, endpointAttrValueId 225 to 228, routePolicyId 212 and condFactorId 411;
		// top-level state is 'N' instead of 'Y'.
		String routeConfig = "{routeId:'112',serviceId:'53',synAsyn:'Y',state:'N',createStaff:'12345',"
							+"fromEndpoint:{endpointId:'125',endpointSpecId:'2',serviceId:'51',inDataTypeId:'1',"
					  			+"outDateTypeId:'1',endpointName:'lilin',endpointDesc:'lilin',state:'Y',enableInLog:'Y',"
					  			+"enableOutLog:'Y',endpointAttr:[{endpointAttrValueId:'225',endpointSpecAttrId:'1001',attrValue:'test'},"
					  			+"{endpointAttrValueId:'226',endpointSpecAttrId:'5',attrValue:'test1'}]},"
					  			+"toEndpoint:{endpointId:'126',endpointSpecId:'2',serviceId:'51',inDataTypeId:'1',"
					  			+"outDateTypeId:'1',endpointName:'lilin1',endpointDesc:'lilin1',state:'Y',enableInLog:'Y',"
					  			+"enableOutLog:'Y',endpointAttr:[{endpointAttrValueId:'227',endpointSpecAttrId:'1001',attrValue:'test'},"
					  			+"{endpointAttrValueId:'228',endpointSpecAttrId:'5',attrValue:'test1'}]},"
					  			+"routePolicy:{routePolicyId:'212',ruleStrategyId:'1',condEvaluatorId:'1',routeCondExpr:'fdsfsdf',"
					  			+"conditionFactors:[{condFactorId:'411',condFactorCont:'fsdfsd',condFactorName:'testf',state:'Y'}]"
					  			+"}}";
		// Every nested object carries its stored id, which sets this payload apart from the add
		// payload.
		routeConfigInfo = JSONObject.fromObject(routeConfig);
		ServiceSMO smo = getSMO("serviceSMO");
        // No return value; only an exception would show a failure.
        smo.updateServiceRouteConfig(routeConfigInfo);
         
	}
	
	public void testDeleteServiceRouteConfig() throws Exception {
		ServiceSMO smo = getSMO("serviceSMO");
        // Route 111, not the 112 that testUpdateServiceRouteConfig edits.
        smo.deleteServiceRouteConfig(new Integer("111"));
         
	}

    public void testCreateServiceTestData() throws Exception {
        Assert.fail("Not yet implemented");
    }

    public void testTestService() throws Exception {
        Assert.fail("Not yet implemented");
    }

    /**
     * Builds a new application context from the three config files on every call, so each test
     * pays the full startup cost.
     */
    public ServiceSMO getSMO(String bean) throws Exception{
		// The three config files are loaded together into one context.
		String[] locations = new String[] {
				"classpath:configs/csb-model.xml",
				"classpath:configs/csb-db.xml" ,
				"classpath:configs/csb-spring-tx.xml"};
		// The ClassPathXmlApplicationContext constructor loads the listed files and refreshes the
		// context at once, so its beans exist before getBean is called.
		ApplicationContext factory = new ClassPathXmlApplicationContext(
				locations);
		// The lookup uses the literal name serviceSMO; every caller here passes that same name as
		// the argument.
		return (ServiceSMO) factory.getBean("serviceSMO");
    }

    public void testFindConditionFactor() throws Exception {

    	// Builds a fresh context through getSMO and prints only the condition factor names.
    	List<ConditionFactor> list = getSMO("serviceSMO").findConditionFactor();

    	for(ConditionFactor factor : list){
    		System.out.println("testFindConditionFactor="+factor.getCondFactorName());
    	}
    	System.out.println("----------------------------------------");
    }

	public void testFindBizFunction() throws Exception {

		// Each row is a Map of String to String, printed through its toString.
		List<Map<String, String>> list = getSMO("serviceSMO").findBizFunction();

		for (Map<String, String> map : list) {
			System.out.println("testFindBizFunction=" + map);
		}
		System.out.println("----------------------------------------");
        System.out.println("----------------------------------------");
        // Prints the same list a second time, rendered through JsonUtil.getJsonString.
        System.out.println("testFindBizFunctionToList="+JsonUtil.getJsonString(list));
	}

	public void testFindDataType() throws Exception {

		// Each row is printed with the testFindBizFunction= prefix, the same label the
		// biz-function lookup uses.
		List<Map<String, String>> list = getSMO("serviceSMO").findDataType();

		for (Map map : list) {
			System.out.println("testFindBizFunction=" + map);
		}
		System.out.println("----------------------------------------");
	}

	public void testFindEndpointSpec() throws Exception {

		// Rows print under the testFindBizFunction= label too, so the label does not tell this
		// list apart from the others.
		List<Map<String, String>> list = getSMO("serviceSMO").findEndpointSpec();

		for (Map map : list) {
			System.out.println("testFindBizFunction=" + map);
		}
		System.out.println("----------------------------------------");
	}

	public void testFindRuleStrategy() throws Exception {

		// Same print loop as the data-type and endpoint-spec lookups, over the rule strategy rows.
		List<Map<String, String>> list = getSMO("serviceSMO").findRuleStrategy();

		for (Map map : list) {
			System.out.println("testFindBizFunction=" + map);
		}
		System.out.println("----------------------------------------");
	}

	public void testFindCondEvaluator() throws Exception {

		// Same print loop as the other reference-list lookups, over the condition evaluator rows.
		List<Map<String, String>> list = getSMO("serviceSMO").findCondEvaluator();

		for (Map map : list) {
			System.out.println("testFindBizFunction=" + map);
		}
		System.out.println("----------------------------------------");
	}

	public void testFindComparisonOperator() throws Exception {

		// Same print loop and label as the other reference-list lookups, over the comparison
		// operator rows.
		List<Map<String, String>> list = getSMO("serviceSMO").findComparisonOperator();

		for (Map map : list) {
			System.out.println("testFindBizFunction=" + map);
		}
		System.out.println("----------------------------------------");
	}

}
