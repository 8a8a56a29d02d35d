/*
 * Shows a menu fragment with three choices, each offered as both an image and a caption, plus two
 * link labels. Invite and plant-life open invitee_form in containerView with a "choose" argument
 * of "invitee" or "sapling_bank", so one form fragment serves both flows. Volunteer opens
 * celebrate. Each navigation replaces this fragment and adds the change to the back stack, so Back
 * returns to the menu.
 */
package org.pridemex.plant_a_life.technitab;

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
import android.widget.ImageView;
import android.widget.TextView;

import org.pridemex.plant_a_life.technitab.Fragment.celebrate;
import org.pridemex.plant_a_life.technitab.Fragment.invitee_form;

public class choose extends Fragment{
    ImageView invite, plant_life, voluneer;
    TextView invite_text,plant_life_text, voluneer_text, contact, contact1;
    /**
     * Both fields are reassigned on every tap and only hold the latest manager and transaction.
     */
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.choose, container, false);
        invite = (ImageView)v.findViewById(R.id.invite);
        plant_life = (ImageView)v.findViewById(R.id.plant_life);
        voluneer = (ImageView)v.findViewById(R.id.volunteer);

        invite_text = (TextView)v.findViewById(R.id.invite_text);
        plant_life_text = (TextView)v.findViewById(R.id.plant_text);
        voluneer_text = (TextView)v.findViewById(R.id.volunteer_text);
        contact = (TextView)v.findViewById(R.id.contact_us);
        contact1 = (TextView)v.findViewById(R.id.contact_us1);

        contact.setClickable(true);
        // LinkMovementMethod makes the anchor respond to taps; without it the link renders but
        // does not open.
        contact.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "<a href='http://app-backend.example/' align='centre'>facing issue, don't use tissue</a>";
        contact.setText(Html.fromHtml(text));
        contact.setTextColor(Color.parseColor("#7EC2F7"));

        contact1.setClickable(true);
        contact1.setMovementMethod(LinkMovementMethod.getInstance());
        String text1 = "<a href='http://app-backend.example/' align='centre'>Contact us</a>";
        contact1.setText(Html.fromHtml(text1));
        contact1.setTextColor(Color.parseColor("#7EC2F7"));

        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invitee_form grid = new invitee_form();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                Bundle arg = new Bundle();
                // invitee_form reads this "choose" key to tell which flow it is serving.
                arg.putString("choose", "invitee");
                grid.setArguments(arg);
                // replace swaps out whatever is in containerView, and addToBackStack(null) records
                // the change without a name so Back pops to this menu.
                mFragmentTransaction.replace(R.id.containerView, grid).addToBackStack(null).commit();
            }
        });

        // The caption repeats the image's action, so both targets open the same invitee flow.
        invite_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invitee_form grid = new invitee_form();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                Bundle arg = new Bundle();
                arg.putString("choose", "invitee");
                grid.setArguments(arg);
                mFragmentTransaction.replace(R.id.containerView, grid).addToBackStack(null).commit();
            }
        });

        plant_life.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invitee_form grid = new invitee_form();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                Bundle arg = new Bundle();
                // The same form fragment, opened with "sapling_bank" instead of "invitee".
                arg.putString("choose", "sapling_bank");
                grid.setArguments(arg);
                mFragmentTransaction.replace(R.id.containerView, grid).addToBackStack(null).commit();
            }
        });

        plant_life_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invitee_form grid = new invitee_form();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                Bundle arg = new Bundle();
                arg.putString("choose", "sapling_bank");
                grid.setArguments(arg);
                mFragmentTransaction.replace(R.id.containerView, grid).addToBackStack(null).commit();
            }
        });

        voluneer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                // celebrate is created with no arguments, unlike the invitee_form paths.
                mFragmentTransaction.replace(R.id.containerView, new celebrate()).addToBackStack(null).commit();
            }
        });

        voluneer_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.containerView, new celebrate()).addToBackStack(null).commit();
            }
        });
        // The inflated view becomes this fragment's root; it was inflated with attachToRoot false,
        // so the fragment manager attaches it to the container.
        return v;
    }
}
