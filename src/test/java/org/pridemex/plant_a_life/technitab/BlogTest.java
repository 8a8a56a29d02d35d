/*
 * Drives MainActivity's blog screens under Robolectric. Each test opens a category through the
 * options menu and waits until the listing hides its progress bar. It then reads the bound rows,
 * taps a row to open the post and back again, or checks the empty and failed answers. Expected
 * titles, counts and URLs are the data the server answers with for each category.
 */
package org.pridemex.plant_a_life.technitab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridemex.plant_a_life.technitab.Fragment.Tab3Fragment;
import org.pridemex.plant_a_life.technitab.Fragment.blog_listing_new;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class BlogTest {
    private MainActivity home;

    /** Opens a category from MainActivity's options menu, as a user picks it, and waits for its answer. */
    private View openCategory(String title) throws InterruptedException {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        // Items are matched by title, not index, so the test follows the menu titles rather than
        // the order of MainActivity's BLOGS array.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().equals(title)) home.onOptionsItemSelected(item);
        }
        View list = shown().getView();
        Backend.await(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return list;
    }

    private Fragment shown() {
        // Fragment transactions commit on the main looper, so idling it first lets
        // findFragmentById see the fragment just placed.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tipsListNewestFirstWithAgesInAlternatingRows() throws Exception {
        View list = openCategory("Tips");
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Rows are bound after the answer arrives, so their count is awaited separately from the
        // progress bar.
        Backend.await(() -> rows.getChildCount() == 2);
        assertEquals("Tips", text(list, R.id.currently));
        assertEquals(View.VISIBLE, list.findViewById(R.id.currently).getVisibility());
        assertEquals("Mulch keeps the roots cool", text(rows.getChildAt(0), R.id.text1));
        assertEquals("Water saplings at dawn", text(rows.getChildAt(1), R.id.text1));
        // The age is counted from the post date to the current clock, so only its form is checked.
        assertTrue(text(rows.getChildAt(1), R.id.time_on_image).matches("\\d+ days ago"));
        // Row 0 has view type 100 and row 1 has view type 200, so consecutive rows use different
        // layouts.
        assertEquals(100, rows.getChildViewHolder(rows.getChildAt(0)).getItemViewType());
        assertEquals(200, rows.getChildViewHolder(rows.getChildAt(1)).getItemViewType());
    }

    @Test
    public void tappingARowOpensThePostAndBackReturns() throws Exception {
        RecyclerView rows = openCategory("Updates").findViewById(R.id.recyclerview);
        Backend.await(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point, in the row's centre, make the single tap
        // that the list's item listener reports.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
        }
        Fragment post = shown();
        assertTrue(post instanceof Tab3Fragment);
        assertEquals("http://treeclub.example/updates/thousand-saplings", shadowOf((WebView) post.getView()).getLastLoadedUrl());

        home.onBackPressed();
        assertTrue(shown() instanceof blog_listing_new);
    }

    @Test
    public void emptyCategoryShowsNoResultsAndFailedRequestShowsTheList() throws Exception {
        View list = openCategory("Events");
        assertEquals(View.GONE, list.findViewById(R.id.currently).getVisibility());
        assertEquals(R.drawable.no_result_found, shadowOf(list.findViewById(R.id.layout).getBackground()).getCreatedFromResId());

        blog_listing_new blog = (blog_listing_new) shown();
        // The bar is made visible again so that the wait below is for this request's answer rather
        // than passing at once.
        list.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // A request for this id fails, and the failure path must still hide the bar and leave the
        // list visible.
        blog.send("http://treeclub.example/api/get_category_posts/?id=404");
        Backend.await(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.recyclerview).getVisibility());
    }
}
