/*
 * Carries the code, URI, access password and description of one service as plain fields with
 * getters and setters. There is no validation and no derived state.
 */
package com.ralsarex.crm.csb.core.model;

/**
 * 服务实体
 * 
 */

public class SimpleServiceInfo {
    // 服务代码
    private String serviceCode;
    // 服务URI
    private String serviceURI;
    // 服务的访问密码
    private String serviceAccessPwd;

    // 服务描述
    private String serviceDesc;


    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceURI(String serviceURI) {
        this.serviceURI = serviceURI;
    }

    public String getServiceURI() {
        return serviceURI;
    }

    /**
     * The value is stored and returned exactly as given; this class applies no encoding or checks.
     */
    public void setServiceAccessPwd(String serviceAccessPwd) {
        this.serviceAccessPwd = serviceAccessPwd;
    }

    public String getServiceAccessPwd() {
        return serviceAccessPwd;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

}
