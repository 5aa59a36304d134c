package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.RouteCondition;
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.util.List;

public interface IRouteConditionDAO {
	void insert(RouteCondition record) throws DBAccessException;

	int updateByPrimaryKey(RouteCondition record) throws DBAccessException;

	int updateByPrimaryKeySelective(RouteCondition record)
			throws DBAccessException;

	RouteCondition findRouteConditionById(Integer routeCondId)
			throws DBAccessException;

	/**
	 * The argument is the id of the top route condition. The result holds that condition and the
	 * conditions beneath it.
	 */
	List<RouteCondition> findAllRouteConditionById(Integer routeCondId)
			throws DBAccessException;

	int deleteByPrimaryKey(Integer routeCondId) throws DBAccessException;
}
