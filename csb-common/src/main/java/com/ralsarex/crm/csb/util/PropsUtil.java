/*
 * Loads java.util.Properties in one of two independent ways: from a caller's stream decoded with a
 * named charset, or from a named resource looked up next to a class, at the classpath root, then
 * through the system class loader.
 */
package com.ralsarex.crm.csb.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

import org.springframework.util.DefaultPropertiesPersister;
import org.springframework.util.PropertiesPersister;

public class PropsUtil {
	public static Properties load(InputStream in, String charsetName, boolean closeInput) throws IOException {
		try {
			Properties props = new Properties();
			PropertiesPersister propertiesPersister = new DefaultPropertiesPersister();
			propertiesPersister.load(props, new InputStreamReader(in, charsetName));
			return props;
		} finally {
			// The stream is closed only when closeInput is true; with false the caller keeps
			// ownership and must close it.
			if (in != null && closeInput) {
				in.close();
			}
		}
	}
	
	public static Properties getProperties(Class<?> clz,String filename) throws IOException
	{
		Properties p = new Properties();
		if (filename == null)
		{
			// A null filename gives an empty Properties rather than an error.
			return p;
		}

		URL url = null;

		url = clz.getResource(filename); // try package relative
		if (url == null)
		{
			url = clz.getResource("/" + filename); // try classpath relative
		}
		if (url == null)
		{
			url = ClassLoader.getSystemResource(filename); // try Classloaded
		}

		if (url != null)
		{
			InputStream in = url.openStream();
			try
			{
				// Properties.load(InputStream) reads the bytes as ISO-8859-1, unlike load above,
				// which takes a charset.
				p.load(in);
			} finally
			{
				in.close();
			}
		} else
		{
			// Reached only when all three lookups return null; the exception carries no message.
			throw new IOException();
		}

		return p;
	}
	
}
