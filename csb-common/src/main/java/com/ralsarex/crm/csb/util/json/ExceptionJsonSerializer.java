package com.ralsarex.crm.csb.util.json;

import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.ObjectHelper;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.io.JsonStringEncoder;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;

public class ExceptionJsonSerializer extends JsonSerializer<CSBException> {

	ObjectMapper mapper = new ObjectMapper();

	public ExceptionJsonSerializer() {
		// Lets raw control characters pass when the hand-built text is parsed back. The values are
		// escaped below, so line breaks in the exception detail arrive as \n.
		mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
	}

	public void serialize(CSBException ex, JsonGenerator gen,
			SerializerProvider provider) throws IOException,
			JsonProcessingException {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		// Values are escaped as JSON text, so a double quote or backslash in them stays part of
		// the value. A null transactionId or code is written as the quoted text "null".
		sb.append("\"transactionId\":").append("\"").append(quote(ex.getTransactionId())).append("\",").
		append("\"code\":").append("\"").append(quote(ex.getCode())).append("\",").
		append("\"point\":").append(ex.getPoint()).append(",").
		append("\"message\":").append("\"").append(quote(ObjectHelper.getExceptionDetail(ex, 2000))).append("\"");
		sb.append("}");
		JsonNode node = mapper.readValue(sb.toString(), JsonNode.class);
		gen.writeTree(node);

	}

	private static char[] quote(String value) {
		return JsonStringEncoder.getInstance().quoteAsString(String.valueOf(value));
	}

}
