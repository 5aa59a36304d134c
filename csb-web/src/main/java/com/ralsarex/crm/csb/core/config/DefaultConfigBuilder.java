/*
 * Loads service definitions through an IServiceManager by run mode, system id plus run mode,
 * service codes, keyed map or single id, and passes each result through rebuildService before
 * returning it. Every loader rethrows CSBException unchanged and wraps any other exception in one,
 * so callers deal with a single checked type. Route trees are built recursively from a service's
 * route config list. System ids are resolved to component codes through the component BMO before
 * system-to-service links, access control entries or service nodes are queried. All collaborators
 * arrive through setters and must be wired before any lookup runs.
 */
package com.ralsarex.crm.csb.core.config;

import com.ralsarex.crm.csb.core.bmo.IAccessControllInfoBMO;
import com.ralsarex.crm.csb.core.bmo.ICSBContextBMO;
import com.ralsarex.crm.csb.core.bmo.IComponentBMO;
import com.ralsarex.crm.csb.core.bmo.IServiceManager;
import com.ralsarex.crm.csb.core.bmo.IServiceNodeBMO;
import com.ralsarex.crm.csb.core.bmo.ISys2ServiceBMO;
import com.ralsarex.crm.csb.core.model.AccessControllInfo;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.RouteEndpoint;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.model.ServiceNode;
import com.ralsarex.crm.csb.core.model.ServiceRouteConfig;
import com.ralsarex.crm.csb.core.model.Sys2Service;
import com.ralsarex.crm.csb.core.model.ToRouteEndpoint;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.AppServerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class DefaultConfigBuilder extends AbstractConfigBuilder implements IConfigBuilder
{

    protected static final transient Log logger = LogFactory.getLog(DefaultConfigBuilder.class);

    /**
     * Data-access collaborators, assigned only through the setters in this class (main takes the
     * configured instance from a Spring context); methods use them directly, so a lookup called
     * before wiring fails with a NullPointerException.
     */
    private IServiceManager serviceManager;
    private ICSBContextBMO csbContextBMO;
    private ISys2ServiceBMO sys2ServiceBMO;
    private IAccessControllInfoBMO accessControllInfoBMO;
    private IComponentBMO componentBMO;
    private IServiceNodeBMO serviceNodeBMO;


    public void setServiceManager(IServiceManager serviceManager)
    {
        this.serviceManager = serviceManager;
    }

    public IServiceManager getServiceManager()
    {
        return serviceManager;
    }

    @Override
    public List<Service> readServiceConfig(String sysId, String runMode) throws CSBException
    {
        List<Service> services = null;
        try
        {
            // Runs the query, then rebuildService prepares the returned list, and that same list
            // object is returned. A null result fails at the size call below and reaches the
            // caller as a CSBException.
            services = serviceManager.findServcieListBySysIdAndRunMode(sysId, runMode);

            logger.debug("services len:" + services.size());

            rebuildService(services);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The stack trace is printed first; a CSBException is rethrown as is, while any other
            // exception, runtime ones included, is wrapped, so failures leave this method as
            // CSBException.
            if (e instanceof CSBException)
            {
                throw (CSBException) e;
            }
            else
            {
                throw new CSBException(e);
            }
        }
        return services;
    }

    @Override
    public String getDefaultCSBSysId()
    {
        // Builds the default system id by appending four zeros to the CSB_ORG_ID parameter, e.g.
        // org id 123456 gives 1234560000; when the parameter has no value, a fixed all-zero id is
        // returned.
        String orgId = this.csbContextBMO.getOneParamValue("CSB_ORG_ID");
        if (orgId == null)
        {
            return "0000000000";
        }
        return orgId + "0000";
    }

    @Override
    public List<Service> readServiceConfig(String runMode) throws CSBException
    {
        List<Service> services = null;
        try
        {
            services = serviceManager.findServcieListByRunMode(runMode);

            logger.debug("services len:" + services.size());

            rebuildService(services);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (e instanceof CSBException)
            {
                throw (CSBException) e;
            }
            else
            {
                throw new CSBException(e);
            }
        }
        return services;
    }

    @Override
    public List<Service> readServiceConfigByServiceCodeList(String serviceCodeList)
            throws CSBException
    {
        List<Service> services = null;
        try
        {
            // The argument goes to the service manager as one string; how several codes are
            // separated inside it is decided there.
            services = serviceManager.findServcieByServiceCode(serviceCodeList);

            logger.debug("services len:" + services.size());

            rebuildService(services);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (e instanceof CSBException)
            {
                throw (CSBException) e;
            }
            else
            {
                throw new CSBException(e);
            }
        }
        return services;
    }

    public Map<String, Service> readConfig(String runMode, String serviceKey) throws CSBException
    {
        Map<String, Service> services = null;
        try
        {
            // The map is rebuilt through its values view, so the Service objects inside the
            // returned map are the prepared ones.
            services = serviceManager.findServcieByRunMode(runMode, serviceKey);
            logger.debug("services len:" + services.size());

            rebuildService(services.values());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (e instanceof CSBException)
            {
                throw (CSBException) e;
            }
            else
            {
                throw new CSBException(e);
            }
        }
        return services;
    }

    @Override
    public Service readConfigByServiceId(Integer serviceId) throws CSBException
    {
        try
        {
            Service service = serviceManager.findServiceByServiceId(serviceId);
            // An unknown id returns null without calling rebuildService, so callers must test for
            // null rather than expect an exception.
            if (service == null)
            {
                return null;
            }

            rebuildService(service);
            return service;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (e instanceof CSBException)
            {
                throw (CSBException) e;
            }
            else
            {
                throw new CSBException(e);
            }
        }
    }

    // Recursively links each endpoint to its route targets; the depth counter guards against cyclic routes.
    private static void buildRoute(Service service, RouteEndpoint firstPoint, int count)
            throws CSBException
    {
        // Collects one ToRouteEndpoint per route config whose from-endpoint equals this node's
        // endpoint; every target gets a new RouteEndpoint, so a target reached by two routes
        // appears as two separate subtrees.
        List<ToRouteEndpoint> list = new ArrayList<ToRouteEndpoint>();
        for (ServiceRouteConfig config : service.getRouteConfigList())
        {
            if (firstPoint.getCurrentEndpoint().equals(config.getFromEndpoint()))
            {
                logger.debug("from:" + config.getFromEndpoint().getEndpointName());
                logger.debug("to:" + config.getToEndpoint().getEndpointName());

                ToRouteEndpoint tre = new ToRouteEndpoint();
                tre.setRoutePolicy(config.getRoutePolicy());
                tre.setToEndpointExcutor(config.getToEndpointExecutor());

                RouteEndpoint re = new RouteEndpoint();
                re.setCurrentEndpoint(config.getToEndpoint());

                tre.setToEndpoint(re);

                list.add(tre);
            }
        }

        // count is a local copy, so all siblings recurse with the same value; it measures depth,
        // not the number of nodes visited.
        count++;

        if (list.size() > 0)
        {
            // Children are attached before their own subtrees are filled, so the parent already
            // refers to them while recursion completes them.
            firstPoint.setChildEndpoints(list);
            for (ToRouteEndpoint toEndpoint : list)
            {
                // The depth limit is twice the endpoint count: with 5 endpoints and a first call
                // at count 0, nodes down to count 10 may expand, and the first node at count 11
                // that still has outgoing routes throws; a leaf at that depth does not.
                if (count <= service.getServiceEndpointList().length * 2)
                {
                    buildRoute(service, toEndpoint.getToEndpoint(), count);
                }
                else
                {
                    throw new CSBException("count > " + service.getServiceEndpointList().length * 2
                            + "! 计时器超过40，可能死循环了！！");
                }
            }
        }
        else
        {
            // A node with no matching route config becomes a leaf with null children rather than
            // an empty list.
            firstPoint.setChildEndpoints(null);
        }
    }

    @Override
    public void buildRoute(Map<String, Service> services) throws CSBException
    {

        // Each service is built in its own try block, so a failing route is logged with the
        // service's English name and the loop moves on; per-service errors never escape this
        // method.
        for (Service service : services.values())
        {
            try
            {
                buildRoute(service);
            }
            catch (Exception e)
            {
                logger.error("Error when build service[" + service.getServiceEnName() + "] route!",
                        e);
            }
        }

    }

    @Override
    public List<Sys2Service> findSys2Service(String sysId)
    {
        // The system id is first resolved to a component, whose code is the real lookup key; if
        // findComponentById returns null, getCode throws a NullPointerException.
        return this.sys2ServiceBMO.findSys2Service(this.componentBMO.findComponentById(sysId).getCode());
    }

    /**
     * Manual timing harness: builds a Spring context from four classpath XML files, fetches the
     * configured builder, loads service 1 directly from the service manager, times 1000
     * rebuildService runs on it and prints some of its fields.
     */
    public static void main(String[] args) throws Exception
    {

        Service svc = null;

        String[] locations = new String[] { "classpath:configs/csb-spring.xml", "classpath:configs/csb-model.xml", "classpath:configs/csb-db.xml",
                "classpath:configs/csb-spring-tx.xml" };
        ApplicationContext factory = new ClassPathXmlApplicationContext(locations);
        DefaultConfigBuilder builder = (DefaultConfigBuilder) factory.getBean("defaultConfigBuilder");
        long currTime = System.currentTimeMillis();
        System.out.println("qry by run mode  cost time:" + (System.currentTimeMillis() - currTime));
        currTime = System.currentTimeMillis();
        svc = builder.serviceManager.findServiceByServiceId(1);
        if (svc == null)
        {
            return;
        }
        System.out.println("cost time1:" + (System.currentTimeMillis() - currTime));
        currTime = System.currentTimeMillis();
        for (int i = 0; i < 1000; i++)
        {
            builder.rebuildService(svc);
        }
        System.out.println("cost time2:" + (System.currentTimeMillis() - currTime));

        System.out.println("serviceId:" + svc.getServiceId());
        System.out.println("serviceVer:" + svc.getServiceVersion());
        System.out.println("serviceType:" + svc.getServiceType());
        System.out.println("componentId:"
                + (svc.getComponentId() == null ? "NULL" : svc.getComponentId()));
        System.out.println(svc.getServiceEndpointList().length);
        // These prints expect at least one endpoint and a first route endpoint after rebuilding;
        // otherwise they throw.
        DefaultEndpoint e = svc.getServiceEndpointList()[0];
        System.out.println(e.getEndpointName());
        System.out.println("attr size:" + e.getAttrMap().size());
        System.out.println("first:"
                + svc.getFirstRouteEndpoint().getCurrentEndpoint().getEndpointName());

    }

	public void setCsbContextBMO(ICSBContextBMO csbContextBMO) {
		this.csbContextBMO = csbContextBMO;
	}

	public ICSBContextBMO getCsbContextBMO() {
		return csbContextBMO;
	}

	public void setSys2ServiceBMO(ISys2ServiceBMO sys2ServiceBMO) {
		this.sys2ServiceBMO = sys2ServiceBMO;
	}

	public ISys2ServiceBMO getSys2ServiceBMO() {
		return sys2ServiceBMO;
	}

	public void setAccessControllInfoBMO(
			IAccessControllInfoBMO accessControllInfoBMO) {
		this.accessControllInfoBMO = accessControllInfoBMO;
	}

	public IAccessControllInfoBMO getAccessControllInfoBMO() {
		return accessControllInfoBMO;
	}

    @Override
    public List<AccessControllInfo> findAccessControllInfo(String sysId)
    {
        // Same component-code lookup as findSys2Service, applied to access control entries.
        return this.accessControllInfoBMO.findAccessControllInfo(this.componentBMO.findComponentById(sysId).getCode());
    }

	public void setComponentBMO(IComponentBMO componentBMO) {
		this.componentBMO = componentBMO;
	}

	public IComponentBMO getComponentBMO() {
		return componentBMO;
	}

    @Override
    public String getServiceNode(String sysId)
    {
        // The node key is this host's name, the application server instance name and the component
        // code for sysId.
        ServiceNode node = this.serviceNodeBMO.findServiceNode(AppServerUtil.getHostName(),
                AppServerUtil.getAppServerInstanceName(), this.componentBMO.findComponentById(sysId).getCode());
        Integer nodeId;
        if (node != null)
        {
            nodeId = node.getServiceNodeId();
        }
        else
        {
            // No node is registered yet, so one is created with state A for this host and instance
            // and saved, and the id returned by save becomes the result. The new node stores sysId
            // as its component id, while the lookup used the component code.
            node = new ServiceNode();
            node.setComponentId(sysId);
            node.setNodeIp(AppServerUtil.getHostName());
            node.setServiceNodeName(AppServerUtil.getAppServerInstanceName());
            node.setState("A");
            nodeId = this.serviceNodeBMO.save(node);
        }
        // The id comes back as a string, or null when save yields no id.
        if (nodeId != null)
        {
            return nodeId.toString();
        }
        else
        {
            return null;
        }

    }

	public void setServiceNodeBMO(IServiceNodeBMO serviceNodeBMO) {
		this.serviceNodeBMO = serviceNodeBMO;
	}

	public IServiceNodeBMO getServiceNodeBMO() {
		return serviceNodeBMO;
	}
}
