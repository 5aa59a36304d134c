package com.ralsarex.crm.csb.converter.impl;

import com.ralsarex.crm.csb.converter.TypeConverter;
import com.ralsarex.crm.csb.converter.TypeConverterFactory;
import com.ralsarex.crm.csb.util.ParameterInfo;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Turns any array, primitive ones included, into an Object[] of its (boxed) elements, so the
 * elements can be passed as separate method arguments.
 */
public class ArrayTypeConverter implements TypeConverter
{

	@Override
	public <T> T convertTo(List<ParameterInfo> paramInfos, Object value, TypeConverterFactory factory)
	{
		return convertTo(Object[].class, value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T convertTo(Class<?> clz, Object value)
	{
		if (value instanceof Object[])
		{
			return (T) value;
		}
		Object[] values = new Object[Array.getLength(value)];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = Array.get(value, i);
		}
		return (T) values;
	}

}
