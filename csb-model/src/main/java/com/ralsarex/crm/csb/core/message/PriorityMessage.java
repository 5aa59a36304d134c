package com.ralsarex.crm.csb.core.message;

public class PriorityMessage implements Comparable<PriorityMessage>{
	/**
	 * The only constructor always overwrites this default of 5.
	 */
	private int priority = 5;
	
	private Object msg = null;
	
	public PriorityMessage(Object msg,int priority){
		this.priority = priority;
		this.msg = msg;
	}

	/**
	 * Higher priority sorts first, for example 9 before 5 before 1, and equal priorities compare
	 * as 0. Explicit comparisons avoid the overflow that subtracting two ints could cause.
	 */
	public int compareTo(PriorityMessage pm) {
		return (priority > pm.getPriority()) ? -1 : ((priority < pm.getPriority() ) ? 1 : 0);
	}


	/**
	 * @param priority the priority to set
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * @return the priority
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * @param msg the msg to set
	 */
	public void setMsg(Object msg) {
		this.msg = msg;
	}

	/**
	 * @return the msg
	 */
	public Object getMsg() {
		return msg;
	}




}
