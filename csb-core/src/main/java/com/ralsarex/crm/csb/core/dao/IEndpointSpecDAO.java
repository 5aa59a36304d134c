/*
 * Declares create, read, update and delete operations for EndpointSpec records keyed by an Integer
 * id, passing database errors through as checked SQLException rather than a wrapper type.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.EndpointSpec;

import java.sql.SQLException;

public interface IEndpointSpecDAO {
    int deleteByPrimaryKey(Integer endpointSpecId) throws SQLException;

    void insert(EndpointSpec record) throws SQLException;

    void insertSelective(EndpointSpec record) throws SQLException;

    EndpointSpec selectByPrimaryKey(Integer endpointSpecId) throws SQLException;

    int updateByPrimaryKeySelective(EndpointSpec record) throws SQLException;

    int updateByPrimaryKey(EndpointSpec record) throws SQLException;
}
