/*
 * Declares primary-key data access for ServiceResource records. Insert returns nothing, the
 * updates and the delete return int counts, and the lookup takes an Integer id.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ralsarex.crm.csb.core.model.ServiceResource;

public interface ServiceResourceDAO {
    void insert(ServiceResource record);

    int updateByPrimaryKeyWithoutBLOBs(ServiceResource record);

    int updateByPrimaryKeyWithBLOBs(ServiceResource record);

    int updateByPrimaryKeySelective(ServiceResource record);

    ServiceResource selectByPrimaryKey(Integer resourceId);

    int deleteByPrimaryKey(Integer resourceId);
}
