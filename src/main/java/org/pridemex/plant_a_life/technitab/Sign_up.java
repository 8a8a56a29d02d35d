/*
 * Collects a registration form, verifies the phone number with a four-digit code sent by SMS, and
 * then registers the user with a backend over HTTP. Tapping send_otp generates the code, saves it
 * with the target number in shared preferences and texts it. Tapping register checks every field
 * in order, then compares the typed code and current number with the saved values before posting
 * the form with Volley. A "True" reply sets the login flag through Splash_Class.editor, saves the
 * form in the local database and opens MainActivity, so a send must happen before register can
 * succeed.
 */
package org.pridemex.plant_a_life.technitab;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.pridemex.plant_a_life.technitab.Database.DatabaseHandler;

public class Sign_up extends Activity {
    EditText name, address, pincode, locality, block, landmark, reference, mob_no, email, otp;
    TextView send_otp;
    Button register;
    /**
     * Latest generated code as a decimal string, set by the send_otp handler just before sendSMS
     * reads it.
     */
    String random;
    String final_result = "False";
    DatabaseHandler db;
    /**
     * Both the send path and the register path pass this name and the mode below to
     * getSharedPreferences, so they read and write the same preference file.
     */
    String MY_PREFS_NAME;
    int MODE_PRIVATE;
    /**
     * Holds the saved code read back on each register tap; it is null when no code has been saved
     * yet.
     */
    String flag = null;
    private static final String REGISTER_URL = "https://app-backend.example/gloappadmin/signup.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the title removal and the
        // fullscreen flag come before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sign_up);

        db = new DatabaseHandler(getApplicationContext());

        name = (EditText) findViewById(R.id.sch_name);
        address = (EditText) findViewById(R.id.address);
        pincode = (EditText) findViewById(R.id.pin);
        locality = (EditText) findViewById(R.id.locality);
        block = (EditText) findViewById(R.id.block);
        mob_no = (EditText) findViewById(R.id.mob_number);
        email = (EditText) findViewById(R.id.email);
        otp = (EditText) findViewById(R.id.otp);
        landmark = (EditText) findViewById(R.id.landmark);
        reference = (EditText) findViewById(R.id.reference);
        send_otp = (TextView) findViewById(R.id.send_otp);


        String text = "<u> Send OTP</u>";
        // The HTML u tag renders the label underlined so it reads as a link.
        send_otp.setText(Html.fromHtml(text));

        register = (Button) findViewById(R.id.next);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String emailPattern = "[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+";
                // The first failing check shows its toast and ends the tap, so the user sees one
                // message at a time, in the order of the fields.
                if (name.length() == 0) {
                    Toast.makeText(Sign_up.this, "Please enter Name", Toast.LENGTH_SHORT).show();
                } else if (address.length() == 0) {
                    Toast.makeText(Sign_up.this, "Please enter Address", Toast.LENGTH_SHORT).show();
                } else if (pincode.length() == 0) {
                    Toast.makeText(Sign_up.this, "Please enter Pincode", Toast.LENGTH_SHORT).show();
                } else if (pincode.length() < 6) {
                    Toast.makeText(Sign_up.this, "Please enter valid Pincode", Toast.LENGTH_SHORT).show();
                } else if (locality.length() == 0) {
                    Toast.makeText(Sign_up.this, "Please enter Locality", Toast.LENGTH_SHORT).show();
                } else if (block.length() == 0) {
                    Toast.makeText(Sign_up.this, "Please enter Society/Block", Toast.LENGTH_SHORT).show();
                } else if (landmark.length() == 0) {
                    Toast.makeText(Sign_up.this, "Please enter Landmark", Toast.LENGTH_SHORT).show();
                }else if (reference.length() == 0) {
                    Toast.makeText(Sign_up.this, "Please enter Reference", Toast.LENGTH_SHORT).show();
                }else if (mob_no.length() == 0) {
                    Toast.makeText(Sign_up.this, "Please enter Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (mob_no.length() < 10) {
                    Toast.makeText(Sign_up.this, "Please enter correct Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (email.length() == 0) {
                    Toast.makeText(Sign_up.this, "Please enter Email", Toast.LENGTH_SHORT).show();
                } else if (!email.getText().toString().matches(emailPattern)) {
                    Toast.makeText(getApplicationContext(), "Please enter valid email address", Toast.LENGTH_SHORT).show();
                } else if (otp.length() == 0) {
                    Toast.makeText(Sign_up.this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                } else{
                    // Reads back the code and number that sendSMS committed.
                    SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                    flag = prefs.getString("flag", null);
                    // With no code sent, flag is null and the tap ends in the "Please enter
                    // correct OTP" toast.
                    if (flag != "" && flag != null) {
                        // The code and the mobile number must both match what sendSMS saved. If
                        // the number is edited after sending, the old code is refused as a
                        // mismatch until a new code is sent to the new number.
                        if (flag.equals(otp.getText().toString()) && mob_no.getText().toString().equals(prefs.getString("otp_mobile", null))) {
                            registerUser(new CallBack() {
                                @Override
                                public void onSuccess(String data) {
                                    // The response body must equal "True" exactly; any other text,
                                    // including surrounding whitespace, counts as failure.
                                    if(data.equals("True")) {
                                        Splash_Class.editor.putString("loginTest","true");
                                        Splash_Class.editor.commit();
                                        // The local row stores the untrimmed field text, while
                                        // registerUser sends trimmed values to the server.
                                        db.insert(name.getText().toString(),address.getText().toString(), pincode.getText().toString(),locality.getText().toString(),block.getText().toString(),landmark.getText().toString(),reference.getText().toString(),mob_no.getText().toString(), email.getText().toString(),"Yes");
                                        Log.d("nck", data);
                                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                        startActivity(i);
                                    }
                                    else{
                                        Toast.makeText(Sign_up.this, "Please check your network connection and try again", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFail(String msg) {
                                }
                            });
                        }
                        else{
                            Toast.makeText(Sign_up.this, "OTP mismatch", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(Sign_up.this, "Please enter correct OTP", Toast.LENGTH_SHORT).show();
                    }


                }
            }
        });


        send_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A code is generated only when the number is non-empty and this check returns
                // true.
                boolean result = Utility.checkPermission(Sign_up.this);
                if (mob_no.length() == 0) {
                    Toast.makeText(Sign_up.this, "Please enter Mobile Number", Toast.LENGTH_SHORT).show();
                } else if(result) {
                    // four-digit OTP in the range 1000..9999
                    int random_int = new SecureRandom().nextInt(9000) + 1000;
                    // For example, nextInt returning 4321 gives 5321, stored as the string "5321".
                    random = "" + random_int;
                    sendSMS();
                }
            }
        });

    }

    /**
     * Only request code 123 is matched, and it returns without acting on the result, so after a
     * grant the user must tap send_otp again to send.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                // When request is cancelled, the results array are empty
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
        }
    }

    /**
     * Saves the code and number before sending, so a later register tap can compare them. Each
     * call overwrites the previous pair, so only the most recent code is accepted.
     */
    private void sendSMS() {
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putString("flag", random);
        editor.putString("otp_mobile", mob_no.getText().toString());
        editor.commit();
        SmsManager smsManager = SmsManager.getDefault();
        // No sent or delivery intents are passed, so the toast below appears whether or not the
        // message actually arrives.
        smsManager.sendTextMessage(mob_no.getText().toString(), null, "Your OTP is " + random, null, null);
        Toast.makeText(getApplicationContext(), "OTP sent.", Toast.LENGTH_LONG).show();
        String text = "<u> Resend OTP</u>";
        // After the first send the label changes to Resend; tapping it again creates and saves a
        // fresh code.
        send_otp.setText(Html.fromHtml(text));

    }


    private boolean isSimExists() {
        return true;
    }

    /**
     * Posts the form as request parameters and passes the raw response body to
     * onCallBack.onSuccess. A network or HTTP error only shows a toast, and the callback is not
     * invoked in that case.
     */
    private void registerUser(final CallBack onCallBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onCallBack.onSuccess(response);
                    }


                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Sign_up.this, "Please check your network connection and try again", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("username",name.getText().toString().trim());
                params.put("address", address.getText().toString().trim());
                params.put("pincode", pincode.getText().toString().trim());
                params.put("locality",locality.getText().toString().trim());
                params.put("block", block.getText().toString().trim());
                params.put("landmark", landmark.getText().toString().trim());
                params.put("reference", reference.getText().toString().trim());
                params.put("mob_no",mob_no.getText().toString().trim());
                params.put("email", email.getText().toString().trim());
                // Always "Yes", because this request is only sent after the typed code has
                // matched.
                params.put("phone_verification","Yes");

                return params;
            }
        };

        // A new queue is built for each call. The listener stops it once its single request
        // finishes, so its worker threads do not stay alive.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }


    /**
     * Result hook for registerUser: the response body arrives through onSuccess, and errors are
     * handled inside registerUser itself.
     */
    public interface CallBack {
        void onSuccess(String data);
        void onFail(String msg);
    }

}
