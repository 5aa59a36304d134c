/*
 * Contract for looking up access control info lists by code, by a comma-separated string of item
 * ids, or by access control method id, each failing with DBAccessException.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.AccessControllInfo;
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.util.List;

public interface IAccessControllInfoDAO {
	/**
	 * 查询访问控制信息
	 */
	List<AccessControllInfo> findAccessControllInfo(String code) throws DBAccessException;
	
	
	
	/**
	 * 根据itemids找数据
	 * @param itemIds 以逗号相隔的权限项id
	 * @return 类型：List<AccessControllInfo>
	 */
	List<AccessControllInfo> findAccessControllInfoByItemIds(String itemIds)throws DBAccessException ;
	
	
	List<AccessControllInfo> findAccessControllInfoByAcMethod(Integer acMethodId)throws DBAccessException ;
	
	

}
