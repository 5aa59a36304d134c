/*
 * Returns the Org from IOrgDAO.selectOneOrg unchanged. The package-visible orgDAO must be set
 * through setOrgDAO before selectOneOrg is called.
 */
package com.ralsarex.crm.csb.core.bmo;

import com.ralsarex.crm.csb.core.dao.IOrgDAO;
import com.ralsarex.crm.csb.core.model.Org;

public class OrgBMOImpl implements IOrgBMO {
	IOrgDAO orgDAO;
	public Org selectOneOrg(){
		return orgDAO.selectOneOrg();
	}
	public IOrgDAO getOrgDAO() {
		return orgDAO;
	}
	public void setOrgDAO(IOrgDAO orgDAO) {
		this.orgDAO = orgDAO;
	}
}
