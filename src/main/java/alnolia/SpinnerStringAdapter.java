/*
 * Spinner adapter that shows a string array loaded from resources. The closed spinner row always
 * displays the spinner's currently selected item, inflated from layoutResource. Dropdown rows
 * display their own position, inflated from spinner_dropdown_item. Both paths share createView,
 * which reuses a recycled view when one is given, and bindText.
 */
package alnolia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import ru.beltanix.SmartTransport.R;

public class SpinnerStringAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public int layoutResource;
    public Context context;
    public String[] items;

    public SpinnerStringAdapter(Context context, int layoutResource, int textArrayResID) {
        this.inflater = LayoutInflater.from(context);
        this.layoutResource = layoutResource;
        this.context = context;
        // The string array is read once, so later resource changes are not reflected in items.
        this.items = context.getResources().getStringArray(textArrayResID);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Positions act as ids, which is enough for a fixed array.
        return position;
    }

    public View createView(LayoutInflater inflater, int position, View view, ViewGroup parent, int resource) {
        if (view == null)
            view = inflater.inflate(resource, parent, false);
        bindText(position, view);
        return view;
    }

    public void bindText(int position, View view) {
        // Each layout used here must contain a TextView with id itemTextView.
        TextView textView = view.findViewById(R.id.itemTextView);
        textView.setText((String) getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The requested position is ignored in favour of the selected one. The parent must be a
        // Spinner, or this cast fails.
        return createView(inflater, ((Spinner) parent).getSelectedItemPosition(), view, parent, layoutResource);
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return createView(inflater, position, view, parent, R.layout.spinner_dropdown_item);
    }
}
