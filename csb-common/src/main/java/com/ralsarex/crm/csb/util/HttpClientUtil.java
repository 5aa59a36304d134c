/*
 * Sends HTTP GET or POST requests through commons-httpclient and returns the response body as a
 * UTF-8 string, failing with CSBException codes on errors. Clients are cached by a caller key, and
 * every client shares one MultiThreadedHttpConnectionManager, so the total-connection limit is
 * process-wide while per-host limits hang off each client's HostConfiguration. The keyed
 * sendRequest finds or creates a client, overwrites its timeout and per-host limit with this
 * call's values, then runs the request through the HttpClient overload, which releases the
 * connection whatever happens. Because these settings live on shared clients, concurrent callers
 * of one key with different timeouts overwrite each other.
 */
package com.ralsarex.crm.csb.util;

import com.ralsarex.crm.csb.exception.CSBException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.httpclient.ConnectionPoolTimeoutException;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClientUtil {
	
	private static final Logger logger = LoggerFactory.getLogger(HttpClientUtil.class);
	
	/**
	 * Entries are added by createHttpClient and nothing here ever removes them, so each distinct
	 * key keeps its client for the life of the class.
	 */
	private static final Map<String,HttpClient> httpClientCache = new ConcurrentHashMap<String,HttpClient>();
	
	private static final MultiThreadedHttpConnectionManager connectionManager;
	
	public static final String POST_METHOD = "POST";
	
	public static final String GET_METHOD = "GET";
	
	public static final String CONTENT_TYPE_XML_UTF8 = "text/xml;charset=UTF-8";
	
	public static final String CONTENT_TYPE_PLAIN_UTF8 = "text/plain;charset=UTF-8";
	
	private final static String DEFAULT_HTTP_CLIENT = "DEFAULT_HTTP_CLIENT";
	
	private static final int MAX_TOTAL_CONNECTIONS = 1000;
	
	private static final int MAX_CONNECTIONS_PER_HOST = 200;
	
	static{
		// Must be assigned before createHttpClient runs, because that method configures this
		// manager. The default client gets no address, so no host is set, and timeout -1 means no
		// timeouts or retry handler at creation.
		connectionManager = new MultiThreadedHttpConnectionManager();		
			try {
				HttpClient httpClient = createHttpClient(DEFAULT_HTTP_CLIENT, null, -1,
						MAX_CONNECTIONS_PER_HOST, MAX_TOTAL_CONNECTIONS);
				httpClientCache.put(DEFAULT_HTTP_CLIENT, httpClient);
			} catch (Exception e) {
				// An exception in a static initializer surfaces as ExceptionInInitializerError, so
				// the class becomes unusable.
				throw new IllegalArgumentException(e);
			}		
	}
	
	
	public static String sendRequest(String address, String msg, String method, int timeout) throws CSBException{
		// Uses the default client, text/xml UTF-8, no extra headers and the 200 per-host limit.
		return sendRequest(DEFAULT_HTTP_CLIENT, address, null, msg, CONTENT_TYPE_XML_UTF8, method, timeout,MAX_CONNECTIONS_PER_HOST);
	}
	
	public static String sendRequestWithoutConnMgr(String address, String msg, String method, int timeout) throws CSBException{
		// Passes exactly the same arguments as sendRequest above, so it still uses the shared
		// connection manager.
		return sendRequest(DEFAULT_HTTP_CLIENT, address, null, msg, CONTENT_TYPE_XML_UTF8, method, timeout,MAX_CONNECTIONS_PER_HOST);
	}
	
	public static String sendRequest(String httpClientKey, String address, Map<String, Object> reqHead, 
			String msg, String contentType, String method, int timeout,int maxConnsPerHost) throws CSBException{			
		// Non-positive values fall back to the default, e.g. 0 or -5 gives 200.
		final  int _maxConnsPerHost = maxConnsPerHost <=0 ? MAX_CONNECTIONS_PER_HOST : maxConnsPerHost;
		HttpClient httpClient = null;
		// A null or empty key selects the default client; otherwise a cache miss builds a client
		// bound to this call's address, with maxTotalConns -1 so the global total limit is not
		// lowered.
		if(httpClientKey != null && !"".equals(httpClientKey)){
			httpClient = httpClientCache.get(httpClientKey);
			// Two threads can both see null here; createHttpClient is synchronized and re-checks
			// the cache, so only one client is stored per key.
			if(httpClient == null){
				try {
					httpClient = createHttpClient(httpClientKey, address, timeout, _maxConnsPerHost, -1);
				} catch (URISyntaxException e) {
					logger.error("Can't create http client, error!!", e);
					throw new CSBException("1001",e);
				}
			}
		}
		else{
			httpClient = httpClientCache.get(DEFAULT_HTTP_CLIENT);
		}
		// Applied on every call to a possibly shared client, so the last caller's timeout wins for
		// everyone using that key.
		setTimeOut(httpClient, timeout);
		setMaxConnsPerHost(httpClient, _maxConnsPerHost);
		
		return sendRequest(httpClient, address, reqHead, msg, contentType, method);
	}
	
	private static void setTimeOut(HttpClient httpClient,int timeout){
		// timeout is in seconds, e.g. 10 becomes 10000 ms; it is written only when it differs, and
		// it also sets how long to wait for a pooled connection.
		if(httpClient.getParams()!=null && httpClient.getParams().getSoTimeout() != timeout 
				* 1000){
			 httpClient.getParams().setSoTimeout(timeout * 1000);
			 httpClient.getParams().setConnectionManagerTimeout(timeout * 1000);
		}
	}
	
	private static void setMaxConnsPerHost(HttpClient httpClient,int maxConnsPerHost){
		// The limit is read and written for this client's own HostConfiguration on the shared
		// manager.
		if(httpClient.getHttpConnectionManager() != null
				&& httpClient.getHttpConnectionManager().getParams() != null
				&& httpClient.getHttpConnectionManager().getParams()
						.getMaxConnectionsPerHost(
								httpClient.getHostConfiguration()) != maxConnsPerHost) {
			httpClient.getHttpConnectionManager()
					.getParams()
					.setMaxConnectionsPerHost(
							httpClient.getHostConfiguration(), maxConnsPerHost);
		}
	}

	public static String sendRequest(HttpClient httpClient, String address, Map<String,Object> reqHead, 
			String msg, String contentType, String method) throws CSBException{
		HttpMethod httpMethod = null;
		String returnStr="";
		
		
		try{
			if(POST_METHOD.equalsIgnoreCase(method)){
				httpMethod = new PostMethod(address);
				((PostMethod)httpMethod).setRequestEntity(new StringRequestEntity(msg == null ? "" : msg, contentType, Constants.CHARSET_UTF8)); 
			}
			else{
				httpMethod = new GetMethod(address);
			}
			// The Content-type header is added for GET requests too.
			httpMethod.addRequestHeader("Content-type", contentType);
			if(reqHead != null){
				for(String key : reqHead.keySet()){
					// Header values are cast to String; a non-String value throws
					// ClassCastException, which the generic catch wraps as code 1001.
					httpMethod.addRequestHeader(key, (String)reqHead.get(key));
				}
			}
			
		
			
			long currTime = System.currentTimeMillis();
			int statusCode = httpClient.executeMethod(httpMethod);
			logger.debug("HTTP返回码:" + statusCode);
			logger.debug("---------- call [{}] cost time:{}ms",address,System.currentTimeMillis()-currTime);
			// Any status other than 200, including other 2xx codes, is a failure, and the error
			// body is read into the 1056 message.
			if(statusCode != HttpStatus.SC_OK){
				String exMsg = StringUtil.getString(httpMethod.getResponseBodyAsStream(), Constants.CHARSET_UTF8);
				throw new CSBException("1056","无法调用远程http服务["+address+"]，落地方服务器返回代码为：" + statusCode+", 返回信息："+exMsg);
			}

			returnStr=StringUtil.getString(httpMethod.getResponseBodyAsStream(), "UTF-8");
			
		}catch(ConnectException connEx){
			// Connection refused or unreachable maps to 1001.
			logger.error("Can not connect:" + address + "!!!, has a ConnectException!!! Pls check the remote http service!!", connEx);
			throw new CSBException("1001", "无法连接:" + address + ", 请检查远程HTTP服务是否存在！");
		}catch(SocketTimeoutException connEx){
			// A read timeout maps to 9990.
			logger.error("Can not connect:" + address + "!!!, has a SocketTimeoutException!!! Pls check the remote http service!!", connEx);
			throw new CSBException("9990", "从:" + address + " 接收超时！, 请检查远程HTTP服务是否正常！");
		}catch(ConnectionPoolTimeoutException connEx){
			// No pooled connection was free within the connection-manager timeout; this also maps
			// to 9990, so the code alone does not tell it apart from a read timeout.
			logger.error("Can not connect:" + address + "!!!, has a ConnectionPoolTimeoutException!!! Pls check http client pool size!!", connEx);
			throw new CSBException("9990", "获取http client:" + address + " 超时！, 请检查远程HTTP服务是否正常！");
		}
		catch (CSBException csbEx){
			// Rethrown unchanged so the 1056 error is not rewrapped as 1001 by the catch below.
			throw csbEx;
		}
		catch (Exception e) {
			logger.error("ProcessorFactory.httpService() error!! address={}",address,e);
			throw new CSBException("1001",e);
		} finally{
			if(httpMethod != null){
				// Returns the connection to the shared pool; without it connections stay leased
				// and later calls wait until ConnectionPoolTimeoutException.
				httpMethod.releaseConnection();
			}
		}
		
		return returnStr;
		
	}
	
	
	private static synchronized HttpClient createHttpClient(String httpClientKey, String address, int timeout, 
			int maxConnsPerHost, int maxTotalConns) throws URISyntaxException{
		// Re-check under the lock so a client created by another thread is reused.
		HttpClient hc = httpClientCache.get(httpClientKey);
		if(hc != null){
			return hc;
		}
		HostConfiguration hostConf = new HostConfiguration();

		if(address != null){
			URI uri = new URI(address);
			// The host comes from the address given at creation; later calls with the same key but
			// a different address still reuse this configuration.
			hostConf.setHost(uri.getHost(), uri.getPort());
		}
		
		if(maxConnsPerHost > 0){
			connectionManager.getParams().setMaxConnectionsPerHost(hostConf, maxConnsPerHost);
		}
		else{
			connectionManager.getParams().setMaxConnectionsPerHost(hostConf, MAX_CONNECTIONS_PER_HOST);
		}
		
		// A positive value replaces the total for every client on the shared manager; otherwise
		// the total is only raised to 1000 when lower. The default client passes 1000, and keyed
		// clients pass -1.
		if(maxTotalConns > 0){
			connectionManager.getParams().setMaxTotalConnections(maxTotalConns);
		}
		else if(connectionManager.getParams().getMaxTotalConnections() < MAX_TOTAL_CONNECTIONS){
			connectionManager.getParams().setMaxTotalConnections(MAX_TOTAL_CONNECTIONS);
		}
		
		
		hc = new HttpClient(connectionManager);
		hc.setHostConfiguration(hostConf);				
		if(timeout > 0){		
			hc.getParams().setConnectionManagerTimeout(timeout * 1000);
			hc.getParams().setSoTimeout(timeout * 1000);
			// Zero retries, and only set at creation when timeout > 0; later timeout changes
			// through setTimeOut do not add it.
			hc.getParams().setParameter("http.method.retry-handler",
					new DefaultHttpMethodRetryHandler(0, false));
		}
		
		httpClientCache.put(httpClientKey, hc);
		return hc;
	}
	
	private static List<Header> createReqHead(Map<String, Object> reqHead){
		// A null map throws NullPointerException on keySet.
		List<Header> headers = new ArrayList<Header>();
		for(String key : reqHead.keySet()){
			Header head = new Header(key, (String)reqHead.get(key));
			headers.add(head);
		}
		return headers;
	}
	
}
