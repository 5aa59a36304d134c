/*
 * Holds one routing rule: its key, the atomic strategy it comes from (id, code, name), the
 * condition it tests, and its load-balance settings. The string constants name four routing
 * strategies and three condition evaluators. Nothing in this class reads those constants, so
 * callers compare them against stored strings themselves.
 */
package com.ralsarex.crm.csb.core.model;

public class RoutePolicy {
    // 路由策略(DIRECT, CONTENT_BASED, MULTICAST, BALANCE),此属性仅在设计期使用,对于直接路由和内容路由,可直接取其路由条件
    public static final String DIRECT = "DIRECT";
    public static final String CONTENT_BASED = "CONTENT_BASED";
    public static final String MULTICAST = "MULTICAST";
    public static final String BALANCE = "BALANCE";

    // 判断算法XPATH,JXPATH,SIMPLE
    public static final String EVALUATOR_XPATH = "XPATH";
    public static final String EVALUATOR_JXPATH = "JXPATH";
    public static final String EVALUATOR_SIMPLE = "SIMPLE";

    // 策略主键
    private Integer routePolicyId;

    // 原子策略的ID
    private Integer ruleStrategyId;
    private String ruleStrategyCode;
    private String ruleStrategyName;

    // 条件ID
    private Integer routeCondId;
    /**
     * This object and routeCondId are set separately; setting one does not update the other.
     */
    private RouteCondition routeCondition;

    // 负载均衡策略
    private BalancePolicy balancePolicy;

    /**
     * RouteEndpoint.getTotalWeights reads this for every child of a node, so a policy used there
     * needs a non-null BalancePolicy or the sum throws.
     */
    public BalancePolicy getBalancePolicy() {
        return balancePolicy;
    }

    public void setBalancePolicy(BalancePolicy balancePolicy) {
        this.balancePolicy = balancePolicy;
    }

    public Integer getRoutePolicyId() {
        return routePolicyId;
    }

    public void setRoutePolicyId(Integer routePolicyId) {
        this.routePolicyId = routePolicyId;
    }

    public Integer getRuleStrategyId() {
        return ruleStrategyId;
    }

    public void setRuleStrategyId(Integer ruleStrategyId) {
        this.ruleStrategyId = ruleStrategyId;
    }

    public String getRuleStrategyCode() {
        return ruleStrategyCode;
    }

    public void setRuleStrategyCode(String ruleStrategyCode) {
        this.ruleStrategyCode = ruleStrategyCode;
    }

    public String getRuleStrategyName() {
        return ruleStrategyName;
    }

    public void setRuleStrategyName(String name) {
        this.ruleStrategyName = name;
    }

    public void setRouteCondId(Integer routeCondId) {
        this.routeCondId = routeCondId;
    }

    public Integer getRouteCondId() {
        return routeCondId;
    }

    public void setRouteCondition(RouteCondition routeCondition) {
        this.routeCondition = routeCondition;
    }

    public RouteCondition getRouteCondition() {
        return routeCondition;
    }
}
