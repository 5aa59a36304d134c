/*
 * Passes Component lookups by code or id, and saves, straight to IComponentDAO. save returns
 * whatever String the DAO's insert returns. componentDAO must be set through its setter before
 * use.
 */
package com.ralsarex.crm.csb.core.bmo;

import com.ralsarex.crm.csb.core.dao.IComponentDAO;
import com.ralsarex.crm.csb.core.model.Component;

public class ComponentBMOImpl implements IComponentBMO {

	private IComponentDAO componentDAO;
	
	public Component findComponentByCode(String componentCode) {
		return componentDAO.findComponentByCode(componentCode);
	}

	@Override
	public Component findComponentById(String componentId) {
		return componentDAO.findComponentById(componentId);
	}

	@Override
	public String save(Component component) {
		return componentDAO.insert(component);
	}
	
	public void setComponentDAO(IComponentDAO componentDAO) {
		this.componentDAO = componentDAO;
	}
	

	public IComponentDAO getComponentDAO() {
		return componentDAO;
	}
	
}
