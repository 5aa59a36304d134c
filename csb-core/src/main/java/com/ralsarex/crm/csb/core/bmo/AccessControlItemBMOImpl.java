/*
 * Delegates access-control lookups and updates to two DAOs. Rule-info queries by service code, by
 * item-id string or by method id go to accessControllInfoDAO. Item queries and item value updates
 * go to accessControlItemDAO. Nothing is filtered or converted here: whatever a DAO returns, null
 * included, reaches the caller as is. Each method dereferences its DAO directly, so both setters
 * must be called before the matching methods are used.
 */
package com.ralsarex.crm.csb.core.bmo;

import com.ralsarex.crm.csb.core.dao.IAccessControlItemDAO;
import com.ralsarex.crm.csb.core.dao.IAccessControllInfoDAO;
import com.ralsarex.crm.csb.core.model.AccessControlItem;
import com.ralsarex.crm.csb.core.model.AccessControllInfo;

import java.util.List;

/**
 * CSB访问控制项表
 */
public class AccessControlItemBMOImpl implements IAccessControllInfoBMO {

	// dao
	private IAccessControllInfoDAO accessControllInfoDAO;
	/**
	 * Serves only the item-table methods below the divider; the rule-info methods use
	 * accessControllInfoDAO.
	 */
	private IAccessControlItemDAO accessControlItemDAO;

	public IAccessControlItemDAO getAccessControlItemDAO() {
		return accessControlItemDAO;
	}

	public void setAccessControlItemDAO(IAccessControlItemDAO accessControlItemDAO) {
		this.accessControlItemDAO = accessControlItemDAO;
	}

	public IAccessControllInfoDAO getAccessControllInfoDAO() {
		return accessControllInfoDAO;
	}

	public void setAccessControllInfoDAO(IAccessControllInfoDAO accessControllInfoDAO) {
		this.accessControllInfoDAO = accessControllInfoDAO;
	}

	/**
	 * 根据服务代码查询对应的访问控制规则信息
	 * 
	 * @param code 服务代码
	 * @return List<AccessControllInfo> 访问控制规则信息
	 */
	@Override
	public List<AccessControllInfo> findAccessControllInfo(String code) {
		return accessControllInfoDAO.findAccessControllInfo(code);
	}

	/**
	 * 根据访问控制规则 id集合查询访问控制规则信息
	 * 
	 * @param itemIds 访问控制规则id集合
	 * @return List<AccessControllInfo> 访问控制规则信息
	 */
	@Override
	public List<AccessControllInfo> findAccessControllInfoByItemIds(String itemIds) {
		// itemIds is a single String handed to the DAO untouched, so any splitting of several ids
		// happens in the DAO query.
		return accessControllInfoDAO.findAccessControllInfoByItemIds(itemIds);
	}

	/**
	 * 根据访问控制方法id 查询访问控制信息
	 * 
	 * @param acMethodId 访问控制方法id
	 * @return List<AccessControllInfo> 访问控制规则信息
	 */
	@Override
	public List<AccessControllInfo> findAccessControllInfoByAcMethod(Integer acMethodId) {
		return accessControllInfoDAO.findAccessControllInfoByAcMethod(acMethodId);
	}

	/*********************************************** 访问控制项表 *****************************************************/

	/**
	 * 通过访问控制项 ID联合查询访问控制项信息
	 * 
	 */
	@Override
	public List<AccessControlItem> findAccessControlItemByItemId(Integer itemId) {
		return accessControlItemDAO.findAccessControlItemByItemId(itemId);
	}

	/**
	 * 通过访问控制方法ID 查询访问控制项信息
	 * 
	 */
	@Override
	public List<AccessControlItem> findAccessControllItemByAcMethodId(Integer acMethodId) {
		return accessControlItemDAO.findAccessControllItemByAcMethodId(acMethodId);
	}

	/**
	 * 通过访问控制项ID ，修改访问控制项的值
	 * 
	 */
	@Override
	public void updateValueByItemId(AccessControlItem accessControlItem) {
		// Returns nothing, so a caller cannot tell from here how many rows the DAO changed.
		accessControlItemDAO.updateValueByItemId(accessControlItem);
	}
}
