// Small stand-in for outside code (the RMI-IIOP delegate of an ORB behind javax.rmi.PortableRemoteObject), written
// from its caller EjbEndpointProcessor: narrow hands back the object when it already is of the wanted type, as the
// objects of PlainInitialContextFactory are local ones. Named by javax.rmi.CORBA.PortableRemoteObjectClass.
package stubs.ejb;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.rmi.CORBA.PortableRemoteObjectDelegate;

public class PlainRemoteObjectDelegate implements PortableRemoteObjectDelegate {

	public Object narrow(Object narrowFrom, Class narrowTo) throws ClassCastException {
		return narrowTo.cast(narrowFrom);
	}

	public void exportObject(Remote obj) throws RemoteException {
		throw new RemoteException("no ORB");
	}

	public Remote toStub(Remote obj) throws NoSuchObjectException {
		throw new NoSuchObjectException("no ORB");
	}

	public void unexportObject(Remote obj) throws NoSuchObjectException {
		throw new NoSuchObjectException("no ORB");
	}

	public void connect(Remote target, Remote source) throws RemoteException {
		throw new RemoteException("no ORB");
	}
}
