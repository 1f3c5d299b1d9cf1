/*
 * Sets up the Splash activity and advances the main looper's clock so that its delayed start can
 * fire. It then builds whichever activity Splash started, using that same intent, and prints the
 * visible view tree of that screen. main runs the class through JUnit so that the Robolectric
 * runner supplies the Android environment, and it prints any failure traces.
 */
package com.solmerel.voice.nw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as Android would: the launcher activity (Splash) runs
 * out, and the screen it opens is printed with its visible texts and controls. Not a test.
 * Run: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        JUnitCore.runClasses(AppStart.class).getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Exits with 0 even when the run failed, because failures are only printed.
        System.exit(0);
    }

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Four seconds of looper time let Splash's posted work run and start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is loaded by the name in the started intent, so whatever screen Splash chooses
        // is built with that intent's extras.
        Activity screen = Robolectric.buildActivity(Splash.class.getClassLoader().loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof ViewGroup) {
            // Groups are only walked, never printed, and the indent passes on unchanged, so the
            // output is a flat list of leaves.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        } else if (view instanceof TextView || view.isClickable()) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            // A leaf is printed when it is text, clickable or both; clickable views are marked as
            // controls.
            System.out.println(indent + view.getClass().getSimpleName() + text + (view.isClickable() ? " (control)" : ""));
        }
    }
}
