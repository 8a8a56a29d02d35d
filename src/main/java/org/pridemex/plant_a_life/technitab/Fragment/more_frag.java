/*
 * Shows a static information page with two contact links; it makes no network calls, so
 * onCreateView only inflates the layout and sets up the two link text views.
 */
package org.pridemex.plant_a_life.technitab.Fragment;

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
import android.widget.TextView;

import org.pridemex.plant_a_life.technitab.R;

public class more_frag extends Fragment {

    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;

    String MY_PREFS_NAME;
    int MODE_PRIVATE;

    TextView contact, contact1;

    public more_frag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View v = inflater.inflate(R.layout.more_frag, container, false);

        contact = (TextView) v.findViewById(R.id.contact_us);
        contact1 =(TextView) v.findViewById(R.id.contact_us1);

        // LinkMovementMethod lets taps on the HTML anchor open it; with setText alone the text
        // would look like a link but not respond. The second view gets the same setup.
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
}
