/*
 * Runs a single national-id lookup against the server and shows the result on this screen. The
 * click listener checks the input and starts a SearchTask. The task clears statusCode and shows
 * the spinner, then posts the id with the SIM serial off the main thread. It stores the HTTP
 * status in the activity's statusCode field. onPostExecute then picks the message from that status
 * and, on 200, from the first element of the returned JSON array.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.connection.ServerCall;
import systems.altefen.org.angelapp.imageload.ImageLoader;
import systems.altefen.org.angelapp.utils.otherutils;

/**
 * Looks a national id up with nannydatanationalid and shows the nanny's name, photo and whether
 * the nanny is blacklisted (with the reason), or that no nanny has that id.
 */
public class SearchBlacklistActivity extends AppCompatActivity {

    EditText edtNationalID;
    Button buttonSearch;
    View progressView, resultView;
    TextView tvName, tvStatus;
    ImageView ivPhoto;
    ImageLoader imageLoader;
    /**
     * HTTP status of the latest search. It is set to 0 in onPreExecute, written by doInBackground
     * and read in onPostExecute to pick which message to show.
     */
    int statusCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_blacklist);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header));
        edtNationalID = (EditText) findViewById(R.id.editTextNationalID);
        progressView = findViewById(R.id.process_status);
        resultView = findViewById(R.id.resultView);
        tvName = (TextView) findViewById(R.id.textViewNannyName);
        tvStatus = (TextView) findViewById(R.id.textViewBlacklistStatus);
        ivPhoto = (ImageView) findViewById(R.id.imageViewNannyPhoto);
        imageLoader = new ImageLoader(this);
        buttonSearch = (Button) findViewById(R.id.buttonSearch);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is used exactly as typed, with no trimming, so an id of only spaces
                // passes the empty check and is sent.
                String natid = edtNationalID.getText().toString();
                // Clears any earlier "required" error so that it disappears once a valid search
                // starts.
                edtNationalID.setError(null);
                if (TextUtils.isEmpty(natid)) {
                    edtNationalID.setError(getString(R.string.error_field_required));
                    edtNationalID.requestFocus();
                } else {
                    // Each tap starts a new task, and an AsyncTask instance may only be executed
                    // once.
                    new SearchTask(natid).execute();
                }
            }
        });
    }

    class SearchTask extends AsyncTask<Void, Void, String> {
        final String natid;

        SearchTask(String natid) {
            this.natid = natid;
        }

        @Override
        protected void onPreExecute() {
            // Reset so that an exception in doInBackground, which never sets the status, leaves 0
            // and falls into the generic non-200 branch.
            statusCode = 0;
            progressView.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                RequestParams rparams = new RequestParams();
                rparams.put("natid", natid);
                TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // The device is identified by the SIM serial read through TelephonyManager and
                // sent as "dvid".
                rparams.put("dvid", otherutils.simSerial(tel));
                ServerCall call = ServerCall.post(getApplicationContext(), "nannydatanationalid", rparams);
                statusCode = call.getStatusCode();
                // On 200 the raw body is returned for JSON parsing; any other status returns the
                // server's messages, shown as they are.
                return statusCode == 200 ? call.getBody() : call.messages();
            } catch (Exception e) {
                e.printStackTrace();
                return "Error occured while retrieving nanny details";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
            // Clears the name and photo from a previous search before filling in the new result.
            tvName.setText("");
            ivPhoto.setImageDrawable(null);
            // A 404 from the server and an empty array on 200 both show the same "no nanny with
            // this id" text.
            if (statusCode == 404) {
                tvStatus.setText(getString(R.string.nanny_blacklist_none, natid));
                return;
            }
            // Covers other HTTP errors and the 0 left by an exception, whose text was already
            // chosen in doInBackground.
            if (statusCode != 200) {
                tvStatus.setText(result);
                return;
            }
            try {
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() == 0) {
                    tvStatus.setText(getString(R.string.nanny_blacklist_none, natid));
                    return;
                }
                // Only the first match is shown, and any extra elements are ignored.
                JSONObject nanny = jsonArray.getJSONObject(0);
                tvName.setText(nanny.getString("name"));
                imageLoader.DisplayImage(nanny.getString("photo"), ivPhoto);
                // The flag is read as a string, so both a JSON boolean true and the text "TRUE"
                // count as blacklisted.
                if (nanny.getString("blacklisted").equalsIgnoreCase("true")) {
                    tvStatus.setText(getString(R.string.nanny_blacklist_yes, nanny.getString("blacklistinfo")));
                } else {
                    tvStatus.setText(R.string.nanny_blacklist_no);
                }
            } catch (Exception e) {
                // Reached if the body is not a JSON array or a field such as name, photo or
                // blacklisted is missing.
                tvStatus.setText("Error occured while reading response");
            }
        }
    }
}
