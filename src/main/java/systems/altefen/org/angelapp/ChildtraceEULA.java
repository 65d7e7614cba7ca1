package systems.altefen.org.angelapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Terms of use asked for before the app is used. Accept is remembered in the default preferences
 * so the terms are not asked again; Decline closes the activity that showed them.
 */
public class ChildtraceEULA {

    private static final String EULA_ACCEPTED = "eulaAccepted";

    private Activity mActivity;

    public ChildtraceEULA(Activity context) {
        mActivity = context;
    }

    public void show() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        if (prefs.getBoolean(EULA_ACCEPTED, false)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.eula_title)
                .setMessage(R.string.eula_text)
                .setCancelable(false)
                .setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        prefs.edit().putBoolean(EULA_ACCEPTED, true).commit();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.eula_decline, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                });
        builder.create().show();
    }
}
