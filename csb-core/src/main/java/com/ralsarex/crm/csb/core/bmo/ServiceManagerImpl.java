/*
 * Loads registered services and writes services, route configs, endpoints, route policies, route
 * conditions, value expressions, name spaces and test cases, mostly by passing calls through to
 * serviceDAO. Reads that return services hand them to buildServiceRouteCondition, which for each
 * CONTENT_BASED route policy calls getTreeRouteConditionById; that method uses routeConditionDAO
 * and getValueExprDAO to turn flat condition rows into a tree. Writes cascade downward:
 * registerService inserts the service and then runs addServiceRouteConfig for each config, which
 * inserts endpoints, their attributes and the policy before the config row. Each generated id is
 * set back on the objects. Most methods log a failure and rethrow the same exception.
 */
package com.ralsarex.crm.csb.core.bmo;

import com.ralsarex.crm.csb.core.dao.IGetValueExprDAO;
import com.ralsarex.crm.csb.core.dao.IRouteConditionDAO;
import com.ralsarex.crm.csb.core.dao.IServiceDAO;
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
import com.ralsarex.crm.csb.util.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <b>概述:</b><br>
 * 后台维护服务管理实现类
 * <p>
 * <b>功能:</b><br>
 * 后台维护服务管理功能为进行服务注册时用的接口。
 * </p>
 * <p>
 * <b>用法:</b><br>
 * 参见 {@link IServiceManager
 * }
 * </p>
 * <b>内部类:</b><br>
 * 无
 */
public class ServiceManagerImpl
		implements com.ralsarex.crm.csb.core.bmo.IServiceManager {

	/**
	 * Named after the runtime class, so a subclass logs under its own name; the error messages
	 * below still carry this class's method names.
	 */
	private final Logger log = Logger.getLogger(this.getClass());

	/**
	 * Main data access object; most methods call through it. It stays null until setServiceDAO is
	 * called, and any call made before then throws NullPointerException.
	 */
	private IServiceDAO serviceDAO;

	/**
	 * 设定serviceDAO的注入值
	 * 
	 * @param serviceDAO
	 *            要注入的值
	 */
	public void setServiceDAO(IServiceDAO serviceDAO) {
		this.serviceDAO = serviceDAO;
	}

	/**
	 * 查询所有的服务
	 * 
	 * @return Map<String, Service> 封装后的查询结果信息
	 */
	public Map<String, Service> findServcie() throws Exception {
		// Keyed by English service name; two services with the same name leave only the later one
		// in the map.
		Map<String, Service> map = new HashMap<String, Service>();
		List<Service> list = null;
		Service service = null;
		try {
			list = this.serviceDAO.findServcie();
			// A null or empty DAO result falls through to return null rather than an empty map,
			// unlike findServcieByCondition.
			if (list != null && list.size() >= 1) {
				for (int i = 0; i < list.size(); i++) {
					service = list.get(i);
					// Fills the route condition tree before the service is stored, so callers get
					// each content-based policy with its condition attached.
					buildServiceRouteCondition(service);
					map.put(service.getServiceEnName(), service);
				}
				return map;
			}
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.findServcie() error  "
					+ e.getMessage(), e);
			// The original exception is rethrown after logging, so callers see the DAO's own
			// failure type.
			throw e;
		}
		return null;
	}

	/**
	 * 对某个模式下所有服务的查询
	 * 
	 * @param runMode
	 *            调用模式
	 * @return 服务列表 {List<Service>}
	 */
	public List<Service> findServcieListByRunMode(String runMode) {
		// The list overload of buildServiceRouteCondition iterates without a null check, so the
		// DAO must return a list (empty when nothing matches) rather than null.
		List<Service> list = this.serviceDAO.findServcieByRunMode(runMode);
		buildServiceRouteCondition(list);
		return list;
	}

	/**
	 * 
	 * 根据服务提供系统编码及调用模式查询服务
	 * 
	 * @param sysId
	 * @param runMode
	 * @return
	 */
	public List<Service> findServcieListBySysIdAndRunMode(
			String sysId, String runMode) {
		// Same flow as findServcieListByRunMode, narrowed by the providing system id; the list is
		// filled in place and returned as the DAO built it.
		List<Service> list = this.serviceDAO.findServcieBySysIdAndRunMode(sysId,
				runMode);
		this.buildServiceRouteCondition(list);
		return list;
	}

	/**
	 * 对某个模式下所有服务的查询
	 * 
	 * @param runMode
	 *            调用模式
	 * @param keyType
	 *            服务列表中的key
	 * @return Map<String, Service> 封装后的查询结果信息
	 */
	public Map<String, Service> findServcieByRunMode(String runMode,
			String keyType) throws Exception {
		// Same query as findServcieListByRunMode, but returned as a map keyed by a property the
		// caller names.
		Map<String, Service> map = new HashMap<String, Service>();
		List<Service> list = null;
		try {
			list = this.serviceDAO.findServcieByRunMode(runMode);
			if (list != null && list.size() >= 1) {
				Iterator<Service> it = list.iterator();
				while (it.hasNext()) {
					Service service = it.next();
					buildServiceRouteCondition(service);
					// The key is the value ObjectHelper reads from the service for the property
					// named keyType, cast to String; a non-String value throws ClassCastException.
					// With keyType "serviceCode" the map is keyed by service code, and two
					// services with the same key leave only the later one.
					String key = (String) ObjectHelper.getPropertyValue(service,
							keyType);
					map.put(key, service);
				}
				return map;
			}
		} catch (Exception e) {
			this.log
					.error("ServiceManagerImpl.findServcieByRunMode() error  "
							+ e.getMessage(), e);
			throw e;
		}
		// Reached only when the DAO returned null or no rows; callers must handle null.
		return null;
	}


	/**
	 * 对某个模式下所有服务的查询
	 * 
	 * @param runMode
	 *            调用模式
	 * @return Map<String, Service> 封装后的查询结果信息
	 */
	public Map<String, Service> findServcieByRunMode(String runMode)
			throws Exception {
		// Fixes the key property to serviceCode.
		return findServcieByRunMode(runMode, "serviceCode");
	}

	/**
	 * 
	 * 以server系统标识为查询条件查询其所实现的所有服务
	 * 
	 * @param sysCode
	 *            服务提供系统标识
	 */
	public List<Service> findServcieBySysCode(String sysCode) {
		// The DAO list must be non-null for the same reason as in findServcieListByRunMode.
		List<Service> list = this.serviceDAO.findServcieBySysCode(sysCode);
		buildServiceRouteCondition(list);
		return list;
	}
	
	/**
	 * 
	 * @see com.ralsarex.crm.csb.core.bmo.IServiceManager#findServiceByServiceId(java.lang.Integer)
	 */
	public Service findServiceByServiceId(Integer serviceId) {
		Service service = this.serviceDAO.findServiceByServiceId(serviceId);
		// A null service (no row for the id) passes through unchanged, since
		// buildServiceRouteCondition returns at once on null.
		buildServiceRouteCondition(service);
		return service;
	}

	/**
	 * 根据条件查询所有服务
	 * 
	 * @param condition
	 *            条件列表 {Map<String, String>}
	 * @return 查询结果信息 {Map<String, Service>}
	 */
	public Map<String, Service> findServcieByCondition(
			Map<String, String> condition, Integer start, Integer limit)
			throws Exception {
		// start and limit go to the DAO unchanged for paging; this method adds no bounds checks of
		// its own.
		Map<String, Service> map = new HashMap<String, Service>();
		List<Service> list = null;
		try {
			list = this.serviceDAO
					.findServcieByCondition(condition, start, limit);
			if (list != null && list.size() >= 1) {
				Iterator<Service> it = list.iterator();
				while (it.hasNext()) {
					Service service = it.next();
					// Null entries are skipped here, so buildServiceRouteCondition and
					// getServiceEnName are never called on null.
					if (service == null) {
						continue;
					}
					buildServiceRouteCondition(service);
					map.put(service.getServiceEnName(), service);
				}
				return map;
			}
		} catch (Exception e) {
			this.log
					.error("ServiceManagerImpl.findServcieByCondition() error  "
							+ e.getMessage(), e);
			throw e;
		}
		// Unlike findServcie, an empty result gives an empty map, never null.
		return map;
	}

	/**
	 * 填充服务路径规则的条件表达式
	 * 
	 * @param service
	 *            注册服务信息
	 */
	private void buildServiceRouteCondition(Service service) {
		// Fills the route condition tree only for configs whose policy strategy is CONTENT_BASED;
		// other configs are left as loaded. The service is changed in place. A null service (an
		// unknown id) or a null or empty config array returns at once.
		if (service == null || (service.getRouteConfigList() == null)
				|| (service.getRouteConfigList().length <= 0)) {
			return;
		}
		for (ServiceRouteConfig config : service.getRouteConfigList()) {
			// Comparing from the constant side tolerates a null strategy code, but each config in
			// the array and its route policy must be non-null, or
			// getRoutePolicy().getRuleStrategyCode() throws NullPointerException.
			if (!"CONTENT_BASED".equals(config.getRoutePolicy()
					.getRuleStrategyCode())) {
				continue;
			}
			// The tree is loaded from the DAOs again for every config, so two configs sharing one
			// condition id each get their own tree objects.
			config.getRoutePolicy().setRouteCondition(
					this.getTreeRouteConditionById(config.getRoutePolicy()
							.getRouteCondId()));
		}
	}

	/**
	 * 填充服务路径规则的条件表达式
	 * 
	 * @param serviceList
	 *            注册服务信息集合
	 */
	private void buildServiceRouteCondition(List<Service> serviceList) {

		// The list must be non-null; null elements are fine because the single-service overload
		// returns on null.
		Iterator<Service> it = serviceList.iterator();
		while (it.hasNext()) {
			Service service = it.next();
			buildServiceRouteCondition(service);
		}
	}

	/**
	 * 规则中返回所有的规则节点
	 * @param routeCondId IN
	 * @return
	 */
	public RouteCondition getTreeRouteConditionById(Integer routeCondId) {
		// The code treats the DAO result as flat rows linked through upRouteCondId, all belonging
		// to the tree rooted at routeCondId. An empty list leads to a null return.
		List<RouteCondition> list = this.routeConditionDAO
				.findAllRouteConditionById(routeCondId);
		Iterator<RouteCondition> itCond = list.iterator();
		while (itCond.hasNext()) {
			RouteCondition cond = itCond.next();
			// Rows that reference a value expression get its tree attached before the condition
			// tree is built, so each node is complete when it is linked in.
			if (cond.getGetValueExprId() != null) {
				cond.setGetValueExpr(this.getValueExprDAO.getTreeExprById(cond
						.getGetValueExprId()));
			}
		}
		RouteCondition routeCond = null;
		// The first row is the root when its id matches the requested one; otherwise the loop
		// below searches for the row with that id. If no row matches, the first row stays as root;
		// with no rows at all there is no root and null is returned.
		if (!list.isEmpty()) {
			routeCond = list.get(0);
		}
		// 确保是根节点
		if (routeCond != null
				&& !routeCond.getRouteCondId().equals(routeCondId)) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				RouteCondition cond = (RouteCondition) iterator.next();
				if (routeCondId.equals(cond.getRouteCondId())) {
					routeCond = cond;
					break;
				}
			}
		}
		// 根据父节点获取所有子节点
		if (routeCond != null) {
			// Example: rows A(id 10, parent none), B(id 11, parent 10) and C(id 12, parent 11),
			// asked for id 10. A is the root, A gets [B], B gets [C], and C gets an empty list.
			routeCond.setChildRouteConditions(getChildRouteCondition(list,
					routeCond.getRouteCondId()));
		}
		return routeCond;
	}

//	 根据父节点获取所有子节点
	private List<RouteCondition> getChildRouteCondition(List<RouteCondition> list,Integer routeCondId){
		// Scans the whole row list for each node, so building a tree of n rows costs about n
		// squared comparisons. Children keep the order the DAO returned them in.
		List<RouteCondition> condList = new ArrayList<RouteCondition>();
		for (int i = 0; i < list.size(); i++) {
			RouteCondition cond = list.get(i);
			if(routeCondId.equals(cond.getUpRouteCondId())){
				condList.add(cond);
				// Recursion stops only at a node with no children, so the rows must form a tree
				// through their parent ids; its depth equals the depth of the tree.
				cond.setChildRouteConditions(getChildRouteCondition(list, cond.getRouteCondId()));
			}
		}
		return condList;
	}

	/**
	 * 根据条件查询服务列表
	 * 
	 * @param condition
	 *            查询条件 {Map<String, String>}
	 * @return 服务列表 {List<Service>}
	 */
	public List<Service> findServcieByConditionList(
			Map<String, String> condition, Integer start, Integer limit)
			throws Exception {
		// Same DAO query as findServcieByCondition, but the list keeps DAO order, duplicates and
		// any null entries; only non-null services get their conditions filled.
		List<Service> list = null;
		try {
			list = this.serviceDAO
					.findServcieByCondition(condition, start, limit);
			buildServiceRouteCondition(list);
		} catch (Exception e) {
			this.log
					.error("ServiceManagerImpl.findServcieByCondition() error  "
							+ e.getMessage(), e);
			throw e;
		}
		return list;
	}

	/**
	 * 根据服务id，查询服务的路由规则
	 * 
	 * @param serviceId
	 *            服务id
	 * @return 服务路由规则信息 {List<ServiceRouteConfig>}
	 */
	public List<ServiceRouteConfig> findServiceRouteConfigByServiceId(
			Integer serviceId) throws Exception {
		// Never returns null: an unknown service id, a missing config array or an empty array all
		// give an empty list.
		List<ServiceRouteConfig> routeList = new ArrayList<ServiceRouteConfig>();
		Service service = null;
		ServiceRouteConfig[] list = null;
		try {
			service = this.serviceDAO.findServiceByServiceId(serviceId);
			if (service == null) {
				return routeList;
			}
			// Conditions are filled before the configs are copied out, so the returned configs
			// carry their condition trees.
			buildServiceRouteCondition(service);
			list = service.getRouteConfigList();
			if (list != null && list.length >= 1) {
				for (ServiceRouteConfig routeConfig : list) {
					// Null array slots are dropped, so the returned list can be shorter than the
					// config array.
					if (routeConfig == null) {
						continue;
					}
					routeList.add(routeConfig);
				}
				return routeList;
			}
		} catch (Exception e) {
			this.log
					.error(
							"ServiceManagerImpl.findServiceRouteConfigByServiceId() error  "
									+ e.getMessage(), e);
			throw e;
		}
		return routeList;
	}

	/**
	 * 注销一个服务
	 * 
	 * @param serviceId
	 *            服务的id
	 */
	public void unRegisterService(Integer serviceId) throws Exception {
		// Soft delete: the service row is kept with state X. Its route configs and endpoints are
		// not touched here, and an unknown id does nothing.
		Service service = null;
		try {
			service = this.serviceDAO.findServiceByServiceId(serviceId);
			if (service != null) {
				service.setState("X");
				this.serviceDAO.updateServiceByServiceId(service);
			}
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.unRegisterService() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 更新服务定义信息
	 * 
	 * @param service
	 *            服务的对象
	 */
	public void updateService(Service service) throws Exception {
		try {
			// The service row is written first, then each non-null route config goes through
			// updateServiceRouteConfig, then the business function link. A failure stops the
			// sequence, and the exception is rethrown after logging.
			this.serviceDAO.updateServiceByServiceId(service);
			ServiceRouteConfig[] routeConfigList = service
					.getRouteConfigList();
			if (routeConfigList != null && routeConfigList.length > 0) {
				for (ServiceRouteConfig routeConfig : routeConfigList) {
					if (routeConfig == null) {
						continue;
					}
					this.updateServiceRouteConfig(routeConfig);
				}
			}
			Integer serviceId = service.getServiceId();
			Integer bizFunctionId = service.getBizFunctionId();
			// The business function link is written only when the service carries a business
			// function id; a null id leaves any existing link as it is.
			if(null!=bizFunctionId)
			{
				// Both ids go to the DAO under the keys serviceId and bizFunctionId.
				Map map  = new HashMap();
				map.put("serviceId", serviceId);
				map.put("bizFunctionId", bizFunctionId);
				this.serviceDAO.updateBizInterface(map);
			}
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.updateService() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 服务路由规则配置、更新
	 * 
	 * @param src
	 *            服务路由配置信息
	 */
	public void updateServiceRouteConfig(ServiceRouteConfig src) throws Exception {
		Integer endpointId = null;
		Integer routePolicyId = null;
		try {
			DefaultEndpoint endpoint = null;
			List<EndpointAttr> endpointAttrList = null;
			RoutePolicy routePolicy = null;
			// 更新服务源端系统端节点信息
			endpoint = src.getFromEndpoint();
			if (endpoint != null) {
				endpoint.setServiceId(src.getServiceId());
				// For an Integer the string checks always pass once it is non-null, so this is in
				// effect a null test on the endpoint id.
				if (endpoint.getEndpointId() != null
						&& endpoint.getEndpointId().toString() != null
						&& endpoint.getEndpointId().toString().length() > 0) {
					// An endpoint whose selectFlg is Y in any letter case is not written back, but
					// its id is still used below for its attributes.
					if (endpoint.getSelectFlg() == null
							|| !endpoint.getSelectFlg().equalsIgnoreCase("Y")) {
						this.serviceDAO.updateEndpointByEndpointId(endpoint);
					}

					endpointId = endpoint.getEndpointId();
				} else {
					// An endpoint without an id is new: it is inserted, and its id is recorded.
					endpointId = this.serviceDAO.insertEndpoint(endpoint);
					endpoint.setEndpointId(endpointId);
				}
				// endpointId now holds this endpoint's id, either the one it carried or the one
				// just inserted, and new attribute rows are linked to it.
				endpointAttrList = endpoint.getEndpointAttrList();
				if (endpointAttrList != null && endpointAttrList.size() > 0) {
					for (EndpointAttr endpointAttr : endpointAttrList) {
						if (endpointAttr == null) {
							continue;
						}
						// Attributes with a value id are updated; those without are inserted under
						// this endpoint's id, recorded or assigned above.
						if (endpointAttr.getEndpointAttrValueId() != null
								&& endpointAttr.getEndpointAttrValueId()
										.toString() != null
								&& endpointAttr.getEndpointAttrValueId()
										.toString().length() > 0) {
							this.serviceDAO
									.updateEndpointAttrValue(endpointAttr);
						} else {
							endpointAttr.setEndpointId(endpointId);
							this.serviceDAO.insertEndpointAttrValue(endpointAttr);
						}
					}
				}
			}

			// 更新服务目标端系统端节点信息
			endpoint = src.getToEndpoint();
			if (endpoint != null) {
				endpoint.setServiceId(src.getServiceId());
				if (endpoint.getEndpointId() != null
						&& endpoint.getEndpointId().toString() != null
						&& endpoint.getEndpointId().toString().length() > 0) {
					if (endpoint.getSelectFlg() == null
							|| !endpoint.getSelectFlg().equalsIgnoreCase("Y")) {
						this.serviceDAO.updateEndpointByEndpointId(endpoint);
					}
					endpointId = endpoint.getEndpointId();
				} else {
					endpointId = this.serviceDAO.insertEndpoint(endpoint);
					endpoint.setEndpointId(endpointId);
				}
				endpointAttrList = endpoint.getEndpointAttrList();
				if (endpointAttrList != null && endpointAttrList.size() > 0) {
					for (EndpointAttr endpointAttr : endpointAttrList) {
						if (endpointAttr == null) {
							continue;
						}
						if (endpointAttr.getEndpointAttrValueId() != null
								&& endpointAttr.getEndpointAttrValueId()
										.toString() != null
								&& endpointAttr.getEndpointAttrValueId()
										.toString().length() > 0) {
							this.serviceDAO
									.updateEndpointAttrValue(endpointAttr);
						} else {
							endpointAttr.setEndpointId(endpointId);
							this.serviceDAO.insertEndpointAttrValue(endpointAttr);
						}
					}
				}
			}
			// 更新路由策略信息
			routePolicy = src.getRoutePolicy();
			// The policy follows the same rule: with an id it is updated; without one it is
			// inserted, and the new id is set on the policy, which is then set again on src.
			if (routePolicy != null) {
				if (routePolicy.getRoutePolicyId() != null
						&& routePolicy.getRoutePolicyId().toString() != null
						&& routePolicy.getRoutePolicyId().toString().length() > 0) {
					this.serviceDAO.updateRoutePolicy(routePolicy);
				} else {
					routePolicyId = this.serviceDAO
							.insertRoutePolicy(routePolicy);
					routePolicy.setRoutePolicyId(routePolicyId);
					src.setRoutePolicy(routePolicy);
				}

			}
			// The config row is written last, so the endpoint and policy ids assigned above are
			// already on the objects it carries. The policy's route condition is not written by
			// this method.
			this.serviceDAO.updateServiceRouteConfig(src);
		} catch (Exception e) {
			this.log
					.error(
							"ServiceManagerImpl.updateServiceRouteConfig() error  "
									+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 新增服务路由规则配置
	 * 
	 * @param src
	 *            服务路由配置信息
	 */
	public Integer addServiceRouteConfig(ServiceRouteConfig src) throws Exception {
		// Inserts without checking existing ids, so passing an already stored config creates new
		// endpoint and policy rows.
		Integer fromEndpointId = null;
		Integer toEndpointId = null;
		Integer routePolicyId = null;
		try {
			DefaultEndpoint endpoint = null;
			List<EndpointAttr> endpointAttrList = null;
			RoutePolicy routePolicy = null;

			// 新增服务源端系统端节点信息
			endpoint = src.getFromEndpoint();
			if (endpoint != null) {
				// A from endpoint whose selectFlg is Y in any case is not inserted; it keeps
				// whatever id it already has, and its attributes are not inserted.
				if (endpoint.getSelectFlg() == null
						|| !endpoint.getSelectFlg().equalsIgnoreCase("Y")) {
					endpoint.setServiceId(src.getServiceId());
					fromEndpointId = this.serviceDAO.insertEndpoint(endpoint);
					endpointAttrList = endpoint.getEndpointAttrList();
					if (endpointAttrList != null && endpointAttrList.size() > 0) {
						for (EndpointAttr endpointAttr : endpointAttrList) {
							if (endpointAttr == null) {
								continue;
							}
							// Attributes can only be linked after the endpoint insert has returned
							// its id.
							endpointAttr.setEndpointId(fromEndpointId);
							this.serviceDAO.insertEndpointAttrValue(endpointAttr);
						}
					}
					// The new id is set on the endpoint so that insertServiceRouteConfig below
					// gets it through src. Example: if insertEndpoint returns 501, each attribute
					// and the endpoint carry 501.
					endpoint.setEndpointId(fromEndpointId);
				}
			}
			src.setFromEndpoint(endpoint);
			// 新增服务目标端系统端节点信息
			endpoint = src.getToEndpoint();
			if (endpoint != null) {
				if (endpoint.getSelectFlg() == null
						|| !endpoint.getSelectFlg().equalsIgnoreCase("Y")) {
					endpoint.setServiceId(src.getServiceId());
					// Same rules as the from endpoint, with its own id variable, so the two new
					// ids never mix.
					toEndpointId = this.serviceDAO.insertEndpoint(endpoint);
					endpointAttrList = endpoint.getEndpointAttrList();
					if (endpointAttrList != null && endpointAttrList.size() > 0) {
						for (EndpointAttr endpointAttr : endpointAttrList) {
							if (endpointAttr == null) {
								continue;
							}
							endpointAttr.setEndpointId(toEndpointId);
							this.serviceDAO.insertEndpointAttrValue(endpointAttr);
						}
					}
					endpoint.setEndpointId(toEndpointId);
				}
			}
			src.setToEndpoint(endpoint);

			// 新增路由策略信息
			routePolicy = src.getRoutePolicy();
			if (routePolicy != null) {
				// A present policy is always inserted here, even if it already carries an id; the
				// new id replaces it.
				routePolicyId = this.serviceDAO.insertRoutePolicy(routePolicy);
				routePolicy.setRoutePolicyId(routePolicyId);
			}

			src.setRoutePolicy(routePolicy);

			// Returns the id the DAO gives for the new config row, once the endpoint and policy
			// ids are on src.
			return this.serviceDAO.insertServiceRouteConfig(src);
		} catch (Exception e) {
			this.log
					.error(
							"ServiceManagerImpl.addServiceRouteConfig() error  "
									+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 检验路由规则下是否有规则节点
	 * 
	 * @param serviceId
	 * @return
	 */
	public boolean checkRouteConfig(Integer serviceId) throws Exception {
		Map<String, String> map = null;
		boolean hasRouteConfig = false;
		try {
			// The DAO answer is read as a map; an empty or null map means there is no route
			// config, and the method returns false.
			map = this.serviceDAO.ruleCheckout(serviceId);
			if (map == null || map.size() < 1) {
				return hasRouteConfig;
			}
			// Only the last character of NUM counts: "1" and "21" give true, while "0" and "10"
			// give false. A missing NUM key throws NullPointerException, which is logged and
			// rethrown.
			if (map.get("NUM").endsWith("1")) {
				hasRouteConfig = true;
			} else {
				hasRouteConfig = false;
			}
		} catch (Exception e) {
			hasRouteConfig = false;
			this.log.error("ServiceManagerImpl.checkRouteConfig() error  "
					+ e.getMessage(), e);
			throw e;
		}
		return hasRouteConfig;
	}

	/**
	 * 根据服务路由规则id，将服务路由规则状态置为失效
	 * 
	 * @param routeConfigId
	 *            服务路由规则id
	 */
	public void deleteServiceRouteConfig(Integer routeConfigId)
			throws Exception {
		List<ServiceRouteConfig> list = null;
		DefaultEndpoint endpoint = null;
		RoutePolicy routePolicy = null;
		try {
			// Every config the DAO returns for this id is set to state X, then each of its two
			// endpoints is checked. Both endpoints must be non-null.
			list = this.serviceDAO.findServiceRouteConfig(routeConfigId);
			if (list != null && list.size() > 0) {
				for (ServiceRouteConfig routeConfig : list) {
					routeConfig.setState("X");
					this.serviceDAO.updateServiceRouteConfig(routeConfig);
					endpoint = routeConfig.getFromEndpoint();
					// The config was marked X before this count was taken, so the count sees its
					// new state; an endpoint is set to state X only when the count is zero.
					if (serviceDAO.getCountsOfExistRout(endpoint.getEndpointId()) == 0) {
						endpoint.setState("X");
						this.serviceDAO
								.updateEndpointByEndpointId(endpoint);
					}
					endpoint = routeConfig.getToEndpoint();
					if (serviceDAO.getCountsOfExistRout(endpoint.getEndpointId()) == 0) {
						endpoint.setState("X");
						this.serviceDAO
								.updateEndpointByEndpointId(endpoint);
					}

				}

			}
		} catch (Exception e) {
			this.log.error(
					"ServiceManagerImpl.deleteServiceRouteConfig() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 服务注册
	 * 
	 * @param service
	 *            服务信息
	 */
	public Integer registerService(Service service) throws Exception {
		Integer serviceId = null;
		try {
			// A null service inserts nothing and returns null without logging.
			if (service == null) {
				return serviceId;
			}
			// The service is inserted first because each route config needs the new service id
			// before addServiceRouteConfig runs.
			serviceId = this.serviceDAO.insertService(service);

			ServiceRouteConfig[] routeConfigList = service.getRouteConfigList();
			if (routeConfigList != null && routeConfigList.length >= 1) {
				for (ServiceRouteConfig routeConfig : routeConfigList) {
					if (routeConfig == null) {
						continue;
					}
					// 插入默认服务路由
					routeConfig.setServiceId(serviceId);
					addServiceRouteConfig(routeConfig);
				}
				// Both exits return the new service id; a service with no configs is still
				// inserted.
				return serviceId;
			}
		} catch (Exception e) {
			serviceId = null;
			this.log.error("ServiceManagerImpl.registerService() error  "
					+ e.getMessage(), e);
			throw e;
		}
		return serviceId;
	}

	/**
	 * 注册服务路由，即插入服务路由信息
	 * 
	 * @param route
	 *            服务路由信息
	 */
	public Integer registerServiceRouteConfig(ServiceRouteConfig route)
			throws Exception {
		Integer routeId = null;
		try {
			if (route == null) {
				return routeId;
			}
			// Inserts only the config row, with no endpoints, attributes or policy, unlike
			// addServiceRouteConfig; a null route returns null without a DAO call.
			routeId = this.serviceDAO.insertServiceRouteConfig(route);
		} catch (Exception e) {
			routeId = null;
			this.log.error(
					"ServiceManagerImpl.registerServiceRouteConfig() error  "
							+ e.getMessage(), e);
			throw e;
		}
		return routeId;
	}

	/**
	 * 根据系统端点id，将系统端点状态置为失效
	 * 
	 * @param endpointId
	 *            系统端点id
	 */
	public void deleteEndpoint(Integer endpointId) throws Exception {
		try {
			// Passes straight to the DAO; this layer adds only logging before the same exception
			// is rethrown, as do the other thin wrappers below.
			this.serviceDAO.deleteEndpointByEndpointId(endpointId);
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.deleteEndpoint() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 根据系统端点id，将系统端点属性值状态置为失效
	 * 
	 * @param endpointId
	 *            端点ID
	 */
	public void deleteEndpointAttrValueByEndpointId(Integer endpointId)
			throws Exception {
		try {
			// Works on every attribute value of one endpoint, where deleteEndpointAttrValue works
			// on a single value id.
			this.serviceDAO.deleteEndpointAttrValueByEndpointId(endpointId);
		} catch (Exception e) {
			this.log
					.error(
							"ServiceManagerImpl.deleteEndpointAttrValue() error  "
									+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 根据路由策略id，将路由策略条件因子状态置为失效
	 * 
	 * @param routePolicyId
	 *            路由策略id
	 */
	public void deleteRouteCondFactorByRoutePolicyId(Integer routePolicyId)
			throws Exception {
		try {
			// Works on all condition factors of one policy, where deleteRouteCondFactor works on a
			// single factor id.
			this.serviceDAO.deleteRouteCondFactorByRoutePolicyId(routePolicyId);
		} catch (Exception e) {
			this.log
					.error(
							"ServiceDAOImpl.deleteRouteCondFactorByRoutePolicyId() error  "
									+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 根据路由策略id，将路由策略状态置为失效
	 * 
	 * @param routePolicyId
	 *            路由策略id
	 */
	public void deleteRoutePolicy(Integer routePolicyId) throws Exception {
		try {
			this.serviceDAO.deleteRoutePolicy(routePolicyId);
		} catch (Exception e) {
			this.log.error("ServiceDAOImpl.deleteRoutePolicy() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 系统端点注册
	 * 
	 * @param endpoint
	 *            系统端点信息
	 */
	public Integer registerEndpoint(DefaultEndpoint endpoint) throws Exception {
		Integer endpointId = null;
		List<EndpointAttr> list = null;
		try {
			// The endpoint is inserted first so its new id can be set on each attribute. Unlike
			// the route config paths, the id is not written back to the endpoint, and the
			// attribute list must hold no null entries.
			endpointId = this.serviceDAO.insertEndpoint(endpoint);
			list = endpoint.getEndpointAttrList();
			if (list != null && list.size() >= 1) {
				for (EndpointAttr endpointAttr : list) {
					endpointAttr.setEndpointId(endpointId);
					this.serviceDAO.insertEndpointAttrValue(endpointAttr);
				}
				return endpointId;
			}
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.registerEndpoint() error  "
					+ e.getMessage(), e);
			throw e;
		}
		// Reached when there are no attributes; the endpoint id is still returned.
		return endpointId;
	}

	/**
	 * 根据系统端点属性值id，将系统端点属性值状态置为失效
	 * 
	 * @param endpointAttrValueId
	 *            系统端点属性值id
	 */
	public void deleteEndpointAttrValue(Integer endpointAttrValueId)
			throws Exception {
		try {
			this.serviceDAO.deleteEndpointAttrValue(endpointAttrValueId);
		} catch (Exception e) {
			this.log
					.error(
							"ServiceManagerImpl.deleteEndpointAttrValue() error  "
									+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 根据条件因子id，将条件因子状态置为失效
	 * 
	 * @param routeCondFactorId
	 *            条件因子id
	 */
	public void deleteRouteCondFactor(Integer routeCondFactorId)
			throws Exception {
		try {
			this.serviceDAO.deleteRouteCondFactor(routeCondFactorId);
		} catch (Exception e) {
			this.log
					.error("ServiceManagerImpl.deleteRouteCondFactor() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 查询全部条件因子信息
	 * 
	 * @return 条件因子信息列表 {List<ConditionFactor>}
	 */
	public List<ConditionFactor> findConditionFactor() throws Exception {
		try {
			// Returns the DAO list as it comes, with no route condition filling.
			return this.serviceDAO.findConditionFactor();
		} catch (Exception e) {
			this.log.error(
					"ServiceManagerImpl.findConditionFactor() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 查询全部判断因子定义信息
	 * 
	 * @return 判断因子定义信息列表 {List<Map<String,String>>}
	 */
	public List<Map<String, String>> findCondEvaluator() throws Exception {
		try {
			return this.serviceDAO.findCondEvaluator();
		} catch (Exception e) {
			this.log.error(
					"ServiceManagerImpl.findCondEvaluator() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 新增路由规则
	 * 
	 * @param routeCond
	 *            路由规则基本信息
	 */
	public void addRouteCond(RouteCondition routeCond) throws Exception {
		try {
			// Inserts only the condition row itself; child conditions and value expressions are
			// not written by this call.
			this.serviceDAO.insertRouteCond(routeCond);
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.addRouteCond() error  "
					+ e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * 修改路由规则基本信息
	 * 
	 * @param routeCond
	 *            路由规则基本信息
	 */
	public void alterRouteCond(RouteCondition routeCond) throws Exception {
		try {
			this.serviceDAO.updateRouteCond(routeCond);
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.alterRouteCond() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 根据路由条件id，将路由条件状态置为失效
	 * 
	 * @param routeCondId
	 *            路由条件id
	 */
	public void deleteRouteCond(Integer routeCondId) throws Exception {
		try {
			this.serviceDAO.deleteRouteCond(routeCondId);
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.deleteRouteCond() error  "
					+ e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * 根据路由条件id，查询对应路由条件基本信息
	 * 
	 * @param routeCondId
	 *            路由条件id
	 * @return 路由条件基本信息 {List<Map<String,String>>}
	 */
	public List<Map<String, String>> findRouteCond(Integer routeCondId)
			throws Exception {
		try {
			// Returns rows as maps, not as a RouteCondition tree; getTreeRouteConditionById builds
			// the tree form.
			return this.serviceDAO.findRouteCond(routeCondId);
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.findRouteCond() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 新增表达式
	 * 
	 * @param valueExpr
	 *            表达式信息
	 */
	public void addGetValueExpr(GetValueExpr valueExpr) throws Exception {
		try {
			this.serviceDAO.insertGetValueExpr(valueExpr);
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.addGetValueExpr() error  "
					+ e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * 修改表达式信息
	 * 
	 * @param valueExpr
	 *            表达式信息
	 */
	public void alterValueExpr(GetValueExpr valueExpr) throws Exception {
		try {
			this.serviceDAO.updateValueExpr(valueExpr);
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.alterValueExpr() error  "
					+ e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * 根据表达式id，将表达式状态置为失效
	 * 
	 * @param exprId
	 *            表达式id
	 */
	public void deleteValueExpr(Integer exprId) throws Exception {
		try {
			this.serviceDAO.deleteValueExpr(exprId);
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.deleteValueExpr() error  "
					+ e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * 查询表达式
	 * 
	 * @param map
	 *            查询参数
	 * @return 表达式信息 {List<Map<String,String>>}
	 */
	public List<Map<String, String>> findGetValueExpr(Map<String, Integer> map)
			throws Exception {
		try {
			return this.serviceDAO.findGetValueExpr(map);
		} catch (Exception e) {
			this.log.error(
					"ServiceManagerImpl.findGetValueExpr() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 根据valueExprId 查询表达式. <br>
	 * 
	 * @param exprId
	 * @return
	 */
	public Map findValueExprByExprId(Integer exprId) throws Exception {
		try {
			// Returns the raw map from the DAO; this method adds no typing or null check.
			return this.serviceDAO.findValueExprByExprId(exprId);
		} catch (Exception e) {
			this.log.error(
					"ServiceManagerImpl.findValueExprByExprId() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 向表达式命名空间表中增加数据
	 * 
	 * @param map
	 *            表达式命名空间参数
	 */
	public void addExprNameSpace(Map<String, Integer> map) throws Exception {
		try {
			// The map carries the ids the DAO needs to link an expression to a name space.
			this.serviceDAO.insertExprNameSpace(map);
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.addExprNameSpace() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 根据表达式id、命名空间id，将表达式命名空间表状态置为失效
	 * 
	 * @param map
	 *            表达式命名空间参数
	 */
	public void deleteExprNameSpace(Map<String, Integer> map) throws Exception {
		try {
			this.serviceDAO.deleteExprNameSpace(map);
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.deleteExprNameSpace() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 新增命名空间
	 * 
	 * @param nameSpace
	 *            命名空间
	 */
	public void addNameSpace(NameSpace nameSpace) throws Exception {
		try {
			this.serviceDAO.insertNameSpace(nameSpace);
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.addNameSpace() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 修改命名空间
	 * 
	 * @param nameSpace
	 *            命名空间
	 */
	public void alterNameSpace(NameSpace nameSpace) throws Exception {
		try {
			this.serviceDAO.updateNameSpace(nameSpace);
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.alterNameSpace() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 根据命名空间id，将命名空间状态置为失效
	 * 
	 * @param nameSpaceId
	 *            命名空间id
	 */
	public void deleteNameSpace(Integer nameSpaceId) throws Exception {
		try {
			this.serviceDAO.deleteNameSpace(nameSpaceId);
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.deleteNameSpace() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 查询命名空间
	 * 
	 * @param map
	 *            参数
	 * @return 命名空间 {List<Map<String,String>>}
	 */
	public List<Map<String, String>> findNameSpace(Map<String, Integer> map)
			throws Exception {
		try {
			return this.serviceDAO.findNameSpace(map);
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.findNameSpace() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 查询业务功能树
	 * 
	 * @return 业务功能树 {List<Map<String,String>>}
	 */
	public List<Map<String, String>> findBizFunction() throws Exception {
		try {
			return this.serviceDAO.findBizFunction();
		} catch (Exception e) {
			this.log.error(
					"ServiceManagerImpl.findBizFunction() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 根据上级节点编号，查询子节点
	 * 
	 * @param upId
	 *            上级节点编号
	 * @return 业务功能树信息 {List<Map<String,String>>}
	 */
	public List<Map<String, String>> findChildsBizFunction(Integer upId)
			throws Exception {
		try {
			// Returns only the rows whose parent id is upId; it does not walk further down the
			// tree.
			return this.serviceDAO.findChildsBizFunction(upId);
		} catch (Exception e) {
			this.log.error(
					"ServiceManagerImpl.findChildsBizFunction() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 查询根节点
	 * 
	 * @return 根节点信息 {List<Map<String,String>>}
	 */
	public List<Map<String, String>> findRootBizFunction() throws Exception {
		try {
			return this.serviceDAO.findRootBizFunction();
		} catch (Exception e) {
			this.log.error(
					"ServiceManagerImpl.findRootBizFunction() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 查询比较运算符
	 * 
	 * @return 运算符信息 {List<Map<String,String>>}
	 */
	public List<Map<String, String>> findComparisonOperator() throws Exception {
		try {
			return this.serviceDAO.findComparisonOperator();
		} catch (Exception e) {
			this.log.error(
					"ServiceManagerImpl.findComparisonOperator() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 查询数据类型信息
	 * 
	 * @return 数据类型信息 {List<Map<String,String>>}
	 */
	public List<Map<String, String>> findDataType() throws Exception {
		try {
			return this.serviceDAO.findDataType();
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.findDataType() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 查询端口格式定义信息
	 * 
	 * @return 端口格式定义信息 {List<Map<String,String>>}
	 */
	public List<Map<String, String>> findEndpointSpec() throws Exception {
		try {
			return this.serviceDAO.findEndpointSpec();
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.findEndpointSpec() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 查询路由规则策略代码值
	 * 
	 * @return 路由规则策略代码值 {List<Map<String,String>>}
	 */
	public List<Map<String, String>> findRuleStrategy() throws Exception {
		try {
			return this.serviceDAO.findRuleStrategy();
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.findRuleStrategy() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 根据endpoint_spec_id查询endpoint_spec_attr
	 * 
	 * @param map
	 * @return
	 */
	public List<Map<String, String>> findEndpointSpecAttr(Map map)
			throws Exception {
		try {
			return this.serviceDAO.findEndpointSpecAttr(map);
		} catch (Exception e) {
			this.log.error("ServiceManagerImpl.findEndpointSpecAttr() error  "
					+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 根据服务路由规则id，查询服务路由规则
	 * 
	 * @param routeConfigId
	 * @return 服务路由规则 {List<ServiceRouteConfig>}
	 */
	public List<ServiceRouteConfig> findServiceRouteConfig(
			Integer routeConfigId) throws Exception {
		try {
			return this.serviceDAO.findServiceRouteConfig(routeConfigId);
		} catch (Exception e) {
			this.log
					.error(
							"ServiceManagerImpl.findServiceRouteConfig() error  "
									+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 根据服务id，查询默认系统端点
	 * 
	 * @param serviceId
	 * @return 默认系统端点 {List<DefaultEndpoint>}
	 */
	public List<DefaultEndpoint> findDefaultEndpointByServiceId(
			Integer serviceId) throws Exception {
		try {
			return this.serviceDAO.findDefaultEndpointByServiceId(serviceId);
		} catch (Exception e) {
			this.log.error(
					"ServiceManagerImpl.findDefaultEndpointByServiceId() error  "
							+ e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 根据业务功能ID查询服务数
	 * 
	 * @param upId
	 * @return
	 */
	public int getCount(Integer upId) throws Exception {
		// No try block here, so DAO failures reach the caller without being logged by this class,
		// and the same holds for the plain pass-throughs after it.
		return this.serviceDAO.getCount(upId);
	}

	/**
	 * 查询服务规则信息
	 * 
	 * @param serviceId
	 * @return
	 */
	public Map verifyRoteByServiceId(Integer serviceId) throws Exception {
		return this.serviceDAO.verifyRoteByServiceId(serviceId);
	}

	/**
	 * 根据条件查询服务的总数
	 * @param map
	 * @return
	 */
	public int countByCondition(Map<String, String> map) throws Exception {
		return this.serviceDAO.countByCondition(map);
	}


	/**
	 * Returns the DAO's int result unchanged.
	 */
	public int deleteServiceTestCaseById(Integer testCaseId) throws Exception {
		return this.serviceDAO.deleteServiceTestCaseById(testCaseId);
	}

	public List<ServiceTestCase> findServiceTestCaseByEndpointId(Integer endpointId) throws Exception {
		return this.serviceDAO.findServiceTestCaseByEndpointId(endpointId);
	}

	public ServiceTestCase findServiceTestCaseById(Integer testCaseId)
			throws Exception {
		return this.serviceDAO.findServiceTestCaseById(testCaseId);
	}

	public List<ServiceTestCase> findServiceTestCaseByServiceId(
			Integer serviceId) throws Exception {
		return this.serviceDAO.findServiceTestCaseByServiceId(serviceId);
	}

	public void insertServiceTestCase(ServiceTestCase record) throws Exception {
		this.serviceDAO.insertServiceTestCase(record);
	}

	public int updateServiceTestCaseByIdWithBLOBs(ServiceTestCase record)
			throws Exception {
		// The WithBLOBs and WithoutBLOBs variants are separate DAO calls; this layer only picks
		// which one to call.
		return this.serviceDAO.updateServiceTestCaseByIdWithBLOBs(record);
	}

	public int updateServiceTestCaseByIdWithoutBLOBs(ServiceTestCase record)
			throws Exception {
		return this.serviceDAO.updateServiceTestCaseByIdWithoutBLOBs(record);
	}

	/**
	 * 根据服务信息自动注册服务
	 * @see com.ralsarex.crm.csb.core.bmo.IServiceManager#autoRegisterService(java.lang.String)
	 */
	public String autoRegisterService(String serviceInfo) {
		// Returns whatever string the DAO produces; no service objects are loaded or filled with
		// route conditions.
		return this.serviceDAO.autoRegisterService(serviceInfo);
	}

	public List<Service> findServcieByServiceCode(String serviceCodeList) {
		// The codes go to the DAO as one string; the returned list must be non-null before
		// conditions are filled.
		List<Service> list = this.serviceDAO.findServcieByServiceCode(serviceCodeList);
		buildServiceRouteCondition(list);
		return list;
	}

	public List<Service> findServiceByServiceIds(String serviceIds) {
		// Same flow as findServcieByServiceCode, with the ids passed to the DAO as one string.
		List<Service> list = this.serviceDAO.findServiceByServiceIds(serviceIds);
		buildServiceRouteCondition(list);
		return list;
	}

	/**
	 * Used only by getTreeRouteConditionById to attach value expression trees; it must be set
	 * before any read that meets a CONTENT_BASED policy whose conditions reference an expression.
	 */
	private IGetValueExprDAO getValueExprDAO;

	public void setGetValueExprDAO(IGetValueExprDAO getValueExprDAO) {
		this.getValueExprDAO = getValueExprDAO;
	}

	/**
	 * @return the getValueExprDAO
	 */
	public IGetValueExprDAO getGetValueExprDAO() {
		return getValueExprDAO;
	}

	/**
	 * Used only by getTreeRouteConditionById to load condition rows; it must be set before any
	 * read that meets a CONTENT_BASED policy.
	 */
	private IRouteConditionDAO routeConditionDAO;

	/**
	 * @param routeConditionDAO the routeConditionDAO to set
	 */
	public void setRouteConditionDAO(IRouteConditionDAO routeConditionDAO) {
		this.routeConditionDAO = routeConditionDAO;
	}

	/**
	 * @return the routeConditionDAO
	 */
	public IRouteConditionDAO getRouteConditionDAO() {
		return routeConditionDAO;
	}

}
