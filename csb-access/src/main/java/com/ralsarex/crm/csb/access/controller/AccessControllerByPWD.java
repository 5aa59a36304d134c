/*
 * Checks the caller's password from the message head against the configured value, accepting
 * either the plain password or an MD5 digest bound to the system code and request time.
 */
package com.ralsarex.crm.csb.access.controller;

import com.ralsarex.crm.csb.access.IAccessController;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.AccessControllInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.apache.commons.codec.digest.DigestUtils;

public class AccessControllerByPWD implements IAccessController {

	@Override
	public boolean isPassed(IMessage msg, AccessControllInfo accessControllInfo) {
		String authpwd = (String) msg.getMsgHead().get("SRC_AUTH_PWD");
		if (authpwd == null) {
			return false;
		}
		// Any 32-character value is taken as the digest form and compared with the lowercase hex
		// MD5 of sysCode + reqTime + the configured password.
		if (authpwd.length() == 32) {
			// 以MD5的方式传递密码
			String sysCode = (String) msg.getMsgHead().get("SRC_SYS_ID");
			String reqTime = (String) msg.getMsgHead().get("SRC_REQ_TIME");
			// Both forms are compared in a time that does not depend on where they first differ
			return MessageDigest.isEqual(DigestUtils.md5Hex(sysCode + reqTime + accessControllInfo.getValue()).getBytes(
				StandardCharsets.UTF_8), authpwd.getBytes(StandardCharsets.UTF_8));
		} else {
			// Otherwise the value must equal the configured password byte for byte.
			return MessageDigest.isEqual(accessControllInfo.getValue().getBytes(StandardCharsets.UTF_8),
				authpwd.getBytes(StandardCharsets.UTF_8));
		}
	}

	@Override
	public void acFinished(IMessage msg,
			AccessControllInfo accessControllInfo) {
		
	}

}
