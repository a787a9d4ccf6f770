package alnolia;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Declares a binder interface for a place-likelihood object. Each accessor can throw
 * RemoteException, and isSameAs compares two such objects across the binder.
 */
public interface PlaceLikelihoodDelegate extends IInterface {
    int getCount() throws RemoteException;

    int getIdentifier() throws RemoteException;

    int getPriority() throws RemoteException;

    /**
     * Returns an untyped list, so callers must cast its elements themselves.
     */
    List getTypes() throws RemoteException;

    boolean isOpen() throws RemoteException;

    boolean isSameAs(PlaceLikelihoodDelegate placeLikelihoodDelegate) throws RemoteException;
}
