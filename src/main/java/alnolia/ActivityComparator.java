/*
 * Orders DetectedActivity objects by k0() from high to low, and breaks ties by l0() from low to
 * high.
 */
package alnolia;

import com.google.android.gms.location.DetectedActivity;

import java.util.Comparator;

public final class ActivityComparator implements Comparator {


    @Override
    public final int compare(Object first, Object second) {
        DetectedActivity firstActivity = (DetectedActivity)first;
        DetectedActivity secondActivity = (DetectedActivity)second;
        // The arguments are swapped here to get descending order, e.g. k0 values 80 and 50 put the
        // 80 first.
        int result = Integer.valueOf(secondActivity.k0()).compareTo(firstActivity.k0());
        return result == 0 ? Integer.valueOf(firstActivity.l0()).compareTo(secondActivity.l0()) : result;
    }

}
