package com.ralsarex.crm.csb.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.ClassUtils;

/**
 * A bean (or only its class) with its public methods looked up by name and argument types; each
 * found method is cached.
 */
public class BeanInfo
{
	private final Class<?> type;

	private Object bean;

	private final Map<String, MethodInfo> methodCache = new ConcurrentHashMap<String, MethodInfo>();

	public BeanInfo(Class<?> type)
	{
		this.type = type;
	}

	public BeanInfo(Object bean)
	{
		this(bean.getClass());
		this.bean = bean;
	}

	public Object getBean()
	{
		return bean;
	}

	/**
	 * A null argument type looks for a method without parameters.
	 */
	public MethodInfo getMethodInfo(String name, Class<?> argType) throws NoSuchMethodException
	{
		return getMethodInfo(name, argType == null ? new Class<?>[0] : new Class<?>[] { argType });
	}

	/**
	 * The first public method of that name whose parameters accept the argument types (with
	 * autoboxing); a null argument type fits any non-primitive parameter.
	 */
	public MethodInfo getMethodInfo(String name, Class<?>[] argTypes) throws NoSuchMethodException
	{
		String key = name + Arrays.toString(argTypes);
		MethodInfo methodInfo = methodCache.get(key);
		if (methodInfo != null)
		{
			return methodInfo;
		}
		for (Method method : type.getMethods())
		{
			if (method.getName().equals(name) && ClassUtils.isAssignable(argTypes, method.getParameterTypes(), true))
			{
				List<ParameterInfo> params = new ArrayList<ParameterInfo>();
				for (Class<?> paramType : method.getParameterTypes())
				{
					params.add(new ParameterInfo(null, paramType));
				}
				methodInfo = new MethodInfo(type, method, params);
				methodCache.put(key, methodInfo);
				return methodInfo;
			}
		}
		throw new NoSuchMethodException(type.getName() + "." + name + Arrays.toString(argTypes));
	}
}
