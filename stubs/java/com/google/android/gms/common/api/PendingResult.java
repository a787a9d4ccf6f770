package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' PendingResult (play-services-base is not on the class path): a call
 * whose answer await() fetches, blocking, so it runs off the main thread.
 */
public abstract class PendingResult<R extends Result> {
    public abstract R await();
}
