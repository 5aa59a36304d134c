package com.ralsarex.crm.csb.exception;

/**
 * Unchecked failure of an expression (such as an xpath) at run time.
 */
public class RuntimeExpressionException extends RuntimeException
{
	private static final long serialVersionUID = -1813257658316624013L;

	public RuntimeExpressionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
