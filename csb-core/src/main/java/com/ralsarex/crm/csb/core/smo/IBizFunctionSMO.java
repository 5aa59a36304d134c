/*
 * Declares business-function service operations: a paged list, lookup by id, JSON-driven insert
 * and update, bulk delete from a JSON array, a count under a parent id, and id-keyed maps of root
 * or child records.
 */
package com.ralsarex.crm.csb.core.smo;

import com.ralsarex.crm.csb.core.model.BizFunction;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public interface IBizFunctionSMO {
	
	public List<BizFunction> getAStateBizFucntion(Integer start, Integer limit);
	
	public BizFunction getByBizFucntionId(Integer id);
	
	public boolean insertOneRecord(JSONObject json);
	
	public String deleteRecords(JSONArray jsonArray);
	
	public boolean update(JSONObject json);
	
	public int getCount(Integer upId);
	
	public Map<Integer,BizFunction> selectRoots();
	
	public Map<Integer,BizFunction> selectByUpId(Integer upId);
}
