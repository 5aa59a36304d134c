/*
 * Drives the AccessControll singleton with one test per kind of access contract. Each test grants
 * a system code the service 100 with a single contract and builds request heads that name that
 * system and service. It then checks that isAccessable either returns true or throws a
 * ServiceAuthException whose code is the contract's method id. The singleton is shared by all
 * tests, so each test uses its own system code.
 */
package com.ralsarex.crm.csb.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.AccessControllInfo;
import com.ralsarex.crm.csb.core.model.Sys2Service;
import com.ralsarex.crm.csb.exception.ServiceAuthException;

import java.util.Collections;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

public class AccessControllTest {

	/**
	 * Static so that ids stay unique across test instances: JUnit makes a new instance per test,
	 * while the singleton outlives them.
	 */
	private static int nextId = 1;

	private final AccessControll ac = AccessControll.getInstance();

	/** grants sysCode the service 100 and gives it one contract of the method */
	private void grant(String sysCode, int acMethod, String value) {
		int id = nextId++;
		Sys2Service s = new Sys2Service();
		s.setSyscode(sysCode);
		s.setServiceId(100);
		s.setIntfcode("INTF_" + sysCode);
		s.setIntfid(id);
		ac.buildServiceAuthInfo(Collections.singletonList(s));
		AccessControllInfo info = new AccessControllInfo();
		info.setAcItemId(id);
		info.setAcMethodId((short) acMethod);
		info.setSysCode(sysCode);
		info.setValue(value);
		ac.buildAccessControlls(Collections.singletonList(info));
	}

	private IMessage msg(String sysCode, String... head) {
		IMessage msg = new DefaultMessage();
		msg.getMsgHead().put("SRC_SYS_ID", sysCode);
		msg.getMsgHead().put("SERVICE_ID", 100);
		// Extra head entries come as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < head.length; i += 2) {
			msg.getMsgHead().put(head[i], head[i + 1]);
		}
		return msg;
	}

	private void assertRefused(IMessage msg, int code) {
		try {
			ac.isAccessable(msg);
			// fail throws an AssertionError, which the catch below does not swallow.
			fail("should be refused");
		} catch (ServiceAuthException e) {
			assertEquals(code, e.getCode());
		}
	}

	@Test
	public void passwordPlainAndMd5() throws Exception {
		grant("PWD", AccessControllerFactory.AC_BY_PASSWORD, "secret");
		assertTrue(ac.isAccessable(msg("PWD", "SRC_AUTH_PWD", "secret")));
		String md5 = DigestUtils.md5Hex("PWD" + "20261217" + "secret");
		// The hex MD5 of system code, request time and password, in that order, is also accepted
		// when SRC_REQ_TIME is sent.
		assertTrue(ac.isAccessable(msg("PWD", "SRC_AUTH_PWD", md5, "SRC_REQ_TIME", "20261217")));
		// The same digest sent with another request time must be refused.
		assertRefused(msg("PWD", "SRC_AUTH_PWD", md5, "SRC_REQ_TIME", "20261218"), AccessControllerFactory.AC_BY_PASSWORD);
		assertRefused(msg("PWD", "SRC_AUTH_PWD", "wrong"), AccessControllerFactory.AC_BY_PASSWORD);
	}

	@Test
	public void ipList() throws Exception {
		grant("IP", AccessControllerFactory.AC_BY_IP, "127.0.0.1,127.0.0.2");
		assertTrue(ac.isAccessable(msg("IP", "SRC_SYS_IP", "127.0.0.2")));
		assertRefused(msg("IP", "SRC_SYS_IP", "127.0.0.3"), AccessControllerFactory.AC_BY_IP);
		// A value that is only the tail of a listed address must still be refused.
		assertRefused(msg("IP", "SRC_SYS_IP", "27.0.0.1"), AccessControllerFactory.AC_BY_IP);
	}

	@Test
	public void flowCount() throws Exception {
		grant("FLOW", AccessControllerFactory.AC_BY_FLOW_COUNT, "2");
		assertTrue(ac.isAccessable(msg("FLOW")));
		assertTrue(ac.isAccessable(msg("FLOW")));
		assertRefused(msg("FLOW"), AccessControllerFactory.AC_BY_FLOW_COUNT);
	}

	@Test
	public void concurrencyIsReleasedWhenFinished() throws Exception {
		grant("CONC", AccessControllerFactory.AC_BY_CONCURRENCY, "1");
		IMessage first = msg("CONC");
		assertTrue(ac.isAccessable(first));
		IMessage second = msg("CONC");
		assertRefused(second, AccessControllerFactory.AC_BY_CONCURRENCY);
		// Releasing the refused request must not free the slot that the first request holds.
		ac.acFinished(second);
		assertRefused(msg("CONC"), AccessControllerFactory.AC_BY_CONCURRENCY);
		ac.acFinished(first);
		assertTrue(ac.isAccessable(msg("CONC")));
	}

	@Test
	public void unknownPairIsRefused() {
		// With no grant for this system and service, the expected code is -1.
		assertRefused(msg("NOBODY"), -1);
	}

	@Test
	public void contractWithoutControllerIsRefused() throws Exception {
		grant("ENC", 3, "key");
		IMessage msg = msg("ENC");
		assertRefused(msg, 3);
		ac.acFinished(msg);
	}
}
