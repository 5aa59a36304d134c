/*
 * Shared string and number constants for the service bus: header and message-property keys,
 * content types and charsets, state and flag codes, and size and timeout limits. Most members are
 * compile-time constants, but four message-stage codes are plain static fields and the regex
 * keyword list is filled in a static block. isRequestMessage is the only method, and it compares a
 * flag against REQ_FLAG.
 */
package com.ralsarex.crm.csb.util;

import java.util.LinkedList;
import java.util.List;

public class Constants {
	
 	/**
 	 * Same value as CHARSET_UTF8 further down, so either name can be passed where a charset name
 	 * is expected.
 	 */
 	public static final String characterSet_UTF8="UTF-8";
 	
 	
 	public static final String characterSet_GB18030="GB18030";
 	
 	public static final String characterSet_GBK="GBK";
 	
 	public static final String  contentType_text_plain="text/plain";
 	
 	public static final  String contentType_text_xml ="text/xml";
 	
 	public static final  String contentType_app_xml ="application/xml";
 	
 	public static final  String contentType_app_all_xml ="application/*+xml";
 	
 	public static final String contentType_java_object="application/x-java-serialized-object";
 	
 	
 	public static final String contentType_text_javascript ="text/javascript";
 			
	public static final String MSG_HEAD_ENABLE_ESB  = "ENABLE_ESB";//是否需要走ESB
	
	public static final String EXCHANGE_MODE="EXCHANGE_MODE"; //请求类型  标识这次RPC 调用为同步和异步调用
	
	public static final String CEP_OR_NOT="CEP_OR_NOT";	//是否走ESP的
	
	public static final String ISCEP = "Y";		//需要走ESP
	
	public static final String NOTCEP = "N";	//不需要走ESP
	
	public static final String STATE_NORMAL="A"; //正常状态的state
	
	public static final String STATE_CANCEL="X"; //注销的state
	
	public static final String STATE_YES = "Y";
	
	public static final String STATE_NO = "N";
	
	public static final String SERVICE_ID="SERVICE_ID";
	
	public static final String SERVICE_CODE="SERVICE_CODE";
	
	public static final String SERVICE_NODE="SERVICE_NODE";
	
	public static final String SERVICE = "SERVICE";
	
	public static final String FROM_ENDPOINT="FROM_ENDPOINT";
	
	public static final String EXEC_ENDPOINT_PATH="EXEC_ENDPOINT_PATH";
	
	/**
	 * The value holds two header names separated by a comma, not a single key, so a reader must
	 * split on the comma before using either name; REQ_AUTH_PWD and REQ_TIME follow the same
	 * pattern.
	 */
	public static final String REQ_SYS_ID = "SRC_SYS_ID,bssSysId";
	
	public static final String REQ_AUTH_PWD = "SRC_AUTH_PWD,bssSign";
	
	public static final String REQ_TIME = "SRC_REQ_TIME,bssReqTime";
	
	public static final String RESP_TRANS_ID = "transactionId";//响应xml中描述事务ID的标签
	
	public static final String RESP_RETURN_CODE = "bssRetCode";//响应xml中描述返回状态的标签
	
	public static final String RESP_RETURN_MSG = "bssRetMsg";//响应xml中描述返回信息的标签
	
	public static final String HOW_TO_RETURN_RESP="HOW_TO_RETURN_RESP";
	
	public static final String RESP_IN_LAST_INPUT_PARAM ="RESP_IN_LAST_INPUT_PARAM"; 
	
	public static final String SRC_SYS_ID = "SRC_SYS_ID";//请求报文中的与请求方系统相关的header,比如交易编号，时间等
	
	public static final String SRC_AUTH_PWD = "SRC_AUTH_PWD";
	
	public static final String SRC_SYS_IP = "SRC_SYS_IP";
	
	public static final String SRC_INTF_CODE = "SRC_INTF_CODE";
	
	public static final String SRC_REQ_TIME = "SRC_REQ_TIME";
	
	public static final String CENTER_REC_REQ_TIME = "CENTER_REC_REQ_TIME";//中心收到请求的时间
	
	public static final String CENTER_FWD_2_DST_TIME = "CENTER_FWD_2_DST_TIME";//中心转发给目标的时间
	
	public static final String CENTER_REC_DST_TIME = "CENTER_REC_DST_TIME";//中心收到目标返回的时间
	
	public static final String MSG_CENTER_RECEIVE_SRC = "CENTER_RECEIVE_SRC";
	
	public static final String MSG_CSB_TRANSACTION_ID = "CSB_TRANSACTION_ID";
	
	public static final String MSG_SRC_TRANSACTION_ID = "SRC_TRANSACTION_ID";
	
	public static final String MSG_ASYN_TRANS_ID = "ASYN_TRANS_ID";
	
	public static final String MSG_TIME_OUT = "MSG_TIME_OUT";
	
	public static final String MSG_THROWABLE = "THROWABLE";
	
	public static final String MSG_ERROR_CODE = "ERROR_CODE";
	
	public static final String MSG_ERROR_MSG = "ERROR_MSG";
	
	public static final String MSG_BODY = "BODY";
	
	public static final String ENDPOINT_ID = "ENDPOINT_ID";
	
	public static final String ENDPOINT_CODE = "ENDPOINT_CODE";
	
	public static final String SERVICE_EN_NAME = "SERVICE_EN_NAME";
	
	public static final String MSG_BREAK_POINT_ID="BREAK_POINT_ID"; //调用断点的唯一标识Id
	
	public static final String MSG_REQ_QUEUE_ID="REQ_QUEUE_ID";
	
	public static final String MSG_RES_QUEUE_ID="RES_QUEUE_ID";
	
	public static final String MSG_QUEUE_ID="QUEUE_ID";
	
	public static final String MSG_REQ_OR_RES="REQ_OR_RES";
	
	public static final String EXCHANGE_MODE_SYN="SYN";
	
	public static final String EXCHANGE_MODE_ASYN="ASYN";
	
	public static final String IP_CONTROL = "control"; 			//界面参数
	
	public static final String IS_FLOW_CONTROL = "isFlowControl";
	
	public static final String AUTH_ID = "authId";
	
	public static final String AUTH_NAME = "authName";
	
	public static final String AUTH_DESC = "authDesc";
	
	public static final String SERVICE_NAME = "SERVICE_NAME";
	
	
	public static final String EMPTY_STRING = "";
	
	/**
	 * 1024*1024*2 evaluates to 2097152.
	 */
	public static final int MAX_LIMIT_MESSAGE_SIZE = 1024*1024*2;//2 M
	
	
	/**
	 * A fixed string of nines, used as a transaction id value rather than as a key name.
	 */
	public static final String ERROR_TRASACTION_ID = "9999999999999999999999999999";
	
	public static final String CHARSET_UTF8 = "UTF-8";
	
 	/**
 	 * REQ_FLAG and RSP_FLAG ("0"/"1") are a different code pair from REQ_ROLE and RSP_ROLE
 	 * ("1"/"2"), so "1" means response here but request role below; don't mix the two sets.
 	 */
 	public static final String REQ_FLAG = "0";
 	
 	public static final String RSP_FLAG = "1";
 	
 	public static final String DATA_EXCH_SYNC = "S";
 	
 	public static final String DATA_EXCH_ASYN = "A";
 	
 	public static final String DATA_EXCH_BATCH = "B";

 	public static final int RESPONSE_DESC_LENGTH = 512;
 	
 	public static final int DB_TRANSACTION_TIME_OUT = 3000;
 			
 	/**
 	 * Unlike most members these four are not final, so any code can reassign them at run time and
 	 * they are not inlined at compile time.
 	 */
 	public static String CENTER_RECEIVE_SRC	= "10001";
 	
 	public static String CENTER_FORWARD_DST	= "10002";
 			
 	public static String CENTER_RECEIVE_DST	= "10003";
 		
 	public static String CENTER_RESPONSE_SRC   = "10004";
 			
 	public static final int REQUEST_DESC_LENGTH = 128;
 	
 	public static final String REQ_ROLE = "1";
 	
 	public static final String RSP_ROLE = "2";

 	public static final String BUS_CODE_BUS00001 = "BUS00001";
 	
 	public static final String  SVC_CODE_SVC00001 = "SVC00001";
 	
 	public static final String  XQUERY ="XQuery";
 	
 	public static final String  XSLT ="XSLT";
 	
 	/**
 	 * With PLACEHOLDER_SUFFIX this marks a placeholder such as "${name}".
 	 */
 	public static final String PLACEHOLDER_PREFIX = "${";

	public static final String PLACEHOLDER_SUFFIX = "}";
	
	/**
	 * "." is also in REGEX_KEY_WORD_LIST, so passing it unescaped to a regex-based method such as
	 * String.split matches any character instead of a literal dot.
	 */
	public static final String KEY_SEPARATOR = ".";
 	
	 	
	public static  boolean isRequestMessage(String resOrReqFlag){
	  		// The constant is the receiver, so a null flag returns false instead of throwing; "0"
	  		// gives true and "1" or anything else gives false.
	  		return Constants.REQ_FLAG.equals(resOrReqFlag);
	  	}

	/**
	 * The list reference is final but the list itself is mutable and is not synchronized; it is
	 * filled once when the class loads.
	 */
	public static final List<String> REGEX_KEY_WORD_LIST = new LinkedList<String>();

	
	static{
		REGEX_KEY_WORD_LIST.add(".");
		REGEX_KEY_WORD_LIST.add("|");
		REGEX_KEY_WORD_LIST.add("^");
		// The Java literal "\\" is a single backslash character.
		REGEX_KEY_WORD_LIST.add("\\");
		REGEX_KEY_WORD_LIST.add("*");
		REGEX_KEY_WORD_LIST.add("?");
	}
	
	public static final String CSB_LOG_BEAN_NAME = "csbLog";

	public static final String APP_SERVER_NAME = "APP_SERVER_NAME";

	public static final String APP_SERVER_HTTP_PORT = "APP_SERVER_HTTP_PORT";

	public static final String WEB_APP_CONTEXT_PATH = "WEB_APP_CONTEXT_PATH";
	
	public static final String HOST_NAME = "HOST_NAME";
	
	public static final String HOST_IP = "HOST_IP";
	
	public static final String HOST_IPS = "HOST_IPS";
	
	public static final String DEFAULT_SYS_ID = "DEFAULT_SYS_ID";
	
	public static final String MSG_PRIORITY = "MSG_PRIORITY";
	
	public static final String MSG_PROPERTIES = "MSG_PROPERTIES";
	 	
	public static final String KEY_SERVICE_BUS_MODULE = "servicebus.module";
 
}
