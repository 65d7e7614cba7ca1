/*
 * Tests of the add-child form's validation order, of DateValidator, and of two save failures,
 * reusing ChildJobsTest's helpers. The order test clicks Next after each fix, to walk the checks
 * in the order the form runs them. The failure tests fill a valid form with a photo, break one
 * thing, and expect an error dialog, an open form and no child in the server store.
 */
package systems.altefen.org.angelapp.child;

import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import systems.altefen.org.angelapp.AppTestBase;
import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.crud.StudentActivity;
import systems.altefen.org.angelapp.validator.DateValidator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static systems.altefen.org.angelapp.child.ChildJobsTest.dialogSaying;
import static systems.altefen.org.angelapp.child.ChildJobsTest.okOn;
import static systems.altefen.org.angelapp.child.ChildJobsTest.type;

@RunWith(RobolectricTestRunner.class)
public class ChildRulesTest extends AppTestBase {

    @Test
    public void formShowsEachMissingOrWrongFieldInTurn() {
        StudentActivity form = ChildJobsTest.openAddChild();
        String required = form.getString(R.string.error_field_required);
        // Each of these fields shows the required error in turn. Typing "x" is enough to pass the
        // empty check and reach the next one.
        int[] fields = {R.id.edtFullNames, R.id.edtEmailAddress, R.id.editTextGuardianName, R.id.edtGuardianPhoneNumber,
                R.id.editTextKinOne};
        for (int id : fields) {
            next(form);
            assertEquals(required, String.valueOf(((EditText) form.findViewById(id)).getError()));
            type(form, id, "x");
        }
        next(form);
        // The blood group is checked before the school field, and the county after it.
        okOn(dialogSaying("Please select the child blood group"));
        ((Spinner) form.findViewById(R.id.spinnerBloodGroup)).setSelection(1);
        next(form);
        assertEquals(required, String.valueOf(((EditText) form.findViewById(R.id.edtChildSchool)).getError()));
        type(form, R.id.edtChildSchool, "x");
        next(form);
        okOn(dialogSaying("Please select county"));
        ((Spinner) form.findViewById(R.id.spinnerCounty)).setSelection(1);
        type(form, R.id.edtTagSerial, "TAG-1");
        type(form, R.id.edtConfirmTagSerial, "TAG-2");
        // February 30 is typed while the tag serials still differ. The tag dialog comes first, and
        // the date error only appears once the tags match.
        type(form, R.id.edtDateBirth, "20150230");
        next(form);
        okOn(dialogSaying("tag serials entered are same"));
        type(form, R.id.edtConfirmTagSerial, "TAG-1");
        next(form);
        assertEquals(form.getString(R.string.error_invalid_date), String.valueOf(((EditText) form.findViewById(R.id.edtDateBirth)).getError()));
        type(form, R.id.edtDateBirth, "20150228");
        next(form);
        // With every field valid but no photo taken, saving stops at the photo dialog, and the
        // server store stays empty.
        dialogSaying("Child passport photo is required");
        assertTrue(server.store().children.isEmpty());
    }

    @Test
    public void dateValidatorTakesOnlyRealYearMonthDayDates() {
        // Only zero-padded year-month-day strings that name a real day pass. 2016-02-29 is a leap
        // day. 2015-02-29, month 13, April 31, an unpadded month, other layouts and the empty
        // string all fail.
        for (String good : new String[]{"2015-03-10", "2016-02-29", "1999-12-31"}) assertTrue(good, DateValidator.validate(good));
        for (String bad : new String[]{"2015-02-29", "2015-13-01", "2015-04-31", "YYYY-MM-DD", "2015-3-10", "10/03/2015", ""})
            assertFalse(bad, DateValidator.validate(bad));
    }

    @Test
    public void unwritableDataFolderIsShownAndNothingIsSent() throws Exception {
        StudentActivity form = ChildJobsTest.openAddChild();
        ChildJobsTest.fillForm(form);
        ChildJobsTest.playCamera(form);
        // a file stands where the child's data folder goes, so the data files cannot be written
        File folder = new File(Environment.getExternalStorageDirectory(), "childtrace/children/Amani_Wanjiru");
        // The folder name follows the full name typed by fillForm, with its space turned into an
        // underscore. The parent folders are made, then an empty file is created at that path.
        folder.getParentFile().mkdirs();
        new FileOutputStream(folder).close();
        form.findViewById(R.id.btnNext).performClick();
        okOn(dialogSaying("Error occured while saving child information"));
        assertFalse(form.isFinishing());
        assertTrue(server.store().children.isEmpty());
    }

    @Test
    public void serverErrorReplyIsShownAndTheFormStays() throws Exception {
        StudentActivity form = ChildJobsTest.openAddChild();
        ChildJobsTest.fillForm(form);
        ChildJobsTest.playCamera(form);
        // The stored API password is overwritten with a wrong one, so the server refuses the save.
        // Its reply text is shown in a dialog.
        PreferenceManager.getDefaultSharedPreferences(form).edit().putString("prefUserpass", "wrong").commit();
        form.findViewById(R.id.btnNext).performClick();
        okOn(dialogSaying("Wrong API user name or password"));
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());
        assertTrue(server.store().children.isEmpty());
    }

    /**
     * Idles the main looper after the click, so the dialog or field error from validation is in
     * place before the next assertion.
     */
    private static void next(StudentActivity form) {
        form.findViewById(R.id.btnNext).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
