/*
 * Declares the persistence contract for ServiceNode records: an insert that returns the new key,
 * updates, lookups by id, by component id or by ip, server name and sysCode together, paged
 * listing and delete, all raising DBAccessException.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.ServiceNode;
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.util.List;
import java.util.Map;

public interface IServiceNodeDAO {
	Integer insertServiceNode(ServiceNode record) throws DBAccessException;

	int updateByPrimaryKey(ServiceNode record) throws DBAccessException;

	int updateByPrimaryKeySelective(ServiceNode record)
			throws DBAccessException;

	/**
	 * In ServiceNodeDAOImpl a null pageSize means unpaged; otherwise both paging arguments are
	 * required.
	 */
	List<ServiceNode> findAllServiceNode(Map<String, String> map,
			Integer pageStartRowIndex, Integer pageSize)
			throws DBAccessException;

	/**
	 * Can return several nodes.
	 */
	List<ServiceNode> findServiceNodeByComponentId(String componentId)
			throws DBAccessException;

	ServiceNode findServiceNodeById(Integer serviceNodeId)
			throws DBAccessException;

	ServiceNode findServiceNode(String ip, String serverName, String sysCode)
			throws DBAccessException;

	int deleteByPrimaryKey(Integer serviceNodeId) throws DBAccessException;
}
