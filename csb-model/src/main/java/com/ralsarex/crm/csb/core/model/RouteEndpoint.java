/*
 * Holds one node of a route: the endpoint it reaches, the child endpoints it can fan out to, and
 * the strategy names that say how to choose among those children. getNextEndpoint picks children
 * in round-robin order, and getTotalWeights adds up their balance weights once and caches the sum.
 * Both methods are synchronized, so threads sharing one node share one cursor and one cached
 * total. upRouteEndpoint holds a reference to another RouteEndpoint, set by the caller.
 */
package com.ralsarex.crm.csb.core.model;

import java.util.List;

public class RouteEndpoint {
    // 路由的终点
    private DefaultEndpoint currentEndpoint;
    // 如果多播或重试,暂存其子节点
    private List<ToRouteEndpoint> childEndpoints;

    // 节点的路由策略(多播或重试)
    private String routeStrategy;

    // 负载均衡策略,仅负载均衡策略需要
    private String balancePolicy;

    private RouteEndpoint upRouteEndpoint;

    private int totalWeights = 0;

    /**
     * The value -1 means no child has been picked yet, so the first getNextEndpoint call returns
     * index 0.
     */
    private int currentSelectedSeq = -1;

    public void setCurrentEndpoint(DefaultEndpoint curEndpoint) {
        this.currentEndpoint = curEndpoint;
    }

    public DefaultEndpoint getCurrentEndpoint() {
        return currentEndpoint;
    }

    public void setChildEndpoints(java.util.List<ToRouteEndpoint> childEndpoints) {
        this.childEndpoints = childEndpoints;
    }

    public List<ToRouteEndpoint> getChildEndpoints() {
        return childEndpoints;
    }

    public void setRouteStrategy(String routeStrategy) {
        this.routeStrategy = routeStrategy;
    }

    public String getRouteStrategy() {
        return routeStrategy;
    }

    public void setBalancePolicy(String balancePolicy) {
        this.balancePolicy = balancePolicy;
    }

    public String getBalancePolicy() {
        return balancePolicy;
    }

    /**
     * 轮流选择下一个子节点
     */
    public synchronized ToRouteEndpoint getNextEndpoint() {
        // With 3 children, successive calls return indexes 0, 1, 2, 0, 1. An empty list throws
        // IndexOutOfBoundsException on the first call.
        if (currentSelectedSeq < 0) {
            currentSelectedSeq = 0;
            return childEndpoints.get(0);
        } else {
            currentSelectedSeq++;
        }
        // Wraps back to 0 once the index passes the end, which also covers a list that shrank
        // since the last call.
        if (currentSelectedSeq >= childEndpoints.size()) {
            currentSelectedSeq = 0;
            return childEndpoints.get(0);
        } else {
            return childEndpoints.get(currentSelectedSeq);
        }
    }

    public synchronized int getTotalWeights() {
        // The sum is computed only while the cached total is zero or less; for example, weights 3
        // and 5 give 8, and later list changes are not seen. Each child needs a route policy with
        // a non-null balance policy, or this throws NullPointerException.
        if (totalWeights <= 0) {
            for (ToRouteEndpoint tep : getChildEndpoints()) {
                totalWeights =
                    totalWeights + tep.getRoutePolicy().getBalancePolicy().getWeights();
            }
        }
        return totalWeights;
    }

    public void setUpRouteEndpoint(RouteEndpoint upRouteEndpoint) {
        this.upRouteEndpoint = upRouteEndpoint;
    }

    public RouteEndpoint getUpRouteEndpoint() {
        return upRouteEndpoint;
    }
}
