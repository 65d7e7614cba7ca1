/*
 * Registers a nanny record, or looks one up by national ID, from one screen that has a text form
 * and three photo slots: passport, ID front and ID back. Each camera capture goes to a temporary
 * JPEG, is shown at half size, shrunk to fit 312x416, kept as a Base64 string in the slot chosen
 * by currentPic, and then deleted. Sending validates the form; NannySaveTask then stores the
 * record locally, writes it as JSON, zips it and posts the Base64 archive to the server set in
 * preferences, ending with a dialog that returns to HomeActivity. Searching runs findNannyTask,
 * which fills the form from the server reply and has LoadPhotosTask download the stored photos
 * into the same slots. The tasks share state through activity fields: the entered strings, the
 * photo strings, NSaveTask as a busy flag, and statusCode written by the HTTP callbacks.
 */
package systems.altefen.org.angelapp.crud;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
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
import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import de.quist.app.errorreporter.ExceptionReporter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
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
import systems.altefen.org.angelapp.entity.NannyInfo;
import systems.altefen.org.angelapp.filechooser.Compress;
import systems.altefen.org.angelapp.imageload.ImageLoader;
import systems.altefen.org.angelapp.random.randomGenerator;
import systems.altefen.org.angelapp.utils.otherutils;

public class NannyActivity extends AppCompatActivity {
    /**
     * Name parts for capture files. createImageFile puts a timestamp between them, and
     * File.createTempFile adds a unique part before the suffix.
     */
    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";
    /**
     * Chooses where the photo album lives. onCreate sets it by SDK level, and only getAlbumDir
     * asks it for a directory.
     */
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;

    //Intent identifier
    private static final int ACTION_TAKE_PHOTO_A = 1;
    /**
     * Request code for the camera permission prompt; onRequestPermissionsResult matches on it.
     */
    private final int PERMISSION_CAMERA = 201;
    /**
     * Absolute path of the file the camera writes to. It is set before the capture starts and read
     * in onActivityResult to find the picture. It is cleared once the picture is encoded and the
     * file deleted, and it survives recreation through the saved state.
     */
    private String mCurrentPhotoPath;
    private int mScreenWidth;
    TextView blacklistedView, blacklistedDetails;
    Button buttonNotRegistered, buttonSearch, buttonSend, buttonHome,
    /*References to Camera Start buttons*/
    buttonAddPassport, buttonAddFrontPhoto, buttonAddBackPhoto;

    /**
     * Which photo slot the next capture fills: 0 is the passport, 1 the ID front, 2 the ID back.
     * Each add button sets it before launching the camera, and setPic and preparePic branch on it.
     */
    private int currentPic;
    /**
     * Last HTTP status of a save. It becomes 2001 once a 200 reply has been parsed without a JSON
     * error.
     */
    private int resultCode;

    /*References to Camera pictures Views*/
    ImageView imageButtonPassport, imageButtonFrontPhoto, imageButtonBackPhoto;

    /**
     * nannyPhoto, frontPhoto and backPhoto hold Base64 JPEG data for the three slots and are null
     * until filled; doSaveNanny requires all three. zipfileobject holds the Base64 archive built
     * by the save task.
     */
    String nannyPhoto, frontPhoto, backPhoto, zipfileobject, filepath;
    EditText edtfullnames, edtIdnumbers, edtemailaddress, edtphonenumber, edtNationalID;
    public ProgressBar progressBar;
    private ImageLoader imageLoader;
    private Base64 newbase;
    /**
     * The running save task, or null. doSaveNanny returns at once while it is set, and the task
     * clears it when it ends or is cancelled.
     */
    private NannySaveTask NSaveTask;

    /**
     * Keep track of the progress
     */
    private static View processStatusView;
    /**
     * Static, so the inner tasks and showProgress reach the same views; each onCreate assigns them
     * again.
     */
    private static TextView processStatusMessageView;
    private static View nannyRegisterView;

    /*Black list declarations*/
    private static View blackListView;

    /**
     * HTTP status of the latest search. The response callbacks in findNannyTask write it, and its
     * onPostExecute reads it to choose between filling the form and showing a message.
     */
    int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Registered in onCreate; the save task sends it exceptions raised while building the record.
     */
    ExceptionReporter reporter;

    /**
     * Starts with no save running, which doSaveNanny relies on.
     */
    public NannyActivity() {

        NSaveTask = null;

    }

    /**
     * Wires the views and buttons, picks the album factory, restores any photos kept across
     * recreation, and asks for the camera permission if it is missing. The three add buttons
     * differ only in the slot index they set before opening the camera.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nanny);
        reporter = ExceptionReporter.register(this);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header));
        // Android 2.2 and later get FroyoAlbumDirFactory; older versions get BaseAlbumDirFactory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
        } else {
            mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        }
        nannyRegisterView = findViewById(R.id.nannyRegisterView);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        imageButtonPassport = (ImageView) findViewById(R.id.imageButtonPassport);
        imageButtonFrontPhoto = (ImageView) findViewById(R.id.imageButtonFrontPhoto);
        imageButtonBackPhoto = (ImageView) findViewById(R.id.imageButtonBackPhoto);
        buttonAddPassport = (Button) findViewById(R.id.buttonAddPassport);
        buttonNotRegistered = (Button) findViewById(R.id.buttonNotRegistered);
        blacklistedView = (TextView) findViewById(R.id.textViewBlacklist);
        blacklistedDetails = (TextView) findViewById(R.id.textViewBlacklistInfo);
        blackListView = findViewById(R.id.blackListView);
        buttonAddPassport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPic(0);
                onClickAddPhoto();
            }
        });
        buttonAddFrontPhoto = (Button) findViewById(R.id.buttonAddFrontPhoto);
        buttonAddFrontPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPic(1);
                onClickAddPhoto();
            }
        });
        buttonAddBackPhoto = (Button) findViewById(R.id.buttonAddBackPhoto);
        buttonAddBackPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPic(2);
                onClickAddPhoto();
            }
        });
        buttonHome = (Button) findViewById(R.id.buttonHome);
        buttonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs before startActivity, but the start is still issued from this
                // activity. The home screen opens and this screen leaves the back stack.
                Intent theNextPage = new Intent(getApplicationContext(), HomeActivity.class);
                finish();
                startActivity(theNextPage);
            }
        });
        buttonSend = (Button) findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection the screen closes after the toast, so whatever was entered is
                // dropped.
                if (Checkconnection.checkConnection(getApplicationContext())) {
                    NannyActivity.this.doSaveNanny();
                } else {
                    Toast.makeText(getApplicationContext(), "Please turn on your internet connection.", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
        buttonSearch = (Button) findViewById(R.id.buttonSearch);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The national ID is sent exactly as typed; empty input is not checked here.
                String nat_id = edtNationalID.getText().toString();
                NannyActivity.this.findNannyInBackground(nat_id);
            }
        });
        buttonNotRegistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the registration form so a new record can be entered without a search.
                nannyRegisterView.setVisibility(View.VISIBLE);

            }
        });
        edtfullnames = (EditText) findViewById(R.id.editTextNames);
        edtIdnumbers = (EditText) findViewById(R.id.editTextIDNumber);
        edtemailaddress = (EditText) findViewById(R.id.editTextEmailAddress);
        edtphonenumber = (EditText) findViewById(R.id.editTextPhone);
        edtNationalID = (EditText) findViewById(R.id.editTextNationalID);
        processStatusView = findViewById(R.id.process_status);
        processStatusMessageView = (TextView) findViewById(R.id.process_status_message);
        nannyRegisterView = findViewById(R.id.nannyRegisterView);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        imageLoader = new ImageLoader(this);
        // A fresh start begins with an empty path. After recreation, the path, slot index and
        // three Base64 photos come back from onSaveInstanceState, and setPic redraws the image at
        // the saved path into the saved slot.
        if (savedInstanceState == null) {
            mCurrentPhotoPath = new String();
        }
        else {
            mCurrentPhotoPath = savedInstanceState.getString("photo_path");
            setCurrentPic(savedInstanceState.getInt("current_pic"));
            setNannyPhoto(savedInstanceState.getString("nanny_photo"));
            setFrontPhoto(savedInstanceState.getString("front_photo"));
            setBackPhoto(savedInstanceState.getString("back_photo"));
            setPic();
        }
        /*
         * Request the camera permission if it has not been granted yet
         */
        if (ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_CAMERA);
        }
    }

    /**
     * A denial only shows a toast; the add buttons still launch the camera intent. Other request
     * codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CAMERA:
                // An interrupted request delivers empty results, treated as a denial
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Camera access denied.Camera permission is required to take photos.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /* Photo album for this application */
    private String getAlbumName() {
        // The album folder name comes from the album_name string resource.
        return getString(R.string.album_name);
    }

    /**
     * Called from each add button after it has set currentPic.
     */
    public void onClickAddPhoto() {
        dispatchTakePictureIntent(ACTION_TAKE_PHOTO_A);
    }

    /**
     * Builds an image capture intent that writes to a fresh file in the album directory. The file
     * reaches the camera app as a content URI from FileProvider, whose authority must equal the
     * package name plus .fileprovider. If the file can't be created, the path is cleared, so a
     * later RESULT_OK does nothing, and the intent still starts without an output extra. The
     * request code comes back in onActivityResult.
     */
    private void dispatchTakePictureIntent(int actionCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        switch (actionCode) {
            case ACTION_TAKE_PHOTO_A:
                File f = null;
                try {
                    f = setUpPhotoFile();
                    mCurrentPhotoPath = f.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f));
                } catch (IOException e) {
                    e.printStackTrace();
                    f = null;
                    mCurrentPhotoPath = null;
                }
                break;
            default:
                break;
        }
        startActivityForResult(takePictureIntent, actionCode);
    }

    /**
     * Creates the capture file and records its absolute path in mCurrentPhotoPath, which the
     * caller also sets from the returned file.
     */
    private File setUpPhotoFile() throws IOException {
        File f = createImageFile();
        mCurrentPhotoPath = f.getAbsolutePath();
        return f;
    }

    /**
     * The name is IMG_, then a yyyyMMdd_HHmmss timestamp, then an underscore. createTempFile
     * inserts a unique part and appends .jpg, so two captures in the same second still get
     * separate files. When getAlbumDir returns null, createTempFile uses the default temporary
     * directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
        File albumF = getAlbumDir();
        File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
        return imageF;
    }

    /**
     * Returns the album directory, creating it if needed, or null when external storage isn't
     * mounted or the directory can't be made. mkdirs returns false both on failure and when the
     * directory already exists. exists() tells the two cases apart, so only a real failure shows a
     * toast and returns null.
     */
    private File getAlbumDir() {
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());
            if (storageDir != null) {
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        Toast.makeText(this, "failed to create directory", Toast.LENGTH_LONG).show();
                        return null;
                    }
                }
            }
        } else {
            Toast.makeText(this, "External storage is not mounted READ/WRITE.", Toast.LENGTH_LONG).show();
        }
        return storageDir;
    }

    /**
     * Only a successful capture is handled. A cancelled one leaves the slot and any earlier photo
     * in it unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ACTION_TAKE_PHOTO_A: {
                if (resultCode == RESULT_OK) {
                    handleBigCameraPhoto();
                }
                break;
            }
        }
    }

    /**
     * setPic must run before preparePic, because preparePic deletes the file. Clearing the path
     * afterwards stops a second result from reusing a deleted file.
     */
    private void handleBigCameraPhoto() {
        if (mCurrentPhotoPath != null) {
            setPic();
            preparePic();
            mCurrentPhotoPath = null;
        }
    }

    /**
     * inSampleSize 2 decodes every second pixel in each direction, so a 4000x3000 capture becomes
     * a 2000x1500 preview. Only the view for the current slot gets the bitmap.
     */
    private void setPic() {
        // Decode the image file into a Bitmap at half size
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

        if (getCurrentPic() == 0) {
            imageButtonPassport.setImageBitmap(bitmap);
        }
        if (getCurrentPic() == 1) {
            imageButtonFrontPhoto.setImageBitmap(bitmap);
        }
        if (getCurrentPic() == 2) {
            imageButtonBackPhoto.setImageBitmap(bitmap);
        }
    }

    /**
     * Compresses the capture, Base64-encodes it without line breaks, stores it in the slot chosen
     * by currentPic, and deletes the capture file. If compressImage returns null, the slot is set
     * to null and doSaveNanny will ask for that photo again.
     */
    private void preparePic() {
        String base64 = null;
        byte[] array = compressImage(mCurrentPhotoPath);
        try {
            base64 = array == null ? null : new String(Base64.encode(array, Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e("base is","base " +base64);
        if (getCurrentPic() == 0) {
            setNannyPhoto(base64);
        }
        if (getCurrentPic() == 1) {
            setFrontPhoto(base64);
        }
        if (getCurrentPic() == 2) {
            setBackPhoto(base64);
        }
        voidFile(mCurrentPhotoPath);
    }

    /**
     * Returns JPEG bytes of the image at the given path, scaled to fit within 312 wide by 416 high
     * with its aspect ratio kept, and turned upright using its EXIF orientation. It reads only the
     * bounds first and subsamples the real decode to save memory. The result is drawn scaled onto
     * a bitmap of the target size, that copy is rotated, and it is encoded at quality 80. Returns
     * null when the file can't be decoded.
     */
    public byte[] compressImage(String imageUri) {
        Bitmap scaledBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: decodeFile fills outWidth and outHeight without allocating pixels, so
        // bmp is null after it.
        options.inJustDecodeBounds = true;

        Bitmap bmp = BitmapFactory.decodeFile(imageUri, options);
        int actualHeight = options.outHeight, actualWidth = options.outWidth;
        float maxHeight = 416.0f;
        float maxWidth = 312.0f;

        float imgRatio = (float)actualWidth / (float)actualHeight;

        float maxRatio = maxWidth / maxHeight;
        // Fits the image into 312x416. A 4000-wide by 3000-high photo has ratio 1.333, above 0.75,
        // so width is the limit: scale 312/4000 gives 312x234. A 3000x4000 photo has ratio exactly
        // 0.75 and takes the last branch, becoming 312x416. Images already inside the box keep
        // their size.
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
        // For the 4000x3000 example the target is 312x234, giving a sample size of 13.
        // inTempStorage gives the decoder a 16 KB scratch buffer.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try{
            bmp = BitmapFactory.decodeFile(imageUri, options);
        }
        catch(OutOfMemoryError exception){
            exception.printStackTrace();
        }
        // A file that can't be decoded, or a decode that ran out of memory, returns null to the
        // caller.
        if (bmp == null) return null;
        try{
           scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        }
        catch(OutOfMemoryError exception){
            exception.printStackTrace();
        }

        // outWidth and outHeight now hold the subsampled bitmap's size, so these ratios stretch it
        // exactly onto the target. The matrix scales about the target's centre, which is why the
        // bitmap is drawn with its own centre on that point; the filter flag smooths the scaling.
        float ratioX = actualWidth / (float)options.outWidth;
        float ratioY = actualHeight / (float)options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        // Rotation comes from the EXIF tag of the original file, because the decoded pixels are
        // not rotated. A 90 or 270 degree turn swaps the sides, so 312x234 becomes 234x312. Any
        // other orientation uses an identity matrix, and an unreadable file leaves the bitmap as
        // it is.
        try {
            ExifInterface ex = new ExifInterface(imageUri);

            int orientation = ex.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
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
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // These quality-80 JPEG bytes are what preparePic Base64-encodes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

        byte[] byteArr = out.toByteArray();

        return byteArr;
    }

    /**
     * Downloads the resource at the given URL one byte at a time into a buffer that grows from
     * 5000 bytes. It uses 30-second connect and read timeouts and follows redirects. Returns the
     * bytes, or null on any exception.
     */
    private byte[] getByteArrayImage(String personPhoto) {
        int BUFFER_SIZE = 5000;
        InputStream inStream = null;
        ByteArrayBuffer baf = new ByteArrayBuffer(BUFFER_SIZE);
        try {
            URL urlImage = new URL(personPhoto);
            HttpURLConnection conection = (HttpURLConnection) urlImage
                    .openConnection();
            conection.setConnectTimeout(30000);
            conection.setReadTimeout(30000);
            conection.setInstanceFollowRedirects(true);
            Log.e("urls", personPhoto + " - ");
            inStream = conection.getInputStream();
            BufferedInputStream bif = new BufferedInputStream(inStream);
            // Read bytes to the Buffer until there is nothing more to read(-1).
            int current = 0;
            while ((current = bif.read()) != -1) {
                baf.append((byte) current);
            }
            Log.e("urls", personPhoto + " - 2 - " + baf.toByteArray().length);
            return baf.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("ImageManager", "Error: " + e.toString());
        }
        return null;
    }

    /**
     * Makes sure MyFolder/Images exists under external storage and returns a path there, named by
     * the current time in milliseconds plus .jpg. No file is created.
     */
    public String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (!file.exists()) {
            file.mkdirs();
        }
        String uriSting = (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
        return uriSting;
    }

    /**
     * Picks the smaller of the rounded height and width ratios, so neither side is sampled below
     * the request more than rounding allows. It then raises the value until the pixel count is at
     * most twice the requested area.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into the memory allocated.
        final float totalPixels = width * height;
        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        // Example: a 1000-wide by 100-high image with a 100x100 request gives ratios 1 and 10, so
        // 1. Its 100000 pixels exceed the cap of 20000, so the value climbs to 2 (25000, still
        // over) and stops at 3 (about 11111).
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }


    /**
     * Deletes the capture file once its bytes are held as Base64; a missing file is ignored.
     */
    private void voidFile(String filename) {
        File f = new File(filename);
        if (f.exists()) {
            f.delete();
        }

    }

    // Deletes all the contents of a directory recursively
    public static boolean void_Dir(File dir) {
        // Children go first, depth-first, because File.delete only removes empty directories. The
        // walk stops at the first child that fails, and a plain file is simply deleted. Example:
        // dir/a/b.txt deletes b.txt, then a, then dir.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = void_Dir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    /**
     * Keeps the capture path, slot index and three Base64 photos. A capture started before the
     * activity is recreated still lands in the right slot, and earlier photos are not lost.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("photo_path", mCurrentPhotoPath);
        savedInstanceState.putInt("current_pic", currentPic);
        savedInstanceState.putString("nanny_photo", nannyPhoto);
        savedInstanceState.putString("front_photo", frontPhoto);
        savedInstanceState.putString("back_photo", backPhoto);
    }

    /**
     * Runs after onCreate and sets the path again from the same bundle key.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCurrentPhotoPath = savedInstanceState.getString("photo_path");
    }

    public int getCurrentPic() {
        return currentPic;
    }

    public void setCurrentPic(int currentPic) {
        this.currentPic = currentPic;
    }

    public String getFrontPhoto() {
        return frontPhoto;
    }

    public void setFrontPhoto(String frontPhoto) {
        this.frontPhoto = frontPhoto;
    }

    public String getNannyPhoto() {
        return nannyPhoto;
    }

    public void setNannyPhoto(String nannyPhoto) {
        this.nannyPhoto = nannyPhoto;
    }

    public String getBackPhoto() {
        return backPhoto;
    }

    public void setBackPhoto(String backPhoto) {
        this.backPhoto = backPhoto;
    }

    public String getZipfileobject() {
        return zipfileobject;
    }

    public void setZipfileobject(String zipfileobject) {
        this.zipfileobject = zipfileobject;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Form values that doSaveNanny copies on the UI thread and NannySaveTask reads in the
     * background.
     */
    String stremailaddress;
    String strfullnames;
    String stridnumber;
    String strphonenumber;

    /**
     * Validates the form and starts the save; does nothing while a save is running. Checks run in
     * order: names, ID number, email, phone, then the ID front, ID back and passport photos. Only
     * the first gap is reported and focused: text fields get an inline error, photos a dialog.
     * Empty means null or zero length, so a slot whose compression failed counts as missing.
     */
    public void doSaveNanny() {
        if (NSaveTask != null) {
            return;
        }

        // Reset errors.
        boolean cancel = false;
        View focusView = null;
        edtfullnames.setError(null);
        edtIdnumbers.setError(null);
        edtemailaddress.setError(null);
        edtphonenumber.setError(null);
        strfullnames = edtfullnames.getText().toString();
        stridnumber = edtIdnumbers.getText().toString();
        stremailaddress = edtemailaddress.getText().toString();
        strphonenumber = edtphonenumber.getText().toString();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (TextUtils.isEmpty(strfullnames)) {
            edtfullnames.setError(getString(R.string.error_field_required));
            focusView = edtfullnames;
            cancel = true;
        } else if (TextUtils.isEmpty(stridnumber)) {
            edtIdnumbers.setError(getString(R.string.error_field_required));
            focusView = edtIdnumbers;
            cancel = true;
        } else if (TextUtils.isEmpty(stremailaddress)) {
            edtemailaddress.setError(getString(R.string.error_field_required));
            focusView = edtemailaddress;
            cancel = true;
        } else if (TextUtils.isEmpty(strphonenumber)) {
            edtphonenumber.setError(getString(R.string.error_field_required));
            focusView = edtphonenumber;
            cancel = true;
        }
        else if (TextUtils.isEmpty(getFrontPhoto())) {
            messageDialog("Error", "ID front photo is required");
            focusView = imageButtonFrontPhoto;
            cancel = true;
        }
        else if (TextUtils.isEmpty(getBackPhoto())) {
            messageDialog("Error", "ID back photo is required");
            focusView = imageButtonBackPhoto;
            cancel = true;

        } else if (TextUtils.isEmpty(getNannyPhoto())) {
            messageDialog("Error", "Nanny passport photo is required");
            focusView = imageButtonPassport;
            cancel = true;

        }

        if (cancel) {
            // There was an error; focus the first form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // save the nanny record.
            processStatusMessageView.setText(R.string.process_progress);
            // The form is hidden and the status view shown before the task starts; onPostExecute
            // or onCancelled reverses this.
            showProgress(true);
            NSaveTask = new NannySaveTask();
            NSaveTask.execute((Void) null);
        }

    }

    /**
     * Shows the progress UI and hides the nanny registration form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            // Visibility is set at once and again when each fade ends, so the intended final state
            // holds even if the animation is interrupted.
            nannyRegisterView.setVisibility(show ? View.GONE : View.VISIBLE);
            nannyRegisterView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    nannyRegisterView.setVisibility(show ? View.GONE : View.VISIBLE);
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
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            processStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            nannyRegisterView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Saves the validated record. After a two-second pause it stores the record in the local
     * database, writes it as JSON to a file, zips that file, Base64-encodes the archive and posts
     * it as a form to the server. The returned text, built from server messages or error notes, is
     * shown by onPostExecute in a dialog that leads back to HomeActivity.
     */
    public class NannySaveTask extends AsyncTask<Void, Void, String> {
        /**
         * Switches the status text to the second progress message; it runs on the UI thread when
         * publishProgress is called.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            processStatusMessageView.setText(R.string.process_progress_2);
        }

        @Override
        protected String doInBackground(Void... params) {
            StringBuilder _status = new StringBuilder();
            try {
                // An interruption only adds a note; saving continues.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                _status.append("Saving process was interrupted.");
            }
            JSONObject jsonObject = null;
            String payloadEncoded = null;
            String recordId = null;
            try {
                // The same record ID goes into the local row and into the JSON, which links the
                // two.
                recordId = randomGenerator.getRandomText();
                jsonObject = new JSONObject();
                try {
                    Context context = getApplicationContext();
                    // The local database row is written before any file or network step, so it
                    // stays even if the upload fails.
                    DatabaseHandler database = new DatabaseHandler(context);
                    NannyInfo nannyInfo = new NannyInfo();
                    nannyInfo.set_back_photo(getBackPhoto());
                    nannyInfo.set_email(stremailaddress);
                    nannyInfo.set_front_photo(getFrontPhoto());
                    nannyInfo.set_id_number(stridnumber);
                    nannyInfo.set_names(strfullnames);
                    nannyInfo.set_passport_photo(getNannyPhoto());
                    nannyInfo.set_phone(strphonenumber);
                    nannyInfo.set_record_id(recordId);
                    database.addNannyInfo(nannyInfo, getApplicationContext());
                    Log.e("nanny photo", "nanny - " + getNannyPhoto());
                    // Missing values become JSON null rather than being dropped, so each of the
                    // eight keys is present in the file.
                    jsonObject.put("passport_photo", getNannyPhoto() == null ? JSONObject.NULL : getNannyPhoto().toString());
                    jsonObject.put("front_photo", getFrontPhoto() == null ? JSONObject.NULL : getFrontPhoto().toString());
                    jsonObject.put("back_photo", getBackPhoto() == null ? JSONObject.NULL : getBackPhoto().toString());
                    jsonObject.put("fnames", strfullnames == null ? JSONObject.NULL : strfullnames);
                    jsonObject.put("id_number", stridnumber == null ? JSONObject.NULL : stridnumber);
                    jsonObject.put("mobile_phone", strphonenumber == null ? JSONObject.NULL : strphonenumber);
                    jsonObject.put("email_address", stremailaddress == null ? JSONObject.NULL : stremailaddress);
                    jsonObject.put("record_id", recordId == null ? JSONObject.NULL : recordId);
                    // Each record gets its own directory under external storage, named after the
                    // full names with spaces replaced by underscores; for example, First Last
                    // becomes childtrace/nanny/First_Last. The JSON is written there as
                    // nanny.data.
                    String parentDir = Environment.getExternalStorageDirectory() + "/childtrace/nanny/" + strfullnames.replace(" ", "_");
                    File fdir = new File(parentDir);
                    if(!fdir.isDirectory()){
                        fdir.mkdirs();
                    }

                    String dir = fdir.getPath() + "/nanny.data";

                    FileOutputStream fos = new FileOutputStream(dir);
                    // The serialized JSON is written with every two-character backslash-n sequence
                    // removed, then every remaining backslash removed. The final replaceAll
                    // matches a single backslash, and none are left by then.
                    fos.write(jsonObject.toString().toString().replace("\\n","").replace("\\","").replaceAll("\\\\", "").getBytes());
                    fos.close();

                    // The archive First_Last.zip is built beside nanny.data from that single file.
                    String[] filesToCompress = {fdir.getPath() + "/nanny.data"};
                    String archiveName = fdir.getPath() + "/" + strfullnames.replace(" ", "_") + ".zip";
                    Compress compress = new Compress(filesToCompress, archiveName);
                    compress.zip();

                    // The archive is read back whole and Base64-encoded with DEFAULT flags, which
                    // wrap the text every 76 characters. It is kept in zipfileobject for the form
                    // below.
                    payloadEncoded = new String(Base64.encode(fileToArray(fdir.getPath() + "/" + strfullnames.replace(" ", "_")  + ".zip"), Base64.DEFAULT), "UTF-8");
                    setZipfileobject(payloadEncoded);
                }
                catch (Exception e) {
                    // Any failure in the local steps ends the task here with only this message,
                    // and nothing is sent.
                    return _status.append("Error occured while saving nanny records.").toString();
                }
            } catch (Exception e) {
                // Reached only when getting the record ID or creating the JSON object fails. The
                // exception goes to the reporter and the form is shown again, but the upload below
                // still runs with whatever zipfileobject holds.
                reporter.reportException(Thread.currentThread(), e, "at nanny reg");
                _status.append("Error occured while saving nanny information.");
                runOnUiThread(() -> showProgress(false));
            }

            // The form is posted over HTTP 1.1 with a UTF-8 content charset.
            HttpParams httpParams = new BasicHttpParams();
            httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);

            //Setup the connection
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpContext localContext = new BasicHttpContext();
            // Set target host from preference
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The server base URL comes from the prefServer preference; when it is unset, the
            // literal NULL is used in its place.
            String targetHost = prefs.getString("prefServer","NULL");
            // Connect to web service using HttpPost.
            String nannyRegScriptURL = targetHost +"/index.php/api/serviceMissingKid/nanny/format/json/";
            HttpPost httppost = new HttpPost(nannyRegScriptURL);
            try {
                // Form fields: credentials from preferences, an archive file name built from the
                // full names with spaces kept, the Base64 archive, an empty device ID and the API
                // key, all URL-encoded into the body.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
                nameValuePairs.add(new BasicNameValuePair("uName", prefs.getString("prefUsername", "NULL")));
                nameValuePairs.add(new BasicNameValuePair("pass", prefs.getString("prefUserpass", "NULL")));
                nameValuePairs.add(new BasicNameValuePair("filename",strfullnames+".zip"));
                nameValuePairs.add(new BasicNameValuePair("data",getZipfileobject()));
                nameValuePairs.add(new BasicNameValuePair("dvid",""));
                nameValuePairs.add(new BasicNameValuePair("X-API-KEY","YOUR_API_KEY"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httppost, localContext);
                // The status is kept in resultCode. 200, 404, 500 and 300 replies are parsed as a
                // JSON array of objects that each carry a message, and all messages are joined
                // with no separator. Any other status adds an unexpected-response note.
                int statusCode = response.getStatusLine().getStatusCode();
                setResultCode(statusCode);
                if (statusCode == HttpStatus.SC_OK) {
                    // Read the content stream
                    String data = getASCIIContentFromEntity(response.getEntity());
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_data = jsonArray.getJSONObject(i);
                            _status.append(json_data.getString("message"));
                        }
                        // 2001 marks a 200 reply whose messages were all read; a parse error
                        // leaves resultCode at 200.
                        setResultCode(2001);
                    } catch (JSONException e) {
                        _status.append("Error occured while reading response" + e.getMessage());
                    }
                } else if (statusCode == HttpStatus.SC_NOT_FOUND) {
                    String data = getASCIIContentFromEntity(response.getEntity());
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_data = jsonArray.getJSONObject(i);
                            _status.append(json_data.getString("message"));
                        }
                    } catch (JSONException e) {
                        _status.append("Error occured while reading response");
                    }
                }
                else if (statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                    String data = getASCIIContentFromEntity(response.getEntity());
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_data = jsonArray.getJSONObject(i);
                            _status.append(json_data.getString("message"));
                        }
                    } catch (JSONException e) {
                        _status.append("Error occured while reading response");
                    }
                } else if (statusCode == HttpStatus.SC_MULTIPLE_CHOICES) {
                    String data = getASCIIContentFromEntity(response.getEntity());
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_data = jsonArray.getJSONObject(i);
                            _status.append(json_data.getString("message"));
                        }
                    } catch (JSONException e) {
                        _status.append("Error occured while reading response");
                    }
                } else {
                    _status.append("Error,Unexpected response - " + statusCode);
                }
            } catch (Exception e) {
                // Network and protocol failures end up here, with the exception's message appended
                // to the status text.
                _status.append("Error occured while processing record " + e.getMessage());
            }
            return _status.toString();
        }

        /**
         * Reads the entity stream to its end in 4096-byte chunks. read returns -1 at the end,
         * which stops the loop, and the bytes become a String in the platform default charset.
         */
        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
            InputStream in = entity.getContent();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int n = 1;
            while (n > 0) {
                byte[] b = new byte[4096];
                n =  in.read(b);
                if (n > 0) out.write(b, 0, n);
            }
            return out.toString();
        }

        /**
         * Clears the busy flag first so a new save can start, restores the form and shows the
         * collected status. The dialog's OK button goes to HomeActivity.
         */
        @Override
        protected void onPostExecute(String _status) {
            NSaveTask = null;
            showProgress(false);
            endDialog("Message", _status);
        }

        /**
         * A cancelled task also clears the flag and restores the form, but shows no dialog.
         */
        @Override
        protected void onCancelled() {
            NSaveTask = null;
            showProgress(false);
        }
    }

    /**
     * Downloads the three stored photos of a found record and keeps each as Base64, without line
     * breaks, in the matching slot, so saving the found record sends them again. The constructor
     * empties all three slots first. A slot whose URL is malformed, or whose stream can't be read,
     * stays null, and doSaveNanny then asks for a new capture.
     */
    class LoadPhotosTask extends AsyncTask<Void, Void, Void> {

        String facephoto = "", frontphoto = "", backphoto = "";
        LoadPhotosTask(String personPhoto, String idfrontphoto, String idbackphoto) {
            facephoto = personPhoto;
            frontphoto = idfrontphoto;
            backphoto = idbackphoto;
            setNannyPhoto(null);
            setFrontPhoto(null);
            setBackPhoto(null);
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * The three downloads run one after another with 30-second connect and read timeouts and
         * redirects followed. Each body is read byte by byte into a buffer that grows from 500
         * bytes.
         */
        @Override
        protected Void doInBackground(Void... params) {
            URL urlImage = null;
            try {
                urlImage = new URL(facephoto);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            HttpURLConnection conection = null;
            InputStream inStream = null;
            if (urlImage != null) {
            try {
                conection = (HttpURLConnection) urlImage.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
            conection.setConnectTimeout(30000);
            conection.setReadTimeout(30000);
            conection.setInstanceFollowRedirects(true);
            try {
                inStream = conection.getInputStream();
                BufferedInputStream bif = new BufferedInputStream(inStream);
                int current = 0;
                int bytesLenght = 500;
                ByteArrayBuffer baf = new ByteArrayBuffer(bytesLenght);
                while ((current = bif.read()) != -1) {
                    baf.append((byte) current);
                }

                byte[] ConvertedFile = baf.toByteArray();
                Log.e("pass photo", ConvertedFile.length+" length");
                try {
                    setNannyPhoto(new String(Base64.encode(ConvertedFile, Base64.NO_WRAP), "UTF-8"));
                } catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            }

            // The ID front and back downloads repeat the same steps. A malformed URL sets urlImage
            // to null, so that slot is skipped.
            try {
                urlImage = new URL(frontphoto);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                urlImage = null;
            }
            if (urlImage != null) {
            try {
                conection = (HttpURLConnection) urlImage.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
            conection.setConnectTimeout(30000);
            conection.setReadTimeout(30000);
            conection.setInstanceFollowRedirects(true);
            try {
                inStream = conection.getInputStream();
                BufferedInputStream bif = new BufferedInputStream(inStream);
                int current = 0;
                int bytesLenght = 500;
                ByteArrayBuffer baf = new ByteArrayBuffer(bytesLenght);
                while ((current = bif.read()) != -1) {
                    baf.append((byte) current);
                }

                byte[] ConvertedFile = baf.toByteArray();
                try {
                    setFrontPhoto(new String(Base64.encode(ConvertedFile, Base64.NO_WRAP), "UTF-8"));
                } catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            }

            try {
                urlImage = new URL(backphoto);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                urlImage = null;
            }
            if (urlImage != null) {
            try {
                conection = (HttpURLConnection) urlImage.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
            conection.setConnectTimeout(30000);
            conection.setReadTimeout(30000);
            conection.setInstanceFollowRedirects(true);
            try {
                inStream = conection.getInputStream();
                BufferedInputStream bif = new BufferedInputStream(inStream);
                int current = 0;
                int bytesLenght = 500;
                ByteArrayBuffer baf = new ByteArrayBuffer(bytesLenght);
                while ((current = bif.read()) != -1) {
                    baf.append((byte) current);
                }
                byte[] ConvertedFile = baf.toByteArray();
                try {
                    setBackPhoto(new String(Base64.encode(ConvertedFile, Base64.NO_WRAP), "UTF-8"));
                } catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Reads a whole file into a byte array sized from its length, using one read call, and logs
     * the content as text. Returns null if the file can't be opened; the stream is closed whenever
     * it was opened.
     */
    private byte[] fileToArray(String dir) {
        File file = new File(dir);
        FileInputStream fileInputStream = null;
        byte[] nannyfile = null;
        try {
            fileInputStream = new FileInputStream(file);
            nannyfile = new byte[(int) file.length()];
            fileInputStream.read(nannyfile);
            Log.e("error", "File content: "+ new String(nannyfile));
        } catch (FileNotFoundException e) {
            Log.e("error", "File not found" + e);
        } catch (IOException e) {
            Log.e("error", "Exception while reading file " + e);
        } finally {
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (IOException ioe) {
                    Log.e("error", "Error while closing stream: " + ioe);
                }
            }
        return nannyfile;
    }

    /**
     * Looks up a nanny by national ID while the status view is shown. SyncHttpClient runs the post
     * on this background thread and calls the handler before post returns. str and statusCode are
     * therefore complete when doInBackground returns.
     */
    class findNannyTask extends AsyncTask<Void, Void, String> {
        String nat_id = "";
        StringBuilder str = new StringBuilder();
        SharedPreferences prefs;
        findNannyTask(String id){
            nat_id = id;
            // Preferences are read when the task is built, and the credentials and server address
            // come from them.
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        }

        @Override
        protected void onPreExecute(){
            processStatusMessageView.setText(R.string.process_progress);
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                /**
                 * Set target host from preference
                 */
                SyncHttpClient client = new SyncHttpClient();
                RequestParams rparams = new RequestParams();
                rparams.put("uName", prefs.getString("prefUsername", "NULL"));
                rparams.put("pass", prefs.getString("prefUserpass", "NULL"));
                rparams.put("natid",nat_id);
                // The device ID sent is whatever otherutils.simSerial returns for the telephony
                // manager.
                TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String dvid = otherutils.simSerial(tel);
                rparams.put("dvid",dvid);
                rparams.put("X-API-KEY","YOUR_API_KEY");
                client.post(prefs.getString("prefServer","NULL")+"/index.php/api/serviceMissingKid/nannydatanationalid/format/json/", rparams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String response = new String(responseBody);
                        setStatusCode(statusCode);
                        str.append(response);
                        Log.e("response", statusCode+"--"+response.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        String response = responseBody == null ? "" : new String(responseBody);
                        setStatusCode(statusCode);
                        Log.e("failure", response+""+statusCode +error.getLocalizedMessage());
                        if( statusCode == HttpStatus.SC_NOT_FOUND ) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json_data = jsonArray.getJSONObject(i);
                                    str.append(json_data.getString("message"));
                                }
                            }
                            catch (JSONException e) {
                                str.append("Error occured while reading response");
                            }
                        }
                        else if (statusCode ==  HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json_data = jsonArray.getJSONObject(i);
                                    str.append(json_data.getString("message"));
                                }
                            }
                            catch (JSONException e) {
                                str.append("Error occured while retrieving nanny details");
                            }
                        }
                        else if (statusCode == HttpStatus.SC_MULTIPLE_CHOICES) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json_data = jsonArray.getJSONObject(i);
                                    str.append(json_data.getString("message"));
                                }
                            }
                            catch (JSONException e) {
                                str.append("Error occured while retrieving nanny details");
                            }
                        }else{
                            str.append("Error,Unexpected response - "+statusCode+".Please try again.");
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            } catch (Exception e) {
                str.append("Error occured while retrieving nanny details");
                e.printStackTrace();
            }
            return str.toString();
        }

        /**
         * With status 200, the body is read as an array of records. Each record overwrites the
         * form fields, so when there are several, the last one is shown. A record whose
         * blacklisted field reads true, in any letter case, shows the blacklist panel with its
         * details. Any other status shows the collected text, and a malformed 200 body is only
         * logged.
         */
        @Override
        protected void onPostExecute(String _status) {
            showProgress(false);
            if(getStatusCode() == HttpStatus.SC_OK){
                try{
                    JSONArray jsonArray = new JSONArray(_status);
                    if(jsonArray.length() > 0) nannyRegisterView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length();i++ ) {
                        JSONObject json_data = jsonArray.getJSONObject(i);
                        edtfullnames.setText(json_data.getString("name"));
                        edtIdnumbers.setText(json_data.getString("national_id"));
                        edtphonenumber.setText(json_data.getString("phone_number"));
                        if(json_data.getString("blacklisted").equalsIgnoreCase("true")){
                            blackListView.setVisibility(View.VISIBLE);
                            blacklistedView.setText("Blacklisted");
                            blacklistedDetails.setText(json_data.getString("blacklistinfo"));
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 10;
                        // The photos are shown straight from their URLs. The same URLs go to
                        // LoadPhotosTask so the slots also hold Base64 data for a later save.
                        imageLoader.DisplayImage(json_data.getString("photo"), imageButtonPassport);
                        imageLoader.DisplayImage(json_data.getString("idfrontphoto").toString(), imageButtonFrontPhoto);
                        imageLoader.DisplayImage(json_data.getString("idbackphoto").toString(), imageButtonBackPhoto);
                        new LoadPhotosTask(json_data.getString("photo"), json_data.getString("idfrontphoto"), json_data.getString("idbackphoto")).execute();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            else{
                messageDialog("Message",_status);
            }
        }

    }

    /**
     * The three nulls only fill the varargs; doInBackground ignores its parameters.
     */
    private void findNannyInBackground(String nat_id){
        findNannyTask pTask = new findNannyTask(nat_id);
        pTask.execute((Void) null, (Void) null, (Void) null);
    }

    /**
     * Shows a modal message that only the OK button closes; the activity stays open.
     */
    private void messageDialog(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message)
                .setTitle(title)
                .setCancelable(false) // Prevents dialog from being dismissed when user touches
                        // outside window
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

    }

    /**
     * Like messageDialog, but OK also moves to HomeActivity through loadNextPage; it ends a save.
     */
    private void endDialog(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message)
                .setTitle(title)
                .setCancelable(false) // Prevents dialog from being dismissed when user touches
                        // outside window
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        loadNextPage();
                    }
                });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

    }

    /**
     * Starts HomeActivity and closes this screen, so Back does not return to the form.
     */
    public void loadNextPage(){
        Intent theNextPage = new Intent(this, HomeActivity.class);
        startActivity(theNextPage);
        finish();
    }

    /**
     * Asks before handing a file to an email app. On OK it builds a send intent with the address,
     * a subject of the name plus " file", the text, and the file as a file URI stream. The chooser
     * starts from the application context, which requires FLAG_ACTIVITY_NEW_TASK. A failure shows
     * a toast, and either way the screen then moves to HomeActivity.
     */
    private void displayDialog(String title, final String name, final String email, final String message, final String filepath) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("The zip file will now be sent to your email.Click OK to proceed.")
                .setTitle(title)
                .setCancelable(false)// Prevents dialog from being dismissed when user touches outside window
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setType("plain/text");
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, name + " file");
                            Uri uri = Uri.parse("file://" + filepath);
                            if (uri != null) {
                                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            }
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                            getApplicationContext().startActivity(Intent.createChooser(emailIntent, "Sending email...").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            dialog.dismiss();
                        } catch (Throwable t) {
                            Toast.makeText(getApplicationContext(), "Request failed try again: " + t.toString(), Toast.LENGTH_LONG).show();
                            Log.e("error msg", t.toString());
                        }
                        loadNextPage();
                    }
                });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

    }

}
