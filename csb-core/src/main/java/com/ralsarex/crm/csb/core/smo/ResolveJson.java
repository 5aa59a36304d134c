/*
 * Converts json-lib JSONObject payloads into the model objects for services, endpoints, route
 * configs, route conditions, value expressions and namespaces. Each static method stands alone and
 * shares no state. Each one returns null for a null or empty input; otherwise it creates an empty
 * model object and copies over only the keys that are present. Most numeric keys arrive as
 * strings, are skipped when empty and are otherwise parsed, so a non-numeric value throws and is
 * rethrown unchanged to the caller. The two route-config methods read the same JSON shape but
 * split endpoint attributes by their "symbol" marker: one keeps the attributes not marked "del",
 * the other keeps only those marked "del".
 */
package com.ralsarex.crm.csb.core.smo;

import com.ralsarex.crm.csb.core.common.SMConstants;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.EndpointAttr;
import com.ralsarex.crm.csb.core.model.EndpointSpec;
import com.ralsarex.crm.csb.core.model.GetValueExpr;
import com.ralsarex.crm.csb.core.model.NameSpace;
import com.ralsarex.crm.csb.core.model.RouteCondition;
import com.ralsarex.crm.csb.core.model.RoutePolicy;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.model.ServiceRouteConfig;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * @描述 ：将JSON实体转换为Service，ServiceRouteConfig，Endpoint，RouteCondition，GetValueExpr，NameSpace对象
 */
public class ResolveJson {
    /**
     * @描述 将JSON实体转换为Service
     * @param   ServiceInfo
     * @return  Service
     * @throws  Exception
     */
    public static Service resolveJsonForService(JSONObject ServiceInfo) throws Exception {
        Service service = new Service();
        try {
            String temp = "";
            // A null input, or one with no keys, yields null rather than an empty Service, so
            // callers must null-check the result before use.
            if (ServiceInfo == null || ServiceInfo.size() < 1) return null;
            // Numeric keys follow one pattern: an empty string leaves the field unset, and any
            // other string is parsed with new Integer. So {"serviceId":"12"} sets 12,
            // {"serviceId":""} leaves it unset, and {"serviceId":"abc"} throws
            // NumberFormatException out of the method.
            if (ServiceInfo.has("serviceId")) {
                temp = ServiceInfo.getString("serviceId");
                if (!"".equals(temp)) {
                    service.setServiceId(new Integer(temp));
                }
            }
            if (ServiceInfo.has("bizFunctionId")) {
                temp = ServiceInfo.getString("bizFunctionId");
                if (!"".equals(temp)) {
                    service.setBizFunctionId(new Integer(temp));
                }
            }
            // Text keys are copied as they are, empty strings included; unlike the numeric keys
            // they get no empty check.
            if (ServiceInfo.has("serviceCnName")) {
                service.setServiceCnName(ServiceInfo.getString("serviceCnName"));
            }
            if (ServiceInfo.has("serviceEnName")) {
                service.setServiceEnName(ServiceInfo.getString("serviceEnName"));
            }
            if (ServiceInfo.has("serviceCode")) {
                service.setServiceCode(ServiceInfo.getString("serviceCode"));
            }
            if (ServiceInfo.has("serviceName")) {
                service.setServiceName(ServiceInfo.getString("serviceName"));
            }
            // A missing state defaults to "A"; a present state, even an empty one, is copied
            // unchanged.
            if (ServiceInfo.has("state")) {
                service.setState(ServiceInfo.getString("state"));
            } else {
                service.setState("A");
            }
            if (ServiceInfo.has("serviceDesc")) {
                service.setServiceDesc(ServiceInfo.getString("serviceDesc"));
            }
            if (ServiceInfo.has("createStaffId")) {
                temp = ServiceInfo.getString("createStaffId");
                if (!"".equals(temp)) {
                    service.setCreateStaffId(new Integer(temp));
                }
            }
            // Only the text "Y", in any case, turns the flag on: "y" gives true, while "N" or
            // "yes" gives false. When the key is absent the setter is not called, so the Service
            // keeps whatever default it already has.
            if (ServiceInfo.has("isPublished")) {
                if (ServiceInfo.getString("isPublished")!=null && ServiceInfo.getString("isPublished").equalsIgnoreCase("Y")==true) {
                    service.setIsPublished(true);
                }else{
                    service.setIsPublished(false);
                }
            }
            // The JSON key isControl feeds the flow-control flag, using the same "Y" rule as
            // isPublished.
            if (ServiceInfo.has("isControl")) {
                if (ServiceInfo.getString("isControl")!=null && ServiceInfo.getString("isControl").equalsIgnoreCase("Y")==true) {
                    service.setIsFlowControl(true);
                }else{
                    service.setIsFlowControl(false);
                }
            }
            // serviceConcurrent and servicePriority follow the empty-skip rule, so "" leaves them
            // unset rather than zero.
            if (ServiceInfo.has("serviceConcurrent")) {
                temp = ServiceInfo.getString("serviceConcurrent");
                if (!"".equals(temp)) {
                    service.setServiceConcurrent(new Integer(temp));
                }
            }
            // expRetry and isRealtime are parsed as Short with no empty-string check, so these
            // keys must hold a number whenever they are present.
            if (ServiceInfo.has("expRetry")) {
                temp = ServiceInfo.getString("expRetry");
                service.setExpRetry(new Short(temp));
            }
            if (ServiceInfo.has("servicePriority")) {
                temp = ServiceInfo.getString("servicePriority");
                if (!"".equals(temp)) {
                    service.setServicePriority(new Integer(temp));
                }
            }
            // runMode is copied as text and its value is not checked against any set of modes.
            if (ServiceInfo.has("runMode")) {
                service.setRunMode(ServiceInfo.getString("runMode"));
            }
            if (ServiceInfo.has("isRealtime")){
            	temp=ServiceInfo.getString("isRealtime");
            	service.setIsRealtime(new Short(temp));
            }
        } catch (Exception e) {
            // The catch rethrows the same exception, so a parse failure reaches the caller
            // unchanged and no partly filled Service is returned.
            throw e;
        }
        return service;
    }

    /**
     * @描述 将JSON实体转换为Endpoint
     * @param   intfInfo
     * @return  Endpoint
     * @throws  Exception
     */
    public static DefaultEndpoint resolveJsonForEndpoint(JSONObject intfInfo) throws Exception {
        DefaultEndpoint endpoint = new DefaultEndpoint();
        // This list is attached only when the JSON has an endpointAttr key; otherwise the
        // endpoint's attribute list is never set.
        List<EndpointAttr> endpointAttrList = new ArrayList<EndpointAttr>();
        try {
            String temp = "";
            // As with services, a null or key-less input returns null instead of an endpoint.
            if (intfInfo == null || intfInfo.size() < 1) return null;
            // An EndpointSpec carrying only the id is attached when endpointSpecId is non-empty;
            // an empty id leaves the endpoint with no spec at all.
            if (intfInfo.has("endpointSpecId")) {
                EndpointSpec endpointSpec = new EndpointSpec();
                temp = intfInfo.getString("endpointSpecId");
                if (!"".equals(temp)){
                    endpointSpec.setEndpointSpecId(new Integer(temp));
                    endpoint.setEndpointSpec(endpointSpec);
                }
            }
            // A missing endpointName falls back to SMConstants.ENDPOINT_NAME; a present but empty
            // name is kept as empty.
            if (intfInfo.has("endpointName")) {
                endpoint.setEndpointName(intfInfo.getString("endpointName"));
            }else {
                endpoint.setEndpointName(SMConstants.ENDPOINT_NAME);
            }
            // inDataTypeId falls back to SMConstants.IN_DATA_TYPE_ID both when the key is missing
            // and when it is empty, so every endpoint this method returns has an input data type
            // set.
            if (intfInfo.has("inDataTypeId")) {
                temp = intfInfo.getString("inDataTypeId");
                if (!"".equals(temp))
                    endpoint.setInDataTypeId(new Integer(temp));
                else
                    endpoint.setInDataTypeId(SMConstants.IN_DATA_TYPE_ID);
            }else {
            	endpoint.setInDataTypeId(SMConstants.IN_DATA_TYPE_ID);
            }
            if (intfInfo.has("state")) {
                endpoint.setState(intfInfo.getString("state"));
            } else {
                endpoint.setState("A");
            }
            // An empty endpointAttr array still attaches an empty list, which differs from having
            // no key at all.
            if (intfInfo.has("endpointAttr")) {
                JSONArray array = intfInfo.getJSONArray("endpointAttr");
                if (array != null && array.size() > 0) {
                    EndpointAttr attr;
                    // Each array element is cast to JSONObject, so every element must be an
                    // object. An element without endpointSpecAttrId or attrValue still yields an
                    // EndpointAttr with those fields unset, and attributes keep their array order.
                    for(Object obj : array) {
                        attr = new EndpointAttr();
                        if (((JSONObject) obj).has("endpointSpecAttrId")) {
                            temp = ((JSONObject) obj).getString("endpointSpecAttrId");
                            if (!"".equals(temp)) {
                                attr.setEndpointSpecAttrId(new Integer(temp));
                            }
                        }
                        if (((JSONObject) obj).has("attrValue")) {
                            attr.setAttrValue(((JSONObject) obj).getString("attrValue"));
                        }
                        endpointAttrList.add(attr);
                    }
                }
                endpoint.setEndpointAttrList(endpointAttrList);
            }
        } catch (Exception e) {
            throw e;
        }
        return endpoint;
    }

    /**
     * @描述 将JSON实体转换为ServiceRouteConfig
     * @param   routeConfigInfo
     * @return  ServiceRouteConfig
     * @throws  Exception
     */
    public static ServiceRouteConfig resolveJsonForRouteConfigInfo(JSONObject routeConfigInfo) throws Exception {
        ServiceRouteConfig routeConfig = new ServiceRouteConfig();
        DefaultEndpoint endpoint = null;
        List<EndpointAttr> endpointAttrList = null;
        // routePolicy is created up front and is attached only when a routePolicy key exists, even
        // if none of its ids can be read.
        RoutePolicy routePolicy = new RoutePolicy();
        JSONArray array = null;
        JSONObject obj = null;
        try {
            String temp = "";
            if (routeConfigInfo == null || routeConfigInfo.size() < 1) return null;
            // fromEndpoint and toEndpoint go through the same parsing steps with one difference:
            // the from side sets no default for inDataTypeId, while the to side falls back to
            // SMConstants.IN_DATA_TYPE_ID.
            if (routeConfigInfo.has("fromEndpoint")) {
                obj = routeConfigInfo.getJSONObject("fromEndpoint");
                if (obj != null && obj.size() > 0) {
                	endpoint = new DefaultEndpoint();
                	// endpointAttrList stays null when there is no endpointAttr key and becomes an
                	// empty list when the key holds an empty array; either value ends up on the
                	// endpoint.
                	if (obj.has("endpointAttr")) {
                		endpointAttrList = new ArrayList<EndpointAttr>();
	                    array = obj.getJSONArray("endpointAttr");
	                     if (array != null && array.size() > 0) {
	                    	 JSONObject tmp;
	                    	 EndpointAttr attr;
	                         for(Object o : array) {
	                             tmp = (JSONObject)o;
	                             // Attributes marked with symbol "del" are skipped here and are
	                             // picked up instead by resolveJsonForRouteConfigInfoToDel. For
	                             // [{"symbol":"del","attrValue":"a"},{"attrValue":"b"}], only the
	                             // attribute with value "b" is kept.
	                             if(tmp.has("symbol") && (tmp.getString("symbol")!=null && tmp.getString("symbol").equals("del"))) {
	                            	 continue;
	                             }else {
	                            	 attr = new EndpointAttr();
		                             
		                             if(tmp.has("endpointAttrValueId")) {
		                                 temp = tmp.getString("endpointAttrValueId");
		                                 if(!"".equals(temp))
		                                	 attr.setEndpointAttrValueId(new Integer(temp));
		                             }
		                             
		                             // The endpoint id comes from the enclosing endpoint object,
		                             // not from the attribute, so every kept attribute gets its
		                             // parent endpoint's id.
		                             if(obj.has("endpointId")) {
		                                 temp = obj.getString("endpointId");
		                                 if(!"".equals(temp))
		                                	 attr.setEndpointId(new Integer(temp));
		                             }
		                             
		                             if(tmp.has("endpointSpecAttrId")) {
		                                 temp = tmp.getString("endpointSpecAttrId");
		                                 if(!"".equals(temp))
		                                	 attr.setEndpointSpecAttrId(new Integer(temp));
		                             }
		                             if(tmp.has("attrValue")) {
		                            	 attr.setAttrValue(tmp.getString("attrValue"));
		                             }
		                             
		                             endpointAttrList.add(attr);
	                             }
	                         }
	                     }
                	}
                	
                	// The attribute list built above is attached to the endpoint that the rest of
                	// this block fills in and hands to the route config.
                	endpoint = new DefaultEndpoint();
                	endpoint.setEndpointAttrList(endpointAttrList);
                	
                	if(obj.has("endpointId")) {
                        temp = obj.getString("endpointId");
                        if(!"".equals(temp))
                        	endpoint.setEndpointId(new Integer(temp));
                    }
                    
                    // selectFlg is copied as text without interpretation.
                    if(obj.has("selectFlg")) {
                    	endpoint.setSelectFlg(obj.getString("selectFlg"));
                    }
                	
                    if(obj.has("endpointSpecId")) {
                        EndpointSpec endpointSpec = new EndpointSpec();
                        temp = obj.getString("endpointSpecId");
                        if(!"".equals(temp)){
                            endpointSpec.setEndpointSpecId(new Integer(temp));
                            endpoint.setEndpointSpec(endpointSpec);
                        }
                    }
                    // The endpoint's own serviceId is read from the endpoint object; the route's
                    // serviceId is read separately from the top level further down.
                    if(obj.has("serviceId")) {
                        temp = obj.getString("serviceId");
                        if(!"".equals(temp))
                            endpoint.setServiceId(new Integer(temp));
                    }
                    if(obj.has("inDataTypeId")) {
                        temp = obj.getString("inDataTypeId");
                        if(!"".equals(temp))
                            endpoint.setInDataTypeId(new Integer(temp));
                    }
                    // The key is spelled outDateTypeId, matching setOutDateTypeId; a payload using
                    // any other spelling leaves the output type unset.
                    if(obj.has("outDateTypeId")) {
                        temp = obj.getString("outDateTypeId");
                        if(!"".equals(temp))
                            endpoint.setOutDateTypeId(new Integer(temp));
                    }
                    if(obj.has("endpointCode")) {
                        endpoint.setEndpointCode(obj.getString("endpointCode"));
                    }
                    if(obj.has("endpointName")) {
                        endpoint.setEndpointName(obj.getString("endpointName"));
                    }
                    if(obj.has("endpointDesc")) {
                        endpoint.setEndpointDesc(obj.getString("endpointDesc"));
                    }
                    // As elsewhere, a missing state on the endpoint defaults to "A".
                    if(obj.has("state")) {
                        endpoint.setState(obj.getString("state"));
                    }else{
                    	endpoint.setState("A");
                    }
                    
                    // The five log and trace flags turn on only for the text "true" in any case:
                    // "TRUE" gives true, while "1" or "yes" gives false. An absent key leaves the
                    // flag unset.
                    if (obj.has("enableInLog")) {
                        if (obj.getString("enableInLog")!=null && obj.getString("enableInLog").equalsIgnoreCase("true")==true) {
                        	endpoint.setEnableInLog(true);	
                        }else {
                        	endpoint.setEnableInLog(false);	
                        }
                    }
                    
                    if (obj.has("enableOutLog")) {
                        if (obj.getString("enableOutLog")!=null && obj.getString("enableOutLog").equalsIgnoreCase("true")==true) {
                        	endpoint.setEnableOutLog(true);	
                        }else {
                        	endpoint.setEnableOutLog(false);	
                        }
                    }
                    
                    if (obj.has("enableInTrace")) {
                        if (obj.getString("enableInTrace")!=null && obj.getString("enableInTrace").equalsIgnoreCase("true")==true) {
                        	endpoint.setEnableInTrace(true);	
                        }else {
                        	endpoint.setEnableInTrace(false);	
                        }
                    }
                    if (obj.has("enableOutTrace")) {
                        if (obj.getString("enableOutTrace")!=null && obj.getString("enableOutTrace").equalsIgnoreCase("true")==true) {
                        	endpoint.setEnableOutTrace(true);	
                        }else {
                        	endpoint.setEnableOutTrace(false);	
                        }
                    }
                    
                    if (obj.has("enableLogDest")) {
                        if (obj.getString("enableLogDest")!=null && obj.getString("enableLogDest").equalsIgnoreCase("true")==true) {
                        	endpoint.setEnableLogDest(true);	
                        }else {
                        	endpoint.setEnableLogDest(false);	
                        }
                    }
                    // The endpoint is attached only when fromEndpoint is a non-empty object; an
                    // empty object leaves the route's source endpoint unset.
                    routeConfig.setFromEndpoint(endpoint);
                }
            }
            
            // Parsed like fromEndpoint; obj, endpoint and array are reused from the from side, so
            // each is reassigned before it is read.
            if (routeConfigInfo.has("toEndpoint")) {
                obj = routeConfigInfo.getJSONObject("toEndpoint");
                if (obj != null && obj.size() > 0) {
                	endpoint = new DefaultEndpoint();
                	// The fromEndpoint's list is not carried over to an endpoint with no attributes.
                	endpointAttrList = null;
                	if (obj.has("endpointAttr")) {
                		endpointAttrList = new ArrayList<EndpointAttr>();
	                    array = obj.getJSONArray("endpointAttr");
	                     if (array != null && array.size() > 0) {
	                    	 JSONObject tmp;
	                    	 EndpointAttr attr;
	                         for(Object o : array) {
	                             tmp = (JSONObject)o;
	                             // The same "del" filter as on the from side applies, so
	                             // attributes marked for deletion never reach the kept list.
	                             if(tmp.has("symbol") && (tmp.getString("symbol")!=null && tmp.getString("symbol").equals("del"))) {
	                            	 continue;
	                             }else {
	                            	 attr = new EndpointAttr();
		                             
		                             if(tmp.has("endpointAttrValueId")) {
		                                 temp = tmp.getString("endpointAttrValueId");
		                                 if(!"".equals(temp))
		                                	 attr.setEndpointAttrValueId(new Integer(temp));
		                             }
		                             
		                             // As on the from side, each kept attribute takes the id of
		                             // the enclosing toEndpoint object.
		                             if(obj.has("endpointId")) {
		                                 temp = obj.getString("endpointId");
		                                 if(!"".equals(temp))
		                                	 attr.setEndpointId(new Integer(temp));
		                             }
		                             
		                             if(tmp.has("endpointSpecAttrId")) {
		                                 temp = tmp.getString("endpointSpecAttrId");
		                                 if(!"".equals(temp))
		                                	 attr.setEndpointSpecAttrId(new Integer(temp));
		                             }
		                             if(tmp.has("attrValue")) {
		                            	 attr.setAttrValue(tmp.getString("attrValue"));
		                             }
		                             
		                             endpointAttrList.add(attr);
	                             }
	                         }
	                     }
                	}
                	
                	endpoint = new DefaultEndpoint();
                	endpoint.setEndpointAttrList(endpointAttrList);
                	
                	if(obj.has("endpointId")) {
                        temp = obj.getString("endpointId");
                        if(!"".equals(temp))
                        	endpoint.setEndpointId(new Integer(temp));
                    }
                	 if(obj.has("selectFlg")) {
                     	endpoint.setSelectFlg(obj.getString("selectFlg"));
                     }
                    if(obj.has("endpointSpecId")) {
                        EndpointSpec endpointSpec = new EndpointSpec();
                        temp = obj.getString("endpointSpecId");
                        if(!"".equals(temp)){
                            endpointSpec.setEndpointSpecId(new Integer(temp));
                            endpoint.setEndpointSpec(endpointSpec);
                        }
                    }
                    if(obj.has("serviceId")) {
                        temp = obj.getString("serviceId");
                        if(!"".equals(temp))
                            endpoint.setServiceId(new Integer(temp));
                    }
                    // Unlike the from side, a missing or empty inDataTypeId falls back to
                    // SMConstants.IN_DATA_TYPE_ID.
                    if(obj.has("inDataTypeId")) {
                        temp = obj.getString("inDataTypeId");
                        if(!"".equals(temp))
                            endpoint.setInDataTypeId(new Integer(temp));
                        else
                        	endpoint.setInDataTypeId(SMConstants.IN_DATA_TYPE_ID);  
                    }else {
                    	endpoint.setInDataTypeId(SMConstants.IN_DATA_TYPE_ID);  
                    }
                    if(obj.has("outDateTypeId")) {
                        temp = obj.getString("outDateTypeId");
                        if(!"".equals(temp)){
                            endpoint.setOutDateTypeId(new Integer(temp));
                        }
                    }
                    if(obj.has("endpointName")) {
                        endpoint.setEndpointName(obj.getString("endpointName"));
                    }
                    if(obj.has("endpointCode"))
                        endpoint.setEndpointCode(obj.getString("endpointCode"));
                    if(obj.has("endpointDesc"))
                        endpoint.setEndpointDesc(obj.getString("endpointDesc"));
                    if(obj.has("state")){
                        endpoint.setState(obj.getString("state"));
                    }else{
                    	endpoint.setState("A");
                    }
                    
                    if (obj.has("enableInLog")) {
                        if (obj.getString("enableInLog")!=null && obj.getString("enableInLog").equalsIgnoreCase("true")==true) {
                        	endpoint.setEnableInLog(true);	
                        }else {
                        	endpoint.setEnableInLog(false);	
                        }
                    }
                    
                    if (obj.has("enableOutLog")) {
                        if (obj.getString("enableOutLog")!=null && obj.getString("enableOutLog").equalsIgnoreCase("true")==true) {
                        	endpoint.setEnableOutLog(true);	
                        }else {
                        	endpoint.setEnableOutLog(false);	
                        }
                    }
                    
                    if (obj.has("enableInTrace")) {
                        if (obj.getString("enableInTrace")!=null && obj.getString("enableInTrace").equalsIgnoreCase("true")==true) {
                        	endpoint.setEnableInTrace(true);	
                        }else {
                        	endpoint.setEnableInTrace(false);	
                        }
                    }
                    if (obj.has("enableOutTrace")) {
                        if (obj.getString("enableOutTrace")!=null && obj.getString("enableOutTrace").equalsIgnoreCase("true")==true) {
                        	endpoint.setEnableOutTrace(true);	
                        }else {
                        	endpoint.setEnableOutTrace(false);	
                        }
                    }
                    
                    if (obj.has("enableLogDest")) {
                        if (obj.getString("enableLogDest")!=null && obj.getString("enableLogDest").equalsIgnoreCase("true")==true) {
                        	endpoint.setEnableLogDest(true);	
                        }else {
                        	endpoint.setEnableLogDest(false);	
                        }
                    }
                    // The endpoint is attached only when toEndpoint is a non-empty object.
                    routeConfig.setToEndpoint(endpoint);
                }
            }
            if (routeConfigInfo.has("routePolicy")) {
                obj = routeConfigInfo.getJSONObject("routePolicy");
                if (obj != null && obj.size() > 0) {
                }
                // Each policy id is read only when it is non-empty and is not the literal text
                // "null" in any case. A payload such as {"routePolicyId":"null"} therefore leaves
                // the id unset instead of failing in new Integer.
                if(obj.has("routePolicyId") && (obj.getString("routePolicyId")!=null  && !obj.getString("routePolicyId").equalsIgnoreCase("null") && obj.getString("routePolicyId").length()>0)){
                    temp = obj.getString("routePolicyId");
                    if(!"".equals(temp))
                        routePolicy.setRoutePolicyId(new Integer(temp));
                }
                if(obj.has("ruleStrategyId") && (obj.getString("ruleStrategyId")!=null && !obj.getString("ruleStrategyId").equalsIgnoreCase("null") && obj.getString("ruleStrategyId").length()>0)){
                    temp = obj.getString("ruleStrategyId");
                    if(!"".equals(temp))
                        routePolicy.setRuleStrategyId(new Integer(temp));
                }
                if(obj.has("routeCondId") && (obj.getString("routeCondId")!=null && !obj.getString("routeCondId").equalsIgnoreCase("null") && obj.getString("routeCondId").length()>0)){
                    temp = obj.getString("routeCondId");
                    if(!"".equals(temp))
                        routePolicy.setRouteCondId(new Integer(temp));
                }
                // The policy is attached whenever the routePolicy key exists, so a policy with all
                // ids unset is still set on the route.
                routeConfig.setRoutePolicy(routePolicy);
            }
            // routeId is parsed only when it is non-empty; unlike the policy ids, it has no check
            // for the text "null".
            if (routeConfigInfo.has("routeId") && (routeConfigInfo.getString("routeId")!=null && routeConfigInfo.getString("routeId").length()>0)) {
                temp = routeConfigInfo.getString("routeId");
                if(!("").equals(temp))
                    routeConfig.setRouteId(new Integer(temp));
            }
            if (routeConfigInfo.has("serviceId"))
                {
                    temp = routeConfigInfo.getString("serviceId");
                    if(!"".equals(temp)){
                        routeConfig.setServiceId(new Integer(temp));
                    }
                }
                // synAsyn and toEndpointExecutor are copied as text, and their values are not
                // checked.
                if (routeConfigInfo.has("synAsyn"))
                    routeConfig.setSynAsyn(routeConfigInfo.getString("synAsyn"));
                if(routeConfigInfo.has("toEndpointExecutor"))
                    routeConfig.setToEndpointExecutor(routeConfigInfo.getString("toEndpointExecutor"));

                // The route state defaults to "A" when missing, as in the other methods.
                if(routeConfigInfo.has("state"))
                    routeConfig.setState(routeConfigInfo.getString("state"));
                else{
                	routeConfig.setState("A");
                }
                
                // createStaff is parsed directly with new Integer, so a present key must hold a
                // number.
                if(routeConfigInfo.has("createStaff"))
                    routeConfig.setCreateStaff(new Integer(routeConfigInfo.getString("createStaff")));
            
        } catch (Exception e) {
            throw e;
        }
        return routeConfig;
    }
    
    /**
     * @描述 将JSON实体中标记为删除的端点属性转换为ServiceRouteConfig
     * @param   routeConfigInfo
     * @return  ServiceRouteConfig
     * @throws  Exception
     */
    public static ServiceRouteConfig resolveJsonForRouteConfigInfoToDel(JSONObject routeConfigInfo) throws Exception {
        // Builds a route config that carries only the attributes marked for deletion. Each
        // endpoint holds nothing but its attribute list, and no route id, service id or state is
        // set on the config.
        ServiceRouteConfig routeConfig = new ServiceRouteConfig();
        DefaultEndpoint endpoint = null;
        List<EndpointAttr> endpointAttrList = null;
        RoutePolicy routePolicy = new RoutePolicy();
        JSONArray array = null;
        JSONObject obj = null;
        try {
            String temp = "";
            if (routeConfigInfo == null || routeConfigInfo.size() < 1) return null;
            if (routeConfigInfo.has("fromEndpoint")) {
                obj = routeConfigInfo.getJSONObject("fromEndpoint");
                if (obj != null && obj.size() > 0) {
                	endpoint = new DefaultEndpoint();
                	if (obj.has("endpointAttr")) {
                		endpointAttrList = new ArrayList<EndpointAttr>();
	                    array = obj.getJSONArray("endpointAttr");
	                     if (array != null && array.size() > 0) {
	                    	 JSONObject tmp;
	                    	 EndpointAttr attr;
	                         for(Object o : array) {
	                             tmp = (JSONObject)o;
	                             // Only attributes whose symbol is exactly "del" are kept, the
	                             // inverse of the filter in resolveJsonForRouteConfigInfo. With
	                             // [{"symbol":"del","attrValue":"a"},{"attrValue":"b"}], only "a"
	                             // is returned.
	                             if(tmp.has("symbol") && (tmp.getString("symbol")!=null && tmp.getString("symbol").equals("del"))) {
	                            	 attr = new EndpointAttr();
		                             
		                             if(tmp.has("endpointAttrValueId")) {
		                                 temp = tmp.getString("endpointAttrValueId");
		                                 if(!"".equals(temp))
		                                	 attr.setEndpointAttrValueId(new Integer(temp));
		                             }
		                             
		                             // On the from side the endpoint id is read from the attribute
		                             // itself, while the to side below reads it from the enclosing
		                             // endpoint object.
		                             if(tmp.has("endpointId")) {
		                                 temp = tmp.getString("endpointId");
		                                 if(!"".equals(temp))
		                                	 attr.setEndpointId(new Integer(temp));
		                             }
		                             
		                             // Here the attribute spec id comes from attrSpecId and goes
		                             // to setAttrSpecId, rather than endpointSpecAttrId as in the
		                             // keep path.
		                             if(tmp.has("attrSpecId")) {
		                                 temp = tmp.getString("attrSpecId");
		                                 if(!"".equals(temp))
		                                	 attr.setAttrSpecId(new Integer(temp));
		                             }
		                             if(tmp.has("attrValue")) {
		                            	 attr.setAttrValue(tmp.getString("attrValue"));
		                             }
		                             
		                             endpointAttrList.add(attr);
	                             }
	                         }
	                     }
                	}
                	// Only the list is attached; the endpoint's own id, name, state and flags are
                	// left unset. The list is null if fromEndpoint had no endpointAttr key.
                	endpoint = new DefaultEndpoint();
                	endpoint.setEndpointAttrList(endpointAttrList);
                	routeConfig.setFromEndpoint(endpoint);
                }
            }
            
            if (routeConfigInfo.has("toEndpoint")) {
                obj = routeConfigInfo.getJSONObject("toEndpoint");
                if (obj != null && obj.size() > 0) {
                	endpoint = new DefaultEndpoint();
                	// The fromEndpoint's list is not carried over to an endpoint with no attributes.
                	endpointAttrList = null;
                	if (obj.has("endpointAttr")) {
                		endpointAttrList = new ArrayList<EndpointAttr>();
	                    array = obj.getJSONArray("endpointAttr");
	                     if (array != null && array.size() > 0) {
	                    	 JSONObject tmp;
	                    	 EndpointAttr attr;
	                         for(Object o : array) {
	                             tmp = (JSONObject)o;
	                             if(tmp.has("symbol") && (tmp.getString("symbol")!=null && tmp.getString("symbol").equals("del"))) {
	                            	 attr = new EndpointAttr();
		                             
		                             if(tmp.has("endpointAttrValueId")) {
		                                 temp = tmp.getString("endpointAttrValueId");
		                                 if(!"".equals(temp))
		                                	 attr.setEndpointAttrValueId(new Integer(temp));
		                             }
		                             
		                             // Every attribute marked "del" on the to side takes the id of
		                             // the enclosing toEndpoint object.
		                             if(obj.has("endpointId")) {
		                                 temp = obj.getString("endpointId");
		                                 if(!"".equals(temp))
		                                	 attr.setEndpointId(new Integer(temp));
		                             }
		                             
		                             if(tmp.has("attrSpecId")) {
		                                 temp = tmp.getString("attrSpecId");
		                                 if(!"".equals(temp))
		                                	 attr.setAttrSpecId(new Integer(temp));
		                             }
		                             if(tmp.has("attrValue")) {
		                            	 attr.setAttrValue(tmp.getString("attrValue"));
		                             }
		                             
		                             endpointAttrList.add(attr);
	                             }
	                         }
	                     }
                	}
                	endpoint = new DefaultEndpoint();
                	endpoint.setEndpointAttrList(endpointAttrList);
                	// The to endpoint is attached only when toEndpoint is a non-empty object, as
                	// on the from side.
                	routeConfig.setToEndpoint(endpoint);
                }
            }
            
            if (routeConfigInfo.has("routePolicy")) {
                obj = routeConfigInfo.getJSONObject("routePolicy");
                if (obj != null && obj.size() > 0) {
                }
                // The attached RoutePolicy is the one created at the top with no setters called,
                // so none of its ids come from the JSON.
                routeConfig.setRoutePolicy(routePolicy);
            }
           	// Returning inside the try gives the same result as returning after it, because the
           	// catch only rethrows.
           	return routeConfig;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * @描述 将JSON实体转换为RouteCondition
     * @param   routeCondInfo
     * @return  RouteCondition
     * @throws  Exception
     */
    public static RouteCondition resolveJsonForRouteCondition(JSONObject routeCondInfo) throws Exception {
        RouteCondition routeCond = new RouteCondition();
        try {
            // A null or key-less input returns null rather than an empty RouteCondition.
            if (routeCondInfo == null || routeCondInfo.size() < 1) return null;
            // Each id is first read as a string so that empty values can be skipped, then read
            // again with getInt. A non-empty value that json-lib cannot read as a number fails
            // there and is rethrown.
            if(routeCondInfo.has("routeCondId")) {
                String temp = routeCondInfo.getString("routeCondId");
                if (!temp.equals(""))
                    routeCond.setRouteCondId(routeCondInfo.getInt("routeCondId"));
            }
            if(routeCondInfo.has("upRouteCondId")) {
                String temp = routeCondInfo.getString("upRouteCondId");
                if (!temp.equals(""))
                    routeCond.setUpRouteCondId(routeCondInfo.getInt("upRouteCondId"));
            }
            if(routeCondInfo.has("getValueExprId")) {
                String temp = routeCondInfo.getString("getValueExprId");
                if (!temp.equals(""))
                    routeCond.setGetValueExprId(routeCondInfo.getInt("getValueExprId"));
            }
            if(routeCondInfo.has("operatorId")) {
                String temp = routeCondInfo.getString("operatorId");
                if (!temp.equals(""))
                    routeCond.setOperatorId(routeCondInfo.getInt("operatorId"));
            }
            // matchValue and condRelation are kept as text and, unlike the text fields in the
            // other methods, are skipped when empty.
            if(routeCondInfo.has("matchValue")) {
                String temp = routeCondInfo.getString("matchValue");
                if (!temp.equals(""))
                    routeCond.setMatchValue(temp);
            }
            if(routeCondInfo.has("condRelation")) {
                String temp = routeCondInfo.getString("condRelation");
                if (!temp.equals(""))
                    routeCond.setCondRelation(temp);
            }
        } catch (Exception e) {
            throw e;
        }
        return routeCond;
    }

    /**
     * @描述 将JSON实体转换为GetValueExpr
     * @param   valueExprInfo
     * @return  GetValueExpr
     * @throws  Exception
     */
    public static GetValueExpr resolveJsonForGetValueExpr(JSONObject valueExprInfo) throws Exception {
        GetValueExpr valueExpr = new GetValueExpr();
        try {
            // A null or key-less input returns null rather than an empty GetValueExpr.
            if (valueExprInfo == null || valueExprInfo.size() < 1) return null;
            // exprId and upExprId use the same empty-check-then-getInt pattern as the route
            // condition ids.
            if(valueExprInfo.has("exprId")) {
                String temp = valueExprInfo.getString("exprId");
                if (!temp.equals(""))
                    valueExpr.setExprId(valueExprInfo.getInt("exprId"));
            }
            if(valueExprInfo.has("upExprId")) {
                String temp = valueExprInfo.getString("upExprId");
                if (!temp.equals(""))
                    valueExpr.setUpExprId(valueExprInfo.getInt("upExprId"));
            }
            // condEvaluatorId has no empty check, so a present key is read straight through
            // getInt.
            if(valueExprInfo.has("condEvaluatorId")) {
                valueExpr.setCondEvaluatorId(valueExprInfo.getInt("condEvaluatorId"));
            }
            // expr is copied as text, empty included.
            if(valueExprInfo.has("expr")) {
                valueExpr.setExpr(valueExprInfo.getString("expr"));
            }
        } catch (Exception e) {
            throw e;
        }
        return valueExpr;
    }

    /**
     * @描述 将JSON实体转换为NameSpace
     * @param   nameSpaceInfo
     * @return  NameSpace
     * @throws  Exception
     */
    public static NameSpace resolveJsonForNameSpace(JSONObject nameSpaceInfo) throws Exception {
        NameSpace nameSpace = new NameSpace();
        try {
            // A null or key-less input returns null rather than an empty NameSpace.
            if (nameSpaceInfo == null || nameSpaceInfo.size() < 1) return null;
            // spaceId maps to nameSpaceId using the same empty-check-then-getInt pattern as the
            // route condition ids.
            if(nameSpaceInfo.has("spaceId")) {
                String temp = nameSpaceInfo.getString("spaceId");
                if (!temp.equals(""))
                    nameSpace.setNameSpaceId(nameSpaceInfo.getInt("spaceId"));
            }
            // The short JSON keys namePrefix, nameUri and nameDesc map to the NameSpace prefix,
            // URI and description fields, each copied as text.
            if(nameSpaceInfo.has("namePrefix")) {
                nameSpace.setNameSpacePrefix(nameSpaceInfo.getString("namePrefix"));
            }
            if(nameSpaceInfo.has("nameUri")) {
                nameSpace.setNameSpaceUri(nameSpaceInfo.getString("nameUri"));
            }
            if(nameSpaceInfo.has("nameDesc")) {
                nameSpace.setNameSpaceDesc(nameSpaceInfo.getString("nameDesc"));
            }
        } catch (Exception e) {
            throw e;
        }
        return nameSpace;
    }
}
