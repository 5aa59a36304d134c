/*
 * Passes service node lookups, inserts and paged listings straight to an IServiceNodeDAO, which
 * setServiceNodeDAO must supply before any other method runs.
 */
package com.ralsarex.crm.csb.core.bmo;

import com.ralsarex.crm.csb.core.dao.IServiceNodeDAO;
import com.ralsarex.crm.csb.core.model.ServiceNode;

import java.util.List;
import java.util.Map;

public class ServiceNodeBMOImpl implements IServiceNodeBMO {

	private IServiceNodeDAO serviceNodeDAO;
	
	@Override
	public ServiceNode findServiceNode(Integer serviceNodeId) {
		// The id overload goes to findServiceNodeById. The three-argument overload goes to
		// findServiceNode.
		return  serviceNodeDAO.findServiceNodeById(serviceNodeId);
	}

	@Override
	public ServiceNode findServiceNode(String ip, String serverName,String sysCode) {
		
		return serviceNodeDAO.findServiceNode(ip,serverName,sysCode);
	}

	
	public Integer save(ServiceNode serviceNode) {
		// The Integer from insertServiceNode comes back unchanged; this class neither sets nor
		// checks it.
		return serviceNodeDAO.insertServiceNode(serviceNode);
	}

	public void setServiceNodeDAO(IServiceNodeDAO serviceNodeDAO) {
		this.serviceNodeDAO = serviceNodeDAO;
	}

	public IServiceNodeDAO getServiceNodeDAO() {
		return serviceNodeDAO;
	}
	/**
	 * A null list from the DAO is returned as null, not as an empty list.
	 */
	public List<ServiceNode> findAllServiceNode(Map<String, String> condition,Integer start, Integer limit){
		List<ServiceNode> list = null;
		// Any exception is printed and thrown on to the caller.
		try {
			list = serviceNodeDAO.findAllServiceNode(condition, start, limit);
		} catch (Exception e) {
			e.printStackTrace();
			// Since e is never reassigned, Java rethrows it with only the try block's own
			// exception types, so no throws clause is needed.
			throw e;
		} 
		
		return list;
	}
}
