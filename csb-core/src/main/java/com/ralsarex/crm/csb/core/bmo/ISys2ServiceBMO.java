package com.ralsarex.crm.csb.core.bmo;

import com.ralsarex.crm.csb.core.model.Sys2Service;

import java.util.List;

/**
 * CSB 系统、服务、资源关系数据访问接口
 * 
 */
public interface ISys2ServiceBMO {

	/**
	 * 查询系统、服务、资源关系对象
	 * 
	 * @param code 系统代码
	 * @return 系统、服务、资源关系
	 */
	List<Sys2Service> findSys2Service(String code);

	/**
	 * 查询系统、服务、资源关系对象
	 * 
	 * @param intfIds 写入/查询 主接口ID
	 * @return 系统、服务、资源关系
	 */
	List<Sys2Service> findSys2ServiceByIntfIds(String intfIds);
}
