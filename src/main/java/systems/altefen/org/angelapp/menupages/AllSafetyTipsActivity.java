/*
 * Fetches safety tips from the server saved in preferences and shows them as a list sorted by
 * title. onCreate finds the views and starts RetrieveFeedTask. The task shows the progress view,
 * posts the saved username and password as a form off the UI thread, and returns the body or null.
 * onPostExecute hides the progress view, stores the body and passes it to addNewsToList, which
 * fills TopNewsListClass.newsList and attaches a new ListView. That static list is also cleared
 * and refilled by DaySafetyTipActivity.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.adapter.TopNewsAdapter;
import systems.altefen.org.angelapp.db.listsdb.TopNewsListClass;
import systems.altefen.org.angelapp.db.listsdb.listsobject.TopNewsObject;

public class AllSafetyTipsActivity extends AppCompatActivity {
    ListView listView = null;
    LinearLayout llContainer = null;

    /**
     * A new task is built on each pullTopNews call, because an AsyncTask instance can execute only
     * once.
     */
    RetrieveFeedTask feedTask = null;

    /**
     * Holds the raw response body, or the error text set in onPostExecute; it is written and then
     * read straight back before parsing.
     */
    String topnewsJson;

    View processStatus;

    public String getTopnewsJson() {
        return topnewsJson;
    }

    public void setTopnewsJson(String topnewsJson) {
        this.topnewsJson = topnewsJson;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups, and processStatus must be found before
        // pullTopNews, because execute runs onPreExecute at once on this thread.
        setContentView(R.layout.activity_all_safety_tips);


        llContainer = (LinearLayout)findViewById(R.id.datacontainer);

        processStatus = (View) findViewById(R.id.process_status);

        pullTopNews();

    }

    private void pullTopNews(){
        feedTask = new RetrieveFeedTask();
        feedTask.execute();
    }

    TopNewsAdapter objAdapter;
    /**
     * Expects a JSON array of objects with string fields title, description, time and image; for
     * example, entries titled "B" then "A" are shown as A, B.
     */
    private void  addNewsToList(String jsonString) {
        try {
            // Any exception from clearing is ignored, so parsing still runs.
            TopNewsListClass.newsList.clear();
        } catch (Exception e) {

        }
        try {
            try {
                JSONArray jArray = new JSONArray(jsonString);
                JSONObject jObject1 = null;
                TopNewsObject topnewsobj = null;
                // A missing key or a non-object element throws partway through, so entries added
                // before it stay in the list. The error text from onPostExecute is not an array,
                // so parsing it fails at once with an empty list and the retry toast.
                for (int i = 0; i < jArray.length(); i++) {
                    jObject1 = jArray.getJSONObject(i);
                    topnewsobj = new TopNewsObject();
                    topnewsobj.setNewsTitle(jObject1.getString("title"));
                    topnewsobj.setNewsDescription(jObject1.getString("description"));
                    topnewsobj.setNewsTime(jObject1.getString("time"));
                    topnewsobj.setNewsImage(jObject1.getString("image"));
                    TopNewsListClass.newsList.add(topnewsobj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not retrieve details. Please try again", Toast.LENGTH_LONG).show();
            }

            // The list view is added even after a parse failure, so the container then shows an
            // empty list.
            listView = new ListView(getApplicationContext());

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );

            listView.setLayoutParams(param);

            // onPostExecute already runs on the UI thread, so this adds the view immediately
            // rather than queueing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    llContainer.addView(listView);
                }
            });
            //sort the list
            Collections.sort(TopNewsListClass.newsList, new Comparator<TopNewsObject>() {
                // String.compareTo is case-sensitive, so "Zebra" sorts before "apple".
                @Override
                public int compare(TopNewsObject o1, TopNewsObject o2) {
                    return o1.getNewsTitle().compareTo(o2.getNewsTitle());
                }
            });
            objAdapter = new TopNewsAdapter(this, TopNewsListClass.newsList);
            listView.setAdapter(objAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                        long arg3) {
                    // A tap only redraws the rows; it opens nothing.
                    objAdapter.notifyDataSetChanged();
                    listView.invalidateViews();
                }

            });
        } catch (Exception faq) {

            // Failures other than JSONException, for example while sorting or building the
            // adapter, are only printed.
            faq.printStackTrace();
        }
    }

    class RetrieveFeedTask extends AsyncTask<Void, Void, String> {

        private Exception exception;

        @Override
        protected void onPreExecute() {
            processStatus.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... urls) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            URL urllocaltion;
            StringBuffer response = new StringBuffer();
            HttpURLConnection conn = null;
            OutputStream wr = null;
            try{

                // With no saved server, the default gives a URL with no protocol, so new URL
                // throws MalformedURLException and the task returns null.
                String url = prefs.getString("prefServer", "NULL")+"/index.php/api/serviceMissingKid/safetytips/format/json/";
                urllocaltion = new URL(url);
                StringBuilder postData = new StringBuilder();

                TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                Map<String,Object> params = new HashMap<>();

                params.put("uName", prefs.getString("prefUsername", "NULL"));
                params.put("pass", prefs.getString("prefUserpass", "NULL"));
                params.put("dvid", "");
                params.put("X-API-KEY", "YOUR_API_KEY");

                // HashMap order is unspecified, so the fields may be sent in any order. Values are
                // URL-encoded and keys are not; for example, a password a&b is sent as pass=a%26b.
                for (Map.Entry<String,Object> param : params.entrySet()) {
                    if (postData.length() != 0) postData.append('&');
                    postData.append(param.getKey());
                    postData.append('=');
                    postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
                byte[] postDataBytes = postData.toString().getBytes();


                conn = (HttpURLConnection) urllocaltion.openConnection();
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // Fixed-length mode must be set before the stream opens, and exactly this many
                // bytes must then be written.
                conn.setFixedLengthStreamingMode(postDataBytes.length);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");


                Log.d("ShareExternalServer", "Just before getting output stream.");
                wr = conn.getOutputStream();

                wr.write(postDataBytes);

                // The status value is not checked, but getInputStream throws IOException for an
                // error status, which sends control to the catch below and returns null.
                int responseCode = conn.getResponseCode();

                BufferedReader in = new BufferedReader(
                        new InputStreamReader((conn.getInputStream())));

                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

            } catch (MalformedURLException urle) {
                Log.e("ShareExternalServer", "Unable to Connect. Invalid URL: " + prefs.getString("prefServer", "NULL"), urle);
                return null;
            } catch (IOException e) {
                Log.e("ShareExternalServer", "Unable to Connect. Communication Error: " + e);
                return null;
           }finally{
                // Runs after success and after each early return, releasing the connection and
                // stream; a failed close is ignored.
                if (conn!= null){
                    conn.disconnect();
                }
                if (wr!=null){
                    try {wr.close();} catch (IOException e) {}
                }
            }



            return response.toString();
        }


        @Override
        protected void onPostExecute(String response) {
            // Turns a failed fetch into text that addNewsToList cannot parse.
            if(response == null) {
                response = "THERE WAS AN ERROR";
            }
            processStatus.setVisibility(View.GONE);
            AllSafetyTipsActivity.this.setTopnewsJson(response);
            addNewsToList(getTopnewsJson());

        }
    }


}
