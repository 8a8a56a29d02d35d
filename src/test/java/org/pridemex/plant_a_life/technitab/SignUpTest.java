/*
 * Drives Sign_up as a new user reaches it from Splash_Class. The fields are filled, an OTP is
 * texted and read back from the SMS shadow, then next is pressed with it. The tests cover a
 * successful registration, which stores the profile locally, posts it, sets loginTest and opens
 * MainActivity. They also cover the order of validation messages and OTP checks, and the local
 * database keeping more than one profile.
 */
package org.pridemex.plant_a_life.technitab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridemex.plant_a_life.technitab.Database.DatabaseHandler;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * FIELDS and VALUES are paired by index in form order, and the values match the profile that
     * Backend expects in the logged sign-up.
     */
    private static final int[] FIELDS = {R.id.sch_name, R.id.address, R.id.pin, R.id.locality, R.id.block,
            R.id.landmark, R.id.reference, R.id.mob_number, R.id.email};
    private static final String[] VALUES = {"Asha", "1 Main St", "110001", "Saket", "B-12", "Near park",
            "Friend", "9876543210", "asha@example.in"};

    /** Sign_up as a new user meets it: launched from Splash_Class, every field filled. */
    private Sign_up openFilledSignUp() {
        // Granted first, so that Utility.checkPermission lets send_otp text the code instead of
        // requesting the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        Splash_Class splash = Robolectric.buildActivity(Splash_Class.class).setup().get();
        // With no loginTest stored, Splash_Class starts Sign_up; building from that intent starts
        // Sign_up as the app would.
        Sign_up signUp = Robolectric.buildActivity(Sign_up.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        for (int i = 0; i < FIELDS.length; i++) ((EditText) signUp.findViewById(FIELDS[i])).setText(VALUES[i]);
        return signUp;
    }

    private String sendOtp(Sign_up signUp) {
        signUp.findViewById(R.id.send_otp).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("9876543210", sms.getDestinationAddress());
        // The text is a fixed prefix followed by four digits, so the substring returned is the
        // code itself.
        assertTrue(sms.getText(), sms.getText().matches("Your OTP is \\d{4}"));
        return sms.getText().substring("Your OTP is ".length());
    }

    private void next(Sign_up signUp, String otp) {
        ((EditText) signUp.findViewById(R.id.otp)).setText(otp);
        signUp.findViewById(R.id.next).performClick();
    }

    @Test
    public void signUpStoresProfilePostsItAndOpensHome() throws Exception {
        Sign_up signUp = openFilledSignUp();
        String otp = sendOtp(signUp);
        // A try that can't reach the server keeps nothing, so the retry stores the profile once.
        Backend.offline(() -> next(signUp, otp));
        // A try that failed to reach the server must not mark the user as registered.
        assertNull(signUp.getSharedPreferences("login", 0).getString("loginTest", null));
        next(signUp, otp);
        // MainActivity is started only after the server answers, so the test waits for the started
        // intent.
        Backend.await(() -> shadowOf(signUp).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        Backend.assertLastLogged("signup.php");
        // display returns a cursor over the stored profiles; try-with-resources closes it.
        try (Cursor stored = new DatabaseHandler(signUp).display()) {
            assertEquals(1, stored.getCount());
            assertTrue(stored.moveToFirst());
            assertEquals("9876543210", stored.getString(stored.getColumnIndex("mobile")));
        }
        assertEquals("true", signUp.getSharedPreferences("login", 0).getString("loginTest", null));
    }

    @Test
    public void signUpRules() {
        Sign_up signUp = openFilledSignUp();
        String otp = sendOtp(signUp);
        // Picking between 1000 and 1001 always gives a four-digit code that differs from the one
        // sent.
        next(signUp, otp.equals("1000") ? "1001" : "1000");
        assertEquals("OTP mismatch", ShadowToast.getTextOfLatestToast());
        // A mismatch starts no activity.
        assertNull(shadowOf(signUp).getNextStartedActivity());

        // The first missing field in form order is the one named.
        ((EditText) signUp.findViewById(R.id.landmark)).setText("");
        ((EditText) signUp.findViewById(R.id.email)).setText("");
        next(signUp, otp);
        assertEquals("Please enter Landmark", ShadowToast.getTextOfLatestToast());

        // An address with a subdomain, a digit, a hyphen and capitals is valid, and the OTP holds
        // only for the number it was texted to.
        ((EditText) signUp.findViewById(R.id.landmark)).setText("Near park");
        ((EditText) signUp.findViewById(R.id.email)).setText("Asha@Mail.green-2.example.in");
        ((EditText) signUp.findViewById(R.id.mob_number)).setText("9876543211");
        next(signUp, otp);
        // The email passes validation, so the mismatch comes from the changed number.
        assertEquals("OTP mismatch", ShadowToast.getTextOfLatestToast());

        ((EditText) signUp.findViewById(R.id.mob_number)).setText("");
        // Cleared so that the null check below shows no SMS was sent for an empty number.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        signUp.findViewById(R.id.send_otp).performClick();
        assertEquals("Please enter Mobile Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        ((EditText) signUp.findViewById(R.id.mob_number)).setText("9876543210");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.SEND_SMS);
        signUp.findViewById(R.id.send_otp).performClick();
        // With the permission denied, send_otp requests it with code 123 and sends nothing.
        assertEquals(123, shadowOf(signUp).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void databaseKeepsEveryProfile() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Profiles with different numbers and emails both insert, and display returns both rows.
        assertTrue(db.insert("A", "a", "110001", "l", "s", "m", "r", "9876543210", "a@b.in", "Yes"));
        assertTrue(db.insert("B", "b", "110002", "l", "s", "m", "r", "9876543211", "b@b.in", "Yes"));
        try (Cursor rows = db.display()) {
            assertEquals(2, rows.getCount());
        }
    }
}
