/*
 * Shows the full details and transaction history of one appointment fetched from the web service.
 * onCreate checks the login, reads the appointment id string from the intent and starts
 * GetApptDetailsFromWebService. The task's onPreExecute shows the progress dialog, and
 * doInBackground stores the fetched details and a result code in activity fields. onPostExecute
 * then fills the text views and history list or shows an error alert. onDestroy passes the task
 * and dialog to CommonUtilities.releaseOnDestroy, and refresh restarts the activity with the same
 * intent.
 */
package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cc.evvonix.lifecell.android.domain.ReAppointmentDetail;
import cc.evvonix.lifecell.android.domain.ReAppointmentTrans;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.util.Map;

public class ViewAppointmentActivity extends Activity {
	ProgressDialog pd;
	/**
	 * Kept so onDestroy can hand the running fetch to releaseOnDestroy.
	 */
	GetApptDetailsFromWebService task;
	String userId ;
	String reId;
	Map<String,Object> prospectDetails;
	/**
	 * Set to 0 before the fetch, then 3 for data, 4 when the service returns null, and 5 when any
	 * exception is thrown.
	 */
	int dataFetchResult;
	/**
	 * Kept as a string and parsed only inside the task, so a non-numeric id ends as code 5.
	 */
	String apptId = null;
	ReAppointmentDetail reApptDetails;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first so the views exist when onPostExecute fills them.
		setContentView(R.layout.activity_view_detail_upcoming_appts);
		Log.i("BABYSHIELDAPP","Reached ViewAppointmentActivity");
		if(CommonUtilities.validateLogin(getApplicationContext())) {
			Log.i("BABYSHIELDAPP","Logged in so proceed");
			
			reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
			pd = new ProgressDialog(this);
			
			// getString yields null when the key is absent, and a null id sends the user back.
			if(getIntent().getExtras() != null) {
				apptId = getIntent().getExtras().getString("apptId");
			}
			Log.i("BABYSHIELDAPP","apptId="+ apptId);
			if(apptId == null) {
				Log.i("BABYSHIELDAPP","No apptId so going back to ShowUpcomingAppointmentActivity");
				this.onBackPressed();
			} else {
				Log.i("BABYSHIELDAPP","apptId found");		
				Log.i("BABYSHIELDAPP","Trying to get Appointment details for ApptId-" + apptId);
				pd = new ProgressDialog(this);
				//1. Get appointment details from the web service
				task = (GetApptDetailsFromWebService) new GetApptDetailsFromWebService().execute();
			}
		} else {
			Log.i("BABYSHIELDAPP","Not logged in so sending to LoginActivity");
			Intent i = new Intent(this, LoginActivity.class);
			this.startActivity(i);
			this.finish();
		}
	}
	@Override
	protected void onDestroy() {
		// Rotation or refresh while the fetch runs: the fetch is cancelled, so it shows no data or
		// alert on this dead screen, and its dialog goes with the screen.
		CommonUtilities.releaseOnDestroy(task, pd);
		super.onDestroy();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_refresh_help_back, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    switch (item.getItemId()) {
	        case R.id.options_refresh:
	    		// Relaunching with the same intent keeps the same apptId; finish also runs
	    		// onDestroy, which releases any fetch still running.
	    		Intent i = getIntent();	    		
	    		finish();
	    		startActivity(i);	    		
	            return true;
	        case R.id.options_back:
	            onBackPressed();
	            return true;
	        case R.id.options_help:
	        	Intent p = new Intent(this, HelpActivity.class);
	        	this.startActivity(p);
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	class GetApptDetailsFromWebService extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {	
				BSWebService ws = new BSWebService();
				Log.i("BABYSHIELDAPP","Going to call WebService -apptId="+ apptId);
				// parseInt runs inside the try, so a bad id is reported as a network error rather
				// than crashing.
				reApptDetails = ws.getApptDetail(Integer.parseInt(apptId), "<API_TOKEN>");
				// A null answer from the service is treated as no data (4) rather than a failure
				// (5).
				if(reApptDetails == null) {
					dataFetchResult = 4;
					Log.i("BABYSHIELDAPP","No Data fetched from server");
				} else {
					dataFetchResult = 3;
					Log.i("BABYSHIELDAPP","Got apptDetails for " + reApptDetails.customerName);
				}				
			} catch (Exception e) {
				Log.e("BABYSHIELDAPP","Could not connect to Server");
				e.printStackTrace();
				dataFetchResult = 5;
			}
			Log.i("BABYSHIELDAPP","DataFetch="+dataFetchResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.i("BABYSHIELDAPP","Reached OnPostExecute");
			// The dialog is dismissed before any branch, so it closes whether data arrived or not.
			pd.dismiss();
			if(dataFetchResult == 3) {
				Log.i("BABYSHIELDAPP","Received data");
				// An exception while filling the views is only logged, so the screen may stay
				// partly filled with no alert.
				try {
					Log.i("BABYSHIELDAPP","Appt status (" + apptId + ")=" + reApptDetails.statusDesc);
					((TextView) findViewById(R.id.viewUpApptsTitle)).setText(getString(R.string.viewProspectDetailsTitle,reApptDetails.statusDesc));
					((TextView) findViewById(R.id.prospectApptId)).setText(apptId);
					((TextView) findViewById(R.id.prospectName)).setText(reApptDetails.customerName);
					((TextView) findViewById(R.id.prospectPhoneNo)).setText(reApptDetails.phoneNo);
					((TextView) findViewById(R.id.prospectAltPhoneNo)).setText(reApptDetails.altPhoneNo);
					((TextView) findViewById(R.id.prospectEmailId)).setText(reApptDetails.emailId);
					((TextView) findViewById(R.id.prospectAddress)).setText(reApptDetails.address);
					((TextView) findViewById(R.id.apptDate)).setText(reApptDetails.apptDate);
					((TextView) findViewById(R.id.sourceDesc)).setText(reApptDetails.leadSourceDesc);
					((TextView) findViewById(R.id.mediumDesc)).setText(reApptDetails.mediumDesc);
					((TextView) findViewById(R.id.prospectNotes)).setText(reApptDetails.notes);						
					// Each transaction appends its table followed by a gray divider row, so three
					// transactions add six children.
					LinearLayout historyTable = (LinearLayout) findViewById(R.id.viewApptHistoryTable);
					// A null list leaves the history area empty and only logs it.
					if(reApptDetails.transList != null) {
						Log.i("BABYSHIELDAPP","Size of appt trans = " + reApptDetails.transList.size());
						for(ReAppointmentTrans appt: reApptDetails.transList) {
							TableLayout apptHistoryLayout = (TableLayout) ViewAppointmentActivity.this.getLayoutInflater().inflate(R.layout.appt_history_layout, null);
							((TextView) apptHistoryLayout.findViewById(R.id.prospectApptTransStatus)).setText(appt.transStatusDesc);
							((TextView) apptHistoryLayout.findViewById(R.id.prospectApptTransDate)).setText(appt.lastModifiedDate);
							((TextView) apptHistoryLayout.findViewById(R.id.prospectApptDate)).setText(appt.apptDate);
							((TextView) apptHistoryLayout.findViewById(R.id.prospectApptTransNotes)).setText(appt.transNotes);
							((TextView) apptHistoryLayout.findViewById(R.id.prospectApptTransUser)).setText(appt.username);
							((TextView) apptHistoryLayout.findViewById(R.id.prospectApptTransRe)).setText(appt.reName);
							historyTable.addView(apptHistoryLayout);
							TableRow divider = (TableRow) getLayoutInflater().inflate(R.layout.gray_table_row_divider, null);
							historyTable.addView(divider);
						}
					} else {
						Log.i("BABYSHIELDAPP","apptTransDetails is null");
					}	
				} catch (Exception e) {
					Log.i("BABYSHIELDAPP",Log.getStackTraceString(e));
				}
			} else {
				//could not get data
				Log.i("BABYSHIELDAPP","Could not get data");
				switch(dataFetchResult) {
				// Code 4 and code 5 show the same error title with different messages, each closed
				// by a single OK button.
				case 4: //No Data
					AlertDialog.Builder noData = new AlertDialog.Builder(ViewAppointmentActivity.this);
					noData.setTitle(R.string.error);
					noData.setMessage(R.string.errorNoData);
					noData.setNeutralButton(R.string.btnOK, null);
					noData.create().show();
					break;
				case 5: //Network Connection
					AlertDialog.Builder networkError = new AlertDialog.Builder(ViewAppointmentActivity.this);
					networkError.setTitle(R.string.error);
					networkError.setMessage(R.string.errorNetworkError);
					networkError.setNeutralButton(getString(R.string.btnOK), null);
					networkError.create().show();
					break;
				// Code 0 from onPreExecute, or any other value, shows nothing.
				case 0:
				default:
					break;
				}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgRetreiving));
			pd.show();
			// Both fields are reset before the fetch starts, so a result from an earlier run
			// cannot leak into this one.
			prospectDetails = null;
			dataFetchResult = 0;
		}	
	}
}
