package com.ralsarex.crm.csb.core.model;

/**
 * A branch of a RouteEndpoint: the child node it leads to, with the route's policy, executor and
 * synAsyn.
 */
public class ToRouteEndpoint {

	private RouteEndpoint toEndpoint;

	private RoutePolicy routePolicy;

	private String toEndpointExcutor;

	private String synAsyn;

	public RouteEndpoint getToEndpoint() {
		return toEndpoint;
	}

	public void setToEndpoint(RouteEndpoint toEndpoint) {
		this.toEndpoint = toEndpoint;
	}

	public RoutePolicy getRoutePolicy() {
		return routePolicy;
	}

	public void setRoutePolicy(RoutePolicy routePolicy) {
		this.routePolicy = routePolicy;
	}

	public String getToEndpointExcutor() {
		return toEndpointExcutor;
	}

	public void setToEndpointExcutor(String toEndpointExcutor) {
		this.toEndpointExcutor = toEndpointExcutor;
	}

	public String getSynAsyn() {
		return synAsyn;
	}

	public void setSynAsyn(String synAsyn) {
		this.synAsyn = synAsyn;
	}

	/**
	 * An explicit synAsyn ("asyn" or "syn", any letter case) wins; otherwise the link follows its
	 * target endpoint. RouteController waits for a second, asynchronous reply only when the target
	 * is asynchronous and this link is not.
	 */
	public boolean isAsyn() {
		if (EndpointSpec.ASYN_EXCHANGE.equalsIgnoreCase(this.synAsyn)) {
			return true;
		} else if (EndpointSpec.SYN_EXCHANGE.equalsIgnoreCase(this.synAsyn)) {
			return false;
		} else {
			return this.toEndpoint.getCurrentEndpoint().isAsyn();
		}
	}
}
