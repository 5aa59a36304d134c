/*
 * Serializable bean for a resource row: a numeric id, a name and its full text content.
 * EndpointAttr holds one of these as refResource, so the whole content string travels with each
 * serialized copy.
 */
package com.ralsarex.crm.csb.core.model;

import java.io.Serializable;

/**
 * 服务资源: a named piece of content, such as a long endpoint attribute value.
 */
public class ServiceResource implements Serializable {

	private static final long serialVersionUID = 3820617165925309446L;

	private Integer resourceId;

	private String resourceName;

	private String resourceContent;

	public Integer getResourceId() {
		return resourceId;
	}

	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceContent() {
		return resourceContent;
	}

	public void setResourceContent(String resourceContent) {
		this.resourceContent = resourceContent;
	}
}
