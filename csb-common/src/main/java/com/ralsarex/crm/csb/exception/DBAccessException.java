/*
 * Wraps a database failure, with or without its own message, as a CSBException whose code is fixed
 * by ExceptionType.
 */
package com.ralsarex.crm.csb.exception;

/**
 * Unchecked database access failure, always with code ERROR_CODE_DB_ACCESS ("1051").
 */
public class DBAccessException extends CSBException
{
	private static final long serialVersionUID = 6517405375912946290L;

	public DBAccessException(Throwable cause)
	{
		super(ExceptionType.ERROR_CODE_DB_ACCESS, cause);
	}

	public DBAccessException(String message, Throwable cause)
	{
		super(ExceptionType.ERROR_CODE_DB_ACCESS, message, cause);
	}
}
