/*
 * Invokes a method named by endpoint attributes on a target object, either the Spring bean named
 * by beanId or a new instance of className, and turns the return value into the outgoing message.
 * Target metadata is cached by bean id, or by class name when no bean id is given, so a class-name
 * target is created once and reused until clear(). The argument is the whole message or its body,
 * and an array body is spread into several arguments. Failures become CSBException code 1002,
 * except that a CSBException thrown by the target is rethrown with a missing code and point filled
 * in.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.converter.TypeConverter;
import com.ralsarex.crm.csb.converter.impl.ArrayTypeConverter;
import com.ralsarex.crm.csb.core.helper.EndpointAttrHelper;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.EndpointProcessor;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.BeanInfo;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.MethodInfo;
import com.ralsarex.crm.csb.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * 功能说明：目标节点为bean的类型时，所使用的节点处理器
 * 
 * </pre>
 */
public class BeanEndpointProcessor implements EndpointProcessor{
	protected static final transient Logger logger = LoggerFactory.getLogger(BeanEndpointProcessor.class);
	/**
	 * Converts array arguments to Object[] before they are spread into separate parameters.
	 */
	protected static final transient TypeConverter typeConverter = new ArrayTypeConverter();
	
	private Map<String,Object> beanCache = new ConcurrentHashMap<String,Object>();	
	/**
	 * Keyed by beanId when set, otherwise by className.
	 */
	private Map<String,BeanInfo> beanInfoCache = new ConcurrentHashMap<String,BeanInfo>();


    /* (non-Javadoc)
     * @see com.ralsarex.crm.csb.core.processor.EndpointProcessor#process(com.ralsarex.crm.csb.core.model.DefaultEndpoint, com.ralsarex.crm.csb.core.message.IMessage)
     */
    public IMessage process(DefaultEndpoint endpoint, IMessage msg) throws CSBException {
    	String beanId = (String)endpoint.getAttrMap().get("beanId");
    	String className = (String)endpoint.getAttrMap().get("className");
    	String method = (String)endpoint.getAttrMap().get("method");
    	String paramTypes = (String)endpoint.getAttrMap().get("paramTypes");

    	// At least one of beanId or className is required, and method is always required.
    	if(beanId==null && className==null){
    		throw new CSBException(endpoint.getEndpointId(), "1002",
    				"请检查端点属性[beanId,className]配置是否正确！");
    	}
    	EndpointAttrHelper.notNull(method, endpoint, "method");

		BeanInfo beanInfo = getBeanInfo(endpoint, beanId, className);

		Class<?>[] clzs = null;
		//关于input采用Message的处理
		Object paramValue = null;
		// The whole message is passed when either the input data type code or paramTypes equals
		// "Message", ignoring case.
		if("Message".equalsIgnoreCase(endpoint.getInDataTypeCode()) || "Message".equalsIgnoreCase(paramTypes)){
			paramValue = msg ;//直接取Message对象
		}else{
			paramValue = msg.getMsgBody();
		}
		// The parsed types are used only for array arguments. When there are none, the types come
		// from each argument's runtime class.
		clzs = StringUtil.introspectParamTypes(paramTypes);

		Object returnValue = invoke(endpoint, beanInfo, method, paramValue, clzs);
		
		//解决bean method 同时修改本身msg并返回的方式
		IMessage outMsg = null;
		// Same instance: the bean changed the message in place, so it is returned as is. Another
		// IMessage gets the incoming head entries merged in, and these overwrite its own values
		// for equal keys. Any other value becomes the body of a copy of the incoming message.
		if(returnValue == msg){
			outMsg = (IMessage) returnValue;
		} else if(returnValue instanceof IMessage){
			outMsg = (IMessage) returnValue;
			//消息头是对所有消息都是有用的，将当前传入的消息头部信息补充至outMsg
			outMsg.getMsgHead().putAll(msg.getMsgHead());
		} else {
			outMsg = msg.copy();
			outMsg.setMsgBody(returnValue);
		}
        
        return outMsg;
    }

    /**
     * 
     * @Description: just invoke
     * @param endpoint
     * @param beanInfo
     * @param method
     * @param paramValue
     * @param clzs
     * @return
     * @throws CSBException Object 
     */
    private Object invoke(DefaultEndpoint endpoint, BeanInfo beanInfo, String method,
								Object paramValue, Class<?>[] clzs) throws CSBException {
    	Object returnValue = null;
        try {
	       	// A null argument is matched with a null class and a single argument with its runtime
	       	// class. An array is spread, e.g. String[]{"a","b"} with no paramTypes looks up
	       	// method(String, String).
	       	if(paramValue==null){
	    		returnValue = invoke(beanInfo, method, null);
	    	}
	    	else if(!paramValue.getClass().isArray()){
	    		returnValue = invoke(beanInfo, method, paramValue);
	    	}else{
	    		Object[] paramValues = (Object[]) typeConverter.convertTo(Object[].class, paramValue);
	    		returnValue = invoke(beanInfo, method, clzs, paramValues);
	    	}
        } catch (Throwable e) {
			logger.error("bean["+beanInfo.getBean().getClass().getName()+"], method["+method+"] execute fail!!!", e);
			// When reflection wraps the target's exception, its cause is the target exception. A
			// target CSBException is passed on through getCSBException, and any other target
			// exception is wrapped as 1002.
			if(e instanceof InvocationTargetException){
        		InvocationTargetException ex = (InvocationTargetException)e;
        		Throwable beanEx = ex.getTargetException();
        		if(beanEx instanceof CSBException){
	        		throw getCSBException(endpoint, ex);
        		}else{
        			throw new CSBException(endpoint.getEndpointId(),
        					"1002",beanEx);
        		}
        	}else{
	        	if(e.getCause()!=null && e.getCause() instanceof CSBException){
	        		throw getCSBException(endpoint,e); 
	        	}else{
	        		throw new CSBException(endpoint.getEndpointId(),
	        				"1002", e);
	        	}
        	}
		}
		return returnValue;
	}

	/**
	 * Synchronized so concurrent first calls for one key build and cache only one target instance.
	 */
	private synchronized BeanInfo getBeanInfo(DefaultEndpoint endpoint,
			String beanId, String className) throws CSBException {
		String beanKey = beanId!=null ? beanId : className;
    	BeanInfo beanInfo = beanInfoCache.get(beanKey);
    	if(beanInfo == null){
    		// If the Spring lookup fails, className is used as a fallback when set; otherwise the
    		// failure is raised as 1002.
    		if(beanId!=null){
    			try{
    				Object bean = BeanRepository.getBean(beanId);
    				beanInfo = new BeanInfo(bean);
    			}catch(Exception e){
    				logger.error("Not exist bean[{}] in Spring! Pls check Spring Bean Cfg!", beanId, e);
    				if(className==null){
    					throw new CSBException(endpoint.getEndpointId(), "1002", e);
    				}
    				beanInfo = null;
    			}
    		}
    		if(beanInfo==null && className!=null){
    			try{
	    			// Needs an accessible no-argument constructor, and the instance is shared by
	    			// every later call with the same key.
	    			Object bean = Class.forName(className).newInstance();
	    			beanInfo = new BeanInfo(bean);
    			} catch (InstantiationException e) {
					logger.error("Fail to new instance by {}", beanKey ,e);
					throw new CSBException(endpoint.getEndpointId(),
							"1002", e);
				} catch (IllegalAccessException e) {
					logger.error("Fail to new instance by {}", beanKey, e);
					throw new CSBException(endpoint.getEndpointId(),
							"1002", e);
				}catch (ClassNotFoundException e) {
					logger.error("Fail to new instance by {}", beanKey, e);
					throw new CSBException(endpoint.getEndpointId(),
							"1002", "ClassNotFoundException! " +
									"请检查所引用的类是否存在，或相关jar包是否已经发布！" +
									"或请检查端点属性[className]配置是否正确！");
				}
    		}
    		// The entry is stored under beanKey, so a className fallback instance is cached under
    		// the bean id.
    		beanInfoCache.put(beanKey, beanInfo);
    	}
    	return beanInfo;
	}
    
    /**
     * Requires the cause of e to be a CSBException. That cause is changed in place, getting code
     * 1002 and this endpoint's id when they are missing, and then returned.
     */
    private CSBException getCSBException(DefaultEndpoint endpoint, Throwable e){
		CSBException ex = (CSBException)e.getCause();
	   	//处理CSBException
		if(ex.getCode() == null){
			ex.setCode("1002");
		}
		if(ex.getPoint() ==null){
			 ex.setPoint(endpoint.getEndpointId());
		 }
		return ex;
    }
    
    /**
     * 
     * @Description: just invoke
     * @param beanInfo
     * @param method
     * @param argument
     * @return
     * @throws Throwable Object 
     */
	private Object invoke(BeanInfo beanInfo, String method, Object argument) throws Throwable {
		MethodInfo methodInfo = null;
		Class<?> clz = null;
		if(argument!=null){
			clz = argument.getClass();
		}
		methodInfo = beanInfo.getMethodInfo(method, clz);
		logger.debug("Choosed method:" + methodInfo.toString());
		return methodInfo.invoke(beanInfo.getBean(), argument);
	}
	
	private Object invoke(BeanInfo beanInfo, String method,
			Class<?>[] clzs, Object[] arguments) throws Throwable{
		MethodInfo methodInfo = null;
		Class<?>[] clzzs = null;
		// Without declared types, every argument must be non-null so that its runtime class can be
		// read.
		if(clzs == null){
			clzzs = new Class[arguments.length]; 
			for(int i=0; i<arguments.length; i++){
				clzzs[i] = arguments[i].getClass();
			}
		}else{
			clzzs = clzs;
		}
		methodInfo = beanInfo.getMethodInfo(method, clzzs);
		return methodInfo.invoke(beanInfo.getBean(), arguments);
	}

	@Override
	public void clear() {
		// Clearing both maps makes the next call look up or instantiate the target again.
		beanCache.clear();
		beanInfoCache.clear();
		
	}

}
