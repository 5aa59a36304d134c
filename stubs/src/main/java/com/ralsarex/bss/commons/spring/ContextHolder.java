// Small stand-in for outside code (the maker's commons library), written from its callers in csb-web.
package com.ralsarex.bss.commons.spring;

import org.springframework.context.ApplicationContext;

/** Holds the Spring application context statically. */
public class ContextHolder {

	private static ApplicationContext applicationContext;

	public static void setApplicationContext(ApplicationContext context) {
		applicationContext = context;
	}

	/** Target of BeanRepository's "Class.method" lookup: com.ralsarex.bss.commons.spring.ContextHolder.getApplicationContext */
	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}
}
