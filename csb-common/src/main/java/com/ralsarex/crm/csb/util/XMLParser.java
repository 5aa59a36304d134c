package com.ralsarex.crm.csb.util;

import java.io.Reader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Reads an XML document once and gives element texts by path.
 */
public class XMLParser
{
	private final Document document;

	public XMLParser(Reader in) throws DocumentException
	{
		document = new SAXReader().read(in);
	}

	/**
	 * The code is a dot-separated path of element names below the root, e.g. "head.sysId"; null
	 * when an element is missing.
	 */
	public String getElement(String code)
	{
		Element element = document.getRootElement();
		for (String name : code.split("\\."))
		{
			element = element.element(name);
			if (element == null)
			{
				return null;
			}
		}
		return element.getText();
	}
}
