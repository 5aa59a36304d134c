/*
 * Checked exception with an optional string code that is null unless a constructor receives one.
 * Unlike CSBException, it copies nothing from a wrapped cause.
 */
package com.ralsarex.crm.csb.exception;

public class EndpointProcessorException extends Exception {
	private static final long serialVersionUID = 1788658200893425160L;
	
	private String code;

    public EndpointProcessorException(String message) {
        super(message);
    }

    public EndpointProcessorException(Throwable cause) {
        super(cause);
    }

    public EndpointProcessorException(String code, Throwable cause) {
        super(cause);
        this.code=code;
    }

    /**
     * Arguments come in the order message, code, cause, and the two-String constructor below uses
     * the same message-then-code order.
     */
    public EndpointProcessorException(String message, String code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
    
    public EndpointProcessorException(String message, String code) {
        super(message);
        this.code = code;
    }

  
    public String getCode() {
        return code;
    }
}
