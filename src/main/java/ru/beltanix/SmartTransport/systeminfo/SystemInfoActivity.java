/*
 * Shows a screen with two device identifiers and a version line. The identifiers are read from
 * static fields on Server. onCreate inflates the view binding and makes the back button act like
 * the system back action. It then fills a vertical RecyclerView with label/value pairs through
 * SystemInfoAdapter and writes the version text.
 */
package ru.beltanix.SmartTransport.systeminfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import alnolia.ActivitySystemInfoBinding;
import alnolia.SystemInfoItem;
import alnolia.SystemInfoAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.Server;

public class SystemInfoActivity extends AppCompatActivity  {
    public TextView versionText;
    public RecyclerView recyclerView;
    public ActivitySystemInfoBinding binding;


    /**
     * Delegates to onBackPressed so the on-screen button and the system back key share one
     * behaviour.
     */
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated before setContentView and before any view fields are taken from it.
        binding = ActivitySystemInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        versionText = binding.versionText;
        recyclerView = binding.recyclerView;
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<SystemInfoItem>  data = new ArrayList<>();

  // Identifier values are read once here, when the list is built.
  data.add(new SystemInfoItem(getString(R.string.mobileId),  Server.mobileId));
    data.add(new SystemInfoItem(getString(R.string.installId), Server.installId));

  SystemInfoAdapter adapter = new SystemInfoAdapter(this, data);
  recyclerView.setAdapter(adapter);

        // The version part is a fixed literal appended after the localized header and a colon.
        versionText.setText(getString(R.string.version_header) + ": 2.6.141");
    }
}
