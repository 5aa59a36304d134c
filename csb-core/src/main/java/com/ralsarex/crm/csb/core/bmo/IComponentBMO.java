/*
 * Declares Component lookup by id or by code, and saving one with a String result.
 */
package com.ralsarex.crm.csb.core.bmo;

import com.ralsarex.crm.csb.core.model.Component;

public interface IComponentBMO {

	public Component findComponentById(String componentId);

	public Component findComponentByCode(String componentCode);
	
	public String save(Component component);
}
