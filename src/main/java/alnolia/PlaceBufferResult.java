/*
 * Exposes a place-query DataHolder as an indexed buffer. The buffer also carries a Status,
 * converted from the holder's status code, and an attributions string read from the holder's
 * metadata.
 */
package alnolia;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

public class PlaceBufferResult extends DataBufferBase implements StatusResult {
    public final Status status;
    public final String attributions;

    public PlaceBufferResult(DataHolder holder) {
        super(holder);
        this.status = PlaceStatusCodes.toStatus(holder.getStatusCode());
        // Without metadata there is nothing to read, so attributions stays null.
        if (holder.getMetadata() != null) {
            this.attributions = holder.getMetadata().getString("com.google.android.gms.location.places.PlaceBuffer.ATTRIBUTIONS_EXTRA_KEY");
        } else {
            this.attributions = null;
        }

    }

    @Override
    public PlaceInfo get(int position) {
        // Creates a fresh reference object on each call, reading the given row from the shared
        // holder.
        return new PlaceInfoRef(dataHolder, position);
    }

    @Override
    public Status getStatus() {
        return this.status;
    }
}
