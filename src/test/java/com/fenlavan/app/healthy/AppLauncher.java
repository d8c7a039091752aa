/*
 * Follows the app from a cold start through every screen it opens by itself and prints what the
 * last screen shows. launch() runs the splash until it finishes. start() then builds each activity
 * the previous one started and taps any startBtn, until no further activity is started. print
 * walks the final view tree and writes the text of each visible TextView.
 */
package com.fenlavan.app.healthy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: boots the app from its launcher intent against the backend
 * replacement server, follows the screens it opens (the guide is passed with its start button)
 * and prints what the main screen shows.
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void start() {
        Activity activity = launch();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("-> " + next.getComponent().getShortClassName());
            // Robolectric only records started intents, so each recorded intent is built here by
            // its class name, which makes the loop end once no screen starts another.
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
            // A condition that already holds still idles the main looper once, so work posted
            // during setup runs before startBtn is looked up.
            waitFor(() -> true);
            View start = activity.findViewById(R.id.startBtn);
            if (start != null) {
                start.performClick();
            }
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(View view) {
        // A view that is hidden or clipped entirely off screen is skipped along with its whole
        // subtree, so pages that are laid out but not shown print nothing.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
