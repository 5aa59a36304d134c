/*
 * Holds a message head map, an optional request head map, a body of any type and an exception, and
 * renders them as text or XML. toString and toXMLString both pass the body through
 * convertBodyToString, which picks a rendering from the body's runtime type. toXMLString also
 * turns the head, and any Map or bean body, into elements through convertMapToXMLString. copy and
 * minCopy build new DefaultMessage instances with their own head and request head maps but the
 * same body object; minCopy keeps only two head keys. Neither copy carries over the exception.
 */
package com.ralsarex.crm.csb.core.message;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.ArrayUtils;

/**
 * 交易通信信息对象
 * 
 */
public class DefaultMessage implements IMessage,Serializable{
	
	private static final long serialVersionUID = 8152378472864380418L;

	/**
	 * 交易头
	 */
	private final Map<String,Object> msgHead = new HashMap<String,Object>();		
	
	/**
	 * 交易请求头，存放交易请求时的消息头
	 */
	private Map<String,Object> reqHead = null;
	
	/**
	 * 交易体
	 */
	private Object msgBody = null;
	
	private Exception exception = null;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralsarex.crm.csb.core.message.IMessage#getMsgBody()
	 */
	public Object getMsgBody() {
		return msgBody;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralsarex.crm.csb.core.message.IMessage#getMsgHead()
	 */
	public Map<String,Object> getMsgHead() {		
		// Returns the live map, so a caller's put or remove changes this message's head directly.
		return msgHead;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralsarex.crm.csb.core.message.IMessage#setMsgBody(java.lang.Object)
	 */
	public void setMsgBody(final Object newMsgBody) {
		msgBody = newMsgBody;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralsarex.crm.csb.core.message.IMessage#setMsgHead(java.util.Map)
	 */
	public void setMsgHead(final Map<String,Object> newMsgHead) {
		// Existing keys that the argument does not hold are kept, and keys it does hold are
		// overwritten; a null argument makes HashMap.putAll throw NullPointerException.
		getMsgHead().putAll(newMsgHead);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<Head>");
		if( msgHead == null){
			sb.append("");
		}else{
			sb.append(msgHead.toString());
		}
		
		sb.append("</Head>");
		sb.append("\n");
		sb.append("<Body>");
		// A null body prints the text "null" here, while toXMLString leaves the Body element
		// empty.
		if( msgBody == null){
			sb.append("null");
		}else{
			// With mapToXML false, a Map or bean body comes out in Map.toString form, for example
			// {SYS_ID=1111}.
			sb.append(convertBodyToString(msgBody,false));
		}
		sb.append("</Body>");
		return sb.toString();
	}
	
	/**
	 * 将Map、JavaBean、数组 转换成字符串
	 * @param msgBody
	 * @param mapToXML
	 * @return
	 */
	private String convertBodyToString(final Object msgBody,boolean mapToXML){		
		// The type checks run in order: String, Map, array, nested DefaultMessage, then any other
		// object read as a JavaBean.
		try{
			if( msgBody instanceof String ){
				return (String)msgBody;
			}else if( msgBody instanceof Map){
				if( mapToXML )	{ // 转成XML
					return convertMapToXMLString((Map<String,Object>)msgBody);
				}else{
					return msgBody.toString();					
				}				
			}else if( msgBody.getClass().isArray() ){ // 数组处理
				// ArrayUtils.toString writes arrays in brace form, for example an int array 1,2,3
				// becomes {1,2,3}.
				return ArrayUtils.toString(msgBody);
			}else if( msgBody instanceof DefaultMessage ){
				// A nested DefaultMessage always uses its text form, even when mapToXML is true.
				return msgBody.toString();
			}else{
				// BeanUtils.describe turns the bean's readable properties into a map keyed by
				// property name.
				Map map = BeanUtils.describe(msgBody);	
				if( mapToXML )	{ // 转成XML
		        	return convertMapToXMLString(map);
				}else{
					return map.toString();					
				}				
			}
		}catch(Exception e){
			// Any failure during conversion is printed and swallowed, and control falls through to
			// the fallback string.
			e.printStackTrace();			
		}
		// Both callers check for a null body first, so msgBody is non-null when this line is
		// reached.
		return "Convert Error! return:" + msgBody.toString();
	}
	
	/**
	 * Each entry becomes an element named after its key, with a null value giving an empty
	 * element and &, < and > in a value escaped. The wrapper is always <Head>, even when this
	 * renders a body. Entry order follows the map's iteration order. Example: {SYS_ID=1111} gives
	 * <Head><SYS_ID>1111</SYS_ID></Head>.
	 */
	public String convertMapToXMLString(final Map<String,Object> map){
		
		StringBuilder sb = new StringBuilder();
		sb.append("<Head>");
		Iterator<String> it = map.keySet().iterator();	        
        while (it.hasNext()) {
        	Object key = it.next();
        	sb.append("<" + key + ">");
        	if( map.get(key) != null ){	        		
        		// & must be replaced first; otherwise the & inside the &lt; and &gt; it has just
        		// produced would be escaped a second time.
        		sb.append(map.get(key).toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        	}
        	sb.append("</" + key + ">");
	    }
        sb.append("</Head>");
        return sb.toString();
	}
	
	/**
	 * For the head SYS_ID=1111 and body "aaaaaaaaaaa" this gives four lines: <ExchangeInfo>,
	 * <Head><SYS_ID>1111</SYS_ID></Head>, <Body>aaaaaaaaaaa</Body>, </ExchangeInfo>. A null body
	 * gives an empty <Body></Body>.
	 */
	public String toXMLString(){
		String xml="<ExchangeInfo>";
        xml=xml+"\n";
        xml=xml+convertMapToXMLString(getMsgHead());
        xml=xml+"\n";
        xml=xml+"<Body>";
        if( getMsgBody() != null){
        	// mapToXML is true here, so a body of {A=1} becomes
        	// <Body><Head><A>1</A></Head></Body>.
        	xml=xml+convertBodyToString(getMsgBody(),true);
        }
        xml=xml+"</Body>";
        xml=xml+"\n";
        xml=xml+"</ExchangeInfo>";
        return xml;

	}

	public Exception getException() {
		return exception;
	}

	public void setException(final Exception ex) {
		this.exception = ex;
	}
	
	/**
	 * 拷贝一个交易体
	 */
	public IMessage copy(){		
		// Head entries go into the new message's own map, so later puts on either head do not
		// affect the other; the values themselves are shared.
		IMessage message = new DefaultMessage();		
		message.getMsgHead().putAll( getMsgHead() );
		// The body reference is shared, so changes to a mutable body show up in both messages.
		message.setMsgBody( getMsgBody() );	
		// The copy never takes on this message's exception.
		message.setException( null  );
		
		if( getReqHead() != null){
			if( message.getReqHead() == null){
				message.setReqHead(new HashMap<String,Object>());
			}
			message.getReqHead().putAll(getReqHead());
		}
		return message;
	}
	
	/**
	 * 拷贝交易头，并把异常置为null
	 * @return
	 */
	public IMessage minCopy(){		
		// Unlike copy, the new head starts empty, and minCopyMsgHead below fills in only two keys.
		IMessage message = new DefaultMessage();		
		message.setMsgBody( getMsgBody() );
		message.setException( null  );
		
		if( getReqHead() != null){
			if( message.getReqHead() == null){
				message.setReqHead(new HashMap<String,Object>());
			}
			message.getReqHead().putAll(getReqHead());
		}
		
		message.minCopyMsgHead(this);
		return message;
	}
	/**
	 * 拷贝交易头中的部分信息到当前交易
	 * @param msg
	 */
	public void minCopyMsgHead(IMessage msg){
		
		// Both keys are put even when the source lacks them, so the head always holds them,
		// possibly mapped to null; copyMsgHead instead skips null values.
		getMsgHead().put("CSB_TRANSACTION_ID", msg.getMsgHead().get("CSB_TRANSACTION_ID"));
		getMsgHead().put("SRC_SYS_ID", msg.getMsgHead().get("SRC_SYS_ID"));
	}
	
	/**
	 * 拷贝交易头中的部分信息到当前交易
	 * @param msg
	 * @param keys
	 */
	public void copyMsgHead(IMessage msg,String[] keys){
		// A null keys array throws NullPointerException. Empty keys are skipped, and keys with a
		// null or missing source value leave this head unchanged. For example, keys {"A",""} with
		// source {A=1} put only A=1.
		for( String key:keys){
			if(! "".equals(key) ){
				if(msg.getMsgHead().get(key) != null ){ // 如果源交易中存在这个值，则复制
					getMsgHead().put(key, msg.getMsgHead().get(key));
				}
			}
		}
	}
	
	
	/**
	 * Returns a new HashMap with the same entries, or null when given null.
	 */
	private static Map<String,Object> safeCopy(final Map<String,Object> msgHead) {
		if( msgHead == null){
			return null;
		}
		return new HashMap<String,Object>(msgHead);
	}
	
	/**
	 * Prints the sample output described in toXMLString's comment.
	 */
	public static void main(String[] args) {
		DefaultMessage dm = new DefaultMessage();
		dm.getMsgHead().put("SYS_ID", "1111");
		dm.setMsgBody("aaaaaaaaaaa");
		System.out.println("msg:\n" + dm.toXMLString());
	}

	/**
	 * 返回请求头部，一般在拷贝消息时比较有用。
	 * @return the reqHead
	 */
	public Map<String,Object> getReqHead() {
		return reqHead;
	}

	/**
	 * 设置消息的请求头部，一般在拷贝消息时比较有用。
	 * @param reqHead the reqHead to set
	 */
	public void setReqHead(Map<String,Object> reqHead) {
		// Stores the given map itself, so later changes made by the caller show through in this
		// message and in its copies' source.
		this.reqHead = reqHead;
	}
}
