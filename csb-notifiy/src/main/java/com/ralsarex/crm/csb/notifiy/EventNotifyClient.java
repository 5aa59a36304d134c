/*
 * Keeps a newline-framed UTF-8 TCP link, built on Apache MINA, to one server picked from a list of
 * "ip:port" entries, and sends Event strings over it. The server list can come from a constructor,
 * from setServerPorts, or from a properties file set with setConfigLocation and setPropKeyPrefix,
 * and it must be in place before start. start runs init (read the config when no list is set,
 * shuffle the list, build the filter chain), then connect, then keepalive. keepalive schedules a
 * timer that reconnects when the connector is inactive and writes a heartbeat. Incoming lines go
 * to EventNotifyClientHandler, which shares the register map with this class and holds the queue
 * that sendAndRecv reads replies from.
 */
package com.ralsarex.crm.csb.notifiy;

import com.ralsarex.crm.csb.notifiy.exception.EventNotifyException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.executor.IoEventQueueThrottle;
import org.apache.mina.filter.executor.WriteRequestFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 事件通知 客户端
 */
public class EventNotifyClient {

	private static Logger logger = LoggerFactory
			.getLogger(EventNotifyClient.class);
	
	/**
	 * Poll timeout in seconds that sendAndRecv(Event) passes to recvEvent.
	 */
	private static final int DEFAULT_RECV_TIME_OUT = 30;

	/**
	 * Read by readConfig only when init finds no server list; a leading "classpath:" is stripped
	 * before the resource lookup.
	 */
	private String configLocation = null;
	private String propKeyPrefix; //在配置文件中的节点前缀，比如：eventnotifyclient

	/**
	 * Host of the latest connection attempt, set by connect and reconn; used for logging and the
	 * getIP/getPort getters.
	 */
	private String controllerIP;
	private int controllerPort;
	/**
	 * Entries are "ip:port" strings; init replaces this with a shuffled copy, and connect dials
	 * the entries in that order.
	 */
	private List<String> serverPortList;
	private NioSocketConnector connector;
	private ConnectFuture connectfuture; // 连接成功后发送消息用
	private Timer timer; // 用于客户端向服务器端发送心跳使用

	/**
	 * Multiplied by 1024 * 1024 for both codec line limits, so the default 2 gives 2097152; values
	 * from 2048 up overflow int.
	 */
	private int maxLineLength = 2;// 单位M
	private int threshold = 0; // 大于0时启用执行线程池和写限流
	private int DEFAULT_HEARTBEAT_DISTANCE = 60;// 心跳间隔，单位秒

	/**
	 * Gets this client set on it in init, so it can read the register map, call reconn and fill
	 * the reply queue.
	 */
	private EventNotifyClientHandler eventnotifyclienthandler;

	private String clientSysCode = null;//客户端所属系统
	/**
	 * Writes happen under synchronized(this); the handler reads the same live map through
	 * getRegisterContent to build the register event for every new session.
	 */
	private Map<String, String> registerContent = new HashMap<String, String>();
	
	/**
	 * Leaves serverPortList null, so init falls back to readConfig and needs setConfigLocation
	 * first.
	 */
	public EventNotifyClient() {
		/**
		 * 装载配置文件使用setConfigLocation方法即可，在该文件中读取serverPorts和eventExecutors，
		 * eventExecutors格式为：
		 * 前缀.eventExecutors=code1=executorClass1,code2=executorClass2
		 */
		this.eventnotifyclienthandler = new EventNotifyClientHandler();
	}

	public EventNotifyClient(String controllerIP, int controllerPort) {
		this.serverPortList = buildServerPortList(controllerIP, controllerPort);
		this.eventnotifyclienthandler = new EventNotifyClientHandler();
	}

	public EventNotifyClient(String controllerIP, int controllerPort,
			int maxLineLength) {
		this.serverPortList = buildServerPortList(controllerIP, controllerPort);
		this.maxLineLength = maxLineLength;
		this.eventnotifyclienthandler = new EventNotifyClientHandler();
	}

	public EventNotifyClient(String controllerIP, int controllerPort,
			EventNotifyClientHandler handler) {
		this.serverPortList = buildServerPortList(controllerIP, controllerPort);
		this.eventnotifyclienthandler = handler;
	}

	public EventNotifyClient(String controllerIP, int controllerPort,
			int maxLineLength, EventNotifyClientHandler handler) {
		this.serverPortList = buildServerPortList(controllerIP, controllerPort);
		this.eventnotifyclienthandler = handler;
		this.maxLineLength = maxLineLength;
	}

	/**
	 * A threshold above zero adds the executor and write-throttle filters in init.
	 */
	public EventNotifyClient(String controllerIP, int controllerPort,
			int maxLineLength, int threshold, EventNotifyClientHandler handler) {
		this.serverPortList = buildServerPortList(controllerIP, controllerPort);
		this.eventnotifyclienthandler = handler;
		this.maxLineLength = maxLineLength;
		this.threshold = threshold;
	}

	public EventNotifyClient(String serverPorts) {
		this(serverPorts, new EventNotifyClientHandler());
	}
	
	public EventNotifyClient(String serverPorts, EventNotifyClientHandler handler) {
		this.serverPortList = buildServerPortList(serverPorts);
		this.eventnotifyclienthandler = handler;
	}
	
	/***
	 * 从类似  ip1:port1,ip2:port2;ip3:port3这样的格式构造服务器端口列表
	 * @param serverPorts
	 * @return
	 */
	private List<String> buildServerPortList(String serverPorts) {
		String[] _serverPorts = serverPorts.split(",|;");
		List<String> serverPortList = new ArrayList<String>(_serverPorts.length);
		for(String serverPort : _serverPorts) {
			serverPortList.add(serverPort.trim());
		}
		return serverPortList;
	}
	
	/***
	 * 构造服务器端口列表
	 * @param ip
	 * @param port
	 * @return
	 */
	private List<String> buildServerPortList(String ip, int port) {
		List<String> serverPortList = new ArrayList<String>(1);
		serverPortList.add(ip + ":" + port);
		return serverPortList;
	}
	
	/**
	 * Stores the caller's list as given; init swaps in a new shuffled list only when it has more
	 * than one entry.
	 */
	public EventNotifyClient(List<String> serverPortList) {
		this.serverPortList = serverPortList;
		this.eventnotifyclienthandler = new EventNotifyClientHandler();
	}
	
	public EventNotifyClient(List<String> serverPortList, EventNotifyClientHandler handler) {
		this.serverPortList = serverPortList;
		this.eventnotifyclienthandler = handler;		
	}

	public EventNotifyClient(List<String> serverPortList, int maxLineLength,
			int threshold, EventNotifyClientHandler handler) {
		this.serverPortList = serverPortList;
		this.eventnotifyclienthandler = handler;
		this.maxLineLength = maxLineLength;
		this.threshold = threshold;
	}

	/**
	 * Must run before connect and keepalive, because it creates the connector and the timer they
	 * use; an unreadable config becomes an EventNotifyException.
	 */
	private void init() {
		//若未提供服务器端口，则从配置读取
		if(this.serverPortList == null) {
			try {
				readConfig();
			} catch (IOException e) {
				logger.error("Can't read config[{}]", configLocation, e);
				throw new EventNotifyException(e);
			}
		}
		//随机化服务器端口
		this.serverPortList = this.mixServerPortList(this.serverPortList);
		
		// Each init creates a new Timer, whose thread runs the heartbeat task until stop cancels
		// it.
		this.timer = new Timer();
		TextLineCodecFactory factory = null;
		// Set before the connector gets the handler, so sessionCreated can reach this client from
		// the very first session.
		this.eventnotifyclienthandler.setEventNotifyClient(this);
		try {
			connector = new NioSocketConnector();
			// 设置消息规则，以回车换行作为一条消息
			factory = new TextLineCodecFactory(Charset.forName("UTF-8"));
			factory.setDecoderMaxLineLength(maxLineLength * 1024 * 1024);
			factory.setEncoderMaxLineLength(maxLineLength * 1024 * 1024);
			// Incoming events pass filters in the order they were added, so each line is decoded
			// before the executor filter hands it to its thread pool.
			connector.getFilterChain().addLast("codec",
					new ProtocolCodecFilter(factory));
			// When threshold > 0, handler callbacks run on the ExecutorFilter's pool, and writers
			// are held back by the throttle while queued write data exceeds threshold.
			if (this.threshold > 0) {
				connector.getFilterChain().addLast("executor",
						new ExecutorFilter());
				connector.getFilterChain().addLast("writeThrottle",
						new WriteRequestFilter(
								new IoEventQueueThrottle(threshold)));
			}
			connector.setHandler(this.eventnotifyclienthandler);
		} finally {
			factory = null;
		}
	}

	/**
	 * 功能 : 类似于{@link EventNotifyClient#start()}
	 * 
	 * @param distance
	 *            :发送至服务器的心跳"alive"消息的时间间隔，单位:秒
	 */
	public void start(int distance, boolean waitForConnectComplete) {
		// Order matters: connect uses the connector built by init, and keepalive uses init's timer
		// and the future set by connect.
		init();
		connect(waitForConnectComplete);
		keepalive(distance);
	}

	/**
	 * 功能 : 启动入口程序，向服务器发送心跳消息的时间间隔为{@link #DEFAULT_HEARTBEAT_DISTANCE}
	 */
	public void start(boolean waitForConnectComplete) {
		// With defaults, start() becomes start(60, true): a blocking connect and a heartbeat every
		// 60 seconds.
		start(this.DEFAULT_HEARTBEAT_DISTANCE, waitForConnectComplete);
	}
	
	/**
	 * 功能 : 类似于{@link EventNotifyClient#start()}
	 * 
	 * @param distance
	 *            :发送至服务器的心跳"alive"消息的时间间隔，单位:秒
	 */
	public void start(int distance) {
		start(distance, true);
	}

	/**
	 * 功能 : 启动入口程序，向服务器发送心跳消息的时间间隔为{@link #DEFAULT_HEARTBEAT_DISTANCE}
	 */
	public void start() {
		start(this.DEFAULT_HEARTBEAT_DISTANCE);
	}

	/**
	 * 功能 : 调用该方法，释放相关资源
	 */
	public void stop() {
		// Uses the timer, future and connector that start creates, so it is meant to follow start.
		logger.info("+++++++++++++++ To disconnect host[" + controllerIP + ":"
				+ controllerPort + "] ...");
		try {
			this.timer.cancel();
		} catch (Exception e) {
			logger.error("Cancel timer error.", e);
		}
		if (connectfuture.isConnected()) {
			// close(false) lets writes already queued on the session go out before it closes.
			connectfuture.getSession().close(false);
		}
		// Releases the connector's I/O resources, so this client cannot connect again afterward.
		connector.dispose();
		logger.info("+++++++++++++++ host[" + controllerIP + ":"
				+ controllerPort + "] has ben Disconnected ...");
	}

	/**
	 * 功能 : 重连 参数:"IP:port" 举例:输入为"127.0.0.1:5064"
	 */
	public void reconn(String host) {
		// Closes the current session and records the new host, which the heartbeat then connects
		// to. The part after ':' must parse as an int.
		connectfuture.getSession().close(false);
		// Replaces the whole server list with this one host, so later reconnects by the heartbeat
		// try only it.
		serverPortList = buildServerPortList(host);
		controllerIP = host.split(":")[0];
		controllerPort = Integer.parseInt(host.split(":")[1]);
	}

	/**
	 * 功能 : 设置事件和服务的对应关系，默认可以从配置文件读取
	 */
	public void setEventExecutors(Map<String, IeventExecutor> eventExecutors) {
		// Merges into the handler's map; an existing code is overwritten and codes not passed in
		// stay.
		this.eventnotifyclienthandler.getEventExecutors().putAll(eventExecutors);
	}
	
	/**
	 * 功能 : 添加 事件和服务的对应关系，默认可以从配置文件读取
	 */
	public void addEventExecutor(String code, IeventExecutor executor) {
		this.eventnotifyclienthandler.getEventExecutors().put(code, executor);
	}

	/**
	 * 功能 : 发送消息
	 */
	public boolean sendEvent(Event event) {
		try {
			// The logged length is that of the raw event string, not of the URL-encoded text that
			// goes out.
			logger.debug("begin send data len:" + event.toString().length());
			// Please note that calling IoSession.write()
			// is asynchronous. This means any invocation of write() with
			// an IoSession will be discarded if this IoSession is closed or is
			// closing when write() is called
			if (!connectfuture.getSession().isConnected()) {
				return false;
			}
			// URL-encoding turns newlines into %0A, so one event stays one line for the text
			// codec; for example "a b,c" goes out as "a+b%2Cc". True here means the write was
			// queued, not delivered.
			connectfuture.getSession().write(encode(event.toString()));
			logger.debug("end send data len:" + event.toString().length());
		} catch (Exception e) {
			logger.error("发送消息失败，原因：{}", e);
			return false;
		}
		return true;
	}

	/**
	 * 功能 : 发送消息，并且该方法执行完毕，消息发送也完毕，该方法添加了
	 * WriteFuture.awaitUninterruptibly()调用
	 */
	public boolean sendEventWaitUntilSent(Event event) {
		try {
			logger.debug("begin send data len:" + event.toString().length());
			if (!connectfuture.getSession().isConnected()) {
				return false;
			}
			WriteFuture future = connectfuture.getSession().write(
					encode(event.toString()));
			// Blocks the caller until MINA reports the write done or failed; isWritten then tells
			// the two apart.
			future.awaitUninterruptibly();
			if (future.isWritten()) {
				logger.debug("end send data len:" + event.toString().length());
				return true;
			} else {
				logger.error("数据发送失败！");
				return false;
			}
		} catch (Exception e) {
			logger.error("发送消息失败，原因：{}", e);
			return false;
		}
	}
	
	/**
	 * 功能 : 发送并接收
	 */
	public synchronized Event sendAndRecv(Event event, int timeout) {
		// Synchronized so callers take turns, each polling after its own send; replies are taken
		// from the queue in arrival order, not matched to the request. Returns null when the send
		// fails or no reply comes within timeout seconds.
		if (sendEvent(event)) {
			return recvEvent(timeout);
		}
		return null;
	}

	/**
	 * 功能 : 发送并接收 默认的Time out为:{@link #DEFAULT_RECV_TIME_OUT}秒
	 */
	public Event sendAndRecv(Event event) {
		return sendAndRecv(event, DEFAULT_RECV_TIME_OUT);
	}
	
	/**
	 * Takes the next SYN_RES event the handler queued, waiting up to timeout seconds; gives null
	 * on timeout, on interruption, or when the future is not connected.
	 */
	private Event recvEvent(int timeout) {
		if (connectfuture.isConnected()) {
			Event event = null;
			try {
				event = eventnotifyclienthandler.getRecvQueue().poll(timeout,
						TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return event;
		} else
			return null;
	}
	
	/**添加注册内容，会将额外内容随同注册事件一起发送*/
	public void addRegisterInfo(Map<String , String> content){
		// Locks on this client, the same monitor as sendAndRecv, so a register update waits for a
		// pending sendAndRecv.
		synchronized(this){
			this.registerContent.putAll(content);
		}		
	}
	
	public void addRegisterInfo(String key , String value){
		synchronized(this){
			this.registerContent.put(key, value);
		}		
	}
	
	/**注册系统*/
	public void register(Map<String , String> content){
		synchronized(this){
			this.registerContent.putAll(content);
		}
		Event regEvent = this.buildRegisterEvent(content);
		if(regEvent != null)
			this.sendEvent(regEvent);
	}

	/**获取注册内容*/
	public Map<String, String> getRegisterContent() {
		// Returns the live map, not a copy; the handler reads it while building register events.
		return registerContent;
	}

	/**获取服务器IP地址-端口列表*/
	public List<String> getServerPortList() {
		return serverPortList;
	}

	/**设置服务器IP地址-端口列表*/	
	public void setServerPortList(List<String> serverPortList) {
		this.serverPortList = serverPortList;
	}

	public String getIP() {
		return controllerIP;
	}

	public int getPort() {
		return controllerPort;
	}
	
	public EventNotifyClientHandler getEventnotifyclienthandler() {
		return eventnotifyclienthandler;
	}

	private void connect() {
		connect(true);
	}
	
	private void connect(boolean waitForConnectComplete) {
		// When waiting, this stops at the first host that connects. If none connects,
		// connectfuture holds the last attempt. Without waiting, only the first entry is dialed;
		// if it fails, the heartbeat connects again through the whole list.
		for(String sp : serverPortList) {
			// An entry without ':' throws ArrayIndexOutOfBoundsException here, and a non-numeric
			// port throws NumberFormatException on the next lines.
			String[] serverPort = sp.split(":");
			controllerIP = serverPort[0];
			controllerPort = Integer.valueOf(serverPort[1]);
			logger.info("+++++++++++++++ Try to connect host[" + sp + "] ...");
			// connect returns a future at once; it is only waited on below when
			// waitForConnectComplete is set.
			connectfuture = connector.connect(new InetSocketAddress(controllerIP, controllerPort));
			if(!waitForConnectComplete)
				break;
			connectfuture.awaitUninterruptibly();
			if (connectfuture.isConnected()) {
				logger.info("+++++++++++++++ Host[" + sp + "] connected !!!");
				break;
			}
		}
	}

	private void keepalive(int distance) {
		// First run comes distance seconds after scheduling, then repeats every distance seconds;
		// distance 60 gives a 60000 ms period.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				//判断连接是否正常
				if(null!=connector && !connector.isActive()){
					logger.debug("消息通知渠道未打开，重新尝试...");
					// This connect waits on each attempt, so the timer thread blocks until the
					// list has been tried.
					connect();
				}
				// 向服务器发送自身存活消息
				if(connector.isActive()){
					logger.debug("与服务器连接正常，向服务器发送心跳消息。");
					// The heartbeat text is written as is, without the URL encoding that sendEvent
					// applies.
					connectfuture.getSession().write("i'm alive");
				}
			}
		}, new Date(System.currentTimeMillis() + distance * 1000), distance*1000);
	}

	/**
	 * 判断和当前是否保持连接状态
	 */
	public boolean isAlive() {
		// Returns false before init has built the connector, rather than failing on null.
		if(this.connector != null)
			return connector.isActive();
		else
			return false;
	}
	
	/**
	 * 判断和当前是否保持连接状态
	 */
	public boolean checkAlive() {
		// Writes a heartbeat and blocks until it finishes, so true means the write went through,
		// not just that the connector is active.
		if(this.connector.isActive()){
			WriteFuture future = connectfuture.getSession().write("i'm alive");
			future.awaitUninterruptibly();
			if(future.isWritten())
				return true;
			else
				return false;
		}
		return false;
	}
	
	/**
	 * Falls back to the unencoded string if UTF-8 is reported unsupported.
	 */
	private String encode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * Shuffles by repeatedly drawing a random index from a working copy and moving that entry to
	 * the result. For [A, B, C], a draw of 7 gives 7 % 3 = 1, picking B first. A one-entry list is
	 * returned as it is.
	 */
	private List<String> mixServerPortList(List<String> serverPortList) {
		if(serverPortList.size() == 1)
			return serverPortList;
		List<String> _serverPortList = new ArrayList<String>(serverPortList.size());
		_serverPortList.addAll(serverPortList);
		List<String> serverPorts = new ArrayList<String>();
		Random random = new Random(System.currentTimeMillis());
		while(_serverPortList.size() > 0) {
			int randomIdx = Math.abs(random.nextInt()) % _serverPortList.size();
			serverPorts.add(_serverPortList.get(randomIdx));
			_serverPortList.remove(randomIdx);
		}
		return serverPorts;
	}
	
	/**根据内容构造注册事件，不包含IP地址信息，由handler在连接建立时读取主机信息生成*/
	public Event buildRegisterEvent(Map<String , String> content){
		// Gives null for a null or empty map; otherwise builds a "register" event whose content is
		// key=value pairs joined by "!!##&&", e.g. {a=1, b=2} gives "a=1!!##&&b=2" in the map's
		// iteration order.
		if(content == null || content.size() == 0)
			return null;
		Event event = new Event();
		event.setEventCode("register");
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for(String key : content.keySet()){
			sb.append(key);
			sb.append("=");
			sb.append(content.get(key));
			count++;
			if(count < content.size())
				sb.append("!!##&&");
		}
		event.setEventContent(sb.toString());
		return event;
	}
	
	public void setServerPorts(String serverPorts) {
		this.serverPortList = buildServerPortList(serverPorts);
	}

	/**
	 * Only stores the path; the file is read in init, and only when no server list is set by then.
	 */
	public void setConfigLocation(String configLocation) throws IOException {
		this.configLocation = configLocation;
	}

	/**
	 * Keys are "serverPorts" and "eventExecutors", prefixed with "prefix." when a prefix is set; a
	 * missing serverPorts key leaves the current list as it is.
	 */
	private void readConfig() throws IOException {
		String _configLocation = this.configLocation;
		if(_configLocation == null)
			throw new IOException("configLocation is null!");
		if(configLocation.startsWith("classpath:"))
			_configLocation = configLocation.substring("classpath:".length());
		Properties props = getProperties(this.getClass(), _configLocation);
		String keyOfServerPorts = propKeyPrefix == null ? 
				"serverPorts" : (propKeyPrefix + "." + "serverPorts");
		//服务器端口列表
		String serverPorts = props.getProperty(keyOfServerPorts);
		if(serverPorts != null) {
			this.serverPortList = buildServerPortList(serverPorts);
		}		
		//预定义事件
		String eventExecsFromProp = props.getProperty(propKeyPrefix == null ?
				"eventExecutors" : (this.propKeyPrefix + "." + "eventExecutors"));
		Map<String , IeventExecutor> eventExecsFromPropMap = resolveEventExecutors(eventExecsFromProp);
		this.getEventnotifyclienthandler().getEventExecutors().putAll(eventExecsFromPropMap);
	}

	/***
	 * 从配置文件的eventExecutors构造eventExecutor，以 event1=executor1,event3=executor3;event2=executor2的形式
	 * @param eventExecutorsStr
	 * @return
	 */
	private Map<String, IeventExecutor> resolveEventExecutors(String eventExecutorsStr) {
		// Each entry has the form "code=fully.qualified.ClassName" and is created through its
		// no-arg constructor; any failure to load, create or cast it becomes an
		// IllegalArgumentException naming the class.
		Map<String , IeventExecutor> eventExecutorMap = new HashMap<String , IeventExecutor>();
		if(eventExecutorsStr == null)
			return eventExecutorMap;
		String[] eventExecutorArr = eventExecutorsStr.split(",|;");
		for(String eventCodeExecClass : eventExecutorArr){
			String[] arrEventCodeExecClass = eventCodeExecClass.split("=");
			try{
				eventExecutorMap.put(arrEventCodeExecClass[0], (IeventExecutor)Class.forName(arrEventCodeExecClass[1]).newInstance());
			}
            catch(Exception e){
            	throw new IllegalArgumentException("Invalid event executor class:" + arrEventCodeExecClass[1]);
            }
		}
		return eventExecutorMap;
	}
	
	/**
	 * Looks the file up relative to clz's package, then from the classpath root, then through the
	 * system class loader; a null name yields empty Properties, and no match throws IOException.
	 */
	public static Properties getProperties(final Class<?> clz,
			final String filename) throws IOException {

		Properties p = new Properties();
		if (filename == null) {
			return p;
		}

		URL url = null;

		url = clz.getResource(filename);

		if (url == null) {
			url = clz.getResource("/" + filename);
		}

		if (url == null) {
			url = ClassLoader.getSystemResource(filename);
		}

		if (url == null) {
			throw new IOException();
		}

		InputStream in = url.openStream();

		try {
			p.load(in);
		} finally {
			in.close();
		}

		return p;

	}

	/**设置在配置文件中的属性前缀*/
	public void setPropKeyPrefix(String propKeyPrefix) {
		this.propKeyPrefix = propKeyPrefix;
	}
	
	/**设置客户端所属系统*/
	public void setClientSysCode(String clientSysCode){
		// When non-null, the handler adds it to the register info as "clientSysCode" on each new
		// session.
		this.clientSysCode = clientSysCode;
	}
	
	/**获取客户端所属系统*/
	public String getClientSysCode(){
		return this.clientSysCode;
	}
}
