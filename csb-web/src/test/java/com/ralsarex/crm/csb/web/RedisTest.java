package com.ralsarex.crm.csb.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralsarex.crm.csb.core.ComponentState;
import com.ralsarex.crm.csb.core.task.AbstractPollingTask;
import com.ralsarex.crm.csb.util.CommonAttrs;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/** redismq with its consumer (RedisQueueComsumer), redisCache, publisher and subscriber on the Redis at 127.0.0.1:6379. */
public class RedisTest extends BusTestSupport {

	static final String TOPIC = "csbtest.topic";
	static Jedis jedis;

	@BeforeClass
	public static void start() throws Exception {
		jedis = new Jedis("127.0.0.1", 6379);
		// Keys left by an earlier run are deleted before the bus starts, so the queue, cache and
		// empty-queue checks all begin from nothing.
		jedis.del("csbtest.q", "csbtest:cache", "csbtest.empty");
		startBus("fixtures/redis.sql", Collections.<String, String> emptyMap());
	}

	@AfterClass
	public static void busStopsCleanly() throws Exception {
		stopBus();
		assertEquals(ComponentState.STOPPED, context().getContextState());
		assertTrue(Recorder.noThreadIn(AbstractPollingTask.class.getName()));
		// pubsubNumSub reports counts as strings, so the zero is compared as the text "0" for both
		// topics.
		assertTrue("subscriber left", Recorder.await(() -> "0".equals(jedis.pubsubNumSub(TOPIC).get(TOPIC))
				&& "0".equals(jedis.pubsubNumSub(TOPIC + "2").get(TOPIC + "2"))));
		assertEquals("PONG", jedis.ping());
		jedis.close();
	}

	@Test
	public void redisQueueTakesTheRequestAndItsConsumerRoutesOn() throws Exception {
		assertEquals("0", call("POST", "/services/rmqSvc", "redis-1")[1]);
		assertTrue(Recorder.got("redis-1"));
	}

	@Test
	public void cachePutWithExpiryThenGet() throws Exception {
		assertEquals("0", call("POST", "/services/cachePut", "x")[1]);
		// A positive TTL proves an expiry was set; the upper bound of 60 s is the range the test
		// accepts.
		long ttl = jedis.ttl("csbtest:cache");
		assertTrue(String.valueOf(ttl), ttl > 0 && ttl <= 60);
		assertEquals("value of cachePut", call("POST", "/services/cacheGet", "x")[2]);
	}

	@Test
	public void cacheGetFillsTheKeyFromCommonAttrsAsPutDoes() throws Exception {
		// With cacheArea set in CommonAttrs, cacheGetAttr must build the same key that cachePut
		// wrote, or the value would not be found.
		CommonAttrs.putAttrValue("cacheArea", "cache");
		assertEquals("0", call("POST", "/services/cachePut", "x")[1]);
		assertEquals("value of cachePut", call("POST", "/services/cacheGetAttr", "x")[2]);
	}

	@Test
	public void publisherReachesTheSubscriberServiceWhichRoutesOn() throws Exception {
		assertTrue(Recorder.await(() -> !"0".equals(jedis.pubsubNumSub(TOPIC).get(TOPIC))));
		assertEquals("0", call("POST", "/services/pubSvc", "pub-1")[1]);
		assertTrue(Recorder.got("pub-1"));
	}

	@Test
	public void twoSubscribersOfOneTypeEachHearTheirOwnTopic() throws Exception {
		for (String topic : new String[] { TOPIC, TOPIC + "2" }) {
			// Each topic is awaited and published to on its own, and each body names its topic, so
			// a delivery from the wrong subscriber would not count.
			assertTrue(topic, Recorder.await(() -> !"0".equals(jedis.pubsubNumSub(topic).get(topic))));
			jedis.publish(topic, "sub-" + topic);
			assertTrue(topic, Recorder.got("sub-" + topic));
		}
	}

	@Test(timeout = 10000)
	public void redisQueueTimedGetBelowOneSecondReturnsWhenEmpty() throws Exception {
		// A 500 ms timed get on an empty list must return null; the 10 s test timeout catches a
		// get that blocks instead.
		assertNull(context().getChannelFactory().getChannel("redismq12").get("csbtest.empty", 500));
	}
}
