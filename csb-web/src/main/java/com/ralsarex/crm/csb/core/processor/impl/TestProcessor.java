/*
 * Prints a marker, blocks the calling thread for 13 seconds, then sets the input message's body to
 * "OK" and returns that same message.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.EndpointProcessor;
import com.ralsarex.crm.csb.exception.CSBException;

public class TestProcessor implements EndpointProcessor {
	
	
	public IMessage process(DefaultEndpoint endpoint, IMessage msg) throws CSBException {
		System.out.println("!!!!!TEST!!!!!");
		try {
			// An interrupt only cuts the wait short; the body is still set.
			Thread.sleep(13000);
		} catch (InterruptedException e) {
			System.err.println("InterruptedException!!!");
		}
		msg.setMsgBody("OK");
		return msg;
	}

	@Override
	public void clear() {
		
	}

}
