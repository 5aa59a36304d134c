/*
 * Subclass adding only a target string; its text form comes from Event unchanged.
 */
package com.ralsarex.crm.csb.notifiy;

/**
 * 广播事件，target供匹配器使用，发给客户端的仍是"事件编码,事件内容"
 */
public class BroadEvent extends Event {
	private String target;

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
