/*
 * Pins the exact XML text of a message with one head entry and no body, including the empty Body
 * element and newlines.
 */
package com.ralsarex.crm.csb.core.message;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DefaultMessageTest {

	@Test
	public void messageWithoutBodyGivesXml() {
		DefaultMessage dm = new DefaultMessage();
		dm.getMsgHead().put("SYS_ID", "1111");
		assertEquals("<ExchangeInfo>\n<Head><SYS_ID>1111</SYS_ID></Head>\n<Body></Body>\n</ExchangeInfo>", dm.toXMLString());
	}
}
