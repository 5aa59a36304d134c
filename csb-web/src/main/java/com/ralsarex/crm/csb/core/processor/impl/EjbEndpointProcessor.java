/*
 * Calls a method on a remote EJB described by an endpoint's attributes and returns a copy of the
 * message whose body is the call's result. process builds a JNDI environment, looks up the home
 * object, narrows it to the configured home class and calls create on it. It keeps the resulting
 * bean in beanCache. It then picks an invocation by the shape of the input: no argument, one
 * argument, or an array spread over several parameters. The invoke overloads resolve the method
 * through a BeanInfo held in beanInfoCache, and clear empties both caches.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.converter.TypeConverter;
import com.ralsarex.crm.csb.converter.impl.ArrayTypeConverter;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.EndpointProcessor;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.BeanInfo;
import com.ralsarex.crm.csb.util.MethodInfo;
import com.ralsarex.crm.csb.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EjbEndpointProcessor implements EndpointProcessor
{

	protected final static transient Log logger = LogFactory
			.getLog(BeanEndpointProcessor.class);

	/**
	 * A null provider URL still yields a key, because string concatenation writes "null".
	 */
	private Map<String, Object> beanCache = new ConcurrentHashMap<String, Object>();

	/**
	 * Method lookup data for each bean, stored under the same key as beanCache, so the two are
	 * cleared together.
	 */
	private Map<String, BeanInfo> beanInfoCache = new ConcurrentHashMap<String, BeanInfo>();

	@Override
	public void clear()
	{
		beanCache.clear();
		beanInfoCache.clear();
	}

	@Override
	public IMessage process(DefaultEndpoint endpoint, IMessage msg)
			throws CSBException
	{
		Object returnValue = null;
		String oocoKey = "org.omg.CORBA.ORBClass";
		Map<String, Object> attrMap = endpoint.getAttrMap();
		String method = (String) attrMap.get("method");
		String jnfi = (String) attrMap.get("java.naming.factory.initial");
		String jnpu = (String) attrMap.get("java.naming.provider.url");
		String ooco = (String) attrMap.get("org.omg.CORBA.ORBClass");
		String jndiName = (String) attrMap.get("jndiName");
		String homeClass = (String) attrMap.get("homeClass");

		String paramTypes = (String) endpoint.getAttrMap().get("paramTypes");

		Object bean = null;
		// Both naming attributes must be present, since Hashtable rejects null values with
		// NullPointerException. This runs outside the try, so that error is not wrapped in a
		// CSBException.
		Hashtable<Object, Object> hash = new Hashtable<Object, Object>();
		hash.put("java.naming.factory.initial", jnfi);
		hash.put("java.naming.provider.url", jnpu);
		// The ORB class is optional and is passed to the naming context only when it has a
		// non-empty value.
		if (ooco != null && !"".equals(ooco))
		{
			hash.put(oocoKey, ooco);
		}
		try
		{
			// beans are cached per JNDI name and provider URL
			bean = beanCache.get(jndiName + jnpu);

			if (bean == null)
			{
				InitialContext context = new InitialContext(hash);
				Object objInfo = context.lookup(jndiName);
				logger.debug("obj======" + objInfo);

				Class<?> refClass = Class.forName(homeClass);

				Object objectHome = PortableRemoteObject.narrow(objInfo,
						refClass);

				// A null argument array calls the home's create method that takes no parameters.
				bean = MethodUtils.invokeExactMethod(objectHome,
						"create", null);
			}
		}
		catch (Exception e)
		{
			logger.error("无法创建ejbHome或根据ejbHome创建ejbBean对象！endpointId="
					+ endpoint.getEndpointId(), e);
			throw new CSBException(endpoint.getEndpointId(), "1056", e);

		}
		// Stored after the lookup so that a later call with the same name and URL skips JNDI. On a
		// cache hit this only stores the same bean again.
		beanCache.put((jndiName + jnpu), bean);

		try
		{
			Class<?>[] clzs = StringUtil.introspectParamTypes(paramTypes);

			Object paramValue = null;

			// With input type Message the whole message is the argument; any other type passes
			// only the body.
			if ("Message".equalsIgnoreCase(endpoint.getInDataTypeCode()))
			{
				paramValue = msg;
			}
			else
			{
				paramValue = msg.getMsgBody();
			}

			if (paramValue != null)
				logger.debug("paramValue datatype: "
						+ paramValue.getClass().getName());

			if (paramValue == null)
			{
				returnValue = MethodUtils.invokeExactMethod(bean, method, null);
			}
			else if (paramValue.getClass().isArray() == false)
			{
				returnValue = this.invoke(jndiName + jnpu, bean, method,
						paramValue);
			}
			else
			{
				// The array is converted to Object[] so each element becomes one argument; for
				// example, a two-element array calls a two-parameter method.
				TypeConverter tc = new ArrayTypeConverter();
				Object[] paramValues = (Object[]) tc.convertTo(Object[].class,
						paramValue);
				returnValue = this.invoke(jndiName + jnpu, bean, method, clzs,
						paramValues);
			}
		}
		catch (Throwable e)
		{
			logger.error("无法调用ejb！endpointId=" + endpoint.getEndpointId(), e);

			// An exception thrown by the bean method arrives wrapped, and the wrapped exception is
			// what goes into the CSBException.
			if (e instanceof InvocationTargetException)
			{
				InvocationTargetException ex = (InvocationTargetException) e;
				Throwable beanEx = ex.getTargetException();
				throw new CSBException(endpoint.getEndpointId(), "1056", beanEx);
			}
			else if (e.getCause() != null
					&& e.getCause() instanceof CSBException)
			{
				// A CSBException raised inside the call keeps its own code and point. Code 1056
				// and this endpoint are filled in only where they are missing.
				CSBException ex = (CSBException) e.getCause();
				if (ex.getCode() == null)
					ex.setCode("1056");
				if (ex.getPoint() == null)
					ex.setPoint(endpoint.getEndpointId());
				throw ex;
			}
			else
			{
				throw new CSBException(endpoint.getEndpointId(), "1056", e);
			}
		}
		IMessage outMsg = msg.copy();
		outMsg.setMsgBody(returnValue);
		return outMsg;
	}

	private Object invoke(String beanKey, Object clzObj, String method,
			Object argument) throws Throwable
	{
		// BeanInfo is built from the bean's runtime class on first use and reused for every later
		// call under the same key.
		BeanInfo beanInfo = null;

		beanInfo = beanInfoCache.get(beanKey);
		if (beanInfo == null)
		{
			beanInfo = new BeanInfo(clzObj.getClass());
			beanInfoCache.put(beanKey, beanInfo);
		}

		MethodInfo methodInfo = null;
		Class<?> clz = null;
		if (argument != null)
		{
			clz = argument.getClass();
		}

		// The method is matched against the argument's runtime class, not a configured type.
		methodInfo = beanInfo.getMethodInfo(method, clz);

		return methodInfo.invoke(clzObj, argument);
	}

	private Object invoke(String beanKey, Object clzObj, String method,
			Class<?>[] clzs, Object[] arguments) throws Throwable
	{
		BeanInfo beanInfo = null;
		beanInfo = beanInfoCache.get(beanKey);
		if (beanInfo == null)
		{
			beanInfo = new BeanInfo(clzObj.getClass());
			beanInfoCache.put(beanKey, beanInfo);
		}

		MethodInfo methodInfo = null;

		// without configured parameter types, derive them from the arguments
		Class<?>[] clzzs = null;
		if (clzs == null)
		{
			clzzs = new Class[arguments.length];
			for (int i = 0; i < arguments.length; i++)
			{
				// Each element must be non-null here, since its getClass supplies the type; for
				// example, {"a", 5} looks up method(String, Integer).
				clzzs[i] = arguments[i].getClass();
			}
		}
		else
		{
			clzzs = clzs;
		}

		methodInfo = beanInfo.getMethodInfo(method, clzzs);

		return methodInfo.invoke(clzObj, arguments);
	}

}
