/*
 * Displays a list of Places, with name and address, in a RecyclerView and reports a tapped row's
 * Place to the listener. The list passed in is held by reference, so addPlace writes into the
 * caller's list until clear replaces it with a fresh one. Each change triggers a full refresh.
 */
package ru.beltanix.SmartTransport.route;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.location.places.Place;

import java.util.ArrayList;
import java.util.List;

import ru.beltanix.SmartTransport.R;

public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.PlaceViewHolder> {

    private List<Place> places;

    private OnPlaceClickListener onPlaceClickListener;

    public interface OnPlaceClickListener {
        void onClick(Place place);
    }

    public PlaceAdapter(List<Place> places, OnPlaceClickListener onPlaceClickListener) {
        this.places = places;
        this.onPlaceClickListener = onPlaceClickListener;
    }


    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_place, viewGroup, false);
        return new PlaceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder viewHolder, final int position) {

        // Each bind re-attaches the click listener with the Place for this position, so a recycled
        // holder never reports the row it showed before.
        final Place place = places.get(position);

        viewHolder.placeName.setText(place.getName());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlaceClickListener.onClick(place);
            }
        });

        viewHolder.placeAddress.setText(place.getAddress());
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    public void clear() {
        // A new list is assigned here, so the caller's original list is left untouched; later
        // additions go to the new list.
        this.places = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addPlace(Place place) {
        // notifyDataSetChanged rebinds every row, not just the added one.
        places.add(place);
        notifyDataSetChanged();
    }

    static class PlaceViewHolder extends RecyclerView.ViewHolder {

        TextView placeAddress;
        TextView placeName;

        /**
         * Views are looked up once per holder and reused on each bind.
         */
        PlaceViewHolder(View itemView) {
            super(itemView);
            placeAddress = (TextView) itemView.findViewById(R.id.place_address);
            placeName = (TextView) itemView.findViewById(R.id.place_name);
        }
    }

}
