/*
 * Checked exception that pairs a message or a cause with an optional string code, which stays null
 * in the constructors that take no code.
 */
package com.ralsarex.crm.csb.exception;

public class CSBTagException extends Exception {
	private static final long serialVersionUID = 1788658200893425161L;
	
	private String code;

    public CSBTagException(String message) {
        super(message);
    }

    public CSBTagException(Throwable cause) {
        super(cause);
    }

    /**
     * With no message given, Throwable builds the message from the cause's toString.
     */
    public CSBTagException(String code, Throwable cause) {
        super(cause);
        this.code=code;
    }

    public CSBTagException(String message, String code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
    
    public CSBTagException(String message, String code) {
        super(message);
        this.code = code;
    }

  
    public String getCode() {
        return code;
    }
}
