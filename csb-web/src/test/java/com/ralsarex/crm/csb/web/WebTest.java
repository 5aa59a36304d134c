/*
 * Starts the bus from fixtures/web.sql with a local HTTP backend on /echo that plays the remote
 * service: it echoes POST bodies and returns WSDL for ?wsdl. Tests go through the bus's entry
 * points: /services for plain requests and relayed WSDL; /ws for SOAP, its rewritten WSDL, faults
 * and headers; and the /log and /test servlets. Two tests change the shared context, through the
 * service cache key and refreshed services, and undo the change in finally so later tests meet the
 * original bus.
 */
package com.ralsarex.crm.csb.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralsarex.crm.csb.core.ComponentState;
import com.ralsarex.crm.csb.core.context.CSBContext;
import com.ralsarex.crm.csb.core.helper.CSBContextHelper;
import com.ralsarex.crm.csb.core.model.Service;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The bus in Jetty: start, HTTP, SOAP, log and test servlets, stop. */
public class WebTest extends BusTestSupport {

	static final String WSDL = "<definitions><service><port><wsdlsoap:address location=\"http://backend/echo\"/></port></service></definitions>";

	static HttpServer backend;

	@BeforeClass
	public static void start() throws Exception {
		backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		backend.createContext("/echo", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				// A query of exactly wsdl gets the WSDL; anything else gets its body echoed with
				// an echo: prefix.
				String reply = "wsdl".equals(ex.getRequestURI().getQuery()) ? WSDL
						: "echo:" + IOUtils.toString(ex.getRequestBody(), "UTF-8");
				byte[] bytes = reply.getBytes("UTF-8");
				// The length is taken from the encoded bytes, not from the string.
				ex.sendResponseHeaders(200, bytes.length);
				OutputStream out = ex.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		backend.start();
		startBus("fixtures/web.sql", Collections.singletonMap("httpPort", String.valueOf(backend.getAddress().getPort())));
	}

	@AfterClass
	public static void busStopsCleanly() throws Exception {
		backend.stop(0);
		stopBus();
		assertEquals(ComponentState.STOPPED, context().getContextState());
	}

	@Test
	public void busStartsAndRegistersItsNode() throws Exception {
		assertEquals(ComponentState.STARTED, context().getContextState());
		assertTrue(context().getServices().containsKey("beanSvc"));
		// Exactly one SERVICE_NODE row for that component id must exist after start.
		assertEquals(1, count("SELECT COUNT(*) FROM SERVICE_NODE WHERE COMPONENT_ID = '1000000000'"));
	}

	@Test
	public void httpPostRoutesToBeanAndHttpEndpoints() throws Exception {
		String[] r = call("POST", "/services/beanSvc", "hello");
		assertEquals("200", r[0]);
		assertEquals("0", r[1]);
		assertEquals("hello", r[2]);
		r = call("POST", "/services/httpSvc", "hi");
		assertEquals("echo:hi", r[2]);
	}

	@Test
	public void unknownOrUnpublishedServiceGetsAnError() throws Exception {
		assertEquals("500", call("POST", "/services/noSuchSvc", "x")[0]);
		// Both an unknown name and hiddenSvc must get status 500.
		assertEquals("500", call("POST", "/services/hiddenSvc", "x")[0]);
	}

	@Test
	public void wsdlIsRelayedAndRewritten() throws Exception {
		assertEquals(WSDL, call("GET", "/services/httpSvc?wsdl", null)[2]);
		String wsdl = call("GET", "/ws/wsSvc?wsdl", null)[2];
		// base is the bus's address, so the rewritten location must point back into the bus under
		// /ws.
		assertTrue(wsdl, wsdl.contains("location=\"" + base + "/ws/wsSvc\""));
	}

	@Test
	public void soapRequestAndFault() throws Exception {
		String env = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><echo>%s</echo></soapenv:Body></soapenv:Envelope>";
		String[] r = call("POST", "/ws/wsSvc", String.format(env, "ping"));
		// The testMMM: prefix shows the bean endpoint answered, and the echo element must pass
		// through inside the reply.
		assertTrue(r[2], r[2].startsWith("testMMM:") && r[2].contains("<echo>ping</echo>"));
		r = call("POST", "/ws/wsSvc", String.format(env, "exception"));
		// A body of exception must come back as a SOAP fault with a faultcode element.
		assertTrue(r[2], r[2].contains("Fault>"));
		assertTrue(r[2], r[2].contains("<faultcode>"));
	}

	@Test
	public void soapRequestSplitOverLinesKeepsItsLineBreaks() throws Exception {
		// There are line breaks inside the start tag, inside the element text and after the
		// envelope; the text a\nb must survive intact.
		String[] r = call("POST", "/ws/wsSvc", "<soapenv:Envelope\nxmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body><echo>a\nb</echo></soapenv:Body></soapenv:Envelope>\n");
		assertTrue(r[2], r[2].startsWith("testMMM:") && r[2].contains("<echo>a\nb</echo>"));
	}

	@Test
	public void soapPasswordIsNotPrinted() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures stdout for the checks below; the original stream is restored in finally even if
		// a call throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Header>"
				+ "<SRC_SYS_ID>crm</SRC_SYS_ID>%s</soapenv:Header><soapenv:Body><noSuchOp/></soapenv:Body></soapenv:Envelope>";
		try {
			// The password element comes in two forms, plain and with a namespace, and neither
			// value may appear in anything printed.
			call("POST", "/ws/wsSvc", String.format(soap, "<SRC_AUTH_PWD>pw-4711</SRC_AUTH_PWD>"));
			call("POST", "/ws/wsSvc", String.format(soap, "<SRC_AUTH_PWD xmlns=\"urn:x\">pw-4712</SRC_AUTH_PWD>"));
		} finally {
			System.setOut(out);
		}
		assertFalse(printed.toString("UTF-8").contains("pw-4711"));
		assertFalse(printed.toString("UTF-8").contains("pw-4712"));
	}

	@Test
	public void stringAttributeTakesItsReferencedResource() throws Exception {
		assertEquals("testMM:hi", call("POST", "/services/resSvc", "hi")[2]);
	}

	@Test
	public void serviceRefreshedByIdIsStoredUnderTheContextsCacheKey() throws Exception {
		CSBContext cxt = context();
		// Switches the cache key to serviceEnName and restarts the context. Refreshing by id 4
		// must then replace wsSvc under that same key: the map keeps its size and holds a new
		// Service object.
		cxt.setServiceCacheKey("serviceEnName");
		try {
			cxt.reStart();
			Service old = cxt.getService("wsSvc");
			int size = cxt.getServices().size();
			assertEquals("0", new CSBContextHelper().refreshService("4"));
			assertEquals(size, cxt.getServices().size());
			assertNotSame(old, cxt.getService("wsSvc"));
		} finally {
			// Restores the default key and restarts, so later tests see services stored as before.
			cxt.setServiceCacheKey(CSBContext.SERVICE_CACHE_KEY);
			cxt.reStart();
		}
	}

	@Test
	public void atomicServiceWithoutEndpointLeavesTheOthersRebuilt() throws Exception {
		String json = "[{\"serviceCode\": \"atomEmpty\", \"serviceEnName\": \"atomEmpty\", \"serviceType\": 1, \"serviceEndpointList\": []},"
				+ " {\"serviceCode\": \"atomBean\", \"serviceEnName\": \"atomBean\", \"serviceType\": 1, \"serviceEndpointList\": [{\"endpointId\": 991,"
				+ " \"endpointSpec\": {\"endpointSpecCode\": \"bean\"}, \"endpointAttrList\": [{\"attrSpecCode\": \"beanId\", \"attrValue\": \"testBean\","
				+ " \"dataTypeCode\": \"String\"}]}]}]";
		try {
			// atomEmpty has an empty endpoint list; the refresh must still build atomBean with its
			// endpoint 991.
			CSBContextHelper.refreshService(null, json, null);
			assertEquals(Integer.valueOf(991), context().getService("atomBean").getFirstRouteEndpoint().getCurrentEndpoint().getEndpointId());
		} finally {
			// Removes both services again whatever happened, so other tests see the original set.
			CSBContextHelper.removeService(json);
		}
	}

	@Test
	public void noAcceptorForAServiceWhoseEntryHasNone() {
		// beanSvc's entry has no acceptor, so startAcceptor must return null for it.
		assertNull(context().getAcceptorFactory().startAcceptor(context().getService("beanSvc")));
	}

	@Test
	public void logAndTestServletsAnswer() throws Exception {
		assertEquals("via log", call("POST", "/log/beanSvc", "via log")[2]);
		assertEquals("via test", call("POST", "/test/beanSvc", "via test")[2]);
	}
}
