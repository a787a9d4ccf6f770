/*
 * Callback interface whose single method receives a CallResult.
 */
package alnolia;

public interface PushCallback {
    void onResult(CallResult task);
}
