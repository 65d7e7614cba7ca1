/*
 * Fetches a JSON array of reported rescued-kid entries from the server saved in preferences and
 * shows it as a list sorted by title. onCreate starts RetrieveFeedTask, which shows the progress
 * view and posts the stored user name and password as a form off the main thread. onPostExecute
 * hides the progress view, stores the reply in topnewsJson and passes it to addNewsToList. That
 * method refills the static TopNewsListClass.newsList, sorts it and attaches a new ListView with a
 * TopNewsAdapter to the container.
 */
package systems.altefen.org.angelapp.menupages;

import android.content.Context;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.adapter.TopNewsAdapter;
import systems.altefen.org.angelapp.db.listsdb.TopNewsListClass;
import systems.altefen.org.angelapp.db.listsdb.listsobject.TopNewsObject;

public class RescuedKidsReportedActivity extends AppCompatActivity {

    ListView lv = null;
    LinearLayout llContainer = null;
    TopNewsAdapter objAdapter;

    View processStatus;
    RetrieveFeedTask RFeedTask = null;
    /**
     * Holds the last reply body, or the text THERE WAS AN ERROR when the request returned null.
     */
    String topnewsJson;

    public String getTopnewsJson() {
        return topnewsJson;
    }

    public void setTopnewsJson(String topnewsJson) {
        this.topnewsJson = topnewsJson;
    }

    /** Name of the endpoint this page lists; the other news-style pages override it. */
    protected String endpointName() {
        return "reportedrescuedkids";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescued_kids_reported);
        llContainer = (LinearLayout) findViewById(R.id.datacontainer);
        processStatus = findViewById(R.id.process_status);
        pullTopNews();
    }

    private void pullTopNews(){
        RFeedTask = new RetrieveFeedTask();
        RFeedTask.execute();
    }

    /**
     * Runs on the main thread, called from onPostExecute. The shared static list is cleared first
     * so rows from an earlier load or from another page using newsList do not remain. An entry
     * missing title, description, time or image throws JSONException. Parsing stops at that entry,
     * rows already added stay, a toast is shown and the list view is still built.
     */
    private void addNewsToList(String JsonStr){
        try {
            TopNewsListClass.newsList.clear();
        }catch (Exception ex){}
        try {
            try {

                // The failure text THERE WAS AN ERROR is not a JSON array, so the constructor
                // throws and the page shows the toast over an empty list.
                JSONArray jObjPlayers = new JSONArray(JsonStr);
                for (int k=0; k < jObjPlayers.length(); k++){
                    JSONObject jObjPlayers1 = jObjPlayers.getJSONObject(k);
                    TopNewsObject newsObject = new TopNewsObject();
                    newsObject.setNewsTitle(jObjPlayers1.getString("title"));
                    newsObject.setNewsDescription(jObjPlayers1.getString("description"));
                    newsObject.setNewsTime(jObjPlayers1.getString("time"));
                    newsObject.setNewsImage(jObjPlayers1.getString("image"));
                    TopNewsListClass.newsList.add(newsObject);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not retrieve details. Please try again", Toast.LENGTH_LONG).show();
            }

            //Add on User Interface thread
            lv = new ListView(getApplicationContext());
            lv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // The caller is already on the main thread, so runOnUiThread runs this at once; each
            // call adds one more ListView to the container.
            runOnUiThread(new Runnable() {
                public void run() {

                    llContainer.addView(lv);
                }
            });

            //sort list
            Collections.sort(TopNewsListClass.newsList, new Comparator<TopNewsObject>() {
                @Override
                public int compare(final TopNewsObject object1, final TopNewsObject object2) {
                    return object1.getNewsTitle().compareTo(object2.getNewsTitle());
                }
            });

            //Adapter
            objAdapter = new TopNewsAdapter(RescuedKidsReportedActivity.this, TopNewsListClass.newsList);
            lv.setAdapter(objAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    objAdapter.notifyDataSetChanged();
                    lv.invalidateViews();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    class RetrieveFeedTask extends AsyncTask<Void, Void, String> {
        private Exception exception;

        protected void onPreExecute() {
            processStatus.setVisibility(View.VISIBLE);
        }

        /**
         * Returns the whole body with line breaks dropped by readLine, or null if the URL is
         * malformed or any I/O step fails. getInputStream throws IOException for HTTP status 400
         * and above, so server errors also give null.
         */
        protected String doInBackground(Void... urls) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            StringBuffer sbResults = new StringBuffer();
            int responseCode;
            HttpURLConnection urlConnection = null;
            OutputStream os = null;

            try {
                String prefserver = sharedPrefs.getString("prefServer", "NULL");
                // With no saved server, the default NULL yields
                // NULL/index.php/api/serviceMissingKid/reportedrescuedkids/format/json/, which has
                // no protocol, so new URL throws MalformedURLException.
                String serverURL = prefserver + "/index.php/api/serviceMissingKid/" + endpointName() + "/format/json/";

                URL url = new URL(serverURL);

                StringBuilder postData = new StringBuilder();
                TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                Map<String,String> data = new HashMap<String,String>();
                data.put("uName", sharedPrefs.getString("prefUsername", "NULL"));
                data.put("pass", sharedPrefs.getString("prefUserpass", "NULL"));
                data.put("dvid", "");
                data.put("X-API-KEY", "YOUR_API_KEY");

                // Joins key=value pairs with '&', adding it only when another entry follows, so
                // two entries give a=1&b=2. Only values are URL-encoded, and HashMap fixes no
                // field order.
                Iterator<Map.Entry<String,String>> iterator = data.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String,String> entry = iterator.next();
                    postData.append(entry.getKey());
                    postData.append('=');
                    postData.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    if (iterator.hasNext()) {
                        postData.append('&');
                    }
                }
                byte[] postDataBytes = postData.toString().getBytes();

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                // The declared length must match the bytes written below, so both are taken from
                // postDataBytes.
                urlConnection.setFixedLengthStreamingMode(postDataBytes.length);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                Log.d("ShareExternalServer", "Just before getting output stream.");
                os = urlConnection.getOutputStream();
                os.write(postDataBytes);

                responseCode = urlConnection.getResponseCode();
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String s = "";

                while ((s = in.readLine()) != null) {
                    sbResults.append(s);
                }
                in.close();
            } catch (MalformedURLException e) {
                Log.e("ShareExternalServer", "Unable to Connect. Invalid URL: "
                        + sharedPrefs.getString("prefServer", "NULL"), e);
                return null;
            } catch (IOException e) {
                Log.e("ShareExternalServer", "Unable to Connect. Communication Error: " + e);
                return null;
            } finally {
                /* Clean up */
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }
            }

            return sbResults.toString();
        }

        protected void onPostExecute(String response) {
            if (response == null) {
                response = "THERE WAS AN ERROR";
            }

            processStatus.setVisibility(View.GONE);
            setTopnewsJson(response);
            addNewsToList(getTopnewsJson());
        }

    }
}
