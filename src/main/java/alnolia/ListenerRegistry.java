/*
 * Process-wide registry of listeners, created lazily. Double-checked locking on the volatile
 * instance field ensures only one registry is ever built. getListeners returns a read-only view of
 * the live set, not a copy.
 */
package alnolia;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ListenerRegistry {
    public static volatile ListenerRegistry instance;
    public final Set listeners = new HashSet();

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            synchronized(ListenerRegistry.class) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }

        return instance;
    }

    public Set getListeners() {
        synchronized(this.listeners) {
            return Collections.unmodifiableSet(this.listeners);
        }
    }
}
