/*
 * Declares the data-access contract for services and what their routing depends on: default
 * endpoints and their attribute values, route policies, condition factors, route configs, route
 * conditions, value expressions with their namespaces, and service test cases. Entities go in and
 * out as model objects. Lookup lists such as business functions, data types, endpoint specs and
 * comparison operators come back as lists of string maps. Links between two entities, such as
 * route policy to condition factor or expression to namespace, are passed as Maps of Integer ids
 * under String keys. Several methods take or return raw Map types, so the compiler does not check
 * their keys or value types.
 */
package com.ralsarex.crm.csb.core.dao;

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
import com.ralsarex.crm.csb.exception.DBAccessException;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface IServiceDAO {

    /**
     * Only this method declares the raw SQLException. All others here declare DBAccessException,
     * so callers may need to handle both.
     */
    List<Service> findServcie() throws SQLException;

    /**
     * Returns a list rather than one Service, so callers handle zero or several matches for one
     * English name.
     */
    List<Service> findServcieByEnName(String enName) throws DBAccessException;

    List<Service> findServcieBySysCode(String sysCode) throws DBAccessException;

    List<Service> findServcieByRunMode(String runMode) throws DBAccessException;

    /**
     * Narrows by both a system id and a run mode, while findServcieBySysCode matches on a system
     * code instead.
     */
    List<Service> findServcieBySysIdAndRunMode(String sysId, String runMode)
            throws DBAccessException;

    /**
     * The overload below takes the same map plus a start row index and a page size.
     */
    List<Service> findServcieByCondition(
            Map<String, String> conditionColumnNameValueMap)
            throws DBAccessException;

    /**
     * Paged variant. pageStartRowIndex is the number of rows to skip and pageSize the most rows to
     * return.
     */
    List<Service> findServcieByCondition(
            Map<String, String> conditionColumnNameValueMap,
            Integer pageStartRowIndex, Integer pageSize)
            throws DBAccessException;

    /**
     * Ids arrive as one String, unlike the single Integer taken by findServiceByServiceId.
     */
    List<Service> findServiceByServiceIds(String serviceIds)throws DBAccessException;
    
    /**
     * The only service lookup here that returns a single Service rather than a list.
     */
    Service findServiceByServiceId(Integer serviceId)
            throws DBAccessException;

    List<Service> findServcieByServiceCode(String serviceCode)
            throws DBAccessException;

    /**
     * Returns an Integer, as do the inserts for condition factors, route policies, route condition
     * factors, endpoint attribute values, endpoints and route configs. insertRouteCond,
     * insertGetValueExpr, insertExprNameSpace, insertNameSpace and insertServiceTestCase return
     * nothing.
     */
    Integer insertService(Service service) throws DBAccessException;

    void updateServiceByServiceId(Service service) throws DBAccessException;

    /**
     * Takes intfId, the same parameter name findDefaultEndpointByServiceId uses for its service
     * id.
     */
    void deleteService(Integer intfId) throws DBAccessException;

    Integer insertConditionFactor(ConditionFactor conditionFactor)
            throws DBAccessException;

    void updateConditionFactor(ConditionFactor conditionFactor)
            throws DBAccessException;

    void deleteConditionFactor(Integer id) throws DBAccessException;

    Integer insertRoutePolicy(RoutePolicy routingPolicy)
            throws DBAccessException;

    void updateRoutePolicy(RoutePolicy routingPolicy) throws DBAccessException;

    void deleteRoutePolicy(Integer id) throws DBAccessException;

    /**
     * Takes Integer ids under String keys, the same map shape that updateRouteCondFactor takes.
     */
    Integer insertRouteCondFactor(
            Map<String, Integer> routePolicyIdAndConditionFactorIdMap)
            throws DBAccessException;

    void updateRouteCondFactor(
            Map<String, Integer> routePolicyIdAndConditionFactorIdMap)
            throws DBAccessException;

    /**
     * Takes a route condition factor id; deleteRouteCondFactorByRoutePolicyId below takes a route
     * policy id.
     */
    void deleteRouteCondFactor(Integer routeCondFactorId)
            throws DBAccessException;

    void deleteRouteCondFactorByRoutePolicyId(Integer routePolicyId)
            throws DBAccessException;

    Integer insertEndpointAttrValue(EndpointAttr endpointAttr)
            throws DBAccessException;

    void updateEndpointAttrValue(EndpointAttr endpointAttr)
            throws DBAccessException;

    void deleteEndpointAttrValue(Integer endpointAttrValueId)
            throws DBAccessException;

    /**
     * Takes an endpoint id, so it targets attribute values by the endpoint that owns them, while
     * deleteEndpointAttrValue takes a single value's id.
     */
    void deleteEndpointAttrValueByEndpointId(Integer endpointId)
            throws DBAccessException;

    /**
     * Returns a list, so a service may have zero or several default endpoints.
     */
    List<DefaultEndpoint> findDefaultEndpointByServiceId(Integer intfId)
            throws DBAccessException;

    Integer insertEndpoint(DefaultEndpoint endpoint)
            throws DBAccessException;

    void updateEndpointByEndpointId(DefaultEndpoint endpoint)
            throws DBAccessException;

    void deleteEndpointByEndpointId(Integer endpointId)
            throws DBAccessException;

    /**
     * Takes a route config id. findServiceRouteConfigByServiceId below takes a serviceId instead.
     */
    List<ServiceRouteConfig> findServiceRouteConfig(Integer routeConfigId)
            throws DBAccessException;
    
    /**
     * Returns a list for one serviceId, so one service can carry several route configs.
     */
    List<ServiceRouteConfig> findServiceRouteConfigByServiceId(Integer serviceId)
            throws DBAccessException;

    Integer insertServiceRouteConfig(ServiceRouteConfig serviceRouteConfig)
            throws DBAccessException;

    void updateServiceRouteConfig(ServiceRouteConfig serviceRouteConfig)
            throws DBAccessException;

    void deleteServiceRouteConfig(Integer serviceRouteConfigId)
            throws DBAccessException;

    /**
     * Returns a single string map for one service, not a list.
     */
    Map<String, String> ruleCheckout(Integer serviceId) throws DBAccessException;

    List<ConditionFactor> findConditionFactor() throws DBAccessException;

    List<Map<String, String>> findBizFunction() throws DBAccessException;

    /**
     * Unlike findBizFunction, this takes no argument, and findChildsBizFunction reaches the next
     * level down by a bizFunctionId.
     */
    List<Map<String, String>> findRootBizFunction() throws DBAccessException;

    List<Map<String, String>> findChildsBizFunction(Integer bizFunctionId)
            throws DBAccessException;

    int getCount(Integer upId) throws DBAccessException;

    List<Map<String, String>> findDataType() throws DBAccessException;

    List<Map<String, String>> findEndpointSpec() throws DBAccessException;

    List<Map<String, String>> findRuleStrategy() throws DBAccessException;

    List<Map<String, String>> findCondEvaluator() throws DBAccessException;

    /**
     * Works on the same RouteCondition model as IRouteConditionDAO, but under the names
     * insertRouteCond, updateRouteCond and deleteRouteCond.
     */
    void insertRouteCond(RouteCondition record) throws DBAccessException;

    void updateRouteCond(RouteCondition record) throws DBAccessException;

    void deleteRouteCond(Integer routeCondId) throws DBAccessException;

    /**
     * Returns string maps rather than RouteCondition objects, unlike the finders in
     * IRouteConditionDAO.
     */
    List<Map<String, String>> findRouteCond(Integer routeCondId)
            throws DBAccessException;

    /**
     * The insert is named for GetValueExpr while the update and delete drop the Get prefix. The
     * update takes a GetValueExpr record and the delete its exprId.
     */
    void insertGetValueExpr(GetValueExpr record) throws DBAccessException;

    void updateValueExpr(GetValueExpr record) throws DBAccessException;

    void deleteValueExpr(Integer exprId) throws DBAccessException;

    /**
     * Both ids travel in one map with String keys rather than as separate arguments.
     */
    List<Map<String, String>> findGetValueExpr(
            Map<String, Integer> routeCondIdAndExprId) throws DBAccessException;

    /**
     * Returns a raw Map, so callers cast the values themselves.
     */
    Map findValueExprByExprId(Integer exprId) throws DBAccessException;

    /**
     * Same Map<String, Integer> shape as deleteExprNameSpace and findNameSpace.
     */
    void insertExprNameSpace(Map<String, Integer> exprIdAndNameSpaceId)
            throws DBAccessException;

    void deleteExprNameSpace(Map<String, Integer> exprIdAndNameSpaceId)
            throws DBAccessException;

    void insertNameSpace(NameSpace record) throws DBAccessException;

    void updateNameSpace(NameSpace record) throws DBAccessException;

    void deleteNameSpace(Integer nameSpaceId) throws DBAccessException;

    List<Map<String, String>> findNameSpace(Map<String, Integer> condition)
            throws DBAccessException;

    List<Map<String, String>> findComparisonOperator()
            throws DBAccessException;

    /**
     * Takes a raw Map, so nothing at compile time fixes which keys it needs.
     */
    List<Map<String, String>> findEndpointSpecAttr(Map map)
            throws DBAccessException;

    /**
     * Returns a primitive int count for one id.
     */
    int getCountsOfExistRout(Integer id) throws DBAccessException;
    
    /**
     * Returns an int from a raw Map argument whose keys the compiler does not check.
     */
    int updateBizInterface(Map map) throws DBAccessException;

    Map verifyRoteByServiceId(Integer serviceId) throws DBAccessException;
    
    /**
     * Takes the same Map<String, String> shape as findServcieByCondition.
     */
    int countByCondition(Map<String, String> condition) throws DBAccessException;
    

    //获取约束参数值
    List<Map> getCSBContestParamValue(String paramName) throws DBAccessException;
    
    // serviceTestCase
    void insertServiceTestCase(ServiceTestCase serviceTestCase) throws DBAccessException;
    
    /**
     * Pairs with updateServiceTestCaseByIdWithBLOBs. Pick the variant by whether BLOB columns
     * should be written too.
     */
    int updateServiceTestCaseByIdWithoutBLOBs(ServiceTestCase serviceTestCase) throws DBAccessException;
    
    int updateServiceTestCaseByIdWithBLOBs(ServiceTestCase serviceTestCase) throws DBAccessException;
    
    ServiceTestCase findServiceTestCaseById(Integer id) throws DBAccessException;
    
    /**
     * Returns a list, so one service can hold many test cases. findServiceTestCaseByEndpointId
     * selects by endpoint instead.
     */
    List<ServiceTestCase> findServiceTestCaseByServiceId(Integer serviceId) throws DBAccessException;
    
    List<ServiceTestCase> findServiceTestCaseByEndpointId(Integer endpointId) throws DBAccessException;
    
    /**
     * Returns an int, unlike deleteService and the other deletes in this interface, which return
     * void.
     */
    int deleteServiceTestCaseById(Integer id) throws DBAccessException;
    
    /**
     * 接口自动注册
     * 
     */
    String autoRegisterService(String serviceInfo) throws DBAccessException;
    

}
