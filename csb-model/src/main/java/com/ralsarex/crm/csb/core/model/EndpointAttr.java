/*
 * Serializable bean for one attribute value of an endpoint, joined with its spec attribute,
 * attribute spec and data type descriptions. Getters return fields exactly as set. The class
 * neither checks nullable against attrValue nor reads refResource when attrValue is empty, so that
 * choice rests with callers.
 */
package com.ralsarex.crm.csb.core.model;

import java.io.Serializable;

/**
 * 端点属性值. refResource holds a long value kept as a resource when attrValue is not enough.
 */
public class EndpointAttr implements Serializable {

	private static final long serialVersionUID = -4541470419946566427L;

	/**
	 * Id of the value row itself, distinct from endpointSpecAttrId, which names the spec attribute
	 * this value fills.
	 */
	private Integer endpointAttrValueId;

	private Integer endpointId;

	private Integer endpointSpecAttrId;

	private Integer attrSpecId;

	private String attrSpecCode;

	private String attrSpecName;

	private String attrValue;

	/**
	 * Boxed, so it can be null as well as true or false; code that unboxes it must check for null
	 * first.
	 */
	private Boolean nullable;

	/**
	 * dataTypeId, dataTypeCode and dataTypeName describe one data type; setting one does not
	 * update the others.
	 */
	private Integer dataTypeId;

	private String dataTypeCode;

	private String dataTypeName;

	/**
	 * Held as a whole ServiceResource object, not an id, so default serialization of this bean
	 * also writes the resource content.
	 */
	private ServiceResource refResource;

	public Integer getEndpointAttrValueId() {
		return endpointAttrValueId;
	}

	public void setEndpointAttrValueId(Integer endpointAttrValueId) {
		this.endpointAttrValueId = endpointAttrValueId;
	}

	public Integer getEndpointId() {
		return endpointId;
	}

	public void setEndpointId(Integer endpointId) {
		this.endpointId = endpointId;
	}

	public Integer getEndpointSpecAttrId() {
		return endpointSpecAttrId;
	}

	public void setEndpointSpecAttrId(Integer endpointSpecAttrId) {
		this.endpointSpecAttrId = endpointSpecAttrId;
	}

	public Integer getAttrSpecId() {
		return attrSpecId;
	}

	public void setAttrSpecId(Integer attrSpecId) {
		this.attrSpecId = attrSpecId;
	}

	public String getAttrSpecCode() {
		return attrSpecCode;
	}

	public void setAttrSpecCode(String attrSpecCode) {
		this.attrSpecCode = attrSpecCode;
	}

	public String getAttrSpecName() {
		return attrSpecName;
	}

	public void setAttrSpecName(String attrSpecName) {
		this.attrSpecName = attrSpecName;
	}

	public String getAttrValue() {
		return attrValue;
	}

	public void setAttrValue(String attrValue) {
		this.attrValue = attrValue;
	}

	public Boolean getNullable() {
		return nullable;
	}

	public void setNullable(Boolean nullable) {
		this.nullable = nullable;
	}

	public Integer getDataTypeId() {
		return dataTypeId;
	}

	public void setDataTypeId(Integer dataTypeId) {
		this.dataTypeId = dataTypeId;
	}

	public String getDataTypeCode() {
		return dataTypeCode;
	}

	public void setDataTypeCode(String dataTypeCode) {
		this.dataTypeCode = dataTypeCode;
	}

	public String getDataTypeName() {
		return dataTypeName;
	}

	public void setDataTypeName(String dataTypeName) {
		this.dataTypeName = dataTypeName;
	}

	public ServiceResource getRefResource() {
		return refResource;
	}

	public void setRefResource(ServiceResource refResource) {
		this.refResource = refResource;
	}
}
