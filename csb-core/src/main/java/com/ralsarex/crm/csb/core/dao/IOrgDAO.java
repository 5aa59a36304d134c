/*
 * Declares insert, update, lookup and delete operations for Org records, plus a selectOneOrg query
 * that takes no key, with failures reported as DBAccessException; OrgDAOImpl implements it over
 * iBatis.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.Org;
import com.ralsarex.crm.csb.exception.DBAccessException;

public interface IOrgDAO {
    void insert(Org record) throws DBAccessException;

    int updateByPrimaryKey(Org record) throws DBAccessException;

    int updateByPrimaryKeySelective(Org record) throws DBAccessException;

    Org findOrgById(Integer orgId) throws DBAccessException;

    Org selectOneOrg() throws DBAccessException;
    
    int deleteByPrimaryKey(Integer orgId) throws DBAccessException;
}
