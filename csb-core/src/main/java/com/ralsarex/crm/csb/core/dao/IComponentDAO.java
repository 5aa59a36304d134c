/*
 * Contract for component persistence: list all, look up by id or code, insert returning a String
 * key, full or selective update returning row counts, and delete by id, each declaring
 * DBAccessException.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.Component;
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.util.List;

public interface IComponentDAO {
    List<Component> findComponent() throws DBAccessException;
    Component findComponentById(String componentId) throws DBAccessException;
    Component findComponentByCode(String componentCode) throws DBAccessException;    
    String insert(Component record) throws DBAccessException;
    int updateByPrimaryKey(Component record) throws DBAccessException;
    int updateByPrimaryKeySelective(Component record) throws DBAccessException;
    int deleteByPrimaryKey(String componentId) throws DBAccessException;
}
