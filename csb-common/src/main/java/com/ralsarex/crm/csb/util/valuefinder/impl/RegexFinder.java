/*
 * Runs the regex over the source's toString and collects group 1 of each match, trimmed. Each expr
 * remembers its last source and result.
 */
package com.ralsarex.crm.csb.util.valuefinder.impl;

import com.ralsarex.crm.csb.util.valuefinder.IValueFinder;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>简要描述：依据正则表达式的第一个分组查找值，单个匹配返回字符串，否则返回列表
 * 
 */
public class RegexFinder implements IValueFinder {

	// Per expression, the last source text searched and what it gave.
	private Map<String,Object[]> valueCahce=new ConcurrentHashMap<String,Object[]>();
	
	@Override
	public Object find(Object sourceData, String expr) {
		if(sourceData==null||expr==null){
			return null;
		}
		
		String source=sourceData.toString();
		
		Object[] cached=valueCahce.get(expr);
		if(cached!=null&&source.equals(cached[0])){
			return cached[1];
		}
		
		Object retValue=null;
		// DOTALL lets "." cross line breaks. On each cache miss, the pattern is compiled again.
		Pattern p = Pattern.compile(expr,Pattern.DOTALL);
		List<String> valueList=new LinkedList<String>();
		Matcher m = p.matcher(source);
		while (m.find()) {
			// expr must contain a capturing group, or group(1) throws IndexOutOfBoundsException.
			valueList.add(m.group(1).trim());
		}
		
		// For example, "id=(\d+)" on "id=7" gives the String "7". On "id=1 id=2" it gives
		// ["1","2"], and with no match it gives an empty list.
		if(valueList.size()==1){
			retValue= valueList.get(0);
		}else{
			retValue=valueList;
		}
		
		
		// Empty results are cached too, unlike in JsonFinder.
		valueCahce.put(expr, new Object[]{source,retValue});
		return retValue;
	}

}
