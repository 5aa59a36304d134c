package com.ralsarex.crm.csb.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stores metadata for a specific constrainted methodinfo
 * 
 */
public class MethodInfo {
	private static final transient Log logger = LogFactory.getLog(MethodInfo.class);
	private Class<?> type;
	private Method method;
	/** The array of metadata for the parameter types */
	private final List<ParameterInfo> parameters;

	public MethodInfo(Class<?> type, Method method, List<ParameterInfo> parameters) {
		this.type = type;
		this.method = method;
		this.parameters = parameters;
	}

	protected boolean hasExceptionParameter() {
		for (ParameterInfo p : parameters) {
			if (Exception.class.isAssignableFrom(p.getType())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Invokes the method with the given arguments.
	 * 
	 * @param pojo
	 *            the object instance the method is invoked on
	 * @param arguments
	 *            the method arguments
	 * @exception Throwable
	 *                propagates any exceptions thrown by the actual method implementation
	 * @return the result from the method
	 */
	public Object invoke(Object pojo, Object[] arguments) throws Throwable {
		try {
			return getMethod().invoke(pojo, arguments);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

	/**
	 * Invokes the method with a single argument, or with none if the argument is null.
	 * 
	 * @param pojo
	 *            the object instance the method is invoked on
	 * @param arg
	 *            a single argument value
	 * @exception Throwable
	 *                propagates any exceptions thrown by the actual method implementation
	 * @return the result from the method
	 */
	public Object invoke(Object pojo, Object arg) throws Throwable {
		try {
			if (arg == null) {
				return getMethod().invoke(pojo);
			}
			return getMethod().invoke(pojo, arg);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

	protected Object invoke(Method mth, Object pojo, Object arg) throws Throwable {
		try {
			return mth.invoke(pojo, arg);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

	/**
	 * Returns the metadata for this method's parameter types.
	 * 
	 * @return the metadata for this method's parameter types
	 */
	public List<ParameterInfo> getParameters() {
		return parameters;
	}

	public boolean isReturnTypeVoid() {
		return method.getReturnType().getName().equals("void");
	}

	public Method getMethod() {
		return method;
	}

	public Class<?> getType() {
		return type;
	}

	@Override
	public String toString() {
		return new StringBuilder("Method name:").append(method.getName()).append(", params----->").append(parameters.toString()).toString();
	}
}
