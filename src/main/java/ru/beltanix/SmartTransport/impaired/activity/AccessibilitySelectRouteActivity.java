/*
 * Lets the user pick a route of the transport type chosen earlier, either by tapping the list or
 * by narrowing it by voice. setContentView in onCreate starts the base accessibility setup, and
 * that later calls loadContent to sort the matching routes, fill the list and announce the result.
 * updateViews runs after each announcement ends. It either moves on to the station screen after a
 * choice, opens the system speech prompt (request code 2) when listening, or reveals the list and
 * the speak button. Recognised text filters the RouteAdapter, and a tapped route stores its id in
 * selectRoute before navigating.
 */
package ru.beltanix.SmartTransport.impaired.activity;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import alnolia.AccessibilityUtils;
import alnolia.RecyclerItemClickListener;
import alnolia.RouteAdapter;
import alnolia.SelectRouteBinding;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.server.data.ServerRouteType;
import ru.beltanix.SmartTransport.server.data.ServerStation;

public class AccessibilitySelectRouteActivity
        extends AccessibilityBaseVoiceSearchActivity
{
    public RecyclerView routeList;

    public Button speakButton;
    public TextView statusText;

    public SelectRouteBinding binding;

    /**
     * True from the moment the user starts voice search until a result, error, cancellation or
     * second tap. The recognition callbacks ignore events while it is false.
     */
    public boolean listening;

    public void goBack() { onBackPressed(); }

    @Override
    public void onAudioPermissionGranted() { speakButton.setText(R.string.start_listen_impaired); }

    @Override
    public void onAudioPermissionDenied() { speakButton.setText(R.string.permission_not_granted_impaired); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives the base class's navigation logging a tag.
        tag = this.getClass().getSimpleName();

        binding = SelectRouteBinding.inflate(getLayoutInflater());
        // Must come before the view fields are read below. It also starts the delayed loadContent
        // through the base class.
        setContentView(binding.getRoot());

        statusText = binding.statusText;
        routeList = binding.routeList;
        speakButton = binding.speakButton;
        binding.backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    goBack();
                }
            }
        );
        binding.speakButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    toggleListening();
                }
            }
        );

        // Requires that the previous screen stored a routeType present in the cached route types.
        // The type name is appended to the layout's existing heading text.
        ServerRouteType selectRouteType = DataCache.getRouteTypesLazy().get(selectRoute.routeType);
        TextView textViewFrom = (TextView)findViewById(R.id.text_choice_map_point);
        textViewFrom.setText(
                textViewFrom.getText() + " " +
                        selectRouteType.name
        );

        routeList.setHasFixedSize(true);
        // The speak button stays hidden until updateViews finds a non-empty list.
        speakButton.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        routeList.setLayoutManager(layoutManager);
        routeList.addOnItemTouchListener(new RecyclerItemClickListener(
                this,
                routeList,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position)
                    {
                        // The actual navigation waits for the announcement below; onSpeakDone
                        // calls updateViews, which sees itemChosen.
                        itemChosen = true;
                        selectRoute.routeId = ((ServerRoute) ((RouteAdapter)routeList.getAdapter()).getRoutes().get(position)).id;

                        ServerRoute route = (ServerRoute) ((RouteAdapter)routeList.getAdapter()).getRoutes().get(position);
                        // Example: route "12" from station A to station B is read as "№ 12:", then
                        // the localized "from" word and A, then the localized "to" word and B.
                        String routeString = "№ " + route.number + ": " +
                                getString(R.string.simple_from_impaired) + " " +
                                DataCache.getStationsByIdLazy().get(route.from_station_id).name + " " +
                                getString(R.string.simple_to_impaired) + " " +
                                DataCache.getStationsByIdLazy().get(route.to_station_id).name;
                        // When no speech was started (below Lollipop), no onSpeakDone will follow,
                        // so the screen navigates here instead.
                        if (!speakInterrupting(routeString))
                        {
                            startNextActivity(AccessibilitySelectStationFromActivity.class);
                        }
                    }
                }
        ));
    }

    @Override
    public void updateViews()
    {
        // A pending choice wins over listening, so a tap made while listening still navigates.
        if (itemChosen)
        {
            startNextActivity(AccessibilitySelectStationFromActivity.class);
            return;
        }
        if (listening)
        {
            // Recognition begins only after the spoken prompt from toggleListening has finished.
            startVoiceRecognition(recognizerIntent);
            return;
        }
        // With no adapter or an empty one, the status text stays visible and the list stays as
        // loadContent left it.
        if (routeList.getAdapter() != null && routeList.getAdapter().getItemCount() > 0)
        {
            routeList.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.INVISIBLE);
            routeList.requestFocus();
            speakButton.setVisibility(View.VISIBLE);

            if (!hasAudioPermission())
            {
                speakButton.setText(R.string.permission_not_granted_impaired);
            }
            else
            {
                speakButton.setText(R.string.start_listen_impaired);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Если удачно распознали голос
        if(requestCode == 2 && resultCode == RESULT_OK) {
            listening = false;
            //Достаём распознанный текст
            ArrayList<String> speech = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // The first entry of EXTRA_RESULTS is the recogniser's top hypothesis. It is shown on
            // the speak button and then used as the filter query.
            String inputText = speech.get(0);

            speakButton.setText(inputText);
            RouteAdapter adapter =
                    (RouteAdapter)routeList.getAdapter();
            routeList.setVisibility(View.VISIBLE);
            // filter reports whether anything matched: on true the list gets focus, otherwise "not
            // found" is both spoken and shown in the status text.
            if (adapter.filter(inputText))
                AccessibilityUtils.focusList(this, routeList);
            else
            {
                speakStringRes(R.string.not_found_impaired);
                statusText.setText(R.string.not_found_impaired);
            }
        }
        else if (requestCode == 2) {
            // Any non-OK result for request code 2, such as a cancelled prompt, just restores the
            // idle button and the list.
            listening = false;
            speakButton.setText(R.string.start_listen_impaired);
            routeList.setVisibility(View.VISIBLE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds its own recognition intent with a spoken prompt and starts it for request code 2,
     * which onActivityResult matches.
     */
    public final void startVoiceRecognition(Intent data)
    {
        Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra("calling_package", this.getClass().getPackage().getName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.listening_route_impaired));
        startActivityForResult(recognizerIntent, 2);
    }

    @Override
    public void loadContent()
    {
        // Copies the cached routes and keeps those whose type equals the selected routeType.
        ArrayList<ServerRoute> allRoutes = new ArrayList<ServerRoute>(DataCache.getRoutes());
        ArrayList<ServerRoute> routes = new ArrayList<ServerRoute>();
        for (ServerRoute route : allRoutes)
            if (route.type.equals(selectRoute.routeType))
                routes.add(route);

        // Сортировка по цифрам номера маршрута, маршруты без цифр в конце
        Collections.sort(routes, new Comparator<ServerRoute>() {
            @Override
            public int compare(ServerRoute o1, ServerRoute o2) {
                // The key is all digits of the number joined together: "12А" gives 12, "1a2" gives
                // 12, and "Т" gives no digits and thus MAX_VALUE, so it sorts last. Equal keys
                // keep their cached order because Collections.sort is stable. A digit run beyond
                // int range makes parseInt throw NumberFormatException.
                String a = o1.number.replaceAll("[^\\d]", "");
                String b = o2.number.replaceAll("[^\\d]", "");
                int i1 = (a.length() == 0) ?
                        Integer.MAX_VALUE :
                        Integer.parseInt(a);
                int i2 = (b.length() == 0) ?
                        Integer.MAX_VALUE :
                        Integer.parseInt(b);
                return Integer.compare(i1, i2);
            }
        });

        // With no routes no adapter is set, so once the announcement ends updateViews leaves the
        // empty-list message on screen.
        if (routes.size() == 0)
        {
            statusText.setText(R.string.empty_route_list_impaired);
            speakStringRes(R.string.empty_route_list_impaired);
        }
        else
        {
            RouteAdapter adapter =
                    new RouteAdapter(this,
                            routes,
                            getString(R.string.simple_from_impaired),
                            getString(R.string.simple_to_impaired)
                    );
            routeList.setAdapter(adapter);
            speakStringRes(R.string.loaded_routes_impaired);
        }
    }

    @Override
    public void onError(int error) {
        // Ignores errors that arrive after listening was already turned off.
        if (listening == false)
            return;
        listening = false;
        speakButton.setText(R.string.start_listen_impaired);
        RouteAdapter adapter =
                (RouteAdapter)routeList.getAdapter();
        adapter.filter("");
        routeList.setVisibility(View.VISIBLE);

        // Codes 1 to 4 pick the message at code minus one, so error 3 speaks
        // speechResultMessages[2]; any other code falls back to the first message.
        if (error > 0 && error < 5)
            speak(speechResultMessages[error - 1]);
        else
            speak(speechResultMessages[0]);
    }

    @Override
    public void onResults(Bundle results) {
        if (listening == false)
            return;
        listening = false;

        ArrayList<String> speech = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        String inputText = speech.get(0);

        speakButton.setText(inputText);
        RouteAdapter adapter =
                (RouteAdapter)routeList.getAdapter();
        routeList.setVisibility(View.VISIBLE);
        if (adapter.filter(inputText))
            AccessibilityUtils.focusList(this, routeList);
        else
        {
            speakStringRes(R.string.not_found_impaired);
            statusText.setText(R.string.not_found_impaired);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns to the transport-type screen with the current selection rather than
        // popping the finished back stack.
        startPrevActivity(AccessibilitySelectTypeTransportActivity.class);
    }

    public void toggleListening()
    {
        // Without permission the tap only asks for it. onAudioPermissionGranted just relabels the
        // button, so the user has to tap again.
        if (!hasAudioPermission())
        {
            requestAudioPermission();
            return;
        }
        if (listening == false)
        {
            // Hides the list and speaks the prompt; recognition itself is started by updateViews
            // when the prompt ends.
            listening = true;

            routeList.setVisibility(View.INVISIBLE);
            speakButton.setText(R.string.listening_route_impaired);
            speakStringRes(R.string.listening_route_impaired);
        }
        else
        {
            // A second tap cancels: the list is re-filtered with an empty query and shown again.
            listening = false;

            speakButton.setText(R.string.start_listen_impaired);
            RouteAdapter adapter =
                    (RouteAdapter)routeList.getAdapter();
            adapter.filter("");
            routeList.setVisibility(View.VISIBLE);
            speakStringRes(R.string.listening_stop_impaired);
        }
    }
}
