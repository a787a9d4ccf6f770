package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the legacy Places AutocompletePredictionBuffer (play-services-places is not
 * served): the predictions of one autocomplete call, empty with an error status when it failed.
 */
public class AutocompletePredictionBuffer implements Result, Releasable {
    private final Status status;
    private List<AutocompletePrediction> predictions;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        this.status = status;
        this.predictions = predictions;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return predictions.size();
    }

    public AutocompletePrediction get(int position) {
        return predictions.get(position);
    }

    @Override
    public void release() {
        predictions = Collections.emptyList();
    }
}
