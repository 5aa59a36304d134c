/*
 * Wraps an Apache MINA TCP acceptor that exchanges UTF-8 text lines with clients. Constructors
 * store the size limits, call init to build the codec, thread-pool filter chain and handler, and
 * then collect candidate ports. start binds the first port that works, and only then schedules a
 * timer that closes idle sessions. The session list is shared with EventNotifiyServerHandler,
 * which adds and removes sessions, while this class reads it for listings, broadcasts and the
 * sweep.
 */
package com.ralsarex.crm.csb.notifiy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EventNotifiyServer {
	private static Logger logger = LoggerFactory
			.getLogger(EventNotifiyServer.class);
	private EventNotifiyServerHandler eventnotifiyserverhandler;
	private IoAcceptor acceptor;
	private List<Integer> portList = new LinkedList<Integer>();
	/**
	 * Copy-on-write list, so the sweep, broadcasts and listings iterate a snapshot while MINA
	 * threads add and remove sessions without a ConcurrentModificationException.
	 */
	private List<IoSession> sessionList = new CopyOnWriteArrayList<IoSession>();
	private Timer timer;
	private int usePort = -1; // 侦听端口
	/**
	 * In minutes; the sweep compares against maxNotAliveTime * 60 * 1000 ms, e.g. 5 gives 300000
	 * ms.
	 */
	private int maxNotAliveTime = 5; // 超过多少分钟未收到心跳，则认为这个连接失效
	private int maxMsgSize = 2; // 消息包最大M字节
	private int threadPoolSize = 200; // 消息处理线程池中的线程数

	/**
	 * 
	 * @param portList
	 *            侦听端口列表，多个端口用","分隔，系统会按从前到后做尝试做启动。
	 * @param max
	 *            消息包最大(M)
	 * @param threadPoolSize
	 *            消息处理线程池中的线程数
	 */
	public EventNotifiyServer(String portList, int max, int threadPoolSize,
			Map<String, String> eventCmds) {
		// A non-positive max or threadPoolSize keeps the defaults of 2 MB and 200 threads; both
		// must be set before init, which reads them for the codec limits and pool size.
		if (max > 0) {
			this.maxMsgSize = max;
		}
		if (threadPoolSize > 0) {
			this.threadPoolSize = threadPoolSize;
		}
		init(eventCmds);
		// Accepts commas or semicolons, e.g. "8080, 8081;;8082" gives 8080, 8081, 8082 in that
		// order; blank entries are skipped and a non-numeric entry throws NumberFormatException.
		String ports[] = portList.split(",|;");
		for (String _port : ports) {
			if (_port == null || "".equals(_port.trim())) {
				continue;
			}
			this.portList.add(Integer.parseInt(_port.trim()));
		}
	}
	
	public EventNotifiyServer(String portList, int max, Map<String, String> eventCmds) {
		this(portList, max, -1, eventCmds);
	}
	
	public EventNotifiyServer(String portList, int max, int threadPoolSize) {
		this(portList, max, threadPoolSize, null);
	}

	public EventNotifiyServer(String portList) {
		this(portList, 2, null);
	}
	
	public EventNotifiyServer(String portList, Map<String, String> eventCmds) {
		this(portList, 2, eventCmds);
	}
	/**
	 * 
	 * @param port
	 *            侦听端口
	 * @param max
	 *            消息包最大(M)
	 * @param threadPoolSize
	 *            消息处理线程池中的线程数
	 */
	public EventNotifiyServer(int port, int max, int threadPoolSize,Map<String, String> eventCmds) {
		if (max > 0) {
			this.maxMsgSize = max;
		}
		if (threadPoolSize > 0) {
			this.threadPoolSize = threadPoolSize;
		}
		init(eventCmds);
		this.portList.add(port);
	}
	
	public EventNotifiyServer(int port, int max, int threadPoolSize) {
		this(port, max, threadPoolSize, null);
	}

	public EventNotifiyServer(int port) {
		this(port, 2, -1, null);
	}
	
	public EventNotifiyServer(int port,Map<String, String> eventCmds) {
		this(port, 2, -1, eventCmds);
	}

	public void start() {
		for (int port : portList) {
			// Sleeps a random number of milliseconds, taken modulo 1000, before each bind attempt.
			int random = Math.abs(new Random().nextInt()) % 1000;
			try {
				Thread.sleep(random);
				acceptor.setDefaultLocalAddress(new InetSocketAddress(port));
				// On success the port is recorded and the loop stops; an IOException, such as a
				// port in use, moves on to the next port.
				acceptor.bind();
				this.usePort = port;
				logger.info("启动通知服务器成功，监听端口为：" + port);
				break;
			} catch (InterruptedException e) {
				e.printStackTrace();
				continue;
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}
		}

		// With no port bound, only an error is logged and no sweep timer is scheduled; usePort
		// stays -1.
		if (!acceptor.isActive()) {
			logger.error("启动通知服务器失败，请确认端口是否被占用");
		} else {
			abandonNotAliveConn();
		}
	}

	public void stop() {
		acceptor.dispose();
	}

	public void stop(boolean wait) {
		acceptor.dispose(wait);
	}

	/**
	 * 关闭超过maxNotAliveTime分钟未收到心跳的连接
	 * 
	 */
	private void abandonNotAliveConn() {
		// First run 20 s after start, then every 20 s; each run closes, immediately via
		// close(true), every session whose last heartbeat is older than maxNotAliveTime minutes.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				for (IoSession sess : sessionList) {
					Date lastTime = ((Date) sess.getAttribute(Constants.LAST_HEART_BEAT));
					if ((System.currentTimeMillis() - lastTime.getTime()) > (maxNotAliveTime * 60 * 1000)) {
						logger.warn("The Connection of session["
								+ sess.getId()
								+ "] is not alive >"
								+ maxNotAliveTime
								+ " minutes! will be closed!!");
						sess.close(true);
					}
				}
			}
		}, new Date(System.currentTimeMillis() + 20000), 20000);
	}

	public void setEventExecutors(Map<String, IeventExecutor> eventExecutors) {
		this.eventnotifiyserverhandler.getEventExecutors()
				.putAll(eventExecutors);
	}

	public void addEventExecutor(String code, IeventExecutor executor) {
		this.eventnotifiyserverhandler.getEventExecutors().put(code, executor);
	}

	public void addBroadcastMatchers(Map<String, IMatcher> matchers) {
		this.eventnotifiyserverhandler.getBroadcastMatchers().putAll(matchers);
	}
	
	/**
	 * Merges into the existing matchers exactly like addBroadcastMatchers; entries under other
	 * keys are kept.
	 */
	public void setBroadcastMatchers(Map<String, IMatcher> matchers) {
		this.eventnotifiyserverhandler.getBroadcastMatchers().putAll(matchers);
	}

	public void addBroadcastMatcher(String eventCode, IMatcher matcher) {
		this.eventnotifiyserverhandler.getBroadcastMatchers().put(eventCode,
				matcher);
	}

	/**
	 * Returns the live shared list rather than a copy; the handler adds to and removes from it
	 * directly.
	 */
	public List<IoSession> getSessionList() {
		return this.sessionList;
	}
	
	/**
	 * The IP comes from the attribute set at session creation or by a registration, falling back
	 * to the remote socket address.
	 */
	public List<SessionInfo> getSessionInfoList() {
		List<SessionInfo> sessions = new LinkedList<SessionInfo>();
		for (IoSession iosession : sessionList) {
			if (iosession != null) {
				SessionInfo session = new SessionInfo();
				session.setSessionId(iosession.getId());
				session.setNodeId((String) iosession.getAttribute(Constants.CLIENT_NODE_ID));
				session.setLastAlive((Date)iosession.getAttribute(Constants.LAST_HEART_BEAT));
				if (iosession.getAttribute(Constants.CLIENT_IP) != null) {
					session.setClientIP((String)iosession.getAttribute(Constants.CLIENT_IP));
				} else {
					session.setClientIP(((InetSocketAddress) iosession.getRemoteAddress())
							.getAddress().getHostAddress());
				}
				sessions.add(session);
			}
		}
		return sessions;
	}

	/**
	 * Writes the event's text form to every open session, including sessions that never
	 * registered.
	 */
	public void broadcastEvent(Event event) {
		for (IoSession session : sessionList) {
			session.write(event.toString());
		}
	}

	private void init(Map<String, String> eventCmds) {
		TextLineCodecFactory factory = null;
		try{
			timer = new Timer();
			this.eventnotifiyserverhandler = new EventNotifiyServerHandler(this);
			if (eventCmds != null) {
				eventnotifiyserverhandler.getEventCmds().putAll(eventCmds);
			}
			this.acceptor = new NioSocketAcceptor();
			
			factory = new TextLineCodecFactory(
					Charset.forName("UTF-8"));
			
			// Maximum line length is maxMsgSize megabytes, e.g. 2 gives 2 * 1024 * 1024 = 2097152.
			factory.setDecoderMaxLineLength(maxMsgSize * 1024 * 1024);
			factory.setEncoderMaxLineLength(maxMsgSize * 1024 * 1024);
			acceptor.getFilterChain().addLast("codec",
					new ProtocolCodecFilter(factory));
			
			// The executor filter sits after the codec, so decoding runs on the I/O thread and the
			// handler's callbacks run on the pool.
			if (threadPoolSize <= 0) {
				acceptor.getFilterChain().addLast(
						"threadPool",
						new ExecutorFilter(Executors
								.newCachedThreadPool()));
			} else {
				acceptor.getFilterChain().addLast(
						"threadPool",
						new ExecutorFilter(Executors
								.newFixedThreadPool(threadPoolSize)));
			}
	
			// The handler is built before any client can connect, so the eventCmds passed in are
			// in place for the first session.
			acceptor.setHandler(this.eventnotifiyserverhandler);
		}finally {
			factory = null;
		}
	}

	public void setUsePort(int usePort) {
		this.usePort = usePort;
	}

	public int getUsePort() {
		return usePort;
	}

	public int getMaxNotAliveTime() {
		return maxNotAliveTime;
	}

	public void setMaxNotAliveTime(int maxNotAliveTime) {
		this.maxNotAliveTime = maxNotAliveTime;
	}

	public int getThreadPoolSize() {
		return threadPoolSize;
	}

	public int getMaxMsgSize() {
		return maxMsgSize;
	}

}
