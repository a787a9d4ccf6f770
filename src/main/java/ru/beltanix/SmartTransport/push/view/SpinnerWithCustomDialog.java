/*
 * A spinner whose dropdown is replaced by a dialog listing the same strings. setResArray gives the
 * strings both to the adapter that draws the collapsed spinner and to items, which performClick
 * reads, so it must be called before the spinner is tapped. Picking a row sets the spinner's
 * selection and closes the dialog.
 */
package ru.beltanix.SmartTransport.push.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import alnolia.RecyclerItemClickListener;
import alnolia.StringListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.beltanix.SmartTransport.R;

public class SpinnerWithCustomDialog extends AppCompatSpinner {
    public String[] items;

    public SpinnerWithCustomDialog(Context context) {
        super(context);
    }

    public SpinnerWithCustomDialog(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SpinnerWithCustomDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setResArray(String[] items) {
        // The collapsed spinner reuses the row layout and writes each string into its name
        // TextView.
        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.push_spinner_item, R.id.push_spinner_item_name, items);
        setAdapter(adapter);
        this.items = items;
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.push_spinner_dropdown_dialog, null);
        dlgBuilder.setView(view);
        AlertDialog dialog = dlgBuilder.create();

        view.findViewById(R.id.closeButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView list = view.findViewById(R.id.push_spinner_items_list);

        // The list adapter receives the current position along with the items.
        list.setAdapter(new StringListAdapter(getSelectedItemPosition(), items));
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getContext()));

        list.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // setSelection moves the spinner to the tapped index, which is valid for both the
                // adapter and items because both hold the same array.
                setSelection(position);
                dialog.dismiss();
            }
        }));

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.push_spinner_dialog_bg);
        dialog.show();

        return true;
    }
}
