/*
 * Prints the texts shown by up to five screens in a row, starting at LoadingActivity with the
 * app's permissions granted. Each round idles the main looper for 5 seconds, polls for the next
 * started intent and builds that activity from it. The loop ends early when a screen starts
 * nothing.
 */
package com.dallavan.ycsyhlwyy.pub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.ycsyhlwyy.pub.activity.LoadingActivity;
import com.dallavan.ycsyhlwyy.pub.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start command (not part of the test run): the stand-in servers plus the app booted
 * from its launcher, permissions granted as a user would, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() {
        System.out.println("hospital server (stand-in): " + TestApp.server().baseUrl());
        System.out.println("video signalling server (stand-in): " + TestApp.videoServer().url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // At most five screens, so screens that keep starting one another cannot loop forever.
        for (int screen = 0; activity != null && screen < 5; screen++) {
            print(activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = nextStarted();
            // Reports whether the screen closed itself and what it started, handling the case
            // where nothing was started.
            System.out.println(activity.getClass().getSimpleName() + (activity.isFinishing() ? " finished" : " stays")
                    + (next == null ? ", starts nothing" : ", starts " + next.getComponent().getClassName()));
            activity = next == null ? null : startNext(next);
        }
    }

    // ARouter's interceptors answer on a thread pool: the next screen may start a moment later
    private Intent nextStarted() {
        // Polls for up to 3 seconds, idling the main looper between tries so posted work can start
        // the screen; returns null if nothing started by then.
        long end = System.currentTimeMillis() + 3000;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interrupt into an unchecked error, which ends the run.
                throw new IllegalStateException(e);
            }
        }
        return next;
    }

    private Activity startNext(Intent intent) {
        try {
            // asSubclass throws ClassCastException when the component is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The intent is passed on, so the new screen sees its extras.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private void print(View view, String indent) {
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden and gone parts
        // print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and every text uses the same indent, so the output is flat.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
