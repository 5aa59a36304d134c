/*
 * Runtime exception for an XPath expression that failed. It keeps the expression text and builds
 * its message from that text and the XPathException's toString.
 */
package com.ralsarex.crm.csb.exception;

import javax.xml.xpath.XPathException;

public class InvalidXPathExpression extends RuntimeExpressionException
{
	private static final long serialVersionUID = 9171451033826915273L;
	
	private final String xpath;

	public InvalidXPathExpression(String xpath, XPathException e)
	{
		super("Invalid xpath: " + xpath + ". Reason: " + e, e);
		this.xpath = xpath;
	}

	public String getXpath()
	{
		return xpath;
	}

}
