/*
 * Gives out one serializer per name, building it on first request and keeping it in this factory's
 * own cache for later calls. Each factory instance has its own cache.
 */
package com.ralsarex.crm.csb.util.serialize;

import com.ralsarex.crm.csb.util.serialize.impl.DefaultSerializer;
import com.ralsarex.crm.csb.util.serialize.impl.JSONSerializer;
import com.ralsarex.crm.csb.util.serialize.impl.KryoSerializer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.SerializationException;

public class SerializerFactory {

	protected Map<String,ISerializer> serializerCache =new ConcurrentHashMap<String,ISerializer>();
	
	
	public static final String SERIALIZER_DEFAULT="default";
	
	public static final String SERIALIZER_KRYO="kryo";
	
	public static final String SERIALIZER_JSON="json";
	
	
	/**
	 * Synchronized so that two threads asking for the same uncached name share one instance
	 * instead of each building one. Names are cached exactly as passed, so "kryo" and "KRYO" end
	 * up as two separate cached instances.
	 */
	public synchronized ISerializer getSerializer(String serializerName){
		ISerializer serializer=serializerCache.get(serializerName);
		
		if(serializer==null){
			serializer  =createSerializer(serializerName);
			serializerCache.put(serializerName, serializer);
			
		}
		return serializer;
		
	}
	
	/**
	 * Names match case-insensitively. Any other name throws, so nothing is cached for it.
	 */
	private ISerializer createSerializer(String serializerName){
		if(SERIALIZER_DEFAULT.equalsIgnoreCase(serializerName)){
			return new DefaultSerializer();
		}else if(SERIALIZER_KRYO.equalsIgnoreCase(serializerName)){
			return new KryoSerializer();
		}else if(SERIALIZER_JSON.equalsIgnoreCase(serializerName)){
			return new JSONSerializer();
		}else{
			throw new SerializationException("Invalid serializerName!!!");
		}
	}
	
}
