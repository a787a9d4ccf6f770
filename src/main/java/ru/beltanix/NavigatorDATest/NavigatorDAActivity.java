/*
 * Test screen that asks NavigatorDA for the current latitude and longitude when the button is
 * pressed and shows the result. NavigatorDA is initialised in onStart and disposed in onStop, so
 * requests are meant to run only while the activity is started. The listener callbacks hand the
 * values to setCoordinates, which stores them in fields. A Handler built in onCreate then copies
 * those fields into the two edit boxes and the status text.
 */
package ru.beltanix.NavigatorDATest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ru.beltanix.NavigatorDA.CoordinatesListener;
import ru.beltanix.NavigatorDA.NavigatorDA;
import ru.beltanix.SmartTransport.R;

public class NavigatorDAActivity extends Activity {
	
	private final int REFRESH = 1;
	private EditText getLat;
	private EditText getLng;
	private Handler handler;
	
	private double lat;
	private double lng;
	private String status;
	private TextView textStatus;
    
    @Override
	protected void onStop() {
    	NavigatorDA.dispose();
		super.onStop();
	}
    
	@Override
	protected void onStart() {
		super.onStart();
		NavigatorDA.init(this);	
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigatortest_main_layout);      
        
        getLat = (EditText)this.findViewById(R.id.editLat);
        getLng = (EditText)this.findViewById(R.id.editLng);
        textStatus = (TextView)this.findViewById(R.id.test);        
         
        // Created during onCreate, so it is bound to the main thread's looper. handleMessage
        // therefore updates the views there, whatever thread the NavigatorDA callback ran on.
        handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch(msg.what){
					case REFRESH:
						textStatus.setText(status);
						getLat.setText(String.valueOf(lat));
						getLng.setText(String.valueOf(lng));
				}
			}			
		};

		Button button = (Button) this.findViewById(R.id.button1); 
		button.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View v) {
				getCoordinates();			
			}
		});
    }

	public void getCoordinates() {
		NavigatorDA.getInstance().getCurrentLatLng( 
				new CoordinatesListener() {
					
					@Override
					public void onSuccess(double lat, double lng) {
						setCoordinates(lat,lng,"Success ");
					}
					
					@Override
					public void onFailure(String status){
						// A failure still refreshes the screen: both coordinates show as 0.0 and
						// the status text comes from NavigatorDA.
						setCoordinates(0,0, status);						
					}
				});
		
	}
	
	/**
	 * The fields are written before the message is sent, so the handler reads the latest values.
	 * REFRESH is the only message this activity sends.
	 */
	public void setCoordinates(double lat, double lng, String status) {
			this.lat = lat;
			this.lng = lng;
			this. status = status;
			handler.sendEmptyMessage(REFRESH);
	}

}
