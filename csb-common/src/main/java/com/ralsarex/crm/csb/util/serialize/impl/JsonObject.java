package com.ralsarex.crm.csb.util.serialize.impl;

/**
 * What JSONSerializer writes: the object and the class name to read it back as (for a
 * collection, the collection's class, and as its object a list of these, one for each element).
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
