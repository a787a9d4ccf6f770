/*
 * Two spinners bound to stored settings. Each starts at the stored value's id, a listener saves
 * every new choice, and a dark-mode change is applied at once.
 */
package ru.beltanix.SmartTransport.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.SmartTransportApplication;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * The settings the app keeps: dark mode (SmartTransportApplication.Themes) and the mode for
 * visually impaired users (ImpairedMod). Spinner positions are the ids of both enums.
 */
public class SettingsActivity extends AppCompatActivity {

    public Spinner darkModeSpinner;
    public Spinner impairedModeSpinner;

    /**
     * Plain launch with no extras or flags.
     */
    public static void launch(Context ctx) {
        Intent i = new Intent(ctx, SettingsActivity.class);
        ctx.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        darkModeSpinner = findViewById(R.id.dark_mode_spinner);
        impairedModeSpinner = findViewById(R.id.impaired_mode_spinner);

        // The back button only finishes the screen, because each setting is already saved when it
        // is chosen.
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // AdapterView also reports the selection once after the first layout. For dark mode that
        // call sees the stored value and changes nothing.
        darkModeSpinner.setSelection(SettingsStorage.getDarkMode().getId());
        darkModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Dark mode is applied only on a change, as the menu's theme dialog does.
                if (SettingsStorage.getDarkMode() != SmartTransportApplication.Themes.fromId(position)) {
                    // applyDarkMode takes no argument, so it runs after setDarkMode, once the
                    // stored setting is the new one.
                    SettingsStorage.setDarkMode(position);
                    SmartTransportApplication.applyDarkMode();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        impairedModeSpinner.setSelection(SettingsStorage.isImpairedModeSettings().getId());
        impairedModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored on every selection with no check for a change, including the first call
                // after layout, which writes back the value just read.
                SettingsStorage.setIsImpairedModeSettings(ImpairedMod.fromId(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
