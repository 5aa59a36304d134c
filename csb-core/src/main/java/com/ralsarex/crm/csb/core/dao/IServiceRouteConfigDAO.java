/*
 * Declares create, read, update and delete operations for ServiceRouteConfig records keyed by an
 * Integer id, with every database error surfacing as a checked SQLException for the caller to
 * handle.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.ServiceRouteConfig;

import java.sql.SQLException;

public interface IServiceRouteConfigDAO {
    int deleteByPrimaryKey(Integer id) throws SQLException;

    void insert(ServiceRouteConfig record) throws SQLException;

    void insertSelective(ServiceRouteConfig record) throws SQLException;

    ServiceRouteConfig selectByPrimaryKey(Integer id) throws SQLException;

    int updateByPrimaryKeySelective(ServiceRouteConfig record)
            throws SQLException;

    int updateByPrimaryKey(ServiceRouteConfig record) throws SQLException;
}
