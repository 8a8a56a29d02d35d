/*
 * Shows a form for requesting a tree planted for an occasion, and posts it together with the
 * locally stored profile to a remote endpoint. onCreateView reads every stored profile row into a
 * flat list, sets the intro and link texts, and wires the date field to a DatePickerDialogFragment
 * and the submit button to validation. When relationship, occasion, date and the join-us choice
 * are all set, share_joy sends a POST. Its CallBack opens get_involve if the body is exactly
 * "True" and shows a network toast otherwise. The picked date reaches the form through the static
 * date_of_ocassion field.
 */
package org.pridemex.plant_a_life.technitab.Fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pridemex.plant_a_life.technitab.Database.DatabaseHandler;
import org.pridemex.plant_a_life.technitab.MainActivity;
import org.pridemex.plant_a_life.technitab.R;

public class celebrate extends Fragment implements View.OnClickListener {

    private static final String REGISTER_URL = "https://treeclub.example/gloappadmin/sharejoy.php";

    EditText relation, ocassion;
    /**
     * Static so the static DatePickerDialogFragment can write the picked date into it. It points
     * at the view of the most recently created instance, until that view is destroyed.
     */
    static TextView date_of_ocassion;
    Button submit;
    private RequestQueue rq;
    TextView intro_text, contact, contact1;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    DatabaseHandler db;
    /**
     * The list holds ten strings per stored row, in column order. getParams reads indices 0 to 9,
     * so only the first row is sent, and at least one row must exist before submitting.
     */
    List<String> profile;
    RadioGroup radio;
    /**
     * The radio listener sets this to the label of the checked button, and it is sent as join_us.
     */
    String radio_choosed;
    private MainActivity.VolleyCallback callback;
    private String MY_PREFS_NAME;
    /**
     * One dialog fragment is created per view and reused for every tap on the date field.
     */
    private DatePickerDialogFragment mDatePickerDialogFragment;
    int MODE_PRIVATE;

    /**
     * share_joy calls onSuccess with the raw response body, or onFail when the request fails.
     */
    public interface CallBack {
        void onSuccess(String data);

        void onFail(String message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.celebrate, container, false);
        date_of_ocassion = (TextView) v.findViewById(R.id.date);
        ocassion = (EditText) v.findViewById(R.id.ocassion);
        relation = (EditText) v.findViewById(R.id.relation);
        submit = (Button) v.findViewById(R.id.next);
        profile = new ArrayList<String>();
        db = new DatabaseHandler(getContext());
        radio = (RadioGroup) v.findViewById(R.id.radio_group);
        intro_text = (TextView) v.findViewById(R.id.image);
        String sourceString = "Planting a tree on special occasions, on special date or in a memory of someone special, makes a special gift.<br>" +
                "All trees will be planted on appropriate sites on both public and private lands within Delhi and NCR." +
                "<br><br>" +
                "Please fill this form and we will Plant a TREE for FREE";
        // Html.fromHtml turns each <br> into a line break.
        intro_text.setText(Html.fromHtml(sourceString));
        Cursor c = db.display();
        if (c != null) {
            // moveToFirst returns false on an empty table, which leaves profile empty.
            if (c.moveToFirst()) {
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
            c.close();
        }
        contact = (TextView) v.findViewById(R.id.contact_us);
        contact1 = (TextView) v.findViewById(R.id.contact_us1);
        contact.setClickable(true);
        // LinkMovementMethod makes the anchor inside the text clickable.
        contact.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "<a href='http://treeclub.example/' align='centre'>facing issue, don't use tissue</a>";
        contact.setText(Html.fromHtml(text));
        contact.setTextColor(Color.parseColor("#7EC2F7"));
        contact1.setClickable(true);
        contact1.setMovementMethod(LinkMovementMethod.getInstance());
        String text11 = "<a href='http://treeclub.example/' align='centre'>Contact us</a>";
        contact1.setText(Html.fromHtml(text11));
        contact1.setTextColor(Color.parseColor("#7EC2F7"));
        mDatePickerDialogFragment = new DatePickerDialogFragment();
        date_of_ocassion.setOnClickListener(this);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The checks run in order and only the first failure is reported. For example, if
                // both relationship and occasion are empty, only the relationship toast appears.
                if (relation.length() == 0) {
                    Toast.makeText(getActivity(), "Please enter your relationship with recepient", Toast.LENGTH_SHORT).show();
                } else if (ocassion.length() == 0) {
                    Toast.makeText(getActivity(), "Please enter Ocassion", Toast.LENGTH_SHORT).show();
                } else if (date_of_ocassion.getText().length() == 0) {
                    Toast.makeText(getActivity(), "Please enter date of ocassion", Toast.LENGTH_SHORT).show();
                } else if (radio.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(getActivity(), "Please choose if u wish to join us", Toast.LENGTH_SHORT).show();
                } else {
                    share_joy(new CallBack() {
                        @Override
                        public void onSuccess(String response) {
                            // The body must equal "True" exactly. Any other body, such as "true"
                            // or "False", gives the network toast.
                            if (response.equals("True")) {
                                mFragmentManager = getActivity().getSupportFragmentManager();
                                mFragmentTransaction = mFragmentManager.beginTransaction();
                                mFragmentTransaction.replace(R.id.containerView, new get_involve()).addToBackStack(null).commit();
                                Toast.makeText(getActivity(), "Your Form has been submitted successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "Please check your network connection and try again", Toast.LENGTH_SHORT).show();

                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            Toast.makeText(getActivity(), "Please check your network connection and try again", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });

        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                boolean isChecked = checkedRadioButton.isChecked();
                if (isChecked) {
                    radio_choosed = checkedRadioButton.getText().toString();
                }

            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static field is cleared only if it still points at this instance's view, so a newer
        // instance's date view is not dropped.
        if (date_of_ocassion == getView().findViewById(R.id.date)) {
            date_of_ocassion = null;
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (mDatePickerDialogFragment == null) {
            mDatePickerDialogFragment.setCancelable(true);
        } else {
            switch (id) {
                case R.id.date: {
                    final Dialog dialogFrg = mDatePickerDialogFragment.getDialog();
                    // A new dialog is shown only when none is showing, so repeated taps do not
                    // stack pickers.
                    if (null == dialogFrg || (null != dialogFrg && !dialogFrg.isShowing())) {
                        mDatePickerDialogFragment.setFlag(DatePickerDialogFragment.FLAG_START_DATE);
                        // The platform FragmentManager is used because DatePickerDialogFragment
                        // extends android.app.DialogFragment, not the support version.
                        mDatePickerDialogFragment.show(getActivity().getFragmentManager(), "datePicker");
                    }
                    break;
                }
            }
        }
    }

    public static class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        public static final int FLAG_START_DATE = 0;
        private int flag = 0;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The picker opens on today's year, month and day.
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);


            return new DatePickerDialog(getActivity(), this, yy, mm, dd);
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar currentDate = Calendar.getInstance();
            Calendar pickedDate = Calendar.getInstance();
            // set changes only the year, month and day, so pickedDate keeps the time of day from
            // its own getInstance call, which is no earlier than currentDate's. Picking today
            // therefore passes the check below, and picking yesterday fails it.
            pickedDate.set(year, month, day);

            // The pattern writes a zero-padded month, a zero-padded day and a four-digit year
            // joined by hyphens. For example, month 3 and day 5 give "03-05-" followed by the
            // year.
            SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
            if (pickedDate.compareTo(currentDate) < 0) {
                // A past date leaves the previously shown date unchanged.
                Toast.makeText(getActivity(), "Please select valid date", Toast.LENGTH_LONG).show();

            } else {
                // DatePicker and Calendar both count months from zero, so the month needs no
                // adjustment.
                date_of_ocassion.setText(df.format(pickedDate.getTime()));
            }
            Log.d("kolk[p0ol", date_of_ocassion.getText().toString());
        }
    }

    /**
     * Posts the form as URL-encoded fields, creating a new RequestQueue on every call; the queue
     * stops once its request finishes.
     */
    private void share_joy(final CallBack onCallBack) {
        // The request is sent as a POST whose body is built from the map in getParams.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                REGISTER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Callbacks are dropped once the fragment has no activity, so the toasts and the
                // transaction never run after detach.
                if (getActivity() != null) {
                    onCallBack.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    onCallBack.onFail(String.valueOf(error));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These keys are the field names the endpoint receives. The society column is sent
                // as "block".
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", profile.get(0));
                params.put("address", profile.get(1));
                params.put("pincode", profile.get(2));
                params.put("locality", profile.get(3));
                params.put("block", profile.get(4));
                params.put("landmark", profile.get(5));
                params.put("reference", profile.get(6));
                params.put("mob_no", profile.get(7));
                params.put("email", profile.get(8));
                params.put("phone_verification", profile.get(9));
                params.put("relationship", relation.getText().toString().trim());
                params.put("ocassion", ocassion.getText().toString().trim());
                params.put("date", date_of_ocassion.getText().toString().trim());
                // Submit only gets this far after a button is checked, and that check has made the
                // listener set radio_choosed.
                params.put("join_us", radio_choosed);
                Log.d("njmso9", date_of_ocassion.getText().toString().trim());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // The queue handles this single request, so stopping it when that request finishes ends
        // its dispatcher threads.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

}
