package com.ralsarex.crm.csb.util;

public class CommonUtil
{
	/**
	 * True when the error, or one of its causes, is Oracle's ORA-04068 (existing state of
	 * packages has been discarded), after which calling the procedure again succeeds.
	 */
	public static boolean isPackageDiscarded(Throwable e)
	{
		for (Throwable t = e; t != null; t = t.getCause())
		{
			if (t.getMessage() != null && t.getMessage().contains("ORA-04068"))
			{
				return true;
			}
		}
		return false;
	}
}
