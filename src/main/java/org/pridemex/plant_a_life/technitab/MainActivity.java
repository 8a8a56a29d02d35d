package org.pridemex.plant_a_life.technitab;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import org.pridemex.plant_a_life.technitab.Fragment.blog_listing_new;

/**
 * Home: shows choose in containerView; the options menu opens the blog of each category.
 */
public class MainActivity extends FragmentActivity {
    /** The "blog" argument values that blog_listing_new knows, with their menu titles. */
    private static final String[] BLOGS = {"tips", "event", "update"};
    private static final String[] BLOG_TITLES = {"Tips", "Events", "Updates"};

    /** Named by celebrate; nothing calls it. */
    public interface VolleyCallback {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.containerView, new choose()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < BLOGS.length; i++) {
            menu.add(Menu.NONE, i, i, BLOG_TITLES[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        blog_listing_new blog = new blog_listing_new();
        Bundle args = new Bundle();
        args.putString("blog", BLOGS[item.getItemId()]);
        blog.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.containerView, blog).addToBackStack(null).commit();
        return true;
    }
}
