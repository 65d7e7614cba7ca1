/*
 * Collects an adult's identification, next-of-kin, medical and insurance details on a form, checks
 * the required fields, and submits them as a JSON record to the server named in shared
 * preferences. On creation it downloads the blood-group list from the same server and fills a
 * spinner, whose selection sets the blood-group id used by validation and by the record. A save is
 * validated on the UI thread, then AdultSaveTask writes the JSON to external storage, zips it,
 * posts it as form fields and joins the server's message array into one text for a dialog. The
 * field resultCode holds the last HTTP status, or 2001 after a save whose 200 reply parsed, and
 * decides which dialog follows. Only one save task runs at a time, tracked by CSaveAdultTask.
 */
package systems.altefen.org.angelapp.crud;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.params.HttpProtocolParams;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;

import de.quist.app.errorreporter.ExceptionReporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.connection.Checkconnection;
import systems.altefen.org.angelapp.filechooser.Compress;
import systems.altefen.org.angelapp.listsdb.BloodGroup;
import systems.altefen.org.angelapp.listsdb.BloodGroupAdapter;
import systems.altefen.org.angelapp.random.randomGenerator;
import systems.altefen.org.angelapp.utils.otherutils;

/**
 * The str fields are snapshots taken by doSaveAdult on the UI thread. AdultSaveTask later reads
 * them from its worker thread, so they must be filled before the task starts.
 */
public class AdultActivity extends AppCompatActivity {
    /**
     * Registered in onCreate; the save task passes it failures that happen before the record is
     * built.
     */
    ExceptionReporter reporter;

    EditText edtKinOne;
    EditText edtKinTwo;
    EditText edtKinThree;
    EditText edtTagSerial;
    EditText edtConfirmTagSerial;
    EditText edtRelation;
    EditText edtAllergy;
    EditText edtFullNames;
    EditText edtPolicyNumber;
    EditText edtNHIFNumber;
    EditText edtInsurer;
    String strFullNames;
    String strKinNumber;
    String strTagSerial;
    String strConfirmTagSerial;
    String strRelation;
    String strAllergy;
    String strGender;
    String strPolicyNumber;
    String strNHIFNumber;
    String strInsurer;
    Spinner spnGender;
    Spinner  spinnerBloodGroup;
    EditText edtTextRefNumber;
    /**
     * Server id of the chosen blood group, set by the spinner listener. It stays null until a
     * selection fires and is the empty string for the placeholder row, and both values fail
     * validation.
     */
    String selectedBloodGroup;
    String strRefNumber;
    /**
     * Shared by both background calls. It holds the last HTTP status, or 2001 after a save whose
     * 200 reply parsed, and each task's onPostExecute branches on it.
     */
    int resultCode;
    /**
     * Random id made for each save attempt and sent as recordId; it is cleared when the success
     * dialog is dismissed.
     */
    private String updateRecordId;
    /**
     * Non-null while a save is in flight. doSaveAdult returns early in that case, and
     * onPostExecute and onCancelled reset it.
     */
    private AdultSaveTask CSaveAdultTask = null;
    private View processStatusView;
    private View adultRegisterView;
    /**
     * Static, so it refers to the view of the most recently created instance.
     */
    private static TextView processStatusMessageView;
    Button btnNext;
    Button btnHome;
    private  Base64 newbase;
    /**
     * JSON text of the record. The save task sets it only after the local file and zip are
     * written, and posts it as the data form field.
     */
    String dataToSend;

    /**
     * Static list shared by every instance of the activity. Index 0 is the placeholder and list
     * positions match spinner positions one to one, which is why each successful load clears and
     * rebuilds it.
     */
    static ArrayList<BloodGroup> bloodGroupList = new ArrayList<BloodGroup>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adult);
        // Registered before anything else runs, so the reporter exists by the time the save task
        // can call it.
        reporter = ExceptionReporter.register(AdultActivity.this);

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header));

        edtFullNames = (EditText) findViewById(R.id.editTextFullNames);
        edtKinOne = (EditText) findViewById(R.id.editTextKinOne);
        edtKinTwo = (EditText) findViewById(R.id.editTextKinTwo);
        edtKinThree = (EditText) findViewById(R.id.editTextKinThree);
        edtAllergy = (EditText) findViewById(R.id.editTextAllergy);
        edtTagSerial = (EditText) findViewById(R.id.editTextTagSerial);
        edtTextRefNumber = (EditText) findViewById(R.id.editTextRefNumber);
        edtRelation = (EditText) findViewById(R.id.editTextRelation);
        edtConfirmTagSerial = (EditText) findViewById(R.id.editConfirmTagSerial);
        spnGender = (Spinner) findViewById(R.id.spnGender);
        edtPolicyNumber = (EditText) findViewById(R.id.editTextPolicyNumber);
        edtNHIFNumber = (EditText) findViewById(R.id.editTextNHIFNumber);
        edtInsurer = (EditText) findViewById(R.id.editTextInsurer);
        spinnerBloodGroup = (Spinner) findViewById(R.id.spinnerBloodGroup);

        // Gender entries come from a string-array resource. Validation later rejects the item
        // whose text is Select Gender, ignoring case.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.gender_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnGender.setAdapter(adapter);
        processStatusView = findViewById(R.id.process_status);
        adultRegisterView = findViewById(R.id.adultRegisterView);

        processStatusMessageView = (TextView) findViewById(R.id.process_status_message);

        // Both buttons only delegate; Next checks connectivity before any field is validated.
        btnNext = (Button)findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickNext();
            }
        });

        btnHome = (Button)findViewById(R.id.btnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickChildHome();
            }
        });
        // Starts the blood-group download. The progress view covers the form until it finishes,
        // and a non-200 result closes the activity through backDialog.
        findBloodGroupsInBackground();

    }

    /**
     * Finishes this screen and opens HomeActivity without intent flags, unlike loadNextPage, which
     * also clears the activities above Home.
     */
    public void onClickChildHome() {
        Intent intent = new Intent(AdultActivity.this, HomeActivity.class);
        finish();
        startActivity(intent);
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getUpdateRecordId() {
        return updateRecordId;
    }

    public void setUpdateRecordId(String updateRecordId) {
        this.updateRecordId = updateRecordId;
    }

    public String getDataToSend() {
        return dataToSend;
    }

    public void setDataToSend(String dataToSend) {
        this.dataToSend = dataToSend;
    }

    public String getSelectedBloodGroup() {
        return selectedBloodGroup;
    }

    public void setSelectedBloodGroup(String selectedBloodGroup) {
        this.selectedBloodGroup = selectedBloodGroup;
    }


    /**
     * A save starts only when Checkconnection reports a connection; otherwise a toast is shown and
     * nothing else changes.
     */
    public void onClickNext() {
        boolean connection = Checkconnection.checkConnection(getApplicationContext());
        if(connection == true){
            doSaveAdult();
        }else{
            Toast.makeText(AdultActivity.this, "Please turn on your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    /*
    * doSaveAdult
    * */
    public void doSaveAdult() {

        // A running task means a save is pending, so a second tap is ignored rather than queued.
        if (CSaveAdultTask != null) {
            return;
        }

        // Clears errors left by an earlier attempt so that only the current first failure is
        // marked.
        edtFullNames.setError(null);
        edtKinOne.setError(null);
        edtAllergy.setError(null);
        edtTagSerial.setError(null);

        edtTextRefNumber.setError(null);


        // Store values at the time of the save attempt.
        strFullNames = edtFullNames.getText().toString();

        // Kin numbers are joined with commas. The second and third have their commas stripped and
        // are added only when non-empty, then the trailing comma is dropped. Example: 0711, empty,
        // 0722 builds 0711,0722, and ends as 0711,0722. If all three are empty, a lone comma
        // becomes the empty string and fails the required check.
        String kinStr = edtKinOne.getText().toString()+",";

        if(!edtKinTwo.getText().toString().equals(""))
        {
            kinStr = kinStr + edtKinTwo.getText().toString().replace(",", "")+",";
        }


        if(!edtKinThree.getText().toString().equals(""))
        {
            kinStr = kinStr + edtKinThree.getText().toString().replace(",","")+",";
        }

        kinStr = kinStr.substring(0, kinStr.length()-1);

        strKinNumber = kinStr;
        strAllergy = edtAllergy.getText().toString().trim();
        strTagSerial = edtTagSerial.getText().toString();
        strConfirmTagSerial = edtConfirmTagSerial.getText().toString();
        strPolicyNumber = edtPolicyNumber.getText().toString();
        strNHIFNumber = edtNHIFNumber.getText().toString();
        strInsurer = edtInsurer.getText().toString();

        strRelation = edtRelation.getText().toString();
        strGender = spnGender.getSelectedItem().toString();
        strRefNumber = edtTextRefNumber.getText().toString();


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        boolean cancel = false;
        View focusView = null;


        // Check that the required fields are filled in.
        if (TextUtils.isEmpty(strRefNumber)) {
            edtTextRefNumber.setError(getString(R.string.error_field_required));
            focusView = edtTextRefNumber;
            cancel = true;
        } else if (TextUtils.isEmpty(strFullNames)) {
            edtFullNames.setError(getString(R.string.error_field_required));
            focusView = edtFullNames;
            cancel = true;
        }//check if kinNumber is not empty
        else if (TextUtils.isEmpty(strKinNumber)) {
            edtKinOne.setError(getString(R.string.error_field_required));
            focusView = edtKinOne;
            cancel = true;
        } else if (TextUtils.isEmpty(strRelation)) {
            edtRelation.setError(getString(R.string.error_field_required));
            focusView = edtRelation;
            cancel = true;
        } else if (TextUtils.isEmpty(getSelectedBloodGroup())) {
            messageDialog("Error", "Please select the child blood group");
            focusView = spinnerBloodGroup;
            cancel = true;
        } else if (spnGender.getSelectedItem().toString().equalsIgnoreCase("Select Gender")) {
            messageDialog("Error", "Gender is required");
            focusView = spnGender;
            cancel = true;
        }


        // On failure, focus moves to the first invalid field. Otherwise the progress view replaces
        // the form, and the task is stored before execute so that the guard at the top sees it.
        if (cancel) {
            focusView.requestFocus();
        } else {
            processStatusMessageView.setText(R.string.process_progress);
            showProgress(true);
            CSaveAdultTask = new AdultSaveTask();
            CSaveAdultTask.execute((Void) null);
        }

    }

    /**
     * Shows the progress UI and hides the registration form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Both views get their target visibility at once and again when the fade ends, so the
            // end state holds even if an animation is cut short. The shown view fades to alpha 1
            // and the hidden one to 0.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            adultRegisterView.setVisibility(show ? View.GONE : View.VISIBLE);
            adultRegisterView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    adultRegisterView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            processStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            processStatusView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    processStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // Older platforms switch visibility without animation.
            processStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            adultRegisterView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * Non-cancelable dialog whose OK only dismisses it; used for validation errors and
     * unsuccessful saves.
     */
    private void messageDialog(String title, String message) {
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

    /**
     * Shown only when the result code is 2001. OK clears the record id and leaves for
     * HomeActivity.
     */
    private void endDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                                setUpdateRecordId("");
                                loadNextPage();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * CLEAR_TOP removes activities above an existing HomeActivity in the task, and finish closes
     * this screen as well.
     */
    public void loadNextPage() {
        Intent intent =  new Intent(AdultActivity.this,HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /*Task to save the adult record in background*/
    public class AdultSaveTask extends AsyncTask<Void, Void, String> {

        /**
         * Reads the whole entity body in 4096-byte chunks until read returns zero or -1; n starts
         * at 1 only so that the loop is entered. ByteArrayOutputStream.toString decodes the bytes
         * with the platform default charset.
         */
        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
            InputStream in = entity.getContent();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int n = 1;
            while (n > 0) {
                byte[] b = new byte[4096];
                n = in.read(b);

                if (n > 0) out.write(b, 0, n);
            }

            return out.toString();
        }

        @Override
        protected String doInBackground(Void... params) {

            String resp;
            // Collects the text shown to the user. An interrupted pause adds its note here, and
            // the upload still goes ahead, so that note prefixes any server messages.
            StringBuilder sb = new StringBuilder();

            try {
                // Pauses the worker thread for two seconds before the record is built.
                Thread.sleep(2000);
            } catch (InterruptedException er) {

                sb.append("Saving process was interrupted.");
            }


            try {
                // The same random id goes into updateRecordId and into the recordId key.
                String randId = randomGenerator.getRandomText();
                setUpdateRecordId(randId);
                JSONObject oAdultJSONData = new JSONObject();
                try {
                    // Each value is written as JSONObject.NULL when its field is null, so every
                    // key is present in the JSON.
                    oAdultJSONData.put("allergy", strAllergy == null ? org.json.JSONObject.NULL:strAllergy);
                    oAdultJSONData.put("blood_group", getSelectedBloodGroup() == null ? org.json.JSONObject.NULL:getSelectedBloodGroup());
                    oAdultJSONData.put("full_names", strFullNames == null ? org.json.JSONObject.NULL:strFullNames);
                    oAdultJSONData.put("gender", strGender == null ? org.json.JSONObject.NULL:strGender);
                    oAdultJSONData.put("kin_phone_one", strKinNumber == null ? org.json.JSONObject.NULL:strKinNumber);
                    oAdultJSONData.put("relation", strRelation == null ? org.json.JSONObject.NULL:strRelation);
                    oAdultJSONData.put("serial_number", strTagSerial == null ? org.json.JSONObject.NULL:strTagSerial);
                    oAdultJSONData.put("recordId", randId == null ? org.json.JSONObject.NULL:randId);
                    oAdultJSONData.put("ref_number", strRefNumber == null ? org.json.JSONObject.NULL:strRefNumber);
                    oAdultJSONData.put("policy_number", strPolicyNumber == null ? org.json.JSONObject.NULL:strPolicyNumber);
                    oAdultJSONData.put("nhif_number", strNHIFNumber == null ? org.json.JSONObject.NULL:strNHIFNumber);
                    oAdultJSONData.put("insurer", strInsurer == null ? org.json.JSONObject.NULL:strInsurer);



                    // Write the data to file before sending

                    File dataFolder = new File(Environment.getExternalStorageDirectory()+"/childtrace/adult/"+strFullNames.replace(" ","_"));
                    // The folder sits on external storage under childtrace/adult, named after the
                    // full names with spaces turned to underscores. John Doe gives
                    // childtrace/adult/John_Doe, and a later save with the same name writes over
                    // that adult.data.
                    if (!dataFolder.isDirectory()) {
                        dataFolder.mkdirs();
                    }

                    // Try-with-resources closes the stream; getBytes encodes with the platform
                    // default charset.
                    try (FileOutputStream out = new FileOutputStream(dataFolder.getPath() + "/adult.data")) {
                        out.write(oAdultJSONData.toString().getBytes());
                    }

                    // Compress file

                    String[] FilesToZip = {dataFolder.getPath() + "/adult.data"};

                    // The zip holds only adult.data and is named after the same underscored name,
                    // for example John_Doe/John_Doe.zip.
                    Compress zipper = new Compress(FilesToZip, dataFolder.getPath() + "/"+strFullNames.replace(" ","_")+".zip");
                    zipper.zip();

                    // dataToSend is set only after both the file and the zip succeed.
                    setDataToSend(oAdultJSONData.toString());
                } catch (Exception error_) {
                    error_.printStackTrace();
                    return "Error occured while saving adult information.";
                }
            } catch (Exception error) {
                error.printStackTrace();
                reporter.reportException(Thread.currentThread(), error, "at child reg");
                runOnUiThread(() -> {
                messageDialog("Error", "Error occured while saving child information.");
                showProgress(false);
                });
            }

            // A new client is built for each save, using HTTP 1.1 and UTF-8 for the form body.
            HttpParams httpParameters = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            BasicHttpContext localContext = new BasicHttpContext();

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AdultActivity.this.getApplicationContext());

            // The server base URL comes from the prefServer preference; if it is missing, the
            // literal NULL is used as the prefix.
            HttpPost httppost = new HttpPost(sharedPreferences.getString("prefServer", "NULL") + "/index.php/api/serviceMissingKid/adult/format/json/");

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
                // Credentials come from preferences with the same NULL fallback. The record
                // travels as a JSON string in the data field, next to the reference number.
                nameValuePairs.add(new BasicNameValuePair("uName", sharedPreferences.getString("prefUsername", "NULL")));
                nameValuePairs.add(new BasicNameValuePair("pass", sharedPreferences.getString("prefUserpass", "NULL")));
                nameValuePairs.add(new BasicNameValuePair("data", getDataToSend()));
                nameValuePairs.add(new BasicNameValuePair("ref", strRefNumber));
                TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(AdultActivity.this.TELEPHONY_SERVICE));
                nameValuePairs.add(new BasicNameValuePair("dvid", ""));
                nameValuePairs.add(new BasicNameValuePair("X-API-KEY", "YOUR_API_KEY"));
                // UrlEncodedFormEntity form-encodes the pairs, and execute blocks this worker
                // thread until the reply arrives.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httppost, localContext);
                final int statusCode = response.getStatusLine().getStatusCode();
                // The raw status is stored first; it is replaced by 2001 only when a 200 body
                // parses.
                setResultCode(statusCode);

                // A 200 reply is read as a JSON array of objects with a message key, and the
                // messages are appended with no separator. Example: a body of
                // [{"message":"Saved"}] yields Saved and result code 2001, which opens endDialog.
                if(statusCode == 200){
                    HttpEntity entity = response.getEntity();
                    resp = getASCIIContentFromEntity(entity);
                    try {
                        JSONArray data = new JSONArray(resp);
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            sb.append(object.getString("message"));
                        }
                        setResultCode(2001);
                    } catch (JSONException ex) {
                        sb.append("Error occured while reading response" +ex.getMessage());
                    }
                }
                else if(statusCode == 404){
                    HttpEntity entity = response.getEntity();
                    resp = getASCIIContentFromEntity(entity);
                    try {
                        JSONArray data = new JSONArray(resp);
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            sb.append(object.getString("message"));
                        }
                    } catch (JSONException ex) {
                        sb.append("Error occured while reading response");
                    }
                }
                else if(statusCode == 500){
                    HttpEntity entity = response.getEntity();
                    resp = getASCIIContentFromEntity(entity);
                    try {
                        JSONArray data = new JSONArray(resp);
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            sb.append(object.getString("message"));
                        }
                    } catch (JSONException ex) {
                        sb.append("Error occured while reading response");
                    }
                }
                else if(statusCode == 300){
                    HttpEntity entity = response.getEntity();
                    resp = getASCIIContentFromEntity(entity);
                    try {
                        JSONArray data = new JSONArray(resp);
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            sb.append(object.getString("message"));
                        }
                    } catch (JSONException ex) {
                        sb.append("Error occured while reading response");
                    }
                }
                else{
                    // Any other status is reported with its number, for example Error,Unexpected
                    // response - 403.
                    sb.append("Error,Unexpected response - "+statusCode);
                }
            }
            catch (Exception ex) {
                // Network and encoding failures are appended with the exception's message;
                // resultCode keeps whatever value was last stored.
                sb.append("Error occured while saving record "+ex.getMessage());
                ex.printStackTrace();

            }

            return sb.toString();
        }

        @Override
        protected void onPostExecute(final String response) {
            // Clearing the task first lets the user retry from the form after any outcome.
            CSaveAdultTask = null;
            showProgress(false);

            // Only 2001 marks success. Every other value, a plain 200 included, keeps the user on
            // this screen.
            if(getResultCode() == 2001){

                endDialog("Message", response);

            } else{
                messageDialog("Message",response);

            }

        }

        @Override
        protected void onCancelled() {
            // Cancellation restores the form and allows a new save.
            CSaveAdultTask = null;
            showProgress(false);
        }
    }

    /**
     * Get blood groups from server.
     */
    private void findBloodGroupsInBackground() {
        // The list request runs in its own AsyncTask. Progress is shown before it starts and
        // hidden in onPostExecute.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {

                showProgress(true);
            }

            @Override
            protected String doInBackground(Void... voids) {
                final StringBuilder sb = new StringBuilder();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AdultActivity.this.getApplicationContext());

                    try {

                        // SyncHttpClient runs the request on the calling thread and calls the
                        // handler before post returns, so sb is complete when doInBackground
                        // returns it.
                        final SyncHttpClient client = new SyncHttpClient();
                        // Connect timeout is 150000 ms, that is 150 seconds.
                        client.setConnectTimeout(150000);
                        RequestParams params = new RequestParams();
                        params.put("uName", sharedPreferences.getString("prefUsername", "NULL"));
                        params.put("pass", sharedPreferences.getString("prefUserpass", "NULL"));
                        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(AdultActivity.this.TELEPHONY_SERVICE));
                        // For this request the device id comes from otherutils.simSerial.
                        params.put("dvid", otherutils.simSerial(telephonyManager));
                        params.put("X-API-KEY", "YOUR_API_KEY");

                        client.post(sharedPreferences.getString("prefServer", "NULL") + "/index.php/api/serviceMissingKid/bloodgroupdata/format/json/", params, new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                // The success status is stored so that onPostExecute can tell
                                // whether to show the error dialog.
                                setResultCode(statusCode);
                                // The body is decoded with the platform default charset.
                                String s = new String(response);
                                Log.e("response", statusCode +"--"+s);

                                try {
                                    JSONArray arr = new JSONArray(s);
                                    StringBuilder builderItemHint = new StringBuilder();
                                    StringBuilder builderItemValue = new StringBuilder();

                                    builderItemHint.append("Select Blood Group"+",");
                                    builderItemValue.append("-1" +",");

                                    // The placeholder goes first with an empty id, then one entry
                                    // per object that has a name key; objects without one are
                                    // skipped. Example: [{"id":"3","name":"O+"}] gives the
                                    // placeholder at 0 and O+ at 1.
                                    bloodGroupList.clear();
                                    bloodGroupList.add(new BloodGroup("", "Select Blood Group"));
                                    for (int i = 0; i < arr.length(); i++) {

                                        JSONObject obj = arr.getJSONObject(i);
                                        if (obj.has("name")) {
                                            bloodGroupList.add(new BloodGroup(obj.getString("id"), obj.getString("name")));
                                        }
                                    }

                                    // Spinner views are touched only on the UI thread, so the
                                    // adapter and listener are attached through runOnUiThread.
                                    // That block can run after doInBackground has returned.
                                    runOnUiThread(() -> {
                                    BloodGroupAdapter groupAdapter = new BloodGroupAdapter(AdultActivity.this, android.R.layout.simple_spinner_item, bloodGroupList);
                                    spinnerBloodGroup.setAdapter(groupAdapter);


                                    spinnerBloodGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        public void onItemSelected(AdapterView<?> parent, View view,
                                                                   int position, long id) {
                                            // Get selected row
                                            BloodGroup sel = bloodGroupList.get(position);
                                            // The position indexes bloodGroupList directly. In the
                                            // example above, position 1 gives id 3 and position 0
                                            // gives the empty id that fails validation.
                                            setSelectedBloodGroup(sel.getId());

                                        }

                                        public void onNothingSelected(AdapterView<?> parent) {
                                            // Do nothing.
                                        }
                                    });
                                    });
                                } catch (Exception ex) {
                                    // A parse failure adds a message, but the stored code is the
                                    // one given to onSuccess; when that is 200, onPostExecute
                                    // shows no dialog.
                                    ex.printStackTrace();
                                    sb.append("Could not retrieve details. Please try again-200");
                                }


                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                                // The failure status is stored, so any value other than 200 makes
                                // onPostExecute show backDialog. A null or empty body leaves s
                                // empty, which fails JSON parsing and falls back to the coded
                                // text.
                                setResultCode(statusCode);
                                String s;
                                if(errorResponse != null  && errorResponse.length >0){
                                    s = new String(errorResponse);
                                    Log.e("failure", s +statusCode+ e.getLocalizedMessage());
                                }else{
                                    s = "";
                                }

                                // Bodies for 404, 500 and 300 are read as message arrays. The
                                // suffix on each fallback tells the cases apart, for example
                                // Please try again-500.
                                if(statusCode == 404){
                                    JSONArray data = null;
                                    try {
                                        data = new JSONArray(s);
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject object = data.getJSONObject(i);
                                            sb.append(object.getString("message"));
                                        }
                                    } catch (JSONException e1) {
                                        sb.append("Could not retrieve details. Please try again-404");
                                    }

                                }else if(statusCode == 500){
                                    JSONArray data = null;
                                    try {
                                        data = new JSONArray(s);
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject object = data.getJSONObject(i);
                                            sb.append(object.getString("message"));
                                        }
                                    } catch (JSONException e1) {
                                        sb.append("Could not retrieve details. Please try again-500");
                                    }
                                }
                                else if(statusCode == 300){
                                    JSONArray data = null;
                                    try {
                                        data = new JSONArray(s);
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject object = data.getJSONObject(i);
                                            sb.append(object.getString("message"));
                                        }
                                    } catch (JSONException e1) {
                                        sb.append("Could not retrieve details. Please try again-300");
                                    }
                                }
                                else{
                                    // Other codes are put into the text, for example Could not
                                    // retrieve details.-401.Please try again.
                                    sb.append("Could not retrieve details.-" +statusCode+".Please try again.");
                                }
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
                    } catch (Exception ex) {
                        // Exceptions thrown while building or sending the request add the 991
                        // text. resultCode is not set here, so whether a dialog appears depends on
                        // the value left from earlier.
                        sb.append("Could not retrieve details. Please try again-991");
                        ex.printStackTrace();
                    }

                return sb.toString();
            }

            @Override
            protected void onPostExecute(String s) {
                showProgress(false);
                // Any status other than 200 shows the collected text in backDialog, which closes
                // the activity when dismissed.
                if(getResultCode() != 200){

                    backDialog("Message",s);
                }

            }
        }.execute(null, null, null);
    }

    /**
     * Same as messageDialog, except that OK also finishes the activity.
     */
    private void backDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                finish();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /*
     * Load file to byte array
     */
    private byte[] fileToArray(String sfilePath) {
        // Reads the file into an array sized to its length with a single read call and logs the
        // content. It returns null only when the file cannot be opened, and the finally block
        // closes the stream whenever it was opened.
        byte[] bArray = null;
        FileInputStream fis = null;

        try {
            File file = new File(sfilePath);

            //read file into bytes[]
            fis = new FileInputStream(file);
            bArray = new byte[(int) file.length()];
            fis.read(bArray);

            Log.e("error", "File content: " + new String(bArray));
        }catch (FileNotFoundException ex) {
            Log.e("error", "File not found" + ex );
        } catch (IOException e) {
            Log.e("error","Exception while reading file "+ e );
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    Log.e("error", "Error while closing stream: "+ex );
                }
            }
        }

        return bArray;
    }

}
