/*
 * Lists the vendors requested for the user's branch. After login and connectivity checks, a
 * background task fetches them, and a non-empty result fills a table with one row and divider per
 * vendor. The task and the activity share vendorList, written off the UI thread, and
 * dataFetchResult, which onPostExecute reads to choose between rendering and a no-records toast.
 * Each row turns the vendor's type letters and numeric status into display text.
 */
package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.domain.RequestedVendor;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.util.List;

public class ListVendorActivity extends Activity {
	String reId;
	String userId;
	List<RequestedVendor> vendorList;
	ProgressDialog pd;
	/**
	 * 0 while pending, 3 when at least one vendor came back, 4 for an empty list, 5 after any
	 * exception; only 4 shows a toast, while 5 is just logged.
	 */
	int dataFetchResult=0;
	/**
	 * Read from shared preferences; together with userId it selects which vendors the server
	 * returns.
	 */
	int branchId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vendor_list);
		Log.i("BABYSHIELDAPP", "PendingEnrollmentActivity");
		if (CommonUtilities.validateLogin(getApplicationContext())) {
			Log.i("BABYSHIELDAPP","Logged in so proceed");
			this.reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			this.userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
			this.branchId=CommonUtilities.getBranchIdFromSharedPreferences(getApplicationContext());
			if (CommonUtilities.isInternetPresent(getApplicationContext())) {
				this.pd = new ProgressDialog(this);
				new GetVendorListWebService().execute();
			} else {
				CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
			}
			
		} else {
			// Without a login the screen hands off to the login screen and closes, so no fetch or
			// dialog is created.
			Log.i("BABYSHIELDAPP","Not logged in so sending to LoginActivity");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			this.finish();
		}
	}
	
	public void vendorCreatedList(){
		TableLayout t=(TableLayout)findViewById(R.id.vendorCreatedTable);
		// Cleared first so a second render replaces the rows rather than appending to them.
		t.removeAllViews();
		
		for(int i=0;i<vendorList.size();i++){
			RequestedVendor r=vendorList.get(i);
			final TableRow row= (TableRow)getLayoutInflater().inflate(R.layout.table_row_vendor_created,null);
			String createdDate=r.createdDate;
			Log.i("BABYSHIELDAPP", " created date is>>>>>> "+createdDate);
			String vendorName=r.vendorName;
			String vendorCode=r.vendorCode;
			int status=r.status;
			String vendorType=r.vendorType;
			String reasonForRejection=r.reasonForRejection;
			Log.i("BABYSHIELDAPP",  " vendor type is>>>>>> "+reasonForRejection);
			String vendorTypeDesc=null;
			String statusDesc=null;
			// "D" (or "P", a Pediatrician) is tested before "H", so a type containing both shows as Doctor.
			if(vendorType==null){
				vendorTypeDesc="Vendor Type Not Specified";
			}else if(vendorType.contains("D") || vendorType.contains("P")){
				vendorTypeDesc="Doctor";
			}else if(vendorType.contains("H")){
				vendorTypeDesc="Hospital";
			}
			Log.i("BABYSHIELDAPP", " status is>>>>>> "+status);
			// 1 = pending, 2 = approved, 3 = rejected
			if(status==1){
				statusDesc="Pending";
				// A pending vendor shows NA in place of whatever code the server sent.
				vendorCode="NA";
			}else if(status==2){
				statusDesc="Approved";
			}else if(status==3){
				((TextView)row.findViewById(R.id.reasonForRejection)).setVisibility(View.VISIBLE);
				((TextView)row.findViewById(R.id.reasonForRejection)).setText("Reason: "+reasonForRejection);
				statusDesc="Rejected";
			}
			// Because a missing code becomes NA here, the name line always ends with a code; a
			// hospital named N with no code reads "Hospital : N - NA".
			if(vendorCode==null){
				vendorCode="NA";
			}
			
			((TextView)row.findViewById(R.id.requestedDate)).setText("Requested Date: "+createdDate);
			((TextView)row.findViewById(R.id.vendorName)).setText(vendorTypeDesc+" : "+vendorName+(vendorCode==null ? "" : (" - "+vendorCode) ));
			((TextView)row.findViewById(R.id.status)).setText("Status: "+statusDesc);
			t.addView(row);
			// A divider follows each vendor row, including the last.
			TableRow rowDivider = (TableRow) getLayoutInflater().inflate(R.layout.gray_table_row_divider, null);
			t.addView(rowDivider);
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
		if (id == com.flipkart.chatheads.R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Get vendorList via Web service implementing Async methods
	 * 
	 */
	
	class GetVendorListWebService extends AsyncTask<Void, Void , Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgRetreiving));
			pd.show();
			dataFetchResult=0;
		}
	
		@Override
		protected Void  doInBackground(Void... voids) {
			int reId;
			BSWebService webService;
			try {
				reId = Integer.parseInt(ListVendorActivity.this.reId);
				webService = new BSWebService();
				// The server is queried by branchId and userId, and the result is stored on the
				// activity for onPostExecute to read.
				ListVendorActivity.this.vendorList = webService.getVendorCreatedList(branchId,userId,"API_KEY_PLACEHOLDER");
				
				Log.i("BABYSHIELDAPP", "vendor list== "+ListVendorActivity.this.vendorList.toString());
				// An empty answer (4) is kept apart from a failed call (5), so the user hears
				// there are no records only when the server actually replied.
				if (ListVendorActivity.this.vendorList.isEmpty()) {
					dataFetchResult=4;
					Log.i("BABYSHIELDAPP", "No Data fetched from server");
				} else {
					dataFetchResult=3;
					Log.i("BABYSHIELDAPP", "Got "+ListVendorActivity.this.vendorList.size()+" rows from server.");				
				}		
			} catch (Exception e) {
				Log.e("BABYSHIELDAPP", "Could not connect to Server");
				e.printStackTrace();
				dataFetchResult=5;
			}
			Log.i("BABYSHIELDAPP","DataFetch="+dataFetchResult);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void voids) {
			super.onPostExecute(voids);
			// Dismissed before the outcome is checked, so the dialog closes on every path.
			pd.dismiss();
			Log.i("BABYSHIELDAPP", "Reached OnPostExecute");
			if(dataFetchResult==3){
				Log.i("BABYSHIELDAPP","Received data correctly");
				// A result of 3 is set only for a non-empty list, so this check passes whenever it
				// is reached.
				if(ListVendorActivity.this.vendorList.size()>0){
				vendorCreatedList();}
			}else{
				Log.i("BABYSHIELDAPP","Could not receive data");
				if(dataFetchResult==4){
					Toast.makeText(ListVendorActivity.this, R.string.msgNoRecordsFounds, Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	}
	
}
