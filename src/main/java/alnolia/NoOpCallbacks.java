/*
 * Implements DelegateCallbacks with no behavior of its own.
 */
package alnolia;

public final class NoOpCallbacks implements DelegateCallbacks {
    public NoOpCallbacks(CallbackDelegate callbacks) {
    }
}
