package com.ralsarex.crm.csb.web;

import com.ralsarex.crm.csb.core.context.CSBContext;
import com.ralsarex.crm.csb.util.BeanRepository;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.h2.tools.RunScript;
import org.junit.AfterClass;

/**
 * Starts the bus as the servlet container does: web.xml of src/main/webapp in an in-process Jetty on
 * 127.0.0.1, on a fresh H2 database that holds the shipped schema and seed plus the test's fixture rows.
 */
public abstract class BusTestSupport {

	static final String[] SCRIPTS = { "schema-sys", "schema-service", "schema-log", "seed-sys", "seed-service" };

	protected static Server server;
	protected static String base;
	protected static String dbUrl;

	/** fixture: a classpath SQL file whose ${name} texts are replaced from vars */
	protected static void startBus(String fixture, Map<String, String> vars) throws Exception {
		newDatabase();
		Connection c = DriverManager.getConnection(dbUrl, "sa", "");
		for (String script : SCRIPTS) {
			RunScript.execute(c, new InputStreamReader(resource("configs/db/" + script + ".sql"), "UTF-8"));
		}
		String sql = IOUtils.toString(resource(fixture), "UTF-8");
		for (Map.Entry<String, String> e : vars.entrySet()) {
			sql = sql.replace("${" + e.getKey() + "}", e.getValue());
		}
		RunScript.execute(c, new StringReader(sql));
		c.close();
		startWebapp();
	}

	/** a fresh in-memory database that the bus will use */
	protected static void newDatabase() {
		dbUrl = "jdbc:h2:mem:bus" + System.nanoTime() + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
		System.setProperty("csb.db.url", dbUrl);
	}

	/** starts web.xml of src/main/webapp on the current database */
	protected static void startWebapp() throws Exception {
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stopBus() throws Exception {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** the first column of the first row of a query on the bus's database, e.g. a COUNT(*) */
	protected static int count(String sql) throws Exception {
		Connection c = DriverManager.getConnection(dbUrl, "sa", "");
		try {
			ResultSet rs = c.createStatement().executeQuery(sql);
			rs.next();
			return rs.getInt(1);
		} finally {
			c.close();
		}
	}

	protected static CSBContext context() {
		return (CSBContext) BeanRepository.getBean("csbContext");
	}

	private static InputStream resource(String name) {
		return BusTestSupport.class.getClassLoader().getResourceAsStream(name);
	}

	/** sends a request; returns the HTTP status, the bssRetCode head and the body */
	protected static String[] call(String method, String path, String body) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
		con.setRequestMethod(method);
		con.setReadTimeout(20000);
		if (body != null) {
			con.setDoOutput(true);
			OutputStream out = con.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		int status = con.getResponseCode();
		InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
		String text = in == null ? "" : IOUtils.toString(in, "UTF-8");
		return new String[] { String.valueOf(status), con.getHeaderField("bssRetCode"), text };
	}
}
