/*
 * Plain bean for one access-control item: its ids, type, access method id, component, interface
 * and service ids, value, effective and expiry dates, state, and authorisation date and staff. It
 * has no logic; each getter returns its field and each setter stores its argument.
 */
package com.ralsarex.crm.csb.core.model;

import java.util.Date;

public class AccessControlItem {
	
	private Integer acItemId;
	
	private Integer upAcItemId;
	
	private String acItemType;
	
	/**
	 * Uses Short, the same type as the access method codes in ACMethod.
	 */
	private Short acMethodId;
	
	private String componentId;
	
	private Integer intfId;
	
	private Integer serviceId;
	
	private String value;
	
	/**
	 * The Date fields hold whatever object the setter was given, so a caller who later mutates
	 * that Date also changes this item.
	 */
	private Date effDate;
	
	private Date expDate;
	
	private String state;
	
	private Date authDate;
	
	/**
	 * Boxed Long, so it is null until set.
	 */
	private Long authStaff;

	public Integer getAcItemId() {
		return acItemId;
	}

	public void setAcItemId(Integer acItemId) {
		this.acItemId = acItemId;
	}

	public Integer getUpAcItemId() {
		return upAcItemId;
	}

	public void setUpAcItemId(Integer upAcItemId) {
		this.upAcItemId = upAcItemId;
	}

	public String getAcItemType() {
		return acItemType;
	}

	public void setAcItemType(String acItemType) {
		this.acItemType = acItemType;
	}

	public Short getAcMethodId() {
		return acMethodId;
	}

	public void setAcMethodId(Short acMethodId) {
		this.acMethodId = acMethodId;
	}

	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public Integer getIntfId() {
		return intfId;
	}

	public void setIntfId(Integer intfId) {
		this.intfId = intfId;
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

	public Date getEffDate() {
		return effDate;
	}

	/**
	 * Stores the reference as given; no copy is made.
	 */
	public void setEffDate(Date effDate) {
		this.effDate = effDate;
	}

	public Date getExpDate() {
		return expDate;
	}

	public void setExpDate(Date expDate) {
		this.expDate = expDate;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Date getAuthDate() {
		return authDate;
	}

	public void setAuthDate(Date authDate) {
		this.authDate = authDate;
	}

	public Long getAuthStaff() {
		return authStaff;
	}

	public void setAuthStaff(Long authStaff) {
		this.authStaff = authStaff;
	}

	
}
