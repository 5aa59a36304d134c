/*
 * Hands out value finders by code through one shared factory instance. JsonFinder and RegexFinder
 * are the only kinds it builds.
 */
package com.ralsarex.crm.csb.util.valuefinder;

import com.ralsarex.crm.csb.util.valuefinder.impl.JsonFinder;
import com.ralsarex.crm.csb.util.valuefinder.impl.RegexFinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数值查找器工厂类
 *
 */
public class ValueFinderFactory {
	
	public static final String JSON_FINDER_CODE="json";
	
	public static final String REGEX_FINDER_CODE="regex";	
	
	/**
	 * Built eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final ValueFinderFactory SINGLETON = new ValueFinderFactory();

	private Map<String,IValueFinder> finderCache = new ConcurrentHashMap<String,IValueFinder>();
	
	public static ValueFinderFactory getInstance(){
		return SINGLETON;
	}
	
	/**
	 * 
	 * <p>获取数值查找器
	 *
	 * @param finderCode 由常量提供，如：JSON_FINDER_CODE
	 * @return
	 */
	public IValueFinder getValueFinder(String finderCode){
		
		IValueFinder finder=finderCache.get(finderCode);
		
		if(finder==null){
			finder=createValueFinder(finderCode);
		}
		
		return finder;
	}

	
	/**
	 * Synchronized, and it checks the cache again before building. Codes match case-insensitively,
	 * so "JSON" gives a JsonFinder. An unknown code throws IllegalArgumentException with the code
	 * in the message.
	 */
	private synchronized IValueFinder createValueFinder(String finderCode){
		if(finderCache.containsKey(finderCode)){
			return finderCache.get(finderCode);
		}
		
		if(JSON_FINDER_CODE.equalsIgnoreCase(finderCode)){
			return new JsonFinder();
		}else if(REGEX_FINDER_CODE.equalsIgnoreCase(finderCode)){
			return new RegexFinder();
		}else{
			throw new IllegalArgumentException("Can't find finder by code="+finderCode);
		}
	}
}
