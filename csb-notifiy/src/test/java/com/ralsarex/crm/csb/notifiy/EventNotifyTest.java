/*
 * Integration tests for the event notify server, client and client pool over real local sockets.
 * Each test gets a server on a free port with a heartbeat reply and an ECHO executor. Clients made
 * through client() are stopped in tearDown. Session counts are polled with short sleeps because
 * sessions register asynchronously.
 */
package com.ralsarex.crm.csb.notifiy;

import static org.junit.Assert.*;

import com.ralsarex.crm.csb.notifiy.pool.EventNotifyClientPool;
import com.ralsarex.crm.csb.notifiy.pool.PoolConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EventNotifyTest {
	private EventNotifiyServer server;
	private String address;
	private List<EventNotifyClient> clients = new ArrayList<EventNotifyClient>();

	@Before
	public void setUp() throws Exception {
		// Opening on port 0 lets the system pick a free port; the socket is closed at once so the
		// server can bind the same number.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		server = new EventNotifiyServer(port, Collections.singletonMap("CMD_ON_HEARTBEAT_RECV", "SYN_RES,alive"));
		server.addEventExecutor("ECHO", new IeventExecutor() {
			public Event execute(Event event) {
				return event("SYN_RES", "echo:" + event.getEventContent());
			}
		});
		server.start();
		address = "127.0.0.1:" + port;
	}

	@After
	public void tearDown() {
		for (EventNotifyClient c : clients)
			c.stop();
		server.stop(true);
	}

	private EventNotifyClient client() {
		EventNotifyClient c = new EventNotifyClient(address);
		c.start();
		clients.add(c);
		return c;
	}

	private static Event event(String code, String content) {
		Event e = new Event();
		e.setEventCode(code);
		e.setEventContent(content);
		return e;
	}

	private void waitSessions(int n) throws InterruptedException {
		// Waits up to 100 rounds of 20 ms, about two seconds, then asserts the exact count, so
		// extra sessions fail the test too.
		for (int i = 0; i < 100 && server.getSessionList().size() < n; i++)
			Thread.sleep(20);
		assertEquals(n, server.getSessionList().size());
	}

	@Test
	public void registerBindsNodeToSession() throws Exception {
		client().register(Collections.singletonMap(Constants.CLIENT_NODE_ID, "N1"));
		waitSessions(1);
		String nodeId = null;
		// The node id can be recorded after the session appears, so this loop polls until it is
		// non-null.
		for (int i = 0; i < 100 && nodeId == null; i++, Thread.sleep(20))
			nodeId = server.getSessionInfoList().get(0).getNodeId();
		assertEquals("N1", nodeId);
	}

	@Test
	public void heartbeatGetsWriteback() throws Exception {
		EventNotifyClient c = client();
		assertTrue(c.checkAlive());
		Event reply = c.getEventnotifyclienthandler().getRecvQueue().poll(3, TimeUnit.SECONDS);
		assertEquals("alive", reply.getEventContent());
	}

	@Test
	public void serverExecutorAnswersItsCode() {
		// The comma inside "hi, there" survives the round trip, so only the first comma splits
		// code from content.
		assertEquals("SYN_RES,echo:hi, there", client().sendAndRecv(event("ECHO", "hi, there"), 3).toString());
	}

	@Test
	public void broadcastReachesOtherClient() throws Exception {
		EventNotifyClient sender = client();
		EventNotifyClient receiver = client();
		final BlockingQueue<Event> got = new ArrayBlockingQueue<Event>(1);
		receiver.addEventExecutor("NEWS", new IeventExecutor() {
			public Event execute(Event event) {
				got.offer(event);
				return null;
			}
		});
		waitSessions(2);
		Event res = sender.sendAndRecv(event(Constants.CMD_BROARDCAST, "NEWS,all,hello"), 3);
		assertEquals(Constants.SYN_RES_PREFIX, res.getEventCode());
		assertEquals(1, res.getEventContent().split(";").length);
		assertTrue(res.getEventContent().contains(Constants.SESSION_ID + "="));
		assertEquals("NEWS,hello", got.poll(3, TimeUnit.SECONDS).toString());
	}

	@Test
	public void broadcastSkipsClientWhenMatcherGivesNull() throws Exception {
		server.addBroadcastMatcher("NEWS", new IMatcher() {
			public MatchResult isMatch(BroadEvent broadEvent, Map<String, String> subscription) {
				// A matcher returning null counts as no match, so no session is reported and the
				// reply content is empty, giving "SYN_RES,".
				return null;
			}
		});
		EventNotifyClient sender = client();
		client();
		waitSessions(2);
		assertEquals("SYN_RES,", sender.sendAndRecv(event(Constants.CMD_BROARDCAST, "NEWS,all,hello"), 3).toString());
	}

	@Test
	public void connectionCountKeepsTheAskingSession() throws Exception {
		client();
		Socket asker = new Socket("127.0.0.1", server.getUsePort());
		try {
			waitSessions(2);
			// The plain text command conncount answers with one line. "1" while two sessions are
			// open shows the asking session is not counted, yet it stays open.
			asker.getOutputStream().write("conncount\n".getBytes("UTF-8"));
			assertEquals("1", new BufferedReader(new InputStreamReader(asker.getInputStream(), "UTF-8")).readLine());
			assertEquals(2, server.getSessionList().size());
		} finally {
			asker.close();
		}
	}

	@Test
	public void clientReconnectsToTheHostItIsTold() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int otherPort = s.getLocalPort();
		s.close();
		EventNotifiyServer other = new EventNotifiyServer(otherPort);
		other.start();
		try {
			EventNotifyClient c = new EventNotifyClient(address);
			c.start(1);
			clients.add(c);
			waitSessions(1);
			// RECONNECT content is the host:port to move to; afterwards the client must hold a
			// session on the other server and none on this one.
			server.broadcastEvent(event(Constants.CMD_RECONNECT, "127.0.0.1:" + otherPort));
			for (int i = 0; i < 150 && other.getSessionList().size() < 1; i++)
				Thread.sleep(20);
			assertEquals(1, other.getSessionList().size());
			assertEquals(0, server.getSessionList().size());
		} finally {
			other.stop(true);
		}
	}

	@Test
	public void heartbeatGoesOnWhenTheLastHostStartedWithoutWaitingIsDown() throws Exception {
		ServerSocket s = new ServerSocket(0);
		String down = "127.0.0.1:" + s.getLocalPort();
		s.close();
		EventNotifyClient c;
		do { // start until the reachable host comes first in the shuffled list
			c = new EventNotifyClient(address + "," + down);
			c.start(1, false);
			clients.add(c);
		} while (!c.getServerPortList().get(1).equals(down));
		Event reply = c.getEventnotifyclienthandler().getRecvQueue().poll(5, TimeUnit.SECONDS);
		// String.valueOf turns a timed-out null poll into "null", so the assertion fails with a
		// message rather than a NullPointerException.
		assertEquals("SYN_RES,alive", String.valueOf(reply));
	}

	@Test
	public void pooledClientSends() {
		PoolConfig config = new PoolConfig();
		// With at most one active client, getting a resource again after returning it must hand
		// back the same instance.
		config.setMaxActive(1);
		EventNotifyClientPool pool = new EventNotifyClientPool(config, address);
		try {
			EventNotifyClient c = pool.getResource();
			assertTrue(c.sendEvent(event("ECHO", "x")));
			pool.returnResource(c);
			assertSame(c, pool.getResource());
			pool.returnResource(c);
		} finally {
			pool.destroy();
		}
	}
}
