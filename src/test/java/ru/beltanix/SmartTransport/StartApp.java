/*
 * Runs the app from the command line as a single Robolectric test. main passes the activity name
 * and a data folder through system properties, runs the test with JUnitCore, prints each failure's
 * trace and exits with 0 or 1. run starts the activity and advances the main looper, following
 * every activity started, until 4 s of real time pass with no new screen. It then draws the last
 * screen into a 480x800 PNG, prints its visible texts, and copies the database to the kept path,
 * where TestSmartTransportApplication restores it on the next run.
 */
package ru.beltanix.SmartTransport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import com.orm.SugarContext;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The start command: the host's part of running the app. The Application comes from the manifest
 * (as TestSmartTransportApplication, pointed at the stand-in backend on this machine), the given
 * activity (the launcher by default) is started, every activity it starts is followed, and the
 * screen it ends on is saved as a PNG and its visible texts printed.
 * Usage: java ... ru.beltanix.SmartTransport.StartApp [activity class, e.g. .menu.MenuActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        if (args.length > 0)
            System.setProperty("start.activity", args[0]);
        // Setting start.data makes keptDatabase non-null, so the database is restored at start and
        // saved at the end; test runs, which do not set it, get null.
        System.setProperty("start.data", "target/start/data");
        Result r = JUnitCore.runClasses(StartApp.class);
        for (Failure f : r.getFailures())
            System.out.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // A name starting with a dot is resolved against the app package: ".menu.MenuActivity"
        // becomes ru.beltanix.SmartTransport.menu.MenuActivity.
        String name = System.getProperty("start.activity", ".splash.SplashActivity");
        if (name.startsWith("."))
            name = "ru.beltanix.SmartTransport" + name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        // Follow the app: wait (the main looper running) while it loads and opens its next screens.
        long quietSince = System.currentTimeMillis();
        // Remembers the engine already reported as ready, so onInit is delivered once per
        // TextToSpeech instance even though the last instance is read on every turn.
        TextToSpeech readyTts = null;
        while (System.currentTimeMillis() - quietSince < 4000) {
            // the main looper runs on, its clock 100 ms further
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives network threads time to deliver replies between looper steps.
            Thread.sleep(50);
            // the device's speech engine reports it is ready, once for the engine the app made
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            if (tts != null && tts != readyTts) {
                shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
                readyTts = tts;
            }
            // Only activities started by the current screen are followed; each one is built with
            // its own intent and becomes the current screen.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                System.out.println("opens " + next.getComponent().getClassName());
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                quietSince = System.currentTimeMillis();
            }
        }
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 480x800, so it fills the bitmap of
        // the same size that it is drawn into below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The file is named after the final activity's simple name, so runs that end on the same
        // screen overwrite the same PNG.
        File png = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getName() + ", saved as " + png.getPath());
        printTexts(root);
        // Sugar is terminated before its database file is copied, so the copy is not taken while
        // Sugar still holds the database.
        SugarContext.terminate();
        File kept = TestSmartTransportApplication.keptDatabase();
        kept.getParentFile().mkdirs();
        Files.copy(activity.getDatabasePath(TestSmartTransportApplication.DATABASE).toPath(), kept.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped together with all its
     * children, and each TextView with non-empty text, buttons included, is printed with a
     * two-space indent.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                printTexts(((ViewGroup) v).getChildAt(i));
    }
}
