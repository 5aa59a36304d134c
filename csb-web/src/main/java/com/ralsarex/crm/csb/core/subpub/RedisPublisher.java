/*
 * Publishes a message to a Redis pub/sub topic through a pooled Jedis client. The constructor
 * builds the Redis cache from the endpoint and checks the client type. publish resolves the topic,
 * serializes the payload and borrows a client for one publish call. publish returns null both on
 * success and on failure, and failures are only logged.
 */
package com.ralsarex.crm.csb.core.subpub;

import com.al.crm.nosql.cache.impl.RedisCache;
import com.ralsarex.crm.csb.core.helper.RedisHelper;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.CommonAttrs;
import com.ralsarex.crm.csb.util.StringUtil;
import com.ralsarex.crm.csb.util.json.JsonHelper;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

/**
 * Redis发布者接口实现, 将数据发布出去
 */
public class RedisPublisher implements IPublisher {

	protected static Logger log = LoggerFactory.getLogger(RedisPublisher.class);

	/**
	 * Built once per publisher and shared by every publish call.
	 */
	private RedisCache redis = null;
	
	public RedisPublisher(DefaultEndpoint endpoint) {
		
		Properties props = RedisHelper.buildRedisProperties(endpoint);
		redis = RedisHelper.getRedis(props);
		// Only Jedis clients are accepted, because publish casts the client to Jedis. The client
		// taken for the check goes back to the pool.
		Object client = redis.getRedisClient();
		if(!(client instanceof Jedis))
			throw new IllegalArgumentException("Invalid redis config!!!");
		redis.returnResource((Jedis)client);
		
		redis.checkAlive();
	}
	
	
	@Override
	public Object publish(DefaultEndpoint endpoint, IMessage msg) {
		String topic = endpoint.getAttrMap().get("topic").toString();
		// Placeholders are resolved against the message head first and then against CommonAttrs.
		topic = StringUtil.replacePlaceholder(topic, "${", "}", msg.getMsgHead());
		topic = StringUtil.replacePlaceholder(topic, "${", "}", CommonAttrs.getAttrs());
		
		// sendMsgObj is cast to String when present. "true", in any letter case, sends the whole
		// message as JSON.
		String sendWholeMsg = (String)endpoint.getAttrMap().get("sendMsgObj");
		String message = null;
		if(sendWholeMsg != null && sendWholeMsg.equalsIgnoreCase("true")) {
			//发送整个消息对象
			JsonHelper jsonHelper = (JsonHelper)BeanRepository.getBean("defaultJsonHelper");
			message = jsonHelper.convert2Json(msg);
		} else {
			// Otherwise a String body is sent unchanged, and any other body is converted to JSON.
			if(msg.getMsgBody() instanceof String) {
				message = (String)msg.getMsgBody();
			} else {
				JsonHelper jsonHelper = (JsonHelper)BeanRepository.getBean("defaultJsonHelper");
				message = jsonHelper.convert2Json(msg.getMsgBody());
			}
		}
		
		Jedis jedis = null;
		try {
			// The cast relies on the constructor's check that this cache hands out Jedis clients.
			jedis = (Jedis)redis.getRedisClient();
			jedis.publish(topic, message);
		} catch(Exception e) {
			log.error("Can't publish msg to topic[{}]", topic, e);
			redis.returnBrokenResource(jedis);
			// The broken client is not given back again in finally.
			jedis = null;
			return null;
		} finally {
			// On success, the borrowed client goes back to the pool here; after a failure jedis is
			// already null.
			redis.returnResource(jedis);
		}
		
		return null;
	}

}
