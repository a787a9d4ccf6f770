/*
 * StateTask, built around a StateHolder, whose every onTick calls advanceState(1) on its
 * ConnectingState target.
 */
package alnolia;

public final class ScheduledAction extends StateTask {
    public final ConnectingState target;

    public ScheduledAction(ConnectingState target, StateHolder holder) {
        super(holder);
        this.target = target;
    }

    @Override
    public final void onTick() {
        this.target.advanceState(1);
    }
}
