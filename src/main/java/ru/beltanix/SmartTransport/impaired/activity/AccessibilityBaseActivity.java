/*
 * Gives each screen a speech-driven accessibility flow built on a TtsEngine that calls back into
 * this activity. Overriding setContentView collects the screen's accessible views and starts
 * setup. On Lollipop and later, those views are hidden from accessibility services and the engine
 * is created. loadContent is then run 2000 ms after the engine is ready. Whenever an utterance
 * starts or ends, the views become important for accessibility again. When an utterance ends,
 * updateViews lets the subclass pick the next step. The shared SelectRoute travels between screens
 * as the "selectRoute" intent extra, and each navigation finishes the current activity.
 */
package ru.beltanix.SmartTransport.impaired.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import alnolia.TtsEngine;
import alnolia.TtsListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.beltanix.SmartTransport.impaired.data.SelectRoute;

/**
 * Базовый класс для вьюшек со спецификой доступности
 */

public abstract class AccessibilityBaseActivity extends AppCompatActivity implements TtsListener {

    /**
     * Request code passed to requestPermissions for RECORD_AUDIO and matched again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_RECORD_AUDIO = 0x1;

    /**
     * Log tag for the navigation messages; subclasses are expected to set it, since nothing here
     * assigns it.
     */
    public String tag;
    /**
     * Selection state (route type, route, stations) carried from screen to screen; onCreate always
     * leaves it non-null.
     */
    public SelectRoute selectRoute;

    /**
     * Views whose accessibility importance is toggled around speech; replaced on every
     * setContentView call.
     */
    public ArrayList accessibleViews;

    public TtsEngine accessibilityAnnouncer;

    /**
     * Set by a subclass when the user picks a list item, so the next updateViews, run after the
     * announcement, moves on to the next screen.
     */
    public boolean itemChosen = false;

    public AccessibilityBaseActivity() {
        accessibleViews = new ArrayList<View>();
    }

    /**
     * Поиск View на экране
     * @param view View
     * @return ArrayList
     */
    public final ArrayList findAccessibleViews(View view)
    {
        // Leaf widgets, including RecyclerView, are returned alone without descending into them,
        // so the rows of a list are never collected individually.
        if (view instanceof RecyclerView ||
                view instanceof TextView ||
                view instanceof Button ||
                view instanceof ImageView ||
                view instanceof Button
        )
        {
            ArrayList<View> views = new ArrayList<>();
            views.add(view);
            return views;
        }

        ArrayList<View> views = new ArrayList<>();
        // A ConstraintLayout is kept itself and also searched; any other ViewGroup is only
        // searched, and a view of no listed type is dropped. For example, a FrameLayout holding a
        // ConstraintLayout with a TextView and a Button yields [ConstraintLayout, TextView,
        // Button].
        if (view instanceof ConstraintLayout)
            views.add(view);

        if (view instanceof ViewGroup)
        {
            ViewGroup layout = (ViewGroup)view;
            for (
                    int i = 0; i < layout.getChildCount(); i++)
            {
                views.addAll(findAccessibleViews(layout.getChildAt(i)));
            }
        }
        return views;
    }

    public final void initAccessibility()
    {
        // Below Lollipop no engine is created, so content loads at once and the speak methods
        // report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Keeps accessibility services quiet until the engine's first utterance starts, when
            // onSpeakStart turns the views back on.
            setViewsImportantForAccessibility(false);
            accessibilityAnnouncer = new TtsEngine(getApplicationContext(), this);
            // If the engine is not ready yet, onInit schedules the same delayed loadContent
            // instead. The delay is posted through the first collected view, so at least one
            // accessible view must have been found.
            if (accessibilityAnnouncer.isInitialized())
            {
                // Ожидание инициализации tts engine
                ((View) accessibleViews.get(0)).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        (AccessibilityBaseActivity.this).runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                loadContent();
                            }
                        });
                    }
                }, 2000);
            }
        }
        else
        {
            loadContent();
        }
    }

    @Override
    public void onSpeakStart(String text)
    {
        // TTS callbacks may arrive off the main thread, so view changes are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setViewsImportantForAccessibility(true);
            }
        });
    }

    @Override
    public void onSpeakError(String text) { }

    /**
     * Returns true when the text went to the engine and false below Lollipop. Callers treat false
     * as "no onSpeakDone will come" and continue immediately.
     */
    public boolean speakStringRes(int resourceId)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            accessibilityAnnouncer.speak(getString(resourceId));
            return true;
        }
        return false;
    }

    public boolean speak(String text)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            accessibilityAnnouncer.speak(text);
            return true;
        }
        return false;
    }

    public boolean speakInterrupting(String text)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            accessibilityAnnouncer.speakImmediately(text);
            return true;
        }
        return false;
    }

    /**
     * Повторная инициализация вьюшки
     */
    @Override
    public void onSpeakDone(String text) {
        (AccessibilityBaseActivity.this).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each finished utterance drives the screen's state machine: subclasses navigate,
                // start listening or reveal their list in updateViews.
                setViewsImportantForAccessibility(true);
                updateViews();
            }
        });
    }

    /**
     * Инициализация вьюшки
     */
    @Override
    public void onInit(int status) {
        ((View) accessibleViews.get(0)).postDelayed(new Runnable() {
            @Override
            public void run() {
                (AccessibilityBaseActivity.this).runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        loadContent();
                    }
                });
            }
        }, 2000);
    }

    public void setViewsImportantForAccessibility(boolean value)
    {
        for (Object view : accessibleViews)
        {
            // A RecyclerView uses NO_HIDE_DESCENDANTS so that its rows are hidden as well. Plain
            // NO would still let the rows be announced.
            if (view instanceof RecyclerView)
            {
                ((View) view).setImportantForAccessibility((value) ?
                        View.IMPORTANT_FOR_ACCESSIBILITY_YES :
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            } else {
                ((View) view).setImportantForAccessibility((value) ?
                        View.IMPORTANT_FOR_ACCESSIBILITY_YES :
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
    }

    /**
     * Обязательная загрузка данных для вьюшки
     */
    public abstract void loadContent();

    /**
     * Обязательное обновление вьюшки
     */
    public abstract void updateViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null)
        {
            // A missing extra or a missing intent both fall back to an empty SelectRoute.
            selectRoute = intent.getParcelableExtra("selectRoute");
            if (selectRoute == null)
                selectRoute = new SelectRoute();
        }
        else
        {
            selectRoute = new SelectRoute();
        }
    }

    @Override
    public void onDestroy() {
        // The engine is released only on the API levels where initAccessibility created it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (accessibilityAnnouncer != null)
                accessibilityAnnouncer.release(this);
        }
        super.onDestroy();
    }

    public void startNextActivity(Class activityClass)
    {
        Intent intent = new Intent(this, activityClass);
        // Both navigation methods pass the current selection forward and then finish this screen.
        // The two differ only in the log text.
        intent.putExtra("selectRoute", selectRoute);
        Log.d(tag, "Start next " + activityClass.getName() + " with: " + selectRoute.toString());
        startActivity(intent);
        finish();
    }

    public void startPrevActivity(Class activityClass)
    {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("selectRoute", selectRoute);
        Log.d(tag, "Start prev " + activityClass.getName() + " with: " + selectRoute.toString());
        startActivity(intent);
        finish();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Any setContentView call rescans the views and restarts the accessibility setup, which in
        // the end leads to loadContent.
        accessibleViews = findAccessibleViews(getWindow().getDecorView().getRootView());
        initAccessibility();
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        accessibleViews = findAccessibleViews(view);
        initAccessibility();
    }
}
