package alnolia;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A remote interface that returns image descriptors wrapped in ObjectWrapper. Every call can fail
 * with RemoteException.
 */
public interface ImageDescriptorFactory extends IInterface
{
    ObjectWrapper defaultMarker() throws RemoteException;

    ObjectWrapper defaultMarkerHue(float colour) throws RemoteException;

    ObjectWrapper fromAsset(String assetName) throws RemoteException;

    ObjectWrapper fromBitmap(Bitmap bitmap) throws RemoteException;

    ObjectWrapper fromFile(String path) throws RemoteException;

    ObjectWrapper fromPath(String fullyQualifiedPath) throws RemoteException;

    ObjectWrapper fromResource(int resourceId) throws RemoteException;
}
