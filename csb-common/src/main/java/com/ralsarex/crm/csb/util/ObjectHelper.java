package com.ralsarex.crm.csb.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.beanutils.PropertyUtils;

public class ObjectHelper
{
	/**
	 * Reads a (possibly nested, "a.b") bean property.
	 */
	public static Object getPropertyValue(Object bean, String property) throws Exception
	{
		return PropertyUtils.getProperty(bean, property);
	}

	/**
	 * The stack trace text, cut to at most maxLength characters.
	 */
	public static String getExceptionDetail(Throwable e, int maxLength)
	{
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		String detail = sw.toString();
		return detail.length() > maxLength ? detail.substring(0, maxLength) : detail;
	}
}
