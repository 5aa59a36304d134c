/*
 * Reads a value out of a message by a path expression whose prefix chooses the source: an XML
 * body, a bean body, the message head map or the request head map. Bean and header paths are
 * walked property by property with commons-beanutils, and bracketed segments index into maps or
 * lists. XML paths become dotted element codes for XMLParser. A null expression or an unknown
 * prefix gives null.
 */
package com.ralsarex.crm.csb.core.route.evaluator;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.GetValueExpr;
import com.ralsarex.crm.csb.util.XMLParser;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public class SimpleEvaluator implements Evaluator {
	
	@SuppressWarnings({ "unchecked" })
	@Override
	public Object evaluate(GetValueExpr getValueExpr, IMessage msg) {
		String contentValueExpr=getValueExpr.getExpr();
		Object value = null;
		String[] nodes = null;
		try {
			if (contentValueExpr != null && contentValueExpr.toUpperCase().startsWith("XML")) {
				contentValueExpr = "XML://" + contentValueExpr.substring(6).substring(contentValueExpr.substring(6).indexOf("/") + 1);
				// The rest of the path becomes a dotted code, "a/b" giving "a.b". A body that
				// fails to parse gives the empty string, not null.
				value = queryXmlValueByCode(msg.getMsgBody().toString(), contentValueExpr.substring(6).replace("/", "."));
			} else if (contentValueExpr != null &&  contentValueExpr.toUpperCase().startsWith("BEAN")) {
				nodes = contentValueExpr.substring(7).split("/");
				value = getValueFromObject(msg.getMsgBody(), nodes);
			} else if (contentValueExpr != null && contentValueExpr.toUpperCase().startsWith("HEAD")) {
				// The head key sits in brackets and is matched case-sensitively. "HEAD[user]/name"
				// reads header user and then, because a slash follows, its name property. Without
				// brackets, substring throws and the result is null.
				value = msg.getMsgHead().get(contentValueExpr.substring(contentValueExpr.indexOf("[") + 1, contentValueExpr.indexOf("]")));
				if(contentValueExpr.contains("/")){
				  nodes = contentValueExpr.substring(contentValueExpr.indexOf("/") + 1).split("/");
				  value = getValueFromObject(value, nodes);
				}
			} else if (contentValueExpr != null && contentValueExpr.toUpperCase().startsWith("REQHEAD")) {
				// Works like HEAD, but the key lookup ignores case, and passing true makes
				// bracketed map segments along the path ignore case too.
				value = getIgnoreKeyCase(msg.getReqHead(), contentValueExpr.substring(contentValueExpr.indexOf("[") + 1, contentValueExpr.indexOf("]")));
				if(contentValueExpr.contains("/")){
				  nodes = contentValueExpr.substring(contentValueExpr.indexOf("/") + 1).split("/");
				  value = getValueFromObject(value, nodes, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A path that cannot be followed gives null, not the value it started from.
			value = null;
		}

		return value;
	}

	/**
	 * Tries the key as given, then all lower case, then all upper case. A stored mixed-case key
	 * such as "userId" is found only by its exact spelling.
	 */
	private Object getIgnoreKeyCase(Map<String, Object> map, String key) {
		Object value=map.get(key);
		if(value==null){
			value=map.get(key.toLowerCase());
		}
		if(value==null){
			value=map.get(key.toUpperCase());
		}
		return value;
	}

	/**
	 * Each node reads a property of the previous value. For "items[2]" it reads property items and
	 * then indexes the result. A class whose name ends in MAP is read by key, one ending in LIST
	 * by the parsed index, and any other type keeps the property and ignores the bracket.
	 */
	private Object getValueFromObject(Object value, String[] nodes, boolean ignoreMapKeyCase) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		for (String node : nodes) {
			if (node.contains("[")) {
				String mlValue = node.substring(node.indexOf("[") + 1, node.indexOf("]"));
				String nodeName = node.substring(0, node.indexOf("["));
				value = PropertyUtils.getProperty(value, nodeName);
				// A null property throws here on getClass, and evaluate turns that into a null
				// result.
				if (value.getClass().getName().toUpperCase().endsWith("MAP")) {
					if(ignoreMapKeyCase){
						value = getIgnoreKeyCase((Map) value, mlValue);
					}else {
					    value = ((Map) value).get(mlValue);
					}
				} else if (value.getClass().getName().toUpperCase().endsWith("LIST")) {
					// A non-numeric or out-of-range index throws, which also ends as null in
					// evaluate.
					value = ((List) value).get(Integer.valueOf(mlValue));
				}
			} else {
				value = PropertyUtils.getProperty(value, node);
			}
		}
		return value;
	}
	
	private Object getValueFromObject(Object value, String[] nodes) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		return getValueFromObject(value, nodes, false);
	}
	

	/**
	 * Parses the body again on every call. Because codeValue starts as the empty string, a parse
	 * failure returns "".
	 */
	public String queryXmlValueByCode(String xmlBody, String code) {
		String codeValue = "";
		try {
			XMLParser parser = new XMLParser(new StringReader(xmlBody));
			
			codeValue = parser.getElement(code);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return codeValue;
	}
}
