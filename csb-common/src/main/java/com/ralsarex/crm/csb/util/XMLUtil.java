package com.ralsarex.crm.csb.util;

import java.io.File;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class XMLUtil
{
	public static Document convToxml(String xml) throws DocumentException
	{
		return DocumentHelper.parseText(xml);
	}

	public static String convToStr(Document document)
	{
		return document.asXML();
	}

	/**
	 * Reads an XML file and returns it as text.
	 */
	public static String loadXML(String path) throws DocumentException
	{
		return new SAXReader().read(new File(path)).asXML();
	}

	/**
	 * The element itself or its first descendant (depth first) with that local name; null when
	 * none.
	 */
	public static Element trace(Element element, String name)
	{
		if (name.equals(element.getName()))
		{
			return element;
		}
		for (Iterator<?> it = element.elementIterator(); it.hasNext();)
		{
			Element found = trace((Element) it.next(), name);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
