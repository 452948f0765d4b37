/*
 * Lets a logged-in user enter a kit box number and optional notes for one appointment and send
 * them to the web service. onCreate checks the login, reads the appointment id and prospect
 * details from the launching intent and fills a shared header. updateKitboxNoFromServer(View) is
 * the click handler: it validates the input and starts the background task. That task uses the
 * activity's userId, apptId, progress dialog and update button. On success it returns RESULT_OK
 * with an activityName extra and closes; otherwise it re-enables the button so the user can retry.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

public class UpdateKitBoxNoActivity extends Activity {
	/**
	 * Both values are read from shared preferences only after the login check passes; userId must
	 * parse as an int when the task runs.
	 */
	String reId, userId;
	ProgressDialog pd;
	/**
	 * A null value here means no appointment was passed, and onCreate then leaves the screen.
	 */
	Integer apptId = null;
	String apptStatusDesc = "";
	String prospectName = "";
	String phone = "";
	/**
	 * Kept as a field so onPostExecute can re-enable the button after a failed request.
	 */
	Button update;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("BABYSHIELDAPP","Logged in so proceed");
		// On a failed check the else branch opens LoginActivity and finishes, so this screen never
		// inflates its layout.
		if (CommonUtilities.validateLogin(getApplicationContext())) {
			reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
			pd = new ProgressDialog(this);
			// getInt yields 0 when the key is absent, so apptId stays null only when the intent
			// carries no extras at all.
			if(getIntent().getExtras() != null) {
				apptId = getIntent().getExtras().getInt("apptId");
			}
			Log.i("BABYSHIELDAPP","apptId="+ apptId);
			if(apptId == null) {
				Log.i("BABYSHIELDAPP","No apptId so going back to previous activity");
				this.onBackPressed();
			} else {
				// The layout is set only in the valid-appointment branch, so the update button and
				// header views exist only here.
				setContentView(R.layout.activity_update_kit_box_no);
				update = (Button) findViewById(R.id.update);
				Log.i("BABYSHIELDAPP","apptId found");
				if(getIntent().getExtras() != null) {
					apptStatusDesc  = getIntent().getExtras().getString("prospectStatus");
					prospectName = getIntent().getExtras().getString("name");
					phone = getIntent().getExtras().getString("phoneNo");
				}
				Log.i("BABYSHIELDAPP","apptStatusDesc " + apptStatusDesc + " prospectName " + prospectName + " phone "+ phone);
				LinearLayout layout = (LinearLayout) findViewById(R.id.header);
				// The header container is emptied before the inflated prospect header is added, so
				// it holds exactly one header.
				layout.removeAllViews();
				TableLayout commonHeader = (TableLayout) this.getLayoutInflater().inflate(
						R.layout.common_header_for_edit_appt, null);
				((TextView) commonHeader.findViewById(R.id.prospectName)).setText(prospectName);
				((TextView) commonHeader.findViewById(R.id.prospectPhoneNo)).setText(phone);
				((TextView) commonHeader.findViewById(R.id.apptStatusDesc)).setText(apptStatusDesc);	
				layout.addView(commonHeader);
			}
		} 
		else {
			Log.i("BABYSHIELDAPP","Not logged in so sending to LoginActivity");
			Intent i = new Intent(this, LoginActivity.class);
			this.startActivity(i);
			this.finish();
		}
	}
	/**
	 * The button is disabled before validation so a second tap cannot start another request while
	 * one runs; each rejected input re-enables it.
	 */
	public void updateKitboxNoFromServer(View curView) {
		Log.i("BABYSHIELDAPP","reached the function for delete");
		// findViewById on a view searches that view and its children, so this finds the clicked
		// button itself when it carries this id.
		Button curBtn = (Button) curView.findViewById(R.id.update);
		curBtn.setEnabled(false);
		curBtn.setClickable(false);
		String editNotes = (((EditText)findViewById(R.id.editNotes)).getText().toString()).trim();
		String kitboxNo = (((EditText)findViewById(R.id.kitboxNoText)).getText().toString()).trim();
		// The input is trimmed first, so an entry of only spaces counts as empty.
		if(kitboxNo.length() == 0) {
			Toast.makeText(this,R.string.msgKitboxNoRequired, Toast.LENGTH_LONG).show();
			curBtn.setEnabled(true);
			curBtn.setClickable(true);
		} 
		else if(!CommonUtilities.isValidKitboxNo(kitboxNo)) { 
			Toast.makeText(this, R.string.msgKitboxNoNotValid, Toast.LENGTH_LONG).show();
			curBtn.setEnabled(true);
			curBtn.setClickable(true);
		}
		else {
			// Notes go first and the kit box number second, the order doInBackground reads them by
			// index.
			new updateKitboxNoFromServer().execute(editNotes, kitboxNo);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.update_kit_box_no, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed here with no further action.
		if (id == com.flipkart.chatheads.R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Sends the update and maps the outcome to dataFetchResult. The codes are: 3 for success, -1
	 * when the service returns -1, 7 when it returns 0 (an app version it no longer serves), and 5 when any exception is thrown.
	 */
	class updateKitboxNoFromServer extends AsyncTask<Object, Void, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order.
		 */
		int dataFetchResult;
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the switch, so it closes on every outcome, including
			// unknown codes.
			pd.dismiss();
			Log.i("BABYSHIELDAPP","Reached OnPostExecute of updateKitboxNo");
			switch(dataFetchResult) {
			case 3:
				Toast.makeText(UpdateKitBoxNoActivity.this,R.string.msgKitboxNoUpdatedSuccessfully, Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.putExtra("activityName", "updateKitboxNo");
				UpdateKitBoxNoActivity.this.setResult(Activity.RESULT_OK, i);
				UpdateKitBoxNoActivity.this.finish();
				break;
			case 5:
				Toast.makeText(UpdateKitBoxNoActivity.this,R.string.errorNetworkError, Toast.LENGTH_SHORT).show();
				// The button was disabled at click time, so each failure case must turn it back on
				// or the screen stays stuck.
				update.setEnabled(true);
				update.setClickable(true);
				break;
			case -1:
				Toast.makeText(UpdateKitBoxNoActivity.this,R.string.errorNetworkError, Toast.LENGTH_SHORT).show();
				update.setEnabled(true);
				update.setClickable(true);
				break;
			case 7:
				Toast.makeText(UpdateKitBoxNoActivity.this,R.string.errorOlderVersion, Toast.LENGTH_SHORT).show();
				update.setEnabled(true);
				update.setClickable(true);
				break;
			default:
				break;
			}
		}
		@Override
		protected void onPreExecute() {
			Log.i("BABYSHIELDAPP","In Delete PreExecute");
			pd.setMessage(getString(R.string.msgConnecting));
			pd.show();
			Log.i("BABYSHIELDAPP","Finished Delete preExecute");
			// Starts as the network-error code; each path through doInBackground then overwrites
			// it.
			dataFetchResult = 5;
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			try {	
				String editNotes = (String) params[0];
				String kitboxNo = (String) params[1];
				BSWebService ws = new BSWebService();
				int result;
				// The number is upper-cased before sending, so "ab12" goes out as "AB12". A
				// non-numeric userId makes parseInt throw, which the catch turns into code 5.
				result = ws.updateKitboxNumber(Integer.parseInt(userId),apptId,kitboxNo.toUpperCase(), editNotes, "<API_TOKEN>");
				// For example, a result of 1 or 42 falls to the last branch and counts as success
				// (3).
				if(result == -1) {
					dataFetchResult = -1;
				} else if (result == 0) {
					dataFetchResult = 7;
				} else {
					dataFetchResult = 3;
				}
			} catch (Exception e) {
				Log.e("BABYSHIELDAPP","Could not connect to Server");
				e.printStackTrace();
				dataFetchResult = 5;
			}
			return null;
		}
	}
}
