/*
 * Serves binder calls for the interface descriptor passed to the superclass. handleTransaction
 * maps code 1 to getCertData and code 2 to getCertDataSize, and writes the reply after a
 * no-exception marker. Any other code returns false, so it is reported as unhandled.
 */
package alnolia;

import android.os.Parcel;

public abstract class CertDataStub extends BinderStub implements CertDataService
{
    public CertDataStub()
    {
        super("com.google.android.gms.common.internal.ICertData");
    }

    @Override
    public final boolean handleTransaction( int transactionCode, Parcel dataIn, Parcel dataOut, int flags)
    {
        switch (transactionCode)
        {
            case 1:
            {
                ObjectWrapper certData = getCertData();
                // The no-exception marker has to come before the payload, because the calling side
                // reads it first.
                dataOut.writeNoException();
                ParcelWriter.write(dataOut, certData);
                break;
            }

            case 2:
            {
                int certDataSize = getCertDataSize();
                dataOut.writeNoException();
                dataOut.writeInt(certDataSize);
                break;
            }

            default:
            {
                return false;
            }
        }

        return true;
    }
}
