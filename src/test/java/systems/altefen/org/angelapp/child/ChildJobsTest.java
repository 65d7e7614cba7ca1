/*
 * End-to-end Robolectric tests of the child jobs: adding a child with a photo and an iris scan,
 * editing a saved child, reporting a child missing together with the nanny, opening the student
 * tabs, and the attendance content provider. Tests start from HomeActivity, follow the started
 * intents, and check both the local DatabaseHandler rows and the stub server's store. The static
 * helpers at the end are also imported by ChildRulesTest. openAddChild must run before fillForm,
 * playCamera and capture, which expect its loaded spinners and visible form. seedChildAndNanny
 * must run before pickChild, so that the search spinners have a row at index 1.
 */
package systems.altefen.org.angelapp.child;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;

import systems.altefen.org.angelapp.AppTestBase;
import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.crud.ChildSearchActivity;
import systems.altefen.org.angelapp.crud.HomeActivity;
import systems.altefen.org.angelapp.crud.StudentActivity;
import systems.altefen.org.angelapp.crud.StudentTabActivity;
import systems.altefen.org.angelapp.crud.UpdateStudentActivity;
import systems.altefen.org.angelapp.db.DatabaseHandler;
import systems.altefen.org.angelapp.entity.ChildInfo;
import systems.altefen.org.angelapp.entity.NannyInfo;
import systems.altefen.org.angelapp.eyedcontentprovider.EyedPersonalContentProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChildJobsTest extends AppTestBase {

    @Test
    public void addChildWithPhotoAndIrisIsSavedLocallyAndOnServer() throws Exception {
        // Phone-state permission is refused first, so the save is shown to succeed without it.
        refusePhoneState();
        StudentActivity form = openAddChild();
        fillForm(form);
        playCamera(form);
        // The left-eye button opens the iris dialog fragment, and capture then drives that
        // fragment.
        form.findViewById(R.id.imageButtonLeftEye).performClick();
        capture(form);

        form.findViewById(R.id.btnNext).performClick();
        // The saved dialog has to be acknowledged before the form moves on to HomeActivity.
        okOn(dialogSaying("Child details saved"));
        follow(form, HomeActivity.class);

        // The birth date was typed as 20150310 and is read back as 2015-03-10, so the form stores
        // it in year-month-day form.
        ChildInfo saved = new DatabaseHandler(form).getAllChildInfoForUpdate().get(0);
        assertEquals("Amani Wanjiru", saved.get_name());
        assertEquals("2015-03-10", saved.get_birthdate());
        // The server copy is keyed by the local row's record id. Its iris template and photo must
        // equal the local ones, and the template must not be empty.
        JSONObject student = server.store().children.get(saved.get_recordid()).getJSONObject("student");
        assertEquals(saved.get_left_eye(), student.getString("student_template1"));
        assertFalse(saved.get_left_eye().isEmpty());
        assertEquals(saved.get_photo(), student.getString("pPhoto"));
    }

    @Test
    public void irisDialogHandsTheScanToTheFormAndCloses() {
        StudentActivity form = openAddChild();
        form.findViewById(R.id.imageButtonRightEye).performClick();
        capture(form);
        // After capture, the fragment is gone, the right-eye template is held by the form, and the
        // eye button shows the scanned bitmap.
        assertNull(form.getSupportFragmentManager().findFragmentByTag("StudentBiometricActivity"));
        assertNotNull(form.getStudentRightTemplate().getData());
        assertTrue(((ImageView) form.findViewById(R.id.imageButtonRightEye)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void editChildSavesTheChangedDetails() {
        DatabaseHandler db = seedChildAndNanny();
        // false skips the nanny step, since editing needs only the child.
        UpdateStudentActivity edit = pickChild(R.id.buttonUpdateChild, false);
        assertEquals("Amani Wanjiru", ((EditText) edit.findViewById(R.id.editTextChildName)).getText().toString());
        type(edit, R.id.editTextChildSchool, "Valley School");
        edit.findViewById(R.id.buttonSaveChild).performClick();
        dialogSaying("Child details saved");
        // Read back by the seeded record id, which shows the save updated the existing row.
        assertEquals("Valley School", db.getChildInfoForUpdate("child-1").get(0).get_school());
    }

    @Test
    public void reportMissingPostsChildAndNannyAndIsListed() throws Exception {
        seedChildAndNanny();
        // true also picks the nanny, and the report screen then shows the seeded nanny's name.
        UpdateStudentActivity report = pickChild(R.id.buttonReportMissing, true);
        assertEquals("Mary Atieno", ((TextView) report.findViewById(R.id.textNannyName)).getText().toString());
        report.findViewById(R.id.buttonReportMissing).performClick();
        dialogSaying("Missing child report received");
        // The report must be the last item on the missing-kids page, carrying the child's record
        // id and the nanny's id and phone.
        JSONArray missing = server.store().pages.get("reportedmissingkids");
        JSONObject last = missing.getJSONObject(missing.length() - 1);
        assertEquals("Amani Wanjiru", last.getString("title"));
        assertEquals("child-1", last.getString("childid"));
        assertEquals("20000001", last.getString("nannyid"));
        assertEquals("0733111222", last.getString("nannyphone"));
    }

    @Test
    public void studentTabOpensTheNamedTab() {
        // A topage extra of "1" makes the update tab current. With no extra, the add tab is
        // current.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StudentTabActivity.class).putExtra("topage", "1");
        TabHost tabs = Robolectric.buildActivity(StudentTabActivity.class, start).setup().get().getTabHost();
        assertEquals("UPDATE CHILD", tabs.getCurrentTabTag());
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), StudentTabActivity.class);
        assertEquals("ADD CHILD", Robolectric.buildActivity(StudentTabActivity.class, bare).setup().get().getTabHost().getCurrentTabTag());
        // Robolectric's TabHost keeps a tab's intent without starting it; start it as the tab would
        Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        UpdateStudentActivity update = Robolectric.buildActivity(UpdateStudentActivity.class, tab).setup().get();
        TextView status = update.findViewById(R.id.textChildStatus);
        // Built from the current tab's own intent, the update screen shows the none-chosen text
        // when no child has been picked.
        assertEquals(update.getString(R.string.child_none_chosen), status.getText().toString());
    }

    @Test
    public void attendanceProviderInsertsQueriesUpdatesAndDeletes() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri all = EyedPersonalContentProvider.CONTENT_URI;
        ContentValues row = new ContentValues();
        row.put("student_template", "s1");
        row.put("category", "in");
        // insert returns the new row's URI, and its last path segment is the id used to address
        // that row alone.
        String id = resolver.insert(all, row).getLastPathSegment();
        Uri one = Uri.withAppendedPath(all, id);
        resolver.insert(all, row);  // a second row, also "in"

        row.put("category", "out");
        assertEquals(1, resolver.update(one, row, null, null));
        // a selection with "or" still reaches only the row the URI names
        assertEquals(1, resolver.update(one, row, "category=? or category=?", new String[]{"out", "in"}));
        try (Cursor c = resolver.query(one, new String[]{"id", "student_template", "date_time", "category"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("out", c.getString(3));
        }
        // The row now holds "out", so a selection matching only "late" or "in" deletes nothing,
        // even though the second row is "in". This shows the selection is joined with the id
        // rather than replacing it. A null selection then removes the row.
        assertEquals(0, resolver.delete(one, "category=? or category=?", new String[]{"late", "in"}));
        assertEquals(1, resolver.delete(one, null, null));
    }

    // ---- helpers shared with ChildRulesTest

    static StudentActivity openAddChild() {
        // Goes through the home button instead of building StudentActivity directly. It then waits
        // until the county list has more than one entry, the blood list has loaded and the
        // register view is shown.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.buttonAddChild).performClick();
        StudentActivity form = follow(home, StudentActivity.class);
        Spinner county = form.findViewById(R.id.spinnerCounty), blood = form.findViewById(R.id.spinnerBloodGroup);
        waitFor(() -> county.getCount() > 1 && blood.getCount() > 0 && form.findViewById(R.id.childRegisterView).isShown());
        return form;
    }

    /**
     * Fills every checked field with passing values, including matching tag serials and a yyyyMMdd
     * birth date. Spinner position 1 picks the first entry past position 0. Idling the main looper
     * lets the selection listeners run before the caller clicks Next.
     */
    static void fillForm(StudentActivity form) {
        type(form, R.id.edtFullNames, "Amani Wanjiru");
        type(form, R.id.edtEmailAddress, "grace@example.com");
        type(form, R.id.editTextGuardianName, "Grace Wanjiru");
        type(form, R.id.edtGuardianPhoneNumber, "0712345678");
        type(form, R.id.editTextKinOne, "0722000000");
        type(form, R.id.edtChildSchool, "Hill School");
        type(form, R.id.edtDateBirth, "20150310");
        type(form, R.id.edtTagSerial, "TAG-77");
        type(form, R.id.edtConfirmTagSerial, "TAG-77");
        form.findViewById(R.id.radioFemale).performClick();
        ((Spinner) form.findViewById(R.id.spinnerCounty)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinnerBloodGroup)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no focus change or keystrokes.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }


    /** Plays the camera app: writes a JPEG to EXTRA_OUTPUT and returns RESULT_OK. */
    static void playCamera(Activity a) throws Exception {
        // The tap must start an ACTION_IMAGE_CAPTURE intent, and that intent carries the
        // EXTRA_OUTPUT URI the photo is written to.
        tapToCamera(a.findViewById(R.id.buttonAddPhoto));
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A solid 60 by 80 bitmap is written to the form's URI as a JPEG at quality 90, as a
        // camera app would write it.
        Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF336699);
        try (OutputStream f = a.getContentResolver().openOutputStream(out)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        // The result carries no data intent, so the form has to take the photo from the
        // EXTRA_OUTPUT URI.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    static void capture(StudentActivity a) {
        // Idling first lets the dialog fragment attach, so the lookup by tag finds it. Idling
        // afterwards runs whatever the capture click posted.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment iris = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("StudentBiometricActivity");
        iris.getView().findViewById(R.id.buttonCapture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialogSaying(String text) {
        // Matches when the message contains the text, so callers may pass just part of it. Returns
        // the latest dialog once it matches.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void okOn(AlertDialog dialog) {
        // Idling after the click lets work posted by the dialog's handler, such as starting the
        // next screen, run before the caller checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DatabaseHandler seedChildAndNanny() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Seeds the record id child-1, and the nanny id nanny-1 with its id number and phone. The
        // search waits and the missing-report assertions rely on these values.
        db.addChildInfo(new ChildInfo("Amani Wanjiru", "Female", "2015-03-10", "Grace Wanjiru", "0712345678", "grace@example.com",
                "Hill School", "1", "TAG-77", "0722000000", "1", "", "", "", "", "", null, "child-1", ""), null);
        db.addNannyInfo(new NannyInfo(null, null, null, "Mary Atieno", "20000001", "0733111222", "mary@example.com", "nanny-1"), null);
        return db;
    }

    /** Home button -> ChildSearchActivity: choose the child (and the nanny), Next -> UpdateStudentActivity. */
    static UpdateStudentActivity pickChild(int homeButton, boolean withNanny) {
        // Position 1 on each spinner picks the seeded row. The waits make sure the search screen
        // has recorded the chosen ids before Next is clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(homeButton).performClick();
        ChildSearchActivity search = follow(home, ChildSearchActivity.class);
        ((Spinner) search.findViewById(R.id.spinnerChildList)).setSelection(1);
        waitFor(() -> "child-1".equals(search.getSelectedChildInfo()));
        if (withNanny) {
            // When a nanny is needed, her section must already be visible before she is chosen.
            assertTrue(search.findViewById(R.id.linearNanny).isShown());
            ((Spinner) search.findViewById(R.id.spinnerNannyList)).setSelection(1);
            waitFor(() -> "nanny-1".equals(search.getSelectedNannyInfo()));
        }
        search.findViewById(R.id.buttonNext).performClick();
        return follow(search, UpdateStudentActivity.class);
    }
}
