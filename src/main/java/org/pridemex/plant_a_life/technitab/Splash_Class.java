package org.pridemex.plant_a_life.technitab;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Launcher: a registered user (loginTest is "true") goes on to MainActivity, a new one to Sign_up.
 */
public class Splash_Class extends Activity {
    /** Sign_up writes loginTest through this editor once the server accepts the registration. */
    public static SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
        editor = prefs.edit();
        Class<?> next = "true".equals(prefs.getString("loginTest", null)) ? MainActivity.class : Sign_up.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
