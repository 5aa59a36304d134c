/*
 * Extracts a value from source data by applying an expression string.
 */
package com.ralsarex.crm.csb.util.valuefinder;

public interface IValueFinder {
	
	public Object find(Object sourceData,String expr);

}
