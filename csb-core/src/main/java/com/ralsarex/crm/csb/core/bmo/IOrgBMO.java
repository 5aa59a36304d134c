/*
 * Declares a single no-argument lookup that returns one Org.
 */
package com.ralsarex.crm.csb.core.bmo;

import com.ralsarex.crm.csb.core.model.Org;

public interface IOrgBMO {
	public Org selectOneOrg();
}
