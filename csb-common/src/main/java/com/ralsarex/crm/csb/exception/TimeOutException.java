package com.ralsarex.crm.csb.exception;

/**
 * An endpoint did not finish in time.
 */
public class TimeOutException extends CSBException
{
	private static final long serialVersionUID = -5395390707453785215L;

	public TimeOutException(String message)
	{
		super(message);
	}
}
