/*
 * Exercises the service manager against a live database through its concrete class,
 * ServiceManagerImpl. Each method that has a body builds its own Spring context from only the
 * database and model XML files, with no transaction file. It fetches the "serviceManager" bean and
 * calls one operation, printing or discarding the result. It asserts nothing about the result.
 * Because the class uses JUnit 4 imports, a JUnit 4 runner picks up only methods marked @Test. The
 * rest run only when called directly.
 */
package com.ralsarex.crm.csb.core.test;

import com.ralsarex.crm.csb.core.bmo.ServiceManagerImpl;
import com.ralsarex.crm.csb.core.model.ConditionFactor;
import com.ralsarex.crm.csb.core.model.RoutePolicy;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.model.ServiceRouteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ServiceManagerImplTest {

	public void testSetServiceDAO() {

		Assert.fail("Not yet implemented");
	}

	public void testFindServcie() {
		Assert.fail("Not yet implemented");
	}

	public void testFindServcieByRunMode() {
		Assert.fail("Not yet implemented");
	}

	public void testAddServiceRouteConfig() throws Exception {
		// Unlike the other test classes, this list leaves out csb-spring-tx.xml, so any
		// transaction setup defined there is absent here.
		String[] locations = new String[] {
				"classpath:configs/csb-db.xml",
				"classpath:configs/csb-model.xml" };
		ApplicationContext factory = new ClassPathXmlApplicationContext(
				locations);
		// The cast throws ClassCastException unless the object registered under this name is an
		// instance of ServiceManagerImpl.
		ServiceManagerImpl serviceManager = (ServiceManagerImpl) factory
				.getBean("serviceManager");
		ServiceRouteConfig src = new ServiceRouteConfig();
		RoutePolicy routePolicy = new RoutePolicy();
		List<ConditionFactor> list = new ArrayList<ConditionFactor>();
		ConditionFactor factor = new ConditionFactor();
		factor.setCondFactorName("test");
		factor.setCondFactorCont("发生发生");
		factor.setState("Y");
		factor.setCondFactorId(new Integer("23"));
		list.add(factor);
		// Only the route policy is attached to the config, and the policy itself has no fields set
		// before it is passed on.
		src.setRoutePolicy(routePolicy);

		System.out.println();
		System.out.println();
		System.out.println();
		// Prints whatever addServiceRouteConfig returns; the surrounding blank lines only set it
		// apart in the console.
		System.out.println(serviceManager.addServiceRouteConfig(src));
		System.out.println();
		System.out.println();
		System.out.println();
	}

	public void testCheckRouteConfig() {
		Assert.fail("Not yet implemented");
	}

	public void testDeleteServiceRouteConfig() {
		Assert.fail("Not yet implemented");
	}

	public void testFindServcieByCondition() throws Exception {
		String[] locations = new String[] {
				"classpath:configs/csb-db.xml",
				"classpath:configs/csb-model.xml" };
		ApplicationContext factory = new ClassPathXmlApplicationContext(
				locations);
		ServiceManagerImpl serviceManager = (ServiceManagerImpl) factory
				.getBean("serviceManager");
		 Map<String ,String> condition = new HashMap<String ,String>();
		 // The filter is a plain string map with two entries, one under "name" and one under
		 // "serviceName". How these keys are matched is left to findServcieByCondition.
		 condition.put("name", "积分");
		 condition.put("serviceName", "ice");

		 // The two integers 0 and 2 are passed straight through after the condition map. The
		 // returned map is keyed by string.
		 Map<String,Service> map = serviceManager.findServcieByCondition(condition,0,2);
		 Iterator<Map.Entry<String, Service>> it = map.entrySet().iterator();
		 System.out.println();
		 System.out.println();
		 System.out.println();
		 System.out.println();
		 System.out.println();
		System.out.println("==================testFindServcieByCondition=========================");
		// Only each entry's key is printed; the Service values are never read.
		while (it.hasNext()) {
			Map.Entry<String, Service> entry = it.next();
			System.out.println(entry.getKey());
		}
		System.out.println("===========================================");
		System.out.println();
		 System.out.println();
		 System.out.println();
		 System.out.println();
		 System.out.println();
	}

	public void testFindServiceRouteConfigByServiceId() throws Exception {
		String[] locations = new String[] {
				"classpath:configs/csb-db.xml",
				"classpath:configs/csb-model.xml" };
		ApplicationContext factory = new ClassPathXmlApplicationContext(
				locations);
		ServiceManagerImpl serviceManager = (ServiceManagerImpl) factory
				.getBean("serviceManager");
		// The result is discarded, so the call passes as long as it throws nothing.
		serviceManager.findServiceRouteConfigByServiceId(new Integer("20001"));
	}

	public void testRegisterService() {
		Assert.fail("Not yet implemented");
	}

	public void testUnRegisterService() throws Exception {
		String[] locations = new String[] {
				"classpath:configs/csb-db.xml",
				"classpath:configs/csb-model.xml" };
		ApplicationContext factory = new ClassPathXmlApplicationContext(
				locations);
		ServiceManagerImpl serviceManager = (ServiceManagerImpl) factory
				.getBean("serviceManager");
		// Acts on the service with id 20001 in whichever database csb-db.xml configures, so
		// running it affects that live data.
		serviceManager.unRegisterService(new Integer("20001"));
	}

	public void testUpdateService() {
		Assert.fail("Not yet implemented");
	}

	public void testUpdateServiceRouteConfig() {
		Assert.fail("Not yet implemented");
	}
	@Test
	public void testFindServcieByServiceId() throws Exception{
		String[] locations = new String[] {
				"classpath:configs/csb-db.xml",
				"classpath:configs/csb-model.xml" };
		ApplicationContext factory = new ClassPathXmlApplicationContext(
				locations);
		ServiceManagerImpl serviceManager = (ServiceManagerImpl) factory
				.getBean("serviceManager");
		// Passes as long as the lookup of service 1604 throws no exception; the returned value is
		// ignored.
		serviceManager.findServiceByServiceId(1604);
    }

}
