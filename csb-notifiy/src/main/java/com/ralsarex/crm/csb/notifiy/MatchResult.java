/*
 * Carries an IMatcher outcome: whether a broad event matched a subscription, plus an Event,
 * through plain accessors.
 */
package com.ralsarex.crm.csb.notifiy;

public class MatchResult{
	private boolean isMatch;
	
	private Event event;
	
	public void setMatch(boolean isMatch) {
		this.isMatch = isMatch;
	}
	
	public boolean isMatch() {
		return isMatch;
	}
	
	public void setEvent(Event event) {
		this.event = event;
	}
	
	public Event getEvent() {
		return event;
	}
	
}
