/*
 * Collects an abuse report and posts it. onCreate wires the cascading spinners, fills them from
 * SQLite at once and starts a countydata sync, whose onPostExecute refills them so newly stored
 * lists show. Choosing a location reloads its villages, and choosing a village reloads its
 * sub-villages; each refill resets the level below to its first entry. Name and id lists share
 * positions, which is how a selection becomes a record id. Only one ReportAbuseTask runs at a
 * time: reportTask is set when it starts and cleared in its onPostExecute.
 */
package systems.altefen.org.angelapp.crud;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.connection.ServerCall;
import systems.altefen.org.angelapp.db.DatabaseHandler;
import systems.altefen.org.angelapp.entity.AbuseTypes;
import systems.altefen.org.angelapp.entity.Location;
import systems.altefen.org.angelapp.entity.SubVillage;
import systems.altefen.org.angelapp.entity.Village;
import systems.altefen.org.angelapp.utils.otherutils;

/**
 * Report child abuse: abuse type, details and where it happened (location, village, sub-village).
 * The pick lists come with the countydata reply and are kept in the SQLite tables abuse_types,
 * location, village and sub_village; the spinners are filled from those tables. Submit posts the
 * report to reportabuse and shows the server's answer.
 */
public class ReportAbuseActivity extends AppCompatActivity {

    Spinner spinnerAbuseType, spinnerLocation, spinnerVillage, spinnerSubVillage;
    EditText edtAbuseDetails;
    Button btnReportAbuse;
    View processStatusView, reportAbuseView;
    TextView processStatusMessageView;
    /**
     * Boxed so that null can mean no reply yet. ReportAbuseTask resets it before posting, and both
     * background tasks set it from their worker thread.
     */
    Integer statusCode;
    /**
     * Non-null while a report is being sent; doReportAbuse ignores taps until onPostExecute clears
     * it.
     */
    ReportAbuseTask reportTask = null;

    // Names shown in the spinners and the record ids at the same positions.
    ArrayList<String> abuseTypeNames = new ArrayList<String>();
    ArrayList<String> locationNames = new ArrayList<String>();
    ArrayList<String> locationIds = new ArrayList<String>();
    ArrayList<String> villageNames = new ArrayList<String>();
    ArrayList<String> villageIds = new ArrayList<String>();
    ArrayList<String> subVillageNames = new ArrayList<String>();
    ArrayList<String> subVillageIds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_abuse);

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header));

        spinnerAbuseType = (Spinner) findViewById(R.id.spinnerAbuseType);
        spinnerLocation = (Spinner) findViewById(R.id.spinnerLocation);
        spinnerVillage = (Spinner) findViewById(R.id.spinnerVillage);
        spinnerSubVillage = (Spinner) findViewById(R.id.spinnerSubVillage);
        edtAbuseDetails = (EditText) findViewById(R.id.editTextAbuseDetails);
        processStatusView = findViewById(R.id.process_status);
        reportAbuseView = findViewById(R.id.reportAbuseView);
        processStatusMessageView = (TextView) findViewById(R.id.process_status_message);

        spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // locationIds.get(position) relies on locationIds matching the spinner's adapter,
                // which fillLists keeps by clearing and refilling both together.
                fillVillages(locationIds.get(position));
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        spinnerVillage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The same pairing holds for villageIds, which fillVillages refills together with
                // villageNames.
                fillSubVillages(villageIds.get(position));
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        btnReportAbuse = (Button) findViewById(R.id.buttonReportAbuse);
        btnReportAbuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doReportAbuse();
            }
        });

        // The stored lists fill the spinners first; findListsInBackground then hides the form
        // during its sync and refills the spinners afterwards.
        fillLists();
        findListsInBackground();
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    /** Fills the abuse type and location spinners from the SQLite tables. */
    private void fillLists() {
        // Runs on the UI thread and reads SQLite there, with a new DatabaseHandler on each call.
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        abuseTypeNames.clear();
        for (AbuseTypes abuseType : db.getAbuseTypes(getApplicationContext())) {
            abuseTypeNames.add(abuseType.get_abusetype_name());
        }
        spinnerAbuseType.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, abuseTypeNames));

        locationNames.clear();
        locationIds.clear();
        for (Location location : db.getLocation(getApplicationContext())) {
            locationNames.add(location.get_location_name());
            locationIds.add(location.get_location_record_id());
        }
        spinnerLocation.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, locationNames));
        // With no locations stored, "" is passed on instead of reading index 0 of an empty list.
        fillVillages(locationIds.isEmpty() ? "" : locationIds.get(0));
    }

    private void fillVillages(String locationId) {
        villageNames.clear();
        villageIds.clear();
        for (Village village : new DatabaseHandler(getApplicationContext()).getVillageByLocation(locationId)) {
            villageNames.add(village.get_village_name());
            villageIds.add(village.get_village_record_id());
        }
        spinnerVillage.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, villageNames));
        // Resets the sub-villages to those of the first village; a later village selection
        // replaces them again.
        fillSubVillages(villageIds.isEmpty() ? "" : villageIds.get(0));
    }

    private void fillSubVillages(String villageId) {
        subVillageNames.clear();
        subVillageIds.clear();
        for (SubVillage subVillage : new DatabaseHandler(getApplicationContext()).getSubVillageByVillage(villageId)) {
            subVillageNames.add(subVillage.get_sub_village_name());
            subVillageIds.add(subVillage.get_sub_village_record_id());
        }
        spinnerSubVillage.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, subVillageNames));
    }

    /** The entry at the spinner's selected position, or "" when the list is empty. */
    private String selected(Spinner spinner, List<String> values) {
        int position = spinner.getSelectedItemPosition();
        // A Spinner reports -1 when nothing is selected, as with an empty adapter. The range check
        // turns that into "", so the request still carries every field.
        return position >= 0 && position < values.size() ? values.get(position) : "";
    }

    public void doReportAbuse() {
        // A report is already being sent, so this tap does nothing.
        if (reportTask != null) {
            return;
        }
        edtAbuseDetails.setError(null);
        // The text is trimmed, so whitespace-only details are rejected and the trimmed text is
        // what gets sent.
        String details = edtAbuseDetails.getText().toString().trim();
        if (TextUtils.isEmpty(details)) {
            edtAbuseDetails.setError(getString(R.string.error_field_required));
            edtAbuseDetails.requestFocus();
            return;
        }
        // From one location position, location takes the name and locationArea the record id.
        // Village and sub-village send ids only, and the abuse type sends its name.
        reportTask = new ReportAbuseTask(selected(spinnerAbuseType, abuseTypeNames), details,
                selected(spinnerLocation, locationNames), selected(spinnerLocation, locationIds),
                selected(spinnerVillage, villageIds), selected(spinnerSubVillage, subVillageIds));
        reportTask.execute();
    }

    private void showProgress(boolean show, int message) {
        // message is a string resource id. The status text is set together with the swap between
        // progress view and form.
        processStatusMessageView.setText(message);
        processStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
        reportAbuseView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /** Starts the fields with the device id (the SIM serial number). */
    private RequestParams deviceParams() {
        RequestParams params = new RequestParams();
        params.put("dvid", otherutils.simSerial((TelephonyManager) getSystemService(TELEPHONY_SERVICE)));
        return params;
    }

    /**
     * Gets the abuse types, locations, villages and sub-villages with countydata and keeps them in
     * SQLite: a list that comes back replaces the stored one.
     */
    private void findListsInBackground() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                showProgress(true, R.string.process_progress);
            }

            @Override
            protected String doInBackground(Void... voids) {
                final StringBuilder sb = new StringBuilder();
                try {
                    final DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                    RequestParams params = deviceParams();
                    // Sends how many counties and abuse types are stored locally, for example 0
                    // and 0 when the tables are empty.
                    params.put("listsize", db.getCounty(getApplicationContext()).size());
                    params.put("abuselistsize", db.getAbuseTypes(getApplicationContext()).size());
                    // Uses a 150000 ms connect timeout, three times the 50000 that the
                    // three-argument ServerCall.post passes.
                    ServerCall call = ServerCall.post(getApplicationContext(), "countydata", params, 150000);
                    setStatusCode(call.getStatusCode());
                    if (call.succeeded()) {
                        try {
                            JSONArray jsonArray = new JSONArray(call.getBody());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each element may carry any of the four lists as a JSON string,
                                // which is parsed again; a list that is absent leaves its table as
                                // it is.
                                if (jsonObject.has("abusetypearr")) {
                                    JSONArray arr = new JSONArray(jsonObject.getString("abusetypearr"));
                                    // An empty list does not clear the table, so a reply with []
                                    // keeps the stored rows, while a non-empty list replaces them
                                    // all.
                                    if (arr.length() > 0) {
                                        db.clearAbuseTypes();
                                        for (int j = 0; j < arr.length(); j++) {
                                            JSONObject json = arr.getJSONObject(j);
                                            db.addAbuseType(new AbuseTypes(json.getString("id"), json.getString("name")), getApplicationContext());
                                        }
                                    }
                                }
                                if (jsonObject.has("locationarr")) {
                                    JSONArray arr = new JSONArray(jsonObject.getString("locationarr"));
                                    if (arr.length() > 0) {
                                        db.clearLocations();
                                        for (int j = 0; j < arr.length(); j++) {
                                            JSONObject json = arr.getJSONObject(j);
                                            // Each location is stored with the county id from the
                                            // reply and null in the two middle arguments.
                                            db.addLocation(new Location(json.getString("id"), json.getString("name"), null, null, json.getString("county")), getApplicationContext());
                                        }
                                    }
                                }
                                if (jsonObject.has("villagearr")) {
                                    JSONArray arr = new JSONArray(jsonObject.getString("villagearr"));
                                    if (arr.length() > 0) {
                                        db.clearVillages();
                                        for (int j = 0; j < arr.length(); j++) {
                                            JSONObject json = arr.getJSONObject(j);
                                            db.addVillage(new Village(json.getString("id"), json.getString("name"), null, json.getString("location")), getApplicationContext());
                                        }
                                    }
                                }
                                if (jsonObject.has("subvillagearr")) {
                                    JSONArray arr = new JSONArray(jsonObject.getString("subvillagearr"));
                                    if (arr.length() > 0) {
                                        db.clearSubVillages();
                                        for (int j = 0; j < arr.length(); j++) {
                                            JSONObject json = arr.getJSONObject(j);
                                            db.addSubVillage(new SubVillage(json.getString("id"), json.getString("name"), json.getString("village")), getApplicationContext());
                                        }
                                    }
                                }
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                            // A malformed body stops the parse midway; tables already replaced
                            // stay replaced, and the -200 text is shown.
                            sb.append("Could not retrieve details. Please try again-200");
                        }
                    } else {
                        // A non-2xx reply gives the server's message text or a network error line.
                        sb.append(call.messages());
                    }
                } catch (Exception e) {
                    // Any other exception, for example from SQLite or the telephony lookup, is
                    // reported with -991.
                    sb.append("Could not retrieve details. Please try again-991");
                    e.printStackTrace();
                }
                return sb.toString();
            }

            @Override
            protected void onPostExecute(String msg) {
                showProgress(false, R.string.process_progress);
                // Refills the spinners from SQLite whether or not the sync worked, so new lists
                // appear and the stored ones still show after a failure.
                fillLists();
                // An empty message means the sync worked and no dialog is needed; this dialog
                // never closes the screen.
                if (msg.length() > 0) {
                    messageDialog("Message", msg, false);
                }
            }
        }.execute();
    }

    /** Posts the report to reportabuse; the server keeps it as an UnVerified case. */
    class ReportAbuseTask extends AsyncTask<Void, Void, String> {
        /**
         * The values are captured when Submit is pressed, so later spinner changes do not alter
         * what is sent.
         */
        private final String abuseType, details, location, locationArea, village, subVillage;

        ReportAbuseTask(String abuseType, String details, String location, String locationArea, String village, String subVillage) {
            this.abuseType = abuseType;
            this.details = details;
            this.location = location;
            this.locationArea = locationArea;
            this.village = village;
            this.subVillage = subVillage;
        }

        @Override
        protected void onPreExecute() {
            // Cleared first, so a post that throws before setting it reads as not sent rather than
            // as an earlier 200.
            setStatusCode(null);
            showProgress(true, R.string.process_progress_2);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                RequestParams params = deviceParams();
                params.put("abuse_type", abuseType);
                params.put("abuse_details", details);
                params.put("location", location);
                params.put("locationarea", locationArea);
                params.put("village", village);
                params.put("subvillage", subVillage);
                ServerCall call = ServerCall.post(getApplicationContext(), "reportabuse", params);
                setStatusCode(call.getStatusCode());
                return call.messages();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while building or posting the request ends here, and statusCode
                // stays null.
                return "Could not send the report. Please try again-99";
            }
        }

        @Override
        protected void onPostExecute(String msg) {
            // Cleared first, so a new report can be started once this one's dialog is up.
            reportTask = null;
            showProgress(false, R.string.process_progress_2);
            // Null-checked because unboxing a null Integer would throw. Only exactly 200 counts as
            // sent, and then OK on the dialog also closes the screen.
            boolean sent = getStatusCode() != null && getStatusCode() == 200;
            messageDialog("Message", msg, sent);
        }
    }

    /** Shows a message; when close is true, OK also closes the screen. */
    private void messageDialog(String title, String message, final boolean close) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so OK is the only way out, and with close true it is the only path to
        // finish().
        builder.setMessage(message)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                if (close) {
                                    finish();
                                }
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
