/*
 * Passes a message only when its source IP appears as a whole entry in the configured IP list.
 */
package com.ralsarex.crm.csb.access.controller;

import com.ralsarex.crm.csb.access.IAccessController;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.AccessControllInfo;

public class AccessControllerByIP implements IAccessController {

	/**
	 * 在系统设置的IP中寻找消息指定的IP来校验通过
	 */
	@Override
	public boolean isPassed(IMessage msg, AccessControllInfo accessControllInfo) {
		String ip = (String) msg.getMsgHead().get("SRC_SYS_IP");
		return containsIp(accessControllInfo.getValue(), ip);
	}

	private static boolean containsIp(String ipList, String ip) {
		if (ipList == null || ip == null || ip.length() == 0) {
			return false;
		}
		int from = 0;
		int idx;
		while ((idx = ipList.indexOf(ip, from)) >= 0) {
			int end = idx + ip.length();
			boolean startOk = idx == 0 || !isIpChar(ipList.charAt(idx - 1));
			boolean endOk = end == ipList.length() || !isIpChar(ipList.charAt(end));
			if (startOk && endOk) {
				return true;
			}
			from = idx + 1;
		}
		return false;
	}

	private static boolean isIpChar(char c) {
		return Character.isLetterOrDigit(c) || c == '.' || c == ':';
	}

	@Override
	public void acFinished(IMessage msg,
			AccessControllInfo accessControllInfo) {
		
	}

}
