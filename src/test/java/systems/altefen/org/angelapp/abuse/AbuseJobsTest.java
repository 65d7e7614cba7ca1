/*
 * Drives the adult, abuse-report and officer flows through real activity instances, following each
 * started intent and reading the stub server's store to check what was sent. Each dialog is
 * awaited by comparing the latest AlertDialog with the one seen before the click, so a dialog left
 * open from an earlier step is not taken as the answer. reportAbuse files a report and returns the
 * reply text; the officer test strips that text down to the case number and finds the case in the
 * list. Rows are matched through the static AbuseListClass.abusesList.
 */
package systems.altefen.org.angelapp.abuse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import systems.altefen.org.angelapp.AppTestBase;
import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.crud.AdultActivity;
import systems.altefen.org.angelapp.crud.AdultSearchActivity;
import systems.altefen.org.angelapp.crud.HomeActivity;
import systems.altefen.org.angelapp.crud.ReportAbuseActivity;
import systems.altefen.org.angelapp.crud.UpdateAdultActivity;
import systems.altefen.org.angelapp.crud.actions.AbuseActionsActivity;
import systems.altefen.org.angelapp.crud.actions.AbusesListActivity;
import systems.altefen.org.angelapp.crud.actions.LoginActivity;
import systems.altefen.org.angelapp.db.listsdb.AbuseListClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The adult, abuse-report and officer jobs, each driven from Home against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AbuseJobsTest extends AppTestBase {

    /**
     * A fresh HomeActivity for each call; setup() runs it to resumed so its buttons can be clicked
     * and the intents they start recorded.
     */
    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for an AlertDialog other than the given one and returns its message. */
    static AlertDialog dialogAfter(AlertDialog before) {
        // The dialog must also be showing, so one that exists but is not yet shown is not taken
        // too early.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses the dialog's OK button and lets its handler run. */
    static void ok(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs any work the handler posted, so callers can check finishing or started
        // activities right away.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String message(AlertDialog d) {
        // The message is read through the shadow, since AlertDialog has no public getter for it.
        return shadowOf(d).getMessage().toString();
    }

    /** Home's Report Abuse button: picks Kibera / Laini Saba / Laini Saba North and sends the details. */
    static String reportAbuse(String details) {
        HomeActivity home = home();
        home.findViewById(R.id.buttonReportAbuse).performClick();
        ReportAbuseActivity report = follow(home, ReportAbuseActivity.class);
        Spinner type = report.findViewById(R.id.spinnerAbuseType), location = report.findViewById(R.id.spinnerLocation);
        Spinner village = report.findViewById(R.id.spinnerVillage), sub = report.findViewById(R.id.spinnerSubVillage);
        // Both spinners fill from the server in the background; 5 and 4 are the stub's list sizes,
        // and selecting before they arrive would pick from an empty list.
        waitFor(() -> type.getCount() == 5 && location.getCount() == 4);
        type.setSelection(2);  // Child Labour, Emotional, Neglect, ...
        location.setSelection(2);  // Bamburi, Kangemi, Kibera, Manyatta
        // Choosing the location makes the app load its villages and sub-villages; the wait holds
        // until Laini Saba and Laini Saba North are selected.
        waitFor(() -> "Laini Saba".equals(village.getSelectedItem()) && "Laini Saba North".equals(sub.getSelectedItem()));
        type(report, R.id.editTextAbuseDetails, details);
        // Taken before the click so dialogAfter can tell the reply dialog from any earlier one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        report.findViewById(R.id.buttonReportAbuse).performClick();
        AlertDialog answer = dialogAfter(before);
        ok(answer);
        assertTrue(report.isFinishing());
        return message(answer);
    }

    @Test
    public void addAdultFromHomeSavesItAndGoesHome() throws Exception {
        // The adult is saved with phone state refused, so this save path runs while reading the
        // SIM serial throws.
        refusePhoneState();
        HomeActivity home = home();
        home.findViewById(R.id.buttonAddAdult).performClick();
        AdultActivity adult = follow(home, AdultActivity.class);
        Spinner blood = adult.findViewById(R.id.spinnerBloodGroup);
        // Nine groups come from the stub server; the second check waits until the activity has
        // recorded a selection of its own.
        waitFor(() -> blood.getCount() == 9 && adult.getSelectedBloodGroup() != null);
        blood.setSelection(7);  // O+
        ((Spinner) adult.findViewById(R.id.spnGender)).setSelection(2);
        type(adult, R.id.editTextRefNumber, "AD-7");
        type(adult, R.id.editTextFullNames, "Joseph Kamau");
        type(adult, R.id.editTextKinOne, "0711000001");
        type(adult, R.id.editTextRelation, "Brother");
        // Position 7 maps to blood group id "7", the value later asserted in the saved record; the
        // wait covers the selection listener running.
        waitFor(() -> "7".equals(adult.getSelectedBloodGroup()));
        // a file stands where the adult's data folder goes, so the data file cannot be written
        File folder = new File(Environment.getExternalStorageDirectory(), "childtrace/adult/Joseph_Kamau");
        folder.getParentFile().mkdirs();
        // An empty file with the folder's name is enough, since no folder can be created where a
        // file stands.
        new FileOutputStream(folder).close();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        adult.findViewById(R.id.btnNext).performClick();
        AlertDialog unsaved = dialogAfter(before);
        assertEquals("Error occured while saving adult information.", message(unsaved));
        assertTrue(server.store().adults.isEmpty());
        ok(unsaved);
        // Removing the blocking file lets the second Next write the data folder and send the
        // adult.
        folder.delete();
        adult.findViewById(R.id.btnNext).performClick();
        // The error dialog is now the baseline, so only a new dialog counts as the answer.
        AlertDialog done = dialogAfter(unsaved);
        assertEquals("Adult details saved", message(done));
        // The store was empty before this save, so its first value is the adult just sent.
        JSONObject saved = server.store().adults.values().iterator().next();
        assertEquals("Joseph Kamau", saved.getString("full_names"));
        assertEquals("7", saved.getString("blood_group"));
        assertEquals("Female", saved.getString("gender"));
        ok(done);
        // OK on the success dialog must start HomeActivity; follow fails otherwise.
        follow(adult, HomeActivity.class);
    }

    @Test
    public void adultSearchPicksAFileAndOpensUpdateAdult() throws Exception {
        // An empty adult.data at the top of external storage gives the file chooser one known
        // entry to pick.
        File data = new File(Environment.getExternalStorageDirectory(), "adult.data");
        data.getParentFile().mkdirs();
        new FileOutputStream(data).close();
        Intent start = new Intent().putExtra("operation", "1");
        AdultSearchActivity search = Robolectric.buildActivity(AdultSearchActivity.class, start).setup().get();
        search.findViewById(R.id.buttonSearch).performClick();
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The item is found by its text, since the chooser may also list other files from that
        // folder.
        chooser.clickOnItem(Arrays.asList(chooser.getItems()).indexOf("adult.data"));
        assertEquals("adult.data", ((TextView) search.findViewById(R.id.editTextSearch)).getText().toString());
        search.findViewById(R.id.buttonNext).performClick();
        UpdateAdultActivity update = follow(search, UpdateAdultActivity.class);
        // isShown checks that the new screen's window is visible after setup, not just created.
        assertTrue(update.getWindow().getDecorView().isShown());
    }

    @Test
    public void reportAbuseFromHomeKeepsAnUnverifiedCase() throws Exception {
        // Reports from earlier tests may already be in the store, so the new one sits at the old
        // length.
        int before = server.store().abuses.length();
        String answer = reportAbuse("A boy kept from school to herd cattle");
        JSONObject kept = server.store().abuses.getJSONObject(before);
        assertEquals("Report received. Case number " + kept.getString("CaseNumber"), answer);
        assertEquals("UnVerified", kept.getString("Status"));
        // The fields are joined into one string, so a mismatch shows all six values at once; 2|2|3
        // are the ids sent for the chosen places.
        assertEquals("Neglect|A boy kept from school to herd cattle|Kibera|2|2|3", kept.getString("abuse_type") + "|"
                + kept.getString("abuse_details") + "|" + kept.getString("location") + "|" + kept.getString("locationarea")
                + "|" + kept.getString("village") + "|" + kept.getString("subvillage"));
    }

    @Test
    public void officerSeesTheReportThenAcceptsAndVerifiesIt() throws Exception {
        refusePhoneState();
        // Stripping every non-digit from "Report received. Case number N" leaves just N.
        String caseNumber = reportAbuse("A girl beaten at home").replaceAll("\\D", "");
        HomeActivity home = home();
        home.findViewById(R.id.buttonAbuseAction).performClick();
        LoginActivity login = follow(home, LoginActivity.class);
        type(login, R.id.editTextUsername, "chief1");
        type(login, R.id.editTextPassword, "chiefpass");
        login.findViewById(R.id.buttonLogin).performClick();
        // Login talks to the server in the background; peek waits for the started intent without
        // taking it, leaving it for follow.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        AbusesListActivity list = follow(login, AbusesListActivity.class);

        // Each visit expects the same place names, while the case's status decides the one button
        // shown: Accept, then Verify, then Update.
        AbuseActionsActivity actions = openCase(list, caseNumber, "Kibera|Laini Saba|Laini Saba North|Kibera");
        assertEquals("Accept", visibleButtons(actions));
        // Each action returns to a new list, so the case is looked up again before the next step.
        list = act(actions, R.id.buttonAccept);
        actions = openCase(list, caseNumber, "Kibera|Laini Saba|Laini Saba North|Kibera");
        // After acceptance the case shows the officer who logged in as chief1.
        assertEquals("Chief :James Mwangi", ((TextView) actions.findViewById(R.id.chief)).getText().toString());
        assertEquals("Verify", visibleButtons(actions));
        list = act(actions, R.id.buttonVerify);
        actions = openCase(list, caseNumber, "Kibera|Laini Saba|Laini Saba North|Kibera");
        // Once the case is verified, the field with id date holds the text "Verified".
        assertEquals("Verified", ((TextView) actions.findViewById(R.id.date)).getText().toString());
        assertEquals("Update", visibleButtons(actions));
    }

    /** Waits for the list, checks the row's place names (from SQLite) and opens that row. */
    static AbuseActionsActivity openCase(AbusesListActivity list, String caseNumber, String where) {
        // The list view is added to datacontainer only after the server replies, so a first child
        // means the rows have loaded.
        waitFor(() -> ((android.widget.LinearLayout) list.findViewById(R.id.datacontainer)).getChildCount() > 0);
        ListView lv = (ListView) ((android.widget.LinearLayout) list.findViewById(R.id.datacontainer)).getChildAt(0);
        int row = -1;
        // Rows are matched by index through AbuseListClass.abusesList; the last match wins, and
        // row stays -1 when no case matches.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (AbuseListClass.abusesList.get(i).getCaseNumber().equals(caseNumber)) row = i;
        // getView builds the row directly, so its text can be read without the list being laid
        // out.
        TextView place = lv.getAdapter().getView(row, null, lv).findViewById(R.id.date);
        assertEquals(where, place.getText().toString());
        // A null view still reaches the item click listener with this position and id.
        lv.performItemClick(null, row, row);
        return follow(list, AbuseActionsActivity.class);
    }

    /** Clicks a status button, confirms the success dialog and returns the refreshed list. */
    static AbusesListActivity act(AbuseActionsActivity actions, int button) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        actions.findViewById(button).performClick();
        AlertDialog done = dialogAfter(before);
        assertEquals("Report status updated successfully", message(done));
        ok(done);
        // OK on the success dialog must open a new AbusesListActivity, which the next step reads
        // again.
        return follow(actions, AbusesListActivity.class);
    }

    static String visibleButtons(AbuseActionsActivity a) {
        StringBuilder sb = new StringBuilder();
        // Visible labels are joined with commas in this fixed order, so "Accept" means that button
        // alone is visible.
        for (int id : new int[]{R.id.buttonAccept, R.id.buttonVerify, R.id.buttonUpdate, R.id.buttonClose})
            if (a.findViewById(id).getVisibility() == android.view.View.VISIBLE)
                sb.append(sb.length() > 0 ? "," : "").append(((TextView) a.findViewById(id)).getText());
        return sb.toString();
    }
}
