/*
 * Converts between Java Boolean values and single-letter Y/N strings when iBATIS binds parameters
 * and reads results.
 */
package com.ralsarex.crm.csb.core.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;

public class DataTypeHandlerCallback implements TypeHandlerCallback {

	public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        // A null parameter is bound as an empty string. Any other value must be a Boolean, or the
        // cast throws ClassCastException.
        if (parameter == null) {
        	setter.setString("");
        } else {
        	Boolean b = (Boolean) parameter;
        	

        	if(b)
        		setter.setString("Y");	
        	else
        		setter.setString("N");
        }
	}

	public Object getResult(ResultGetter getter) throws SQLException {
        String string = getter.getString();
        if (string == null) {
            return null;
        }
        
        // The match ignores case, so "y" also reads as true. Every other non-null value, including
        // "N", reads as false.
        if("Y".equalsIgnoreCase(string))
        	return new Boolean(true);
        else
        	return new Boolean(false);	
	}

	/**
	 * Returns the text unchanged rather than converting it to a Boolean.
	 */
	public Object valueOf(String value) {
		return value;
	}

}
