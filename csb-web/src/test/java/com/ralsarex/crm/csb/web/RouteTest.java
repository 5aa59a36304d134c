/*
 * Starts the bus from fixtures/route.sql with two things set up first: a local HTTP peer, whose
 * port is passed as peerPort, and a WMQ access config put into BeanRepository. Tests then check
 * each routing feature through the Probe bean and the peer. The static counters Probe.calls,
 * flakyCalls and flakyBeanCalls record which endpoints ran. Probe.calls is cleared before every
 * test; the two flaky counters are never reset, so their expected values assume one use per class
 * run. csb.useCsbTimeoutControl is set to service before the bus starts.
 */
package com.ralsarex.crm.csb.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsarex.crm.csb.core.helper.DataExchangeHelper;
import com.ralsarex.crm.csb.core.model.WmqAccessConfig;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.BeanRepository;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** RouteController in the running bus: direct, multicast, content based, balance, retry, timeout control, ESB executor, asyn wait/return. */
public class RouteTest extends BusTestSupport {

	/** The bean the routes call by className. */
	public static class Probe {
		/**
		 * The list keeps the order of the calls, so tests can check the sequence in which
		 * endpoints ran; a copy-on-write list tolerates writes from threads other than the test's.
		 */
		static final List<String> calls = new CopyOnWriteArrayList<String>();

		public String a(String m) {
			calls.add("a");
			return "a:" + m;
		}

		public String b(String m) {
			calls.add("b");
			return "b:" + m;
		}

		public String slow(String m) throws InterruptedException {
			try {
				// Three seconds is longer than the 2.5 s the timeout test allows. An interrupt is
				// recorded before it is rethrown, so timeoutCancelsTheSlowCall can see that the
				// call was cancelled.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				calls.add("interrupted");
				throw e;
			}
			return m;
		}

		public String fail(String m) {
			throw new IllegalStateException("fails on purpose: " + m);
		}

		/** fails twice, then answers */
		public String flaky(String m) {
			// Calls 1 and 2 throw and call 3 onward answers. The counter is shared with
			// endpointWithoutTimeoutRetriesAfterATimedOneOfItsSpec, which expects it at exactly 3.
			if (flakyBeanCalls.incrementAndGet() < 3)
				throw new IllegalStateException("flaky " + flakyBeanCalls.get());
			return "f:" + m;
		}
	}

	static HttpServer peer;
	/**
	 * Counts calls to the peer's /flaky path: calls 1 and 2 get status 500, call 3 and later get
	 * 200 with ok.
	 */
	static final AtomicInteger flakyCalls = new AtomicInteger();
	static final AtomicInteger flakyBeanCalls = new AtomicInteger();

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("csb.useCsbTimeoutControl", "service");
		// Port 0 lets the system pick a free port, which start then passes to the fixture as
		// peerPort.
		peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// fails twice, then answers
		peer.createContext("/flaky", ex -> reply(ex, flakyCalls.incrementAndGet() < 3 ? 500 : 200, "ok"));
		// takes the message (sendMsgObj), answers later through the asynRet service, then acknowledges
		peer.createContext("/asyn", ex -> {
			// Pulls the bus's transaction id out of the JSON request and sends it back as
			// ASYN_TRANS_ID inside an asynRet message, before acknowledging. That is how the reply
			// gets matched to the asyn call still waiting.
			Matcher m = Pattern.compile("\"CSB_TRANSACTION_ID\":\"(\\w+)\"").matcher(IOUtils.toString(ex.getRequestBody(), "UTF-8"));
			m.find();
			try {
				call("POST", "/services/asynRet", "{\"msgHead\":{\"ASYN_TRANS_ID\":\"" + m.group(1) + "\"},\"msgBody\":\"late\"}");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			reply(ex, 200, "accepted");
		});
		peer.start();
		// the queue manager that ESB-run endpoints are to be sent through
		WmqAccessConfig esb = new WmqAccessConfig();
		esb.setHost("127.0.0.1");
		esb.setChannel("CSB.CH");
		esb.setQueueManagerName("CSB.QM");
		esb.setSendQueueName("CSB.SEND");
		esb.setRecvQueueName("CSB.RECV");
		BeanRepository.putBean("wqmAccessConfig", esb);
		startBus("fixtures/route.sql", Collections.singletonMap("peerPort", String.valueOf(peer.getAddress().getPort())));
	}

	@AfterClass
	public static void stopPeer() {
		peer.stop(0);
	}

	static void reply(HttpExchange ex, int status, String body) throws java.io.IOException {
		// The length given is body.length(), a count of chars; it equals the UTF-8 byte count only
		// for ASCII bodies such as the ones sent here.
		ex.sendResponseHeaders(status, body.length());
		OutputStream out = ex.getResponseBody();
		out.write(body.getBytes("UTF-8"));
		out.close();
	}

	/** the error of an in-process call of the service with that body, null when it answers */
	static CSBException error(String service, Object body) throws Exception {
		try {
			// The exchange runs in process, so the CSBException reaches the test with its code and
			// cause instead of as an HTTP status.
			DataExchangeHelper.exchange(service, body);
			return null;
		} catch (CSBException e) {
			return e;
		}
	}

	@Before
	public void clearCalls() {
		Probe.calls.clear();
	}

	@Test
	public void directChainAndMulticast() throws Exception {
		// direct chains a and then b, each adding its own prefix; multi calls both endpoints and
		// answers with b's result.
		assertEquals("b:a:x", call("POST", "/services/direct", "x")[2]);
		Probe.calls.clear();
		assertEquals("b:x", call("POST", "/services/multi", "x")[2]);
		assertEquals(Arrays.asList("a", "b"), Probe.calls);
	}

	@Test
	public void contentBasedRouteEvaluatesTheConditionTree() throws Exception {
		// Cases: vip/150/024 reaches a; vip/100/999 with code B9 also reaches a, through the regex
		// condition; vip/50 goes to b; std matches nothing.
		String req = "<req><type>%s</type><amount>%s</amount><area>%s</area><note>code=%s</note></req>";
		String all = String.format(req, "vip", "150", "024", "A7");
		assertEquals("a:" + all, call("POST", "/services/cbr", all)[2]);
		String viaRegex = String.format(req, "vip", "100", "999", "B9");
		assertEquals("a:" + viaRegex, call("POST", "/services/cbr", viaRegex)[2]);
		// a body that declares another encoding is read as the text it is
		String declared = "<?xml version=\"1.0\" encoding=\"GBK\"?>" + String.format(req, "\u8d35\u5bbe", "150", "024", "C1");
		// The GBK declaration and Chinese type text must come back unchanged after a's prefix.
		assertEquals("a:" + declared, call("POST", "/services/cbr", declared)[2]);
		String second = String.format(req, "vip", "50", "024", "A7");
		assertEquals("b:" + second, call("POST", "/services/cbr", second)[2]);
		// no condition matches: the request comes back unchanged and no endpoint is called
		Probe.calls.clear();
		String none = String.format(req, "std", "150", "024", "C1");
		assertEquals(none, call("POST", "/services/cbr", none)[2]);
		assertEquals(0, Probe.calls.size());
	}

	@Test
	public void balanceByWeightsOrderAndRandom() throws Exception {
		for (int i = 0; i < 5; i++) {
			// Five calls in a row, all answered by b, because a has weight 0.
			assertEquals("weight 0 skips a", "b:x", call("POST", "/services/weights", "x")[2]);
		}
		Probe.calls.clear();
		for (int i = 0; i < 3; i++) {
			call("POST", "/services/order", "x");
		}
		// order takes the endpoints in turn, a, b, a; random must hit both endpoints within 40
		// calls.
		assertEquals(Arrays.asList("a", "b", "a"), Probe.calls);
		Probe.calls.clear();
		for (int i = 0; i < 40; i++) {
			call("POST", "/services/random", "x");
		}
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), new HashSet<String>(Probe.calls));
	}

	@Test
	public void retryCountCallsAgainAfterAFailure() throws Exception {
		assertEquals("ok", call("POST", "/services/retry", "x")[2]);
		// Two 500 replies and then a success make exactly three calls to the peer.
		assertEquals(3, flakyCalls.get());
	}

	@Test
	public void timeoutControlStopsWaitingForASlowEndpoint() throws Exception {
		long start = System.currentTimeMillis();
		CSBException e = error("slow", "x");
		// The call ends in under 2500 ms even though slow sleeps for 3000 ms, so the caller
		// stopped waiting.
		assertTrue(System.currentTimeMillis() - start < 2500);
		assertEquals("1002", e.getCode());
		assertTrue(e.getCause() instanceof TimeoutException);
	}

	@Test
	public void timeoutCancelsTheSlowCall() throws Exception {
		assertEquals("1002", error("slow", "x").getCode());
		// Probe.slow records the interrupt, which shows the slow call's own thread was cancelled
		// and not just abandoned.
		assertTrue(Recorder.await(() -> Probe.calls.contains("interrupted")));
	}

	@Test
	public void timeoutControlPassesOnTheEndpointsError() throws Exception {
		CSBException e = error("failTimed", "x");
		assertEquals("1002", e.getCode());
		// The code is still 1002, but the endpoint's own exception message must remain somewhere
		// in the cause chain.
		assertTrue(ExceptionUtils.getFullStackTrace(e).contains("fails on purpose: x"));
	}

	@Test
	public void endpointWithoutTimeoutRetriesAfterATimedOneOfItsSpec() throws Exception {
		// failTimed runs first so that a timed endpoint of the same spec has already been used;
		// retryOuter's untimed endpoint must still retry flaky until its third call.
		error("failTimed", "x");
		assertEquals("f:x", call("POST", "/services/retryOuter", "x")[2]);
		assertEquals(3, flakyBeanCalls.get());
	}

	@Test
	public void esbExecutorDoesNotCallTheEndpointDirectly() throws Exception {
		// The call ends with code 1002 and Probe is never invoked.
		assertEquals("1002", error("esb", "x").getCode());
		assertEquals(0, Probe.calls.size());
	}

	@Test
	public void asynWaitTakesTheReplyOfAsynReturn() throws Exception {
		assertEquals("late", call("POST", "/services/asyn", "x")[2]);
		// asynLate must fail with code 9016.
		assertEquals("9016", error("asynLate", "x").getCode());
	}
}
