/*
 * Drives one service on a fixed schedule. startTask checks the service and router, reads the
 * period in seconds from the endpoint attribute "delayTime", and schedules this object on its own
 * Timer. On each tick, run builds a fresh DefaultMessage carrying delayTime and a new transaction
 * id, then hands it to the router for that service. stopTask cancels the Timer. After that this
 * instance cannot be scheduled again, because neither a cancelled Timer nor an already scheduled
 * TimerTask accepts further scheduling.
 */
package com.ralsarex.crm.csb.core.task;

import com.ralsarex.crm.csb.core.helper.MessageHelper;
import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.route.RouteController;
import com.ralsarex.crm.csb.exception.CSBException;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 通过定时器启动服务任务
 * @see ServiceTask
 *
 */
public class TimerServiceTask extends TimerTask implements ServiceTask
{

    protected final transient Log logger = LogFactory.getLog(TimerServiceTask.class);
    /** 服务 */
    private Service service;
    /** 定时器 */
    private Timer timer;
    /** 时间间隔 */
    private int delayTime = -1;
    /** 路由控制器 */
    private RouteController router;

    /**
     * 构造函数
     *
     * @param service 服务中心服务对象
     * @param router
     */
    public TimerServiceTask(Service service, RouteController router)
    {
        this.service = service;
        this.router = router;
        // Each instance creates its own Timer here, so stopTask cancels only this one.
        timer = new Timer();
    }
    
    public TimerServiceTask()
    {
        // Leaves service and router null. router can be supplied with setRouter, but startTask
        // rejects a null service.
        timer = new Timer();
    }

   public void startTask()throws CSBException
   {
	    if (service == null)
	    {
	      logger.error("service is null, can not start servicetask!");
	      throw new CSBException("服务为null，无法启动！");
	    }

	    if (router == null)
	    {
	      logger.error("router is null, can not start servicetask!");
	      throw new CSBException("路由控制器为null，无法启动！");
	    }
	    //取service的第一个endpoint
	    DefaultEndpoint endpoint = service.getFirstRouteEndpoint().getCurrentEndpoint();
	    // An endpoint with no attributes at all is reported as missing delayTime.
	    if (endpoint.getEndpointAttrList().size()<1)
        {
            logger.error("service[" + service.getServiceEnName() + "]缺乏端点属性:" + "delayTime");
            throw new CSBException("service[" + service.getServiceEnName() + "]缺乏端点属性 :" + "delayTime");
        }
	    
	    //定时器时间间隔
        try
        {
            // A missing value fails on unboxing and a non-Integer value fails on the cast; both
            // are turned into a CSBException below.
            Integer iTime = (Integer)endpoint.getAttrMap().get("delayTime");
            this.delayTime = iTime;
        }
        catch (Exception e)
        {
            logger.error("Cant not get Timer's attr[delayTime]!", e);
            throw new CSBException("获取Timer的时间间隔属性时发生了错误！");
        }
        // Zero and negative periods are rejected.
        if (this.delayTime <= 0)
        {
            logger.error("service[" + service.getServiceEnName() + "]缺乏端点属性:" + "delayTime");
            throw new CSBException("service[" + service.getServiceEnName() + "]缺乏端点属性 :" + "delayTime");
        }
        
        // The first run comes after 100 ms, then one every delayTime seconds: delayTime 30 gives a
        // period of 30 * 1000 = 30000 ms. Calling startTask a second time on the same instance
        // throws IllegalStateException from Timer.schedule.
        logger.debug("begin schedule timer, service=" + service.getServiceEnName());
        /**
         * 100表示100毫秒后启动定时器
         * this.delayTime * 1000标识每隔n秒调用一次定时器
         * */
        timer.schedule(this, 100, this.delayTime * 1000);
        logger.debug("end schedule timer!");

   }

    @Override
    public void run()
    {
        logger.debug("begin excute service:" + service.getServiceEnName());
        IMessage msg = new DefaultMessage();
        // Each run starts from an empty message; only delayTime and the transaction id are put in
        // its head.
        msg.getMsgHead().put("delayTime", this.delayTime);
        try
        {
            String transactionId = MessageHelper.generateTransactionID(msg);
            // AbstractLogHelper.log4Request reads this same CSB_TRANSACTION_ID key when filling
            // its log record.
            msg.getMsgHead().put("CSB_TRANSACTION_ID", transactionId);
            this.router.routeMsg(service, msg);
        }
        catch (CSBException e)
        {
            // Only CSBException is caught, so a failed routing is printed and the next tick still
            // runs. Any other exception leaving run ends the Timer thread and every later tick.
            e.printStackTrace();
        }
        logger.debug("end excute service:" + service.getServiceEnName());

    }

    /**
     * 停止定时器
     */
    public void stopTask()throws CSBException
    {

        try
        {
            logger.debug("begin cancel timer, service=" + service.getServiceEnName());
            // Discards all tasks scheduled on this Timer; a tick that is already running is
            // allowed to finish.
            timer.cancel();
            logger.debug("end cancel timer, service=" + service.getServiceEnName());
        }
        catch (Exception e)
        {
            throw new CSBException(e);
        }
    }

    public void setRouter(RouteController router)
    {
        this.router = router;
    }
    
    public RouteController getRouter()
    {
        return this.router;
    }

    public long getDelayTime() {
        // Returns -1 until startTask or setDelayTime sets it.
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

}
