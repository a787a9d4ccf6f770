/*
 * Adds voice search to the accessible screens. onCreate builds a SpeechRecognizer with a free-form
 * recognition intent in the default locale, registers this activity as its listener, and loads the
 * spoken messages used for recognition errors. Subclasses supply onResults and onError and react
 * to the RECORD_AUDIO permission outcome through the two abstract callbacks. Most other
 * RecognitionListener callbacks are left empty.
 */
package ru.beltanix.SmartTransport.impaired.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import alnolia.TtsListener;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import ru.beltanix.SmartTransport.R;

public abstract class AccessibilityBaseVoiceSearchActivity
        extends AccessibilityBaseActivity
        implements TtsListener, RecognitionListener {

    /**
     * Shared with subclasses: one may call startListening with recognizerIntent once its spoken
     * prompt has finished.
     */
    public SpeechRecognizer speechRecognizer;
    public Intent recognizerIntent;

    /**
     * Spoken feedback for recognition errors, indexed by the subclasses from the error code; they
     * need at least four entries.
     */
    public String[] speechResultMessages;

    /**
     * Обязательное выполнение после проверки разрешения на ввод звука
     */
    public abstract void onAudioPermissionGranted();
    /**
     * Обязательное выполнение после проверки разрешения на ввод звука
     */
    public abstract void onAudioPermissionDenied();

    public void requestAudioPermission() {
        // Before Marshmallow there is no runtime request, and hasAudioPermission reflects the
        // manifest grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_RECORD_AUDIO);
        }
    }

    public boolean hasAudioPermission()
    {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        recognizerIntent.putExtra("calling_package", this.getClass().getPackage().getName());
        // Recognition outcomes come back to this activity's onResults and onError.
        speechRecognizer.setRecognitionListener(this);

        speechResultMessages = getResources().getStringArray(R.array.speech_result_msg);
    }

    @Override
    public void onDestroy() {
        // The recognizer is destroyed before super.onDestroy, which releases the TTS engine.
        speechRecognizer.destroy();
        super.onDestroy();
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onBufferReceived(byte[] buffer) { }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case REQUEST_RECORD_AUDIO:
            {
                // An empty grantResults, as when the request is cancelled, calls neither callback.
                // Only the first entry is checked because only RECORD_AUDIO is requested.
                if (requestCode == AccessibilityBaseActivity.REQUEST_RECORD_AUDIO &&
                        grantResults.length > 0)
                {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        onAudioPermissionGranted();
                    else
                        onAudioPermissionDenied();
                    break;
                }
            }
        }
    }

    @Override
    public void onEndOfSpeech() { }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onReadyForSpeech(Bundle arg0) {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // Когда меняется уровень громкости микрофона
    }
}
