/*
 * Declares two write-only operations that store EndpointAttr records, each throwing SQLException
 * on failure.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.EndpointAttr;

import java.sql.SQLException;

public interface IEndpointAttrDAO {
    void insert(EndpointAttr record) throws SQLException;

    void insertSelective(EndpointAttr record) throws SQLException;
}
