/*
 * Contract for storing and querying business functions linked by upper id: insert, paged or full
 * listing, roots, children, lookup by id, a count for an upper id, and update.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.BizFunction;

import java.util.List;

public interface IBizFunctionDAO {
	public boolean insert(BizFunction record);
	
	public List<BizFunction> selectAState(Integer start,Integer limit);
	
	public List<BizFunction> selectRoots();
	
	public List<BizFunction> selectChilds(Integer id);

	public List<BizFunction> selectByUpId(Integer upId);
	
	public BizFunction selectById(Integer id);

	public int getCount(Integer upId);
	
	public int update(BizFunction record);
}
