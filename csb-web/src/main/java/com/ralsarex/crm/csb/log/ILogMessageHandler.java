/*
 * Callback contract for a single IMessage; implementations define what handling means.
 */
package com.ralsarex.crm.csb.log;

import com.ralsarex.crm.csb.core.message.IMessage;

public interface ILogMessageHandler {

    void handle(IMessage msg);
}
