/*
 * Loads a list of companies from the server stored in preferences and shows it in a paged
 * RecyclerView whose first two rows open other screens. onCreate asks for storage and phone-state
 * permission, and the load starts only once storage write is granted, either at once or from
 * onRequestPermissionsResult. The load runs a blocking HTTP post inside an AsyncTask. Its
 * callbacks fill the shared items list, statusCode and a message buffer, which onPostExecute reads
 * to either build the list or show a dialog whose OK button starts this screen again. Scrolling to
 * the end appends the next slice of items to a new adapter, with the page counter tracking the
 * position.
 */
package systems.altefen.org.angelapp.crud;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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

import systems.altefen.org.angelapp.ChildtraceEULA;
import systems.altefen.org.angelapp.HelpActivity;
import systems.altefen.org.angelapp.MyApplication;
import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.adapter.MyCompaniesAdapter;
import systems.altefen.org.angelapp.adapter.NannyAdapter;
import systems.altefen.org.angelapp.db.DatabaseHandler;
import systems.altefen.org.angelapp.listener.RecyclerItemClickListener;
import systems.altefen.org.angelapp.listsdb.CompanyObject;
import systems.altefen.org.angelapp.utils.otherutils;

public class CompaniesListActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    NannyAdapter objAdapter;
    View bookingPageView;
    private View progressBarBook;
    private ArrayAdapter<String> adapter;
    EditText editTextLocation = null;
    RelativeLayout rlPBContainer = null;
    ListView lv = null;
    String[] array, arrayValues;
    private Base64 newbase;
    /**
     * Full company list from the last successful parse; the adapters show slices of it. It stays
     * null until a response parses, and it is replaced whole only after every JSON object has been
     * read.
     */
    private List<CompanyObject> items;

    /**
     * Size of the first page shown by initRecyclerView. It must equal MAX_ITEMS_PER_REQUEST,
     * because the scroll listener starts page 1 at index 1 × 100; a different first-page size
     * would skip or repeat rows.
     */
    private static final int NUMBER_OF_ITEMS = 100;
    private static final int MAX_ITEMS_PER_REQUEST = 100;

    private static final int SIMULATED_LOADING_TIME_IN_MS = 1500;
    private LinearLayoutManager layoutManager;

    /**
     * Count of pages already appended, so 0 means only the first page is shown. It is incremented
     * on every end-of-scroll, even when no rows remain.
     */
    private int page;

    /**
     * HTTP status stored by the response callbacks and read in onPostExecute. It stays 0 when no
     * callback ran, and that counts as a failed load.
     */
    private int statusCode = 0;
    private final int PERMISSION_WRITE_SD = 201;
    private final int PERMISSION_READ_STATE = 200;
    int tries = 0;
    /**
     * Held so onDestroy can cancel the load.
     */
    AsyncTask<Void, Void, String> companiesTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companies_list);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header));
        int hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.READ_PHONE_STATE);
        // One permission request runs at a time (a second is answered empty, read as a refusal), so
        // while storage is missing phone state is asked along with it.
        if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE},
                    PERMISSION_READ_STATE);
        }
        // The company load starts here only when storage write is already granted; otherwise it
        // waits for the permission answer.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                    PERMISSION_WRITE_SD);
        } else {
            findCompaniesInBackground();
        }
        // The database update is called on every create, before any permission answer arrives and
        // whether or not the load has started.
        DatabaseHandler db = new DatabaseHandler(this);
        db.dbTablesUpdate(this);
        db.dbUpdateDBTables();
    }

    @Override
    protected void onDestroy() {
        // A closed screen can show no dialog, so a running load must not end in onPostExecute.
        if (companiesTask != null) companiesTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_WRITE_SD: {
                // Only the first result is checked, which is the storage permission; the
                // phone-state answer from the same request is ignored. An empty result counts as a
                // refusal and closes the screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    findCompaniesInBackground();
                } else {
                    Toast.makeText(this, "External storage write permission is required to proceed.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
            }
            // Answers to PERMISSION_READ_STATE land here and trigger no action in this class.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getTries() {
        return tries;
    }

    public void setTries(int tries) {
        this.tries = tries;
    }

    /**
     * Replaces items with a new empty list and returns it; the response argument is not read.
     */
    private List<CompanyObject> createItems(String response) {
        try {
            items = new LinkedList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;

    }

    /**
     * Called once per load from onPostExecute. With null or empty items, no adapter and no click
     * listener are set, but the scroll listener is still added.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        if (items != null) {
            if (items.size() > 0) {
                // The first page only; the scroll listener appends the next pages.
                recyclerView.setAdapter(new MyCompaniesAdapter(this, items.subList(0, Math.min(NUMBER_OF_ITEMS, items.size()))));
                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Clicks are routed by row index, not by the company in that row. Row 0
                        // and row 1 open fixed screens, and every later row only shows a toast.
                        if (position == 0) {
                            Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                            startActivity(i);
                        } else if (position == 1) {
                            Intent i = new Intent(getApplicationContext(), HomeNannyActivity.class);
                            startActivity(i);
                        } else {
                            Toast.makeText(getApplicationContext(), "Coming Soon", Toast.LENGTH_LONG).show();
                        }

                    }
                }));
            }
        }
        recyclerView.addOnScrollListener(createInfiniteScrollListener());
    }

    @NonNull
    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(MAX_ITEMS_PER_REQUEST, layoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // The 1.5 s progress display runs alongside and does not depend on whether any
                // rows are appended below.
                simulateLoading();
                ++page;
                // Example with 250 items: page 1 loads indexes 100–199; page 2 loads 200–249 after
                // the end is clamped; page 3 starts at 300 ≥ 250, so the bar is hidden and nothing
                // is added.
                final int startIndex = page * MAX_ITEMS_PER_REQUEST;
                boolean shouldRequestFail = startIndex >= items.size();

                if (shouldRequestFail) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }

                int endIndex = startIndex + MAX_ITEMS_PER_REQUEST;
                endIndex = endIndex > items.size() ? items.size() : endIndex;
                List<CompanyObject> itemsToBeLoaded = getItemsToBeLoaded(startIndex, endIndex);
                // A new adapter holding every row so far replaces the old one. The library's
                // refreshView gets firstVisibleItemPosition so the view can return to where the
                // user was.
                refreshView(recyclerView, new MyCompaniesAdapter
                        (getApplicationContext(), itemsToBeLoaded), firstVisibleItemPosition);
            }
        };
    }

    @NonNull
    private List<CompanyObject> getItemsToBeLoaded(int startIndex, int endIndex) {
        List<CompanyObject>
                nextItems = items.subList(startIndex, endIndex);
        // The current adapter's rows are the ones already shown, so the result grows by one slice
        // per call: 100 shown plus 100 next gives 200.
        List<CompanyObject> currentItems = ((MyCompaniesAdapter) recyclerView.getAdapter()).getItems();
        // Copying both lists into a fresh one keeps the new adapter apart from the old adapter's
        // list and from the subList view of items.
        List<CompanyObject> itemsToBeLoaded = new LinkedList<>();
        itemsToBeLoaded.addAll(currentItems);
        itemsToBeLoaded.addAll(nextItems);
        return itemsToBeLoaded;
    }

    /**
     * Shows the shared progress bar for SIMULATED_LOADING_TIME_IN_MS. The sleep runs off the main
     * thread, so scrolling is not blocked.
     */
    private void simulateLoading() {
        //simulating loading by making sure the progress of the bar
        //is visible for 1.5 s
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
        }.execute();
    }

    private void findCompaniesInBackground() {
        companiesTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(Void... obj) {
                // Collects the text shown to the user on failure, and stays empty on a clean
                // success. The callbacks append to it from inside post.
                StringBuilder responseBuilder = new StringBuilder();
                SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                try {
                    // SyncHttpClient blocks until the request completes and runs the handler
                    // callbacks on this background thread. As a result, responseBuilder, items and
                    // statusCode are set before doInBackground returns.
                    SyncHttpClient client = new SyncHttpClient();
                    // Connection timeout in milliseconds, here 50 s.
                    client.setConnectTimeout(50000);
                    RequestParams params = new RequestParams();
                    // Missing preferences are sent as the literal text NULL rather than left out.
                    params.put("uName", sps.getString("prefUsername", "NULL"));
                    params.put("pass", sps.getString("prefUserpass", "NULL"));
                    String deviceId = otherutils.simSerial((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
                    params.put("dvid", deviceId);
                    params.put("X-API-KEY", "YOUR_API_KEY");
                    // The endpoint path is appended to the server base stored under prefServer.
                    client.post(sps.getString("prefServer", "NULL") + "/index.php/api/serviceMissingKid/companydataarea/format/json/", params,
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] header, byte[] response) {
                                    String strResponse = new String(response);
                                    setStatusCode(statusCode);
                                    Log.e("response", statusCode + "--" + strResponse);

                                    try {

                                        // The body must be a JSON array of objects, each carrying
                                        // photo, companyname, description and recordid. A missing
                                        // key or a non-array body throws and jumps to the catch
                                        // below.
                                        JSONArray array = new JSONArray(strResponse);
                                        List<CompanyObject> companyItems = new LinkedList<>();
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject obj = array.getJSONObject(i);

                                            CompanyObject c = new CompanyObject();
                                            c.setImage(obj.getString("photo"));
                                            c.setCompanyName(obj.getString("companyname"));
                                            c.setDescription(obj.getString("description"));
                                            c.setRecordID(obj.getString("recordid"));
                                            companyItems.add(c);
                                        }
                                        // Because items is assigned only after the whole array has
                                        // parsed, a failure part way leaves the previous list (or
                                        // null) in place. statusCode is already set by then, so a
                                        // 200 with a bad body reaches onPostExecute as 200, with
                                        // the error text in results.
                                        items = companyItems;
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                        responseBuilder.append("Could not retrieve details. Please try again");
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] header, byte[] errorResponse, Throwable e) {
                                    String strResponse = "";
                                    // A null body leaves strResponse empty. JSONArray rejects
                                    // that, so the coded fallback message below is used.
                                    if (errorResponse != null) {
                                        strResponse = new String(errorResponse);
                                        Log.e("failure", strResponse + statusCode + e.getLocalizedMessage());
                                    }
                                    setStatusCode(statusCode);
                                    // For 404, 500 and 300, the body is read as an array of
                                    // objects with a message field, and all messages are joined
                                    // without separators. If that parse fails, a fixed text ending
                                    // in the code is used instead.
                                    if (statusCode == 404) {
                                        JSONArray array = null;
                                        try {
                                            array = new JSONArray(strResponse);
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject obj = array.getJSONObject(i);
                                                responseBuilder.append(obj.getString("message"));
                                            }
                                        } catch (JSONException ee) {
                                            responseBuilder.append("Could not retrieve details. Please try again-404");
                                        }
                                    } else if (statusCode == 500) {
                                        JSONArray array = null;
                                        try {
                                            array = new JSONArray(strResponse);
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject obj = array.getJSONObject(i);
                                                responseBuilder.append(obj.getString("message"));
                                            }

                                        } catch (JSONException ee) {
                                            responseBuilder.append("Could not retrieve details. Please try again-500");
                                        }
                                    } else if (statusCode == 300) {
                                        JSONArray array = null;
                                        try {
                                            array = new JSONArray(strResponse);
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject obj = array.getJSONObject(i);
                                                responseBuilder.append(obj.getString("message"));
                                            }
                                        } catch (JSONException ee) {
                                            responseBuilder.append("Could not retrieve details. Please try again-300");
                                        }
                                    } else {
                                        // Any other status gets the generic network message.
                                        responseBuilder.append("Network error occured.Please try again.");
                                    }

                                }

                                @Override
                                public void onFinish() {
                                }
                            });
                } catch (Exception ee) {
                    // Reached when building or sending the request throws. statusCode keeps its
                    // earlier value, which is 0 on a first load, so onPostExecute shows the
                    // connection error.
                    responseBuilder.append("Could not retrieve details. Please try again-99");
                    ee.printStackTrace();
                }

                return responseBuilder.toString();
            }

            @Override
            protected void onPostExecute(String results) {
                progressBar.setVisibility(View.GONE);
                // There are three outcomes. A 200 with rows builds the list. A 200 with no rows
                // still adds the scroll listener, empties items and shows either the parse error
                // or "No categories found". Any other status shows the connection dialog with the
                // collected text appended.
                if (getStatusCode() == 200) {
                    if (items != null && items.size() > 0) {
                        initRecyclerView();
                    } else {
                        initRecyclerView();
                        if (items != null) {
                            items.clear();
                        }
                        messageDialog("Error", results.length() > 0 ? results : "No categories found");
                    }

                } else messageDialog("Message", "Connection error.Please try again " + results);
                // The EULA dialog is created and shown after every outcome, failures included.
                ChildtraceEULA eula = new ChildtraceEULA(CompaniesListActivity.this);
                eula.show();

            }
        }.execute(null, null, null);
    }

    private void messageDialog(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled with back or an outside touch, so the user must choose
        // Exit or OK.
        builder.setMessage(message)
                .setTitle(title)
                .setCancelable(false)
                .setNegativeButton("Exit",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Ends the whole process with status 1, not only this screen.
                                System.exit(1);
                            }
                        })
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // OK starts a fresh instance of this screen, which repeats the
                                // permission check and the load. It also resets the
                                // application-wide tries counter to 0.
                                Intent i = new Intent(getApplicationContext(), CompaniesListActivity.class);
                                startActivity(i);
                                MyApplication myApp = (MyApplication) getApplication();
                                myApp.setTries(0);
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_password:
                startActivity(new Intent(this, SetPasswordActivity.class));
                break;
            case R.id.about_app:
                // Any earlier about dialog found under the same tag is removed first, so repeated
                // taps do not stack copies.
                FragmentManager fm = getFragmentManager();
                Fragment prev = fm.findFragmentByTag("fragment_about");
                if (prev != null) {
                    fm.beginTransaction().remove(prev).commit();
                }
                AboutDialogFragment dialogFrag = new AboutDialogFragment();
                dialogFrag.show(fm, "fragment_about");
                break;
            case R.id.app_help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.app_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.exit_menu:
                finish();
                break;
            default:
                break;
        }
        // Returns true for every id, unknown ones included, so no item falls through to the
        // superclass.
        return true;
    }
}
