/*
 * Builds the folder for saving message logs from a root directory, a rotation length in months and
 * the current date.
 */
package com.ralsarex.crm.csb.log.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MsgLogPathHelper {

	/**
	 * 报文保存路径：根目录/月份轮换号/交易日期。月份数为空时按3个月轮换。
	 */
	public static String getSavePath(String rootDir, String months, String transId) {
		int monthNum = months == null || months.trim().length() == 0 ? 3 : Integer.parseInt(months.trim());
		Calendar now = Calendar.getInstance();
		// Months are counted from year zero and reduced modulo monthNum; for example, a month
		// count of 24290 with monthNum 3 gives slot 2.
		int slot = (now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH)) % monthNum;
		String day = new SimpleDateFormat("yyyyMMdd").format(now.getTime());
		return rootDir + File.separator + slot + File.separator + day;
	}
}
