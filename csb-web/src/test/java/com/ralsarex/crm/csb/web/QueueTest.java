/*
 * Starts one bus for the class from fixtures/queue.sql, with a fresh temporary directory passed as
 * the dir parameter. Tests drive the queued services in two ways: over HTTP with call, and in
 * process with send through DataExchangeHelper. Consumers route on their own threads, so delivery
 * is always checked by waiting on Recorder.got rather than by the reply. The class teardown is
 * itself a test. It grabs channel mq12 before stopping, then checks that channel's state after the
 * factory has let it go, and waits until no polling-task thread is left.
 */
package com.ralsarex.crm.csb.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralsarex.crm.csb.core.ComponentState;
import com.ralsarex.crm.csb.core.channel.IChannel;
import com.ralsarex.crm.csb.core.channel.impl.MemoryChannel;
import com.ralsarex.crm.csb.core.helper.DataExchangeHelper;
import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.task.AbstractPollingTask;
import com.ralsarex.crm.csb.core.task.MQComsumer;
import com.ralsarex.crm.csb.exception.CSBException;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** mq, durablemq and pmq endpoints with their polling consumers (MQComsumer), then the bus stops. */
public class QueueTest extends BusTestSupport {

	/**
	 * Created once per run and deleted only in busStopsCleanly, after stopBus.
	 */
	static File dir;

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("csbq").toFile();
		startBus("fixtures/queue.sql", Collections.singletonMap("dir", dir.getPath()));
	}

	@AfterClass
	public static void busStopsCleanly() throws Exception {
		MemoryChannel channel = (MemoryChannel) context().getChannelFactory().getChannel("mq12");
		stopBus();
		assertEquals(ComponentState.STOPPED, context().getContextState());
		assertEquals(ComponentState.STOPPED, channel.getState());
		assertNull(context().getChannelFactory().getChannel("mq12"));
		assertTrue(Recorder.noThreadIn(AbstractPollingTask.class.getName()));
		FileUtils.deleteDirectory(dir);
	}

	/**
	 * Puts the three header values into the message head as given, nulls included, and exchanges
	 * the message in process. A CSBException therefore reaches the caller with its code instead of
	 * as an HTTP status.
	 */
	private static void send(String service, String body, Object priority, Object timeOut, Date received) throws Exception {
		IMessage msg = new DefaultMessage();
		msg.getMsgHead().put("MSG_PRIORITY", priority);
		msg.getMsgHead().put("MSG_TIME_OUT", timeOut);
		msg.getMsgHead().put("CENTER_REC_REQ_TIME", received);
		msg.setMsgBody(body);
		DataExchangeHelper.exchange(service, msg);
	}

	@Test
	public void mqAnswersAtOnceAndItsConsumerRoutesOn() throws Exception {
		String[] r = call("POST", "/services/mqSvc", "mq-1");
		// The mq service answers at once with code 0 and an empty body; the message itself reaches
		// Recorder later, through the consumer.
		assertEquals("0", r[1]);
		assertEquals("", r[2]);
		assertTrue(Recorder.got("mq-1"));
	}

	@Test
	public void durableQueuesRouteOnWithEachSerializer() throws Exception {
		// Each serializer has its own durable service (durDefault, durKryo, durJson), and each
		// must both accept its message and deliver it.
		for (String s : new String[] { "Default", "Kryo", "Json" }) {
			assertEquals("0", call("POST", "/services/dur" + s, "dur-" + s)[1]);
			assertTrue(s, Recorder.got("dur-" + s));
		}
	}

	@Test
	public void fullQueueAnswers9988() throws Exception {
		// The first request is accepted; with the queue then full, the second request over HTTP
		// gets status 500, and the third, sent in process, surfaces code 9988.
		assertEquals("0", call("POST", "/services/fullSvc", "full-1")[1]);
		assertEquals("500", call("POST", "/services/fullSvc", "full-2")[0]);
		try {
			send("fullSvc", "full-3", null, null, null);
			fail();
		} catch (CSBException e) {
			assertEquals("9988", e.getCode());
		}
	}

	@Test
	public void pmqOrdersByPriorityHeadAndItsConsumerRoutesOn() throws Exception {
		// The messages are sent in the order 1, 9, 5 and read straight from channel pmq62 as p9,
		// p5, p1, so a higher MSG_PRIORITY comes out first.
		for (int p : new int[] { 1, 9, 5 }) {
			send("pmqSvc", "p" + p, p, null, null);
		}
		IChannel channel = context().getChannelFactory().getChannel("pmq62");
		for (String body : new String[] { "p9", "p5", "p1" }) {
			assertEquals(body, ((IMessage) channel.get()).getMsgBody());
		}
		assertEquals("0", call("POST", "/services/pmqRun", "pmq-1")[1]);
		assertTrue(Recorder.got("pmq-1"));
	}

	@Test
	public void consumerDropsMessagesPastTheirMsgTimeOut() throws Exception {
		// stale was received 60 s ago with a 1000 ms timeout, so it is long past its limit; fresh
		// has 60 s left. Waiting for fresh first gives the consumer its turn at stale before the
		// test checks that stale is absent.
		send("staleSvc", "stale", null, 1000, new Date(System.currentTimeMillis() - 60000));
		send("staleSvc", "fresh", null, 60000, new Date());
		assertTrue(Recorder.got("fresh"));
		assertFalse(Recorder.GOT.contains("stale"));
	}

	@Test
	public void consumerOutlivesFailuresWithSuccessesBetweenThem() throws Exception {
		// a MSG_TIME_OUT without the receive time fails the consumer's poll of that message
		for (int round = 0; round < 12; round++) {
			// Each round sends nine failing messages and then one good one, twelve rounds in all,
			// so there are 108 failures; the consumer must keep polling and deliver every ok-N.
			for (int i = 0; i < 9; i++) {
				send("flakySvc", "bad", null, 1000, null);
			}
			send("flakySvc", "ok-" + round, null, null, null);
			assertTrue("round " + round, Recorder.got("ok-" + round));
		}
	}

	@Test
	public void durableQueueKeepsItsMessagesAcrossARestart() throws Exception {
		assertEquals("0", call("POST", "/services/keepSvc", "kept")[1]);
		context().stop();
		context().start();
		// After the restart the message is read straight from durablemq112 and must still carry
		// its body.
		assertEquals("kept", ((IMessage) context().getChannelFactory().getChannel("durablemq112").get()).getMsgBody());
	}
}
