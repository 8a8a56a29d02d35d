/*
 * One form that runs in two modes picked by the "choose" argument: "sapling_bank" asks how many
 * saplings the user will pledge, and "invitee" asks for a sapling type and a tick on the
 * participation checkbox. onCreateView loads the stored profile, adjusts the visible views for the
 * mode, fills both spinners and wires submit. onItemSelected copies spinner choices into two
 * string fields. Submit checks these against each spinner's placeholder text, then calls invitee
 * or sapling_bank, which post the profile plus mode-specific fields and report through CallBack. A
 * response of exactly "True" returns to get_involve with a success toast.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

public class invitee_form extends Fragment implements AdapterView.OnItemSelectedListener {

    TextView text1, text2;
    Spinner no_sapling, type_sapling;

    RelativeLayout linear;

    TextView bank_text, know_more;

    /**
     * Current text of each spinner, refreshed by onItemSelected; submit compares them with the
     * placeholder strings and the requests send them as they are.
     */
    String no_of_sapling_choosed = null, type_sapling_choosed;

    /**
     * Flattened profile values, ten per stored row, in the order name, address, pincode, locality,
     * society, landmark, reference, mobile, email, phone_verified; both requests read indexes 0 to
     * 9.
     */
    List<String> profile;
    String final_result = "False";

    CheckBox invite;
    EditText comments;

    private static final String INVITE_URL = "https://appserver.example/gloappadmin/getsapling.php";

    String MY_PREFS_NAME;
    int MODE_PRIVATE;

    TextView heading;
    ImageView image;

    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;

    Button submit;

    /**
     * Participation answer for the invitee request. It starts as a value that is neither "Yes" nor
     * "No", so submit in invitee mode passes only after the checkbox has been clicked into the
     * checked state.
     */
    String invite_tick = "yee";

    DatabaseHandler db;

    public invitee_form() {
        // Required empty public constructor
    }

    /**
     * Mode read from the "choose" argument; "sapling_bank" and "invitee" are the two values the
     * submit handler acts on.
     */
    String flag;
    private static final String SAPLING_BANK_URL = "https://appserver.example/gloappadmin/saplingbank.php";

    ListView list_virw;

    TextView contact, contact1;
    ArrayList<String> type_sapling_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View v = inflater.inflate(R.layout.invitee_form, container, false);

        db = new DatabaseHandler(getContext());

        profile = new ArrayList<>();
        type_sapling_list = new ArrayList<>();

        comments = (EditText) v.findViewById(R.id.comments);

        heading = (TextView) v.findViewById(R.id.heading);

        know_more = (TextView) v.findViewById(R.id.more);

        text1 = (TextView) v.findViewById(R.id.text1);
        text2 = (TextView) v.findViewById(R.id.text2);

        contact = (TextView) v.findViewById(R.id.contact_us);
        contact1 = (TextView) v.findViewById(R.id.contact_us1);

        image = (ImageView) v.findViewById(R.id.imagevieww);

        invite = (CheckBox) v.findViewById(R.id.ivite);

        // Updates invite_tick from the box state on each click: the first tap on an unchecked box
        // gives "Yes", and a second tap gives "No".
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (invite.isChecked()) {
                    invite_tick = "Yes";
                } else {
                    invite_tick = "No";

                }
            }
        });

        // Ten columns per row are appended in a fixed order that both getParams methods depend on
        // by index. The cursor is closed afterwards whether or not it had rows.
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
        if (c != null) {
            c.close();
        }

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


        bank_text = (TextView) v.findViewById(R.id.image);

        String sourceString = "Those who wish to contribute for our noble cause, " +
                "can help us by providing saplings.<br><br>" +

                "Now here comes the role of our newly introduced <b>SAPLING BANK</b>." +

                "<br><br> It means that you no need to provide us saplings immediately." +

                "<br><br> You have to agree with us that when ever we requires the sapling" +
                " to distribute, we will inform you in advance to arrange agreed number of " +
                "saplings from your nearby nursery or any other convenient way.<br><br>Like this " +
                "you can help us in our noble cause <b>Plant a Life.</b>";

        bank_text.setText(Html.fromHtml(sourceString));

        no_sapling = (Spinner) v.findViewById(R.id.no_sapling);

        type_sapling = (Spinner) v.findViewById(R.id.type_sapling);

        linear = (RelativeLayout) v.findViewById(R.id.linear);

        know_more.setClickable(true);
        know_more.setMovementMethod(LinkMovementMethod.getInstance());
        String text3 = "<u>know more..</u>";
        know_more.setText(Html.fromHtml(text3));
        know_more.setTextColor(Color.parseColor("#7EC2F7"));


        // In sapling-bank mode the checkbox, both intro texts and the linear layout are hidden,
        // and the bank explanation and count spinner are shown. In invitee mode the views keep the
        // visibility set by the layout.
        flag = getArguments().getString("choose");
        if (flag.equals("sapling_bank")) {

            invite.setVisibility(View.GONE);
            image.setBackgroundResource(R.drawable.sapling_bank_logo);
            heading.setText("Sapling Bank");
            text1.setVisibility(View.GONE);
            text2.setVisibility(View.GONE);
            bank_text.setVisibility(View.VISIBLE);
            no_sapling.setVisibility(View.VISIBLE);
            linear.setVisibility(View.GONE);
        }

        // Position 0 is a placeholder, and its exact text, including the double space, is what
        // submit checks for, so the two strings must change together.
        type_sapling_list.add("Type of sapling  (choose any one)");
        type_sapling_list.add("Ficus (Panda)");
        type_sapling_list.add("Neem");
        type_sapling_list.add("Peepal");
        type_sapling_list.add("Giloy (Amruta)");
        type_sapling_list.add("Banyan Tree");
        type_sapling_list.add("Amla");
        type_sapling_list.add("Jamun");
        type_sapling_list.add("Alstonia");
        type_sapling_list.add("Jacaranda");
        type_sapling_list.add("Kadamba");
        type_sapling_list.add("Amaltas");

        // Twelve entries: the placeholder at position 0, "1" to "10" at positions 1 to 10, and
        // "More than 10" at 11. The chosen text itself is sent, so position 7 goes out as "7".
        List<String> no_sapling_list = new ArrayList<>();

        no_sapling_list.add("No. of Sapling wish to donate");

        for (int i = 1; i <= 10; i++) {

            no_sapling_list.add(String.valueOf(i));
        }

        no_sapling_list.add("More than 10");


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, no_sapling_list);

        no_sapling.setAdapter(dataAdapter);

        // Both spinners share this fragment as their listener, so a selection in either one
        // refreshes both captured values.
        no_sapling.setOnItemSelectedListener(this);


        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, type_sapling_list);

        type_sapling.setAdapter(dataAdapter1);

        type_sapling.setOnItemSelectedListener(this);

        submit = (Button) v.findViewById(R.id.next);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first failure. Sapling-bank mode checks only
                // the count; invitee mode checks the type and then the checkbox. For example, in
                // invitee mode with a type chosen but the box never clicked, invite_tick still
                // holds its starting value and the checkbox toast shows.
                if (flag.equals("sapling_bank") && no_of_sapling_choosed.equals("No. of Sapling wish to donate")) {
                    Toast.makeText(getActivity(), "Please choose No. of Sapling wish to donate", Toast.LENGTH_SHORT).show();
                } else if (type_sapling_choosed.equals("Type of sapling  (choose any one)") && flag.equals("invitee")) {
                    Toast.makeText(getActivity(), "Please choose Type of sapling", Toast.LENGTH_SHORT).show();
                } else if (!invite_tick.equals("Yes") && flag.equals("invitee")) {
                    Toast.makeText(getActivity(), "Please select checkbox and confirm plant a life over a cup of tea", Toast.LENGTH_SHORT).show();
                } else {
                    if (flag.equals("invitee")) {

                        invitee(new CallBack() {
                            @Override
                            public void onSuccess(String result) {

                                // Only an exact body of "True" counts as success; the new
                                // get_involve screen is pushed on the back stack so Back returns
                                // to this form.
                                if (result.equals("True")) {
                                    Log.d("nikjdop", result);
                                    mFragmentManager = getActivity().getSupportFragmentManager();
                                    mFragmentTransaction = mFragmentManager.beginTransaction();
                                    mFragmentTransaction.replace(R.id.containerView, new get_involve()).addToBackStack(null).commit();

                                    Toast.makeText(getActivity(), "Your Form has been submitted successfully", Toast.LENGTH_SHORT).show();


                                } else {
                                    Toast.makeText(getActivity(), "Please check your network connection and try again", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFail(String errorMessage) {
                                Toast.makeText(getActivity(), "Please check your network connection and try again", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (flag.equals("sapling_bank")) {

                        sapling_bank(new CallBack() {
                            @Override
                            public void onSuccess(String result) {
                                if (result.equals("True")) {
                                    Log.d("nikjdop", result);
                                    mFragmentManager = getActivity().getSupportFragmentManager();
                                    mFragmentTransaction = mFragmentManager.beginTransaction();
                                    mFragmentTransaction.replace(R.id.containerView, new get_involve()).addToBackStack(null).commit();

                                    Toast.makeText(getActivity(), "Your Form has been submitted successfully", Toast.LENGTH_SHORT).show();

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
                }
            }
        });

        // Opens the more_frag page, kept on the back stack so Back returns here.
        know_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.containerView, new more_frag())
                        .addToBackStack(null).commit();
            }
        });
        return v;
    }

    /**
     * Reads the selected item of both spinners instead of using the position argument, so it does
     * not matter which spinner fired. While the placeholders are still showing, the fields hold
     * the placeholder texts, which submit rejects.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        no_of_sapling_choosed = String.valueOf(no_sapling.getSelectedItem());
        type_sapling_choosed = String.valueOf(type_sapling.getSelectedItem());

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Posts the invitee answers: the ten profile values, the chosen sapling type text, invite_tick
     * as participation_check and the trimmed comments. Callbacks are dropped once the fragment has
     * no activity, so the handlers' getActivity() calls run only while it is attached.
     */
    private void invitee(CallBack callBack) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, INVITE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (getActivity() != null) {
                            callBack.onSuccess(response);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() != null) {
                            callBack.onFail(String.valueOf(error));
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put("username", profile.get(0));           //Add String Value
                params.put("address",profile.get(1));

                params.put("pincode", profile.get(2));           //Add String Value
                params.put("locality",profile.get(3) );

                params.put("block", profile.get(4));           //Add String Value
                params.put("landmark",profile.get(5));

                params.put("reference", profile.get(6));
                params.put("mob_no", profile.get(7));

                params.put("email", profile.get(8));
                params.put("phone_verification",profile.get(9));

                // Sends the spinner text, e.g. "Neem", not its position.
                params.put("type_sapling", type_sapling_choosed);
                params.put("participation_check", invite_tick);

                params.put("comments", comments.getText().toString().trim());
                //returning parameters
                return params;
            }
        };

        //Creating a RequestQueue
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // One queue per call, stopped after its single request finishes either way, so its threads
        // end with the request.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());

        //Adding the StringRequest object into requestQueue
        requestQueue.add(stringRequest);

    }

    /**
     * Posts the sapling-bank pledge: the same ten profile fields, the count text as no_sapling and
     * the trimmed comments. It uses the same activity guard and one-shot queue as invitee.
     */
    private void sapling_bank(CallBack callBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SAPLING_BANK_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (getActivity() != null) {
                            callBack.onSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() != null) {
                            callBack.onFail(String.valueOf(error));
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

                params.put("no_sapling", no_of_sapling_choosed);

                params.put("comments", comments.getText().toString().trim());
                //returning parameters
                return params;
            }
        };

        //Creating a RequestQueue
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());

        //Adding the StringRequest object into requestQueue
        requestQueue.add(stringRequest);

    }

    /**
     * Result hand-off for invitee and sapling_bank: onSuccess gets the raw response body, and
     * onFail gets the Volley error as a string.
     */
    public interface CallBack {
        void onSuccess(String result);

        void onFail(String errorMessage);

    }
}
