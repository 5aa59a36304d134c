/*
 * Sends SOAP calls to one service on a bus with access control and database logging on, over the
 * access fixture rows. The caller's id, password and request time go in the SOAP header. Each
 * check reads the bssRetCode header: null means the call passed, and a code names the refusal.
 * Counting the 0000 rows in CONTRACT_INTERACTION shows whether a reply was logged.
 */
package com.ralsarex.crm.csb.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/** Access control on: the SYS2SERVICE and ACCESS_CONTROL_ITEM rows decide; LogToDB inserts each reply. */
public class AccessControlTest extends BusTestSupport {

	@BeforeClass
	public static void start() throws Exception {
		// Set before startBus so that the webapp starts with them.
		System.setProperty("csb.accessControlEnable", "true");
		System.setProperty("csb.logHelper", "logToDB");
		startBus("fixtures/access.sql", Collections.<String, String> emptyMap());
	}

	/** SOAP call with the caller's id, password and request time in the SOAP header */
	static String[] soap(String sysId, String pwd, String reqTime) throws Exception {
		String head = sysId == null ? "" : "<SRC_SYS_ID>" + sysId + "</SRC_SYS_ID>";
		// The request time is sent only along with a password.
		head += pwd == null ? "" : "<SRC_AUTH_PWD>" + pwd + "</SRC_AUTH_PWD><SRC_REQ_TIME>" + reqTime + "</SRC_REQ_TIME>";
		return call("POST", "/ws/acSvc", "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Header>"
				+ head + "</soapenv:Header><soapenv:Body><echo>hi</echo></soapenv:Body></soapenv:Envelope>");
	}

	static int replies() throws Exception {
		return count("SELECT COUNT(*) FROM CONTRACT_INTERACTION WHERE RESPONSE_CODE = '0000'");
	}

	@Test
	public void grantedCallerPassesAndItsReplyIsLogged() throws Exception {
		int before = replies();
		String[] r = soap("OK", null, null);
		assertNull(r[1]);
		assertTrue(r[2], r[2].contains("testMMM:") && r[2].contains("<echo>hi</echo>"));
		assertEquals(before + 1, replies());
		assertEquals("9001", soap("NOBODY", null, null)[1]);
		// A refused call adds no logged reply, so the count stays at before + 1.
		assertEquals(before + 1, replies());
	}

	@Test
	public void eachRefusalComesBackWithItsCode() throws Exception {
		assertEquals("9001", soap(null, null, null)[1]);
		assertEquals("9028", soap("PWD", "wrong", "1")[1]);
		assertNull(soap("PWD", "secret", "1")[1]);
		// The MD5 hex of id, request time and password also passes, but only with the same request
		// time it was made from.
		assertNull(soap("PWD", DigestUtils.md5Hex("PWD20261217secret"), "20261217")[1]);
		assertEquals("9028", soap("PWD", DigestUtils.md5Hex("PWD20261217secret"), "20261218")[1]);
		for (String notInForce : new String[] { "GONE", "PAST", "NEXT" }) {
			assertNull(notInForce, soap(notInForce, "wrong", "1")[1]);
		}
		assertEquals("9025", soap("IP", null, null)[1]);
		assertEquals("9001", soap("CON", null, null)[1]);
		String code = null;
		// Makes up to three calls, stopping at the first refusal.
		for (int i = 0; i < 3 && code == null; i++) {
			code = soap("FLOW", null, null)[1];
		}
		assertEquals("9017", code);
	}
}
