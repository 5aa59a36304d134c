package com.ralsarex.crm.csb.core.model;

import java.util.Date;

public class GlobalSynControll {
	
	private String globalId;
	/**
	 * Boxed Short, so it can be null when unset and holds at most 32767. This class does not fix
	 * its unit.
	 */
	private Short synInterval;
	private Date lastTime;
	/**
	 * @return the globalId
	 */
	public String getGlobalId() {
		return globalId;
	}
	/**
	 * @param globalId the globalId to set
	 */
	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}
	/**
	 * @return the synInterval
	 */
	public Short getSynInterval() {
		return synInterval;
	}
	/**
	 * @param synInterval the synInterval to set
	 */
	public void setSynInterval(Short synInterval) {
		this.synInterval = synInterval;
	}
	/**
	 * @return the lastTime
	 */
	public Date getLastTime() {
		return lastTime;
	}
	/**
	 * @param lastTime the lastTime to set
	 */
	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}
	
	

}
