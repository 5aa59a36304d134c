/*
 * Uses Java built-in serialization through commons-lang. serialize casts its argument to
 * Serializable, so any other object fails with ClassCastException.
 */
package com.ralsarex.crm.csb.util.serialize.impl;

import com.ralsarex.crm.csb.util.serialize.ISerializer;

import java.io.Serializable;

import org.apache.commons.lang.SerializationUtils;

public class DefaultSerializer implements ISerializer {

	@Override
	public Object deserialize(byte[] datas) {
		return SerializationUtils.deserialize(datas);
	}

	@Override
	public byte[] serialize(Object obj) {
		return SerializationUtils.serialize((Serializable) obj);
	}

}
