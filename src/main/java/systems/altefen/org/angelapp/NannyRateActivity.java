/*
 * Lets the user rate a record on eight rating spinners and sends the ratings to a server. onCreate
 * reads the record id, image and archive path from the launching intent. When a path is given,
 * ChildLoadTask unzips the archive in the background, reads a JSON file from it, and fills the
 * photo, id number and record id. On submit, doSaveNanny checks the spinners, packs the ratings
 * into a JSON string kept in sendData, and starts NannySaveTask, which posts it and shows the
 * server's messages in a dialog. The two task fields act as running flags: each is set when its
 * task starts and cleared when it finishes or is cancelled.
 */
package systems.altefen.org.angelapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.CoreProtocolPNames;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.params.HttpProtocolParams;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HTTP;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import systems.altefen.org.angelapp.crud.HiredNannySearchRateActivity;
import systems.altefen.org.angelapp.crud.HomeNannyActivity;
import systems.altefen.org.angelapp.filechooser.Decompress;
import systems.altefen.org.angelapp.imageload.ImageLoader;

public class NannyRateActivity extends AppCompatActivity {
    /**
     * Shows the image named by the intent's "image" extra on the photo button before the archive
     * has loaded.
     */
    public ImageLoader imageLoader;
    private Button buttonSubmit,buttonHome;
    private ImageButton imgBtnPhoto;
    /**
     * Non-null only while the archive load is running; cleared in the task's onPostExecute and
     * onCancelled.
     */
    private ChildLoadTask CLoadTask = null;
    /**
     * Non-null while a save is in flight, which makes doSaveNanny ignore repeated taps until
     * onPostExecute or onCancelled clears it.
     */
    private NannySaveTask NSaveTask = null;
    /**
     * Holds the last HTTP status from the save, or 2001 once a 200 response body has been fully
     * parsed.
     */
    private int resultCode;
    /**
     * JSON text built by doSaveNanny on the UI thread and read by NannySaveTask in the background
     * as the "data" form field.
     */
    private String sendData;
    private Base64 newbase;
    /**
     * searchArg is the archive path from the "filepath" extra; strRecordId starts as the "recid"
     * extra and may be replaced by the value in the archive.
     */
    private String searchArg,strIDNumber,strRecordId;
    private Spinner spinnerRateOne,spinnerRateTwo,spinnerRateThree,spinnerRateFour,spinnerRateFive,spinnerRateSix,spinnerRateSeven,spinnerRateEight;
    private String strRateOne,strRateTwo,strRateThree,strRateFour,strRateFive,strRateSix,strRateSeven,strRateEight;
    // UI references.
    private View processStatusView,nannyRegisterView;
    private TextView processStatusMessageView;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nanny_rate);
        processStatusView = findViewById(R.id.process_status);
        nannyRegisterView = findViewById(R.id.nannyRegisterView);
        processStatusMessageView = (TextView) findViewById(R.id.process_status_message);
        imgBtnPhoto = (ImageButton)findViewById(R.id.imgBtnPhoto);
        buttonSubmit = (Button)findViewById(R.id.buttonSubmit); imageLoader=new ImageLoader(this);
        buttonHome = (Button) findViewById(R.id.btnHome);
        buttonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainActivity = new Intent(getApplicationContext(), HomeNannyActivity.class);
                startActivity(mainActivity);
            }
        });

        // One adapter over the ratearray resource is shared by all eight spinners, so they all
        // offer the same choices.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.ratearray, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRateOne= (Spinner) findViewById(R.id.spinnerRateOne);
        spinnerRateOne.setAdapter(adapter);
        spinnerRateTwo = (Spinner) findViewById(R.id.spinnerRateTwo);
        spinnerRateTwo.setAdapter(adapter);
        spinnerRateThree = (Spinner) findViewById(R.id.spinnerRateThree);
        spinnerRateThree.setAdapter(adapter);
        spinnerRateFour = (Spinner) findViewById(R.id.spinnerRateFour);
        spinnerRateFour.setAdapter(adapter);
        spinnerRateFive = (Spinner) findViewById(R.id.spinnerRateFive);
        spinnerRateFive.setAdapter(adapter);
        spinnerRateSix = (Spinner) findViewById(R.id.spinnerRateSix);
        spinnerRateSix.setAdapter(adapter);
        spinnerRateSeven = (Spinner) findViewById(R.id.spinnerRateSeven);
        spinnerRateSeven.setAdapter(adapter);
        spinnerRateEight = (Spinner) findViewById(R.id.spinnerRateEight);
        spinnerRateEight.setAdapter(adapter);

        // All checks and the upload start from doSaveNanny; the click does nothing else.
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    doSaveNanny();

            }
        });

        //load data
        Bundle bundle = getIntent().getExtras();
        // If submit is pressed before ChildLoadTask finishes, this intent value is what gets sent
        // as record_id.
        this.setStrRecordId(bundle.getString("recid"));
        imageLoader.DisplayImage(bundle.getString("image"), imgBtnPhoto);
        setSearchArg(bundle.getString("filepath"));
        // Without a "filepath" extra no archive is loaded, and the id number and the intent's
        // record id stay as they are.
        if (getSearchArg() != null) {
            CLoadTask = new ChildLoadTask();
            CLoadTask.execute((Void) null);
        }
    }

    public String getSearchArg() {
        return searchArg;
    }

    public void setSearchArg(String searchArg) {
        this.searchArg = searchArg;
    }

    public String getSendData(){
        return sendData;
    }
    public void setSendData(String jsonArg){

        sendData=jsonArg;
    }
    public  int getResultCode(){
        return  resultCode;
    }

    public void setResultCode(int code){
        resultCode=code;
    }
    public String getStrIDNumber() {
        return strIDNumber;
    }

    public void setStrIDNumber(String strIDNumber) {
        this.strIDNumber = strIDNumber;
    }
    public String getStrRecordId() {
        return strRecordId;
    }

    public void setStrRecordId(String strRecordId) {
        this.strRecordId = strRecordId;
    }

    /**
     * Reads every spinner, stops at the first empty rating in order one to eight, otherwise builds
     * the JSON payload and starts the save task. The shared preferences fetched here are not used
     * in this method; the task reads them itself.
     */
    public void doSaveNanny(){

        // A save is already running, so this tap is dropped rather than starting a second upload.
        if (NSaveTask != null) {
            return;
        }
        // getSelectedItem().toString() turns each choice into its displayed text, so the payload
        // carries the text of the ratearray item.
        strRateOne=spinnerRateOne.getSelectedItem().toString();
        strRateTwo=spinnerRateTwo.getSelectedItem().toString();
        strRateThree=spinnerRateThree.getSelectedItem().toString();
        strRateFour=spinnerRateFour.getSelectedItem().toString();
        strRateFive=spinnerRateFive.getSelectedItem().toString();
        strRateSix=spinnerRateSix.getSelectedItem().toString();
        strRateSeven=spinnerRateSeven.getSelectedItem().toString();
        strRateEight=spinnerRateEight.getSelectedItem().toString();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean cancel = false;
        View focusView = null;
        // Only the first empty rating is reported; for example, if ratings three and five are
        // empty, only spinnerRateThree gets the focus and one dialog is shown.
        if (TextUtils.isEmpty(strRateOne)) {
            messageDialog("Error","All ratings are required");
            focusView = spinnerRateOne;
            cancel = true;
        }else if (TextUtils.isEmpty(strRateTwo)) {
            messageDialog("Error","All ratings are required");
            focusView = spinnerRateTwo;
            cancel = true;
        }else if (TextUtils.isEmpty(strRateThree)) {
            messageDialog("Error","All ratings are required");
            focusView = spinnerRateThree;
            cancel = true;
        }else if (TextUtils.isEmpty(strRateFour)) {
            messageDialog("Error","All ratings are required");
            focusView = spinnerRateFour;
            cancel = true;
        }else if (TextUtils.isEmpty(strRateFive)) {
            messageDialog("Error","All ratings are required");
            focusView = spinnerRateFive;
            cancel = true;
        }else if (TextUtils.isEmpty(strRateSix)) {
            messageDialog("Error","All ratings are required");
            focusView = spinnerRateSix;
            cancel = true;
        }else if (TextUtils.isEmpty(strRateSeven)) {
            messageDialog("Error","All ratings are required");
            focusView = spinnerRateSeven;
            cancel = true;
        }else if (TextUtils.isEmpty(strRateEight)) {
            messageDialog("Error","All ratings are required");
            focusView = spinnerRateEight;
            cancel = true;
        }

        // On a failed check no task starts and NSaveTask stays null, so the user can submit again.
        if (cancel) {
            focusView.requestFocus();
        } else {
            //start processing upload here
            JSONObject json = new JSONObject();
            try{
                // Each value is mapped to JSONObject.NULL when null, so every key is present in
                // the payload even without a value.
                json.put("rate_one", strRateOne == null ? JSONObject.NULL : strRateOne);
                json.put("rate_two",  strRateTwo == null ? JSONObject.NULL : strRateTwo);
                json.put("rate_three", strRateThree == null ? JSONObject.NULL : strRateThree);
                json.put("rate_four", strRateFour == null ? JSONObject.NULL : strRateFour);
                json.put("rate_five",strRateFive == null ? JSONObject.NULL : strRateFive);
                json.put("rate_six", strRateSix == null ? JSONObject.NULL : strRateSix);
                json.put("rate_seven", strRateSeven == null ? JSONObject.NULL : strRateSeven);
                json.put("rate_eight", strRateEight == null ? JSONObject.NULL : strRateEight);
                // id_number is sent as JSON null whatever strIDNumber holds.
                json.put("id_number",JSONObject.NULL);
                json.put("record_id",this.getStrRecordId() == null ? JSONObject.NULL : this.getStrRecordId());

                // If building the JSON throws, sendData keeps its earlier value (null on the first
                // try) and the upload still starts.
                setSendData(json.toString());
            }catch (Exception e){

            }

            // The status text and progress view are set before the task starts so the form is
            // hidden while the request runs.
            processStatusMessageView.setText(R.string.process_progress);
            showProgress(true);
            NSaveTask = new NannySaveTask();
            NSaveTask.execute((Void) null);
        }

    }

    /**
     * Swaps the form and the status view: show=true hides the form and shows progress, false does
     * the opposite. On API 13 and later both views fade over the system short animation time.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set both at once and again when the fade ends, so the final state
            // holds even though the alpha animation runs on a view that is already hidden or
            // shown.
            nannyRegisterView.setVisibility(show ? View.GONE : View.VISIBLE);
            nannyRegisterView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    nannyRegisterView.setVisibility(show ? View.GONE : View.VISIBLE);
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
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            processStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            nannyRegisterView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows a modal dialog that cannot be dismissed with back; pressing OK closes it and opens
     * HiredNannySearchRateActivity. This applies to every call, including the validation errors
     * and the save result.
     */
    private void messageDialog(String title,String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Add the buttons
        builder.setMessage(message).setTitle(title).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent secondActivity = new Intent(getApplicationContext(), HiredNannySearchRateActivity.class);
                startActivity(secondActivity);
            }
        });
        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Save Nanny data to  an external provider
     */
    public class NannySaveTask extends AsyncTask<Void, Void, String> {
        /**
         * Reads the whole response body as text in 4096-byte chunks, each decoded with the
         * platform default charset, and closes the stream at the end.
         */
        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
            InputStream in = entity.getContent();
            StringBuffer out = new StringBuffer();
            // n starts at 1 only to enter the loop; it stops once read returns -1 at end of stream
            // or 0.
            int n = 1;
            while (n>0) {
                byte[] b = new byte[4096];
                n =  in.read(b);
                if (n>0) out.append(new String(b, 0, n));
            }
            in.close();
            return out.toString();
        }
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            processStatusMessageView.setText(R.string.process_progress_2);
        }

        @Override
        protected String doInBackground(Void... param) {
            StringBuilder sb = new StringBuilder();

            try {
                // Waits two seconds before connecting; if interrupted, a note is added to the
                // result and the upload still goes ahead.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                sb.append("Saving process was interrupted.");
            }

            // connect to the server and save the nanny rating
            HttpParams params = new BasicHttpParams();
            params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpClient httpclient = new DefaultHttpClient(params);
            HttpContext localContext = new BasicHttpContext();
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The endpoint is the "prefServer" preference plus a fixed path; if the preference is
            // unset the URL begins with the text "NULL" and execute fails, which ends in the catch
            // below.
            HttpPost httpFilePost = new HttpPost(sharedPref.getString("prefServer", "NULL") + "/index.php/api/serviceMissingKid/nannyrate/format/json/");
            try {
                // Credentials, the JSON payload and the API key are all sent as URL-encoded form
                // fields in the POST body, not as headers.
                List<NameValuePair> postParameters = new ArrayList<NameValuePair>(4);
                postParameters.add(new BasicNameValuePair("uName", sharedPref.getString("prefUsername", "NULL")));
                postParameters.add(new BasicNameValuePair("pass", sharedPref.getString("prefUserpass", "NULL")));
                postParameters.add(new BasicNameValuePair("data", getSendData()));
                postParameters.add(new BasicNameValuePair("X-API-KEY", "YOUR_API_KEY"));

                httpFilePost.setEntity(new UrlEncodedFormEntity(postParameters));
                HttpResponse response = httpclient.execute(httpFilePost, localContext);
                //capture status code
                int status = response.getStatusLine().getStatusCode();
                // The raw status is stored first so it is kept even when the body can't be parsed.
                setResultCode(status);
                if(status == HttpStatus.SC_OK){
                    String json=getASCIIContentFromEntity(response.getEntity());
                    try{
                        // A 200 body must be a JSON array of objects with a "message" key;
                        // messages are joined with no separator, so
                        // [{"message":"Saved"},{"message":"OK"}] gives "SavedOK".
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i=0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            sb.append(jsonObject.getString("message"));
                        }
                        // Reached only when every element had a "message"; a parse error leaves
                        // resultCode at 200.
                        setResultCode(2001);
                    }catch (JSONException e) {
                        sb.append("Error occured while reading response"+e.getMessage());
                    }
                }else if(status == HttpStatus.SC_NOT_FOUND ){//file not found
                    String json=getASCIIContentFromEntity(response.getEntity());
                    try{
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i=0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            sb.append(jsonObject.getString("message"));
                        }
                    }catch (JSONException e) {
                        sb.append("Error occured while reading response");
                    }
                }else if(status == HttpStatus.SC_INTERNAL_SERVER_ERROR ){ //Internal Server Error
                    String json=getASCIIContentFromEntity(response.getEntity());
                    try{
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i=0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            sb.append(jsonObject.getString("message"));
                        }

                    }catch (JSONException e) {
                        sb.append("Error occured while reading response");
                    }
                }else if(status == HttpStatus.SC_MULTIPLE_CHOICES ){//300: Multiple Choices
                    String json=getASCIIContentFromEntity(response.getEntity());
                    try{
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i=0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            sb.append(jsonObject.getString("message"));
                        }
                    }catch (JSONException e) {
                        sb.append("Error occured while reading response");
                    }
                }else{
                    //Unexpected response
                    sb.append("Error,Unexpected response - "+status);
                }
            }catch (Exception e) {
                // Network, encoding and read errors all end here, and their text is added after
                // anything already collected.
                sb.append("Error occured while processing record "+e.getMessage());
            }
            // Runs after both success and caught errors, so the client's connections are released
            // on every path that returns.
            httpclient.getConnectionManager().shutdown();
            return sb.toString();
        }
        /**
         * Runs on the UI thread: clears the running flag so another submit is allowed, restores
         * the form, and shows the collected text.
         */
        protected void onPostExecute(final String result) {
            NSaveTask = null;
            showProgress(false);
            messageDialog("Message",result);
        }
        @Override
        protected void onCancelled() {
            NSaveTask = null;
            showProgress(false);
        }
    }

    /**
     * Load nanny data from an unzipped archive on external storage
     */
    public class ChildLoadTask extends AsyncTask<Void, Void, String> {

        /**
         * Same chunked read as the save task's helper.
         */
        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
            InputStream in = entity.getContent();
            StringBuffer out = new StringBuffer();
            int n = 1;
            while (n>0) {
                byte[] b = new byte[4096];
                n =  in.read(b);
                if (n>0) out.append(new String(b, 0, n));
            }
            return out.toString();
        }

        @Override
        protected String doInBackground(Void... param) {
            StringBuilder sb = new StringBuilder();

            try {
                // Two-second delay before unzipping; the interrupt note added here is not part of
                // the returned text.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                sb.append("Saving process was interrupted.");
            }

            //unzip zip file path
            String sdcardPATH = Environment.getExternalStorageDirectory()+"/childtrace/";
            Log.e("zip file loc", getSearchArg());
            // Logs and unzips the path from the "filepath" extra; onCreate starts this task only
            // when that path is non-null.
            Decompress decompress = new Decompress(getSearchArg(), sdcardPATH);
            //unzip file
            decompress.unzip();
            //Read Unzipped data.
            String fileContent="";
            try {
                // The file name is fixed, so the archive is expected to hold nanny.data at its top
                // level after unzipping.
                FileInputStream fis = new FileInputStream(Environment.getExternalStorageDirectory()+"/childtrace/nanny.data" );
                // The buffer is sized from available() and filled by one read; on a missing file
                // or read error the stack trace is printed and an empty string is returned.
                byte[] data = new byte[fis.available()];
                while (fis.read(data) > 0) {}
                fis.close();
                fileContent = fileContent + new String(data);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return fileContent;
        }

        /**
         * Runs on the UI thread, clears the load flag, and makes sure the form is visible before
         * filling it from the loaded JSON.
         */
        protected void onPostExecute(final String result) {
            CLoadTask = null;
            showProgress(false);
            // Assume that there are some results
            nannyRegisterView.setVisibility(View.VISIBLE);
            try {

                // An empty or malformed result throws here, so nothing is set; the error is only
                // printed.
                JSONObject reader = new JSONObject(result.trim());

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                // Keys are read in this order, so a missing "passport_photo" stops before the ids
                // are set, and a missing "id_number" leaves the record id from the intent in
                // place.
                byte[] photoBytes = Base64.decode(reader.getString("passport_photo"), Base64.DEFAULT);
                setStrIDNumber(reader.getString("id_number"));
                setStrRecordId(reader.getString("record_id"));
                // The photo is decoded from the Base64 bytes and replaces the image the
                // ImageLoader showed from the intent.
                Bitmap b = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                imgBtnPhoto.setImageBitmap(b);

            }  catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        protected void onCancelled() {
            // On cancel the flag is cleared and the form restored without reading any data.
            CLoadTask = null;
            showProgress(false);
        }
    }


}
