/*
 * Binder interface for a remote node that can be closed, report its priority, name and type, or
 * compare itself with another node.
 */
package alnolia;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteNode extends IInterface {
    void close() throws RemoteException;
    int getPriority() throws RemoteException;

    String getName() throws RemoteException;
    String getType() throws RemoteException;
    boolean isSameAs(RemoteNode proxy) throws RemoteException;
}
