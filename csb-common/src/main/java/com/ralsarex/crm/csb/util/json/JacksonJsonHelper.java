/*
 * Converts between Java objects and JSON text through one Jackson ObjectMapper per instance, which
 * carries a custom module. Both constructors add a BlockingQueue deserializer to that module, and
 * the map constructor also adds serializer and deserializer classes named in two class-name maps.
 * Incoming JSON is first read as a tree, and each element or named field then becomes a typed
 * value. That is done either by a TypeConverter looked up under a key built from the target type's
 * last dotted segment, or by the mapper itself. Outgoing objects are written as strings or bytes,
 * and init() stores the instance in BeanRepository.
 */
package com.ralsarex.crm.csb.util.json;

import com.ralsarex.crm.csb.converter.TypeConverter;
import com.ralsarex.crm.csb.converter.TypeConverterFactory;
import com.ralsarex.crm.csb.exception.DataConvertException;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.ParameterInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;

/**
 * 使用Jackson的JSON工具类
 */
public class JacksonJsonHelper implements JsonHelper {
	/**
	 * Built in each constructor and not replaced afterwards; getMapper() hands out this same
	 * object, so callers share its configuration.
	 */
	private ObjectMapper mapper = null;
	//JSON字符串类型转换组件的前缀
	private static final String KEY_JSON_PRIX = "JsonStr";
	
	/**
	 * Keys are fully qualified target class names and values are serializer or deserializer class
	 * names. Only the map constructor reads them, so later setter calls do not change the mapper.
	 */
	private HashMap<String,String> jsonSerializerMap;
	private HashMap<String,String> jsonDeserializerMap;
	
    /**
     * Made with the no-argument constructor, so it has no map-defined serializers or
     * deserializers.
     */
    private static final JacksonJsonHelper SINGLETON = new JacksonJsonHelper();
    
    //put the JsonHelper into the BeanRepository
    public void init(){
    	// Uses the same string as JsonHelper.DEFAULT_JSON_HELPER.
    	BeanRepository.putBean("defaultJsonHelper", this);
    }
       public static JacksonJsonHelper getInstance() {
        return SINGLETON;
    }
    
    public ObjectMapper getMapper(){
    	return mapper;
    }

	public JacksonJsonHelper() {
		mapper = new ObjectMapper();
		// No setAccessible: on Java 9+ it fails for JDK members such as Throwable.setCause, which
		// every IMessage read from JSON reaches through its exception property.
		mapper.configure(DeserializationConfig.Feature.CAN_OVERRIDE_ACCESS_MODIFIERS, false);
		SimpleModule csbModule = new SimpleModule("CSBModule", new Version(1, 0, 0, null));
		csbModule.addDeserializer(BlockingQueue.class, new BlockingQueueJsonDeserializer());
		mapper.registerModule(csbModule);
	}
	
	/**
	 * The maps are stored before the build methods run because those methods read the fields, not
	 * the arguments. The module is registered last, after both maps have been applied to it.
	 */
	public JacksonJsonHelper(HashMap<String,String> jsonSerializerMap,HashMap<String,String> jsonDeserializerMap) {
		this.setJsonSerializerMap(jsonSerializerMap);
		this.setJsonDeserializerMap(jsonDeserializerMap);
		mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.CAN_OVERRIDE_ACCESS_MODIFIERS, false);
		SimpleModule csbModule = new SimpleModule("CSBModule", new Version(1, 0, 0, null));
		csbModule.addDeserializer(BlockingQueue.class, new BlockingQueueJsonDeserializer());
		this.buildJsonSerializerMap(csbModule);
		this.buildJsonDeserializer(csbModule);
		mapper.registerModule(csbModule);
	}
	@SuppressWarnings("unchecked")
	private  void buildJsonSerializerMap(SimpleModule csbModule){
		// One try covers the whole loop, so a class that cannot be loaded or instantiated stops
		// the remaining entries. The stack trace is printed, and the constructor finishes with
		// whatever was added so far.
		try{
		if(this.jsonSerializerMap!=null){
			Iterator<String> it=this.jsonSerializerMap.keySet().iterator();
			Class clz;
			Class serializerClz;
			while(it.hasNext()){
				String className=it.next();
				clz=Class.forName(className);
				serializerClz=Class.forName(this.jsonSerializerMap.get(className));
				csbModule.addSerializer(clz, (JsonSerializer)serializerClz.newInstance());
			}
		}
	   }catch(Exception e){
		   e.printStackTrace();
	   }
	}
	
	@SuppressWarnings("unchecked")
	private void buildJsonDeserializer(SimpleModule csbModule){
		// Same pattern as the serializer map: the first failing entry ends the loop without
		// failing the constructor.
		try{
			if(this.jsonDeserializerMap!=null){
				Iterator<String> it=this.jsonDeserializerMap.keySet().iterator();
				Class clz;
				Class deserializerClz;
				while(it.hasNext()){
					String className=it.next();
					clz=Class.forName(className);
					deserializerClz=Class.forName(this.jsonDeserializerMap.get(className));
					csbModule.addDeserializer(clz, (JsonDeserializer)deserializerClz.newInstance());
				}
			}
		}catch(Exception e){
			 e.printStackTrace();
		}
	}
	
	/**
	 * An array root is matched to parameters by position, and an object root is matched by each
	 * parameter's name.
	 */
	public Object[] convert2ComplexArray(String value, List<ParameterInfo> paramInfoList ,TypeConverterFactory tcFactory)throws DataConvertException {
		try {
			JsonNode rootNode = getMapper().readValue(value, JsonNode.class);
			// With no parameter info, "[1,\"a\"]" becomes Jackson's default untyped values, here
			// an Integer and a String.
			if (paramInfoList == null && rootNode.isArray()) {
				@SuppressWarnings("unchecked")
				List<Object> list = getMapper().readValue(value, List.class);
				return list.toArray();
			}
			
			Object[] returnValue = new Object[paramInfoList.size()];

			if (rootNode.isArray()) {
				// Three parameters against "[1,2]" throws IllegalArgumentException, which none of
				// the catches below wrap.
				if (rootNode.size() != paramInfoList.size())
					throw new IllegalArgumentException("输入JSON参数个数不匹配！");
				
				TypeConverter tc;
				for (int i = 0; i < rootNode.size(); i++) {
					if(tcFactory!=null){
					  // A type whose toString is "class java.util.Date" gives the lookup key
					  // "JsonStr2Date".
					  tc = tcFactory.getTypeConverter(KEY_JSON_PRIX+ "2" + getLastString(paramInfoList.get(i).getType().toString(),"."));
					  if(tc!=null){
						  // The positional branch hands the converter the element's JSON text,
						  // while the named branch below hands it the JsonNode itself.
						  returnValue[i] = tc.convertTo(paramInfoList.get(i).getType(), rootNode.get(i).toString());
					  }else{
						  returnValue[i] = getMapper().readValue(rootNode.get(i), paramInfoList.get(i).getType());
					  }
					}else{
					  if(paramInfoList.get(i).getType()!=null){
					    returnValue[i] = getMapper().readValue(rootNode.get(i), paramInfoList.get(i).getType());
					  }else{
						// Without a type, the scalar element comes back as its text form, so 5
						// becomes "5".
						returnValue[i] = rootNode.get(i).getValueAsText();
					  }
					}
				}
			} else {
				TypeConverter tc;
				for (int i = 0; i < paramInfoList.size(); i++) {
					// path() returns a missing node rather than null for an absent field, so the
					// lookup below does not see null here.
					JsonNode node = rootNode.path(paramInfoList.get(i).getName());
					if(tcFactory!=null){
						tc = tcFactory.getTypeConverter(KEY_JSON_PRIX+ "2" + getLastString(paramInfoList.get(i).getType().toString(),"."));
						  if(tc!=null){
							  returnValue[i] = tc.convertTo(paramInfoList.get(i).getType(), node);
						  }else{
							  returnValue[i] = getMapper().readValue(node, paramInfoList.get(i).getType());
						  }
						}else{
						  if(paramInfoList.get(i).getType()!=null){
						    returnValue[i] = getMapper().readValue(node, paramInfoList.get(i).getType());
						  }else{
							// getTextValue() yields text only for JSON string nodes, unlike the
							// getValueAsText() used in the positional branch.
							returnValue[i] = node.getTextValue();
						  }
						}
				}
			}
			return returnValue;
		}catch(JsonParseException e){
			e.printStackTrace();
			throw new DataConvertException("无法对输入的JSON数据进行转换："+e.getMessage());
		}catch(JsonMappingException e){
			e.printStackTrace();
			throw new DataConvertException("无法对输入的JSON数据进行转换："+e.getMessage());
		}catch (IOException e) {
			// All three catches give the same DataConvertException message; the parse and mapping
			// exceptions are IOException subclasses, caught first.
			e.printStackTrace();
			throw new DataConvertException("无法对输入的JSON数据进行转换："+e.getMessage());
		}
		}

	/**
	 * Every element of the root array gets the same element type, so "[1,2,3]" with Integer yields
	 * three Integers. The converter key depends only on clz.
	 */
	public Object[] convert2Array(String value, Class<?> clz,TypeConverterFactory tcFactory) throws DataConvertException {
		try {
			JsonNode rootNode = getMapper().readValue(value, JsonNode.class);
			Object[] returnValue = new Object[rootNode.size()];
			
			TypeConverter tc;
			for (int i = 0; i < rootNode.size(); i++) {
				if(tcFactory!=null){
				  tc = tcFactory.getTypeConverter(KEY_JSON_PRIX+ "2" + getLastString(clz.toString(),"."));
				  if(tc!=null){
					  returnValue[i] = tc.convertTo(clz, rootNode.get(i).toString());
				  }else{
					  returnValue[i] = getMapper().readValue(rootNode.get(i), clz);
				  }
				}else{
				  if(clz!=null){
				    returnValue[i] = getMapper().readValue(rootNode.get(i), clz);
				  }else{
					returnValue[i] = rootNode.get(i).getValueAsText();
				  }
				}
			}
			return returnValue;
		}catch(JsonParseException e){
			e.printStackTrace();
			throw new DataConvertException("无法对输入的JSON数据进行转换："+e.getMessage());
		}catch(JsonMappingException e){
			e.printStackTrace();
			throw new DataConvertException("无法对输入的JSON数据进行转换："+e.getMessage());
		}catch (IOException e) {
			e.printStackTrace();
			throw new DataConvertException("无法对输入的JSON数据进行转换："+e.getMessage());
		}
		}

	/**
	 * A null object yields an empty string here, while convert2JsonBytes returns null.
	 */
	public String convert2Json(Object value) throws DataConvertException {
		try {
			if(value==null){
				return "";
			}
		 return mapper.writeValueAsString(value);
		}catch(JsonParseException e){
			e.printStackTrace();
			throw new DataConvertException("无法对输入的数据转换成JSON："+e.getMessage());
		}catch(JsonMappingException e){
			e.printStackTrace();
			throw new DataConvertException("无法对输入的数据转换成JSON："+e.getMessage());
		}catch (IOException e) {
			e.printStackTrace();
			throw new DataConvertException("无法对输入的数据转换成JSON："+e.getMessage());
		}
	}
	
	public byte[] convert2JsonBytes(Object value) throws DataConvertException {
		try {
			if(value==null){
				return null;
			}
		 return mapper.writeValueAsBytes(value);
		}catch(JsonParseException e){
			e.printStackTrace();
			throw new DataConvertException("无法对输入的数据转换成JSON："+e.getMessage());
		}catch(JsonMappingException e){
			e.printStackTrace();
			throw new DataConvertException("无法对输入的数据转换成JSON："+e.getMessage());
		}catch (IOException e) {
			e.printStackTrace();
			throw new DataConvertException("无法对输入的数据转换成JSON："+e.getMessage());
		}
	}

	/**
	 * Failures keep the original exception as the cause instead of a message prefix.
	 */
	public <T> T convert2Object(String jsonStr,Class<T> clz) throws DataConvertException {
		try {
			return mapper.readValue(jsonStr,clz);
		}catch(JsonParseException e){
			e.printStackTrace();
			throw new DataConvertException(e);
		}catch(JsonMappingException e){
			e.printStackTrace();
			throw new DataConvertException(e);
		}catch (IOException e) {
			e.printStackTrace();
			throw new DataConvertException(e);
		}
	}
	
	/**
	 * The separator is quoted so "." is matched literally; "class java.lang.String" gives "String"
	 * and "int" gives "int".
	 */
	private static String getLastString(String value,String splitChar){
		String[] values = value.split(Pattern.quote(splitChar));
		if(values.length<1){
			return value;
		}else{
		   return values[values.length-1];
		}
	}

	public void setJsonSerializerMap(HashMap<String,String> jsonSerializerMap) {
		this.jsonSerializerMap = jsonSerializerMap;
	}

	public HashMap<String,String> getJsonSerializerMap() {
		return jsonSerializerMap;
	}

	public void setJsonDeserializerMap(HashMap<String,String> jsonDeserializerMap) {
		this.jsonDeserializerMap = jsonDeserializerMap;
	}

	public HashMap<String,String> getJsonDeserializerMap() {
		return jsonDeserializerMap;
	}
}
