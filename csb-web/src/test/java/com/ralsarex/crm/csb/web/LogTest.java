/*
 * Runs the bus with csbLogHelper and with the message-log folder parameter moved to a fresh
 * temporary directory. It then checks that each exchange reaches CONTRACT_INTERACTION,
 * EXCEPTION_LOGS and the message files. Logging may lag behind the reply, so the checks poll the
 * database or the folder up to 100 times, 100 ms apart, before asserting.
 */
package com.ralsarex.crm.csb.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsarex.crm.csb.log.util.MsgLogPathHelper;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** CSBLogHelper: each exchange's request, reply and exception reach the log services, the log tables and the message files. */
public class LogTest extends BusTestSupport {

	static File logDir;

	@BeforeClass
	public static void start() throws Exception {
		logDir = Files.createTempDirectory("csblog").toFile();
		System.setProperty("csb.logHelper", "csbLogHelper");
		startBus("fixtures/log.sql", Collections.<String, String> emptyMap());
		// after the start, whose seed sets the shipped folder; CSBLogHelper reads it on its first message
		Connection c = DriverManager.getConnection(dbUrl, "sa", "");
		PreparedStatement ps = c.prepareStatement("UPDATE CSB_LOG_PARAM SET PARAM_VALUE = ? WHERE PARAM_CODE = 'CSB_MSG_LOG_DIR'");
		ps.setString(1, logDir.getAbsolutePath());
		ps.executeUpdate();
		c.close();
	}

	@AfterClass
	public static void clean() throws Exception {
		stopBus();
		FileUtils.deleteQuietly(logDir);
	}

	/** waits up to 10 s for the query to count n */
	static void awaitCount(int n, String sql) throws Exception {
		int got = -1;
		// The sleep is in the update step, so it follows every query, including the matching one.
		// got starts at -1, so even a wait for 0 runs the query once.
		for (int i = 0; i < 100 && got != n; i++, Thread.sleep(100)) {
			got = count(sql);
		}
		assertEquals(sql, n, got);
	}

	static Collection<File> awaitFiles(String suffix, int n) throws Exception {
		Collection<File> files = null;
		for (int i = 0; i < 100 && (files == null || files.size() != n); i++, Thread.sleep(100)) {
			files = FileUtils.listFiles(logDir, new String[] { "txt" }, true);
			// Keeps only names ending in the suffix, e.g. _11_1.txt.
			files.removeIf(f -> !f.getName().endsWith(suffix));
		}
		assertEquals(suffix, n, files.size());
		return files;
	}

	@Test
	public void requestReplyAndExceptionAreLogged() throws Exception {
		assertEquals("hello", call("POST", "/services/logSvc", "hello")[2]);
		assertEquals("500", call("POST", "/services/logSvc", "exception")[0]);
		// Joins logSvc interactions to their exception rows by transaction id.
		String join = "SELECT COUNT(*) FROM CONTRACT_INTERACTION C JOIN EXCEPTION_LOGS E ON E.TRANSACTION_ID = C.TRANSACTION_ID WHERE C.SERVICE_CODE = 'logSvc' ";
		awaitCount(1, "SELECT COUNT(*) FROM CONTRACT_INTERACTION WHERE SERVICE_CODE = 'logSvc' AND RESPONSE_CODE = '0000'");
		awaitCount(1, join + "AND C.RESPONSE_CODE = '1002' AND E.ENDPOINT_ID = 12");
		// The successful call must have no exception row.
		awaitCount(0, join + "AND C.RESPONSE_CODE = '0000'");

		awaitFiles("_11_0.txt", 2);
		File reply = awaitFiles("_11_1.txt", 1).iterator().next();
		// The transaction id is the file name up to its first '_'; MsgLogPathHelper derives the
		// expected folder from the log root, "3" and that id.
		String transId = reply.getName().substring(0, reply.getName().indexOf('_'));
		assertEquals(new File(MsgLogPathHelper.getSavePath(logDir.getPath(), "3", transId)), reply.getParentFile());
		assertTrue(FileUtils.readFileToString(reply, "UTF-8").contains("hello"));
	}

	@Test
	public void failureOfAQueuedRequestReachesTheErrorLog() throws Exception {
		call("POST", "/services/asyncSvc", "exception");
		// A failed queued request leaves a 1002 exception row with no 1002 interaction row for its
		// transaction.
		awaitCount(1, "SELECT COUNT(*) FROM EXCEPTION_LOGS E WHERE EXCEPTION_SPEC_ID = '1002' AND NOT EXISTS "
				+ "(SELECT 1 FROM CONTRACT_INTERACTION C WHERE C.TRANSACTION_ID = E.TRANSACTION_ID AND C.RESPONSE_CODE = '1002')");
	}
}
