package com.ralsarex.crm.csb.util.json;

import com.ralsarex.crm.csb.converter.TypeConverterFactory;
import com.ralsarex.crm.csb.exception.DataConvertException;
import com.ralsarex.crm.csb.util.ParameterInfo;

import java.util.List;

/**
 * Json数据转换处理类
 *
 */
public interface JsonHelper {
	/**
	 * Key under which JacksonJsonHelper.init registers itself in BeanRepository; look the helper
	 * up by this name.
	 */
	String DEFAULT_JSON_HELPER = "defaultJsonHelper";
	
	/**
	 * 将Json字符串转换为复杂数据类型的数组
	 * @param value Json字符串
	 * @param paramInfoList 各元素的参数信息
	 * @param tcFactory 类型转换组件工厂
	 */
  public Object[] convert2ComplexArray(String value, List<ParameterInfo> paramInfoList,TypeConverterFactory tcFactory) throws DataConvertException;
	
	/**
	 * 将Json字符串转换为数组
	 * @param value Json字符串
	 * @param clz   数组的元素类型
	 * @param tcFactory 类型转换组件工厂
	 */
	public Object[] convert2Array(String value,Class<?> clz,TypeConverterFactory tcFactory)throws DataConvertException;
	
	
	/**
	 * 将Java对象转换成JSON字符串
	 * @param object java对象
	 */
	public String convert2Json(Object object)throws DataConvertException;
	
	/**
	 * 将Java对象转换成JSON字节数组
	 * @param object java对象
	 */
	public byte[] convert2JsonBytes(Object object)throws DataConvertException;
	/**
	 * 将JSON字符串解析成对象
	 * @param jsonStr JSON字符串
	 * @param clz 目标类型
	 */
	public <T> T convert2Object(String jsonStr,Class<T> clz);
	
	
}
