/*
 * Turns request JSON and paging arguments into business-function records and passes them to the
 * BMO for querying, inserting, updating and deleting. Reads copy records out of the BMO's id-keyed
 * maps into a list and attach each record's parent name. Writes build a BizFunction from optional
 * JSON keys, with missing text keys defaulting to empty strings. The bmo field must be injected
 * through setBmo first, because the methods dereference it without a null check.
 */
package com.ralsarex.crm.csb.core.smo;

import com.ralsarex.crm.csb.core.bmo.IBizFunctionBMO;
import com.ralsarex.crm.csb.core.model.BizFunction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class BizFunctionSMOImpl implements IBizFunctionSMO {
	private IBizFunctionBMO bmo;

	public IBizFunctionBMO getBmo() {
		return bmo;
	}

	public void setBmo(IBizFunctionBMO bmo) {
		this.bmo = bmo;
	}

	/**
	 * 根据start和limit查询分页数据显示
	 */
	public List<BizFunction> getAStateBizFucntion(Integer start, Integer limit) {

		List<BizFunction> list = new ArrayList<BizFunction>();

		Map<Integer, BizFunction> map = null;
		Map<Integer, BizFunction> allMap = null;// 对应上级父节点名称
		BizFunction bf = null;
		String upName = "";
		BizFunction upBf = null;

		// The BMO returns the page as a map keyed by id, and a null result yields an empty list.
		// Otherwise the list follows that map's iteration order.
		map = bmo.selectAState(start, limit);
		if (map == null)
			return list;

		// A second call with null start and limit supplies the lookup map for parent ids. For
		// example, a record with upBizFunctionId 7 gets allMap.get(7).getName() as its upName. If
		// 7 is absent from allMap, upName is left unset.
		allMap = bmo.selectAState(null, null);
		// 设置上级业务功能名称
		for (Map.Entry<Integer, BizFunction> entry : map.entrySet()) {
			bf = entry.getValue();
			if (bf.getUpBizFunctionId() != null) {
				upBf = allMap.get(bf.getUpBizFunctionId());
				if (upBf != null) {
					upName = upBf.getName();
					bf.setUpName(upName);
				}
			}
			list.add(bf);
		}
		return list;
	}

	/**
	 * 根据业务功能Id获取业务功能对象
	 */
	public BizFunction getByBizFucntionId(Integer id) {
		return bmo.selectById(id);
	}

	/**
	 * 插入单条业务功能记录
	 */
	public boolean insertOneRecord(JSONObject reqjson) {

		Integer upBizFunctionId = null;
		String temp = "";
		String name = "";
		String code = "";
		String state = "";
		String routeTag = "";
		String bizType = "";
		String descriptor = "";

		if (reqjson.containsKey("upBizFunctionId")) {
			temp = reqjson.getString("upBizFunctionId");
		}

		// A missing key, the literal "undefined" or an empty value leaves the parent id null, so
		// setUpBizFunctionId is skipped below. Any other value must parse as an integer ("12"
		// gives 12), or NumberFormatException is thrown.
		if (!"undefined".equals(temp) && !"".equals(temp)) {
			upBizFunctionId = Integer.parseInt(temp);
		}
		if (reqjson.containsKey("name")) {
			name = reqjson.getString("name");
		}
		if (reqjson.containsKey("code")) {
			code = reqjson.getString("code");
		}
		if (reqjson.containsKey("state")) {
			state = reqjson.getString("state");
		}
		if (reqjson.containsKey("routeTag")) {
			routeTag = reqjson.getString("routeTag");
		}
		if (reqjson.containsKey("bizType")) {
			bizType = reqjson.getString("bizType");
		}

		if (reqjson.containsKey("descriptor")) {
			descriptor = reqjson.getString("descriptor");
		}

		BizFunction record = new BizFunction();
		if (upBizFunctionId != null)
			record.setUpBizFunctionId(upBizFunctionId);
		record.setName(name);
		record.setCode(code);
		record.setState(state);
		record.setBizType(bizType);
		record.setDescriptor(descriptor);

		return bmo.insertOneRecord(record);

	}

	/**
	 * 删除业务功能记录，删除其子业务功能节点
	 */
	@SuppressWarnings("unchecked")
	public String deleteRecords(JSONArray jsonArray) {

		Iterator<JSONObject> iterator = jsonArray.iterator();
		JSONObject json = null;
		Integer bizFunctionId = null;
		Map<Integer, BizFunction> map = null;

		while (iterator.hasNext()) {
			json = iterator.next();
			// Each element must be a JSONObject whose bizFunctionId parses as an integer.
			// Otherwise the loop throws, and later elements are not processed.
			bizFunctionId = Integer.parseInt(json.getString("bizFunctionId"));

			// Only the ids in the map that selectChilds returns are deleted, with one delete call
			// per key. A null map deletes nothing for that element.
			map = bmo.selectChilds(bizFunctionId);
			if (map != null) {
				for (Map.Entry<Integer, BizFunction> entry : map.entrySet()) {// 取出子业务功能节点，逐个删除
					bmo.delete(entry.getKey());
				}
			}
		}
		// The same success message is returned whatever was deleted, including for an empty array.
		return "删除成功！";

	}

	/**
	 * 修改业务功能接口方法
	 */
	public boolean update(JSONObject reqjson) {

		Integer bizFunctionId = null;
		Integer upBizFunctionId = null;
		String temp = "";
		String name = "";
		String code = "";
		String state = "";
		String bizType = "";
		String descriptor = "";

		if (reqjson.containsKey("upBizFunctionId")) {
			temp = reqjson.getString("upBizFunctionId");
		}

		// Parses the parent id the same way as insertOneRecord, but here a null result is still
		// passed to setUpBizFunctionId below.
		if (!"undefined".equals(temp) && !"".equals(temp)) {
			upBizFunctionId = Integer.parseInt(temp);
		}
		if (reqjson.containsKey("name")) {
			name = reqjson.getString("name");
		}
		if (reqjson.containsKey("code")) {
			code = reqjson.getString("code");
		}
		if (reqjson.containsKey("state")) {
			state = reqjson.getString("state");
		}

		if (reqjson.containsKey("bizType")) {
			bizType = reqjson.getString("bizType");
		}

		if (reqjson.containsKey("descriptor")) {
			descriptor = reqjson.getString("descriptor");
		}

		// bizFunctionId stays null when the key is missing or empty, and the record then reaches
		// the BMO with a null id.
		if (reqjson.containsKey("bizFunctionId")
				&& !"".equals(reqjson.getString("bizFunctionId")))
			bizFunctionId = Integer.parseInt(reqjson.getString("bizFunctionId"));

		BizFunction record = new BizFunction();
		record.setBizFunctionId(bizFunctionId);
		record.setUpBizFunctionId(upBizFunctionId);
		record.setName(name);
		record.setCode(code);
		record.setState(state);

		record.setBizType(bizType);
		record.setDescriptor(descriptor);

		// Success means exactly one affected row, so a BMO result of 0 or 2 both give false.
		int flag = bmo.update(record);
		if (flag == 1)
			return true;
		else
			return false;
	}

	/**
	 * 获取业务功能节点总数
	 */
	public int getCount(Integer upId) {
		return bmo.getCount(upId);
	}

	/**
	 * 获取顶层业务功能
	 */
	public Map<Integer, BizFunction> selectRoots() {
		return bmo.selectRoots();
	}

	/**
	 * 根据上级业务功能ID，获取所有下级业务功能
	 */
	public Map<Integer, BizFunction> selectByUpId(Integer upId) {
		return bmo.selectByUpId(upId);
	}

}
