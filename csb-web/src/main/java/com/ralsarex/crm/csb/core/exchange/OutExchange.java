/*
 * Sends a message to one external endpoint and returns its reply. exchange converts the request
 * data for the endpoint and logs it. process then picks an EndpointProcessor from the
 * ProcessorFactory and runs it either under TimeoutProcessor on the shared timeout pool or through
 * a retry loop. Afterwards, the send and return times are stamped into the reply head and the
 * reply is logged. Whether timeout control applies depends on the useCsbTimeoutControl text and a
 * static cache shared by all instances.
 */
package com.ralsarex.crm.csb.core.exchange;

import com.ralsarex.crm.csb.core.context.CSBContext;
import com.ralsarex.crm.csb.core.helper.LogMessageHelper;
import com.ralsarex.crm.csb.core.helper.MessageHelper;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.EndpointProcessor;
import com.ralsarex.crm.csb.core.processor.ProcessorFactory;
import com.ralsarex.crm.csb.core.processor.TimeoutProcessor;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.log.ILogHelper;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 调用外部服务的消息交换
 * 
 */
public class OutExchange implements IExchange {
  protected static final transient Logger logger = LoggerFactory.getLogger(OutExchange.class);

  private CSBContext csbContext = null;

  /**
   * Resolves the EndpointProcessor for each target endpoint; a null result fails the call with
   * code 1002.
   */
  private ProcessorFactory processorFactory;

  /**
   * This map is static and shared by all instances, and keyed by spec code rather than by
   * endpoint. Only TRUE is cached; a false result is recomputed on every call. Each endpoint
   * still needs its own "timeout" attribute.
   */
  private static Map<String, Boolean> needTimeoutControlMap = new ConcurrentHashMap<String, Boolean>();

  /**
   * Text searched case-insensitively for the endpoint spec code; null turns timeout control off
   * for any spec code not already cached as TRUE in the static map, which another instance may
   * have filled.
   */
  private String useCsbTimeoutControl = null;

  private ILogHelper logHelper;

  /**
   * 调用,不等待返回
   * @param toEndpoint, 接收端点
   * @param msg，需要传输的数据
   */
  public IMessage exchange(DefaultEndpoint toEndpoint, IMessage msg) {
    // Same path as the three-argument form, with isAsynReqWaitForReturn set to false.
    return exchange(toEndpoint, msg, false);
  }

  /**
   * 调用外部服务
   * @param toEndpoint, 接收端点
   * @param msg，需要传输的数据
   * @throws CSBException
   */
  public IMessage exchange(DefaultEndpoint toEndpoint, IMessage msg, boolean isAsynReqWaitForReturn)
      throws CSBException {
    if (logger.isDebugEnabled()) {
      logger.debug("int OutExchange: toEndpoint[{}],input msg : {}", toEndpoint.getEndpointName(), msg.getMsgBody());
    }
    IMessage outMsg = null;

    //对请求的数据进行类型转换
    MessageHelper.autoDataConvert(toEndpoint, msg);

    //记录请求消息到交互日志
    logInMsg(toEndpoint, msg);

    // The two dates bracket only the processor call, not the data conversion or the request
    // logging.
    Date sendDate = new Date();
    outMsg = process(toEndpoint, msg, isAsynReqWaitForReturn);
    Date returnDate = new Date();
    // The times go into the reply's head, not the request's.
    logInOutTime(outMsg, sendDate, returnDate);

    //记录应答消息到交互日志，异常时不记录
    logOutMsg(toEndpoint, msg, outMsg);

    return outMsg;
  }

  /**
   * 外部服务调用处理
   * 
   * @param toEndpoint
   * @param msg
   * @param isAsynReqWaitForReturn
   * @return
   * @throws CSBException
   */
  private IMessage process(DefaultEndpoint toEndpoint, IMessage msg, boolean isAsynReqWaitForReturn)
      throws CSBException {
    IMessage outMsg = null;
    // Kept so that, when the reply is redirected into a head key, the reply body can be set back
    // to this request body reference.
    Object bakMsgBody = msg.getMsgBody();

    //根据不同的端点规范,获取处理器
    EndpointProcessor processor = processorFactory.getProcessor(toEndpoint);

    // Thrown before the try, so this 1002 error is not rewrapped below.
    if (processor == null) {
      throw new CSBException(toEndpoint.getEndpointId(), "1002", "Can not get a valid processor!");
    }

    try {
      //执行调用端点的转发消息
      if (needTimeoutControl(toEndpoint)) {
        // The timeout path calls TimeoutProcessor once and does not go through the retryCount
        // loop.
        outMsg = TimeoutProcessor.process(CSBContext.timeoutTaskPool, processor, toEndpoint, msg);
      } else {
        outMsg = processOrRetryWhileError(processor, toEndpoint, msg);
      }

      if (logger.isDebugEnabled() && outMsg != null && outMsg.getMsgBody() != null) {
        logger.debug("in outExchange toEndpoint[{}] output msg:{}", toEndpoint.getEndpointName(), outMsg.getMsgBody());
      }
    } catch (Exception e) {
      //异常，转为CSBException
      if (e instanceof CSBException) {
        throw (CSBException) e;
      } else {
        throw new CSBException(toEndpoint.getEndpointId(), "1002", e);
      }
    }

    //支持返回值保存到指定key
    if (toEndpoint.getAttrMap().containsKey("keyOfPutReturnValueInMsgHead")) {
      // Example: with keyOfPutReturnValueInMsgHead set to RESULT, the reply head gets RESULT
      // mapped to the processor's reply body, and the reply body is replaced by the request body
      // saved before the call.
      String keyInMsgHead = (String) toEndpoint.getAttrMap().get("keyOfPutReturnValueInMsgHead");
      outMsg.getMsgHead().put(keyInMsgHead, outMsg.getMsgBody());
      outMsg.setMsgBody(bakMsgBody);
    }

    return outMsg;
  }

  /**
   * 按retryCount重试处理,能走到该方法的都有processor,找不到processor时就抛异常了
   *  
   * @param processor
   * @param endpoint
   * @param inMsg
   * @return
   * @throws Exception
   */
  private IMessage processOrRetryWhileError(EndpointProcessor processor, DefaultEndpoint endpoint, IMessage inMsg)
      throws Exception {
    Exception ex = null;
    // retryCount is the total number of attempts, not extra retries: an absent value means one
    // attempt, and zero or negative is raised to one.
    int retryCount = 1;

    Object oRetryCount = endpoint.getAttrMap().get("retryCount");
    if (oRetryCount != null) {
      if (oRetryCount instanceof Integer) {
        retryCount = (Integer) oRetryCount;
      } else {
        // 自动类型转换
        retryCount = Integer.parseInt(oRetryCount.toString());
        // A non-Integer value such as the string "3" is parsed and stored back as an Integer, so
        // later calls skip the parse; a value that does not parse throws NumberFormatException,
        // which process wraps as code 1002.
        endpoint.getAttrMap().put("retryCount", retryCount);
      }
      if (retryCount <= 0) {
        retryCount = 1;
      }
    }

    // Attempts run back to back with no pause, and the first success returns at once. Example:
    // retryCount 3 and three failures leave ex holding the third failure, which is thrown.
    while (retryCount > 0) {
      try {
        //执行调用端点的转发消息
        return processor.process(endpoint, inMsg);
      } catch (Exception e) {
        retryCount--;
        ex = e;
      }
    }

    // ex is non-null here, because the loop runs at least once and ends only after a caught
    // exception.
    throw ex;
  }

  /**
   * 更新
   * @param toEndpoint
   * @param msg
   * @param logMsg
   * @throws CSBException 
   */
  @SuppressWarnings("unused")
  private void updateDest(DefaultEndpoint toEndpoint, IMessage msg, IMessage logMsg) throws CSBException {
    //临时端点无需记录
    if (toEndpoint.getEndpointId() < 0) {
      return;
    }

    Boolean enableLogDest = toEndpoint.getEnableLogDest();
    // Same condition as logDest, but only REQ_OR_RES is set, to "1", before writing.
    if (enableLogDest != null && enableLogDest && msg.getMsgHead().get("SERVICE_ID") != null) {
      logMsg.getMsgHead().put("REQ_OR_RES", "1");
      logHelper.logDestination(logMsg);
    }
  }

  /**
   * 记录请求日志
   * @param toEndpoint， 需要通信的端点
   * @param msg，            发送的消息
   * @param logMsg             返回的消息
   * @throws CSBException
   */
  private void logDest(DefaultEndpoint toEndpoint, IMessage msg, IMessage logMsg) throws CSBException {
    //临时端点无需记录
    if (toEndpoint.getEndpointId() < 0) {
      return;
    }

    Boolean enableLogDest = toEndpoint.getEnableLogDest();
    // A destination record is written only when enableLogDest is TRUE and the request head has
    // SERVICE_ID; the record's head gets the service and transaction ids as strings, the endpoint
    // id as BREAK_POINT_ID and REQ_OR_RES "0".
    if (enableLogDest != null && enableLogDest && msg.getMsgHead().get("SERVICE_ID") != null) {
      logMsg.getMsgHead().put("SERVICE_ID", msg.getMsgHead().get("SERVICE_ID").toString());
      logMsg.getMsgHead().put("CSB_TRANSACTION_ID", msg.getMsgHead().get("CSB_TRANSACTION_ID").toString());
      logMsg.getMsgHead().put("BREAK_POINT_ID", toEndpoint.getEndpointId());
      logMsg.getMsgHead().put("REQ_OR_RES", "0");
      logHelper.logDestination(logMsg);
    }
  }

  @SuppressWarnings("unused")
  private void checkMsgDataType(DefaultEndpoint toEndpoint, IMessage msg) {
  }

  @Deprecated
  public IMessage exchange(String serviceCode, IMessage msg) throws CSBException {
    return null;
  }

  public void setProcessorFactory(ProcessorFactory processorFactory) {
    this.processorFactory = processorFactory;
  }

  public ProcessorFactory getProcessorFactory() {
    return processorFactory;
  }

  private boolean needTimeoutControl(DefaultEndpoint endpoint) {
    // Example: with useCsbTimeoutControl "http,ws" and spec code "WS", the upper-cased text
    // contains "WS"; if the endpoint also has a timeout attribute, TRUE is cached for "WS" and
    // returned. The match is by substring, so a spec code found anywhere in the text counts.
    String endpointSpec = endpoint.getEndpointSpec().getEndpointSpecCode();
    Boolean need = OutExchange.needTimeoutControlMap.get(endpointSpec);
    if (need == null) {
      if (useCsbTimeoutControl == null)
        return false;
      if ((useCsbTimeoutControl.toUpperCase().indexOf(endpointSpec.toUpperCase()) >= 0)
          && endpoint.getAttrMap().get("timeout") != null) {
        OutExchange.needTimeoutControlMap.put(endpointSpec, Boolean.TRUE);
        return true;
      }
      return false;
    }
    // Once TRUE is cached, useCsbTimeoutControl is no longer consulted for that spec code.
    return need && endpoint.getAttrMap().get("timeout") != null;
  }

  /**
   * 记录消息体到交互
   * @param endpoint 当前endpoint
   * @param inMsg 消息对象
   */
  private void logInMsg(DefaultEndpoint endpoint, IMessage inMsg) {
    // Passes no reply and flag "0", as DefaultExchange does before routing, while logOutMsg passes
    // the reply and "1".
    LogMessageHelper.logMessage(logHelper, inMsg, null, endpoint, "0");
  }

  /**
   * 记录消息体到交互
   * @param endpoint 当前endpoint
   * @param inMsg 消息对象
   * @param outMsg
   */
  private void logOutMsg(DefaultEndpoint endpoint, IMessage inMsg, IMessage outMsg) {
    LogMessageHelper.logMessage(logHelper, inMsg, outMsg, endpoint, "1");
  }

  public void setUseCsbTimeoutControl(String useCsbTimeoutControl) {
    this.useCsbTimeoutControl = useCsbTimeoutControl;
  }

  public String getUseCsbTimeoutControl() {
    return useCsbTimeoutControl;
  }

  public void setLogHelper(ILogHelper logHelper) {
    this.logHelper = logHelper;
  }

  public ILogHelper getLogHelper() {
    return logHelper;
  }

  /**
   * @return the csbContext
   */
  public CSBContext getCsbContext() {
    return csbContext;
  }

  /**
   * @param csbContext the csbContext to set
   */
  public void setCsbContext(CSBContext csbContext) {
    this.csbContext = csbContext;
  }

  protected void beforeLogMessage(IMessage inMsg) {
  }

  /**
   * 设置报文的出入时间
   * @param msg
   * @param sendDate
   * @param returnDate
   */
  private void logInOutTime(IMessage msg, Date sendDate, Date returnDate) {
    //发往目标端的时间
    msg.getMsgHead().put("CENTER_FWD_2_DST_TIME", sendDate);
    //收到目标端应答的时间
    msg.getMsgHead().put("CENTER_REC_DST_TIME", returnDate);
  }
}
