/*
 * Implements IRoutePolicyDAO by forwarding both inserts to V_ROUTE_POLICY statements on an iBatis
 * SqlMapClient given at construction, letting SQLException propagate unwrapped.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralsarex.crm.csb.core.model.RoutePolicy;

import java.sql.SQLException;

public class RoutePolicyDAOImpl implements IRoutePolicyDAO {
    /**
     * Settable only through the constructor; this class has no setter and no no-arg constructor.
     */
    private SqlMapClient sqlMapClient;
    
    public RoutePolicyDAOImpl(SqlMapClient sqlMapClient) {
        this.sqlMapClient = sqlMapClient;
    }

    public void insert(RoutePolicy record) throws SQLException {
        sqlMapClient.insert("V_ROUTE_POLICY.ibatorgenerated_insert", record);
    }

    public void insertSelective(RoutePolicy record) throws SQLException {
        sqlMapClient.insert("V_ROUTE_POLICY.ibatorgenerated_insertSelective", record);
    }
}
