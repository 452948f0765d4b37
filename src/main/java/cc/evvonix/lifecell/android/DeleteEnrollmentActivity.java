package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Activity used to delete an enrollment, asking for a dropped reason and notes.
 */
public class DeleteEnrollmentActivity extends Activity {
	/**
	 * reId is read from preferences here but not used anywhere in this class.
	 */
	String reId, userId;
	/**
	 * Null means no appointment was passed. It stays null only when the intent carries no extras
	 * at all, because Bundle.getInt returns 0 for a missing key.
	 */
	Integer apptId=null;
    ProgressDialog pd;
    AsyncTask<Object, Void, Void> task;
    Button update;
    final List<String> droppedReasonList = new LinkedList<String>();
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("BABYSHIELDAPP", "Reached DeleteEnrollmentActivity");
		// check user has logged in or not
		if (CommonUtilities.validateLogin(getApplicationContext())) {
			Log.i("BABYSHIELDAPP", "Logged in so proceed");
			// get user id from shared preferences
			reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
			// create progress dialog
			pd = new ProgressDialog(this);
            // Read the parameters passed from previous page
			if(getIntent().getExtras()!=null){
				apptId = getIntent().getExtras().getInt("apptId");
			}
			Log.i("BABYSHIELDAPP","apptId="+apptId);
			if(apptId==null){
				Log.i("BABYSHIELDAPP","No apptId so going back to previous activity");
				// onCreate still returns normally after this, without setting a layout, so update
				// and the spinner stay unset.
				onBackPressed();
			}else{
				// the values are validated so proceed to loading the layout
				Log.i("BABYSHIELDAPP", "apptId found");
				
				// populate the dropped reason list values
				droppedReasonList.clear();
				// Position 0 is a placeholder. deleteEnrollmentFromServer rejects position 0 as
				// "no reason chosen", so this entry must stay first.
				droppedReasonList.add("-");
				droppedReasonList.add(getString(R.string.editDropReasonLabel1));
				droppedReasonList.add(getString(R.string.editDropReasonLabel2));
				droppedReasonList.add(getString(R.string.editDropReasonLabel3));
				droppedReasonList.add(getString(R.string.editDropReasonLabel4));
	        	try{
		        	// Everything has been validated now proceed further
		            setContentView(R.layout.activity_delete_enrollment);
		            update = (Button) findViewById(R.id.update);
		
		            // populate spinner
		            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
		            getApplicationContext(), R.layout.spinner_row, droppedReasonList);
		            Spinner spin = (Spinner) findViewById(R.id.droppedSpinner);
		            spin.setAdapter(dataAdapter);
	        	}catch(Exception e){
		   			 Log.i("BABYSHIELDAPP","E :"+e);
		   			 e.printStackTrace();
	        	}
	        	
			}
        }else{
			// User has not logged in, so send him back to the LoginActivity
        	Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
			Intent loginActivityIntent = new Intent(this, LoginActivity.class);
			startActivity(loginActivityIntent);
			finish();
        }
	}
    @Override
    protected void onDestroy() {
        CommonUtilities.releaseOnDestroy(task, pd);
        super.onDestroy();
    }

    /**
     * Click handler for the update button. The button is disabled before validation so that a
     * second tap cannot start a second delete. Every path that does not finish the activity must
     * enable it again.
     */
    public void deleteEnrollmentFromServer(View v){
    	Log.i("BABYSHIELDAPP","reached the function for delete");
    	Button update = (Button) v.findViewById(R.id.update);
    	update.setEnabled(false);
    	update.setClickable(false);
    	String notes = ((EditText) findViewById(R.id.editNotes)).getText().toString().trim();
    	if(((Spinner) findViewById(R.id.droppedSpinner)).getSelectedItemPosition()==0){
    		// error no reason is provided for drop
    		Toast.makeText(this, R.string.msgSelectDroppedReason, Toast.LENGTH_LONG).show();
    		update.setEnabled(true);
        	update.setClickable(true);
    	}else{
    		// The displayed label text is sent as the reason, so the value depends on the current
    		// string resources.
    		String reason = ((Spinner) findViewById(R.id.droppedSpinner)).getSelectedItem().toString();
    		// Call the web service
        	task = new DeleteEnrollmentWebService().execute(notes,reason);
    		
    	}
    }
    /**
     * Result codes in dataFetchResult: 3 means deleted, -1 means the server returned -1, 7 means
     * the server returned 0 (an app version it no longer serves), and 5 means an exception occurred.
     */
    class DeleteEnrollmentWebService extends AsyncTask<Object, Void, Void> {
		int dataFetchResult;

		@Override
		protected void onPreExecute() {
			Log.i("BABYSHIELDAPP","In Delete PreExecute");
			// Display progress dialog
			pd.setMessage(getString(R.string.msgConnecting));
			pd.show();
			Log.i("BABYSHIELDAPP","Finished Delete preExecute");
			// Starts at 5 so an unset result reads as a network error.
			dataFetchResult=5;
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			Log.i("BABYSHIELDAPP","Reached OnPostExecute of DeleteEnrollment");
			// Only the success case finishes the activity. The error cases show their toast and
			// enable the button again.
			switch (dataFetchResult) {
			case 3:
				Toast.makeText(DeleteEnrollmentActivity.this,R.string.msgEnrollmentDeletedSuccessfully, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("activityName", "DeleteEnrollment");
				// Callers that use startActivityForResult can tell which screen returned by the
				// activityName extra.
				setResult(RESULT_OK, intent);
				DeleteEnrollmentActivity.this.finish();
				break;
			case -1:
				Toast.makeText(DeleteEnrollmentActivity.this, R.string.errorNetworkError, Toast.LENGTH_SHORT).show();
				update.setEnabled(true);
	        	update.setClickable(true);
				break;
			case 5:
				// Network Error
				Toast.makeText(DeleteEnrollmentActivity.this, R.string.errorNetworkError, Toast.LENGTH_SHORT).show();
				update.setEnabled(true);
	        	update.setClickable(true);
				break;
			case 7:
				Toast.makeText(DeleteEnrollmentActivity.this, R.string.errorOlderVersion, Toast.LENGTH_SHORT).show();
				update.setEnabled(true);
	        	update.setClickable(true);
				break;
			}
		}

		@Override
		protected Void doInBackground(Object... params) {
			try {
				String notes = (String) params[0];
				String reason = (String) params[1];
				BSWebService Webservice = new BSWebService();
				// A userId that does not parse as an int throws here and ends up as result 5.
				int deleteCode = Webservice.deleteEnrollment(Integer.parseInt(userId), apptId, notes, reason, "YOUR_WEBSERVICE_PASSPHRASE");
				if(deleteCode == -1){
					dataFetchResult = -1;
				}else if(deleteCode==0){
					dataFetchResult = 7;
				}else{
					dataFetchResult = 3;
				}
			} catch (Exception e) {
	            e.printStackTrace();
	    		Log.e("BABYSHIELDAPP","Could not connect to Server");
	    		// Action for errors while fetching data
				dataFetchResult = 5;
			}
			return null;
		}

	}
}
