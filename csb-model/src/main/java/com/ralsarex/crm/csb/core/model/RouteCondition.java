/*
 * Serializable bean for one node of a route condition tree. It holds both row keys
 * (getValueExprId, operatorId) and resolved values (getValueExpr, operatorCode).
 * RouteConditionHelper reads condRelation, childRouteConditions, getValueExpr, operatorCode and
 * matchValue, never the ids.
 */
package com.ralsarex.crm.csb.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * 路由条件. A node with condRelation joins its childRouteConditions; a node without it compares the
 * value of getValueExpr with matchValue by operatorCode. Rows are linked by upRouteCondId.
 */
public class RouteCondition implements Serializable {

	private static final long serialVersionUID = 7710417591187938521L;

	private Integer routeCondId;

	/**
	 * This is only a link by id; childRouteConditions is not filled from it here, so the loader
	 * must build the child lists itself.
	 */
	private Integer upRouteCondId;

	private String condRelation;

	private Integer getValueExprId;

	private GetValueExpr getValueExpr;

	private Integer operatorId;

	private String operatorCode;

	private String matchValue;

	/**
	 * The list is stored as given, not copied. RouteConditionHelper treats a null list under an
	 * AND node as true and under an OR node as false.
	 */
	private List<RouteCondition> childRouteConditions;

	public Integer getRouteCondId() {
		return routeCondId;
	}

	public void setRouteCondId(Integer routeCondId) {
		this.routeCondId = routeCondId;
	}

	public Integer getUpRouteCondId() {
		return upRouteCondId;
	}

	public void setUpRouteCondId(Integer upRouteCondId) {
		this.upRouteCondId = upRouteCondId;
	}

	public String getCondRelation() {
		return condRelation;
	}

	public void setCondRelation(String condRelation) {
		this.condRelation = condRelation;
	}

	public Integer getGetValueExprId() {
		return getValueExprId;
	}

	public void setGetValueExprId(Integer getValueExprId) {
		this.getValueExprId = getValueExprId;
	}

	public GetValueExpr getGetValueExpr() {
		return getValueExpr;
	}

	public void setGetValueExpr(GetValueExpr getValueExpr) {
		this.getValueExpr = getValueExpr;
	}

	public Integer getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(Integer operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperatorCode() {
		return operatorCode;
	}

	public void setOperatorCode(String operatorCode) {
		this.operatorCode = operatorCode;
	}

	public String getMatchValue() {
		return matchValue;
	}

	public void setMatchValue(String matchValue) {
		this.matchValue = matchValue;
	}

	public List<RouteCondition> getChildRouteConditions() {
		return childRouteConditions;
	}

	public void setChildRouteConditions(List<RouteCondition> childRouteConditions) {
		this.childRouteConditions = childRouteConditions;
	}
}
