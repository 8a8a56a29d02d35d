/*
 * Shows a form where the user ticks one or more ways of getting involved, then posts those choices
 * together with a locally stored registration profile to a server. onCreateView inflates the
 * layout and wires each check box to keep a "Yes"/"No" string field in step with its state. It
 * also copies the stored profile rows from the local database into a flat list. The submit button
 * refuses to send when all four fields are "No"; otherwise registerUser sends a form POST through
 * Volley and passes the outcome back through the CallBack interface, and only a response body of
 * exactly "True" moves on to the choose screen.
 */
package org.pridemex.plant_a_life.technitab.Fragment;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pridemex.plant_a_life.technitab.Database.DatabaseHandler;
import org.pridemex.plant_a_life.technitab.R;
import org.pridemex.plant_a_life.technitab.choose;

public class yes_interested extends Fragment {

    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;

    /**
     * Each flag holds the literal "Yes" or "No" that is sent as is in the POST; it changes only in
     * the click listeners below.
     */
    String plant_value="No";
    String money_value="No";
    String network_value="No";
    String time_value="No";

    CheckBox plant ,time,money,network;

    TextView contact;
    TextView contact1;

    private static final String REGISTER_URL = "https://ngo.example/gloappadmin/getinvolved.php";

    DatabaseHandler db;
    /**
     * Flat list holding ten strings per stored row, in the column order read in the loop below.
     */
    List<String> profile;
    Button submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.yes_interested,container,false);
        db=new DatabaseHandler(getContext());
        profile=new ArrayList<String>();
        submit=(Button)v.findViewById(R.id.next);
        plant=(CheckBox)v.findViewById(R.id.plant);
        time=(CheckBox)v.findViewById(R.id.time);
        money=(CheckBox)v.findViewById(R.id.money);
        network=(CheckBox)v.findViewById(R.id.networking);

        // By the time onClick runs the box has already toggled, so isChecked gives the new state.
        // Each of the four listeners follows this same pattern for its own field.
        plant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (plant.isChecked()) {
                    plant_value="Yes";
                } else {
                    plant_value="No";
                }
            }
        });

        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (time.isChecked()) {
                    time_value="Yes";
                } else {
                    time_value="No";
                }
            }
        });

        money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (money.isChecked()) {
                    money_value="Yes";
                } else {
                    money_value="No";
                }
            }
        });

        network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (network.isChecked()) {
                    network_value="Yes";
                } else {
                    network_value="No";
                }
            }
        });

        Cursor c=db.display();

        // Stored registration fields, in the order read back by getParams()
        if(c!=null && c.moveToFirst()) {
            // Every row appends ten values, so with two stored rows the list holds 20 entries, yet
            // getParams reads only indexes 0 to 9, that is, the first row.
            do {

                profile.add(c.getString(c.getColumnIndex("name")));
                profile.add(c.getString(c.getColumnIndex("address")));
                profile.add(c.getString(c.getColumnIndex("pincode")));
                profile.add(c.getString(c.getColumnIndex("locality")));
                profile.add(c.getString(c.getColumnIndex("society")));
                profile.add(c.getString(c.getColumnIndex("landmark")));
                profile.add(c.getString(c.getColumnIndex("reference")));
                profile.add(c.getString(c.getColumnIndex("mobile")));
                profile.add(c.getString(c.getColumnIndex("email")));
                profile.add(c.getString(c.getColumnIndex("phone_verified")));


            } while (c.moveToNext());
        }
        // The values were copied out as strings inside the loop, so the cursor is not needed after
        // this point.
        if (c != null) {
            c.close();
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The check reads the string fields rather than the boxes themselves, so at least
                // one field must have been set to "Yes" by a click.
                if (time_value.equals("No") && plant_value.equals("No") && money_value.equals("No") && network_value.equals("No")) {
                    Toast.makeText(getActivity(), "Please choose atleast one box", Toast.LENGTH_SHORT).show();
                } else {

                    registerUser(new CallBack() {
                        @Override
                        public void onSuccess(String data) {
                            // The comparison is exact and case-sensitive, so a body such as "true"
                            // or "True " ends in the network-error toast instead.
                            if (data.equals("True")) {
                                mFragmentManager = getActivity().getSupportFragmentManager();
                                mFragmentTransaction = mFragmentManager.beginTransaction();
                                // The form is replaced and added to the back stack, so pressing
                                // back returns to it.
                                mFragmentTransaction.replace(R.id.containerView, new choose()).addToBackStack(null).commit();
                                Toast.makeText(getActivity(), "Your Form has been submitted successfully", Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(getActivity(), "Please check your network connection and try again", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            // Shows the same message as an unexpected body, so the user cannot
                            // tell a failed request from a rejected one.
                            Toast.makeText(getActivity(), "Please check your network connection and try again", Toast.LENGTH_SHORT).show();
                        }
                    });


                }

            }
        });


        contact=(TextView)v.findViewById(R.id.contact_us);
        contact1=(TextView)v.findViewById(R.id.contact_us1);

        contact.setClickable(true);
        contact.setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtml turns the anchor into a clickable span, and the LinkMovementMethod set
        // above makes a tap on it open the link.
        String text = "<a href='http://ngo.example/' align='centre'>facing issue, don't use tissue</a>";
        contact.setText(Html.fromHtml(text));
        contact.setTextColor(Color.parseColor("#7EC2F7"));

        contact1.setClickable(true);
        contact1.setMovementMethod(LinkMovementMethod.getInstance());
        String text1 = "<a href='http://ngo.example/' align='centre'>Contact us</a>";
        contact1.setText(Html.fromHtml(text1));
        contact1.setTextColor(Color.parseColor("#7EC2F7"));

        return v;
    }



    /**
     * Posts the form fields to REGISTER_URL. Volley delivers the response on the main thread, and
     * while the fragment is attached the raw body is handed to the callback.
     */
    private void registerUser(final CallBack onCallBack){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both callbacks call getActivity() for the fragment manager and the
                        // toasts, so they are skipped once the fragment has been detached; the
                        // response is still logged.
                        if (getActivity() != null) {
                            onCallBack.onSuccess(response);
                        }
                        Log.d("fffffffff",response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() != null) {
                            onCallBack.onFail(String.valueOf(error));
                        }
                    }
                }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String, String>();

                params.put("username", profile.get(0));
                params.put("address", profile.get(1));
                params.put("pincode", profile.get(2));
                params.put("locality", profile.get(3));
                // The server key names differ from the database columns: "block" carries the
                // society column, "username" carries name and "mob_no" carries mobile.
                params.put("block", profile.get(4));
                params.put("landmark", profile.get(5));
                params.put("reference", profile.get(6));
                params.put("mob_no", profile.get(7));
                params.put("email", profile.get(8));
                params.put("phone_verification",profile.get(9));
                // This form always sends "No" for no_thanks; only the four interest flags vary.
                params.put("no_thanks", "No");
                params.put("time",time_value);
                params.put("money",money_value);
                params.put("plant",plant_value);
                params.put("network",network_value);

                return params;
            }

        };

        // A new queue is built on every submit and stopped once its request finishes. Each tap that
        // passes the check sends its own POST, so repeated taps submit repeatedly.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        // Stopping the queue once its only request finishes lets its worker threads end, since the
        // queue is used for no other request.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * onSuccess receives the raw response body, while onFail receives String.valueOf of the
     * VolleyError.
     */
    public interface CallBack {
        void onSuccess(String data);

        void onFail(String msg);

    }

}
