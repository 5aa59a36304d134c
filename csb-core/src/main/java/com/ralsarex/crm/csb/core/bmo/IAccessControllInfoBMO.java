package com.ralsarex.crm.csb.core.bmo;

import com.ralsarex.crm.csb.core.model.AccessControlItem;
import com.ralsarex.crm.csb.core.model.AccessControllInfo;

import java.util.List;

/**
 * CSB 访问控制方法表、访问控制项表
 */
public interface IAccessControllInfoBMO {

	/**
	 * 根据服务代码查询对应的访问控制规则信息
	 * 
	 * @param code 服务代码
	 * @return List<AccessControllInfo> 访问控制规则信息
	 */
	List<AccessControllInfo> findAccessControllInfo(String code);

	/**
	 * 根据访问控制规则 id集合查询访问控制规则信息
	 * 
	 * @param itemIds 访问控制规则id集合
	 * @return List<AccessControllInfo> 访问控制规则信息
	 */
	List<AccessControllInfo> findAccessControllInfoByItemIds(String itemIds);
	
	/**
	 * 根据访问控制方法id 查询访问控制信息
	 * 
	 * @param acMethodId 访问控制方法id
	 * @return List<AccessControllInfo> 访问控制规则信息
	 */
	List<AccessControllInfo> findAccessControllInfoByAcMethod(Integer acMethodId);

	/*********************************************** 访问控制项表 *****************************************************/

	/**
	 * 通过访问控制项 ID联合查询访问控制项信息
	 * 
	 */
	List<AccessControlItem> findAccessControlItemByItemId(Integer itemId);

	/**
	 * 通过访问控制方法ID 查询访问控制项信息
	 * 
	 */
	List<AccessControlItem> findAccessControllItemByAcMethodId(Integer acMethodId);

	/**
	 * 通过访问控制项ID ，修改访问控制项的值
	 * 
	 */
	void updateValueByItemId(AccessControlItem accessControlItem);
}
