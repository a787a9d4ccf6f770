/*
 * Task that calls Scheduler.process on its scheduler, but only while that scheduler is still
 * reachable.
 */
package alnolia;

import java.lang.ref.WeakReference;

public final class SchedulerCallback extends Task {
    public WeakReference target;

    public SchedulerCallback(Scheduler target)
    {
        // The weak reference lets the scheduler be collected while this task is pending; run then
        // does nothing.
        this.target = new WeakReference<>(target);
    }

    @Override
    final public void run() {
        Scheduler target = (Scheduler)this.target.get();
        if (target != null) {
            Scheduler.process(target);
        }
    }
}
