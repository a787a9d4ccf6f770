/*
 * Client side of the sign-in service binder interface. Each method writes its arguments into a
 * parcel in a fixed order and sends it with its own transaction code: 12 for signIn, 9 for
 * setAccountInfo, 7 for setFlags. The remote side dispatches on that code and reads the arguments
 * back in the same order, so changing either breaks the call.
 */
package alnolia;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.signin.internal.zah;

public final class SignInServiceProxy extends BinderProxyBase implements SignInService {
    public SignInServiceProxy(IBinder iBinder) {
        // The interface descriptor given to the base must match the name the remote service
        // expects.
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    @Override
    public final void signIn(zah request, SignInCallbacks callbacks) throws RemoteException {
        Parcel parcel = obtainParcel();
        // The request goes first and the callbacks binder second, matching the order the receiver
        // reads them.
        ParcelWriter.writeParcelable(parcel, request);
        ParcelWriter.writeStrongInterface(parcel, callbacks);
        // Code 12 selects the sign-in method on the remote side.
        transact(12, parcel);
    }

    @Override
    public final void setAccountInfo(com.google.android.gms.common.internal.b accountInfo, int i, boolean flag)
            throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeStrongInterface(parcel, accountInfo);
        // The int and the boolean follow the interface in this order; swapping them would change
        // how the receiver reads them.
        parcel.writeInt(i);
        ParcelWriter.writeBoolean(parcel, flag);
        transact(9, parcel);
    }

    @Override
    public final void setFlags(int i) throws RemoteException {
        Parcel parcel = obtainParcel();
        parcel.writeInt(i);
        // Code 7 selects the flags method on the remote side.
        transact(7, parcel);
    }
}
