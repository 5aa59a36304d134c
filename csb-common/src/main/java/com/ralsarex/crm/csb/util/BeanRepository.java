package com.ralsarex.crm.csb.util;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ClassUtils;

/**
 * Beans registered by name. A name not registered is asked of the Spring context through the
 * static method named by springContextHolderClassMethod ("pkg.Class.method"): either a
 * getBean-like method taking the name, or one without parameters returning the context, whose
 * getBean(String) is then called. Without that setting, or when the lookup fails, null is
 * returned.
 */
public class BeanRepository
{
	private static final Logger logger = LoggerFactory.getLogger(BeanRepository.class);

	private static final Map<String, Object> beans = new ConcurrentHashMap<String, Object>();

	private static volatile String springContextHolderClassMethod;

	public static void putBean(String name, Object bean)
	{
		beans.put(name, bean);
	}

	public static Object removeBean(String name)
	{
		return beans.remove(name);
	}

	public static void setSpringContextHolderClassMethod(String classMethod)
	{
		springContextHolderClassMethod = classMethod;
	}

	public static Object getBean(String name)
	{
		Object bean = beans.get(name);
		String classMethod = springContextHolderClassMethod;
		if (bean != null || classMethod == null)
		{
			return bean;
		}
		try
		{
			int dot = classMethod.lastIndexOf('.');
			Class<?> holder = ClassUtils.forName(classMethod.substring(0, dot), ClassUtils.getDefaultClassLoader());
			Method method = ClassUtils.getMethodIfAvailable(holder, classMethod.substring(dot + 1), String.class);
			if (method != null)
			{
				return method.invoke(null, name);
			}
			Object context = holder.getMethod(classMethod.substring(dot + 1)).invoke(null);
			return context.getClass().getMethod("getBean", String.class).invoke(context, name);
		}
		catch (Exception e)
		{
			logger.error("Can't get bean[{}] through {}", name, classMethod, e);
			return null;
		}
	}
}
