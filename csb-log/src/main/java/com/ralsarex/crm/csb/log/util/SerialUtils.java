/*
 * Hands out increasing string IDs from one static counter, starting at 1000000000.
 */
package com.ralsarex.crm.csb.log.util;

public class SerialUtils {

	private static long		SEQ_ID	= 1000000000L;

	private static Byte[]	lock	= new Byte[0];

	public static String getSeqId() {
		// Makes read-and-increment atomic so concurrent callers get distinct IDs.
		synchronized (lock) {
			return String.valueOf(SEQ_ID++);
		}
	}

}
