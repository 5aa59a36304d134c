/*
 * Evaluates an XPath expression over the message body's text parsed as XML and returns the string
 * result, resolving prefixes from the expression's prefix-to-URI map when it has one. A null
 * message or body, or any parse or evaluation error, gives null.
 */
package com.ralsarex.crm.csb.core.route.evaluator;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.GetValueExpr;

import java.io.StringReader;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

/**
 * XPath表达式引擎：在XML报文体上求值，前缀取自表达式的命名空间表
 */
public class XPATHEvaluator implements Evaluator {

	@Override
	public Object evaluate(GetValueExpr getValueExpr, IMessage msg) {
		if (msg == null || msg.getMsgBody() == null) {
			return null;
		}
		try {
			XPath xpath = XPathFactory.newInstance().newXPath();
			final Map<String, String> ns = getValueExpr.getNameSpaceMap();
			if (ns != null) {
				xpath.setNamespaceContext(new NamespaceContext() {
					public String getNamespaceURI(String prefix) {
						String uri = ns.get(prefix);
						// An unmapped prefix resolves to the empty namespace, as NamespaceContext
						// requires, rather than to null.
						return uri == null ? XMLConstants.NULL_NS_URI : uri;
					}

					public String getPrefix(String uri) {
						return null;
					}

					public Iterator<String> getPrefixes(String uri) {
						return Collections.<String>emptyList().iterator();
					}
				});
			}
			// For example, expression /a/b on body <a><b>1</b></a> gives "1".
			return xpath.evaluate(getValueExpr.getExpr(), new InputSource(new StringReader(msg.getMsgBody().toString())));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
