/*
 * Bean whose overloaded test methods echo, count or reject string and map messages, serving as a
 * target for routing tests. init registers the instance in BeanRepository under "testBean". The
 * counters are AtomicIntegers, so concurrent callers can update them safely. count is shared by
 * testM(String) and testM(Map), while testB1, testB2 and testB3 each keep their own counter.
 */
package com.ralsarex.crm.csb.core.test;

import com.ralsarex.crm.csb.core.helper.DataExchangeHelper;
import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.BeanRepository;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestBean {
	protected static Logger logger = LoggerFactory.getLogger(TestBean.class);

	private String p1;
	private Integer p2;
	/**
	 * Call counter shared by testM(String) and testM(Map). testM(String) prints it at every
	 * multiple of 1000 and testM(Map) at every multiple of 10000.
	 */
	private AtomicInteger count = new AtomicInteger(0);
	private AtomicInteger countB1 = new AtomicInteger(0);
	private AtomicInteger countB2 = new AtomicInteger(0);
	private AtomicInteger countB3 = new AtomicInteger(0);
	/**
	 * Raised on entry to testM(String) and lowered only just before its normal return.
	 */
	private AtomicInteger concurrents = new AtomicInteger(0);

	public void init() {
		BeanRepository.putBean("testBean", this);
	}

	public String testM() throws CSBException {
		return "testM:no param";
	}

	public String testM(String msg, TestBean bean) {
		System.out.println("recv msg in testM:" + msg);
		// An exact, case-sensitive match on "exception" throws. Otherwise the result joins msg
		// with bean's p1 and p2, e.g. "hi", "a", 3 gives "hi:a:3".
		if (msg.equals("exception"))
			throw new RuntimeException("test exception");
		else
			return msg + ":" + bean.getP1() + ":" + bean.getP2();
	}

	public String testM(String msg) throws CSBException {
		concurrents.getAndIncrement();
		logger.debug("!!!!!==============>>>> Yes I recv msg:{}", msg);
		// The check runs before count is incremented, so rejected calls are not counted. The match
		// ignores case, so "EXCEPTION" also throws.
		if (msg.equalsIgnoreCase("exception")) {
			throw new CSBException("testM throw exception!!!");
		}
		int cnt = count.incrementAndGet();

		if (cnt % 1000 == 0) {
			System.out.println("--------------- in testBean cnt : " + cnt);
		}
		logger.debug("================== testBean count:" + cnt);
		try {
			// Holds each call for 100 ms so that concurrent calls overlap and show up together in
			// concurrents.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		concurrents.getAndDecrement();
		return msg;
	}

	public String testM(Map map) throws CSBException {

		int cnt = count.incrementAndGet();

		if (cnt % 10000 == 0) {
			System.out.println("--------------- in testBean cnt : " + cnt);
		}
		return "testM  map:" + map.toString();
	}

	public String testM1(String msg) throws Exception {
		System.out.println("testBean recv msg:" + msg);
		// The outgoing body is a two-element array holding the received text and the Integer 999.
		Object[] os = { msg, 999 };
		IMessage inMsg = new DefaultMessage();
		inMsg.setMsgBody(os);

		// Passes the message with "testS" and "testB2" to DataExchangeHelper.exchangeWithEndpoint
		// and returns the string form of the reply body.
		IMessage outMsg = DataExchangeHelper.exchangeWithEndpoint("testS",
				"testB2", inMsg);

		return outMsg.getMsgBody().toString();
	}

	public String testMM(String msg) {
		System.out.println("testBean recv msg:" + msg);
		return "testMM:" + msg;
	}

	public String testMMM(String msg) throws CSBException {
		System.out.println("testBean recv msg:" + msg);
		// Unlike testM(String), this rejects any message containing "exception" anywhere,
		// case-sensitively, e.g. "an exception here".
		if (msg.indexOf("exception") >= 0) {
			throw new CSBException("testM throw exception!!!");
		}
		return "testMMM:" + msg;
	}

	public String testMM(String msg, long i, Long L) {
		System.out.println("testBean recv msg:" + msg);
		System.out.println("testBean recv i:" + i / 0);
		System.out.println("testBean recv L:" + L);
		return "return:" + msg;
	}

	public String testMM(String msg, Integer i, Long L) {
		System.out.println("testBean recv msg:" + msg);
		System.out.println("testBean recv i:" + i);
		System.out.println("testBean recv L:" + L);
		return "return:" + msg;
	}

	public String testMM(String msg, long i) {
		System.out.println("testBean recv msg:" + msg);
		System.out.println("testBean recv i:" + i);
		return "return:" + msg;
	}

	public void testVoid(String msg) {
		System.out.println("testVoid recv msg:" + msg);
	}

	public void setP1(String p1) {
		this.p1 = p1;
	}

	public String getP1() {
		return this.p1;
	}

	public void setP2(Integer p2) {
		this.p2 = p2;
	}

	public Integer getP2() {
		return this.p2;
	}

	public void testB1(String msg) throws CSBException {
		countB1.getAndIncrement();
		// LoadTest messages are counted silently; any other message prints the running B1 count.
		// testB2 and testB3 follow the same pattern.
		if (msg.startsWith("LoadTest")) {
			if (countB1.intValue() % 1000 == 0) {
			}
		} else
			System.out.println("to B1:" + countB1.intValue());
	}

	public void testB2(String msg) throws CSBException {
		countB2.getAndIncrement();
		if (msg.startsWith("LoadTest")) {
			if (countB2.intValue() % 1000 == 0) {
			}
		} else
			System.out.println("to B2:" + countB2.intValue());
	}

	public void testB3(String msg) throws CSBException {
		countB3.getAndIncrement();
		if (msg.startsWith("LoadTest")) {
			if (countB3.intValue() % 1000 == 0) {
			}
		} else
			System.out.println("to B3:" + countB3.intValue());

	}

}
