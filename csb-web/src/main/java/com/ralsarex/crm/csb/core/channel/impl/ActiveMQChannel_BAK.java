/*
 * Sends and receives text messages on ActiveMQ queues through Spring JmsTemplate instances. There
 * is one template per queue name, cached and backed by a pooled connection factory that doStart
 * builds from endpoint attributes. put sends each object as a text message, and get does a
 * synchronous receive on the named queue with the requested timeout. batchGet repeats that receive
 * until a count or time limit is reached. Templates capture the pool when created, so doStart must
 * run before the first send or receive; doStop stops the pool.
 */
package com.ralsarex.crm.csb.core.channel.impl;

import com.ralsarex.crm.csb.core.channel.ChannelException;
import com.ralsarex.crm.csb.core.channel.IChannel;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.util.CommonAttrs;
import com.ralsarex.crm.csb.util.StringUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.pool.PooledConnectionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

/**
 * Channel(消息总线部分, activemq), 通过JmsTemplate收发消息
 */
public class ActiveMQChannel_BAK extends AbstractQueueChannel implements IChannel {
	
	protected static Logger logger = LoggerFactory.getLogger(ActiveMQChannel_BAK.class);
	
	/**
	 * Pool connection limit used when the attribute map has no maxConnections entry.
	 */
	protected static final int DEFAULT_MAX_CONNECTIONS = 1;
	
	protected String channelId = null;

	private DefaultEndpoint endpoint = null;

	private Session session = null;
	
	private Map<String, MessageConsumer> consumerCache = new ConcurrentHashMap<String, MessageConsumer>();
	
	private Map<String, MessageProducer> producerCache = new ConcurrentHashMap<String, MessageProducer>();
	
	/**
	 * Templates keyed by queue name; get and put for the same queue share one entry.
	 */
	private Map<String, JmsTemplate> jmsCache = new ConcurrentHashMap<String, JmsTemplate>();
	
	private PooledConnectionFactory pooledConnectionFactory = null;
	
	protected BlockingQueue<Object> localQueue = null;
	
	/**
	 * The default queue name is the queueName attribute after StringUtil.replacePlaceholder with
	 * ${ and } and the CommonAttrs attributes. The channel id is spec code, underscore, endpoint
	 * id.
	 */
	public ActiveMQChannel_BAK(DefaultEndpoint endpoint) {
		this.endpoint = endpoint;
		queueName = (String)endpoint.getAttrMap().get("queueName");
		queueName = StringUtil.replacePlaceholder(queueName, "${", "}", CommonAttrs.getAttrs());
		channelId = endpoint.getEndpointSpec().getEndpointSpecCode() + "_"
				+ endpoint.getEndpointId();
	}

	/**
	 * Parses optional maxConnections and maxActive with Integer.parseInt, so a non-numeric value
	 * fails start with NumberFormatException. maxActive is applied only when it is positive.
	 */
	@Override
	protected void doStart() {
		String address = (String) endpoint.getAttrMap().get("address");
		String userName = (String) endpoint.getAttrMap().get("userName");
		String password = (String) endpoint.getAttrMap().get("password");

		int maxConnections = DEFAULT_MAX_CONNECTIONS;
		if (endpoint.getAttrMap().containsKey("maxConnections")) {
			maxConnections = Integer.parseInt(endpoint.getAttrMap().get("maxConnections").toString());
		}
		int maxActive = 0;
		if (endpoint.getAttrMap().containsKey("maxActive")) {
			maxActive = Integer.parseInt(endpoint.getAttrMap().get("maxActive").toString());
		}
		
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(
				userName, password, address);
		
		// The pool is created in every case, so both sending and receiving go through pooled
		// connections.
		pooledConnectionFactory = new PooledConnectionFactory(factory);
		pooledConnectionFactory.setMaxConnections(maxConnections);
		if (maxActive > 0) {
			pooledConnectionFactory.setMaximumActive(maxActive);
		}
	}

	/**
	 * Stopping the pool closes the pooled connections that every cached template draws from.
	 */
	@Override
	protected void doStop() {
	    if (pooledConnectionFactory != null) { 
	    	pooledConnectionFactory.stop();
	    }
	}

	/**
	 * 使用默认的queue
	 */
	public Object get() {
		// Ends in get(queueName, 0). JmsTemplate treats a 0 receive timeout as an unlimited wait,
		// so this call blocks until a message arrives on the default queue.
		return get(queueName);
	}

	public Object get(String qName) {
		return get(qName, 0);
	}
	
	/**
	 * 使用默认的queue
	 */
	public Object get(long timeout) {
		return get(queueName, timeout);
	}


	/**
	 * Sets the receive timeout on qName's cached template, then receives from its default
	 * destination. For each receive, JmsTemplate opens a session and consumer from the pool and
	 * closes them afterwards. A null result means the timeout passed with no message. A message
	 * whose text cannot be read becomes a ChannelException naming the queue.
	 */
	public Object get(String qName, long timeout) {
		JmsTemplate jms = getJms(qName);
		jms.setReceiveTimeout(timeout);
		TextMessage text = (TextMessage)jms.receive();
			try {
				if(text == null) {
					return null;
				} 
				return text.getText();
			} catch (JMSException e) {
				throw new ChannelException("Can't get text from activemq message, queue="
								+ qName, e);
			}
	}

	public String getChannelId() {
		return channelId;
	}

	public boolean put(String qName, Object obj) {
		return doPut(qName, obj);
	}

	/**
	 * The creator casts obj to String. Any failure during send, including that cast, comes back as
	 * a ChannelException with the queue name; a completed send returns true.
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
	 * Returns objs.length, because each element is either sent or an exception ends the call.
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
	 * Each receive waits up to timeout, or 1000 ms when timeout is 0 or less. The loop stops when
	 * maxElements texts are collected or elapsed time reaches timeout. With timeout 0 or less the
	 * elapsed check passes after the first receive, so at most one text is returned. With timeout
	 * 500 and maxElements 3, a receive that begins at 450 ms can stretch the call to about 950 ms.
	 * No messages gives an empty list.
	 */
	public List<Object> batchGet(String qName, int maxElements, long timeout) {
		List<Object> returnList = new LinkedList<Object>();
		long currTime = System.currentTimeMillis();
		while (true) {
			long costTime;
			Object value = null;
			if (timeout > 0) {
				value = this.get(qName, timeout);
			} else {
				value = this.get(qName, 1000);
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

	private synchronized MessageProducer createProducer(String queueName) {
		MessageProducer producer = producerCache.get(queueName);
		if (producer != null) {
			return producer;
		}
		try {
			producer = session.createProducer(new ActiveMQQueue(queueName));
		} catch (JMSException e) {
			throw new ChannelException("Can't create activemq consumer, queueName=" + queueName, e);
		}
		producerCache.put(queueName, producer);
		return producer;
	}
	
	private MessageProducer getProducer(String queueName) {
		MessageProducer producer = producerCache.get(queueName);
		if (producer != null) {
			return producer;
		}
		return createProducer(queueName);
	}
	
	private MessageConsumer getConsumer(String queueName) { 
		MessageConsumer consumer = consumerCache.get(queueName);
		if (consumer != null) {
			return consumer;
		}
		return createConsumer(queueName);
	}

	private synchronized MessageConsumer createConsumer(String queueName) {
		MessageConsumer consumer = consumerCache.get(queueName);
		if (consumer != null) {
			return consumer;
		}
		try {
			consumer = session.createConsumer(new ActiveMQQueue(queueName));
		} catch (JMSException e) {
			throw new ChannelException("Can't create activemq consumer, queueName=" + queueName, e);
		}
		consumerCache.put(queueName, consumer);
		return consumer;
	}

	/**
	 * Returns a cached template without locking; only the first use of a queue name enters the
	 * synchronized creator.
	 */
	private JmsTemplate getJms(String queueName) {
		JmsTemplate jms = jmsCache.get(queueName);
		if (jms != null) {
			return jms;
		}
		return createJmsTemplate(queueName);
	}

	/**
	 * Rechecks under the lock, so concurrent first calls for one queue create a single template.
	 * pooledConnectionFactory is read here, so it must already be set by doStart.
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

	private class AsynMsgReceiver implements Runnable {
		private MessageConsumer consumer = null;
		private BlockingQueue<Object> localQueue = null;
		public AsynMsgReceiver(Session session, String queueName,
				BlockingQueue<Object> localQ) {
			localQueue = localQ;
			try {
				consumer = session.createConsumer(new ActiveMQQueue(queueName));
			} catch (JMSException e) {
				throw new ChannelException("Can't create activemq consumer, queueName=" + queueName, e);
			}
		}
		public void run() {
			try {
				consumer.setMessageListener(new MessageListener() {
					public void onMessage(Message aMessage) {
						try {
							TextMessage text = (TextMessage)aMessage;
							localQueue.put(text.getText());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (JMSException e) {
				e.printStackTrace();
			}
		}
	}
	
    public boolean hasAbilityOfPriority() {
        return false;
    }
}
