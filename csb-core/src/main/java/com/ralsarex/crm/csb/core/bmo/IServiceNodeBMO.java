package com.ralsarex.crm.csb.core.bmo;

import com.ralsarex.crm.csb.core.model.ServiceNode;

import java.util.List;
import java.util.Map;

public interface IServiceNodeBMO {
	public ServiceNode findServiceNode(Integer serviceNodeId);
	
	/**
	 * This overload looks a node up by ip, server name and system code together.
	 */
	public ServiceNode findServiceNode(String ip, String serverName, String sysCode);

	public Integer save(ServiceNode serviceNode);
	
	/**
	 * In ServiceNodeBMOImpl a DAO failure is printed and thrown on as it came.
	 */
	public List<ServiceNode> findAllServiceNode(Map<String, String> condition, Integer start, Integer limit);
}
