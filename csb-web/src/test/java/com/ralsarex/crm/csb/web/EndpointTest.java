/*
 * Drives each request/reply endpoint kind of the running bus against local peers: a JDK
 * HttpServer, an EJB home bound through a test JNDI provider, and H2 for stored procedures. Class
 * setup starts the peer, binds the home, and starts the bus with the peer's port and a temporary
 * folder put into the endpoint fixture as ${peerPort} and ${tmp}. It then registers two data
 * sources: procDs, the bus's dataSource wrapped by outParams, and deadDs, an H2 source whose
 * database doesn't exist. Each test posts to a service and checks the reply text, the HTTP status
 * or the error code from RouteTest.error.
 */
package com.ralsarex.crm.csb.web;

import static com.ralsarex.crm.csb.web.RouteTest.error;
import static com.ralsarex.crm.csb.web.RouteTest.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralsarex.crm.csb.core.helper.DataExchangeHelper;
import com.ralsarex.crm.csb.core.test.TestBean;
import com.ralsarex.crm.csb.util.BeanRepository;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.SimpleResultSet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** The request/reply endpoint processors in the running bus: bean, http, webserviceCaller, ejb, jdbc, transformer, file, service. */
public class EndpointTest extends BusTestSupport {

	/**
	 * A WSDL with one operation, sayHello, whose input has one string part, name; the peer serves
	 * it for a ?wsdl request.
	 */
	static final String WSDL = "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" targetNamespace=\"urn:greet\">"
			+ "<message name=\"sayHelloIn\"><part name=\"name\" type=\"xsd:string\"/></message><portType name=\"Greeter\">"
			+ "<operation name=\"sayHello\"><input message=\"tns:sayHelloIn\"/></operation></portType></definitions>";
	/**
	 * %1$s is appended to the element name, empty for a request and "Response" for a reply, and
	 * %2$s is the element's content.
	 */
	static final String SOAP = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
			+ "<ns:sayHello%1$s xmlns:ns=\"urn:greet\">%2$s</ns:sayHello%1$s></soapenv:Body></soapenv:Envelope>";

	/** The home of the EJB, bound in the JNDI stand-in; its beans are TestBeans. */
	public static class GreeterHome {
		public TestBean create() {
			return new TestBean();
		}
	}

	/** The stored procedure GREET(NAME IN, N IN, MSG OUT, TWICE OUT), an H2 alias: the call's parameters as columns. */
	public static ResultSet greet(Connection c, String name, Integer n, String msg, Integer twice) {
		// Columns carry the parameter names so the OUT values can be read by name; e.g. name bob
		// and n 21 give MSG "hi bob" and TWICE 42.
		SimpleResultSet rs = new SimpleResultSet();
		rs.addColumn("NAME", Types.VARCHAR, 0, 0);
		rs.addColumn("N", Types.INTEGER, 0, 0);
		rs.addColumn("MSG", Types.VARCHAR, 0, 0);
		rs.addColumn("TWICE", Types.INTEGER, 0, 0);
		// A null n gives a null TWICE instead of an unboxing NullPointerException.
		rs.addRow(name, n, "hi " + name, n == null ? null : n * 2);
		return rs;
	}

	/**
	 * H2 hands the OUT values of a call back only as the call's result set, which Spring's StoredProcedure reads and
	 * closes before it asks for OUT parameters; this data source answers execute() of a call with false, as Oracle's
	 * driver does for a procedure, so that they are read as OUT parameters.
	 */
	static Object outParams(final Object target, Class<?> type) {
		// Connections and CallableStatements returned by the target are wrapped too, so the rule
		// reaches calls prepared on connections from the data source.
		return Proxy.newProxyInstance(EndpointTest.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			Object r;
			try {
				r = m.invoke(target, a);
			} catch (InvocationTargetException e) {
				// Rethrows the target's own exception, e.g. an SQLException, instead of the
				// reflection wrapper.
				throw e.getCause();
			}
			if (r instanceof CallableStatement) {
				return outParams(r, CallableStatement.class);
			} else if (r instanceof Connection) {
				return outParams(r, Connection.class);
			}
			// Only execute on a CallableStatement is answered false; the call still runs on the
			// target, and every other method returns the target's result.
			return target instanceof CallableStatement && "execute".equals(m.getName()) ? Boolean.FALSE : r;
		});
	}

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static HttpServer peer;

	@BeforeClass
	public static void start() throws Exception {
		peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The echo reply is the request path, the X-Sys header and the body, joined by |.
		peer.createContext("/echo", ex -> reply(ex, 200, ex.getRequestURI() + "|" + ex.getRequestHeaders().getFirst("X-Sys") + "|"
				+ IOUtils.toString(ex.getRequestBody(), "UTF-8")));
		peer.createContext("/soap", ex -> {
			// Takes the word characters of the first <name> element, with or without a CDATA
			// wrapper; with no match, the reply greets "?".
			Matcher m = Pattern.compile("<name>(?:<!\\[CDATA\\[)?(\\w+)").matcher(IOUtils.toString(ex.getRequestBody(), "UTF-8"));
			reply(ex, 200, "wsdl".equals(ex.getRequestURI().getQuery()) ? WSDL
					: String.format(SOAP, "Response", "<return>Hello " + (m.find() ? m.group(1) : "?") + "</return>"));
		});
		peer.start();
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "stubs.ejb.PlainInitialContextFactory");
		env.put(Context.PROVIDER_URL, "plain://127.0.0.1/ejb");
		new InitialContext(env).bind("ejb/Greeter", new GreeterHome());
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("peerPort", String.valueOf(peer.getAddress().getPort()));
		vars.put("tmp", tmp.getRoot().getPath());
		startBus("fixtures/endpoint.sql", vars);
		BeanRepository.putBean("procDs", outParams(BeanRepository.getBean("dataSource"), DataSource.class));
		JdbcDataSource dead = new JdbcDataSource();
		// IFEXISTS=TRUE stops H2 from creating the in-memory database, so every connection through
		// deadDs fails.
		dead.setURL("jdbc:h2:mem:none;IFEXISTS=TRUE");
		BeanRepository.putBean("deadDs", dead);
	}

	@AfterClass
	public static void stopPeer() {
		peer.stop(0);
	}

	@Test
	public void beanBySpringIdOrClassNameAndArrayParameters() throws Exception {
		assertEquals("testMM:x", call("POST", "/services/beanById", "x")[2]);
		assertEquals("testMMM:x", call("POST", "/services/beanByClass", "x")[2]);
		// JSON in: JsonStr2ComplexArray makes the parameters of paramTypes, ArrayTypeConverter spreads them
		assertEquals("hi:p:3", call("POST", "/services/beanArray", "[\"hi\", {\"p1\": \"p\", \"p2\": 3}]")[2]);
		// a bean that throws: the endpoint's error
		assertEquals("500", call("POST", "/services/beanByClass", "exception")[0]);
		assertEquals("1002", error("beanByClass", "exception").getCode());
	}

	@Test
	public void httpPostsWithPlaceholdersHeadersAndTheWholeMessage() throws Exception {
		// A split limit of 3 keeps any | inside the body in the last part.
		String[] r = call("POST", "/services/http", "x")[2].split("\\|", 3);
		assertEquals("/echo/http", r[0]);
		assertEquals("csb", r[1]);
		// The whole message is posted as JSON, with the request text under msgBody.
		assertTrue(r[2], r[2].startsWith("{") && r[2].contains("\"msgBody\":\"x\""));
		assertEquals("1001", error("httpDown", "x").getCode());
	}

	@Test
	public void webserviceCallerRawAndFromWsdl() throws Exception {
		// wsRaw passes the envelope through unchanged in both directions, while wsWsdl builds the
		// request from the WSDL and answers only the return text.
		String reply = call("POST", "/services/wsRaw", String.format(SOAP, "", "<name>ann</name>"))[2];
		assertEquals(String.format(SOAP, "Response", "<return>Hello ann</return>"), reply);
		assertEquals("Hello bob", call("POST", "/services/wsWsdl", "bob")[2]);
	}

	@Test
	public void ejbThroughTheJndiStandIn() throws Exception {
		assertEquals("testMM:x", call("POST", "/services/ejb", "x")[2]);
	}

	@Test
	public void jdbcStoredProcedureAndItsErrors() throws Exception {
		// msgBody supplies the IN parameters; N 21 comes back doubled through greet, as TWICE=42.
		String reply = call("POST", "/services/jdbc", "{\"msgBody\": {\"NAME\": \"bob\", \"N\": 21}}")[2];
		assertTrue(reply, reply.contains("MSG=hi bob") && reply.contains("TWICE=42"));
		Map<String, Object> in = new HashMap<String, Object>();
		assertEquals("parameters missing", "1051", error("jdbc", in).getCode());
		in.put("NAME", "bob");
		in.put("N", 1);
		// With both parameters present, the failure comes from the dead data source instead.
		assertEquals("no connection", "1052", error("jdbcDown", in).getCode());
	}

	@Test
	public void xsltAndXqueryFromInlineTemplatesAndClasspathFiles() throws Exception {
		String reply = call("POST", "/services/xform", "<req><name>bob</name></req>")[2];
		assertTrue(reply, reply.contains("<d>bob-q-i-s</d>"));
	}

	@Test
	public void xsltReadsTheBodyAsTheTextItIs() throws Exception {
		// The String is passed in-process with a GBK declaration; the name survives only if the
		// body's characters are read as they are, not re-decoded by the declared encoding.
		Object reply = DataExchangeHelper.exchange("xform", "<?xml version=\"1.0\" encoding=\"GBK\"?><req><name>张三</name></req>");
		assertTrue(String.valueOf(reply), String.valueOf(reply).contains("<d>张三-q-i-s</d>"));
	}

	@Test
	public void fileCopyDeleteAndProvinceTransfer() throws Exception {
		File root = tmp.getRoot();
		FileUtils.write(new File(root, "src/a.txt"), "A", "UTF-8");
		new File(root, "dst").mkdirs();
		// The reply lists the moved file names as JSON, and the source file is gone afterwards.
		assertEquals("[\"a.txt\"]", call("POST", "/services/file", "{}")[2]);
		assertEquals("A", FileUtils.readFileToString(new File(root, "dst/a.txt"), "UTF-8"));
		assertFalse(new File(root, "src/a.txt").exists());
		// Expected afterwards in download/BUS12345 and in archive, and gone from upload.
		FileUtils.write(new File(root, "upload/BUS00000/f_BUS12345.txt"), "P", "UTF-8");
		new File(root, "download/BUS12345").mkdirs();
		new File(root, "archive").mkdirs();
		assertEquals("[\"f_BUS12345.txt\"]", call("POST", "/services/province", "{}")[2]);
		assertTrue(new File(root, "download/BUS12345/f_BUS12345.txt").exists());
		assertTrue(new File(root, "archive/f_BUS12345.txt").exists());
		assertFalse(new File(root, "upload/BUS00000/f_BUS12345.txt").exists());
	}

	@Test
	public void provinceTransferWithoutToPaths() throws Exception {
		File root = tmp.getRoot();
		FileUtils.write(new File(root, "upload/BUS00001/g_BUS23456.txt"), "G", "UTF-8");
		new File(root, "download/BUS23456").mkdirs();
		// Without to-paths the file still reaches download/BUS23456 and leaves upload; no archive
		// folder is set up here.
		assertEquals("[\"g_BUS23456.txt\"]", call("POST", "/services/provinceOnly", "{}")[2]);
		assertTrue(new File(root, "download/BUS23456/g_BUS23456.txt").exists());
		assertFalse(new File(root, "upload/BUS00001/g_BUS23456.txt").exists());
	}

	@Test
	public void serviceCallsAnotherLocalService() throws Exception {
		assertEquals("testMM:x", call("POST", "/services/outer", "x")[2]);
	}
}
