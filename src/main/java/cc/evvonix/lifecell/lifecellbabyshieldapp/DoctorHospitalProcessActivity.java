/*
 * Checks the stored login, then, when a connection is present, fetches the doctor/hospital rows
 * for the stored reId on a background task and fills a table with one tappable row per CRM number
 * plus a total row. The background step stores the list in dataList and an outcome code in
 * dataFetchResult. onPostExecute reads both on the UI thread and either draws the table or shows a
 * "No data" toast. Tapping a row starts DoctorHospitalPhotoUpload with that row's CRM number.
 * Without a login the screen starts LoginActivity and closes itself.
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

import cc.evvonix.lifecell.android.LoginActivity;
import cc.evvonix.lifecell.android.domain.DoctorHospitalDetails;
import cc.evvonix.lifecell.android.utils.CommonUtilities;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.util.List;

/**
 * Lists the CRM numbers whose doctor/hospital acknowledgement is due; a row opens the photo upload
 * for that CRM number.
 */
public class DoctorHospitalProcessActivity extends Activity {
	/**
	 * Created only on the online path, before the task is executed; the task's onPreExecute shows
	 * it and onPostExecute dismisses it.
	 */
	ProgressDialog pd;
	String reId;
	String userId;
	List<DoctorHospitalDetails> dataList;
	/**
	 * Outcome of the last fetch: 0 is set before the call, 3 means rows were received, 4 an empty
	 * list, 5 an exception. It is written on the background thread and read in onPostExecute,
	 * which AsyncTask runs after doInBackground has returned.
	 */
	int dataFetchResult = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_hospital_process);
		if (CommonUtilities.validateLogin(getApplicationContext())) {
			Log.i("BABYSHIELDAPP", "Logged in so proceed");
			// Kept as a string; doInBackground parses it with Integer.parseInt, so a non-numeric
			// value throws there and ends as outcome 5.
			reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());

			if (CommonUtilities.isInternetPresent(getApplicationContext())) {
				pd = new ProgressDialog(this);
				Log.i("BABYSHIELDAPP", "Going to webservice call");
				new GetDoctorHospDetailsFromServer().execute();
			} else {
				CommonUtilities.showErrorPopup(DoctorHospitalProcessActivity.this, getString(R.string.errorInternet));
			}
		} else {
			Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
			Intent i = new Intent(DoctorHospitalProcessActivity.this, LoginActivity.class);
			startActivity(i);
			// finish() removes this screen, so Back from the login screen does not return to it.
			finish();
		}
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
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	class GetDoctorHospDetailsFromServer extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i("BABYSHIELDAPP", "In PreExecute");
			pd.setMessage(getString(R.string.msgRetreiving));
			pd.show();
			dataFetchResult = 0;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				BSWebService service = new BSWebService();
				Log.i("BABYSHIELDAPP", "Going to call WebService -reId=" + reId);
				dataList = service.getDoctorHospDetails(Integer.parseInt(reId), "YOUR_SERVICE_TOKEN");
				if (dataList.isEmpty()) {
					dataFetchResult = 4;
					Log.i("BABYSHIELDAPP", "No Data fetched from server");
				} else {
					dataFetchResult = 3;
					Log.i("BABYSHIELDAPP", "Got " + dataList.size() + " rows from server.");
				}
			} catch (Exception ex) {
				Log.e("BABYSHIELDAPP", "Could not connect to Server");
				ex.printStackTrace();
				dataFetchResult = 5;
			}
			Log.i("BABYSHIELDAPP", "DataFetch=" + dataFetchResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			pd.dismiss();
			Log.i("BABYSHIELDAPP", "Reached OnPostExecute");
			if (dataFetchResult == 3) {
				Log.i("BABYSHIELDAPP", "Received data correctly");
				TableLayout tableLayout = (TableLayout) findViewById(R.id.docHospListTable);
				// Clears earlier rows, so a new result replaces the table instead of adding to it.
				tableLayout.removeAllViews();
				int counter = 0;
				for (int i = 0; i < dataList.size(); i++) {
					DoctorHospitalDetails dhd = dataList.get(i);
					// Final so that each row's click listener captures its own CRM number.
					final String crmNo = dhd.getCrmNo();
					try {
						TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.completed_sef_list_row_layout, null);
						((TextView) tr.findViewById(R.id.appDate)).setText(crmNo);
						((TextView) tr.findViewById(R.id.name)).setText(dhd.getDoctorVendorName());
						((TextView) tr.findViewById(R.id.phone)).setText(dhd.getHospitalVendorName());
						// The view button is hidden and the whole row takes the tap instead.
						tr.findViewById(R.id.btnView).setVisibility(View.GONE);

						tr.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.i("BABYSHIELDAPP", "Button clicked for View crmNo= " + crmNo);
								Intent intent = new Intent(DoctorHospitalProcessActivity.this, DoctorHospitalPhotoUpload.class);
								Bundle bundle = new Bundle();
								bundle.putString("crmNo", crmNo);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});

						// Counts rows that got this far without throwing. A row that throws
						// earlier is logged by the catch below and skipped, so with 5 rows of
						// which one fails to inflate the footer reads "Total :4".
						counter++;
						tableLayout.addView(tr);
						tableLayout.addView((TableRow) getLayoutInflater().inflate(R.layout.gray_table_row_divider, null));
					} catch (Exception ex) {
						Log.i("BABYSHIELDAPP", Log.getStackTraceString(ex));
					}
				}
				TableRow totalRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row_total_count, null);
				TextView totalCount = (TextView) totalRow.findViewById(R.id.totalCount);
				totalCount.setTextColor(Color.WHITE);
				totalCount.setText("Total :" + counter);
				tableLayout.addView(totalRow);
			} else {
				Log.i("BABYSHIELDAPP", "Could not receive data");
				// Only the empty case gets a toast; outcome 5 leaves the table unchanged and only
				// logs.
				if (dataFetchResult == 4) {
					Toast.makeText(DoctorHospitalProcessActivity.this, "No data", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
