package com.ralsarex.crm.csb.core.message;

import java.util.Map;

/**
 * 交易通信信息接口
 */
public interface IMessage {    
	/**
     * 获取交易头部请求信息,并返回要获取相应值的key.<br>
     * 一般用于装载层拷贝请求头时使用 
     * @return
     */
    Map<String,Object> getReqHead();
    
    /**
     * 设置消息的请求头信息，一般用于装载层拷贝请求头时使用
     * @param reqHead
     */
    void setReqHead(Map<String,Object> reqHead);
    
    /**
     * 获取交易头部信息,并返回要获取相应值的key.
     * @return
     */
    Map<String,Object> getMsgHead();
    
    /**
     * 设置交易头部信息
     * @param newMsgHead
     */
    void setMsgHead(Map<String,Object> newMsgHead);
    
    /**
     * 获取交易体信息
     * @return
     */
    Object getMsgBody();
    
    /**
     * 设置交易体信息
     * @param newMsgBody
     */
    void setMsgBody(Object newMsgBody);
    
    /**
     * 获取异常
     * @return
     */
    Exception getException();
    
    /**
     * 设置异常
     * @param ex
     */
    void setException(Exception ex);
    
    /**
     * 浅拷贝对象
     * @return
     */
    IMessage copy();
    
    /**
     * 拷贝交易头，并把异常置为null
     * @return
     */
    IMessage minCopy();
    
    /**
     * 拷贝交易头中的部分信息
     * @param msg
     */
    void minCopyMsgHead(IMessage msg);
    
    /**
	 * 拷贝交易消息头中的指定信息到当前消息中
	 * @param msg
	 * @param keys
     */
    void copyMsgHead(IMessage msg,String[] keys);
    
    /**
     * 将消息转化为xml字符串
     * @return
     */
    String toXMLString();
    
    
 }
