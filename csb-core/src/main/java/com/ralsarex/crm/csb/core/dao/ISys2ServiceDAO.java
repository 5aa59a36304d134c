/*
 * Declares two Sys2Service list lookups, one by sysCode and one by an intfids String, both raising
 * DBAccessException.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.Sys2Service;
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.util.List;

public interface ISys2ServiceDAO {
	List<Sys2Service> findSys2Service(String sysCode)throws DBAccessException;
	List<Sys2Service> findSys2ServiceByIntfIds(String intfids)throws DBAccessException;
}
