/*
 * Debounces map scroll and zoom events. Each new event cancels any event still waiting and is
 * posted again to run after delayMillis, so the wrapped listener only receives the last event of a
 * burst. Delivery happens through DelayedEvent, which casts the event back to its concrete type.
 */
package alnolia;

import android.os.Handler;
import android.util.Log;

public class DelayedMapListener implements MapListener {
    public MapListener listener;
    public long delayMillis;
    public Handler handler;
    public DelayedEvent pendingEvent;

    public DelayedMapListener(MapListener listener, long delayMillis) {
        this.listener = listener;
        this.delayMillis = delayMillis;
        // The no-argument Handler binds to the constructing thread's Looper, so this listener must
        // be built on a thread that has one.
        handler = new Handler();
        pendingEvent = null;
    }

    @Override
    public boolean onScroll(final ScrollEvent event) {
        scheduleEvent(event);
        return true;
    }

    @Override
    public boolean onZoom(final ZoomEvent event) {
        scheduleEvent(event);
        return true;
    }

    public void scheduleEvent(final MapEvent event) {
        // Cancelling first means a scroll followed within delayMillis by a zoom delivers only the
        // zoom.
        if (pendingEvent != null) {
            handler.removeCallbacks(pendingEvent);
        }
        pendingEvent = new DelayedEvent(event);
        handler.postDelayed(pendingEvent, delayMillis);
    }

    public class DelayedEvent implements Runnable {
        public final MapEvent event;


        public DelayedEvent(MapEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            if (event instanceof ScrollEvent) {
                listener.onScroll((ScrollEvent) event);
            } else if (event instanceof ZoomEvent) {
                listener.onZoom((ZoomEvent) event);
            } else {
                Log.d("OsmDroid", "Unknown event received: " + event);
            }
        }
    }
}
