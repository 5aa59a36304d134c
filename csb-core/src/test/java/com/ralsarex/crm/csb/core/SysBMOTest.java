/*
 * Covers the smaller business objects on the shared data layer: the business-function tree,
 * components, service nodes, orgs, context parameters, access-control items with their
 * system-to-service links, and error reporting when a table cannot be read. Some tests insert rows
 * directly through the JdbcTemplate for tables that have no insert method here. The final test
 * renames two tables and restores them in a finally block, because every test in the class uses
 * the same database.
 */
package com.ralsarex.crm.csb.core;

import static org.junit.Assert.*;

import com.ralsarex.crm.csb.core.bmo.IAccessControllInfoBMO;
import com.ralsarex.crm.csb.core.bmo.ICSBContextBMO;
import com.ralsarex.crm.csb.core.bmo.IComponentBMO;
import com.ralsarex.crm.csb.core.bmo.IOrgBMO;
import com.ralsarex.crm.csb.core.bmo.IServiceNodeBMO;
import com.ralsarex.crm.csb.core.bmo.ISys2ServiceBMO;
import com.ralsarex.crm.csb.core.dao.IOrgDAO;
import com.ralsarex.crm.csb.core.model.AccessControlItem;
import com.ralsarex.crm.csb.core.model.BizFunction;
import com.ralsarex.crm.csb.core.model.Component;
import com.ralsarex.crm.csb.core.model.Org;
import com.ralsarex.crm.csb.core.model.ServiceNode;
import com.ralsarex.crm.csb.core.smo.IBizFunctionSMO;
import com.ralsarex.crm.csb.core.smo.ServiceSMO;
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class SysBMOTest extends DataLayerTestBase {

	private final JdbcTemplate jdbc = bean("jdbcTemplate");

	@Test
	public void bizFunctionsFormATreeAndAreDeletedWithTheirChildren() throws Exception {
		IBizFunctionSMO smo = bean("bizFunctionSMO");
		// With no business functions yet, selectRoots gives null rather than an empty map, and it
		// does so again after the delete below.
		assertNull(smo.selectRoots());
		// An empty upBizFunctionId makes this row a root.
		assertTrue(smo.insertOneRecord(JSONObject.fromObject("{upBizFunctionId:'',name:'Root',code:'R',state:'A',bizType:'1'}")));
		// selectRoots and selectByUpId return maps keyed by business-function id, so the single
		// key is the new row's id.
		Integer root = smo.selectRoots().keySet().iterator().next();
		assertTrue(smo.insertOneRecord(JSONObject.fromObject("{upBizFunctionId:'" + root + "',name:'Child',code:'C',state:'A'}")));
		Integer child = smo.selectByUpId(root).keySet().iterator().next();
		assertTrue(smo.update(JSONObject.fromObject("{bizFunctionId:'" + child + "',upBizFunctionId:'" + root
				+ "',name:'Child2',code:'C2',state:'A',descriptor:'d'}")));
		// An update for an id with no row returns false.
		assertFalse(smo.update(JSONObject.fromObject("{bizFunctionId:'-1',name:'none'}")));
		assertEquals("C2", smo.getByBizFucntionId(child).getCode());
		// getCount(root) counts root's children and gives 1; getCount(null) counts both functions
		// and gives 2.
		assertEquals(1, smo.getCount(root));
		assertEquals(2, smo.getCount(null));
		// The two numbers are the start row and the page size: start 0 gives both rows, start 1
		// gives one, and start 2 gives none. Each row carries its parent's name, which is null for
		// the root.
		List<BizFunction> page = smo.getAStateBizFucntion(0, 10);
		assertEquals(2, page.size());
		for (BizFunction bf : page)
			assertEquals(bf.getBizFunctionId().equals(child) ? "Root" : null, bf.getUpName());
		assertEquals(1, smo.getAStateBizFucntion(1, 10).size());
		assertTrue(smo.getAStateBizFucntion(2, 10).isEmpty());

		ServiceSMO serviceSMO = bean("serviceSMO");
		assertEquals(2, serviceSMO.findBizFunction().size());
		assertEquals("Root", serviceSMO.findRootBizFunction().get(0).get("NAME"));
		assertEquals("Child2", serviceSMO.findChildsBizFunction(root).get(0).get("NAME"));
		Integer service = serviceSMO.registerService(JSONObject.fromObject("{serviceCode:'bf',serviceEnName:'bf',bizFunctionId:'" + child + "'}"));
		// The service registered under the child makes the child's service count 1.
		assertEquals(1, serviceSMO.getCount(child));

		// Deleting the root also affects the child: the child row remains with state R, there are
		// no roots left, and getCount(null) gives 0.
		smo.deleteRecords(JSONArray.fromObject("[{bizFunctionId:'" + root + "'}]"));
		assertNull(smo.selectRoots());
		assertEquals("R", smo.getByBizFucntionId(child).getState());
		assertEquals(0, smo.getCount(null));
		assertNull(smo.getByBizFucntionId(-1));
		assertNotNull(service);
	}

	@Test
	public void componentsNodesOrgsAndContextParameters() throws Exception {
		IComponentBMO components = bean("componentBMO");
		Component component = new Component();
		component.setCode("CRM");
		// save returns the component id as a string, and the nodes below reference it as
		// componentId.
		String componentId = components.save(component);
		assertEquals(componentId, components.findComponentByCode("CRM").getComponentId());
		assertEquals("CRM", components.findComponentById(componentId).getCode());
		assertNull(components.findComponentByCode("none"));

		IServiceNodeBMO nodes = bean("serviceNodeBMO");
		Integer first = null;
		for (String name : new String[] { "n1", "n2", "n3" }) {
			ServiceNode node = new ServiceNode();
			node.setComponentId(componentId);
			node.setNodeIp("127.0.0.1");
			node.setServiceNodeName(name);
			node.setState("A");
			Integer id = nodes.save(node);
			// Keeps the id of the first node saved.
			first = first == null ? id : first;
		}
		assertEquals("n1", nodes.findServiceNode(first).getServiceNodeName());
		// The three-part lookup matches IP, node name and component code; with the code CSB, no
		// node matches.
		assertEquals(first, nodes.findServiceNode("127.0.0.1", "n1", "CRM").getServiceNodeId());
		assertNull(nodes.findServiceNode("127.0.0.1", "n1", "CSB"));
		Map<String, String> cond = new HashMap<String, String>();
		cond.put("componentId", componentId);
		// Paging uses start and size again: start 1 with size 1 gives n2, and start 3 is past the
		// three nodes.
		assertEquals(3, nodes.findAllServiceNode(cond, null, null).size());
		assertEquals("n2", nodes.findAllServiceNode(cond, 1, 1).get(0).getServiceNodeName());
		assertTrue(nodes.findAllServiceNode(cond, 3, 1).isEmpty());

		IOrgBMO orgs = bean("orgBMO");
		IOrgDAO orgDAO = bean("orgDAO");
		assertNull(orgs.selectOneOrg());
		Org org = new Org();
		org.setOrgId(100000);
		orgDAO.insert(org);
		assertEquals(Integer.valueOf(100000), orgs.selectOneOrg().getOrgId());
		// deleteByPrimaryKey reports one deleted row, after which the lookup by id gives null.
		assertEquals(1, orgDAO.deleteByPrimaryKey(100000));
		assertNull(orgDAO.findOrgById(100000));

		ICSBContextBMO context = bean("csbContextBMO");
		assertEquals("100000", context.getOneParamValue("CSB_ORG_ID"));
		// An unknown parameter code gives null.
		assertNull(context.getOneParamValue("none"));
		assertTrue(((ServiceSMO) bean("serviceSMO")).refreshService().isEmpty());
	}

	@Test
	public void accessControlItemsAndSys2ServiceAreReadAndUpdated() throws Exception {
		// The component with code OSS and service 7 under it, then two interface links for OSS:
		// intf5 to service 7 and intf6 to service 8.
		jdbc.update("INSERT INTO COMPONENT (COMPONENT_ID, CODE) VALUES ('77', 'OSS')");
		jdbc.update("INSERT INTO SERVICE (SERVICE_ID, COMPONENT_ID, SERVICE_CODE, STATE) VALUES (7, '77', 'oss', 'A')");
		jdbc.update("INSERT INTO SYS2SERVICE (INTFID, INTFCODE, SYSCODE, SERVICE_ID) VALUES (5, 'intf5', 'OSS', 7), (6, 'intf6', 'OSS', 8)");
		String sql = "INSERT INTO ACCESS_CONTROL_ITEM (AC_ITEM_ID, UP_AC_ITEM_ID, AC_METHOD_ID, COMPONENT_ID, INTF_ID, SERVICE_ID, \"VALUE\", STATE) "
				+ "VALUES (?, ?, ?, '77', ?, ?, ?, 'A')";
		// Item 1 is a top item for interface 5 with method 3, item 2 is a child of item 1 for
		// service 7 with method 3, and item 3 is a top item for interface 6 with method 4.
		jdbc.update(sql, 1, null, 3, 5, null, "10");
		jdbc.update(sql, 2, 1, 3, null, 7, "20");
		jdbc.update(sql, 3, null, 4, 6, null, "30");

		IAccessControllInfoBMO ac = bean("accessControllInfoBMO");
		// Item 1 gives two rows, and item 2 is the only item whose parent is item 1; method 3 also
		// matches two items.
		assertEquals(2, ac.findAccessControlItemByItemId(1).size());
		assertEquals(2, ac.findAccessControllItemByAcMethodId(3).size());
		AccessControlItem item = ac.findAccessControlItemByItemId(3).get(0);
		item.setValue("31");
		// The new value is stored by item id, and the method 4 lookup returns it.
		ac.updateValueByItemId(item);
		assertEquals("31", ac.findAccessControllItemByAcMethodId(4).get(0).getValue());
		assertTrue(ac.findAccessControlItemByItemId(9).isEmpty());

		assertEquals(2, ac.findAccessControllInfo("OSS").size());
		// Item ids go in as a comma-separated list, and spaces are allowed after the comma.
		assertEquals(2, ac.findAccessControllInfoByItemIds("1, 3").size());
		// Method 4 leads to item 3, whose interface 6 gives the code intf6 and the system OSS.
		assertEquals("intf6", ac.findAccessControllInfoByAcMethod(4).get(0).getIntfCode());
		assertEquals("OSS", ac.findAccessControllInfoByAcMethod(4).get(0).getSysCode());

		ISys2ServiceBMO sys2Service = bean("sys2ServiceBMO");
		assertEquals("intf5", sys2Service.findSys2Service("OSS").get(0).getIntfcode());
		assertEquals(2, sys2Service.findSys2ServiceByIntfIds("5,6").size());
		assertTrue(sys2Service.findSys2Service("none").isEmpty());
	}

	@Test
	public void aFailedQueryIsThrownNotTakenForNoRows() throws Exception {
		ISys2ServiceBMO sys2Service = bean("sys2ServiceBMO");
		IServiceNodeBMO nodes = bean("serviceNodeBMO");
		// With the tables renamed, each call below must throw DBAccessException; if a call
		// returned an empty list instead, the test would reach fail().
		jdbc.execute("ALTER TABLE SYS2SERVICE RENAME TO SYS2SERVICE_GONE");
		jdbc.execute("ALTER TABLE SERVICE_NODE RENAME TO SERVICE_NODE_GONE");
		try {
			try {
				sys2Service.findSys2Service("OSS");
				fail();
			} catch (DBAccessException e) {
			}
			try {
				sys2Service.findSys2ServiceByIntfIds("5,6");
				fail();
			} catch (DBAccessException e) {
			}
			try {
				nodes.findAllServiceNode(new HashMap<String, String>(), null, null);
				fail();
			} catch (DBAccessException e) {
			}
		} finally {
			// Restores both tables whether or not the checks pass, because the other tests in the
			// class use the same database.
			jdbc.execute("ALTER TABLE SYS2SERVICE_GONE RENAME TO SYS2SERVICE");
			jdbc.execute("ALTER TABLE SERVICE_NODE_GONE RENAME TO SERVICE_NODE");
		}
	}
}
