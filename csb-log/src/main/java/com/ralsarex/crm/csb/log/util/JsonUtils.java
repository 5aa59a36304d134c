package com.ralsarex.crm.csb.log.util;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtils {

	private static final Log			logger		= LogFactory.getLog(JsonUtils.class);

	private static final ObjectMapper	mapper;

	static {
		mapper = new ObjectMapper();
	}

	/**
	 * Writes one entry per line as class name, @, then JSON; a failure is logged as an error and
	 * leaves the lock file, so no incomplete log file appears.
	 */
	public static void writeListToFile(String filePath, String fileName, List<Object> list) {
		OutputStream output = null;
		boolean written = false;
		// Entries are written to a lock file first, which is renamed to the log file when done
		File lockFile = new File(filePath, fileName + Constant.LOCK_FILE_SUFFIX);
		File logFile = new File(filePath, fileName + Constant.DEFAULT_FILE_SUFFIX);
		try {
			int size = list.size();
			output = FileUtils.openOutputStream(lockFile);
			for (int i = 0; i < size; i++) {
				Object object = list.get(i);
				output.write(new StringBuilder(object.getClass().getName())
						.append(Constant.CLASS_SEPARATOR).toString().getBytes("UTF-8"));
				output.write(mapper.writeValueAsBytes(object));
				// No separator after the last entry, so the file has no trailing line break.
				if (i != size - 1) {
					output.write(IOUtils.LINE_SEPARATOR.getBytes("UTF-8"));
				}
			}
			written = true;
		} catch (Exception e) {
			logger.error("Fail to writeListToFile:", e);
		} finally {
			IOUtils.closeQuietly(output);
			// Renaming happens in finally, after the stream has been closed, and only when every
			// entry was written.
			if (written) {
				lockFile.renameTo(logFile);
			}
		}
	}

	public static String getTextValue(String json, String fieldName) {
		String textValue = null;
		try {
			// Any failure, including a missing field, is logged and yields null.
			textValue = mapper.readTree(json).findValue(fieldName).getValueAsText();
		} catch (Exception e) {
			logger.debug("Fail to read json:", e);
		}
		return textValue;
	}
}
