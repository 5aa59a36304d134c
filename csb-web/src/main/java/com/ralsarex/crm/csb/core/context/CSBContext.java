/*
 * Holds the service bus runtime. It loads service definitions through a config builder, connects
 * them to the injected channel, acceptor, subscriber and processor factories, and starts and stops
 * the tasks that drive them. start runs init, which registers this context as a bean, reads
 * services, builds access-control tables, prepares channels and in-memory queues, starts acceptors
 * and subscribers and creates the timeout pool; start then launches timer tasks (standalone mode
 * only) and one task per polling endpoint. contextState goes STOPPED, INIT, STARTING, STARTED
 * during start and STOPING, STOPPED during doStop. Started tasks are kept in serviceTaskList so
 * doStop can stop them.
 */
package com.ralsarex.crm.csb.core.context;

import com.ralsarex.crm.csb.access.AccessControll;
import com.ralsarex.crm.csb.core.ComponentState;
import com.ralsarex.crm.csb.core.acceptor.EndpointAcceptorFactory;
import com.ralsarex.crm.csb.core.channel.ChannelFactory;
import com.ralsarex.crm.csb.core.config.DefaultConfigBuilder;
import com.ralsarex.crm.csb.core.config.IConfigBuilder;
import com.ralsarex.crm.csb.core.exchange.ShareData;
import com.ralsarex.crm.csb.core.helper.CSBContextHelper;
import com.ralsarex.crm.csb.core.model.EndpointSpec;
import com.ralsarex.crm.csb.core.model.RouteEndpoint;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.core.model.ServiceRouteConfig;
import com.ralsarex.crm.csb.core.model.ToRouteEndpoint;
import com.ralsarex.crm.csb.core.processor.ProcessorFactory;
import com.ralsarex.crm.csb.core.route.RouteController;
import com.ralsarex.crm.csb.core.subpub.PublisherFactory;
import com.ralsarex.crm.csb.core.subpub.SubscriberFactory;
import com.ralsarex.crm.csb.core.task.ServiceTask;
import com.ralsarex.crm.csb.core.task.ServiceTaskFactory;
import com.ralsarex.crm.csb.core.task.TimerServiceTask;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.log.ILogHelper;
import com.ralsarex.crm.csb.util.AppServerUtil;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.CommonAttrs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CSB上下文
 */
public class CSBContext {
	
	protected static final Logger logger = LoggerFactory.getLogger(CSBContext.class);

	/** 运行模式：容器内，意味着ServiceBus运行在其它应用的容器之内。 */
	public static final String RUN_MODE_IN_CONTAINER = "IN_CONTAINER";
	/** 运行模式：ServiceBus独立运行，自己启动进程独立存在。 */
	public static final String RUN_MODE_STANDALONE = "STANDALONE";
	/**
	 * init registers this context under the literal "csbContext", which has the same value as this
	 * constant.
	 */
	public static final String CSB_CONTEXT_BEAN = "csbContext";
	/** 默认容量 */
	public static final int DEFAULT_CAPACITY = 10000;
	/**
	 * Default for serviceCacheKey; the field is only stored and returned by its accessors here.
	 */
	public static final String SERVICE_CACHE_KEY = "serviceCode";
	/** 作为本系统作为ESB控制台时的上下文标识 */
	public static final String CSB_CONSOLE_CONTEXT = "CSBConsole";
	/** 所有的系统服务任务 */
	private ArrayList<ServiceTask> serviceTaskList = new ArrayList<ServiceTask>();
	/** 超时任务处理线程池大小 */
	private int timeoutTaskPoolSize =100;
	/**
	 * Static, so one pool is shared by every CSBContext instance; each init replaces it with a new
	 * fixed pool of timeoutTaskPoolSize threads, and doStop shuts it down.
	 */
	public static ExecutorService timeoutTaskPool;
	
	/**
	 * Only stored and returned here; the unit is set by whoever reads it through
	 * getDefaultTimeOut.
	 */
	private int defaultTimeOut = 20;
	/** 上下文名称 */
	private String contextName ="defaultCSB";
	/** 运行模式 */
	private String runMode = RUN_MODE_IN_CONTAINER;
	/** 服务缓存Key */
	private String serviceCacheKey = SERVICE_CACHE_KEY;
	/** 服务列表 */
	private Map<String, Service> services = null;
	/** 轮询服务列表，key=pollingServiceName */
	private Map<String, Service> pollingServices = null;
	/** 内存队列共享，key-Endpoint Id */
	private Map<Integer, LinkedBlockingQueue<Object>> memoryQueues = null;
	/** 配置生成DAO */
	private IConfigBuilder configBuilder;
	/** 路由器 */
	private RouteController router;
	/** 流程处理 */
	private ProcessorFactory processorFactory;
	/** 通道工厂 */
	private ChannelFactory channelFactory;
	/** 端点接收者工厂 */
	private EndpointAcceptorFactory acceptorFactory;
	/** 订阅工厂 */
	private SubscriberFactory subscriberFactory;
		
	/**
	 * Injected and returned only; nothing in this class starts or stops publishers.
	 */
	private PublisherFactory publisherFactory;

	/** 仅仅加载指定源服务，多个服务用,分割（serviceCode1,serviceCode2..） **/
	private String onlyLoadService = null;
	/** 服务标识字段 **/
	private String serviceNode = "default";
	/** CSB标识 **/
	private String csbSysId = null;
	
	/**  接入CSB的业务系统标识**/
	private String defaultAccSysId;
	
	/**  来源系统IP头key**/
	private String srcSysIpKey;

	/**
	 * Only stored and returned here.
	 */
	private List<String> noAccessControl = null;

	/**
	 * Final and created once, so its entries survive stop and restart, unlike services and the
	 * task list.
	 */
	private final Map<String, ShareData> shareDatas = new ConcurrentHashMap<String, ShareData>();

	/**
	 * Only stored and returned here.
	 */
	private ILogHelper logHelper = null;

	/**
	 * 本地服务权限控制开关
	 */
	private boolean accessControlEnable = true;
	
	/**
	 * Its setter also passes the value on to BeanRepository.
	 */
	private String springContextHolderClassMethod = null;

	/**
	 * When false, start logs a warning and returns without init, leaving contextState unchanged.
	 */
	private boolean servicebusEnabled = true;

	/**
	 * Starts as STOPPED, so calling stop on a context that was never started only logs and
	 * returns.
	 */
	private ComponentState contextState = ComponentState.STOPPED;

	//esb是否启用
	private Boolean esbEnable = false;
	
	
	/**
	 * The explicit super() call changes nothing; only the context name differs from the
	 * no-argument constructor.
	 */
	public CSBContext(String name) {
		super();
		this.contextName=name;
	}
	
	/**
	 * Keeps contextName as "defaultCSB" and every other field at its declared default, for
	 * setter-based configuration.
	 */
	public CSBContext() {
		
	}
	
	public String getContextName() {
		return contextName;
	}
	
	public void setContextName(String contextName) {
		this.contextName = contextName;
	}
	
	/**
	 * Order matters: the bean and common attributes are set first, the config builder and system
	 * id are defaulted next, because every later read uses csbSysId. Channels, queues, acceptors
	 * and subscribers then read the freshly built services map. contextState is set to INIT only
	 * at the very end, so if any step throws, the state stays as it was.
	 */
	public void init() throws CSBException {
		
		// Registers this instance under the same name as CSB_CONTEXT_BEAN before any service is
		// loaded.
		BeanRepository.putBean("csbContext", this);
		
		buildCommonAttrs();
		
		if (configBuilder == null) {
			configBuilder = new DefaultConfigBuilder();
		}
		
		List<Service> list = null;

		// A csbSysId set through the setter takes priority; only a null value is replaced by the
		// builder's default.
		if (csbSysId == null)
			csbSysId = configBuilder.getDefaultCSBSysId();

		// A non-blank onlyLoadService (a comma-separated list of service codes) restricts loading
		// to those services and ignores csbSysId and runMode; blank or whitespace-only input falls
		// back to the full read.
		if (onlyLoadService != null && !"".equals(onlyLoadService.trim())) {
			list = configBuilder.readServiceConfigByServiceCodeList(onlyLoadService);
		} else {
			list = configBuilder.readServiceConfig(csbSysId, runMode);
		}

		// Replaces any map given earlier through setServices.
		services = CSBContextHelper.buildServiceMap(list);
		// Overwrites whatever serviceNode was set before init with the value configured for this
		// system.
		serviceNode = configBuilder.getServiceNode(csbSysId);
		// 创建授权表
		AccessControll.getInstance().buildServiceAuthInfo(configBuilder.findSys2Service(csbSysId));
		
		// 创建URL匹配表
		AccessControll.getInstance().buildAccessControlls(configBuilder.findAccessControllInfo(csbSysId));
		
		// These calls use channelFactory, acceptorFactory and subscriberFactory without null
		// checks whenever a service needs them, so those factories must be injected before start.
		initChannel(services);
		initMQEndpoint(services);
		// 启动接收者
		startAcceptors(services.values());
		// 启动订阅者
		startSubscribers(services.values());
		
		// A new pool is created on every init, so after doStop has shut down the old one, a later
		// start gets a working pool.
		timeoutTaskPool = Executors.newFixedThreadPool(this.getTimeoutTaskPoolSize());
		contextState = ComponentState.INIT;
	}

	/**
	 * Only useful for reads before start; init builds its own map and replaces this one.
	 */
	public void setServices(Map<String, Service> services) {
		this.services = services;
	}

	public Map<String, Service> getServices() {
		return services;
	}
	
	/**
	 * 启动Service
	 */
	public void start() throws Exception {
		
		// With the bus disabled, nothing is loaded and contextState stays STOPPED, so a later stop
		// just logs.
		if (!servicebusEnabled) {
			logger.warn("service bus of {} is not enabled!!!", defaultAccSysId);
			return;
		}
		
		logger.info("Begin start CSBContext: " + contextName);
		logger.info("Begin init CSBContext: " + contextName);
		// Moves contextState to INIT; STARTING and STARTED follow only if init and task start-up
		// both succeed.
		init();
		logger.info("End init CSBContext: " + contextName);
		this.contextState = ComponentState.STARTING;
		
		// If a task fails to start and throws, contextState stays STARTING, and stop will then
		// refuse to run.
		doStartServiceTask(services);
		
		this.contextState = ComponentState.STARTED;
		logger.info("End start CSBContext: " + contextName);
		logger.info("CSBContext[" + contextName + "] begin run in " + runMode
				+ " mode...");
	}
	
	/**
	 * 启动独立Service
	 */
	private void doStartStandalone(Map<String, Service> services) throws Exception {
		// Standalone start-up adds only timer services on top of the polling tasks that both modes
		// start.
		this.doStartTimerTask(services);
	}
	
	/**
	 * 启动Service Task
	 * 
	 * @param services
	 * @throws Exception
	 */
	private void doStartServiceTask(Map<String, Service> services) throws Exception {
		// Compared case-insensitively, so "standalone" also enables timer tasks; any other value,
		// including IN_CONTAINER, skips them.
		if (runMode.equalsIgnoreCase(RUN_MODE_STANDALONE))
			doStartStandalone(services);
		// 启动轮询Service
		this.doStartPollingTask(services);
	}

	/**
	 * 启动轮询类型的Service，每种协议类型有一个轮询ServiceTask
	 */
	private void doStartPollingTask(Map<String, Service> services) throws Exception {
		logger.info("begin doStartPollingTask...");
		// Stored in the field so the cloned polling services stay reachable after start-up.
		pollingServices = getPollingServices(services);
		for (Service service : pollingServices.values()) {
			// 创建任务
			ServiceTask task = ServiceTaskFactory.createServiceTask(
					service.getFirstRouteEndpoint().getCurrentEndpoint().getEndpointSpec().getEndpointSpecCode(), service, router);
			task.startTask();
			// Recorded so doStopServiceTask can stop it later.
			serviceTaskList.add(task);
		}
		logger.info("end doStartPollingTask...");
	}
	
	/**
	 * 取得轮询服务,不包括无子EndPoint的服务
	 * @return
	 * @throws Exception
	 */
	public Map<String, Service> getPollingServices(Map<String, Service> services) throws Exception {
		// A fresh local map is built on each call and shadows the field of the same name; the
		// caller decides whether to store it.
		Map<String, Service> pollingServices = new HashMap<String, Service>();

		logger.info("begin getPollingServices... ");
		for (Service service : services.values()) {
			try {
				// The walk starts at the service's first route endpoint and covers its whole tree
				// of children.
				getPollingServiceByEndpoint(pollingServices, service, service.getFirstRouteEndpoint());
			} catch (Exception e) {
				// An error in one service is logged and skipped, so the remaining services are
				// still scanned.
				logger.error("getPollingServiceByEndpoint:" + e.getMessage());
			}
		}
		logger.info("end getPollingServices... ");
		return pollingServices;
	}
	
	/**
	 * 找出该端点的轮询服务
	 * 
	 * @param pollingServices
	 * @param service
	 * @param endpoint
	 * @throws Exception
	 */
	private void getPollingServiceByEndpoint(Map<String, Service> pollingServices, Service service, RouteEndpoint endpoint) throws Exception {
		// 当前端点是轮询，并且有子端点
		logger.debug("in getPollingServiceByEndpoint, begin dealing endpoint: " + endpoint.getCurrentEndpoint().getEndpointName());
		// Only polling endpoints that route onward to at least one child become services; a
		// polling endpoint with no children is skipped.
		if (EndpointSpec.POLLING_SPEC_LIST.contains(endpoint.getCurrentEndpoint().getEndpointSpec().getEndpointSpecCode())) {
			if (endpoint.getChildEndpoints() != null && endpoint.getChildEndpoints().size() > 0) {
				// 重设置了请求服务名称后加入
				Service svc = service.clone();
				svc.setServiceEnName(service.getServiceEnName() + "_" + endpoint.getCurrentEndpoint().getEndpointId());
				svc.setServiceCnName(service.getServiceCnName() + "_" + endpoint.getCurrentEndpoint().getEndpointId());
				svc.setServiceName(service.getServiceName() + "_" + endpoint.getCurrentEndpoint().getEndpointId());
				// Making this endpoint the clone's entry point lets the polling task start from
				// the endpoint where polling happens, not from the original first endpoint.
				svc.setFirstRouteEndpoint(endpoint);
				svc.setExceptionHandler(service.getExceptionHandler());
				// Keyed by the suffixed English name, so a later clone with the same name replaces
				// an earlier one.
				pollingServices.put(svc.getServiceEnName(), svc);
				logger.debug("find polling service:" + svc.getServiceEnName());
			}
		}
		
		// The recursion runs whether or not the current endpoint polls, so polling endpoints deep
		// in the route are found too.
		if (endpoint.getChildEndpoints() != null) {
			for (ToRouteEndpoint toEndpoint : endpoint.getChildEndpoints()) {
				getPollingServiceByEndpoint(pollingServices, service, toEndpoint.getToEndpoint());
			}
		}
	}

	/**
	 * 启动定时Service：单机启动的时候使用
	 * 
	 * @throws CSBException 
	 */
	private void doStartTimerTask(Map<String, Service> services) throws CSBException {
		TimerServiceTask task = null;
		String specCode = null;
		logger.info("begin doStartTimerTask... ");
		for (Service service : services.values()) {
			specCode = service.getFirstRouteEndpoint().getCurrentEndpoint().getEndpointSpec().getEndpointSpecCode();
			// Only services whose first endpoint's spec code is "timer", ignoring case, get a
			// timer task.
			if ("timer".equalsIgnoreCase(specCode)) {
				task = new TimerServiceTask(service, router);
				task.setRouter(router);
				task.startTask();
				serviceTaskList.add(task);
			}
		}
		logger.info("end doStartTimerTask... ");
	}

	/**
	 * 停止所有Service
	 * 
	 * @throws CSBException
	 */
	private void doStopServiceTask() throws CSBException  {
		// Tasks are stopped in the order they were started: timer tasks first, then polling tasks.
		for (ServiceTask serviceTask : serviceTaskList) {
			logger.info("begin stop task:{}...", serviceTask.getClass().getName());
			serviceTask.stopTask();
			logger.info("end stop task:{}...", serviceTask.getClass().getName());
		}
		// Clearing the list keeps a later stop from stopping the same tasks again and lets the
		// next start fill it afresh.
		serviceTaskList.clear();
	}
	
	/**
	 * 重新启动
	 * 
	 * @throws Exception
	 */
	public void reStart() throws Exception{
		// Runs stop, then start, which runs init; stop throws unless the context is STARTED or
		// STOPPED.
		this.stop();
		// start re-reads configuration through init, so the restarted context works on newly
		// loaded services.
		this.start();
	}
	/**
	 * 包装方法
	 * @throws Exception
	 */
	public void stop() throws Exception{
		// Only a fully started context is torn down; INIT, STARTING and STOPING all fall through
		// to the error branch.
		if(this.contextState.equals(ComponentState.STARTED)){
			this.doStop();
		}else if (this.contextState.equals(ComponentState.STOPPED)){
    	    		logger.info("CSB Context is in STATE_STOPPED, No need to stop! 上下文已经处于停止状态，不需要stop！");
		}else {// 尚未启动完成时不能停止
	    	    	logger.error("CSB Context not in STATE_STARTED, can not stop! 上下文尚未启动完成，不能执行停止，请稍后再试！");
	    		throw new CSBException("上下文尚未启动完成，不能执行停止，请稍后再试！");
	    	}

	}
	
	/**
	 * 停止上下文
	 * 
	 * @throws Exception
	 */
	public void doStop() throws Exception {
	    
	    logger.info("CSB Context is stoping...");
		// Set before teardown, so a stop call made while this runs is rejected.
		this.contextState = ComponentState.STOPING;
		// 停止Service Task
		doStopServiceTask();
		logger.info("begin stoping timeoutTaskPool...");
		// 停止超时任务线程池 
		timeoutTaskPool.shutdown();
		logger.info("end stoping timeoutTaskPool...");
		
		// 停止processorFactory
		processorFactory.clear();
		// 停止channelFactory
		channelFactory.stopChannels();
		// 停止acceptorFactory
		acceptorFactory.stopAcceptors();
		// contextState is set to STOPPED only after every factory has stopped; if one throws, the
		// state stays STOPING.
		subscriberFactory.stopSubscribers();
		
		this.contextState = ComponentState.STOPPED;
	    logger.info("CSB Context stopped!");
	}
	
	/**
	 * services is null until init or setServices runs, so calling this earlier throws
	 * NullPointerException; an unknown key returns null.
	 */
	public Service getService(String key) {
		return services.get(key);
	}

	/**
	 * 初始化所有MQ的InEndpoint
	 * @param services
	 */
	private void initMQEndpoint(Map<String, Service> services) {
		// Queues are kept across restarts, because createMQInEndpoint creates the map only once
		// and never replaces an existing endpoint's queue.
		for (Service service : services.values()) {
			createMQInEndpoint(service);
		}
	}
	
	/**
	 * 初始化所有Channel
	 * 
	 * @param services
	 */
	private void initChannel(Map<String, Service> services) {
		for (Service service : services.values()) {
			createChannel(service);
		}
	}
	
	/**
	 * 启动接收服务
	 * 
	 * @param services
	 */
	private void startAcceptors(Collection<Service> services) {
		for (Service service : services) {
			startAcceptor(service);
		}
	}

	/**
	 * 启动接收服务
	 * 
	 * @param service
	 */
	private void startAcceptor(Service service) {
		// Only services whose first endpoint spec code is in ACCEPTOR_SPEC_LIST are handed to the
		// acceptor factory.
		if (EndpointSpec.ACCEPTOR_SPEC_LIST.contains(service.getFirstRouteEndpoint()
				.getCurrentEndpoint().getEndpointSpec().getEndpointSpecCode())){
			acceptorFactory.startAcceptor(service);
		}
	}

	/**
	 * 启动订阅服务
	 * 
	 * @param services
	 */
	private void startSubscribers(Collection<Service> services) {
		for (Service service : services) {
			startSubscriber(service);
		}
	}

	/**
	 * 启动订阅服务
	 * 
	 * @param service
	 */
	private void startSubscriber(Service service) {
		// Matched case-insensitively against "subscriber", the same way timer services are
		// matched.
		if ("subscriber".equalsIgnoreCase(service.getFirstRouteEndpoint()
				.getCurrentEndpoint().getEndpointSpec().getEndpointSpecCode())){
			subscriberFactory.startSubscriber(service);
		}
	}

	/**
	 * 创建所有MQ类型的InEndpoin，表明是流转入节点
	 * 
	 * @param service
	 */
	private void createMQInEndpoint(Service service){
		// capacity is not reset for each endpoint: if reading or parsing an endpoint's attribute
		// throws, the error is logged and the queue gets the last value parsed for this service,
		// or DEFAULT_CAPACITY if none was parsed yet.
		int capacity = DEFAULT_CAPACITY;
		// Created lazily and shared by all services, so two services that use the same MQ endpoint
		// id share one queue, created by the first service seen.
		if(memoryQueues==null){
			memoryQueues=new HashMap<Integer, LinkedBlockingQueue<Object>>();
		}
		for (ServiceRouteConfig src : service.getRouteConfigList()) {
			if ("mq".equalsIgnoreCase(src.getFromEndpoint().getEndpointSpec().getEndpointSpecCode()) 
					&& !memoryQueues.containsKey(src.getFromEndpoint().getEndpointId())) {
				//获取capacity配置，作为MQ容量
				try {
					// A "capacity" attribute of "500" gives that endpoint a queue bounded to 500
					// elements.
					capacity = Integer.parseInt(src.getFromEndpoint().getAttrMap().get("capacity").toString());
				} catch (Exception e) {
					logger.error("invalid capacity config!!!", e);
				}
				logger.debug("begin set endpoint[" + src.getFromEndpoint().getEndpointId() + ", " + src.getFromEndpoint().getEndpointName() + "] queue...");
				memoryQueues.put(src.getFromEndpoint().getEndpointId(), new LinkedBlockingQueue<Object>(capacity));
			}
			
			// The target endpoint goes through the same check as the source, so an MQ endpoint
			// gets a queue whichever side of the route it is on.
			if ("mq".equalsIgnoreCase(src.getToEndpoint().getEndpointSpec().getEndpointSpecCode()) 
					&& !memoryQueues.containsKey(src.getToEndpoint().getEndpointId())) {
				//获取capacity配置，作为MQ容量
				try {
					capacity = Integer.parseInt(src.getToEndpoint().getAttrMap().get("capacity").toString());
				} catch (Exception e) {
					logger.error("invalid capacity config!!!", e);
				}
				logger.debug("begin set endpoint[" + src.getToEndpoint().getEndpointId() + ", " + src.getToEndpoint().getEndpointName() + "] queue...");
				memoryQueues.put(src.getToEndpoint().getEndpointId(), new LinkedBlockingQueue<Object>(capacity));
			}
		}
	}
	
	/**
	 * 为所有轮询类型的EndPoint创建Channel
	 * 
	 * @param service
	 */
	private void createChannel(Service service) {
		// Every polling endpoint, source or target, is passed to the channel factory during init;
		// the returned channel is not kept here.
		for (ServiceRouteConfig src : service.getRouteConfigList()) {
			// 判断是否是轮询类型
			if (EndpointSpec.POLLING_SPEC_LIST.contains(src.getFromEndpoint().getEndpointSpec().getEndpointSpecCode()))
				channelFactory.getChannel(src.getFromEndpoint());
			// An endpoint that appears in several route configs is passed again each time it
			// appears.
			if (EndpointSpec.POLLING_SPEC_LIST.contains(src.getToEndpoint().getEndpointSpec().getEndpointSpecCode()))
				channelFactory.getChannel(src.getToEndpoint());
		}
	}

	/**
	 * service是否能在该环境下运行
	 * @param service
	 * @return
	 */
	public boolean isServiceRunInSuitableMode(Service service){
		// A service without its own run mode is treated as IN_CONTAINER.
		String serviceRunMode = service.getRunMode();
		if(serviceRunMode==null){
			serviceRunMode=RUN_MODE_IN_CONTAINER;
		}
		// A substring test, so a service mode of "IN_CONTAINER,STANDALONE" matches either context
		// mode, while "IN_CONTAINER" does not match a STANDALONE context.
		if(serviceRunMode.indexOf(this.getRunMode())>=0){
			return true;
		}
		return false;
    }
	/**
	 * 建立常用属性
	 */
	private void buildCommonAttrs() {
		// Published once per init, before services load, so later code can read host facts from
		// CommonAttrs.
		CommonAttrs.putAttrValue("HOST_IP",AppServerUtil.getHostIP());
		CommonAttrs.putAttrValue("HOST_NAME",AppServerUtil.getHostName());
		CommonAttrs.putAttrValue("APP_SERVER_NAME",AppServerUtil.getAppServerInstanceName());
		// Stores null if defaultAccSysId was never set.
		CommonAttrs.putAttrValue("DEFAULT_SYS_ID",this.getDefaultAccSysId());
	}

	public void setConfigBuilder(IConfigBuilder configBuilder) {
		this.configBuilder = configBuilder;
	}

	public IConfigBuilder getConfigBuilder() {
		return configBuilder;
	}
	
	public void setEsbEnable(Boolean esbEnable) {
		this.esbEnable = esbEnable;
	}
	
	public Boolean getEsbEnable() {
		return esbEnable;
	}

	

	public void setRouter(RouteController router) {
		this.router = router;
	}

	public RouteController getRouter() {
		return router;
	}

	public void setRunMode(String runMode) {
		this.runMode = runMode;
	}

	public String getRunMode() {
		return runMode;
	}

	public ComponentState getContextState() {
		return contextState;
	}

	public void setTimeoutTaskPoolSize(int timeoutTaskPoolSize) {
		this.timeoutTaskPoolSize = timeoutTaskPoolSize;
	}

	public int getTimeoutTaskPoolSize() {
		return timeoutTaskPoolSize;
	}

	public void setProcessorFactory(ProcessorFactory processorFactory) {
		this.processorFactory = processorFactory;
	}

	public ProcessorFactory getProcessorFactory() {
		return processorFactory;
	}

	public Map<Integer, LinkedBlockingQueue<Object>> getMemoryQueues() {
		return memoryQueues;
	}

	public void setServiceCacheKey(String serviceCacheKey) {
		this.serviceCacheKey = serviceCacheKey;
	}

	public String getServiceCacheKey() {
		return serviceCacheKey;
	}

	public void setOnlyLoadService(String onlyLoadService) {
		this.onlyLoadService = onlyLoadService;
	}

	public String getOnlyLoadService() {
		return onlyLoadService;
	}

	public void setServiceNode(String serviceNode) {
		this.serviceNode = serviceNode;
	}

	public String getServiceNode() {
		return serviceNode;
	}

	public void setCsbSysId(String csbSysId) {
		this.csbSysId = csbSysId;
	}

	public String getCsbSysId() {
		return csbSysId;
	}
	
	public void setDefaultAccSysId(String defaultAccSysId) {
		this.defaultAccSysId = defaultAccSysId;
	}

	public String getDefaultAccSysId() {
		return defaultAccSysId;
	}
	
	public void setSrcSysIpKey(String srcSysIpKey) {
		this.srcSysIpKey = srcSysIpKey;
	}

	public String getSrcSysIpKey() {
		return srcSysIpKey;
	}
	
	public void setNoAccessControl(List<String> noAccessControl) {
		this.noAccessControl = noAccessControl;
	}

	public List<String> getNoAccessControl() {
		return noAccessControl;
	}

	public void setChannelFactory(ChannelFactory channelFactory) {
		this.channelFactory = channelFactory;
	}

	public ChannelFactory getChannelFactory() {
		return channelFactory;
	}

	public void setAcceptorFactory(EndpointAcceptorFactory acceptorFactory) {
		this.acceptorFactory = acceptorFactory;
	}

	public EndpointAcceptorFactory getAcceptorFactory() {
		return acceptorFactory;
	}

	public Map<String, ShareData> getShareDatas() {
		return shareDatas;
	}

	public void setSubscriberFactory(SubscriberFactory subscriberFactory) {
		this.subscriberFactory = subscriberFactory;
	}

	public SubscriberFactory getSubscriberFactory() {
		return subscriberFactory;
	}

	public void setPublisherFactory(PublisherFactory publisherFactory) {
		this.publisherFactory = publisherFactory;
	}

	public PublisherFactory getPublisherFactory() {
		return publisherFactory;
	}

	public void setDefaultTimeOut(int defaultTimeOut) {
		this.defaultTimeOut = defaultTimeOut;
	}

	public int getDefaultTimeOut() {
		return defaultTimeOut;
	}

	public void setLogHelper(ILogHelper logHelper) {
		this.logHelper = logHelper;
	}

	public ILogHelper getLogHelper() {
		return logHelper;
	}

	public void setAccessControlEnable(boolean accessControlEnable) {
		this.accessControlEnable = accessControlEnable;
	}

	public boolean isAccessControlEnable() {
		return accessControlEnable;
	}

	public void setSpringContextHolderClassMethod(
			String springContextHolderClassMethod) {
		this.springContextHolderClassMethod = springContextHolderClassMethod;
		// Also pushes the value into BeanRepository at the moment it is set, not only when it is
		// later read.
		BeanRepository.setSpringContextHolderClassMethod(this.springContextHolderClassMethod);
	}

	public String getSpringContextHolderClassMethod() {
		return springContextHolderClassMethod;
	}

	public void setServicebusEnabled(boolean servicebusEnabled) {
		this.servicebusEnabled = servicebusEnabled;
	}

	public boolean isServicebusEnabled() {
		return servicebusEnabled;
	}
		
}
