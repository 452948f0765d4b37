/*
 * Lets the user choose how a cheque payment will be deposited and sends that choice with its
 * details to the web service. onCreate checks login and reads the payment's values from the intent
 * extras, then builds the method spinner and fills the labels. Picking a spinner item sets status
 * and shows or hides the detail field. SaveClickForCheque checks status and the entered text,
 * copies status into webServiceStatus and starts UpdatePaymentMethodFromWebService. On success the
 * task reopens the list screen and finishes this one.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class UpdateDepositeMethodForChequeActivity extends Activity {

	/**
	 * Created in onCreate for logged-in users; only the upload task shows and dismisses it.
	 */
	ProgressDialog pd;
	/**
	 * Set by the spinner listener to 0 for "-", 2 for "Isure Pay" and 3 for "Doorstep Pickup",
	 * then read by SaveClickForCheque.
	 */
	int status = 0;

	String name;
	String paymentMode;
	int enrolmentPaymentId;
	int amount;
	int dataFetchResult;// stores results for retrieval from web service. 3 indicates success
	String userId;
	/**
	 * Copy of status taken at save time and sent to the service as the chosen method code.
	 */
	int webServiceStatus = 0;
	String valueEditText;
	Spinner depositeMethodSpinner;
	byte[] bytes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_deposite_method_for_cheque);
		Log.i("BABYSHIELDAPP", "Reached UpdateDepositeMethodForChequeActivity");
		if (CommonUtilities.validateLogin(getApplicationContext())) {
			Log.i("BABYSHIELDAPP", "Logged in so proceed");
			userId = CommonUtilities.getUserIdFromSharedPreferences(this.getApplicationContext());

			pd = new ProgressDialog(this);
			// Without extras the fields keep their defaults (null and 0), which the check below
			// treats as missing data.
			if (getIntent().getExtras() != null) {
				name = getIntent().getExtras().getString("name");
				paymentMode = getIntent().getExtras().getString("paymentMode");
				enrolmentPaymentId = getIntent().getExtras().getInt("enrolmentPaymentId");
				amount = getIntent().getExtras().getInt("amount");
			}
			Log.i("BABYSHIELDAPP", "enrolmentPaymentId=" + enrolmentPaymentId);
			// Any missing value sends the user back without building the form; for example, an
			// amount of 0 returns to the previous screen.
			if (name == null || paymentMode == null || enrolmentPaymentId == 0 || amount == 0) {
				Log.i("BABYSHIELDAPP", "No DATA so going back");
				onBackPressed();
			}

			else {
				Log.i("BABYSHIELDAPP", "enrolmentPaymentId found");
				buildSpinner();
				setDataToTextView();
			}
		} else {
			Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
			Intent i = new Intent(UpdateDepositeMethodForChequeActivity.this, LoginActivity.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Fills the spinner with three fixed labels and installs the listener that maps the selection
	 * to status and toggles the detail field.
	 */
	public void buildSpinner() {
		depositeMethodSpinner = (Spinner) findViewById(R.id.spinnerDepositeMethodCdmForCheque);
		List<String> list = new ArrayList<String>();
		// "-" is the first entry; selecting it hides the detail label and field and resets status
		// to 0.
		list.add("-");
		list.add("Isure Pay");
		list.add("Doorstep Pickup");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row, list);

		depositeMethodSpinner.setAdapter(dataAdapter);

		depositeMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Branches on exact string equality, so these labels must match the list entries.
				// For example, "Doorstep Pickup" shows the field with the "Doorstep Pickup
				// Details" label and sets status 3.
				String SpinnerValue = (String) depositeMethodSpinner.getSelectedItem();
				if (SpinnerValue.equals("-")) {
					((TextView) findViewById(R.id.depositeMethodCdmForChequeTextview)).setVisibility(View.GONE);
					((EditText) findViewById(R.id.depositeMethodCdmForChequeEditText)).setVisibility(View.GONE);
					status = 0;
				}
				if (SpinnerValue.equals("Isure Pay")) {
					((TextView) findViewById(R.id.depositeMethodCdmForChequeTextview)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.depositeMethodCdmForChequeTextview)).setText("iSure Pay Details");
					((EditText) findViewById(R.id.depositeMethodCdmForChequeEditText)).setVisibility(View.VISIBLE);
					status = 2;
				}
				if (SpinnerValue.equals("Doorstep Pickup")) {
					((TextView) findViewById(R.id.depositeMethodCdmForChequeTextview)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.depositeMethodCdmForChequeTextview)).setText("Doorstep Pickup Details");
					((EditText) findViewById(R.id.depositeMethodCdmForChequeEditText)).setVisibility(View.VISIBLE);
					status = 3;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Uses the same label and ": value" format as the list screen's rows.
	 */
	public void setDataToTextView() {
		((TextView) findViewById(R.id.customerNameCdmForCheque)).setText(" Customer Name  ");
		((TextView) findViewById(R.id.customerNameCdmValueForCheque)).setText(": " + name);
		((TextView) findViewById(R.id.paymentIdCdmForCheque)).setText(" Payment Id  ");
		((TextView) findViewById(R.id.paymentIdCdmValueForCheque)).setText(": " + enrolmentPaymentId);
		((TextView) findViewById(R.id.amountCdmForCheque)).setText(" Amount  ");
		((TextView) findViewById(R.id.amountCdmValueForCheque)).setText(": " + amount);
		((TextView) findViewById(R.id.paymentSystemCdmForCheque)).setText(" Payment System  ");
		((TextView) findViewById(R.id.paymentSystemCdmValueForCheque)).setText(": " + paymentMode);

	}

	/**
	 * A save happens only when a method is chosen and its details are non-empty. Status 2 and 3
	 * each need text in the edit field, and status 0 shows a prompt.
	 */
	public void SaveClickForCheque(View v) {

		// NONE=0,ISURE PAY=2,DOOR STEP PICKUP=3
		if (status == 2) {

			// An empty field shows a method-specific toast and no request is sent.
			if (!((EditText) findViewById(R.id.depositeMethodCdmForChequeEditText)).getText().toString().equals("")
					&& ((EditText) findViewById(R.id.depositeMethodCdmForChequeEditText)).getText().toString() != null) {
				// The background task reads this field, not status, as the method code.
				webServiceStatus = 2;
				new UpdatePaymentMethodFromWebService().execute();
			}

			else {
				Toast.makeText(this, "Please enter iSure Pay details", Toast.LENGTH_SHORT).show();
			}

		}

		if (status == 3) {

			if (!((EditText) findViewById(R.id.depositeMethodCdmForChequeEditText)).getText().toString().equals("")
					&& ((EditText) findViewById(R.id.depositeMethodCdmForChequeEditText)).getText().toString() != null) {
				webServiceStatus = 3;
				new UpdatePaymentMethodFromWebService().execute();
			}

			else {
				Toast.makeText(this, "Please enter Doorstep pickup details", Toast.LENGTH_SHORT).show();
			}

		}

		// Shown when the spinner is still on "-".
		if (status == 0) {
			Toast.makeText(this, R.string.msgenterDepositeMethod, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.update_deposite_method_for_cheque, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == com.flipkart.chatheads.R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Uploads the chosen method and details for the current payment, then turns the service's
	 * reply into dataFetchResult for onPostExecute.
	 */
	class UpdatePaymentMethodFromWebService extends AsyncTask<Void, Void, Void> {
		/**
		 * The service reply: 1 maps to success and -1 to failure. Any other value, including the
		 * default 0, leaves dataFetchResult unchanged.
		 */
		int result;

		@Override
		protected Void doInBackground(Void... params) {
			BSWebService webService = new BSWebService();

			try {

				try {
					// The detail text is read again here into valueEditText and sent together with
					// bytes, userId, the payment id and webServiceStatus.
					valueEditText = ((EditText) findViewById(R.id.depositeMethodCdmForChequeEditText)).getText().toString();
					result = webService.uploadPhotoForUpdatePaymentMethod(valueEditText, bytes, userId, enrolmentPaymentId, webServiceStatus,
							"YOUR_WEB_SERVICE_TOKEN");
					Log.i("BABYSHIELDAPP", "result in do in background" + result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// For example, a reply of 1 sets code 3 and a reply of -1 sets code 5.
				if (result == 1) {

					dataFetchResult = 3;

				}

				else if (result == -1) {

					dataFetchResult = 5;
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			// Only code 3 counts as success. It starts a new list screen, which fetches again, and
			// finishes this one; anything else shows the failure toast and keeps the form open for
			// another try.
			if (dataFetchResult == 3) {
				Toast.makeText(getApplicationContext(), "Payment updated successfully", Toast.LENGTH_LONG).show();

				Intent intent = new Intent(UpdateDepositeMethodForChequeActivity.this, UpdateDepositMethodListActivity.class);
				startActivity(intent);
				finish();

			} else {
				Toast.makeText(getApplicationContext(), "Payment updation failed Please try again", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the upload starts and dismissed in onPostExecute.
			pd.setMessage("Updating payment...");
			pd.show();

		}

	}

}
