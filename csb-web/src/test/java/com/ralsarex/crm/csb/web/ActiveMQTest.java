/*
 * Runs the bus against a non-persistent ActiveMQ broker in this JVM, whose port reaches the amq
 * fixture as ${amq}. Tests check that requests posted to amq services come out of their queues.
 * They also check that a receiving channel or subscriber pointed at an address with no broker
 * refuses to start. The class teardown checks that stopping the bus leaves the context STOPPED,
 * with no polling-task thread and no broker connection.
 */
package com.ralsarex.crm.csb.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralsarex.crm.csb.core.ComponentState;
import com.ralsarex.crm.csb.core.channel.ChannelException;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.EndpointSpec;
import com.ralsarex.crm.csb.core.model.RouteEndpoint;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.task.AbstractPollingTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** amq with its consumer (ActiveMQComsumer, batches of 2) and an amqSubscriber service, on a broker in this JVM. */
public class ActiveMQTest extends BusTestSupport {

	static BrokerService broker;
	static TransportConnector connector;

	@BeforeClass
	public static void start() throws Exception {
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// Port 0 lets the OS choose; the real port is read from the connector after the broker
		// starts.
		connector = broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		startBus("fixtures/amq.sql", Collections.singletonMap("amq", "tcp://127.0.0.1:" + connector.getConnectUri().getPort()));
	}

	@AfterClass
	public static void busStopsCleanly() throws Exception {
		try {
			// The inherited stopBus also runs as @AfterClass after this method, and then does
			// nothing because server is null.
			stopBus();
			assertEquals(ComponentState.STOPPED, context().getContextState());
			assertTrue(Recorder.noThreadIn(AbstractPollingTask.class.getName()));
			assertTrue("connections left", Recorder.await(() -> connector.getConnections().isEmpty()));
		} finally {
			// The broker stops in finally, so a failed check doesn't leave it running.
			broker.stop();
			broker.waitUntilStopped();
		}
	}

	@Test
	public void amqTakesTheRequestAndItsConsumerRoutesOn() throws Exception {
		assertEquals("0", call("POST", "/services/amqSvc", "amq-1")[1]);
		assertTrue(Recorder.got("amq-1"));
	}

	@Test
	public void receivingChannelFailsToStartWithoutItsBroker() {
		DefaultEndpoint endpoint = new DefaultEndpoint();
		endpoint.setEndpointId(12); // amqSvc's queue, which routes on to its bean
		endpoint.setEndpointSpec(new EndpointSpec());
		endpoint.getEndpointSpec().setEndpointSpecCode("amq");
		Map<String, Object> attrs = new HashMap<String, Object>();
		// Port 1 on the loopback address is taken to have no broker, so creating the channel must
		// throw ChannelException; the empty catch is the pass.
		attrs.put("address", "tcp://127.0.0.1:1");
		attrs.put("queueName", "csbtest.q1");
		endpoint.setAttrMap(attrs);
		try {
			context().getChannelFactory().createChannel(endpoint);
			fail("started without a consumer");
		} catch (ChannelException e) {
		}
	}

	@Test
	public void amqSubscriberServiceReceivesFromItsQueue() throws Exception {
		assertEquals("0", call("POST", "/services/amqSend", "amq-sub")[1]);
		assertTrue(Recorder.got("amq-sub"));
	}

	@Test
	public void amqSubscriberDoesNotStartWithoutItsBroker() throws Exception {
		Map<String, Object> attrs = new HashMap<String, Object>();
		attrs.put("address", "tcp://127.0.0.1:1");
		attrs.put("queueName", "csbtest.q3");
		attrs.put("subPubType", "amqSubscriber");
		DefaultEndpoint endpoint = new DefaultEndpoint();
		endpoint.setAttrMap(attrs);
		RouteEndpoint first = new RouteEndpoint();
		first.setCurrentEndpoint(endpoint);
		Service service = new Service();
		service.setServiceCode("amqNoBroker");
		service.setFirstRouteEndpoint(first);
		try {
			context().getSubscriberFactory().startSubscriber(service);
			fail();
		} catch (IllegalStateException e) {
			// The subscriber factory reports the failed connection as an IllegalStateException
			// wrapping the JMS error.
			assertTrue(e.getCause() instanceof JMSException);
		}
	}
}
