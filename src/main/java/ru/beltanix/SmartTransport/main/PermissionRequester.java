/*
 * Contract for screens that obtain a runtime permission for their views: load reports its outcome
 * through a PermissionListener, and stop is the separate call that informs the user.
 */
package ru.beltanix.SmartTransport.main;

/**
 * A screen that asks the user for a runtime permission on behalf of its views and fragments.
 */
public interface PermissionRequester {

    interface PermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * Asks for the permission; the listener gets exactly one of its two answers.
     */
    void load(String permissionName, PermissionListener permissionListener);

    /**
     * Tells the user that the app lacks the rights it needs.
     */
    void stop();
}
