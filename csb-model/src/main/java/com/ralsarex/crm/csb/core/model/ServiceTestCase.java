/*
 * Serializable bean tying a test case id to the service and endpoint it tests. All are boxed ids
 * that stay null until set, and nothing checks that the endpoint belongs to the service.
 */
package com.ralsarex.crm.csb.core.model;

import java.io.Serializable;

/**
 * 服务测试用例 of a service endpoint.
 */
public class ServiceTestCase implements Serializable {

	private static final long serialVersionUID = 4406906961567417305L;

	private Integer testCaseId;

	private Integer serviceId;

	private Integer endpointId;

	public Integer getTestCaseId() {
		return testCaseId;
	}

	public void setTestCaseId(Integer testCaseId) {
		this.testCaseId = testCaseId;
	}

	public Integer getServiceId() {
		return serviceId;
	}

	public void setServiceId(Integer serviceId) {
		this.serviceId = serviceId;
	}

	public Integer getEndpointId() {
		return endpointId;
	}

	public void setEndpointId(Integer endpointId) {
		this.endpointId = endpointId;
	}
}
