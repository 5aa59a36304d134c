/*
 * Runs the bus with csb.configBuilder set to xmlConfigBuilder and csb.extConfig set to
 * notify-spring.xml, while a local EventNotifiyServer on a free port acts as the notify peer. The
 * server is built with PING,hello under CMD_ON_SESSION_CREATED. The eventClient from the Spring
 * file connects, and Executor puts each event it receives on the shared events queue for the test
 * to poll. Teardown waits up to 2 s after the bus stops for sessions to close, then requires that
 * none are left.
 */
package com.ralsarex.crm.csb.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsarex.crm.csb.notifiy.Event;
import com.ralsarex.crm.csb.notifiy.EventNotifiyServer;
import com.ralsarex.crm.csb.notifiy.EventNotifyClient;
import com.ralsarex.crm.csb.notifiy.IeventExecutor;
import com.ralsarex.crm.csb.util.BeanRepository;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Services from configs/serviceConfig.xml (-Dcsb.configBuilder=xmlConfigBuilder), the default NoLogHelper, and an
 * eventClient added by a Spring file (-Dcsb.extConfig) that the bus starts and stops.
 */
public class XmlConfigNotifyTest extends BusTestSupport {

	/**
	 * Filled by Executor on the client's side and polled by the test with a timeout, hence a
	 * blocking queue.
	 */
	static final BlockingQueue<Event> events = new LinkedBlockingQueue<Event>();

	static EventNotifiyServer notifyServer;

	/** the executor notify-spring.xml names for the event code PING */
	public static class Executor implements IeventExecutor {
		public Event execute(Event event) {
			events.offer(event);
			return null;
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		notifyServer = new EventNotifiyServer(port, Collections.singletonMap("CMD_ON_SESSION_CREATED", "PING,hello"));
		notifyServer.start();
		System.setProperty("test.notifyPort", String.valueOf(port));
		System.setProperty("csb.configBuilder", "xmlConfigBuilder");
		// All three properties are set before startBus so the bus starts with them.
		System.setProperty("csb.extConfig", "classpath:fixtures/notify-spring.xml");
		// the database rows of web.sql stay unread: the services come from the XML file
		startBus("fixtures/web.sql", Collections.<String, String> emptyMap());
	}

	@AfterClass
	public static void clientStopsWithTheBus() throws Exception {
		stopBus();
		// Polls up to 100 times at 20 ms; the count is taken before the server itself is stopped.
		for (int i = 0; i < 100 && !notifyServer.getSessionList().isEmpty(); i++) {
			Thread.sleep(20);
		}
		int sessions = notifyServer.getSessionList().size();
		notifyServer.stop(true);
		assertEquals(0, sessions);
	}

	@Test
	public void servicesComeFromTheXmlFileAndNothingIsLogged() throws Exception {
		// Only the two services of the XML file exist, and no CONTRACT_INTERACTION rows are
		// written.
		assertEquals(new HashSet<String>(Arrays.asList("xmlSvc", "xmlQueueSvc")), context().getServices().keySet());
		assertEquals("testMMM:hi", call("POST", "/services/xmlSvc", "hi")[2]);
		assertEquals(0, count("SELECT COUNT(*) FROM CONTRACT_INTERACTION"));
	}

	@Test
	public void consumerHandsRouteFailuresToTheOnExceptionEndpoint() throws Exception {
		// xmlQueueSvc accepts the message with code 0; boom must then reach Recorder through the
		// onException endpoint after the route fails.
		assertEquals("0", call("POST", "/services/xmlQueueSvc", "boom")[1]);
		assertTrue(Recorder.got("boom"));
	}

	@Test
	public void eventClientConnectsRegistersAndRunsItsExecutor() throws Exception {
		assertEquals("hello", events.poll(5, TimeUnit.SECONDS).getEventContent());
		Object sysCode = null;
		// Registration may land after the event, so clientSysCode is polled on the first session
		// for up to about 2 s.
		for (int i = 0; i < 100 && sysCode == null; i++, Thread.sleep(20)) {
			sysCode = notifyServer.getSessionList().get(0).getAttribute("clientSysCode");
		}
		assertEquals("CSB", sysCode);
		assertTrue(((EventNotifyClient) BeanRepository.getBean("eventClient")).checkAlive());
	}
}
