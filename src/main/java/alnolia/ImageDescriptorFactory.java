/*
 * Declares a remote interface whose calls each return an IObjectWrapper built from a default
 * marker, a hue, an asset name, a bitmap, a file, a path or a resource id. Every call may throw
 * RemoteException.
 */
package alnolia;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface ImageDescriptorFactory extends IInterface
{
    IObjectWrapper defaultMarker() throws RemoteException;

    IObjectWrapper defaultMarkerHue(float colour) throws RemoteException;

    IObjectWrapper fromAsset(String assetName) throws RemoteException;

    IObjectWrapper fromBitmap(Bitmap bitmap) throws RemoteException;

    IObjectWrapper fromFile(String path) throws RemoteException;

    IObjectWrapper fromPath(String fullyQualifiedPath) throws RemoteException;

    IObjectWrapper fromResource(int resourceId) throws RemoteException;
}
