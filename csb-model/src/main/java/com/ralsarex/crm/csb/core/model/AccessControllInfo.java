/*
 * Bean holding one access authorisation: method id, item id, system code, interface code, service
 * id and value. equals and hashCode depend only on acItemId, so two instances with the same item
 * id count as equal whatever their other fields hold.
 */
package com.ralsarex.crm.csb.core.model;

/**
 * 交易接入授权对象
 *
 */
public class AccessControllInfo {
	
	private Short acMethodId;
	
	private Integer acItemId;
	
	private String sysCode;
	
	private String intfCode;
	
	private Integer serviceId;
	
	private String value;

	public Short getAcMethodId() {
		return acMethodId;
	}

	public void setAcMethodId(Short acMethodId) {
		this.acMethodId = acMethodId;
	}

	public String getSysCode() {
		return sysCode;
	}

	public void setSysCode(String sysCode) {
		this.sysCode = sysCode;
	}

	public String getIntfCode() {
		return intfCode;
	}

	public void setIntfCode(String intfCode) {
		this.intfCode = intfCode;
	}

	public Integer getServiceId() {
		return serviceId;
	}

	public void setServiceId(Integer serviceId) {
		this.serviceId = serviceId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	@Override
	public int hashCode() {
		// Throws NullPointerException while acItemId is null, so set the item id before using an
		// instance as a HashSet element or HashMap key.
		return acItemId.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof AccessControllInfo)){
			return false;
		}else{
			// A null obj fails instanceof and gives false; a null acItemId on this side throws
			// NullPointerException.
			return this.getAcItemId().equals(((AccessControllInfo)obj).getAcItemId());
		}
	}

	@Override
	public String toString(){
		// acItemId is not printed, so two unequal objects can print identically.
		return "acMethodId="+acMethodId+";sysCode="+sysCode+";intfCode="+intfCode+";serviceId="+serviceId+";value="+value;
	}

	public void setAcItemId(Integer acItemId) {
		this.acItemId = acItemId;
	}

	public Integer getAcItemId() {
		return acItemId;
	}

}
