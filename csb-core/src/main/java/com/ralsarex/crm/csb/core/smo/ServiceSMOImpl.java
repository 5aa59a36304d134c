/*
 * Fronts service, endpoint and routing configuration. Each operation turns JSON or plain arguments
 * into model objects, mostly through ResolveJson, and hands them to the injected IServiceManager,
 * returning its result. Most operations wrap the call in a catch that logs the failure with its
 * stack trace and rethrows the same exception; getCount, verifyRoteByServiceId, countByCondition,
 * refreshService and the test-case methods delegate with no such wrapper. The only shared state is
 * the two collaborators set through setters: serviceManager serves nearly everything and
 * csbContextBMO serves only refreshService, so each must be set before the methods that use it
 * run. fastRegisterService, fastRegisterAndPublishService and updateServiceRouteConfig chain
 * several manager calls, feeding ids returned by earlier calls into later objects.
 */
package com.ralsarex.crm.csb.core.smo;

import com.ralsarex.crm.csb.core.bmo.ICSBContextBMO;
import com.ralsarex.crm.csb.core.bmo.IServiceManager;
import com.ralsarex.crm.csb.core.common.SMConstants;
import com.ralsarex.crm.csb.core.model.ConditionFactor;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.EndpointAttr;
import com.ralsarex.crm.csb.core.model.GetValueExpr;
import com.ralsarex.crm.csb.core.model.NameSpace;
import com.ralsarex.crm.csb.core.model.RouteCondition;
import com.ralsarex.crm.csb.core.model.RoutePolicy;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.model.ServiceRouteConfig;
import com.ralsarex.crm.csb.core.model.ServiceTestCase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class ServiceSMOImpl implements ServiceSMO {
	/**
	 * The logger is looked up by the runtime class, so a subclass's messages would be logged under
	 * the subclass name.
	 */
	private final Logger log = Logger.getLogger(this.getClass());
	// 服务管理
	private IServiceManager serviceManager;
	// 配置管理
	private ICSBContextBMO csbContextBMO;

	

	/**
	 * @return the csbContextBMO
	 */
	public ICSBContextBMO getCsbContextBMO() {
		// Nothing in this class reads the collaborator through this getter; refreshService uses
		// the field directly.
		return csbContextBMO;
	}



	/**
	 * @param csbContextBMO the csbContextBMO to set
	 */
	public void setCsbContextBMO(ICSBContextBMO csbContextBMO) {
		// Needed only by refreshService; while it is unset, that method fails with a
		// NullPointerException.
		this.csbContextBMO = csbContextBMO;
	}



	public void setServiceManager(IServiceManager serviceManager) {
		// Must run before any manager-backed method. An unset manager makes every delegate throw
		// NullPointerException, which the wrapped methods log and rethrow like any other failure.
		this.serviceManager = serviceManager;
	}

	/**
	 * 查询所有的服务
	 * 
	 */
	@SuppressWarnings("rawtypes")
	public Map<String, Service> findServcie() throws Exception {
		Map<String, Service> map = null;
		// The catch logs the message plus stack trace and rethrows the same exception object, so
		// the caller still receives the original failure; the same log-then-rethrow shape recurs
		// in most methods below.
		try {
			map = this.serviceManager.findServcie();
		} catch (Exception e) {
			log.error("ServiceSMOImpl.findServcie() error  " + e.getMessage(), e);
			throw e;
		}
		return map;
	}

	public Map<String, Service> findServcieByCondition(Map<String, String> map,Integer start,Integer limit)
			throws Exception {
		Map<String, Service> services = null;
		try {
			// The filter map, start and limit reach the manager unchanged and unchecked, so null
			// values are passed through as null.
			services = this.serviceManager.findServcieByCondition(map,start,limit);

		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findServcieByCondition() error  "
							+ e.getMessage(), e);
			throw e;
		}
		return services;
	}
	
	/**
	 * 查询服务返回列表
	 * @param map
	 * @param start
	 * @param limit
	 * @return
	 * @throws Exception
	 */
	public List<Service> findServcieByConditionList(Map<String, String> map,Integer start,Integer limit) throws Exception {
		List<Service> services = null;
		try {
			// Takes the same arguments as the map-returning variant, but the manager returns a
			// List. Failures are logged under the findServcieByCondition label, so a log search on
			// that name finds errors from both methods.
			services = this.serviceManager.findServcieByConditionList(map,start,limit);

		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findServcieByCondition() error  "
							+ e.getMessage(), e);
			throw e;
		}
		return services;
	}

	@SuppressWarnings("rawtypes")
	public Map<String, Service> findServcieByRunMode(String runMode)
			throws Exception {
		Map<String, Service> map = null;
		try {
			map = this.serviceManager.findServcieByRunMode(runMode);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findServcieByRunMode() error  "
							+ e.getMessage(), e);
			throw e;
		}
		return map;
	}

	/**
	 * 快速注册服务：注册服务、目标端点和源端点，并建立同步路由配置
	 */
	public Integer fastRegisterService(JSONObject serviceInfo,
			JSONObject intfInfo) throws Exception {
		// result holds different ids over time: the service id, then the target endpoint id, then
		// the service id again. The order of the assignments below therefore decides what is
		// returned.
		Integer result = null;
		Service service = null;
		DefaultEndpoint endpoint = null;
		// route and routePolicy are created before the try and filled in step by step; route is
		// persisted only at the end, once it has the service id and both endpoint ids.
		ServiceRouteConfig route = new ServiceRouteConfig();
		RoutePolicy routePolicy =new RoutePolicy();
		try {
			service = ResolveJson.resolveJsonForService(serviceInfo);
			// The id returned for the new service becomes the route's service id and the owning
			// service id of both endpoints registered below.
			result = this.serviceManager.registerService(service);
			route.setServiceId(result);
			// intfInfo describes the target endpoint; its new id is written back onto the same
			// object before that object is attached as the route's toEndpoint.
			endpoint = ResolveJson.resolveJsonForEndpoint(intfInfo);
			endpoint.setServiceId(result);
			result = this.serviceManager.registerEndpoint(endpoint);
			endpoint.setEndpointId(result);
			route.setToEndpoint(endpoint);
			// result was just overwritten with the target endpoint's id, so it is reset to the
			// service id here. The method therefore returns the new service id, not an endpoint
			// id.
			result = endpoint.getServiceId();
			// The parameter is rebound to a fresh object rather than modified, so the caller's
			// intfInfo is left untouched. The source endpoint is described only by the
			// endpointSpecId taken from serviceInfo, and getString throws if serviceInfo lacks
			// that key.
			intfInfo = new JSONObject();
			intfInfo.put("endpointSpecId", serviceInfo.getString("endpointSpecId"));
			endpoint = ResolveJson.resolveJsonForEndpoint(intfInfo);
			endpoint.setServiceId(result);
			// Worked example: if registerService returns 10, the target endpoint gets 20 and this
			// call returns 21, the stored route has serviceId 10, toEndpoint 20 and fromEndpoint
			// 21, and the method returns 10.
			endpoint.setEndpointId(this.serviceManager.registerEndpoint(endpoint));
			route.setFromEndpoint(endpoint);
			// Route policy id, SynAsyn and state are fixed SMConstants values, so every route
			// created here gets the same three settings regardless of the input JSON.
			routePolicy.setRoutePolicyId(SMConstants.ROUTE_POLICY_ID);
			route.setRoutePolicy(routePolicy);
			route.setSynAsyn(SMConstants.SYN_ASYN);
			route.setState(SMConstants.STATE);
			this.serviceManager.registerServiceRouteConfig(route);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.fastRegisterService() error  "
							+ e.getMessage(), e);
			// Writes the stack trace to standard error as well, so a failure here shows up twice,
			// once in the log and once on stderr.
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * 注册服务
	 */
	public Integer registerService(JSONObject serviceInfo) throws Exception {
		Integer result = null;
		Service service = null;
		
		try {
			service = ResolveJson.resolveJsonForService(serviceInfo);
			// Returns whatever id the manager assigns. The JSON is parsed inside the try, so a
			// parse error is logged and rethrown just like a persistence error.
			result = this.serviceManager.registerService(service);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.registerService() error  "
							+ e.getMessage(), e);
			throw e;
		}
		return result;
	}
	
	/**
	 * 跟新服务
	 */
	public void updateService(JSONObject serviceInfo) throws Exception {
		Service service = null;
		try {
			// The whole Service parsed from JSON goes to updateService; publishService and
			// unPublishService below reuse the same manager call with only an id and the published
			// flag set.
			service = ResolveJson.resolveJsonForService(serviceInfo);
			this.serviceManager.updateService(service);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.updateService() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 删除服务
	 */
	public void unRegisterService(Integer serviceId) throws Exception {
		try {
			this.serviceManager.unRegisterService(serviceId);
		} catch (Exception e) {
			log
					.error(
							"ServiceSMOImpl.unRegisterService() error  "
									+ e.getMessage(), e);
			throw e;
		}
		
	}

	@Override
	public Integer fastRegisterAndPublishService(JSONObject serviceinfo,
			JSONObject routeConfigInfo) throws Exception {
		Integer result = null;
		Service service = null;
		ServiceRouteConfig routeConfig = null;
		try {
			service = ResolveJson.resolveJsonForService(serviceinfo);
			// The new service id is copied onto the route config parsed from routeConfigInfo, so
			// any service id in that JSON is overwritten before the config is added.
			result = this.serviceManager.registerService(service);
			routeConfig = ResolveJson
					.resolveJsonForRouteConfigInfo(routeConfigInfo);
			routeConfig.setServiceId(result);
			this.serviceManager.addServiceRouteConfig(routeConfig);
			// When checkRouteConfig reports false, a bare Exception is thrown into the catch
			// below. It has no message, so the log line ends with "null", and the service id is
			// not returned.
			if (!this.serviceManager.checkRouteConfig(result)) {
				throw new Exception();
			}
		} catch (Exception e) {
			log.error("ServiceSMOImpl.fastRegisterAndPublishService() error  "
					+ e.getMessage(), e);
			throw e;
		}
		return result;
	}

	/**
	 * 发布服务
	 */
	public void publishService(Integer serviceId) throws Exception {
		Service service = new Service();
		try {
			// Only the id and published flag are set on an otherwise empty Service before
			// updateService is called.
			service.setServiceId(serviceId);
			service.setIsPublished(true);
			this.serviceManager.updateService(service);
		} catch (Exception e) {
			log.error("ServiceSMOImpl.publishService() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}
	
	/**
	 * 下线服务
	 */
	public void unPublishService(Integer serviceId) throws Exception {
		Service service = new Service();
		try {
			service.setServiceId(serviceId);
			// Boolean(String) yields true only for "true", ignoring case, so "N" gives false and
			// this call marks the service unpublished.
			service.setIsPublished(new Boolean("N"));
			this.serviceManager.updateService(service);
		} catch (Exception e) {
			log.error("ServiceSMOImpl.unPublishService() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	@SuppressWarnings("rawtypes")
	public List<ServiceRouteConfig> findServiceRouteConfigByServiceId(
			Integer serviceId) throws Exception {
		List<ServiceRouteConfig> list = null;
		try {
			list = this.serviceManager
					.findServiceRouteConfigByServiceId(serviceId);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findServiceRouteConfigByServiceId() error  " + e.getMessage(), e);
			throw e;
		}
		return list;
	}

	public Integer addServiceRouteConfig(JSONObject routeConfigInfo)
			throws Exception {
		Integer result = null;
		ServiceRouteConfig routeConfig = null;
		try {
			routeConfig = ResolveJson
					.resolveJsonForRouteConfigInfo(routeConfigInfo);
			// Unlike fastRegisterAndPublishService, no service id is set here, so the config's
			// service id comes only from routeConfigInfo; the id the manager returns is passed
			// back.
			result = this.serviceManager.addServiceRouteConfig(routeConfig);
		} catch (Exception e) {
			log.error("ServiceSMOImpl.addServiceRouteConfig() error  "
					+ e.getMessage(), e);
			throw e;
		}
		return result;
	}

	@SuppressWarnings("rawtypes")
	public void updateServiceRouteConfig(JSONObject routeConfigInfo)
			throws Exception {
		ServiceRouteConfig routeConfig = null;
		DefaultEndpoint  endpoint = null;
		RoutePolicy  routePolicy = null;
		List<EndpointAttr>  endpointAttrList = null;
		List<ConditionFactor> conditionFactors = null;
		try {
			// The config is updated first. The same JSON is then parsed again by the ToDel
			// resolver to find attribute values to remove, so the deletions run only after the
			// update has succeeded.
			routeConfig = ResolveJson
					.resolveJsonForRouteConfigInfo(routeConfigInfo);
			
			this.serviceManager.updateServiceRouteConfig(routeConfig);
			
			routeConfig = ResolveJson
					.resolveJsonForRouteConfigInfoToDel(routeConfigInfo);
			// A null result means there is nothing to delete. Each level below is null-checked, so
			// a missing endpoint or attribute list is skipped rather than failing.
			if(routeConfig != null){
				
				endpoint = routeConfig.getFromEndpoint();
				if(endpoint != null){
					endpointAttrList = endpoint.getEndpointAttrList();
					if(endpointAttrList != null){
						// Each non-null attribute removes its stored value by endpointAttrValueId;
						// null entries in the list are skipped.
						for(EndpointAttr attr : endpointAttrList){
							if(attr == null ){
								continue;
							}
							this.serviceManager.deleteEndpointAttrValue(attr.getEndpointAttrValueId());
						}
					}
				}
				endpoint = routeConfig.getToEndpoint();
				if(endpoint != null){
					endpointAttrList = endpoint.getEndpointAttrList();
					if(endpointAttrList != null){
						// Applies the same removal to the target endpoint's attributes, after the
						// source endpoint's values have been deleted.
						for(EndpointAttr attr : endpointAttrList){
							if(attr == null ){
								continue;
							}
							this.serviceManager.deleteEndpointAttrValue(attr.getEndpointAttrValueId());
						}
					}
				}
				routePolicy  = routeConfig.getRoutePolicy();
				if(routePolicy != null && conditionFactors != null){
					for(ConditionFactor factor : conditionFactors){
						if(factor == null){
							continue;
						}
						this.serviceManager.deleteRouteCondFactor(factor.getRouteCondFactorId());
					}
				}
			}
		} catch (Exception e) {
			log.error("ServiceSMOImpl.updateServiceRouteConfig() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	public void deleteServiceRouteConfig(
			Integer routeConfigId) throws Exception {
		try {
			// Passes a single id straight to the manager; the id is not checked here.
			this.serviceManager
					.deleteServiceRouteConfig(routeConfigId);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.deleteServiceRouteConfig() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}

	@Override
	public String createServiceTestData(Integer serviceId) throws Exception {
		return null;
	}

	@Override
	public String testService(Integer serviceId, String msg) throws Exception {
		return null;
	}

	@SuppressWarnings("rawtypes")
	public List<ConditionFactor> findConditionFactor() throws Exception {
		try {
			// The lookup methods return the manager's result from inside the try, so only a thrown
			// exception is logged; a null or empty result is returned as is.
			return this.serviceManager.findConditionFactor();
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findConditionFactor() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}

	@SuppressWarnings("rawtypes")
	public List<Map<String, String>> findBizFunction() throws Exception {
		try {
			return this.serviceManager.findBizFunction();
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findBizFunction() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}

	@SuppressWarnings("rawtypes")
	public List<Map<String, String>> findChildsBizFunction(Integer upId)
			throws Exception {
		try {
			return this.serviceManager.findChildsBizFunction(upId);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findChildsBizFunction() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}

	@SuppressWarnings("rawtypes")
	public List<Map<String, String>> findRootBizFunction() throws Exception {
		try {
			return this.serviceManager.findRootBizFunction();
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findRootBizFunction() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}

	@SuppressWarnings("rawtypes")
	public List<Map<String, String>> findComparisonOperator() throws Exception {
		try {
			return this.serviceManager.findComparisonOperator();
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findComparisonOperator() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}

	@SuppressWarnings("rawtypes")
	public List<Map<String, String>> findCondEvaluator() throws Exception {
		try {
			return this.serviceManager
					.findCondEvaluator();
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findCondEvaluator() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}
	
	public void addRouteCond(JSONObject routeCondInfo)
			throws Exception {
		try {
			// Add and alter parse with the same resolver, so both expect the same JSON shape and
			// differ only in which manager call receives the result.
			RouteCondition routeCond = ResolveJson
					.resolveJsonForRouteCondition(routeCondInfo);
			this.serviceManager.addRouteCond(routeCond);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.addRouteCond() error  " + e.getMessage(),
					e);
			throw e;
		}
	}

	public void alterRouteCond(JSONObject routeCondInfo) throws Exception {
		try {
			RouteCondition routeCond = ResolveJson
					.resolveJsonForRouteCondition(routeCondInfo);
			this.serviceManager.alterRouteCond(routeCond);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.alterRouteCond() error  " + e.getMessage(),
					e);
			throw e;
		}
	}

	public void deleteRouteCond(Integer routeCondId) throws Exception {
		try {
			this.serviceManager.deleteRouteCond(routeCondId);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.deleteRouteCond() error  " + e.getMessage(),
					e);
			throw e;
		}
	}
	
	@SuppressWarnings("rawtypes")
	public List<Map<String, String>> findRouteCond(Integer routeCondId)
			throws Exception {
		try {
			return this.serviceManager.findRouteCond(routeCondId);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findRouteCond() error  " + e.getMessage(),
					e);
			throw e;
		}
	}
	
	public void addGetValueExpr(JSONObject valueExprInfo)
			throws Exception {
		try {
			// As with route conditions, add and alter share resolveJsonForGetValueExpr and differ
			// only in the manager call.
			GetValueExpr valueExpr = ResolveJson
					.resolveJsonForGetValueExpr(valueExprInfo);
			this.serviceManager.addGetValueExpr(valueExpr);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.addGetValueExpr() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}
	
	public void alterValueExpr(JSONObject valueExprInfo)
			throws Exception {
		try {
			GetValueExpr valueExpr = ResolveJson
					.resolveJsonForGetValueExpr(valueExprInfo);
			this.serviceManager.alterValueExpr(valueExpr);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.alterValueExpr() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}
	
	public void deleteValueExpr(Integer valueExprId) throws Exception {
		try {
			this.serviceManager.deleteValueExpr(valueExprId);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.deleteValueExpr() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}
	
	@SuppressWarnings("rawtypes")
	public List<Map<String, String>> findGetValueExpr(Map<String, Integer> map)
			throws Exception {
		try {
			return this.serviceManager.findGetValueExpr(map);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findGetValueExpr() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}
	
	@SuppressWarnings("rawtypes")
	public Map findValueExprByExprId(Integer exprId)
			throws Exception {
		try {
			// Returns a raw Map, so callers must cast its entries themselves.
			return this.serviceManager.findValueExprByExprId(exprId);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findValueExprByExprId() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}
	
	public void addExprNameSpace(Map<String, Integer> map)
			throws Exception {
		try {
			// The map is passed through untouched, and deleteExprNameSpace below does the same;
			// the keys are read by the manager, not here.
			this.serviceManager.addExprNameSpace(map);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.addExprNameSpace() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}
	
	public void deleteExprNameSpace(Map<String, Integer> map)
			throws Exception {
		try {
			this.serviceManager.deleteExprNameSpace(map);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.deleteExprNameSpace() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}
	
	
	public void addNameSpace(JSONObject nameSpaceInfo) throws Exception {
		try {
			// Both add and alter use resolveJsonForNameSpace, and parse failures are logged under
			// the calling method's name.
			NameSpace nameSpace = ResolveJson
					.resolveJsonForNameSpace(nameSpaceInfo);
			this.serviceManager.addNameSpace(nameSpace);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.addNameSpace() error  " + e.getMessage(), e);
			throw e;
		}
	}
	
	
	public void alterNameSpace(JSONObject nameSpaceInfo)
			throws Exception {
		try {
			NameSpace nameSpace = ResolveJson
					.resolveJsonForNameSpace(nameSpaceInfo);
			this.serviceManager.alterNameSpace(nameSpace);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.alterNameSpace() error  " + e.getMessage(),
					e);
			throw e;
		}
	}
	
	
	public void deleteNameSpace(Integer nameSpaceId) throws Exception {
		try {
			this.serviceManager.deleteNameSpace(nameSpaceId);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.deleteNameSpace() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}
	
	@SuppressWarnings("rawtypes")
	public List<Map<String, String>> findNameSpace(Map<String, Integer> map)
			throws Exception {
		try {
			return this.serviceManager.findNameSpace(map);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findNameSpace() error  " + e.getMessage(), e);
			throw e;
		}
	}
	
	@SuppressWarnings("rawtypes")
	public List<Map<String, String>> findDataType()
			throws Exception {
		try {
			return this.serviceManager.findDataType();
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findDataType() error  " + e.getMessage(), e);
			throw e;
		}
	}
	
	@SuppressWarnings("rawtypes")
	public List<Map<String, String>> findEndpointSpec()
			throws Exception {
		try {
			return this.serviceManager.findEndpointSpec();
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findEndpointSpec() error  " + e.getMessage(), e);
			throw e;
		}
	}
	
	@SuppressWarnings("rawtypes")
	public List<Map<String, String>> findRuleStrategy()
			throws Exception {
		try {
			return this.serviceManager.findRuleStrategy();
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findRuleStrategy() error  " + e.getMessage(), e);
			throw e;
		}
	}
	
	@SuppressWarnings("rawtypes")
	public List<Map<String, String>> findEndpointSpecAttr(Map map)
			throws Exception {
		try {
			return this.serviceManager.findEndpointSpecAttr(map);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findEndpointSpecAttr() error  " + e.getMessage(), e);
			throw e;
		}
	}
	
	@SuppressWarnings("rawtypes")
	public List<Map<String, String>> findEndpointSpecAttr(Integer endpointSpecId)
			throws Exception {
		// Wraps the id in a raw HashMap under the single key "endpointSpecId" and reuses the Map
		// overload, so failures are logged by that overload's catch; a null id becomes a null
		// value in the map.
		Map map = new HashMap();
		map.put("endpointSpecId", endpointSpecId);
		return this.findEndpointSpecAttr(map);
	}
	
	public List<ServiceRouteConfig> findServiceRouteConfig(
			Integer routeConfigId) throws Exception {
		try {
			// Unlike findServiceRouteConfigByServiceId, this looks up by route config id, yet it
			// still returns a list.
			return this.serviceManager.findServiceRouteConfig(routeConfigId);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findServiceRouteConfig() error  " + e.getMessage(), e);
			throw e;
		}
	}
	
	public List<DefaultEndpoint> findDefaultEndpointByServiceId(
			Integer serviceId) throws Exception {
		try {
			return this.serviceManager.findDefaultEndpointByServiceId(serviceId);
		} catch (Exception e) {
			log.error(
					"ServiceSMOImpl.findDefaultEndpointByServiceId() error  " + e.getMessage(), e);
			throw e;
		}
	}
	
	public int getCount(Integer upId) throws Exception {
		// There is no catch here, so exceptions propagate without being logged by this class;
		// verifyRoteByServiceId and countByCondition below behave the same way.
		return this.serviceManager.getCount(upId);
	}
	

	/**
	 * 检查服务是否正确
	 */
	public Map verifyRoteByServiceId(Integer serviceId) throws Exception {
		return this.serviceManager.verifyRoteByServiceId(serviceId);
		
	}
	
	/**
	 * 获取服务的数量 
	 */
	public int countByCondition(Map<String, String> map) throws Exception {
		return this.serviceManager.countByCondition(map);		
	}



	@Override
	public List refreshService() throws Exception {
		// Reads the context parameter "REFRESH_SERVICE_URL" from csbContextBMO and returns the raw
		// List unchanged; this depends on setCsbContextBMO having been called.
		return this.csbContextBMO.getCSBContestParamValue("REFRESH_SERVICE_URL");
	}



	@Override
	public void deleteServiceTestCaseById(Integer testCaseId) throws Exception {
		// The test-case methods from here on are bare pass-throughs with no logging, so their
		// failures reach the caller only through the propagated exception.
		this.serviceManager.deleteServiceTestCaseById(testCaseId);
		
	}



	@Override
	public List<ServiceTestCase> findServiceTestCaseByEndpointId(
			Integer endpointId) throws Exception {
		return this.serviceManager.findServiceTestCaseByEndpointId(endpointId);
	}
	
	@Override
	public ServiceTestCase findServiceTestCaseById(
			Integer testCaseId) throws Exception {
		return this.serviceManager.findServiceTestCaseById(testCaseId);
	}



	@Override
	public List<ServiceTestCase> findServiceTestCaseByServiceId(
			Integer serviceId) throws Exception {
		return this.serviceManager.findServiceTestCaseByServiceId(serviceId);
	}



	@Override
	public void insertServiceTestCase(ServiceTestCase record) throws Exception {
		this.serviceManager.insertServiceTestCase(record);
		
	}



	@Override
	public void updateServiceTestCaseByIdWithBLOBs(ServiceTestCase record)
			throws Exception {
		// The two update variants differ only in which manager method they reach; this class adds
		// nothing to either.
		this.serviceManager.updateServiceTestCaseByIdWithBLOBs(record);
	}



	@Override
	public void updateServiceTestCaseByIdWithoutBLOBs(ServiceTestCase record)
			throws Exception {
		this.serviceManager.updateServiceTestCaseByIdWithoutBLOBs(record);
	}
}
