/*
 * Declares two insert-only operations for RoutePolicy records; RoutePolicyDAOImpl implements them
 * over iBatis.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.RoutePolicy;

import java.sql.SQLException;

public interface IRoutePolicyDAO {
    void insert(RoutePolicy record) throws SQLException;

    void insertSelective(RoutePolicy record) throws SQLException;
}
