/*
 * Reports a failed data conversion, either by message or by wrapping the cause, with a code fixed
 * by ExceptionType.
 */
package com.ralsarex.crm.csb.exception;

/**
 * Unchecked data conversion failure, always with code ERROR_DATA_TRANSFORM ("1061").
 */
public class DataConvertException extends CSBException
{
	private static final long serialVersionUID = -2446193522412385170L;

	public DataConvertException(String message)
	{
		super(ExceptionType.ERROR_DATA_TRANSFORM, message);
	}

	public DataConvertException(Throwable cause)
	{
		super(ExceptionType.ERROR_DATA_TRANSFORM, cause);
	}
}
