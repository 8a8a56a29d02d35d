/*
 * Shows a one-column list of blog posts for one category, fetched as JSON from a remote API.
 * onCreateView maps the "blog" argument (tips, event or update) to a category id and calls send.
 * The title and list stay hidden until hidePDialog runs, on either the success or the error
 * callback. The success handler builds ItemData entries with a relative age, fills url_value in
 * the same order, and installs a fresh RecyclerViewAdapter. Tapping a row opens Tab3Fragment with
 * that row's post URL and adds the change to the back stack.
 */
package org.pridemex.plant_a_life.technitab.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.pridemex.plant_a_life.technitab.Adapter.RecyclerViewAdapter;
import org.pridemex.plant_a_life.technitab.Listener.RecyclerItemClickListener;
import org.pridemex.plant_a_life.technitab.Modal.ItemData;
import org.pridemex.plant_a_life.technitab.R;

public class blog_listing_new extends Fragment {
    RecyclerViewAdapter adapter;
    ArrayList<ItemData> items;
    RequestQueue queue;
    View v;
    TextView category1;
    String cat_val;
    RecyclerView recyclerView;
    /**
     * id_value and url_value start empty in onCreateView, and send appends one entry to each per
     * post, in the same order as items.
     */
    ArrayList<String> versions, id_value, date, url_value;
    ArrayList<String> image;
    ProgressBar progressBar;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    private GridLayoutManager gridLayoutManager;
    private Context context;
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.listing_recycle_layout, container, false);
        image = new ArrayList<>();
        versions = new ArrayList<>();
        date = new ArrayList<>();
        id_value = new ArrayList<>();
        url_value = new ArrayList<>();
        // Each view gets its own Volley queue, and onDestroyView stops it.
        queue = Volley.newRequestQueue(getActivity());
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        category1 = (TextView) v.findViewById(R.id.currently);
        // The arguments must carry a "blog" string. Any value other than the three below sends no
        // request, so hidePDialog never runs and the title and list stay hidden.
        String position = getArguments().getString("blog");
        category1.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        if (position.equals("tips")) {
            send("http://treeclub.example/api/get_category_posts/?id=6");
        } else if (position.equals("event")) {
            send("http://treeclub.example/api/get_category_posts/?id=5");
        } else if (position.equals("update")) {
            send("http://treeclub.example/api/get_category_posts/?id=4");
        }

        // Each tap creates a new Tab3Fragment and passes it the URL of the tapped post under the
        // key "url".
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Tab3Fragment grid = new Tab3Fragment();
                        Bundle args = new Bundle();
                        // url_value is filled in the same loop and order as items, so the
                        // tapped position indexes the matching post URL.
                        args.putString("url", url_value.get(position));
                        grid.setArguments(args);
                        mFragmentManager = getActivity().getSupportFragmentManager();
                        mFragmentTransaction = mFragmentManager.beginTransaction();
                        // The list fragment is replaced inside containerView. Because the change
                        // is added to the back stack, pressing back returns to this list.
                        mFragmentTransaction.replace(R.id.containerView, grid).addToBackStack(null).commit();
                    }
                })
        );

        return v;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the queue halts its dispatchers, so requests still waiting are not delivered to
        // views that no longer exist.
        queue.stop();
    }

    public void send(String url) {
        // With a null request body this JsonObjectRequest constructor sends a GET.
        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The title and list are revealed before parsing, so they show even when
                        // parsing stops partway.
                        hidePDialog();
                        JSONObject category = null;
                        JSONArray posts = null;
                        String exact_time, start_time;
                        try {
                            // items is rebuilt from scratch for each response.
                            items = new ArrayList<>();
                            // The expected shape is a category object with a title, plus a posts
                            // array whose entries have title, id, url and date. A missing key
                            // throws JSONException, which ends the loop, but the posts added
                            // before it are still shown.
                            category = response.getJSONObject("category");
                            cat_val = category.getString("title");
                            posts = response.getJSONArray("posts");
                            category1.setText(cat_val);
                            for (int i = 0; i < posts.length(); i++) {
                                JSONObject obj = posts.getJSONObject(i);
                                ItemData feed = new ItemData();
                                // Html.fromHtml turns markup and entities in the title into plain
                                // display text.
                                feed.setName(String.valueOf(Html.fromHtml(obj.getString("title").toString())));
                                feed.setId(obj.getString("id").toString());
                                id_value.add(obj.getString("id").toString());
                                url_value.add(obj.getString("url").toString());
                                // The full-size thumbnail URL is used when the post has
                                // thumbnail_images; otherwise a fixed fallback image is used.
                                if (obj.has("thumbnail_images")) {
                                    JSONObject attachment_value = obj.getJSONObject("thumbnail_images");
                                    JSONObject full = attachment_value.getJSONObject("full");
                                    feed.setImage_url(full.getString("url").toString());
                                } else {
                                    feed.setImage_url("https://i.ytimg.com/vi/xrHgOoNBiWk/maxresdefault.jpg");
                                }
                                Calendar cal = Calendar.getInstance();
                                // The same pattern parses the post date and formats the current
                                // time, so both Dates are read the same way. HH is the 24-hour
                                // hour.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
                                // Formatting now and parsing it back drops the milliseconds, so
                                // the difference is in whole seconds.
                                start_time = sdf.format(cal.getTime());
                                Date date1 = null;
                                Date date2 = null;
                                try {
                                    date1 = sdf.parse(obj.getString("date").toString());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    date2 = sdf.parse(start_time);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                long diffInMillisec = date2.getTime() - date1.getTime();
                                // Worked example: a difference of 93,784 seconds leaves 4 seconds.
                                // 1,563 minutes leaves 3 minutes. 26 hours leaves 2 hours. That
                                // gives 1 day, so the text is "1 days ago".
                                long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec);
                                long sec = diffInSec % 60;
                                diffInSec /= 60;
                                long min1 = diffInSec % 60;
                                diffInSec /= 60;
                                long hour1 = diffInSec % 24;
                                diffInSec /= 24;
                                long days = diffInSec;
                                // Only the largest unit is shown. For example, 45 minutes gives
                                // "45 min ago", 3 h 10 min gives "3 hr ago", and 2 days 5 hours
                                // gives "2 days ago".
                                if (days < 1) {
                                    if (hour1 < 1) {
                                        exact_time = min1 + " min ago";
                                    } else {
                                        exact_time = hour1 + " hr ago";
                                    }
                                } else {
                                    exact_time = days + " days ago";
                                }
                                Log.d("ncvpo", exact_time);
                                feed.setDate(exact_time);
                                items.add(feed);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A GridLayoutManager with one span lays rows out like a vertical list.
                        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                        adapter = new RecyclerViewAdapter(getActivity(), items);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setAdapter(adapter);
                        // With no posts, the title is hidden again and the no_result_found image
                        // becomes the background of the layout.
                        if (recyclerView.getAdapter().getItemCount() == 0) {
                            category1.setVisibility(View.GONE);
                            LinearLayout layout= (LinearLayout) v.findViewById(R.id.layout);
                            layout.setBackgroundResource(R.drawable.no_result_found);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the list area is still revealed through hidePDialog, and it stays empty
                // because no adapter is set.
                VolleyLog.d("mncvm o", "Error: " + error.getMessage());
                hidePDialog();
            }

        });
        // Adding request to request queue
        queue.add(request);
    }

    /**
     * Hides progressBar and shows the title and list. Runs on both the success
     * path and the error path.
     */
    private void hidePDialog() {
        // The null check skips the view changes if progressBar was never assigned.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            category1.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

        }
    }
}
