/*
 * Implements PolygonDelegate by forwarding each call across a binder to a remote polygon object.
 * Setters write their argument into a parcel from obtainRequest and send it with transactVoid.
 * Getters send a request with no arguments through transact, read one value from the reply, then
 * recycle the reply. Every method uses its own transaction code, and the remote side must decode
 * each code with the same argument layout, or the values read will be misaligned.
 */
package alnolia;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import java.util.ArrayList;
import java.util.List;

public final class PolygonDelegateProxy extends BinderProxyBase implements PolygonDelegate {
   public PolygonDelegateProxy(IBinder binder) {
      // The descriptor string names the remote interface and is handed to the base class together
      // with the binder.
      super(binder, "com.google.android.gms.maps.model.internal.IPolygonDelegate");
   }

   @Override
   public final void setPoints(List points) throws RemoteException {
      Parcel data = this.obtainRequest();
      // Points and patterns go out with writeTypedList, but holes use writeList. The remote side
      // has to read each one in the same format.
      data.writeTypedList(points);
      this.transactVoid(5, data);
   }

   @Override
   public final void setFillColor(int color) throws RemoteException {
      Parcel data = this.obtainRequest();
      // The color travels as a raw int and is neither checked nor converted here.
      data.writeInt(color);
      this.transactVoid(23, data);
   }

   @Override
   public final List getHoles() throws RemoteException {
      Parcel reply = this.transact(6, this.obtainRequest());
      // ParcelCodec.readArrayList is the read side for the writeList format that setHoles uses.
      ArrayList holes = ParcelCodec.readArrayList(reply);
      // Recycling returns the reply to the Parcel pool, so every read from it has to happen before
      // this call.
      reply.recycle();
      return holes;
   }

   @Override
   public final int getFillColor() throws RemoteException {
      Parcel reply = this.transact(20, this.obtainRequest());
      // Reads exactly one int, so the remote reply must start with that int.
      int color = reply.readInt();
      reply.recycle();
      return color;
   }

   @Override
   public final void setStrokeWidth(float width) throws RemoteException {
      Parcel data = this.obtainRequest();
      data.writeFloat(width);
      // Width is sent as a float with no bounds check on this side.
      this.transactVoid(13, data);
   }

   @Override
   public final float getStrokeWidth() throws RemoteException {
      Parcel reply = this.transact(14, this.obtainRequest());
      float width = reply.readFloat();
      reply.recycle();
      return width;
   }

   @Override
   public final void setTag(ObjectWrapper tag) throws RemoteException {
      Parcel data = this.obtainRequest();
      ParcelCodec.writeInterface(data, tag);
      this.transactVoid(27, data);
   }

   @Override
   public final ObjectWrapper getTag() throws RemoteException {
      Parcel reply = this.transact(28, this.obtainRequest());
      // readStrongBinder followed by ObjectWrapper.Stub.asInterface is the decode that matches the
      // interface write in setTag.
      ObjectWrapper tag = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
      reply.recycle();
      return tag;
   }

   @Override
   public final boolean isClickable() throws RemoteException {
      Parcel reply = this.transact(22, this.obtainRequest());
      // Flags are read and written only through ParcelCodec in this class, keeping one boolean
      // encoding in both directions.
      boolean clickable = ParcelCodec.readBoolean(reply);
      reply.recycle();
      return clickable;
   }

   @Override
   public final void setClickable(boolean clickable) throws RemoteException {
      Parcel data = this.obtainRequest();
      ParcelCodec.writeBoolean(data, clickable);
      this.transactVoid(21, data);
   }

   @Override
   public final String getId() throws RemoteException {
      Parcel reply = this.transact(2, this.obtainRequest());
      String id = reply.readString();
      reply.recycle();
      return id;
   }

   @Override
   public final boolean isVisible() throws RemoteException {
      Parcel reply = this.transact(16, this.obtainRequest());
      boolean visible = ParcelCodec.readBoolean(reply);
      reply.recycle();
      return visible;
   }

   @Override
   public final int getStrokeColor() throws RemoteException {
      Parcel reply = this.transact(10, this.obtainRequest());
      int color = reply.readInt();
      reply.recycle();
      return color;
   }

   @Override
   public final int getZIndex() throws RemoteException {
      Parcel reply = this.transact(12, this.obtainRequest());
      int zIndex = reply.readInt();
      reply.recycle();
      return zIndex;
   }

   @Override
   public final void setStrokeColor(int color) throws RemoteException {
      Parcel data = this.obtainRequest();
      data.writeInt(color);
      this.transactVoid(9, data);
   }

   @Override
   public final void setHoles(List holes) throws RemoteException {
      Parcel data = this.obtainRequest();
      // writeList writes the element count and then each element with its type. A null list is
      // written as length -1.
      data.writeList(holes);
      this.transactVoid(25, data);
   }

   @Override
   public final List getPoints() throws RemoteException {
      Parcel reply = this.transact(4, this.obtainRequest());
      // createTypedArrayList reads the typed list format that writeTypedList produces in
      // setPoints, rebuilding each LatLng with its CREATOR.
      ArrayList points = reply.createTypedArrayList(LatLng.CREATOR);
      reply.recycle();
      return points;
   }

   @Override
   public final boolean isGeodesic() throws RemoteException {
      Parcel reply = this.transact(18, this.obtainRequest());
      boolean geodesic = ParcelCodec.readBoolean(reply);
      reply.recycle();
      return geodesic;
   }

   @Override
   public final void remove() throws RemoteException {
      // Sends a request with no arguments, and there is no reply value to read.
      this.transactVoid(1, this.obtainRequest());
   }

   @Override
   public final List getPatterns() throws RemoteException {
      Parcel reply = this.transact(26, this.obtainRequest());
      // PatternItem.CREATOR rebuilds each item from the typed list that setPatterns writes.
      ArrayList patterns = reply.createTypedArrayList(PatternItem.CREATOR);
      reply.recycle();
      return patterns;
   }

   @Override
   public final void setVisible(boolean visible) throws RemoteException {
      Parcel data = this.obtainRequest();
      ParcelCodec.writeBoolean(data, visible);
      this.transactVoid(15, data);
   }

   @Override
   public final void setGeodesic(boolean geodesic) throws RemoteException {
      Parcel data = this.obtainRequest();
      ParcelCodec.writeBoolean(data, geodesic);
      this.transactVoid(17, data);
   }

   @Override
   public final void setZIndex(int zIndex) throws RemoteException {
      Parcel data = this.obtainRequest();
      data.writeInt(zIndex);
      this.transactVoid(11, data);
   }

   @Override
   public final void setAlpha(float alpha) throws RemoteException {
      Parcel data = this.obtainRequest();
      data.writeFloat(alpha);
      // Alpha is sent as a float with no range check on this side.
      this.transactVoid(7, data);
   }

   @Override
   public final float getAlpha() throws RemoteException {
      Parcel reply = this.transact(8, this.obtainRequest());
      float alpha = reply.readFloat();
      reply.recycle();
      return alpha;
   }

   @Override
   public final void setPatterns(List patterns) throws RemoteException {
      Parcel data = this.obtainRequest();
      data.writeTypedList(patterns);
      this.transactVoid(3, data);
   }

   @Override
   public final boolean equalsRemote(PolygonDelegate other) throws RemoteException {
      Parcel parcel = this.obtainRequest();
      ParcelCodec.writeInterface(parcel, other);
      // The parcel variable is reused to hold the reply, and that reply is what gets recycled
      // below.
      parcel = this.transact(19, parcel);
      boolean equal = ParcelCodec.readBoolean(parcel);
      parcel.recycle();
      return equal;
   }

   @Override
   public final int hashCodeRemote() throws RemoteException {
      Parcel reply = this.transact(24, this.obtainRequest());
      // The hash comes from the remote side, not from this proxy object.
      int hash = reply.readInt();
      reply.recycle();
      return hash;
   }
}
