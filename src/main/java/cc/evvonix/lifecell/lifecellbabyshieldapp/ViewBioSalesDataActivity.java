/*
 * Shows one bio sales record, looked up by the "salesId" intent extra, and fetched from a web
 * service. onCreate checks the login, reads the id and starts GetSalesdataFromWebService. The
 * task's onPreExecute shows the progress dialog and resets the shared fields. doInBackground
 * fetches the vendor list and records a status code. onPostExecute, back on the UI thread, fills
 * the header views from the first entry and adds one table row per entry, or shows an alert. The
 * activity fields bioSalesVendorList and dataFetchResult carry the result from the background
 * thread to the UI thread.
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cc.evvonix.lifecell.android.LoginActivity;
import cc.evvonix.lifecell.android.domain.BioSalesVendor;
import cc.evvonix.lifecell.android.utils.CommonUtilities;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.util.List;

public class ViewBioSalesDataActivity extends Activity {
	/**
	 * sId stays null unless the launching intent carries a "salesId" extra, and a null sId stops
	 * any fetch.
	 */
	String reId,userId,sId=null;
	ProgressDialog pd;
	List<BioSalesVendor> bioSalesVendorList;
	/**
	 * Status code set by the background task: 0 after the reset, 3 when a list came back, 4 when
	 * the service returned null, 5 when any exception was thrown.
	 */
	int dataFetchResult;
	boolean pwdVerified;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_bio_sales_data);
		Log.i("BABYSHIELDAPP","Reached ViewBioSalesActivity");
		// Without a valid login, LoginActivity is started and finish() removes this screen, so it
		// never fetches anything.
		if (CommonUtilities.validateLogin(getApplicationContext())) {
			Log.i("BABYSHIELDAPP","Logged in so proceed");
			reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
			pd = new ProgressDialog(this);
			if(getIntent().getExtras()!=null){
				sId = getIntent().getExtras().getString("salesId");				
			}
			Log.i("BABYSHIELDAPP","sId="+sId);
			// With no sales id there is nothing to look up, so the screen backs out instead of
			// starting the task.
			if(sId==null){
				Log.i("BABYSHIELDAPP","No sId so going back to ShowUpcomingAppointmentActivity");
				onBackPressed();
			}else{
				Log.i("BABYSHIELDAPP","sId found");
				Log.i("BABYSHIELDAPP","Trying to get Appointment details for ApptId-"+sId);
				// This second ProgressDialog replaces the one made above, and it is the instance
				// that onPreExecute shows and onPostExecute dismisses.
				pd = new ProgressDialog(this);
				new GetSalesdataFromWebService().execute();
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
		getMenuInflater().inflate(R.menu.menu_only_back, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.options_back) {
			// The flag is read before leaving. When it is false, the preferences are cleared,
			// BioSalesListActivity is opened and this activity is finished.
			pwdVerified = CommonUtilities.getIsPasswordVerifiedOnFromSharedPreferences(getApplicationContext());
			onBackPressed();
			if(!pwdVerified){
				CommonUtilities.clearSharedPreferences(getApplicationContext());
				startActivity(new Intent(this,BioSalesListActivity.class));
				finish();
			}
			return true;
		}
		else {
			// Any other menu item clears the shared preferences before the default handling runs.
			CommonUtilities.clearSharedPreferences(getApplicationContext());

		}
		return super.onOptionsItemSelected(item);
	}

	class GetSalesdataFromWebService extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			try{
				BSWebService ws = new BSWebService();
				Log.i("BABYSHIELDAPP","Going to call WebService -sId="+sId);
				// A non-numeric sId such as "12a" makes parseInt throw, and the catch below turns
				// that into code 5.
				bioSalesVendorList = ws.getBioSalesDataForId(Integer.parseInt(sId),"WEB_SERVICE_TOKEN_PLACEHOLDER");
				if(bioSalesVendorList==null){
					dataFetchResult = 4;
					Log.i("BABYSHIELDAPP","No Data fetched from server");
				}else{				
					dataFetchResult = 3;
					// An empty but non-null list makes get(0) throw here, so it ends as code 5,
					// not 4.
					Log.i("BABYSHIELDAPP","Got apptDetails for "+bioSalesVendorList.get(0).getVendorName());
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
			// The dialog is dismissed before branching, so it closes whatever the outcome.
			pd.dismiss();
			if(dataFetchResult == 3){
				Log.i("BABYSHIELDAPP","Received data");
				// All header fields come from entry 0. An exception part-way leaves the later
				// views unset and is only logged.
				try{
					((TextView) findViewById(R.id.vendorNameview)).setText(bioSalesVendorList.get(0).getVendorName());
					((TextView) findViewById(R.id.amountview)).setText(bioSalesVendorList.get(0).getAmount());
					((TextView) findViewById(R.id.createdDatelabelview)).setText(bioSalesVendorList.get(0).getCreatedDate());					
					((TextView) findViewById(R.id.RefNoview)).setText(bioSalesVendorList.get(0).getReferenceNumber());
					((TextView) findViewById(R.id.paymentModeView)).setText(bioSalesVendorList.get(0).getPaymentMode());
					// Each entry adds a package row followed by a divider, so two entries add four
					// rows.
					if(bioSalesVendorList.size()>0){
						// One package row plus a divider row per vendor entry
						TableLayout tableLayout = (TableLayout) findViewById(R.id.packageData_bio);
						TableRow tableRowPkg=null;
						TableRow tableRowBlankPkg = null;
						for(int i=0;i<bioSalesVendorList.size();i++){
							BioSalesVendor bioSalesVendor_pkg = bioSalesVendorList.get(i);
							String pkgname = bioSalesVendor_pkg.getPackageName();
							String pkgqty = bioSalesVendor_pkg.getPackageQuantity();
							
							// The try is per entry, so a failed inflate or lookup skips only that
							// entry's rows.
							try{
							tableRowPkg = (TableRow) getLayoutInflater().inflate(R.layout.completed_bio_sef_list_row_layout, null);
							((TextView) tableRowPkg.findViewById(R.id.packagenameBio)).setText(pkgname);
							((TextView) tableRowPkg.findViewById(R.id.packageqtyBio)).setText(pkgqty);
							tableLayout.addView(tableRowPkg);
							tableRowBlankPkg = (TableRow)getLayoutInflater().inflate(R.layout.gray_table_row_divider, null);                     
							tableLayout.addView(tableRowBlankPkg);
							}
							catch(Exception e){
								Log.i("BABYSHIELDAPP",Log.getStackTraceString(e));
							}
						}
					}			
				}catch (Exception e) {
					Log.i("BABYSHIELDAPP",Log.getStackTraceString(e));
				}
			}else{//No data received
				Log.i("BABYSHIELDAPP","Could not get data");
				// Code 0 falls to default, so no alert is shown.
				switch (dataFetchResult) {
				case 5:
					AlertDialog.Builder b = new AlertDialog.Builder(ViewBioSalesDataActivity.this);
					b.setTitle(R.string.error);
					b.setMessage(R.string.errorNetworkError);
					b.setNeutralButton(getString(R.string.btnOK), null);
					b.create().show();
					break;
				case 4:
					AlertDialog.Builder b1 = new AlertDialog.Builder(ViewBioSalesDataActivity.this);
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
			// Clearing these before the background work keeps an earlier run's result from being
			// shown if this fetch fails.
			bioSalesVendorList = null;
			dataFetchResult = 0;
		}	
	}
}
