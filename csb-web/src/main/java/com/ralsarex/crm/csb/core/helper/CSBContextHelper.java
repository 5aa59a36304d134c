/*
 * Keeps the service map held by the "csbContext" bean up to date, and the methods that use that
 * bean look it up in BeanRepository on each call. Services come in as a single Service from the
 * context's config builder, as a list, or as a JSON array converted by the "defaultJsonHelper"
 * bean. buildServiceMap keys each service by the property named in the context's serviceCacheKey,
 * and the refresh methods then merge the result into the context's map while holding a lock on
 * that map object. The remaining methods remove entries, switch the published flag, or scan the
 * map to answer questions about services and endpoints. The JSON path that is given MethodInfo
 * also writes a "paramTypes" attribute onto bean endpoints.
 */
package com.ralsarex.crm.csb.core.helper;

import com.ralsarex.crm.csb.core.config.IConfigBuilder;
import com.ralsarex.crm.csb.core.context.CSBContext;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.model.ServiceRouteConfig;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.MethodInfo;
import com.ralsarex.crm.csb.util.ObjectHelper;
import com.ralsarex.crm.csb.util.ParameterInfo;
import com.ralsarex.crm.csb.util.json.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CSB容器辅助类
 */
public class CSBContextHelper {

    protected static final transient Log logger = LogFactory
            .getLog(CSBContextHelper.class);

    /**
     * refreshService(String) returns this value on success and a readable message on every handled
     * failure, so callers check for "0" rather than catching exceptions.
     */
    private static final String SUCCESS = "0";

    /**
     * 按照服务ID刷新CSB容器
     * 
     * @param serviceId
     * @throws CSBException
     */
    public String refreshService(String serviceId) throws CSBException {
        logger.info("begin refresh service[" + serviceId + "]...");
        CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");
        IConfigBuilder configBuilder = csbContext.getConfigBuilder();
        try {
            // Integer.valueOf throws NumberFormatException for a null or non-numeric id, for
            // example "abc". The first catch turns that into a message, and the context is left
            // unchanged.
            Service service = configBuilder.readConfigByServiceId(Integer
                    .valueOf(serviceId));
            // A null result means the builder found no configuration for this id, so nothing is
            // written to the context.
            if (service == null) {
                return "无法读取服务[serviceId=" + serviceId
                        + "]的配置信息，请检查服务配置！";
            }
            refreshService(service);
        } catch (NumberFormatException e) {
            logger.error("非法的serviceId参数：" + serviceId);
            return "非法的serviceId参数：" + serviceId;
        } catch (Exception e) {
            logger.error("刷新服务时出现异常，serviceId=" + serviceId, e);
            return "刷新服务时出现异常，serviceId=" + serviceId + ", 异常信息："
                    + e.getMessage();
        }
        logger.info("end refresh service[" + serviceId + "]...");
        return SUCCESS;
    }

    /**
     * 更新服务
     * 
     * @param service
     */
    public void refreshService(Service service) throws Exception {
        CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");
        // The property named by serviceCacheKey is read by reflection and cast to String, so it
        // must hold a String value. If it does not, the ClassCastException reaches the caller.
        String key = (String) ObjectHelper.getPropertyValue(service,
                csbContext.getServiceCacheKey());
        // Keys by the context's serviceCacheKey, as buildServiceMap does. An existing entry with
        // the same key is replaced. Other threads that lock this same map object are held off
        // while it is written.
        synchronized (csbContext.getServices()) {
            csbContext.getServices().put(key, service);
        }
        logger.info("end refresh service[" + service.getServiceCode() + "]...");
    }

    /**
     * 获取服务集合
     */
    public static Map<String, Service> buildServiceMap(
            List<Service> serviceList, boolean isRebuildService)
            throws CSBException {
        // This builds a new map rather than touching the context's map. Two services with the same
        // key value collapse into one, and the later one in the list wins.
        Map<String, Service> services = new HashMap<String, Service>();
        CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");
        String serviceCacheKey = csbContext.getServiceCacheKey();
        try {
            for (Service service : serviceList) {
                String key = (String) ObjectHelper.getPropertyValue(service,
                        serviceCacheKey);
                services.put(key, service);
            }
            // Only the JSON overloads pass true. rebuildService then receives the map's values, so
            // a service that was overwritten by a duplicate key is not rebuilt.
            if (isRebuildService)
                csbContext.getConfigBuilder().rebuildService(services.values());
            return services;
        } catch (Exception e) {
            logger.error("Call ObjectHelper.getPropertyValue fail!", e);
            throw new CSBException(e);
        }
    }

    /**
     * 获取服务集合
     */
    public static Map<String, Service> buildServiceMap(List<Service> serviceList)
            throws CSBException {
        return buildServiceMap(serviceList, false);
    }

    /**
     * 根据JSON服务配置构建服务集合
     * 
     * @param jsonServiceConfig
     */
    public static Map<String, Service> buildServiceMap(String jsonServiceConfig)
            throws CSBException {
        JsonHelper jsonHelper = (JsonHelper) BeanRepository.getBean("defaultJsonHelper");
        if (jsonHelper == null)
            throw new CSBException(
                    "Can't find default JsonHelper in Spring Context!");
        // Each array element is cast to Service. The list therefore keeps the JSON order, which
        // decides the winner when keys collide.
        Object[] serviceArray = jsonHelper.convert2Array(jsonServiceConfig,
                Service.class, null);
        List<Service> serviceList = new ArrayList<Service>();
        for (Object obj : serviceArray) {
            serviceList.add((Service) obj);
        }
        // Passing true makes the config builder rebuild the parsed services before they are
        // returned.
        return buildServiceMap(serviceList, true);
    }

    /**
     * 针对BEAN：根据方法定义设置目标端点的参数类型
     * 
     * @param jsonServiceConfig
     * @param methods
     */
    public static Map<String, Service> buildServiceMap(
            String jsonServiceConfig, Map<String, MethodInfo> methods)
            throws CSBException {
        Map<String, Service> services = buildServiceMap(jsonServiceConfig);
        // A service is matched to a method when its serviceEnName equals the method map's key.
        // Only the to-endpoint of the first route config is examined.
        if (methods != null && !methods.isEmpty()) {
            for (Service service : services.values()) {
                for (String key : methods.keySet()) {
                    if (service.getServiceEnName().equals(key)) {
                        DefaultEndpoint endpoint = service.getRouteConfigList()[0]
                                .getToEndpoint();
                        // A "bean" endpoint receives paramTypes directly. A "service" endpoint is
                        // followed to its mapped service, and paramTypes is set there only if that
                        // service's first to-endpoint is a bean. Any other spec code is left
                        // alone.
                        if (endpoint.getEndpointSpec().getEndpointSpecCode()
                                .equals("bean"))
                            endpoint.getAttrMap().put("paramTypes",
                                    getParamNameTypeString(methods.get(key)));
                        else if (endpoint.getEndpointSpec()
                                .getEndpointSpecCode().equals("service")) {
                            Service svc = endpoint.getMapService();
                            if (svc != null) {
                                DefaultEndpoint ep = svc.getRouteConfigList()[0]
                                        .getToEndpoint();
                                if (ep.getEndpointSpec().getEndpointSpecCode()
                                        .equals("bean"))
                                    ep.getAttrMap().put(
                                            "paramTypes",
                                            getParamNameTypeString(methods
                                                    .get(key)));
                            }
                        }
                    }
                }
            }
        }
        return services;
    }
    
    /***
     * 重新刷新服务节点类型和服务
     * @param serviceNode
     * @param jsonServiceConfig
     * @param methods
     */
    public static void refreshService(String serviceNode,
            String jsonServiceConfig, Map<String, MethodInfo> methods)
            throws Exception {
        // The map is built before the context is touched, so a parse or rebuild failure leaves
        // both serviceNode and the services unchanged.
        Map<String, Service> services = buildServiceMap(jsonServiceConfig,
                methods);
        CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");
        if (serviceNode != null) {
            csbContext.setServiceNode(serviceNode);
        }
        // When the context has no map yet, the newly built map becomes its map, and later callers
        // lock on that object. Otherwise putAll replaces entries with matching keys and keeps all
        // the others.
        if (csbContext.getServices() == null)
            csbContext.setServices(services);
        else
            synchronized (csbContext.getServices()) {
                csbContext.getServices().putAll(services);
            }

        logger.info("end refresh services ...");
    }

    public static void removeService(String jsonServiceConfig) {
        CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");
        String serviceCacheKey = csbContext.getServiceCacheKey();
        JsonHelper jsonHelper = (JsonHelper) BeanRepository.getBean("defaultJsonHelper");
        // This check sits outside the try, so a missing helper reaches the caller instead of being
        // logged.
        if (jsonHelper == null)
            throw new CSBException(
                    "Can't find default JsonHelper in Spring Context!");
        try {
            Object[] serviceArray = jsonHelper.convert2Array(jsonServiceConfig,
                    Service.class, null);
            for (Object service : serviceArray) {
                String key = (String) ObjectHelper.getPropertyValue(
                        (Service) service, serviceCacheKey);
                // The lock is taken separately for each removal. If a later element fails, the
                // entries already removed stay removed and the error is only logged.
                synchronized (csbContext.getServices()) {
                    csbContext.getServices().remove(key);
                }
            }
        } catch (Exception e) {
            logger.error("数据转换出错！", e);
        }
    }

    /**
     * 根据服务变更消息修改服务状态
     * 
     * @param serviceIdState
     */
    public static void refreshServiceState(String serviceIdState) {
        try {
            if (serviceIdState != null) {
                // The expected form is "id,state". For example, "15,Y" publishes service 15. Input
                // without a comma fails on index 1, and a non-numeric id fails in Integer.valueOf,
                // and both are only logged. A null input does nothing.
                String[] serviceId_State = serviceIdState.split(",");
                refreshServiceState(Integer.valueOf(serviceId_State[0]),
                        serviceId_State[1]);
            }
        } catch (Exception e) {
            logger.error("Call refreshServiceState fail!!!", e);
        }
    }

    /**
     * 根据服务变更内容修改服务状态
     * 
     * @param serviceId
     * @param state
     */
    public static void refreshServiceState(Integer serviceId, String state) {
        CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");
        // The scan stops at the first service whose id matches. If no service matches, nothing
        // changes.
        for (Service service : csbContext.getServices().values()) {
            if (service.getServiceId().equals(serviceId)) {
                // Only the exact string "Y" publishes. Any other value, including null or "y",
                // unpublishes.
                if ("Y".equals(state))
                    service.setIsPublished(true);
                else
                    service.setIsPublished(false);
                break;
            }
        }
    }

    /**
     * This produces a comma-separated list with one part per parameter: "name:type", or just
     * "type" when the name is null or empty. Each type part is getType().toString(). For example,
     * parameters named "id" and "" with types T1 and T2 give "id:T1,T2". With no parameters it
     * returns null, and that null is what gets stored as paramTypes.
     */
    private static String getParamNameTypeString(MethodInfo method) {
        if (method.getParameters() == null
                || method.getParameters().size() == 0)
            return null;
        else {
            StringBuilder sb = new StringBuilder();
            ParameterInfo param = method.getParameters().get(0);
            if (param.getName() == null || "".equals(param.getName())) {
                sb.append(param.getType().toString());
            } else {
                sb.append(param.getName() + ":" + param.getType().toString());
            }
            for (int i = 1; i < method.getParameters().size(); i++) {
                param = method.getParameters().get(i);
                if (param.getName() == null || "".equals(param.getName()))
                    sb.append("," + param.getType().toString());
                else
                    sb.append("," + param.getName() + ":"
                            + param.getType().toString());
            }
            return sb.toString();
        }
    }

    /**
     * 获取服务的URI节点集合
     * 
     * @param serviceList
     */
    public static Map<String, Service> buildServiceMapByUriKey(
            List<Service> serviceList) throws CSBException {
        Map<String, Service> services = new HashMap<String, Service>();
        try {
            for (Service service : serviceList) {
                // The key is the "address" attribute of the first route's current endpoint.
                // Services that share an address overwrite each other, and the last one in the
                // list wins.
                String key = (String) service.getFirstRouteEndpoint()
                        .getCurrentEndpoint().getAttrMap().get("address");
                services.put(key, service);
            }
            return services;
        } catch (Exception e) {
            logger.error("Call ObjectHelper.getPropertyValue fail!", e);
            throw new CSBException(e);
        }
    }

    /**
     * 是否存在服务
     * 
     * @return 存在服务 返回true 否则false
     */
    public static boolean existsService() {
        CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");
        // A context with no map yet is treated the same as one with an empty map.
        if (csbContext.getServices() != null
                && csbContext.getServices().size() > 0)
            return true;
        return false;
    }

    /**
     * 是否存在指定名称的服务
     * 
     * @return 存在服务 返回true 否则false
     */
    public static boolean existsService(String serviceName) {
        CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");
        // This returns true whenever the context's getService lookup returns a non-null service
        // for this name.
        return csbContext.getService(serviceName) != null;
    }

    /**
     * 是否是前端点
     * 
     * @param e
     * @return
     */
    public static boolean existsPreEndpoint(DefaultEndpoint e) {
        CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");
        // Endpoints are compared by endpointId. The method returns true if the endpoint is the
        // to-endpoint of any route in any service in the map.
        for (Service service : csbContext.getServices().values()) {
            for (ServiceRouteConfig src : service.getRouteConfigList()) {
                if (src.getToEndpoint().getEndpointId().equals(e.getEndpointId()))
                    return true;
            }
        }
        return false;
    }

    /**
     * 是否是后端点
     * 
     * @param e
     * @return
     */
    public static boolean existsPostEndpoint(DefaultEndpoint e) {
        CSBContext csbContext = (CSBContext) BeanRepository.getBean("csbContext");
        // This mirrors existsPreEndpoint but matches against each route's from-endpoint.
        for (Service service : csbContext.getServices().values()) {
            for (ServiceRouteConfig src : service.getRouteConfigList()) {
                if (src.getFromEndpoint().getEndpointId()
                        .equals(e.getEndpointId()))
                    return true;
            }
        }
        return false;
    }
}
