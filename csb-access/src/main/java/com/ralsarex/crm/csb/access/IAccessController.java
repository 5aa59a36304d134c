package com.ralsarex.crm.csb.access;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.AccessControllInfo;

/**
 * 访问控制器接口
 */
public interface IAccessController {
    /**
     * 如果检查通过，返回true
     */
    boolean isPassed(IMessage msg, AccessControllInfo accesscontrollinfo);

    /**
     * 完成之后的一些操作
     */
    void acFinished(IMessage msg, AccessControllInfo accessControllInfo);
}
