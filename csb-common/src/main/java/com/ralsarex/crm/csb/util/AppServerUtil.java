package com.ralsarex.crm.csb.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Names of this application server instance and of its host.
 */
public class AppServerUtil
{
	private static final Logger logger = LoggerFactory.getLogger(AppServerUtil.class);

	private static String appServerInstanceName;

	/**
	 * The instance name is the web application's display name, or its context path when it has
	 * none.
	 */
	public static void setAppServerInstanceName(ServletContext servletContext)
	{
		String name = servletContext.getServletContextName();
		appServerInstanceName = name != null ? name : servletContext.getContextPath();
	}

	public static String getAppServerInstanceName()
	{
		return appServerInstanceName;
	}

	public static String getHostName()
	{
		InetAddress ia = getLocalHost();
		return ia == null ? null : ia.getHostName();
	}

	public static String getHostIP()
	{
		InetAddress ia = getLocalHost();
		return ia == null ? null : ia.getHostAddress();
	}

	private static InetAddress getLocalHost()
	{
		try
		{
			return InetAddress.getLocalHost();
		}
		catch (UnknownHostException e)
		{
			logger.error("获取hostname失败", e);
			return null;
		}
	}
}
