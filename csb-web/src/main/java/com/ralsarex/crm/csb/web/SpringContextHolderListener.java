/*
 * At startup, fetches the web application's Spring context and publishes it through ContextHolder.
 * getRequiredWebApplicationContext throws when no root context is registered yet, so this listener
 * has to start after Spring's context loader. Shutdown does nothing.
 */
package com.ralsarex.crm.csb.web;

import com.ralsarex.bss.commons.spring.ContextHolder;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SpringContextHolderListener implements ServletContextListener {
	protected final transient Logger logger = LoggerFactory.getLogger(SpringContextHolderListener.class);
	@Override
	public void contextInitialized(ServletContextEvent event) {
		ApplicationContext context = WebApplicationContextUtils.getRequiredWebApplicationContext(event.getServletContext());
		ContextHolder.setApplicationContext(context);
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}
}
