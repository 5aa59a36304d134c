/*
 * Ignores both arguments. ValueFinderFactory never returns it, so callers must construct it
 * directly.
 */
package com.ralsarex.crm.csb.util.valuefinder.impl;

import com.ralsarex.crm.csb.util.valuefinder.IValueFinder;

/**
 * <p>简要描述：XML查找器，尚未实现，始终返回 null
 * 
 */
public class XMLFinder implements IValueFinder {

	@Override
	public Object find(Object sourceData, String expr) {
		return null;
	}

}
