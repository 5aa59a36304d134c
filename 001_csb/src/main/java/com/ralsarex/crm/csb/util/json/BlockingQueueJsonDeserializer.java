package com.ralsarex.crm.csb.util.json;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * Returns null without reading any tokens from the parser, so a BlockingQueue bound through this
 * deserializer always ends up null.
 */
public class BlockingQueueJsonDeserializer extends
		JsonDeserializer<BlockingQueue<Object>> {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.codehaus.jackson.map.JsonDeserializer#deserialize(org.codehaus.jackson
	 * .JsonParser, org.codehaus.jackson.map.DeserializationContext)
	 */
	@Override
	public BlockingQueue<Object> deserialize(JsonParser jp,
			DeserializationContext context) throws IOException,
			JsonProcessingException {
		return null;
	}

}
