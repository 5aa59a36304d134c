package com.ralsarex.crm.csb.util.serialize.impl;

/**
 * What JSONSerializer writes: the object and the class name to read it back as (for a
 * collection, the class of its first element, or "null" when empty).
 */
public class JsonObject
{
	private String clz;

	private Object obj;

	public String getClz()
	{
		return clz;
	}

	public void setClz(String clz)
	{
		this.clz = clz;
	}

	public Object getObj()
	{
		return obj;
	}

	public void setObj(Object obj)
	{
		this.obj = obj;
	}
}
