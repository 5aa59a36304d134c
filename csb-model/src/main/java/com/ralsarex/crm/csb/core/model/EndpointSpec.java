/*
 * Describes an endpoint type as a serializable bean and carries the shared vocabulary of type
 * codes and exchange modes. The static lists group those codes so that callers can test a spec
 * code with contains, as DefaultEndpoint.isAsyn and isAsynSpec do against ASYN_ENDPOINT_SPEC_LIST.
 * The lists are filled once when the class initializes. They are public, mutable ArrayLists, so
 * any add or remove elsewhere changes the answer for every caller. The instance fields are plain
 * accessors.
 */
package com.ralsarex.crm.csb.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EndpointSpec implements Serializable {
	
	private static final long serialVersionUID = -117360641991053189L;
	
	/**
	 * These codes are compared against endpointSpecCode. List matching is exact and
	 * case-sensitive, so "JMS" would not match JMS.
	 */
	public static final String SERVLET = "servlet";
	public static final String HTTP = "http";
	public static final String WEBSERVICE_PROVIDER = "webserviceProvider";
	public static final String WEBSERVICE_CALLER = "webserviceCaller";
	public static final String EJB = "ejb";
	public static final String FTP = "ftp";
	public static final String FILE = "file";
	public static final String JMS = "jms";
	public static final String TIMER = "timer";
	public static final String BEAN = "bean";
	public static final String MemoryQ = "mq";
	public static final String DurableMemoryQ = "durablemq";
	public static final String PriorityMemoryQ = "pmq";
	public static final String IBMMQ = "wmq";
	public static final String ActiveMQ = "amq";
	public static final String RouteMQ = "routemq";
	public static final String MultiRecvAMQ = "multirecvamq";
	public static final String TRANSFORMER = "transformer";
	public static final String JDBC = "jdbc";
	public static final String SERVICE = "service";
	public static final String REDISMQ = "redismq";
	public static final String SOCKET_CLIENT = "socketClient";
	public static final String SOCKET_SERVER = "socketServer";
	public static final String ASNY_RETURN = "asynReturn";
	public static final String ASNY_WAIT = "asynWait";
	public static final String PUBLISHER = "publisher";
	public static final String SUBSCRIBER = "subscriber";
	public static final String REDIS_SUBSCRIBER = "redisSubscriber";
	public static final String REDIS_PUBLISHER = "redisPublisher";
	public static final String REDIS_CACHE = "redisCache";
	public static final String CACHE_PROXY = "cacheProxy";
	public static final String MQ_PROXY = "mqProxy";
	public static final String ACTIVEMQ_SUBSCRIBER = "amqSubscriber";
	
	/**
	 * These are the values for DefaultEndpoint.synAsyn, which are compared case-insensitively
	 * there, unlike the spec codes.
	 */
	public static final String ASYN_EXCHANGE = "asyn";
	public static final String SYN_EXCHANGE = "syn";
	
	/**
	 * Holds eight codes: jms, mq, wmq, amq, redismq, durablemq, pmq and multirecvamq.
	 */
	public static final List<String> POLLING_SPEC_LIST = new ArrayList<String>();
	
	/**
	 * Holds only socketServer.
	 */
	public static final List<String> ACCEPTOR_SPEC_LIST = new ArrayList<String>();
	
	/**
	 * Holds nine codes and shares seven with POLLING_SPEC_LIST. It drops multirecvamq and adds
	 * publisher and routemq, so a routemq endpoint counts as asynchronous without being in the
	 * polling list.
	 */
	public static final List<String> ASYN_ENDPOINT_SPEC_LIST = new ArrayList<String>();
	
	static {
		// This block runs after the three list initializers above because static initialization
		// follows source order. If it were moved above their declarations, these adds would hit
		// null lists.
		EndpointSpec.POLLING_SPEC_LIST.add(EndpointSpec.JMS);
		EndpointSpec.POLLING_SPEC_LIST.add(EndpointSpec.MemoryQ);
		EndpointSpec.POLLING_SPEC_LIST.add(EndpointSpec.IBMMQ);
		EndpointSpec.POLLING_SPEC_LIST.add(EndpointSpec.ActiveMQ);
		EndpointSpec.POLLING_SPEC_LIST.add(EndpointSpec.REDISMQ);
		EndpointSpec.POLLING_SPEC_LIST.add(EndpointSpec.DurableMemoryQ);
		EndpointSpec.POLLING_SPEC_LIST.add(EndpointSpec.PriorityMemoryQ);
		EndpointSpec.POLLING_SPEC_LIST.add(EndpointSpec.MultiRecvAMQ);
		
		EndpointSpec.ASYN_ENDPOINT_SPEC_LIST.add(EndpointSpec.JMS);
		EndpointSpec.ASYN_ENDPOINT_SPEC_LIST.add(EndpointSpec.MemoryQ);
		EndpointSpec.ASYN_ENDPOINT_SPEC_LIST.add(EndpointSpec.IBMMQ);
		EndpointSpec.ASYN_ENDPOINT_SPEC_LIST.add(EndpointSpec.ActiveMQ);
		EndpointSpec.ASYN_ENDPOINT_SPEC_LIST.add(EndpointSpec.REDISMQ);
		EndpointSpec.ASYN_ENDPOINT_SPEC_LIST.add(EndpointSpec.DurableMemoryQ);
		EndpointSpec.ASYN_ENDPOINT_SPEC_LIST.add(EndpointSpec.PUBLISHER);
		EndpointSpec.ASYN_ENDPOINT_SPEC_LIST.add(EndpointSpec.PriorityMemoryQ);
		EndpointSpec.ASYN_ENDPOINT_SPEC_LIST.add(EndpointSpec.RouteMQ);
		
		EndpointSpec.ACCEPTOR_SPEC_LIST.add(EndpointSpec.SOCKET_SERVER);
	}
	
	private Integer endpointSpecId;	
	/**
	 * The static lists are matched against this code, which DefaultEndpoint reads through
	 * getEndpointSpecCode.
	 */
	private String endpointSpecCode;	
	private String endpointSpecName;	
	private String endpointSpecDesc;	
	private String endpointSpecSpec;	
	private String endpointSpecSpecVer;	
	private String state;

	public Integer getEndpointSpecId() {
		return endpointSpecId;
	}

	public void setEndpointSpecId(Integer endpointSpecId) {
		this.endpointSpecId = endpointSpecId;
	}

	public String getEndpointSpecCode() {
		return endpointSpecCode;
	}

	public void setEndpointSpecCode(String endpointSpecCode) {
		this.endpointSpecCode = endpointSpecCode;
	}

	public String getEndpointSpecName() {
		return endpointSpecName;
	}

	public void setEndpointSpecName(String endpointSpecName) {
		this.endpointSpecName = endpointSpecName;
	}

	public String getEndpointSpecDesc() {
		return endpointSpecDesc;
	}

	public void setEndpointSpecDesc(String endpointSpecDesc) {
		this.endpointSpecDesc = endpointSpecDesc;
	}

	public String getEndpointSpecSpec() {
		return endpointSpecSpec;
	}

	public void setEndpointSpecSpec(String endpointSpecSpec) {
		this.endpointSpecSpec = endpointSpecSpec;
	}

	public String getEndpointSpecSpecVer() {
		return endpointSpecSpecVer;
	}

	public void setEndpointSpecSpecVer(String endpointSpecSpecVer) {
		this.endpointSpecSpecVer = endpointSpecSpecVer;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
