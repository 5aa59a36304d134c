package com.ralsarex.crm.csb.access.controller;

import com.ralsarex.crm.csb.access.IAccessController;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.AccessControllInfo;

public class ACByConcurrency implements IAccessController {

	@Override
	public boolean isPassed(IMessage msg, AccessControllInfo accessControllInfo) {
		
		return false;
	}

	@Override
	public void acFinished(IMessage msg,
			AccessControllInfo accessControllInfo) {
		
	}

}
