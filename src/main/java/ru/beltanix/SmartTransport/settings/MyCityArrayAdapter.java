/*
 * Shows the city list with one-letter section headers. convertToListWithTitles turns the cities
 * into a mixed list of header Strings and ServerCity items. getView inflates a separator row for
 * each String and a clickable city row for each ServerCity, and a tap on a city row passes that
 * city to the listener. Any item that is neither type fails the String cast in getView.
 */
package ru.beltanix.SmartTransport.settings;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.data.ServerCity;

public class MyCityArrayAdapter extends ArrayAdapter<Object> {
    private final Activity context;

    public interface OnCityClickListener {
        void onClick(ServerCity city);
    }

    private OnCityClickListener onCityClickListener;

    private final List<Object> objects;

    /**
     * A header is added each time the lower-cased first letter changes, so the input should be
     * sorted: Abakan, Anapa, Berdsk gives "A", Abakan, Anapa, "B", Berdsk. An empty name throws at
     * charAt(0).
     */
    public static List<Object> convertToListWithTitles(List<ServerCity> cities) {
        // The sentinel forces a header before the first city unless that name starts with '*'.
        char lastLetter = '*';
        List<Object> objects = new ArrayList<Object>();
        for (ServerCity serverCity : cities) {
            if (serverCity.name.toLowerCase().charAt(0) != lastLetter) {
                objects.add(String.valueOf(serverCity.name.charAt(0)).toUpperCase());
                lastLetter = serverCity.name.toLowerCase().charAt(0);
            }
            objects.add(serverCity);
        }
        return objects;
    }
    public MyCityArrayAdapter(Activity context, List<Object> cities, OnCityClickListener onCityClickListener) {
        super(context, R.layout.settings_city_list_item, cities);

        this.context = context;
        this.onCityClickListener = onCityClickListener;
        this.objects = cities;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view;

        // convertView is ignored, so every call inflates a new row and a separator layout is never
        // reused for a city.
        Object obj = objects.get(position);
        if (obj instanceof ServerCity) {
            view = context.getLayoutInflater().inflate(R.layout.settings_city_list_item, parent, false);

            TextView nameTextView = (TextView) view.findViewById(R.id.city_name);

            final ServerCity c = (ServerCity) obj;
            nameTextView.setText(c.name);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener from the constructor is called without a null check, so it must
                    // be non-null.
                    onCityClickListener.onClick(c);
                }
            });
        }
        else {
            final String letterName = (String) obj;

            view = context.getLayoutInflater().inflate(R.layout.letter_title_separator, parent, false);

            TextView letter = (TextView) view.findViewById(R.id.letter);
            letter.setText(letterName);

            view.setOnClickListener(null);
        }

        return view;
    }
}
