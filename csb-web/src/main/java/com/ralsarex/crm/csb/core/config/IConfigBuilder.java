/*
 * Contract for loading CSB service definitions by run mode, system, service code or id, preparing
 * them with rebuildService, and resolving per-system data: the default system id,
 * system-to-service links, access control entries and this server's node id.
 */
package com.ralsarex.crm.csb.core.config;

import com.ralsarex.crm.csb.core.model.AccessControllInfo;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.model.Sys2Service;
import com.ralsarex.crm.csb.exception.CSBException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IConfigBuilder
{

    public Map<String, Service> readConfig(String runMode, String serviceKey) throws CSBException;

    public List<Service> readServiceConfig(String runMode) throws CSBException;
    public List<Service> readServiceConfig(String sysId, String runMode) throws CSBException;

    public Service readConfigByServiceId(Integer serviceId) throws CSBException;

    /**
     * Unlike the loaders, this may throw any Exception.
     */
    public void rebuildService(Collection<Service> services) throws Exception;

    public List<Service> readServiceConfigByServiceCodeList(String serviceCodeList)
            throws CSBException;
    
    public String getDefaultCSBSysId();
    
    public List<Sys2Service> findSys2Service(String sysId);
    public List<AccessControllInfo> findAccessControllInfo(String sysId);
    
    public String getServiceNode(String sysId);
}
