/*
 * Reads from or writes to a Redis cache whose connection properties come from the endpoint. The
 * "method" attribute picks the direction: "get", in any letter case, reads, and every other value,
 * absent included, writes. With a "cacheKey" template the key is built by filling "${...}"
 * placeholders; without one the key, and on write the value, come from the message body.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.al.crm.nosql.cache.impl.RedisCache;
import com.ralsarex.crm.csb.core.helper.RedisHelper;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.EndpointProcessor;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.CommonAttrs;
import com.ralsarex.crm.csb.util.StringUtil;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"rawtypes","unchecked"})
public class RedisCacheEndpointProcessor implements EndpointProcessor {

	protected static Logger logger = LoggerFactory.getLogger(RedisCacheEndpointProcessor.class);
	
	@Override
	public IMessage process(DefaultEndpoint endpoint, IMessage msg) throws CSBException {
		
		String method = (String)endpoint.getAttrMap().get("method");//get,put
		Properties props = RedisHelper.buildRedisProperties(endpoint);
		// A cache handle is obtained from RedisHelper on every call.
		RedisCache redis = RedisHelper.getRedis(props);
		
		String cacheKey = (String)endpoint.getAttrMap().get("cacheKey");
		if("get".equalsIgnoreCase(method)){
			Object value = null;
			if(cacheKey!=null){
				// On read, as on write, placeholders in the key are filled from the message head,
				// then from CommonAttrs.
				String key = StringUtil.replacePlaceholder(cacheKey, "${", "}", msg.getMsgHead());
				key = StringUtil.replacePlaceholder(key, "${", "}", CommonAttrs.getAttrs());
				value = redis.get(key);
			}
			else{
				// Without cacheKey the body itself must be the key String; any other type fails
				// the cast.
				value = redis.get((String)msg.getMsgBody());
			}
			
			IMessage returnMsg = msg.copy();
			returnMsg.setMsgBody(value);
			return returnMsg;
		}
		else{
			// Zero stands for no expireTime attribute; a non-numeric value throws
			// NumberFormatException, and only a positive one reaches the three-argument put, so -5
			// acts like 0.
			int expireTime = 0;
			if(endpoint.getAttrMap().containsKey("expireTime")){
				expireTime = Integer.parseInt(endpoint.getAttrMap().get("expireTime").toString());
			}
			
			if(cacheKey!=null){
				String key = StringUtil.replacePlaceholder(cacheKey, "${", "}", msg.getMsgHead());
				key = StringUtil.replacePlaceholder(key, "${", "}", CommonAttrs.getAttrs());
				
				// The stored value is a template too, filled the same way as the key, so it is a
				// String here.
				String cacheValue = (String)endpoint.getAttrMap().get("cacheValue");
				String value = StringUtil.replacePlaceholder(cacheValue, "${", "}", msg.getMsgHead());
				value = StringUtil.replacePlaceholder(value, "${", "}", CommonAttrs.getAttrs());
				
				if(expireTime>0){
					redis.put(key, value, expireTime);
				}
				else{
					redis.put(key, value);
				}
				logger.debug("put to redis cache: key={}, value={} .",key, value);
			}
			else{
				String key = null;
				Object value = null;
				// Example: a body of ["user:7", obj] stores obj under "user:7". Fewer than two
				// elements makes next() or Array.get throw, a null body fails at getClass(), and
				// the first element must be a String.
				if(msg.getMsgBody() instanceof Collection){
					Collection col = (Collection)msg.getMsgBody();
					/* first element is the key, second the value */
					Iterator it = col.iterator();
					key = (String)it.next();
					value = it.next();
				}
				else if(msg.getMsgBody().getClass().isArray()){
					key = (String) Array.get(msg.getMsgBody(), 0);
					value = Array.get(msg.getMsgBody(), 1);
				}
				else throw new IllegalArgumentException("Invalid msg body type! must be Array or Collection!!");
				
				if(expireTime>0){
					redis.put(key, value, expireTime);
				}
				else{
					redis.put(key, value);
				}
				logger.debug("put to redis cache: key={}, value={} .",key, value);
			}
			// Writes hand back the input message unchanged.
			return msg;
		}
	}

	@Override
	public void clear() {
	}

}
