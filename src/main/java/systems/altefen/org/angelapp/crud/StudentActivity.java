/*
 * Collects a child's registration details, a circle-cropped passport photo and optional left and
 * right iris templates, then stores them locally and uploads them to a server named in shared
 * preferences. On start, two background tasks fetch the county and blood group lists. The county
 * list is cached in the local database, and each list fills a spinner whose selection listener
 * stores the chosen id. The camera flow writes a photo to a temporary file, shows it, compresses
 * and Base64-encodes it into childPhoto, then deletes the file. The biometric dialog fragment
 * hands eye images and templates back through the listener methods. Pressing next validates the
 * form into the str fields; ChildSaveTask then saves a ChildInfo row, writes and zips two JSON
 * files, posts the Base64 zip, and endDialog reports the reply, returning home only after a parsed
 * success.
 */
package systems.altefen.org.angelapp.crud;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.iritech.iddk.android.IddkDataBuffer;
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
import cz.msebera.android.httpclient.params.CoreProtocolPNames;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.params.HttpProtocolParams;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HTTP;
import cz.msebera.android.httpclient.protocol.HttpContext;

import de.quist.app.errorreporter.ExceptionReporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.connection.Checkconnection;
import systems.altefen.org.angelapp.db.DatabaseHandler;
import systems.altefen.org.angelapp.entity.ChildInfo;
import systems.altefen.org.angelapp.entity.County;
import systems.altefen.org.angelapp.filechooser.Compress;
import systems.altefen.org.angelapp.listener.BiometricCaptureListener;
import systems.altefen.org.angelapp.listsdb.BloodGroup;
import systems.altefen.org.angelapp.listsdb.BloodGroupAdapter;
import systems.altefen.org.angelapp.listsdb.CountyList;
import systems.altefen.org.angelapp.listsdb.CountyListAdapter;
import systems.altefen.org.angelapp.random.randomGenerator;
import systems.altefen.org.angelapp.validator.DateValidator;
import systems.altefen.org.angelapp.utils.otherutils;

public class StudentActivity extends AppCompatActivity implements BiometricCaptureListener {

    /**
     * Shared outcome flag. ChildSaveTask stores the HTTP status and raises it to 2001 once a 200
     * reply parses as a JSON array; the blood group task stores its HTTP status. endDialog goes
     * home only on 2001, and the blood group task's onPostExecute opens backDialog on anything but
     * 200.
     */
    int resultCode;

    /**
     * HTTP status of the county request only. findCountyInBackground's onPostExecute shows its
     * collected message whenever this isn't 200, which includes the default 0 left when the
     * request threw before any callback ran.
     */
    int statusCode;
    /**
     * Set to "" in onCreate and on every dialog reset. ChildSaveTask overwrites it with the
     * freshly generated record id, which it then sends as childid, so it holds the id of the
     * latest save attempt.
     */
    String updateRecordId;

    /**
     * Id of the county chosen in spinnerCounty, written by its selection listener. The placeholder
     * entry at position 0 carries an empty id, which TextUtils.isEmpty rejects in doSaveChild, so
     * a real county must be picked.
     */
    String selectedCounty;

    /**
     * Which picture slot the next camera result fills. onclickPhoto sets 0, and both setPic and
     * preparePic act only on 0, so any other value would show and keep nothing from the capture.
     */
    private int currentPic;
    /**
     * Eye side for the next scan, "L" or "R", set by onClickPopDialogLeft or onClickPopDialogRight
     * just before the dialog opens and cleared to null by endDialog.
     */
    private String popSide;
    /**
     * Static, so these hold the views of whichever instance ran onCreate most recently; every
     * onCreate reassigns them. showProgress and the background tasks switch between the form
     * container and the progress panel through them.
     */
    private static View processStatusView;
    private static View childRegisterView;
    private static TextView processStatusMessageView;

    /**
     * Static, so the list contents are shared by every instance of this activity. The background
     * tasks clear and refill them, each refill putting a placeholder with an empty id at position
     * 0, and the spinner listeners read them by position, so list order must match the adapter
     * order.
     */
    static ArrayList<BloodGroup> bloodGroupList = new ArrayList<>();
    static ArrayList<CountyList> countiesList = new ArrayList<>();

	/**
	 * Absolute path of the temporary JPEG the camera writes into. It is saved in
	 * onSaveInstanceState so a recreated activity can still find the file when the result arrives.
	 * It is set to null once the photo is processed or when creating the file fails.
	 */
	private String mCurrentPhotoPath;

	/**
	 * Display width in pixels, read once in onCreate and used to size the photo and eye previews.
	 */
	private int mScreenWidth;
	/**
	 * Non-null while a save runs. doSaveChild returns early when it is set, and onPostExecute or
	 * onCancelled clear it, so at most one save is in flight and a double tap can't start a second
	 * upload.
	 */
	private ChildSaveTask CSaveTask = null;	
    /**
     * Only used to reach android.util.Base64's static encode. A static method called through a
     * reference is bound to the class, so the field's own value never matters.
     */
    private Base64 newbase;


	/**
	 * Each group of three guardian phone, email and kin fields feeds one comma-joined string in
	 * doSaveChild, and only the first field of each group gets the required-field error.
	 */
	EditText edtFullNames,edtGuardianPhoneNumber, edtGuardianPhoneNumber1, edtGuardianPhoneNumber2, edtEmailAddress,edtEmailAddress1,edtEmailAddress2,
			edtDateBirth, edtGuardianNames,edtKinOne,edtKinTwo,edtKinThree,
			edtAllergy, edtPolicyNumber, edtInsurer, edtNHIFNumber, edtTagSerialNumber,edtConfirmTagSerial,edtChildSchool;

	EditText edtSearch;

	/**
	 * Snapshot of the form taken by doSaveChild on the UI thread before ChildSaveTask starts. The
	 * task reads these fields from its background thread, so they must be filled before execute is
	 * called; AsyncTask.execute makes those writes visible to doInBackground.
	 */
	String strFullNames,strKinNumber,strGuardianPhoneNumber, strEmailAddress, strDateBirth, strGuardianNames, strGender,
			strSchool,strBloodGroup,
			strAllergy,strPolicyNumber,strNHIFNumber, strTagSerial,strTown,strConfirmTagSerial,strInsurer;

    
	RadioGroup radioGender;
	RadioButton radioSexButton;
	
	Spinner spinnerBloodGroup,spinnerClass,spinnerCounty;
	
	
	Button btnHome;
	Button btnNext;
	Button btnSend;


    ImageView imgBtnPhoto;
    ImageButton imageViewRightEye;
    ImageButton imageViewLeftEye;
    
    ImageView rightImage,leftImage,guardianImage;
    
    /**
     * Parts of the camera temp file name. ZIP_FILE_SUFFIX also names the upload archive, which is
     * built from the child's full name.
     */
    private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
    private static final String ZIP_FILE_SUFFIX = ".zip";
	/**
	 * The eye buttons open the biometric dialog, and the same view objects later show the scanned
	 * eye images.
	 */
	ImageButton imageButtonRightEye,imageButtonLeftEye,imageButtonEyeGuardian;
	
	String selectedBloodGroup;

	/**
	 * Iris templates handed back by the biometric dialog. Null means that eye wasn't scanned;
	 * ChildSaveTask then stores "" in the local row and JSON null in the payload.
	 */
	private IddkDataBuffer studentLeftTemplate;
	private IddkDataBuffer studentRightTemplate;
	Button btnAddPhoto;
	
	String selectedFaculty;
	String selectedCourse;

	/**
	 * Base64 text of the compressed JPEG from preparePic. doSaveChild requires it to be non-empty,
	 * and ChildSaveTask stores it locally and sends it as pPhoto inside student.data.
	 */
	String childPhoto;
	String strChildPhoto;
	
	/**
	 * Base64 text of the zip holding student.data and medical.data, set by ChildSaveTask and
	 * posted as the data form field.
	 */
	String zipfileobject;

	/**
	 * Chooses where the photo album folder lives. It is picked by API level in onCreate and asked
	 * for the folder by getAlbumDir.
	 */
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	
	/**
	 * Request code for the camera intent; onActivityResult handles only results that carry it.
	 */
	private static final int ACTION_TAKE_PHOTO_B = 1;
	/**
	 * Request code for the runtime camera permission, matched in onRequestPermissionsResult.
	 */
	private final int PERMISSION_CAMERA = 201;

    /**
     * Set to "save" in onCreate and to "" on every dialog reset; it is exposed through
     * getOperation and setOperation.
     */
    String operation;


    // initialize StudentActivity class
    public StudentActivity() {
    }


    // create StudentActivity class
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student);


        // getSupportActionBar returns null when the theme has no action bar, so the next call
        // needs a theme that provides one.
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.header));

        // setup Crash Reporter
        reporter = ExceptionReporter.register(this);

        // Every visit starts in save mode with no record id; ChildSaveTask fills updateRecordId
        // later.
        setOperation("save");
        setUpdateRecordId("");

		edtFullNames = (EditText) findViewById(R.id.edtFullNames);

		edtGuardianNames = (EditText) findViewById(R.id.editTextGuardianName);
		edtGuardianPhoneNumber = (EditText) findViewById(R.id.edtGuardianPhoneNumber);
		edtGuardianPhoneNumber1 = (EditText) findViewById(R.id.edtGuardianPhoneNumber2);
		edtGuardianPhoneNumber2 = (EditText) findViewById(R.id.edtGuardianPhoneNumber3);
        edtEmailAddress = (EditText) findViewById(R.id.edtEmailAddress);
		edtEmailAddress1 = (EditText) findViewById(R.id.edtEmailAddress2);
		edtEmailAddress2 = (EditText) findViewById(R.id.edtEmailAddress3);

        edtTagSerialNumber = (EditText) findViewById(R.id.edtTagSerial);
        edtConfirmTagSerial = (EditText) findViewById(R.id.edtConfirmTagSerial);
        spinnerClass = (Spinner) findViewById(R.id.spinnerClass);

        edtDateBirth = (EditText) findViewById(R.id.edtDateBirth);
        edtSearch = (EditText) findViewById(R.id.editTextSearch);
        // The watcher rewrites the birth date as YYYY-MM-DD while digits are typed, so the value
        // stored locally and sent to the server carries dashes.
        edtDateBirth.addTextChangedListener(tw);
    	edtChildSchool = (EditText) findViewById(R.id.edtChildSchool);
    	
		radioGender = (RadioGroup) findViewById(R.id.radioGender);
        btnAddPhoto = (Button) findViewById(R.id.buttonAddPhoto);
        btnSend = (Button) findViewById(R.id.buttonSend);
        
        edtKinOne = (EditText) findViewById(R.id.editTextKinOne);
        edtKinTwo = (EditText) findViewById(R.id.editTextKinTwo);
        edtKinThree = (EditText) findViewById(R.id.editTextKinThree);
        edtAllergy = (EditText) findViewById(R.id.editTextAllergy);
        edtPolicyNumber = (EditText) findViewById(R.id.editTextPolicyNumber);
        edtNHIFNumber = (EditText) findViewById(R.id.editTextNHIFNumber);
        edtInsurer = (EditText) findViewById(R.id.editTextInsurer);

        spinnerBloodGroup = (Spinner) findViewById(R.id.spinnerBloodGroup);
        spinnerCounty = (Spinner) findViewById(R.id.spinnerCounty);

        imgBtnPhoto = (ImageView) findViewById(R.id.imgBtnPhoto);
        // The photo view and the add-photo button start the same camera flow.
        imgBtnPhoto.setOnClickListener(new OnClickListener() {
            public void onClick(View traineePhoto) {
                onclickPhoto();
            }
        });

        btnAddPhoto.setOnClickListener(new OnClickListener() {
            public void onClick(View deletePhotoButton) {
                onclickPhoto();
            }
        });

        btnSend.setOnClickListener(new OnClickListener() {
            public void onClick(View sendPhotoButton) {
            }
        });

        // Each eye button records its side before opening the biometric dialog.
        imageButtonRightEye = (ImageButton) findViewById(R.id.imageButtonRightEye);
        imageButtonRightEye.setOnClickListener(new View.OnClickListener() {
            public void onClick(View popRE) {
                onClickPopDialogRight();
            }
        });

        btnNext = (Button) findViewById(R.id.btnNext);

        btnNext.setOnClickListener(new OnClickListener() {
            public void onClick(View buttonNext) {
                onClickNext();
            }
        });

        btnHome = (Button) findViewById(R.id.btnHome);

        btnHome.setOnClickListener(new OnClickListener() {
            public void onClick(View buttonHome) {
                onClickChildHome();
            }
        });

        imageButtonLeftEye = (ImageButton) findViewById(R.id.imageButtonLeftEye);
        imageButtonLeftEye.setOnClickListener(new View.OnClickListener() {
            public void onClick(View popLE) {
                onClickPopDialogLeft();
            }
        });

        // These four fields look up the same ids as the two eye buttons, so they are the same view
        // objects. setLeftPhoto and setRightPhoto therefore draw the scanned eye onto the button
        // itself.
        imageViewLeftEye = (ImageButton) findViewById(R.id.imageButtonLeftEye);
        imageViewRightEye = (ImageButton) findViewById(R.id.imageButtonRightEye);

        // images for eyes
        leftImage = (ImageView) findViewById(R.id.imageButtonLeftEye);
        rightImage = (ImageView) findViewById(R.id.imageButtonRightEye);

        // The progress panel, its message and the form container are what showProgress and the
        // background tasks switch between.
        processStatusView = findViewById(R.id.process_status);
        processStatusMessageView = (TextView) findViewById(R.id.process_status_message);
        childRegisterView = findViewById(R.id.childRegisterView);

        // Picks the album directory strategy by API level; getAlbumDir later asks it for the
        // folder named by R.string.album_name.
        mAlbumStorageDirFactory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new FroyoAlbumDirFactory()
                : new BaseAlbumDirFactory();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        // Each preview is sized to just under half the screen width; a 1080-pixel-wide display
        // gives 520 by 515 pixels.
        rightImage.getLayoutParams().width = mScreenWidth / 2 - 20;
        rightImage.getLayoutParams().height = mScreenWidth / 2 - 25;
        leftImage.getLayoutParams().width = mScreenWidth / 2 - 20;
        leftImage.getLayoutParams().height = mScreenWidth / 2 - 25;


        imgBtnPhoto.getLayoutParams().width = mScreenWidth / 2 - 20;
        imgBtnPhoto.getLayoutParams().height = mScreenWidth / 2 - 25;


        // A fresh start has no pending photo. After recreation, the path saved by
        // onSaveInstanceState comes back, so a camera result that arrives after the activity was
        // rebuilt can still be processed.
        if (savedInstanceState == null) {
            mCurrentPhotoPath = new String();
        } else {
            mCurrentPhotoPath = savedInstanceState.getString(PHOTO_PATH);
        }
        // Asks for the camera permission up front; the answer arrives in
        // onRequestPermissionsResult, and the capture flow doesn't check the permission again.
        int permissioncamera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);

        if (permissioncamera != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
        }


        // The number of counties already cached locally goes to the server as listsize. Both
        // lookup tasks then start; they post from background threads and fill the spinners when
        // replies arrive.
        DatabaseHandler db = new DatabaseHandler(this);

        List<County> countylist = db.getCounty(getApplicationContext());
        findCountyInBackground(countylist.size());
        findBloodGroupsInBackground();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the camera request is handled here. A denial shows a toast and leaves the form
        // usable; other codes go to the default handling.
        switch (requestCode) {
            case PERMISSION_CAMERA: {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Camera access denied." +
                            "Camera permission is required to take photos.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public String getSelectedCounty() {
        return selectedCounty;
    }

    public void setSelectedCounty(String selectedCounty) {
        this.selectedCounty = selectedCounty;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getChildPhoto() {
        return childPhoto;
    }

    public void setChildPhoto(String childPhoto) {
        this.childPhoto = childPhoto;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getCurrentPic() {
        return currentPic;
    }

    public void setCurrentPic(int currentPic) {
        this.currentPic = currentPic;
    }

    public String getPopSide() {
        return popSide;
    }

    public void setPopSide(String popSide) {
        this.popSide = popSide;
    }

    public IddkDataBuffer getStudentRightTemplate() {
        return studentRightTemplate;
    }

    public void setStudentRightTemplate(IddkDataBuffer studentRightTemplate) {
        this.studentRightTemplate = studentRightTemplate;
    }

    public IddkDataBuffer getStudentLeftTemplate() {
        return studentLeftTemplate;
    }

    public void setStudentLeftTemplate(IddkDataBuffer studentLeftTemplate) {
        this.studentLeftTemplate = studentLeftTemplate;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }


    public String getUpdateRecordId() {
        return updateRecordId;
    }

    public void setUpdateRecordId(String updateRecordId) {
        this.updateRecordId = updateRecordId;
    }

    public String getSelectedFaculty() {
        return selectedFaculty;
    }

    public void setSelectedFaculty(String selectedFaculty) {
        this.selectedFaculty = selectedFaculty;
    }

    public String getSelectedCourse() {
        return selectedCourse;
    }

    public void setSelectedCourse(String selectedCourse) {
        this.selectedCourse = selectedCourse;
    }

    public String getZipfileobject() {
        return zipfileobject;
    }

    public void setZipfileobject(String zipfileobject) {
        this.zipfileobject = zipfileobject;
    }
    
    public String getSelectedBloodGroup() {
        return selectedBloodGroup;
    }

    public void setSelectedBloodGroup(String selectedBloodGroup) {
        this.selectedBloodGroup = selectedBloodGroup;
    }

    // end of getters and setters


	// handle action bar item clicks
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item is consumed without further action; every other item goes to the
		// default handling.
		int id = item.getItemId();

		// settings option is selected
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * finish only marks this activity to close, so starting HomeActivity afterwards still works.
	 * Anything typed into the form is dropped.
	 */
	public void onClickChildHome() {
		Intent home = new Intent(StudentActivity.this, HomeActivity.class);
		finish();
		startActivity(home);
	}

	/**
	 * Opens the biometric dialog without touching popSide, so the side stays whatever the last
	 * left or right click set, or null before any.
	 */
	public void onClickPopDialog(View viewOverlay) {
		DialogFragment newDialogFrag = new StudentBiometricActivity();
		newDialogFrag.show(getSupportFragmentManager(), "StudentBiometricActivity");
	}

	@Override
	public void dismissDialog() {
		// Looks the dialog up by the same tag every show call in this class uses. The null check
		// covers a dialog that has already gone.
		DialogFragment edf = (DialogFragment) getSupportFragmentManager()
				.findFragmentByTag("StudentBiometricActivity");
		if (edf != null) {
			edf.dismiss();
		}

	}

    /**
     * Closes the dialog and tells the user to reconnect the scanner. The form, photo and any
     * earlier template stay as they were.
     */
    @Override
    public void dismissDialogToReInsert() {
        DialogFragment edf = (DialogFragment) getSupportFragmentManager().findFragmentByTag("StudentBiometricActivity");
        if (edf != null) {
            edf.dismiss();
        }
        messageDialog("Device Error", "Disconnect then reconnect iris scanner." +
                "Select EyeD from the list then click on just once." + "Click 'back' to resume to where you were.");
    }

    /**
     * Same close-by-tag as dismissDialog, followed by a prompt to insert the scanner.
     */
    @Override
    public void dismissDialogToInsertDevice() {
        DialogFragment edf = (DialogFragment) getSupportFragmentManager().findFragmentByTag("StudentBiometricActivity");
        if (edf != null) {
            edf.dismiss();
        }
        messageDialog("Device Error", "Check that the scanner has been inserted.");
    }

	/**
	 * The side is stored before the dialog is shown, so it is already in place for
	 * getCurrentPopSide while the dialog runs.
	 */
	public void onClickPopDialogLeft() {
		setPopSide("L");
		DialogFragment newDialogFrag = new StudentBiometricActivity();
		newDialogFrag.show(getSupportFragmentManager(), "StudentBiometricActivity");
	}

	public void onClickPopDialogRight() {
		setPopSide("R");
		DialogFragment newDialogFrag = new StudentBiometricActivity();
		newDialogFrag.show(getSupportFragmentManager(), "StudentBiometricActivity");
	}

	
	// child register
	public void onClickNext() {
		// Saving starts only when Checkconnection reports a connection, because ChildSaveTask
		// posts to the server. Without one, nothing is validated or stored and only a toast
		// appears.
		boolean netStatus = Checkconnection.checkConnection(getApplicationContext());
		if (netStatus) {
			doSaveChild();
		} else {
			Toast toast = Toast.makeText(this, "Please turn on your internet connection.", Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	
	private int getIndex(Spinner spinner, String myString)
	{
	 int index = 0;
	
	 for (int i = 0; i < spinner.getCount(); i++) {
	  if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
	   index = i;
	   break;
	  }
	 }
	 return index;
	}
	
	/**
	 * currentPic is set after the camera intent goes out. That still comes before the result,
	 * because onActivityResult runs later on the UI thread.
	 */
	public void onclickPhoto(){
		dispatchTakePictureIntent(ACTION_TAKE_PHOTO_B);
		setCurrentPic(0);
	}

    /**
     * Goes home with topage "0". FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
     * HomeActivity in the task instead of stacking a new copy, and this activity finishes too.
     */
    public void loadNextPage() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("topage", "0");
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();

    }

	
	public void doSaveChild() {

        // A save already in flight makes further taps do nothing until its onPostExecute clears
        // CSaveTask.
        if (CSaveTask != null) {
            return;
        }

        // Errors left from the previous attempt are cleared first, so only the field that fails
        // this time shows one.
        edtFullNames.setError(null);
			
        edtGuardianNames.setError(null);
        edtDateBirth.setError(null);
        edtGuardianPhoneNumber.setError(null);
        edtEmailAddress.setError(null);
        edtKinOne.setError(null);
        edtChildSchool.setError(null);
        edtTagSerialNumber.setError(null);
        edtConfirmTagSerial.setError(null);


        strFullNames = edtFullNames.getText().toString();

        strGuardianNames = edtGuardianNames.getText().toString();

        String phone = "";
        String email = "";
        String kinPhone = "";

        // Each non-blank field has its commas stripped and one comma appended, then the trailing
        // comma is cut off. For example, "0711", "" and "07,22" give "0711,0722,", which becomes
        // "0711,0722". Blankness is tested after trim, but the appended text keeps its surrounding
        // spaces.
        if (!edtGuardianPhoneNumber.getText().toString().trim().equals("")) {
            phone = edtGuardianPhoneNumber.getText().toString().replace(",", "") + ",";
        }
        if (!edtGuardianPhoneNumber1.getText().toString().trim().equals("")) {
            phone += edtGuardianPhoneNumber1.getText().toString().replace(",", "") + ",";
        }
        if (!edtGuardianPhoneNumber2.getText().toString().trim().equals("")) {
            phone += edtGuardianPhoneNumber2.getText().toString().replace(",", "") + ",";
        }

        // When all three phone fields are blank, this field isn't reassigned, so on a first
        // attempt it stays null and the required check below stops the save.
        if (phone.length() > 0)
            strGuardianPhoneNumber = phone.substring(0, phone.length() - 1);

        if (!edtEmailAddress.getText().toString().trim().equals("")) {
            email = edtEmailAddress.getText().toString().replace(",", "") + ",";
        }
        if (!edtEmailAddress1.getText().toString().trim().equals("")) {
            email += edtEmailAddress1.getText().toString().replace(",", "") + ",";
        }
        if (!edtEmailAddress2.getText().toString().trim().equals("")) {
            email += edtEmailAddress2.getText().toString().replace(",", "") + ",";
        }

        if (email.length() > 0)
            strEmailAddress = email.substring(0, email.length() - 1);

		// Kin numbers are joined the same way as phones and emails, into one comma-separated
		// string sent as kin_number in medical.data.
		if (!edtKinOne.getText().toString().trim().equals("")) {
			kinPhone = edtKinOne.getText().toString().replace(",", "") + ",";
		}
		if (!edtKinTwo.getText().toString().trim().equals("")) {
			kinPhone += edtKinTwo.getText().toString().replace(",", "") + ",";
		}
		if (!edtKinThree.getText().toString().trim().equals("")) {
			kinPhone += edtKinThree.getText().toString().replace(",", "") + ",";
		}

		if (kinPhone.length() > 0)
			strKinNumber = kinPhone.substring(0, kinPhone.length() - 1);
			
		
		// School is trimmed. The county comes from the spinner's stored id rather than from any
		// text field.
		strSchool = edtChildSchool.getText().toString().trim();
        strTown = getSelectedCounty();
		
		strDateBirth = edtDateBirth.getText().toString();


        // -1 means no radio button is checked; strGender then stays "" and validation stops at the
        // gender check.
        int selectedId = radioGender.getCheckedRadioButtonId();
        strGender = "";
        if (selectedId != -1) {
            radioSexButton = (RadioButton) findViewById(selectedId);
            strGender = radioSexButton.getText().toString();
        }
		
        // The blood group is the id stored by the spinner listener, not the name shown. It is null
        // until the blood group list has loaded and an item has been selected.
        strBloodGroup = getSelectedBloodGroup();
		strAllergy = edtAllergy.getText().toString().trim();
		strTagSerial = edtTagSerialNumber.getText().toString();
		strConfirmTagSerial = edtConfirmTagSerial.getText().toString();
		strPolicyNumber = edtPolicyNumber.getText().toString();
		strNHIFNumber = edtNHIFNumber.getText().toString();
		strInsurer = edtInsurer.getText().toString();
		
		// Checks run in a fixed order and stop at the first failure, so each tap reports one
		// problem. The order is name, email, guardian, phone, kin, blood group, school, county,
		// birth date, tag serial, its confirmation, date format, photo, then gender. Text fields
		// get an inline error; the spinners, photo and gender get a dialog instead.
		boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(strFullNames)) {
            edtFullNames.setError(getString(R.string.error_field_required));
            focusView = edtFullNames;
            cancel = true;
        } else if (TextUtils.isEmpty(strEmailAddress)) {
            edtEmailAddress.setError(getString(R.string.error_field_required));
            focusView = edtEmailAddress;
            cancel = true;
        } else if (TextUtils.isEmpty(strGuardianNames)) {
            edtGuardianNames.setError(getString(R.string.error_field_required));
            focusView = edtGuardianNames;
            cancel = true;
        } else if (TextUtils.isEmpty(strGuardianPhoneNumber)) {
            edtGuardianPhoneNumber.setError(getString(R.string.error_field_required));
            focusView = edtGuardianPhoneNumber;
            cancel = true;
        } else if (TextUtils.isEmpty(strKinNumber)) {
            edtKinOne.setError(getString(R.string.error_field_required));
            focusView = edtKinOne;
            cancel = true;
        } else if (TextUtils.isEmpty(strBloodGroup)) {
            messageDialog("Error", "Please select the child blood group");
            focusView = spinnerBloodGroup;
            cancel = true;
        } else if (TextUtils.isEmpty(strSchool)) {
            edtChildSchool.setError(getString(R.string.error_field_required));
            focusView = edtChildSchool;
            cancel = true;
        } else if (TextUtils.isEmpty(strTown)) {
            messageDialog("Error", "Please select county");
            focusView = spinnerCounty;
            cancel = true;
        } else if (TextUtils.isEmpty(strDateBirth)) {
            edtDateBirth.setError(getString(R.string.error_field_required));
            focusView = edtDateBirth;
            cancel = true;
        } else if (TextUtils.isEmpty(strTagSerial)) {
            edtTagSerialNumber.setError(getString(R.string.error_field_required));
            focusView = edtTagSerialNumber;
            cancel = true;
        } else if (!strTagSerial.equals(strConfirmTagSerial)) {
            messageDialog("Error", "Please confirm that the tag serials entered are same");
            focusView = edtConfirmTagSerial;
            cancel = true;
        } else if (!DateValidator.validate(strDateBirth)) {
            edtDateBirth.setError(getString(R.string.error_invalid_date));
            focusView = edtDateBirth;
            cancel = true;
        } else if (TextUtils.isEmpty(getChildPhoto())) {
            messageDialog("Error", "Child passport photo is required");
            focusView = imgBtnPhoto;
            cancel = true;
        } else if (TextUtils.isEmpty(strGender)) {
            messageDialog("Error", "Gender is required");
            focusView = radioGender;
            cancel = true;
        }

        // On failure, focus moves to the offending view. Otherwise the form fades behind the
        // progress panel and the save task starts; CSaveTask is assigned before execute, so a
        // second tap returns early.
        if (cancel) {
            // There was an error;
            focusView.requestFocus();
        } else {
            processStatusMessageView.setText(R.string.process_progress);

            showProgress(true);
            CSaveTask = new ChildSaveTask();
            CSaveTask.execute((Void) null);
        }

    }

    /**
     * Swaps the form and the progress panel. Visibility is set at once and again when each fade
     * ends, so the final state holds whether or not the animation plays through. Older API levels
     * just switch visibility.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {

        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The system's short animation duration keeps the fade in step with other platform
            // transitions.
            int shortAnimTime = getResources().getInteger(
                    android.R.integer.config_shortAnimTime);


            childRegisterView.setVisibility(show ? View.GONE : View.VISIBLE);
            childRegisterView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {

                public void onAnimationEnd(Animator animation) {
                    childRegisterView.setVisibility(show ? View.GONE : View.VISIBLE);
                }

            });

            processStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            processStatusView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    processStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

        } else {
            processStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            childRegisterView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    public void setExampleText(String exampleText) {
        edtFullNames.setText(exampleText);
    }

    public String getCurrentPopSide() {
        return getPopSide();
    }

    /**
     * leftImage is the left eye button itself. Passing null clears it, which endDialog relies on
     * when resetting the form.
     */
    public void setLeftPhoto(Bitmap imgBmp) {
        leftImage.setImageBitmap(imgBmp);
    }

    public void setRightPhoto(Bitmap imgBmp) {
        rightImage.setImageBitmap(imgBmp);
    }

    /**
     * Stores the template that ChildSaveTask Base64-encodes into left_eye and student_template1;
     * null means no left scan is saved.
     */
    public void setLeftTemplate(IddkDataBuffer leftT) {
        setStudentLeftTemplate(leftT);
    }

    public void setRightTemplate(IddkDataBuffer rightT) {
        setStudentRightTemplate(rightT);
    }

    /**
     * The OK button's empty listener is enough to close the dialog, because AlertDialog buttons
     * dismiss it by default.
     */
    public void showDialog(String dTitle, String dMessage) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        AlertDialog alert = alt_bld.create();
        // set the alert dialog title
        alert.setTitle(dTitle);
        // set the message to display
        alert.setMessage(dMessage);
        // set the icon
        alert.setIcon(R.drawable.ic_menu_notifications);
        // add a button
        alert.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        alert.show();
    }

	// formats the birth date as YYYY-MM-DD while typing
	TextWatcher tw = new TextWatcher() {

        // Last text the watcher wrote. Comparing against it lets the watcher ignore the
        // onTextChanged call that its own setText triggers, which would otherwise recurse.
        private String current = "";
        // Fill pattern for digits not yet typed. A partial entry such as "2015" is padded with the
        // tail "MMDD", so the split below always has at least eight characters to work on.
        private String ddmmyyyy = "YYYYMMDD";


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    // Only digits and dots survive, so dashes from the previous formatting are
                    // removed before the digits are regrouped. cleanC is the same cleanup applied
                    // to the last written text.
                    String clean = s.toString().replaceAll("[^\\d.]", "");
                    String cleanC = current.replaceAll("[^\\d.]", "");

                    // sel starts at the digit count and gains one for each dash before it. The
                    // loop adds only at i = 2 and i = 4, so eight digits give 8 + 2 = 10, the end
                    // of "2015-06-12".
                    int cl = clean.length();
                    int sel = cl;
                    for (int i = 2; i <= cl && i < 6; i += 2) {
                        sel++;
                    }
                    //Fix for pressing delete next to a separator
                    if (clean.equals(cleanC)) sel--;

                    if (clean.length() < 8){
                        clean = clean + ddmmyyyy.substring(clean.length());
                    }

                    // Only the first eight characters are used, so digits typed past a full date
                    // are dropped: "201506123" becomes "2015-06-12".
                    clean = String.format("%s-%s-%s", clean.substring(0, 4), clean.substring(4, 6), clean.substring(6, 8));


                    // current must be updated before setText, so the re-entrant onTextChanged sees
                    // equal text and returns.
                    current = clean;
                    edtDateBirth.setText(current);
                    // sel can run past the text. For example, nine digits give 9 + 2 = 11 for a
                    // ten-character result, so it is clamped to the length.
                    edtDateBirth.setSelection(sel < current.length() ? sel : current.length());
                }


        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {                 }
        @Override
        public void afterTextChanged(Editable s) { }
    };

	

	/**
	 * A notice with only an OK button that can't be cancelled. Dismissing it leaves the activity
	 * and the form unchanged.
	 */
	private void messageDialog(String tTitle, String tMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(tMessage).setTitle(tTitle).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

                    }

				});
		// Create the AlertDialog object and show it
		builder.create();
		builder.show();
	}

	private void displayDialog(String tTitle, final String subject,
			final String emailAdd, final String emailMessage,
			final String myAttachmentURI) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("The zip file will now be sent to your email."
				+ "Click OK to proceed.").setTitle(tTitle).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						try {

							final Intent myEmailIntent = new Intent(
									android.content.Intent.ACTION_SEND);
							myEmailIntent.setType("plain/text");
							myEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
									new String[] { emailAdd });
							myEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
									subject + " file");
							Uri myUri = Uri.parse("file://" + myAttachmentURI);
							if (myUri != null) {
								myEmailIntent.putExtra(Intent.EXTRA_STREAM, myUri);
							}
							myEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
									emailMessage);
							getApplicationContext()
									.startActivity(
											Intent.createChooser(myEmailIntent,
													"Sending email...").setFlags(
													Intent.FLAG_ACTIVITY_NEW_TASK));
							dialog.dismiss();
						} catch (final Throwable t) {
							Toast.makeText(getApplicationContext(),
									"Request failed try again: " + t.toString(),
									Toast.LENGTH_LONG).show();
                            Log.e("error msg", t.toString());

						}

                        setPopSide(null);
                        setLeftPhoto(null);
                        setRightPhoto(null);
                        setLeftTemplate(null);
                        setRightTemplate(null);

                        setOperation("");
                        setUpdateRecordId("");
                        loadNextPage();
					}
				});
		// Create the AlertDialog object and show it
		builder.create();
		builder.show();
	}

    /**
     * Shows the messages ChildSaveTask collected. On OK it clears the side, eye previews,
     * templates, operation and record id. It goes home only when resultCode is 2001, which
     * ChildSaveTask sets only after a 200 reply parses; on any other outcome the user stays on the
     * form with the text fields kept but the eye scans cleared.
     */
    private void endDialog(String tTitle, String tMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(tMessage).setTitle(tTitle).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        setPopSide(null);
                        setLeftPhoto(null);
                        setRightPhoto(null);
                        setLeftTemplate(null);
                        setRightTemplate(null);
                        setOperation("");
                        setUpdateRecordId("");

                        // 2001 is the success value ChildSaveTask sets, distinct from any HTTP
                        // status the same field can hold.
                        if ( getResultCode()==2001) {
                            loadNextPage();
                        }


                    }
                });
        // Create the AlertDialog object and show it
        builder.create();
        builder.show();
    }

	/**
	 * The camera writes the full-size image into a temp file through a FileProvider content URI.
	 * If creating the file fails, the intent goes out without EXTRA_OUTPUT and mCurrentPhotoPath
	 * is null, so handleBigCameraPhoto later skips the result.
	 */
	private void dispatchTakePictureIntent(int actionCode) {

		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		switch (actionCode) {
		case ACTION_TAKE_PHOTO_B:
			File filedisp = null;
			try {
				filedisp = setUpPhotoFile();
				mCurrentPhotoPath = filedisp.getAbsolutePath();
				// The authority is the package name plus ".fileprovider", which has to match a
				// provider declared in the manifest for getUriForFile to accept it.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", filedisp));
			} catch (IOException e) {
				e.printStackTrace();
				filedisp = null;
				mCurrentPhotoPath = null;
			}
			break;

		default:
			break; 
		} // switch

		startActivityForResult(takePictureIntent, actionCode);
	}

    /**
     * The resultCode parameter is the camera's outcome and shadows the field of the same name.
     * Cancelled captures and other request codes are ignored here.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		if (requestCode == ACTION_TAKE_PHOTO_B && resultCode == RESULT_OK ) {
			handleBigCameraPhoto();
		}
		
	}

	/**
	 * Records the path as soon as the file exists; the caller sets it again from the same file.
	 */
	private File setUpPhotoFile() throws IOException {

		File f = createImageFile();
		mCurrentPhotoPath = f.getAbsolutePath();

		return f;
	}

	private File createImageFile() throws IOException {

		// The name is IMG_ plus a yyyyMMdd_HHmmss stamp from the device clock and an underscore.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();
		// File.createTempFile inserts a generated number between prefix and suffix, so two
		// captures in the same second still get distinct files. When getAlbumDir returns null, the
		// file goes to the default temporary directory.
		File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
		return imageF;
	}
    // method for making the directory for photos
	private File getAlbumDir() {
		File storageDir = null;

		// Returns null without trying to create anything when external storage isn't mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			storageDir = mAlbumStorageDirFactory
					.getAlbumStorageDir(getAlbumName());

			if (storageDir != null) {
				// mkdirs returns false both when it fails and when the folder already exists, so
				// exists() tells the two apart; only a folder that still doesn't exist gives null.
				if (!storageDir.mkdirs()) {
					if (!storageDir.exists()) {
						Log.d("AutoTracker", "failed to create directory");
						return null;
					}
				}
			}

		} else {
			Log.v(getString(R.string.app_name),
					"External storage is not mounted READ/WRITE.");
		}

		return storageDir;
	}
	
	private String getAlbumName() {
		return getString(R.string.album_name);
	}
	
	/**
	 * Order matters: setPic reads the file for the preview, then preparePic encodes it and deletes
	 * it. Clearing the path afterwards stops a later call from reading the deleted file.
	 */
	private void handleBigCameraPhoto() {

		if (mCurrentPhotoPath != null) {
			setPic();
			preparePic();
			mCurrentPhotoPath = null;
		}

	}
    // show the captured photo as a circle
	private void setPic() {
		// inSampleSize 2 decodes at half the width and height, a quarter of the pixels, which is
		// enough for the preview.
		BitmapFactory.Options options =    new BitmapFactory.Options();
        options.inSampleSize = 2;
		
		Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath,options);
		
		// The preview is drawn only for picture slot 0. A null bitmap from an unreadable file
		// leaves the previous preview in place.
		if (getCurrentPic() == 0 && bitmap != null) {
			imgBtnPhoto.setImageBitmap(getCircleBitmap(bitmap));
		} 
		
	}
	
	private void scaleImage(ImageView view) {
        // Get the ImageView and its bitmap
        Drawable drawing = view.getDrawable();
        if (drawing == null) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawing).getBitmap();

        // Get current dimensions AND the desired bounding view width
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float boundingWidth = 600;

        // Scale each axis to the bounding size
        float xScale = boundingWidth / width;
        float yScale = boundingWidth / height;

        // Create a matrix for the scaling
        Matrix matrix = new Matrix();
        matrix.postScale(xScale, yScale);

        // Create a new bitmap and convert it to a format understood by the ImageView 
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        width = scaledBitmap.getWidth(); // re-use
        height = scaledBitmap.getHeight(); // re-use
        BitmapDrawable result = new BitmapDrawable(getResources(), scaledBitmap);

        // Apply the scaled bitmap
        view.setImageDrawable(result);

        // Now change ImageView's dimensions to match the scaled image
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }



    /**
     * Draws an opaque oval filling the bitmap's bounds, then draws the photo with SRC_IN so only
     * pixels under the oval keep it. The oval's red doesn't show, because SRC_IN uses only its
     * alpha. A non-square photo gives an ellipse rather than a circle.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
		final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Starts the new ARGB_8888 canvas fully transparent, so the corners outside the oval stay
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.RED);
		canvas.drawOval(rectF, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		// The input bitmap is recycled, so callers must not draw or read it afterwards.
		bitmap.recycle();

		return output;
	}
	private void galleryAddPic() {
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath);
	    Uri contentUri = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    this.sendBroadcast(mediaScanIntent);
	}

	/**
	 * Turns the captured file into the childPhoto text. Base64.DEFAULT wraps the output into
	 * lines, so the stored and sent photo text contains newlines.
	 */
	private void preparePic() {
				
		String imageEncoded = null;
		byte[] b = compressImage(mCurrentPhotoPath);		
		try{
            // A null array from compressImage becomes a null childPhoto instead of an exception,
            // and doSaveChild will then ask for a photo again.
            byte[] bb = b == null ? null : newbase.encode(b, Base64.DEFAULT);
            imageEncoded = bb == null ? null : new String(bb, "UTF-8");			
		
		
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
			imageEncoded = null;
		}
		
		
		
		// The encoded text is kept only for picture slot 0; the file is deleted either way.
		if (getCurrentPic() == 0) {
			setChildPhoto(imageEncoded);
			
		} 
		// Once encoded, the JPEG is removed, and only the Base64 text in memory remains.
		voidFile(mCurrentPhotoPath);

	}
	
	/**
	 * Decodes the photo near 312 by 416, draws it into a bitmap of the exact target size, undoes
	 * EXIF rotation and returns JPEG bytes at quality 70. It returns null when the full decode
	 * yields no bitmap.
	 */
	public byte[] compressImage(String imageUri) {

        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(imageUri, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 416x312

        float maxHeight = 416.0f;
        float maxWidth = 312.0f;
        // The target fits a 312 by 416 box and keeps the original aspect. A 4000 by 3000 landscape
        // photo has ratio 1.33, above 0.75, so width becomes 312 and height 312 / 4000 × 3000 =
        // 234. A 3000 by 4000 portrait is exactly 0.75 and takes the last branch: 312 by 416.
        // Images already inside the box keep their size.
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

//      setting inSampleSize value allows to load a scaled down version of the original image

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(imageUri, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        if (bmp == null) return null;
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // After a full decode, outWidth and outHeight describe the decoded bitmap, so these ratios
        // scale it to the target: 312 / 500 = 0.624 on both axes in the example.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The bitmap is drawn centred on the target's centre, and the canvas matrix scales it
        // about that centre. With 0.624, a 500 by 375 bitmap then exactly covers 312 by 234.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {

            exif = new ExifInterface(imageUri);

            // Only the three pure rotations are undone, and mirrored orientations stay as drawn. A
            // 90 or 270 turn swaps the sides, so 312 by 234 becomes 234 by 312. If the EXIF data
            // can't be read, the catch below keeps the unrotated image.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(),
                    matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 70 trades some detail for a smaller payload, since these bytes are later
        // Base64-encoded and sent inside student.data.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        return out.toByteArray();
    }

	/**
	 * Starts from the smaller of the height and width ratios, each rounded, then raises the size
	 * by one while the sampled pixel count exceeds twice the requested area. For 4000 by 3000 into
	 * 312 by 234, both ratios round to 13, and 12,000,000 / 169 ≈ 71,006 is under the cap of
	 * 146,016, so 13 is returned. An image already within the request starts and usually stays at
	 * 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;

//      Anything more than 2x the requested pixels we will sample down further

        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // The loop divides by the square of the size, because sampling shrinks both sides.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }
	
	/**
	 * Deleting a file that is already gone is skipped by the exists check.
	 */
	private void voidFile(String mPath){
		File dispFile = new File(mPath);
		if (dispFile.exists()) {
			dispFile.delete();
		}
	}
	

	private final static String PHOTO_PATH = "photo_path";
    
	
	/**
	 * Keeps the pending photo path across recreation, which can happen while the camera app is in
	 * front.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString(PHOTO_PATH, mCurrentPhotoPath);
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the same value onCreate already read; both use the PHOTO_PATH key.
		mCurrentPhotoPath = savedInstanceState.getString(PHOTO_PATH);
	}

	  /**
	   * Allocates an array of the file's length and fills it with one read call. It returns null
	   * when the file can't be opened, and the stream is closed in finally on every path.
	   */
	  private byte[] fileToArray(String filePath) {

	        File file = new File(filePath);
	        FileInputStream fis = null;
	        byte[] bFile =null;

	        try {
	            //initialize file input stream
	            fis = new FileInputStream(file);
	            bFile = new byte[(int) file.length()];
	            fis.read(bFile);
	            Log.e("error","File content: "+new String(bFile));
	        } catch (FileNotFoundException e) {
	            Log.e("error","File not found"+e);
	        } catch (IOException ioe) {
	            Log.e("error","Exception while reading file "+ioe);
	        } finally {
	            //close stream
	            try {
	                if (fis != null) {
	                    fis.close();
	                }
	            } catch (IOException ioe) {
	                Log.e("error","Error while closing stream: " + ioe);
	            }
	        }
	           
	        return bFile;
	    }

	    
	       /**
	        * Runs the save off the UI thread and returns the text that onPostExecute shows through
	        * endDialog.
	        */
	       public class ChildSaveTask extends AsyncTask<Void, Void, String> {

	        @Override
	        protected String doInBackground(Void... params) {
	            StringBuilder sbmsg = new StringBuilder();

	            try {
	                // Pauses two seconds first; an interrupt only adds a note to the message, and
	                // the save continues.
	                Thread.sleep(2000);
	            } catch (InterruptedException e) {
	            	sbmsg.append("Saving process was interrupted.");
	                
	            }
	            JSONObject jSonObject = null; 
	            JSONObject mediJsonObject = null;
	                    try {
	                        // The random record id becomes both the local ChildInfo record id and,
	                        // through updateRecordId, the childid sent to the server, so the two
	                        // copies match.
	                        String sPin = randomGenerator.getRandomText();

	                        updateRecordId = sPin;
	                        jSonObject = new JSONObject();

	                        mediJsonObject = new JSONObject();

	                        // Any failure from the local insert through the zip ends the task here
	                        // with an error message, and nothing is uploaded. The outer catch
	                        // therefore sees only failures from generating the id or creating the
	                        // JSON objects, and after it the upload below still runs.
	                        try {
                            //save info locally
	                        DatabaseHandler db = new DatabaseHandler(getApplicationContext());

	                        ChildInfo childInfo = new ChildInfo();
	                        childInfo.set_allergy(strAllergy);
	                        childInfo.set_birthdate(strDateBirth);
	                        childInfo.set_bloodgroup(strBloodGroup);
	                        childInfo.set_gender(strGender);
	                        childInfo.set_guardian_email(strEmailAddress);
	                        childInfo.set_guardian_name(strGuardianNames);
	                        childInfo.set_guardian_phone(strGuardianPhoneNumber);
	                        childInfo.set_insurer(strInsurer);
	                        childInfo.set_kin_phone(strKinNumber);
	                        // Each template's raw bytes are Base64-encoded. The local row gets ""
	                        // for a missing eye, while the JSON payload below gets null.
	                        childInfo.set_left_eye(getStudentLeftTemplate() == null ? "" : new String(newbase.encode(getStudentLeftTemplate().getData(), Base64.DEFAULT), "UTF-8"));
	                        childInfo.set_right_eye(getStudentRightTemplate() == null ? "" : new String(newbase.encode(getStudentRightTemplate().getData(), Base64.DEFAULT), "UTF-8"));
	                        childInfo.set_name(strFullNames);
	                        childInfo.set_photo(getChildPhoto());
	                        childInfo.set_policy_number(strPolicyNumber);
	                        childInfo.set_nhif_number(strNHIFNumber);
	                        childInfo.set_school(strSchool);
	                        childInfo.set_tag_serial(strTagSerial);
	                        childInfo.set_town(strTown);
	                        childInfo.set_recordid(sPin);
	                        db.addChildInfo(childInfo, getApplicationContext());

	                        // student.data carries identity, contact, photo and both templates.
	                        // medical.data repeats the tag serial and name next to the medical
	                        // fields, so either file identifies the child on its own.
	                        jSonObject.put("pPhoto", getChildPhoto() == null ? JSONObject.NULL : getChildPhoto());
	                        jSonObject.put("recordId", sPin == null ? JSONObject.NULL : sPin);
	                        jSonObject.put("student_template1", getStudentLeftTemplate() == null ? JSONObject.NULL : new String(newbase.encode(getStudentLeftTemplate().getData(), Base64.DEFAULT), "UTF-8"));
	                        jSonObject.put("student_template2", getStudentRightTemplate() == null ? JSONObject.NULL : new String(newbase.encode(getStudentRightTemplate().getData(), Base64.DEFAULT), "UTF-8"));
	                        jSonObject.put("phone", strGuardianPhoneNumber == null ? JSONObject.NULL : strGuardianPhoneNumber);
	                        jSonObject.put("gender", strGender == null ? JSONObject.NULL : strGender);
	                        jSonObject.put("bdate", strDateBirth == null ? JSONObject.NULL : strDateBirth);
	                        jSonObject.put("fnames", strFullNames == null ? JSONObject.NULL : strFullNames);
	                        jSonObject.put("email_address", strEmailAddress == null ? JSONObject.NULL : strEmailAddress);
	                        jSonObject.put("school", strSchool == null ? JSONObject.NULL : strSchool);
	                        jSonObject.put("tag_serial", strTagSerial == null ? JSONObject.NULL : strTagSerial);
	                        jSonObject.put("town", strTown == null ? JSONObject.NULL : strTown);
	                        jSonObject.put("parent_names", strGuardianNames == null ? JSONObject.NULL : strGuardianNames);
	                       
	                        mediJsonObject.put("tag_serial", strTagSerial == null ? JSONObject.NULL : strTagSerial);
	                        mediJsonObject.put("allergy", strAllergy == null ? JSONObject.NULL : strAllergy);
	                        
	                        mediJsonObject.put("kin_number", strKinNumber == null ? JSONObject.NULL : strKinNumber);
	                        mediJsonObject.put("blood_group", strBloodGroup == null ? JSONObject.NULL : strBloodGroup);
	                        mediJsonObject.put("fnames", strFullNames == null ? JSONObject.NULL : strFullNames);
	                        mediJsonObject.put("policy_number", strPolicyNumber == null ? JSONObject.NULL : strPolicyNumber);
	                        mediJsonObject.put("nhif_number", strNHIFNumber == null ? JSONObject.NULL : strNHIFNumber);
	                        mediJsonObject.put("insurer", strInsurer == null ? JSONObject.NULL : strInsurer);

	                        // The folder is named from the full name with spaces turned into
	                        // underscores; "A B", for example, becomes childtrace/children/A_B
	                        // under external storage.
	                        String path = Environment.getExternalStorageDirectory() + "/childtrace/children/" + strFullNames.replace(" ", "_");
	                        File dir = new File(path);

	                        // add directory path
	                        if (!dir.isDirectory()) {
	                            dir.mkdirs();
	                        }

	                        String filename = dir.getPath() + "/student.data";
	                        FileOutputStream outputStream = new FileOutputStream(filename);
	                        outputStream.write(jSonObject.toString().getBytes());
	                        outputStream.close();

	                        String mediFilename = dir.getPath() + "/medical.data";
	                        FileOutputStream mediOutputStream = new FileOutputStream(mediFilename);
	                        mediOutputStream.write(mediJsonObject.toString().getBytes());
	                        mediOutputStream.close();
	                        
	                        String _files[] = {
	                                dir.getPath() + "/student.data",
	                                dir.getPath() + "/medical.data"};
	                        
	                        String strFolder = strFullNames.replace(" ", "_");
	                        // Zips both data files into the same folder as <name>.zip, using the
	                        // same underscore name as the folder.
	                        Compress compress = new Compress(_files,dir.getPath() + "/"+strFolder+ZIP_FILE_SUFFIX);
	                        compress.zip();
	                       
	                        // The zip is read back, Base64-encoded with line breaks and kept in
	                        // zipfileobject for the form post.
	                        setZipfileobject(new String(newbase.encode(fileToArray(dir.getPath() + "/"+strFolder+ZIP_FILE_SUFFIX), Base64.DEFAULT), "UTF-8"));

	                        } catch (Exception e) {
	                            e.printStackTrace();
	                            return "Error occured while saving child information.";
	                        }

	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    	// Reports the failure through the crash reporter registered in
	                    	// onCreate. Because this runs on a background thread, the dialog and
	                    	// the progress reset are posted to the UI thread.
	                    	reporter.reportException(Thread.currentThread(), e, "at child reg");
	                        runOnUiThread(() -> {
	                        messageDialog("Error", "Error occured while saving child information.");
	                        showProgress(false);
	                        });
	                    }

	            // Each upload gets a new HTTP 1.1 client with a UTF-8 content charset.
	            HttpParams fileParams = new BasicHttpParams();
	            fileParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
	            HttpProtocolParams.setContentCharset(fileParams, HTTP.UTF_8);
	            HttpClient httpFileClient = new DefaultHttpClient(fileParams);

	            HttpContext FileContext = new BasicHttpContext();
	            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	            // The URL is the prefServer preference plus the child endpoint path; a missing
	            // preference puts the literal text NULL in its place.
	            String serverURL = prefs.getString("prefServer", "NULL") + "/index.php/api/serviceMissingKid/child/format/json/";
	            HttpPost httpFilePost = new HttpPost(serverURL);
	            try {

	                // Form fields are the credentials, the zip name and its Base64 data, the
	                // record id, the birth date, and location fields from preferences, each
	                // falling back to the text NULL when unset. X-API-KEY travels as a form field,
	                // not as a header.
	                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(14);
	                String apiUsername = prefs.getString("prefUsername", "NULL");
	                nameValuePairs.add(new BasicNameValuePair("uName", apiUsername));

	                String apiPass = prefs.getString("prefUserpass", "NULL");
	                nameValuePairs.add(new BasicNameValuePair("pass", apiPass));

	                // Matches the archive name written earlier; "A B" gives "A_B.zip".
	                String strFile = strFullNames.replace(" ", "_") + ZIP_FILE_SUFFIX;
	                String zipfileobject = getZipfileobject();

	                nameValuePairs.add(new BasicNameValuePair("filename", strFile));
	                nameValuePairs.add(new BasicNameValuePair("childid", getUpdateRecordId()));
                    nameValuePairs.add(new BasicNameValuePair("birthdate", strDateBirth));
	                nameValuePairs.add(new BasicNameValuePair("data", zipfileobject));

	                String strCounty = prefs.getString("prefCounty", "NULL");
	                nameValuePairs.add(new BasicNameValuePair("county", strCounty));

	                String strSubCounty = prefs.getString("prefSubCounty", "NULL");
	                nameValuePairs.add(new BasicNameValuePair("subcounty", strSubCounty));

	                String strDivision = prefs.getString("prefDivision", "NULL");
	                nameValuePairs.add(new BasicNameValuePair("division", strDivision));

	                String strLocation = prefs.getString("prefLocation", "NULL");
	                nameValuePairs.add(new BasicNameValuePair("location", strLocation));

	                String strSubLocation = prefs.getString("prefSubLocation", "NULL");
	                nameValuePairs.add(new BasicNameValuePair("sublocation", strSubLocation));

	                String strCountry = prefs.getString("prefCountry", "NULL");
	                nameValuePairs.add(new BasicNameValuePair("country", strCountry));

	                TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));

	                String imei =  "";
	                nameValuePairs.add(new BasicNameValuePair("dvid", imei));
	                nameValuePairs.add(new BasicNameValuePair("X-API-KEY","YOUR_API_KEY"));

	                httpFilePost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	                HttpResponse fileresponse = httpFileClient.execute(httpFilePost, FileContext);
	                HttpEntity rentity;
	                // The raw status is stored first. Only a 200 whose body parses as a JSON array
	                // of message objects raises it to 2001, the value endDialog treats as success;
	                // a 200 with an unreadable body leaves 200 and the user stays on the form.
	                int status = fileresponse.getStatusLine().getStatusCode();
	                setResultCode(status);

	                if (status == 200) {
	                    rentity = fileresponse.getEntity();
	                    String jsonresponse = getASCIIContentFromEntity(rentity);
	                
	                        try {
	    	                    // Each element must be an object with a message field. The
	    	                    // messages are appended with no separator, so several come out run
	    	                    // together.
	    	                    JSONArray jsonArray = new JSONArray(jsonresponse);
	    	                    
	    	                    for (int i = 0; i < jsonArray.length(); i++) {
	    	                        JSONObject jsonObject = jsonArray.getJSONObject(i);
	    	                        String strmessage= jsonObject.getString("message");
	    	                        sbmsg.append(strmessage);
	    	                    }
	    	                    setResultCode(2001);
	                        } catch (JSONException je) {
	                            sbmsg.append("Error occured while reading response" + je.getMessage());
	                        }
	                    

	                } else if (status == 404) {
	                    // 404, 500 and 300 replies are read the same way for messages but keep
	                    // their status, so endDialog leaves the user on the form.
	                    rentity = fileresponse.getEntity();
	                    String jsonresponse = getASCIIContentFromEntity(rentity);
	                    
	                    try {
		                    JSONArray jsonArray = new JSONArray(jsonresponse);
		                    
		                    for (int i = 0; i < jsonArray.length(); i++) {
		                        JSONObject jsonObject = jsonArray.getJSONObject(i);
		                        String strmessage= jsonObject.getString("message");
		                        sbmsg.append(strmessage);
		                    }
		                   
	                    } catch (JSONException je) {
	                        sbmsg.append("Error occured while reading response");
	                    }

	                } else if (status == 500) {
	                    rentity = fileresponse.getEntity();
	                    String jsonresponse = getASCIIContentFromEntity(rentity);
	                    try {
	                        JSONArray jsonArray = new JSONArray(jsonresponse);

	                        for (int i = 0; i < jsonArray.length(); i++) {
	                            JSONObject jsonObject = jsonArray.getJSONObject(i);
	                            String strmessage = jsonObject.getString("message");
	                            sbmsg.append(strmessage);
	                        }

	                    } catch (JSONException je) {
	                        sbmsg.append("Error occured while reading response");
	                    }

	                } else if (status == 300){
	                    rentity = fileresponse.getEntity();
	                    String jsonresponse = getASCIIContentFromEntity(rentity);
	                    try {
	                        JSONArray jsonArray = new JSONArray(jsonresponse);

	                        for (int i = 0; i < jsonArray.length(); i++) {
	                            JSONObject jsonObject = jsonArray.getJSONObject(i);
	                            String strmessage = jsonObject.getString("message");
	                            sbmsg.append(strmessage);
	                        }

	                    } catch (JSONException je) {
	                        sbmsg.append("Error occured while reading response");
	                    }
	                    
	                }else {
	                    // Any other status is reported by its number.
	                    sbmsg.append("Error,Unexpected response - " + status);
	                }
	            } catch (Exception e) {
	                // Connection and I/O failures become message text instead of ending the task,
	                // so onPostExecute still runs with something to show.
	                sbmsg.append("Error occured while saving record " + e.getMessage());
	                e.printStackTrace();
	            }

	            return sbmsg.toString();
	        }

	        @Override
	        protected void onPostExecute(String msg) {
	            // Clearing CSaveTask first lets doSaveChild start a retry once the dialog is
	            // closed.
	            CSaveTask = null;
	            showProgress(false);
	            endDialog("Message", msg);


	        }

	        @Override
	        protected void onCancelled() {
				// Same reset as onPostExecute, without any dialog.
				CSaveTask = null;
	            showProgress(false);
	        }
	        
	        /**
	         * Reads the body in 4096-byte chunks until read returns -1 at end of stream, then
	         * decodes it with the platform default charset through ByteArrayOutputStream.toString.
	         * n starts at 1 only so the loop is entered.
	         */
	        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
	             InputStream in = entity.getContent();
	             ByteArrayOutputStream out = new ByteArrayOutputStream();
	             int n = 1;
	             
	             while (n > 0) {
	             byte[] b = new byte[4096];
	             n =  in.read(b);
	        
	             if (n>0) out.write(b, 0, n);
	        
	             }
	        
	             return out.toString();
	        }
	    }

       /**
        * Fetches blood groups and rebuilds the spinner. SyncHttpClient runs the request and its
        * callbacks on the calling thread, so onSuccess or onFailure has finished writing sbmsg and
        * resultCode before doInBackground returns.
        */
       private void findBloodGroupsInBackground() {
        new AsyncTask<Void, Void, String>() {


            @Override
            protected void onPreExecute() {

                // onPreExecute runs on the UI thread at execute time, so the form is hidden while
                // onCreate is still running.
                showProgress(true);
            }

            @Override
            protected String doInBackground(Void... voids) {

                StringBuilder sbmsg = new StringBuilder();

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                try {

                    SyncHttpClient client = new SyncHttpClient();
                    // 2000 × 75 = 150,000 ms, a connect timeout of 150 seconds.
                    client.setConnectTimeout(2000 * 75);

                    RequestParams params = new RequestParams();

                    String apiUsername = prefs.getString("prefUsername", "NULL");
                    params.put("uName", apiUsername);

                    String apiPass = prefs.getString("prefUserpass", "NULL");
                    params.put("pass", apiPass);


                    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
                    // dvid is whatever otherutils.simSerial returns for this device's
                    // TelephonyManager.
                    String imei = otherutils.simSerial(telephonyManager);
                    params.put("dvid", imei);
                    params.put("X-API-KEY","YOUR_API_KEY");

                    String serverUrl = prefs.getString("prefServer", "NULL") + "/index.php/api/serviceMissingKid/bloodgroupdata/format/json/";

                    client.post(serverUrl, params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                            // resultCode is shared with the save flow. Here it decides in
                            // onPostExecute whether backDialog closes the activity.
                            setResultCode(statusCode);
                            String responseString = new String(response);
                            Log.e("response", statusCode + "--" + responseString);
                            try {
                                JSONArray jsonArray = new JSONArray(responseString);
                                
                                StringBuilder bloodgroupIdString = new StringBuilder();
                                StringBuilder bloodgroupNameString = new StringBuilder();
                                bloodgroupNameString.append("Select Blood Group").append(",");
                                bloodgroupIdString.append("-1").append(",");
                                // The list is rebuilt with a placeholder whose empty id fails the
                                // blood group check in doSaveChild, followed by one entry per
                                // object that has a name. Objects without a name are skipped; one
                                // with a name but no id throws, and the catch below abandons the
                                // spinner update.
                                bloodGroupList.clear();
                                bloodGroupList.add(new BloodGroup("", "Select Blood Group"));

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                   

                                    if (jsonObject.has("name")) {


                                        bloodGroupList.add(new BloodGroup(jsonObject.getString("id"), jsonObject.getString("name")));
                                    }
                                }

                                //for blood group dropdown spinner

                                runOnUiThread(() -> {
                                // Spinner changes must happen on the UI thread, so the adapter and
                                // listener are posted there. The listener maps each position
                                // straight into bloodGroupList, so the list order must match the
                                // adapter.
                                BloodGroupAdapter adapter = new
                                        BloodGroupAdapter(StudentActivity.this,
                                        android.R.layout.simple_spinner_item,
                                        bloodGroupList);

                                spinnerBloodGroup.setAdapter(adapter);

                                spinnerBloodGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    public void onItemSelected(AdapterView<?> parent, View view,
                                                               int position, long id) {
                                        BloodGroup curBloodGroup = bloodGroupList.get(position);

                                        // Stores the id rather than the display name; the id is
                                        // what ChildSaveTask saves and sends as the blood group.
                                        setSelectedBloodGroup(curBloodGroup.getId());

                                    }

                                    public void onNothingSelected(AdapterView<?> parent) {
                                        // Do nothing.
                                    }
                                });
                                });


                            } catch (Exception je) {
                                je.printStackTrace();
                                sbmsg.append("Could not retrieve details. Please try again-200");
                            }


                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                            // For the listed error statuses the body is read as a JSON array of
                            // message objects. When it isn't one, a fixed text ending in the
                            // status is used instead.
                            setResultCode(statusCode);
                            String responseString = "";


                            // A missing or empty body leaves "" to parse, which fails and falls
                            // through to the fixed text.
                            if (errorResponse == null || errorResponse.length <= 0) {//check for null
                                responseString = "";
                            } else {
                                responseString = new String(errorResponse);
                                Log.e("failure", responseString + statusCode + e.getLocalizedMessage());
                            }

                            if (statusCode == 404) {
                                try {
                                    JSONArray jsonArray = new JSONArray(responseString);
                                
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String strmessage= jsonObject.getString("message");
                                        sbmsg.append(strmessage);
                                    }

                                } catch (JSONException je) {
                                    sbmsg.append("Could not retrieve details. Please try again-404");
                                }
                            } else if (statusCode == 500) {
                                try {
                                    JSONArray jsonArray = new JSONArray(responseString);
                                    
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String strmessage= jsonObject.getString("message");
                                        sbmsg.append(strmessage);
                                    }

                                } catch (JSONException je) {
                                    sbmsg.append("Could not retrieve details. Please try again-500");
                                }

                            } else if (statusCode == 300){
                                try {
                                    JSONArray jsonArray = new JSONArray(responseString);
                                    
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String strmessage= jsonObject.getString("message");
                                        sbmsg.append(strmessage);
                                    }

                                } catch (JSONException je) {
                                    sbmsg.append("Could not retrieve details. Please try again-300");
                                }
                            }else {
                                sbmsg.append("Could not retrieve details.-" + statusCode + "." + "Please try again.");
                            }

                        }

                    });


                } catch (Exception e) {
                    sbmsg.append("Could not retrieve details. Please try again-991");
                    e.printStackTrace();
                }


                return sbmsg.toString();
            }

            @Override
            protected void onPostExecute(String msg) {
                showProgress(false);
                // Any status other than 200 opens backDialog, whose OK closes this activity.
                // Without the list, selectedBloodGroup can't be set, and doSaveChild would stop at
                // the blood group check anyway.
                if (getResultCode() != 200) {
                    backDialog("Message", msg);
                }

            }
        }.execute(null, null, null);
    }

    /**
     * Syncs the county list. It sends the count cached locally as listsize; when the reply has a
     * non-empty countyarr, it replaces the county table and rebuilds the spinner from it. With an
     * empty countyarr, the spinner is built from the existing table.
     */
    private void findCountyInBackground(final int countylistsize) {
        new AsyncTask<Void, Void, String>() {


            @Override
            protected void onPreExecute() {

                // Shows the progress panel directly, without the fade in showProgress;
                // onPostExecute hides it the same way.
                processStatusView.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(Void... voids) {

                StringBuilder sbmsg = new StringBuilder();

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                try {

                    SyncHttpClient client = new SyncHttpClient();
                    client.setConnectTimeout(2000 * 75);

                    RequestParams params = new RequestParams();

                    String apiUsername = prefs.getString("prefUsername", "NULL");
                    params.put("uName", apiUsername);

                    String apiPass = prefs.getString("prefUserpass", "NULL");
                    params.put("pass", apiPass);

                    // listsize tells the server how many counties are cached here; abuselistsize
                    // is sent as 0.
                    params.put("listsize", countylistsize);
                    params.put("abuselistsize", 0);

                    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
                    String imei = otherutils.simSerial(telephonyManager);
                    params.put("dvid", imei);
                    params.put("X-API-KEY","YOUR_API_KEY");

                    String serverUrl = prefs.getString("prefServer", "NULL") + "/index.php/api/serviceMissingKid/countydata/format/json/";

                    client.post(serverUrl, params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onFinish() {


                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {


                            // statusCode is set before parsing, so onPostExecute judges the
                            // request by HTTP status alone, whatever the body parse does.
                            String responseString = new String(response);
                            setStatusCode(statusCode);

                            Log.e("response", statusCode + "--" + responseString);
                            try {
                                JSONArray jsonArray = new JSONArray(responseString);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    // countyarr is read with getString and parsed again, which
                                    // accepts either a nested array or a string that contains one.
                                    if (jsonObject.has("countyarr")) {

                                        JSONArray countyarr = new JSONArray(jsonObject.getString("countyarr"));

                                        // for county dropdown spinner
                                        DatabaseHandler dbc = new DatabaseHandler(getApplicationContext());
                                        //store the data to sqlite db
                                        Log.e("db data ", "len " + countyarr.length());

                                        if (countyarr.length() > 0) {
                                            // The table is cleared only when the server actually
                                            // sent counties, so an empty reply keeps the cached
                                            // list.
                                            dbc.clearCounties();
                                            for (int j = 0; j < countyarr.length(); j++) {
                                                JSONObject json = countyarr.getJSONObject(j);

                                                County county = new County();
                                                county.set_county_record_id(json.getString("id"));
                                                county.set_county_name(json.getString("name"));
                                                dbc.addCounty(county, getApplicationContext());
                                            }
                                            // Reloading from the database makes the spinner show
                                            // exactly what was stored, in the order getCounty
                                            // returns, with the placeholder at position 0.
                                            List<County> countylist = dbc.getCounty(getApplicationContext());

                                            countiesList.clear();
                                            countiesList.add(new CountyList("", "Select County"));

                                            for (int k = 0; k < countylist.size(); k++) {
                                                County singleCounty = countylist.get(k);
                                                Log.e("db data ", "len 2 " + singleCounty.get_county_name());

                                                countiesList.add(new CountyList(singleCounty.get_county_record_id(), singleCounty.get_county_name()));
                                            }
                                            Log.e("db data ", "len 3 " + countiesList.size());

                                            runOnUiThread(() -> {
                                            final CountyListAdapter adapter = new
                                                    CountyListAdapter(StudentActivity.this,
                                                    android.R.layout.simple_spinner_item,
                                                    countiesList);


                                            spinnerCounty.setAdapter(adapter);

                                            spinnerCounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                public void onItemSelected(AdapterView<?> parent, View view,
                                                                           int position, long id) {
                                                    CountyList curCounty = countiesList.get(position);

                                                    setSelectedCounty(curCounty.getId());

                                                }

                                                public void onNothingSelected(AdapterView<?> parent) {
                                                    // Do nothing.
                                                }
                                            });

                                            adapter.notifyDataSetChanged();
                                            });
                                        } else {

                                            Log.e("db data ", "len 4 " + countiesList.size());

                                            // With nothing new from the server, the spinner is
                                            // built from the counties cached earlier; if that
                                            // cache is empty too, only the placeholder appears.
                                            List<County> countylist = dbc.getCounty(getApplicationContext());

                                            countiesList.clear();
                                            countiesList.add(new CountyList("", "Select County"));

                                            for (int k = 0; k < countylist.size(); k++) {
                                                County singleCounty = countylist.get(k);
                                                countiesList.add(new CountyList(singleCounty.get_county_record_id(), singleCounty.get_county_name()));
                                            }

                                            runOnUiThread(() -> {
                                            final CountyListAdapter adapter = new
                                                    CountyListAdapter(StudentActivity.this,
                                                    android.R.layout.simple_spinner_item,
                                                    countiesList);


                                            spinnerCounty.setAdapter(adapter);

                                            spinnerCounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                public void onItemSelected(AdapterView<?> parent, View view,
                                                                           int position, long id) {
                                                    CountyList curCounty = countiesList.get(position);

                                                    setSelectedCounty(curCounty.getId());

                                                }

                                                public void onNothingSelected(AdapterView<?> parent) {
                                                    // Do nothing.
                                                }
                                            });
                                            });
                                        }


                                    }
                                }


                            } catch (Exception je) {
                                je.printStackTrace();
                                sbmsg.append("Could not retrieve details. Please try again-200");
                            }


                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                            // The failure status makes onPostExecute show the message built below.
                            setStatusCode(statusCode);

                            String responseString = "";


                            if (errorResponse == null || errorResponse.length <= 0) {//check for null
                                responseString = "";
                            } else {
                                responseString = new String(errorResponse);
                                Log.e("failure", responseString + statusCode + e.getLocalizedMessage());
                            }

                            if (statusCode == 404) {
                                try {
                                    JSONArray jsonArray = new JSONArray(responseString);
                                    
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String strmessage= jsonObject.getString("message");
                                        sbmsg.append(strmessage);
                                    }

                                } catch (JSONException je) {
                                    sbmsg.append("Could not retrieve details. Please try again-404");
                                }
                            } else if (statusCode == 500) {
                                try {
                                    JSONArray jsonArray = new JSONArray(responseString);
                                    
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String strmessage= jsonObject.getString("message");
                                        sbmsg.append(strmessage);
                                    }

                                } catch (JSONException je) {
                                    sbmsg.append("Could not retrieve details. Please try again-500");
                                }

                            } else if (statusCode == 300){
                                try {
                                    JSONArray jsonArray = new JSONArray(responseString);
                                    
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String strmessage= jsonObject.getString("message");
                                        sbmsg.append(strmessage);
                                    }

                                } catch (JSONException je) {
                                    sbmsg.append("Could not retrieve details. Please try again-300");
                                }
                            }else {
                                sbmsg.append("Could not retrieve details.-" + statusCode + "." + "Please try again.");
                            }

                        }

                    });


                } catch (Exception e) {
                    sbmsg.append("Could not retrieve details. Please try again-991");
                    e.printStackTrace();
                }


                return sbmsg.toString();
            }

            @Override
            protected void onPostExecute(String msg) {
                // A non-200 status shows a message but, unlike the blood group task, leaves the
                // activity open.
                processStatusView.setVisibility(View.GONE);
                if (getStatusCode() != 200) {
                    messageDialog("Message", msg);
                }

            }
        }.execute(null, null, null);
    }

    /**
     * OK both dismisses the dialog and finishes the activity, leaving the form without saving
     * anything.
     */
    private void backDialog(String tTitle, String tMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(tMessage).setTitle(tTitle).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						finish();

                    }

				});
		// Create the AlertDialog object and show it
		builder.create();
		builder.show();
	}


	/**
	 * Set in onCreate and used by ChildSaveTask to report failures while saving a child.
	 */
	ExceptionReporter reporter;


    /**
     * Part of BiometricCaptureListener; this screen answers with the constant "Student".
     */
    @Override
    public String getCurrentScan() {
        return "Student";
    }

    public void onclickDelete(View buttonDelete) {

    }

	
}
