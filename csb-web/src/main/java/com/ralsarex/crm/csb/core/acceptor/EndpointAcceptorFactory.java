package com.ralsarex.crm.csb.core.acceptor;

import com.ralsarex.crm.csb.core.acceptor.impl.SocketEndpointAcceptor;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.Service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EndpointAcceptorFactory {

	protected Map<String, IEndpointAcceptor> acceptorCache = new ConcurrentHashMap<String, IEndpointAcceptor>();

	/**
	 * Keeps one acceptor per endpoint spec code, read from the service's first route endpoint. A
	 * later service with the same code gets the cached acceptor, and start is not called for that
	 * service. A code without an acceptor gives null.
	 */
	public synchronized IEndpointAcceptor startAcceptor(Service service) {
		DefaultEndpoint endpoint = service.getFirstRouteEndpoint()
				.getCurrentEndpoint();
		String acceptorCode = endpoint.getEndpointSpec().getEndpointSpecCode();
		IEndpointAcceptor acceptor = acceptorCache.get(acceptorCode);
		if (acceptor == null) {
			acceptor = createAcceptor(endpoint);
			if (acceptor == null) {
				return null;
			}
			acceptor.start(service);
			acceptorCache.put(acceptorCode, acceptor);
		}
		return acceptor;
	}

	/**
	 * Only "socketServer" (any case) is known. Other codes give null.
	 */
	private IEndpointAcceptor createAcceptor(DefaultEndpoint endpoint) {
		String acceptorCode = endpoint.getEndpointSpec().getEndpointSpecCode();
		if ("socketServer".equalsIgnoreCase(acceptorCode)) {
			return new SocketEndpointAcceptor();
		}
		return null;
	}

	/**
	 * Stops every acceptor and empties the cache, so a later start builds new ones.
	 */
	public synchronized void stopAcceptors() {
		for (IEndpointAcceptor acceptor : acceptorCache.values()) {
			acceptor.stop();
		}
		acceptorCache.clear();
	}

}
