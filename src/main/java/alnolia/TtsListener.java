/*
 * Callbacks registered through TtsEngine. The text in each speak callback is the exact string that
 * was passed to speak or speakImmediately.
 */
package alnolia;

/**
 * Receives the state of the shared text-to-speech engine and of each spoken text.
 */
public interface TtsListener {
    /**
     * The engine is ready; status is TextToSpeech.SUCCESS or ERROR.
     */
    void onInit(int status);

    void onSpeakStart(String text);

    void onSpeakDone(String text);

    void onSpeakError(String text);
}
