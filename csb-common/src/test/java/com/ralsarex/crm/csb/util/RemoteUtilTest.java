/*
 * Tests FTPClientUtilImpl and HttpClientUtil against real servers that the test starts on the
 * loopback interface. Each server binds port 0 so the system picks a free port, and that port is
 * read back before connecting. Each server is stopped in a finally block, even when an assertion
 * fails.
 */
package com.ralsarex.crm.csb.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.impl.FTPClientUtilImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RemoteUtilTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds an FTP server without starting it, with one user whose home is the temporary folder,
	 * so uploads land where the test can see them.
	 */
	private FtpServerFactory ftpServerFactory() throws Exception
	{
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(0);
		serverFactory.addListener("default", listenerFactory.createListener());
		UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("csb");
		user.setPassword("pwd");
		user.setHomeDirectory(tmp.getRoot().getPath());
		// Write permission lets the user store files.
		user.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
		userManager.save(user);
		serverFactory.setUserManager(userManager);
		return serverFactory;
	}

	@Test
	public void ftpUploadListDownload() throws Exception
	{
		FtpServerFactory serverFactory = ftpServerFactory();
		FtpServer server = serverFactory.createServer();
		server.start();
		try
		{
			FTPClientUtilImpl ftp = new FTPClientUtilImpl();
			// The listener's port is known only after start, because port 0 was requested.
			ftp.connectServer("127.0.0.1", String.valueOf(serverFactory.getListener("default").getPort()), "", "csb", "pwd");
			assertTrue(ftp.uploadFileFrom("a.txt", new ByteArrayInputStream("hello".getBytes())));
			assertArrayEquals(new String[] { "a.txt" }, ftp.getFileName());
			InputStream in = ftp.downloadFileTo("a.txt");
			assertEquals("hello", StringUtil.getString(in, "UTF-8"));
			// The download stream is read fully before the pending command is completed and the
			// connection closed.
			assertTrue(ftp.completePendingCommand(in));
			ftp.closeConnect();
			// The upload must be on disk in the user's home directory.
			assertTrue(new File(tmp.getRoot(), "a.txt").exists());
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	public void ftpLoginRefused() throws Exception
	{
		FtpServerFactory serverFactory = ftpServerFactory();
		FtpServer server = serverFactory.createServer();
		server.start();
		try
		{
			// A wrong password must end in a CSBException with this message rather than a silent
			// failure.
			new FTPClientUtilImpl().connectServer("127.0.0.1", String.valueOf(serverFactory.getListener("default").getPort()), "", "csb", "wrong");
			fail();
		}
		catch (CSBException e)
		{
			assertEquals("FTP server refused login.", e.getMessage());
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	public void httpPostAndErrorStatus() throws Exception
	{
		// A backlog of 0 leaves the queue length to the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws java.io.IOException
			{
				byte[] body = StringUtil.getString(exchange.getRequestBody(), "UTF-8").getBytes("UTF-8");
				// The body is echoed on every path, with status 200 for /echo and 500 otherwise;
				// the length is the UTF-8 byte count, not the character count.
				exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/echo") ? 200 : 500, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try
		{
			// Chinese text checks that UTF-8 is used in both directions.
			assertEquals("你好", HttpClientUtil.sendRequest(base + "/echo", "你好", HttpClientUtil.POST_METHOD, 5));
			try
			{
				HttpClientUtil.sendRequest(base + "/fail", "x", HttpClientUtil.POST_METHOD, 5);
				fail();
			}
			catch (CSBException e)
			{
				// An error status must surface as a CSBException with code 1056.
				assertEquals("1056", e.getCode());
			}
		}
		finally
		{
			// Stops at once, without waiting for open exchanges.
			server.stop(0);
		}
	}
}
