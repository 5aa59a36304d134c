/*
 * JUnit tests for HttpClientUtil; the first sends a POST through a new keyed client to a live HTTP
 * service and prints the reply, with no assertion.
 */
package com.ralsarex.crm.csb.util;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class HttpClientUtilTest {

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public final void testSendRequestNoKey() {
		Map<String, Object> reqHead = new HashMap<String, Object>();
		reqHead.put("bssSign", "12345");
		reqHead.put("bssSysId", "DEFAULT_AJAX_USER");
		// Key "aa" is not cached on the first run, so a client is built for the URL's host with a
		// 10 s timeout and a per-host limit of 100.
		String retValue = HttpClientUtil.sendRequest("aa", "http://203.0.113.10:8080/CSB/services/testHttp", reqHead, "测试",
				HttpClientUtil.CONTENT_TYPE_XML_UTF8, HttpClientUtil.POST_METHOD, 10, 100);
		System.out.println("return :" + retValue);
	}

	@Test
	public final void testSendRequest() {
		Assert.fail("Not yet implemented"); // TODO
	}

}
