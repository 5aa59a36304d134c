/*
 * Holds named attributes in one static concurrent map that every caller shares; getAttrs returns
 * that live map, not a copy.
 */
package com.ralsarex.crm.csb.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用来存储基于参数 传递的请求信息
 */
public class CommonAttrs {
	private static Map<String, Object> parametricAttrs = new ConcurrentHashMap<String, Object>();

	public static boolean contains(String attrName) {
		return parametricAttrs.containsKey(attrName);
	}

	public static Object getAttrValue(String attrName) {
		return parametricAttrs.get(attrName);
	}

	public static java.util.Map<String, Object> getAttrs() {
		return parametricAttrs;
	}

	/**
	 * Returns the previous value; a null name or value throws NullPointerException, since
	 * ConcurrentHashMap allows neither.
	 */
	public static Object putAttrValue(String attrName, Object value) {
		return parametricAttrs.put(attrName, value);
	}
}
