/*
 * Describes one service: its identity and naming, lifecycle state, run settings, and the route
 * graph the service follows. Routing data comes in three parts. routeConfigList holds from/to
 * endpoint pairs, serviceEndpointList holds a separate array of endpoints, and firstRouteEndpoint
 * and exceptionHandler point into RouteEndpoint chains. The two find methods search only
 * routeConfigList, so that array must be set before either is called. clone gives a shallow copy
 * that shares its arrays, dates and route nodes with the original.
 */
package com.ralsarex.crm.csb.core.model;

import java.util.Date;

/**
 * 平台提供的业务服务实体对象，同时也是用ESB内部流程控制逻辑，例如异常、转入等基础流程的内部服务实体
 * 
 */
public class Service implements Cloneable {
    // 定义ESB平台内置的默认服务，非开放的业务服务
    public static final String LOG_MSG_SERVICE = "logMsgService";
    public static final String LOG_ERROR_SERVICE = "logErrorService";
    public static final String LOG_INTERACTION_SERVICE = "logIteractionService";

    /**
     * These codes are the values stored in serviceType.
     */
    public static final short INNER_SERVICE = 0;
    public static final short BUSI_SERVICE = 1;
    public static final short PROXY_SERVICE = 2;

    private Integer serviceId;
    private Integer bizFunctionId;
    private String bizFunctionName;
    private String componentId; // 组件ID
    // 服务基本信息
    private String serviceCnName; // 服务中文名称
    private String serviceEnName; // 服务英文名，如CreateCustomer
    private String serviceCode; // 由类别代码+流水号组成，如：8102100001
    private String serviceName; // 服务名称,客户端访问的时候调用的名称

    private Date createDate;
    // 服务运行状态 N新建 E编辑 D测试 P发布 A运行
    private String state;
    private Date stateDate; // 状态时间
    private String serviceDesc; // 说明
    private Integer createStaffId; // 创建人ID
    /**
     * Boxed Boolean flags can be null, so callers should not unbox them unchecked.
     */
    private Boolean isPublished; // 是否已上线
    private Boolean isFlowControl; // 流控标识
    // 运行状态（同步，异步）
    private String runMode;

    /**
     * A boxed Integer with no default; it stays null until set.
     */
    private Integer serviceConcurrent;// 服务并发数量

    private Short expRetry;
    private Integer servicePriority; // 优先级，1-10
    private Short isRealtime; // 实时控制标志 1实时 0非实时
    private String serviceVersion; // 服务版本
    private Short serviceType; // 服务类型 0:内部服务，1：普通的业务服务（原子服务），2，代理服务

    // 其他属性
    private ServiceRouteConfig[] routeConfigList; // 服务实例策略及状态对象
    /**
     * Neither find method reads this array; it is kept apart from routeConfigList.
     */
    private DefaultEndpoint[] serviceEndpointList; // 流程内的服务契约分解后的服务点对象
    /**
     * Entry node of the route chain; it is null until set.
     */
    private RouteEndpoint firstRouteEndpoint; // 流程的第一站
    /**
     * A separate RouteEndpoint chain, kept apart from the normal route.
     */
    private RouteEndpoint exceptionHandler; // 异常的处理程序

    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getServiceCnName() {
        return serviceCnName;
    }

    public void setServiceCnName(String serviceCnName) {
        this.serviceCnName = serviceCnName;
    }

    public String getServiceEnName() {
        return serviceEnName;
    }

    public void setServiceEnName(String serviceEnName) {
        this.serviceEnName = serviceEnName;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Returns the stored Date itself rather than a copy, so changes a caller makes to it show up
     * in this object.
     */
    public java.util.Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Date getStateDate() {
        return stateDate;
    }

    public void setStateDate(java.util.Date stateDate) {
        this.stateDate = stateDate;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public Integer getCreateStaffId() {
        return createStaffId;
    }

    public void setCreateStaffId(Integer createStaffId) {
        this.createStaffId = createStaffId;
    }

    public Boolean getIsPublished() {
        return isPublished;
    }

    public void setIsPublished(Boolean isPublished) {
        this.isPublished = isPublished;
    }

    public Boolean getIsFlowControl() {
        return isFlowControl;
    }

    public void setIsFlowControl(Boolean isFlowControl) {
        this.isFlowControl = isFlowControl;
    }

    public Integer getServiceConcurrent() {
        return serviceConcurrent;
    }

    public Integer getServicePriority() {
        return servicePriority;
    }

    public void setServicePriority(Integer servicePriority) {
        this.servicePriority = servicePriority;
    }

    public void setServiceConcurrent(Integer serviceConcurrent) {
        this.serviceConcurrent = serviceConcurrent;
    }

    public Short getExpRetry() {
        return expRetry;
    }

    public void setExpRetry(Short expRetry) {
        this.expRetry = expRetry;
    }

    /**
     * @param routeConfigList the routeConfigList to set
     */
    public void setRouteConfigList(ServiceRouteConfig[] routeConfigList) {
        this.routeConfigList = routeConfigList;
    }

    /**
     * @return the routeConfigList
     */
    public ServiceRouteConfig[] getRouteConfigList() {
        return routeConfigList;
    }

    /**
     * @param firstRouteEndpoint the firstRouteEndpoint to set
     */
    public void setFirstRouteEndpoint(RouteEndpoint firstRouteEndpoint) {
        this.firstRouteEndpoint = firstRouteEndpoint;
    }

    /**
     * @return the firstRouteEndpoint
     */
    public RouteEndpoint getFirstRouteEndpoint() {
        return firstRouteEndpoint;
    }

    /**
     * @param runMode the runMode to set
     */
    public void setRunMode(String runMode) {
        this.runMode = runMode;
    }

    /**
     * @return the runMode
     */
    public String getRunMode() {
        return runMode;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Service clone() throws CloneNotSupportedException {
        return (Service) super.clone();
    }

    /**
     * @return the bizFunctionId
     */
    public Integer getBizFunctionId() {
        return bizFunctionId;
    }

    /**
     * @param bizFunctionId the bizFunctionId to set
     */
    public void setBizFunctionId(Integer bizFunctionId) {
        this.bizFunctionId = bizFunctionId;
    }

    /**
     * @return the isRealtime
     */
    public Short getIsRealtime() {
        return isRealtime;
    }

    /**
     * @param isRealtime the isRealtime to set
     */
    public void setIsRealtime(Short isRealtime) {
        this.isRealtime = isRealtime;
    }

    /**
     * @return the bizFunctionName
     */
    public String getBizFunctionName() {
        return bizFunctionName;
    }

    /**
     * @param bizFunctionName the bizFunctionName to set
     */
    public void setBizFunctionName(String bizFunctionName) {
        this.bizFunctionName = bizFunctionName;
    }

    /**
     * find an endpoint by code
     */
    public DefaultEndpoint findEndpointByCode(String endpointCode) {
        // Scans configs in array order and checks each one's from endpoint before its to endpoint,
        // matching codes without regard to case. For configs [A->B, B->C] and code "b", the first
        // config's to side B is returned. Returns null if nothing matches. A null routeConfigList
        // or endpointCode throws NullPointerException, as does any config whose endpoints or codes
        // are null.
        for (ServiceRouteConfig serviceRouteConfig : this.routeConfigList) {
            if (endpointCode.equalsIgnoreCase(serviceRouteConfig.getFromEndpoint()
                .getEndpointCode())) {
                return serviceRouteConfig.getFromEndpoint();
            }

            if (endpointCode
                .equalsIgnoreCase(serviceRouteConfig.getToEndpoint().getEndpointCode())) {
                return serviceRouteConfig.getToEndpoint();
            }
        }

        return null;
    }

    /**
     * find an endpoint by id
     */
    public DefaultEndpoint findEndpointById(Integer endpointId) {
        // Compares unboxed int values, because == on two Integer objects compares references and
        // would miss equal ids outside the cached range. The search order matches
        // findEndpointByCode: first config first, from side before to side. A null endpointId, or
        // any null endpoint id met before a match, throws NullPointerException. Returns null when
        // nothing matches.
        for (ServiceRouteConfig serviceRouteConfig : this.routeConfigList) {
            if (serviceRouteConfig.getFromEndpoint().getEndpointId().intValue() == endpointId
                .intValue()) {
                return serviceRouteConfig.getFromEndpoint();
            }

            if (serviceRouteConfig.getToEndpoint().getEndpointId().intValue() == endpointId
                .intValue()) {
                return serviceRouteConfig.getToEndpoint();
            }
        }

        return null;
    }

    /**
     * @param serviceEndpointList the serviceEndpointList to set
     */
    public void setServiceEndpointList(DefaultEndpoint[] serviceEndpointList) {
        this.serviceEndpointList = serviceEndpointList;
    }

    /**
     * @return the serviceEndpointList
     */
    public DefaultEndpoint[] getServiceEndpointList() {
        return serviceEndpointList;
    }

    /**
     * @param serviceVersion the serviceVersion to set
     */
    public void setServiceVersion(String serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    /**
     * @return the serviceVersion
     */
    public String getServiceVersion() {
        return serviceVersion;
    }

    /**
     * @param serviceType the serviceType to set
     */
    public void setServiceType(Short serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * @return the serviceType
     */
    public Short getServiceType() {
        return serviceType;
    }

    /**
     * @param exceptionHandler the exceptionHandler to set
     */
    public void setExceptionHandler(RouteEndpoint exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    /**
     * @return the exceptionHandler
     */
    public RouteEndpoint getExceptionHandler() {
        return exceptionHandler;
    }
}
