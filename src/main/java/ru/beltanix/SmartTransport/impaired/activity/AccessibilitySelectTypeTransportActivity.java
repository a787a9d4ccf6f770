/*
 * Builds the type list at once from the cached route types, with no loader: types without a plural
 * name are dropped, the rest are sorted by that name and shown through the nested TypeAdapter. A
 * tap stores the type code in selectRoute.routeType and speaks the plural name. The route screen
 * opens at once when speakInterrupting returns false, and otherwise from updateViews once
 * itemChosen is set. onCreate also records this flow as the last one used.
 */
package ru.beltanix.SmartTransport.impaired.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import alnolia.RecyclerItemClickListener;
import alnolia.SelectTypeTransportBinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerRouteType;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * First step: lists the transport types of the city's routes and stores the picked routeType
 * before moving to route selection. The app opens here on its next start.
 */
public class AccessibilitySelectTypeTransportActivity
        extends AccessibilityBaseActivity
{
    public RecyclerView typeList;
    public Button waitButton;

    public SelectTypeTransportBinding binding;

    public void goBack() { onBackPressed(); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = this.getClass().getSimpleName();

        // Splash opens this screen while the flag is set; the menu clears it
        SettingsStorage.setImpairedIsLastActivity(true);

        binding = SelectTypeTransportBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        typeList = binding.typeList;
        waitButton = binding.waitButton;
        binding.backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    goBack();
                }
            }
        );

        typeList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        typeList.setLayoutManager(layoutManager);
        typeList.addOnItemTouchListener(new RecyclerItemClickListener(
                this,
                typeList,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position)
                    {
                        // Set before the announcement so updateViews, called after it, opens the
                        // route screen.
                        itemChosen = true;
                        // Reads the adapter's sorted list, so the position matches the order
                        // shown.
                        ServerRouteType type = ((TypeAdapter) typeList.getAdapter()).types.get(position);
                        // Stores the numeric type code, not the name; the later stop screen looks
                        // the name up again in the cached type map.
                        selectRoute.routeType = type.type;
                        // A false result opens the next screen here; on true, itemChosen makes
                        // updateViews open it instead.
                        if (!speakInterrupting(type.pluralName))
                        {
                            startNextActivity(AccessibilitySelectRouteActivity.class);
                        }
                    }
                }
        ));
    }

    @Override
    public void loadContent()
    {
        // Copies the cached values into a new list, so removing and sorting never change the
        // cache's own collection; the loop below walks backward so that remove does not shift
        // entries it has not checked yet.
        ArrayList<ServerRouteType> types = new ArrayList<ServerRouteType>(DataCache.getRouteTypesLazy().values());
        // Типы без названия (неизвестный код) не показываются
        for (int i = types.size() - 1; i >= 0; i--)
            if (types.get(i).pluralName == null)
                types.remove(i);
        // Sorting runs after the null filter, since compareTo on a null pluralName would throw.
        Collections.sort(types, new Comparator<ServerRouteType>() {
            @Override
            public int compare(ServerRouteType o1, ServerRouteType o2) {
                // String.compareTo orders by character codes, not by locale, so for example
                // capital letters come before lower-case ones.
                return o1.pluralName.compareTo(o2.pluralName);
            }
        });

        // An empty list here means no type has a plural name; the list stays hidden and the wait
        // button carries the message.
        if (types.size() == 0)
        {
            waitButton.setText(R.string.empty_type_list_impaired);
            speakStringRes(R.string.empty_type_list_impaired);
        }
        else
        {
            // The adapter keeps this list, and the click handler reads types from it by position.
            typeList.setAdapter(new TypeAdapter(types));
            speakStringRes(R.string.loaded_types_impaired);
        }
    }

    @Override
    public void updateViews()
    {
        // Opens the route screen once the spoken choice has ended.
        if (itemChosen)
        {
            startNextActivity(AccessibilitySelectRouteActivity.class);
            return;
        }
        // The list is shown only once an adapter with rows is set; until then the wait button
        // keeps its text.
        if (typeList.getAdapter() != null && typeList.getAdapter().getItemCount() > 0)
        {
            typeList.setVisibility(View.VISIBLE);
            waitButton.setVisibility(View.INVISIBLE);
            typeList.requestFocus();
        }
    }

    /**
     * One row per transport type, by its plural name.
     */
    public static class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.TypeViewHolder> {
        /**
         * Held by reference and never copied; the click listener in the activity reads it by
         * position.
         */
        public final List<ServerRouteType> types;

        public TypeAdapter(List<ServerRouteType> types) {
            this.types = types;
        }

        @NonNull
        @Override
        public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent
            // supplies only the layout params.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.impaired_list_item, parent, false);
            return new TypeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull TypeViewHolder holder, int position) {
            holder.text.setText(types.get(position).pluralName);
        }

        @Override
        public int getItemCount() {
            return types.size();
        }

        static class TypeViewHolder extends RecyclerView.ViewHolder {
            TextView text;

            TypeViewHolder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.impaired_item_text);
            }
        }
    }
}
