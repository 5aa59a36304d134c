package com.ralsarex.crm.csb.core.subpub;

import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.util.BeanRepository;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * create and cache publisher instance
 */
public class PublisherFactory {
	
	protected static Logger log = LoggerFactory.getLogger(PublisherFactory.class);
	public static final String BEAN_NAME = "publisherFactory";
	
	//(pubType_endpointId, Publisher)
	protected Map<String, IPublisher> publisherCache = 
			new ConcurrentHashMap<String, IPublisher>();
	private Map<String, String> publisherClasses = null;
	
	/**
	 * 用于bean初始化
	 */
	public void init() {
		// Registered under the same name as BEAN_NAME, so other code can look it up through
		// BeanRepository.
		BeanRepository.putBean("publisherFactory", this);
	}
	
	/**
	 * 根据端点配置获取到对应的发布者实例,其发布类型由subPubType属性决定
	 * @param endpoint
	 * @return
	 */
	public synchronized IPublisher getPublisher(DefaultEndpoint endpoint) {
		
		// subPubType is required. The cache key is the type and the endpoint id, so each endpoint
		// publishes with its own configuration. The method is synchronized, so only one creation
		// runs at a time.
		String publisherType = endpoint.getAttrMap().get("subPubType").toString();
		String key = publisherType + "_" + endpoint.getEndpointId();
		IPublisher pub = publisherCache.get(key);
		if(pub == null) {
			pub = createPublisher(endpoint);
			publisherCache.put(key, pub);
		}
		
		return pub;
	}
	
	/**
	 * 创建发布者实例
	 * @param endpoint
	 * @return
	 */
	private IPublisher createPublisher(DefaultEndpoint endpoint) {
		IPublisher pub = null;
		
		String publisherType = endpoint.getAttrMap().get("subPubType").toString();
		
		// The built-in type is matched ignoring case.
		if("redisPublisher".equalsIgnoreCase(publisherType)) {
			pub = new RedisPublisher(endpoint);
		} else {
			//用户自定义的发布类
			if(publisherClasses != null) {
				String publisherClass = publisherClasses.get(publisherType);
				try {
					Class clz = Class.forName(publisherClass);
					Constructor constructor = clz.getConstructor(DefaultEndpoint.class);
					pub = (IPublisher)constructor.newInstance(endpoint);
				} catch (Exception e) {
					// Any reflection failure, including a type with no mapped class, becomes an
					// IllegalArgumentException naming the class.
					throw new IllegalArgumentException("Invalid publisher class : "+ publisherClass);
				} 
			} else {
				throw new IllegalArgumentException("Invalid publisher type : " + publisherType);
			}
		}
		
		return pub;
	}
	
	/**
	 * 用户定义的发布者集合， <发布者名称，  发布者类>
	 * @param publisherClasses
	 */
	public void setPublisherClasses(Map<String, String> publisherClasses) {
		this.publisherClasses = publisherClasses;
	}

	public Map<String, String> getPublisherClasses() {
		return publisherClasses;
	}
	
}
