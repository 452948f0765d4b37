/*
 * Shows, for the logged-in user's branch, a table of hospitals and the balance each one owes.
 * onCreate checks the login and reads the branch id. When a connection exists, it starts a
 * background task that asks the web service for the list. The task records an outcome code in
 * dataFetchResult, and its onPostExecute then either builds the table through showTieupList or
 * shows a toast. Tapping a row opens the invoice list for that hospital's code, and a user who is
 * not logged in is sent to LoginActivity instead.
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

import cc.evvonix.lifecell.android.domain.TieupHospitalBalance;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.util.List;

/**
 * Balance due for all Hospitals
 */
public class TieupHospitalBalanceActivity extends Activity {
	/**
	 * Shown by the task from onPreExecute until onPostExecute; created in onCreate only when a
	 * connection is present, just before the task starts.
	 */
	private ProgressDialog pd;
	/**
	 * The running fetch, kept so onDestroy can pass it to releaseOnDestroy together with the
	 * dialog.
	 */
	private GetTieupHospitalBalanceData task;

	/**
	 * Read from shared preferences in onCreate before the task starts, then sent to the service on
	 * the background thread.
	 */
	int branchId;
	/**
	 * Outcome of the last fetch: 0 after the reset in onPreExecute, 3 when a list came back, 4
	 * when the service returned null, 5 when the call threw. Written on the background thread and
	 * read in onPostExecute.
	 */
	int dataFetchResult=0;
	/**
	 * Filled by doInBackground; showTieupList runs only after code 3, so the list is non-null
	 * whenever it is read there.
	 */
	List<TieupHospitalBalance> tieupHospitalBalance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tieup_hospital_balance);

        if(CommonUtilities.validateLogin(getApplicationContext())){
        	Log.i("BABYSHIELDAPP", "Logged in so proceed");

        	branchId=CommonUtilities.getBranchIdFromSharedPreferences(getApplicationContext());

            Log.i("BABYSHIELDAPP", "branch ID " + branchId);


    		if(CommonUtilities.isInternetPresent(getApplicationContext())){
                pd=new ProgressDialog(this);
    			// execute calls onPreExecute on this thread before returning, so pd must already
    			// exist on the line above.
    			task = (GetTieupHospitalBalanceData) new GetTieupHospitalBalanceData().execute();

    		}else{
    			CommonUtilities.showErrorPopup(this,getString(R.string.errorInternet));
    		}
        }else{
        	Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
        	// The redirect is followed by finish, so this screen is not left under the login
        	// screen.
        	Intent loginPageIntent=new Intent(this, LoginActivity.class);
        	startActivity(loginPageIntent);
        	finish();
        }
	}

	/**
	 * Displaying tieup hospital balance list
	 */
	private void showTieupList(){
		TableLayout fl = (TableLayout) findViewById(R.id.tieupHospitalBalanceTable);

		// Rebuilds the table from nothing; an empty list leaves it blank, with no message.
		fl.removeAllViews();
		Log.i("BABYSHIELDAPP","inside showTieupList " + tieupHospitalBalance.toString());
		for (int i=0; i<tieupHospitalBalance.size(); i++) {

			final TieupHospitalBalance t=tieupHospitalBalance.get(i);

			try {
                Log.i("BABYSHIELDAPP", "inside showTieupList current " + tieupHospitalBalance.get(i));
				TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.list_tieup_hospital_balance, null);

                Log.i("BABYSHIELDAPP", "t.hospitalCode " + t.hospitalCode);
                Log.i("BABYSHIELDAPP", "t.hospitalName " + t.hospitalName);
                Log.i("BABYSHIELDAPP", "t.balanceDue " + t.balanceDue);


                // Final copies so the click listener below can capture them; hospitalName "A" and
                // hospitalCode "B" display as " A - B".
                final String hospitalCode=t.hospitalCode;
				final String hospitalName = t.hospitalName;
				final String balanceDue=t.balanceDue;

				TextView displayHospitalName = (TextView) tr.findViewById(R.id.hospitalNameTieup);
				displayHospitalName.setText(" " + hospitalName  + " - " + hospitalCode);

				TextView displayBalanceAmt = (TextView) tr.findViewById(R.id.balanceAmtTieup);
				displayBalanceAmt.setText(" " + "Amount Due : " + balanceDue);




				Log.i("BABYSHIELDAPP", "AFTER ** " + t.hospitalCode);
				tr.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

					Log.i("BABYSHIELDAPP", "Button clicked for View invoice list for Hospital= " + hospitalName);
						Intent i = new Intent(TieupHospitalBalanceActivity.this, ViewTiupHospitalInvoiceActivity.class);

						Bundle b = new Bundle();
						// The invoice screen receives only the code, under the key "hospitalCode",
						// not the name or balance.
						b.putString("hospitalCode", hospitalCode);
						i.putExtras(b);

						startActivity(i);
					}
				});


                Log.i("BABYSHIELDAPP", "AFTER *** " + t.hospitalCode);

				fl.addView(tr);

                Log.i("BABYSHIELDAPP", "AFTER ***** " + t.hospitalCode);
				// A gray divider follows every hospital row, including the last one.
				TableRow tr1 = (TableRow) getLayoutInflater().inflate(R.layout.gray_table_row_divider, null);
				fl.addView(tr1);


			} catch (Exception e) {
                // A row that fails to build is logged and skipped; rows already added stay, and
                // the loop carries on with the next hospital.
                e.printStackTrace();
				Log.i("BABYSHIELDAPP", Log.getStackTraceString(e));

			}

		}
	}

	/**
	 * Used to get Tieup hospital balance list from webservice
	 */
	class GetTieupHospitalBalanceData extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {


			try{

				BSWebService servwproxy = new BSWebService();

				Log.i("BABYSHIELDAPP","Going to call WebService -branchId_int="+branchId);
				tieupHospitalBalance = servwproxy.getTieupHospitalBalance(branchId,"YOUR_SERVICE_TOKEN");

				// Only null counts as no data; an empty list still gets code 3 and produces an
				// empty table.
				if (tieupHospitalBalance==null ){

					dataFetchResult=4;
					Log.i("BABYSHIELDAPP","No Data fetched from server");
				}else{

					dataFetchResult=3;
					Log.i("BABYSHIELDAPP","Got tieupHospitalBalance Object "+tieupHospitalBalance.toString());
				}
			}catch(Exception e){
				// Any exception from the service call ends here as code 5, and the toast for it
				// appears in onPostExecute.
				Log.e("BABYSHIELDAPP", "Could not connect to Server");
				e.printStackTrace();
				dataFetchResult=5;
			}
			Log.i("BABYSHIELDAPP","DataFetch="+dataFetchResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after doInBackground; the dialog is dismissed first, so it
			// closes whatever the outcome.
			pd.dismiss();

			Log.i("BABYSHIELDAPP","Reached OnPostExecute");

			if (dataFetchResult==3){

                TieupHospitalBalanceActivity.this.showTieupList();
				Log.i("BABYSHIELDAPP","Received data correctly");
			}else{
				Log.i("BABYSHIELDAPP","Could not receive data");

				// doInBackground sets only 3, 4 or 5, so each failed fetch shows exactly one of
				// these two toasts.
				switch(dataFetchResult){
					case 4:
						Toast.makeText(TieupHospitalBalanceActivity.this, R.string.msgNoRecordsFounds, Toast.LENGTH_SHORT).show();
						break;
					case 5:
						Toast.makeText(TieupHospitalBalanceActivity.this, R.string.networkError, Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgRetreiving));
			pd.show();
			// Reset before the background work starts, so a code left from an earlier run is never
			// read.
			dataFetchResult=0;
		}
	}







	@Override
	protected void onDestroy() {
		// Rotation or refresh while the fetch runs: the fetch is cancelled, so it shows nothing in
		// this dead screen, and its dialog goes with the screen.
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
		// Handle action bar item clicks here.
		int id = item.getItemId();
		switch(id){
			case R.id.options_refresh:
				// Refresh restarts this screen with its own intent, so onCreate runs again: login
				// check, branch read and a new fetch.
				Intent intent = getIntent();
				finish();
	            startActivity(intent);
				return true;

			case R.id.options_help:
                Intent helpIntent=new Intent(this, HelpActivity.class);
                startActivity(helpIntent);
                return true;

			case R.id.options_back:
				onBackPressed();            // to act same as normal press of back button
				return true;

		}

		// Items not handled above fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}




}
