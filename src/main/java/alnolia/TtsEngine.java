/*
 * Keeps one static TextToSpeech and one listener list shared by every instance; instances are thin
 * handles to that state, guarded by the class lock. The first constructor starts the engine.
 * onEngineInit records the status, sets Russian and the progress callbacks on success, then speaks
 * the texts queued while the engine was starting. Engine speech events are reposted to the main
 * looper and delivered to a copy of the listener list.
 */
package alnolia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One text-to-speech engine for the whole app. Texts given before the engine is ready are queued
 * and spoken once it is; listeners hear about the start, end and errors of each text on the main
 * thread.
 */
public class TtsEngine {
    /**
     * Created once by the first constructor and never replaced, so contexts given to later
     * instances are not used for the engine.
     */
    private static TextToSpeech tts;
    /**
     * Set by onEngineInit even when init fails. From then on speak stops queueing either way, and
     * say reports a failed engine as an error.
     */
    private static boolean initialized;
    private static int initStatus;
    /**
     * Filled only while initialized is false. speak appends to it; speakImmediately replaces its
     * contents with one text.
     */
    private static final List<String> pending = new ArrayList<>();
    private static final List<TtsListener> listeners = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TtsEngine(Context context) {
        this(context, null);
    }

    /**
     * Adding the same listener twice is ignored. A listener added after init never receives
     * onInit, since that runs once; isInitialized tells whether it already happened.
     */
    public TtsEngine(Context context, TtsListener listener) {
        synchronized (TtsEngine.class) {
            if (listener != null && !listeners.contains(listener))
                listeners.add(listener);
            if (tts == null)
                tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        onEngineInit(status);
                    }
                });
        }
    }

    private static void onEngineInit(int status) {
        List<String> queued;
        synchronized (TtsEngine.class) {
            initialized = true;
            initStatus = status;
            if (status == TextToSpeech.SUCCESS) {
                tts.setLanguage(new Locale("ru"));
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String text) {
                        notifyListeners(0, text);
                    }

                    @Override
                    public void onDone(String text) {
                        notifyListeners(1, text);
                    }

                    @Override
                    public void onError(String text) {
                        notifyListeners(2, text);
                    }
                });
            }
            // Copies and clears the queue under the lock, then speaks outside it. A speak call
            // that arrives meanwhile already sees initialized true and goes straight to say.
            queued = new ArrayList<>(pending);
            pending.clear();
        }
        // onInit is called directly here rather than posted to mainHandler, and it runs before any
        // queued text is spoken.
        for (TtsListener l : snapshot())
            l.onInit(status);
        // Queued texts are added in the order they were given. After a failed init, each one is
        // reported through onSpeakError instead.
        for (String text : queued)
            say(text, TextToSpeech.QUEUE_ADD);
    }

    /**
     * Delivering to a copy lets a listener call release during a callback without disturbing the
     * loop.
     */
    private static List<TtsListener> snapshot() {
        synchronized (TtsEngine.class) {
            return new ArrayList<>(listeners);
        }
    }

    /**
     * Event 0 is start, 1 is done and anything else is error. Posting runs every callback on the
     * main thread, whatever thread the engine reported from.
     */
    private static void notifyListeners(final int event, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TtsListener l : snapshot()) {
                    if (event == 0) l.onSpeakStart(text);
                    else if (event == 1) l.onSpeakDone(text);
                    else l.onSpeakError(text);
                }
            }
        });
    }

    private static void say(String text, int queueMode) {
        // Once init has failed, every text is reported as an error through the same main-thread
        // path as the engine's own events.
        if (initStatus != TextToSpeech.SUCCESS) {
            notifyListeners(2, text);
            return;
        }
        // The text is its own utterance id, so listeners get back what they asked to speak.
        tts.speak(text, queueMode, null, text);
    }

    public boolean isInitialized() {
        synchronized (TtsEngine.class) {
            return initialized;
        }
    }

    /**
     * Speaks after whatever is already being spoken.
     */
    public void speak(String text) {
        synchronized (TtsEngine.class) {
            if (!initialized) {
                pending.add(text);
                return;
            }
        }
        say(text, TextToSpeech.QUEUE_ADD);
    }

    /**
     * Drops what is being spoken or queued and speaks this text at once.
     */
    public void speakImmediately(String text) {
        synchronized (TtsEngine.class) {
            if (!initialized) {
                pending.clear();
                pending.add(text);
                return;
            }
        }
        say(text, TextToSpeech.QUEUE_FLUSH);
    }

    /**
     * The listener hears nothing more; the engine itself stays for the other users.
     */
    public void release(TtsListener listener) {
        // Removing a listener that was never added does nothing.
        synchronized (TtsEngine.class) {
            listeners.remove(listener);
        }
    }
}
