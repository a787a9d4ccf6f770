/*
 * Shows a loading screen with a title and a centre text while city data is prepared, and links
 * that screen to code outside it through static members. The started instance is kept in
 * lastInstance from onStart to onStop, and the static text setters and finishActivity act only on
 * that instance. A static listener is told when the screen first starts after the listener was
 * set, and when the user presses back.
 */
package ru.beltanix.LoadCityInformation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import ru.beltanix.LoadCityInformation.Interfaces.LoadCityResultListener;
import ru.beltanix.SmartTransport.R;

public class LoadCityInformationActivity extends Activity
{
	/**
	 * Static, so the one listener is shared by every instance of the screen.
	 */
	private static LoadCityResultListener resultListener;
	private static final int TITLE_TEXT = -1;
	private static final int CENTER_TEXT = -2;
	private TextView textTitle;
	private TextView textCenter;
	static boolean startEventFired = false;
	public static LoadCityInformationActivity lastInstance;
	
	public static void finishActivity() {
		if (LoadCityInformationActivity.lastInstance != null) {
			LoadCityInformationActivity.lastInstance.finish();
		}
	}
	
	/**
	 * Built without a Looper argument, so messages run on the thread that creates the activity;
	 * the static setters post here instead of touching the views from the caller's thread.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Each case reads the string carried by its own message, so calls sent back to back
			// keep their own text.
			switch (msg.what) {
			case TITLE_TEXT:
				textTitle.setText((String) msg.obj);
				break;
			case CENTER_TEXT:
				textCenter.setText((String) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadcity_main_layout);
		textTitle = (TextView)findViewById(R.id.textTitle);
		textCenter = (TextView)findViewById(R.id.textCenter);
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back does not close the screen by itself; the
		// listener decides what happens.
		if (resultListener != null) {
			resultListener.onBack();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LoadCityInformationActivity.lastInstance = null;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LoadCityInformationActivity.lastInstance = this;
		// The flag makes onStartWorking fire once per listener registration rather than on every
		// return to the foreground.
		if (!LoadCityInformationActivity.startEventFired) {
			LoadCityInformationActivity.startEventFired = true;
			if (LoadCityInformationActivity.resultListener != null) {
				LoadCityInformationActivity.resultListener.onStartWorking();
			}
		}
	}
	
	public static void setTitleText(String text) {
		// Text sent while no instance is started is dropped, not queued for later.
		if (LoadCityInformationActivity.lastInstance != null) {
			LoadCityInformationActivity.lastInstance.handler.obtainMessage(TITLE_TEXT, text).sendToTarget();
		}
	}
	
	public static void setCenterText(String text) {
		if (LoadCityInformationActivity.lastInstance != null) {
			LoadCityInformationActivity.lastInstance.handler.obtainMessage(CENTER_TEXT, text).sendToTarget();
		}
	}
	
	/**
	 * Устанавливает обработчик результата выбора города
	 * @param listener
	 */
	public static void setOnSelectCityResultListener(LoadCityResultListener listener) {
		// The flag is reset so that the next onStart calls onStartWorking on the new listener.
		LoadCityInformationActivity.startEventFired = false;
		resultListener = listener;
	}

}
