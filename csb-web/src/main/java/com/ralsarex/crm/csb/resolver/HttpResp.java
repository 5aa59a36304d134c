/*
 * Holds reply header entries and a result string; the header map is returned live, so callers fill
 * it through the getter.
 */
package com.ralsarex.crm.csb.resolver;

import java.util.HashMap;
import java.util.Map;

public class HttpResp {

	private Map<String, String> httpResHead = new HashMap<String, String>();

	private String result;

	public Map<String, String> getHttpResHead() {
		return httpResHead;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}

}
