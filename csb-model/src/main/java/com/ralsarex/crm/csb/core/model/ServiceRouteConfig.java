/*
 * Serializable bean for one route row of a service, holding its endpoints and policy as loaded
 * objects rather than ids. Fields are stored as given; the class does not check that level 1 is
 * unique within a serviceId, or that fromEndpoint and toEndpoint differ.
 */
package com.ralsarex.crm.csb.core.model;

import java.io.Serializable;

/**
 * 服务路由配置: one route from fromEndpoint to toEndpoint under a route policy. level 1 marks the first
 * route of the chain.
 */
public class ServiceRouteConfig implements Serializable {

	private static final long serialVersionUID = -6462153405573329906L;

	private Integer routeId;

	private Integer serviceId;

	/**
	 * Whole endpoint objects, not ids, so default serialization of this bean also writes both
	 * endpoints and the policy.
	 */
	private DefaultEndpoint fromEndpoint;

	private DefaultEndpoint toEndpoint;

	private RoutePolicy routePolicy;

	private String synAsyn;

	/**
	 * Executor name as a plain string; nothing here limits it to known executors.
	 */
	private String toEndpointExecutor;

	/**
	 * Boxed, so an unset level is null rather than 0; a test for the first route must handle null
	 * before unboxing.
	 */
	private Integer level;

	private String state;

	private Integer createStaff;

	public Integer getRouteId() {
		return routeId;
	}

	public void setRouteId(Integer routeId) {
		this.routeId = routeId;
	}

	public Integer getServiceId() {
		return serviceId;
	}

	public void setServiceId(Integer serviceId) {
		this.serviceId = serviceId;
	}

	public DefaultEndpoint getFromEndpoint() {
		return fromEndpoint;
	}

	public void setFromEndpoint(DefaultEndpoint fromEndpoint) {
		this.fromEndpoint = fromEndpoint;
	}

	public DefaultEndpoint getToEndpoint() {
		return toEndpoint;
	}

	public void setToEndpoint(DefaultEndpoint toEndpoint) {
		this.toEndpoint = toEndpoint;
	}

	public RoutePolicy getRoutePolicy() {
		return routePolicy;
	}

	public void setRoutePolicy(RoutePolicy routePolicy) {
		this.routePolicy = routePolicy;
	}

	public String getSynAsyn() {
		return synAsyn;
	}

	public void setSynAsyn(String synAsyn) {
		this.synAsyn = synAsyn;
	}

	public String getToEndpointExecutor() {
		return toEndpointExecutor;
	}

	public void setToEndpointExecutor(String toEndpointExecutor) {
		this.toEndpointExecutor = toEndpointExecutor;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Integer getCreateStaff() {
		return createStaff;
	}

	public void setCreateStaff(Integer createStaff) {
		this.createStaff = createStaff;
	}
}
