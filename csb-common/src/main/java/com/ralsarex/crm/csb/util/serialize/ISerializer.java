package com.ralsarex.crm.csb.util.serialize;

public interface ISerializer {
	
	/**
	 * 序列化
	 * @param obj
	 * @return
	 */
	public byte[] serialize(Object obj);
	
	/**
	 * 反序列化
	 * @param datas
	 * @return
	 */
	public Object deserialize(byte[] datas);

}
