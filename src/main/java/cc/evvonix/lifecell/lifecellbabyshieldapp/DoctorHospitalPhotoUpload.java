/*
 * Collects notes and a camera photo for a doctor or hospital acknowledgement tied to the crmNo
 * passed in the intent, then uploads them. takeChequephotoClick makes an empty MediaStore entry
 * and has the camera write into it. onActivityResult looks that entry up through
 * convertImageUriToFile, which shows its id and path. LoadImagesFromSDCard then decodes the image,
 * scales it and keeps it as mBitmap and PNG bytes. saveAcknowledgeClick refuses to send until
 * notes are entered and both mBitmap and bytes exist, and only then starts
 * SaveDataForDocHospAcknowledgement. The upload result decides whether the screen returns home or
 * shows an error.
 */
package cc.evvonix.lifecell.lifecellbabyshieldapp;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.HomeActivity;
import cc.evvonix.lifecell.android.LoginActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import cc.evvonix.lifecell.android.utils.CommonUtilities;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class DoctorHospitalPhotoUpload extends Activity{
    /**
     * Matched in onActivityResult to recognise the camera's reply.
     */
    static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 5;
    private static final int PICK_IMAGE_REQUEST = 1;    
    private static Button takePhotoBtn;	
	private static String CapturedImageDetails;
	DoctorHospitalPhotoUpload thisActivity = null;
	
	public String notes;
	public EditText notes_edittext;
	String crmNo;
	private String reId, userId;
	private ProgressDialog pd;
	AsyncTask<Object, Void, Void> saveTask;
	/**
	 * Static so the static convertImageUriToFile can write to it; it is set in onCreate before any
	 * photo is taken.
	 */
	static TextView imageDetails;
	static String fileName = "";
	/**
	 * The MediaStore entry the camera writes to. It is kept in the saved state because the
	 * activity may be recreated while the camera app is in front.
	 */
	static Uri imageUri;
	Bitmap mBitmap;
	/**
	 * PNG encoding of mBitmap, filled in onPostExecute of the image task; this is what gets
	 * uploaded.
	 */
	byte[] bytes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_doctor_hospital_photo_upload);
	    thisActivity = this;
	    if (savedInstanceState != null) {
	    	// Restores the target entry so onActivityResult can still find the photo after a
	    	// recreation.
	    	imageUri = savedInstanceState.getParcelable("imageUri");
	    }
	    imageDetails = (TextView) findViewById(R.id.imageDetailsForAck);
	    
		//Make sure the user has logged in
		if(CommonUtilities.validateLogin(getApplicationContext())) {
		    
			if (getIntent().getExtras() != null) {
				crmNo = getIntent().getExtras().getString("crmNo");
			}
			
			reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
			
			pd=new ProgressDialog(this);
			if(CommonUtilities.isInternetPresent(getApplicationContext())) {
				
				takePhotoBtn = (Button) this.findViewById(R.id.photoClickForAck);
				
			} else {
				CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
			}
	  }else {
			Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
			Intent i= new Intent(DoctorHospitalPhotoUpload.this, LoginActivity.class);
			startActivity(i);
			finish();
		}
  	}

	@Override
	protected void onDestroy() {
		// A task still running would otherwise end on this screen's closed window; a save
		// already sent is left to finish.
		CommonUtilities.releaseOnDestroy(saveTask, pd);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}
	
	public void takeChequephotoClick(View view){
	
	    //getting permission for saving image on SD card
		if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
	 
	        // Only asks for permission and returns. The user must tap again once it is granted,
	        // because this method does not carry on by itself.
	        ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},101);
	    } else {
	    	ContentValues values = new ContentValues();
		    values.put(MediaStore.Images.Media.TITLE, "Camera_Example.jpg");
		    values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
		    // Creates an empty image row in MediaStore. The returned uri is handed to the camera
		    // as EXTRA_OUTPUT, so the picture is saved there.
		    imageUri = getContentResolver().insert(
		            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		            values);
		    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		    startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	 
	   
	}

	/**
	 * Queries the entry for its _id and _data path, shows them in imageDetails, records the file
	 * name and returns the id as a string. An empty result shows "No Image" and returns "0".
	 */
	public static String convertImageUriToFile(Uri imageUri,Activity activity)
	{  	
		Cursor cursor = null; 
		int imageID = 0;     
		/*********** Which columns values want to get *******/
		String [] proj={"_data","_id","_id","orientation"};
		           
		cursor = activity.managedQuery(imageUri, proj,null, null, null);
		           
		int idColumnIndex = cursor.getColumnIndexOrThrow("_id");
		int unusedIdColumnIndex =cursor.getColumnIndexOrThrow("_id");
		int dataColumnIndex = cursor.getColumnIndexOrThrow("_data");
		           
		if(cursor.getCount() == 0 ){
			imageDetails.setText("No Image"); 
		} else if (cursor.moveToFirst()) {                 
		    imageID 	 = cursor.getInt(idColumnIndex);               
		    int unusedImageId     = cursor.getInt(unusedIdColumnIndex);               
		    String imagePath 	 = cursor.getString(dataColumnIndex);         
		    File file = new File(imagePath);         
		    
			final String CapturedImageDetails = " Captured Image Details : \n"
							+" ImageID :"+imageID+"\n"
							+" Path :"+imagePath+"\n";
			
			fileName = file.getName();
			
			imageDetails.setText( CapturedImageDetails );
		}     
		
		return ""+imageID;
		
} 
    
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  
	  Log.i("BABYSHIELDAPP", "####**Reached onActivityResult with requestCode="+requestCode+" resultCode="+resultCode);
	  IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
       
    if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
        if(resultCode==RESULT_OK){
        	
        		// The returned id is appended to the media content uri in the task, so id 42
        		// becomes EXTERNAL_CONTENT_URI/42.
        		String imageId = convertImageUriToFile(imageUri,thisActivity);
				LoadImagesFromSDCard task = new LoadImagesFromSDCard();
				task.execute( ""+imageId );
        		
        } else if(resultCode==RESULT_CANCELED){
       	        Toast.makeText(getApplicationContext(), " Picture was not taken ", Toast.LENGTH_SHORT).show();
        }else{
		    Toast.makeText(getApplicationContext(), " Picture was not taken ", Toast.LENGTH_SHORT).show();
        }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  public class LoadImagesFromSDCard  extends AsyncTask<String, Void, Void>{
	      
	   private ProgressDialog Dialog = new ProgressDialog(getApplicationContext());
	   int result = 0;

	   @Override
	   protected void onPreExecute() {
	      /****** NOTE: You can call UI Element here. *****/       
	      
	   }
	     
	   // Call after onPreExecute method
	   @Override
		protected Void doInBackground(String... urls) {
      
		     Bitmap bitmap = null;
		     Bitmap newBitmap = null;
		     Uri uri = null;
	    	 
		      try {
		    		uri = Uri
					.withAppendedPath(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"" + urls[0]);
					
					Log.i("BABYSHIELDAPP", "uri" + uri);

		        	/************  Decode an input stream into a bitmap. *********/
			   		bitmap = BitmapFactory.decodeStream(thisActivity.getContentResolver().openInputStream(uri));
					
					if (bitmap != null) {
						// Always scales to 500 by 500 with filtering, whatever the aspect ratio,
						// so a 4000x3000 photo is squeezed to a square. The original is then
						// recycled to free its memory.
						newBitmap = Bitmap
								.createScaledBitmap(bitmap, 500, 500, true);
						bitmap.recycle();
					
						if (newBitmap != null) {
							mBitmap = newBitmap;
						}
					}
	                
	         } catch (IOException e) {
	           // A cancelled AsyncTask skips onPostExecute, so bytes keep whatever value they had
	           // before.
	           this.cancel(true);
	         }
	            
	      return null;
	   }
	     
	   
	   @Override
	   protected void onPostExecute(Void result) {        
		   if (mBitmap != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect. The bytes are set
			// here on the UI thread.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			bytes = stream.toByteArray();
			Log.i("BABYSHIELDAPP", "bytes" + bytes.length);
		}
	  }
	   
	}

  public void saveAcknowledgeClick(View view){
	  	
  	    notes_edittext = (EditText)findViewById(R.id.notesForAck);
        // Notes are trimmed, so input of only spaces counts as empty and blocks the save.
        notes = notes_edittext.getText().toString().trim();
        
        if(notes.isEmpty()) {
        	
        	Toast.makeText(DoctorHospitalPhotoUpload.this, "Please enter notes", Toast.LENGTH_LONG).show();
		    
        } else {
        	
        	// Both checks are needed because mBitmap is set on the worker thread before bytes are
        	// produced in onPostExecute.
        	if (mBitmap != null &&  bytes!= null) {
        		
        		// Kept so onDestroy can release the task and its dialog.
        		saveTask = new SaveDataForDocHospAcknowledgement().execute();
        		
			} else {
				
				Toast.makeText(DoctorHospitalPhotoUpload.this, "Please take photograph", Toast.LENGTH_LONG).show();
				
			}
        	
        }
  }
  
  class SaveDataForDocHospAcknowledgement extends AsyncTask<Object, Void, Void> {
		private int updateId;
		public byte[] fileByte;
		/**
		 * Looked up when the task is built on the UI thread. The button is disabled while the
		 * upload runs so a second tap cannot send the record twice.
		 */
		private Button btnSaveData = (Button) findViewById(R.id.saveAck);
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pd.setMessage(getString(R.string.msgConnecting));
			pd.setCancelable(false);
			pd.show();
			btnSaveData.setEnabled(false);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			
			// A positive id means success and returns home. Zero is reported as an invalid token,
			// and any negative value, including the -1 set on an exception, shows the update
			// error.
			if (updateId > 0) {
				Log.i("BABYSHIELDAPP", "Successfully updated Doctor Hospital Acknowledgement");
				Toast.makeText(DoctorHospitalPhotoUpload.this, R.string.msgUpdateDone, Toast.LENGTH_LONG).show();
				
				Intent i = new Intent(DoctorHospitalPhotoUpload.this, HomeActivity.class);				
		    	startActivity(i);
		    	finish();
		    	
			} else if (updateId == 0) {
				Toast.makeText(DoctorHospitalPhotoUpload.this, R.string.msgInvalidToken, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(DoctorHospitalPhotoUpload.this, R.string.msgErrorUpdateDocHospAck, Toast.LENGTH_LONG).show();
			}

			btnSaveData.setEnabled(true);

		}

		@Override
		protected Void doInBackground(Object... params) {
			try {
					fileByte = bytes;
		
					BSWebService bswebservice = new BSWebService();
					// A non-numeric userId or reId makes parseInt throw, which lands in the catch
					// and yields -1. notes holds the trimmed text read at the click.
					updateId = bswebservice.updateAckDocHosp(crmNo, Integer.parseInt(userId), Integer.parseInt(reId), 
										fileByte, notes, "YOUR_WS_KEY");
				
			} catch (Exception e) {
				Log.e("BABYSHIELDAPP", "Could not connect to Server :"+e.toString());
				e.printStackTrace();
				updateId= -1;	
			}
			
			return null;
		}		
	}
}
