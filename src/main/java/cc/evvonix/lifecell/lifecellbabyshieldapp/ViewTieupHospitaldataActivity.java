/*
 * Shows one tie-up hospital record, looked up by the "tieupHospitaldataId" intent extra, and
 * fetched from a web service. onCreate checks the login, reads the id and starts
 * GetTieupHospitaldataFromWebService. Its onPreExecute shows progress and resets the shared
 * fields. doInBackground stores the fetched record and a status code in tData and dataFetchResult.
 * onPostExecute, on the UI thread, copies each field into its TextView or shows an error alert
 * chosen by that code.
 */
package cc.evvonix.lifecell.lifecellbabyshieldapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import cc.evvonix.lifecell.android.LoginActivity;
import cc.evvonix.lifecell.android.domain.TieupHospitalData;
import cc.evvonix.lifecell.android.utils.CommonUtilities;

import com.FensaLio.WebServices.BSWebService.BSWebService;

public class ViewTieupHospitaldataActivity extends Activity {
	/**
	 * tId stays null unless the intent has a "tieupHospitaldataId" extra, and a null tId means no
	 * fetch is started.
	 */
	String reId,userId,tId=null;
	ProgressDialog pd;
	TieupHospitalData tData;
	/**
	 * Set by the background task and read in onPostExecute: 3 record received, 4 service returned
	 * null, 5 exception, 0 reset.
	 */
	int dataFetchResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_tieup_hospitaldata);
		Log.i("BABYSHIELDAPP","Reached ViewAppointmentActivity");
		// A user who is not logged in is sent to LoginActivity, and finish() drops this screen
		// from the back stack.
		if (CommonUtilities.validateLogin(getApplicationContext())) {
			Log.i("BABYSHIELDAPP","Logged in so proceed");
			reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
			pd = new ProgressDialog(this);
			if(getIntent().getExtras()!=null){
				tId = getIntent().getExtras().getString("tieupHospitaldataId");				
			}
			Log.i("BABYSHIELDAPP","tId="+tId);
			if(tId==null){
				Log.i("BABYSHIELDAPP","No tId so going back to ShowUpcomingAppointmentActivity");
				onBackPressed();
			}else{
				Log.i("BABYSHIELDAPP","tId found");
				Log.i("BABYSHIELDAPP","Trying to get Appointment details for ApptId-"+tId);
				// The task works with this dialog, not the one created a few lines above.
				pd = new ProgressDialog(this);
				new GetTieupHospitaldataFromWebService().execute();
			}			
		}else{
			Log.i("BABYSHIELDAPP","Not logged in so sending to LoginActivity");
			startActivity(new Intent(this,LoginActivity.class));
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.view_tieup_hospitaldata, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	class GetTieupHospitaldataFromWebService extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			try{
				BSWebService ws = new BSWebService();
				Log.i("BABYSHIELDAPP","Going to call WebService -tId="+tId);
				// A non-numeric tId makes parseInt throw, which the catch below reports as code 5,
				// the network-error alert.
				tData = ws.getTieupHospitalDataForId(Integer.parseInt(tId),"WEB_SERVICE_TOKEN_PLACEHOLDER");
				if(tData==null){
					dataFetchResult = 4;
					Log.i("BABYSHIELDAPP","No Data fetched from server");
				}else{				
					dataFetchResult = 3;
					Log.i("BABYSHIELDAPP","Got apptDetails for "+tData.getHospitalName());
				}
			}catch (Exception e) {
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
			// The dismiss comes first, so the progress dialog closes on success and on failure.
			pd.dismiss();
			if(dataFetchResult == 3){
				Log.i("BABYSHIELDAPP","Received data");
				// Any exception while filling the views stops the remaining fields from being set
				// and is only logged.
				try{
					((TextView) findViewById(R.id.viewUpApptsTitle)).setText(getString(R.string.viewProspectDetailsTitle, tData.getHospitalCode()));
					((TextView) findViewById(R.id.hospitalCode)).setText(tData.getHospitalCode());
					((TextView) findViewById(R.id.hospitalName)).setText(tData.getHospitalName());
					((TextView) findViewById(R.id.amountInNumber)).setText(Integer.toString(tData.getAmountInNumber()));
					((TextView) findViewById(R.id.amountInINR)).setText(Integer.toString(tData.getAmountInINR()));
					((TextView) findViewById(R.id.currency)).setText(tData.getCurrency());
					((TextView) findViewById(R.id.paymentMode)).setText(tData.getPaymentMode());
					((TextView) findViewById(R.id.chequeDateLabel)).setText(tData.getChequeDate());
					((TextView) findViewById(R.id.chequeNo)).setText(tData.getChequeNo());
					((TextView) findViewById(R.id.bankName)).setText(tData.getBankName());
					((TextView) findViewById(R.id.bankBranch)).setText(tData.getBankBranch());
					((TextView) findViewById(R.id.collectionDateLabel)).setText(tData.getCollectionDate());
					((TextView) findViewById(R.id.depositBank)).setText(tData.getDepositingBank());
					((TextView) findViewById(R.id.source_of_other_collection)).setText(tData.getSourceOfOtherCollection());
					((TextView) findViewById(R.id.invoiceNo)).setText(tData.getInvoiceNo());
				}catch (Exception e) {
					Log.i("BABYSHIELDAPP",Log.getStackTraceString(e));
				}
			}else{//No data received
				Log.i("BABYSHIELDAPP","Could not get data");
				// Code 4 and code 5 each get an alert with an OK button, and any other code shows
				// nothing.
				switch (dataFetchResult) {
				case 5:
					AlertDialog.Builder b = new AlertDialog.Builder(ViewTieupHospitaldataActivity.this);
					b.setTitle(R.string.error);
					b.setMessage(R.string.errorNetworkError);
					b.setNeutralButton(getString(R.string.btnOK), null);
					b.create().show();
					break;
				case 4:
					AlertDialog.Builder b1 = new AlertDialog.Builder(ViewTieupHospitaldataActivity.this);
					b1.setTitle(R.string.error);
					b1.setMessage(R.string.errorNoData);
					b1.setNeutralButton(R.string.btnOK, null);
					b1.create().show();
					break;
				default:
					//Do nothing					
					break;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgRetreiving));
			pd.show();
			// Reset before the background call, so a failed fetch cannot show a previous run's
			// record.
			tData = null;
			dataFetchResult = 0;
		}	
	}

}
