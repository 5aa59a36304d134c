package com.ralsarex.crm.csb.converter;

import com.ralsarex.crm.csb.util.ParameterInfo;

import java.util.List;

/**
 * Converts a value either into a complex array described by a list of ParameterInfo, or into a
 * single simple type.
 */
public interface TypeConverter
{
    /**
     * convertTo a complex type (array)
     * 
     * @param <T>
     * @param paramInfos
     * @param value
     * @return
     */
    <T> T convertTo(List<ParameterInfo> paramInfos, Object value, TypeConverterFactory factory);

    /**
     * convertTo a simple type
     * 
     * @param <T>
     * @param clz
     * @param value
     * @return
     */
    <T> T convertTo(Class<?> clz, Object value);

}
