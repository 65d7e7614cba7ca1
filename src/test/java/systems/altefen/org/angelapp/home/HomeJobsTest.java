/*
 * Robolectric tests of the home screen and the screens it reaches: the app password and its
 * launcher gate, the list rows, buttons, drawer and options menu, the terms dialog, help,
 * feedback, calling a coordinator, the news-style pages, push notifications, and several refusal
 * paths. The private helpers build HomeActivity, optionally with the terms already accepted in
 * default preferences. They also open options-menu or drawer items and follow the started
 * activity, and read the latest alert dialog through its shadow. Building Home without the
 * accepted flag brings up the terms dialog, so most tests start from homeWithTermsAccepted.
 */
package systems.altefen.org.angelapp.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import systems.altefen.org.angelapp.AppTestBase;
import systems.altefen.org.angelapp.HelpActivity;
import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.crud.AdultActivity;
import systems.altefen.org.angelapp.crud.BlacklistActivity;
import systems.altefen.org.angelapp.crud.ChildSearchActivity;
import systems.altefen.org.angelapp.crud.CompaniesListActivity;
import systems.altefen.org.angelapp.crud.CoordinatorContactsList;
import systems.altefen.org.angelapp.crud.FeedbackActivity;
import systems.altefen.org.angelapp.crud.HomeActivity;
import systems.altefen.org.angelapp.crud.LoginAppActivity;
import systems.altefen.org.angelapp.crud.NannyActivity;
import systems.altefen.org.angelapp.crud.ReportAbuseActivity;
import systems.altefen.org.angelapp.crud.SearchBlacklistActivity;
import systems.altefen.org.angelapp.crud.SetPasswordActivity;
import systems.altefen.org.angelapp.crud.StudentActivity;
import systems.altefen.org.angelapp.crud.actions.LoginActivity;
import systems.altefen.org.angelapp.menupages.AllSafetyTipsActivity;
import systems.altefen.org.angelapp.menupages.DaySafetyTipActivity;
import systems.altefen.org.angelapp.menupages.KidsEventActivity;
import systems.altefen.org.angelapp.menupages.KidsProgramActivity;
import systems.altefen.org.angelapp.menupages.MissingKidsReportedActivity;
import systems.altefen.org.angelapp.menupages.ParentCornerActivity;
import systems.altefen.org.angelapp.menupages.RescuedKidsReportedActivity;
import systems.altefen.org.angelapp.menupages.ScrollingActivity;
import systems.altefen.org.angelapp.menupages.TopNewsActivity;
import systems.altefen.org.angelapp.receiver.SecondReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTestBase {

    /**
     * setup runs create, start and resume, so the terms check has already run when this returns.
     */
    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * commit writes synchronously, so the flag is stored before HomeActivity is built and reads
     * it.
     */
    private static HomeActivity homeWithTermsAccepted() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("eulaAccepted", true).commit();
        return home();
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String dialogText() {
        return shadowOf(latestDialog()).getMessage().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * clickMenuItem goes through the activity's options-menu handling. follow then returns the
     * started screen as the given class.
     */
    private static <T extends Activity> T menu(Activity a, int item, Class<T> next) {
        shadowOf(a).clickMenuItem(item);
        return follow(a, next);
    }

    /**
     * performIdentifierAction runs the drawer item's action without the drawer being opened.
     */
    private static <T extends Activity> T drawer(Activity a, int item, Class<T> next) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return follow(a, next);
    }

    /** Lays the home list out tall enough for all rows and returns row i's view. */
    private static View row(HomeActivity home, int i) {
        // Measured and laid out at exactly 1080 by 5000, the RecyclerView binds every home row.
        // Without this, findViewHolderForAdapterPosition could return null.
        RecyclerView list = home.findViewById(R.id.mainlist);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Waits for a news-style page to list the server's items and returns its list. */
    private static ListView listed(Activity page, int count) {
        LinearLayout box = page.findViewById(R.id.datacontainer);
        // The page adds its ListView to datacontainer once the data arrives, so the wait needs
        // both the child view and its adapter.
        waitFor(() -> box.getChildCount() > 0 && ((ListView) box.getChildAt(0)).getAdapter() != null);
        ListView list = (ListView) box.getChildAt(0);
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    private static void assertRow(ListView list, String title) {
        // Binds row 0 with no recycled view. The image must be a BitmapDrawable holding a bitmap,
        // which shows a picture was loaded.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.news_title)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.news_image)).getDrawable()).getBitmap());
    }

    /** Delivers a GCM push (type null: a plain message) and returns the notification posted, if any. */
    private static Notification push(String message, String type) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message)
                .putExtra("message_type", type).addCategory("systems.altefen.org.angelapp");
        // Idling after the broadcast lets the receiver run. The notification is then looked up by
        // SecondReceiver.NOTIFICATION_ID, and the result is null when nothing was posted.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(SecondReceiver.NOTIFICATION_ID);
    }

    @Test
    public void appPasswordIsSetAndThenGuardsTheLauncher() {
        // The toggle starts at OFF because no password is stored yet. Clicking it shows the
        // password fields.
        SetPasswordActivity set = menu(homeWithTermsAccepted(), R.id.add_password, SetPasswordActivity.class);
        ToggleButton toggle = set.findViewById(R.id.toggleButtonPassword);
        assertEquals("OFF", toggle.getText().toString());
        toggle.performClick();
        assertEquals(View.VISIBLE, set.findViewById(R.id.passwordView).getVisibility());
        type(set, R.id.editTextPassword, "4321");
        type(set, R.id.editTextConfirmPassword, "4321");
        set.findViewById(R.id.buttonSetPassword).performClick();
        // Setting the password leads to LoginAppActivity, which starts nothing until the right
        // password is entered.
        LoginAppActivity login = follow(set, LoginAppActivity.class);
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.editTextPassword, "1111");
        login.findViewById(R.id.buttonLogin).performClick();
        // A wrong password leaves the user on the login screen with a dialog.
        assertEquals("Server authentication failed.", dialogText());
        type(login, R.id.editTextPassword, "4321");
        login.findViewById(R.id.buttonLogin).performClick();
        follow(login, HomeActivity.class);
        // A fresh SetPasswordActivity reads the stored password and shows the toggle as ON.
        SetPasswordActivity again = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        assertEquals("ON", ((ToggleButton) again.findViewById(R.id.toggleButtonPassword)).getText().toString());

        // the same password saved again is stored salted anew, and still lets the user in
        String first = PreferenceManager.getDefaultSharedPreferences(again).getString("AppPass", "");
        type(again, R.id.editTextPassword, "4321");
        type(again, R.id.editTextConfirmPassword, "4321");
        again.findViewById(R.id.buttonSetPassword).performClick();
        assertFalse(first.equals(PreferenceManager.getDefaultSharedPreferences(again).getString("AppPass", "")));
        LoginAppActivity relogin = follow(again, LoginAppActivity.class);
        type(relogin, R.id.editTextPassword, "4321");
        relogin.findViewById(R.id.buttonLogin).performClick();
        follow(relogin, HomeActivity.class);
        // a password stored before salting (its plain SHA-256) still lets the user in
        PreferenceManager.getDefaultSharedPreferences(again).edit()
                .putString("AppPass", "fe2592b42a727e977f055947385b709cc82b16b9a87f88c6abf3900d65d0cdc3").commit();
        // A new login screen is built so that it reads the rewritten preference.
        LoginAppActivity stored = Robolectric.buildActivity(LoginAppActivity.class).setup().get();
        type(stored, R.id.editTextPassword, "4321");
        stored.findViewById(R.id.buttonLogin).performClick();
        follow(stored, HomeActivity.class);
    }

    @Test
    public void homeRowsButtonsDrawerAndMenuOpenTheirScreens() {
        HomeActivity home = homeWithTermsAccepted();
        // Rows are matched by position, from 0 to 9, to the screen each one starts. Rows 1 and 3
        // both go to ChildSearchActivity.
        Class<?>[] rows = {StudentActivity.class, ChildSearchActivity.class, ReportAbuseActivity.class,
                ChildSearchActivity.class, CoordinatorContactsList.class, NannyActivity.class,
                SearchBlacklistActivity.class, BlacklistActivity.class, AdultActivity.class, LoginActivity.class};
        for (int i = 0; i < rows.length; i++) {
            row(home, i).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent from that click.
            assertEquals(rows[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        int[] buttons = {R.id.buttonAddChild, R.id.buttonUpdateChild, R.id.buttonReportAbuse, R.id.buttonReportMissing,
                R.id.buttonAddNanny, R.id.buttonBlacklistedNanny, R.id.buttonBlacklistNanny, R.id.buttonAddAdult,
                R.id.buttonAbuseAction};
        Class<?>[] targets = {StudentActivity.class, ChildSearchActivity.class, ReportAbuseActivity.class,
                ChildSearchActivity.class, NannyActivity.class, SearchBlacklistActivity.class, BlacklistActivity.class,
                AdultActivity.class, LoginActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
        }
        // The report-missing button opens the same ChildSearchActivity as update, told apart by
        // the operation extra "2".
        home.findViewById(R.id.buttonReportMissing).performClick();
        assertEquals("2", shadowOf(home).getNextStartedActivity().getStringExtra("operation"));

        int[] items = {R.id.top_news, R.id.safety_tip_day, R.id.safety_tips, R.id.tv_programs, R.id.kids_events,
                R.id.missing_kids, R.id.rescued_kids, R.id.parents_corner};
        Class<?>[] pages = {TopNewsActivity.class, DaySafetyTipActivity.class, AllSafetyTipsActivity.class,
                KidsProgramActivity.class, KidsEventActivity.class, MissingKidsReportedActivity.class,
                RescuedKidsReportedActivity.class, ParentCornerActivity.class};
        NavigationView nav = home.findViewById(R.id.nav_view);
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(pages[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The terms and privacy items open dialogs rather than screens, and each dialog is checked
        // by its message text.
        nav.getMenu().performIdentifierAction(R.id.usage_terms, 0);
        assertEquals(home.getString(R.string.eula_text), dialogText());
        nav.getMenu().performIdentifierAction(R.id.privacy_policy, 0);
        assertEquals(home.getString(R.string.privacy_text), dialogText());

        shadowOf(home).clickMenuItem(R.id.about_app);
        waitFor(() -> home.getFragmentManager().findFragmentByTag("fragment_about") != null);
        DialogFragment about = (DialogFragment) home.getFragmentManager().findFragmentByTag("fragment_about");
        TextView copyright = about.getDialog().findViewById(R.id.textViewCopyright);
        assertEquals("Copyright " + Calendar.getInstance().get(Calendar.YEAR) + ",Sample Software Co",
                copyright.getText().toString());
        menu(home, R.id.add_password, SetPasswordActivity.class);
        menu(home, R.id.app_feedback, FeedbackActivity.class);
        menu(home, R.id.app_help, HelpActivity.class);
        // Exit in the options menu finishes the home screen.
        shadowOf(home).clickMenuItem(R.id.exit_menu);
        assertTrue(home.isFinishing());
    }

    @Test
    public void termsAreAskedUntilAcceptedAndDeclineClosesTheScreen() {
        HomeActivity declined = home();
        // Without the accepted flag, building Home shows the terms. Declining finishes the screen.
        assertEquals(declined.getString(R.string.eula_text), dialogText());
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(declined::isFinishing);

        HomeActivity home = home();
        AlertDialog terms = latestDialog();
        // Accepting closes the dialog and keeps Home open. A later Home build shows no new dialog,
        // so the acceptance was stored.
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !terms.isShowing());
        assertFalse(home.isFinishing());
        home();
        assertSame(terms, latestDialog());

        // Once the flag is removed, going through btnHome to CompaniesListActivity brings the
        // terms back as a new dialog.
        PreferenceManager.getDefaultSharedPreferences(home).edit().remove("eulaAccepted").commit();
        home.findViewById(R.id.btnHome).performClick();
        follow(home, CompaniesListActivity.class);
        waitFor(() -> latestDialog() != terms && dialogText().equals(home.getString(R.string.eula_text)));
    }

    @Test
    public void helpShowsHowToUseTheApp() {
        HelpActivity help = menu(homeWithTermsAccepted(), R.id.app_help, HelpActivity.class);
        assertEquals(help.getString(R.string.help_text),
                ((TextView) help.findViewById(R.id.textViewHelp)).getText().toString());
    }

    @Test
    public void feedbackIsPostedAndTheAnswerShown() {
        FeedbackActivity feedback = menu(homeWithTermsAccepted(), R.id.app_feedback, FeedbackActivity.class);
        type(feedback, R.id.editTextFeedback, "Please add a map of coordinators");
        feedback.findViewById(R.id.buttonSendFeedback).performClick();
        waitFor(() -> latestDialog() != null);
        assertEquals("Thank you for your feedback", dialogText());
        // The last feedback entry in the server store must carry the typed text as its message.
        assertEquals("Please add a map of coordinators",
                server.store().feedback.get(server.store().feedback.size() - 1).optString("message"));
    }

    @Test
    public void coordinatorIsCalledFromTheList() {
        HomeActivity home = homeWithTermsAccepted();
        row(home, 4).performClick();
        CoordinatorContactsList contacts = follow(home, CoordinatorContactsList.class);
        ListView list = contacts.findViewById(R.id.listCoordinators);
        // Three coordinators are expected. Tapping the third starts an ACTION_DIAL intent with a
        // tel: URI, which opens the dialer without placing a call.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Childline Kenya", ((TextView) list.getChildAt(2).findViewById(android.R.id.text1)).getText().toString());
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent dial = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:116", dial.getDataString());
    }

    @Test
    public void newsAndTipsPagesListTheServersItemsWithPictures() {
        HomeActivity home = homeWithTermsAccepted();
        // Each page is opened from the drawer and must list the expected number of items. Where a
        // title is given, the first row's title and picture are checked.
        assertRow(listed(drawer(home, R.id.top_news, TopNewsActivity.class), 2), "Child protection week opens");
        listed(drawer(home, R.id.safety_tip_day, DaySafetyTipActivity.class), 1);
        assertRow(listed(drawer(home, R.id.safety_tips, AllSafetyTipsActivity.class), 3), "Know the caregiver");
        assertRow(listed(drawer(home, R.id.rescued_kids, RescuedKidsReportedActivity.class), 2), "Boy found in Kasarani");
    }

    @Test
    public void otherDrawerPagesListTheirEndpoints() {
        HomeActivity home = homeWithTermsAccepted();
        assertRow(listed(drawer(home, R.id.tv_programs, KidsProgramActivity.class), 2), "Science Club");
        assertRow(listed(drawer(home, R.id.kids_events, KidsEventActivity.class), 2), "Children's fun day");
        assertRow(listed(drawer(home, R.id.missing_kids, MissingKidsReportedActivity.class), 1), "Brian Kiprop");
        assertRow(listed(drawer(home, R.id.parents_corner, ParentCornerActivity.class), 2), "Choosing a day care");
    }

    @Test
    public void pushPostsANotificationThatOpensItsPage() {
        // A plain push with code 600 posts a notification whose tap opens the missing-kids page.
        Notification n = push("600", null);
        assertEquals("Malaika", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Reported missing kids update", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MissingKidsReportedActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void scrollingActivityUsesItsToolbarAsActionBar() {
        ScrollingActivity a = Robolectric.buildActivity(ScrollingActivity.class).setup().get();
        // The toolbar is the support action bar, so it carries the activity title.
        assertNotNull(a.getSupportActionBar());
        assertEquals(a.getTitle().toString(),
                ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void rulesAndErrorPaths() {
        // mismatched passwords are refused and nothing is stored
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        // The toggle starts off here, so one click turns it on. Entries that differ bring up a
        // dialog, and nothing is stored.
        set.findViewById(R.id.toggleButtonPassword).performClick();
        type(set, R.id.editTextPassword, "abcd");
        type(set, R.id.editTextConfirmPassword, "abce");
        set.findViewById(R.id.buttonSetPassword).performClick();
        assertEquals("The passwords do not match. Please recheck", dialogText());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(set).contains("AppPass"));

        // turning the password off removes it, and the launcher goes straight to Home again
        PreferenceManager.getDefaultSharedPreferences(set).edit().putString("AppPass", "x").commit();
        // With AppPass present the toggle starts on, so one click turns it off, hides the fields
        // and removes the key.
        SetPasswordActivity on = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        on.findViewById(R.id.toggleButtonPassword).performClick();
        assertEquals(View.GONE, on.findViewById(R.id.passwordView).getVisibility());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(on).contains("AppPass"));
        follow(Robolectric.buildActivity(LoginAppActivity.class).setup().get(), HomeActivity.class);

        // an empty feedback shows its field error and sends nothing
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Counted before the click, so the unchanged size shows nothing was posted.
        int kept = server.store().feedback.size();
        feedback.findViewById(R.id.buttonSendFeedback).performClick();
        assertEquals(feedback.getString(R.string.error_field_required),
                ((EditText) feedback.findViewById(R.id.editTextFeedback)).getError().toString());
        waitFor(() -> true);
        assertEquals(kept, server.store().feedback.size());

        // pushes that are not messages, or carry an unknown code, post nothing
        assertNull(push("999", null));
        assertNull(push("100", "deleted_messages"));
    }
}
