/*
 * Turns a JSON object with transactionId, code, point and message fields back into a CSBException,
 * in the shape ExceptionJsonSerializer writes. Each field is read as text, and other field names
 * are read past and ignored.
 */
package com.ralsarex.crm.csb.util.json;

import com.ralsarex.crm.csb.exception.CSBException;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class ExceptionJsonDeserializer extends JsonDeserializer<CSBException> {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.codehaus.jackson.map.JsonDeserializer#deserialize(org.codehaus.jackson
	 * .JsonParser, org.codehaus.jackson.map.DeserializationContext)
	 */
	@Override
	public CSBException deserialize(JsonParser jp,
			DeserializationContext context) throws IOException,
			JsonProcessingException {
		String transactionId = null;
		String code = null;
		Integer point = null;
		String message = null;
		String fieldname = null;

		while (jp.nextToken() != JsonToken.END_OBJECT) {
			fieldname = jp.getCurrentName();
			// This moves from the field name to its value. A transactionId or code that the
			// serializer wrote as the quoted text "null" comes back as that text, not as null.
			if(jp.nextToken()==JsonToken.END_OBJECT) break;
			if ("transactionId".equals(fieldname)) {
				transactionId = jp.getText();
			} else if ("code".equals(fieldname)) {
				code = jp.getText();
			} else if ("point".equals(fieldname)) {
				// point holds numeric text, or JSON null for an exception without a point.
				point = jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : Integer.valueOf(jp.getText());
			} else if ("message".equals(fieldname)) {
				message = jp.getText();
			}

		}
		// The message becomes the exception text, and any field missing from the JSON stays null.
		CSBException exception = new CSBException(message);
		exception.setCode(code);
		exception.setPoint(point);
		exception.setTransactionId(transactionId);
		return exception;
	}
}
