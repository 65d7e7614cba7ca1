package systems.altefen.org.angelapp.crud;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;

import systems.altefen.org.angelapp.R;

/**
 * Takes a feedback message and posts it to the feedback endpoint; the server's answer (or its
 * error) is shown in a dialog.
 */
public class FeedbackActivity extends AppCompatActivity {
    EditText editTextFeedback;
    Button buttonSendFeedback;
    View processStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        editTextFeedback = findViewById(R.id.editTextFeedback);
        buttonSendFeedback = findViewById(R.id.buttonSendFeedback);
        processStatus = findViewById(R.id.process_status);

        buttonSendFeedback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editTextFeedback.getText().toString().trim().isEmpty()) {
                    editTextFeedback.setError(getString(R.string.error_field_required));
                    return;
                }
                new SendFeedbackTask(editTextFeedback.getText().toString()).execute();
            }
        });
    }

    /** Show message in a dialog **/
    private void messageDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /** Appends every "message" of a JSON array reply, or the fallback text. **/
    private static void appendMessages(StringBuilder builder, byte[] body, int statusCode) {
        try {
            JSONArray jsonArray = new JSONArray(new String(body));
            for (int i = 0; i < jsonArray.length(); i++) {
                builder.append(jsonArray.getJSONObject(i).getString("message"));
            }
        } catch (Exception e1) {
            builder.append("Could not retrieve details. Please try again-" + statusCode);
        }
    }

    /** Posts the message to the server **/
    class SendFeedbackTask extends AsyncTask<Void, Void, String> {
        private String message;
        private int statusCode;

        public SendFeedbackTask(String message) {
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            processStatus.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(Void... params) {
            final StringBuilder builder = new StringBuilder();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            try {
                SyncHttpClient client = new SyncHttpClient();
                client.setConnectTimeout(50000);
                RequestParams fparams = new RequestParams();
                fparams.put("uName", prefs.getString("prefUsername", "NULL"));
                fparams.put("pass", prefs.getString("prefUserpass", "NULL"));
                fparams.put("dvid", "");
                fparams.put("X-API-KEY", "YOUR_API_KEY");
                fparams.put("message", message);
                client.post(prefs.getString("prefServer", "NULL") + "/index.php/api/serviceMissingKid/feedback/format/json/", fparams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, Header[] headers, byte[] response) {
                        statusCode = code;
                        appendMessages(builder, response, code);
                    }

                    @Override
                    public void onFailure(int code, Header[] headers, byte[] errorResponse, Throwable e) {
                        statusCode = code;
                        if ((code == 404 || code == 500 || code == 300) && errorResponse != null) {
                            appendMessages(builder, errorResponse, code);
                        } else {
                            builder.append("Network error occured.Please try again.");
                        }
                    }
                });
            } catch (Exception e) {
                builder.append("Could not retrieve details. Please try again-99");
                e.printStackTrace();
            }
            return builder.toString();
        }

        protected void onPostExecute(String response) {
            processStatus.setVisibility(View.GONE);
            if (statusCode == 200) {
                editTextFeedback.setText("");
                messageDialog("Feedback", response);
            } else {
                messageDialog("Error", response);
            }
        }
    }
}
