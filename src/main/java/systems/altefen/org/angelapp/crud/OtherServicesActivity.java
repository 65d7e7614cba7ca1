/*
 * Lets a signed-in user find service providers in a chosen area and book one. On start, a
 * background request fetches the offered services and service areas. Areas are stored through
 * DatabaseHandler and fill the location spinner, while services fill the parallel arrays array and
 * arrayValues behind a multi-choice picker. Search and load-more turn the picked rows into service
 * ids and post them with the area and page number; each reply page joins items, which
 * initRecyclerView shows and wires to a booking dialog. Every request runs a blocking
 * SyncHttpClient post inside AsyncTask.doInBackground, records the HTTP status in statusCode and
 * collects any error text that onPostExecute shows in a dialog.
 */
package systems.altefen.org.angelapp.crud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.adapter.MyAdapter;
import systems.altefen.org.angelapp.adapter.NannyAdapter;
import systems.altefen.org.angelapp.db.DatabaseHandler;
import systems.altefen.org.angelapp.entity.PreferredArea;
import systems.altefen.org.angelapp.listener.RecyclerItemClickListener;
import systems.altefen.org.angelapp.listsdb.NannyObject;
import systems.altefen.org.angelapp.listsdb.ServiceArea;
import systems.altefen.org.angelapp.listsdb.ServiceAreaAdapter;
import systems.altefen.org.angelapp.random.randomGenerator;
import systems.altefen.org.angelapp.utils.otherutils;

/**
 * State here is shared between threads: the HTTP callbacks run on AsyncTask background threads and
 * write statusCode, the page counters, items, array and arrayValues, which onPostExecute and the
 * click handlers then read on the UI thread.
 */
public class OtherServicesActivity extends AppCompatActivity {


    /**
     * Static, so one list is shared by every instance of this activity. The criteria task clears
     * and refills it, and it backs the location spinner, whose selected position is used directly
     * as an index into it.
     */
    static ArrayList<ServiceArea> serviceAreasList = new ArrayList<>();
    Button buttonSearch;
    private ArrayAdapter<String> adapter;
    Spinner spinnerLocation;
    /**
     * Holds the location.
     */
    EditText editTextLocation = null;  //Holds the location
    View nannySearchView; //Nanny search view
    View bookingPageView; //Booking page view
    RelativeLayout rlPBContainer = null;
    ListView lv = null;
    private int statusCode = 0;
    /**
     * array and arrayValues stay index-aligned: entry 0 is the "Select Services" title paired with
     * id -1, and entry i holds the i-th service name from the criteria reply with its server id.
     * Both stay null until that reply has been parsed.
     */
    String[] array;  //Services dropdown
    String[] arrayValues;  //Services identifiers
    /**
     * Comma-separated positions into array, such as "1,3", or null when nothing is picked. The
     * picker adds one to each row, so position 0 (the title) is never produced by it. Both search
     * handlers refuse to run while this is null.
     */
    private String criteriaSelected;
    /**
     * Server id of the area picked in the spinner; stays null until the spinner reports a
     * selection.
     */
    String selectedServiceArea;
    /**
     * Page number the next search request sends. The search button resets it to 1, and each reply
     * overwrites it with next_page, so load-more asks for the page after the last one received.
     */
    int pagecounter = 1;
    /**
     * totalpages and currentpage come from the last reply and, together with pagecounter, decide
     * whether the load-more button is shown.
     */
    int totalpages;
    int currentpage;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final int PERMISSION_CALLPHONE = 201;
    private Base64 newbase;

    private static final int NUMBER_OF_ITEMS = 100;
    /**
     * Serves both as the InfiniteScrollListener threshold and as the number of results added to
     * the adapter on each scroll-to-end.
     */
    private static final int MAX_ITEMS_PER_REQUEST = 5;
    /**
     * How long simulateLoading keeps the progress bar visible.
     */
    private static final int SIMULATED_LOADING_TIME_IN_MS = 1500;

    private int page = 0;

    /**
     * All results fetched for the current search, in server order. The search reply handler
     * replaces the list instead of changing it in place, and the search button clears it before a
     * new search.
     */
    private List<NannyObject> items;

    private LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public ProgressBar progressBar,progressBarBook;
    NannyAdapter objAdapter;
    Button buttonLoadMore;
    /**
     * The open booking dialog, kept in a field so the booking reply handler can dismiss it.
     */
    Dialog dialog;
    /**
     * Kept so initRecyclerView can remove the previous tap listener before adding a new one;
     * without that, each redraw would stack another listener and one tap would open several
     * booking dialogs.
     */
    private RecyclerItemClickListener itemClickListener;



    // Override method to initialize activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialize
        super.onCreate(savedInstanceState);
        // set layout
        setContentView(R.layout.activity_other_services);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header)
        );

        //Initialize buttons, dropdowns, edittext items etc..
        buttonSearch = findViewById(R.id.buttonSearch);
        spinnerLocation = findViewById(R.id.spinnerLocation);
        nannySearchView = findViewById(R.id.othersearchview);
        bookingPageView = findViewById(R.id.bookingPageView);
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress_bar);
        buttonLoadMore = findViewById(R.id.buttonLoadMore);

        // Load-more repeats the search with the current area and service picks but, unlike the
        // search button, keeps pagecounter (the next_page from the last reply) and keeps items, so
        // the reply is appended after the results already shown.
        buttonLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String locationd = getSelectedServiceArea().toString();
                StringBuilder builder_options = new StringBuilder();

                Log.e("details",locationd+" - "+getCriteriaSelected()+" - "+arrayValues.length);

                //check if criteria selected
                if(getCriteriaSelected() != null){

                    // Removes a leading "0," if present, so the title entry at index 0 is never
                    // sent; for example "0,2,3" becomes "2,3".
                    String all_values = getCriteriaSelected().replaceFirst("^0,","");
                    String[] splitted_values = all_values.split(",");

                    for (int x=0;x<splitted_values.length;x++){
                        // Each position is looked up in arrayValues to get the service id. For
                        // example, with arrayValues ["-1","4","7","9"] and picks "1,3", the
                        // builder becomes "4,9,".
                        builder_options.append(arrayValues[Integer.parseInt(splitted_values[x])]+",");
                        Log.e("details","data - "+arrayValues[Integer.parseInt(splitted_values[x])]);
                    }


                    // Drops the trailing comma before sending, so "4,9," goes out as "4,9".
                    findNannyInBackground(locationd,builder_options.toString().substring(0,builder_options.length()-1));
                }else{
                    messageDialog("Error","Please select at least one service");
                }
            }
        });

        //Buttons clicks
        //SEARCH
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An area is required before searching; without one the dialog is shown and no
                // request is sent.
                if (getSelectedServiceArea() == null) {
                    messageDialog("Error", "Please specify an area");
                    return;
                }
                String locationd = getSelectedServiceArea().toString();
                // A new search starts from page 1 and forgets earlier results, since the reply
                // handler appends to whatever items already holds.
                setPagecounter(1);
                if(items != null){
                    items.clear();
                }

                StringBuilder builder_options = new StringBuilder();


                Log.e("details",locationd+" - "+getCriteriaSelected()+" - "+arrayValues.length);

                //check if criteria selected
                if (getCriteriaSelected() != null) {

                    String all_values = getCriteriaSelected().replaceFirst("^0,","");
                    String[] splitted_values = all_values.split(",");

                    for (int x=0;x<splitted_values.length;x++){
                        builder_options.append(arrayValues[Integer.parseInt(splitted_values[x])]+",");
                        Log.e("details","data - "+arrayValues[Integer.parseInt(splitted_values[x])]);
                    }

                    // Same trailing-comma trim as in load-more; the criteria go out as a
                    // comma-joined list of service ids.
                    findNannyInBackground(locationd,builder_options.toString().substring(0,builder_options.length()-1));
                } else {
                    messageDialog("Error", "Please select at least one service");
                }


            }
        });

        //Pick services from the loaded list; the picks are kept as positions in array, as the search handlers parse them
        findViewById(R.id.buttonServices).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title row array[0] becomes the dialog title and array[1..] become the
                // choices, so choice k stands for array[k+1]. Nothing is pre-checked, so each
                // opening starts a fresh selection that replaces the previous one on OK.
                new AlertDialog.Builder(OtherServicesActivity.this).setTitle(array[0])
                        .setMultiChoiceItems(Arrays.copyOfRange(array, 1, array.length), null, null)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The checked-positions array can keep rows that were checked and
                                // then unchecked, with the value false, so only entries whose
                                // value is true are kept.
                                SparseBooleanArray picks = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
                                StringBuilder positions = new StringBuilder();
                                for (int x = 0; x < picks.size(); x++) {
                                    // Shifts each row by one to its index in array. For example,
                                    // checking the first and third choices gives "1,3".
                                    if (picks.valueAt(x)) positions.append((picks.keyAt(x) + 1) + ",");
                                }
                                // With no rows checked, criteria become null, so a later search
                                // shows the "select at least one service" error instead of sending
                                // an empty list.
                                setCriteriaSelected(positions.length() > 0 ? positions.substring(0, positions.length() - 1) : null);
                            }
                        }).show();
            }
        });

        //Load preferred location list

        DatabaseHandler db = new DatabaseHandler(this);
        // Only the number of locally stored areas is sent. The reply's areaarr then decides
        // whether the stored list is replaced or reused for the spinner.
        List<PreferredArea> areas = db.getPreferredArea(getApplicationContext());
        findNannyCriteriaInBackground(areas.size());


        // The first search request asks for page 1.
        setPagecounter(1);
    }


    public String getCriteriaSelected() {
        return criteriaSelected;
    }


    public void setCriteriaSelected(String criteriaSelected) {
        this.criteriaSelected = criteriaSelected;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getSelectedServiceArea() {
        return selectedServiceArea;
    }

    public void setSelectedServiceArea(String selectedServiceArea) {
        this.selectedServiceArea = selectedServiceArea;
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

    private List<NannyObject> createItems(String cat_id) {
        items = new LinkedList<>();
        return items;
    }





    /**
     * Rebuilds the list from items on each search or booking reply. It uses a new layout manager
     * every time, so the scroll listener added at the end must be recreated to follow that
     * manager.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // With no items, the adapter and tap listener are not touched here; only the scroll
        // listener below is reset.
        if(items.size()>0)
        {
            MyAdapter adapter = new MyAdapter(this, items);
            recyclerView.setAdapter(adapter);
            // Drops the listener from the previous call before registering the new one, so exactly
            // one booking dialog opens per tap.
            recyclerView.removeOnItemTouchListener(itemClickListener);
            recyclerView.addOnItemTouchListener(itemClickListener = new RecyclerItemClickListener(OtherServicesActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                // position indexes items, so the photo and record id come from the results list as
                // it stood when the row was tapped.
                @Override public void onItemClick(View view, final int position) {

                    dialog = new Dialog(OtherServicesActivity.this);

                    dialog.setCancelable(true);

                    //sets layout of above dialog box.
                    dialog.setContentView(R.layout.book_pop);
                    dialog.setTitle("Book Service");

                    // Stored in the field so doServiceBooking can show and hide the bar inside
                    // this dialog.
                    progressBarBook = dialog.findViewById(R.id.book_progress);



                    ImageView imageButtonPassport = dialog.findViewById(R.id.imageButtonPassport);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 10;

                    // The photo arrives as Base64 text in the search reply and is decoded here
                    // into image bytes for the dialog.
                    byte[] placeImage = Base64.decode(items.get(position).getImage(), Base64.DEFAULT);
                    Bitmap placeBitmap = BitmapFactory.decodeByteArray(placeImage, 0, placeImage.length);
                    imageButtonPassport.setImageBitmap(placeBitmap);





                    Button button_cancel = dialog.findViewById(R.id.buttonCancel);

                    //Close this pop up alert box
                    button_cancel.setOnClickListener(new View.OnClickListener() {


                        public void onClick(View z) {
                            dialog.dismiss();
                        }
                    });

                    Button buttonBook = dialog.findViewById(R.id.buttonBook);
                    buttonBook.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            //get items
                            final EditText editTextClientNames = dialog.findViewById(R.id.editTextClientNames);
                            EditText editTextPhysicalAddress = dialog.findViewById(R.id.editTextPhysicalAddress);
                            EditText editTextPhoneNumber = dialog.findViewById(R.id.editTextPhoneNumber);
                            EditText editTextIDNumber = dialog.findViewById(R.id.editTextIDNumber);

                            String editTextClientNames_value = editTextClientNames.getText().toString();
                            String editTextPhysicalAddress_value = editTextPhysicalAddress.getText().toString();
                            String editTextPhoneNumber_value = editTextPhoneNumber.getText().toString();
                            String editTextIDNumber_value = editTextIDNumber.getText().toString();

                            // Random id for this booking, sent with the chosen provider's record
                            // id.
                            String record_id = randomGenerator.getRandomText();
                            String nanny_record_id = items.get(position).getRecordID();


                            // Fields are checked in order and only the first empty one is
                            // reported; the dialog stays open and nothing is sent until all four
                            // have text.
                            if (editTextClientNames_value.equals("")) {
                                Toast.makeText(getApplicationContext(), "Enter your full names", Toast.LENGTH_LONG).show();
                            }else if (editTextPhysicalAddress_value.equals("")) {
                                Toast.makeText(getApplicationContext(), "Enter your physical residential address", Toast.LENGTH_LONG).show();
                            }else if (editTextPhoneNumber_value.equals("")) {
                                Toast.makeText(getApplicationContext(), "Enter your phone number", Toast.LENGTH_LONG).show();
                            }else if (editTextIDNumber_value.equals("")) {
                                Toast.makeText(getApplicationContext(), "Enter your ID Number", Toast.LENGTH_LONG).show();
                            } else {


                                // Builds the booking JSON sent as the data parameter; an id that
                                // is null becomes JSON null instead of the key being left out.
                                JSONObject jj = new JSONObject();
                                try {
                                    jj.put("full_names", (editTextClientNames_value == null) ? JSONObject.NULL : editTextClientNames_value);
                                    jj.put("physical_address", (editTextPhysicalAddress_value == null) ? JSONObject.NULL : editTextPhysicalAddress_value);
                                    jj.put("phone_number", (editTextPhoneNumber_value == null) ? JSONObject.NULL : editTextPhoneNumber_value);
                                    jj.put("id_number", (editTextIDNumber_value == null) ? JSONObject.NULL : editTextIDNumber_value);
                                    jj.put("nanny_record_id", (nanny_record_id == null) ? JSONObject.NULL : nanny_record_id);
                                    jj.put("record_id", (record_id == null) ? JSONObject.NULL : record_id);


                                } catch (Exception xz) {
                                }

                                // The reply handler dismisses this dialog when the server answers
                                // with a message or a results page.
                                doServiceBooking(jj.toString());


                            }
                        }
                    });


                    dialog.show();
                }
            }));


        }
        // Removes the old scroll listeners first, so only one InfiniteScrollListener is attached
        // and it uses the layout manager just created.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(createInfiniteScrollListener());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CALLPHONE:
                // Only a denial is reported; a grant needs no action here.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Call phone permission denied.Permission is required to call a number.", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @NonNull
    private InfiniteScrollListener createInfiniteScrollListener() {
        // The library calls onScrolledToEnd when the user scrolls within MAX_ITEMS_PER_REQUEST
        // rows of the end of the list shown by layoutManager.
        return new InfiniteScrollListener(MAX_ITEMS_PER_REQUEST, layoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // Shows the progress bar for SIMULATED_LOADING_TIME_IN_MS on a parallel task while
                // the slice below is prepared.
                simulateLoading();
                int start = recyclerView.getAdapter().getItemCount();
                // start is the number of rows already shown. Once it reaches items.size() there is
                // nothing left to add, and the bar is hidden.
                boolean allItemsLoaded = start >= items.size();

                if (allItemsLoaded) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Next slice is at most MAX_ITEMS_PER_REQUEST rows, clamped to items.size().
                    // For example, 12 shown of 15 gives start 12 and end 17, clamped to 15, so 3
                    // rows are added.
                    int end = start + MAX_ITEMS_PER_REQUEST;
                    final int endLimit = items.size();
                    end = end > endLimit ? endLimit : end;
                    List<NannyObject> itemsToBeLoaded = getItemsToBeLoaded(start, end);
                    MyAdapter myAdapter = new MyAdapter(getApplicationContext(), itemsToBeLoaded);

                    //refresh the recycler view
                    refreshView(recyclerView, myAdapter, firstVisibleItemPosition);
                }
            }
        };
    }

    @NonNull
    private List<NannyObject> getItemsToBeLoaded(int start, int end) {
        // end is exclusive: start 10 and end 15 take items 10 to 14. The subList view is copied
        // into a new list, so the adapter list does not share structure with items.
        List<NannyObject> itemsFromDb = items.subList(start, end);
        List<NannyObject> currentItems = ((MyAdapter) recyclerView.getAdapter()).getItems();
        List<NannyObject> itemsToBeLoaded = new LinkedList<>();

        itemsToBeLoaded.addAll(currentItems);
        itemsToBeLoaded.addAll(itemsFromDb);

        return itemsToBeLoaded;
    }

    private void simulateLoading() {
        // Uses the thread-pool executor so the sleep runs alongside the network tasks, which use
        // execute() and so run one after another on the serial executor.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(SIMULATED_LOADING_TIME_IN_MS);
                } catch (InterruptedException e) {
                    Log.e("MainActivity", e.getMessage());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                progressBar.setVisibility(View.GONE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //FIND NANNY
    private void findNannyInBackground(final String area,final String criterialist) {
        // Fetches one page of providers for an area and a comma-joined list of service ids,
        // appends the page to items and refreshes the list. The returned string is empty on
        // success or holds the text to show to the user.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
                // The search form is hidden while the request runs and shown again in
                // onPostExecute, whatever the outcome.
                nannySearchView.setVisibility(View.GONE);
            }

            @Override
            protected String doInBackground(Void... voids) {
                StringBuilder builder = new StringBuilder();

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                try {
                    // SyncHttpClient blocks on post and runs the response handler on this
                    // background thread before returning, so builder and statusCode are filled by
                    // the time doInBackground returns.
                    SyncHttpClient client = new SyncHttpClient();
                    // Connect timeout in milliseconds, that is 50 seconds.
                    client.setConnectTimeout(50000);
                    RequestParams params = new RequestParams();
                    // Credentials come from the default shared preferences; if a key is absent,
                    // the literal text "NULL" is sent in its place.
                    params.put("uName", prefs.getString("prefUsername", "NULL"));
                    params.put("pass", prefs.getString("prefUserpass", "NULL"));
                    params.put("area", area);
                    params.put("page", getPagecounter());
                    params.put("criteria", criterialist);

                    //Mobile device data details
                    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                    // Device identifier read through TelephonyManager and sent as dvid with each
                    // request.
                    String devid = otherutils.simSerial(telephonyManager);

                    params.put("dvid", devid);
                    params.put("X-API-KEY", "YOUR_API_KEY");
                    // Base server URL is read from preferences at call time, so a changed setting
                    // applies to the next request.
                    client.post(prefs.getString("prefServer", "NULL") + "/index.php/api/serviceMissingKid/nannydataarea/format/json/", params, new AsyncHttpResponseHandler() {
                        //Successful
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // The body is decoded with the platform default charset before JSON
                            // parsing.
                            String responses = new String(responseBody);
                            setStatusCode(statusCode);
                            Log.e("response", statusCode + "--" + responses);

                            try {
                                //Create JSON array list
                                JSONArray jArray = new JSONArray(responses);

                                List<NannyObject>  nannies = new LinkedList<NannyObject>();
                                //Loop
                                for (int x = 0; x < jArray.length(); x++) {
                                    JSONObject jotter = jArray.getJSONObject(x);


                                    //Server response
                                    setPagecounter(jotter.getInt("next_page"));
                                    setTotalpages(jotter.getInt("total_pages"));
                                    setCurrentpage(jotter.getInt("current_page"));


                                    // getString also returns a nested array as text, so data may
                                    // be either a JSON array or a string holding one.
                                    JSONArray inyaDataArray = new JSONArray(jotter.getString("data"));

                                    for (int j = 0; j < inyaDataArray.length(); j++) {
                                        JSONObject jotterData = inyaDataArray.getJSONObject(j);
                                        NannyObject nanny = new NannyObject();

                                        // Name and age are merged into one label; for example name
                                        // "A" and age "30" give "A(30 yrs)".
                                        nanny.setNannyName(jotterData.getString("name") + "(" + jotterData.getString("age") +" yrs)");
                                        nanny.setImage(jotterData.getString("photo"));
                                        nanny.setContactNo(jotterData.getString("phone_number"));
                                        nanny.setRatingnumber(jotterData.getInt("rating"));
                                        nanny.setCompany(jotterData.getString("company"));
                                        nanny.setRecordID(jotterData.getString("record_id"));

                                        nannies.add(nanny);


                                    }

                                }


                                // Earlier results go first, so a new page is appended. For
                                // example, 5 items from page 1 plus a 5-item reply give 10 items
                                // with page 1 first; the search button clears items beforehand, so
                                // a new search starts empty.
                                if (items != null) nannies.addAll(0, items);
                                items = nannies;






                            } catch (Exception je) {
                                je.printStackTrace();
                                // Any parse failure, including a missing key, makes the result
                                // non-empty, so onPostExecute shows this text. items is replaced
                                // only if parsing got through every entry.
                                builder.append("Could not retrieve details. Please try again");
                            }


                        }

                        //Failed
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                            // The body may be null; an empty or non-JSON body fails to parse below
                            // and falls back to the fixed message for that status.
                            String responses = "";
                            if (responseBody != null) {
                                responses = new String(responseBody);
                                Log.e("failure",responses+statusCode+error.getLocalizedMessage());
                            }

                            setStatusCode(statusCode);
                            // For 404, 500 and 300, every message in the reply array is appended
                            // with no separator; other codes get a generic text with the code.
                            if (statusCode == 404) {


                                try {
                                    JSONArray jArray = new JSONArray(responses);

                                    for (int x = 0; x < jArray.length(); x++) {
                                        JSONObject jotter = jArray.getJSONObject(x);
                                        builder.append(jotter.getString("message"));


                                    }


                                } catch (JSONException ex) {
                                    builder.append("Could not retrieve details. Please try again-404");
                                }


                            } else if (statusCode == 500) {

                                try {
                                    JSONArray jArray = new JSONArray(responses);

                                    for (int x = 0; x < jArray.length(); x++) {
                                        JSONObject jotter = jArray.getJSONObject(x);
                                        builder.append(jotter.getString("message"));


                                    }


                                } catch (JSONException ex) {
                                    builder.append("Could not retrieve details. Please try again-500");
                                }


                            } else if (statusCode == 300) {

                                try {
                                    JSONArray jArray = new JSONArray(responses);

                                    for (int x = 0; x < jArray.length(); x++) {
                                        JSONObject jotter = jArray.getJSONObject(x);
                                        builder.append(jotter.getString("message"));


                                    }


                                } catch (JSONException ex) {
                                    builder.append("Could not retrieve details. Please try again-300");
                                }


                            } else {
                                builder.append("Could not retrieve details - " + statusCode + ".Please try again");
                            }
                        }

                        @Override
                        public void onFinish() {

                        }

                    });


                } catch (Exception jse) {
                    // Catches exceptions thrown while building or sending the request, such as a
                    // malformed server URL.
                    builder.append("Could not retrieve details. Please try again-99");
                    jse.printStackTrace();
                }
                // An empty string means no step reported an error.
                return builder.toString();
            }

            //Post execution
            @Override
            protected void onPostExecute(String desc) {
                progressBar.setVisibility(View.GONE);
                nannySearchView.setVisibility(View.VISIBLE);
                // Results are shown only for status 200 with no error text; anything else goes to
                // the message dialog.
                if (getStatusCode() == 200 && desc.equals("")) {
                    if(items != null && items.size()>0){
                        initRecyclerView();
                        // Load-more is hidden only when next_page, current_page and total_pages
                        // are equal. For example, total 3, current 3, next 3 hides it, while total
                        // 3, current 2, next 3 shows it.
                        if ((getTotalpages() == getPagecounter()) && (getTotalpages() == getCurrentpage())){

                            buttonLoadMore.setVisibility(View.GONE);
                        }else{
                            buttonLoadMore.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {

                        // An empty result clears any earlier list, hides load-more and still
                        // rebuilds, so the scroll listener is reset before the dialog appears.
                        if(items != null){
                            items.clear();
                        }
                        buttonLoadMore.setVisibility(View.GONE);
                        initRecyclerView();
                        messageDialog("Error","No nannies found in area selected");
                    }
                } else {
                    messageDialog("Message", desc);
                }
            }

        }.execute(null, null, null);
    }

    //FIND NANNY CRITERIA
    private void findNannyCriteriaInBackground(final int listsize) {
        // Loads the service options and service areas this screen needs. listsize is the number of
        // areas already stored on the device, and any failure ends the screen through backDialog.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
                nannySearchView.setVisibility(View.GONE);
            }

            @Override
            protected String doInBackground(Void... voids) {
                StringBuilder builder = new StringBuilder();

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                try {
                    SyncHttpClient client = new SyncHttpClient();
                    client.setConnectTimeout(50000);
                    RequestParams params = new RequestParams();
                    params.put("uName", prefs.getString("prefUsername", "NULL"));
                    params.put("pass", prefs.getString("prefUserpass", "NULL"));
                    // Tells the server how many areas this device already holds.
                    params.put("listsize", listsize);

                    //Mobile device data details
                    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                    String devid = otherutils.simSerial(telephonyManager);

                    params.put("dvid", devid);
                    params.put("X-API-KEY", "YOUR_API_KEY");
                    client.post(prefs.getString("prefServer", "NULL") + "/index.php/api/serviceMissingKid/otherservicecriteriadata/format/json/", params, new AsyncHttpResponseHandler() {
                        //Successful
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String responses = new String(responseBody);
                            setStatusCode(statusCode);
                            Log.e("response", statusCode + "--" + responses);

                            try {
                                //Create JSON array list
                                JSONArray jArray = new JSONArray(responses);

                                // Index 0 of both lists is reserved for the title "Select
                                // Services" and its id -1, which the service picker and the search
                                // handlers expect.
                                StringBuilder req_options = new StringBuilder();
                                StringBuilder req_optionsValue = new StringBuilder();
                                req_options.append("Select Services"+",");
                                req_optionsValue.append("-1"+",");

                                //Loop
                                for (int x = 0; x < jArray.length(); x++) {
                                    JSONObject jotter = jArray.getJSONObject(x);

                                    // A reply object may carry a service (name and id), an area
                                    // list (areaarr), or both; each is handled on its own.
                                    if(jotter.has("name"))
                                    {
                                        // Names and ids are joined with commas and split again
                                        // below, so a name or id containing a comma would become
                                        // two entries and break the pairing between array and
                                        // arrayValues.
                                        req_options.append(jotter.getString("name") + ",");
                                        req_optionsValue.append(jotter.getString("id") + ",");
                                    }


                                    if(jotter.has("areaarr")) {
                                        JSONArray jArraya = new JSONArray(jotter.getString("areaarr"));

                                        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                                        // Cleared before either branch, so the spinner list is
                                        // rebuilt from the database each time an areaarr arrives.
                                        serviceAreasList.clear();

                                        // A non-empty areaarr replaces every stored area with the
                                        // new ones; an empty one keeps what is stored.
                                        if(jArraya.length() >0)
                                        {
                                            //Clear old locations list

                                            db.clearPreferredArea();
                                            //Add new data to location
                                            for (int j = 0; j < jArraya.length(); j++) {
                                                JSONObject jotterData = jArraya.getJSONObject(j);

                                                PreferredArea area = new PreferredArea();
                                                area.set_area_record_id(jotterData.getString("id"));
                                                area.set_area_name(jotterData.getString("name"));

                                                db.addPreferred(area,getApplicationContext());




                                            }


                                            // Rereads from the database, so the spinner shows the
                                            // stored rows exactly as saved.
                                            List<PreferredArea> areas = db.getPreferredArea(getApplicationContext());
                                            for (int zd = 0; zd < areas.size(); zd++) {
                                                PreferredArea singlearea = areas.get(zd);

                                                serviceAreasList.add(new ServiceArea(singlearea.get_area_record_id(),singlearea.get_area_name()));

                                            }


                                            // This handler runs on the background thread, so the
                                            // spinner is updated through runOnUiThread.
                                            runOnUiThread(new Runnable() { public void run() {
                                            ServiceAreaAdapter adapt = new ServiceAreaAdapter(OtherServicesActivity.this,
                                                    android.R.layout.simple_spinner_item, serviceAreasList);


                                            spinnerLocation.setAdapter(adapt);
                                            spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                                                    ServiceArea singlearea = serviceAreasList.get(position);

                                                    // Stores the area id, not its name; the search sends
                                                    // this id as the area parameter.
                                                    setSelectedServiceArea(singlearea.getId());

                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {
                                                }
                                            });
                                            }});
                                        }
                                        else
                                        {
                                            //No new areas from the server: fill the spinner from stored locations
                                            List<PreferredArea> areas = db.getPreferredArea(getApplicationContext());
                                            for (int zd = 0; zd < areas.size(); zd++) {
                                                PreferredArea singlearea = areas.get(zd);

                                                serviceAreasList.add(new ServiceArea(singlearea.get_area_record_id(),singlearea.get_area_name()));

                                            }


                                            runOnUiThread(new Runnable() { public void run() {
                                            ServiceAreaAdapter adapt = new ServiceAreaAdapter(OtherServicesActivity.this,
                                                    android.R.layout.simple_spinner_item, serviceAreasList);


                                            spinnerLocation.setAdapter(adapt);
                                            spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                                                    ServiceArea singlearea = serviceAreasList.get(position);

                                                    setSelectedServiceArea(singlearea.getId());

                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {
                                                }
                                            });
                                            }});
                                        }





                                    }






                                }


                                // Drops the trailing comma and splits. For example "Select
                                // Services,Cooking,Cleaning," with "-1,4,7," gives array ["Select
                                // Services","Cooking","Cleaning"] and arrayValues ["-1","4","7"].
                                array  = req_options.substring(0,req_options.length()-1).split(",");
                                arrayValues  = req_optionsValue.substring(0,req_optionsValue.length()-1).split(",");





                            } catch (Exception je) {
                                je.printStackTrace();
                                // Any parse error leaves array and arrayValues as they were and
                                // makes onPostExecute close the screen.
                                builder.append("Could not retrieve details. Please try again-200");
                            }


                        }

                        //Failed
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // Unlike the other handlers, the status is recorded first and an empty
                            // body is treated like a null one; both then fall back to the fixed
                            // message for that status.
                            setStatusCode(statusCode);
                            String responses = "";
                            if (responseBody != null && responseBody.length > 0) {
                                responses = new String(responseBody);
                                Log.e("failure",responses+statusCode+error.getLocalizedMessage());
                            }

                            if (statusCode == 404) {

                                try {
                                    JSONArray jArray = new JSONArray(responses);

                                    for (int x = 0; x < jArray.length(); x++) {
                                        JSONObject jotter = jArray.getJSONObject(x);
                                        builder.append(jotter.getString("message"));


                                    }


                                } catch (JSONException ex) {
                                    builder.append("Could not retrieve details. Please try again-404");
                                }


                            } else if (statusCode == 500) {

                                try {
                                    JSONArray jArray = new JSONArray(responses);

                                    for (int x = 0; x < jArray.length(); x++) {
                                        JSONObject jotter = jArray.getJSONObject(x);
                                        builder.append(jotter.getString("message"));


                                    }


                                } catch (JSONException ex) {
                                    builder.append("Could not retrieve details. Please try again-500");
                                }


                            } else if (statusCode == 300) {

                                try {
                                    JSONArray jArray = new JSONArray(responses);

                                    for (int x = 0; x < jArray.length(); x++) {
                                        JSONObject jotter = jArray.getJSONObject(x);
                                        builder.append(jotter.getString("message"));


                                    }


                                } catch (JSONException ex) {
                                    builder.append("Could not retrieve details. Please try again-300");
                                }


                            } else {
                                builder.append("Could not retrieve details.-" + statusCode + ".Please try again.");
                            }
                        }


                        @Override
                        public void onFinish() {

                        }

                    });


                } catch (Exception jse) {
                    builder.append("Could not retrieve details. Please try again-991");
                    jse.printStackTrace();
                }
                return builder.toString();
            }

            //Post execution
            @Override
            protected void onPostExecute(String desc) {
                progressBar.setVisibility(View.GONE);
                nannySearchView.setVisibility(View.VISIBLE);
                // Without the services and areas the screen cannot search, so any failure shows
                // the text and finishes the activity when OK is pressed.
                if (getStatusCode() != 200 || !desc.equals("")) {
                    backDialog("Message", desc);
                }
            }

        }.execute(null, null, null);
    }

    //BOOK NANNY
    private void doServiceBooking(
                                  final String bookingdata) {
        // Sends a filled-in booking for one provider. Must be called while a booking dialog is
        // open, because it uses progressBarBook and dialog from that dialog.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressBarBook.setVisibility(View.VISIBLE);
                bookingPageView.setVisibility(View.GONE);
            }

            @Override
            protected String doInBackground(Void... voids) {
                StringBuilder builder = new StringBuilder();

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                try {
                    SyncHttpClient client = new SyncHttpClient();
                    client.setConnectTimeout(50000);
                    RequestParams params = new RequestParams();
                    params.put("uName", prefs.getString("prefUsername", "NULL"));
                    params.put("pass", prefs.getString("prefUserpass", "NULL"));
                    params.put("data", bookingdata);

                    //Mobile device data details
                    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                    String devid = otherutils.simSerial(telephonyManager);
                    // imei and dvcline stay null if the permission check below throws, and are
                    // sent that way.
                    String imei = null;
                    String dvcline = null;
                    try {
                        imei = telephonyManager.getDeviceId();
                        dvcline = telephonyManager.getLine1Number();
                    } catch (SecurityException e) {
                        // phone-state permission refused: the booking goes without them
                    }

                    params.put("dvid", devid);
                    params.put("imei", imei);
                    params.put("dvcline", dvcline);

                    params.put("X-API-KEY", "YOUR_API_KEY");
                    client.post(prefs.getString("prefServer", "NULL") + "/index.php/api/serviceMissingKid/bookservice/format/json/", params, new AsyncHttpResponseHandler() {
                        //Successful
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String responses = new String(responseBody);
                            setStatusCode(statusCode);
                            Log.e("response", statusCode + "--" + responses);

                            try {
                                //The booking reply is an array of {message}: keep the message and close the booking dialog
                                JSONArray jReply = new JSONArray(responses);
                                // A non-empty builder makes onPostExecute show this message in a
                                // Message dialog instead of refreshing the list.
                                if (jReply.length() > 0 && jReply.getJSONObject(0).has("message")) {
                                    builder.append(jReply.getJSONObject(0).getString("message"));
                                    dialog.dismiss();
                                    return;
                                }
                                //Create JSON array list
                                JSONArray jArray = new JSONArray(responses);

                                List<NannyObject>  nannies = new LinkedList<NannyObject>();
                                //Loop
                                for (int x = 0; x < jArray.length(); x++) {
                                    JSONObject jotter = jArray.getJSONObject(x);


                                    //Server response
                                    setPagecounter(jotter.getInt("next_page"));
                                    setTotalpages(jotter.getInt("total_pages"));
                                    setCurrentpage(jotter.getInt("current_page"));


                                    JSONArray inyaDataArray = new JSONArray(jotter.getString("data"));

                                    for (int j = 0; j < inyaDataArray.length(); j++) {
                                        JSONObject jotterData = inyaDataArray.getJSONObject(j);

                                        NannyObject nanny = new NannyObject();

                                        nanny.setNannyName(jotterData.getString("name") + "(" + jotterData.getString("age") +" yrs)");
                                        nanny.setImage(jotterData.getString("photo"));
                                        nanny.setContactNo(jotterData.getString("phone_number"));
                                        nanny.setRatingnumber(jotterData.getInt("rating"));
                                        nanny.setCompany(jotterData.getString("company"));
                                        nanny.setRecordID(jotterData.getString("record_id"));



                                        nannies.add(nanny);


                                    }

                                }


                                // Unlike the search handler, the parsed page replaces items
                                // instead of being appended.
                                items = nannies;





                                // Closes the booking dialog only after the whole page has been
                                // parsed; on a parse error the dialog stays open.
                                dialog.dismiss();




                            } catch (Exception je) {
                                je.printStackTrace();
                                // The booking reply parse failed, so this text is shown in a
                                // Message dialog and the booking dialog stays open.
                                builder.append("Could not retrieve details. Please try again");
                            }


                        }

                        //Failed
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                            String responses = "";
                            if (responseBody != null) {
                                responses = new String(responseBody);
                                Log.e("failure",responses+statusCode+error.getLocalizedMessage());
                            }

                            setStatusCode(statusCode);
                            if (statusCode == 404) {


                                try {
                                    JSONArray jArray = new JSONArray(responses);

                                    for (int x = 0; x < jArray.length(); x++) {
                                        JSONObject jotter = jArray.getJSONObject(x);
                                        builder.append(jotter.getString("message"));


                                    }


                                } catch (JSONException ex) {
                                    builder.append("Could not retrieve details. Please try again-404");
                                }


                            } else if (statusCode == 500) {

                                try {
                                    JSONArray jArray = new JSONArray(responses);

                                    for (int x = 0; x < jArray.length(); x++) {
                                        JSONObject jotter = jArray.getJSONObject(x);
                                        builder.append(jotter.getString("message"));


                                    }


                                } catch (JSONException ex) {
                                    builder.append("Could not retrieve details. Please try again-500");
                                }


                            } else if (statusCode == 300) {

                                try {
                                    JSONArray jArray = new JSONArray(responses);

                                    for (int x = 0; x < jArray.length(); x++) {
                                        JSONObject jotter = jArray.getJSONObject(x);
                                        builder.append(jotter.getString("message"));


                                    }


                                } catch (JSONException ex) {
                                    builder.append("Could not retrieve details. Please try again-300");
                                }


                            } else {
                                builder.append("Could not retrieve details - " + statusCode + ".Please try again");
                            }
                        }

                        @Override
                        public void onFinish() {

                        }

                    });


                } catch (Exception jse) {
                    builder.append("Could not retrieve details. Please try again-99");
                    jse.printStackTrace();
                }
                return builder.toString();
            }

            //Post execution
            @Override
            protected void onPostExecute(String desc) {
                // Restores both views hidden in onPreExecute and shows the search form again.
                progressBarBook.setVisibility(View.GONE);
                nannySearchView.setVisibility(View.VISIBLE);
                bookingPageView.setVisibility(View.VISIBLE);
                // Same display rules as after a search: the list and load-more are refreshed only
                // on status 200 with no message.
                if (getStatusCode() == 200 && desc.equals("")) {
                    if(items != null && items.size()>0){
                        initRecyclerView();
                        if ((getTotalpages() == getPagecounter()) && (getTotalpages() == getCurrentpage())){

                            buttonLoadMore.setVisibility(View.GONE);
                        }else{
                            buttonLoadMore.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {

                        if(items != null){
                            items.clear();
                        }
                        buttonLoadMore.setVisibility(View.GONE);
                        initRecyclerView();
                        messageDialog("Error","No nannies found in area selected");
                    }
                } else {
                    messageDialog("Message", desc);
                }
            }

        }.execute(null, null, null);
    }


    //General dialog message
    private void messageDialog(String headerMsg, String mesaage) {
        // Non-cancelable: the user must press OK, which only closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mesaage)
                .setTitle(headerMsg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();


                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    //General dialog message go back
    private void backDialog(String headerMsg, String mesaage) {
        // Non-cancelable; pressing OK closes the dialog and finishes this activity.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mesaage)
                .setTitle(headerMsg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Ends the screen because it cannot work without the data that failed to
                        // load.
                        finish();


                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }


}
