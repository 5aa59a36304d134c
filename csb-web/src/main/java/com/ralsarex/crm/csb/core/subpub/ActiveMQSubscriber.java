/*
 * Takes text messages from one ActiveMQ queue and routes each into the service's exchange flow.
 * The constructor reads the queue name, broker address and recvMsgObj flag from the service's
 * first route endpoint. doStart opens a connection, a non-transacted auto-acknowledging session
 * and a queue consumer, then a helper thread registers the message listener. doStop closes the
 * connection. Each delivery goes through handleMsg to onMessage, which sends it to the exchange
 * either as a whole message or as a raw payload.
 */
package com.ralsarex.crm.csb.core.subpub;

import com.ralsarex.crm.csb.core.AbstractComponent;
import com.ralsarex.crm.csb.core.exchange.DefaultExchange;
import com.ralsarex.crm.csb.core.helper.DataExchangeHelper;
import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.CommonAttrs;
import com.ralsarex.crm.csb.util.StringUtil;
import com.ralsarex.crm.csb.util.json.JsonHelper;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 订阅端实现，将消息转换为IMessage，并交给路由流程处理
 */
public class ActiveMQSubscriber extends AbstractComponent implements ISubscriber {

	protected static Logger log = LoggerFactory.getLogger(ActiveMQSubscriber.class);

	private Service service = null;
	private String queueName  = null;
	private boolean recvWholeMsg = false;
	private String  address = null;
	private Thread subscriberThread = null;
	private ActiveMQConnection conn = null;
	private MessageConsumer consumer = null;
	private Session session =null;

	/**
	 * 构造函数
	 * @param service
	 */
	public ActiveMQSubscriber(Service service) {
		this.service = service;

		DefaultEndpoint endpoint = service.getFirstRouteEndpoint().getCurrentEndpoint();
		// queueName and address are required, because a missing one makes toString throw and
		// construction fail. ${...} placeholders in the queue name are filled from CommonAttrs.
		queueName = endpoint.getAttrMap().get("queueName").toString();
		queueName = StringUtil.replacePlaceholder(queueName, "${", "}", CommonAttrs.getAttrs());
		address = endpoint.getAttrMap().get("address").toString();
		
		// recvMsgObj is optional. Only "true", in any letter case, turns whole-message mode on.
		if(endpoint.getAttrMap().get("recvMsgObj") != null) {
			recvWholeMsg = Boolean.parseBoolean(endpoint.getAttrMap().get("recvMsgObj").toString());
		}
	}

	/**
	 * 连接ActiveMQ队列，并开启线程注册消息监听
	 */
	@Override
	protected void doStart() {

		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(address);
		try {
			conn = (ActiveMQConnection) factory.createConnection();
			conn.start();
			// The listener catches exceptions, so it returns normally and auto-acknowledge marks
			// even a failed message as consumed.
			session = conn.createSession(Boolean.FALSE, Session.AUTO_ACKNOWLEDGE);
			ActiveMQQueue queue= new ActiveMQQueue(queueName);
			consumer = session.createConsumer(queue);
		} catch (JMSException e) {
			// Start fails, so no subscriber runs without its consumer.
			throw new IllegalStateException("Can't subscribe to activemq queue " + queueName, e);
		}

		// setMessageListener returns right away, so this thread ends after registering. The JMS
		// client then delivers on its own threads.
		subscriberThread = new Thread(new Runnable() {
			public void run() {
				try {
					consumer.setMessageListener(new MessageListener() {
						@Override
						public void onMessage(Message message) {
							try {
								// Only TextMessage is handled. Any other type fails this cast, the
								// stack trace is printed and the message is not routed.
								TextMessage text = (TextMessage) message; 
								handleMsg(text.getText());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				} catch (JMSException e) {
					e.printStackTrace();
				}
			}
		});

		subscriberThread.start();

		log.debug("ActiveMQSubscriber[{}] started!", queueName);
	}

	@Override
	protected void doStop() {
		log.debug("Begin stop ActiveMQSubscriber[{}]...", queueName);
		// The helper thread has normally finished by now; delivery stops when the connection
		// closes.
		subscriberThread.interrupt();
		try {
			// Closing the connection also closes its session and consumer.
			conn.close();
		} catch (JMSException e) {
			e.printStackTrace();
		}
		log.debug("Done stop ActiveMQSubscriber[{}]...", queueName);
	}

	/**
	 * 处理收到的消息
	 * @param msg
	 */
	protected void handleMsg(Object msg) {
		// The listener always calls through here, so a subclass can override it to change how text
		// is handled.
		onMessage(msg);
	}

	/**
	 * 将消息转换为IMessage对象
	 * @param msg
	 */
	public void onMessage(Object msg) {
		try {
			// An IMessage is used as is, and a String is read as JSON into a DefaultMessage before
			// going with the service to the exchange bean.
			if(recvWholeMsg) {
				IMessage message = null;
				if(msg instanceof IMessage){
					message = (IMessage)msg;
				}else {
					JsonHelper jsonHelper = (JsonHelper)BeanRepository.getBean("defaultJsonHelper");
					message = jsonHelper.convert2Object((String)msg, DefaultMessage.class);
				} 

				DefaultExchange exchange = (DefaultExchange)BeanRepository.getBean("exchange");
				exchange.exchange(service, message);
			} else {
				// Without whole-message mode, the raw text is passed on, keyed by
				// getServiceEnName.
				DataExchangeHelper.exchange(service.getServiceEnName(), msg);
			}
		} catch(Exception e) {
			// Failures are logged and swallowed here, so onMessage never throws back into the
			// listener.
			log.error("Can't handle recv msg in RedisSubscriber, msg={}", msg, e);
		}
	}
}
