/*
 * Endpoint attribute utilities: notNull raises a CSBException with code 1002 that names the
 * endpoint and attribute when a configured value is missing, and attrMaptoXML renders a map as
 * flat XML elements.
 */
package com.ralsarex.crm.csb.core.helper;

import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.exception.CSBException;

import java.util.Iterator;
import java.util.Map;

public class EndpointAttrHelper {

	public static void notNull(Object value,DefaultEndpoint endpoint,String attrName) throws CSBException{
		if(value==null){
			throw new CSBException(endpoint.getEndpointId(),"1002","请检查端点属性["+attrName+"]配置是否正确！");
		}
	}
	
	
	/**
	 * Values are appended via toString as they are; a null value gives an empty element. {a=1,
	 * b=null} with root "r" gives "<r><a>1</a><b></b></r>", ordered by the map's key iteration.
	 */
	public static String attrMaptoXML(Map<String, Object> map, String rootName){
		StringBuilder sb = new StringBuilder();
		if(rootName!=null&&!rootName.equals("")){
			sb.append("<" + rootName + ">");
		}
		
		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			sb.append("<" + key + ">");
			if (map.get(key) != null) {
				sb.append(map.get(key).toString());
			}
			sb.append("</" + key + ">");
		}
		
		if(rootName!=null&&!rootName.equals("")){
			sb.append("</" + rootName + ">");
		}
		return sb.toString();
		
	}
	
}
