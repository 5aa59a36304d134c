/*
 * Serializable bean holding one business function row: identity, parent link, display name, code,
 * state, type and description. Every accessor stores or returns its field as given, with no
 * checks, so null or duplicate values pass through untouched.
 */
package com.ralsarex.crm.csb.core.model;

import java.io.Serializable;

/**
 * 业务功能. The tree is kept through upBizFunctionId; upName is the parent's name, filled for display.
 */
public class BizFunction implements Serializable {

	/**
	 * Fixed stream version, so serialized instances stay readable after recompiling as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = -3018812313480815313L;

	private Integer bizFunctionId;

	private Integer upBizFunctionId;

	/**
	 * Nothing here keeps upName in step with upBizFunctionId; whoever loads the row must set both.
	 */
	private String upName;

	private String name;

	private String code;

	private String state;

	private String bizType;

	private String descriptor;

	public Integer getBizFunctionId() {
		return bizFunctionId;
	}

	public void setBizFunctionId(Integer bizFunctionId) {
		this.bizFunctionId = bizFunctionId;
	}

	public Integer getUpBizFunctionId() {
		return upBizFunctionId;
	}

	public void setUpBizFunctionId(Integer upBizFunctionId) {
		this.upBizFunctionId = upBizFunctionId;
	}

	public String getUpName() {
		return upName;
	}

	public void setUpName(String upName) {
		this.upName = upName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(String descriptor) {
		this.descriptor = descriptor;
	}
}
