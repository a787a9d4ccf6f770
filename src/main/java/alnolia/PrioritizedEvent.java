/*
 * Abstract event with a code, a payload and a priority; of wraps a payload in an AutoValueEvent
 * with a null code and VERY_LOW priority.
 */
package alnolia;

import com.google.android.datatransport.Priority;

public abstract class PrioritizedEvent {

    public static PrioritizedEvent of(Object payload) {
        return new AutoValueEvent(null, payload, Priority.VERY_LOW);
    }

    public abstract Integer getCode();

    public abstract Object getPayload();

    public abstract Priority getPriority();
}
