/*
 * Small stand-in for outside code (the maker's JSON library, not on Maven Central), written from
 * its callers, on Jackson 1.9.
 */
package com.al.common.json;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonConverter
{
	private final ObjectMapper mapper;

	private JsonConverter(ObjectMapper mapper)
	{
		this.mapper = mapper;
	}

	/** A converter on Jackson's default settings. */
	public static JsonConverter buildNormalConverter()
	{
		return new JsonConverter(new ObjectMapper());
	}

	public ObjectMapper getMapper()
	{
		return mapper;
	}

	public String toJson(Object object) throws IOException
	{
		return mapper.writeValueAsString(object);
	}

	/**
	 * Follows a dot-separated path of field names from node; a value node gives its text, an
	 * object or array its JSON, a missing or null one null.
	 */
	public String getNoteValue(JsonNode node, String expr)
	{
		for (String name : expr.split("\\."))
		{
			node = node.path(name);
		}
		if (node.isMissingNode() || node.isNull())
		{
			return null;
		}
		return node.isValueNode() ? node.asText() : node.toString();
	}
}
