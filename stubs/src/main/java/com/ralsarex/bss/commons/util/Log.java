// Small stand-in for outside code (the maker's commons library), written from its callers in csb-web.
package com.ralsarex.bss.commons.util;

import org.apache.commons.logging.LogFactory;

/** Logging facade over commons-logging. */
public class Log {

	private final org.apache.commons.logging.Log log;

	private Log(Class<?> clazz) {
		log = LogFactory.getLog(clazz);
	}

	public static Log getLog(Class<?> clazz) {
		return new Log(clazz);
	}

	public void error(Object message, Throwable t) {
		log.error(message, t);
	}
}
