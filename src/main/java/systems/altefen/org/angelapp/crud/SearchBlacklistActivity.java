package systems.altefen.org.angelapp.crud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.imageload.ImageLoader;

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
                String natid = edtNationalID.getText().toString();
                edtNationalID.setError(null);
                if (TextUtils.isEmpty(natid)) {
                    edtNationalID.setError(getString(R.string.error_field_required));
                    edtNationalID.requestFocus();
                } else {
                    new SearchTask(natid).execute();
                }
            }
        });
    }

    class SearchTask extends AsyncTask<Void, Void, String> {
        final String natid;
        final StringBuilder str = new StringBuilder();

        SearchTask(String natid) {
            this.natid = natid;
        }

        @Override
        protected void onPreExecute() {
            statusCode = 0;
            progressView.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.GONE);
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
                TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                rparams.put("dvid", tel.getSimSerialNumber());
                rparams.put("X-API-KEY", "YOUR_API_KEY");
                client.post(prefs.getString("prefServer", "NULL") + "/index.php/api/serviceMissingKid/nannydatanationalid/format/json/", rparams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                        statusCode = code;
                        str.append(new String(responseBody));
                    }

                    @Override
                    public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable error) {
                        statusCode = code;
                        if (code == 404 || code == 500 || code == 300) {
                            try {
                                JSONArray jsonArray = new JSONArray(new String(responseBody));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    str.append(jsonArray.getJSONObject(i).getString("message"));
                                }
                            } catch (Exception e) {
                                str.append("Error occured while reading response");
                            }
                        } else {
                            str.append("Error,Unexpected response - " + code + ".Please try again.");
                        }
                    }
                });
            } catch (Exception e) {
                str.append("Error occured while retrieving nanny details");
                e.printStackTrace();
            }
            return str.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
            tvName.setText("");
            ivPhoto.setImageDrawable(null);
            if (statusCode == 404) {
                tvStatus.setText(getString(R.string.nanny_blacklist_none, natid));
                return;
            }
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
                JSONObject nanny = jsonArray.getJSONObject(0);
                tvName.setText(nanny.getString("name"));
                imageLoader.DisplayImage(nanny.getString("photo"), ivPhoto);
                if (nanny.getString("blacklisted").equalsIgnoreCase("true")) {
                    tvStatus.setText(getString(R.string.nanny_blacklist_yes, nanny.getString("blacklistinfo")));
                } else {
                    tvStatus.setText(R.string.nanny_blacklist_no);
                }
            } catch (Exception e) {
                tvStatus.setText("Error occured while reading response");
            }
        }
    }
}
