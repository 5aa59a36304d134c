// Small stand-in for outside code (the maker's WSDL utility), written from its callers in csb-web.
package com.ralsarex.utils.wsdl;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Builds SOAP 1.1 request templates from a WSDL: the operation's input parts become elements whose
 * schema sequence children (or the part itself when it has no sequence) hold "???".
 */
public class Wsdl {

	private static final Wsdl instance = new Wsdl();

	private final Map<String, String> templates = new ConcurrentHashMap<String, String>();

	public static Wsdl getInstance() {
		return instance;
	}

	/** The template for operation of the WSDL at wsdlURL; read once per URL and operation. */
	public String getRequestTemplate(String wsdlURL, String operation) throws Exception {
		String key = wsdlURL + " " + operation;
		String template = templates.get(key);
		if (template == null) {
			template = buildTemplate(new SAXReader().read(new URL(wsdlURL)), operation);
			templates.put(key, template);
		}
		return template;
	}

	private String buildTemplate(Document wsdl, String operation) throws DocumentException {
		Element defs = wsdl.getRootElement();
		Element op = null;
		for (Element portType : elements(defs, "portType"))
			if ((op = child(portType, "operation", operation)) != null)
				break;
		if (op == null)
			throw new DocumentException("Operation " + operation + " not found in WSDL");
		Element message = child(defs, "message", local(child(op, "input", null).attributeValue("message")));
		Element types = child(defs, "types", null);
		List<Element> schemas = types == null ? new ArrayList<Element>() : elements(types, "schema");

		Document doc = DocumentHelper.createDocument();
		Element envelope = doc.addElement("soapenv:Envelope", "http://schemas.xmlsoap.org/soap/envelope/");
		envelope.addElement("soapenv:Header");
		Element body = envelope.addElement("soapenv:Body");
		Element rpc = null;
		for (Element part : elements(message, "part")) {
			if (part.attributeValue("element") == null) {
				// rpc style: a wrapper named after the operation, one child per part
				if (rpc == null)
					rpc = body.addElement("ns:" + operation, defs.attributeValue("targetNamespace"));
				rpc.addElement(part.attributeValue("name")).setText("???");
				continue;
			}
			String name = local(part.attributeValue("element"));
			for (Element schema : schemas) {
				Element decl = child(schema, "element", name);
				if (decl != null) {
					addElement(body, schema, schemas, decl, name);
					break;
				}
			}
		}
		return envelope.asXML();
	}

	/** Adds the element for decl; its sequence children hold "???", or itself when it has none. */
	private void addElement(Element parent, Element schema, List<Element> schemas, Element decl, String name) {
		String ns = schema.attributeValue("targetNamespace");
		Element el = parent.addElement("ns:" + name, ns);
		Element type = child(decl, "complexType", null);
		if (type == null && decl.attributeValue("type") != null)
			for (Element s : schemas)
				if ((type = child(s, "complexType", local(decl.attributeValue("type")))) != null)
					break;
		Element seq = type == null ? null : child(type, "sequence", null);
		if (seq == null) {
			el.setText("???");
			return;
		}
		boolean qualified = "qualified".equals(schema.attributeValue("elementFormDefault"));
		for (Element e : elements(seq, "element")) {
			if (e.attributeValue("ref") != null)
				el.addElement("ns:" + local(e.attributeValue("ref")), ns).setText("???");
			else
				(qualified ? el.addElement("ns:" + e.attributeValue("name"), ns) : el.addElement(e.attributeValue("name"))).setText("???");
		}
	}

	/** The first child with that local name and, if given, that name attribute. */
	private static Element child(Element parent, String localName, String name) {
		for (Element e : elements(parent, localName))
			if (name == null || name.equals(e.attributeValue("name")))
				return e;
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<Element> elements(Element parent, String localName) {
		return parent.elements(localName);
	}

	private static String local(String qname) {
		return qname.substring(qname.indexOf(':') + 1);
	}
}
