// Small stand-in for outside code (an EJB container's remote JNDI InitialContextFactory), written from its caller
// EjbEndpointProcessor: its context keeps the objects bound under a provider URL in memory and looks them up, so a
// home object bound there hands out beans through create(). Loading it also names PlainRemoteObjectDelegate for
// javax.rmi.PortableRemoteObject, as a container's client library installs its RMI-IIOP delegate.
package stubs.ejb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class PlainInitialContextFactory implements InitialContextFactory {

	static {
		if (System.getProperty("javax.rmi.CORBA.PortableRemoteObjectClass") == null)
			System.setProperty("javax.rmi.CORBA.PortableRemoteObjectClass", PlainRemoteObjectDelegate.class.getName());
	}

	/** provider URL + "/" + name -> bound object */
	private static final Map<String, Object> bindings = new ConcurrentHashMap<String, Object>();

	/** A context with lookup and bind on the bindings of the environment's provider URL. */
	public Context getInitialContext(final Hashtable<?, ?> env) {
		final String url = String.valueOf(env.get(Context.PROVIDER_URL));
		return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Context.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) throws Exception {
				if ("lookup".equals(m.getName())) {
					Object bound = bindings.get(url + "/" + args[0]);
					if (bound == null)
						throw new NameNotFoundException(url + "/" + args[0]);
					return bound;
				} else if ("bind".equals(m.getName())) {
					bindings.put(url + "/" + args[0], args[1]);
					return null;
				}
				throw new OperationNotSupportedException(m.getName());
			}
		});
	}
}
