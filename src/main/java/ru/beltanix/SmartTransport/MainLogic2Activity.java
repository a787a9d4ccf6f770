package ru.beltanix.SmartTransport;

import android.app.Activity;
import android.os.Bundle;

public class MainLogic2Activity extends Activity {
			
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Launches the screen flow; MainLogic closes this activity once the splash screen has been
        // started.
        new MainLogic(this);
    }
}
