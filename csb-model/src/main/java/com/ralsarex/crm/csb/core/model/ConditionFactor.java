/*
 * Plain bean for a condition factor: its own id, a route condition factor id, name, content, state
 * and state date. It has only getters and setters, and every field is an object type that stays
 * null until set.
 */
package com.ralsarex.crm.csb.core.model;

import java.util.Date;

public class ConditionFactor {
	
	/**
	 * 条件因子id
	 */
	private Integer condFactorId;
	
	/**
	 * 路由条件因子id
	 */
	private Integer routeCondFactorId;
	
	/**
	 * 条件因子名字
	 */
	private String condFactorName;
	
	/**
	 * 条件因子内容
	 */
	private String condFactorCont;
	
	/**
	 * 状态
	 */
	private String state;
	
	/**
	 * 状态时间
	 */
	private Date stateDate;

	public Integer getCondFactorId() {
		return condFactorId;
	}

	public void setCondFactorId(Integer condFactorId) {
		this.condFactorId = condFactorId;
	}

	public String getCondFactorName() {
		return condFactorName;
	}

	public void setCondFactorName(String condFactorName) {
		this.condFactorName = condFactorName;
	}

	public String getCondFactorCont() {
		return condFactorCont;
	}

	public void setCondFactorCont(String condFactorCont) {
		this.condFactorCont = condFactorCont;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Returns the stored Date itself; a caller that mutates it changes this factor.
	 */
	public Date getStateDate() {
		return stateDate;
	}

	public void setStateDate(Date stateDate) {
		this.stateDate = stateDate;
	}

	/**
	 * A separate id from condFactorId; neither setter checks or links the other.
	 */
	public Integer getRouteCondFactorId() {
		return routeCondFactorId;
	}

	public void setRouteCondFactorId(Integer routeCondFactorId) {
		this.routeCondFactorId = routeCondFactorId;
	}
}
