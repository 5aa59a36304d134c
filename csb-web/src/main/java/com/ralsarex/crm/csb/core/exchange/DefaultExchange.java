/*
 * Runs a request through a named bus service. exchange(String, IMessage) checks that the context
 * is started and resolves the Service. exchange(Service, IMessage) then stamps transaction and
 * service ids into the message head, logs the request, checks caller id, body size, publication
 * state and access rights, and passes the message to the RouteController. The reply is logged,
 * type-converted for the service's first route endpoint and returned, while failures become a
 * CSBException tagged with the service code. The router, logHelper and csbContext are injected
 * through setters and must be set before exchange is called.
 */
package com.ralsarex.crm.csb.core.exchange;

import com.ralsarex.crm.csb.access.AccessControll;
import com.ralsarex.crm.csb.access.AccessControllerFactory;
import com.ralsarex.crm.csb.core.ComponentState;
import com.ralsarex.crm.csb.core.context.CSBContext;
import com.ralsarex.crm.csb.core.helper.CSBExceptionHelper;
import com.ralsarex.crm.csb.core.helper.LogMessageHelper;
import com.ralsarex.crm.csb.core.helper.MessageHelper;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.route.RouteController;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.exception.ServiceAuthException;
import com.ralsarex.crm.csb.log.ILogHelper;
import com.ralsarex.crm.csb.log.model.InteractionLogInfo;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.Constants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 内部endpoint之间交换消息默认实现
 * 
 */
public class DefaultExchange implements IExchange {
  protected static Logger log = LoggerFactory.getLogger(DefaultExchange.class);

  /**
   * Receives the checked message in exchange(Service, IMessage) and returns the reply; it is set
   * through setRouter.
   */
  private RouteController router;

  /**
   * Writes the request, invoke, reply, response and exception records into the same
   * InteractionLogInfo during one exchange call.
   */
  private ILogHelper logHelper;

  /**
   * Supplies the started state, the service lookup by name and the access-control switch that
   * decides which checks run.
   */
  private CSBContext csbContext;
  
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

  /**
   * 初始化
   */
  public void init() {
    //bean加入容器
    BeanRepository.putBean("exchange", this);
  }

  /**
   * 
   * @param toEndpoint, 接收端点
   * @param msg，需要传输的数据
   * @deprecated 该方法暂时无用
   */
  @Deprecated
  public IMessage exchage(DefaultEndpoint toEndpoint, IMessage msg) throws CSBException {
    return null;
  }

  /**
   * 通过服务进行消息转发
   * @param serviceName,服务名
   * @param msg，需要传输的数据
   * @return IMessage
   * @throws CSBException
   */
  public IMessage exchange(String serviceName, IMessage msg) throws CSBException {
    // When the bus is not STARTED, the call returns null instead of throwing, so callers must
    // handle a null reply as well as CSBException.
    if (csbContext.getContextState() != ComponentState.STARTED) {
      log.error("Service Bus has not started!!! state={}", csbContext.getContextState());
      return null;
    }

    Service service = csbContext.getService(serviceName);

    // An unknown name fails with code 9027, the same code used later for an unpublished or
    // inactive service.
    if (service == null) {
      throw new CSBException("9027", "所请求的服务不存在！");
    } else {
      return exchange(service, msg);
    }
  }

  public IMessage exchange(Service service, IMessage imInMsg) throws CSBException {
    String transactionId = null, intfCode=null;
    InteractionLogInfo interLogInfo = new InteractionLogInfo();
    IMessage returnMsg = null;

    try {
      long currTime = System.currentTimeMillis();

      // A transaction id already in the head is reused; only a missing one gets a fresh UUID,
      // which is written back so routing and logging see the same id.
      transactionId = (String)imInMsg.getMsgHead().get("CSB_TRANSACTION_ID");

      if (transactionId == null) {
        transactionId = MessageHelper.getUUID();
        imInMsg.getMsgHead().put("CSB_TRANSACTION_ID", transactionId);
      }

      // SRC_TRANSACTION_ID keeps the first id of a chain; when it is absent, this call is taken as
      // the origin and both ids are equal.
      if (!imInMsg.getMsgHead().containsKey("SRC_TRANSACTION_ID")) {
        imInMsg.getMsgHead().put("SRC_TRANSACTION_ID", transactionId);
      }

      imInMsg.getMsgHead().put("SERVICE_ID", service.getServiceId());
      imInMsg.getMsgHead().put("SERVICE_CODE", service.getServiceCode());

      //记录请求的报文信息
      logHelper.log4Request(interLogInfo, imInMsg);
      //记录交互日志
      LogMessageHelper.logMessage(logHelper, imInMsg, null, service.getFirstRouteEndpoint()
          .getCurrentEndpoint(), "0");

      //调用方系统编码检查
      if (csbContext.isAccessControlEnable() && imInMsg.getMsgHead().get("SRC_SYS_ID") == null) {
        // The caller system id is required only while access control is on; with it off, a request
        // without SRC_SYS_ID goes on.
        throw new CSBException(service.getFirstRouteEndpoint().getCurrentEndpoint().getEndpointId(), "9001", "无效请求，没有调用方系统编码！");
      }

      //当传输的是xml时，进行报文大小校验
      if (imInMsg.getMsgBody() != null && imInMsg.getMsgBody() instanceof String) {
        String inMessage = imInMsg.getMsgBody().toString();
        int length = inMessage.length();
        // Length counts String characters, not bytes; a null or non-String body skips this size
        // check entirely.
        if (length > Constants.MAX_LIMIT_MESSAGE_SIZE) {
          String errMsg = "发起方传入的xml消息大小超过了2M的限制,传入的报文大小:" + length;
          log.error(errMsg);
          throw new CSBException(service.getFirstRouteEndpoint().getCurrentEndpoint().getEndpointId(), "9022", errMsg);
        }
      }

      // The service must be both published and in state "A"; failing either part rejects the call.
      if (!(service.getIsPublished() && "A".equals(service.getState()))){
        throw new CSBException(service.getFirstRouteEndpoint().getCurrentEndpoint().getEndpointId(), "9027", "所请求的服务未发布或已取消！");
      }
      
      //统一的准入控制
      if (csbContext.isAccessControlEnable()) {
        try {
          // Refusal is signalled only by a thrown ServiceAuthException; any return value is
          // ignored.
          AccessControll.getInstance().isAccessable(imInMsg);
        } catch (ServiceAuthException e) {
          log.error("服务认证异常：code:" + e.getCode());
          //错误信息转换
          throw getCSBExceptionByServiceAuthException(e, transactionId, service.getFirstRouteEndpoint().getCurrentEndpoint().getEndpointId());
        } finally{
          // Runs whether the check passed or threw, so the interaction log carries the caller's
          // interface code even for refused calls; with access control off, intfCode stays null
          // and log4Invoke receives null.
          intfCode = (String)imInMsg.getMsgHead().get("SRC_INTF_CODE");
          interLogInfo.setBizIntfCode(intfCode);
        }
      }
      
      //准备调用服务
      logHelper.log4Invoke(interLogInfo, intfCode);
      
      // log4Back records this reply before autoDataConvert is applied to it for the first route
      // endpoint.
      returnMsg = router.routeMsg(service, imInMsg);

      //记录应答的报文信息
      logHelper.log4Back(interLogInfo, returnMsg);
      //对应答的数据进行类型转换
      MessageHelper.autoDataConvert(service.getFirstRouteEndpoint().getCurrentEndpoint(), returnMsg);
      //记录应答日志
      logHelper.log4Response(interLogInfo);
      //记录交互日志
      LogMessageHelper.logMessage(logHelper, imInMsg, returnMsg, service.getFirstRouteEndpoint().getCurrentEndpoint(), "1");

      if (log.isDebugEnabled()) {
        log.debug("======== all cost time:{}", (System.currentTimeMillis() - currTime));
      }
      
      return returnMsg;

    } catch (Throwable e) {
      // Every Throwable, including CSBExceptions thrown above, passes through CSBExceptionHelper
      // with the transaction id, which is still null if the failure came before it was read from
      // the head.
      CSBException ex = CSBExceptionHelper.getCSBException(transactionId, service.getFirstRouteEndpoint().getCurrentEndpoint().getEndpointId(), e);
      ex.setService(service.getServiceCode());
      log.error("系统异常:", ex);
      //记录异常报文信息
      logHelper.log4Exception(interLogInfo, ex);
      // When the first route endpoint's in-log is disabled, the request is logged here through the
      // overload with the trailing true flag.
      if (!service.getFirstRouteEndpoint().getCurrentEndpoint().getEnableInLog()) {
        LogMessageHelper.logMessage(logHelper, imInMsg, null, service.getFirstRouteEndpoint().getCurrentEndpoint(), "0", true);
      }
      throw ex;
    } finally{
      //统一的准入控制的结束通知
      if (csbContext.isAccessControlEnable()) {
        try {
          // Runs in finally for every outcome, including failures raised before isAccessable was
          // reached; its own errors are only logged, so they do not replace the returned reply or
          // the exception already thrown.
          AccessControll.getInstance().acFinished(imInMsg);
        } catch (Exception e) {
          log.error("服务调用完成后的服务访问控制后处理出错", e);
        }
      }
    }
  }

  /**
   * 鉴权异常转换为CSBException
   * @param e
   * @param transId
   * @param endpointId
   * @return
   */
  private CSBException getCSBExceptionByServiceAuthException(ServiceAuthException e, String transId, Integer endpointId) {
    // Maps the auth failure kind to a code: password or dynamic password gives 9028, IP gives
    // 9025, flow count gives 9017, and any other kind keeps 9001 with only the generic message.
    // For example, an IP refusal yields 9025 with the IP reason appended.
    String errMsg = "服务访问鉴权不通过!", errCode = "9001";
    if(e.getCode() == AccessControllerFactory.AC_BY_PASSWORD || e.getCode() == AccessControllerFactory.AC_BY_DYNA_PWD){
      errMsg += "原因 ：密码认证不通过！";
      errCode = "9028";
    } else if(e.getCode() == AccessControllerFactory.AC_BY_IP){
      errMsg += "原因 ：IP认证不通过！";
      errCode = "9025";
    } else if(e.getCode() == AccessControllerFactory.AC_BY_FLOW_COUNT){
      errMsg += "原因 ：流量控制不通过！";
      errCode = "9017";
    }
    return new CSBException(transId, endpointId, errCode, errMsg);
  }

  public RouteController getRouter() {
    return router;
  }

  public void setRouter(RouteController router) {
    this.router = router;
  }

  /**
   * 暂不支持，返回null
   */
  public IMessage exchange(DefaultEndpoint toEndpoint, IMessage msg) throws CSBException {
    return null;
  }

  public IMessage exchange(DefaultEndpoint toEndpoint, IMessage msg, boolean isAsynReqWaitForReturn) throws CSBException {
    return null;
  }

  public void setLogHelper(ILogHelper logHelper) {
    this.logHelper = logHelper;
  }

  public ILogHelper getLogHelper() {
    return logHelper;
  }

  public void beforeLogMessage(IMessage msg) {
  }
}
