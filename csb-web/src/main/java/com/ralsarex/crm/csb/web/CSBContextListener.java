/*
 * Starts the CSB runtime when the web application starts and stops it on shutdown. Startup stores
 * the root Spring context in ContextHolder, starts the csbContext bean, and then starts the
 * eventClient bean when one is defined; destroy stops them in the same order.
 */
package com.ralsarex.crm.csb.web;

import com.ralsarex.bss.commons.spring.ContextHolder;
import com.ralsarex.crm.csb.core.context.CSBContext;
import com.ralsarex.crm.csb.core.exchange.DefaultExchange;
import com.ralsarex.crm.csb.log.ILogHelper;
import com.ralsarex.crm.csb.notifiy.EventNotifyClient;
import com.ralsarex.crm.csb.util.AppServerUtil;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * csb在web容器的上下文初始化
 */
public class CSBContextListener implements ServletContextListener {
	protected final transient Logger logger = LoggerFactory
			.getLogger(CSBContextListener.class);

	private CSBContext csbContext;

	EventNotifyClient eventClient;

	/**
	 * @see javax.servlet.ServletContextListener#contextDestroyed(javax.servlet.ServletContextEvent)
	 */
	@Override
	public void contextDestroyed(final ServletContextEvent event) {
		destroy();
	}

	/**
	 * @see javax.servlet.ServletContextListener#contextInitialized(javax.servlet.ServletContextEvent)
	 */
	@Override
	public void contextInitialized(final ServletContextEvent event) {
		logger.info("CSB begin initialize......  ");
		initialize(event.getServletContext());
		logger.info("CSB end initialize......  ");
	}

	/**
	 * 初始化
	 * 
	 * @param servletContext
	 *            -
	 */
	public void initialize(final ServletContext servletContext) {
		AppServerUtil.setAppServerInstanceName(servletContext);

		// Throws IllegalStateException when no root web application context exists, so the Spring
		// context loader must have run before this listener.
		ApplicationContext context = WebApplicationContextUtils
				.getRequiredWebApplicationContext(servletContext);

		// 保存spring上下文
		ContextHolder.setApplicationContext(context);

		csbContext = (CSBContext) context.getBean("csbContext");
		logger.info("开始启动CSB上下文...");
		// A failed start is only printed, and initialization goes on and still logs completion.
		try {
			csbContext.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.info("CSB上下文启动完成！");

		// getBean throws when the bean is absent, and that case is treated as optional:
		// eventClient stays null and is not started.
		try {
			eventClient = (EventNotifyClient) context
					.getBean("eventClient");
		} catch (Exception e) {
			logger.warn("Spring上下文不存在eventClient，无法启动事件通知客户端！ ");
		}
		if (eventClient != null) {
			logger.info("开始启动事件通知客户端...");
			eventClient.start();
			logger.info("启动事件通知客户端完成...");
		}
	}

	/**
	 * 判断交换引擎是否使用Spring上下文中的日志报文实例
	 * 
	 * @param context
	 */
	private boolean isStartLogContext(final ApplicationContext context) {
		ILogHelper logHelper = null;
		try {
			logHelper = (ILogHelper) context.getBean("logHelper");
		} catch (Exception e) {
			logger.error("Can't find bean[{}] in Spring context!!!", "logHelper");
		}

		DefaultExchange exchange = (DefaultExchange) context
				.getBean("exchange");
		// True only when the logHelper bean exists and equals the exchange bean's helper; a
		// missing exchange bean propagates as an exception.
		if (logHelper != null && logHelper.equals(exchange.getLogHelper())) {
			return true;
		}
		return false;
	}

	/**
	 * destroy
	 */
	public void destroy() {
		// Both stops share one try, so an exception from csbContext.stop skips eventClient.stop.
		try {
			if (csbContext != null) {
				csbContext.stop();
			}

			if (eventClient != null) {
				eventClient.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
