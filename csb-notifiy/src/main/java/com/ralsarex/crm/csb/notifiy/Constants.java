/*
 * Shared string keys and command words for the notification server: the session attribute names
 * that the handler stores and reads, the reply event code, the fixed text commands a client may
 * send, and the separator between registration pairs.
 */
package com.ralsarex.crm.csb.notifiy;

/**
 * 配置参数常量
 */
public class Constants {
	public static final String CLIENT_IP = "clientIP"; //客户端IP
	public static final String CLIENT_HOSTNAME = "clientHostName";
	public static final String CLIENT_SERVER_NAME = "clientServerName";
	public static final String CLIENT_NODE_ID = "nodeId";
	public static final String CLIENT_SYS_CODE = "clientSysCode";
	/**
	 * Attribute holding the java.util.Date of the last received line; the idle sweep casts it to
	 * Date, so registration skips this key.
	 */
	public static final String LAST_HEART_BEAT = "lastheartbeat";
	public static final String SESSION_ID = "sessionId";
	public static final String ENV_TYPE = "envType";
	public static final String SYN_REQ_PREFIX = "SYN_REQ";
	public static final String SYN_RES_PREFIX = "SYN_RES";
	
	//固定事件
	public static final String CMD_CONNECTION_COUNT = "conncount"; //连接个数
	public static final String CMD_I_AM_ALIVE = "i'm alive";		//心跳
	public static final String CMD_QUIT = "quit";					//主动退出
	public static final String CMD_BINGDING = "binding";            //节点绑定
	public static final String CMD_ADJUSTER_CONN = "adjuster";      //重新调度
	public static final String CMD_REGISTER = "register"; 			//注册内容
	public static final String CMD_BROARDCAST = "broadcast";		//广播
	public static final String CMD_RECONNECT = "reconn";            //重连指令
	
	public static final String STRING_SEPARATOR = "!!##&&";         //分隔符
}
