/*
 * Runs a nanny and housekeeper search screen: it builds date, time and criteria pickers, posts the
 * chosen filters to a server, lists the matches and lets the user book one. On start,
 * findNannyCriteriaInBackground fetches services, age groups, durations, areas and counties,
 * caches areas and counties in the local database and loads them into the searchable spinners.
 * Spinner callbacks store each choice in fields that the Search and Load More handlers validate
 * and pass to findNannyInBackground, which pages results into the shared items list. Tapping a row
 * opens a booking dialog whose Book button calls doServiceBooking and whose play button starts a
 * YouTube player.
 */
package systems.altefen.org.angelapp.crud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.androidbuts.multispinnerfilter.SingleSpinnerSearch;
import com.androidbuts.multispinnerfilter.SpinnerListener;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import systems.altefen.org.angelapp.PayActivationActivity;
import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.adapter.MyAdapter;
import systems.altefen.org.angelapp.adapter.NannyAdapter;
import systems.altefen.org.angelapp.db.DatabaseHandler;
import systems.altefen.org.angelapp.entity.County;
import systems.altefen.org.angelapp.entity.PreferredArea;
import systems.altefen.org.angelapp.imageload.ImageLoader;
import systems.altefen.org.angelapp.listener.RecyclerItemClickListener;
import systems.altefen.org.angelapp.listsdb.CountyList;
import systems.altefen.org.angelapp.listsdb.DurationType;
import systems.altefen.org.angelapp.listsdb.DurationTypeAdapter;
import systems.altefen.org.angelapp.listsdb.NannyObject;
import systems.altefen.org.angelapp.listsdb.ServiceArea;
import systems.altefen.org.angelapp.random.randomGenerator;
import systems.altefen.org.angelapp.utils.otherutils;

/**
 * Implements the YouTube player initialization callbacks so the booking dialog's play button can
 * hand this activity to the player fragment. Every network call runs inside an AsyncTask whose
 * doInBackground uses a synchronous HTTP client, so the response handler has finished before
 * doInBackground returns. Each handler writes the shared statusCode field and appends any error
 * text to a builder; onPostExecute then reads both to decide which dialog or list to show.
 */
public class NannySearchActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Request code for the YouTube recovery dialog; onActivityResult retries player initialization
     * when a result carrying this code comes back.
     */
    private static final int RECOVERY_REQUEST = 1;
    private YouTubePlayerFragment youTubeView;
    /**
     * Booking dialog, created once in onCreate and re-inflated with the book_pop layout on every
     * row tap; doServiceBooking dismisses it after a booking returns status 200. dialog2 is the
     * video dialog, created on the first play tap and reused on later taps.
     */
    Dialog dialog;
    Dialog dialog2;
    private RecyclerItemClickListener itemClickListener;
    private Base64 newbase;
    EditText editTextLocation = null;
    RelativeLayout rlPBContainer = null;
    ListView lv = null;
    /**
     * Video id of the nanny whose booking dialog was last opened with hasVideo not false;
     * onInitializationSuccess cues this value once the player is ready.
     */
    String nannyVideo;
    NannyAdapter objAdapter;
    /**
     * Shown while any search, criteria or simulated scroll load runs, and hidden again in each
     * task's onPostExecute.
     */
    public ProgressBar progressBar;
    View nannySearchView;
    private RadioGroup radioMaidType;
    private RadioButton radioButtonMaidType;
    private Spinner spinnerYear, spinnerMonth, spinnerDate;
    private Spinner spinnerYear2, spinnerMonth2, spinnerDate2;
    private Spinner spinnerHour, spinnerMinute, spinnerDayNight;
    private Spinner spinnerHour2, spinnerMinute2, spinnerDayNight2;
    private TextView tvEndDate, textViewSpinnerAgegroup, tvStartTime, tvEndTime;
    Button buttonLoadMore, buttonSearch;
    private MyPlaybackEventListener playbackEventListener;
    private MyPlayerStateChangeListener playerStateChangeListener;
    private YouTubePlayer player;
    /**
     * spinnerLocation and spinnerCounty share their view ids with searchSingleSpinner and
     * searchSingleSpinnerCounty; the single-select fields are the ones whose items and callbacks
     * are set.
     */
    Spinner spinnerLocation, spinnerCounty, spinnerDurationType;
    MultiSpinnerSearch searchSpinner,agegroupsearchSpinner;
    SingleSpinnerSearch searchSingleSpinner,searchSingleSpinnerCounty, searchSingleSpinnerQualification;
    private ArrayAdapter<String> adapter;
    /**
     * Comma-joined ids from the service and age group pickers, written by their callbacks.
     * criteriaSelected is null while no service is chosen; agecriteriaSelected is null when age
     * groups are visible but none is picked, and an empty string once the age picker is hidden.
     */
    private String criteriaSelected,agecriteriaSelected;
    /**
     * Booking period in the day-month-year and hour:minute plus AM/PM forms built by the button
     * handlers. The booking JSON reads them later, and a Live In duration sets end date, end time
     * and start time to empty strings.
     */
    private String startDate,endDate;
    private String startTime,endTime;
    String rateOne,rateTwo,rateThree,rateFour,rateFive,rateSix,rateSeven,rateEight;
    /**
     * Status of the last HTTP response. Each request's handler writes it and the same task's
     * onPostExecute reads it; tasks started with execute run one after another on AsyncTask's
     * serial executor, so a later request cannot overwrite it while an earlier onPostExecute still
     * needs it.
     */
    private int statusCode = 0;
    /**
     * bookingPageView and progressBarBook are kept as fields because doServiceBooking swaps their
     * visibility before and after the booking request.
     */
    View bookingPageView;
    private View ViewEndDate, ViewStartTime, ViewEndTime;
    /**
     * Static, so these lists are shared by every instance of this activity. durationTypeList backs
     * the duration spinner's adapter and is cleared and refilled on each criteria response; the
     * selected position is used to index into it.
     */
    static ArrayList<ServiceArea> serviceAreasList = new ArrayList<>();
    static ArrayList<DurationType> durationTypeList = new ArrayList<>();
    static ArrayList<CountyList> countiesList = new ArrayList<>();
    /**
     * Values picked in the area, duration, county and qualification spinners. Area and county hold
     * server record ids, the duration holds its id (empty for the Select Duration placeholder),
     * and the qualification holds True or False, staying null until the qualification picker is
     * used.
     */
    String selectedServiceArea,selectedDurationType,selectedServiceCounty,selectedQualification;
    public RecyclerView recyclerView;
    private static final int NUMBER_OF_ITEMS = 100;
    /**
     * Batch size for the infinite-scroll listener: it is passed to InfiniteScrollListener and also
     * used as the number of rows appended in each onScrolledToEnd call.
     */
    private static final int MAX_ITEMS_PER_REQUEST = 10;
    /**
     * How long simulateLoading keeps the progress bar visible, 1500 milliseconds.
     */
    private static final int SIMULATED_LOADING_TIME_IN_MS = 1500;
    /**
     * Every nanny fetched so far, in the order the pages arrived. A new search clears it, each
     * response appends its page after the existing entries, and row positions from the list index
     * straight into it.
     */
    private List<NannyObject> items;
    private LinearLayoutManager layoutManager;
    private int page;
    /**
     * array and arrayValues hold only the service placeholder entries built in the criteria
     * response; arrayValues.length is read by the button handlers' logging.
     */
    String[] array,arraygroup;
    String[] arrayValues,arraygroupValues;
    /**
     * Page to request next. A new search resets it to 1, and each response overwrites it with the
     * server's next_page, so Load More asks for the following page. totalpages and currentpage
     * come from the same response and decide whether Load More stays visible.
     */
    int pagecounter=1;
    int totalpages,currentpage;
    /**
     * The server's original_search flag for the last page; the text false marks results that are
     * related matches rather than exact ones.
     */
    String getIsOriginal;
    private View progressBarBook;
    private ImageLoader imageLoader;
    /**
     * Request code matched in onRequestPermissionsResult for the phone-call permission result.
     */
    private final int PERMISSION_CALLPHONE=201;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The pickers are built synchronously here; both buttons and the qualification picker are
        // wired next, and the criteria download that fills the remaining pickers starts last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_nanny_search);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header));


        // Spinners without a suffix hold the start date and time; those ending in 2 hold the end
        // date and time.
        buttonSearch = (Button)findViewById(R.id.buttonSearch);
        spinnerLocation = (Spinner)findViewById(R.id.spinnerLocation);
        spinnerCounty = (Spinner)findViewById(R.id.spinnerCounty);
        spinnerDurationType = (Spinner)findViewById(R.id.spinnerDurationType);
        spinnerDate = (Spinner)findViewById(R.id.spinnerDate);
        spinnerMonth = (Spinner)findViewById(R.id.spinnerMonth);
        spinnerYear = (Spinner)findViewById(R.id.spinnerYear);
        spinnerDate2 = (Spinner)findViewById(R.id.spinnerDate2);
        spinnerMonth2 = (Spinner)findViewById(R.id.spinnerMonth2);
        spinnerYear2 = (Spinner)findViewById(R.id.spinnerYear2);
        spinnerHour = (Spinner)findViewById(R.id.spinnerHour);
        spinnerMinute = (Spinner)findViewById(R.id.spinnerMinute);
        spinnerDayNight = (Spinner)findViewById(R.id.spinnerDayNight);
        spinnerHour2 = (Spinner)findViewById(R.id.spinnerHour2);
        spinnerMinute2 = (Spinner)findViewById(R.id.spinnerMinute2);
        spinnerDayNight2 = (Spinner)findViewById(R.id.spinnerDayNight2);

        // These labels and views are hidden together when the Live In duration is picked and shown
        // again for any other duration.
        tvEndDate = (TextView) findViewById(R.id.textViewEndDate);
        tvEndTime = (TextView) findViewById(R.id.textViewEndTime);
        tvStartTime = (TextView) findViewById(R.id.textViewStartTime);
        textViewSpinnerAgegroup = (TextView) findViewById(R.id.textViewSpinnerAgegroup);
        ViewEndDate = findViewById(R.id.ViewEndDate);
        ViewEndTime = findViewById(R.id.ViewEndTime);
        ViewStartTime = findViewById(R.id.ViewStartTime);

        // Year choices are this year and the next; with year Y the builder holds Y, then Y+1, each
        // followed by a comma, and the trailing comma is cut before splitting.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String today = outputFormat.format(cal.getTime());
        StringBuilder values= new StringBuilder();
        for (int y = year; y < year+2; y++) {
            values.append(y+",");
        }
        // This local adapter hides the field of the same name. It is reassigned for each picker
        // below, and each spinner keeps the adapter it was given, so reassigning the variable does
        // not affect spinners already set.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, values.substring(0,values.length()-1).split(","));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerYear.setAdapter(adapter);
        spinnerYear2.setAdapter(adapter);

        // Today's date in dd-MMM-yyyy form is split on the dashes to preselect the day and month;
        // a day of 07 in June gives data[0] 07 and data[1] Jun.
        Calendar cal2 = Calendar.getInstance();
        cal2.getTime();
        SimpleDateFormat outputFormatDate = new SimpleDateFormat("dd-MMM-yyyy");
        today = outputFormatDate.format(cal2.getTime());
        String[] data = today.split("-");
        StringBuilder values1= new StringBuilder();
        // Days are offered as 01 to 31 for every month. SimpleDateFormat is lenient by default, so
        // a day past a month's end, such as 31 with Apr, parses as the first of the next month.
        for (int y = 1; y < 32; y++) {
            String d= ""+y;
            if(y < 10){
                d="0"+y;
            }
            values1.append(d+",");
        }
        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, values1.substring(0,values1.length()-1).split(","));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDate.setAdapter(adapter);
        spinnerDate2.setAdapter(adapter);
        // The index is the day minus one because the list starts at 01; for day 07 the selection
        // is 6. Both start and end pickers begin on today.
        spinnerDate.setSelection(Integer.parseInt(data[0])-1);
        spinnerDate2.setSelection(Integer.parseInt(data[0])-1);

        StringBuilder valuesMonth= new StringBuilder();
        valuesMonth.append("Jan,Feb,Mar,Apr,May,Jun,Jul,Aug,Sep,Oct,Nov,Dec");
        int selectionMonth=0;
        // The month is matched against today's abbreviation case-insensitively; for Jun the loop
        // leaves selectionMonth at 5. The list is in English, so if the device locale abbreviates
        // months differently no entry matches and January stays selected.
        String[] monthArray = valuesMonth.substring(0,valuesMonth.length()).split(",");
        for (int m = 0; m < monthArray.length; m++) {
            if(monthArray[m].equalsIgnoreCase(data[1])){
                selectionMonth= m;
            }
        }

        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, valuesMonth.substring(0,valuesMonth.length()).split(","));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMonth.setAdapter(adapter);
        spinnerMonth2.setAdapter(adapter);
        spinnerMonth.setSelection(selectionMonth);
        spinnerMonth2.setSelection(selectionMonth);

        StringBuilder valuesHour= new StringBuilder();
        // Hours run 01 to 12 because the separate AM/PM spinner supplies the half of the day.
        for (int h = 1; h < 13; h++) {
            String h2= ""+h;
            if(h < 10){
                h2="0"+h;
            }
            valuesHour.append(h2+",");
        }

        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, valuesHour.substring(0,valuesHour.length()-1).split(","));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerHour.setAdapter(adapter);
        spinnerHour2.setAdapter(adapter);

        StringBuilder valuesMin= new StringBuilder();
        // Minutes 00 to 59 are zero-padded so a joined time reads like 09:05PM.
        for (int mn = 0; mn < 60; mn++) {
            String m2= ""+mn;
            if(mn < 10){
                m2="0"+mn;
            }
            valuesMin.append(m2+",");
        }

        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, valuesMin.substring(0,valuesMin.length()-1).split(","));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMinute.setAdapter(adapter);
        spinnerMinute2.setAdapter(adapter);

        StringBuilder valuesAmPm= new StringBuilder();
        valuesAmPm.append("AM,PM");

        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, valuesAmPm.substring(0,valuesAmPm.length()).split(","));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDayNight.setAdapter(adapter);
        spinnerDayNight2.setAdapter(adapter);

        // Search form container; hidden while a request runs and shown again in each
        // onPostExecute.
        nannySearchView = (View)findViewById(R.id.nannysearchview);
        radioMaidType = (RadioGroup)findViewById(R.id.radioGroupGender);

        imageLoader = new ImageLoader(this);
        dialog = new Dialog(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        buttonLoadMore = (Button) findViewById(R.id.buttonLoadMore);
        // Load More repeats the Search validation but keeps both items and the page counter, so
        // the server returns the page after the last one and the response handler appends it after
        // the rows already shown.
        buttonLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The maid type is sent as the position of the last checked radio button within
                // the group; while none has ever been checked radioButtonMaidType is null and
                // indexOfChild returns -1.
                int selectedId = radioMaidType.getCheckedRadioButtonId();
                if (selectedId != -1){
                    radioButtonMaidType = (RadioButton) findViewById(selectedId);
                }

                String qualificationSelected=radioMaidType.indexOfChild(radioButtonMaidType)+ "";

                // Checks run county, then constituency, then duration; the first failure shows an
                // error dialog and stops the handler.
                if(getSelectedServiceCounty() ==null || getSelectedServiceCounty().equals("")){
                    messageDialog("Error", "Please specify a county");
                } else if(getSelectedServiceArea() == null || getSelectedServiceArea().equals("")){
                    messageDialog("Error", "Please specify a constituency");
                } else if(getSelectedDurationType().toString().equalsIgnoreCase("") ){
                    messageDialog("Error", "Please specify a duration");
                } else{

                    String area = getSelectedServiceArea().toString();
                    String durationTypeSelected = getSelectedDurationType().toString();
                    // The start date joins day, month and year spinners into a form like 07-Jun
                    // followed by the year, which the dd-MMM-yyyy parser below reads; the start
                    // time joins hour, minute and AM/PM into a form like 09:30AM.
                    setStartDate(spinnerDate.getSelectedItem()+"-"+spinnerMonth.getSelectedItem()+"-"+spinnerYear.getSelectedItem());
                    setStartTime(spinnerHour.getSelectedItem()+":"+spinnerMinute.getSelectedItem()+""+spinnerDayNight.getSelectedItem());
                    // For Live In durations only the start date is sent: end date, end time and
                    // start time become empty strings, matching the views the duration callback
                    // hides.
                    if(spinnerDurationType.getSelectedItem().toString().equalsIgnoreCase("Live In")){
                        setEndDate("");
                        setEndTime("");
                        setStartTime("");
                    }else {
                        setEndDate(spinnerDate2.getSelectedItem()+"-"+spinnerMonth2.getSelectedItem()+"-"+spinnerYear2.getSelectedItem());
                        setEndTime(spinnerHour2.getSelectedItem()+":"+spinnerMinute2.getSelectedItem()+""+spinnerDayNight2.getSelectedItem());
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.getTime();
                    SimpleDateFormat outputFormatDateCal = new SimpleDateFormat("dd-MMM-yyyy");

                    try {
                        Date valueOfDate = outputFormatDateCal.parse(getStartDate());
                        Date valueOfDate2 = outputFormatDateCal.parse(getEndDate());

                        // Today is formatted and parsed back to drop the time of day, so a start
                        // date equal to today passes and only earlier days fail.
                        if(valueOfDate.before(outputFormatDateCal.parse(outputFormatDateCal.format(calendar.getTime())))){
                            messageDialog("Error", "Start date cannot be before today's date");
                            return;
                        }

                        if (valueOfDate2.before(valueOfDate)) {
                            messageDialog("Error", "End date cannot be before start date");
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    StringBuilder valuesCriteria= new StringBuilder();
                    StringBuilder valuesCriteriaAge= new StringBuilder();
                    Log.e("details", area + " - " + getCriteriaSelected() + " - " +arrayValues.length+ " - "+qualificationSelected);
                    // A null criteriaSelected means no service is picked; that case reaches the
                    // final else and shows the select-a-service error.
                    if(getCriteriaSelected() != null) {
                        // Splitting and re-joining with a trailing comma, then cutting the last
                        // character, returns the same list; for ids 3 and 7 the builder holds
                        // "3,7," and the substring gives "3,7".
                        String[] splitData = getCriteriaSelected().split(",");
                        for (int i = 0; i < splitData.length; i++) {
                            valuesCriteria.append(splitData[i]+",");
                            Log.e("details", "data - " +splitData[i]);
                        }
                        String stringCriteria="";
                        String stringAgeCriteria="";

                        // When the age picker is hidden the service callback has set
                        // agecriteriaSelected to an empty string; it splits into one empty entry,
                        // re-joins as a single comma and is cut back to empty, so
                        // stringAgeCriteria stays empty.
                        if(getAgecriteriaSelected() != null) {
                            String[] splitDataAge = getAgecriteriaSelected().split(",");
                            for (int i = 0; i < splitDataAge.length; i++) {
                                valuesCriteriaAge.append(splitDataAge[i]+",");
                                Log.e("details", "data - " +splitDataAge[i]);
                            }
                            String stringCriteriaAge = valuesCriteriaAge.toString();// convert valuesCriteriaAge to string
                            stringAgeCriteria=stringCriteriaAge.substring(0, valuesCriteriaAge.length()-1);
                        }

                        // The age group is required only while its picker is visible, which the
                        // service callback allows only when Child Care is among the chosen
                        // services.
                        if(stringAgeCriteria.equalsIgnoreCase("") && agegroupsearchSpinner.getVisibility()==View.VISIBLE) {
                            messageDialog("Error", "Please specify the age group");
                        }else if(getSelectedQualification().equalsIgnoreCase("")) {
                            messageDialog("Error", "Please specify a qualification, whether you require trained or untrained");
                        }else {
                            // convert valuesCriteria to string
                            stringCriteria = valuesCriteria.toString();
                            stringCriteria=stringCriteria.substring(0, valuesCriteria.length()-1);
                            // The form is hidden before the task starts; findNannyInBackground's
                            // onPreExecute hides it again and its onPostExecute shows it.
                            progressBar.setVisibility(View.VISIBLE);
                            nannySearchView.setVisibility(View.GONE);
                            findNannyInBackground(area, stringCriteria,stringAgeCriteria, qualificationSelected,durationTypeSelected,getStartDate(),getStartTime(),getEndTime(),getEndDate());
                        }
                    } else{
                        messageDialog("Error", "Please select at least one service");
                    }
                }
            }
        });

        // The area and county pickers are cast to the library's searchable single-select type;
        // their items arrive later from the criteria request.
        searchSpinner = (MultiSpinnerSearch) findViewById(R.id.mySpinner);
        agegroupsearchSpinner = (MultiSpinnerSearch) findViewById(R.id.mySpinnerAgeGroup);
        searchSingleSpinner = (SingleSpinnerSearch) findViewById(R.id.spinnerLocation);
        searchSingleSpinnerCounty = (SingleSpinnerSearch) findViewById(R.id.spinnerCounty);
        searchSingleSpinnerQualification = (SingleSpinnerSearch) findViewById(R.id.spinnerQualification);
        // Qualification choices are fixed here, id 1 Trained and id 2 UnTrained, with none
        // preselected since the selected index passed is -1.
        List<KeyPairBoolData> listArray2 = new ArrayList<>();
        KeyPairBoolData h = new KeyPairBoolData();
        h.setId(1);
        h.setName("Trained");
        h.setSelected(false);
        listArray2.add(h);

        KeyPairBoolData h2 = new KeyPairBoolData();
        h2.setId(2);
        h2.setName("UnTrained");
        h2.setSelected(false);
        listArray2.add(h2);
        searchSingleSpinnerQualification.setItems(listArray2, -1, new SpinnerListener() {

            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                // Stores True for Trained and False for any other selected entry. Until a
                // selection is made the qualification stays null, and findNannyInBackground sends
                // it as the tstatus parameter.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        if(items.get(i).getName().toString().equalsIgnoreCase("Trained")){
                            setSelectedQualification("True");
                        }else{
                            setSelectedQualification("False");
                        }

                    }
                }
            }
        });
        // Search starts a new result set: after the county, area, duration and date checks it
        // resets the page counter to 1 and clears items, so the response fills the list from its
        // first page.
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedId = radioMaidType.getCheckedRadioButtonId();
                if (selectedId != -1){
                    radioButtonMaidType = (RadioButton) findViewById(selectedId);
                }

                String qualificationSelected=radioMaidType.indexOfChild(radioButtonMaidType)+ "";

                if(getSelectedServiceCounty() ==null || getSelectedServiceCounty().equals("")){
                    messageDialog("Error", "Please specify a county");
                } else if(getSelectedServiceArea() == null || getSelectedServiceArea().equals("")){
                    messageDialog("Error", "Please specify a constituency");
                } else if(getSelectedDurationType().toString().equalsIgnoreCase("") ){
                    messageDialog("Error", "Please specify a duration");
                } else{

                    String area = getSelectedServiceArea().toString();
                    String durationTypeSelected = getSelectedDurationType().toString();
                    setStartDate(spinnerDate.getSelectedItem()+"-"+spinnerMonth.getSelectedItem()+"-"+spinnerYear.getSelectedItem());
                    setStartTime(spinnerHour.getSelectedItem()+":"+spinnerMinute.getSelectedItem()+""+spinnerDayNight.getSelectedItem());
                    if(spinnerDurationType.getSelectedItem().toString().equalsIgnoreCase("Live In")){
                        setEndDate("");
                        setEndTime("");
                        setStartTime("");
                    }else {
                        setEndDate(spinnerDate2.getSelectedItem()+"-"+spinnerMonth2.getSelectedItem()+"-"+spinnerYear2.getSelectedItem());
                        setEndTime(spinnerHour2.getSelectedItem()+":"+spinnerMinute2.getSelectedItem()+""+spinnerDayNight2.getSelectedItem());
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.getTime();
                    SimpleDateFormat outputFormatDateCal = new SimpleDateFormat("dd-MMM-yyyy");

                    try {
                        Date valueOfDate = outputFormatDateCal.parse(getStartDate());

                        // Same day-only comparison as in Load More: a start date of today passes,
                        // yesterday fails.
                        if(valueOfDate.before(outputFormatDateCal.parse(outputFormatDateCal.format(calendar.getTime())))){
                            messageDialog("Error", "Start date cannot be before today's date");
                            return;
                        }

                        // The end date is compared only when one was set, so Live In searches,
                        // whose end date is empty, skip this check; a start of 10-Jun and an end
                        // of 08-Jun of the same year fail it.
                        if (!getEndDate().equalsIgnoreCase("") && (outputFormatDateCal.parse(getEndDate()).before(valueOfDate))) {
                            messageDialog("Error", "End date cannot be before start date");
                            return;
                        }
                    } catch (ParseException e) {
                        // A string the parser rejects only logs the trace; the search then
                        // continues without the remaining date check.
                        e.printStackTrace();
                    }
                    // The reset happens before the service, age and qualification checks, so a
                    // search that later fails those checks still leaves the counter at 1 and the
                    // list empty.
                    setPagecounter(1);
                    if(items !=null) {
                        items.clear();
                    }
                        StringBuilder valuesCriteria = new StringBuilder();
                        StringBuilder valuesCriteriaAge= new StringBuilder();
                        Log.e("details", area + " - " + getCriteriaSelected() + " - " + arrayValues.length + " - " + qualificationSelected);
                        if (getCriteriaSelected() != null) {
                            String[] splitData = getCriteriaSelected().split(",");
                            for (int i = 0; i < splitData.length; i++) {
                                valuesCriteria.append(splitData[i] + ",");
                                Log.e("details", "data - " + splitData[i]);
                            }
                            String stringCriteria="";
                            String stringAgeCriteria="";
                            if(getAgecriteriaSelected() != null){
                                String[] splitDataAge = getAgecriteriaSelected().split(",");
                                for (int i = 0; i < splitDataAge.length; i++) {
                                    valuesCriteriaAge.append(splitDataAge[i] + ",");
                                    Log.e("details", "data - " + splitDataAge[i]);
                                }
                               String stringCriteriaAge = valuesCriteriaAge.toString();// convert valuesCriteriaAge to string
                                stringAgeCriteria = stringCriteriaAge.substring(0, valuesCriteriaAge.length()-1);
                            }

                            if(stringAgeCriteria.equalsIgnoreCase("") && agegroupsearchSpinner.getVisibility()==View.VISIBLE)  {
                                messageDialog("Error", "Please specify the age group");
                            }else if (getSelectedQualification() == null) {
                                messageDialog("Error", "Please specify a qualification, whether you require trained or untrained");
                            } else {
                                // convert valuesCriteria to string
                                stringCriteria = valuesCriteria.toString();
                                stringCriteria=stringCriteria.substring(0, valuesCriteria.length()-1);
                                progressBar.setVisibility(View.VISIBLE);
                                nannySearchView.setVisibility(View.GONE);
                                findNannyInBackground(area, stringCriteria,stringAgeCriteria, qualificationSelected,durationTypeSelected,getStartDate(),getStartTime(),getEndTime(),getEndDate());
                            }
                        } else {
                            messageDialog("Error", "Please select at least one service");
                        }

                }
            }
        });
        // The criteria request is told how many areas are cached locally, sent as listsize; when
        // the reply's area list is empty the area picker is filled from that cache.
        findNannyCriteriaInBackground(new DatabaseHandler(this).getPreferredArea(getApplicationContext()).size());
        // The first search therefore requests page 1 even before the Search button resets the
        // counter.
        setPagecounter(1);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header));

    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCriteriaSelected() {
        return criteriaSelected;
    }

    public void setCriteriaSelected(String criteriaSelected) {
        this.criteriaSelected = criteriaSelected;
    }

    public String getAgecriteriaSelected() {
        return agecriteriaSelected;
    }

    public void setAgecriteriaSelected(String agecriteriaSelected) {
        this.agecriteriaSelected = agecriteriaSelected;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getSelectedDurationType() {
        return selectedDurationType;
    }

    public void setSelectedDurationType(String selectedDurationType) {
        this.selectedDurationType = selectedDurationType;
    }

    public String getSelectedServiceArea() {
        return selectedServiceArea;
    }

    public void setSelectedServiceArea(String selectedServiceArea) {
        this.selectedServiceArea = selectedServiceArea;
    }

    public String getSelectedServiceCounty() {
        return selectedServiceCounty;
    }

    public void setSelectedServiceCounty(String selectedServiceCounty) {
        this.selectedServiceCounty = selectedServiceCounty;
    }

    public String getSelectedQualification() {
        return selectedQualification;
    }

    public void setSelectedQualification(String selectedQualification) {
        this.selectedQualification = selectedQualification;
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

    public String getGetIsOriginal() {
        return getIsOriginal;
    }

    public void setGetIsOriginal(String getIsOriginal) {
        this.getIsOriginal = getIsOriginal;
    }

    public int getCurrentpage() {
        return currentpage;
    }

    public void setCurrentpage(int currentpage) {
        this.currentpage = currentpage;
    }

    public String getNannyVideo() {
        return nannyVideo;
    }

    public void setNannyVideo(String nannyVideo) {
        this.nannyVideo = nannyVideo;
    }

    public String getRateOne() {
        return rateOne;
    }

    public void setRateOne(String rateOne) {
        this.rateOne = rateOne;
    }

    public String getRateTwo() {
        return rateTwo;
    }

    public void setRateTwo(String rateTwo) {
        this.rateTwo = rateTwo;
    }

    public String getRateThree() {
        return rateThree;
    }

    public void setRateThree(String rateThree) {
        this.rateThree = rateThree;
    }

    public String getRateFour() {
        return rateFour;
    }

    public void setRateFour(String rateFour) {
        this.rateFour = rateFour;
    }

    public String getRateFive() {
        return rateFive;
    }

    public void setRateFive(String rateFive) {
        this.rateFive = rateFive;
    }

    public String getRateSix() {
        return rateSix;
    }

    public void setRateSix(String rateSix) {
        this.rateSix = rateSix;
    }

    public String getRateSeven() {
        return rateSeven;
    }

    public void setRateSeven(String rateSeven) {
        this.rateSeven = rateSeven;
    }

    public String getRateEight() {
        return rateEight;
    }

    public void setRateEight(String rateEight) {
        this.rateEight = rateEight;
    }

    private List<NannyObject> createItems(String response) {

        items = new LinkedList<>();

            return items;

    }

    /**
     * Installs a fresh layout manager and, when there are results, a new MyAdapter over the whole
     * items list with the row-tap listener; the scroll listener is replaced in every case.
     * onPostExecute of findNannyInBackground calls it after each page arrives.
     */
    private void initRecyclerView() {

        layoutManager = new LinearLayoutManager(this);
        // setHasFixedSize tells RecyclerView that changes to its items do not change its own size,
        // so adapter updates need not relayout the parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        if (items != null && items.size() > 0) {

            // this is data adapter
            recyclerView.setAdapter(new MyAdapter(this, items));
            // row listener
            recyclerView.removeOnItemTouchListener(itemClickListener);
            // The previous row listener is removed first, so repeated calls after each page or
            // search leave one listener and a tap opens one dialog.
            recyclerView.addOnItemTouchListener(
                    itemClickListener = new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The shared dialog is re-inflated with the booking layout on each
                            // tap, so every view lookup and click handler below binds to fresh
                            // views for this position.
                            dialog.setContentView(R.layout.book_pop);
                            dialog.setTitle("Book Service");
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(true);
                            // Dismissing the dialog, whether by the close button, the back key or
                            // a touch outside, releases the YouTube player if one was created.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if(player !=null){
                                        player.release();
                                    }


                                }
                            });
                            // The progress view and form container found here are used by
                            // doServiceBooking's onPreExecute and onPostExecute to swap the form
                            // for a spinner during the request.
                            bookingPageView =  dialog.findViewById(R.id.bookingPageView);
                            EditText nammes = (EditText)dialog.findViewById(R.id.editTextNames);
                            TextView company = (TextView)dialog.findViewById(R.id.textViewCompany);
                            TextView phone = (TextView)dialog.findViewById(R.id.textViewPhoneNumber);
                            RatingBar bar = (RatingBar) dialog.findViewById(R.id.ratingBar2);
                            bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            TextView textView = (TextView)dialog.findViewById(R.id.textViewRating);

                            TextView moreInfo = (TextView)dialog.findViewById(R.id.textViewMoreInfo);
                            TextView tvEmail = (TextView)dialog.findViewById(R.id.textViewEmail);
                            TextView tvWebAddr = (TextView)dialog.findViewById(R.id.textViewWeb);
                            TextView tvMaritalStatus = (TextView)dialog.findViewById(R.id.textViewMaritalStatus);
                            TextView tvreligion = (TextView)dialog.findViewById(R.id.textViewReligion);
                            TextView tveducation = (TextView)dialog.findViewById(R.id.textViewEducationLevel);
                            TextView tvlanguage = (TextView)dialog.findViewById(R.id.textViewLanguages);
                            TextView tvSalary = (TextView)dialog.findViewById(R.id.textViewExpectedSalary);

                            RatingBar bar1 = (RatingBar) dialog.findViewById(R.id.barRateOne);
                            RatingBar bar2 = (RatingBar) dialog.findViewById(R.id.barRateTwo);
                            RatingBar bar3 = (RatingBar) dialog.findViewById(R.id.barRateThree);
                            RatingBar bar4 = (RatingBar) dialog.findViewById(R.id.barRateFour);
                            RatingBar bar5 = (RatingBar) dialog.findViewById(R.id.barRateFive);
                            RatingBar bar6 = (RatingBar) dialog.findViewById(R.id.barRateSix);
                            RatingBar bar7 = (RatingBar) dialog.findViewById(R.id.barRateSeven);
                            RatingBar bar8 = (RatingBar) dialog.findViewById(R.id.barRateEight);

                            TextView tvOne = (TextView)dialog.findViewById(R.id.tvRateOne);
                            TextView tvTwo = (TextView)dialog.findViewById(R.id.tvRateTwo);
                            TextView tvThree = (TextView)dialog.findViewById(R.id.tvRateThree);
                            TextView tvFour = (TextView)dialog.findViewById(R.id.tvRateFour);
                            TextView tvFive = (TextView)dialog.findViewById(R.id.tvRateFive);
                            TextView tvSix = (TextView)dialog.findViewById(R.id.tvRateSix);
                            TextView tvSeven = (TextView)dialog.findViewById(R.id.tvRateSeven);
                            TextView tvEight = (TextView)dialog.findViewById(R.id.tvRateEight);

                            Log.e("other","vl-"+items.get(position).getOtherRatings());
                            // splitString counts the comma-separated sub-ratings; an empty string
                            // gives 0 and skips the block, leaving all eight bars and labels as
                            // the layout defines them.
                            if(splitString(items.get(position).getOtherRatings()) > 0){

                                // Seven commas are appended and the split uses limit -1, which
                                // keeps trailing empty fields, so values has at least eight
                                // entries. For 4,5,3 the array is 4, 5, 3 and seven empty strings;
                                // bars one to three get ratings and the other five are left
                                // untouched.
                                String[] values = (items.get(position).getOtherRatings() + ",,,,,,,").split(",", -1); // pad to the eight sub-ratings read below
                                // Each non-empty field is shown as text and parsed as a float for
                                // its bar; the checks run in the same order as the bars, one
                                // through eight.
                                if(!values[0].equals("")){
                                    tvOne.setText(values[0]);
                                    bar1.setRating(Float.parseFloat(values[0]));
                                }
                                if (!values[1].equals("")){
                                    tvTwo.setText(values[1]);
                                    bar2.setRating(Float.parseFloat(values[1]));
                                }
                                if (!values[2].equals("")) {
                                    tvThree.setText(values[2]);
                                    bar3.setRating(Float.parseFloat(values[2]));
                                }
                                if (!values[3].equals("")) {
                                    tvFour.setText(values[3]);
                                    bar4.setRating(Float.parseFloat(values[3]));
                                }
                                if (!values[4].equals("")) {
                                    tvFive.setText(values[4]);
                                    bar5.setRating(Float.parseFloat(values[4]));
                                }
                                if (!values[5].equals("")) {
                                    tvSix.setText(values[5]);
                                    bar6.setRating(Float.parseFloat(values[5]));
                                }
                                if (!values[6].equals("")) {
                                    tvSeven.setText(values[6]);
                                    bar7.setRating(Float.parseFloat(values[6]));
                                }
                                if (!values[7].equals("")) {
                                    tvEight.setText(values[7]);
                                    bar8.setRating(Float.parseFloat(values[7]));
                                }

                            }

                            // Profile fields come from the NannyObject built in
                            // findNannyInBackground; marital status, religion, education and
                            // language hold a single space when the server sent null.
                            nammes.setText(items.get(position).getNannyName());
                            company.setText(items.get(position).getCompany());
                            phone.setText(items.get(position).getContactNo());
                            bar.setRating(items.get(position).getRatingnumber());
                            textView.setText("" + items.get(position).getRatingnumber());
                            moreInfo.setText("" + items.get(position).getMoreinfo());
                            tvEmail.setText("" + items.get(position).getEmailAddress());
                            tvWebAddr.setText("" + items.get(position).getWebAddress());
                            tvMaritalStatus.setText("" + items.get(position).getMaritalStatus());
                            tvreligion.setText("" + items.get(position).getReligion());
                            tveducation.setText("" + items.get(position).getEducationLevel());
                            tvlanguage.setText("" + items.get(position).getLanguage());
                            tvSalary.setText(items.get(position).getSalary());
                            progressBarBook =  dialog.findViewById(R.id.process_status);

                            ImageView iv = (ImageView)dialog.findViewById(R.id.imageButtonPassport);
                            ImageButton playButton = (ImageButton) dialog.findViewById(R.id.imageButtonPlay);
                            // When hasVideo is the text false the play button is hidden; otherwise
                            // the video id is stored so onInitializationSuccess can cue it once
                            // the player starts.
                            if(items.get(position).getHasVideo().equalsIgnoreCase("false")){
                                playButton.setVisibility(View.GONE);
                            } else {
                                setNannyVideo(items.get(position).getVideoURL());
                            }

                            imageLoader.DisplayImage(items.get(position).getImage(), iv);

                            playButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The video dialog is built once; later taps only show it
                                    // again, so its layout, including the player fragment, is
                                    // inflated a single time.
                                    if(dialog2 ==null) {
                                        dialog2 = new Dialog(NannySearchActivity.this);
                                        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog2.setContentView(R.layout.activity_video_view);
                                    }
                                    dialog2.show();
                                    // Full-screen window parameters are created and then merged
                                    // with the dialog window's current attributes before being
                                    // applied.
                                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                                    lp.copyFrom(dialog2.getWindow().getAttributes());

                                    dialog2.getWindow().setAttributes(lp);
                                    // The player fragment sits in the video dialog's layout and is
                                    // found through the activity's fragment manager; initialize
                                    // reports back through onInitializationSuccess or
                                    // onInitializationFailure on this activity.
                                    youTubeView = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.VideoView);
                                    youTubeView.initialize("YOUR_YOUTUBE_API_KEY", NannySearchActivity.this);
                                    // These listeners are attached to the player in
                                    // onInitializationSuccess, which runs after initialize has
                                    // reported back.
                                    playerStateChangeListener = new MyPlayerStateChangeListener();
                                    playbackEventListener = new MyPlaybackEventListener();
                                    ProgressBar pdVid = (ProgressBar)dialog2.findViewById(R.id.vid_progress);;
                                    pdVid.setVisibility(View.GONE);

                                }
                            });

                            // Close dismisses the dialog and releases the player; the dismissal
                            // also triggers the dismiss listener above.
                            Button buttonClose = (Button) dialog.findViewById(R.id.buttonClose);
                            buttonClose.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if(player !=null){
                                        player.release();
                                    }
                                }
                            });

                            // Book validates the four client fields in order, names, address,
                            // phone and ID, showing a toast for the first empty one, then sends a
                            // JSON booking to doServiceBooking.
                            Button buttonBook = (Button) dialog.findViewById(R.id.buttonBook);
                            buttonBook.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    EditText editTextClientNames = (EditText)dialog.findViewById(R.id.editTextClientNames);
                                    EditText editTextPhysicalAddress = (EditText)dialog.findViewById(R.id.editTextPhysicalAddress);
                                    EditText editTextPhoneNumber = (EditText)dialog.findViewById(R.id.editTextPhoneNumber);
                                    EditText editTextIDNumber = (EditText)dialog.findViewById(R.id.editTextIDNumber);

                                    String clientNames=editTextClientNames.getText().toString();
                                    String physicalAddress=editTextPhysicalAddress.getText().toString();
                                    String phoneNumber=editTextPhoneNumber.getText().toString();
                                    String idNumber=editTextIDNumber.getText().toString();
                                    // Each booking gets a new record_id from
                                    // randomGenerator.getRandomText, and the nanny is identified
                                    // by the record id taken from the search response.
                                    String formId = randomGenerator.getRandomText();
                                    String nannyRecordId = items.get(position).getRecordID();

                                    if(clientNames.equals("")) {
                                        Toast.makeText(getApplicationContext(), "Enter your full names",
                                                Toast.LENGTH_LONG).show();
                                    }else if(physicalAddress.equals("")) {
                                        Toast.makeText(getApplicationContext(), "Enter your physical residential address",
                                                Toast.LENGTH_LONG).show();
                                    }else if(phoneNumber .equals("")) {
                                        Toast.makeText(getApplicationContext(), "Enter your phone number",
                                                Toast.LENGTH_LONG).show();
                                    }else if(idNumber.equals("")) {
                                        Toast.makeText(getApplicationContext(), "Enter your ID Number",
                                                Toast.LENGTH_LONG).show();
                                    }else {
                                        // Keys match the booking fields the server reads; null
                                        // values are stored as JSONObject.NULL so every key is
                                        // present. Start and end values come from the last Search
                                        // or Load More, so a Live In booking carries empty end
                                        // date, end time and start time.
                                        JSONObject jsonObj = new JSONObject();
                                        try {
                                            jsonObj.put("full_names", clientNames == null ? JSONObject.NULL : clientNames);
                                            jsonObj.put("physical_address", physicalAddress == null ? JSONObject.NULL : physicalAddress);
                                            jsonObj.put("phone_number",phoneNumber == null ? JSONObject.NULL : phoneNumber);
                                            jsonObj.put("id_number", idNumber == null ? JSONObject.NULL : idNumber);
                                            jsonObj.put("nanny_record_id", nannyRecordId == null ? JSONObject.NULL : nannyRecordId);
                                            jsonObj.put("record_id",formId == null ? JSONObject.NULL : formId);
                                            jsonObj.put("start_date", getStartDate()== null ? JSONObject.NULL : getStartDate());
                                            jsonObj.put("end_date",getEndDate()== null ? JSONObject.NULL : getEndDate());
                                            jsonObj.put("start_time",getStartTime()== null ? JSONObject.NULL : getStartTime());
                                            jsonObj.put("end_time",getEndTime()== null ? JSONObject.NULL : getEndTime());
                                        }catch(Exception e){
                                        }
                                        // The nanny's phone number is passed alongside the JSON
                                        // and sent as agentline.
                                        doServiceBooking(jsonObj.toString(),items.get(position).getContactNo());
                                    }
                                }
                            });



                            dialog.show();
                        }
                    })
            );
        }

        // Earlier scroll listeners are cleared so each call leaves exactly one infinite-scroll
        // listener on the list.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(createInfiniteScrollListener());

    }

    /**
     * Only the call-phone request code is handled here: a denial shows a toast, and other codes go
     * to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CALLPHONE:
                 if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Call phone permission denied." +
                            "Permission is required to call a number.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Counts comma-separated fields: a,b,c gives 3 and an empty string gives 0. Any non-empty
     * string passes the condition, and String.split drops trailing empty fields, so 4,5 followed
     * by a comma also gives 2.
     */
    public static int splitString(String string){
        if (string.indexOf(",") != -1 || !"".equals(string)){
            String[] arr = string.split(",");
            return arr.length;
        }
        return 0;
    }

    /**
     * Builds the end-of-list listener: each time the list reaches its end it shows a timed
     * progress bar and appends up to MAX_ITEMS_PER_REQUEST more entries from items to the adapter,
     * without a server request.
     */
    @NonNull private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(MAX_ITEMS_PER_REQUEST, layoutManager) {
            @Override public void onScrolledToEnd(final int firstVisibleItemPosition) {
                simulateLoading();

                // The adapter's count is how many entries are already shown; once it reaches
                // items.size() nothing in memory is left to append and the progress bar is hidden.
                int start = recyclerView.getAdapter().getItemCount();
                final boolean allItemsLoaded = start >= items.size();

                if (allItemsLoaded) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    // The batch end is capped at the list size; with 25 items and 10 shown this
                    // batch covers 10 to 20, and the next covers 20 to 25.
                    int end = start + MAX_ITEMS_PER_REQUEST;
                    final int endIndex = end > items.size() ? items.size() : end;
                    final List<NannyObject> itemsToBeLoaded = getItemsToBeLoaded(start, endIndex);
                    // refreshView swaps in an adapter over the old entries plus the new batch and
                    // passes the first visible position so the list keeps its place.
                    refreshView(recyclerView, new MyAdapter(getApplicationContext(), itemsToBeLoaded), firstVisibleItemPosition);
                }
            }
        };
    }

    /**
     * Returns a new list of the adapter's current entries followed by items from start up to end;
     * subList is a view of items, but its entries are copied into the new LinkedList, so later
     * changes to items do not alter it.
     */
    @NonNull private List<NannyObject> getItemsToBeLoaded(int start, int end) {
        List<NannyObject> itemsToBeLoaded = items.subList(start, end);
        final MyAdapter adapter = (MyAdapter) recyclerView.getAdapter();
        List<NannyObject> oldItems = adapter.getItems();
        List<NannyObject> allItems = new LinkedList<>();
        allItems.addAll(oldItems);
        allItems.addAll(itemsToBeLoaded);
        return allItems;
    }

    /**
     * Shows the progress bar for 1500 ms on the thread-pool executor, so the sleep runs alongside,
     * not queued behind, the search and booking tasks on the serial executor.
     */
    private void simulateLoading() {
        new AsyncTask<Void, Void, Void>() {
            @Override protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override protected Void doInBackground(Void... nothing) {
                try {
                    Thread.sleep(SIMULATED_LOADING_TIME_IN_MS);
                } catch (InterruptedException e) {
                    Log.e("MainActivity", e.getMessage());
                }
                return null;
            }

            @Override protected void onPostExecute(Void nothing) {
                progressBar.setVisibility(View.GONE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts one page of search filters and parses the reply into items. Arguments come from the
     * validated form, while page comes from the page counter and tstatus from the qualification
     * field. doInBackground returns an empty string on success or error text, and onPostExecute
     * combines that text with statusCode to choose the list or a dialog.
     */
    private void findNannyInBackground(final String area,final String criteria,final String agecriteria,final String type,final String dtype,final String startDate,final String startTime,final String endTime,final String endDate)

    {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute()

            {
                progressBar.setVisibility(View.VISIBLE);
                nannySearchView.setVisibility(View.GONE);

            }

            @Override
            protected String doInBackground(Void... voids)

            {

                // b collects error text from the handlers; staying empty is the success signal
                // that onPostExecute tests.
                StringBuilder b=new StringBuilder();
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                try
                {
                    // SyncHttpClient runs post on this background thread and calls the handler
                    // before returning, so b, items and statusCode are settled when doInBackground
                    // returns. The connect timeout is 150000 ms, 150 seconds.
                    SyncHttpClient client = new SyncHttpClient();
                    client.setConnectTimeout(150000);

                    RequestParams params = new RequestParams();
                    // Credentials and the server base URL come from default shared preferences; a
                    // missing value is sent, or prefixed to the URL, as the text NULL.
                    params.put("uName", settings.getString("prefUsername", "NULL"));
                    params.put("pass", settings.getString("prefUserpass", "NULL"));
                    params.put("area",area);
                    params.put("tstatus",getSelectedQualification());
                    params.put("type",type);
                    params.put("dtype",dtype);
                    params.put("sdate",startDate);
                    params.put("edate",endDate);
                    params.put("stime",startTime);
                    params.put("etime",endTime);
                    // The page comes from the counter: 1 after Search, the server's next_page
                    // after an earlier response.
                    params.put("page",getPagecounter());
                    params.put("criteria",criteria);
                    params.put("agecriteria",agecriteria);
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService( Context.TELEPHONY_SERVICE );
                    // dvid carries the value otherutils.simSerial returns for this device's
                    // telephony manager.
                    String getSimSerialNumber = otherutils.simSerial(telephonyManager);
                    params.put("dvid",getSimSerialNumber);
                    params.put("X-API-KEY","YOUR_API_KEY");

                    client.post(settings.getString("prefServer", "NULL") + "/index.php/api/serviceMissingKid/nannydataarea/format/json/", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                            // Success bodies are a JSON array; each element carries paging fields
                            // and a data string that is itself a JSON array of nanny records.
                            String resp = new String(responseBody);
                            setStatusCode(statusCode);
                            Log.e("response", statusCode + "--" + resp);
                            try {
                                JSONArray jA = new JSONArray(resp);
                                List<NannyObject> itemlist = new LinkedList<>();
                                for(int ik = 0; ik < jA.length(); ik++) {
                                    JSONObject jO = jA.getJSONObject(ik);
                                    // When the array has several elements the paging values of the
                                    // last one are kept, since each element overwrites them.
                                    setPagecounter(jO.getInt("next_page"));
                                    setTotalpages(jO.getInt("total_pages"));
                                    setCurrentpage(jO.getInt("current_page"));
                                    setGetIsOriginal(jO.getString("original_search"));
                                    JSONArray jData = new JSONArray(jO.getString("data"));
                                    for (int ikD = 0; ikD < jData.length(); ikD++) {
                                        JSONObject jom = jData.getJSONObject(ikD);
                                        NannyObject pojo = new NannyObject();
                                        // The name is capitalised, lower-cased after the first
                                        // letter and suffixed with the age, so name jANE with age
                                        // 30 gives Jane(30 yrs).
                                        pojo.setNannyName(jom.getString("name").substring(0, 1).toUpperCase() + jom.getString("name").substring(1).toLowerCase()+"("+jom.getString("age")+" yrs)");
                                        pojo.setImage(jom.getString("photo"));
                                        pojo.setContactNo(jom.getString("phone_number"));
                                        pojo.setRatingnumber(jom.getInt("rating"));
                                        pojo.setCompany(jom.getString("company"));
                                        pojo.setCompanylogo(jom.getString("logo"));
                                        pojo.setRecordID(jom.getString("record_id"));
                                        pojo.setMoreinfo(jom.getString("moreinfo"));
                                        pojo.setHasVideo(jom.getString("hasVideo"));
                                        pojo.setVideoURL(jom.getString("youtubeVideo"));
                                        pojo.setEmailAddress(jom.getString("email"));
                                        pojo.setWebAddress(jom.getString("webAddress"));
                                        pojo.setBookedstatus(jom.getString("booked_status"));
                                        pojo.setSalary(jom.getString("expectedSalary"));
                                        pojo.setBlacklisted(jom.getString("blacklisted"));

                                        // org.json's getString returns the text null for a JSON
                                        // null, so these four fields are replaced with a single
                                        // space for display.
                                        if(jom.getString("maritalStatus").equals("null")){
                                            pojo.setMaritalStatus(" ");
                                        }else{
                                            pojo.setMaritalStatus(jom.getString("maritalStatus"));
                                        }
                                        if(jom.getString("religion").equals("null")){
                                            pojo.setReligion(" ");
                                        }else{
                                            pojo.setReligion(jom.getString("religion"));
                                        }

                                        if(jom.getString("educationLevel").equals("null")){
                                            pojo.setEducationLevel(" ");
                                        }else{
                                            pojo.setEducationLevel(jom.getString("educationLevel"));
                                        }
                                        if(jom.getString("language").equals("null")){
                                            pojo.setLanguage(" ");
                                        }else{
                                            pojo.setLanguage(jom.getString("language"));
                                        }

                                        String otherRatings = ""; // initialize the data.
                                        // ratings is a JSON array string; its Rating values are
                                        // joined by commas in order, so ratings 4, 5 and 3 give
                                        // 4,5,3, which the booking dialog spreads over its eight
                                        // sub-rating bars.
                                        JSONArray ratings = new JSONArray(jom.getString("ratings"));
                                        for (int sh = 0; sh < ratings.length(); sh++) {
                                            JSONObject object = ratings.getJSONObject(sh);
                                            if (sh == ratings.length() - 1) {
                                                otherRatings += object.getString("Rating");
                                            }else {
                                                otherRatings += object.getString("Rating") + ",";
                                            }
                                        }
                                        pojo.setOtherRatings(otherRatings);
                                        itemlist.add(pojo);
                                    }
                                }
                                // Existing entries go in front, so this page follows the pages
                                // already loaded; after Search has cleared items only this page
                                // remains.
                                if(items != null) itemlist.addAll(0, items);
                                items = itemlist;

                            }catch (Exception e){
                                // Any parse failure leaves items unchanged and marks the request
                                // as failed through b.
                                e.printStackTrace();
                                b.append("Could not retrieve details. Please try again");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // On failure, bodies for 404, 500, 300, 401 and 402 are read as a JSON
                            // array of message objects and concatenated into b; an unreadable body
                            // falls back to a fixed text with the code, and any other code gets a
                            // generic text with the code.
                            String resp ="";
                            if (responseBody != null) {
                                resp = new String(responseBody);
                                Log.e("failure", resp+statusCode+error.getLocalizedMessage());
                            }

                            setStatusCode(statusCode);
                            if(statusCode == 404){
                                try {
                                    JSONArray jA = new JSONArray(resp);
                                    for (int ik = 0; ik < jA.length(); ik++) {
                                        JSONObject jO = jA.getJSONObject(ik);
                                        b.append(jO.getString("message"));
                                    }
                                }catch (JSONException e){
                                    b.append("Could not retrieve details. Please try again-404");
                                }
                            }else if(statusCode == 500){
                                try {
                                    JSONArray jA = new JSONArray(resp);
                                    for (int ik = 0; ik < jA.length(); ik++) {
                                        JSONObject jO = jA.getJSONObject(ik);
                                        b.append(jO.getString("message"));
                                    }
                                }catch (JSONException e){
                                    b.append("Could not retrieve details. Please try again-500");
                                }
                            }else if(statusCode == 300){
                                try {
                                    JSONArray jA = new JSONArray(resp);
                                    for (int ik = 0; ik < jA.length(); ik++) {
                                        JSONObject jO = jA.getJSONObject(ik);
                                        b.append(jO.getString("message"));
                                    }
                                }catch (JSONException e){
                                    b.append("Could not retrieve details. Please try again-300");
                                }
                            }else if(statusCode == 401 || statusCode == 402) {
                                try {
                                    JSONArray jA = new JSONArray(resp);
                                    for (int ik = 0; ik < jA.length(); ik++) {
                                        JSONObject jO = jA.getJSONObject(ik);
                                        b.append(jO.getString("message"));
                                    }
                                }catch (JSONException e){
                                    b.append("Could not retrieve details. Please try again");
                                }

                            }
                            else{
                                b.append("Could not retrieve details - "+statusCode+".Please try again");

                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                }
                catch (Exception e) {
                    // Exceptions raised while building or sending the request, outside the
                    // handler, end here with the -99 suffix.
                    b.append("Could not retrieve details. Please try again-99");
                    e.printStackTrace();

                }

                return b.toString();
            }

            @Override
            protected void onPostExecute(String d)
            {
                progressBar.setVisibility(View.GONE);
                nannySearchView.setVisibility(View.VISIBLE);
                // Results are shown only for a 200 with no error text; a 200 with text, from a
                // parse failure, reaches the last branch and shows that text.
                if(getStatusCode() == 200 && d.equals("")) {
                    if(items !=null && items.size() > 0) {
                        initRecyclerView();
                        // Load More is hidden on the last page, when total, next and current pages
                        // are all equal; total 3, next 3, current 3 hides it, while total 3, next
                        // 2, current 1 keeps it visible.
                        if(getTotalpages() == getPagecounter() && getTotalpages() == getCurrentpage()){
                            buttonLoadMore.setVisibility(View.GONE);
                        }else{
                            buttonLoadMore.setVisibility(View.VISIBLE);
                        }

                        // original_search false with duration id 1 adds a notice that the listed
                        // nannies are related matches; the results stay shown beneath it.
                        if(getGetIsOriginal().equalsIgnoreCase("false") && getSelectedDurationType().toString().equalsIgnoreCase("1") ){
                            messageOriginalDialogStatus("Info","No nanny/housekeeper found with criteria selected.We have found some related searches you may consider");
                        }

                    }else{
                        // An empty page clears the list, hides Load More and re-initialises the
                        // view before telling the user nothing was found.
                        if(items !=null) {
                            items.clear();
                        }
                        buttonLoadMore.setVisibility(View.GONE);
                        initRecyclerView();
                        messageDialog("Info","No nanny/housekeeper found in area selected");
                    }
                }else if(getStatusCode() == 401 || getStatusCode() == 402) {
                    // Statuses 401 and 402 lead to the payment prompt, whose OK opens
                    // PayActivationActivity.
                    paymentPromptDialog("Message", d);
                }
                else {
                    messageDialog("Info", d);
                }
            }

        }.execute(null, null, null);
    }

    /**
     * Fetches the search options and fills the service, age group, duration, area and county
     * pickers. listSize, the number of areas cached locally, is sent as listsize. The reply is
     * parsed on the background thread, so every change to a picker is posted with runOnUiThread.
     */
    private void findNannyCriteriaInBackground(final int listSize)
    {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute()

            {
                progressBar.setVisibility(View.VISIBLE);
                nannySearchView.setVisibility(View.GONE);

            }

            @Override
            protected String doInBackground(Void... voids)

            {

                StringBuilder b=new StringBuilder();
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                try
                {
                    SyncHttpClient client = new SyncHttpClient();
                    // The same 150-second connect timeout as the search request.
                    client.setConnectTimeout(150000);

                    RequestParams params = new RequestParams();
                    params.put("uName", settings.getString("prefUsername", "NULL"));
                    params.put("pass", settings.getString("prefUserpass", "NULL"));
                    params.put("listsize",listSize);
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService( Context.TELEPHONY_SERVICE );
                    String getSimSerialNumber = otherutils.simSerial(telephonyManager);
                    params.put("dvid",getSimSerialNumber);

                    params.put("X-API-KEY","YOUR_API_KEY");

                    client.post(settings.getString("prefServer", "NULL") + "/index.php/api/serviceMissingKid/nannycriteriadata/format/json/", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                            // A 200 body is a JSON array of option groups; the status is stored
                            // before parsing so onPostExecute can test it even if parsing fails.
                            String resp = new String(responseBody);
                            setStatusCode(statusCode);
                            Log.e("response", statusCode + "--" + resp);

                            try {
                                JSONArray jA = new JSONArray(resp);
                                StringBuilder values= new StringBuilder();
                                StringBuilder names= new StringBuilder();
                                StringBuilder valuesTwo= new StringBuilder();
                                StringBuilder namesTwo= new StringBuilder();
                                // names and values receive only their placeholder entries, so
                                // array ends up as Select Services and arrayValues as -1; the
                                // service choices themselves go through listArray.
                                names.append("Select Services,");
                                values.append("-1" + ",");

                                List<KeyPairBoolData> listArray = new ArrayList<>();
                                List<KeyPairBoolData> listAgeGroup = new ArrayList<>();
                                List<KeyPairBoolData> listArray2 = new ArrayList<>();
                                List<KeyPairBoolData> listArray3 = new ArrayList<>();

                                // Each element may carry any of name, agegrouparr, durationarr,
                                // areaarr and countyarr; elements with name become service
                                // choices, and the others replace the matching picker's items.
                                for (int ik = 0; ik < jA.length(); ik++) {
                                    JSONObject jO = jA.getJSONObject(ik);

                                    if(jO.has("name")){
                                        KeyPairBoolData h = new KeyPairBoolData();
                                        // Service entries keep the server id as their key; the
                                        // service callback joins these ids into criteriaSelected.
                                        h.setId(jO.getLong("id"));
                                        h.setName(jO.getString("name"));
                                        h.setSelected(false);
                                        listArray.add(h);
                                    }
                                    // Age groups store the id both as key and as object; the
                                    // callback joins the object strings into agecriteriaSelected,
                                    // so ids 2 and 5 give 2,5, and no selection gives null.
                                    if(jO.has("agegrouparr")) {
                                        JSONArray jAgegroups = new JSONArray(jO.getString("agegrouparr"));
                                        if (jAgegroups.length() > 0 ) {
                                            for (int ia = 0; ia < jAgegroups.length(); ia++) {
                                                JSONObject jOs = jAgegroups.getJSONObject(ia);

                                                KeyPairBoolData ka = new KeyPairBoolData();
                                                ka.setId(jOs.getLong("id"));
                                                ka.setObject(jOs.getString("id"));
                                                ka.setName(jOs.getString("name"));
                                                ka.setSelected(false);
                                                listAgeGroup.add(ka);
                                            }
                                        }
                                        // setItems changes views, so it is posted to the main
                                        // thread rather than called from this background handler.
                                        runOnUiThread(new Runnable() { public void run() {
                                        agegroupsearchSpinner.setItems(listAgeGroup, -1, new SpinnerListener() {

                                            @Override
                                            public void onItemsSelected(List<KeyPairBoolData> items) {
                                                StringBuilder values = new StringBuilder();
                                                for (int i = 0; i < items.size(); i++) {
                                                    if (items.get(i).isSelected()) {
                                                        values.append(items.get(i).getObject() + ",");
                                                        Log.i("NannySearchActivity", i + " : " + items.get(i).getName() + " : " + items.get(i).isSelected()+ " : " + items.get(i).getObject()+ " : " + items.get(i).getId());
                                                    }
                                                }
                                                if (values.length() > 0) {
                                                    setAgecriteriaSelected(values.toString().substring(0, values.length() - 1));
                                                } else {
                                                    setAgecriteriaSelected(null);
                                                }

                                            }
                                        });
                                        }});
                                    }
                                    if(jO.has("durationarr")){
                                        JSONArray jDurations = new JSONArray(jO.getString("durationarr"));
                                        // The duration list is rebuilt on each response; its first
                                        // entry is a placeholder with an empty id, so leaving it
                                        // selected stores an empty duration and the button
                                        // handlers ask for one.
                                        durationTypeList.clear();
                                        if(jDurations.length() > 0){
                                            durationTypeList.add(new DurationType("","Select Duration"));
                                            for (int ik2 = 0; ik2 < jDurations.length(); ik2++) {
                                                JSONObject jOs = jDurations.getJSONObject(ik2);
                                                durationTypeList.add(new DurationType(jOs.getString("id"),jOs.getString("name")));
                                            }

                                            runOnUiThread(new Runnable() { public void run() {
                                            final DurationTypeAdapter adapter = new DurationTypeAdapter(NannySearchActivity.this,
                                                    android.R.layout.simple_spinner_item, durationTypeList);
                                            spinnerDurationType.setAdapter(adapter);
                                            spinnerDurationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView parent, View view, int position, long id) {
                                                    // The selected duration's id is stored; choosing
                                                    // Live In hides the end date, start time and end
                                                    // time views, and any other duration shows them.
                                                    DurationType serviceObj = durationTypeList.get(position);
                                                    setSelectedDurationType(serviceObj.getId()+"");
                                                    if(serviceObj.getName().equalsIgnoreCase("Live In")){
                                                       ViewEndDate.setVisibility(View.GONE);
                                                       tvEndDate.setVisibility(View.GONE);
                                                        tvStartTime.setVisibility(View.GONE);
                                                        ViewStartTime.setVisibility(View.GONE);
                                                        ViewEndTime.setVisibility(View.GONE);
                                                        tvEndTime.setVisibility(View.GONE);
                                                    }else{
                                                        ViewEndDate.setVisibility(View.VISIBLE);
                                                        tvEndDate.setVisibility(View.VISIBLE);
                                                        ViewEndTime.setVisibility(View.VISIBLE);
                                                        tvEndTime.setVisibility(View.VISIBLE);
                                                        tvStartTime.setVisibility(View.VISIBLE);
                                                        ViewStartTime.setVisibility(View.VISIBLE);
                                                    }
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView parent) {
                                                    // Another interface callback
                                                }

                                            });
                                            }});
                                        }
                                    }
                                    // A non-empty areaarr replaces the locally stored areas with
                                    // the server's list; an empty one leaves the stored areas in
                                    // place. In both cases the area picker is filled from the
                                    // database rows.
                                    if(jO.has("areaarr")){

                                        JSONArray jAreas = new JSONArray(jO.getString("areaarr"));

                                        //handle local preferred area code
                                        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                                        if(jAreas.length() > 0) {
                                            db.clearPreferredArea();
                                            for (int ik2 = 0; ik2 < jAreas.length(); ik2++) {
                                                JSONObject jOs = jAreas.getJSONObject(ik2);

                                                PreferredArea pojo = new PreferredArea();
                                                pojo.set_area_record_id(jOs.getString("id"));
                                                pojo.set_area_name(jOs.getString("name"));
                                                pojo.set_county_area(jOs.getString("county"));
                                                // Each area keeps its county so
                                                // getPreferredAreaByCounty can later filter areas by
                                                // the chosen county.
                                                db.addPreferred(pojo, getApplicationContext());
                                            }
                                            List<PreferredArea> areaList = db.getPreferredArea(getApplicationContext());

                                            for (int i2 = 0; i2 < areaList.size(); i2++) {
                                                PreferredArea pojoNow = areaList.get(i2);
                                                KeyPairBoolData areaTnow = new KeyPairBoolData();
                                                // The picker key is the local row id, while the
                                                // object, which the callback stores as the selected
                                                // area, is the server's area record id.
                                                areaTnow.setId(Long.parseLong(String.valueOf(pojoNow.get_id())));
                                                areaTnow.setName(pojoNow.get_area_name());
                                                areaTnow.setObject(pojoNow.get_area_record_id());
                                                areaTnow.setSelected(false);
                                                listArray3.add(areaTnow);
                                            }
                                            runOnUiThread(new Runnable() { public void run() {
                                            searchSingleSpinner.setItems(listArray3, -1, new SpinnerListener() {
                                                @Override
                                                public void onItemsSelected(List<KeyPairBoolData> items) {
                                                    for (int i = 0; i < items.size(); i++) {
                                                        if (items.get(i).isSelected()) {
                                                            setSelectedServiceArea(items.get(i).getObject().toString());
                                                        }
                                                    }
                                                }
                                            });
                                            }});
                                        }else{

                                            // With no areas in the reply, the picker is filled
                                            // from the areas an earlier response stored.
                                            List<PreferredArea> areaList = db.getPreferredArea(getApplicationContext());

                                            for (int i2 = 0; i2 < areaList.size(); i2++) {
                                                PreferredArea pojoNow = areaList.get(i2);
                                                KeyPairBoolData areaTnow = new KeyPairBoolData();
                                                areaTnow.setId(Long.parseLong(String.valueOf(pojoNow.get_id())));
                                                areaTnow.setName(pojoNow.get_area_name());
                                                areaTnow.setObject(pojoNow.get_area_record_id());
                                                areaTnow.setSelected(false);
                                                listArray3.add(areaTnow);
                                            }
                                            runOnUiThread(new Runnable() { public void run() {
                                            searchSingleSpinner.setItems(listArray3, -1, new SpinnerListener() {
                                                @Override
                                                public void onItemsSelected(List<KeyPairBoolData> items) {
                                                    for (int i = 0; i < items.size(); i++) {
                                                        if (items.get(i).isSelected()) {
                                                            setSelectedServiceArea(items.get(i).getObject().toString());
                                                        }
                                                    }
                                                }
                                            });
                                            }});
                                        }
                                    }
                                    // Counties follow the same rule as areas: a non-empty
                                    // countyarr replaces the stored counties, an empty one reuses
                                    // them.
                                    if (jO.has("countyarr")) {
                                        JSONArray jCounties = new JSONArray(jO.getString("countyarr"));
                                        //handle local county list
                                        DatabaseHandler dbAgain = new DatabaseHandler(getApplicationContext());
                                        if (jCounties.length() > 0) {
                                            dbAgain.clearCounties();
                                            for (int i = 0; i < jCounties.length(); i++) {
                                                JSONObject jOs = jCounties.getJSONObject(i);

                                                County pojoCounty = new County();
                                                pojoCounty.set_county_record_id(jOs.getString("id"));
                                                pojoCounty.set_county_name(jOs.getString("name"));
                                                dbAgain.addCounty(pojoCounty, getApplicationContext());
                                            }
                                            List<County> countyList = dbAgain.getCounty(getApplicationContext());
                                            countiesList.clear();
                                            for (int i2 = 0; i2 < countyList.size(); i2++) {
                                                County pojoNowCounty = countyList.get(i2);
                                                KeyPairBoolData countyItems = new KeyPairBoolData();
                                                countyItems.setId(Long.parseLong(String.valueOf(pojoNowCounty.get_id())));
                                                countyItems.setName(pojoNowCounty.get_county_name());
                                                countyItems.setObject(pojoNowCounty.get_county_record_id());
                                                countyItems.setSelected(false);
                                                listArray2.add(countyItems);
                                            }
                                            runOnUiThread(new Runnable() { public void run() {
                                            // Choosing a county stores its record id, logs the
                                            // stored areas with their counties, and refills the
                                            // area picker with only the stored areas of that
                                            // county.
                                            searchSingleSpinnerCounty.setItems(listArray2, -1, new SpinnerListener() {
                                                @Override
                                                public void onItemsSelected(List<KeyPairBoolData> items) {
                                                    for (int i = 0; i < items.size(); i++) {
                                                        if (items.get(i).isSelected()) {
                                                            setSelectedServiceCounty(items.get(i).getObject().toString());
                                                            DatabaseHandler dbCounty = new DatabaseHandler(getApplicationContext());
                                                            List<PreferredArea> areaWithCounties = dbCounty.getPreferredArea(getApplicationContext());
                                                            for (int i2 = 0; i2 < areaWithCounties.size(); i2++) {
                                                                PreferredArea pojoNow = areaWithCounties.get(i2);
                                                                Log.e("nannysearchactivity", "areadetails "+pojoNow.get_area_name() + " - " + pojoNow.get_county_area());
                                                            }
                                                            List<PreferredArea> areaList = dbCounty.getPreferredAreaByCounty(getSelectedServiceCounty());


                                                            Log.e("nannysearchactivity", "areadetailsize "+areaList.size() + " - ");
                                                            // listArray3 is the list the area picker was first
                                                            // given; it is cleared and refilled in place, then
                                                            // passed to setItems again with a fresh callback.
                                                            listArray3.clear();
                                                            for (int i2 = 0; i2 < areaList.size(); i2++) {
                                                                PreferredArea pojoNow = areaList.get(i2);
                                                                KeyPairBoolData areaTnow = new KeyPairBoolData();
                                                                areaTnow.setId(Long.parseLong(String.valueOf(pojoNow.get_id())));
                                                                areaTnow.setName(pojoNow.get_area_name());
                                                                areaTnow.setObject(pojoNow.get_area_record_id());
                                                                areaTnow.setSelected(false);
                                                                listArray3.add(areaTnow);
                                                            }
                                                            searchSingleSpinner.setItems(listArray3, -1, new SpinnerListener() {
                                                                @Override
                                                                public void onItemsSelected(List<KeyPairBoolData> items) {
                                                                    for (int i = 0; i < items.size(); i++) {
                                                                        if (items.get(i).isSelected()) {
                                                                            setSelectedServiceArea(items.get(i).getObject().toString());
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            });
                                            }});
                                        } else {

                                            List<County> countyList = dbAgain.getCounty(getApplicationContext());
                                            for (int i2 = 0; i2 < countyList.size(); i2++) {
                                                County pojoNowCounty = countyList.get(i2);
                                                KeyPairBoolData countyItems = new KeyPairBoolData();
                                                countyItems.setId(Long.parseLong(String.valueOf(pojoNowCounty.get_id())));
                                                countyItems.setName(pojoNowCounty.get_county_name());
                                                countyItems.setObject(pojoNowCounty.get_county_record_id());
                                                countyItems.setSelected(false);
                                                listArray2.add(countyItems);
                                            }
                                            runOnUiThread(new Runnable() { public void run() {
                                            searchSingleSpinnerCounty.setItems(listArray2, -1, new SpinnerListener() {
                                                @Override
                                                public void onItemsSelected(List<KeyPairBoolData> items) {
                                                    for (int i = 0; i < items.size(); i++) {
                                                        if (items.get(i).isSelected()) {
                                                            setSelectedServiceCounty(items.get(i).getObject().toString());
                                                            // Same county filter as above: the county's stored
                                                            // areas replace the area picker's entries.
                                                            List<PreferredArea> areaList = new DatabaseHandler(getApplicationContext()).getPreferredAreaByCounty(getSelectedServiceCounty());
                                                            listArray3.clear();
                                                            for (int i2 = 0; i2 < areaList.size(); i2++) {
                                                                PreferredArea pojoNow = areaList.get(i2);
                                                                KeyPairBoolData areaTnow = new KeyPairBoolData();
                                                                areaTnow.setId(Long.parseLong(String.valueOf(pojoNow.get_id())));
                                                                areaTnow.setName(pojoNow.get_area_name());
                                                                areaTnow.setObject(pojoNow.get_area_record_id());
                                                                areaTnow.setSelected(false);
                                                                listArray3.add(areaTnow);
                                                            }
                                                            searchSingleSpinner.setItems(listArray3, -1, new SpinnerListener() {
                                                                @Override
                                                                public void onItemsSelected(List<KeyPairBoolData> items) {
                                                                    for (int i = 0; i < items.size(); i++) {
                                                                        if (items.get(i).isSelected()) {
                                                                            setSelectedServiceArea(items.get(i).getObject().toString());
                                                                        }
                                                                    }
                                                                }
                                                            });

                                                        }
                                                    }
                                                }
                                            });
                                            }});

                                        }
                                    }
                                }

                                // array and arrayValues are split from the placeholder builders
                                // after all elements have been read.
                                array = names.substring(0, names.length() - 1).split(",");
                                arrayValues = values.substring(0, values.length() - 1).split(",");
                                runOnUiThread(new Runnable() { public void run() {
                                // The service callback rebuilds criteriaSelected from the ids of
                                // every selected entry, so ids 3 and 7 give 3,7, and no selection
                                // gives null.
                                searchSpinner.setItems(listArray, -1, new SpinnerListener() {
                                    @Override
                                    public void onItemsSelected(List<KeyPairBoolData> items) {
                                        StringBuilder values = new StringBuilder();
                                        boolean showAgeCriteria = false;
                                        for (int i = 0; i < items.size(); i++) {
                                            if (items.get(i).isSelected()) {
                                                values.append(items.get(i).getId() + ",");
                                                // Child Care is matched by name, case-insensitively;
                                                // it alone decides whether the age picker is shown.
                                                if(items.get(i).getName().equalsIgnoreCase("Child Care")){
                                                    showAgeCriteria=true;
                                                }
                                                Log.i("NannySearchActivity", i + " : selected :"+ items.get(i).getName() + " : " + items.get(i).isSelected()+ " : " + items.get(i).getId());
                                            }
                                        }
                                        if(showAgeCriteria){
                                            agegroupsearchSpinner.setVisibility(View.VISIBLE);
                                            textViewSpinnerAgegroup.setVisibility(View.VISIBLE);
                                        }else{
                                            // When the age picker is hidden its selections are
                                            // cleared and agecriteriaSelected becomes empty, so a
                                            // hidden picker neither blocks the search nor sends
                                            // earlier age groups.
                                            agegroupsearchSpinner.setSelection(-1);

                                            List<KeyPairBoolData> data = agegroupsearchSpinner.getSelectedItems();
                                            for (int d=0; d<data.size(); d++){
                                                data.get(d).setSelected(false);
                                            }
                                            setAgecriteriaSelected("");
                                            agegroupsearchSpinner.setVisibility(View.GONE);
                                            textViewSpinnerAgegroup.setVisibility(View.GONE);
                                        }
                                        if (values.length() > 0) {
                                            setCriteriaSelected(values.toString().substring(0, values.length() - 1));
                                        } else {
                                            setCriteriaSelected(null);
                                        }
                                        Log.i("NannySearchActivity", getCriteriaSelected()+" - criteria");
                                    }
                                });
                                }});
                            }catch (Exception e){
                                // A parse failure here marks the whole criteria request as failed,
                                // which closes the screen after the message.
                                e.printStackTrace();
                                b.append("Could not retrieve details. Please try again-200");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // Failure handling matches the search request for 404, 500 and 300;
                            // every other code, including 401 and 402, gets one generic message.
                            setStatusCode(statusCode);
                            String resp ="";
                            if (responseBody != null && responseBody.length > 0) {
                                resp = new String(responseBody);
                                Log.e("failure", resp+statusCode+error.getLocalizedMessage());
                            }
                            if(statusCode == 404){
                                try {
                                    JSONArray jA = new JSONArray(resp);
                                    for (int ik = 0; ik < jA.length(); ik++) {
                                        JSONObject jO = jA.getJSONObject(ik);
                                        b.append(jO.getString("message"));
                                    }
                                }catch (JSONException e){
                                    b.append("Could not retrieve details. Please try again-404");
                                }
                            }else if(statusCode == 500){
                                try {
                                    JSONArray jA = new JSONArray(resp);
                                    for (int ik = 0; ik < jA.length(); ik++) {
                                        JSONObject jO = jA.getJSONObject(ik);
                                        b.append(jO.getString("message"));
                                    }
                                }catch (JSONException e){
                                    b.append("Could not retrieve details. Please try again-500");
                                }
                            }else if(statusCode == 300){
                                try {
                                    JSONArray jA = new JSONArray(resp);
                                    for (int ik = 0; ik < jA.length(); ik++) {
                                        JSONObject jO = jA.getJSONObject(ik);
                                        b.append(jO.getString("message"));
                                    }
                                }catch (JSONException e){
                                    b.append("Could not retrieve details. Please try again-300");
                                }
                            }else{
                                b.append("Could not retrieve details.Please try again.");

                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                }
                catch (Exception e) {
                    b.append("Could not retrieve details. Please try again-991");
                    e.printStackTrace();

                }

                return b.toString();
            }

            @Override
            protected void onPostExecute(String d)
            {
                progressBar.setVisibility(View.GONE);
                nannySearchView.setVisibility(View.VISIBLE);
                // Any failure, by status or by error text, shows a dialog whose OK finishes the
                // activity, because the search form depends on these options.
                if(getStatusCode() != 200 || !d.equals("")) {
                    backDialog("Message", d);
                }
            }

        }.execute(null, null, null);
    }




    /**
     * Posts a booking: the JSON from the Book button goes as data, together with the device's
     * telephony identifiers and the nanny's phone number. The booking form is hidden behind a
     * progress view while the request runs.
     */
    private void doServiceBooking(final String book_service, final String phonenumber)
    {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute()

            {
                progressBarBook.setVisibility(View.VISIBLE);
                bookingPageView.setVisibility(View.GONE);

            }

            @Override
            protected String doInBackground(Void... voids)

            {

                StringBuilder b=new StringBuilder();
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                try
                {
                    SyncHttpClient client = new SyncHttpClient();
                    // Connect timeout of 50000 ms, 50 seconds, shorter than the 150 seconds the
                    // search requests allow.
                    client.setConnectTimeout(50000);

                    RequestParams params = new RequestParams();
                    params.put("uName", settings.getString("prefUsername", "NULL"));
                    params.put("pass", settings.getString("prefUserpass", "NULL"));
                    params.put("data", book_service);
                    TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                    String getSimSerialNumber = otherutils.simSerial(tMgr);
                    params.put("dvid",getSimSerialNumber);
                    // Declared outside the try so the booking can still be sent when reading them
                    // throws a SecurityException.
                    String deviceId = null;
                    String line1Number = null;
                    try {
                        deviceId = tMgr.getDeviceId();
                        line1Number = tMgr.getLine1Number();
                    } catch (SecurityException e) {
                        // phone-state permission refused: the booking goes without them
                    }
                    params.put("imei",deviceId);

                    params.put("dvcline",line1Number);
                    params.put("agentline",phonenumber);
                    params.put("X-API-KEY","YOUR_API_KEY");

                    client.post(settings.getString("prefServer", "NULL") + "/index.php/api/serviceMissingKid/bookservice/format/json/", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                            String resp = new String(responseBody);

                            setStatusCode(statusCode);
                            Log.e("response", statusCode + "--" + resp);

                            try {
                                // On success the server's message objects are concatenated into b,
                                // which becomes the text of the success dialog.
                                JSONArray jA = new JSONArray(resp);

                                for (int ik = 0; ik < jA.length(); ik++) {
                                    JSONObject jO = jA.getJSONObject(ik);
                                    b.append(jO.getString("message"));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                b.append("Could not process booking. Please try again");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // Failure branches mirror the search request for 404, 500 and 300;
                            // other codes get the generic booking message with the code.
                            String resp ="";
                            if (responseBody != null) {
                                resp = new String(responseBody);
                                Log.e("failure", resp+statusCode+error.getLocalizedMessage());
                            }
                            setStatusCode(statusCode);
                            if(statusCode == 404){
                                try {
                                    JSONArray jA = new JSONArray(resp);
                                    for (int ik = 0; ik < jA.length(); ik++) {
                                        JSONObject jO = jA.getJSONObject(ik);
                                        b.append(jO.getString("message"));
                                    }
                                }catch (JSONException e){
                                    b.append("Could not process booking. Please try again-404");
                                }
                            }else if(statusCode == 500){
                                try {
                                    JSONArray jA = new JSONArray(resp);
                                    for (int ik = 0; ik < jA.length(); ik++) {
                                        JSONObject jO = jA.getJSONObject(ik);
                                        b.append(jO.getString("message"));
                                    }
                                }catch (JSONException e){
                                    b.append("Could not process booking. Please try again-500");
                                }
                            }else if(statusCode == 300){
                                try {
                                    JSONArray jA = new JSONArray(resp);
                                    for (int ik = 0; ik < jA.length(); ik++) {
                                        JSONObject jO = jA.getJSONObject(ik);
                                        b.append(jO.getString("message"));
                                    }
                                }catch (JSONException e){
                                    b.append("Could not process booking. Please try again-300");
                                }
                            }
                            else{
                                b.append("Could not process booking - "+statusCode+".Please try again");

                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                }
                catch (Exception e) {
                    b.append("Could not retrieve details. Please try again-99");
                    e.printStackTrace();

                }

                return b.toString();
            }

            @Override
            protected void onPostExecute(String d)
            {
                progressBarBook.setVisibility(View.GONE);
                bookingPageView.setVisibility(View.VISIBLE);
                // Only the status decides the outcome: 200 closes the booking dialog and shows the
                // server's text with an OK that opens HomeNannyActivity, while anything else keeps
                // the booking dialog open and shows the message.
                if(getStatusCode() == 200) {
                    dialog.dismiss();
                    messageDialogSuccessBooking("Message", d);
                }else {
                    messageDialog("Message", d);
                }
            }

        }.execute(null, null, null);
    }

    /**
     * Non-cancelable, so the dialog closes only through its OK button.
     */
    private void messageDialog(String title,String message) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(message).setTitle(title).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()  {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        b.create().show();
    }

    /**
     * After a booking, OK opens HomeNannyActivity; this activity is not finished.
     */
    private void messageDialogSuccessBooking(String title,String message) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(message).setTitle(title).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()  {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        Intent intent = new Intent(getApplicationContext(), HomeNannyActivity.class);
                        startActivity(intent);

                    }
                });
        b.create().show();
    }

    /**
     * Used for the related-searches notice; it behaves like messageDialog.
     */
    private void messageOriginalDialogStatus(String title,String message) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(message).setTitle(title).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()  {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        b.create().show();
    }

    /**
     * OK also finishes this activity; used when the criteria request fails.
     */
    private void backDialog(String title,String message) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(message).setTitle(title).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()  {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        b.create().show();
    }

    /**
     * OK opens PayActivationActivity; the builder's button handling closes the dialog itself.
     */
    private void paymentPromptDialog(String title,String message) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(message).setTitle(title).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()  {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intentRender = new Intent(NannySearchActivity.this, PayActivationActivity.class);
                        startActivity(intentRender);
                    }
                });
        b.create().show();
    }


    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // The player is kept so the booking dialog's close and dismiss handlers can release it.
        this.player = player;
        player.setPlayerStateChangeListener(playerStateChangeListener);
        player.setPlaybackEventListener(playbackEventListener);

        // The stored video is cued unless the player restored its own state; cueVideo loads the
        // video without starting playback.
        if(!wasRestored){
            Log.e("vid", " url - "+getNannyVideo());
            player.cueVideo(getNannyVideo());
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Recoverable errors show the library's dialog, whose result returns through
        // onActivityResult with RECOVERY_REQUEST; other errors are shown as a toast.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String errorMessage = errorReason.toString();
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for the recovery request, whatever its resultCode, retries initialization on
        // the fragment found by the last play tap.
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    /**
     * Returns the player fragment found on the last play tap, or null before any tap.
     */
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubeView;
         }

    /**
     * Shows a toast when playback starts, pauses or stops; buffering and seeking are ignored.
     */
    private final class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {

        @Override
        public void onPlaying() {
            showMessage("Playing");
        }

        @Override
        public void onPaused() {
            showMessage("Paused");
       }

        @Override
        public void onStopped() {
            showMessage("Stopped");
        }

        @Override
        public void onBuffering(boolean b) {
        }

        @Override
        public void onSeekTo(int i) {
         }
    }

    /**
     * The interface requires all six callbacks; none of them acts on the state changes.
     */
    private final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {

        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(String s) {

        }

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onVideoStarted() {
        }

        @Override
        public void onVideoEnded() {
        }

        @Override
        public void onError(com.google.android.youtube.player.YouTubePlayer.ErrorReason errorReason) {
        }
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

}
