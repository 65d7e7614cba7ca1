/*
 * Shows one abuse report passed in through the launching intent's extras and lets the signed-in
 * user move it to a new status. onCreate fills the text views and picks which action buttons and
 * the photo area are visible, first from the report status and then from which of the chief,
 * police and health officer fields are still unassigned and the user's role. Attaching a photo
 * checks that the chosen file is an image, shows a circular preview and stores a shrunk,
 * Base64-encoded JPEG in documentPhoto. Each action button starts a RetrieveFeedTask that posts
 * the status, comment and photo to the server; the response handler records statusCode, and
 * onPostExecute reads it to choose between a success dialog that returns to the report list and an
 * error dialog.
 */
package systems.altefen.org.angelapp.crud.actions;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import systems.altefen.org.angelapp.MyApplication;
import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.filechooser.FileChooser;
import systems.altefen.org.angelapp.utils.otherutils;

public class AbuseActionsActivity extends AppCompatActivity {

	Button buttonAccept,buttonVerify,buttonUpdate,buttonClose,buttonAttachPhoto;
	ImageView imageViewDocument;
	private TextView title,hospital,police,chief,date,price,nos;
	private EditText reportComment;
	/**
	 * Holds only the most recently started post; each button click replaces it with a new task,
	 * and onDestroy cancels only this one.
	 */
	RetrieveFeedTask RFeedTask = null;
	View processStatus,toplinear,photoLayout;
	/**
	 * Null until a server response arrives; written by the HTTP handler on the task's worker
	 * thread and read in onPostExecute.
	 */
	private Integer statusCode;
	/**
	 * reportID comes from the "report_id" extra and is sent as "abuse"; mCurrentPhotoPath is set
	 * only between file selection and handleBigCameraPhoto; documentPhoto holds the Base64 JPEG
	 * and stays set after a post, so later posts send it again.
	 */
	private String reportID,mCurrentPhotoPath,documentPhoto;
	/**
	 * Stays at its default of 0 in this class, and setPic and preparePic act only when it is 0.
	 */
	private int currentPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abuse_actions);

		buttonAccept = (Button)findViewById(R.id.buttonAccept);
		buttonVerify = (Button)findViewById(R.id.buttonVerify);
		buttonUpdate = (Button)findViewById(R.id.buttonUpdate);
		buttonClose = (Button)findViewById(R.id.buttonClose);
		buttonAttachPhoto = (Button)findViewById(R.id.buttonAddPhoto);
		imageViewDocument = (ImageView)findViewById(R.id.imageViewDocument);

		processStatus = (View) findViewById(R.id.process_status);

		title = (TextView)findViewById(R.id.title);
		nos = (TextView)findViewById(R.id.nos);
		price = (TextView)findViewById(R.id.price);
		date = (TextView)findViewById(R.id.date);
		hospital = (TextView)findViewById(R.id.hospital);
		police  = (TextView)findViewById(R.id.police);
		chief  = (TextView)findViewById(R.id.chief);
		reportComment = (EditText)findViewById(R.id.editTextComments);
		photoLayout = (View)findViewById(R.id.photoLayout);
		toplinear = (View) findViewById(R.id.toplinear);

		MyApplication myApplication = (MyApplication)getApplication();

		//initialize values.
		Intent thisIntent = getIntent();
		Bundle thisBundle = thisIntent.getExtras();

		if (!thisBundle.isEmpty()) {
			if(thisBundle.containsKey("report_id")) {
				setReportID(thisBundle.getString("report_id"));
			}
      
			// The title is built from "abuse_type" and "case_number" under the "abuse_details" key
			// check, and the next block shows "abuse_details" under the "abuse_type" check, so
			// each needs both keys present to show sensible text.
			if(thisBundle.containsKey("abuse_details")) {
				title.setText(thisBundle.getString("abuse_type")+" Abuse. Case#"+thisBundle.getString("case_number"));
			}
			if(thisBundle.containsKey("abuse_type")) {
				nos.setText(thisBundle.getString("abuse_details"));
			}
			// The status decides the first set of visible controls; any status not listed, or a
			// missing "status" key, leaves the buttons as the layout declares them. The chief,
			// police and hospital blocks below run afterwards and can override these choices.
			if(thisBundle.containsKey("status")) {
				date.setText(thisBundle.getString("status"));
				
				// An unassigned chief arrives as the literal text "null": with no chief only
				// Accept shows, and with one assigned only Verify shows.
				if(thisBundle.getString("status").equals("UnVerified") && thisBundle.getString("chief").equalsIgnoreCase("null") ){
					buttonVerify.setVisibility(View.GONE);
					buttonClose.setVisibility(View.GONE);
					buttonUpdate.setVisibility(View.GONE);
					photoLayout.setVisibility(View.GONE);
					buttonAccept.setVisibility(View.VISIBLE);
				}
				else if(thisBundle.getString("status").equals("UnVerified") &&  !thisBundle.getString("chief").equalsIgnoreCase("null") ){
					buttonVerify.setVisibility(View.VISIBLE);
					buttonClose.setVisibility(View.GONE);
					buttonUpdate.setVisibility(View.GONE);
					photoLayout.setVisibility(View.GONE);
					buttonAccept.setVisibility(View.GONE);
				}
				else if(thisBundle.getString("status").equalsIgnoreCase("Verified") ){
					buttonAccept.setVisibility(View.GONE);
					buttonVerify.setVisibility(View.GONE);
					buttonUpdate.setVisibility(View.VISIBLE);
					photoLayout.setVisibility(View.VISIBLE);
					buttonClose.setVisibility(View.GONE);
				}
				else if(thisBundle.getString("status").equals("Active")){
					buttonAccept.setVisibility(View.GONE);
					buttonVerify.setVisibility(View.GONE);
					buttonUpdate.setVisibility(View.VISIBLE);
					photoLayout.setVisibility(View.VISIBLE);
					buttonClose.setVisibility(View.GONE);
				}
				else if(thisBundle.getString("status").equals("Closed")){
					buttonAccept.setVisibility(View.GONE);
					buttonVerify.setVisibility(View.GONE);
					buttonClose.setVisibility(View.GONE);
					buttonUpdate.setVisibility(View.GONE);
					photoLayout.setVisibility(View.GONE);
				}
 
			}
			// Empty and "null" both mean the role is unassigned. Example: a Verified report with
			// no police officer, opened by a user whose role is police, first gets Update and the
			// photo area from the status block, then the police block hides them and shows Accept
			// instead.
			if(thisBundle.containsKey("chief")) {

				if( !thisBundle.getString("chief").isEmpty() && !thisBundle.getString("chief").equalsIgnoreCase("null") ) {
					// "Community Health Volunteer", in any letter case, gets the prefix "CHV :";
					// every other name gets "Chief :".
					chief.setText((thisBundle.getString("chief").equalsIgnoreCase("Community Health Volunteer")?"CHV :":"Chief :")+thisBundle.getString("chief"));
				}
				else{
					chief.setVisibility(View.GONE);
					if(myApplication.getRole().equalsIgnoreCase("chief")){
						buttonUpdate.setVisibility(View.GONE);
						photoLayout.setVisibility(View.GONE);
					}
				}
			}
			if(thisBundle.containsKey("police")) {
				if( !thisBundle.getString("police").isEmpty() && !thisBundle.getString("police").equalsIgnoreCase("null") ) {
					police.setText("Police :"+thisBundle.getString("police"));
				}
				else{
					police.setVisibility(View.GONE);
					//allow the role accept the case
					if(myApplication.getRole().equalsIgnoreCase("police")){
						buttonAccept.setVisibility(View.VISIBLE);
						buttonUpdate.setVisibility(View.GONE);
						photoLayout.setVisibility(View.GONE);
					}
				}

			}
			if(thisBundle.containsKey("hospital")) {
				if( !thisBundle.getString("hospital").isEmpty() && !thisBundle.getString("hospital").equalsIgnoreCase("null") ) {
					hospital.setText("Health Officer :"+thisBundle.getString("hospital"));
				}
				else{
					hospital.setVisibility(View.GONE);
					if(myApplication.getRole().equalsIgnoreCase("hospital")){
						buttonAccept.setVisibility(View.VISIBLE);
						buttonUpdate.setVisibility(View.GONE);
						photoLayout.setVisibility(View.GONE);
					}
				}

			}
			// Only the "location" key is checked; any of the other three keys that is absent is
			// joined in as the text "null".
			if(thisBundle.containsKey("location")) {
				price.setText(thisBundle.getString("locationarea")+"|"+thisBundle.getString("village")+"|"+thisBundle.getString("subvillage")+"|"+thisBundle.getString("location"));
			}
    }
    //process accept button click
	buttonAccept.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) {
				  //get comments
			      toplinear.setVisibility(View.GONE);
	              // Hiding toplinear while the post runs keeps the user from pressing another
	              // action; onPostExecute makes it visible again. Accept, Verify and Close post
	              // whatever comment is typed, even an empty one.
	              String comment = reportComment.getText().toString();
				  //post details
				  RFeedTask = new RetrieveFeedTask("accept_status",comment);
				  RFeedTask.execute();
		  }
	});
		//process verify button click
		buttonVerify.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//get comments
				toplinear.setVisibility(View.GONE);
				String comment = reportComment.getText().toString();
				//post details
				RFeedTask = new RetrieveFeedTask("verify_status",comment);
				RFeedTask.execute();
			}
		});
		//process close button click
		buttonClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//get comments
				toplinear.setVisibility(View.GONE);
				String comment = reportComment.getText().toString();
				//post details
				RFeedTask = new RetrieveFeedTask("close_status",comment);
				RFeedTask.execute();
			}
		});


		//process update button click
		buttonUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//get comments
				String comment = reportComment.getText().toString();
				// An update needs a comment. No comment and no photo gives the first error, a
				// photo without a comment gives the second, and a comment alone or with a photo
				// posts "active_status".
				if(comment.isEmpty() && (getDocumentPhoto() == null || getDocumentPhoto().isEmpty())){
					messageDialog("Error","Please add a comment or enter a photo to update");
				}
				else if(getDocumentPhoto() != null && !getDocumentPhoto().isEmpty() && comment.isEmpty()){
					messageDialog("Error","Add a comment about the document uploaded or the case");
				}
				else{
					toplinear.setVisibility(View.GONE);
					//post details
					RFeedTask = new RetrieveFeedTask("active_status",comment);
					RFeedTask.execute();
				}

			}
		});
    
    
    buttonAttachPhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The chosen file is rejected if it is null or missing on disk, and then again
				// unless checkIsImage accepts it, before its path is handed to
				// handleBigCameraPhoto.
				new FileChooser(AbuseActionsActivity.this).setFileListener(new FileChooser.FileSelectedListener() {
					@Override public void fileSelected(File file) {
						if(file == null || !file.exists()){
							messageDialog("Error","File does not exist");
							return;
						}
						//check file type
						Uri selectedPicture = Uri.fromFile(file);
						if(checkIsImage(getApplicationContext(),selectedPicture)){
							mCurrentPhotoPath = file.getPath();
							handleBigCameraPhoto();
						}
						else{
							messageDialog("Error","Please select a valid image file");
						}

					}
				}).showDialog();

			}
		});
	}

	@Override
	protected void onDestroy() {
		// A closed screen can show no dialog; the post itself still completes.
		if (RFeedTask != null) RFeedTask.cancel(false);
		super.onDestroy();
	}


	public Integer getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(Integer scode) {
		this.statusCode = scode;
	}

	public String getReportID() {
		return reportID;
	}

	public void setReportID(String reportID) {
		this.reportID = reportID;
	}

	public int getCurrentPic() {
		return currentPic;
	}

	public void setCurrentPic(int currentPic) {
		this.currentPic = currentPic;
	}

	public String getDocumentPhoto() {
		return documentPhoto;
	}

	public void setDocumentPhoto(String documentPhoto) {
		this.documentPhoto = documentPhoto;
	}

	//show a simple message dialog with an OK button
	private void messageDialog(String title,String alertMessage) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setMessage(alertMessage).setTitle(title)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alert11 = alert.create();
		alert11.show();
	}

	/**
	 * Unlike messageDialog, pressing OK here opens the report list and finishes this screen;
	 * neither dialog can be dismissed except through OK.
	 */
	private void successMessageDialog(String title,String alertMessage) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setMessage(alertMessage).setTitle(title)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						Intent newForm = new Intent(getApplicationContext(), AbusesListActivity.class);
						startActivity(newForm);
						finish();
					}
				});

		AlertDialog alert11 = alert.create();
		alert11.show();
	}

	//check whether the file is an image
	public static boolean checkIsImage(Context context,Uri file) {
		// The MIME type reported by the ContentResolver decides when one is known; otherwise the
		// file counts as an image only if decoding its bounds yields a positive width and height.
		ContentResolver cr = context.getContentResolver();
		final String fileType = cr.getType(file);
		if (fileType != null) {
			return fileType.startsWith("image/");
		}
		InputStream is = null;

		try {
			is = cr.openInputStream(file);
			if (null != is) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// Bounds-only decoding reads the dimensions without allocating pixel memory.
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, opt);

				return opt.outWidth > 0 && opt.outHeight > 0;
			}

			// A null stream, or an IOException from opening it, ends in false.
			return false;
		}
		catch (IOException e) {

		}
		finally {
			try { if (is != null) is.close(); } catch (IOException e) {}
		}

		return false;
	}

	//set image from the path
	private void handleBigCameraPhoto() {

		// setPic and preparePic both read mCurrentPhotoPath, so it is cleared only after both have
		// run; each new preview needs a fresh file selection.
		if (mCurrentPhotoPath != null) {
			setPic();
			preparePic();
			mCurrentPhotoPath = null;
		}

	}

	private void setPic() {
		// Set bitmap options to scale the image decode target
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// A sample size of 2 decodes the preview at half the width and half the height.
		bmOptions.inSampleSize = 2;

		// Decode the JPEG file into a Bitmap
		Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

		// Associate the Bitmap to the ImageView
		if(getCurrentPic() == 0){
			// getCircleBitmap recycles the decoded bitmap, so it must not be used after this call.
			imageViewDocument.setImageBitmap(getCircleBitmap(bitmap));

		}

	}

	private void preparePic() {

		// The upload copy is decoded and shrunk separately from the preview, then Base64-encoded
		// with the default flags, which insert line breaks.
		byte[] byte_arr = compressImage(mCurrentPhotoPath);

		String image_str = Base64.encodeToString(byte_arr, Base64.DEFAULT);

		if(getCurrentPic() == 0){
			setDocumentPhoto(image_str);

		}

	}


	/**
	 * Returns the image scaled to fit a 312 by 416 box, keeping its aspect ratio, turned upright
	 * by its EXIF orientation and encoded as JPEG at quality 70. The file is decoded twice: once
	 * for its bounds and once, subsampled, for its pixels.
	 */
	public byte[] compressImage(String imageUri) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(imageUri, options);
		int actualHeight = options.outHeight;
		int actualWidth = options.outWidth;
		float maxHeight = 416.0f;
		float maxWidth = 312.0f;
		float imgRatio = (float)actualWidth/(float)actualHeight;


		// 0.75 is the box's own ratio, 312/416. Example: 4000 wide by 3000 high has ratio 1.33, so
		// the width becomes 312 and the height 3000*312/4000 = 234; 2000 by 4000 has ratio 0.5,
		// giving 208 by 416. An image that already fits, such as 300 by 400, keeps its size.
		if(actualHeight > maxHeight || actualWidth > maxWidth){
			if(imgRatio < 0.75f)
			{
				actualWidth = (int)((maxHeight / actualHeight) * actualWidth);
				actualHeight = (int)maxHeight;
			}
			else if(imgRatio > 0.75f)
			{
				actualHeight = (int)((maxWidth / actualWidth) * actualHeight);
				actualWidth = (int)maxWidth;
			}
			else
			{
				actualHeight = (int)maxHeight;
				actualWidth = (int)maxWidth;

			}
		}

		// Subsampling at decode time keeps the full-size image out of memory; the exact size is
		// then reached by scaling onto the target canvas below.
		options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[16 * 1024];

		try{
			bmp = BitmapFactory.decodeFile(imageUri,options);
		}
		catch(OutOfMemoryError exception){
			exception.printStackTrace();

		}
		Bitmap scaledBitmap = null;

		try {
			// The blank target bitmap already has the final width and height; the decoded image is
			// drawn onto it.
			scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight,Bitmap.Config.ARGB_8888);
		}
		catch(OutOfMemoryError exception){
			exception.printStackTrace();
		}

		// After the second decode, options.outWidth and outHeight hold the subsampled size, so
		// these ratios stretch that decoded bitmap to the target size around the canvas centre.
		float ratioX = actualWidth / (float)options.outWidth;
		float ratioY = actualHeight / (float)options.outHeight;
		float middleX = actualWidth / 2.0f;
		float middleY = actualHeight / 2.0f;
		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		// The bitmap is drawn centred on the midpoint, matching the scale pivot, so after scaling
		// it covers the whole target.
		canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));


		ExifInterface exif;
		try{
			exif = new ExifInterface(imageUri);
			// The orientation tag is read from the original file, since the decoded bitmap does
			// not carry it.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			Log.d("EXIF", "Exif: " + orientation);
			Matrix matrix = new Matrix();
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
				Log.d("EXIF", "Exif: " + orientation);
			}
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
				Log.d("EXIF", "Exif: " + orientation);
			}
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
				Log.d("EXIF", "Exif: " + orientation);
			}
			// Any orientation other than the three rotations leaves the matrix as identity, so
			// this is a plain copy; if the EXIF read throws, the unrotated bitmap is kept.
			scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
		}
		catch(IOException e){
			e.printStackTrace();
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
		return out.toByteArray();

	}

	/**
	 * Chooses the decode subsampling factor for the requested size. Taking the smaller rounded
	 * ratio keeps the decoded image from shrinking below the request in the dimension that needs
	 * less reduction.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height/(float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		final float totalPixels = width * height;
		final float totalReqPixelsCap = reqWidth * reqHeight * 2;
		// The factor then grows until the decoded pixel count is at most twice the requested
		// count. Example: 4000 by 3000 with a 312 by 234 request gives ratios of 13 and 13;
		// 12,000,000 / 169 is about 71,000, under the cap of 146,016, so 13 is returned.
		while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
			inSampleSize++;
		}

		return inSampleSize;
	}


	/**
	 * Returns a copy in which only the oval touching the bitmap's edges is kept, with transparent
	 * corners; a square input gives a circle.
	 */
	private Bitmap getCircleBitmap(Bitmap bitmap) {

		final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final int color = Color.RED;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawOval(rectF, paint);

		// SRC_IN keeps source pixels only where the oval was drawn, so the oval's red colour never
		// shows; only its coverage counts.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		bitmap.recycle();

		return output;
	}

	/**
	 * Posts one status change for the current report. The comment is captured when the task is
	 * created; the report id and photo are read from the activity when the post is made.
	 */
	class RetrieveFeedTask extends AsyncTask<Void, Void, String> {
		
		private Exception exception; 
		private StringBuilder sb = new StringBuilder();
		private String reportStatus;
		private String comment;
	
		public RetrieveFeedTask(String status,String comnt){
			 this.reportStatus = status;
			 this.comment = comnt;
		}

		protected void onPreExecute() {
			processStatus.setVisibility(View.VISIBLE);
		}

		protected String doInBackground(Void... urls) {
			SharedPreferences prefUrl = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			   try { 

            	// SyncHttpClient runs the handler callbacks on this worker thread before post
            	// returns, so sb and statusCode are filled by the time doInBackground returns.
            	SyncHttpClient client = new SyncHttpClient();
					 client.setConnectTimeout(50000);
			        RequestParams params = new RequestParams();
	        	
	            	MyApplication myApplication = (MyApplication) getApplication();
	            	
	            	params.put("uName",myApplication.getUserName());
	    			params.put("pass",myApplication.getKey());
	            	params.put("status",reportStatus);
					params.put("abuse",getReportID());
					params.put("comment",comment);
					params.put("docphoto",getDocumentPhoto());
					String dvid = "";
					params.put("dvid",dvid);
					// Overwrites the empty dvid put above with the SIM serial number, or "" where it may not be read.
					TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
					dvid = otherutils.simSerial(tm);
					params.put("dvid",dvid);

					// The API key goes in as an ordinary form parameter, not as an HTTP header.
					params.put("X-API-KEY", "YOUR_API_KEY");
	            	
	            	// The server base comes from the "prefServer" preference, falling back to the
	            	// text "NULL" when it is unset.
	            	client.post(prefUrl.getString("prefServer","NULL")+"/index.php/api/serviceMissingKid/abusestatus/format/json/", params ,new AsyncHttpResponseHandler() {
						
						 public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		        	
			        	 String responseString = new String(responseBody);
							// Any status code passed to onSuccess is stored, but onPostExecute
							// treats only 200 as success; the body of any other code is shown as
							// an error.
							setStatusCode(statusCode);
						sb.append(responseString);

			         }
			         
			         // A 404, 500 or 300 body is read as a JSON array of objects, each "message"
			         // appended in order; other codes, including 0 when no response came, get the
			         // generic network message.
			         public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

						 String  errorResponse  =  "";

						 if(responseBody != null){
							 errorResponse = new String(responseBody);
							 Log.e("failure",errorResponse+statusCode+error.getLocalizedMessage());
						 }

						 setStatusCode(statusCode);
							 if(statusCode == 404){
									try {

										// A missing body leaves errorResponse empty, which fails
										// to parse and falls through to the fallback message
										// ending in the status code.
										JSONArray jArray = new JSONArray(errorResponse);

										for (int i = 0; i < jArray.length(); i++) {
											
											JSONObject jsonObject = jArray.getJSONObject(i);
											
											String  returnError = jsonObject.getString("message");


										   sb.append(returnError);
										   

										}
									}
									catch(JSONException e){

										sb.append("Could not retrieve details. Please try again-404");

									}
								}
								else if(statusCode == 500){

									try {

										JSONArray jArray = new JSONArray(errorResponse);

										for (int i = 0; i < jArray.length(); i++) {

											JSONObject jsonObject = jArray.getJSONObject(i);

											String  returnError = jsonObject.getString("message");


											sb.append(returnError);


										}
									}
									catch(JSONException e){

										sb.append("Could not retrieve details. Please try again-500");

									}
								}
								else if(statusCode == 300){

									try {

										JSONArray jArray = new JSONArray(errorResponse);

										for (int i = 0; i < jArray.length(); i++) {

											JSONObject jsonObject = jArray.getJSONObject(i);

											String  returnError = jsonObject.getString("message");


											sb.append(returnError);


										}
									}
									catch(JSONException e){

										sb.append("Could not retrieve details. Please try again-300");

									}
								}
							 else{
								 sb.append("Network error occured.Please try again.");
							 }
			        	
			       }

						public void onFinish() {
						}
	         });
	    		
        	
			   }
			   catch(Exception e){
				   // Any exception while building or sending the request adds this message;
				   // statusCode then keeps its earlier value, or stays null if no response was
				   // ever recorded.
				   sb.append("Could not retrieve details. Please try again-99");
				   e.printStackTrace();
			   }
				
			
			 return sb.toString();
			} 
		
			/**
			 * Runs on the UI thread; it hides the progress view and restores the panel hidden by
			 * the click handler before showing either dialog.
			 */
			protected void onPostExecute(String response) {

				 if(response == null) {
					 response = "THERE WAS AN ERROR";
		         }
				processStatus.setVisibility(View.GONE);
				toplinear.setVisibility(View.VISIBLE);
				// statusCode is checked for null first because unboxing a null Integer for the
				// comparison would throw.
				if(getStatusCode() != null && getStatusCode()  == 200) {

					successMessageDialog("Info","Report status updated successfully");
				}
				else{
					//message dialog
					messageDialog("Error",response);
				}
		        
					

			 }
	  }




}
