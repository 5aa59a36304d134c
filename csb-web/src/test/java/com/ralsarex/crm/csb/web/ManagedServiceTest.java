/*
 * Registers and publishes a service through ServiceSMO on its own Spring context, built from the
 * three config files, and closes that context. Only then does it start the web app. The test
 * therefore shows that the bus finds the managed service at start from what was stored, and routes
 * a POST to it with testMM prefixed to the body.
 */
package com.ralsarex.crm.csb.web;

import static org.junit.Assert.assertEquals;

import com.ralsarex.crm.csb.core.smo.ServiceSMO;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** A service registered through the management API is loaded by the bus at start and routed. */
public class ManagedServiceTest extends BusTestSupport {

	@Test
	public void fastRegisteredServiceIsLoadedAndRouted() throws Exception {
		newDatabase();
		ClassPathXmlApplicationContext data = new ClassPathXmlApplicationContext("configs/csb-db.xml",
				"configs/csb-model.xml", "configs/csb-spring-tx.xml");
		ServiceSMO smo = (ServiceSMO) data.getBean("serviceSMO");
		Integer id = smo.fastRegisterService(
				JSONObject.fromObject("{serviceCode:'managed',serviceEnName:'managed',serviceCnName:'managed',endpointSpecId:'1'}"),
				JSONObject.fromObject("{endpointSpecId:'10',endpointName:'bean',endpointAttr:[{endpointSpecAttrId:'1023',attrValue:'testBean'},"
						+ "{endpointSpecAttrId:'1010',attrValue:'testMM'}]}"));
		smo.publishService(id);
		// The registration context is closed before startWebapp, so the bus starts with nothing
		// but what the registration left behind.
		data.close();
		startWebapp();
		assertEquals("testMM:hi", call("POST", "/services/managed", "hi")[2]);
	}
}
