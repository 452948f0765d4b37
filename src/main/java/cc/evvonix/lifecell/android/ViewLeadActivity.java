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

import cc.evvonix.lifecell.android.domain.RELeadDetail;
import cc.evvonix.lifecell.android.domain.RELeadTrans;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

/*
 * This activity displays the details and the history of a lead to the user.
 */
public class ViewLeadActivity extends Activity {
	ProgressDialog pd;
	GetLeadDetailsFromWebService task;
	String leadId=null,userId, reId;
	int dataFetchResult;
	RELeadDetail leadDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_lead);
		if (CommonUtilities.validateLogin(getApplicationContext())) {
			// Logged in so display the data
			Log.i("BABYSHIELDAPP", "Logged in so proceed");
			reId = CommonUtilities
					.getReIdFromSharedPreferences(getApplicationContext());
			userId = CommonUtilities
					.getUserIdFromSharedPreferences(getApplicationContext());
			pd = new ProgressDialog(ViewLeadActivity.this);
			// Getting the leadId
			if (getIntent().getExtras() != null) {
				leadId = getIntent().getExtras().getString("leadId");
			}
			Log.i("BABYSHIELDAPP", "leadId=" + leadId);
			if (leadId == null) {
				// No leadId so go back
				Log.i("BABYSHIELDAPP",
						"No apptId so going back to ListLeadActivity");
				onBackPressed();

			} else {
				Log.i("BABYSHIELDAPP", "leadId found");
				Log.i("BABYSHIELDAPP",
						"Trying to get Lead details for leadId-" + leadId);
				pd = new ProgressDialog(ViewLeadActivity.this);
				task = (GetLeadDetailsFromWebService) new GetLeadDetailsFromWebService().execute();
			}
		} else {
			Log.i("BABYSHIELDAPP",
					"Not logged in so sending to LoginActivity");
			startActivity(new Intent(ViewLeadActivity.this, LoginActivity.class));
			finish();
		}
	}

	/**
	 * Rotation or refresh while the fetch runs: the fetch is cancelled, so it shows no data or
	 * alert on this dead screen, and its dialog goes with the screen.
	 */
	@Override
	protected void onDestroy() {
		CommonUtilities.releaseOnDestroy(task, pd);
		super.onDestroy();
	}

	/**
	 * Action Bar Creation
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_refresh_help_back, menu);
		return true;
	}

	/**
	 * Action Bar Item selection listener Code
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.options_refresh:
			Intent intent = getIntent();
			finish();
			startActivity(intent);
			return true;
		case R.id.options_help:
			Intent helpIntent = new Intent(ViewLeadActivity.this,
					HelpActivity.class);
			startActivity(helpIntent);

			return true;
		case R.id.options_back:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Gets Lead Details from the Webservice in a background thread
	 */
	class GetLeadDetailsFromWebService extends AsyncTask<Void, Void, Void> {

		/**
		 * Setup for Progress Dialog
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgRetreiving));
			pd.show();
			dataFetchResult = 0; // None has been executed yet, start
		}

		/**
		 * Fetches the Lead details from the webservice in a background thread
		 */
		@Override
		protected Void doInBackground(Void... voids) {
			try {
				BSWebService bsWebService = new BSWebService();
				leadDetails = bsWebService.getLeadDetail(Integer.parseInt(leadId), "WEBSERVICE_TOKEN_PLACEHOLDER");
				// return data
				if (leadDetails == null) {
					dataFetchResult = 4;
					Log.i("BABYSHIELDAPP", "No Data fetched from server");
				} else {
					dataFetchResult = 3;
					Log.i("BABYSHIELDAPP", "Got leadDetails for "
							+ leadDetails);
				}
			} catch (Exception ex) {
				Log.e("BABYSHIELDAPP", "Could not connect to Server");
				ex.printStackTrace();
				dataFetchResult = 5;
			}

			Log.i("BABYSHIELDAPP", "DataFetch=" + dataFetchResult);
			return null;
		}

		/**
		 * Update UI accordingly on Result Dismiss Progress bar and display the
		 * lead details
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.i("BABYSHIELDAPP", "Reached OnPostExecute");
			pd.dismiss();
			if (dataFetchResult == 3) {
				// Received the lead details, display them
				Log.i("BABYSHIELDAPP", "Received data");
				Log.i("BABYSHIELDAPP", "Appt status (" + leadId + ")="
						+ leadDetails.leadStatusDesc);
				TextView tv;
				// Set the title according to the lead status
				tv = (TextView) findViewById(R.id.viewUpLeadsTitle);
				tv.setText(getString(R.string.viewProspectDetailsTitle,
						leadDetails.leadStatusDesc));
				tv = (TextView) findViewById(R.id.prospectLeadId);
				tv.setText(leadId);
				tv = (TextView) findViewById(R.id.prospectEmailId);
				tv.setText(leadDetails.emailId);
				tv = (TextView) findViewById(R.id.prospectName);
				tv.setText(leadDetails.name);
				tv = (TextView) findViewById(R.id.prospectPhoneNo);
				tv.setText(leadDetails.phoneNo);
				tv = (TextView) findViewById(R.id.prospectAddress);
				tv.setText(leadDetails.address);
				tv = (TextView) findViewById(R.id.apptDate);
				tv.setText(leadDetails.appointmentDate);
				tv = (TextView) findViewById(R.id.sourceDesc);
				tv.setText(leadDetails.leadSourceDesc);
				tv = (TextView) findViewById(R.id.mediumDesc);
				tv.setText(leadDetails.mediumDesc);
				tv = (TextView) findViewById(R.id.prospectNotes);
				tv.setText(leadDetails.notes);
		
				// BEGIN- POPULATE th TABLE
				LinearLayout tl = (LinearLayout) findViewById(R.id.viewLeadHistoryTable);
				TableRow row;
				if (leadDetails.transList != null) {
					Log.i("BABYSHIELDAPP", "Size of appt trans = "
							+ leadDetails.transList.size());
					for (RELeadTrans t : leadDetails.transList) {
						TableLayout historyLayout = (TableLayout) getLayoutInflater()
								.inflate(R.layout.lead_history_layout, null);
						// Status
						tv = (TextView) historyLayout
								.findViewById(R.id.prospectLeadTransStatus);
						tv.setText(t.transStatusDesc);
						// Date
						tv = (TextView) historyLayout
								.findViewById(R.id.prospectLeadTransDate);
						tv.setText(t.lastModifiedDate);
						// Notes
						tv = (TextView) historyLayout
								.findViewById(R.id.prospectLeadTransNotes);
						tv.setText(t.transNotes);
						// User
						tv = (TextView) historyLayout
								.findViewById(R.id.prospectLeadTransUser);
						tv.setText(t.username);

						tl.addView(historyLayout);

						row = (TableRow) getLayoutInflater().inflate(
								R.layout.gray_table_row_divider, null);
						tl.addView(row);
					}
				} else {
					Log.i("BABYSHIELDAPP", "apptTransDetails is null");
				}
				// END- POPULATE th TABLE

			} else {
				Log.i("BABYSHIELDAPP", "Could not get data");
				switch (dataFetchResult) {

				case 4:
					AlertDialog.Builder noData = new AlertDialog.Builder(
							ViewLeadActivity.this);
					noData.setTitle(R.string.error);
					noData.setMessage(R.string.errorNoData);
					noData.setNeutralButton(R.string.btnOK, null);
					noData.create().show();
					break;
				case 5:
					AlertDialog.Builder networkError = new AlertDialog.Builder(
							ViewLeadActivity.this);
					networkError.setTitle(R.string.error);
					networkError.setMessage(R.string.errorNetworkError);
					networkError.setNeutralButton(getString(R.string.btnOK),
							null);
					networkError.create().show();
					break;
				}
			}

		}

	}

}
