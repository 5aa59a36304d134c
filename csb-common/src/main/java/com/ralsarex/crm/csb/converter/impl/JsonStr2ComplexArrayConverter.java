/*
 * Adapts JsonHelper to the TypeConverter contract. Both methods turn the value into text with
 * toString, hand it to the helper, and cast the result to whatever type the caller expects. The
 * helper must be set through setJsonHelper before either method is called.
 */
package com.ralsarex.crm.csb.converter.impl;

import com.ralsarex.crm.csb.converter.TypeConverter;
import com.ralsarex.crm.csb.converter.TypeConverterFactory;
import com.ralsarex.crm.csb.util.ParameterInfo;
import com.ralsarex.crm.csb.util.json.JsonHelper;

import java.util.List;

public class JsonStr2ComplexArrayConverter implements TypeConverter
{

	private JsonHelper jsonHelper;

	@SuppressWarnings("unchecked")
	@Override
	public <T> T convertTo(List<ParameterInfo> paramInfoList, Object value, TypeConverterFactory factory)
	{
		// A null value fails at toString, and the factory is passed to the helper unchanged.
		return (T) jsonHelper.convert2ComplexArray(value.toString(), paramInfoList, factory);
	}

	/**
	 * Parses the value's text (a JSON string or node) into the given type, an array type included.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T convertTo(Class<?> type, Object value)
	{
		return (T) jsonHelper.convert2Object(value.toString(), type);
	}

	public void setJsonHelper(JsonHelper jsonHelper)
	{
		this.jsonHelper = jsonHelper;
	}

	public JsonHelper getJsonHelper()
	{
		return jsonHelper;
	}

}
