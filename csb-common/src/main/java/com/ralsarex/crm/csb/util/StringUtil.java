package com.ralsarex.crm.csb.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.ClassUtils;
import org.springframework.util.PropertyPlaceholderHelper;
import org.springframework.util.PropertyPlaceholderHelper.PlaceholderResolver;
import org.springframework.util.StreamUtils;

public class StringUtil
{
	protected static final transient Log logger = LogFactory.getLog(StringUtil.class);

	/**
	 * Reads the whole stream as text in the given charset; the stream is not closed.
	 */
	public static String getString(InputStream in, String charsetName) throws IOException
	{
		return StreamUtils.copyToString(in, Charset.forName(charsetName));
	}

	/**
	 * Replaces each prefix + key + suffix by the value of key; unknown keys stay as they are. A
	 * null text gives null.
	 */
	public static String replacePlaceholder(String text, String prefix, String suffix, final Map<String, ?> values)
	{
		if (text == null)
		{
			return null;
		}
		return new PropertyPlaceholderHelper(prefix, suffix, null, true).replacePlaceholders(text, new PlaceholderResolver()
		{
			public String resolvePlaceholder(String key)
			{
				Object value = values.get(key);
				return value == null ? null : value.toString();
			}
		});
	}

	public static String replacePlaceholder(String text, String prefix, String suffix, Properties props)
	{
		if (text == null)
		{
			return null;
		}
		return new PropertyPlaceholderHelper(prefix, suffix, null, true).replacePlaceholders(text, props);
	}

	public static boolean isPossibleXML(String text)
	{
		if (text == null)
		{
			return false;
		}
		String s = text.trim();
		return s.startsWith("<") && s.endsWith(">");
	}

	public static boolean isPossibleJSON(String text)
	{
		if (text == null)
		{
			return false;
		}
		String s = text.trim();
		return (s.startsWith("{") && s.endsWith("}")) || (s.startsWith("[") && s.endsWith("]"));
	}

	/**
	 * Parses "(String, int, com.x.Order)" style type lists; brackets and blanks are dropped. Null or
	 * empty text, or an unknown class, gives null.
	 */
	public static Class<?>[] introspectParamTypes(String paramTypes)
	{
		if (paramTypes == null)
		{
			return null;
		}
		String types = (paramTypes.replaceAll("\\(|\\s|\\)", ""));

		if ("".equals(types))
		{
			return null;
		}

		String typeArr[] = types.split(",");
		ArrayList<Class<?>> clzList = new ArrayList<Class<?>>();
		for (String type : typeArr)
		{
			if ("String".equalsIgnoreCase(type))
			{
				clzList.add(String.class);
			}
			else if ("Integer".equalsIgnoreCase(type))
			{
				clzList.add(Integer.class);
			}
			else if ("Long".equals(type))
			{
				clzList.add(Long.class);
			}
			else if ("Double".equals(type))
			{
				clzList.add(Double.class);
			}
			else if ("Float".equals(type))
			{
				clzList.add(Float.class);
			}
			else if ("int".equalsIgnoreCase(type))
			{
				clzList.add(int.class);
			}
			else if ("long".equals(type))
			{
				clzList.add(long.class);
			}
			else if ("double".equals(type))
			{
				clzList.add(double.class);
			}
			else
			{
				try
				{
					clzList.add(Class.forName(type));
				}
				catch (ClassNotFoundException e)
				{
					logger.error("type:" + type
							+ " not exists! Maybe the jar is not imported!");
					return null;
				}
			}
		}

		return clzList.toArray(new Class[clzList.size()]);
	}

	/**
	 * Reads back "name:type,type,..." as written from a MethodInfo, where each type is a
	 * Class.toString() ("class x.Y", "interface x.Z", "int"); an entry without a name gets a null
	 * name. Null or empty text gives null.
	 */
	public static List<ParameterInfo> introspectParamNameTypes(String paramNameTypes)
	{
		if (paramNameTypes == null || "".equals(paramNameTypes.trim()))
		{
			return null;
		}
		List<ParameterInfo> params = new ArrayList<ParameterInfo>();
		for (String nameType : paramNameTypes.split(","))
		{
			int colon = nameType.indexOf(':');
			String name = colon < 0 ? null : nameType.substring(0, colon).trim();
			String type = nameType.substring(colon + 1).trim().replaceFirst("^(class|interface)\\s+", "");
			params.add(new ParameterInfo(name, ClassUtils.resolveClassName(type, ClassUtils.getDefaultClassLoader())));
		}
		return params;
	}
}
