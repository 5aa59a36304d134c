/*
 * Declares BizFunction operations: insert, queries that return Integer-to-BizFunction maps (paged,
 * by parent, children, roots), lookup by id, count per parent, update and delete by id.
 */
package com.ralsarex.crm.csb.core.bmo;

import com.ralsarex.crm.csb.core.model.BizFunction;

import java.util.Map;

public interface IBizFunctionBMO {
	public boolean insertOneRecord(BizFunction record);

	public Map<Integer, BizFunction> selectAState(Integer start, Integer limit);

	public BizFunction selectById(Integer id);
	
	public Map<Integer, BizFunction> selectByUpId(Integer upId);
	
	public Map<Integer, BizFunction> selectChilds(Integer id);
	
	public Map<Integer, BizFunction> selectRoots();

	public int getCount(Integer upId);
	
	public int update(BizFunction record);
	
	public boolean delete(Integer id);
}
