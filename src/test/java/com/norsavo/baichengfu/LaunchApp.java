/*
 * Runs the app under Robolectric as a launch loop. It points the app at local backend, image and
 * broker addresses and starts WelcomeActivity. Until launch.seconds runs out, it alternates
 * AppHost.run with a check for requested intents, launching each one it finds. It saves a PNG of
 * every newly shown activity and dialog.
 */
package com.norsavo.baichengfu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norsavo.baichengfu.Contorller.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: the launcher activity under Robolectric, which stands for the phone here. It points the app at the
 * backend replacement and the broker on this machine (stubs/start), lets the app run, starts what the app asks
 * for, and writes a PNG of each screen and dialog it shows to target/screens/.
 * Run: mvn -q test-compile exec:exec@run-app  (-Dlaunch.seconds=N, default 20)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    private final File out = new File("target/screens");
    /**
     * shots numbers the PNG files in capture order.
     */
    private int shots;

    public static void main(String[] args) {
        // Pre-instrumented jars are turned off unless the caller set the property, before
        // JUnitCore starts the runner.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exits with 1 on any failure, after printing each stack trace.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        AppHost.pointAt("http://127.0.0.1:8444/", "http://127.0.0.1:8444/images", "tcp://127.0.0.1:1883");
        out.mkdirs();
        Activity shown = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // launch.seconds defaults to 20, which puts the deadline 20000 ms ahead.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("launch.seconds", 20);
        Object shot = null;
        Dialog dialog = null;
        while (System.currentTimeMillis() < end) {
            AppHost.run(1500);
            Intent next = AppHost.nextStarted();
            // A requested activity is launched and the loop goes straight round again, so a screen
            // is only captured once no further start is pending.
            if (next != null) {
                shown = AppHost.launch(next);
                continue;
            }
            // shot holds the last activity saved, so each activity is saved once.
            if (shot != shown) {
                shot = shown;
                save(shown.getWindow().getDecorView(), shown.getClass().getSimpleName());
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            // A dialog is saved once, only while showing, and is named after the activity under
            // it.
            if (latest != null && latest.isShowing() && latest != dialog) {
                dialog = latest;
                save(dialog.getWindow().getDecorView(), shown.getClass().getSimpleName() + "-dialog");
            }
        }
    }

    private void save(View view, String name) throws IOException {
        // A view with no layout yet has width 0, so it is measured within 720 by 1280 pixels (360
        // by 640 dp at xhdpi) and laid out at its measured size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Each size is clamped to at least 1 because createBitmap rejects zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // For example, the third capture, of WelcomeActivity, is written as
        // 03-WelcomeActivity.png.
        File file = new File(out, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + file);
    }
}
