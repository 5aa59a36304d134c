/*
 * Transforms an XML message body with an XQuery run by Saxon. Each call compiles the query text,
 * parses the body into a document with a namespace-aware SAX reader that does not load external
 * entities or DTDs, and sets that document as the query's context item. The serialized result
 * becomes the body of a copy of the input message. Any failure is logged and rethrown as a
 * CSBException with code "1061" and the endpoint's id.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.exception.CSBException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XQueryEndpointProcessor extends AbstractTransformEndpointProcessor {
	private final Log logger = LogFactory.getLog(getClass());


	@Override
	public IMessage transformer(DefaultEndpoint endpoint, String xquerySource, IMessage msg) throws CSBException{
		// A fresh Saxon Configuration is made per call, and the static context, the built document
		// and the dynamic context all come from this one configuration, so no query state is kept
		// between calls.
		Configuration config = new Configuration();
		StaticQueryContext sqc = new StaticQueryContext(config);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ByteArrayInputStream xmlBais;
		
		IMessage outMsg = null;
		// The body must be a String; any other type fails this cast before the try and so is not
		// wrapped as CSBException, while a null body fails inside the try and is.
		String xmlSource = (String) msg.getMsgBody();

		try {
			xmlBais = new ByteArrayInputStream(xmlSource.getBytes("UTF-8"));

			// compile query
			XQueryExpression exp = sqc.compileQuery(xquerySource);

			// Set the root node of the source document to be the
			// initial context node
			DynamicQueryContext dynamicContext =
					new DynamicQueryContext(config);
			// The parsed body becomes the context item, so paths in the query such as /root
			// resolve against the message document.
			dynamicContext.setContextItem(
					sqc.buildDocument(
							new SAXSource(createXmlReader(),
									new InputSource(
											new InputStreamReader(xmlBais, "UTF-8")))));

			// Run the query and serialize results into the output buffer
			Properties props = new Properties();
			// The result is written as indented XML 1.0 in UTF-8, which matches the UTF-8 decoding
			// of the buffer below.
			props.setProperty(OutputKeys.METHOD, "xml");
			props.setProperty(OutputKeys.INDENT, "yes");
			props.setProperty(OutputKeys.ENCODING, "UTF-8");
			props.setProperty(OutputKeys.VERSION, "1.0");
			exp.run(dynamicContext, new StreamResult(baos), props);

			// The result goes into the message returned by msg.copy() rather than into msg, and
			// only its body is replaced.
			outMsg = msg.copy();
			outMsg.setMsgBody(new String(baos.toByteArray(),"UTF-8"));
		} catch (Exception e) {
			logger.error("XQueryEndpointProcessor.transformer() error  "
					+ e.getMessage());
			throw new CSBException(endpoint.getEndpointId(), "1061", e);
		}
		return outMsg;
	}

	/**
	 * Features that this parser does not recognize make setFeature throw, which transformer wraps
	 * as CSBException "1061".
	 */
	private static XMLReader createXmlReader() throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return spf.newSAXParser().getXMLReader();
	}

}
