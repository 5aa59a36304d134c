package com.ralsarex.crm.csb.access.controller;

import com.ralsarex.crm.csb.access.IAccessController;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.AccessControllInfo;

import org.apache.commons.codec.digest.DigestUtils;

public class AccessControllerByPWD implements IAccessController {

	@Override
	public boolean isPassed(IMessage msg, AccessControllInfo accessControllInfo) {
		String authpwd = (String) msg.getMsgHead().get("SRC_AUTH_PWD");
		if (authpwd == null) {
			return false;
		}
		if (authpwd.length() == 32) {
			// 以MD5的方式传递密码
			String sysCode = (String) msg.getMsgHead().get("SRC_SYS_ID");
			String reqTime = (String) msg.getMsgHead().get("SRC_REQ_TIME");
			return DigestUtils.md5Hex(sysCode + reqTime + accessControllInfo.getValue()).equals(
				authpwd);
		} else {
			return accessControllInfo.getValue().equals(authpwd);
		}
	}

	@Override
	public void acFinished(IMessage msg,
			AccessControllInfo accessControllInfo) {
		
	}

}
