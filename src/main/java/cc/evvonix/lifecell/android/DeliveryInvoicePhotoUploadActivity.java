/*
 * Lets a logged-in user attach a photo to a delivery invoice and send it to the server. onCreate
 * checks the login and reads the invoice extras. A picture reaches the shared bytes field by one
 * of two paths. browsePicture leads to onActivityResult, which scales the image to 500x500 and
 * encodes it as PNG. captureClick leads to the camera and then onActivityResult,
 * convertImageUriToFile, a save dialog and LoadImagesFromSDCard, which scales the image to 700x700
 * and encodes it as JPEG. SaveClick then runs UploadPhotoForDeliveryInvoiceFromWebService, which
 * opens DeliveryInvoiceActivity on success. The static imageUri, details text and TextView are
 * shared with the static query helper, and imageUri survives process restarts through the saved
 * state.
 */
package cc.evvonix.lifecell.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class DeliveryInvoicePhotoUploadActivity extends Activity {
	
	String invoiceId;
	String hospitalName;
	String hospitalCode;
	/**
	 * Gallery request code; onActivityResult tells it apart from the camera code 5.
	 */
	private int PICK_IMAGE_REQUEST = 1;
	static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 5;
	/**
	 * Static so the static convertImageUriToFile can fill it; onActivityResult then shows it in
	 * the save dialog.
	 */
	static String CapturedImageDetails;
	static String fileName = "";
	static Uri imageUri;
	DeliveryInvoicePhotoUploadActivity CameraActivity = null;
	/**
	 * Static so convertImageUriToFile can write the capture details into it without an instance.
	 */
	public static TextView showImg;
	/**
	 * Set to 3 when the upload returns 1 and to 5 when it returns -1; only 3 counts as success in
	 * onPostExecute.
	 */
	int dataFetchResult;
	ProgressDialog pd;
	/**
	 * Last background task started, passed with pd to CommonUtilities.releaseOnDestroy in
	 * onDestroy.
	 */
	AsyncTask<?, ?, ?> task;
	/**
	 * Encoded image to upload, filled by either picture path; SaveClick refuses to upload while it
	 * is null or empty.
	 */
	byte[] bytes ;
	Button captureImage, uploadPicture;
	ImageView imageView;
	Bitmap mBitmap;
	int tieupPaymentId;
	int branchId;
	String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_invoice_photo_upload);
		// The camera may outlive this process; the picture's row comes back from the saved state.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		
		Log.i("BABYSHIELDAPP", "Reached ViewTiupHospitalInvoiceActivity");
		showImg = (TextView) findViewById(R.id.pictureInvoice);
		uploadPicture = (Button) findViewById(R.id.uploadPicture);
		imageView = (ImageView) findViewById(R.id.imageView);
		branchId = CommonUtilities.getBranchIdFromSharedPreferences(getApplicationContext());
		userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
		CameraActivity = this;
		// When not logged in, LoginActivity is started and this screen finishes, so none of the
		// invoice setup runs.
		if(!CommonUtilities.validateLogin(getApplicationContext())){
			//Go to LoginActivity
			Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			finish();
		} else {
			Log.i("BABYSHIELDAPP", "Logged in so proceed");
			pd = new ProgressDialog(this);
			// The pick button gets its listener only when extras are present; without extras
			// hospitalCode stays null and the screen leaves below.
			if(getIntent().getExtras()!=null){
				hospitalCode=getIntent().getExtras().getString("hospitalCode");
				hospitalName=getIntent().getExtras().getString("hospitalName");
				invoiceId = getIntent().getExtras().getString("invoiceId"); 
				// getInt gives 0 when the extra is absent, and that 0 would then be sent with the
				// upload.
				tieupPaymentId = getIntent().getExtras().getInt("tieupPaymentId");
				((TextView)findViewById(R.id.hospitalNameInvoice)).setText(": "+hospitalName);
				((TextView)findViewById(R.id.hospitalCodeInvoice)).setText(": "+hospitalCode);
				((TextView)findViewById(R.id.invoiceId)).setText(": "+invoiceId) ;
				uploadPicture.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						browsePicture();
					}
				}); //browse picture
			}
			
			Log.i("BABYSHIELDAPP", "hospitalCode="+hospitalCode);
			// Null when the extras or the hospitalCode key are missing; the screen then backs out.
			if(hospitalCode==null) {
				Log.i("BABYSHIELDAPP", "No apptId so going back to ShowUpcomingAppointmentActivity");
				onBackPressed();
			} else {
				Log.i("BABYSHIELDAPP", "hospitalCode found");
				Log.i("BABYSHIELDAPP", "Trying to get Invoice details for hospitalCode"+hospitalCode);
				pd = new ProgressDialog(this);
			}
		}
	}
	

		/**
		 * Starts the upload only when a picture has already been encoded into bytes; otherwise the
		 * user is asked to take one.
		 */
		public void SaveClick(View v){
			Log.i("BABYSHIELDAPP", "image path " +showImg.getText().toString());
			if((bytes != null && bytes.length >0)){
				Log.i("BABYSHIELDAPP", "bytes" +bytes);
				task = new UploadPhotoForDeliveryInvoiceFromWebService().execute();
			}else{
				Log.i("BABYSHIELDAPP", "in if of image path");
			Toast.makeText(getApplicationContext(), "Please take picture", Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Without storage permission this asks for it under code 101 and returns, so the camera is not
	 * started on this tap.
	 */
	public void captureClick(View v)
	{  
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					101);
		}
		else {
			// An empty MediaStore row is inserted first; EXTRA_OUTPUT points the camera at its
			// URI, so the full picture is written there.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, "Camera_Example.jpg");
			values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
			// imageUri is kept for later use in onActivityResult
			imageUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// create new Intent
			Log.i("BABYSHIELDAPP", imageUri.toString());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}
	
	/**
	 * Same permission gate as captureClick; the chooser accepts any image type and its result
	 * comes back under PICK_IMAGE_REQUEST.
	 */
	public void browsePicture() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					101);
		}
		else {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
		}
	}
	
	/**
	 * Queries the MediaStore row behind imageUri and reads _ID and DATA from its first row. As
	 * side effects it sets CapturedImageDetails and fileName and writes the details into showImg.
	 * It returns the id as text, for example 42 gives "42", and "0" when there are no rows or any
	 * step throws.
	 */
	public static String convertImageUriToFile(Uri imageUri, Activity activity) {
		Cursor cursor = null;
		int imageID = 0;
		
		/*********** Which columns values want to get *******/
		String[] proj = {
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID,
				MediaStore.Images.Thumbnails._ID,
				MediaStore.Images.ImageColumns.ORIENTATION
		};
		
		// managedQuery ties the cursor to the activity's lifecycle, so the cursor is not closed
		// here.
		cursor = activity.managedQuery(
				imageUri,  //  Get data for specific image URI
				proj,      //  Which columns to return
				null,      //  WHERE clause; which rows to return (all rows)
				null,      //  WHERE clause selection arguments (none)
				null       //  Order-by clause (default)
		);
		
		try {
			
			//  Get Query Data
			
			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int columnIndexThumb = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID);
			int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			
			// With zero rows nothing is read and the details text and fileName keep their earlier
			// values.
			int size = cursor.getCount();
			
			/******  If size is 0, there are no images on the SD Card. *****/
			
			if (size != 0) {
				
				if (cursor.moveToFirst()) {
					
					/**************** Captured image details ******************/
					
					/*****  Used to show image on view in LoadImagesFromSDCard class ******/
					imageID = cursor.getInt(columnIndex);
					
					cursor.getInt(columnIndexThumb);
					
					String Path = cursor.getString(file_ColumnIndex);
					
					CapturedImageDetails = " Captured Image Details : \n"
							+ " ImageID :" + imageID + "\n" + " Path :" + Path + "\n";
					
					
					File imagefile = new File(Path);
					// Only the last path segment is kept, for example "/sdcard/DCIM/123.jpg" gives
					// "123.jpg".
					fileName = imagefile.getName();
					
					// Show Captured Image detail on activity
					showImg.setText(CapturedImageDetails);
					
					
				}
			}
		} catch (Exception e) {
			// Any failure, including a null cursor, is only logged, and the id read so far (0 if
			// none) is returned.
			Log.i("BABYSHIELDAPP", "Exception is>>>>>>>" + e.toString());
			
		}
		
		return imageID + "";
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.i("BABYSHIELDAPP", "####**Reached onActivityResult with requestCode="+requestCode+" resultCode="+resultCode);
		   
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// imageUri is the value set in captureClick before the camera was started, or kept in
				// the saved state if this process was restarted meanwhile. The returned id is "0"
				// when the query finds no row or fails.
				String imageId = convertImageUriToFile(imageUri, CameraActivity);
				
				// The dialog cannot be dismissed by back or an outside tap, so the user must
				// answer Yes or No.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				 
				builder.setMessage(CapturedImageDetails + "\n" +" Do you want to save"
		                    + " this image")
		            .setIcon(R.drawable.ic_launcher_lifecell).setTitle("Save")
		            .setPositiveButton("Yes",
		                    new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog,
		                                int which) {
		                          // Yes only decodes and encodes the captured image into bytes;
		                          // the upload itself still waits for SaveClick.
		                          callWebService(imageId);
		                        }
		                    })
		            .setNegativeButton("No",
		                    new DialogInterface.OnClickListener() {
		        
		                        public void onClick(DialogInterface dialog,
		                                int which) {
		                            // No restarts the screen with the same intent, so the invoice
		                            // extras are read again and the captured picture is dropped.
		                            Intent refresh = getIntent();
									finish();
									startActivity(refresh);
								
		                        }
		                    });
		            
		    builder.setCancelable(false);
		    AlertDialog alert = builder.create();
		    alert.show();
				
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(), " Picture was not taken ", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), " Picture was not taken ", Toast.LENGTH_SHORT).show();
			}
		}
		else if(requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null){
			// Disables the pick button so a second pick cannot be started from it while this
			// result is handled.
			uploadPicture.setEnabled(false);	
			Uri uri = data.getData();
			
			try{
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
				if(bitmap!=null){
					// The image is stretched to exactly 500x500 whatever its aspect ratio, so a
					// 1000x2000 picture is distorted.
					Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, true);
					// A picture already 500x500 is its own scaled copy, so it is kept.
					if (newBitmap != bitmap) {
						bitmap.recycle();
					}
					mBitmap = newBitmap;
					imageView.setImageBitmap(mBitmap);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 70 has no effect on the output.
					mBitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);
					bytes = stream.toByteArray();
				}
			} catch(IOException e){
				// When the image cannot be read, bytes keeps its earlier value.
				e.printStackTrace();
			}
		
	}else if (resultCode == RESULT_CANCELED) {
		// These toasts also cover results for any other request code, and a gallery result that is
		// OK but carries no data URI falls to the last branch.
		Toast.makeText(this, " Picture was not uploaded ", Toast.LENGTH_SHORT).show();
	} else {
		Toast.makeText(this, " Picture was not uploaded ", Toast.LENGTH_SHORT).show();
	}
 super.onActivityResult(requestCode, resultCode, data);

}
	
	/**
	 * Despite its name, this only starts the background decode of the captured image into bytes.
	 */
	private void callWebService(String imageId) {
		
		task = new LoadImagesFromSDCard().execute(imageId);
		
	}
	
	/**
	 * Takes a MediaStore image id, decodes that image, scales it to 700x700 and stores it in
	 * mBitmap and bytes as JPEG, showing pd meanwhile.
	 */
	public class LoadImagesFromSDCard extends AsyncTask<String, Void, Void> {
		
		private ProgressDialog Dialog = new ProgressDialog(getApplicationContext());
		int appointmentId;
		int result = 0;
		@Override
		protected void onPreExecute() {
			pd.setMessage(" Loading image from Sdcard..");
			pd.show();
	         
	    }
		
		@SuppressWarnings("deprecation")
		@Override
		protected Void doInBackground(String... urls) {
			
			String imageId = null;
			try{
				imageId = urls[0];
				Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
				Log.i("BABYSHIELDAPP", "uri"+uri);
				Bitmap bitmap = null;
				bitmap = BitmapFactory.decodeStream(CameraActivity.getContentResolver().openInputStream(
						uri));
				if(bitmap!=null){
					Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 700, 700, true);
					// A picture already 700x700 is its own scaled copy, so it is only recycled
					// when a new copy was made.
					if (newBitmap != bitmap) {
						bitmap.recycle();
					}
					
					if (newBitmap != null) {
						mBitmap = newBitmap;
					}
					if(mBitmap != null){
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// JPEG at quality 100 keeps full quality, so these bytes are larger than
						// the PNG made by the gallery path for the same picture.
						mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						bytes = stream.toByteArray();
						Log.i("BABYSHIELDAPP", "bytes" +bytes.length);
					}
					
				}
			}catch(IOException e){
				// A read failure cancels the task, and bytes keeps its earlier value.
				cancel(true);
			}
				return null;
		}
		
		@Override
		protected void onPostExecute(Void nothing) {
			
			if(pd != null)
				pd.dismiss();
		}
	}
	
	
	/**
	 * Opens the invoice list without finishing this screen, so back returns here.
	 */
	public void skipClick(View view){
		Intent i = new Intent(this, DeliveryInvoiceActivity.class);
		startActivity(i);
		
	}
	
	/**
	 * Sends bytes with tieupPaymentId, branchId and userId to the server in the background and
	 * reports the outcome with a toast.
	 */
	class UploadPhotoForDeliveryInvoiceFromWebService extends AsyncTask<Void, Void, Void>{
		int result;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Retriving data from server...");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			BSWebService webService = new BSWebService();
			try {
				// A JSON failure is caught inside, so result keeps its previous value and the
				// checks below still run.
				try{
					result = webService.uploadPhotoForDeliveryInvoice(tieupPaymentId, bytes, branchId, userId, "SERVICE_KEY_PLACEHOLDER");
					Log.i("BABYSHIELDAPP","result of photo upload "+result);
				}catch (JSONException e){
					e.printStackTrace();
				}
				// Any other result, such as 0, leaves dataFetchResult unchanged.
				if(result == 1){
					dataFetchResult = 3;
				}else if(result == -1){
					dataFetchResult = 5;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			// On success the invoice list is opened and this screen finishes; any other value
			// keeps the user here to try again.
			if(dataFetchResult == 3){
				Toast.makeText(getApplicationContext(), "Photo uploaded successfully", Toast.LENGTH_LONG).show();
				Intent i = new Intent(DeliveryInvoicePhotoUploadActivity.this, DeliveryInvoiceActivity.class);
				startActivity(i);
				finish();
			}else {
				Toast.makeText(getApplicationContext(), "Photo not uploaded \n Please try again", Toast.LENGTH_LONG).show();
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		// Called before super so the running task and the dialog are released together with the
		// activity.
		CommonUtilities.releaseOnDestroy(task, pd);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate, so the camera's output row is still known if this
		// process is killed while the camera app is open.
		outState.putParcelable("imageUri", imageUri);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.delivery_invoice_photo_upload, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// The settings item is consumed without any action; other items go to the default
		// handling.
		if (id == com.flipkart.chatheads.R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
