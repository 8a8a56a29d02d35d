/*
 * Starts the app as a device would, from Splash_Class, then builds whichever activity the current
 * one started, passing on its intent, until an activity starts no other. It prints that activity's
 * name and walks its view tree depth-first. Each visible TextView prints its text, or its hint in
 * parentheses when the text is empty; hidden views are skipped along with their children.
 */
package org.pridemex.plant_a_life.technitab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: Robolectric, the app's host here, launches Splash_Class, follows the
 * activities it starts, and prints the screen it reaches. Left out of the test run (see pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws ClassNotFoundException {
        Activity shown = Robolectric.buildActivity(Splash_Class.class).setup().get();
        System.out.println("Started Splash_Class");
        // Each new activity's started intents are read from its own shadow, so the chain stops at
        // the first activity that starts nothing.
        for (Intent next; (next = shadowOf(shown).getNextStartedActivity()) != null; ) {
            Class<? extends Activity> activity = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(activity, next).setup().get();
        }
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  [" + view.getClass().getSimpleName() + "] "
                    + (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
