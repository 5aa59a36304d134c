package com.ralsarex.crm.csb.core.bmo;

import com.ralsarex.crm.csb.core.model.ConditionFactor;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.GetValueExpr;
import com.ralsarex.crm.csb.core.model.NameSpace;
import com.ralsarex.crm.csb.core.model.RouteCondition;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.model.ServiceRouteConfig;
import com.ralsarex.crm.csb.core.model.ServiceTestCase;
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.util.List;
import java.util.Map;

/**
 * 服务定义管理接口
 */
public interface IServiceManager {
	/**
	 * The spelling findServcie is part of the name and must be used as it stands. Every failure is
	 * declared only as Exception.
	 */
	public Map<String, Service> findServcie() throws Exception;

	/**
	 * 根据系统Id和运行模式查询
	 * 
	 * @return Map<String, Service>
	 */
	public Map<String, Service> findServcieByRunMode(String sysId, String runMode) throws Exception;

	/**
	 * This is the same lookup without sysId. It returns a map, while findServcieListByRunMode
	 * returns a list for the same runMode.
	 */
	public Map<String, Service> findServcieByRunMode(String runMode) throws Exception;

	/**
	 * This is the list form of findServcieByRunMode(runMode). It declares Exception.
	 */
	public List<Service> findServcieListByRunMode(String runMode) throws Exception;

	/**
	 * Unlike the other run-mode finders, this one declares no checked exception.
	 */
	public List<Service> findServcieListBySysIdAndRunMode(String sysId, String runMode);

	/**
	 * 根据系统编码查询
	 * 
	 * @param sysCode 系统编码
	 * @return
	 * @throws DBAccessException
	 */
	public List<Service> findServcieBySysCode(String sysCode) throws DBAccessException;

	/**
	 * 根据查询service表的primary key
	 * 
	 * @param serviceId 服务Id
	 * @return
	 * @throws Exception
	 */
	public Service findServiceByServiceId(Integer serviceId) throws Exception;

	/**
	 * A service code can give several services, so this returns a list, unlike
	 * findServiceByServiceId. It declares no checked exception.
	 */
	public List<Service> findServcieByServiceCode(String serviceCode);

	/**
	 * All ids go in one String rather than a collection.
	 */
	public List<Service> findServiceByServiceIds(String serviceIds);

	/**
	 * 根据分页参数查询服务定义
	 * 
	 * @param condition 查询条件
	 * @return Map<String, Service>
	 * @throws Exception
	 */
	public Map<String, Service> findServcieByCondition(Map<String, String> condition, Integer start, Integer limit) throws Exception;

	/**
	 * 根据分页参数查询服务定义
	 * 
	 * @param condition 查询条件
	 * @return List<Service>
	 * @throws Exception
	 */
	public List<Service> findServcieByConditionList(Map<String, String> condition, Integer start, Integer limit) throws Exception;

	/**
	 * 注册服务
	 * 
	 * @param service
	 * @return
	 * @throws Exception
	 */
	public Integer registerService(Service service) throws Exception;

	/**
	 * 更新已注册的服务
	 * 
	 * @param service
	 * @throws Exception
	 */
	public void updateService(Service service) throws Exception;

	/**
	 * 注销已注册的服务
	 * 
	 * @param serviceId
	 * @throws Exception
	 */
	public void unRegisterService(Integer serviceId) throws Exception;

	/**
	 * 根据服务ID 查询路由配置信息
	 * 
	 * @param serviceId
	 * @return
	 * @throws Exception
	 */
	public List<ServiceRouteConfig> findServiceRouteConfigByServiceId(Integer serviceId) throws Exception;

	/**
	 * 根据路由配置ID 查询路由配置信息
	 * 
	 * @param routeConfigId
	 * @return
	 * @throws Exception
	 */
	public List<ServiceRouteConfig> findServiceRouteConfig(Integer routeConfigId) throws Exception;

	/**
	 * 新增服务路由配置
	 * 
	 * @param serviceRouteConfig
	 * @return
	 * @throws Exception
	 */
	public Integer addServiceRouteConfig(ServiceRouteConfig serviceRouteConfig) throws Exception;

	/**
	 * 新增服务端点
	 * 
	 * @param defaultEndpoint
	 * @return
	 * @throws Exception
	 */
	public Integer registerEndpoint(DefaultEndpoint defaultEndpoint) throws Exception;

	/**
	 * 删除服务路由配置信息
	 * 
	 * @param routeConfigId 路由配置ID
	 * @throws Exception 所有异常
	 */
	public void deleteServiceRouteConfig(Integer routeConfigId) throws Exception;

	/**
	 * 更新服务路由配置信息
	 * 
	 * @param serviceRouteConfig
	 * 
	 */
	public void updateServiceRouteConfig(ServiceRouteConfig serviceRouteConfig) throws Exception;

	/**
	 * 注册路由配置
	 * 
	 * @param serviceRouteConfig 路由配置参数
	 * @return 返回路由配置ID
	 * @throws Exception 所有异常
	 */
	public Integer registerServiceRouteConfig(ServiceRouteConfig serviceRouteConfig) throws Exception;

	/**
	 * 验证该服务是否有路由配置信息
	 * 
	 * @param serviceId 服务ID
	 * @return 是否有路由配置信息
	 */
	public boolean checkRouteConfig(Integer serviceId) throws Exception;

	/**
	 * 删除路由策略
	 * 
	 * @param routePolicyId
	 */
	public void deleteRoutePolicy(Integer routePolicyId) throws Exception;

	/**
	 * 根据路由策略ID,删除路由策略条件因子
	 * 
	 * @param routePolicyId
	 */
	public void deleteRouteCondFactorByRoutePolicyId(Integer routePolicyId) throws Exception;

	/**
	 * 根据路由策略条件因子ID,删除路由策略条件因子
	 * 
	 * @param routeCondFactorId
	 */
	public void deleteRouteCondFactor(Integer routeCondFactorId) throws Exception;

	/**
	 * 根据服务端点ID,删除服务端点
	 * 
	 * @param endpointId
	 */
	public void deleteEndpoint(Integer endpointId) throws Exception;

	/**
	 * 根据服务端点值ID,刪除服务端点值
	 * 
	 * @param endpointAttrValueId
	 */
	public void deleteEndpointAttrValue(Integer endpointAttrValueId) throws Exception;

	/**
	 * 根据服务端点ID,删除服务端点属性值
	 * 
	 * @param endpointId
	 */
	public void deleteEndpointAttrValueByEndpointId(Integer endpointId) throws Exception;

	/**
	 * Takes no filter and declares Exception.
	 */
	public List<ConditionFactor> findConditionFactor() throws Exception;

	/**
	 * 查询所有的的营业功能 的配置信息
	 * 
	 * @return 营业功能配置信息列表
	 * @throws Exception
	 */
	public List<Map<String, String>> findBizFunction() throws Exception;

	/**
	 * 查询根营业功能
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, String>> findRootBizFunction() throws Exception;

	/**
	 * 
	 * @param upId
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, String>> findChildsBizFunction(Integer upId) throws Exception;

	/**
	 * 
	 * @param upId
	 * @return
	 * @throws Exception
	 */
	public int getCount(Integer upId) throws Exception;

	/**
	 * 查询的路由策略支持的数据类型信息
	 * 
	 */
	public List<Map<String, String>> findDataType() throws Exception;

	/**
	 * 查询所有的服务端点支持类型信息
	 * 
	 */
	public List<Map<String, String>> findEndpointSpec() throws Exception;

	/**
	 * 查询的匹配规则信息
	 * 
	 */
	public List<Map<String, String>> findRuleStrategy() throws Exception;

	/**
	 * 查询条件求值器
	 * 
	 */
	public List<Map<String, String>> findCondEvaluator() throws Exception;

	/**
	 * 新增路由条件 项
	 * 
	 */
	public void addRouteCond(RouteCondition routeCond) throws Exception;

	/**
	 * 修改路由条件 项
	 * 
	 */
	public void alterRouteCond(RouteCondition routeCond) throws Exception;

	/**
	 * 删除路由条件 项
	 * 
	 */
	public void deleteRouteCond(Integer id) throws Exception;

	/**
	 * 查询路由条件 项
	 * 
	 */
	public List<Map<String, String>> findRouteCond(Integer id) throws Exception;

	/**
	 * 新增取值表达式记录
	 * 
	 */
	public void addGetValueExpr(GetValueExpr getValueExpr) throws Exception;

	/**
	 * 修改取值表达式记录
	 * 
	 */
	public void alterValueExpr(GetValueExpr getValueExpr) throws Exception;

	/**
	 * 删除取值表达式记录
	 * 
	 */
	public void deleteValueExpr(Integer exprId) throws Exception;

	/**
	 * 查询取值表达式记录
	 * 
	 */
	public List<Map<String, String>> findGetValueExpr(Map<String, Integer> param) throws Exception;

	/**
	 * 根据取值表达式ID 查询取值表达式记录
	 * 
	 */
	public Map findValueExprByExprId(Integer exprId) throws Exception;

	/**
	 * 给名字空间表添加取值空间的对应关系
	 * 
	 */
	public void addExprNameSpace(Map<String, Integer> paramMap) throws Exception;

	/**
	 * 删除取值空间的对应关系
	 * 
	 */
	public void deleteExprNameSpace(Map<String, Integer> paramMap) throws Exception;

	/**
	 * 新增名字空间
	 * 
	 */
	public void addNameSpace(NameSpace nameSpace) throws Exception;

	/**
	 * 修改名字空间
	 * 
	 */
	public void alterNameSpace(NameSpace nameSpace) throws Exception;

	/**
	 * 删除名字空间
	 * 
	 */
	public void deleteNameSpace(Integer nameSpaceId) throws Exception;

	/**
	 * 查询名字空间
	 * 
	 */
	public List<Map<String, String>> findNameSpace(Map<String, Integer> condition) throws Exception;

	/**
	 * 查询比较运算符
	 * 
	 */
	public List<Map<String, String>> findComparisonOperator() throws Exception;

	/**
	 * attrs is a raw Map, so its key and value types are not checked at compile time.
	 */
	public List<Map<String, String>> findEndpointSpecAttr(Map attrs) throws Exception;

	public void insertServiceTestCase(ServiceTestCase testCase) throws Exception;

	/**
	 * 根据ID更新测试用例：不含BLOB字段
	 * 
	 * @param testCase
	 * @return
	 * @throws Exception
	 */
	public int updateServiceTestCaseByIdWithoutBLOBs(ServiceTestCase testCase) throws Exception;

	/**
	 * 根据ID更新测试用例：含BLOB字段
	 * 
	 * @param testCase
	 * @return
	 * @throws Exception
	 */
	public int updateServiceTestCaseByIdWithBLOBs(ServiceTestCase testCase) throws Exception;

	/**
	 * 根据测试用例id查询测试用例 service_test_case_id
	 * 
	 * @param testCaseId
	 * @return
	 * @throws Exception
	 */
	public ServiceTestCase findServiceTestCaseById(Integer testCaseId) throws Exception;

	/**
	 * 根据服务ID查询测试用例service_id
	 * 
	 * @param serviceId
	 * @return
	 * @throws Exception
	 */
	public List<ServiceTestCase> findServiceTestCaseByServiceId(Integer serviceId) throws Exception;

	/**
	 * 根据服务端点查询测试用例
	 * 
	 * @param endpointId
	 * @return
	 * @throws Exception
	 */
	public List<ServiceTestCase> findServiceTestCaseByEndpointId(Integer endpointId) throws Exception;

	/**
	 * 根据测试用例id删除测试用例
	 * 
	 * @param testCaseId
	 * @return
	 * @throws Exception
	 */
	public int deleteServiceTestCaseById(Integer testCaseId) throws Exception;

	/**
	 * 根据服务ID 查询默认服务端点
	 * 
	 * @param serviceId
	 * @return
	 * @throws Exception
	 */
	public List<DefaultEndpoint> findDefaultEndpointByServiceId(Integer serviceId) throws Exception;

	/**
	 * 验证路由查询
	 * 
	 * @param serviceId
	 * @return
	 * @throws Exception
	 */
	public Map verifyRoteByServiceId(Integer serviceId) throws Exception;

	/**
	 * 根据条件统记服务记录数
	 * 
	 * @param condition
	 * @return
	 * @throws Exception
	 */
	public int countByCondition(Map<String, String> condition) throws Exception;

	/**
	 * 根据系统编码自动注册服务
	 * 
	 * @param serviceInfo
	 * @return
	 * @throws DBAccessException
	 */
	public String autoRegisterService(String serviceInfo) throws DBAccessException;

	/**
	 * Returns a single RouteCondition and declares no checked exception, unlike most methods here.
	 */
	public RouteCondition getTreeRouteConditionById(Integer routeCondId);
}
