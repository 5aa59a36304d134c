package com.ralsarex.crm.csb.util;

/**
 * Name and type of one method parameter; the name may be null when unknown.
 */
public class ParameterInfo
{
	private final String name;

	private final Class<?> type;

	public ParameterInfo(String name, Class<?> type)
	{
		this.name = name;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public Class<?> getType()
	{
		return type;
	}

	@Override
	public String toString()
	{
		return name + ":" + type;
	}
}
