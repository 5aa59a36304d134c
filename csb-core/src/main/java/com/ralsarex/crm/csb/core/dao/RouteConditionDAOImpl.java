/*
 * Implements IRouteConditionDAO as thin wrappers around named statements in the
 * routeConditionSpace namespace of an iBatis SqlMapClient. The client is shared state that must be
 * supplied by the constructor or setter before any call. Each method prints a SQLException's stack
 * trace and rethrows it as DBAccessException, and read methods pass iBatis results through
 * unchanged.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralsarex.crm.csb.core.model.RouteCondition;
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.sql.SQLException;
import java.util.List;

public class RouteConditionDAOImpl implements IRouteConditionDAO {
    /**
     * Replaceable through the setter; a null value makes every method throw NullPointerException.
     */
    private SqlMapClient sqlMapClient;

    /**
     * @return the sqlMapClient
     */
    public SqlMapClient getSqlMapClient() {
        return sqlMapClient;
    }

    /**
     * @param sqlMapClient
     *            the sqlMapClient to set
     */
    public void setSqlMapClient(SqlMapClient sqlMapClient) {
        this.sqlMapClient = sqlMapClient;
    }

    public RouteConditionDAOImpl(SqlMapClient sqlMapClient) {
        this.sqlMapClient = sqlMapClient;
    }

    /**
     * Leaves the client null, so setSqlMapClient must be called before any DAO method.
     */
    public RouteConditionDAOImpl() {
        super();
    }
    
    public void insert(RouteCondition record) throws DBAccessException {
        try {
            // The value returned by iBatis insert is ignored here.
            sqlMapClient.insert("routeConditionSpace.insert", record);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
    }

    public int updateByPrimaryKey(RouteCondition record)
            throws DBAccessException {
        int rows;
        try {
            // Returns the row count iBatis reports, so 0 tells the caller no condition had that
            // id.
            rows = sqlMapClient.update("routeConditionSpace.updateByPrimaryKey",
                    record);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return rows;
    }

    public int updateByPrimaryKeySelective(RouteCondition record)
            throws DBAccessException {
        int rows;
        try {
            // Uses the selective statement, whose handling of null fields is defined in the
            // mapping; the result is again a row count.
            rows = sqlMapClient.update(
                    "routeConditionSpace.updateByPrimaryKeySelective", record);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return rows;
    }

    public RouteCondition findRouteConditionById(Integer routeCondId)
            throws DBAccessException {
        RouteCondition record = null;
        try {
            // Null comes back when no condition has that id.
            record = (RouteCondition) sqlMapClient.queryForObject(
                    "routeConditionSpace.selectByPrimaryKey", routeCondId);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return record;
    }

    public List<RouteCondition> findAllRouteConditionById(Integer routeCondId)
            throws DBAccessException {
        // queryForList returns a raw List, assigned here without a check, so element types depend
        // on the mapping's result class.
        List<RouteCondition> list = null;
        try {
            // The parameter is the id of the top condition. An empty list, not null, comes back
            // when no condition has that id.
            list = sqlMapClient.queryForList(
                    "routeConditionSpace.findAllRouteConditionById",
                    routeCondId);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return list;
    }

    public int deleteByPrimaryKey(Integer routeCondId) throws DBAccessException {
        // Wraps the id in a RouteCondition because the delete statement takes the record type as
        // its parameter.
        RouteCondition key = new RouteCondition();
        key.setRouteCondId(routeCondId);
        int rows;
        try {
            rows = sqlMapClient.delete(
                    "routeConditionSpace.deleteByPrimaryKey", key);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return rows;
    }

}
