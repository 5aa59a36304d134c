/*
 * Gathers string constants that name refresh events and service query modes, shared by
 * implementing or referencing the interface. Each refresh value equals its constant's name, while
 * the three QRY_ values are shorter.
 */
package com.ralsarex.crm.csb.core.model;

/**
 * 所有事件Code
 */
public interface EventCode {

	public static final String ServiceInfoRefresh = "ServiceInfoRefresh";

	public static final String AccessControllInfoRefresh = "AccessControllInfoRefresh";

	public static final String ServiceAuthorizeRefresh = "ServiceAuthorizeRefresh";

	public static final String ServiceStateRefresh = "ServiceStateRefresh";

	public static final String FlowThresholdRefresh = "FlowThresholdRefresh";

	public static final String QRY_SERVICE_BY_SYS_CODE = "BySysCode";

	public static final String QRY_SERVICE_BY_SERVICE_Code = "ByServiceCode";

	public static final String QRY_SERVICE_BY_SERVICE_ID = "ByServiceId";


}
