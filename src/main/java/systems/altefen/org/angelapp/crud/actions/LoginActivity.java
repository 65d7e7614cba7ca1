/*
 * Signs a user in against the configured server. On success it stores the returned token and role,
 * with the typed user name, in MyApplication and opens AbusesListActivity. The login button hides
 * the form and starts a RetrieveFeedTask with the typed credentials. Its doInBackground posts them
 * with a blocking client, so the response callbacks set statusCode and fill a StringBuilder before
 * it returns. onPostExecute shows the form again and parses the body only on 200; any other
 * outcome shows the same generic failure dialog.
 */
package systems.altefen.org.angelapp.crud.actions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import systems.altefen.org.angelapp.MyApplication;
import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.utils.otherutils;

public class LoginActivity extends AppCompatActivity {
    Button buttonLogin;
    EditText editTextUsername;
    EditText editTextPassword;
    View processStatus,login_view;
    /**
     * Latest login attempt; null until the first tap, which is why onDestroy checks it.
     */
    RetrieveFeedTask RFeedTask = null;
    /**
     * Set by the response callbacks on the worker thread and read by onPostExecute.
     */
    private Integer statusCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);

        editTextUsername = findViewById(R.id.editTextUsername);
        editTextPassword = findViewById(R.id.editTextPassword);
        buttonLogin = findViewById(R.id.buttonLogin);
        processStatus = findViewById(R.id.process_status);
        login_view=findViewById(R.id.login_view);

        /* Setup login button */
        buttonLogin.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Both values are read on the main thread at tap time and handed to the task's
                // constructor, so doInBackground never touches the views.
                String u = editTextUsername.getText().toString();
                String p = editTextPassword.getText().toString();
                /*AUTHENTICATE USER FIRST*/
                login_view.setVisibility(View.GONE);
                RFeedTask = new RetrieveFeedTask(u, p);
                RFeedTask.execute();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A closed screen can show no dialog, so a running login must not end in onPostExecute.
        if (RFeedTask != null) RFeedTask.cancel(true);
        super.onDestroy();
    }

    public Integer getStatusCode(){return statusCode;}
    public void setStatusCode(Integer statusCode){this.statusCode = statusCode;}
    /** Show message in a dialog **/
    private void messageDialog(String title,String message) {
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

    /** Authenticate the user against the server **/
    class RetrieveFeedTask extends AsyncTask<Void, Void, String> {
        private Exception exception;
        private String user;
        private String pass;

        /**
         * Keeps the credentials for doInBackground and keeps the user name for onPostExecute to
         * store.
         */
        public RetrieveFeedTask(String u, String p){
            user = u;
            pass = p;
        }

        @Override
        protected void onPreExecute() {
            // show progress bar; the status of an earlier attempt must not count for this one
            setStatusCode(null);
            processStatus.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(Void... params) {
            StringBuilder builder = new StringBuilder();
            /** get the server path from Settings **/
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            try
            {
                String serverString="";
                // Base URL from the "prefServer" setting, or "NULL" when unset.
                serverString = prefs.getString("prefServer", "NULL");

                // As in AbusesListActivity, the blocking client calls the handler before post
                // returns, so builder and statusCode are final when doInBackground returns.
                SyncHttpClient client = new SyncHttpClient();
                client.setConnectTimeout(50000);
                RequestParams fparams = new RequestParams();
                //parameters to be sent
                fparams.put("uName", user);
                fparams.put("pass", pass);
                fparams.put("dvid", otherutils.simSerial((TelephonyManager) getSystemService(TELEPHONY_SERVICE)));
                fparams.put("X-API-KEY", "YOUR_API_KEY");
                //post the data to the web service given the server-server path OR IP
                client.post(serverString + "/index.php/api/serviceMissingKid/chieflogin/format/json/", fparams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        // On success the whole body is kept; onPostExecute parses it as the login
                        // result.
                        String ret = new String(response);
                        //set the status code
                        setStatusCode(statusCode);
                        builder.append(ret);
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                        String ret = "";
                        if(errorResponse !=null) {
                            ret = new String(errorResponse);
                            Log.e("failure",ret +statusCode+e.getLocalizedMessage());
                        }
                        setStatusCode(statusCode);
                        // Server messages for 404, 500 and 300 are collected here as in
                        // AbusesListActivity. However, onPostExecute replaces any non-200 result
                        // with its own generic text.
                        if(statusCode==404){
                            try {
                                JSONArray jsonArray = new JSONArray(ret);
                                JSONObject jsonObj;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObj = jsonArray.getJSONObject(i);
                                    builder.append(jsonObj.getString("message"));
                                }
                            } catch (JSONException e1) {
                                builder.append("Could not retrieve details. Please try again-404");
                            }
                        }
                        else if(statusCode==500){
                            try {
                                JSONArray jsonArray = new JSONArray(ret);
                                JSONObject jsonObj;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObj = jsonArray.getJSONObject(i);
                                    builder.append(jsonObj.getString("message"));
                                }
                            } catch (JSONException e1) {
                                builder.append("Could not retrieve details. Please try again-500");
                            }
                        }
                        else if(statusCode==300){
                            try {
                                JSONArray jsonArray = new JSONArray(ret);
                                JSONObject jsonObj;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObj = jsonArray.getJSONObject(i);
                                    builder.append(jsonObj.getString("message"));
                                }
                            } catch (JSONException e1) {
                                builder.append("Could not retrieve details. Please try again-300");
                            }
                        }
                        else{
                            //display general informative message
                            builder.append("Network error occured.Please try again.");
                        }
                    }
                    @Override
                    public void onFinish() {}
                });

            }
            catch (Exception e)
            {
                // The text is appended, but since statusCode is not set here, onPostExecute shows
                // only the generic failure dialog.
                builder.append("Could not retrieve details. Please try again-99");
                e.printStackTrace();
            }
            return builder.toString();
        }

        protected void onPostExecute(String response) {
            if(response == null){
                response = "THERE WAS AN ERROR";
            }
            //hide progress bar
            processStatus.setVisibility(View.GONE);
            // The form returns whatever the result, so the user can retry.
            login_view.setVisibility(View.VISIBLE);
            //check for status code
            if(getStatusCode() != null && getStatusCode() == HttpStatus.SC_OK) {
                try {
                    // Expects an array of objects with token and role. When there are several, the
                    // last one's values remain. An empty array stores nothing yet still opens the
                    // list screen.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObj;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObj = jsonArray.getJSONObject(i);
                        //store token and role returned by the api, and the user name
                        MyApplication myApp = (MyApplication) getApplication();
                        myApp.setKey(jsonObj.getString("token"));
                        myApp.setRole(jsonObj.getString("role"));
                        // The name typed in the form, not one from the response, is stored as the
                        // user name.
                        myApp.setUserName(user);
                    }
                    //FORWARD TO ABUSES LIST ACTIVITY
                    Intent intent = new Intent(getApplicationContext(), AbusesListActivity.class);
                    startActivity(intent);
                } catch (JSONException e) {
                    // A malformed body, or a missing token or role, ends here. Values stored from
                    // earlier array elements are kept.
                    e.printStackTrace();
                    messageDialog("Error", "Error occured.Login failed");
                }
            }
            else{
                //display message response locally
                messageDialog("Error", "Error occured.Login failed");
            }
        }

    }

}
