/*
 * Exercises the home screen's forms through MainActivity under Robolectric. Each test has a stored
 * profile, opens a form by tapping its view on choose or by placing it in the container, fills it
 * through the helpers and submits. Validation failures are read from the latest toast. Submissions
 * are first tried offline to see the network message, then retried and awaited until the next
 * fragment shows, after which Backend checks the logged endpoint and fields, profile included.
 */
package org.pridemex.plant_a_life.technitab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridemex.plant_a_life.technitab.Fragment.celebrate;
import org.pridemex.plant_a_life.technitab.Fragment.get_involve;
import org.pridemex.plant_a_life.technitab.Fragment.invitee_form;
import org.pridemex.plant_a_life.technitab.Fragment.more_frag;
import org.pridemex.plant_a_life.technitab.Fragment.yes_interested;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {
    private MainActivity home;

    @Before
    public void registeredUserAtHome() {
        // Forms post the profile stored at sign-up along with their own fields; the "Friend"
        // reference matches the profile that assertLastLogged expects.
        Backend.storeProfile("Friend");
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Idling first lets pending fragment transactions commit, so the fragment returned is the one
     * on screen.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    /**
     * Idling after the click lets any transaction or toast the click posted take effect before the
     * next step reads the screen.
     */
    private void tap(int id) {
        shown().getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) shown().getView().findViewById(id)).setText(text);
    }

    /**
     * Spinner selection callbacks are posted, so the looper is idled before the form reads the
     * choice.
     */
    private void choose(int spinner, int position) {
        ((Spinner) shown().getView().findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The form moves on only when the server's answer is handled on the main looper, so the wait
     * keeps running it until a fragment of the given class is shown.
     */
    private void submitAndAwait(Class<? extends Fragment> next) throws InterruptedException {
        tap(R.id.next);
        Backend.await(() -> next.isInstance(shown()));
    }

    @Test
    public void homeOpensEachFormAndShowsContactLinks() {
        int[] views = {R.id.invite, R.id.invite_text, R.id.plant_life, R.id.plant_text, R.id.volunteer, R.id.volunteer_text};
        // null marks the volunteer views, which open celebrate and have no argument checked; the
        // other views open invitee_form with the choose argument listed.
        String[] chosen = {"invitee", "invitee", "sapling_bank", "sapling_bank", null, null};
        for (int i = 0; i < views.length; i++) {
            View contact = shown().getView().findViewById(R.id.contact_us1);
            // The contact text must carry exactly one link span within its first ten characters.
            assertTrue(((Spanned) ((TextView) contact).getText()).getSpans(0, 10, URLSpan.class).length == 1);
            tap(views[i]);
            Fragment form = shown();
            assertEquals(chosen[i] == null ? celebrate.class : invitee_form.class, form.getClass());
            if (chosen[i] != null) assertEquals(chosen[i], form.getArguments().getString("choose"));
            // Popping the form returns to choose, so the next view is tapped from home.
            home.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void inviteOverTeaPostsTypeTickAndComments() throws Exception {
        tap(R.id.invite);
        // Spinner position 2 is posted as Neem, as the logged field below shows.
        choose(R.id.type_sapling, 2);
        tap(R.id.ivite);
        type(R.id.comments, "Sunday morning");
        // The offline try must end with the network message and leave the form in place, so the
        // tap inside submitAndAwait is the one that succeeds.
        Backend.offline(() -> tap(R.id.next));
        submitAndAwait(get_involve.class);
        Backend.assertLastLogged("getsapling.php", "type_sapling=Neem", "participation_check=Yes", "comments=Sunday morning");
        assertEquals("Your Form has been submitted successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteChecksTypeThenTick() {
        // With nothing chosen, the type is named first; the tick is only asked for once a type is
        // chosen.
        tap(R.id.invite);
        tap(R.id.next);
        assertEquals("Please choose Type of sapling", ShadowToast.getTextOfLatestToast());
        choose(R.id.type_sapling, 1);
        tap(R.id.next);
        assertEquals("Please select checkbox and confirm plant a life over a cup of tea", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof invitee_form);
    }

    @Test
    public void saplingBankPostsNumberAndKnowMoreOpens() throws Exception {
        tap(R.id.plant_life);
        assertEquals("Sapling Bank", ((TextView) shown().getView().findViewById(R.id.heading)).getText().toString());
        tap(R.id.next);
        assertEquals("Please choose No. of Sapling wish to donate", ShadowToast.getTextOfLatestToast());
        // Spinner position 3 is posted as the number 3.
        choose(R.id.no_sapling, 3);
        Backend.offline(() -> tap(R.id.next));
        submitAndAwait(get_involve.class);
        Backend.assertLastLogged("saplingbank.php", "no_sapling=3");

        // Popping get_involve shows the screen under it again, whose more view opens more_frag.
        home.getSupportFragmentManager().popBackStackImmediate();
        tap(R.id.more);
        assertTrue(shown() instanceof more_frag);
    }

    private void pickDate(Calendar day) {
        tap(R.id.date);
        // Tapping the date view opens a DatePickerDialog, which is then the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button hands the set date to the form's listener, which either fills the
        // date view or shows a toast.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void celebratePostsOccasionWithPickedDate() throws Exception {
        tap(R.id.volunteer);
        type(R.id.relation, "Mother");
        type(R.id.ocassion, "Birthday");
        tap(R.id.next);
        assertEquals("Please enter date of ocassion", ShadowToast.getTextOfLatestToast());

        Calendar day = Calendar.getInstance();
        // Yesterday is rejected with a toast, and the date view stays empty.
        day.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(day);
        assertEquals("Please select valid date", ShadowToast.getTextOfLatestToast());
        TextView date = shown().getView().findViewById(R.id.date);
        assertEquals("", date.getText().toString());

        // Adding 3 to yesterday gives two days from today, which is accepted and shown as
        // MM-dd-yyyy.
        day.add(Calendar.DAY_OF_MONTH, 3);
        pickDate(day);
        String shownDate = new SimpleDateFormat("MM-dd-yyyy").format(day.getTime());
        assertEquals(shownDate, date.getText().toString());
        tap(R.id.next);
        assertEquals("Please choose if u wish to join us", ShadowToast.getTextOfLatestToast());

        ((ViewGroup) shown().getView().findViewById(R.id.radio_group)).getChildAt(0).performClick();
        Backend.offline(() -> tap(R.id.next));
        submitAndAwait(get_involve.class);
        Backend.assertLastLogged("sharejoy.php", "relationship=Mother", "ocassion=Birthday", "date=" + shownDate, "join_us=Yes");
    }

    @Test
    public void getInvolvedNoThanksPostsAndReturnsHome() throws Exception {
        // get_involve is placed directly in the container so the test starts on it.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.containerView, new get_involve()).commit();
        tap(R.id.intested);
        assertTrue(shown() instanceof yes_interested);

        home.getSupportFragmentManager().beginTransaction().replace(R.id.containerView, new get_involve()).commit();
        // The offline tap ends with the network message; the tap after it submits and returns to
        // choose.
        Backend.offline(() -> tap(R.id.thanks));
        tap(R.id.thanks);
        Backend.await(() -> shown() instanceof choose);
        // Declining posts no_thanks=Yes with every other choice No.
        Backend.assertLastLogged("getinvolved.php", "no_thanks=Yes", "time=No", "money=No", "plant=No", "network=No");
    }

    @Test
    public void interestedNeedsOneBoxThenPostsChoices() throws Exception {
        home.getSupportFragmentManager().beginTransaction().replace(R.id.containerView, new yes_interested()).commit();
        tap(R.id.next);
        assertEquals("Please choose atleast one box", ShadowToast.getTextOfLatestToast());
        // Each tapped box is posted as Yes, and the untouched ones as No.
        tap(R.id.plant);
        tap(R.id.networking);
        Backend.offline(() -> tap(R.id.next));
        submitAndAwait(choose.class);
        Backend.assertLastLogged("getinvolved.php", "no_thanks=No", "time=No", "money=No", "plant=Yes", "network=Yes");
    }

    @Test
    public void answersThatComeAfterLeavingAFormAreDropped() throws Exception {
        // Counted first because submissions from earlier tests stay in the log.
        int logged = Backend.logged();
        // Three forms are submitted, and each is left, by replace or pop, before its answer can be
        // handled.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.containerView, new get_involve()).commit();
        tap(R.id.thanks);
        home.getSupportFragmentManager().beginTransaction().replace(R.id.containerView, new yes_interested()).commit();
        tap(R.id.money);
        tap(R.id.next);
        home.getSupportFragmentManager().beginTransaction().replace(R.id.containerView, new choose()).commit();
        tap(R.id.invite);
        choose(R.id.type_sapling, 3);
        tap(R.id.ivite);
        tap(R.id.next);
        home.getSupportFragmentManager().popBackStackImmediate();
        // Waiting until all three submissions reach the log ensures that their answers are on the
        // way.
        Backend.await(() -> Backend.logged() == logged + 3);
        // The three answers follow their log lines; a second on the main looper lets them arrive.
        long answered = System.currentTimeMillis() + 1000;
        Backend.await(() -> System.currentTimeMillis() > answered);
        // Had any late answer been acted on, the screen would have moved away from choose.
        assertTrue(shown() instanceof choose);
    }

    @Test
    public void anAnswerOtherThanTrueShowsTheNetworkMessage() throws Exception {
        // Deleting this database removes the profile stored before the test, so the one stored
        // next is the only profile.
        home.deleteDatabase("school_safety");
        // With an empty reference the server's answer is not true, and the form must show the
        // network message and stay put.
        Backend.storeProfile("");
        home.getSupportFragmentManager().beginTransaction().replace(R.id.containerView, new get_involve()).commit();
        tap(R.id.thanks);
        Backend.await(() -> Backend.NETWORK_MESSAGE.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown() instanceof get_involve);
    }
}
