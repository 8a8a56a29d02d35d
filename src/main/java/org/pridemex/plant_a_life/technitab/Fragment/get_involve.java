/*
 * Shows the "get involved" choice screen and sends the user's decline to the server. onCreateView
 * loads the stored profile rows from DatabaseHandler into the flat profile list, then wires two
 * buttons. The interested button swaps in the yes_interested fragment, while the no-thanks button
 * calls registerUser, which posts the profile plus fixed answer flags and reports back through
 * CallBack. Only a response body of exactly "True" moves on to the choose screen; anything else,
 * or a request error, shows a network toast. The profile list must be filled before the request
 * builds its parameters, since getParams reads it by index.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class get_involve extends Fragment {

    TextView contact, contact1;

    /**
     * Profile values flattened in the order onCreateView adds them, ten per database row: name,
     * address, pincode, locality, society, landmark, reference, mobile, email and phone_verified.
     */
    List<String> profile;
    String final_result = "False";
    private static final String REGISTER_URL = "https://appserver.example/gloappadmin/getinvolved.php";

    Button yes_interested, no_thanks;

    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;

    DatabaseHandler db;

    public get_involve() {
        // Required empty public constructor
    }

    /**
     * Result hand-off for registerUser: onSuccess gets the raw response body and onFail gets the
     * Volley error converted with String.valueOf.
     */
    public interface CallBack {
        void onSuccess(String result);

        void onFail(String errorMessage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View v = inflater.inflate(R.layout.get_involove, container, false);

        profile = new ArrayList<>();
        db = new DatabaseHandler(getContext());

        TextView text_let = (TextView) v.findViewById(R.id.text2);

        yes_interested = (Button) v.findViewById(R.id.intested);
        no_thanks = (Button) v.findViewById(R.id.thanks);


        String sourceString = "<centre> Let us Unite Together to Save</centre>  " +
                "<br><centre> Our Mother Nature from</centre> " +
                "<br> further Destruction";


        text_let.setText(Html.fromHtml(sourceString));

        // Each row appends its ten columns in a fixed order, and getParams relies on that order,
        // so index 4 (society) goes out as "block" and index 7 (mobile) as "mob_no". With more
        // than one row, getParams reads only indexes 0 to 9, which come from the first row.
        Cursor c = db.display();
        if (c != null && c.moveToFirst()) {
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
        // The cursor is closed once copied, whether or not it held rows.
        if (c != null) {
            c.close();
        }

        yes_interested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This replace is not added to the back stack, unlike the no-thanks path below.
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.containerView, new yes_interested()).commit();

            }
        });


        no_thanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                registerUser(new CallBack() {
                    @Override
                    public void onSuccess(String result) {

                        // The match is exact and case-sensitive, so a body such as "False", or
                        // "True" with a trailing space, falls to the network toast.
                        if (result.equals("True")) {

                            mFragmentManager = getActivity().getSupportFragmentManager();
                            mFragmentTransaction = mFragmentManager.beginTransaction();
                            mFragmentTransaction.replace(R.id.containerView, new choose()).addToBackStack(null).commit();

                        } else {
                            Toast.makeText(getActivity(), "Please check your network connection and try again", Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void onFail(String errorMessage) {
                        Toast.makeText(getActivity(), "Please check your network connection and try again", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });


        contact = (TextView) v.findViewById(R.id.contact_us);
        contact1 =(TextView) v.findViewById(R.id.contact_us1);

        // setMovementMethod makes the anchor in the HTML respond to taps; setText alone would only
        // render the link text.
        contact.setClickable(true);
        contact.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "<a href='http://appserver.example/' align='centre'>facing issue, don't use tissue</a>";
        contact.setText(Html.fromHtml(text));
        contact.setTextColor(Color.parseColor("#7EC2F7"));

        contact1.setClickable(true);
        contact1.setMovementMethod(LinkMovementMethod.getInstance());
        String text11 = "<a href='http://appserver.example/' align='centre'>Contact us</a>";
        contact1.setText(Html.fromHtml(text11));
        contact1.setTextColor(Color.parseColor("#7EC2F7"));

        return v;
    }

    /**
     * Posts the profile with a fixed set of flags that mark a decline and returns the outcome
     * through onCallBack. Both listeners drop the result when the fragment no longer has an
     * activity, so the getActivity() calls in the callbacks run only while it is attached.
     */
    private void registerUser(CallBack onCallBack) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (getActivity() != null) {
                            onCallBack.onSuccess(response);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() != null) {
                            onCallBack.onFail(String.valueOf(error));
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters

                params.put("username", profile.get(0));           //Add String Value
                params.put("address", profile.get(1));

                params.put("pincode", profile.get(2));           //Add String Value
                params.put("locality", profile.get(3));

                params.put("block", profile.get(4));           //Add String Value
                params.put("landmark", profile.get(5));

                params.put("reference", profile.get(6));
                params.put("mob_no", profile.get(7));

                params.put("email", profile.get(8));
                params.put("phone_verification", profile.get(9));

                // Fixed answers for the decline path: no_thanks is "Yes" and the time, money,
                // plant and network flags are all "No".
                params.put("no_thanks", "Yes");
                params.put("time", "No");

                params.put("money", "No");

                params.put("plant", "No");
                params.put("network", "No");

                //returning parameters
                return params;
            }
        };

        //Creating a RequestQueue
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        // Each call builds its own queue and stops it once its single request finishes, whether it
        // succeeded or failed, so the queue's threads do not outlive the request.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());

        //Adding the StringRequest object into requestQueue
        requestQueue.add(stringRequest);
    }
}
