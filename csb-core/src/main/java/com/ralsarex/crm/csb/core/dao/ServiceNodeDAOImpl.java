/*
 * Implements IServiceNodeDAO over an iBatis SqlMapClient, mapping each method to one statement in
 * the serviceNodeSpace namespace. The client must be supplied by the constructor or setter before
 * any call. Single-row reads return null when nothing matches, and writes return row counts or,
 * for insert, the key iBatis reports. SQL errors are rethrown as DBAccessException, printed first
 * except in the paged listing.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralsarex.crm.csb.core.model.ServiceNode;
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceNodeDAOImpl implements IServiceNodeDAO {
    /**
     * Null until injected; calls made then throw NullPointerException, which is not converted to
     * DBAccessException.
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

    /**
     * For setter injection; setSqlMapClient must run before any query.
     */
    public ServiceNodeDAOImpl() {
        super();
    }

    public ServiceNodeDAOImpl(SqlMapClient sqlMapClient) {
        this.sqlMapClient = sqlMapClient;
    }

    public Integer insertServiceNode(ServiceNode record)
            throws DBAccessException {
        try {
            // iBatis insert returns the generated key only when the mapped statement defines a
            // selectKey, otherwise null; a key of another type would throw ClassCastException
            // here.
            return (Integer) sqlMapClient.insert(
                    "serviceNodeSpace.insertServiceNode", record);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
    }

    public int updateByPrimaryKey(ServiceNode record)
            throws DBAccessException {
        int rows;
        try {
            // Calls the statement named updateServiceNode, not a byPrimaryKey one, and returns its
            // affected row count.
            rows = sqlMapClient.update("serviceNodeSpace.updateServiceNode",
                    record);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return rows;
    }

    public int updateByPrimaryKeySelective(ServiceNode record)
            throws DBAccessException {
        int rows;
        try {
            rows = sqlMapClient.update(
                    "serviceNodeSpace.updateByPrimaryKeySelective", record);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return rows;
    }

    public List<ServiceNode> findServiceNodeByComponentId(String componentId)
            throws DBAccessException {
        List<ServiceNode> records = null;
        try {
            // Several nodes may share a component id, so this returns a list, empty rather than
            // null when none match.
            records = sqlMapClient.queryForList(
                    "serviceNodeSpace.findServiceNodeByComponentId", componentId);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return records;
    }

    public ServiceNode findServiceNodeById(Integer serviceNodeId)
            throws DBAccessException {
        ServiceNode record = null;
        try {
            record = (ServiceNode) sqlMapClient.queryForObject(
                    "serviceNodeSpace.findServiceNodeById", serviceNodeId);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return record;
    }

    public int deleteByPrimaryKey(Integer serviceNodeId)
            throws DBAccessException {
        // The delete statement expects a ServiceNode with only the id set, hence the throwaway key
        // object.
        ServiceNode key = new ServiceNode();
        key.setServiceNodeId(serviceNodeId);
        int rows = 0;
        try {
            rows = sqlMapClient.delete(
                    "serviceNodeSpace.deleteServicNodeById", key);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return rows;
    }

    public ServiceNode findServiceNode(String ip, String serverName,
            String sysCode) throws DBAccessException {
        ServiceNode record = null;
        try {
            // The three values go in under the keys ip, serverName and sysCode, which the mapped
            // statement must reference by those exact names; null values are passed through as
            // they are.
            Map<String, String> map = new HashMap<String, String>();
            map.put("ip", ip);
            map.put("serverName", serverName);
            map.put("sysCode", sysCode);
            // Null when no node matches; if more than one row matches, iBatis raises an error,
            // surfaced here as DBAccessException.
            record = (ServiceNode) sqlMapClient.queryForObject(
                    "serviceNodeSpace.findServiceNode", map);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return record;
    }

    public List<ServiceNode> findAllServiceNode(Map<String, String> map,
            Integer pageStartRowIndex, Integer pageSize)
            throws DBAccessException {
        List<ServiceNode> list = null;
        try {
            // A null pageSize selects the unpaged query; otherwise pageStartRowIndex must be
            // non-null or intValue throws NullPointerException. For example, index 20 and size 10
            // skip 20 rows and return up to the next 10.
            if (pageSize==null) {
                list = sqlMapClient.queryForList(
                        "serviceNodeSpace.findAllServiceNode", map);
            } else {
                list = sqlMapClient.queryForList(
                        "serviceNodeSpace.findAllServiceNode", map,
                        pageStartRowIndex.intValue(), pageSize.intValue());
            }
        } catch (SQLException e) {
            throw new DBAccessException(e);
        }
        return list;
    }
}
