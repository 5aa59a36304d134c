/*
 * Shared string constants for log file naming and entry formatting.
 */
package com.ralsarex.crm.csb.log.util;

public class Constant {

	public static final String		UNDER_LINE				= "_";
	
	public static final String		CLASS_SEPARATOR			= "@";

	public static final String		DEFAULT_FILE_SUFFIX		= ".log";

	public static final String		EVENT_CODE_LOG			= "InteractionLogInfo";

	/**
	 * Marks an in-progress file, renamed to the log suffix once fully written.
	 */
	public static final String		LOCK_FILE_SUFFIX		= ".lck";
	
}
