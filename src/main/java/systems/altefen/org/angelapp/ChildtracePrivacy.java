/*
 * Shows the privacy_text resource in a dialog over the given activity. OK only closes it, and
 * nothing is read or stored.
 */
package systems.altefen.org.angelapp;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The privacy policy, shown for reading from the drawer.
 */
public class ChildtracePrivacy {

    private Activity mActivity;

    public ChildtracePrivacy(Activity context) {
        mActivity = context;
    }

    /**
     * Each call builds and shows a new dialog.
     */
    public void show() {
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_text)
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
    }
}
