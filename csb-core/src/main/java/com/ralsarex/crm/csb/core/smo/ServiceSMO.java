/*
 * Declares service-management operations: search with paging, registration and publishing, route
 * configurations with their conditions and value expressions, namespaces, reference-data lookup
 * lists and stored test cases. Creates and edits mostly take a net.sf.json JSONObject, and most
 * deletes take a single Integer id. Reads return model objects or lists of String-to-String maps.
 * Every method declares throws Exception, so callers must catch or propagate it.
 * findEndpointSpecAttr is overloaded on a raw Map and an Integer, so passing a bare null does not
 * compile without a cast.
 */
package com.ralsarex.crm.csb.core.smo;

import com.ralsarex.crm.csb.core.model.ConditionFactor;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.model.ServiceRouteConfig;
import com.ralsarex.crm.csb.core.model.ServiceTestCase;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

public interface ServiceSMO {

	public Map<String, Service> findServcie() throws Exception;
	
	/**
	 * Takes a String-to-String condition map plus start and limit, and returns services keyed by
	 * String. The list variant below takes the same arguments, and countByCondition takes the same
	 * map without paging, so a caller can pair a page with its total.
	 */
	public Map<String, Service> findServcieByCondition(
			Map<String, String> condition, Integer start, Integer limit)
			throws Exception;
	
	public List<Service> findServcieByConditionList(Map<String, String> condition, Integer start, Integer limit) throws Exception;
	
	public Map<String, Service> findServcieByRunMode(String runMode) throws Exception;

	/**
	 * Takes the service and its endpoint as two separate JSON objects, whereas registerService
	 * takes only the service JSON. Both return an Integer.
	 */
	public Integer fastRegisterService(JSONObject serviceJson, JSONObject endpointJson)
			throws Exception;
	
	public Integer registerService(JSONObject serviceJson) throws Exception;
	
	public void updateService(JSONObject json) throws Exception;
	
	/**
	 * unRegisterService, publishService and unPublishService identify the service by its Integer
	 * id alone.
	 */
	public void unRegisterService(Integer serviceId) throws Exception;
	
	public Integer fastRegisterAndPublishService(JSONObject serviceJson, JSONObject endpointJson)
	throws Exception;
	
	public void publishService(Integer serviceId) throws Exception;
	
	public void unPublishService(Integer serviceId) throws Exception;
	
	/**
	 * Route configurations can be fetched by service id or by route id, and both lookups return a
	 * list.
	 */
	public List<ServiceRouteConfig> findServiceRouteConfigByServiceId(Integer serviceId) throws Exception;
	
	public List<ServiceRouteConfig> findServiceRouteConfig(Integer routeId) throws Exception;

	public Integer addServiceRouteConfig(JSONObject json) throws Exception;
	
	public void deleteServiceRouteConfig(Integer routeId) throws Exception;

	public void updateServiceRouteConfig(JSONObject jsonObject) throws Exception;
	
	public String createServiceTestData(Integer serviceId) throws Exception;
	
	public String testService(Integer serviceId, String testData) throws Exception;
	
	
	
	//找寻所有条件因子
	public List<ConditionFactor> findConditionFactor() throws Exception;
	
	//找寻所有业务功能
	public List<Map<String, String>> findBizFunction() throws Exception;
	
	/**
	 * 查找一级业务功能节点
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, String>> findRootBizFunction() throws Exception;
	
	/**
	 * 查找某业务功能节点下的子业务功能节点
	 * @param bizFunctionId
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, String>> findChildsBizFunction(Integer bizFunctionId) throws Exception;
	
	/**
	 * 获取业务功能节点的数量
	 * @param upId
	 * @return
	 * @throws Exception
	 */
	int getCount(Integer upId) throws Exception;
	
	//找寻所有数据类型
	public List<Map<String, String>> findDataType() throws Exception;
	
	//找寻所有端点规格
	public List<Map<String, String>> findEndpointSpec() throws Exception;
	
	//找寻所有规则判定策略
	public List<Map<String, String>> findRuleStrategy() throws Exception;
	
	//找寻所有条件运算类型
	public List<Map<String, String>> findCondEvaluator() throws Exception;
	
	//增加路由条件
	public void addRouteCond(JSONObject condJson) throws Exception;
	
	//修改路由条件
	public void alterRouteCond(JSONObject json) throws Exception;
	
	//删除路由条件
	public void deleteRouteCond(Integer condId) throws Exception;
	
	//根据路由ID查找路由条件
	public List<Map<String,String>> findRouteCond(Integer routeId) throws Exception; 
	
	//增加取值表达式
	public void addGetValueExpr(JSONObject exprJson) throws Exception;
	
	//修改取值表达式
	public void alterValueExpr(JSONObject json) throws Exception;
	
	//删除取值表达式
	public void deleteValueExpr(Integer exprId) throws Exception;
	
	//查找取值表达式
	public List<Map<String,String>> findGetValueExpr(Map<String, Integer> params) throws Exception; 
	
	
	/**
	 * Returns a raw Map, so callers must cast its keys and values. The same holds for the raw Map
	 * of verifyRoteByServiceId and the raw List of refreshService.
	 */
	public Map findValueExprByExprId(Integer exprId) throws Exception;
	
	//增加表达式投射命名空间
	public void addExprNameSpace(Map<String, Integer> params) throws Exception;

	/**
	 * Takes the same Map<String, Integer> type as addExprNameSpace instead of a single id, unlike
	 * the other deletes here.
	 */
	public void deleteExprNameSpace(Map<String, Integer> params) throws Exception;
	
	//增加命名空间
	public void addNameSpace(JSONObject json) throws Exception;
	
	//修改命名空间
	public void alterNameSpace(JSONObject json) throws Exception;
	
	//删除命名空间
	public void deleteNameSpace(Integer nameSpaceId) throws Exception;
	
	//查找命名空间
	public List<Map<String, String>> findNameSpace(Map<String, Integer> params) throws Exception; 
	
	//查找所有比较运算符
	public List<Map<String, String>> findComparisonOperator() throws Exception; 
	
	//根据传入条件查找属性规格
	public List<Map<String, String>> findEndpointSpecAttr(Map params) throws Exception;

	//根据端点规格ID查找属性规格
	public List<Map<String, String>> findEndpointSpecAttr(Integer endpointSpecId) throws Exception;
	
	//根据serviceId获取默认端点信息
	public List<DefaultEndpoint> findDefaultEndpointByServiceId(Integer serviceId) throws Exception;
	
	/**
	 * Test-case writes take the ServiceTestCase model directly rather than JSON.
	 */
	public void insertServiceTestCase(ServiceTestCase serviceTestCase) throws Exception;
	
	public void updateServiceTestCaseByIdWithoutBLOBs(ServiceTestCase serviceTestCase) throws Exception;
	
	public void updateServiceTestCaseByIdWithBLOBs(ServiceTestCase serviceTestCase) throws Exception;
	
	public ServiceTestCase findServiceTestCaseById(Integer testCaseId) throws Exception;
	
	public List<ServiceTestCase> findServiceTestCaseByServiceId(Integer serviceId) throws Exception;
	
	public List<ServiceTestCase> findServiceTestCaseByEndpointId(Integer endpointId) throws Exception;
	
	public void deleteServiceTestCaseById(Integer testCaseId) throws Exception;
	
	public Map verifyRoteByServiceId(Integer serviceId) throws Exception;
	
	/**
	 * Returns a plain int for the same condition map that the search methods take, without start
	 * or limit.
	 */
	public int countByCondition(Map<String, String> condition) throws Exception;
	public List refreshService() throws Exception;
	
}
