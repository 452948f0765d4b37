package cc.evvonix.lifecell.android;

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
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.domain.ReAppointment;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.util.List;

/**
 * Lists the completed appointments for one of three periods; a row opens its SEF.
 */
public class CompletedAppointmentActivity extends Activity {
	ProgressDialog pd;
	/**
	 * "7" is the last 7 days, "1" this month, "2" last month.
	 */
	String userId, period = "", reId;
	int dataFetchResult = 0;
	List<ReAppointment> apptList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_completed_appointment);
		Log.i("BABYSHIELDAPP", "CompletedAppointmentActivity");

		if (CommonUtilities.validateLogin(getApplicationContext())) {
			Log.i("BABYSHIELDAPP", "Logged in so proceed");
			reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());

			if (CommonUtilities.isInternetPresent(getApplicationContext())) {
				pd = new ProgressDialog(this);
				Log.i("BABYSHIELDAPP", "Going to webservice call");
				last7Days(null);
			} else {
				CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
			}
		} else {
			Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
			Intent loginPageIntent = new Intent(this, LoginActivity.class);
			startActivity(loginPageIntent);
			finish();
		}
	}

	public void last7Days(View view) {
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			period = "7";
			TableLayout t = (TableLayout) findViewById(R.id.completedApptsListTable);
			t.removeAllViews();
			new GetCompletedApptListWebService().execute();
		} else {
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	public void thisMonth(View view) {
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			period = "1";
			TableLayout t = (TableLayout) findViewById(R.id.completedApptsListTable);
			t.removeAllViews();
			new GetCompletedApptListWebService().execute();
		} else {
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	public void lastMonth(View view) {
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			period = "2";
			TableLayout t = (TableLayout) findViewById(R.id.completedApptsListTable);
			t.removeAllViews();
			new GetCompletedApptListWebService().execute();
		} else {
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	class GetCompletedApptListWebService extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (period.equals("7")) {
				((TextView) findViewById(R.id.showCompletedLast7DaysTab)).setBackgroundResource(R.color.skyBlue);
				((TextView) findViewById(R.id.showCompletedThisMonthTab)).setBackgroundResource(R.color.black);
				((TextView) findViewById(R.id.showCompletedLastMonthTab)).setBackgroundResource(R.color.black);
			} else if (period.equals("1")) {
				((TextView) findViewById(R.id.showCompletedLast7DaysTab)).setBackgroundResource(R.color.black);
				((TextView) findViewById(R.id.showCompletedThisMonthTab)).setBackgroundResource(R.color.skyBlue);
				((TextView) findViewById(R.id.showCompletedLastMonthTab)).setBackgroundResource(R.color.black);
			} else if (period.equals("2")) {
				((TextView) findViewById(R.id.showCompletedLast7DaysTab)).setBackgroundResource(R.color.black);
				((TextView) findViewById(R.id.showCompletedThisMonthTab)).setBackgroundResource(R.color.black);
				((TextView) findViewById(R.id.showCompletedLastMonthTab)).setBackgroundResource(R.color.skyBlue);
			}
			Log.i("BABYSHIELDAPP", "In PreExecute");
			pd.setMessage(getString(R.string.msgRetreiving));
			pd.show();
			dataFetchResult = 0;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				int reId_int = Integer.parseInt(reId);
				int period_int = Integer.parseInt(period);
				BSWebService servwproxy = new BSWebService();
				Log.i("BABYSHIELDAPP", "Going to call WebService -" + "reId=" + reId + " period=" + period);

				apptList = servwproxy.getCompletedLeadList(reId_int, period_int, "YOUR_SERVICE_TOKEN");

				if (apptList.isEmpty()) {
					dataFetchResult = 4;
					Log.i("BABYSHIELDAPP", "No Data fetched from server");
				} else {
					dataFetchResult = 3;
					Log.i("BABYSHIELDAPP", "Got " + apptList.size() + " rows from server.");
				}
			} catch (Exception e) {
				Log.e("BABYSHIELDAPP", "Could not connect to Server");
				e.printStackTrace();
				dataFetchResult = 5;
			}
			Log.i("BABYSHIELDAPP", "DataFetch=" + dataFetchResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			Log.i("BABYSHIELDAPP", "Reached OnPostExecute");

			if (dataFetchResult == 3) {
				Log.i("BABYSHIELDAPP", "Received data correctly");
				TableLayout fl = (TableLayout) findViewById(R.id.completedApptsListTable);
				fl.removeAllViews();
				int count = 0;
				for (int i = 0; i < apptList.size(); i++) {
					ReAppointment a = apptList.get(i);
					try {
						TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.completed_sef_list_row_layout, null);
						final String apptId = Integer.toString(a.getAppointmentId());

						((TextView) tr.findViewById(R.id.appDate)).setText(a.getApptDate() + " - " + a.getStatusDesc());
						((TextView) tr.findViewById(R.id.name)).setText(a.getCustomerName());
						((TextView) tr.findViewById(R.id.phone)).setText(a.getPhoneNo());

						View.OnClickListener viewSef = new View.OnClickListener() {
							public void onClick(View v) {
								Log.i("BABYSHIELDAPP", "Button clicked for View SEF apptId= " + apptId);
								Intent i = new Intent(CompletedAppointmentActivity.this, ViewSEFActivity.class);
								Bundle b = new Bundle();
								b.putString("apptId", apptId);
								i.putExtras(b);
								startActivity(i);
							}
						};
						ImageButton viewSefBtn = (ImageButton) tr.findViewById(R.id.btnView);
						viewSefBtn.setOnClickListener(viewSef);
						tr.setOnClickListener(viewSef);

						fl.addView(tr);
						TableRow tr1 = (TableRow) getLayoutInflater().inflate(R.layout.gray_table_row_divider, null);
						fl.addView(tr1);
						count++;
					} catch (Exception e) {
						Log.i("BABYSHIELDAPP", Log.getStackTraceString(e));
					}
				}
				TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.table_row_total_count, null);
				TextView totalCount = (TextView) tr.findViewById(R.id.totalCount);
				totalCount.setTextColor(Color.WHITE);
				totalCount.setText("Total :" + count);
				fl.addView(tr);
			} else {
				Log.i("BABYSHIELDAPP", "Could not receive data");
				if (dataFetchResult == 4) {
					Toast.makeText(CompletedAppointmentActivity.this, R.string.msgNoRecordsFounds, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_refresh_help_back, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.options_refresh:
			Intent intent = getIntent();
			finish();
			startActivity(intent);
			return true;
		case R.id.options_help:
			Intent helpIntent = new Intent(this, HelpActivity.class);
			startActivity(helpIntent);
			return true;
		case R.id.options_back:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
