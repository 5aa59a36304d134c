/*
 * Keeps a registry of TypeConverter instances looked up by a string key, such as the
 * JsonStr2ComplexArray key. Registering under a key that already holds a different converter
 * replaces it and logs a warning, while lookups read the map directly without locking.
 */
package com.ralsarex.crm.csb.converter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TypeConverterFactory
{

	protected static final transient Log logger = LogFactory.getLog(TypeConverterFactory.class);

	private Map<String, TypeConverter> typeConverters = new ConcurrentHashMap<String, TypeConverter>();

	public final static String SPRING_BEAN_ID = "typeConverterFactory";

	public final static String JSON_STR_2_COMPLEX_ARRAY = "JsonStr2ComplexArray";

	public void registerTypeConverter(String key, TypeConverter typeConverter)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("Add type converter: " + typeConverter);
		}
		synchronized (typeConverters)
		{
			// The get and the put run under one lock, so two threads registering the same key at
			// once cannot both see the old entry. Registering the very same instance again changes
			// nothing and logs no warning.
			TypeConverter converter = this.typeConverters.get(key);
			if (typeConverter != converter)
			{
				if (converter != null)
				{
					logger.warn("Override type converter from: " + converter + " to: " + typeConverter);
				}

				this.typeConverters.put(key, typeConverter);
			}
		}
	}

	public TypeConverter getTypeConverter(String key)
	{
		return getTypeConverters().get(key);
	}

	public Map<String, TypeConverter> getTypeConverters()
	{
		return typeConverters;
	}

	public void setTypeConverters(Map<String, TypeConverter> typeConverters)
	{
		this.typeConverters = typeConverters;
	}

}
