/*
 * Maps access-control method ids to controller instances, filled once when the class loads and
 * only read afterwards. Ids 1 and 11 each get their own AccessControllerByPWD, 2 the IP
 * controller, 5 the count-based flow controller and 6 the concurrency controller.
 */
package com.ralsarex.crm.csb.access;

import com.ralsarex.crm.csb.access.controller.ACByConcurrency;
import com.ralsarex.crm.csb.access.controller.AccessControllerByIP;
import com.ralsarex.crm.csb.access.controller.AccessControllerByPWD;
import com.ralsarex.crm.csb.access.controller.FlowControllerByCount;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据指定的访问控制方式获取 IAccessController实例
 */
public class AccessControllerFactory {
    /** 按密码访问 */
    public static final int AC_BY_PASSWORD = 1;
    /** 按IP访问 */
    public static final int AC_BY_IP = 2;
    /** 按流水数量 */
    public static final int AC_BY_FLOW_COUNT = 5;
    /** 按动态密码访问 */
    public static final int AC_BY_DYNA_PWD = 11;
    /** 按并发控制 */
    public static final int AC_BY_CONCURRENCY = 6;

    private static Map<Integer, IAccessController> accessControllerCache ;

    static {
        accessControllerCache = new HashMap<Integer, IAccessController>();
        accessControllerCache.put(AC_BY_PASSWORD, new AccessControllerByPWD());
        accessControllerCache.put(AC_BY_IP, new AccessControllerByIP());
        accessControllerCache.put(AC_BY_FLOW_COUNT, new FlowControllerByCount());
        accessControllerCache.put(AC_BY_DYNA_PWD, new AccessControllerByPWD());
        accessControllerCache.put(AC_BY_CONCURRENCY, new ACByConcurrency());
    }

    /**
     * Returns null for any other id, such as 3; AccessControll treats that as a failed check in
     * isAccessable and skips the contract in acFinished.
     */
    public static IAccessController getAccessController(int acMethod) {
        return accessControllerCache.get(acMethod);
    }
}
