package com.ralsarex.crm.csb.core.model;

import java.io.Serializable;

/**
 * 组件(接入系统). code is the system code that other tables are keyed by.
 */
public class Component implements Serializable {

	private static final long serialVersionUID = 5233370367203815760L;

	private String componentId;

	private String code;

	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
