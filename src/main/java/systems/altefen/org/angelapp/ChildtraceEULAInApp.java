package systems.altefen.org.angelapp;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The terms of use shown for reading from the drawer; nothing is asked or stored.
 */
public class ChildtraceEULAInApp {

    private Activity mActivity;

    public ChildtraceEULAInApp(Activity context) {
        mActivity = context;
    }

    public void show() {
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.eula_title)
                .setMessage(R.string.eula_text)
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
    }
}
