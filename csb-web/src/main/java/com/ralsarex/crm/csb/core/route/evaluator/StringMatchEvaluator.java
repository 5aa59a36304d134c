/*
 * Pulls an element's text out of the message body by plain string search, without parsing. The
 * expression may list several element names separated by "|". getNodeText tries them in order and
 * returns the first text found, or null if none matches. Any exception during the search also
 * gives null.
 */
package com.ralsarex.crm.csb.core.route.evaluator;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.GetValueExpr;

public class StringMatchEvaluator implements Evaluator {

	@Override
	public Object evaluate(GetValueExpr getValueExpr, IMessage msg) {
		String contentValueExpr = getValueExpr.getExpr();
		Object value = null;
		try {
			value = getNodeText(msg.getMsgBody().toString(), contentValueExpr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	private String getNodeTextBySingleNodeStr(String reqXml, String nodeName){
		String nodeValue=null;
    	// Escaped angle brackets are turned back first, so XML carried as escaped text is searched
    	// the same way.
    	reqXml = reqXml.replaceAll("&lt;", "<");
    	reqXml = reqXml.replaceAll("&gt;", ">");
    	// The name may match anywhere, even inside another name or a value, and only its first
    	// occurrence counts.
    	int matchIndex = reqXml.indexOf(nodeName);
		if(matchIndex<0){
			//未找到匹配节点
			return nodeValue;
		}
		// If '>' directly follows the name, as with "arg1" in "<arg1>024</arg1>", the text runs up
		// to the next "</". Otherwise attributes are skipped to the first '>'. A name at the very
		// end of the body makes charAt throw.
		if (reqXml.charAt(matchIndex+nodeName.length())=='>'){
			String tmpStr = reqXml.substring(matchIndex);
			int tmpIdx = tmpStr.indexOf("</");
			nodeValue = tmpStr.substring(nodeName.length()+1, tmpIdx);
		}else{
			String tmpStr = reqXml.substring(matchIndex);
			int tmpIdx = tmpStr.indexOf(">");
			tmpStr = tmpStr.substring(tmpIdx+1);
			tmpIdx = tmpStr.indexOf("</");
			nodeValue = tmpStr.substring(0, tmpIdx);
		}
        return nodeValue;
	}
	
	private String getNodeText(String reqXml, String nodeNames){
		String[] nodeNameList=nodeNames.split("\\|");
		// Split always yields at least one name, so this value is overwritten, and null comes back
		// when nothing matches.
		String nodeValue = "";
		for(String nodeName : nodeNameList){
			nodeValue=getNodeTextBySingleNodeStr(reqXml, nodeName.trim());
			if(nodeValue!=null){
				return nodeValue;
			}
		}
		return nodeValue;
	}

	public static void main(String[] args) throws Exception {
		String reqXml="....<arg1 aaa=\"aa\">024</arg1>   ddddd";
		// The doubled bar adds an empty name. areaCode is absent, the empty name matches at index
		// 0, and the text after the first '>' gives 024.
		String nodeName="areaCode||arg1";
		
		StringMatchEvaluator e = new StringMatchEvaluator();
		System.out.println("value:"+e.getNodeText(reqXml, nodeName));
	}
}
