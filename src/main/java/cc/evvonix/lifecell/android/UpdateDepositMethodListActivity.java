/*
 * Shows the logged-in user's payments that still need a deposit method, fetched from the web
 * service, and opens the matching update screen when a row is tapped. onCreate checks login, then
 * network, then creates the progress dialog and starts GetUpdateDepositMethodList. The task stores
 * the fetched list in depositeMethodUpdation and an outcome code in dataFetchResult. onPostExecute
 * reads both on the UI thread and either draws the table or shows a toast. A row tap dispatches on
 * the payment mode and passes the row's values to the next activity as bundle extras.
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

import cc.evvonix.lifecell.android.domain.DepositeMethodUpdation;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.util.List;

public class UpdateDepositMethodListActivity extends Activity {

	/**
	 * Created in onCreate only on the network-available path; onPreExecute and onPostExecute both
	 * use it, so it must exist before the task is executed.
	 */
	private ProgressDialog pd;
	// Status variables
	int dataFetchResult = 0;
	/**
	 * Filled by the background fetch and null when the server returns nothing;
	 * showUpdatePaymentList reads it only after outcome code 3, when it is non-null.
	 */
	List<DepositeMethodUpdation> depositeMethodUpdation;
	/**
	 * Read from shared preferences; it must parse as an int in doInBackground, otherwise the
	 * exception is caught there and the outcome becomes 5.
	 */
	String reId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_deposit_method_list);

		Log.i("BABYSHIELDAPP", "On create of UpdateDepositMethodListActivity");
		// Login is checked before anything else; a user who is not logged in is sent to
		// LoginActivity and this screen is finished so it is not left on the back stack.
		if (CommonUtilities.validateLogin(getApplicationContext())) {
			Log.i("BABYSHIELDAPP", "Logged in so proceed");
			reId = CommonUtilities.getReIdFromSharedPreferences(this.getApplicationContext());
			Log.i("BABYSHIELDAPP", "RE ID " + reId);

			if (CommonUtilities.isInternetPresent(getApplicationContext())) {
				// The dialog is built just before execute because onPreExecute immediately sets
				// its message and shows it.
				pd = new ProgressDialog(this);
				new GetUpdateDepositMethodList().execute();
			}

			else {
				CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
			}
		} else {
			Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
			Intent i = new Intent(UpdateDepositMethodListActivity.this, LoginActivity.class);
			startActivity(i);
			finish();
		}

	}

	/**
	 * Rebuilds the table from depositeMethodUpdation and is called only from onPostExecute on code
	 * 3. Each entry adds one clickable row followed by one divider row, so an empty list leaves an
	 * empty table.
	 */
	private void showUpdatePaymentList() {

		TableLayout t1 = (TableLayout) findViewById(R.id.updateDepositeMethodListTable);
		// Clears rows from any earlier call so the table is not duplicated.
		t1.removeAllViews();
		// Loop through data to populate
		Log.i("BABYSHIELDAPP", "inside showUpdatePaymentList " + depositeMethodUpdation.toString());
		for (int i = 0; i < depositeMethodUpdation.size(); i++) {
			final DepositeMethodUpdation currentPayment = depositeMethodUpdation.get(i);

			// The try wraps a single row, so an exception while building one entry is logged and
			// that row skipped while later rows are still drawn.
			try {
				Log.i("BABYSHIELDAPP", "inside showTieupList current " + depositeMethodUpdation.get(i));
				TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.list_update_deposite_method, null);
				Log.i("BABYSHIELDAPP", "t.name " + currentPayment.name);
				Log.i("BABYSHIELDAPP", "t.enrolmentPaymentId " + currentPayment.enrolmentPaymentId);
				Log.i("BABYSHIELDAPP", "t.amount " + currentPayment.amount);
				Log.i("BABYSHIELDAPP", "t.paymentMode " + currentPayment.paymentMode);

				// Copied into final locals so the anonymous click listener below can capture this
				// row's values.
				final String name = currentPayment.name;
				final int enrolmentPaymentId = currentPayment.enrolmentPaymentId;
				final int amount = currentPayment.amount;
				final String paymentMode = currentPayment.paymentMode;
				((TextView) tr.findViewById(R.id.customerNameCdm)).setText(" Customer Name  ");
				((TextView) tr.findViewById(R.id.customerNameCdmValue)).setText(": " + name);
				((TextView) tr.findViewById(R.id.paymentIdCdm)).setText(" Payment Id  ");
				((TextView) tr.findViewById(R.id.paymentIdCdmValue)).setText(": " + enrolmentPaymentId);
				((TextView) tr.findViewById(R.id.amountCdm)).setText(" Amount  ");
				((TextView) tr.findViewById(R.id.amountCdmValue)).setText(": " + amount);
				((TextView) tr.findViewById(R.id.paymentSystemCdm)).setText(" Payment System  ");
				((TextView) tr.findViewById(R.id.paymentSystemCdmValue)).setText(": " + paymentMode);

				Log.i("BABYSHIELDAPP", "AFTER ** " + currentPayment.name);

				// Dispatches on the exact mode string: "CASH" opens the cash screen, "CHEQUE"
				// opens the cheque screen and "" shows a toast; any other value does nothing.
				tr.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.i("BABYSHIELDAPP", "Button clicked for View invoice list for Hospital= " + name);
						if (paymentMode.equals("CASH")) {
							Intent intent = new Intent(UpdateDepositMethodListActivity.this, UpdateDepositMethodForCashActivity.class);
							// The target activity reads these four keys; the cheque screen goes
							// back at once if name or mode is missing or if the id or amount is 0.
							Bundle bundle = new Bundle();
							bundle.putString("name", name);
							bundle.putInt("enrolmentPaymentId", enrolmentPaymentId);
							bundle.putInt("amount", amount);
							bundle.putString("paymentMode", paymentMode);
							intent.putExtras(bundle);
							startActivity(intent);
						}

						if (paymentMode.equals("CHEQUE")) {
							Intent intent = new Intent(UpdateDepositMethodListActivity.this, UpdateDepositeMethodForChequeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("name", name);
							bundle.putInt("enrolmentPaymentId", enrolmentPaymentId);
							bundle.putInt("amount", amount);
							bundle.putString("paymentMode", paymentMode);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						if (paymentMode.equals("")) {
							Toast.makeText(UpdateDepositMethodListActivity.this, R.string.msgNoPaymentMethodFound, Toast.LENGTH_SHORT).show();

						}
					}
				});
				Log.i("BABYSHIELDAPP", "AFTER *** " + currentPayment.name);
				t1.addView(tr);
				Log.i("BABYSHIELDAPP", "AFTER ***** " + currentPayment.name);
				TableRow trRowDivider = (TableRow) getLayoutInflater().inflate(R.layout.gray_table_row_divider, null);
				t1.addView(trRowDivider);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("BABYSHIELDAPP", Log.getStackTraceString(e));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.update_deposit_method_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// Settings is compared against an id from the imported chat-heads resource class; it is
		// consumed without any action, and every other item goes to the default handling.
		if (id == com.flipkart.chatheads.R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs the fetch in three steps. onPreExecute resets the code and shows the dialog,
	 * doInBackground calls the service, and onPostExecute draws the list or reports the code.
	 */
	class GetUpdateDepositMethodList extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				BSWebService webService = new BSWebService();
				Log.i("BABYSHIELDAPP",
						"Going to call WebService -branchId_int=" + reId);
				// A null or non-numeric reId throws here, which lands in the catch below as code
				// 5.
				int reId_int = Integer.parseInt(reId);
				depositeMethodUpdation = webService.getDepositeMethodUpdationList(reId_int, "YOUR_WEB_SERVICE_TOKEN");
				// Null means code 4 (no records). Any non-null list, even an empty one, counts as
				// success, code 3.
				if (depositeMethodUpdation == null) {
					Log.i("BABYSHIELDAPP", "No Data fetched from server");
					dataFetchResult = 4;
				}

				else {
					dataFetchResult = 3;
					Log.i("BABYSHIELDAPP", "Got depositeMethodUpdation Object " + depositeMethodUpdation.toString());

				}
			} catch (Exception e) {
				Log.e("BABYSHIELDAPP", "Could not connect to Server");
				e.printStackTrace();
				// Any failure, including parsing or network errors, becomes code 5.
				dataFetchResult = 5;
			}
			Log.i("BABYSHIELDAPP", "DataFetch=" + dataFetchResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed before branching so the dialog closes on every outcome.
			pd.dismiss();
			Log.i("BABYSHIELDAPP", "Reached OnPostExecute");
			// successfully fetched data from Server
			if (dataFetchResult == 3) {
				showUpdatePaymentList();
				Log.i("BABYSHIELDAPP", "Received data correctly");
			}

			else {
				Log.i("BABYSHIELDAPP", "Could not receive data");
				// Code 4 shows the no-records toast and 5 the network-error toast; any other value
				// (such as 0) shows nothing.
				switch (dataFetchResult) {
				case 4:
					Toast.makeText(UpdateDepositMethodListActivity.this, R.string.msgNoRecordsFounds, Toast.LENGTH_SHORT).show();
					break;
				case 5:
					Toast.makeText(UpdateDepositMethodListActivity.this, R.string.networkError, Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgRetreiving));
			pd.show();
			// Reset so a code left by an earlier run of the task is not reused.
			dataFetchResult = 0;
		}

	}

}
