/*
 * Contract to insert, update and delete condition factors, the delete taking only the id; each
 * method lets SQLException reach the caller.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.ConditionFactor;

import java.sql.SQLException;

public interface IConditionFactorDAO {
	void insertConditionFactor(ConditionFactor conditionFactor) throws SQLException;
	
	void updateConditionFactor(ConditionFactor conditionFactor) throws SQLException;
	
	void deleteConditionFactor(Integer condFactorId) throws SQLException;
}
