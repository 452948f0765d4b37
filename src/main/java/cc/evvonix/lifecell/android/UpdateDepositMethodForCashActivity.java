/*
 * Lets a logged-in user record how a cash payment was deposited. onCreate reads the name, payment
 * mode, payment id and amount from the launching intent, fills the labels and builds a
 * deposit-method spinner whose listener sets the shared field status (0 to 3) and shows only the
 * inputs that method needs. For status 1 the user also takes a camera photo; onActivityResult
 * resolves it through the media store and, once the user confirms, LoadImagesFromSDCard scales it
 * and stores PNG bytes. SaveClick checks the inputs for the current status, copies it to
 * webServiceStatus and runs UploadPhotoForUpdateMethodPayment, which sends text, bytes, user id
 * and payment id to BSWebService and, on success, opens UpdateDepositMethodListActivity.
 */
package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class UpdateDepositMethodForCashActivity extends Activity{
	/**
	 * status mirrors the spinner choice (0 placeholder, 1 to 3 the three methods) and drives
	 * SaveClick; webServiceStatus is the copy the upload task sends; dataFetchResult is written by
	 * that task, where 3 means success.
	 */
	int dataFetchResult, enrolmentPaymentId, amount,status=0;
	String paymentMode, userId, name, valueEditText;
	/**
	 * bytes stays null until LoadImagesFromSDCard finishes, and the upload sends whatever it holds
	 * at that moment, including for methods 2 and 3, which never take a photo.
	 */
	Spinner depositeMethodSpinner; ProgressDialog pd; byte[] bytes;
	/**
	 * Self-reference set in onCreate so the static lookup and the background task can reach this
	 * activity's content resolver.
	 */
	UpdateDepositMethodForCashActivity CameraActivity = null;
	Bitmap mBitmap; int webServiceStatus=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_deposit_method_for_cash);
		Log.i("BABYSHIELDAPP", "Reached UpdateDepositMethodForCashActivity");
		CameraActivity = this; 
		// Assigned before the login check because the static convertImageUriToFile writes into
		// this view; being static, it points at the view of the most recently created instance.
		showImg = (TextView) findViewById(R.id.cdmPicPathCdmForCash);
		if (CommonUtilities.validateLogin(getApplicationContext())) {
			Log.i("BABYSHIELDAPP", "Logged in so proceed");
			userId=CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
			pd = new ProgressDialog(this);
			// fetching data from previous screen onwards through intent
			if (getIntent().getExtras() != null) {
				name = getIntent().getExtras().getString("name");
				paymentMode = getIntent().getExtras().getString("paymentMode");
				// getInt yields 0 when the key is absent, which the check below treats as missing
				// data.
				enrolmentPaymentId = getIntent().getExtras().getInt("enrolmentPaymentId");
				amount = getIntent().getExtras().getInt("amount");
			}
			Log.i("BABYSHIELDAPP", "enrolmentPaymentId="+enrolmentPaymentId);
			// All four values are required and a zero id or amount counts as missing, so for
			// example amount 0 sends the user back instead of showing the form.
			if (name != null && paymentMode != null && enrolmentPaymentId != 0 && amount!=0) {
				Log.i("BABYSHIELDAPP", "enrolmentPaymentId found");
				buildSpinner();
				setDataToTextView();
			} else {
				Log.i("BABYSHIELDAPP", "No DATA so going back");	
				onBackPressed();
			}
		} else {
			Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
			// finish removes this screen so Back from the login screen does not return to it.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	public void buildSpinner() {
		depositeMethodSpinner = (Spinner) findViewById(R.id.spinnerDepositeMethodCdmForCash);
		List<String> list = new ArrayList<String>();
		// The placeholder sits at position 0, so the spinner starts on it, status stays 0 and Save
		// asks for a method until one is picked.
		list.add("-");
		list.add("ICICI CDM");
		list.add("Isure Pay");
		list.add("Doorstep Pickup");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.spinner_row, list);
		depositeMethodSpinner.setAdapter(dataAdapter);

		depositeMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Branches compare the selected text against the exact strings added
						// above, so renaming an entry means changing both places.
						String option = (String) depositeMethodSpinner.getSelectedItem();
						
						
						if (option.equals("-")) {
							((TextView) findViewById(R.id.depositeMethodCdmForCashTextview)).setVisibility(View.GONE);
							((EditText) findViewById(R.id.depositeMethodCdmForCashEditText)).setVisibility(View.GONE);
							((Button)findViewById(R.id.btnTakePictureCdmForCash)).setVisibility(View.GONE);
							((TextView)findViewById(R.id.cdmPicPathCdmForCash)).setVisibility(View.GONE);
							((TextView) findViewById(R.id.iciciAccountNoForCashTextview)).setVisibility(View.GONE);
							// With status 0, SaveClick only shows the "choose a method" message.
							status=0;
						}

						if (option.equals("ICICI CDM")) {
							((TextView) findViewById(R.id.depositeMethodCdmForCashTextview)).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.depositeMethodCdmForCashTextview)).setText("CDM Code");
							((EditText) findViewById(R.id.depositeMethodCdmForCashEditText)).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.iciciAccountNoForCashTextview)).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.iciciAccountNoForCashTextview)).setText("ICICI Account Number      : 000123456789");							((Button)findViewById(R.id.btnTakePictureCdmForCash)).setVisibility(View.VISIBLE);
							((TextView)findViewById(R.id.cdmPicPathCdmForCash)).setVisibility(View.VISIBLE);
							
							// Only this method shows the fixed account text, the picture button
							// and the picture details label, and only it requires a photo in
							// SaveClick.
							status=1;
						}

						if (option.equals("Isure Pay")) {
							((TextView) findViewById(R.id.depositeMethodCdmForCashTextview)).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.depositeMethodCdmForCashTextview)).setText("iSure Pay Details");
							((EditText) findViewById(R.id.depositeMethodCdmForCashEditText)).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.iciciAccountNoForCashTextview)).setVisibility(View.GONE);
							((Button)findViewById(R.id.btnTakePictureCdmForCash)).setVisibility(View.GONE);
							((TextView)findViewById(R.id.cdmPicPathCdmForCash)).setVisibility(View.GONE);
							// The same text box is reused for each method with a different label,
							// and the picture controls are hidden.
							status=2;
						}

						if (option.equals("Doorstep Pickup")) {
							((TextView) findViewById(R.id.depositeMethodCdmForCashTextview)).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.depositeMethodCdmForCashTextview)).setText("Doorstep Pickup Details");
							((EditText) findViewById(R.id.depositeMethodCdmForCashEditText)).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.iciciAccountNoForCashTextview)).setVisibility(View.GONE);
							((Button)findViewById(R.id.btnTakePictureCdmForCash)).setVisibility(View.GONE);
							((TextView)findViewById(R.id.cdmPicPathCdmForCash)).setVisibility(View.GONE);
							status=3;
						}						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	public void setDataToTextView() {
		((TextView) findViewById(R.id.customerNameCdmForCash)).setText(" Customer Name  ");
		((TextView) findViewById(R.id.customerNameCdmValueForCash)).setText(": "+name);
		((TextView) findViewById(R.id.paymentIdCdmForCash)).setText(" Payment Id  ");
		((TextView) findViewById(R.id.paymentIdCdmValueForCash)).setText(": "+enrolmentPaymentId);
		((TextView) findViewById(R.id.amountCdmForCash)).setText(" Amount  ");
		((TextView) findViewById(R.id.amountCdmValueForCash)).setText(": "+ amount);
		((TextView) findViewById(R.id.paymentSystemCdmForCash)).setText(" Payment System  ");
		((TextView) findViewById(R.id.paymentSystemCdmValueForCash)).setText(": "+paymentMode);
	}
	
	/**
	 * Matched in onActivityResult to recognise the camera's reply.
	 */
	static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 5;
	/**
	 * Filled by convertImageUriToFile and reused as the confirmation dialog's message; imageUri is
	 * static so the camera result can find the row inserted before launch.
	 */
	static String CapturedImageDetails;
	static Uri imageUri;
	static String fileName = "";
	public static TextView showImg;
	
	/*
	 * Desc    - Called when the CDM picture button is clicked
	 */
	public void captureClick(View v){
		// Cdm pic file storage name
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "Camera_Example.jpg");
		values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
		// Inserting an empty media-store row first gives the camera a content URI to write the
		// full-size photo into.
		imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Log.i("BABYSHIELDAPP",imageUri.toString());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		}

	/**
	 * Desc - To get the captured image id and image path
	 * 
	 */
	@SuppressWarnings("deprecation")
	public static String convertImageUriToFile(Uri imageUri, Activity activity) {
		
		Cursor cursor = null;
		int imageID = 0;

		String[] proj = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID, MediaStore.Images.Thumbnails._ID,
				MediaStore.Images.ImageColumns.ORIENTATION };

		// managedQuery ties the cursor's lifetime to the activity, which is why the deprecation
		// warning is suppressed.
		cursor = activity.managedQuery(imageUri, proj, // Which columns to
														// return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause (ascending by name)

		try {

			int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int size_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			// An empty result leaves imageID at 0 and showImg unchanged, so the method returns
			// "0".
			if (cursor.getCount() == 0) {

			} else {
				if (cursor.moveToFirst()) {
					imageID = cursor.getInt(file_ColumnIndex);
					cursor.getInt(size_ColumnIndex);
					String fullPath = cursor.getString(dataColumnIndex);

					File file = new File(fullPath);
					CapturedImageDetails = " Captured Image Details : \n"
							+ " ImageID :" + imageID + "\n" + " Path :" + fullPath+ "\n";
					fileName=file.getName();
					// Once this text is set, showImg is no longer empty, which SaveClick takes as
					// proof that a picture was taken.
					showImg.setText(CapturedImageDetails);

				}
			}

		} catch (Exception e) {
			// Any failure, including a null cursor, is only logged and the current imageID is
			// returned.
			Log.i("BABYSHIELDAPP", "Exception is>>>>>>>" + e.toString());
		}
		
		
		// The id is returned as text, for example 42 becomes "42", which the loader appends to the
		// media-store URI.
		return imageID + "";
	}

	/**
	 * Desc - After capture the image in SDcard this method will call
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("BABYSHIELDAPP", "####**Reached onActivityResult with requestCode="+requestCode+" resultCode="+resultCode);
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				
				// Resolved before the dialog so the Yes handler can capture the id as a final
				// value.
				final String imageID = convertImageUriToFile(imageUri,CameraActivity);	
									
				new AlertDialog.Builder(this).setMessage(CapturedImageDetails+ "\n Do you want to save this image").setIcon(R.drawable.ic_launcher_lifecell).setTitle("Save").setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadCapturedImage(imageID);
						}
					})
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							// Restart the screen to discard the picture
							Intent intent = getIntent();
							// Restarting with the same intent re-reads the extras and resets the
							// spinner and fields; the inserted media row is left in place.
							finish();
							startActivity(intent);
						}
					}).setCancelable(false).create().show();
				} else if (resultCode == RESULT_CANCELED) {
				// A cancel and any other result code get the same message; no image bytes are
				// produced.
				Toast.makeText(getApplicationContext(), " Picture was not taken ",Toast.LENGTH_SHORT).show();
				} else {
				Toast.makeText(getApplicationContext(), " Picture was not taken ",Toast.LENGTH_SHORT).show();
				}
			}
		
		super.onActivityResult(requestCode, resultCode, data);
		}

	/**
	 * Desc : Load the captured image in the background
	 */
	private void loadCapturedImage(String imageID) {
		
		// Decoding runs off the UI thread, so bytes is only ready after this task completes.
		new LoadImagesFromSDCard().execute(imageID);   	
	}
	
	/*
	 * Desc    - Save button for cdm,icici,doorstep delivery on save click   
	 */
	public void SaveClick(View v) {
		
		// The four status checks run in sequence, and since the listener only sets 0 to 3, exactly
		// one branch runs.
		if (status == 1) {
			String showImgPath = showImg.getText().toString();
			if (!(((EditText) findViewById(R.id.depositeMethodCdmForCashEditText)).getText()
					.toString()).equals("")&& ((EditText) findViewById(R.id.depositeMethodCdmForCashEditText)).getText()
					.toString() != null) {
				// Codes longer than four characters are rejected while shorter ones pass, e.g.
				// "12" is accepted and "12345" is not.
				if (((EditText)findViewById(R.id.depositeMethodCdmForCashEditText)).getText().toString().length() > 4) {
					Toast.makeText(getApplicationContext(), "Please enter 4 digit CDM code", Toast.LENGTH_LONG).show();
				} else if(showImgPath == null || showImgPath.isEmpty()){
					Log.i("BABYSHIELDAPP","in if of image path");
					Toast.makeText(getApplicationContext(), "Please take picture", Toast.LENGTH_LONG).show();
				}else{
				// Set just before execute because the task reads this field on its background
				// thread.
				webServiceStatus=1;
				new UploadPhotoForUpdateMethodPayment().execute();
				}
			} else {
				Toast.makeText(this, R.string.msgenterCDMCode, Toast.LENGTH_SHORT).show();
			}
		} 
		if (status == 2) {
			if(!(((EditText) findViewById(R.id.depositeMethodCdmForCashEditText)).getText()
					.toString()).equals("")&& ((EditText) findViewById(R.id.depositeMethodCdmForCashEditText)).getText()
					.toString() != null) {
				webServiceStatus=2;
				new UploadPhotoForUpdateMethodPayment().execute();
			}
			
			else {
				Toast.makeText(this, "Please enter iSure pay details",Toast.LENGTH_SHORT).show();
			}
		}
		if (status == 3) {
			if(!(((EditText) findViewById(R.id.depositeMethodCdmForCashEditText)).getText()
					.toString()).equals("")&& ((EditText) findViewById(R.id.depositeMethodCdmForCashEditText)).getText()
					.toString() != null) {
				webServiceStatus=3;
				new UploadPhotoForUpdateMethodPayment().execute();
			}
			
			else {
				Toast.makeText(this, "Please enter Doorstep pickup details",Toast.LENGTH_SHORT).show();
			}
		}
		if (status == 0) {

			Toast.makeText(this, R.string.msgenterDepositeMethod,Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/*
	 * Desc    - Asynchronous class to save the cdm,doorstep and Icici payment method 
	 */
	class UploadPhotoForUpdateMethodPayment extends AsyncTask<Void, Void, Void> {
		/**
		 * Stays 0 if the service call throws, which leaves dataFetchResult unchanged.
		 */
		int result;
		@Override
		protected Void doInBackground(Void... arg0) {
			BSWebService ws = new BSWebService();
			try {
				try {
					valueEditText=((EditText) findViewById(R.id.depositeMethodCdmForCashEditText)).getText().toString();
					// Sends the typed text, the photo bytes (possibly null), the user id, the
					// payment id, the method code 1 to 3 and a fixed string argument.
					result	= ws.uploadPhotoForUpdatePaymentMethod(valueEditText,bytes,userId,enrolmentPaymentId,webServiceStatus,"mobilenumvalidation29aug");
					Log.i("BABYSHIELDAPP", "result in do in background"+result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// A result of 1 maps to 3 and -1 maps to 5; any other value leaves dataFetchResult
				// as it was, and only 3 counts as success below.
				if (result == 1) {
					dataFetchResult = 3;
				} else {
					if (result == -1) {
						dataFetchResult = 5;
					}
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
			// Dismissed before branching so the progress dialog closes on both success and
			// failure.
			pd.dismiss();

			if (dataFetchResult == 3) {
				Toast.makeText(UpdateDepositMethodForCashActivity.this.getApplicationContext(),
						"Payment updated successfully", Toast.LENGTH_LONG)
						.show();
				// On success the list screen is opened and this one finished, so Back does not
				// return to the completed form.
				Intent i = new Intent(UpdateDepositMethodForCashActivity.this, UpdateDepositMethodListActivity.class);
				startActivity(i);
				finish();
			} else {
				Toast.makeText(UpdateDepositMethodForCashActivity.this.getApplicationContext(),
						"Payment updation failed"+" "+"Please try again", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Updating payment...");
			pd.show();
		}
	}

	/*
	 * Desc    - Asynchronous class to load image and convert it to bytes for the webservice 
	 */
	public class LoadImagesFromSDCard extends AsyncTask<String, Void, Void> {
		private ProgressDialog Dialog = new ProgressDialog(getApplicationContext());
		int  appointmentId;
		int result = 0;
		@Override
		protected void onPreExecute() {
			pd.setMessage(" Loading image from Sdcard..");
			pd.show();
		}

		@Override
		protected Void doInBackground(String... urls) {
			try {
				
						// createScaledBitmap ignores aspect ratio, so a 3000x4000 photo is
						// stretched to exactly 500x500.
						int target_w = 500;
						int target_h = 500;
					
						Bitmap eventimage = null;
						
						// urls[0] is the id string from convertImageUriToFile, so "42" yields the
						// external images URI with "/42" appended.
						Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"" + urls[0]);
						Log.i("BABYSHIELDAPP","uri"+uri);
						eventimage = BitmapFactory.decodeStream(CameraActivity.getContentResolver().openInputStream(uri));
						if(eventimage != null)
				        {
				            Bitmap compressed = Bitmap.createScaledBitmap(eventimage,target_w, target_h, true);
				            // The full-size bitmap is recycled once the scaled copy exists to
				            // release its memory early.
				            eventimage.recycle();
				            if(compressed != null)
				            {
				                mBitmap = compressed;
				            }
							if (mBitmap != null) {
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								// PNG is lossless, so the quality value 100 has no effect on the
								// output.
								mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
								bytes = baos.toByteArray();
								Log.i("BABYSHIELDAPP", "bytes"+bytes.length);

							}
				        }

				
		} catch (IOException e) {
			// On a read failure the task is cancelled and bytes keeps its previous value.
			cancel(true);
		}
		return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Closes the dialog opened in onPreExecute once decoding finishes.
			if (pd != null) {
				pd.dismiss();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.update_deposit_method_for_cash, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == com.flipkart.chatheads.R.id.action_settings) {
			// The settings item is consumed with no action; other items fall through to the
			// default handling.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
