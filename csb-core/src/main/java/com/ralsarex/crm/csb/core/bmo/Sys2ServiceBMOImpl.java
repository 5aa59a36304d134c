/*
 * Forwards system, service and resource relationship queries to ISys2ServiceDAO, either by system
 * code or by an interface-id string, and returns the DAO's list unchanged. sys2ServiceDAO must be
 * injected through its setter before either query runs.
 */
package com.ralsarex.crm.csb.core.bmo;

import com.ralsarex.crm.csb.core.dao.ISys2ServiceDAO;
import com.ralsarex.crm.csb.core.model.Sys2Service;

import java.util.List;

/**
 * CSB 系统、服务、资源关系数据访问接口
 * 
 */
public class Sys2ServiceBMOImpl implements ISys2ServiceBMO {

	// 系统、服务、资源关系对象
	private ISys2ServiceDAO sys2ServiceDAO;

	public ISys2ServiceDAO getSys2ServiceDAO() {
		return sys2ServiceDAO;
	}

	public void setSys2ServiceDAO(ISys2ServiceDAO sys2ServiceDAO) {
		this.sys2ServiceDAO = sys2ServiceDAO;
	}

	/**
	 * 查询系统、服务、资源关系对象
	 * 
	 * @param code 系统代码
	 * @return 系统、服务、资源关系
	 */
	@Override
	public List<Sys2Service> findSys2Service(String code) {
		return sys2ServiceDAO.findSys2Service(code);
	}

	/**
	 * 查询系统、服务、资源关系对象
	 * 
	 * @param intfIds 主接口ID
	 * @return 系统、服务、资源关系
	 */
	@Override
	public List<Sys2Service> findSys2ServiceByIntfIds(String intfIds) {
		// intfIds is one String passed through untouched, so any splitting of several ids is left
		// to the DAO.
		return sys2ServiceDAO.findSys2ServiceByIntfIds(intfIds);
	}
}
