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
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.domain.ReAppointment;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.net.URLEncoder;
import java.util.List;

/**
 * Searches leads by lead id, name or phone number; a result row opens the lead for viewing.
 */
public class SearchLeadActivity extends Activity {
	String reId;
	String userId;
	List<ReAppointment> leadList;
	private ProgressDialog pd;
	int dataFetchResult = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_lead);

		if (CommonUtilities.validateLogin(getApplicationContext())) {
			Log.i("BABYSHIELDAPP", "Logged in so proceed");
			this.reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			this.userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
			this.pd = new ProgressDialog(this);
		} else {
			Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			this.finish();
		}
	}

	/**
	 * Click handler of the search button. An empty lead id is sent as 0.
	 */
	public void searchLead(View view) {
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			String leadId = ((EditText) findViewById(R.id.searchLeadId)).getText().toString().trim();
			String name = ((EditText) findViewById(R.id.searchName)).getText().toString().trim();
			String phone = ((EditText) findViewById(R.id.searchPhone)).getText().toString().trim();
			TableLayout t = (TableLayout) findViewById(R.id.searchLeadTable);
			t.removeAllViews();
			new SearchLeadWebService().execute(leadId.length() == 0 ? "0" : leadId, name, phone);
		} else {
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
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
		case R.id.options_help:
			Intent inHelp = new Intent(this, HelpActivity.class);
			startActivity(inHelp);
			return true;
		case R.id.options_back:
			onBackPressed();
			return true;
		case R.id.options_refresh:
			Intent intent = getIntent();
			finish();
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	class SearchLeadWebService extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgRetreiving));
			pd.show();
			dataFetchResult = 0;
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				BSWebService webService = new BSWebService();
				int leadId = Integer.parseInt(params[0]);
				String name = URLEncoder.encode(params[1], "UTF-8");
				String phone = URLEncoder.encode(params[2], "UTF-8");
				int reId = Integer.parseInt(SearchLeadActivity.this.reId);
				Log.i("BABYSHIELDAPP", "Going to call WebService -reId=" + reId + " leadId=" + leadId);
				SearchLeadActivity.this.leadList = webService.searchLead(leadId, name, phone, reId, "API_KEY_PLACEHOLDER");
				if (SearchLeadActivity.this.leadList.isEmpty()) {
					dataFetchResult = 4;
					Log.i("BABYSHIELDAPP", "No Data fetched from server");
				} else {
					dataFetchResult = 3;
					Log.i("BABYSHIELDAPP", "Got " + SearchLeadActivity.this.leadList.size() + " rows from server.");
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
		protected void onPostExecute(Void voids) {
			super.onPostExecute(voids);
			pd.dismiss();
			Log.i("BABYSHIELDAPP", "Reached OnPostExecute");
			if (dataFetchResult == 3) {
				renderLeadList();
			} else {
				Log.i("BABYSHIELDAPP", "Could not receive data");
				if (dataFetchResult == 4) {
					Toast.makeText(SearchLeadActivity.this,
							R.string.msgNoRecordsFounds, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	private void renderLeadList() {
		TableLayout t = (TableLayout) findViewById(R.id.searchLeadTable);
		t.removeAllViews();

		for (int i = 0; i < leadList.size(); i++) {
			ReAppointment r = leadList.get(i);
			try {
				final TableRow row = (TableRow) getLayoutInflater().inflate(R.layout.lead_list_row_layout, null);

				final String leadId = Long.toString(r.getLeadId());
				String appDate = r.getApptDate();
				String leadStatus = r.getStatusDesc();

				if (appDate != null) {
					((TextView) row.findViewById(R.id.appDate)).setText(appDate + " - " + leadStatus);
				} else {
					((TextView) row.findViewById(R.id.appDate)).setText(leadStatus);
				}
				((TextView) row.findViewById(R.id.name)).setText(r.getCustomerName());
				((TextView) row.findViewById(R.id.phone)).setText(r.getPhoneNo());
				// The edit button of the lead row is not used here.
				row.findViewById(R.id.btnEdit).setVisibility(View.GONE);

				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i("BABYSHIELDAPP", "Button clicked for View leadId= " + leadId);
						Intent in = new Intent(SearchLeadActivity.this, ViewLeadActivity.class);
						Bundle b = new Bundle();
						b.putString("leadId", leadId);
						in.putExtras(b);
						startActivity(in);
					}
				});

				t.addView(row);

				TableRow rowDivider = (TableRow) getLayoutInflater().inflate(R.layout.tabl_row_divider, null);
				t.addView(rowDivider);

			} catch (Exception e) {
				Log.i("BABYSHIELDAPP", Log.getStackTraceString(e));
			}
		}
	}
}
