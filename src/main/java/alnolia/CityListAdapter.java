/*
 * Feeds a city picker list. groupByLetter turns a city list into a mixed list of letter strings
 * and ServerCity objects. getView draws each entry of the list given to the constructor as either
 * a tappable city row or a letter header. Tapping a city row passes that city to the
 * OnCitySelectedListener the adapter holds.
 */
package alnolia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.data.ServerCity;

public class CityListAdapter extends ArrayAdapter {
   public final Activity activity;
   public CityListAdapter.OnCitySelectedListener listener;
   /**
    * Same list that is handed to ArrayAdapter. getView casts any entry that is not a ServerCity to
    * String, so it should hold only those two types.
    */
   public final List cities;

   public CityListAdapter(Activity activity, List cities, CityListAdapter.OnCitySelectedListener listener) {
      super(activity, R.layout.settings_city_list_item, cities);
      this.activity = activity;
      this.listener = listener;
      this.cities = cities;
   }

   public static CityListAdapter.OnCitySelectedListener getListener(CityListAdapter adapter) {
      return adapter.listener;
   }

   // Puts an upper-case letter header before each run of cities that share a first letter.
   public static List groupByLetter(List cityList) {
      List grouped = new ArrayList<>();
      // '*' is not an ordinary first letter, so the first city normally opens a header.
      char lastLetter = '*';
      for(ServerCity city : (List<ServerCity>)cityList) {
         // Compares lower-cased first letters, so only consecutive runs merge. Minsk, moscow, Omsk
         // gives M, Minsk, moscow, O, Omsk, while an unsorted A, B, A repeats the A header.
         if(city.name.toLowerCase().charAt(0) != lastLetter) {
            grouped.add(String.valueOf(city.name.charAt(0)).toUpperCase());
            lastLetter = city.name.toLowerCase().charAt(0);
         }
         grouped.add(city);
      }

      return grouped;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      Object item = this.cities.get(position);
      if(item instanceof ServerCity) {
         // A fresh row is inflated on every call and convertView is not reused, so a recycled
         // header view never shows up as a city row.
         convertView = this.activity.getLayoutInflater().inflate(R.layout.settings_city_list_item, parent, false);
         final ServerCity city = (ServerCity)item;
         ((TextView)convertView.findViewById(R.id.city_name)).setText(city.name);
         convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The listener is read when the tap happens, so replacing the listener field also
               // affects rows already on screen.
               CityListAdapter.getListener(CityListAdapter.this).onCitySelected(city);
            }
         });
         return convertView;
      } else {
         String letter = (String)item;
         convertView = this.activity.getLayoutInflater().inflate(R.layout.letter_title_separator, parent, false);
         ((TextView)convertView.findViewById(R.id.letter)).setText(letter);
         // Header rows get no click handler, so tapping a letter does nothing.
         convertView.setOnClickListener(null);
         return convertView;
      }
   }

   public interface OnCitySelectedListener {
      void onCitySelected(ServerCity city);
   }
}
