/*
 * Sends a user's feedback message to the feedback endpoint. The click handler rejects a blank
 * message and otherwise starts SendFeedbackTask. The task shows a spinner, posts the message off
 * the UI thread, and keeps the status code for onPostExecute. A 200 clears the box and shows the
 * server's reply, and any other code shows the reply as an error.
 */
package systems.altefen.org.angelapp.crud;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.RequestParams;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.connection.ServerCall;
import systems.altefen.org.angelapp.utils.otherutils;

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
                // trim() makes text of only spaces count as empty, but the untrimmed text is what
                // gets sent.
                if (editTextFeedback.getText().toString().trim().isEmpty()) {
                    editTextFeedback.setError(getString(R.string.error_field_required));
                    return;
                }
                new SendFeedbackTask(editTextFeedback.getText().toString()).execute();
            }
        });
    }

    /** Posts the message to the server **/
    class SendFeedbackTask extends AsyncTask<Void, Void, String> {
        private String message;
        /**
         * Stays 0 when the post throws, which sends the result to the error dialog.
         */
        private int statusCode;

        public SendFeedbackTask(String message) {
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            processStatus.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(Void... params) {
            try {
                RequestParams fparams = new RequestParams();
                fparams.put("message", message);
                ServerCall call = ServerCall.post(getApplicationContext(), "feedback", fparams);
                statusCode = call.getStatusCode();
                // messages() serves both outcomes: the joined message fields of the reply, or a
                // network error line for other status codes.
                return call.messages();
            } catch (Exception e) {
                e.printStackTrace();
                // The -99 suffix marks a failure inside this method rather than a server reply.
                return "Could not retrieve details. Please try again-99";
            }
        }

        protected void onPostExecute(String response) {
            processStatus.setVisibility(View.GONE);
            if (statusCode == 200) {
                // The box is cleared only after a 200, so a failed send keeps the text for another
                // try.
                editTextFeedback.setText("");
                otherutils.messageDialog("Feedback", response, FeedbackActivity.this);
            } else {
                otherutils.messageDialog("Error", response, FeedbackActivity.this);
            }
        }
    }
}
