/*
 * Builds a feedback email from the typed message, the chosen feedback type and the current city
 * name, and lets the user choose an email app to send it. An empty message sends nothing, and if
 * no app can handle the email the error is only logged.
 */
package ru.beltanix.SmartTransport.menu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import alnolia.ActivityFeedbackBinding;

import androidx.appcompat.app.AppCompatActivity;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerCity;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class FeedbackActivity extends AppCompatActivity {

    public ActivityFeedbackBinding binding;
    public EditText messageInput;
    public Spinner typeSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding =
                ActivityFeedbackBinding.inflate(
                        getLayoutInflater()
                );

        setContentView(binding.getRoot());

        messageInput = binding.messageInput;
        typeSpinner = binding.typeSpinner;

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });

        binding.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    public void sendFeedback() {

        // An empty message does nothing and gives the user no feedback.
        if (!messageInput.getText().toString().isEmpty()) {

            // ACTION_SENDTO with a bare mailto: URI, used as the selector below, limits the
            // chooser to email apps while the ACTION_SEND intent carries the address, subject and
            // text.
            Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
            selectorIntent.setData(Uri.parse("mailto:"));

            // Empty if the current city code is not in the cache.
            ServerCity city = DataCache.getCitiesByCodeLazy().get(SettingsStorage.getCityCode());
            String cityName = city != null ? city.name : "";

            String additionalInfo = "Город - " + cityName + "\n";

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedback_mail_value)});
            // The subject is the feedback_types entry at the spinner's selected position, so the
            // spinner's items must be in the same order as that array.
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getStringArray(R.array.feedback_types)[typeSpinner.getSelectedItemPosition()]);
            // The body is the message, then CRLF, then a "Город - <name>" line. If the city is not
            // cached, the line shows an empty name.
            emailIntent.putExtra(Intent.EXTRA_TEXT, messageInput.getText().toString() + "\r\n" + additionalInfo);
            emailIntent.setSelector(selectorIntent);

            try {
                startActivity(Intent.createChooser(emailIntent, getString(R.string.feedback_createChooser_app)));
            } catch (ActivityNotFoundException ex) {
                // If no app can send the email, only a stack trace is printed and the screen stays
                // open.
                ex.printStackTrace();
            }
        }
    }

    public void closeScreen() {
        finish();
    }
}
