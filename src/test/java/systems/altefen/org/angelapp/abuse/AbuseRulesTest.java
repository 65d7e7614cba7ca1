/*
 * Robolectric tests for the checks behind the adult form, the abuse report and the abuse-action
 * screens. Each test drives an activity with clicks and typed text, then reads a field error, the
 * latest alert dialog or the stub server's store. The static helpers here are shared.
 * clickAndGetError and clickAndGetDialog click a button and read back what it produced, and
 * actions builds an AbuseActionsActivity for a given role and case status. clickAndGetDialog takes
 * the latest dialog before clicking and hands it to dialogAfter from AbuseJobsTest.
 */
package systems.altefen.org.angelapp.abuse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import systems.altefen.org.angelapp.AppTestBase;
import systems.altefen.org.angelapp.MyApplication;
import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.crud.AdultActivity;
import systems.altefen.org.angelapp.crud.HomeActivity;
import systems.altefen.org.angelapp.crud.ReportAbuseActivity;
import systems.altefen.org.angelapp.crud.actions.AbuseActionsActivity;
import systems.altefen.org.angelapp.crud.actions.AbusesListActivity;
import systems.altefen.org.angelapp.crud.actions.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static systems.altefen.org.angelapp.abuse.AbuseJobsTest.dialogAfter;
import static systems.altefen.org.angelapp.abuse.AbuseJobsTest.message;
import static systems.altefen.org.angelapp.abuse.AbuseJobsTest.type;
import static systems.altefen.org.angelapp.abuse.AbuseJobsTest.visibleButtons;

/** The rules the adult, abuse and officer jobs rest on: form errors, a refused login, and the buttons each status offers. */
@RunWith(RobolectricTestRunner.class)
public class AbuseRulesTest extends AppTestBase {

    /**
     * Compared with getError(), so it must match the app's error text character for character.
     */
    static final String REQUIRED = "This field is required";

    /**
     * The click runs the form's validation first, and only then is the field's error read. A null
     * result means the field passed.
     */
    static CharSequence clickAndGetError(Activity a, int button, int field) {
        a.findViewById(button).performClick();
        return ((EditText) a.findViewById(field)).getError();
    }

    /** Clicks the button and returns the message of the dialog it opens. */
    static String clickAndGetDialog(Activity a, int button) {
        // Captured before the click so that a dialog left over from an earlier step is not taken
        // for the one this click opens.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(button).performClick();
        return message(dialogAfter(before));
    }

    /**
     * Sets the role on MyApplication before building, so the screen sees it during setup. Chief
     * and police are passed as strings, and the literal "null" marks an officer not yet assigned:
     * an unassigned chief sees Accept, while an assigned one sees Verify.
     */
    static AbuseActionsActivity actions(String role, String status, String chief, String police) {
        ((MyApplication) RuntimeEnvironment.getApplication()).setRole(role);
        Intent i = new Intent().putExtra("report_id", "1").putExtra("abuse_details", "d").putExtra("abuse_type", "Neglect")
                .putExtra("case_number", "1001").putExtra("location", "Kangemi").putExtra("status", status)
                .putExtra("chief", chief).putExtra("police", police).putExtra("hospital", "null");
        return Robolectric.buildActivity(AbuseActionsActivity.class, i).setup().get();
    }

    @Test
    public void formsShowTheirErrors() {
        // The form's blood-group value is waited on until it is non-null, so validation runs
        // against a loaded form.
        AdultActivity adult = Robolectric.buildActivity(AdultActivity.class).setup().get();
        waitFor(() -> adult.getSelectedBloodGroup() != null);
        // Each Next click stops at the first empty field. Filling that field moves the error to
        // the next one, in the order reference number, full names, kin, relation.
        assertEquals(REQUIRED, clickAndGetError(adult, R.id.btnNext, R.id.editTextRefNumber));
        type(adult, R.id.editTextRefNumber, "AD-8");
        assertEquals(REQUIRED, clickAndGetError(adult, R.id.btnNext, R.id.editTextFullNames));
        type(adult, R.id.editTextFullNames, "Mary Wanjiru");
        assertEquals(REQUIRED, clickAndGetError(adult, R.id.btnNext, R.id.editTextKinOne));
        type(adult, R.id.editTextKinOne, "0711000002");
        assertEquals(REQUIRED, clickAndGetError(adult, R.id.btnNext, R.id.editTextRelation));
        type(adult, R.id.editTextRelation, "Sister");
        // Once every text field is filled, the next check is the blood-group spinner, and it
        // reports through a dialog instead of a field error.
        assertEquals("Please select the child blood group", clickAndGetDialog(adult, R.id.btnNext));
        ((Spinner) adult.findViewById(R.id.spinnerBloodGroup)).setSelection(1);
        // Position 1 gives the value "1". Position 0 still fails the blood-group check, so it
        // counts as no choice.
        waitFor(() -> "1".equals(adult.getSelectedBloodGroup()));
        assertEquals("Gender is required", clickAndGetDialog(adult, R.id.btnNext));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.buttonReportAbuse).performClick();
        ReportAbuseActivity report = follow(home, ReportAbuseActivity.class);
        // Counted before the click, so the unchanged count shows that the refused report sent
        // nothing.
        int reports = server.store().abuses.length();
        assertEquals(REQUIRED, clickAndGetError(report, R.id.buttonReportAbuse, R.id.editTextAbuseDetails));
        assertEquals(reports, server.store().abuses.length());

        // A Verified case seen by an assigned chief offers Update. Pressing it with neither a
        // comment nor a photo is refused with a dialog.
        AbuseActionsActivity actions = actions("chief", "Verified", "James Mwangi", "null");
        assertEquals("Please add a comment or enter a photo to update", clickAndGetDialog(actions, R.id.buttonUpdate));
    }

    @Test
    public void wrongOfficerPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editTextUsername, "chief1");
        type(login, R.id.editTextPassword, "not-the-password");
        // A bad password produces only an error dialog: no activity is started and no token is
        // stored for that username.
        assertEquals("Error occured.Login failed", clickAndGetDialog(login, R.id.buttonLogin));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(server.store().tokens.containsKey("chief1"));
    }

    @Test
    public void abuseListTurnedWhileLoadingShowsItsErrorOnce() {
        ActivityController<AbusesListActivity> list;
        synchronized (server.store()) {  // the stub server answers once the screen has been made anew
            list = Robolectric.buildActivity(AbusesListActivity.class).setup();
            list.recreate();
        }
        // process_status going GONE marks the end of the load. The error must then have been shown
        // exactly once, even though the screen was built twice.
        waitFor(() -> list.get().findViewById(R.id.process_status).getVisibility() == View.GONE);
        assertEquals("Please log in again", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void statusAndRoleDecideWhichButtonsShow() {
        // Maps role, status and assignees to the buttons shown. An unassigned chief accepts. An
        // assigned chief verifies an UnVerified case and updates a Verified one. Police accept a
        // Verified case and update an Active one. A Closed case shows no button.
        assertEquals("Accept", visibleButtons(actions("chief", "UnVerified", "null", "null")));
        assertEquals("Verify", visibleButtons(actions("chief", "UnVerified", "James Mwangi", "null")));
        assertEquals("Update", visibleButtons(actions("chief", "Verified", "James Mwangi", "null")));
        assertEquals("Accept", visibleButtons(actions("police", "Verified", "James Mwangi", "null")));
        assertEquals("Update", visibleButtons(actions("police", "Active", "James Mwangi", "Peter Otieno")));
        assertEquals("", visibleButtons(actions("chief", "Closed", "James Mwangi", "Peter Otieno")));
    }
}
