/*
 * At startup, stores the application server instance name through AppServerUtil from the servlet
 * context, then prints and logs the stored name. Shutdown does nothing.
 */
package com.ralsarex.crm.csb.web;

import com.ralsarex.crm.csb.util.AppServerUtil;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 启动加载时设置appserver的instance实例名
 */
public class SetWasServerNameListener implements ServletContextListener {
	protected final transient Logger logger = LoggerFactory.getLogger(SetWasServerNameListener.class) ;
	public void contextInitialized(ServletContextEvent event) {
        AppServerUtil.setAppServerInstanceName(event.getServletContext());
        System.out.println("Get Server Name:"+AppServerUtil.getAppServerInstanceName());
        logger.debug("Get Server Name:"+AppServerUtil.getAppServerInstanceName());
	}

	public void contextDestroyed(ServletContextEvent sce) {
	}
}
