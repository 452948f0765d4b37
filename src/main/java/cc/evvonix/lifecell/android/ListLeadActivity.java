/*
 * Shows the signed-in user's leads as a table. After checking login and connectivity, it fetches
 * the list in a background task and adds one row plus a divider for each lead. The task and the
 * render step share three fields. leadList is filled off the UI thread. dataFetchResult tells
 * onPostExecute whether to render or show a toast. The progress dialog must exist before execute,
 * because onPreExecute shows it at once. Tapping a row opens the view screen, and its edit button
 * opens the edit screen.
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
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.domain.RELead;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.util.List;

public class ListLeadActivity extends Activity {
	String reId;
	String userId;
	/**
	 * Written by doInBackground on a worker thread and read by renderLeadList only after
	 * onPostExecute runs on the UI thread, which AsyncTask orders after the background step.
	 */
	List<RELead> leadList;
	private ProgressDialog pd;
	private GetLeadListWebService task;
	/**
	 * 0 while a fetch is pending, 3 after a successful call (an empty list included), 4 after any
	 * exception; only 4 produces the no-records toast.
	 */
	int dataFetchResult = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_lead);
		
		if (CommonUtilities.validateLogin(getApplicationContext())) {
			Log.i("BABYSHIELDAPP", "Logged in so proceed");
			// reId must hold an integer, because the task parses it and an unparsable value lands
			// in the failure branch (4).
			this.reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			this.userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
			if (CommonUtilities.isInternetPresent(getApplicationContext())) {
				this.pd = new ProgressDialog(this);
				//fetch lead list via async task
				task = (GetLeadListWebService) new GetLeadListWebService().execute();
			} else {
				CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
			}
		} else {
			Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
			// Without a login the screen starts the login screen and closes itself, so neither the
			// task nor the dialog is created.
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Rotation or refresh while the list loads: the fetch is cancelled, so it renders nothing
		// into this dead screen, and its dialog goes with the screen.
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
		switch (item.getItemId()) {
		case R.id.options_help:
			Intent inHelp = new Intent(this, HelpActivity.class);
			startActivity(inHelp);
			return true;
		case R.id.options_back:
			onBackPressed();
			return true;
		case R.id.options_refresh:
			// Refresh relaunches this screen with its own intent: finish leads to onDestroy, which
			// cancels a running fetch, and the new instance fetches again from onCreate.
			Intent intent = getIntent();
		    finish();
		    startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	class GetLeadListWebService extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgRetreiving));
			pd.show();
			// Each run starts as pending, so the value onPostExecute reads is the one set by this
			// run's background step.
			dataFetchResult = 0;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				BSWebService webService = new BSWebService();
				int reId = Integer.parseInt(ListLeadActivity.this.reId);
				// The list is stored on the activity rather than returned, so onPostExecute and
				// renderLeadList read it from the field.
				ListLeadActivity.this.leadList = webService.getLeadList(reId, "API_KEY_PLACEHOLDER");
				Log.i("BABYSHIELDAPP",ListLeadActivity.this.leadList.toString());
				// Success is recorded only after toString on the list, so a null list throws,
				// lands in the catch and counts as failure (4).
				dataFetchResult = 3;
			} catch (Exception e) {
				Log.e("BABYSHIELDAPP",""+e.getMessage());
				dataFetchResult = 4;
			}
			Log.i("BABYSHIELDAPP","DataFetch="+dataFetchResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void voids) {
			super.onPostExecute(voids);
			// Dismissed before branching, so the dialog closes whether the fetch succeeded or not.
			pd.dismiss();
			Log.i("BABYSHIELDAPP", "Reached OnPostExecute");
			if (dataFetchResult == 3) {
				renderLeadList();
			} else {
				Log.i("BABYSHIELDAPP", "Could not receive data");
				if (dataFetchResult == 4) {
					Toast.makeText(ListLeadActivity.this,
							R.string.msgNoRecordsFounds, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

	}
	
	private void renderLeadList() {
		TableLayout t = (TableLayout) findViewById(R.id.listLeadTable);
		// Cleared first, so rendering again replaces the rows instead of appending to them.
		t.removeAllViews();
		
		for (int i = 0; i < leadList.size(); i++) {
			RELead r = leadList.get(i);
			// Each lead is built inside its own try, so an exception while filling one row is
			// logged and the loop moves on; a row that fails before addView is left out of the
			// table.
			try {
				final TableRow row = (TableRow) getLayoutInflater().inflate(R.layout.lead_list_row_layout, null);
					
					final String leadId = Integer.toString(r.leadId);
					// An appointment date wins over a follow-up date, and with neither only the
					// status is shown; a lead with only follow-up date F and status S shows "F -
					// S".
					String appDate = null;
					if (r.appointmentDate != null) {
						appDate = r.appointmentDate;
					} else if (r.followUpDate != null) {
						appDate = r.followUpDate;
					}
					final String prospectName = r.name;
					final String phone = r.phoneNo;
					
					String leadStatus = r.leadStatusDesc;
					
					//Inflate date status with both date and status to be displayed
					if (appDate != null) {
						((TextView)row.findViewById(R.id.appDate)).setText(appDate + " - "+leadStatus);
					} else {
						((TextView)row.findViewById(R.id.appDate)).setText(leadStatus);	
					}
					((TextView)row.findViewById(R.id.name)).setText(prospectName);
					((TextView)row.findViewById(R.id.phone)).setText(phone);
					ImageButton btnEdit = (ImageButton)row.findViewById(R.id.btnEdit);
					
					btnEdit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.i("BABYSHIELDAPP", "Button clicked for Edit leadId= "+leadId);
							Intent in = new Intent(ListLeadActivity.this, EditLeadActivity.class);
							Bundle b = new Bundle();
							b.putString("leadId", leadId);
							b.putString("leadName", prospectName);
							// Read from the lead object when the button is clicked, unlike the
							// other extras, which were copied to locals when the row was built.
							b.putInt("leadStatusId", r.leadStatusId);
							b.putString("phone", phone);
							in.putExtras(b);
							startActivity(in);
						}
					});
					
					row.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.i("BABYSHIELDAPP", "Button clicked for View leadId= "+leadId);
							// The view screen receives only the lead id, while the edit screen
							// above also receives the name, status id and phone.
							Intent in = new Intent(ListLeadActivity.this, ViewLeadActivity.class);
							Bundle b = new Bundle();
							b.putString("leadId", leadId);
							in.putExtras(b);
							startActivity(in);
						}
					});
					
					row.setLongClickable(true);
					
					// Returning true consumes the long press, so it does not also trigger the
					// row's tap listener and open the view screen.
					row.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							Log.i("BABYSHIELDAPP", "Long click for leadId= "+leadId);
							Bundle b = new Bundle();
							return true;
						}
					});
					
					t.addView(row);
					
					// Every lead row gets its own divider after it, the last row included.
					TableRow rowDivider = (TableRow) getLayoutInflater().inflate(R.layout.tabl_row_divider, null);
					t.addView(rowDivider);
					
			} catch (Exception e) {
				Log.i("BABYSHIELDAPP",Log.getStackTraceString(e));
			}
		}
	}
}
