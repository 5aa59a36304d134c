package com.ralsarex.crm.csb.core.exchange;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.exception.CSBException;

/**
 * 内部endpoint交换消息
 *
 */
public interface IExchange {

  /**
   * 异步调用
   * @param toEndpoint, 接收端点
   * @param msg，需要传输的数据
   * @throws CSBException
   * @return IMessage, 交换完毕并返回数据
   */
  IMessage exchange(DefaultEndpoint toEndpoint, IMessage msg, boolean isAsynReqWaitForReturn) throws CSBException;

  /**
   * 消息转发
   * @param toEndpoint, 接收端点
   * @param msg，需要传输的数据
   * @return IMessage, 交换完毕并返回数据
   * @throws CSBException
   */
  IMessage exchange(DefaultEndpoint toEndpoint, IMessage msg) throws CSBException;

  /**
   * 消息转发
   * @param serviceCode, 服务代码
   * @param msg，需要传输的数据
   * @return IMessage, 交换完毕并返回数据
   * @throws CSBException
   */
  IMessage exchange(String serviceCode, IMessage msg) throws CSBException;
}
