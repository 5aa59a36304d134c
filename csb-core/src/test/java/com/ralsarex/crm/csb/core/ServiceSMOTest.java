/*
 * Takes services through their life on the shared data layer: fast and plain registration,
 * publishing, paged and counted condition queries, route configs with endpoints, attributes and
 * policies, test cases, and registration from an XML description. All tests in the class share one
 * database, and each test uses its own service codes, so counts and lookups by code see only that
 * test's rows. Spec, attribute and strategy ids refer to seeded rows, and the assertions read them
 * back as codes such as servlet, http, address and BALANCE.
 */
package com.ralsarex.crm.csb.core;

import static org.junit.Assert.*;

import com.ralsarex.crm.csb.core.bmo.IServiceManager;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.EndpointAttr;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.model.ServiceRouteConfig;
import com.ralsarex.crm.csb.core.model.ServiceTestCase;
import com.ralsarex.crm.csb.core.smo.ResolveJson;
import com.ralsarex.crm.csb.core.smo.ServiceSMO;
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.Test;

public class ServiceSMOTest extends DataLayerTestBase {

	private final ServiceSMO smo = bean("serviceSMO");
	private final IServiceManager manager = bean("serviceManager");

	/**
	 * Registers a service and its route in one call: the first JSON holds the service and its
	 * source endpoint spec, and the second holds the target endpoint with one attribute value.
	 * Returns the new service id. The target address ends with the code, so each service's target
	 * can be told apart.
	 */
	private Integer fastRegister(String code) throws Exception {
		return smo.fastRegisterService(JSONObject.fromObject("{serviceCode:'" + code + "',serviceEnName:'" + code
				+ "',serviceCnName:'Fast " + code + "',runMode:'IN_CONTAINER',endpointSpecId:'1'}"),
				JSONObject.fromObject("{endpointSpecId:'2',endpointName:'target',endpointAttr:"
						+ "[{endpointSpecAttrId:'201',attrValue:'http://127.0.0.1:1/" + code + "'}]}"));
	}

	/**
	 * Builds a one-entry condition map for the condition finders and counts.
	 */
	private static Map<String, String> cond(String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		return map;
	}

	/**
	 * Maps each attribute's spec code to its value, so a later attribute with the same code would
	 * replace an earlier one.
	 */
	private static Map<String, String> attrs(DefaultEndpoint endpoint) {
		Map<String, String> map = new HashMap<String, String>();
		for (EndpointAttr attr : endpoint.getEndpointAttrList())
			map.put(attr.getAttrSpecCode(), attr.getAttrValue());
		return map;
	}

	@Test
	public void fastRegisteredServiceIsPublishedAndFound() throws Exception {
		Integer id = fastRegister("fast");
		// Fast registration leaves the service unpublished until this call; unPublishService at
		// the end of the test clears the flag again.
		smo.publishService(id);

		Service service = manager.findServiceByServiceId(id);
		assertTrue(service.getIsPublished());
		assertEquals("A", service.getState());
		// Fast registration gives one route config: synchronous, with the DIRECT strategy, from
		// the servlet endpoint to the http endpoint, and the service has two endpoints.
		ServiceRouteConfig route = service.getRouteConfigList()[0];
		assertEquals("SYN", route.getSynAsyn());
		assertEquals("DIRECT", route.getRoutePolicy().getRuleStrategyCode());
		assertEquals("servlet", route.getFromEndpoint().getEndpointSpec().getEndpointSpecCode());
		assertEquals("http", route.getToEndpoint().getEndpointSpec().getEndpointSpecCode());
		assertEquals("http://127.0.0.1:1/fast", attrs(route.getToEndpoint()).get("address"));
		assertEquals(2, service.getServiceEndpointList().length);

		// Both finders take comma-separated lists, and the code list may have spaces after commas;
		// the extra entries name no service here, so the wanted service is the one read at index
		// 0.
		assertEquals(id, manager.findServcieByServiceCode("fast, none").get(0).getServiceId());
		assertEquals(id, manager.findServiceByServiceIds(id + ",0").get(0).getServiceId());
		// The condition finder returns a map keyed by service code; 0 and 10 are the start row and
		// the page size.
		assertEquals(id, smo.findServcieByCondition(cond("serviceCode", "fast"), 0, 10).get("fast").getServiceId());
		assertEquals(id, smo.findServcieByRunMode("IN_CONTAINER").get("fast").getServiceId());
		assertEquals(1, smo.countByCondition(cond("serviceCode", "fast")));
		smo.unPublishService(id);
		assertFalse(manager.findServiceByServiceId(id).getIsPublished());
	}

	@Test
	public void conditionQueriesPageAndCount() throws Exception {
		// Three services whose English names begin with 'page', registered in the order A, B, C.
		Integer first = fastRegister("pageA"), second = fastRegister("pageB");
		fastRegister("pageC");
		// A partial value: 'page' matches all three names.
		Map<String, String> byName = cond("serviceEnName", "page");
		assertEquals(3, smo.countByCondition(byName));
		// Null start and null size return every match without paging.
		assertEquals(3, smo.findServcieByConditionList(byName, null, null).size());
		// Start 1 with size 1 skips pageA and returns pageB. Start 1 with size 5 returns the
		// remaining two, and start 3 is past the end, so it returns nothing.
		List<Service> page = smo.findServcieByConditionList(byName, 1, 1);
		assertEquals(1, page.size());
		assertEquals(second, page.get(0).getServiceId());
		assertEquals(2, smo.findServcieByConditionList(byName, 1, 5).size());
		assertTrue(smo.findServcieByConditionList(byName, 3, 5).isEmpty());
		// With the first service's id as serviceIdMinValue, the count drops from 3 to 2, so that
		// service itself is not counted.
		byName.put("serviceIdMinValue", first.toString());
		assertEquals(2, smo.countByCondition(byName));
		// no match: an empty map from the SMO, a count of 0, and null for an unknown id
		assertTrue(smo.findServcieByCondition(cond("serviceCode", "none"), 0, 10).isEmpty());
		assertEquals(0, smo.countByCondition(cond("serviceCode", "none")));
		// An unknown id gives null from the manager, while the list finders give an empty list.
		assertNull(manager.findServiceByServiceId(-1));
		assertTrue(smo.findServiceRouteConfigByServiceId(-1).isEmpty());
	}

	@Test
	public void serviceRouteConfigsEndpointsAndAttributesAreMaintained() throws Exception {
		// Plain registration stores the service without any route config; createStaffId is sent as
		// a string and read back as the Integer 7.
		Integer id = smo.registerService(JSONObject.fromObject("{serviceCode:'reg',serviceEnName:'reg',serviceCnName:'Reg',createStaffId:'7'}"));
		// The whole route config goes in one JSON tree: the service id, the two endpoints each
		// with a spec id and a name, the target's attribute values keyed by attribute spec id, and
		// the policy's strategy id.
		Integer routeId = smo.addServiceRouteConfig(JSONObject.fromObject("{serviceId:'" + id + "',synAsyn:'SYN',"
				+ "fromEndpoint:{endpointSpecId:'1',endpointName:'from'},toEndpoint:{endpointSpecId:'2',endpointName:'to',"
				+ "endpointAttr:[{endpointSpecAttrId:'201',attrValue:'http://127.0.0.1:1/a'},{endpointSpecAttrId:'202',attrValue:'5'}]},"
				+ "routePolicy:{ruleStrategyId:'1'}}"));
		// Once the service has a route config, checkRouteConfig is true and verifyRoteByServiceId
		// reports result '1'; after the delete below they become false and '0'.
		assertTrue(manager.checkRouteConfig(id));
		assertEquals("1", smo.verifyRoteByServiceId(id).get("result"));

		ServiceRouteConfig route = smo.findServiceRouteConfig(routeId).get(0);
		DefaultEndpoint to = route.getToEndpoint();
		// The update finds existing rows by id: endpoints by endpointId, attribute values by
		// endpointAttrValueId and the policy by routePolicyId. In the target's list, the entry
		// with a value id and a new value changes that value, the entry marked with symbol 'del'
		// is removed, and the entry with only a spec id is added.
		smo.updateServiceRouteConfig(JSONObject.fromObject("{routeId:'" + routeId + "',serviceId:'" + id + "',synAsyn:'ASYN',"
				+ "fromEndpoint:{endpointId:'" + route.getFromEndpoint().getEndpointId() + "',endpointName:'from2'},"
				+ "toEndpoint:{endpointId:'" + to.getEndpointId() + "',endpointName:'to2',endpointAttr:["
				+ "{endpointAttrValueId:'" + to.getEndpointAttrList().get(0).getEndpointAttrValueId() + "',attrValue:'http://127.0.0.1:1/b'},"
				+ "{endpointAttrValueId:'" + to.getEndpointAttrList().get(1).getEndpointAttrValueId() + "',symbol:'del'},"
				+ "{endpointSpecAttrId:'203',attrValue:'9'}]},"
				+ "routePolicy:{routePolicyId:'" + route.getRoutePolicy().getRoutePolicyId() + "',ruleStrategyId:'4'}}"));
		// The reload by service id shows each part of the update: ASYN, strategy 4 read back as
		// BALANCE, both new endpoint names, the changed address, no timeout, and maxConnections 9.
		route = smo.findServiceRouteConfigByServiceId(id).get(0);
		assertEquals("ASYN", route.getSynAsyn());
		assertEquals("BALANCE", route.getRoutePolicy().getRuleStrategyCode());
		assertEquals("from2", route.getFromEndpoint().getEndpointName());
		assertEquals("to2", route.getToEndpoint().getEndpointName());
		Map<String, String> attrs = attrs(route.getToEndpoint());
		assertEquals("http://127.0.0.1:1/b", attrs.get("address"));
		assertNull(attrs.get("timeout"));
		assertEquals("9", attrs.get("maxConnections"));

		// Only serviceCnName is sent; createStaffId stays 7 and bizFunctionId stays null, so
		// fields left out of the update are not overwritten.
		smo.updateService(JSONObject.fromObject("{serviceId:'" + id + "',serviceCnName:'Reg2'}"));
		Service service = manager.findServiceByServiceId(id);
		assertEquals("Reg2", service.getServiceCnName());
		assertEquals(Integer.valueOf(7), service.getCreateStaffId());
		assertNull(service.getBizFunctionId());

		// Deleting the route config also leaves the service with no endpoints.
		smo.deleteServiceRouteConfig(routeId);
		assertTrue(smo.findServiceRouteConfigByServiceId(id).isEmpty());
		assertTrue(smo.findDefaultEndpointByServiceId(id).isEmpty());
		assertFalse(manager.checkRouteConfig(id));
		assertEquals("0", smo.verifyRoteByServiceId(id).get("result"));
		// Unregistering keeps the row but sets its state to X, and after that the code finder no
		// longer returns it.
		smo.unRegisterService(id);
		assertEquals("X", manager.findServiceByServiceId(id).getState());
		assertTrue(manager.findServcieByServiceCode("reg").isEmpty());
	}

	@Test
	public void eachAttributeOfARouteConfigGoesToItsOwnEndpoint() throws Exception {
		Integer id = smo.registerService(JSONObject.fromObject("{serviceCode:'upd',serviceEnName:'upd'}"));
		// the source has an attribute, the target is sent without attributes
		Integer routeId = smo.addServiceRouteConfig(JSONObject.fromObject("{serviceId:'" + id + "',"
				+ "fromEndpoint:{endpointSpecId:'1',endpointName:'from',endpointAttr:[{endpointSpecAttrId:'102',attrValue:'3'}]},"
				+ "toEndpoint:{endpointSpecId:'2',endpointName:'to'},routePolicy:{ruleStrategyId:'1'}}"));
		ServiceRouteConfig route = smo.findServiceRouteConfig(routeId).get(0);
		assertEquals("3", attrs(route.getFromEndpoint()).get("timeout"));
		// An endpoint with no attributes comes back with an empty attribute list, which attrs()
		// turns into an empty map.
		assertTrue(attrs(route.getToEndpoint()).isEmpty());
		// an update naming a new target endpoint, with its attribute
		smo.updateServiceRouteConfig(JSONObject.fromObject("{routeId:'" + routeId + "',serviceId:'" + id + "',"
				+ "fromEndpoint:{endpointId:'" + route.getFromEndpoint().getEndpointId() + "'},toEndpoint:{endpointSpecId:'2',"
				+ "endpointName:'to2',endpointAttr:[{endpointSpecAttrId:'201',attrValue:'http://127.0.0.1:1/c'}]}}"));
		// The target is sent with a spec id and no endpointId, so it is stored as a new endpoint.
		// The route then points to it and carries its address, while the source still has no
		// address.
		route = smo.findServiceRouteConfig(routeId).get(0);
		assertEquals("to2", route.getToEndpoint().getEndpointName());
		assertEquals("http://127.0.0.1:1/c", attrs(route.getToEndpoint()).get("address"));
		assertNull(attrs(route.getFromEndpoint()).get("address"));
	}

	@Test
	public void theDeletePartKeepsEachEndpointsAttributesWithTheirOwnSpecIds() throws Exception {
		// The resolver is called directly, with no database. The delete entry keeps the attrSpecId
		// of its own attribute, which is 2, not the 9 set on its endpoint.
		ServiceRouteConfig toDel = ResolveJson.resolveJsonForRouteConfigInfoToDel(JSONObject.fromObject("{"
				+ "fromEndpoint:{endpointId:'1',attrSpecId:'9',endpointAttr:[{endpointAttrValueId:'5',attrSpecId:'2',symbol:'del'}]},"
				+ "toEndpoint:{endpointId:'2',endpointName:'to'}}"));
		assertEquals(Integer.valueOf(2), toDel.getFromEndpoint().getEndpointAttrList().get(0).getAttrSpecId());
		// An endpoint sent without endpointAttr gets a null attribute list here, not an empty one.
		assertNull(toDel.getToEndpoint().getEndpointAttrList());
	}

	@Test
	public void routeConfigsWithoutPolicyOrConditionRowsAreAddedAndLoaded() throws Exception {
		Integer id = smo.registerService(JSONObject.fromObject("{serviceCode:'nopol',serviceEnName:'nopol'}"));
		// A route config sent without a routePolicy is still stored, and an id is returned.
		assertNotNull(smo.addServiceRouteConfig(JSONObject.fromObject("{serviceId:'" + id + "',"
				+ "fromEndpoint:{endpointSpecId:'1',endpointName:'from'},toEndpoint:{endpointSpecId:'2',endpointName:'to'}}")));
		// content based, naming a condition that has no rows
		smo.addServiceRouteConfig(JSONObject.fromObject("{serviceId:'" + id + "',"
				+ "fromEndpoint:{endpointSpecId:'1',endpointName:'from2'},toEndpoint:{endpointSpecId:'2',endpointName:'to2'},"
				+ "routePolicy:{ruleStrategyId:'2',routeCondId:'999'}}"));
		Service service = manager.findServiceByServiceId(id);
		assertEquals(2, service.getRouteConfigList().length);
		// Condition 999 has no rows, so the loaded policy has a null condition and the service
		// still loads.
		assertNull(service.getRouteConfigList()[1].getRoutePolicy().getRouteCondition());
	}

	@Test
	public void serviceTestCasesAreStoredFoundUpdatedAndDeleted() throws Exception {
		// The second service gives the test case another service to move to.
		Integer id = fastRegister("tc"), other = fastRegister("tc2");
		DefaultEndpoint[] endpoints = manager.findServiceByServiceId(id).getServiceEndpointList();
		ServiceTestCase testCase = new ServiceTestCase();
		testCase.setServiceId(id);
		// Fast registration makes two endpoints, so the case can later move from the first
		// endpoint to the second.
		testCase.setEndpointId(endpoints[0].getEndpointId());
		// The insert writes the generated test case id back into the object.
		smo.insertServiceTestCase(testCase);
		assertNotNull(testCase.getTestCaseId());
		assertEquals(id, smo.findServiceTestCaseById(testCase.getTestCaseId()).getServiceId());

		testCase.setEndpointId(endpoints[1].getEndpointId());
		// The update without BLOBs changes the endpoint; afterwards only the second endpoint finds
		// the case.
		smo.updateServiceTestCaseByIdWithoutBLOBs(testCase);
		assertEquals(1, smo.findServiceTestCaseByEndpointId(endpoints[1].getEndpointId()).size());
		assertTrue(smo.findServiceTestCaseByEndpointId(endpoints[0].getEndpointId()).isEmpty());
		ServiceTestCase moved = new ServiceTestCase();
		moved.setTestCaseId(testCase.getTestCaseId());
		moved.setServiceId(other);
		// moved carries only the id and the new service id, and the stored endpoint stays the
		// second one, so a null field leaves its column unchanged in this update.
		smo.updateServiceTestCaseByIdWithBLOBs(moved);
		assertEquals(endpoints[1].getEndpointId(), smo.findServiceTestCaseByServiceId(other).get(0).getEndpointId());
		assertTrue(smo.findServiceTestCaseByServiceId(id).isEmpty());

		smo.deleteServiceTestCaseById(testCase.getTestCaseId());
		// A deleted id gives null, not an exception.
		assertNull(smo.findServiceTestCaseById(testCase.getTestCaseId()));
	}

	/**
	 * The first %s is the service code, reused as the English name through %<s, and the second %s
	 * is the attribute spec code on the out endpoint. The XML describes one synchronous route from
	 * endpoint 1 to endpoint 2 with a content-based policy, whose AND condition holds one XPath
	 * test.
	 */
	private static final String AUTO_SERVICE = "<service id='1' serviceCode='%s' serviceEnName='%<s' serviceCnName='Auto' state='A'>"
			+ "<endpoints><endpoint id='1' endpointCode='in' endpointName='in' endpointSpecCode='servlet'/>"
			+ "<endpoint id='2' endpointCode='out' endpointName='out' endpointSpecCode='http' inDataType='XML'><endpointAttrs>"
			+ "<endpointAttr attrSpecCode='%s' attrValue='http://127.0.0.1:1/a'/></endpointAttrs></endpoint></endpoints>"
			+ "<serviceRoutes><serviceRoute fromEndpoint='1' toEndpoint='2' synAsyn='SYN'><routePolicy strategyCode='CONTENT_BASED'>"
			+ "<routeCondition condRelation='AND'><routeCondition getValueExpr='/a/b' exprType='XPATH' operator='=' matchValue='1'/>"
			+ "</routeCondition></routePolicy></serviceRoute></serviceRoutes></service>";

	@Test
	public void autoRegisterStoresTheServiceOfTheXmlThroughThePackage() throws Exception {
		// Registration from the XML returns 'CSB' on success.
		assertEquals("CSB", manager.autoRegisterService(String.format(AUTO_SERVICE, "auto", "address")));
		Service service = null;
		// The stored service is found by scanning the list for the given system id and run mode
		// for code 'auto'; if it is absent, service stays null.
		for (Service s : manager.findServcieListBySysIdAndRunMode("1000000000", "IN_CONTAINER"))
			if ("auto".equals(s.getServiceCode()))
				service = s;
		assertTrue(service.getIsPublished());
		ServiceRouteConfig route = service.getRouteConfigList()[0];
		// The stored route has level 1, the out endpoint's XML input type, the address, and the
		// nested condition with its XPath expression.
		assertEquals(Integer.valueOf(1), route.getLevel());
		assertEquals("XML", route.getToEndpoint().getInDataTypeCode());
		assertEquals("http://127.0.0.1:1/a", attrs(route.getToEndpoint()).get("address"));
		assertEquals("AND", route.getRoutePolicy().getRouteCondition().getCondRelation());
		assertEquals("/a/b", route.getRoutePolicy().getRouteCondition().getChildRouteConditions().get(0).getGetValueExpr().getExpr());
		assertEquals("1", smo.verifyRoteByServiceId(service.getServiceId()).get("result"));

		// an attribute the endpoint spec does not have fails the call and leaves nothing behind
		try {
			// The unknown attribute spec code makes this call throw DBAccessException, so fail()
			// is reached only if the call returns.
			manager.autoRegisterService(String.format(AUTO_SERVICE, "bad", "nonsense"));
			fail();
		} catch (DBAccessException e) {
			assertTrue(manager.findServcieByServiceCode("bad").isEmpty());
		}
	}
}
