/*
 * Checks how Splash_Class routes on the loginTest preference. Without it, the splash starts
 * Sign_up and finishes itself; with "true" stored, it starts MainActivity, which shows choose in
 * its container when first created.
 */
package org.pridemex.plant_a_life.technitab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newUserGoesOnToSignUp() {
        Splash_Class splash = Robolectric.buildActivity(Splash_Class.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Sign_up.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void registeredUserGoesOnToHomeShowingChoose() {
        // Written with commit, which is synchronous, so the value is in place before the splash
        // reads it in onCreate.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .edit().putString("loginTest", "true").commit();
        Splash_Class splash = Robolectric.buildActivity(Splash_Class.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's intent with no saved state, so onCreate adds choose.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof choose);
    }
}
