/*
 * Shows the logged-in user's bio sales records for one of three periods (last 7 days, this month,
 * last month) as rows in a table, and opens a detail screen when a row is tapped. Each period
 * button stores a code in period, clears the table and starts a new GetSalesDataListFromServer
 * task. The task highlights the matching tab, calls the web service on a background thread, and
 * keeps the rows in dataList and an outcome code in dataFetchResult. onPostExecute then reads both
 * on the UI thread to build the rows and a total footer. period must be set before execute(),
 * since onPreExecute and doInBackground both read it.
 */
package cc.evvonix.lifecell.lifecellbabyshieldapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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

import cc.evvonix.lifecell.android.HomeActivity;
import cc.evvonix.lifecell.android.LoginActivity;
import cc.evvonix.lifecell.android.domain.BioSales;
import cc.evvonix.lifecell.android.utils.CommonUtilities;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.util.List;

public class BioSalesListActivity extends Activity {
	String reId, userId;
	boolean pwdVerified;
	/**
	 * Holds "7", "1" or "2". The task picks the highlighted tab from it and parses it to the int
	 * sent to the service as noOfdays.
	 */
	String period="";
	ProgressDialog pd;
	/**
	 * Outcome codes written by the task: 0 while loading, 3 when rows came back, 4 for an empty
	 * list, 5 when the call threw.
	 */
	int dataFetchResult = 0;
	List<BioSales> dataList;
	/**
	 * Holds the latest task so onDestroy can release it; each button press replaces it.
	 */
	GetSalesDataListFromServer getData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bio_sales_list);
		
		//Make sure the user has logged in
		if(CommonUtilities.validateLogin(getApplicationContext())) {
			Log.i("BABYSHIELDAPP", "Logged in so proceed");
			reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
			
			pd=new ProgressDialog(this);
			
			if(CommonUtilities.isInternetPresent(getApplicationContext())) {
				
				Log.i("BABYSHIELDAPP", "Going to webservice call");
				// The handler does not read its View argument, so null is enough to load the 7-day
				// list when the screen opens.
				last7Days(null);// Initial Click - Bio Sales of last 7 days

				} else {
					CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
				}
		} else {
			Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
			Intent i= new Intent(BioSalesListActivity.this, LoginActivity.class);
			startActivity(i);
			finish();
		}
	}

	public void last7Days(View view){
		if(CommonUtilities.isInternetPresent(getApplicationContext())) {
			period = "7";
			
			TableLayout table = (TableLayout)findViewById(R.id.dataListTable_bio);
			// Clears earlier rows before loading, so a slow fetch never shows the last period's
			// data under the new tab.
			table.removeAllViews();
			
			// An AsyncTask instance can run only once, so every press creates a new one.
			getData = new GetSalesDataListFromServer();
			getData.execute();
			
		} else {
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	public void thisMonth(View view){
		if(CommonUtilities.isInternetPresent(getApplicationContext())) {
			period ="1";
			
			TableLayout table = (TableLayout)findViewById(R.id.dataListTable_bio);
			table.removeAllViews();
			getData = new GetSalesDataListFromServer();
			getData.execute();
			
	    } else {
	    	CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
	    }
	}
	
	public void lastMonth(View view){
		if(CommonUtilities.isInternetPresent(getApplicationContext())) {
			period ="2";
			
			TableLayout table = (TableLayout)findViewById(R.id.dataListTable_bio);
			table.removeAllViews();
			getData = new GetSalesDataListFromServer();
			getData.execute();
			
	    } else {
	    	CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
	    }
	}
	
	@Override
	protected void onDestroy() {
		// A fetch still running would otherwise end on this screen's closed window.
		CommonUtilities.releaseOnDestroy(getData, pd);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_only_back, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		
		switch (item.getItemId()) {
		case R.id.options_back:
			// Send the user to the HomeActivity page once again if the psw is
			// not been verified yet.
			pwdVerified = CommonUtilities.getIsPasswordVerifiedOnFromSharedPreferences(getApplicationContext());
			// Backs out first. If the password flag is not set, it also clears the stored
			// preferences and restarts HomeActivity.
			onBackPressed();
			if (!pwdVerified) {
				CommonUtilities.clearSharedPreferences(getApplicationContext());
				Intent i = new Intent(this, HomeActivity.class);
				startActivity(i);				
				finish();
			}
			return true;
		default:
			// Any other menu item clears the stored preferences before the default handling.
			CommonUtilities.clearSharedPreferences(getApplicationContext());
			return super.onOptionsItemSelected(item);
		}
	}

	class GetSalesDataListFromServer extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Only one tab is sky blue, chosen by period, for example "1" highlights the
			// this-month tab. An unexpected code leaves the colours as they were.
			if(period.equals("7")) {
				
			((TextView) findViewById(R.id.showCompletedLast7DaysTab_bio)).setBackgroundResource(R.color.skyBlue);
			((TextView) findViewById(R.id.showCompletedThisMonthTab_bio)).setBackgroundResource(R.color.black);
			((TextView) findViewById(R.id.showCompletedLastMonthTab_bio)).setBackgroundResource(R.color.black);
			
			}
			else if(period.equals("1")) {
				
				((TextView) findViewById(R.id.showCompletedLast7DaysTab_bio)).setBackgroundResource(R.color.black);
				((TextView) findViewById(R.id.showCompletedThisMonthTab_bio)).setBackgroundResource(R.color.skyBlue);
				((TextView) findViewById(R.id.showCompletedLastMonthTab_bio)).setBackgroundResource(R.color.black);
				
			}
			else if(period.equals("2")) {
				
				((TextView) findViewById(R.id.showCompletedLast7DaysTab_bio)).setBackgroundResource(R.color.black);
				((TextView) findViewById(R.id.showCompletedThisMonthTab_bio)).setBackgroundResource(R.color.black);
				((TextView) findViewById(R.id.showCompletedLastMonthTab_bio)).setBackgroundResource(R.color.skyBlue);
				
			}
			
			Log.i("BABYSHIELDAPP", "In PreExecute");
			pd.setMessage(getString(R.string.msgRetreiving));
			pd.show();
			// Resets the code so a result left by the previous fetch cannot be read as this one's.
			dataFetchResult = 0; //Progress
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {

				int noOfdays;
				noOfdays = Integer.parseInt(period);
				BSWebService bswebservice = new BSWebService();
				// A non-numeric userId makes parseInt throw, and a null list makes isEmpty throw.
				// The catch below turns both into code 5.
				dataList = bswebservice.getBioSalesData(Integer.parseInt(userId), noOfdays, "YOUR_WS_KEY");
				
				if(dataList.isEmpty()) {
					dataFetchResult = 4; //No Data
					Log.i("BABYSHIELDAPP", "No Data fetched from server");
				} else {
					dataFetchResult = 3; //Success
					Log.i("BABYSHIELDAPP", "Got "+dataList.size()+" rows from server.");
				}
				
			} catch (Exception e) {
				Log.e("BABYSHIELDAPP", "Could not connect to Server");
				e.printStackTrace();
				dataFetchResult = 5; //Connection Issue
			}
			
			Log.i("BABYSHIELDAPP", "DataFetch="+dataFetchResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			Log.i("BABYSHIELDAPP", "Reached OnPostExecute");
			// Only code 3 draws rows. Code 4 shows a toast, and code 5 (connection failure) is
			// only logged.
			if (dataFetchResult == 3) {
				Log.i("BABYSHIELDAPP", "Received data correctly");
				
				if (dataList.size() > 0) {
					TableLayout table = (TableLayout) findViewById(R.id.dataListTable_bio);
					//Empty the table first and clear the list
					table.removeAllViews();
					int totalCount = 0;
					
					for (int i = 0; i < dataList.size(); i++) {
						BioSales data = dataList.get(i);
						// Declared final so the row's click listener can capture this record's id.
						final String salesId = Integer.toString(data.getSalesId());
						String createdDate = data.getCreatedDate();
						String vendorName = data.getVendorName();
												
						try {
							TableRow row = (TableRow) getLayoutInflater().inflate(R.layout.bio_sales_list_table_layout, null);
							((TextView) row.findViewById(R.id.createdDateListView)).setText(createdDate);
							((TextView) row.findViewById(R.id.salesIdListView)).setText(salesId);
							((TextView) row.findViewById(R.id.vendorNameListView)).setText(vendorName);
							
							row.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.i("BABYSHIELDAPP", "Button clicked for View salesId= " + salesId);
									Intent i = new Intent(BioSalesListActivity.this, ViewBioSalesDataActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("salesId", salesId);
									i.putExtras(bundle);
									startActivity(i);
								}
							});
							// Counts only rows that were actually added. A row whose inflation
							// throws is logged and skipped, so 5 records with one failure give
							// "Total :4".
							totalCount = totalCount + 1;
							table.addView(row);
							
							TableRow dividerRow = (TableRow) getLayoutInflater().inflate(R.layout.gray_table_row_divider, null);
							table.addView(dividerRow);
							
						} catch (Exception e) {
							Log.i("BABYSHIELDAPP", Log.getStackTraceString(e));
						}

					}
					
					
					// A footer row with the count is appended after all data rows and their
					// dividers.
					TableRow row = (TableRow) getLayoutInflater().inflate(R.layout.table_row_total_count, null);
					((TextView) row.findViewById(R.id.totalCount)).setTextColor(Color.WHITE);
					((TextView) row.findViewById(R.id.totalCount)).setText("Total :" + totalCount );
					table.addView(row);
					
				}
			} else {
				Log.i("BABYSHIELDAPP", "Could not receive data");
				if(dataFetchResult == 4) {
					Toast.makeText(BioSalesListActivity.this, "No data", Toast.LENGTH_LONG).show();
				}
			}
			
			
		}		
	}
	
}
