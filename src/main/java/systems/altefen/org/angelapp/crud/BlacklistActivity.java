package systems.altefen.org.angelapp.crud;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.json.JSONArray;
import org.json.JSONException;

import cz.msebera.android.httpclient.Header;
import systems.altefen.org.angelapp.R;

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
                edtNationalID.setError(null);
                edtReason.setError(null);
                if (TextUtils.isEmpty(natid)) {
                    edtNationalID.setError(getString(R.string.error_field_required));
                    edtNationalID.requestFocus();
                } else if (TextUtils.isEmpty(reason)) {
                    edtReason.setError(getString(R.string.error_field_required));
                    edtReason.requestFocus();
                } else {
                    new BlacklistTask(natid, reason).execute();
                }
            }
        });
    }

    class BlacklistTask extends AsyncTask<Void, Void, String> {
        final String natid, reason;
        final StringBuilder str = new StringBuilder();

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
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            try {
                SyncHttpClient client = new SyncHttpClient();
                RequestParams rparams = new RequestParams();
                rparams.put("uName", prefs.getString("prefUsername", "NULL"));
                rparams.put("pass", prefs.getString("prefUserpass", "NULL"));
                rparams.put("natid", natid);
                rparams.put("reason", reason);
                TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                rparams.put("dvid", tel.getSimSerialNumber());
                rparams.put("X-API-KEY", "YOUR_API_KEY");
                client.post(prefs.getString("prefServer", "NULL") + "/index.php/api/serviceMissingKid/blacklistnanny/format/json/", rparams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                        appendMessages(new String(responseBody));
                    }

                    @Override
                    public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable error) {
                        if (code == 404 || code == 500 || code == 300) {
                            appendMessages(responseBody == null ? "" : new String(responseBody));
                        } else {
                            str.append("Error,Unexpected response - " + code + ".Please try again.");
                        }
                    }
                });
            } catch (Exception e) {
                str.append("Error occured while blacklisting the nanny");
                e.printStackTrace();
            }
            return str.toString();
        }

        private void appendMessages(String response) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    str.append(jsonArray.getJSONObject(i).getString("message"));
                }
            } catch (JSONException e) {
                str.append("Error occured while reading response");
            }
        }

        @Override
        protected void onPostExecute(String message) {
            progressView.setVisibility(View.GONE);
            formView.setVisibility(View.VISIBLE);
            new AlertDialog.Builder(BlacklistActivity.this).setTitle("Message").setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
}
