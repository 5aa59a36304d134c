/*
 * Connects an endpoint to an ActiveMQ queue in two independent roles, chosen at start by
 * CSBContextHelper.existsPreEndpoint and existsPostEndpoint. For sending, put sends each object as
 * a text message through a JmsTemplate. There is one template per queue name, cached and backed by
 * a pooled connection factory. For receiving, a listener on its own connection copies each
 * incoming text into a bounded local buffer, and get and batchGet read only that buffer. The
 * constructor reads configuration from the endpoint's attribute map, doStart opens resources, and
 * doStop releases both the connection and the pool.
 */
package com.ralsarex.crm.csb.core.channel.impl;

import com.ralsarex.crm.csb.core.channel.ChannelException;
import com.ralsarex.crm.csb.core.channel.IChannel;
import com.ralsarex.crm.csb.core.helper.CSBContextHelper;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.util.CommonAttrs;
import com.ralsarex.crm.csb.util.StringUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.pool.PooledConnectionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

/** 
 * ActiveMQ适配channel
 */
public class ActiveMQChannel extends AbstractQueueChannel implements IChannel {
	
	protected static Logger logger = LoggerFactory.getLogger(ActiveMQChannel.class);
	
	/**
	 * Used as the pool's connection limit when the endpoint sets no maxConnections attribute.
	 */
	protected static final int DEFAULT_MAX_CONNECTIONS = 1;
	
	protected String channelId = null;

	private DefaultEndpoint endpoint = null;

	private ActiveMQConnection amqConnection = null;

	private Session session = null;
	
	/**
	 * One template per destination name, filled lazily by getJms. Creation is serialized in
	 * createJmsTemplate, so concurrent first sends to one queue share a single instance.
	 */
	private Map<String, JmsTemplate> jmsCache = new ConcurrentHashMap<String, JmsTemplate>();
	
	private PooledConnectionFactory pooledConnectionFactory = null;
	
	/**
	 * Holds at most 100 received texts. When it is full, the listener's put blocks, so delivery
	 * from the broker to this consumer waits until get or batchGet removes an entry.
	 */
	protected BlockingQueue<Object> localQueue =  new ArrayBlockingQueue<Object>(100);	// 临时缓存,存放从队列接收的消息
	
	/**
	 * Passes the queueName attribute through StringUtil.replacePlaceholder with ${ and }
	 * delimiters and the CommonAttrs attributes. It builds the channel id as spec code,
	 * underscore, endpoint id; for example, spec code AMQ and endpoint id 7 give AMQ_7.
	 */
	public ActiveMQChannel(DefaultEndpoint endpoint) {
		this.endpoint = endpoint;
		queueName = (String)endpoint.getAttrMap().get("queueName");
		queueName = StringUtil.replacePlaceholder(queueName, "${", "}", CommonAttrs.getAttrs());
		channelId = endpoint.getEndpointSpec().getEndpointSpecCode() + "_"
				+ endpoint.getEndpointId();
	}

	/**
	 * Reads address, userName and password, plus optional maxConnections and maxActive. A
	 * non-numeric limit makes Integer.parseInt throw NumberFormatException, so start fails.
	 * maxActive stays 0 unless configured, and 0 leaves the pool's own active limit unchanged.
	 */
	@Override
	protected void doStart() {
		String address = (String) endpoint.getAttrMap().get("address");
		String userName = (String) endpoint.getAttrMap().get("userName");
		String password = (String) endpoint.getAttrMap().get("password");
	    //根据需要取得相应的maxConnextions和maxActive数值
		int maxConnections = DEFAULT_MAX_CONNECTIONS;
		if (endpoint.getAttrMap().containsKey("maxConnections")) {
			maxConnections = Integer.parseInt(endpoint.getAttrMap().get("maxConnections").toString());
		}
		int maxActive = 0;
		if (endpoint.getAttrMap().containsKey("maxActive")) {
			maxActive = Integer.parseInt(endpoint.getAttrMap().get("maxActive").toString());
		}
		
		// The plain factory serves both roles: the pool wraps it for sending, and the receiving
		// connection is created from it directly, outside the pool.
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(
				userName, password, address);
		//发送模式下
	    if (CSBContextHelper.existsPreEndpoint(endpoint)) {
    		// Created only when existsPreEndpoint is true for the endpoint. put takes its
    		// connections from this pool, so sending depends on that case.
    		pooledConnectionFactory = new PooledConnectionFactory(factory);
    		pooledConnectionFactory.setMaxConnections(maxConnections);
    		if (maxActive > 0) {
    			pooledConnectionFactory.setMaximumActive(maxActive);
    		}
	    }
		//接收模式下
	    if (CSBContextHelper.existsPostEndpoint(endpoint)) {
			// The connection must be started before the consumer receives anything. With
			// AUTO_ACKNOWLEDGE, the session acknowledges each message once onMessage returns.
			try {
				amqConnection = (ActiveMQConnection) factory.createConnection();
				amqConnection.start();
				session = amqConnection.createSession(false,
						Session.AUTO_ACKNOWLEDGE);
	            ActiveMQQueue queue = new ActiveMQQueue(queueName);
	            MessageConsumer consumer = session.createConsumer(queue);
	            logger.debug("begin consume msg from amq {}", queueName);
	            // 异步接收, 收到的消息放入本地缓存队列
	            consumer.setMessageListener(new MessageListener() {
                    // Runs on the session's delivery thread. A JMSException from getText leaves
                    // data null, so the message is logged and not buffered.
                    public void onMessage(Message aMessage) {
                        TextMessage text = (TextMessage) aMessage;
                        String data = null;
                        try {
                            data = text.getText();
                            logger.debug("Recv From ActiveMQ {}, data len" + data.length());
                        } catch (JMSException e) {
                            logger.error("in ActiveMQChannel, Can' get text from activemq message!!!", e);
                        }
                        try {
                            if (data != null) {
                                // Blocks while the buffer holds 100 texts, which holds up later
                                // deliveries on this session instead of discarding the text.
                                localQueue.put(data);
                            }
                        } catch (InterruptedException e) {
                            // 被中断时放弃该消息
                            logger.warn("in ActiveMQChannel, receive InterruptedException!");
                        }
                    }
                });
	        } catch (JMSException e) {
                // If this fails, start fails too, rather than completing with no consumer.
                throw new ChannelException("Can't consume msg from activemq, queue=" + queueName, e);
            }	
	    }
	}

	/**
	 * Under JMS, closing the connection also closes its session and consumer, which stops the
	 * listener. The pool is stopped separately because sending never uses amqConnection.
	 */
	@Override
	protected void doStop() {
	    if (amqConnection != null && amqConnection.isStarted()) {
	    	try {
				amqConnection.close();
			} catch (JMSException e) {
				logger.error("Can't close activemq connection!", e);
			}
	    }
	    if (pooledConnectionFactory != null) { 
	    	pooledConnectionFactory.stop();
	    }
	}

	/**
	 * 从本地缓存队列获取
	 */
	public Object get() {
		// Does not wait: returns the oldest buffered text, or null when the buffer is empty,
		// without contacting the broker.
		return localQueue.poll();
	}
	
	public Object get(String qName) {
		return get(qName, 0);
	}
	

	/**
	 * Waits up to timeout milliseconds for a buffered text; 0 or less polls without waiting. An
	 * interrupt is logged and reported as null, the same as a timeout.
	 */
	public Object get(long timeout){
		try {
			return localQueue.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			logger.warn("ActiveMQChannel in Thread-" + Thread.currentThread().getId() + " receive Interrupt signal!");
			return null;
		}
	}
	
	public Object get(String qName, long timeout) {
	    throw new ChannelException("Not support!!!");
	}

	public String getChannelId() {
		return channelId;
	}

	/**
	 * Sends to qName through that queue's cached template; the result is true or a
	 * ChannelException, never false.
	 */
	public boolean put(String qName, Object obj) {
		return doPut(qName, obj);
	}

	/**
	 * The message creator casts obj to String. A failed cast or any JMS failure during send comes
	 * back as a ChannelException naming the queue.
	 */
	private boolean doPut(String qName, final Object obj) {
		try {
			JmsTemplate jms = getJms(qName);
			jms.send(new MessageCreator() {
				public Message createMessage(Session aSession) throws JMSException {
					return aSession.createTextMessage((String)obj);
				}
			});
			logger.debug("-------------> Sent msg[{}] to queue[{}]", obj, qName);
			return true;
		} catch (Exception e) {
			throw new ChannelException("Can't send msg to activemq, queue="+ qName, e);
		}
	}

	/**
	 * 使用默认queue
	 */
	public boolean put(Object obj) {
	    return put(queueName, obj);
	}
	
	/**
	 * 使用默认queue
	 */
	public int put(Object[] objs) {
	    return put(queueName, objs);
	}

	/**
	 * Returns objs.length, because each element is either sent or an exception ends the call;
	 * elements before the failing one are already sent.
	 */
	public int put(String qName, Object[] objs){
		for (Object obj : objs) {
			put(qName, obj);
		}
		return objs.length;
	}

	/**
	 * 使用默认queue
	 */
	public List<Object> batchGet(int maxElements) {
		return batchGet(maxElements, 0);
	}

	public List<Object> batchGet(int maxElements, long timeout) {
		return batchGet(queueName, maxElements, timeout);
	}
	/**
	 * Reads only the local buffer, whatever qName names. Each poll waits up to timeout, or 1000 ms
	 * when timeout is 0 or less. The loop ends once maxElements texts are collected or elapsed
	 * time reaches timeout. With timeout 0 the elapsed check passes after the first poll, so at
	 * most one text comes back after up to one second. With timeout 2000, a poll starting at 1900
	 * ms can run to about 3900 ms. An empty result is an empty list, not null.
	 */
	public List<Object> batchGet(String qName, int maxElements, long timeout) {
		List<Object> returnList = new LinkedList<Object>();
		long currTime = System.currentTimeMillis();
		while (true) {
			long costTime;
			Object value = null;
			if (timeout > 0) {
				value = this.get(timeout);
			} else {
				value = this.get(1000);
			}
			if (value != null) {
				returnList.add(value);
			}
			costTime = System.currentTimeMillis() - currTime;
			if (returnList.size() >= maxElements || costTime >= timeout) {
				break;
			}
			
		}
		return returnList;
	}
	
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int size() {
		return 0;
	}

	/**
	 * Fast path without locking: an existing template is returned at once, and only a miss goes to
	 * the synchronized creator.
	 */
	private JmsTemplate getJms(String queueName) {
		JmsTemplate jms = jmsCache.get(queueName);
		if (jms != null) {
			return jms;
		}
		return createJmsTemplate(queueName);
	}

	/**
	 * Checks the cache again under the lock, so two threads missing at once create only one
	 * template. The template's default destination is the queue, so send needs no destination
	 * argument.
	 */
	private synchronized JmsTemplate createJmsTemplate(String queueName) {
		JmsTemplate jms = jmsCache.get(queueName);
		if (jms != null) {
			return jms;
		}
		jms = new JmsTemplate();
		jms.setConnectionFactory(pooledConnectionFactory);
		jms.setDefaultDestination(new ActiveMQQueue(queueName));
		jmsCache.put(queueName, jms);
		return jms;
	}
	
    public boolean hasAbilityOfPriority() {
        return false;
    }
}
