/*
 * Contract for reading access control items by item id or by access control method id, and for an
 * update keyed on item id; all three declare DBAccessException.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.AccessControlItem;
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.util.List;

public interface IAccessControlItemDAO {
	
	/**
	 * 根据itemId查找accessControlItemNameValue。
	 */
	List<AccessControlItem> findAccessControlItemByItemId(Integer itemId)
			throws DBAccessException;
	
	/**
	 * 根据权方法查找权限项数据
	 */
	List<AccessControlItem> findAccessControllItemByAcMethodId(Integer acMethodId)throws DBAccessException;
	
	void updateValueByItemId(AccessControlItem accessControlItem)throws DBAccessException ;
	
}
