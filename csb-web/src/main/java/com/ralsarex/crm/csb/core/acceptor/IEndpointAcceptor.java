/*
 * Contract for acceptors that start receiving for a service, stop, and handle each incoming
 * message.
 */
package com.ralsarex.crm.csb.core.acceptor;

import com.ralsarex.crm.csb.core.model.Service;

public interface IEndpointAcceptor {
	public void start(Service service);

	public void stop();

	public void onMessage(Object msg);
}
