/*
 * Writes an object as a JSON wrapper that records its class name, and reads it back by loading
 * that class. The reader looks for the fields clz and obj. A collection is written as a list of
 * per-element wrappers, so elements of mixed types keep their own classes. The reader also accepts
 * plain arrays whose elements all share the class named in clz. Read failures are rethrown as
 * DataConvertException.
 */
package com.ralsarex.crm.csb.util.serialize.impl;

import com.ralsarex.crm.csb.exception.DataConvertException;
import com.ralsarex.crm.csb.util.json.JacksonJsonHelper;
import com.ralsarex.crm.csb.util.serialize.ISerializer;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class JSONSerializer implements ISerializer {

	private JacksonJsonHelper jsonHelper = new JacksonJsonHelper();

	@Override
	public Object deserialize(byte[] data) {
		try {
			// new String(data) uses the platform default charset, as getBytes does when writing,
			// so both ends need the same default.
			return getObjFromJson(new String(data));
		} catch (IOException e) {
			throw new DataConvertException(e);
		} catch (ClassNotFoundException e) {
			throw new DataConvertException(e);
		}
	}

	@Override
	public byte[] serialize(Object obj) {
		JsonObject jo=new JsonObject();
		if(obj instanceof Collection){
			// The collection's own class, and each element with its own class ("null" for null).
			jo.setClz(obj.getClass().getName());
			List<JsonObject> elements=new LinkedList<JsonObject>();
			for(Object element:(Collection)obj){
				JsonObject ejo=new JsonObject();
				ejo.setClz(element==null?"null":element.getClass().getName());
				ejo.setObj(element);
				elements.add(ejo);
			}
			// The wrapped list replaces obj, so the shared setObj below stores it. An ArrayList
			// holding 1 and "a" becomes clz java.util.ArrayList with obj [{Integer, 1}, {String,
			// "a"}].
			obj=elements;
		}else{
			jo.setClz(obj.getClass().getName());
		}
		jo.setObj(obj);
		
		String json = jsonHelper.convert2Json(jo);
		return json.getBytes();
	}

	@SuppressWarnings({"rawtypes","unchecked"})
	private Object getObjFromJson(String json) throws IOException,
			ClassNotFoundException {
		ObjectMapper mapper = jsonHelper.getMapper();

		JsonNode rootNode = mapper.readTree(json);

		JsonNode clzNode = rootNode.path("clz");
		JsonNode objNode = rootNode.path("obj");

		if (objNode.isArray()) {
			Class arrayClz = "null".equals(clzNode.getTextValue()) ? null : Class.forName(clzNode.getTextValue());
			// Only the first element is checked to choose the per-element form. An empty array
			// with a Collection class in clz comes back as an empty collection of that class.
			if (arrayClz != null && Collection.class.isAssignableFrom(arrayClz)
					&& (objNode.size() == 0 || objNode.get(0).isObject())) {
				// A collection written with each element's class. Otherwise the array holds
				// elements of the one class in clz, as files written before.
				Collection col;
				try {
					// This needs an accessible no-argument constructor. If that fails, for example
					// for an interface name, the result is a LinkedList, so its type can differ
					// from clz.
					col = (Collection) arrayClz.newInstance();
				} catch (Exception e) {
					col = new LinkedList();
				}
				for (int i = 0; i < objNode.size(); i++) {
					String elementClz = objNode.get(i).path("clz").getTextValue();
					col.add("null".equals(elementClz) ? null
							: mapper.readValue(objNode.get(i).path("obj"), Class.forName(elementClz)));
				}
				return col;
			}
			// In the single-class form, an empty array returns an empty LinkedList without loading
			// clz. A non-empty array with clz "null" fails in Class.forName.
			List list = new LinkedList();
			if (objNode.size() > 0) {
				Class clz = Class.forName(clzNode.getTextValue());
				for (int i = 0; i < objNode.size(); i++) {
					list.add(mapper.readValue(objNode.get(i), clz));
				}
				return list;
			}
			return list;
		}else{
			// A non-array obj is read directly as the class named in clz.
			Class clz = Class.forName(clzNode.getTextValue());
			return mapper.readValue(objNode, clz);
		}
		
	}
}
