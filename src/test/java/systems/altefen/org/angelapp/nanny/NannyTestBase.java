package systems.altefen.org.angelapp.nanny;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowAlertDialog;

import systems.altefen.org.angelapp.AppTestBase;
import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.crud.NannySearchActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for driving the nanny screens as a user would. */
abstract class NannyTestBase extends AppTestBase {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Asserts that the activity asked to start the given screen. */
    static void assertStarted(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /** Waits for the criteria, then picks Child Care in Westlands, trained, day time, starting today. */
    static void fillSearch(NannySearchActivity search, String... ageGroups) {
        waitFor(() -> search.findViewById(R.id.nannysearchview).isShown());
        pick(search.findViewById(R.id.mySpinner), "Child Care");
        pick(search.findViewById(R.id.mySpinnerAgeGroup), ageGroups);
        pick(search.findViewById(R.id.spinnerCounty), "Nairobi");
        pick(search.findViewById(R.id.spinnerLocation), "Westlands");
        pick(search.findViewById(R.id.spinnerQualification), "Trained");
        select(search.findViewById(R.id.spinnerDurationType), "Day Time");
    }

    /** Taps the row at the adapter position, as a finger would. */
    static void tapRow(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Opens the list dialog the view shows on a click, taps the named items and closes the dialog. */
    static void pick(View opener, String... names) {
        opener.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        for (String name : names) {
            int p = indexOf(items.getAdapter(), name);
            items.performItemClick(items.getAdapter().getView(p, null, items), p, p);
        }
        if (dialog.isShowing()) {
            View ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (ok != null && ok.getVisibility() == View.VISIBLE) ok.performClick();
            else dialog.dismiss();
        }
        idle();
    }

    /** Selects the named item of a plain spinner. */
    static void select(Spinner spinner, String name) {
        spinner.setSelection(indexOf(spinner.getAdapter(), name));
        idle();
    }

    private static int indexOf(Adapter adapter, String name) {
        for (int p = 0; p < adapter.getCount(); p++) if (name.equals(adapter.getItem(p).toString())) return p;
        throw new AssertionError(name + " is not offered");
    }

    /** The message of the latest alert dialog. */
    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Clicks the view, waits for the alert dialog that follows and returns its message. */
    static String clickForMessage(View button) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        button.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return message();
    }

    /** Taps the named item of the latest list dialog. */
    static void tapItem(String name) {
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        int p = indexOf(items.getAdapter(), name);
        items.performItemClick(items.getAdapter().getView(p, null, items), p, p);
        idle();
    }

    /** Presses OK on the latest alert dialog. */
    static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
