/*
 * Creates a throwaway RSA key pair and certificate with the JDK's keytool in a temporary folder
 * laid out as the web root. It then checks that DefaultCAPSigner signs a CAP message into its
 * SrcSysSign element and verifies it. It also checks that DigitalSignUtil verifies by source
 * system, using that system's key folder and pwd file. A proxy ServletContext answers getRealPath
 * with the temporary root for any argument, and every other method with null.
 */
package com.ralsarex.crm.csb.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletContext;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A key store and certificate made by keytool under a temp folder that stands for the web root. */
public class SignTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static void keytool(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		// keytool is taken from the running JVM's own bin folder.
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// All output is read before waitFor so a full pipe can't stall keytool; the output becomes
		// the failure message if the exit code isn't 0.
		String out = IOUtils.toString(p.getInputStream(), "UTF-8");
		assertEquals(out, 0, p.waitFor());
	}

	@Test
	public void capIsSignedAndVerifiedPerSourceSystem() throws Exception {
		final File root = tmp.getRoot();
		File csb = new File(root, "META-INF/keystore/csb");
		csb.mkdirs();
		String store = new File(csb, "csb.p12").getPath();
		// A 1024-bit RSA key gives 128-byte signatures, hence exactly 256 hex digits in SrcSysSign
		// below.
		keytool("-genkeypair", "-alias", "csb", "-keyalg", "RSA", "-keysize", "1024", "-dname", "CN=csb", "-validity", "1",
				"-keystore", store, "-storepass", "secret", "-keypass", "secret");
		keytool("-exportcert", "-alias", "csb", "-keystore", store, "-storepass", "secret", "-file", new File(csb, "csb.cer").getPath());
		ServletContext sc = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServletContext.class },
				(proxy, method, args) -> "getRealPath".equals(method.getName()) ? root.getPath() : null);

		DefaultCAPSigner signer = new DefaultCAPSigner();
		signer.setPwd("secret");
		signer.setAlias("csb");
		signer.setPriKeyFile("csb.p12");
		signer.setPubKeyFile("csb.cer");
		signer.setServletContext(sc);
		String cap = "<CAP><SrcSysId>SYS1</SrcSysId><Body>order 1</Body><SrcSysSign/></CAP>";
		String signed = signer.signatureCAP(cap);
		assertTrue(signed, signed.matches(".*<SrcSysSign>[0-9A-F]{256}</SrcSysSign>.*"));
		assertTrue(signer.verifyCAP(signed));

		// source system SYS1 holds the same key pair; its pwd file names the files
		File sys1 = new File(root, "META-INF/keystore/SYS1");
		FileUtils.copyDirectory(csb, sys1);
		FileUtils.writeStringToFile(new File(sys1, "pwd"), "filename=csb.p12\nalias=csb\npassword=secret\ncertfile=csb.cer\n", "UTF-8");
		DigitalSignUtil util = new DigitalSignUtil();
		util.setServletContext(sc);
		util.setUaSigner(signer);
		assertTrue(util.verify(util.signature(cap), "SrcSysId", null));
		// The body is altered after signing, so verification must fail.
		assertFalse(util.verify(signed.replace("order 1", "order 2"), "SrcSysId", null));
	}
}
