/*
 * Serializable bean for one service node row, linked to its component by componentId. Fields are
 * stored as given; nothing checks that nodeIp is a valid address or that componentId names an
 * existing component.
 */
package com.ralsarex.crm.csb.core.model;

import java.io.Serializable;

/**
 * 服务节点: one application server instance (nodeIp, serviceNodeName) of a component.
 */
public class ServiceNode implements Serializable {

	private static final long serialVersionUID = -1178403335040627307L;

	private Integer serviceNodeId;

	/**
	 * A string id, matching the type of Component.componentId rather than the Integer ids used by
	 * the other beans.
	 */
	private String componentId;

	private String nodeIp;

	private String serviceNodeName;

	private String state;

	public Integer getServiceNodeId() {
		return serviceNodeId;
	}

	public void setServiceNodeId(Integer serviceNodeId) {
		this.serviceNodeId = serviceNodeId;
	}

	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public String getNodeIp() {
		return nodeIp;
	}

	public void setNodeIp(String nodeIp) {
		this.nodeIp = nodeIp;
	}

	public String getServiceNodeName() {
		return serviceNodeName;
	}

	public void setServiceNodeName(String serviceNodeName) {
		this.serviceNodeName = serviceNodeName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
