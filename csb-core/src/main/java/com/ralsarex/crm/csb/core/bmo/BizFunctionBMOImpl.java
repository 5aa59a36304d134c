/*
 * Wraps IBizFunctionDAO for BizFunction records. Insert, single lookup, count and update pass
 * straight through. The list queries (paged, by parent id, roots and children) are turned into
 * HashMaps keyed by getBizFunctionId. Each of these list methods returns null instead of an empty
 * map when the DAO yields no rows. Deletion goes through dao.update with a state value rather than
 * a separate DAO delete, and setDao must be called before any method.
 */
package com.ralsarex.crm.csb.core.bmo;

import com.ralsarex.crm.csb.core.dao.IBizFunctionDAO;
import com.ralsarex.crm.csb.core.model.BizFunction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BizFunctionBMOImpl implements IBizFunctionBMO {
	
	// 定义DAO 
	private IBizFunctionDAO dao;
	
	public IBizFunctionDAO getDao() {
		return dao;
	}

	public void setDao(IBizFunctionDAO dao) {
		this.dao = dao;
	}

	@Override
	public boolean insertOneRecord(BizFunction record) {
		return dao.insert(record);
	}

	@Override
	public Map<Integer, BizFunction> selectAState(Integer start, Integer limit) {
		Map<Integer, BizFunction> map = new HashMap<Integer, BizFunction>();
		List<BizFunction> list = null;
		BizFunction bf = null;
		list = dao.selectAState(start, limit);
		// Null elements are skipped, and a repeated id keeps the last record. For example, ids [3,
		// 5, 3] give a two-entry map whose key 3 holds the third element. HashMap iteration order
		// does not follow DAO order.
		if (list != null && list.size() >= 1) {
			for (int i = 0; i < list.size(); i++) {
				bf = list.get(i);
				if (bf != null) {
					map.put(bf.getBizFunctionId(), bf);
				}
			}
			return map;
		} else {
			// Callers must check for null: a null or empty DAO list returns null, not the empty
			// map built above.
			return null;
		}
	}

	@Override
	public BizFunction selectById(Integer id) {
		return dao.selectById(id);
	}

	@Override
	public Map<Integer, BizFunction> selectByUpId(Integer upId) {
		Map<Integer, BizFunction> map = new HashMap<Integer, BizFunction>();
		List<BizFunction> list = null;
		BizFunction bf = null;
		list = dao.selectByUpId(upId);
		if (list != null && list.size() >= 1) {
			for (int i = 0; i < list.size(); i++) {
				bf = list.get(i);
				if (bf != null) {
					map.put(bf.getBizFunctionId(), bf);
				}
			}
			return map;
		} else {
			return null;
		}
	}

	@Override
	public Map<Integer, BizFunction> selectRoots() {
		Map<Integer, BizFunction> map = new HashMap<Integer, BizFunction>();
		List<BizFunction> list = null;
		BizFunction bf = null;
		list = dao.selectRoots();
		if (list != null && list.size() >= 1) {
			for (int i = 0; i < list.size(); i++) {
				bf = list.get(i);
				if (bf != null) {
					map.put(bf.getBizFunctionId(), bf);
				}
			}
			return map;
		} else {
			return null;
		}
	}

	@Override
	public int getCount(Integer upId) {
		return dao.getCount(upId);
	}

	@Override
	public int update(BizFunction record) {
		return dao.update(record);
	}

	@Override
	public boolean delete(Integer id) {
		// Builds a record holding only the id and state "R", then passes it to dao.update. The
		// result is true only when update reports exactly 1, so 0 or several rows give false.
		BizFunction record = new BizFunction();
		record.setBizFunctionId(id);
		record.setState("R");
		if (dao.update(record) == 1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Map<Integer, BizFunction> selectChilds(Integer id) {
		Map<Integer, BizFunction> map = new HashMap<Integer, BizFunction>();
		List<BizFunction> list = null;
		BizFunction bf = null;
		list = dao.selectChilds(id);
		if (list != null && list.size() >= 1) {
			for (int i = 0; i < list.size(); i++) {
				bf = list.get(i);
				if (bf != null) {
					map.put(bf.getBizFunctionId(), bf);
				}
			}
			return map;
		} else {
			return null;
		}
	}

}
