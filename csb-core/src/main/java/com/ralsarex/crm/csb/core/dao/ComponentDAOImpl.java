/*
 * Creates, reads, updates and deletes component records through an iBATIS SqlMapClient supplied by
 * the constructor or the setter. Each method runs one statement in the componentSpace namespace,
 * and any SQLException is wrapped in DBAccessException so callers handle a single exception type.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralsarex.crm.csb.core.model.Component;
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.sql.SQLException;
import java.util.List;

public class ComponentDAOImpl implements IComponentDAO {

    private SqlMapClient sqlMapClient;

    public SqlMapClient getSqlMapClient() {
        return sqlMapClient;
    }

    public void setSqlMapClient(SqlMapClient sqlMapClient) {
        this.sqlMapClient = sqlMapClient;
    }

    public ComponentDAOImpl(SqlMapClient sqlMapClient) {
		super();
		this.sqlMapClient = sqlMapClient;
	}

	public ComponentDAOImpl() {
	}

	public List<Component> findComponent() throws DBAccessException {
        try {
            return sqlMapClient.queryForList("componentSpace.findComponent");
        } catch (SQLException e) {
            throw new DBAccessException(e);
        }
    }

    public Component findComponentById(String componentId) throws DBAccessException {
        try {
            // queryForObject returns null when no row matches and raises an error when more than
            // one does, so the id and code lookups expect a unique match.
            return (Component) sqlMapClient.queryForObject("componentSpace.findComponentById", componentId);
        } catch (SQLException e) {
            throw new DBAccessException(e);
        }
    }

    public Component findComponentByCode(String componentCode) throws DBAccessException {
        try {
            return (Component) sqlMapClient.queryForObject("componentSpace.findComponentByCode", componentCode);
        } catch (SQLException e) {
            throw new DBAccessException(e);
        }
    }

	public String insert(Component record) throws DBAccessException {
        try {
            // The insert returns whatever key value the mapped statement yields, or null if it
            // yields none; it is cast to String, so any other key type would fail the cast.
            return (String) sqlMapClient.insert("componentSpace.insertComponent", record);
        } catch (SQLException e) {
            throw new DBAccessException(e);
        }
	}

	public int updateByPrimaryKey(Component record) throws DBAccessException {
		try {
            return sqlMapClient.update("componentSpace.abatorgenerated_updateByPrimaryKey", record);
        } catch (SQLException e) {
        	e.printStackTrace();
            throw new DBAccessException(e);
        }
	}

	/**
	 * Returns the number of updated rows, so zero means no row had the record's key.
	 */
	public int updateByPrimaryKeySelective(Component record) throws DBAccessException {
		try {
            return sqlMapClient.update("componentSpace.abatorgenerated_updateByPrimaryKeySelective", record);
        } catch (SQLException e) {
            throw new DBAccessException(e);
        }
	}

	public int deleteByPrimaryKey(String componentId) throws DBAccessException {
		// A fresh Component carrying only the id serves as the parameter object for the delete;
		// the count returned is zero when no row had that id.
		Component key = new Component();
        key.setComponentId(componentId);
        try {
            return sqlMapClient.delete("componentSpace.abatorgenerated_deleteByPrimaryKey", key);
        } catch (SQLException e) {
            throw new DBAccessException(e);
        }
	}
}
