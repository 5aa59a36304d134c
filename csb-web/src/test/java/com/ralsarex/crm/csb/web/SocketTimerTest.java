/*
 * Runs the bus in STANDALONE mode with a socket server bound to a free port found just before
 * start. A socketClient service can then send to a socketServer service of the same bus. A timer
 * service adds times to Recorder.TICKS. Teardown checks three things after stop: ticks cease, the
 * port refuses connections, and no MINA threads remain.
 */
package com.ralsarex.crm.csb.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralsarex.crm.csb.core.ComponentState;
import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.impl.SocketEndpointProcessor;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** STANDALONE run mode: a socketClient service sends to the socketServer service of the same bus; a timer service fires. */
public class SocketTimerTest extends BusTestSupport {

	static int port;

	@BeforeClass
	public static void start() throws Exception {
		// Binding to port 0 and closing the socket again yields a free port for the fixture;
		// another process could still take it in between.
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		port = free.getLocalPort();
		free.close();
		System.setProperty("csb.runMode", "STANDALONE");
		startBus("fixtures/socket.sql", Collections.singletonMap("port", String.valueOf(port)));
	}

	@AfterClass
	public static void busStopsCleanly() throws Exception {
		stopBus();
		// The run mode is cleared after stop so that later test classes start without it.
		System.clearProperty("csb.runMode");
		assertEquals(ComponentState.STOPPED, context().getContextState());
		int ticks = Recorder.TICKS.size();
		// 1.5 s is longer than the gap between ticks that timerFiresEveryDelayTime accepts as a
		// minimum, so a timer still running would add a tick.
		Thread.sleep(1500);
		assertEquals("timer still fires", ticks, Recorder.TICKS.size());
		try {
			new Socket("127.0.0.1", port).close();
			fail("socket server still listens");
		} catch (ConnectException expected) {
		}
		assertTrue(Recorder.noThreadIn("org.apache.mina"));
	}

	@Test
	public void socketClientSendsToTheSocketServerServiceWhichRoutesOn() throws Exception {
		assertEquals("0", call("POST", "/services/sockOut", "sock-1")[1]);
		assertTrue(Recorder.got("sock-1"));
	}

	@Test
	public void socketClientSendsAgainAfterItsProcessorWasCleared() throws Exception {
		SocketEndpointProcessor processor = new SocketEndpointProcessor();
		DefaultEndpoint out = new DefaultEndpoint();
		Map<String, Object> attrs = new HashMap<String, Object>();
		attrs.put("address", "127.0.0.1:" + port);
		attrs.put("targetService", "sockIn");
		out.setAttrMap(attrs);
		DefaultMessage msg = new DefaultMessage();
		msg.setMsgBody("sock-2");
		// The first send goes through a fresh processor; clear then drops what it holds, and the
		// next send must work again from there.
		processor.process(out, msg);
		processor.clear();
		msg.setMsgBody("sock-3");
		try {
			processor.process(out, msg);
			assertTrue(Recorder.got("sock-3"));
		} finally {
			processor.clear();
		}
	}

	@Test
	public void timerFiresEveryDelayTime() throws Exception {
		assertTrue(Recorder.await(() -> Recorder.TICKS.size() >= 2));
		long gap = Recorder.TICKS.get(1) - Recorder.TICKS.get(0);
		// The gap between the first two ticks must be 900 to 2999 ms, which leaves slack for
		// scheduling.
		assertTrue(String.valueOf(gap), gap >= 900 && gap < 3000);
	}
}
