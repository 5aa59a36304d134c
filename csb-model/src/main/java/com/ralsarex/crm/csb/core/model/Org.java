/*
 * Serializable bean carrying only an organization id, boxed so an unset id stays null.
 */
package com.ralsarex.crm.csb.core.model;

import java.io.Serializable;

/**
 * 机构.
 */
public class Org implements Serializable {

	private static final long serialVersionUID = 2695406577017398425L;

	private Integer orgId;

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}
}
