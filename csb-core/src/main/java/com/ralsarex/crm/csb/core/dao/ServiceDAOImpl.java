/*
 * Stores and loads service-bus configuration through iBATIS mapped statements: services, default
 * endpoints and their attribute values, route configurations, route policies, conditions and
 * condition factors, value expressions and namespaces, business functions and service test cases.
 * Almost every method sends one named statement through the shared SqlMapClient. Each catches
 * SQLException, logs it or prints its stack trace, and rethrows it as DBAccessException with the
 * original as cause. The one path that does not use iBATIS is autoRegisterService. It opens a new
 * Spring transaction, runs a stored procedure over the JdbcTemplate's DataSource, and commits or
 * rolls back. That path needs the transaction manager and JdbcTemplate to be injected before it is
 * called.
 */
package com.ralsarex.crm.csb.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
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
import com.ralsarex.crm.csb.util.CommonUtil;
import com.ralsarex.crm.csb.util.Constants;

import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.support.SqlLobValue;
import org.springframework.jdbc.object.StoredProcedure;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * 该类实现了CSBCore服务管理的业务功能的数据层功能 1.服务的信息维护：增删改查、测试用例 2.EndpointSpec的维护：增删改查 3.路由策略维护：增删改查
 */
public class ServiceDAOImpl implements IServiceDAO {
    /**
     * One slf4j logger shared by all instances; the inner procedure class logs through the
     * commons-logging logger it inherits from Spring's StoredProcedure instead.
     */
    private static Logger log = LoggerFactory.getLogger(ServiceDAOImpl.class);

    /**
     * Backs every method except autoRegisterService; it must be supplied by the one-argument
     * constructor or by setSqlMapClient before any query runs, or the first call fails with
     * NullPointerException.
     */
    private SqlMapClient sqlMapClient;
    
    /**
     * Read only by autoRegisterService, which takes its DataSource to build the stored procedure;
     * no mapped-statement method uses it.
     */
    private JdbcTemplate jdbcTemplate;
    
    /**
     * Drives the begin/commit/rollback helpers; it must be injected before autoRegisterService is
     * called.
     */
    private PlatformTransactionManager transactionManager;

    /**
     * Optional; when null the procedure wraps its CLOB argument in a SqlLobValue without a handler
     * and relies on Spring's default LOB handling.
     */
    private LobHandler lobHandler;

    /**
     * Constructor injection of the client; the other three collaborators still come from setters.
     */
    public ServiceDAOImpl(SqlMapClient sqlMapClient) {
        this.sqlMapClient = sqlMapClient;
    }

    /**
     * No-argument form for setter injection; the instance is unusable until setSqlMapClient has
     * been called.
     */
    public ServiceDAOImpl() {
    }

    public void setSqlMapClient(SqlMapClient sqlMapClient) {
        this.sqlMapClient = sqlMapClient;
    }

    /**
     * Returns every row mapped by serviceSpace.findService; iBATIS gives an empty list, not null,
     * when nothing matches.
     */
    public List<Service> findServcie() throws DBAccessException {
        List<Service> list = null;
        try {
            list = this.sqlMapClient.queryForList("serviceSpace.findService");
        }
        catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return list;
    }

    /**
     * The name is passed unchanged as the single statement parameter; what "matches" means depends
     * on the SQL behind findServiceByEnName.
     */
    public List<Service> findServcieByEnName(String name) throws DBAccessException {
        List<Service> list = null;
        try {
            list = this.sqlMapClient.queryForList("serviceSpace.findServiceByEnName", name);
        }
        catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return list;
    }

    /**
     * The system code is bound as the only parameter of findServiceBySysCode.
     */
    public List<Service> findServcieBySysCode(String sysCode) throws DBAccessException {
        List<Service> list = null;
        try {
            list = this.sqlMapClient.queryForList("serviceSpace.findServiceBySysCode", sysCode);
        }
        catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return list;
    }

    /**
     * 根据服务代理模式查询
     * 
     * @param runMode
     */
    public List<Service> findServcieByRunMode(String runMode) throws DBAccessException {
        List<Service> list = null;
        try {
            // Binds the run mode as the only parameter and returns services of that mode in
            // whatever state they are.
            list = this.sqlMapClient.queryForList("serviceSpace.findServiceByRunMode", runMode);
        }
        catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return list;
    }

    /**
     * 根据系统编号、服务代理模式查询
     * 
     * @param runMode
     */
    public List<Service> findServcieBySysIdAndRunMode(String sysId, String runMode) throws DBAccessException {
        List<Service> list = null;
        try {
            // Reuses the same statement as the paged overload of findServcieByCondition, filling
            // its componentId key from sysId, so renaming a key here or in the SQL map breaks both
            // callers.
            Map<String, String> mapParam = new HashMap<String, String>();
            mapParam.put("componentId", sysId);
            mapParam.put("runMode", runMode);
            mapParam.put("state", "A");// 查询状态为有效的（A）服务
            // No paging arguments are given, so every matching row is loaded.
            list = this.sqlMapClient.queryForList("serviceSpace.findServcieByCondition", mapParam);
        }
        catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return list;
    }

    /**
     * Returns the value the insert statement yields as its key (from a selectKey in the SQL map),
     * or null if the statement declares none.
     */
    public Integer insertService(Service service) throws DBAccessException {
        Integer result = null;
        try {
            result = (Integer) sqlMapClient.insert("serviceSpace.insertService", service);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.insertService() error  " + e.getMessage(), e);
            // Assigning null has no effect on the outcome, because the throw on the next line
            // leaves the method before result is returned.
            result = null;
            throw new DBAccessException(e);
        }
        return result;
    }

    /**
     * Rows are matched on the service id held inside the passed object; if no row matches, nothing
     * changes and no error is raised.
     */
    public void updateServiceByServiceId(Service service) throws DBAccessException {
        try {
            this.sqlMapClient.update("serviceSpace.updateServiceByServiceId", service);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.updateServiceByServiceId() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    /**
     * 根据服务编号删除服务
     * 
     * @param serviceId
     * @throws DBAccessException
     */
    public void deleteService(Integer serviceId) throws DBAccessException {
        try {
            // Only the service row named by this id is removed; related endpoints, routes and test
            // cases are not touched here.
            this.sqlMapClient.delete("serviceSpace.deleteServiceByServiceId", serviceId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.deleteService() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }


    /**
     * Returns null when no row has this id; iBATIS raises an error if the statement yields more
     * than one row.
     */
    public Service findServiceByServiceId(Integer serviceId) throws DBAccessException {
        Service service = null;
        try {
            service = (Service) this.sqlMapClient.queryForObject("serviceSpace.findServiceByServiceId", serviceId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findServiceByServiceId() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return service;
    }

    /**
     * This overload uses the statement findServcieByCond, a different statement from the one the
     * paged overload uses, so filters accepted by one need not work in the other.
     */
    public List<Service> findServcieByCondition(Map<String, String> map) throws DBAccessException {
        List<Service> list = null;
        try {
            list = this.sqlMapClient.queryForList("serviceSpace.findServcieByCond", map);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findServcieByCondition() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    public List<Service> findServcieByCondition(Map<String, String> map, Integer start, Integer limit)
            throws DBAccessException {
        List<Service> list = null;
        try {
            // A null limit means "no paging": start is then ignored and may be null. When limit is
            // set, start must be non-null, because it is unboxed. With start=20 and limit=10,
            // iBATIS skips 20 rows and returns at most 10, which is rows 21 to 30.
            if (limit == null)
                list = this.sqlMapClient.queryForList("serviceSpace.findServcieByCondition", map);
            else
                list = this.sqlMapClient.queryForList("serviceSpace.findServcieByCondition", map,
                    start.intValue(), limit.intValue());
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findServcieByCondition() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    public List<Service> findServcieByServiceCode(String serviceCodeList) throws DBAccessException {
        List<Service> list = null;
        try {

            // Turns a comma-separated list into a quoted SQL list, for example " A01 , B'2"
            // becomes 'A01','B''2': each code is trimmed, its quotes are doubled and it is wrapped
            // in single quotes. The list must not be null.
            String[] servicCodes = serviceCodeList.split(",");
            StringBuilder sb = new StringBuilder();
            sb.append("'");
            // The first code is handled before the loop so that commas go only between items,
            // never in front of the first.
            sb.append(escapeSqlLiteral(servicCodes[0].trim()));
            sb.append("'");

            for (int i = 1; i < servicCodes.length; i++) {
                sb.append(",'");
                sb.append(escapeSqlLiteral(servicCodes[i].trim()));
                sb.append("'");
            }
            // The whole quoted list is bound as one string parameter; the statement has to splice
            // it in as text (for example with $...$) for it to work as an IN list.
            list = this.sqlMapClient.queryForList("serviceSpace.findServiceByServiceCode",
                sb.toString());
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findServiceByServiceCode() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    /**
     * Doubles each single quote so that a code containing one stays inside its own literal: O'K
     * becomes O''K.
     */
    private static String escapeSqlLiteral(String value) {
        return value.replace("'", "''");
    }

    /**
     * Unlike findServcieByServiceCode, the id list is passed exactly as given, so the caller is
     * responsible for its format.
     */
    public List<Service> findServiceByServiceIds(String serviceIds) throws DBAccessException {
        List<Service> list = null;
        try {
            list = this.sqlMapClient.queryForList("serviceSpace.findServiceByServiceIds", serviceIds);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findServcieByServiceIds() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    /**
     * The condition-factor insert, update and delete methods follow the same pattern: the insert
     * returns the statement's key, and update and delete match on the factor id.
     */
    public Integer insertConditionFactor(ConditionFactor conditionFactor) throws DBAccessException {
        Integer result = null;
        try {
            result = (Integer) sqlMapClient.insert("conditionFactorSpace.insertConditionFactor",
                conditionFactor);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.insertConditionFactor() error  " + e.getMessage(), e);
            result = null;
            throw new DBAccessException(e);
        }
        return result;
    }

    public void updateConditionFactor(ConditionFactor conditionFactor) throws DBAccessException {
        try {
            // The factor id is read from the passed object; if no row has that id, nothing is
            // updated.
            this.sqlMapClient.update("conditionFactorSpace.updateConditionFactorByCondFactorId", conditionFactor);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.updateConditionFactor() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    public void deleteConditionFactor(Integer condFactorId) throws DBAccessException {
        try {
            this.sqlMapClient.delete("conditionFactorSpace.deleteConditionFactorByCondFactorId", condFactorId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.deleteConditionFactor() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    /**
     * The route-policy insert returns the key produced by insertRoutePolicy; the update and delete
     * methods below are keyed by the policy id.
     */
    public Integer insertRoutePolicy(RoutePolicy routePolicy) throws DBAccessException {
        Integer result = null;
        try {
            result = (Integer) sqlMapClient.insert("routePolicySpace.insertRoutePolicy", routePolicy);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.insertRoutePolicy() error  " + e.getMessage(), e);
            result = null;
            throw new DBAccessException(e);
        }
        return result;
    }

    public void updateRoutePolicy(RoutePolicy routePolicy) throws DBAccessException {
        try {
            this.sqlMapClient.update("routePolicySpace.updateRoutePolicyByRoutePolicyId", routePolicy);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.updateRoutePolicy() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    /**
     * Removes only the policy row; its condition-factor links are removed separately by
     * deleteRouteCondFactorByRoutePolicyId.
     */
    public void deleteRoutePolicy(Integer routePolicyId) throws DBAccessException {
        try {
            this.sqlMapClient.delete("routePolicySpace.deleteRoutePolicyByRoutePolicyId", routePolicyId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.deleteRoutePolicy() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    /**
     * Stores one attribute value of an endpoint and returns the generated key, or null when the
     * statement defines none.
     */
    public Integer insertEndpointAttrValue(EndpointAttr endpointAttr) throws DBAccessException {
        Integer result = null;
        try {
            result = (Integer) sqlMapClient.insert("endPointAttrSpace.insertEndpointAttrValue",
                endpointAttr);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.insertEndpointAttrValue() error  " + e.getMessage(), e);
            result = null;
            throw new DBAccessException(e);
        }
        return result;
    }

    public void updateEndpointAttrValue(EndpointAttr endpointAttr) throws DBAccessException {
        try {
            this.sqlMapClient.update("endPointAttrSpace.updateEndpointAttrValueByEndpointAttrValueId", endpointAttr);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.updateEndpointAttrValue() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    public void deleteEndpointAttrValue(Integer endpointAttrValueId) throws DBAccessException {
        try {
            // Removes a single value by its own id; deleteEndpointAttrValueByEndpointId removes
            // all values of an endpoint at once.
            this.sqlMapClient.delete("endPointAttrSpace.deleteEndpointAttrValueByEndpointAttrValueId",
                endpointAttrValueId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.deleteEndpointAttrValue() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    /**
     * Lists the default endpoints configured for one service; the list is empty when none exist.
     */
    public List<DefaultEndpoint> findDefaultEndpointByServiceId(Integer serviceId) throws DBAccessException {
        List<DefaultEndpoint> list = null;
        try {
            list = this.sqlMapClient.queryForList("defaultEndpointSpace.findDefaultEndpointByServiceId", serviceId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findDefaultEndpointByServiceId() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    /**
     * Returns the key produced by insertEndpoint, which callers can use as the endpointId for
     * attribute values and test cases.
     */
    public Integer insertEndpoint(DefaultEndpoint endpoint) throws DBAccessException {
        Integer result = null;
        try {
            result = (Integer) sqlMapClient.insert("defaultEndpointSpace.insertEndpoint", endpoint);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.insertEndpoint() error  " + e.getMessage(), e);
            result = null;
            throw new DBAccessException(e);
        }
        return result;
    }

    public void updateEndpointByEndpointId(DefaultEndpoint endpoint) throws DBAccessException {
        try {
            this.sqlMapClient.update("defaultEndpointSpace.updateEndpointByEndpointId", endpoint);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.updateEndpointByEndpointId() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    /**
     * Only the endpoint row is deleted; attribute values and routes that refer to it are handled
     * by other methods.
     */
    public void deleteEndpointByEndpointId(Integer endpointId) throws DBAccessException {
        try {
            this.sqlMapClient.delete("defaultEndpointSpace.deleteEndpointByEndpointId", endpointId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.deleteEndpointByEndpointId() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    /**
     * Despite the method name, the id is bound to the statement
     * findServiceRouteConfigByRouteConfigId, and the result is a list rather than a single row.
     */
    public List<ServiceRouteConfig> findServiceRouteConfig(Integer routeConfigId) throws DBAccessException {
        List<ServiceRouteConfig> list = null;
        try {
            list = this.sqlMapClient.queryForList("serviceRouteConfigSpace.findServiceRouteConfigByRouteConfigId", routeConfigId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findServiceRouteConfig() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    public List<ServiceRouteConfig> findServiceRouteConfigByServiceId(Integer serviceId) throws DBAccessException {
        List<ServiceRouteConfig> list = null;
        try {
            // Lists the route configurations of one service, using the statement named
            // findServiceRouteConfig with the service id.
            list = this.sqlMapClient.queryForList("serviceRouteConfigSpace.findServiceRouteConfig",
                serviceId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findServiceRouteConfigByServiceId() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    /**
     * Inserts one route configuration and returns the key yielded by the statement.
     */
    public Integer insertServiceRouteConfig(ServiceRouteConfig routeConfig) throws DBAccessException {
        Integer result = null;
        try {
            result = (Integer) sqlMapClient.insert("serviceRouteConfigSpace.insertServiceRouteConfig",
                routeConfig);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.insertServiceRouteConfig() error  " + e.getMessage(), e);
            result = null;
            throw new DBAccessException(e);
        }
        return result;
    }

    public void updateServiceRouteConfig(ServiceRouteConfig routeConfig) throws DBAccessException {
        try {
            this.sqlMapClient.update("serviceRouteConfigSpace.updateServiceRouteConfigByRouteId", routeConfig);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.updateServiceRouteConfig() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    /**
     * Deletes one route configuration by its route id through deleteServiceRouteConfigByRouteId.
     */
    public void deleteServiceRouteConfig(Integer routeConfigId) throws DBAccessException {
        try {
            this.sqlMapClient.delete("serviceRouteConfigSpace.deleteServiceRouteConfigByRouteId", routeConfigId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.deleteServiceRouteConfig() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    /**
     * The map carries the integer ids of the link row; its keys must match the property names used
     * in insertRouteCondFactor.
     */
    public Integer insertRouteCondFactor(Map<String, Integer> map) throws DBAccessException {
        Integer result = null;
        try {
            result = (Integer) sqlMapClient.insert("routePolicySpace.insertRouteCondFactor",
                map);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.insertRouteCondFactor() error  " + e.getMessage(), e);
            result = null;
            throw new DBAccessException(e);
        }
        return result;
    }

    /**
     * The map must hold the link row's own id under the name the update statement expects, as well
     * as the new values.
     */
    public void updateRouteCondFactor(Map<String, Integer> map) throws DBAccessException {
        try {
            this.sqlMapClient.update("routePolicySpace.updateRouteCondFactorByRouteCondFactorId",
                map);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.updateRouteCondFactor() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    public void deleteRouteCondFactor(Integer routeCondFactorId) throws DBAccessException {
        try {
            this.sqlMapClient.delete("routePolicySpace.deleteRouteCondFactorByRouteCondFactorId",
                routeCondFactorId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.deleteRouteCondFactor() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    /**
     * Bulk counterpart of deleteEndpointAttrValue: one statement removes every attribute value
     * linked to the endpoint.
     */
    public void deleteEndpointAttrValueByEndpointId(Integer endpointId) throws DBAccessException {
        try {
            this.sqlMapClient.delete("endPointAttrSpace.deleteEndpointAttrValueByEndpointId", endpointId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.deleteEndpointAttrValueByEndpointId() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    /**
     * Removes every condition-factor link of a policy in one statement; a policy with no links is
     * not an error.
     */
    public void deleteRouteCondFactorByRoutePolicyId(Integer routePolicyId) throws DBAccessException {
        try {
            this.sqlMapClient.delete("routePolicySpace.deleteRouteCondFactorByRoutePolicyId", routePolicyId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.deleteRouteCondFactorByRoutePolicyId() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    /**
     * Returns one result row as a map keyed by column or alias, or null when the statement returns
     * no row.
     */
    public Map<String, String> ruleCheckout(Integer serviceId) throws DBAccessException {
        Map<String, String> map = null;
        try {
            map = (Map<String, String>) this.sqlMapClient.queryForObject("serviceRouteConfigSpace.ruleCheckout",
                serviceId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.ruleCheckout() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return map;
    }

    /**
     * Loads the full catalogue of condition factors, with no filter.
     */
    public List<ConditionFactor> findConditionFactor() throws DBAccessException {
        List<ConditionFactor> list = null;
        try {
            list = this.sqlMapClient.queryForList("conditionFactorSpace.findConditionFactor");
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findConditionFactor() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    /**
     * findBizFunction loads every business function, findChildsBizFunction loads those under a
     * given parent id, and findRootBizFunction runs findBizFunctionByNULL with no parameter.
     */
    public List<Map<String, String>> findBizFunction() throws DBAccessException {
        List<Map<String, String>> list = null;

        try {
            list = this.sqlMapClient.queryForList("serviceSpace.findBizFunction");
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findBizFunction() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    public List<Map<String, String>> findChildsBizFunction(Integer upId) throws DBAccessException {
        List<Map<String, String>> list = null;
        try {
            list = this.sqlMapClient.queryForList("serviceSpace.findBizFunctionByUpID", upId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findBizFunction() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    public List<Map<String, String>> findRootBizFunction() throws DBAccessException {
        List<Map<String, String>> list = null;
        try {
            list = this.sqlMapClient.queryForList("serviceSpace.findBizFunctionByNULL");
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findBizFunction() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }


    /**
     * Returns the count from serviceSpace.count for the given parent id; the Integer is unboxed
     * into the int result.
     */
    public int getCount(Integer upId) throws DBAccessException {
        Integer count = null;
        try {
            count = (Integer) this.sqlMapClient.queryForObject("serviceSpace.count", upId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.getCount() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return count;
    }

    

    /**
     * Loads lookup rows as maps; this method and findCondEvaluator take no parameters.
     */
    public List<Map<String, String>> findComparisonOperator() throws DBAccessException {
        List<Map<String, String>> list = null;
        try {
            list = this.sqlMapClient.queryForList("routePolicySpace.findComparisonOperator");
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findComparisonOperator() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    public List<Map<String, String>> findCondEvaluator() throws DBAccessException {
        List<Map<String, String>> list = null;
        try {
            list = this.sqlMapClient.queryForList("routePolicySpace.findCondEvaluator");
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findComparisonOperator() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }


    /**
     * Any key the insert produces is discarded, so callers that need the new id must read it back
     * from the passed object if the statement sets it.
     */
    public void insertRouteCond(RouteCondition routeCond) throws DBAccessException {
        try {
            this.sqlMapClient.insert("routeConditionSpace.insertRouteCondition", routeCond);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.insertRouteCond() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    public void updateRouteCond(RouteCondition routeCond) throws DBAccessException {
        try {
            this.sqlMapClient.update("routeConditionSpace.updateRouteCondition", routeCond);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.updateRouteCond() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    public void deleteRouteCond(Integer routeCondId) throws DBAccessException {
        try {
            this.sqlMapClient.delete("routeConditionSpace.deleteRouteCondition", routeCondId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.deleteRouteCond() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    public List<Map<String, String>> findRouteCond(Integer routeCondId) throws DBAccessException {
        List<Map<String, String>> list = null;
        try {
            // A null id selects the unfiltered findRouteCondition statement; any other id runs
            // findAllRouteConditionById with that id.
            if (routeCondId == null){
                list = this.sqlMapClient.queryForList("routeConditionSpace.findRouteCondition");
            }else
                list = this.sqlMapClient.queryForList("routeConditionSpace.findAllRouteConditionById",routeCondId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findRouteCond() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    /**
     * The value-expression insert, update and delete work on single rows. The update statement is
     * updateByPrimaryKeySelective and the delete is deleteByPrimaryKey, both keyed by the
     * expression id.
     */
    public void insertGetValueExpr(GetValueExpr valueExpr) throws DBAccessException {
        try {
            this.sqlMapClient.insert("getValueExprSpace.insertValueExpr", valueExpr);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.insertGetValueExpr() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    public void updateValueExpr(GetValueExpr valueExpr) throws DBAccessException {
        try {
            this.sqlMapClient.update("getValueExprSpace.updateByPrimaryKeySelective", valueExpr);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.updateValueExpr() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    public void deleteValueExpr(Integer exprId) throws DBAccessException {
        try {
            this.sqlMapClient.delete("getValueExprSpace.deleteByPrimaryKey", exprId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.deleteValueExpr() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    /**
     * The map's integer entries are the filter parameters of findAllExpr; which keys it reads is
     * decided by the SQL map.
     */
    public List<Map<String, String>> findGetValueExpr(Map<String, Integer> map) throws DBAccessException {
        List<Map<String, String>> list = null;
        try {
            list = this.sqlMapClient.queryForList("getValueExprSpace.findAllExpr", map);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findGetValueExpr() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    public Map findValueExprByExprId(Integer exprId) throws DBAccessException {
        Map map = null;
        try {
            // Passing a new HashMap as the result object makes iBATIS fill and return that map for
            // the single matching row, or null when nothing matches.
            map = (Map) this.sqlMapClient.queryForObject("getValueExprSpace.findValueExprById",exprId,new HashMap());
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findValueExprByExprId() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return map;
    }

    /**
     * The link between an expression and a namespace is added and removed through the integer ids
     * in the map; there is no update for it.
     */
    public void insertExprNameSpace(Map<String, Integer> map) throws DBAccessException {
        try {
            this.sqlMapClient.insert("nameSpaceSpace.insertExprNameSpace", map);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.insertExprNameSpace() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    public void deleteExprNameSpace(Map<String, Integer> map) throws DBAccessException {
        try {
            this.sqlMapClient.delete("nameSpaceSpace.deleteExprNameSpace", map);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.deleteExprNameSpace() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    /**
     * Single-row insert, update and delete for namespaces; the delete is keyed by nameSpaceId.
     */
    public void insertNameSpace(NameSpace nameSpace) throws DBAccessException {
        try {
            this.sqlMapClient.insert("nameSpaceSpace.insertNameSpace", nameSpace);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.insertNameSpace() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    public void updateNameSpace(NameSpace nameSpace) throws DBAccessException {
        try {
            this.sqlMapClient.update("nameSpaceSpace.updateNameSpace", nameSpace);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.updateNameSpace() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    public void deleteNameSpace(Integer nameSpaceId) throws DBAccessException {
        try {
            this.sqlMapClient.delete("nameSpaceSpace.deleteNameSpace", nameSpaceId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.deleteNameSpace() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
    }

    public List<Map<String, String>> findNameSpace(Map<String, Integer> map) throws DBAccessException {
        List<Map<String, String>> list = null;
        try {
            // An empty map loads every namespace; any entry at all switches to
            // findNameSpaceByExprId with the map as parameter. A null map raises
            // NullPointerException here.
            if (map.isEmpty()) {
                list = this.sqlMapClient.queryForList("nameSpaceSpace.findNameSpace");
            }
            else
                list = this.sqlMapClient.queryForList("nameSpaceSpace.findNameSpaceByExprId", map);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findNameSpace() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    /**
     * Reference lists for the endpoint and routing screens; none of these methods takes a
     * parameter.
     */
    public List<Map<String, String>> findDataType() throws DBAccessException {
        List<Map<String, String>> list = null;
        try {
            list = this.sqlMapClient.queryForList("defaultEndpointSpace.findDataType");
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findDataType() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    public List<Map<String, String>> findEndpointSpec() throws DBAccessException {
        List<Map<String, String>> list = null;
        try {
            list = this.sqlMapClient.queryForList("defaultEndpointSpace.findEndpointSpec");
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findEndpointSpec() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    public List<Map<String, String>> findRuleStrategy() throws DBAccessException {
        List<Map<String, String>> list = null;
        try {
            list = this.sqlMapClient.queryForList("routePolicySpace.findRuleStrategy");
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findRuleStrategy() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, String>> findEndpointSpecAttr(Map map) throws DBAccessException {
        List<Map<String, String>> list = null;
        try {
            // The presence of the key "endpointId" decides which statement runs, even if its value
            // is null. With the key, the attribute values of that endpoint are loaded; without it,
            // only the attribute definitions.
            if (map.containsKey("endpointId")) {
                list = this.sqlMapClient.queryForList("defaultEndpointSpace.findEndpointSpecAttrValue",map);
            }
            else
                list = this.sqlMapClient.queryForList("defaultEndpointSpace.findEndpointSpecAttr",map);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findEndpointSpecAttr() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    /**
     * Returns the row count that checkExist gives for this endpoint id. Callers can test it
     * against zero before deleting an endpoint.
     */
    public int getCountsOfExistRout(Integer endPointId) throws DBAccessException {
        Integer counts = null;
        try {
            counts = (Integer) this.sqlMapClient.queryForObject("serviceRouteConfigSpace.checkExist",
                endPointId);
        }
        catch (SQLException e) {
            log.error("ServiceDAOImpl.findEndpointSpecAttr() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return counts;
    }

    /**
     * Returns the number of rows updated, so 0 means no service matched the map's criteria.
     */
    public int updateBizInterface(Map map) throws DBAccessException {
        try {
            return this.sqlMapClient.update("serviceSpace.updateBizInterfaceByServiceId", map);
        }
        catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
    }

    public Map verifyRoteByServiceId(Integer serviceId) throws DBAccessException {
        // The id is stored as a String under the key "serviceId". A null serviceId throws
        // NullPointerException before any database call.
        Map m = new HashMap(1);
        m.put("serviceId", serviceId.toString());
        try {
            // The query's return value is dropped and the same map is returned. This means the
            // result is whatever the mapped statement writes back into its parameter map, for
            // example OUT parameters of a procedure call.
            this.sqlMapClient.queryForObject("serviceSpace.verifyRoteByServiceId", m);
            return m;
        }
        catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
    }

    /**
     * Counts rows for the same kind of filter map as the search methods; the Integer result is
     * unboxed into the int return value.
     */
    public int countByCondition(Map<String, String> map) throws DBAccessException {
        Integer count;
        try {
            count = (Integer) this.sqlMapClient.queryForObject("serviceSpace.countByCondition",
                map);


        }
        catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
        return count;
    }

    /**
     * 根据参数代码，获取参数中配置的参数值。
     * 
     * @param paramCode String 参数代码。
     * @return List 列表中Map是一条参数记录。
     * @throws DBAccessException，异常信息
     */
    public List<Map> getCSBContestParamValue(String paramCode) throws DBAccessException {
        try {
            // Each map in the list is one parameter row with its columns as keys; the list is
            // empty when the code has no rows.
            return (List<Map>) this.sqlMapClient.queryForList(
                "serviceSpace.getCSBContestParamValue", paramCode);
        }
        catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
    }

    public int deleteServiceTestCaseById(Integer testCaseId) throws DBAccessException {
        // Builds a key object with only testCaseId set, because the delete statement takes a
        // ServiceTestCase as its parameter; it returns the number of rows deleted.
        ServiceTestCase key = new ServiceTestCase();
        key.setTestCaseId(testCaseId);
        try {
            return this.sqlMapClient.delete("serviceTestCaseSpace.deleteServiceByServiceId",
                key);
        }
        catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
    }

    /**
     * Lists the test cases attached to an endpoint, and findServiceTestCaseByServiceId does the
     * same for a service; both return an empty list when none exist.
     */
    public List<ServiceTestCase> findServiceTestCaseByEndpointId(Integer endpointId)
            throws DBAccessException {
        List<ServiceTestCase> list = null;
        try {
            list = this.sqlMapClient.queryForList(
                "serviceTestCaseSpace.findServiceTestCaseByEndpointId", endpointId);
        }
        catch (SQLException e) {
            log.error("ServiceTestCaseDAOImpl.findByEndpointId() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    public ServiceTestCase findServiceTestCaseById(Integer testCaseId) throws DBAccessException {
        // Same key-object approach as the delete: the lookup reads testCaseId from the object and
        // returns null when no test case has it.
        ServiceTestCase key = new ServiceTestCase();
        key.setTestCaseId(testCaseId);
        try {
            return (ServiceTestCase) this.sqlMapClient.queryForObject(
                "serviceTestCaseSpace.findServiceTestCaseById", key);
        }
        catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
    }

    public List<ServiceTestCase> findServiceTestCaseByServiceId(Integer serviceId)
            throws DBAccessException {
        List<ServiceTestCase> list = null;
        try {
            list = this.sqlMapClient.queryForList(
                "serviceTestCaseSpace.findServiceTestCaseByServiceId", serviceId);
        }
        catch (SQLException e) {
            log.error("ServiceTestCaseDAOImpl.findByServiceId() error  " + e.getMessage(), e);
            throw new DBAccessException(e);
        }
        return list;
    }

    /**
     * The insert result is not returned, so any generated id reaches the caller only if the
     * statement writes it back into record.
     */
    public void insertServiceTestCase(ServiceTestCase record) throws DBAccessException {
        try {
            this.sqlMapClient.insert("serviceTestCaseSpace.insertServiceTestCase", record);
        }
        catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
    }


    /**
     * Runs the statement updateServiceTestCaseByIdSelective and returns the number of rows
     * changed.
     */
    public int updateServiceTestCaseByIdWithBLOBs(ServiceTestCase record) throws DBAccessException {
        try {
            return this.sqlMapClient.update(
                "serviceTestCaseSpace.updateServiceTestCaseByIdSelective", record);
        }
        catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
    }

    /**
     * Runs the plain updateServiceTestCaseById statement; which columns it writes is defined only
     * in the SQL map.
     */
    public int updateServiceTestCaseByIdWithoutBLOBs(ServiceTestCase record)
            throws DBAccessException {
        try {
            return this.sqlMapClient.update("serviceTestCaseSpace.updateServiceTestCaseById",
                record);
        }
        catch (SQLException e) {
            e.printStackTrace();
            throw new DBAccessException(e);
        }
    }
    
    /**
     * Starts a transaction for autoRegisterService and returns the status handle, which must later
     * go to exactly one of transactionEnd or transactionRollback.
     */
    private TransactionStatus transactionBegin()
    {
    	DefaultTransactionDefinition def = new DefaultTransactionDefinition();
		// REQUIRES_NEW suspends any transaction the caller already has, so the registration
		// commits or rolls back on its own, independent of the caller's transaction.
		def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
		// 超时，单位秒
		def.setTimeout(Constants.DB_TRANSACTION_TIME_OUT);
		// Fails with NullPointerException if no transaction manager has been injected.
		return transactionManager.getTransaction(def);
    }
    
    /**
     * Rolls back the transaction opened by transactionBegin and resumes any transaction it
     * suspended.
     */
    private void transactionRollback(TransactionStatus status)
    {
		transactionManager.rollback(status);
    }
    
    /**
     * Commits the transaction opened by transactionBegin and resumes any transaction it suspended;
     * a failing commit throws Spring's unchecked TransactionException.
     */
    private void transactionEnd(TransactionStatus status)
    {
    	transactionManager.commit(status);
    }
    
    /**
     * Inner class, so each instance is tied to this DAO. It wraps a procedure with one CLOB input
     * and one VARCHAR output, and returns the output as the system code of the registered service.
     */
    private class AutoRegisterServiceProc extends StoredProcedure 
    {
    	/**
    	 * Kept per instance so that doWork can pick the LOB wrapping when it builds the input map.
    	 */
    	private LobHandler lobHandler;
    	
    	/**
    	 * Given to setSql as the procedure name. StoredProcedure builds the call around it with
    	 * one placeholder per declared parameter.
    	 */
    	public static final String SQL = "CSB_SERVICE_COMMON.registerService";
        public AutoRegisterServiceProc(DataSource ds, LobHandler lobHandler)
        {
            // setDataSource gives the procedure its own JdbcTemplate over this DataSource. The
            // call takes part in the surrounding transaction only if the transaction manager
            // governs the same DataSource.
            setDataSource(ds);
            setSql(SQL);
            this.lobHandler = lobHandler;
            // Only the OUT parameter is read; H2 hands it back through a result set, which must
            // stay unread for that.
            getJdbcTemplate().setSkipResultsProcessing(true);
            // Parameters must be declared in the procedure's own order: the CLOB input first, then
            // the output. The names are the keys used in the input map and the result map.
            declareParameter(new SqlParameter("serviceInfo",Types.CLOB));
            declareParameter(new SqlOutParameter("outSysCode", Types.VARCHAR));
            // Compiling fixes the call string and parameter list; no more parameters can be
            // declared after this.
            compile();
        }
        
        /**
         * Executes the procedure once, and a second time only when CommonUtil.isPackageDiscarded
         * accepts the first failure. Any other failure, or a second failure, reaches the caller as
         * DataAccessException.
         */
        public String doWork(String serviceInfo)
        {
            Map<String,Object> in = new HashMap<String,Object>();
            // Uses the injected LobHandler when there is one; otherwise SqlLobValue falls back to
            // Spring's default handling for the string.
            if (lobHandler != null)
            {
                in.put("serviceInfo", new SqlLobValue(serviceInfo,lobHandler));
            }
            else
            {
                in.put("serviceInfo", new SqlLobValue(serviceInfo));
            }
            
            try
            {
                // The same input map is reused for the retry, so both attempts send identical
                // content.
                return _doWork(in);
            }
            catch (DataAccessException e)
            {
                // 存储过程已失效，再次执行存储过程，如果再次执行失败，异常抛出
                if (CommonUtil.isPackageDiscarded(e))
                {
                    try
                    {
                        // Uses the inherited commons-logging logger rather than the DAO's slf4j
                        // logger.
                        logger.error("存储过程失效，再次执行");
                        return _doWork(in);
                    }
                    catch (DataAccessException e1)
                    {
                        logger.error("存储包失效再次执行存储过程异常:",e1);
                        throw e1;
                    }
                }
                
                // Failures that the discarded-package check does not accept are rethrown
                // unchanged, without a retry.
                throw e;
            }

        }
        
        private String _doWork(Map in)
        {
            // execute returns the output parameters keyed by their declared names; returned result
            // sets are not processed, because of the flag set in the constructor.
            Map out = execute(in);
            // Null if the procedure leaves its output unset.
            return (String)out.get("outSysCode");
        }
        
    }


	/**
	 * Registers a service from the serviceInfo text in a new transaction and returns the system
	 * code the procedure produces. It needs the transactionManager and a JdbcTemplate with a
	 * DataSource.
	 */
	public String autoRegisterService(String serviceInfo) throws DBAccessException
	{
		// The transaction is opened before the try, so a failure to open it propagates as Spring's
		// exception rather than DBAccessException.
		TransactionStatus status = transactionBegin();
		String retValue = null;
		try
		{
			// The procedure object is built inside the try, so setup errors such as a missing
			// JdbcTemplate also lead to rollback and DBAccessException.
			AutoRegisterServiceProc sp = new AutoRegisterServiceProc(getJdbcTemplate().getDataSource(), lobHandler);

            // All Exceptions from the call, including a DataAccessException left after the single
            // retry, are caught below.
            retValue = sp.doWork(serviceInfo);
		} 
		catch (Exception e)
		{
			log.error("服务注册异常:", e);
			// Rollback comes before the wrap-and-throw, so the new transaction is closed, and any
			// suspended one resumed, on every failure path.
			transactionRollback(status);
			throw new DBAccessException("系统错误:服务注册异常", e);
		}
		// The commit runs only after the call has succeeded, outside the try. A commit failure
		// therefore surfaces as Spring's exception, not as DBAccessException.
		transactionEnd(status);
		return retValue;
	}
	
	public PlatformTransactionManager getTransactionManager() 
	{
		return transactionManager;
	}

	/**
	 * Setter injection of the manager used by autoRegisterService; it should manage the DataSource
	 * that the JdbcTemplate wraps.
	 */
	public void setTransactionManager(
			PlatformTransactionManager transactionManager) 
	{
		this.transactionManager = transactionManager;
	}

    /**
     * Only its DataSource is used, in autoRegisterService.
     */
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate)
    {
        this.jdbcTemplate = jdbcTemplate;
    }

    public JdbcTemplate getJdbcTemplate()
    {
        return jdbcTemplate;
    }

    /**
     * Optional; a null value makes the procedure wrap its input in a SqlLobValue without a
     * handler.
     */
    public void setLobHandler(LobHandler lobHandler)
    {
        this.lobHandler = lobHandler;
    }

    public LobHandler getLobHandler()
    {
        return lobHandler;
    }
}
