/*
 * Checked exception for a failed service access check. Every constructor sets the short code, and
 * the one-argument constructor uses a fixed default message.
 */
package com.ralsarex.crm.csb.exception;

public class ServiceAuthException extends Exception
{
	
	private static final long serialVersionUID = -3454032998342248815L;

	private short code;
	
	public ServiceAuthException(short code)
	{
		super("服务访问鉴权不通过!");
		this.code = code;
	}
	
	public ServiceAuthException(short code, String message)
	{
		super(message);
		this.code = code;
	}
	
	public ServiceAuthException(short code, Throwable cause)
	{
		super(cause);
		this.code = code;
	}
	
	public ServiceAuthException(short code, String message, Throwable cause)
	{
		super(message, cause);
		this.code = code;
	}

	public short getCode()
	{
		return code;
	}
	
}
