/*
 * Turns the source into a JSON tree and reads the value at expr with JsonConverter. The source can
 * be a JsonNode, a JSON string, or any object converted to JSON first. For a top-level array, expr
 * is applied to each element and the results are collected into a list. Each expr keeps only its
 * latest non-null result, with the source that produced it.
 */
package com.ralsarex.crm.csb.util.valuefinder.impl;

import com.al.common.json.JsonConverter;
import com.ralsarex.crm.csb.util.valuefinder.IValueFinder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.JsonNode;

/**
 * <p>简要描述：依据表达式在json数据中查找值
 * 
 */
public class JsonFinder implements IValueFinder {

	private JsonConverter jsonUtil = JsonConverter.buildNormalConverter();
	
	// Per expression, the last source searched and what it gave; only a String source, which
	// cannot change, is answered from it.
	private Map<String, Object[]> valueCahce = new ConcurrentHashMap<String, Object[]>();
	
	@Override
	public Object find(Object sourceData, String expr) {
		if (sourceData == null || expr == null) {
			return null;
		}

		Object[] cached = valueCahce.get(expr);
		// The cache holds one source per expr. Alternating two strings with the same expr
		// therefore misses on every call.
		if (cached != null && sourceData instanceof String && sourceData.equals(cached[0])) {
			return cached[1];
		}

		Object retValue = null;

		JsonNode node = null;
		if (sourceData instanceof JsonNode) {
			node = (JsonNode) sourceData;
		} else if (sourceData instanceof String) {
			try {
				// A string that is not valid JSON throws IllegalArgumentException carrying the
				// text.
				node = jsonUtil.getMapper().readTree(sourceData.toString());
			} catch (Exception e) {
				throw new IllegalArgumentException(
						"Invalid json string=" + sourceData.toString(), e);
			}
		} else {
			try {
				// Objects other than strings and nodes are written to JSON and then parsed again.
				String json = jsonUtil.toJson(sourceData);
				node = jsonUtil.getMapper().readTree(json);
			} catch (Exception e) {
				throw new IllegalArgumentException("Can't convert to json, obj class="
						+ sourceData.getClass().getName(), e);
			}
		}

		if (node != null) {
			// Elements giving null are dropped, so three elements where one lacks the value give a
			// two-item list. An empty array gives an empty, non-null list, which is cached.
			if (node.isArray()) {
				List<String> valueList = new LinkedList<String>();
				Iterator<JsonNode> iter = node.getElements();
				while (iter.hasNext()) {
					JsonNode jsonNode = iter.next();
					String value = jsonUtil.getNoteValue(jsonNode, expr);
					if (value != null) {
						valueList.add(value);
					}
				}
				retValue = valueList;
			} else {
				retValue = jsonUtil.getNoteValue(node, expr);
			}
		
			// Only non-null results are cached, so a lookup that found nothing is recomputed on
			// every call.
			if(retValue!=null){
				valueCahce.put(expr, new Object[] { sourceData, retValue });
			}
			return retValue;
		}


		return null;
	}
	

}
