/*
 * Base lifecycle for components: synchronized start and stop wrap the subclass hooks doStart and
 * doStop, moving state through the transitional values so only one transition runs at a time.
 */
package com.ralsarex.crm.csb.core;

public abstract class AbstractComponent {
	
	protected ComponentState state = ComponentState.INIT;

	public ComponentState getState() {
		return state;
	}

	public void setState(ComponentState state) {
		this.state = state;
	}
	
	/**
	 * Calling again while starting or started does nothing; only INIT or STOPPED may start, so a
	 * stopped component can restart.
	 */
	public synchronized void start() {
		
		if (state.equals(ComponentState.STARTING) || state.equals(ComponentState.STARTED)) {
			return;
		}
		
		if (!state.equals(ComponentState.INIT) && !state.equals(ComponentState.STOPPED)) {
			throw new IllegalStateException("Current state is " + state);
		}
		
		state = ComponentState.STARTING;
		doStart();
		state = ComponentState.STARTED;
		
	}
	
	protected abstract void doStart();
	
	public synchronized void stop() {
		
		if (state.equals(ComponentState.STOPING) || state.equals(ComponentState.STOPPED)) {
			return ;
		}
		
		if (!state.equals(ComponentState.STARTED)) {
			throw new IllegalStateException("Current state is " + state);
		}
		
		state = ComponentState.STOPING;
		doStop();
		state = ComponentState.STOPPED;
		
	}
	
	protected abstract void doStop();

}
