/*
 * Admits a message when FlowCnt.isFlowPass allows its interface code under the configured count;
 * acFinished is empty, so nothing is released when a call ends.
 */
package com.ralsarex.crm.csb.access.controller;

import com.ralsarex.crm.csb.access.FlowCnt;
import com.ralsarex.crm.csb.access.IAccessController;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.AccessControllInfo;

public class FlowControllerByCount implements IAccessController {

	@Override
	public boolean isPassed(IMessage msg, AccessControllInfo accessControllInfo) {
		String intfCode = (String) msg.getMsgHead().get("SRC_INTF_CODE");
		// The configured value must parse as an integer.
		return FlowCnt.isFlowPass(intfCode, Integer.parseInt(accessControllInfo.getValue()));
	}

	@Override
	public void acFinished(IMessage msg,
			AccessControllInfo accessControllInfo) {
		
	}

}
