/*
 * Turns any throwable into a CSBException tagged with a transaction id. A CSBException is reused
 * as it is, a CSBException found as the direct cause has its missing code and endpoint filled in,
 * and anything else is wrapped using the given code.
 */
package com.ralsarex.crm.csb.core.helper;

import com.ralsarex.crm.csb.exception.CSBException;

public class CSBExceptionHelper {
	
	@SuppressWarnings("deprecation")
	public static CSBException getCSBException(String transactionId, Integer endpointId, Throwable e, String errCode){
		CSBException ex = null;
		//异常为CSBException
		if(e instanceof CSBException){
			ex = (CSBException)e;
			//异常原因为CSBException
		}else if(e.getCause() instanceof CSBException){
			ex = (CSBException)e.getCause();
			if(ex.getCode() == null)
				ex.setCode(errCode);
			if(ex.getPoint() == null)
				ex.setPoint(endpointId);
		}else{
			ex = new CSBException(endpointId, errCode, e);
	    }
		// This runs in all three branches and overwrites any transaction id the reused exception
		// already carried.
		ex.setTransactionId(transactionId);
		return ex;
	}
	
	public static CSBException getCSBException(String transactionId, Integer endpointId, Throwable e){
		return getCSBException(transactionId, endpointId, e, "1002");
	}
}
