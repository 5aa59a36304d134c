/*
 * Turns loaded Service configurations into runtime routing trees. For each service, rebuildService
 * validates it, merges duplicate endpoint objects so each endpoint id maps to a single
 * DefaultEndpoint, and converts each endpoint's attribute list into a typed attrMap, adding the
 * ESB access settings for ESB executors. It then links RouteEndpoint nodes into a tree from a
 * first-response endpoint, and builds a second tree from the exception handler if the service has
 * one. The merge must come first, because the attrMap null check and the endpoint equals test in
 * route building both rely on shared instances. Atomic (BUSI_SERVICE) services have no route
 * configs and use their first endpoint only.
 */
package com.ralsarex.crm.csb.core.config;

import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.EndpointAttr;
import com.ralsarex.crm.csb.core.model.RouteEndpoint;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.model.ServiceRouteConfig;
import com.ralsarex.crm.csb.core.model.ToRouteEndpoint;
import com.ralsarex.crm.csb.core.model.WmqAccessConfig;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.BeanRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类说明：配置实例创建抽象类
 */
public abstract class AbstractConfigBuilder {

    protected final static Logger logger = LoggerFactory.getLogger(AbstractConfigBuilder.class);

    /**
     * 根据配置重建服务
     * @param services
     * @throws CSBException
     */
    public void rebuildService(Collection<Service> services) throws CSBException{
        // An exception from one service leaves this loop and skips the remaining services, unlike
        // buildRoute(Map), which logs the error and carries on.
        for(Service service : services){
            logger.info("begin build service:" + service.getServiceEnName());
            rebuildService(service);
            logger.info("end build service:" + service.getServiceEnName());
   
        }
    }
    
    /**
     * 根据配置重建服务
     * @param service
     * @throws CSBException
     */
    public void rebuildService(Service service) throws CSBException{
        
        
        //第一步：检查service合法性
        if(!checkService(service)){
            // An invalid service is skipped silently here, since checkService has already logged
            // why. None of its endpoints, attribute maps or routes are touched.
            return;
        }
        
        //第二步: 更新服务配置对应的端点，确保端点只有一份
        rebuildServiceRouteConfig(service);
        
        //第三步:将端点属性放到map里，统一使用endpointAttrMap取属性
        buildEndpointAttrMap(service);
        
        //第四步:根据路由配置建立服务调用关系,递归调用
        buildRoute(service);
    }
    
    /**
     * 根据原始service构建第一响应端点
     * 
     * @param service
     */
    public void buildRoute(Service service) throws CSBException{
        
        // For a composite service, the first point defaults to the source of the first route
        // config, and the first level-1 config found replaces it. If there is an exception
        // handler, only a level-1 config whose source id equals the handler's current endpoint id
        // is taken. Example: with configs [A->B level 2, C->D level 1] and no handler, the first
        // point is C; with a handler at A, C is rejected and A stays.
        DefaultEndpoint firstPoint=null;
        //构建第一响应端点
        RouteEndpoint firstRouteEndpoint = new RouteEndpoint();

        //如果不是原子服务
        if (service.getServiceType() == null
                || service.getServiceType().shortValue() != Service.BUSI_SERVICE) {
          
            //如果路由配置不存在，无法建立第一响应，抛出异常
            if(service.getRouteConfigList().length<1){
                // This is checked again here because buildRoute(Map) reaches this method without
                // checkService.
                throw new CSBException("service["+service.getServiceEnName()+"] has no route config!!!");
            }
            //默认取第一条路由配置的源端点
            firstPoint = service.getRouteConfigList()[0].getFromEndpoint();
            
            //找到更准确的第一响应端点
            for (ServiceRouteConfig config : service.getRouteConfigList()) {
                // Configs with a null level are never chosen as the first point.
                if (config.getLevel()!=null&&config.getLevel().intValue() == 1) {
                    //如果有异常处理端点，需要找到与异常处理端点一致的第一响应端点
                    if (service.getExceptionHandler() == null
                            || config
                                    .getFromEndpoint()
                                    .getEndpointId()
                                    .equals(
                                            service.getExceptionHandler().getCurrentEndpoint().getEndpointId())) {

                        firstPoint = config.getFromEndpoint();
                        break;
                    }

                }
            }
            //设置第一响应端点
            firstRouteEndpoint.setCurrentEndpoint(firstPoint);
            
            
            //递归创建逻辑路由
            buildRoute(service, firstRouteEndpoint);
        }
        else{
            
            // For atomic services, rebuildService only gets here after checkService has found at
            // least one endpoint.
            firstPoint = service.getServiceEndpointList()[0];
            //设置第一响应端点，原子服务不建立子端点
            firstRouteEndpoint.setCurrentEndpoint(firstPoint);
        }

        // This is assigned only after the recursive build returns, so a cycle exception leaves the
        // service's first route endpoint unchanged.
        service.setFirstRouteEndpoint(firstRouteEndpoint);
        
        //构建异常处理流程, 参数是异常处理端点
        if (service.getExceptionHandler() != null) {
            // The handler node is the root of a separate tree. Its children are the route configs
            // whose source equals the handler's current endpoint.
            buildRoute(service, service.getExceptionHandler());
        }
    }
    
    /**
     * 构建逻辑路由对象
     * @param service
     * @param firstPoint
     * @throws CSBException
     */
    private static void buildRoute(Service service, RouteEndpoint firstPoint) throws CSBException {

        //检查上端涉及环形配置的情况，A->B->A
        RouteEndpoint currRouteEndpoint=firstPoint;
        // Walks from the new node up through its ancestors and compares each one's endpoint id
        // with the node's own. Example: for A->B->A, the second A node has parent B (no match) and
        // then grandparent A (match), so an exception is thrown. A self-loop A->A is caught at its
        // first parent.
        while(currRouteEndpoint.getUpRouteEndpoint()!=null){
            if(currRouteEndpoint.getUpRouteEndpoint().getCurrentEndpoint().getEndpointId().equals(
                    firstPoint.getCurrentEndpoint().getEndpointId())){
                throw new CSBException("\u670d\u52a1\u8def\u7531\u914d\u7f6e\u4e0d\u80fd\u5f62\u6210\u95ed\u73af! \u7aef\u70b9["+firstPoint.getCurrentEndpoint().getEndpointId()+"] \u51fa\u73b0\u5728\u4e0a\u7ea7\u7aef\u70b9\u4e0a!!!");
            }
            currRouteEndpoint=currRouteEndpoint.getUpRouteEndpoint();
        }
        

        // Holds one ToRouteEndpoint per route config that starts at firstPoint, in config order.
        ArrayList<ToRouteEndpoint> list = new ArrayList<ToRouteEndpoint>();
        RouteEndpoint re=null;
        ToRouteEndpoint tre=null;
        //找到起始点firstPoint的直接下级端点
        for (ServiceRouteConfig config : service.getRouteConfigList()) {
            // equals on DefaultEndpoint finds every config sharing this endpoint, because
            // rebuildServiceRouteConfig made them all the same instance.
            if (firstPoint.getCurrentEndpoint().equals(config.getFromEndpoint())) {
                
                
                
                logger.debug("from:"+config.getFromEndpoint().getEndpointName());
                logger.debug("to:"+config.getToEndpoint().getEndpointName());
                
                //起始点的路由方式
                firstPoint.setRouteStrategy(config.getRoutePolicy().getRuleStrategyCode());
                // Each matching config overwrites firstPoint's strategy, so the last matching
                // config decides it. The balance policy is read only for BALANCE.
                if("BALANCE".equals(firstPoint.getRouteStrategy())){
                    firstPoint.setBalancePolicy(config.getRoutePolicy().getBalancePolicy().getPolicyCode());
                }
                
                tre = new ToRouteEndpoint();
                tre.setRoutePolicy(config.getRoutePolicy());
                tre.setToEndpointExcutor(config.getToEndpointExecutor());

                // A new node is made for each edge, so an endpoint reached by two paths gets two
                // nodes, and the result is a tree. The up link is what the cycle check walks.
                re = new RouteEndpoint();
                re.setCurrentEndpoint(config.getToEndpoint());
                re.setUpRouteEndpoint(firstPoint);
                // This strategy comes from the incoming edge. The recursive call overwrites it if
                // this endpoint has outgoing configs of its own.
                re.setRouteStrategy(config.getRoutePolicy().getRuleStrategyCode());
                //设置负载均衡策略
                if("BALANCE".equals(re.getRouteStrategy())){
                    re.setBalancePolicy(config.getRoutePolicy().getBalancePolicy().getPolicyCode());
                }
                
                tre.setSynAsyn(config.getSynAsyn());
                tre.setToEndpoint(re);
                list.add(tre);
            }
        }

        if (list.size() > 0) {
            firstPoint.setChildEndpoints(list);
            // 对下游端点，递归调用
            for (ToRouteEndpoint toEndpoint : list) {
                // Recursion is depth-first, and each child runs its own cycle check against its
                // ancestors before it expands.
                buildRoute(service, toEndpoint.getToEndpoint());
            }
        }
        else{
            // A leaf gets a null child list, not an empty one.
            firstPoint.setChildEndpoints(null);
        }
    }
    
    
    /**
     * 为每个服务构造路由，即要知道每条调用链，包括正常链和异常处理链
     * 
     * @throws CSBException
     */
    public void buildRoute(Map<String, Service> services) throws CSBException {
        // Only route building is done here; there is no validation or endpoint merging. A failure
        // is logged per service, and the other services are still built.
        for (Service service : services.values()) {
            try {
                // 创建服务的路由规则，单链路
                buildRoute(service);
            } catch (Exception e) {
                logger.error("Error when build service["+service.getServiceEnName()+"] route!", e);
            }
        }
    }
    
    
    
    /**
     * 检查服务合法性
     * 
     * @return 服务是否合法
     */
    private boolean checkService(Service service) {

        // 如果是原子服务，不检查路由配置
        if (service.getServiceType() != null && service.getServiceType().shortValue() == Service.BUSI_SERVICE) {
            // An atomic service with no endpoint is invalid, since buildRoute starts at its first
            // endpoint.
            if(service.getServiceEndpointList().length<1){
                // An atomic service passes with one or more endpoints, and its route configs are
                // never looked at.
                logger.warn("biz service["+service.getServiceEnName()+"] has no endpoint!!!");
                return false;
            }
            return true;
        } else {
            // 如果没有路由配置,此服务不合法
            if (service.getRouteConfigList().length < 1) {
                // A composite service needs at least one route config, and each must have both a
                // source and a target. The first config missing either one rejects the service.
                logger.warn("service["+service.getServiceEnName()+"] has no route config!!!");
                return false;
            }
            // 如果存在路由配置，但是路由配置源或目标端点为空,此服务不合法
            for (ServiceRouteConfig src : service.getRouteConfigList()) {
                if (src.getFromEndpoint() == null) {
                    logger.warn("service["+service.getServiceEnName()+"]'s route_id["+src.getRouteId()+"] has no source endpoint!!");
                    return false;
                }
                if (src.getToEndpoint() == null) {
                     logger.warn("service["+service.getServiceEnName()+"]'s route_id["+src.getRouteId()+"] has no target endpoint!!");
                    return false;
                }
            }
            return true;
        }
    }
    
    /**
     * 更新服务路由配置，主要处理远程取的包含冗余的端点，确保内存只有一份端点
     * @param services
     */
    private void rebuildServiceRouteConfig(Map<String, Service> services){
        // Applies the per-service endpoint merge to every service in the map.
        for (Service service : services.values()) {
           rebuildServiceRouteConfig(service);
        }
    }
    
    
    private void rebuildServiceRouteConfig(Service service){
        // 如果是原子服务，直接返回
        if (service.getServiceType() != null
                && service.getServiceType().shortValue() == Service.BUSI_SERVICE) {
            return;
        }
        // Keyed by endpoint id, and the first instance seen for an id wins. Example: for configs
        // A->B then B->C with two separate B objects, the second config's source is switched to
        // the first config's target B. The deduplicated endpoints, in HashMap order, then replace
        // the service's endpoint list.
        Map<Integer, DefaultEndpoint> endpoints = new HashMap<Integer, DefaultEndpoint>();
        
        for (ServiceRouteConfig src : service.getRouteConfigList()) {
            if (endpoints.get(src.getFromEndpoint().getEndpointId()) == null) {
                endpoints.put(src.getFromEndpoint().getEndpointId(), src.getFromEndpoint());
            } else {
                src.setFromEndpoint(endpoints.get(src.getFromEndpoint().getEndpointId()));
            }
            if (endpoints.get(src.getToEndpoint().getEndpointId()) == null) {
                endpoints.put(src.getToEndpoint().getEndpointId(), src.getToEndpoint());
            } else {
                src.setToEndpoint(endpoints.get(src.getToEndpoint().getEndpointId()));
            }
        }
        if (endpoints.values().size() > 0) {
            DefaultEndpoint[] array = new DefaultEndpoint[endpoints.values().size()];
            endpoints.values().toArray(array);
            service.setServiceEndpointList(array);
        }
    }
    
    
    
    /**
     * 将services中所有端点的属性，修改成 map结构，方便使用
     * @param services
     * @throws Exception 
     */
    private void buildEndpointAttrMap(Map<String, Service> services) throws Exception{
        //记录需要移除的服务
        List<String> removeServiceList = new ArrayList<String>();
        // Keys are collected and removed only after the keySet loop, so the map isn't changed
        // while it is being iterated.
        for(String key:services.keySet()){
            Service service= services.get(key);
            logger.info("begin build service["+service.getServiceEnName()+"] endpoint attrMap...");

            // 如果是原子服务
            if (service.getServiceType() != null && service.getServiceType().shortValue() == Service.BUSI_SERVICE) {
                if(service.getServiceEndpointList().length<1){
                    // An atomic service without endpoints is dropped from the map.
                    removeServiceList.add(key);
                } else {
                    for (DefaultEndpoint e : service.getServiceEndpointList()) {
                        buildEndpointAttrMap(e, null);
                    }
                }
            } else {
                //如果路由配置不存在或者路由的源或目的端点不存在，需要把此服务放入移除列表
                if(service.getRouteConfigList().length<1){
                    logger.warn("service["+service.getServiceEnName()+"] has no route config! this service will be removed!");
                    removeServiceList.add(key);
                    continue;
                }
                for (ServiceRouteConfig src : service.getRouteConfigList()) {
                    if (src.getFromEndpoint() == null) {
                        logger.warn("service["+service.getServiceEnName()+"]'s route_id["+src.getRouteId()+"] has no source endpoint! this service will be removed!");
                        removeServiceList.add(key);
                        // continue only moves to the next route config, so the service's other
                        // configs still get attribute maps. The same key can be listed more than
                        // once, and removing it again has no effect.
                        continue;
                    }
                    if (src.getToEndpoint() == null) {
                        logger.warn("service["+service.getServiceEnName()+"]'s route_id["+src.getRouteId()+"] has no target endpoint! this service will be removed!");
                        removeServiceList.add(key);
                        continue;
                    }
                    
                    // The null check means an endpoint shared by several configs is filled only
                    // once, with the executor of the first config that reaches it.
                    if(src.getFromEndpoint().getAttrMap()==null){
                        buildEndpointAttrMap(src.getFromEndpoint(), src.getToEndpointExecutor());
                    }
                    if(src.getToEndpoint().getAttrMap()==null){
                        buildEndpointAttrMap(src.getToEndpoint(), src.getToEndpointExecutor());
                    }
                }
            }
            logger.info("end build service["+service.getServiceEnName()+"] endpoint attrMap...");
        }

        for(String key:removeServiceList){
            services.remove(key);
        }
    }

    /**
     * 为服务的每个端点增加属性map
     * @param service
     */
    private void buildEndpointAttrMap(Service service) {
        // 如果是原子服务
        if (service.getServiceType() != null && service.getServiceType().shortValue() == Service.BUSI_SERVICE) {

            // Atomic endpoints get a null executor, so they never receive the ESB settings. Their
            // maps are rebuilt on every call, because there is no null check.
            for (DefaultEndpoint e : service.getServiceEndpointList()) {
                buildEndpointAttrMap(e, null);
            }
        } else {
            for (ServiceRouteConfig src : service.getRouteConfigList()) {
                if (src.getFromEndpoint().getAttrMap() == null) {
                    buildEndpointAttrMap(src.getFromEndpoint(), src.getToEndpointExecutor());
                }
                if (src.getToEndpoint().getAttrMap() == null) {
                    buildEndpointAttrMap(src.getToEndpoint(), src.getToEndpointExecutor());
                }
            }
        }
    }
    
    private void buildEndpointAttrMap(DefaultEndpoint endpoint, String executor) {
        // ConcurrentHashMap rejects null values, which is why every branch below stores only
        // non-null values.
        Map<String, Object> attrMap = new ConcurrentHashMap<String, Object>();
        for(EndpointAttr attr:endpoint.getEndpointAttrList()){
            //attrValue为空时不放入 (a String attribute may still take its referenced resource below)
            if(attr.getAttrValue() ==null && !"String".equalsIgnoreCase(attr.getDataTypeCode())) continue;
               
            if("String".equalsIgnoreCase(attr.getDataTypeCode()) ){
                
                // A String attribute prefers its own value, then its referenced resource's
                // content. With neither, it is left out of the map.
                if(attr.getAttrValue() !=null){
                    attrMap.put(attr.getAttrSpecCode(), attr.getAttrValue());
                }
                else if(attr.getRefResource()!=null && attr.getRefResource().getResourceContent()!=null){
                    attrMap.put(attr.getAttrSpecCode(), attr.getRefResource().getResourceContent());
                }
            }
            else if("Integer".equalsIgnoreCase(attr.getDataTypeCode())){
                // An unparsable value keeps -9999, for example "12a". Null values never reach
                // here, because of the skip above. Long and Double below follow the same pattern.
                Integer intValue=-9999;
                try{
                    intValue=Integer.valueOf(attr.getAttrValue());
                }
                catch(Exception e){
                }
                attrMap.put(attr.getAttrSpecCode(), intValue);
            }
            else if("Long".equalsIgnoreCase(attr.getDataTypeCode())){
                Long lValue=-9999L;
                try{
                    lValue=Long.valueOf(attr.getAttrValue());
                }
                catch(Exception e){
                }
                attrMap.put(attr.getAttrSpecCode(), lValue);
                
            }
            else if("Double".equalsIgnoreCase(attr.getDataTypeCode())){
                Double dValue=-9999.0;
                try{
                    dValue=Double.valueOf(attr.getAttrValue());
                }
                catch(Exception e){
                }
                attrMap.put(attr.getAttrSpecCode(), dValue);
            }
            else if("List".equalsIgnoreCase(attr.getDataTypeCode())){
                // The value is split on commas without trimming, so "a, b" gives ["a", " b"].
                String[] values=attr.getAttrValue().split(",");
                attrMap.put(attr.getAttrSpecCode(),Arrays.asList(values));
            }
            else{
                // Any other data type is stored as its raw string, which the skip above guarantees
                // is non-null.
                attrMap.put(attr.getAttrSpecCode(), attr.getAttrValue());
            }
        }
        
        
        
        // The executor is matched case-insensitively. The fixed ESB keys are written after the
        // endpoint's own attributes, so they overwrite any attribute with the same code.
        if("ESB".equalsIgnoreCase(executor)){
            attrMap.put("TO_ENDPOINT_EXECUTOR", "ESB");
            buildWMQEndpointAttr(attrMap);
        }
        // The map is attached only once it is fully populated, so the attrMap null check in the
        // callers marks the endpoint as done.
        endpoint.setAttrMap(attrMap);
    }
    
    
    

    /**
     * 将访问ESB的配置信息放入端点属性map
     */
    private void buildWMQEndpointAttr(Map<String, Object> attrMap) {
        // The bean named wqmAccessConfig must already be registered in BeanRepository. Every ESB
        // endpoint gets the same connection values, plus fixed Y and SYN settings.
        WmqAccessConfig wmqConfig=(WmqAccessConfig)BeanRepository.getBean("wqmAccessConfig");
        attrMap.put("ipAddress", wmqConfig.getHost());
        attrMap.put("port", wmqConfig.getPort());
        attrMap.put("channel", wmqConfig.getChannel());
        attrMap.put("qManager", wmqConfig.getQueueManagerName());
        attrMap.put("sendQueueName", wmqConfig.getSendQueueName());
        attrMap.put("recvQueueName", wmqConfig.getRecvQueueName());
        attrMap.put("CCSID", wmqConfig.getCcsid());
        attrMap.put("convertMsgToInnerXML", "Y");
        attrMap.put("msgExchangeMode", "SYN");
    }
    
    
}
