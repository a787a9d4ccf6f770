/*
 * Exposes a wrapped zzw through the ByteSource interface, passing index lookups to its K method
 * and size queries to its size method.
 */
package alnolia;

import com.google.android.gms.internal.places.zzw;

public final class ByteStringAdapter implements ByteSource {
    public final zzw bytes;

    public ByteStringAdapter(zzw bytes) {
        this.bytes = bytes;
    }

    @Override
    public final byte byteAt(int i) {
        // The index is passed through unchanged; this adapter adds no bounds check of its own.
        return this.bytes.K(i);
    }

    @Override
    public final int size() {
        return this.bytes.size();
    }
}
