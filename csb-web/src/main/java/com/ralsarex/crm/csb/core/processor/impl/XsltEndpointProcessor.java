/*
 * Applies an XSLT stylesheet, passed as text, to the XML message body through the JAXP
 * TransformerFactory. Each call compiles the stylesheet, parses the body with a namespace-aware
 * SAX reader that does not load external entities or DTDs, and decodes the transform's output as
 * UTF-8. The result goes into a new DefaultMessage holding only that body, not into a copy of the
 * input message. Failures are logged, their stack trace is printed, and they are rethrown as
 * CSBException "1061" with the endpoint id.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.exception.CSBException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XsltEndpointProcessor extends AbstractTransformEndpointProcessor {
	private final Log logger = LogFactory.getLog(getClass());

	@Override
	public IMessage transformer(DefaultEndpoint endpoint, String xsltSource, IMessage msg) throws CSBException {
		// The factory is looked up anew on every call, so the stylesheet is compiled again for
		// each message.
		TransformerFactory tFactory = TransformerFactory.newInstance();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ByteArrayInputStream xmlSourceBais;
		ByteArrayInputStream xsltSourceBais;
		DefaultMessage message = null;
		String xmlSource = (String) msg.getMsgBody();

		try {
			xmlSourceBais = new ByteArrayInputStream(xmlSource.getBytes("UTF-8"));
			// The stylesheet text is encoded to UTF-8 and read back through a UTF-8 reader, so its
			// characters pass through unchanged.
			xsltSourceBais = new ByteArrayInputStream(xsltSource.getBytes("UTF-8"));

			Transformer transformer = tFactory
					.newTransformer(new StreamSource(
							new InputStreamReader(xsltSourceBais, "UTF-8")));
			// No output properties are set here, so serialization follows the stylesheet's
			// xsl:output settings or the processor's defaults.
			transformer.transform(new SAXSource(createXmlReader(),
					new InputSource(new InputStreamReader(xmlSourceBais, "UTF-8"))),
					new StreamResult(baos));

			// Only the body is set on this new message; headers of msg are not carried over.
			message = new DefaultMessage();
			message.setMsgBody(new String(baos.toByteArray(),"UTF-8"));
		} catch (Exception e) {
			logger.error("XsltEndpointProcessor.transformWithXslt() error  "+ e.getMessage());
			e.printStackTrace();
			throw new CSBException(endpoint.getEndpointId(), "1061", e);
		}
		return message;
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
