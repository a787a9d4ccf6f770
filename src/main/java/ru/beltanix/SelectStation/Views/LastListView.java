/*
 * Lists the stations for a city that are fetched through AsyncDataAccessLayer.getLastStations, and
 * lets the user pick one or toggle its favorite flag. startWorking stores the city and asks for
 * the list; the reply handler replaces the stations field, attaches a new adapter, shows or hides
 * the empty-list text and notifies the list-changed listener. Each row's info area and star carry
 * the row position as a view tag, so the adapter's two shared click listeners can find the station
 * in the same stations field. A star tap changes the favorite flag both through the data layer and
 * in memory, then redraws the rows.
 */
package ru.beltanix.SelectStation.Views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.beltanix.DomainModel.City;
import ru.beltanix.SelectStation.DAL.AsyncDataAccessLayer;
import ru.beltanix.SelectStation.DomainModel.Station;
import ru.beltanix.SelectStation.Interfaces.ISelectStationBaseListView;
import ru.beltanix.SelectStation.Interfaces.StationListChangedListener;
import ru.beltanix.SelectStation.Interfaces.StationSelectedListener;
import ru.beltanix.SmartTransport.R;

public class LastListView extends RelativeLayout implements ISelectStationBaseListView {
    ListView listView;
    TextView textView;
    /**
     * Starts as an empty list so getStationsList never returns null before the first reply
     * arrives; the adapter reads this same field by position.
     */
    private List<Station> stations;
    private StationSelectedListener stationSelectedListener;
    private StationListChangedListener stationListChangedListener;
    /**
     * Kept so a star tap can pass the city to AsyncDataAccessLayer.toggleFavorite.
     */
    private City city;

    public LastListView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.station_last_view_layout, this);
        stations = new ArrayList<Station>();
        listView = (ListView)this.findViewById(R.id.listViewLast);
        textView = (TextView)this.findViewById(R.id.textEmpty);
    }


    @Override
    public void startWorking(City city) {
        this.city = city;
        AsyncDataAccessLayer.getLastStations(city,new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The reply object is cast unchecked to a station list and replaces the field, so
                // getStationsList then returns exactly the list the adapter shows.
                stations = (List<Station>) msg.obj;
                LastStationAdapter adapter = new LastStationAdapter(getContext(), android.R.layout.simple_list_item_1, stations);
                listView.setAdapter(adapter);

                // With zero stations the empty text is shown; INVISIBLE hides it but keeps its
                // layout space.
                if (stations.size() ==0)
                    textView.setVisibility(View.VISIBLE);
                else
                    textView.setVisibility(View.INVISIBLE);

                // Fired after the adapter is set, so a listener that calls getStationsList already
                // sees the new list.
                if (stationListChangedListener!= null)
                    stationListChangedListener.onChanged();
            }
        });
    }

    @Override
    public void stopWorking() {

    }

    @Override
    public void resumeWorking(City ncity) {
        // Resuming reloads the list from the data layer instead of reusing the one already held.
        startWorking(ncity);
        restoreCurrentState();
    }

    void restoreCurrentState() {

    }

    @Override
    public void setOnStationSelectedListener(StationSelectedListener ls) {
        this.stationSelectedListener = ls;
    }

    @Override
    public void setOnStationListChangedListener(StationListChangedListener ls) {
        this.stationListChangedListener = ls;
    }

    @Override
    public List<Station> getStationsList() {
        return stations;
    }

    /**
     * Passes simple_list_item_1 to ArrayAdapter, but getView inflates its own row layout, so that
     * layout resource is not used to draw rows.
     */
    private class LastStationAdapter extends ArrayAdapter<Station> {

        public LastStationAdapter(Context context, int textViewResourceId, List<Station> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            // Reads the outer stations field, which is the same list given to this adapter's
            // constructor.
            Station station = stations.get(position);
            // First let's verify the convertView is not null
            if (v == null) {
                // This a new view we inflate the new layout
                LayoutInflater vi;
                vi = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.station_list_item_layout, null);
            }

            View viewOnClick = v.findViewById(R.id.linearInfo);
            viewOnClick.setOnClickListener(itemClickListener);
            // The tag is set on every call, not only on inflation, because a recycled row can come
            // back at a different position.
            viewOnClick.setTag(Integer.valueOf(position));

            View starView =  v.findViewById(R.id.imageFav);
            starView.setOnClickListener(starClickListener);
            starView.setTag(Integer.valueOf(position));

            TextView textName = (TextView)v.findViewById(R.id.textName);
            textName.setText(station.getName());

            TextView textDescription = (TextView)v.findViewById(R.id.textDescription);
            textDescription.setText(station.getDescription());

            // Same view as starView above, cast so its image can be set.
            ImageView starImage = (ImageView)v.findViewById(R.id.imageFav);
            RelativeLayout linearBackground = (RelativeLayout)v.findViewById(R.id.linearBackground);

            drawStar(starImage,station);
            drawBackground(linearBackground,station);

            return v;
        }



        private void drawStar(ImageView starImage, Station station) {
            if (station.isFavorite())
                starImage.setImageResource(R.drawable.station_fav_down_ico);
            else
                starImage.setImageResource(R.drawable.station_fav_up_ico);

        }

        private void drawBackground(RelativeLayout linearBackground, Station station) {
            // Type 0 gets the plain background; any other type value gets the rail background.
            if (station.getType() == 0)
                linearBackground.setBackgroundResource(R.drawable.station_list_item_background);
            else
                linearBackground.setBackgroundResource(R.drawable.station_list_item_rail_background);

        }

        private final View.OnClickListener starClickListener = new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The tag holds the row position set in getView, e.g. a tap on the third row looks
                // up stations.get(2).
                Station station = stations.get((Integer)v.getTag());
                AsyncDataAccessLayer.toggleFavorite(city,station);
                // The in-memory flag is flipped here as well, so the row redraw shows the new icon
                // without waiting for a reload.
                station.setFavorite(!station.isFavorite());

                if (stationListChangedListener!= null)
                    stationListChangedListener.onChanged();

                // Redraws every row so the star icon reflects the new favorite state.
                notifyDataSetChanged();
            }
        };

        private final View.OnClickListener itemClickListener = new OnClickListener() {
            @Override
            public void onClick(final View v) {
                Station station = stations.get((Integer)v.getTag());
                stationSelectedListener.onStationSelected(station);
            }

        };

    }
}
