/*
 * Fetches the reported abuses for the signed-in user from the configured server and shows them in
 * a list, sorted by abuse type, whose rows open AbuseActionsActivity. onCreate starts a
 * RetrieveFeedTask. Its doInBackground posts the stored user name and token with a blocking
 * client, so the response callbacks set statusCode and fill a local StringBuilder before the
 * method returns. onPostExecute then reads statusCode: 200 hands the body to addAbusesToList, and
 * any other outcome shows the collected text in a dialog. Area, village and sub-village ids in
 * each report are turned into names through DatabaseHandler before the rows are built.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import systems.altefen.org.angelapp.MyApplication;
import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.adapter.AbusesAdapter;
import systems.altefen.org.angelapp.db.DatabaseHandler;
import systems.altefen.org.angelapp.db.listsdb.AbuseListClass;
import systems.altefen.org.angelapp.db.listsdb.listsobject.AbusesObject;
import systems.altefen.org.angelapp.utils.otherutils;

public class AbusesListActivity extends AppCompatActivity{
    /**
     * Created anew by addAbusesToList on each successful load and added into llContainer; null
     * until then.
     */
    ListView lv = null;
    LinearLayout llContainer = null;
    /**
     * Raw body of the last 200 response, kept by onPostExecute before it is parsed.
     */
    String abusesReportedJson;
    View processStatus;
    RetrieveFeedTask RFeedTask = null;
    /**
     * Written by the response callbacks inside doInBackground and read in onPostExecute. It stays
     * null when the post throws before any callback runs, and that sends the result to the error
     * dialog.
     */
    Integer statusCode;
    AbusesAdapter objAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abuses_list);
        // use the LinearLayout defined in the XML, with id=datacontainer
        llContainer = findViewById(R.id.datacontainer);
        // Progress view that the task shows in onPreExecute and hides in onPostExecute.
        processStatus = (View) findViewById(R.id.process_status);
        /** Start retrieving the reported abuses **/
        pullAbuses();
    }

    @Override
    protected void onDestroy() {
        // A closed screen can show no dialog, so its request must not end in onPostExecute.
        RFeedTask.cancel(true);
        super.onDestroy();
    }

    /** Background task to retrieve the reported abuses **/
    private void pullAbuses() {
        RFeedTask = new RetrieveFeedTask();
        RFeedTask.execute();
    }

    public String getAbusesReportedJson() {
        return abusesReportedJson;
    }

    public void setAbusesReportedJson(String abusesReportedJson) {
        this.abusesReportedJson = abusesReportedJson;
    }

    public Integer getStatusCode(){return statusCode;}
    public void setStatusCode(Integer statusCode){this.statusCode = statusCode;}



    /** Method that turns the abuses json string into objects **/
    /** and shows them in a ListView **/
    private void addAbusesToList(String abusesJson) {
        // Empties the shared list first, so a reload does not append to reports from an earlier
        // load. Any error from clearing is ignored.
        try{AbuseListClass.abusesList.clear();}catch(Exception e){}
        try {
            try {
                // Expects a JSON array of report objects. getString throws JSONException when a
                // key is missing, which ends the loop at that report. Reports added before it stay
                // in the list and are still shown below.
                JSONArray jsonArray = new JSONArray(abusesJson);
                JSONObject jsonObj;

                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObj = jsonArray.getJSONObject(i);
                    AbusesObject abuObj = new AbusesObject();
                    String t = jsonObj.getString("abuse_details");
                    String ti = jsonObj.getString("CaseNumber");
                    Log.e("errorT", t+" -- "+ti);

                    abuObj.setAbuseDetails(jsonObj.getString("abuse_details"));
                    abuObj.setAbuseType(jsonObj.getString("abuse_type"));
                    abuObj.setCaseNumber(jsonObj.getString("CaseNumber"));
                    abuObj.setLocation(jsonObj.getString("location"));
                    abuObj.setStatus(jsonObj.getString("Status"));
                    abuObj.setVerified(jsonObj.getString("Verified"));
                    abuObj.setVerifyrole(jsonObj.getString("verifier_role"));
                    abuObj.setReportId(jsonObj.getString("id"));

                    abuObj.setAccepted_by_chief(jsonObj.getString("accepted_by_chief"));
                    abuObj.setAccepted_by_hospital(jsonObj.getString("accepted_by_hospital"));
                    abuObj.setAccepted_by_police(jsonObj.getString("accepted_by_police"));

                    // A new handler is made for each report and used for the three id-to-name
                    // lookups.
                    DatabaseHandler dbHandler = new DatabaseHandler(this);
                    // A lookup with no match gives an empty name, and a match uses the first row.
                    // For example, a locationarea of "7" with no stored row gives "". The lookup
                    // runs twice when a match exists.
                    String ala = dbHandler.getLocationByID(jsonObj.getString("locationarea")).size()>0?dbHandler.getLocationByID(jsonObj.getString("locationarea")).get(0).get_location_name():"";
                    abuObj.setLocation_area(ala);
                    // Same rule for the village id: the first matching row's name, or "".
                    String vi = dbHandler.getVillageByID(jsonObj.getString("village")).size()>0?dbHandler.getVillageByID(jsonObj.getString("village")).get(0).get_village_name():"";
                    abuObj.setVillage(vi);
                    String sub_village = "";
                    // Same rule for the sub-village id, written as an if so the default "" stays
                    // when nothing matches.
                    if(dbHandler.getSubVillageByID(jsonObj.getString("subvillage")).size()>0){
                        sub_village = dbHandler.getSubVillageByID(jsonObj.getString("subvillage")).get(0).get_sub_village_name();
                    }
                    abuObj.setSubvillage(sub_village);

                    AbuseListClass.abusesList.add(abuObj);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The list view is built from the application context and sized to fill the container
            // it joins.
            lv = new ListView(getApplicationContext());
            lv.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            // addAbusesToList runs from onPostExecute on the main thread, where runOnUiThread runs
            // the Runnable at once instead of queueing it. So the view is in the container before
            // the adapter is set.
            runOnUiThread(new Runnable() {
                public void run() {
                    llContainer.addView(lv);
                }
            });

            // Sorts with String.compareTo on the abuse type, which is case-sensitive. For example,
            // "Neglect" sorts before "assault" because upper-case letters have lower char codes.
            // The sort comes before the adapter is built, so row positions match list indexes in
            // the click listener.
            Collections.sort(AbuseListClass.abusesList, new Comparator<AbusesObject>() {
                @Override
                public int compare(AbusesObject object1, AbusesObject object2) {
                    return object1.getAbuseType().compareTo(object2.getAbuseType());
                }
            });

            // The adapter is given the same list object that was just sorted, so its rows follow
            // that order.
            objAdapter = new AbusesAdapter(this, AbuseListClass.abusesList);
            lv.setAdapter(objAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    objAdapter.notifyDataSetChanged();
                    lv.invalidateViews();
                    // position indexes the same sorted list the adapter displays, so it picks the
                    // tapped report.
                    AbusesObject obj = AbuseListClass.abusesList.get(position);
                    /*OPEN THE ACTIONS SCREEN FOR THE SELECTED REPORT*/
                    Intent intent = new Intent(getApplicationContext(), AbuseActionsActivity.class);

                    // Some extra keys differ from the JSON keys; for example, accepted_by_chief
                    // travels as "chief". A change here has to match what the receiving screen
                    // reads.
                    intent.putExtra("report_id",obj.getReportId());
                    intent.putExtra("abuse_details",obj.getAbuseDetails());
                    intent.putExtra("abuse_type",obj.getAbuseType());
                    intent.putExtra("case_number",obj.getCaseNumber());
                    intent.putExtra("location",obj.getLocation());
                    intent.putExtra("status",obj.getStatus());
                    intent.putExtra("verified",obj.getVerified());
                    intent.putExtra("verifyrole",obj.getVerifyrole());

                    intent.putExtra("chief",obj.getAccepted_by_chief());
                    intent.putExtra("hospital",obj.getAccepted_by_hospital());
                    intent.putExtra("police",obj.getAccepted_by_police());

                    // These carry the looked-up names, not the raw ids from the response.
                    intent.putExtra("locationarea",obj.getLocation_area());
                    intent.putExtra("village",obj.getVillage());
                    intent.putExtra("subvillage",obj.getSubvillage());
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            // Any other exception while building the list is only printed, leaving whatever rows
            // were already set up.
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable, so only the OK button closes it.
     */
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

    /** Get the Abuses that have been reported by public and display to chief**/
    class RetrieveFeedTask extends AsyncTask<Void, Void, String> {

        private Exception exception;

        @Override
        protected void onPreExecute() {
            // show progress bar
            processStatus.setVisibility(View.VISIBLE);
        }
        protected String doInBackground(Void... params)
        {
            StringBuilder builder = new StringBuilder();
            /** get the server path from Settings **/
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            try
            {
                String serverString="";
                // Base URL from the "prefServer" setting, or "NULL" when unset; the endpoint path
                // is appended to it below.
                serverString = prefs.getString("prefServer", "NULL");

                // SyncHttpClient runs the request on the calling thread, which here is the
                // AsyncTask worker. It invokes the handler before post returns, which is why
                // builder holds the result when doInBackground returns.
                SyncHttpClient client = new SyncHttpClient();
                // 50000 ms, a 50-second connect timeout.
                client.setConnectTimeout(50000);
                RequestParams fparams = new RequestParams();
                MyApplication myApp = (MyApplication) getApplication();
                //parameters to be sent
                fparams.put("uName", myApp.getUserName());
                fparams.put("pass", myApp.getKey());
                fparams.put("dvid", "");
                // This overwrites the empty dvid set just above with the SIM serial, or "" where it may not be read.
                fparams.put("dvid", otherutils.simSerial((TelephonyManager) getSystemService(TELEPHONY_SERVICE)));
                fparams.put("X-API-KEY", "YOUR_API_KEY");
                //post the data to the web service given the server-server path OR IP
                client.post(serverString + "/index.php/api/serviceMissingKid/abusesreported/format/json/", fparams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        // Decodes the body with the platform default charset.
                        String ret = new String(response);
                        //set the status code
                        setStatusCode(statusCode);
                        builder.append(ret);
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                        String ret = "";
                        // The error body may be null, in which case ret stays "".
                        if(errorResponse !=null) {
                            ret = new String(errorResponse);
                            Log.e("failure",ret +statusCode+e.getLocalizedMessage());
                        }
                        setStatusCode(statusCode);
                        // For 404, 500 and 300, the body is parsed as an array of objects with a
                        // message field, and the messages are joined with no separator. For
                        // example, 404 with [{"message":"No reports"}] yields "No reports". An
                        // empty or non-array body falls back to the fixed text that ends in the
                        // code.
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
                // Unless a callback already set statusCode, it stays null, so onPostExecute shows
                // this text in the dialog.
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
            //check for status code
            if(getStatusCode() != null && getStatusCode() == HttpStatus.SC_OK) {
                /** get abuses that have been reported here **/
                setAbusesReportedJson(response);
                Log.e("abuses", response);
                /** turn the abuses json string into objects and show them in a ListView **/
                addAbusesToList(getAbusesReportedJson());
            }
            else{
                //display message response locally
                messageDialog("Error", response);
            }
        }
    }

}
