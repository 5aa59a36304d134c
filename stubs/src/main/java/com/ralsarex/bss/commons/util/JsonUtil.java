/*
 * Small stand-in for outside code (the maker's commons library, not on Maven Central), written
 * from its callers, on Jackson 1.9.
 */
package com.ralsarex.bss.commons.util;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtil
{
	private static final ObjectMapper mapper = new ObjectMapper();

	public static String getJsonString(Object object) throws IOException
	{
		return mapper.writeValueAsString(object);
	}
}
