package com.ralsarex.crm.csb.log.model;

/**
 * 服务属性值
 */
public class ServiceAttrValue {
	/**
	 * Integer wrappers: each id reads null until set. The accessors are not final, so a subclass
	 * may override them.
	 */
	private Integer serviceAttrValueId;
	private Integer attrSpecId;
	private Integer serviceId;
	private String attrValue;
	public Integer getServiceAttrValueId() {
		return serviceAttrValueId;
	}
	public void setServiceAttrValueId(Integer serviceAttrValueId) {
		this.serviceAttrValueId = serviceAttrValueId;
	}
	public Integer getAttrSpecId() {
		return attrSpecId;
	}
	public void setAttrSpecId(Integer attrSpecId) {
		this.attrSpecId = attrSpecId;
	}
	public Integer getServiceId() {
		return serviceId;
	}
	public void setServiceId(Integer serviceId) {
		this.serviceId = serviceId;
	}
	public String getAttrValue() {
		return attrValue;
	}
	public void setAttrValue(String attrValue) {
		this.attrValue = attrValue;
	}
}
