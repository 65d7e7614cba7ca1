/*
 * Drives the nanny screens under Robolectric: each test builds an activity, presses its views,
 * follows the screens that open, and checks both what is shown and what the server's store holds
 * afterwards. Tests seed the store first (paid accounts, extra companies, services, bookings,
 * edited nanny records) and read it back to confirm saves, bookings, ratings and blacklisting. The
 * companies test removes the rows it added before returning. The two private helpers stand in for
 * device apps: playCamera answers a photo request and assertDials checks the dial intent sent from
 * a list's first card.
 */
package systems.altefen.org.angelapp.nanny;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;

import systems.altefen.org.angelapp.HelpActivity;
import systems.altefen.org.angelapp.NannyRateActivity;
import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.crud.BlacklistActivity;
import systems.altefen.org.angelapp.crud.CompaniesListActivity;
import systems.altefen.org.angelapp.crud.HiredNannySearchRateActivity;
import systems.altefen.org.angelapp.crud.HomeActivity;
import systems.altefen.org.angelapp.crud.HomeNannyActivity;
import systems.altefen.org.angelapp.crud.Main2Activity;
import systems.altefen.org.angelapp.crud.NannyActivity;
import systems.altefen.org.angelapp.crud.NannyRateSearchActivity;
import systems.altefen.org.angelapp.crud.NannySearchActivity;
import systems.altefen.org.angelapp.crud.OtherServicesActivity;
import systems.altefen.org.angelapp.crud.SearchBlacklistActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per nanny job, through the screens as the app joins them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NannyJobsTest extends NannyTestBase {

    @Test
    public void companiesListLoadsCategoriesAndOpensTheHomes() throws Exception {
        refusePhoneState();
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        main.findViewById(R.id.activity_main2).performClick();
        CompaniesListActivity companies = follow(main, CompaniesListActivity.class);
        RecyclerView list = companies.findViewById(R.id.recycler_view);
        // Rows are counted only once an alert dialog has appeared, and the count must equal the
        // number of companies in the store.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(server.store().companies.length(), rows(list));
        // Waits for the first card's image so the name check below runs against a card that has
        // loaded.
        waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.companyimage)).getDrawable() != null);
        assertEquals("Safe Hands Child Care", text(list.getChildAt(0), R.id.companyname));
        // Each of the first three rows leads somewhere different: row 0 starts HomeActivity, row 1
        // starts HomeNannyActivity, and row 2 starts no screen but shows the "Coming Soon" toast.
        tapRow(list, 0);
        assertStarted(companies, HomeActivity.class);
        tapRow(list, 1);
        assertStarted(companies, HomeNannyActivity.class);
        tapRow(list, 2);
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
        RoboMenu menu = new RoboMenu(companies);
        companies.onCreateOptionsMenu(menu);
        // The companies screen's options menu must hold exactly five items.
        assertEquals(5, menu.size());
        shadowOf(companies).clickMenuItem(R.id.about_app);
        idle();
        assertNotNull(companies.getFragmentManager().findFragmentByTag("fragment_about"));

        // past the first hundred companies, scrolling to the end adds each further one once
        int seeded = server.store().companies.length();
        // Each added company is copied from company 0 through a toString round trip, so it is a
        // separate object that can be renamed. Starting from the seeded count n, this adds 120 - n
        // entries, leaving exactly 120 in the store.
        for (int i = seeded; i < 120; i++)
            server.store().companies.put(new JSONObject(server.store().companies.getJSONObject(0).toString()).put("companyname", "Company " + i));
        // A fresh screen is built so that its list loads from the enlarged store rather than the
        // one the first screen already showed.
        RecyclerView all = Robolectric.buildActivity(CompaniesListActivity.class).setup().get().findViewById(R.id.recycler_view);
        waitFor(() -> rows(all) > 0);
        int firstPage = rows(all);
        // Scrolling to the last loaded row makes the list fetch more. The wait ends once the row
        // count changes, and the count must then be exactly 120, with no company shown twice. The
        // while loop that follows removes the added companies so later tests see only the seeded
        // ones.
        all.scrollToPosition(firstPage - 1);
        waitFor(() -> rows(all) != firstPage);
        assertEquals(120, rows(all));
        while (server.store().companies.length() > seeded) server.store().companies.remove(seeded);
    }

    @Test
    public void nannyHomeButtonsAndMenuOpenTheirScreens() {
        HomeNannyActivity home = Robolectric.buildActivity(HomeNannyActivity.class).setup().get();
        // The buttons and screens arrays are parallel: the button at index i must start the screen
        // at index i, so any new entry goes in at the same position in both.
        int[] buttons = {R.id.buttonAddNanny, R.id.buttonSearchNearbyNanny, R.id.buttonRateNanny, R.id.buttonBlacklistNanny};
        Class<?>[] screens = {NannyActivity.class, NannySearchActivity.class, HiredNannySearchRateActivity.class, BlacklistActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertStarted(home, screens[i]);
        }
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.app_help));
        shadowOf(home).clickMenuItem(R.id.app_help);
        assertStarted(home, HelpActivity.class);
    }

    @Test
    public void registerNannyThenFindHerById() throws Exception {
        refusePhoneState();
        ActivityController<NannyActivity> screen = Robolectric.buildActivity(NannyActivity.class).setup();
        NannyActivity register = screen.get();
        View form = root(register);
        // The screen is switched to its not-registered form before the details are typed into it.
        form.findViewById(R.id.buttonNotRegistered).performClick();
        type(form, R.id.editTextNames, "Rose Nyambura");
        type(form, R.id.editTextIDNumber, "30000001");
        type(form, R.id.editTextEmailAddress, "rose@example.com");
        type(form, R.id.editTextPhone, "0700333444");
        // The back photo is taken last, so the recreation happens only after the first two photos
        // have already been returned to the screen.
        for (int button : new int[]{R.id.buttonAddPassport, R.id.buttonAddFrontPhoto, R.id.buttonAddBackPhoto}) {
            tapToCamera(form.findViewById(button));
            // the system recreates the screen while the camera app takes the last photo
            if (button == R.id.buttonAddBackPhoto) screen.recreate();
            // The request is read from register, the instance that launched the camera, while the
            // picture and the result go to screen.get(). After the recreate above these are
            // different instances.
            playCamera(register, screen.get());
        }
        // The screen is fetched again because recreate replaced the activity, and the old
        // reference would no longer match what the user sees.
        register = screen.get();
        form = root(register);
        assertTrue(clickForMessage(form.findViewById(R.id.buttonSend)).contains("saved"));
        JSONObject kept = server.store().nanny("30000001");
        assertEquals("Rose Nyambura", kept.getString("name"));
        // The folder and zip names are the nanny's name with its space replaced by an underscore:
        // "Rose Nyambura" becomes "Rose_Nyambura".
        assertTrue(new File(Environment.getExternalStorageDirectory(), "childtrace/nanny/Rose_Nyambura/Rose_Nyambura.zip").exists());
        ok();
        assertStarted(register, HomeActivity.class);

        // the server now has no passport photo for her and her ID back photo is gone
        server.store().nanny("30000001").put("photo", JSONObject.NULL).put("idbackphoto", "gone.jpg");
        // A separate screen checks the search path: the record is loaded by national ID and no
        // form is filled in.
        NannyActivity find = Robolectric.buildActivity(NannyActivity.class).setup().get();
        type(root(find), R.id.editTextNationalID, "30000001");
        find.findViewById(R.id.buttonSearch).performClick();
        waitFor(() -> text(root(find), R.id.editTextPhone).equals("0700333444"));
        assertEquals("Rose Nyambura", text(root(find), R.id.editTextNames));
        waitFor(() -> ((ImageView) find.findViewById(R.id.imageButtonFrontPhoto)).getDrawable() != null);
        // Photos in the store are keyed by ID plus "_front.jpg", so the loaded front photo must
        // match the bytes kept under "30000001_front.jpg".
        waitFor(() -> server.store().photos.get("30000001_front.jpg").equals(find.getFrontPhoto()));
        type(root(find), R.id.editTextEmailAddress, "rose@example.com");
        // The store's back photo now names "gone.jpg", and sending is refused with the back-photo
        // message.
        assertEquals("ID back photo is required", clickForMessage(find.findViewById(R.id.buttonSend)));
        ok();
        // A search for the blacklisted nanny 20000014 shows her blacklist reason and loads her
        // back photo. Searching for Rose again afterwards must not reuse that back photo, so
        // sending is still refused.
        type(root(find), R.id.editTextNationalID, "20000014");
        find.findViewById(R.id.buttonSearch).performClick();
        waitFor(() -> find.findViewById(R.id.blackListView).isShown());
        assertEquals("Left the children alone at home", text(root(find), R.id.textViewBlacklistInfo));
        waitFor(() -> find.getBackPhoto() != null);
        type(root(find), R.id.editTextNationalID, "30000001");
        find.findViewById(R.id.buttonSearch).performClick();
        waitFor(() -> server.store().photos.get("30000001_front.jpg").equals(find.getFrontPhoto()));
        assertEquals("ID back photo is required", clickForMessage(find.findViewById(R.id.buttonSend)));
    }

    /** Plays the camera app the screen asked for: writes a picture where it asked and returns RESULT_OK to the screen now shown. */
    private static void playCamera(Activity asking, Activity shown) throws Exception {
        Intent capture = shadowOf(asking).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The picture has to be written to the URI the screen put in EXTRA_OUTPUT, because the
        // result below carries no data.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream file = shown.getContentResolver().openOutputStream(out)) {
            // A blank 120 by 160 bitmap is saved as a JPEG at quality 90, which is enough for the
            // screen to find a readable image at the URI.
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        shadowOf(shown).receiveResult(capture, Activity.RESULT_OK, null);
    }


    @Test
    public void searchWhilePaidThenBookThenRate() throws Exception {
        // Adding "angelapi" to the paid accounts makes this search run as a paying account.
        server.store().paid.add("angelapi");
        HomeNannyActivity home = Robolectric.buildActivity(HomeNannyActivity.class).setup().get();
        home.findViewById(R.id.buttonSearchNearbyNanny).performClick();
        NannySearchActivity search = follow(home, NannySearchActivity.class);
        fillSearch(search, "1 - 3 years", "0 - 1 years", "3 - 6 years", "6 - 12 years");
        search.findViewById(R.id.buttonSearch).performClick();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // The first page shows ten nannies, and the first card dials the number ending 0000001.
        waitFor(() -> rows(list) == 10);
        assertDials(search, list, "tel:0712000001");
        tapRow(list, 0);
        Dialog profile = ShadowDialog.getLatestDialog();
        assertEquals("5", text(profile.getWindow().getDecorView(), R.id.tvRateOne));
        profile.findViewById(R.id.imageButtonPlay).performClick();
        Dialog video = ShadowDialog.getLatestDialog();
        // The video screen is checked through its fragment's text, which must name the first
        // nanny's video id.
        waitFor(() -> ((TextView) search.getFragmentManager().findFragmentById(R.id.VideoView).getView())
                .getText().toString().contains("vid0000001"));
        video.dismiss();
        profile.findViewById(R.id.buttonClose).performClick();

        // Load More adds exactly one nanny, the eleventh. Scrolling to it afterwards must not
        // fetch any more rows, so the count stays 11.
        search.findViewById(R.id.buttonLoadMore).performClick();
        waitFor(() -> rows(list) == 11);
        list.scrollToPosition(10);
        idle();
        assertEquals(11, rows(list));
        // Row 10 is Beatrice Wairimu, stored as NR011. Booking her sets her booked_status in the
        // store.
        tapRow(list, 10);
        View book = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(book, R.id.editTextClientNames, "Jane Client");
        type(book, R.id.editTextPhysicalAddress, "Westlands Road 1");
        type(book, R.id.editTextPhoneNumber, "0700111222");
        type(book, R.id.editTextIDNumber, "12345678");
        assertTrue(clickForMessage(book.findViewById(R.id.buttonBook)).contains("Beatrice Wairimu has been received"));
        assertEquals("booked", server.store().nannies.get("NR011").getString("booked_status"));
        ok();
        HomeNannyActivity back = follow(search, HomeNannyActivity.class);

        // Bookings for NR001 to NR010 are added with String.format("NR%03d", n), so n = 1 gives
        // "NR001". Together with the NR011 booking made above, that gives the ten rows of the
        // first page and the eleventh after Load More.
        for (int n = 1; n <= 10; n++) server.store().bookings.add(new JSONObject().put("account", "angelapi").put("nanny_record_id", String.format("NR%03d", n)));
        back.findViewById(R.id.buttonRateNanny).performClick();
        HiredNannySearchRateActivity hired = follow(back, HiredNannySearchRateActivity.class);
        RecyclerView booked = hired.findViewById(R.id.recycler_view);
        waitFor(() -> rows(booked) == 10);
        // The hired list puts Beatrice first, because its first card dials her number ending
        // 0000011.
        assertDials(hired, booked, "tel:0712000011");
        hired.findViewById(R.id.buttonLoadMore).performClick();
        waitFor(() -> rows(booked) == 11);
        booked.scrollToPosition(10);
        idle();
        assertEquals(11, rows(booked));
        // The list is scrolled back to the top so that row 0 is laid out before it is tapped.
        booked.scrollToPosition(0);
        idle();
        tapRow(booked, 0);
        NannyRateActivity rate = follow(hired, NannyRateActivity.class);
        select(rate.findViewById(R.id.spinnerRateOne), "2");
        assertTrue(clickForMessage(rate.findViewById(R.id.buttonSubmit)).contains("Thank you for rating Beatrice Wairimu"));
        // Index 1 of the ratings array holds the new rating, with 2 as its first value, so the
        // rating already stored at index 0 is kept.
        assertEquals(2, server.store().nannies.get("NR011").getJSONArray("ratings").getJSONArray(1).getInt(0));
        ok();
        assertStarted(rate, HiredNannySearchRateActivity.class);
    }

    /** Presses CALL on the list's first card and checks that the dialler opens on the nanny's number. */
    private static void assertDials(Activity screen, RecyclerView list, String number) {
        // The holder for position 0 exists only once the list has laid out its first card, so the
        // CALL button is not looked up any earlier.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buttonCallNanny).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse(number), dial.getData());
    }

    @Test
    public void rateFromSavedNannyFile() throws Exception {
        NannyActivity save = Robolectric.buildActivity(NannyActivity.class).setup().get();
        type(root(save), R.id.editTextNationalID, "20000003");
        save.findViewById(R.id.buttonSearch).performClick();
        // All three photos must have loaded before sending, so that the saved nanny file includes
        // them.
        waitFor(() -> save.getNannyPhoto() != null && save.getFrontPhoto() != null && save.getBackPhoto() != null);
        type(root(save), R.id.editTextEmailAddress, "faith@example.com");
        assertTrue(clickForMessage(save.findViewById(R.id.buttonSend)).contains("Faith Chebet saved"));
        NannyRateSearchActivity chooser = Robolectric.buildActivity(NannyRateSearchActivity.class).setup().get();
        chooser.findViewById(R.id.buttonSearchNanny).performClick();
        // The file chooser is walked one folder at a time along the path the save produced, ending
        // at the zip file.
        for (String step : new String[]{"childtrace/", "nanny/", "Faith_Chebet/", "Faith_Chebet.zip"}) tapItem(step);
        assertEquals("Faith_Chebet.zip", text(root(chooser), R.id.editTextNanny));
        chooser.findViewById(R.id.buttonNext).performClick();
        NannyRateActivity rate = follow(chooser, NannyRateActivity.class);
        waitFor(() -> ((ImageView) rate.findViewById(R.id.imgBtnPhoto)).getDrawable() != null);
        assertTrue(clickForMessage(rate.findViewById(R.id.buttonSubmit)).contains("Thank you for rating Faith Chebet"));
        // A single submit leaves NR003 with two ratings, the one it already had plus the new one.
        assertEquals(2, server.store().nannies.get("NR003").getJSONArray("ratings").length());
    }

    @Test
    public void otherServicesSearchAndBook() throws Exception {
        server.store().paid.add("angelapi");
        OtherServicesActivity other = Robolectric.buildActivity(OtherServicesActivity.class).setup().get();
        // The search view is shown only once the screen has loaded, so the spinner and the
        // services button are used after that.
        waitFor(() -> other.findViewById(R.id.othersearchview).isShown());
        select(other.findViewById(R.id.spinnerLocation), "Westlands");
        pick(other.findViewById(R.id.buttonServices), "Child Care");
        other.findViewById(R.id.buttonSearch).performClick();
        RecyclerView list = other.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) == 10);
        other.findViewById(R.id.buttonLoadMore).performClick();
        waitFor(() -> rows(list) == 11);
        list.scrollToPosition(10);
        idle();
        assertEquals(11, rows(list));

        // A second search replaces the eleven rows with the two nannies in Langata who offer
        // cooking and laundry.
        select(other.findViewById(R.id.spinnerLocation), "Langata");
        pick(other.findViewById(R.id.buttonServices), "Cooking", "Laundry");
        other.findViewById(R.id.buttonSearch).performClick();
        waitFor(() -> rows(list) == 2);
        tapRow(list, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View book = dialog.getWindow().getDecorView();
        type(book, R.id.editTextClientNames, "Tom Client");
        type(book, R.id.editTextPhysicalAddress, "Langata Road 2");
        type(book, R.id.editTextPhoneNumber, "0700555666");
        type(book, R.id.editTextIDNumber, "87654321");
        assertTrue(clickForMessage(book.findViewById(R.id.buttonBook)).contains("Grace Akinyi has been received"));
        // After booking, the dialog must be closed and its progress bar hidden, and NR002 is then
        // marked as booked in the store.
        assertTrue(!dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.book_progress).getVisibility());
        assertEquals("booked", server.store().nannies.get("NR002").getString("booked_status"));
    }

    @Test
    public void otherServicesReopenedSearchesTheTenthAndLaterServices() throws Exception {
        server.store().paid.add("angelapi");
        // Services with ids 6 to 11 are added, making "Service 10" and "Service 11" available to
        // pick. NR012 is the only nanny given service 11.
        for (int id = 6; id <= 11; id++) server.store().services.put(new JSONObject().put("id", "" + id).put("name", "Service " + id));
        server.store().nannies.get("NR012").getJSONArray("services").put("11");
        // A first screen is opened and loaded before the screen under test, which is the second
        // one.
        OtherServicesActivity first = Robolectric.buildActivity(OtherServicesActivity.class).setup().get();
        waitFor(() -> first.findViewById(R.id.othersearchview).isShown());
        OtherServicesActivity other = Robolectric.buildActivity(OtherServicesActivity.class).setup().get();
        waitFor(() -> other.findViewById(R.id.othersearchview).isShown());
        // The location spinner on the reopened screen must hold one entry for each area in the
        // store.
        assertEquals(server.store().areas.length(), ((Spinner) other.findViewById(R.id.spinnerLocation)).getCount());
        select(other.findViewById(R.id.spinnerLocation), "Langata");
        pick(other.findViewById(R.id.buttonServices), "Service 10", "Service 11");
        other.findViewById(R.id.buttonSearch).performClick();
        RecyclerView list = other.findViewById(R.id.recycler_view);
        // Only Alice Kemunto matches the two added services, so the list shows a single row for
        // her.
        waitFor(() -> rows(list) == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertTrue(text(list.getChildAt(0), R.id.nannyname).startsWith("Alice Kemunto"));
        // Going back to the seeded services on the same screen must give the two Langata results
        // again.
        pick(other.findViewById(R.id.buttonServices), "Cooking", "Laundry");
        other.findViewById(R.id.buttonSearch).performClick();
        waitFor(() -> rows(list) == 2);
    }

    @Test
    public void blacklistNannyThenSearchTheBlacklist() throws Exception {
        HomeNannyActivity home = Robolectric.buildActivity(HomeNannyActivity.class).setup().get();
        home.findViewById(R.id.buttonBlacklistNanny).performClick();
        BlacklistActivity blacklist = follow(home, BlacklistActivity.class);
        type(root(blacklist), R.id.editTextNationalID, "20000009");
        blacklist.findViewById(R.id.buttonBlacklist).performClick();
        // Pressing Blacklist with no reason sets an error on the reason field.
        assertNotNull(((EditText) blacklist.findViewById(R.id.editTextReason)).getError());
        type(root(blacklist), R.id.editTextReason, "Missed work without notice");
        assertTrue(clickForMessage(blacklist.findViewById(R.id.buttonBlacklist)).contains("Naomi Kerubo has been blacklisted"));
        // The reason is saved in the nanny's blacklistinfo field in the store.
        assertEquals("Missed work without notice", server.store().nanny("20000009").getString("blacklistinfo"));

        // The blacklist is searched from a newly built HomeActivity, reached through its
        // blacklisted-nanny button.
        HomeActivity main = Robolectric.buildActivity(HomeActivity.class).setup().get();
        main.findViewById(R.id.buttonBlacklistedNanny).performClick();
        SearchBlacklistActivity search = follow(main, SearchBlacklistActivity.class);
        type(root(search), R.id.editTextNationalID, "20000009");
        search.findViewById(R.id.buttonSearch).performClick();
        waitFor(() -> search.findViewById(R.id.resultView).isShown());
        assertEquals("Naomi Kerubo", text(root(search), R.id.textViewNannyName));
        // The status line shows the stored reason after the "Blacklisted: " prefix.
        assertEquals("Blacklisted: Missed work without notice", text(root(search), R.id.textViewBlacklistStatus));
    }
}
