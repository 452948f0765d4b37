/*
 * Checks that the user is logged in, reads a hospital code from the launching intent, then fetches
 * that hospital's invoices on a background task and lists them in a table. onCreate sends the user
 * to login or back when a precondition fails; otherwise it starts
 * GetTieupHospitalInvoiceFromWebService. Its doInBackground stores the list in the shared field
 * tieupHospitalInvoice and a status code in dataFetchResult. onPostExecute, back on the UI thread,
 * dismisses the progress dialog and either calls showInvoiceList or shows a toast chosen by that
 * code.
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.domain.TieupHospitalInvoice;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.util.List;

// Shows the list of invoices of a particular tie-up hospital
public class ViewTiupHospitalInvoiceActivity extends Activity {

	ProgressDialog pd;
	List<TieupHospitalInvoice> tieupHospitalInvoice;
	String hospitalCode;
	/**
	 * Status of the fetch: 0 before it runs, 3 when a list arrived, 4 when the service returned
	 * null, 5 when the call threw; onPostExecute branches on it.
	 */
	int dataFetchResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_tiup_hospital_invoice);
		Log.i("BABYSHIELDAPP", "Reached ViewTiupHospitalInvoiceActivity");
		if (CommonUtilities.validateLogin(getApplicationContext())) {
			// Logged in so display the data
			Log.i("BABYSHIELDAPP", "Logged in so proceed");
			pd = new ProgressDialog(ViewTiupHospitalInvoiceActivity.this);
			// Getting the hospital code
			if (getIntent().getExtras() != null) {
				hospitalCode = getIntent().getExtras().getString("hospitalCode");
			}
			Log.i("BABYSHIELDAPP", "hospitalCode=" + hospitalCode);
			// With no extras, or no "hospitalCode" key in them, the field stays null, so the
			// screen closes through onBackPressed and nothing is fetched.
			if (hospitalCode == null) {
				// No hospitalCode so go back
				Log.i("BABYSHIELDAPP", "No hospitalCode so going back");
				onBackPressed();

			} else {
				Log.i("BABYSHIELDAPP", "hospitalCode found");
				Log.i("BABYSHIELDAPP", "Trying to get Invoice details for hospitalCode" + hospitalCode);
				pd = new ProgressDialog(ViewTiupHospitalInvoiceActivity.this);
				// onPreExecute runs at once on this thread and shows pd, so pd must be assigned
				// before execute().
				new GetTieupHospitalInvoiceFromWebService().execute();
			}
		} else {
			Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
			startActivity(new Intent(ViewTiupHospitalInvoiceActivity.this, LoginActivity.class));
			finish();
		}

	}

	/*
	 * Display Method
	 * 
	 * Fills the table with one row per invoice, each followed by a divider
	 */
	private void showInvoiceList() {
		TableLayout tl = (TableLayout) findViewById(R.id.tieupHospitalInvoiceTable);
		// Clearing first means a repeated call replaces the rows instead of appending a second
		// copy.
		tl.removeAllViews();
		// Populating the tl
		TableRow row;

		Log.i("BABYSHIELDAPP", "inside showTieupList " + tieupHospitalInvoice.toString());

		// An empty list leaves the table blank with no message; only a null list (code 4) produces
		// the no-records toast.
		for (int i = 0; i < tieupHospitalInvoice.size(); i++) {
			TieupHospitalInvoice t = tieupHospitalInvoice.get(i);

			// An exception while filling one invoice is logged and that invoice is skipped, while
			// the loop goes on with the rest.
			try {
				Log.i("BABYSHIELDAPP", "inside showTieupInvoice List current " + tieupHospitalInvoice.get(i));
				row = (TableRow) getLayoutInflater().inflate(R.layout.list_tieup_hospital_invoice, null);
				// Parse Values and put them in Variable
				Log.i("BABYSHIELDAPP", "t.invoiceId " + t.invoiceId);
				Log.i("BABYSHIELDAPP", "t.invoiceAmount " + t.invoiceAmount);
				Log.i("BABYSHIELDAPP", "t.invoiceBalanceAmount " + t.invoiceBalanceAmount);
				Log.i("BABYSHIELDAPP", "t.invoiceDate " + t.invoiceDate);

				String invoiceId = t.invoiceId;
				String invoiceAmount = t.invoiceAmount;
				String invoiceBalanceAmount = t.invoiceBalanceAmount;
				String invoiceDate = t.invoiceDate;

				TextView tv = (TextView) row.findViewById(R.id.invoiceIdTieup);
				tv.setText("Invoice Id  ");
				tv = (TextView) row.findViewById(R.id.invoiceIdTieupValue);
				// Each value is prefixed with ": " to follow its label, e.g. "Invoice Id  " and ":
				// 42"; a null field shows as ": null" because string concatenation turns null into
				// "null".
				tv.setText(": " + invoiceId);
				tv = (TextView) row.findViewById(R.id.invoiceAmountTieup);
				tv.setText("Invoice Amount  ");
				tv = (TextView) row.findViewById(R.id.invoiceAmountTieupValue);
				tv.setText(": " + invoiceAmount);
				tv = (TextView) row.findViewById(R.id.invoiceBalanceAmountTieup);
				tv.setText("Amount Due  ");
				tv = (TextView) row.findViewById(R.id.invoiceBalanceAmountTieupValue);
				tv.setText(": " + invoiceBalanceAmount);
				tv = (TextView) row.findViewById(R.id.invoiceDateTieup);
				tv.setText("Invoice Date  ");
				tv = (TextView) row.findViewById(R.id.invoiceDateTieupValue);
				tv.setText(": " + invoiceDate);

				tl.addView(row);
				// A divider follows every invoice, so n invoices add 2n children to the table.
				row = (TableRow) getLayoutInflater().inflate(R.layout.gray_table_row_divider, null);
				tl.addView(row);

			} catch (Exception ex) {
				Log.i("BABYSHIELDAPP", Log.getStackTraceString(ex));
			}
		}
	}

	/**
	 * Action Bar Creation
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_only_help, menu);
		return true;
	}

	/**
	 * Action Bar Item selection listener Code
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.options_help:
			Intent helpIntent = new Intent(ViewTiupHospitalInvoiceActivity.this, HelpActivity.class);
			startActivity(helpIntent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Gets the invoices of the hospital from the Webservice in a background thread
	 */
	class GetTieupHospitalInvoiceFromWebService extends AsyncTask<Void, Void, Void> {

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
		 * Fetches the hospital invoices from the webservice in a background thread
		 */
		@Override
		protected Void doInBackground(Void... voids) {
			try {
				BSWebService bsWebService = new BSWebService();
				Log.i("BABYSHIELDAPP", "Going to call WebService -hospitalCode=" + hospitalCode);

				// Runs off the UI thread; the list is written to the activity field and read later
				// by showInvoiceList on the UI thread after onPostExecute.
				tieupHospitalInvoice = bsWebService.getTieupHospitalInvoice(hospitalCode,
						"WEBSERVICE_TOKEN_PLACEHOLDER");
				// return data
				if (tieupHospitalInvoice == null) {
					dataFetchResult = 4;

					Log.i("BABYSHIELDAPP", "No Data fetched from server");
				} else {
					dataFetchResult = 3;
					Log.i("BABYSHIELDAPP", "Got tieupHospitalInvoice Object " + tieupHospitalInvoice.toString());
				}
			} catch (Exception ex) {
				// Any exception from creating the service or from the call maps to code 5, the
				// network-error toast.
				Log.e("BABYSHIELDAPP", "Could not connect to Server");
				ex.printStackTrace();

				dataFetchResult = 5;
			}

			Log.i("BABYSHIELDAPP", "DataFetch=" + dataFetchResult);
			return null;
		}

		/**
		 * Update UI accordingly on Result Dismiss Progress bar and display the
		 * invoices
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed before branching, so the dialog closes on success and on both failure
			// codes.
			pd.dismiss();
			Log.i("BABYSHIELDAPP", "Reached OnPostExecute");
			if (dataFetchResult == 3) {
				showInvoiceList();
				Log.i("BABYSHIELDAPP", "Received data correctly");

			} else {
				Log.i("BABYSHIELDAPP", "Could not receive data");
				// Only codes 4 and 5 show a toast; any other code falls through with no message.
				switch (dataFetchResult) {
				case 4:
					Toast.makeText(ViewTiupHospitalInvoiceActivity.this, R.string.msgNoRecordsFounds,
							Toast.LENGTH_SHORT).show();
					break;
				case 5:
					Toast.makeText(ViewTiupHospitalInvoiceActivity.this, R.string.networkError, Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}

		}

	}

}
