/*
 * Test screen for the geographic math. A button click reads two coordinate pairs and a zoom level,
 * then converts the first point to Mercator coordinates at that zoom and back again. It also shows
 * the distance in meters between the two points.
 */
package ru.beltanix.TestActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import ru.beltanix.GeoMath.GeoPosition;
import ru.beltanix.GeoMath.GeoRuler;
import ru.beltanix.GeoMath.MercPosition;
import ru.beltanix.SmartTransport.R;

public class GeoMathTestActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geomathtest_main_layout);
        Button button = (Button) findViewById(R.id.buttonConv);
        
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	convertCoord();
            	}
        });
    }
    
    public void convertCoord()
    {
    	EditText gX1 = (EditText) findViewById(R.id.editGx1);
    	EditText gY1 = (EditText) findViewById(R.id.editGy1);
    	EditText gX2 = (EditText) findViewById(R.id.editGx2);
    	EditText gY2 = (EditText) findViewById(R.id.editGy2); 
    	EditText rmX = (EditText) findViewById(R.id.editRmx); 
    	EditText rmY = (EditText) findViewById(R.id.editRmy);
    	EditText rgX2 = (EditText) findViewById(R.id.editRgx); 
    	EditText rgY2 = (EditText) findViewById(R.id.editRgy);
    	EditText dist = (EditText) findViewById(R.id.editDist);
    	Spinner spinner = (Spinner) findViewById(R.id.spinner);
    	
    	// Double.valueOf throws NumberFormatException on empty or non-numeric text, and nothing
    	// catches it here, so every field must hold a number before the click.
    	double valueX1 = Double.valueOf(gX1.getText().toString());
    	double valueY1 = Double.valueOf(gY1.getText().toString());  
    	double valueX2 = Double.valueOf(gX2.getText().toString());
    	double valueY2 = Double.valueOf(gY2.getText().toString());
    	// The zoom is parsed from the text of the spinner's selected item, so that text must be an
    	// integer.
    	int zoom = Integer.valueOf(spinner.getSelectedItem().toString());
    	
    	GeoPosition geoPosition1 = new GeoPosition(valueX1, valueY1);
    	MercPosition mercPosition = geoPosition1.toMercPosition(zoom);
    	rmX.setText(String.valueOf(mercPosition.getX()));
    	rmY.setText(String.valueOf(mercPosition.getY()));
    	
    	// Converting back at the same zoom lets the round-trip values be compared with the typed
    	// input.
    	GeoPosition geoPosition2 = mercPosition.toGeoPosition(zoom);
    	rgX2.setText(String.valueOf(geoPosition2.getLatitude()));
    	rgY2.setText(String.valueOf(geoPosition2.getLongitude()));
    	
    	GeoPosition geoPosition3 = new GeoPosition(valueX2, valueY2);
    	// The distance is measured from the typed first point, not the round-tripped one.
    	double distance = new GeoRuler().getMetersBetweenGeoPositions(geoPosition1, geoPosition3);    	
    	dist.setText(String.valueOf(distance));
    }
}
