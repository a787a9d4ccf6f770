/*
 * Splash screen activity driven through static members. setOnSplashScreenResultListener registers
 * a listener and re-arms a one-shot start event, and onStart then fires onStartWorking once.
 * setProgressValue passes a progress value to the bar through a Handler, which updates the view on
 * the thread that created the activity. lastInstance holds the running instance from onCreate or
 * onStart until onStop, and static calls while it is null do nothing.
 */
package ru.beltanix.SplashScreen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SplashScreen.Interfaces.SplashScreenResultListener;

public class SplashScreenActivity extends Activity {

	private static final int MESSAGE_PROGRESS = -1;

	private static SplashScreenResultListener resultListener;
	static boolean startEventFired;
	
	public static SplashScreenActivity lastInstance;
    private ProgressBar progressBar;
    private int progressStatus = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	case MESSAGE_PROGRESS:
                    progressBar.setProgress(progressStatus);
            		break;
            }
            super.handleMessage(msg);
        }
    };
    
    public static void finishActivity() {
    	if (lastInstance != null) {
    		lastInstance.finish();
    	}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lastInstance = this;
          
        setContentView(R.layout.splashscreen_main_layout);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }
    
    @Override
    public void onBackPressed() {
    	if (resultListener != null)
    	{
    		resultListener.onBack();
    	}
    }
    
    @Override
    protected void onStop() {
		super.onStop();
        // Clearing this turns finishActivity and setProgressValue into no-ops while the activity
        // is stopped.
        lastInstance = null;  	
    }

    @Override
    protected void onStart() {
		super.onStart();
        lastInstance = this;
        // The flag is static, so onStartWorking fires once per listener registration, not on every
        // restart of the activity.
        if (startEventFired == false) {
        	startEventFired = true;
        	if (resultListener != null)
        	{
        		resultListener.onStartWorking();
        	}
        }
    }
    
    public static void setProgressValue(int progressValue) {
		if (lastInstance != null) {
	    	// Values past 100 wrap around, for example 150 % 101 gives 49. The bar itself is set
	    	// later by the handler.
	    	lastInstance.progressStatus = progressValue % 101;
	        lastInstance.handler.sendEmptyMessage(MESSAGE_PROGRESS);
		}
	}
    
    public static void setOnSplashScreenResultListener(SplashScreenResultListener listener) {
    	startEventFired = false;
    	resultListener = listener;
    }
}
