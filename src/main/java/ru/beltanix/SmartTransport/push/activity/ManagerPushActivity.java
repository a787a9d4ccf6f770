/*
 * Lists the user's pushes for the stored city in a two-page pager with tabs, loading them from the
 * server on start and again on a tap on the empty placeholder. Every change of data or of edit
 * mode passes through showPushes, which rebuilds the pager adapter and its tab mediator and keeps
 * the visible page. In edit mode the delete button follows the marked pushes of the visible page.
 * Deleting sends their ids to the server, then leaves edit mode and reloads.
 */
package ru.beltanix.SmartTransport.push.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import alnolia.PushLists;
import alnolia.PushPagerAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.push.data.Push;
import ru.beltanix.SmartTransport.server.Server;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * The user's pushes in two tabs, single and periodic. In edit mode pushes can be selected and
 * deleted on the server.
 */
public class ManagerPushActivity extends AppCompatActivity {
    public ViewPager2 mPages;
    public TabLayout mTitles;
    public ImageView mEditButton;
    public ImageView mDeleteButton;
    public ImageView mEndEditButton;
    public ProgressBar mProgressBar;

    /**
     * null until the first load finishes. showPushes replaces a null list with an empty PushLists,
     * so after the first call this field is never null.
     */
    public PushLists pushes;
    /**
     * Each adapter receives editMode when it is constructed, so a change of mode needs a new
     * adapter (see setEditMode).
     */
    public boolean editMode = false;
    /**
     * Kept so the previous mediator can be detached before a new one is attached to the rebuilt
     * pager.
     */
    public TabLayoutMediator tabsMediator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_push);
        ButterKnife.bind(this);

        mPages.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                onSelectionChanged(position);
            }
        });

        // Runs before any data arrives: pushes is null, so selectedPushes is empty and delete
        // starts disabled.
        updateButtons();
        loadPushes();
    }

    public void loadPushes() {
        mProgressBar.setVisibility(View.VISIBLE);
        // The call is asynchronous. Both callbacks end in showPushes, and an unsuccessful HTTP
        // status is handled the same way as a network failure.
        Server.getApi().getPushes(SettingsStorage.getCityCode()).enqueue(new Callback<PushLists>() {
            @Override
            public void onResponse(@NonNull Call<PushLists> call, @NonNull Response<PushLists> response) {
                showPushes(response.isSuccessful() ? response.body() : null);
            }

            @Override
            public void onFailure(@NonNull Call<PushLists> call, @NonNull Throwable t) {
                showPushes(null);
            }
        });
    }

    /**
     * null shows the load error in both tabs.
     */
    public void showPushes(PushLists lists) {
        mProgressBar.setVisibility(View.GONE);
        pushes = lists != null ? lists : new PushLists();

        // The current page is read before the pager gets a new adapter and is set back afterwards
        // without animation.
        int page = mPages.getCurrentItem();
        // Detaching first stops the old mediator from following a pager whose adapter is being
        // replaced. A new mediator is then attached for the new adapter.
        if (tabsMediator != null)
            tabsMediator.detach();
        mPages.setAdapter(new PushPagerAdapter(getSupportFragmentManager(), getLifecycle(), pushes, editMode));
        String[] titles = getResources().getStringArray(R.array.push_types);
        // The tab at position p shows titles[p], so R.array.push_types needs an entry for each
        // page.
        tabsMediator = new TabLayoutMediator(mTitles, mPages, (tab, position) -> tab.setText(titles[position]));
        tabsMediator.attach();
        mPages.setCurrentItem(page, false);
        updateButtons();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebuilding with the same data is what carries the new mode into the pages.
        showPushes(pushes);
    }

    public void updateButtons() {
        mEditButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        mDeleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        mEndEditButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Also refreshes the delete button, which depends on editMode as well as on the selection.
        onSelectionChanged(mPages.getCurrentItem());
    }

    /**
     * The pushes of a page: 0 single, 1 periodic.
     */
    public ArrayList<Push> pushesOf(int page) {
        if (pushes == null)
            return null;
        // Page 1 reads archivedPushes; every other page reads regularPushes.
        return page == 1 ? pushes.archivedPushes : pushes.regularPushes;
    }

    /**
     * Returns a new list on each call, empty rather than null when nothing is loaded, so callers
     * can test isEmpty directly.
     */
    public ArrayList<Push> selectedPushes(int page) {
        ArrayList<Push> selected = new ArrayList<>();
        if (pushesOf(page) != null) {
            for (Push p : pushesOf(page)) {
                if (p.enabled)
                    selected.add(p);
            }
        }
        return selected;
    }

    /**
     * Delete is offered while the page has selected pushes.
     */
    public void onSelectionChanged(int page) {
        // Outside edit mode, delete stays disabled whatever is marked, and the 0.4 alpha dims it.
        boolean any = editMode && !selectedPushes(page).isEmpty();
        mDeleteButton.setEnabled(any);
        mDeleteButton.setAlpha(any ? 1f : 0.4f);
    }

    public void onEmptyListClicked() {
        // the placeholder also shows a load error: try again
        loadPushes();
    }

    public void onEditClicked() {
        setEditMode(true);
    }

    public void onEndEditClicked() {
        setEditMode(false);
    }

    public void onDeleteClicked() {
        ArrayList<String> ids = new ArrayList<>();
        for (Push p : selectedPushes(mPages.getCurrentItem())) {
            // The ids are sent as one comma-separated string: pushes 12 and 7 give "12,7".
            ids.add(String.valueOf(p.id));
        }
        // When nothing is marked on the current page, no request is sent.
        if (ids.isEmpty())
            return;

        mProgressBar.setVisibility(View.VISIBLE);
        // Disabled while the request runs, so a second tap cannot send the same ids again.
        mDeleteButton.setEnabled(false);
        Server.getApi().deletePushes(SettingsStorage.getCityCode(), TextUtils.join(",", ids)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    // An HTTP error goes through onFailure, so both cases hide the progress bar
                    // and show the same toast.
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                // editMode is cleared before the reload, so the rebuilt pages come back out of
                // edit mode.
                editMode = false;
                loadPushes();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(ManagerPushActivity.this, R.string.error_delete_push, Toast.LENGTH_SHORT).show();
                // Re-enables delete if the page still has marked pushes, undoing the disable made
                // before the request.
                onSelectionChanged(mPages.getCurrentItem());
            }
        });
    }

    public void onBackClicked() {
        finish();
    }
}
