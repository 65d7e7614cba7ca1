/*
 * Blacklists a nanny from a form with a national id and a reason. The click handler checks the two
 * fields in order and, when both are filled, starts a BlacklistTask. The task hides the form
 * behind a progress view and posts natid, reason and the dvid from otherutils.simSerial to
 * blacklistnanny on a background thread. Back on the UI thread it restores the form and shows
 * whatever text came back in a dialog.
 */
package systems.altefen.org.angelapp.crud;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.RequestParams;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.connection.ServerCall;
import systems.altefen.org.angelapp.utils.otherutils;

/**
 * Blacklists a nanny: a national id and a reason are posted to blacklistnanny and the server's
 * answer is shown. An empty field shows its error.
 */
public class BlacklistActivity extends AppCompatActivity {

    EditText edtNationalID, edtReason;
    Button buttonBlacklist;
    View progressView, formView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header));
        edtNationalID = (EditText) findViewById(R.id.editTextNationalID);
        edtReason = (EditText) findViewById(R.id.editTextReason);
        progressView = findViewById(R.id.process_status);
        formView = findViewById(R.id.blacklistFormView);
        buttonBlacklist = (Button) findViewById(R.id.buttonBlacklist);
        buttonBlacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String natid = edtNationalID.getText().toString();
                String reason = edtReason.getText().toString();
                // Old errors are cleared first, so only the field that fails this time shows one.
                edtNationalID.setError(null);
                edtReason.setError(null);
                // Only the first empty field is flagged and focused; with both empty, the reason
                // field gets no error until the id is filled.
                if (TextUtils.isEmpty(natid)) {
                    edtNationalID.setError(getString(R.string.error_field_required));
                    edtNationalID.requestFocus();
                } else if (TextUtils.isEmpty(reason)) {
                    edtReason.setError(getString(R.string.error_field_required));
                    edtReason.requestFocus();
                } else {
                    // The values are copied into the task, so later edits to the fields do not
                    // change what is sent.
                    new BlacklistTask(natid, reason).execute();
                }
            }
        });
    }

    class BlacklistTask extends AsyncTask<Void, Void, String> {
        final String natid, reason;

        BlacklistTask(String natid, String reason) {
            this.natid = natid;
            this.reason = reason;
        }

        @Override
        protected void onPreExecute() {
            progressView.setVisibility(View.VISIBLE);
            formView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                RequestParams rparams = new RequestParams();
                rparams.put("natid", natid);
                rparams.put("reason", reason);
                TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // Setting dvid here keeps ServerCall from filling it with an empty string.
                rparams.put("dvid", otherutils.simSerial(tel));
                // messages() turns any reply into display text: the joined message fields for a
                // 2xx, 404, 500 or 300 reply, otherwise a network error line.
                return ServerCall.post(getApplicationContext(), "blacklistnanny", rparams).messages();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including one from the telephony lookup, ends here with a fixed
                // text, so onPostExecute always has a message to show.
                return "Error occured while blacklisting the nanny";
            }
        }

        @Override
        protected void onPostExecute(String message) {
            // Runs on the UI thread, so the form is back in view before the dialog appears.
            progressView.setVisibility(View.GONE);
            formView.setVisibility(View.VISIBLE);
            otherutils.messageDialog("Message", message, BlacklistActivity.this);
        }
    }
}
