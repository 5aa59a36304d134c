/*
 * Derives a service name from an incoming servlet request.
 */
package com.ralsarex.crm.csb.resolver;

import javax.servlet.http.HttpServletRequest;

/**
 * http服务名解析
 */
public interface IHttpServiceNameResolver {
	String resolveServiceName(HttpServletRequest httpServletRequest);
}
