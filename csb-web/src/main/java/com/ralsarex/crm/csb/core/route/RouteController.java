/*
 * Routes a message through a tree of route endpoints, where each RouteEndpoint has a current
 * endpoint and child ToRouteEndpoint links. routeMsg sends the message through outExchange to the
 * chosen children and routes each reply onward into that child's own children. Under BALANCE one
 * child is picked by weights, order or random choice; otherwise every child whose route policy
 * passes is called in list order, and CONTENT_BASED stops at the first match. Calls that must wait
 * for an asynchronous reply register a ShareData in csbContext under ASYN_TRANS_ID before the
 * call, block on it in exchangeMsg, and remove it afterwards. csbContext and outExchange must be
 * set before routing, and evaluatorFactory whenever a CONTENT_BASED condition is evaluated.
 */
package com.ralsarex.crm.csb.core.route;

import com.ralsarex.crm.csb.core.context.CSBContext;
import com.ralsarex.crm.csb.core.exchange.IExchange;
import com.ralsarex.crm.csb.core.exchange.ShareData;
import com.ralsarex.crm.csb.core.helper.DataExchangeHelper;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.EndpointSpec;
import com.ralsarex.crm.csb.core.model.RouteEndpoint;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.model.ToRouteEndpoint;
import com.ralsarex.crm.csb.core.route.evaluator.EvaluatorFactory;
import com.ralsarex.crm.csb.core.route.evaluator.RouteConditionHelper;
import com.ralsarex.crm.csb.exception.CSBException;

import java.util.Random;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RouteController {
	protected final static transient Logger logger = LoggerFactory.getLogger(RouteController.class);

	private EvaluatorFactory evaluatorFactory;
	private CSBContext csbContext;
	private IExchange outExchange;

	/**
	 * One Random per controller, used for both weighted and plain random child selection.
	 */
	private Random random = new Random();

	public IMessage routeMsg(String serviceName, IMessage msg) throws CSBException{
		Service service = csbContext.getService(serviceName);
		if(service==null){
			throw new CSBException("Can not find service by name: "+serviceName);
		}

		return routeMsg(service, msg);
	}

	public IMessage routeMsg(Service service, IMessage msg) throws CSBException {
		// Only the children of the first route endpoint are called here; its own current endpoint
		// is not, and routeFromFirstEndpoint is the entry that calls it.
		return routeMsg(service.getFirstRouteEndpoint(), msg);
	}


	public IMessage routeMsg(RouteEndpoint routeEndpoint, IMessage msg) throws CSBException {
		IMessage returnMsg = null;
		IMessage outMsg = null;

		if("BALANCE".equals(routeEndpoint.getRouteStrategy())){//负载均衡路由策略
			ToRouteEndpoint selectedEndpoint = selectEndpointByBalance(routeEndpoint);
			boolean isAsynReqWaitForReturn = isAsynReqWaitForReturn(selectedEndpoint);
			
			// The ShareData has to be registered before the exchange so that an asynchronous reply
			// arriving during the call finds it.
			if(isAsynReqWaitForReturn){handleBeforeAsynCall(selectedEndpoint.getToEndpoint().getCurrentEndpoint(),msg);}
	        try {
                returnMsg = exchangeMsg(selectedEndpoint.getToEndpoint()
                        .getCurrentEndpoint(), msg, isAsynReqWaitForReturn);
                // Routing continues only when the target has children and a non-null reply came
                // back, and it is the reply, not msg, that is routed on.
                if (selectedEndpoint.getToEndpoint().getChildEndpoints() != null
                        && selectedEndpoint.getToEndpoint().getChildEndpoints()
                                .size() > 0 && returnMsg != null) {
                    returnMsg = routeMsg(selectedEndpoint.getToEndpoint(),
                            returnMsg);
                }
            } finally{
                // The finally block removes the ShareData entry even when the exchange throws,
                // including on a wait timeout.
                if (isAsynReqWaitForReturn) {
                    handleAfterAsynCall(msg);
                }
            }
		}else{
            // Counts children whose condition failed; if every child fails, the original msg is
            // returned unchanged.
            int condNotPassCount = 0;
			for (ToRouteEndpoint tep : routeEndpoint.getChildEndpoints()) {
				if (checkRouteCondition(tep, msg)) {
                    boolean isAsynReqWaitForReturn = isAsynReqWaitForReturn(tep);
                    if (isAsynReqWaitForReturn) {
                        handleBeforeAsynCall(tep.getToEndpoint()
                                .getCurrentEndpoint(), msg);
                    }
                    try {
                        // A null reply does not overwrite an earlier one, so returnMsg holds the
                        // last non-null reply seen among the children.
                        IMessage retMsg = exchangeMsg(tep.getToEndpoint().getCurrentEndpoint(), msg, isAsynReqWaitForReturn);
                        if (retMsg != null) {
                            returnMsg = retMsg;
                        }
                        // Polling targets are not routed further; continue still runs the finally
                        // block but skips the outMsg update below. If every child of the target is
                        // executed by FROM_ENDPOINT, or this link's executor is FROM_ENDPOINT, the
                        // method returns the reply at once and calls no later children.
                        if (isPollingEndpoint(tep)) { // 轮询endpoint不需要做其它操作
                            continue;
                        } else if ((tep.getToEndpoint().getChildEndpoints() != null && allNextEndpointIsExecuteByThis(tep
                                .getToEndpoint()))
                                || "FROM_ENDPOINT"
                                        .equalsIgnoreCase(tep.getToEndpointExcutor())) {
                            // 下一级endpoint的执行者是FROM_ENDPOINT时，直接返回
                            return returnMsg;
                        } else if (tep.getToEndpoint().getChildEndpoints() != null
                                && tep.getToEndpoint().getChildEndpoints()
                                        .size() > 0
                                && returnMsg != null) {
                            returnMsg = routeMsg(tep.getToEndpoint(),
                                    returnMsg);
                        }
                        // Under CONTENT_BASED the first child whose condition passes wins; break
                        // also skips the outMsg update, so that reply is returned through the
                        // fallback after the loop.
                        if ("CONTENT_BASED"
                                .equalsIgnoreCase(tep.getRoutePolicy()
                                        .getRuleStrategyCode())) {
                            break;
                        }
                    } finally {
                        if (isAsynReqWaitForReturn) {
                            handleAfterAsynCall(msg);
                        }
                    }
                }else{
                	// Only a failed condition counts, so the count equals the child count only
                	// when no child was called.
                	condNotPassCount++;
                }
				// 同步endpoint的返回消息作为输出消息
				if(returnMsg!=null && !tep.getToEndpoint().getCurrentEndpoint().isAsyn()){
					outMsg = returnMsg;
				}
			}
			// For example, three CONTENT_BASED children whose conditions are all false give a
			// count of 3, which equals the size, so msg itself is returned.
			if(condNotPassCount==routeEndpoint.getChildEndpoints().size()){
				outMsg = msg;// 针对所有规则条件均不满足时，直接把原消息返回去
			}
		}

		// This fallback covers the BALANCE branch and the cases where no synchronous reply set
		// outMsg.
		if(outMsg==null){
			outMsg = returnMsg;
		}

		return outMsg;
	}


	/**
	 * Sends msg to the route's own endpoint first, then routes that reply to its children, if it
	 * has any (a leaf has null children).
	 */
	public IMessage routeFromFirstEndpoint(RouteEndpoint endpoint, IMessage msg)
			throws CSBException {
		IMessage firstRespMsg = exchangeMsg(endpoint.getCurrentEndpoint(), msg);
		return endpoint.getChildEndpoints() == null ? firstRespMsg : routeMsg(endpoint, firstRespMsg);
	}

	private boolean isAsynReqWaitForReturn(ToRouteEndpoint tep) {
		/*
		 * toEndpoint.isAsyn 标识是否执行异步调用
		 * tep.isAsyn 标识是否等待第二次过来的应答信息
		 */
		if(logger.isDebugEnabled()){
			// The third value is concatenated into the format string rather than passed as a
			// placeholder argument.
			logger.debug("to endpoint[{}], src.isAsyn={}, endpoint.isAsyn="+tep.getToEndpoint().getCurrentEndpoint().isAsyn(), tep.getToEndpoint().getCurrentEndpoint().getEndpointId(), tep.isAsyn());
		}
		// Waiting is needed when the target endpoint is asynchronous but the link is not, or when
		// the target has exactly one child whose endpoint spec code is "asynWait", compared
		// case-insensitively.
		if (((tep.getToEndpoint().getCurrentEndpoint().isAsyn() && !tep.isAsyn())) ||
			(tep.getToEndpoint().getChildEndpoints()!=null &&
					tep.getToEndpoint().getChildEndpoints().size()==1 &&
					"asynWait".equalsIgnoreCase(tep.getToEndpoint().getChildEndpoints().get(0).getToEndpoint().getCurrentEndpoint().getEndpointSpec().getEndpointSpecCode()))){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * ASYN_TRANS_ID falls back to CSB_TRANSACTION_ID and is written into the head, so
	 * handleAfterAsynCall and exchangeMsg later find the same key.
	 */
	private void handleBeforeAsynCall(DefaultEndpoint toEndpoint,IMessage msg) {
		String asynTransId = (String) msg.getMsgHead().get("ASYN_TRANS_ID");
		if (asynTransId == null) {
			asynTransId = (String) msg.getMsgHead().get("CSB_TRANSACTION_ID");
			msg.getMsgHead().put("ASYN_TRANS_ID", asynTransId);
		}
		//设置异步消息应答的超时值msg.msgHead.MSG_TIME_OUT 
		Integer timeout = (Integer) msg.getMsgHead().get("MSG_TIME_OUT");
		Integer thisTimeOut = DataExchangeHelper.getTimeOut(toEndpoint);
		// The smaller positive timeout wins. With a head value of 30 and an endpoint value of 10
		// the head becomes 10; with a head value of 5 it stays 5; with a null or non-positive head
		// value it becomes 10.
		if(timeout!=null && timeout>0){
			if(thisTimeOut<timeout){
				msg.getMsgHead().put("MSG_TIME_OUT", thisTimeOut);
			}
		}else{
			msg.getMsgHead().put("MSG_TIME_OUT", thisTimeOut);
		}
		// This ShareData is the object exchangeMsg waits on for the asynchronous reply.
		csbContext.getShareDatas().put(asynTransId, new ShareData());
	}
	private void handleAfterAsynCall(IMessage msg) {
		String asynTransId = (String) msg.getMsgHead().get("ASYN_TRANS_ID");
		if (asynTransId != null) {
			csbContext.getShareDatas().remove(asynTransId);
		}
	}

	private IMessage exchangeMsg(DefaultEndpoint toEndpoint, IMessage msg,
			boolean isAsynReqWaitForReturn) {
		IMessage retMsg = outExchange.exchange(toEndpoint, msg);
		// Blocking happens only when the endpoint itself is asynchronous, so a wait chosen only
		// because of an "asynWait" child does not block here. The wait uses the endpoint's own
		// timeout and fails with CSBException "9016".
		if (isAsynReqWaitForReturn && toEndpoint.isAsyn()) {// 存在异步情况，需等待异步应答返回
			Object returnObj = null;
			String asynTransId;
			try {
				asynTransId = (String) msg.getMsgHead().get(
						"ASYN_TRANS_ID");
				ShareData shareData = csbContext.getShareDatas().get(
						asynTransId);

				returnObj = shareData
						.waitAndGetShareData(DataExchangeHelper.getTimeOut(toEndpoint));
				if (logger.isDebugEnabled()) {
					logger.debug("----------->>>>AsynReqWaitForReturn, result={}",returnObj);
				}
			} catch (TimeoutException e) {
				logger.error("Timeout while Asyn Recv data!!! asynTransId={}",msg.getMsgHead().get("ASYN_TRANS_ID"));
				throw new CSBException(
						toEndpoint.getEndpointId(),
						"9016",
						"Timeout while Asyn Recv data!!! asynTransId="+ msg.getMsgHead().get("ASYN_TRANS_ID"));
			}
			// A message delivered through ShareData replaces the immediate reply; any other object
			// becomes the body of the immediate reply.
			if (returnObj instanceof IMessage) {
				retMsg = (IMessage) returnObj;
			} else {
				retMsg.setMsgBody(returnObj);
			}
		}
		return retMsg;
	}

	private IMessage exchangeMsg(ToRouteEndpoint tep, IMessage msg) {
		if(logger.isDebugEnabled()){
			logger.debug("to endpoint[{}], src.isAsyn={}, endpoint.isAsyn="+tep.getToEndpoint().getCurrentEndpoint().isAsyn(), tep.getToEndpoint().getCurrentEndpoint().getEndpointId(), tep.isAsyn());
		}
		IMessage retMsg = null;
		if ((tep.getToEndpoint().getCurrentEndpoint().isAsyn() && !tep.isAsyn()) ||
			(tep.getToEndpoint().getChildEndpoints()!=null &&
					tep.getToEndpoint().getChildEndpoints().size()==1 &&
					"asynWait".equalsIgnoreCase(tep.getToEndpoint().getChildEndpoints().get(0).getToEndpoint().getCurrentEndpoint().getEndpointSpec().getEndpointSpecCode()))){
			retMsg = outExchange.exchange(tep.getToEndpoint().getCurrentEndpoint(), msg, true);
		} else {
			retMsg = outExchange.exchange(tep.getToEndpoint().getCurrentEndpoint(), msg);
		}
		return retMsg;
	}

	/**
	 * A plain exchange that never waits for an asynchronous reply.
	 */
	public IMessage exchangeMsg(DefaultEndpoint endpoint, IMessage msg) {
		return outExchange.exchange(endpoint, msg);
	}

	/**
	 * 根据均衡策略选择下一个endpoint
	 */
	private ToRouteEndpoint selectEndpointByBalance(RouteEndpoint endpoint) {
		ToRouteEndpoint selectedEndpoint = null;

		// A single child is always chosen, whatever the balance policy. At least one child is
		// required: with none, the modulo by zero below throws ArithmeticException.
		if (endpoint.getChildEndpoints().size() == 1) {
			selectedEndpoint = endpoint.getChildEndpoints().get(0);
		} else if ("weights".equalsIgnoreCase(endpoint.getBalancePolicy())) {
			// Picks the child in whose cumulative weight band the draw falls. With weights 2, 3
			// and 5 and a total of 10, a draw of 4 fails the first band (4 < 2 is false) and
			// passes the second (4 < 5), so the second child is selected.
			int randomWeights = Math.abs(random.nextInt())
					% endpoint.getTotalWeights();
			int countWeights = 0;
			for (int i = 0; i < endpoint.getChildEndpoints().size(); i++) {
				countWeights += endpoint.getChildEndpoints().get(i)
						.getRoutePolicy().getBalancePolicy().getWeights();
				if (randomWeights < countWeights) {
					selectedEndpoint = endpoint.getChildEndpoints().get(i);
					break;
				}
			}
		} else if ("order".equalsIgnoreCase(endpoint.getBalancePolicy())) {
			selectedEndpoint = endpoint.getNextEndpoint();
		} else {
			int index = Math.abs(random.nextInt())
					% endpoint.getChildEndpoints().size();
			selectedEndpoint = endpoint.getChildEndpoints().get(index);
		}

		// When the weights loop finds no band or the order policy yields null, a uniformly random
		// child is taken instead.
		if (selectedEndpoint == null) {
			int index = Math.abs(random.nextInt()) % endpoint.getChildEndpoints().size();
			selectedEndpoint = endpoint.getChildEndpoints().get(index);
		}

		return selectedEndpoint;
	}

	private boolean isPollingEndpoint(ToRouteEndpoint tep) {
		// A target is polling when its endpoint spec code is in EndpointSpec.POLLING_SPEC_LIST.
		if(EndpointSpec.POLLING_SPEC_LIST.contains(tep.getToEndpoint().getCurrentEndpoint().getEndpointSpec().getEndpointSpecCode())){
			return true;
		}
		return false;
	}

	private boolean allNextEndpointIsExecuteByThis(RouteEndpoint re) {
		int iCount = 0;
		// The comparison ignores case, and an empty child list also yields true because 0 equals
		// the size.
		for (ToRouteEndpoint child : re.getChildEndpoints()) {
			if ("FROM_ENDPOINT".equalsIgnoreCase(child
					.getToEndpointExcutor())) {
				iCount++;
			}
		}
		if (iCount == re.getChildEndpoints().size()) {
			return true;
		} else {
			return false;
		}
	}

	private boolean checkRouteCondition(ToRouteEndpoint tep, IMessage msg) throws CSBException {
		String strategy = tep.getRoutePolicy().getRuleStrategyCode();
		// DIRECT and MULTICAST always pass, and CONTENT_BASED evaluates the condition against msg.
		// Any other code, including null, fails and is counted in condNotPassCount.
		if("DIRECT".equalsIgnoreCase(strategy) || 
				"MULTICAST".equalsIgnoreCase(strategy)){
			return true;
		}else if("CONTENT_BASED".equalsIgnoreCase(strategy)){
			return RouteConditionHelper.evalRouteCondition(evaluatorFactory, tep.getRoutePolicy().getRouteCondition(), msg);
		}else{
			return false;
		}
	}

	private Boolean checkRoute() {
		return null;
	}

	protected DefaultEndpoint getNextEndpoint() {
		return null;
	}

	protected DefaultEndpoint getFirstEndpoint() {
		return null;
	}
	
	public void setCsbContext(CSBContext csbContext) {
		this.csbContext = csbContext;
	}

	public CSBContext getCsbContext() {
		return csbContext;
	}

	/**
	 * Every outbound call, synchronous or asynchronous, goes through this exchange.
	 */
	public void setOutExchange(IExchange exchange) {
		this.outExchange = exchange;
	}

	public EvaluatorFactory getEvaluatorFactory() {
		return evaluatorFactory;
	}

	public void setEvaluatorFactory(EvaluatorFactory evaluatorFactory) {
		this.evaluatorFactory = evaluatorFactory;
	}

	public IExchange getOutExchange() {
		return outExchange;
	}
}
