/*
 * Pairs a value with a timestamp; two records are equal only when both the value and the time
 * match, and kv must be non-null when equals is called.
 */
package com.ralsarex.crm.csb.util;

public class KVTime <T>{
	
	private T kv;
	
	private long time;
	
	public KVTime(T kv,long time) {
		super();
		this.kv=kv;
		this.time=time;
	}

	public T getKv() {
		return kv;
	}

	public void setKey(T kv) {
		this.kv = kv;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	public  boolean equals(Object o){
		if(o instanceof KVTime){
			KVTime kvt=(KVTime) o;
			if(kv.equals(kvt.getKv())&&time==kvt.getTime()){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

}
