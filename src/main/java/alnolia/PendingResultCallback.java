/*
 * Declares a one-method callback that receives a BasePendingResult when a result is delivered.
 */
package alnolia;

import com.google.android.gms.common.api.internal.BasePendingResult;

public interface PendingResultCallback {
    void deliverResult(BasePendingResult pendingResult);
}
