/*
 * Declares the binder interface for a circle drawn on a map. Every call can throw RemoteException,
 * so callers must handle a failed remote side. Each property has a setter and getter pair: centre,
 * radius, stroke width, colour and pattern, fill colour, z-index, visibility and clickability.
 * Tags cross the boundary as IObjectWrapper.
 */
package alnolia;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface CircleDelegate extends IInterface {
    /**
     * Returns a hash computed on the remote side, which pairs with isSameCircle for equality
     * checks across the binder.
     */
    int hashCodeRemote() throws RemoteException;

    void setStrokeWidth(float width) throws RemoteException;

    float getStrokeWidth() throws RemoteException;

    void setTag(IObjectWrapper tag) throws RemoteException;

    IObjectWrapper getTag() throws RemoteException;

    void setRadius(double radius) throws RemoteException;

    boolean isClickable() throws RemoteException;

    void setClickable(boolean clickable) throws RemoteException;

    String getId() throws RemoteException;

    double getRadius() throws RemoteException;

    boolean isVisible() throws RemoteException;

    /**
     * Compares this circle with another delegate across the binder.
     */
    boolean isSameCircle(CircleDelegate other) throws RemoteException;

    int getStrokeColor() throws RemoteException;

    int getFillColor() throws RemoteException;

    void setCenter(LatLng center) throws RemoteException;

    void setStrokeColor(int color) throws RemoteException;

    /**
     * The pattern list is untyped here, so element types are not checked at compile time.
     */
    void setStrokePattern(List pattern) throws RemoteException;

    LatLng getCenter() throws RemoteException;

    void remove() throws RemoteException;

    List getStrokePattern() throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    void setFillColor(int color) throws RemoteException;

    void setZIndex(float zIndex) throws RemoteException;

    float getZIndex() throws RemoteException;
}
