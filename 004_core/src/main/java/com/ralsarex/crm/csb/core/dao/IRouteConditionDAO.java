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
	 * The argument is a route policy id, not a route condition id. The result holds the conditions
	 * the query finds for that policy.
	 */
	List<RouteCondition> findAllRouteConditionById(Integer routePolicyId)
			throws DBAccessException;

	int deleteByPrimaryKey(Integer routeCondId) throws DBAccessException;
}
