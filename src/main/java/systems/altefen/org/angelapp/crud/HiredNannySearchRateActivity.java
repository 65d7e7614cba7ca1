/*
 * Shows the user's hired nannies in a paged list and opens a rating screen when one is tapped.
 * onCreate requests page 1 with findNannyInBackground, and the Load More button repeats that
 * request for the page number the server last reported as next. Each successful response is parsed
 * into NannyObject entries and appended to the shared items list. After each load,
 * initRecyclerView rebuilds the list from the whole of items. Any error text gathered during the
 * request is shown in a dialog instead.
 */
package systems.altefen.org.angelapp.crud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import systems.altefen.org.angelapp.NannyRateActivity;
import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.adapter.NannyRateAdapter;
import systems.altefen.org.angelapp.listener.RecyclerItemClickListener;
import systems.altefen.org.angelapp.listsdb.NannyObject;
import systems.altefen.org.angelapp.utils.otherutils;

public class HiredNannySearchRateActivity extends AppCompatActivity {


	/*constant variables*/
    private static final int NUMBER_OF_ITEMS = 100;
    private static final int MAX_ITEMS_PER_REQUEST = 5;
    private static final int SIMULATED_LOADING_TIME_IN_MS = 1500;
    private final int PERMISSION_CALLPHONE=201;

    Button buttonSearch,buttonLoadMore;
    /**
     * Every nanny loaded so far, in page order; it is replaced by a longer list after each fully
     * parsed response and is read by the adapter, the click handler and the scroll listener.
     */
    private List<NannyObject> items;
    private int page;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View progressBarBook;
    View bookingPageView,nannySearchView;
    Dialog dialog;
    private RecyclerItemClickListener itemClickListener;
    private Base64 newbase;

    int statusCode;
    /**
     * pagecounter is the page number sent with the next request; it starts at 1 and is overwritten
     * by the server's next_page. totalpages and currentpage come from the same response and decide
     * whether Load More stays visible.
     */
    int pagecounter=1,totalpages,currentpage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hired_nanny_search_rate);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header));
        nannySearchView = findViewById(R.id.nannysearchview);
        dialog = new Dialog(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        buttonLoadMore = (Button) findViewById(R.id.buttonLoadMore);


        buttonLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findNannyInBackground();
            }
        });
        // The counter must be 1 before the first request, because the request reads it as the page
        // parameter.
        setPagecounter(1);
        findNannyInBackground();//GET NANNY LIST

    }



    public int getPagecounter() {
        return pagecounter;
    }

    public void setPagecounter(int pagecounter) {
        this.pagecounter = pagecounter;
    }

    public int getTotalpages() {
        return totalpages;
    }

    public void setTotalpages(int totalpages) {
        this.totalpages = totalpages;
    }

    public int getCurrentpage() {
        return currentpage;
    }

    public void setCurrentpage(int currentpage) {
        this.currentpage = currentpage;
    }


    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    private void initRecyclerView() {
        // A new layout manager is made on each call, so the scroll listener created below must be
        // rebuilt to use it.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // With no items no adapter is set, so the list stays empty and no click handler is added.
        if(items!=null &&items.size()>0) {

            recyclerView.setAdapter(new NannyRateAdapter(this, items));
            // The previous click listener is removed before a new one is added, so repeated loads
            // do not stack handlers that would open the rating screen several times for one tap.
            recyclerView.removeOnItemTouchListener(itemClickListener);
            recyclerView.addOnItemTouchListener(itemClickListener = new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {//OPEN NANNY PROFILE FOR RATING IN NANNYRATEACTIVITY.JAVA
                    // The record id and image travel as intent extras, so NannyRateActivity can
                    // show and rate the tapped nanny without reloading the list.
                    Intent intent=new Intent(getApplicationContext(),NannyRateActivity.class);
                    intent.putExtra("recid",items.get(position).getRecordID());
                    intent.putExtra("image",items.get(position).getImage());
                    startActivity(intent);


                }
            }));
        }
        // Old scroll listeners are cleared so that only the listener bound to the current layout
        // manager reacts.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(createInfiniteScrollListener());
    }

    @NonNull
    private InfiniteScrollListener createInfiniteScrollListener() {
        // MAX_ITEMS_PER_REQUEST sets both how far from the end the listener fires and how many
        // items each step adds.
        return new InfiniteScrollListener(MAX_ITEMS_PER_REQUEST, layoutManager) {//pagination settings
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {

                // executeOnExecutor runs onPreExecute at once, so the bar appears now; in the
                // all-loaded branch it is hidden again straight away.
                simulateLoading();

                // The adapter count is how many items are already shown. Because initRecyclerView
                // gives the adapter the whole items list, this usually equals items.size() and
                // nothing more is added.
                int start = recyclerView.getAdapter().getItemCount();
                final boolean allItemsLoaded = start >= items.size();

                if (allItemsLoaded) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    int end = start + MAX_ITEMS_PER_REQUEST;
                    // The window is clamped to the list end. Example: with start 10 and 12 items,
                    // end is 15 and becomes 12, so two items are added.
                    end = (end > items.size()) ? items.size() : end;

                    final List<NannyObject> itemsToBeLoaded = getItemsToBeLoaded(start, end);
                    // Replaces the adapter with one holding the old items plus the new slice,
                    // keeping the first visible position so the view does not jump.
                    refreshView(recyclerView, new NannyRateAdapter(getApplicationContext(),itemsToBeLoaded), firstVisibleItemPosition);
                }
            }
        };
    }

    @NonNull
    private List<NannyObject> getItemsToBeLoaded(int start, int end) {
        // subList is a view backed by items, so its entries are copied into a new list below
        // rather than kept.
        final List<NannyObject> nextItems = items.subList(start, end);
        // The cast holds because every adapter set in this activity is a NannyRateAdapter.
        final List<NannyObject> currentItems = ((NannyRateAdapter) recyclerView.getAdapter()).getItems();

        final List<NannyObject> itemsToBeLoaded = new LinkedList<>();
        itemsToBeLoaded.addAll(currentItems);
        itemsToBeLoaded.addAll(nextItems);
        return itemsToBeLoaded;
    }

    private void simulateLoading() {//CUSTOM LOADER
        // Shows the progress bar, waits SIMULATED_LOADING_TIME_IN_MS (1.5 s) off the main thread,
        // then hides it. It loads no data.
        final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override protected Void doInBackground(Void... voids) {
                try {
                    Thread.sleep(SIMULATED_LOADING_TIME_IN_MS);
                } catch (InterruptedException e) {
                    Log.e("MainActivity", e.getMessage());
                }
                return null;
            }

            @Override protected void onPostExecute(Void aVoid) {
                progressBar.setVisibility(View.GONE);
            }
        };
        // The thread pool lets this wait run alongside other tasks instead of queuing behind them
        // on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void findNannyInBackground() {//GET NANNY LIST STARTS HERE
        AsyncTask<Void, Void, String> findNanny = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {

                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            protected String doInBackground(Void... voids) {
                // Collects error text. It stays empty only when the response parsed, and
                // onPostExecute treats empty plus status 200 as success.
                StringBuilder content = new StringBuilder();



                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                try {
                    // SyncHttpClient blocks until the response handler has run, so the callbacks
                    // below have filled content and items before doInBackground returns.
                    SyncHttpClient client = new SyncHttpClient();
                    client.setConnectTimeout(50000);
                    RequestParams params = new RequestParams();
                    // Stored credentials are sent with each request; if none are saved, the
                    // literal "NULL" is sent instead.
                    params.put("uName", sharedPref.getString("prefUsername", "NULL"));
                    params.put("pass", sharedPref.getString("prefUserpass", "NULL"));
                    // Sends the page stored by the last response, so Load More fetches the next
                    // page.
                    params.put("page", getPagecounter());
                    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    // The device identifier is taken from the TelephonyManager through
                    // otherutils.simSerial.
                    String dvid =  otherutils.simSerial(tm);
                    params.put("dvid", dvid);
                    params.put("X-API-KEY","YOUR_API_KEY");




                    String getserver=sharedPref.getString("prefServer","NULL");

                    client.post(getserver+"/index.php/api/serviceMissingKid/nannydatabooked/format/json/", params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int code, Header[] headers, byte[] body) {
                            String response = new String(body);

                            setStatusCode(code);
                            Log.e("response", code+"--"+response);
                            try {//SUCCESS.JSON OBJECT PARSING FOR NANNY DETAILS INNER CLASS OBJECT
                                // The body is a JSON array of page objects. Each page object holds
                                // paging numbers and a "data" string that is itself a JSON array
                                // of nannies.
                                JSONArray Jarray = new JSONArray(response);
                                List<NannyObject> nannyList=new LinkedList<NannyObject>();
                                for (int i = 0; i < Jarray.length(); i++) {
                                    JSONObject Jasonobject = Jarray.getJSONObject(i);
                                    // With several page objects, the numbers from the last one are
                                    // kept.
                                    setPagecounter(Jasonobject.getInt("next_page"));
                                    setTotalpages(Jasonobject.getInt("total_pages"));
                                    setCurrentpage(Jasonobject.getInt("current_page"));
                                    JSONArray Jnannylist = new JSONArray(Jasonobject.getString("data"));
                                    for (int j = 0; j < Jnannylist.length(); j++) {
                                        JSONObject Jobject = Jnannylist.getJSONObject(j);
                                        NannyObject nobj=new NannyObject();
                                        // The age is joined into the shown name: name "A" with age
                                        // "28" gives "A(28 yrs)".
                                        nobj.setNannyName(Jobject.getString("name")+"("+Jobject.getString("age")+" yrs)");
                                        nobj.setImage(Jobject.getString("photo"));
                                        nobj.setContactNo(Jobject.getString("phone_number"));
                                        nobj.setRatingnumber(Jobject.getInt("rating"));
                                        nobj.setCompany(Jobject.getString("company"));
                                        nobj.setCompanylogo(Jobject.getString("logo"));
                                        nobj.setRecordID(Jobject.getString("record_id"));
                                        nobj.setMoreinfo(Jobject.getString("moreinfo"));
                                        nannyList.add(nobj);
                                    }
                                }
                                // Earlier pages are put in front, so the list grows in page order.
                                // Because items is replaced only after the whole body parses, a
                                // missing key leaves the previous list untouched and only adds the
                                // error text.
                                if(items!=null)nannyList.addAll(0,items);
                                items=nannyList;


                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                content.append("Could not retrieve details. Please try again");/// SHOW ERROR
                            }
                        }

                        @Override
                        public void onFailure(int code, Header[] headers, byte[] body, Throwable error) {//ERROR.JSON OBJECT PARSING FOR MESSAGE BODY INNER CLASS OBJECT
                            String response="";
                            // A missing body leaves response empty. Parsing it as JSON then fails,
                            // so the per-code fallback messages below are used.
                            if(body!=null) {
                                response = new String(body);
                                Log.e("failure", response + code + error.getLocalizedMessage());
                            }
                            setStatusCode(code);
                            // For 404, 500 and 300 the server's own messages are shown when the
                            // body parses. Any other code gets a generic text that includes the
                            // code number.
                            if(code==404){
                                try {
                                    JSONArray Jarray = new JSONArray(response);
                                    for (int i = 0; i < Jarray.length(); i++) {
                                        JSONObject Jasonobject = Jarray.getJSONObject(i);
                                        content.append(Jasonobject.getString("message"));
                                    }
                                }
                                catch(JSONException e){
                                    content.append("Could not retrieve details. Please try again-404");
                                }
                            }
                            else if(code==500){
                                try {
                                    JSONArray Jarray = new JSONArray(response);
                                    for (int i = 0; i < Jarray.length(); i++) {
                                        JSONObject Jasonobject = Jarray.getJSONObject(i);
                                        content.append(Jasonobject.getString("message"));
                                    }
                                }
                                catch(JSONException e){
                                    content.append("Could not retrieve details. Please try again-500");
                                }
                            }
                            else if(code==300){
                                try {
                                    JSONArray Jarray = new JSONArray(response);
                                    for (int i = 0; i < Jarray.length(); i++) {
                                        JSONObject Jasonobject = Jarray.getJSONObject(i);
                                        content.append(Jasonobject.getString("message"));
                                    }
                                }
                                catch(JSONException e){
                                    content.append("Could not retrieve details. Please try again-300");
                                }
                            }
                            else{
                                content.append("Could not retrieve details - "+code+".Please try again");
                            }

                        }

                        @Override
                        public void onFinish() {
                        }

                    });
                } catch (Exception e) {
                    // Failures while building or sending the request end up here. The "-99" suffix
                    // tells them apart from the per-status messages.
                    content.append("Could not retrieve details. Please try again-99");
                    e.printStackTrace();
                }
                return content.toString();

            }

            @Override
            protected void onPostExecute(String statusstr) {
                progressBar.setVisibility(View.GONE);
                nannySearchView.setVisibility(View.VISIBLE);
                // Success needs both status 200 and no collected error text. A 200 whose body
                // failed to parse therefore falls to the dialog branch.
                if(getStatusCode()==200 && statusstr.equals("")) {
                    if (items != null && items.size() > 0) {
                        initRecyclerView();
                        // Load More is hidden only when next, current and total pages all match.
                        // Example: with total 3, current 3 and next 3 it is hidden; with current 2
                        // and next 3 it stays visible.
                        if(getTotalpages()==getPagecounter() && getTotalpages()==getCurrentpage()){
                            buttonLoadMore.setVisibility(View.GONE);
                        }else{
                            buttonLoadMore.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(items!=null)items.clear();
                        buttonLoadMore.setVisibility(View.GONE);
                        // Rebuilds the view with the emptied list, so no adapter or click handler
                        // is attached before the message is shown.
                        initRecyclerView();
                        messageDialog("Error", "No nannies found to rate");
                    }
                }
                else{
                    messageDialog("Message", statusstr);
                }


            }
        };
        // The three null arguments are ignored by doInBackground. execute uses the default serial
        // executor, so repeated Load More taps run one after another.
        findNanny.execute((Void)null,(Void)null,(Void)null);
    }

    private void messageDialog(String title,String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through OK.
        builder.setMessage(message)
                .setTitle(title).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
