package com.ralsarex.crm.csb.notifiy;

import java.util.Map;

//try to match a broad event against a subscription
public interface IMatcher{
	/**
	 * The result tells whether broadEvent matches subscription, with an optional event attached.
	 */
	MatchResult isMatch(BroadEvent broadEvent, Map<String, String> subscription);
}
