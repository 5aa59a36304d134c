/*
 * Subscribes to one Redis pub/sub channel for a service and hands each received message to the
 * service's exchange. The constructor reads topic, address and recvMsgObj from the first route
 * endpoint. doStart runs the blocking subscribe on its own thread, and doStop unsubscribes so that
 * thread returns and disconnects. Each message goes through handleMsg to onMessage, which either
 * rebuilds a whole message from JSON or passes the raw string on by service name.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

public class RedisSubscriber extends AbstractComponent implements ISubscriber {
	protected static Logger log = LoggerFactory.getLogger(RedisSubscriber.class);

	private Service service = null;
	private Jedis redis = null;
	private String topic = null;
	private boolean recvWholeMsg = false;
    private String redisUrl = null;
    private Thread subscriberThread = null;
    private volatile JedisPubSub pubSub = null;

	public RedisSubscriber(Service service) {
		this.service = service;
		DefaultEndpoint endpoint = this.service.getFirstRouteEndpoint()
				.getCurrentEndpoint();

		// The topic and address attrs must exist: toString on a missing one throws here, so the
		// subscriber is never built.
		topic = endpoint.getAttrMap().get("topic").toString();

		// Placeholders written as ${name} in the topic are filled from the common attrs before
		// subscribing.
		topic = StringUtil.replacePlaceholder(topic, "${", "}",
				CommonAttrs.getAttrs());

		if (endpoint.getAttrMap().get("recvMsgObj") != null) {
			recvWholeMsg = Boolean.parseBoolean(endpoint.getAttrMap()
					.get("recvMsgObj").toString());
		}
        redisUrl = endpoint.getAttrMap().get("address").toString();
        redis = new Jedis(redisUrl);
	}
    
    @Override
    protected void doStart() {
        // Jedis subscribe blocks until the subscription ends, so it runs on a separate thread to
        // keep doStart from blocking.
        subscriberThread= new Thread(new Runnable() {
            @Override
            public void run() {
                // pubSub is assigned on the subscriber thread and is volatile so that doStop,
                // called from another thread, sees it.
                redis.subscribe(pubSub = new JedisPubSub() {
                    @Override
                    public void onMessage(String channel, String message) {
                        handleMsg(message);    
                    }
                    // Only plain channel messages are handled; the pattern and subscription
                    // callbacks do nothing because the subscription is by channel name.
                    @Override
                    public void onPMessage(String pattern, String channel, String message) {
                    }

                    @Override
                    public void onPSubscribe(String pattern, int subscribedChannels) {
                    }

                    @Override
                    public void onPUnsubscribe(String pattern, int subscribedChannels) {
                    }

                    @Override
                    public void onSubscribe(String channel, int subscribedChannels) {
                    }

                    @Override
                    public void onUnsubscribe(String channel, int subscribedChannels) {
                    }
                }, topic);
                // The subscription ended (unsubscribed by doStop), so the connection is closed.
                redis.disconnect();
            }});
        subscriberThread.start();
        log.debug("RedisSubscriber[{}] started!", topic);
    }
    
    @Override
    protected void doStop() {
        log.debug("Begin stop RedisSubscriber[{}]...",topic);
        subscriberThread.interrupt();
        // Ends the subscription; Jedis.shutdown would stop the Redis server itself.
        pubSub.unsubscribe();
        log.debug("Done stop RedisSubscriber[{}]...",topic);
    }
	
	protected void handleMsg(Object msg) {
		onMessage(msg);
	}
	
	public void onMessage(Object msg) {
		try {
			// With recvMsgObj true the payload is a whole message: a String is parsed as JSON into
			// a DefaultMessage and sent through the exchange bean with this service. Otherwise the
			// raw payload goes to DataExchangeHelper under the service's English name.
			if (recvWholeMsg) {
				IMessage message = null;
				if (msg instanceof IMessage) {
					message = (IMessage) msg;
				} else {
					JsonHelper jsonHelper = (JsonHelper) BeanRepository
							.getBean("defaultJsonHelper");
					message = jsonHelper.convert2Object((String) msg,
							DefaultMessage.class);
				}
				DefaultExchange exchange = (DefaultExchange) BeanRepository.getBean("exchange");
				exchange.exchange(service, message);
			} else {
				DataExchangeHelper.exchange(
						service.getServiceEnName(), msg);
			}
		} catch (Exception e) {
			// Errors are logged and swallowed so a bad message does not end the subscriber thread.
			log.error("Can't handle recv msg in RedisSubscriber, msg={}", msg, e);
		}
	}
}
