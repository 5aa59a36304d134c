/*
 * Reads caller fields (system id, password, request time, client IP) from an HTTP request through
 * static, stateless helpers. Each key is tried in order, first as a parameter and then as a
 * header, and a request attribute or the remote address is the last fallback.
 */
package com.ralsarex.crm.csb.util;

import javax.servlet.http.HttpServletRequest;

public class RuquestHelper {
	
	public static String getReqSysId(HttpServletRequest request)
	{
		/*
		 * 依次从参数、header中取 SRC_SYS_ID、bssSysId，都取不到则从request属性中取 SRC_SYS_ID
		 */
		String sysId = null;
		// The first key with a non-null value ends the loop, so SRC_SYS_ID beats bssSysId. For
		// example, with no SRC_SYS_ID but a bssSysId header of "A", the result is "A".
		for(String sysIdKey : ("SRC_SYS_ID,bssSysId".split(",")))
		{
			sysId = request.getParameter(sysIdKey) !=null?request.getParameter(sysIdKey):request.getHeader(sysIdKey);
			if(sysId!=null)
			{
				break;
			}
		}
		if(sysId==null)
		{
			// The cast throws ClassCastException if the attribute holds a non-String.
			sysId = (String) request.getAttribute("SRC_SYS_ID");
		}
		return sysId;
	}
	public static String getReqPwd(HttpServletRequest request)
	{
		String sysPwd = null;
		// Same lookup order as getReqSysId: SRC_AUTH_PWD, then bssSign, then the attribute.
		for(String sysPwdKey : ("SRC_AUTH_PWD,bssSign".split(",")))
		{
			sysPwd = request.getParameter(sysPwdKey) !=null?request.getParameter(sysPwdKey):request.getHeader(sysPwdKey);
			if(sysPwd!=null)
			{
				break;
			}
		}
		if(sysPwd==null)
		{
			sysPwd = (String) request.getAttribute("SRC_AUTH_PWD");
		}
		return sysPwd;
	}
	
	public static String getReqTime(HttpServletRequest request)
	{
		String reqTime = null;
		for(String reqTimeKey : ("SRC_REQ_TIME,bssReqTime".split(",")))
		{
			reqTime = request.getParameter(reqTimeKey) !=null?request.getParameter(reqTimeKey):request.getHeader(reqTimeKey);
			if(reqTime!=null)
			{
				break;
			}
		}
		if(reqTime==null)
		{
			reqTime = (String) request.getAttribute("SRC_REQ_TIME");
		}
		
		return reqTime;
	}
	
	/**
	 * 请求客户端的主机IP
	 */
	public static String getReqClientIP(HttpServletRequest request,String otherKey)
	{
		String srcSysIp = null;
		if(otherKey!=null && !"".equals(otherKey))
		{
			// For otherKey the header is checked before the parameter, the reverse of the
			// SRC_SYS_IP lookup below.
			srcSysIp = request.getHeader(otherKey) != null?request.getHeader(otherKey):request.getParameter(otherKey);
		}
		if(srcSysIp !=null)
		{
			return srcSysIp;
		}
		for(String srcSysIpKey : ("SRC_SYS_IP".split(",")))
		{
			srcSysIp = request.getParameter(srcSysIpKey) != null?request.getParameter(srcSysIpKey):request.getHeader(srcSysIpKey);
			if(srcSysIp!=null)
			{
				break;
			}
		}
		if(srcSysIp ==null)
		{
			// Used only when neither otherKey nor SRC_SYS_IP yields a value.
			srcSysIp = request.getRemoteAddr();
		}
		
		return srcSysIp;
	}

}
