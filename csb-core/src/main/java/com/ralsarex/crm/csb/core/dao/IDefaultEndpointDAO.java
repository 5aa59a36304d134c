/*
 * Declares persistence operations for DefaultEndpoint records keyed by an Integer endpoint id,
 * plus a listing query; every method reports failure as a checked SQLException.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.DefaultEndpoint;

import java.sql.SQLException;
import java.util.List;

public interface IDefaultEndpointDAO {
    int deleteByPrimaryKey(Integer endpointId) throws SQLException;

    void insert(DefaultEndpoint record) throws SQLException;

    void insertSelective(DefaultEndpoint record) throws SQLException;

    DefaultEndpoint selectByPrimaryKey(Integer endpointId) throws SQLException;

    int updateByPrimaryKeySelective(DefaultEndpoint record) throws SQLException;

    int updateByPrimaryKey(DefaultEndpoint record) throws SQLException;
    
    /**
     * Takes no filter argument, so which endpoints count as default is decided by the implementing
     * class.
     */
    List<DefaultEndpoint> findDefaultEndpoint() throws SQLException;
}
