/*
 * Builds a BlockingQueue of objects from a JSON array, so Jackson can fill queue-typed values by
 * reusing its own List reading and copying the result into a queue.
 */
package com.ralsarex.crm.csb.util.json;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * Reads the array content into a LinkedBlockingQueue, elements as Jackson's default types.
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
		// The List keeps the array order and the queue takes elements in iteration order, so the
		// head is the first array element; the queue is created without a capacity bound.
		return new LinkedBlockingQueue<Object>(jp.readValueAs(List.class));
	}

}
