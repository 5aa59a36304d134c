/*
 * Implements IOrgDAO by handing each method to one named statement on an iBatis SqlMapClient,
 * which must be set through the constructor or setter before any call. Writes use the ORG
 * statement namespace while the two lookups use orgSpace, so both mappings must be loaded into the
 * same client. Every SQLException is printed and rethrown wrapped in DBAccessException.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralsarex.crm.csb.core.model.Org;
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.sql.SQLException;

public class OrgDAOImpl implements IOrgDAO{
    /**
     * Shared by all methods; while null, every call fails with NullPointerException rather than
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
     * @param sqlMapClient the sqlMapClient to set
     */
    public void setSqlMapClient(SqlMapClient sqlMapClient) {
        this.sqlMapClient = sqlMapClient;
    }

    public OrgDAOImpl(SqlMapClient sqlMapClient) {
        this.sqlMapClient = sqlMapClient;
    }
    
    /**
     * No-arg form for setter injection; setSqlMapClient must run before use.
     */
    public OrgDAOImpl() {
        super();
    }
    
    public void insert(Org record) throws DBAccessException {
        try {
            sqlMapClient.insert("ORG.abatorgenerated_insert", record);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
    }

    public int updateByPrimaryKey(Org record) throws DBAccessException {
        int rows;
        try {
            // Returns the affected row count reported by iBatis, 0 when no row has the record's
            // key.
            rows = sqlMapClient.update("ORG.abatorgenerated_updateByPrimaryKey",
                    record);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return rows;
    }

    public int updateByPrimaryKeySelective(Org record)
            throws DBAccessException {
        int rows;
        try {
            rows = sqlMapClient.update("ORG.abatorgenerated_updateByPrimaryKeySelective",
                    record);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return rows;
    }

    public Org findOrgById(Integer orgId) throws DBAccessException {
        Org record;
        try {
            // queryForObject yields null when no row matches and signals an error if more than one
            // row comes back.
            record = (Org)sqlMapClient.queryForObject("orgSpace.findOrgById", orgId);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return record;
    }

    public Org selectOneOrg() throws DBAccessException {
        Org record;
        try {
            // Uses the parameterless queryForObject, so which single Org comes back is decided
            // entirely by the mapped statement.
            record = (Org)sqlMapClient.queryForObject("orgSpace.selectOneOrg");
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return record;
    }

    public int deleteByPrimaryKey(Integer orgId) throws DBAccessException {
        // The delete statement takes an Org carrying only the id, not the raw Integer, so the key
        // is wrapped first.
        Org key = new Org();
        key.setOrgId(orgId);
        int rows;
        try {
            rows = sqlMapClient.delete("ORG.abatorgenerated_deleteByPrimaryKey", key);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return rows;
    }

}
