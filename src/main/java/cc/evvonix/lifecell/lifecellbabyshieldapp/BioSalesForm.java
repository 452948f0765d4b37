/*
 * Records a sale of up to three packages to a doctor or hospital, checks the entries and posts
 * them to a web service on a background thread. onCreate fills the fixed spinner lists, reads the
 * stored user and RE ids and calls buildSpinner. buildSpinner makes the vendor-type spinner reload
 * the vendor spinner from the local database, and makes the payment spinner show or hide the
 * cheque fields. Save runs saveClickBio, which rebuilds packageListForApi from the ticked
 * packages, validates the fields in order and starts PostDataToServer, whose integer result
 * decides between closing the form, a toast, an update dialog or an error popup. The background
 * task reads the activity's fields directly, and without a network connection the activity sends
 * the user to LoginActivity instead.
 */
package cc.evvonix.lifecell.lifecellbabyshieldapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.HomeActivity;
import cc.evvonix.lifecell.android.LoginActivity;
import cc.evvonix.lifecell.android.domain.BioSalesPackage;
import cc.evvonix.lifecell.android.domain.BioVendor;
import cc.evvonix.lifecell.android.sql.BioSalesPackageDataSource;
import cc.evvonix.lifecell.android.sql.BioVendorDataSource;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.android.utils.CustomDatePickerDialog;

import com.FensaLio.WebServices.BSWebService.BSWebService;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BioSalesForm extends Activity {
	/**
	 * Quantity text captured at the moment each package checkbox is ticked; saveClickBio reads the
	 * quantity fields afresh rather than these.
	 */
	String package1_qty, package2_qty, package3_qty;
	List<String> biopaymentmodeList = null;
	List<String> vendorTypeList = new LinkedList<String>();
	List<BioSalesPackage> packageList = new LinkedList<BioSalesPackage>();
	/**
	 * Each entry maps "packageId" (1 to 3) to "packageQuantity" (the typed text), and Gson turns
	 * the list into JSON for the upload, such as [{"packageId":1,"packageQuantity":"2"}].
	 */
	List<Map<String, Object>> packageListForApi = new ArrayList<Map<String, Object>>();
	Map<String, Object> packageMap;
	String vendorType;
	CheckBox packageCheckbox1, packageCheckbox2, packageCheckbox3;
	EditText packageQty1, packageQty2, packageQty3;
	String paymentMode, amountInINR, chequeNo, chequeDateStr, notes;
	Spinner spinnerVendorType, spinnerVendorList, spinnerBioPaymentMode;
	Calendar chequeDate, startDate;
	EditText chequeDateLabel;
	private ImageButton chequeDateBtn, startDateBtn;
	String userId;
	String reId;
	BioSalesPackage bioSalesPackage;
	private BioVendorDataSource bioVendorDataSource;
	private BioSalesPackageDataSource bioSalesPackageDataSource;
	private int checkboxId1, checkboxId2, checkboxId3;
	boolean pwdVerified;
	private List<BioVendor> vendorList = new LinkedList<BioVendor>();
	/**
	 * Cheque dates are shown in this year-month-day pattern, and that label text is what gets
	 * uploaded as chequeDateStr.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat stf = new SimpleDateFormat("HH:mm");
	SimpleDateFormat sdfRegular = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Zero means no vendor has been chosen yet; when it is nonzero, reloading the vendor list
	 * after a type change tries to reselect this id.
	 */
	private int selectedvendorId;
	/**
	 * selectedvendor starts as "" so that saveClickBio's empty check rejects a save until a vendor
	 * has been chosen.
	 */
	String selectedVendorType, selectedBioPaymentMode, selectedvendor = "";

	/**
	 * DatePicker's monthOfYear is zero-based like Calendar.MONTH, so it is stored without
	 * adjustment before the label is refreshed.
	 */
	DatePickerDialog.OnDateSetListener chequeDatePicker = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			chequeDate.set(Calendar.YEAR, year);
			chequeDate.set(Calendar.MONTH, monthOfYear);
			chequeDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateChequeDateValue();
		}
	};

	/**
	 * The label is only written once chequeDateBtn has been looked up in onCreate.
	 */
	private void updateChequeDateValue() {
		if (chequeDateBtn != null) {
			chequeDateLabel.setText(sdf.format(chequeDate.getTime()));
		}
	}

	/**
	 * The picker opens on the day currently held in chequeDate, so reopening it shows the last
	 * picked day; the choice returns through chequeDatePicker.
	 */
	public void chequeDateClick(View v) {
		Log.i("BABYSHIELDAPP", "Reached the showDatePopup");
		DatePickerDialog dialog = new CustomDatePickerDialog(this, chequeDatePicker, chequeDate.get(Calendar.YEAR),
				chequeDate.get(Calendar.MONTH), chequeDate.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All form setup depends on a network connection; without one, the else branch goes to
		// LoginActivity and finishes this screen.
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
			bioVendorDataSource = new BioVendorDataSource(getApplicationContext());
			bioSalesPackageDataSource = new BioSalesPackageDataSource(getApplicationContext());
			setContentView(R.layout.activity_bio_sales_form);

			// The first entry of each list is a prompt, and saveClickBio compares the selected
			// text with these exact strings, so renaming one needs the same change there.
			vendorTypeList.add("Select Doctor/Hospital");
			vendorTypeList.add("Doctor");
			vendorTypeList.add("Hospital");
			biopaymentmodeList = new ArrayList<String>();
			biopaymentmodeList.add("Select Payment Mode");
			biopaymentmodeList.add("Cash");
			biopaymentmodeList.add("Cheque");
			// chequeDate starts at the current day with minutes and seconds zeroed; only its date
			// part is ever shown.
			chequeDate = Calendar.getInstance();
			chequeDate.set(Calendar.MINUTE, 0);
			chequeDate.set(Calendar.SECOND, 0);
			chequeDateLabel = (EditText) findViewById(R.id.bio_chequeDateLabel);
			// Removing the key listener stops typing into the label, so a cheque date can only
			// arrive through the picker.
			chequeDateLabel.setKeyListener(null);
			chequeDateBtn = (ImageButton) findViewById(R.id.bio_chequeDateValue);
			userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());

			// buildSpinner must run after setContentView and after the lists and data sources
			// above exist, because it looks up views and reads packages from
			// bioSalesPackageDataSource.
			buildSpinner();
			Button buttonSave = (Button) findViewById(R.id.save_bio);
			buttonSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					saveClickBio(v);
				}
			});

			Button buttoncancel = (Button) findViewById(R.id.cancel_bio);
			buttoncancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Cancel goes to HomeActivity and finishes this form, so it is not left on the
					// back stack.
					Intent in = new Intent(BioSalesForm.this, HomeActivity.class);
					startActivity(in);
					finish();
				}
			});
		}

		else {
			Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	private void buildSpinner() {
		spinnerVendorType = (Spinner) findViewById(R.id.spinnerBioVendorType);
		ArrayAdapter<String> spinnerVendorTypeAdapter = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.spinner_row, vendorTypeList);
		spinnerVendorType.setAdapter(spinnerVendorTypeAdapter);

		spinnerVendorList = (Spinner) findViewById(R.id.spinnerBioVendorList);

		packageCheckbox1 = (CheckBox) findViewById(R.id.checkBoxPackage1);
		packageCheckbox2 = (CheckBox) findViewById(R.id.checkBoxPackage2);
		packageCheckbox3 = (CheckBox) findViewById(R.id.checkBoxPackage3);
		packageQty1 = (EditText) findViewById(R.id.edittext_package1);
		packageQty2 = (EditText) findViewById(R.id.edittext_package2);
		packageQty3 = (EditText) findViewById(R.id.edittext_package3);

		spinnerVendorType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Selecting the prompt entry matches neither type, so the vendor spinner keeps its
				// previous contents and visibility.
				selectedVendorType = (String) ((Spinner) findViewById(R.id.spinnerBioVendorType)).getSelectedItem();
				if (selectedVendorType.equalsIgnoreCase("Doctor") || selectedVendorType.equalsIgnoreCase("Hospital")) {
					spinnerVendorList = (Spinner) findViewById(R.id.spinnerBioVendorList);
					spinnerVendorList.setVisibility(View.VISIBLE);
					TextView vendor = (TextView) findViewById(R.id.text_biovendorlist);
					vendor.setVisibility(View.VISIBLE);
					vendorList = null;
					// The database is opened only for this query and closed once the new adapter
					// has been built.
					bioVendorDataSource.open();
					if (selectedVendorType.equalsIgnoreCase("Doctor")) {
						// A Doctor selection queries with "D" and a Hospital selection with "H";
						// the resulting list replaces vendorList, which the vendor listener
						// indexes into.
						vendorList = bioVendorDataSource.getDoctorByDoctorTypebio("D");
					} else if (selectedVendorType.equalsIgnoreCase("Hospital")) {
						vendorList = bioVendorDataSource.getDoctorByDoctorTypebio("H");
					}

					ArrayAdapter<BioVendor> adapter = new ArrayAdapter<BioVendor>(getApplicationContext(),
							R.layout.spinner_row, vendorList);
					spinnerVendorList.setAdapter(adapter);

					// A probe BioVendor carrying only the remembered id is passed to indexOf,
					// which uses BioVendor's equals to find its position in the new list.
					if (selectedvendorId != 0) {
						BioVendor vendor1 = new BioVendor();
						vendor1.setBioVendorId(selectedvendorId);
						spinnerVendorList.setSelection(vendorList.indexOf(vendor1));
					}
					bioVendorDataSource.close();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		// This adapter wraps the still-empty vendorList so the vendor spinner has an adapter
		// before any type is chosen; the type listener replaces it.
		ArrayAdapter<BioVendor> adapter = new ArrayAdapter<BioVendor>(getApplicationContext(), R.layout.spinner_row,
				vendorList);
		spinnerVendorList.setAdapter(adapter);

		spinnerVendorList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// ArrayAdapter reports an item's position as its id, so this reads the vendor at
				// the chosen position of the current vendorList.
				selectedvendorId = vendorList.get((int) id).getBioVendorId();

				BioVendor vendor = (BioVendor) ((Spinner) findViewById(R.id.spinnerBioVendorList)).getSelectedItem();
				if (vendor.getBioVendorId() > 0 && vendor != null) {
					// The id is kept as a string because it is uploaded as text, e.g. vendor id 42
					// becomes "42".
					selectedvendor = "" + vendor.getBioVendorId();
					Log.i("BABYSHIELDAPP", "selected Vendor" + selectedvendorId);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		spinnerBioPaymentMode = (Spinner) findViewById(R.id.spinnerBioPaymentMode);
		ArrayAdapter<String> spinnerPaymntModeAdapter = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.spinner_row, biopaymentmodeList);
		spinnerBioPaymentMode.setAdapter(spinnerPaymntModeAdapter);
		spinnerBioPaymentMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Cheque shows the amount, cheque number and cheque date fields; Cash shows the
				// amount and hides the cheque fields; the prompt entry changes nothing.
				selectedBioPaymentMode = (String) (((Spinner) findViewById(R.id.spinnerBioPaymentMode))
						.getSelectedItem());

				Log.i("BABYSHIELDAPP", "before setting selectedPaymentMode :" + selectedBioPaymentMode);

				if (selectedBioPaymentMode.equalsIgnoreCase("cheque")) {

					TextView viewAmountINR = (TextView) findViewById(R.id.text_amtInINR);
					viewAmountINR.setVisibility(View.VISIBLE);
					EditText editTextAmountINR = (EditText) findViewById(R.id.bio_amountInINR);
					editTextAmountINR.setVisibility(View.VISIBLE);
					TextView chequetext = (TextView) findViewById(R.id.bio_chequeNoText);
					chequetext.setVisibility(View.VISIBLE);
					EditText cheque = (EditText) findViewById(R.id.bio_chequeNo);
					cheque.setVisibility(View.VISIBLE);

					LinearLayout chequeDate = (LinearLayout) findViewById(R.id.bio_chequeDateLayout);
					chequeDate.setVisibility(View.VISIBLE);
					TextView chequeDateText = (TextView) findViewById(R.id.bio_chequeDatetext);
					chequeDateText.setVisibility(View.VISIBLE);
				}

				if (selectedBioPaymentMode.equalsIgnoreCase("Cash")) {
					TextView viewAmountINR = (TextView) findViewById(R.id.text_amtInINR);
					viewAmountINR.setVisibility(View.VISIBLE);
					EditText editTextAmountINR = (EditText) findViewById(R.id.bio_amountInINR);
					editTextAmountINR.setVisibility(View.VISIBLE);

					LinearLayout chequeDate = (LinearLayout) findViewById(R.id.bio_chequeDateLayout);
					chequeDate.setVisibility(View.GONE);
					TextView chequeDateText = (TextView) findViewById(R.id.bio_chequeDatetext);
					chequeDateText.setVisibility(View.GONE);
					TextView chequetext = (TextView) findViewById(R.id.bio_chequeNoText);
					chequetext.setVisibility(View.GONE);
					EditText cheque = (EditText) findViewById(R.id.bio_chequeNo);
					cheque.setVisibility(View.GONE);

					LinearLayout chequeDateTextHide = (LinearLayout) findViewById(R.id.bio_chequeDateLayout);
					chequeDateTextHide.setVisibility(View.GONE);
					TextView chequeDateTextText = (TextView) findViewById(R.id.bio_chequeDatetext);
					chequeDateTextText.setVisibility(View.GONE);
					TextView chequeHide = (TextView) findViewById(R.id.bio_chequeNoText);
					chequeHide.setVisibility(View.GONE);
					EditText chequeText = (EditText) findViewById(R.id.bio_chequeNo);
					chequeText.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		
					
		// The first three stored packages label the three checkboxes in order, while saveClickBio
		// sends fixed ids 1, 2 and 3 for those checkboxes rather than ids taken from these
		// entries.
		packageList = bioSalesPackageDataSource.getAllSalesPackages();
		System.out.println("package list   " + packageList);
		packageCheckbox1.setText(packageList.get(0).getPackageName());
		packageCheckbox1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unticking hides and empties the quantity field, so saveClickBio never sees a
				// leftover quantity for a package that is no longer ticked.
				if (packageCheckbox1.isChecked()) {
					packageQty1.setVisibility(View.VISIBLE);
					checkboxId1 = v.getId();
					package1_qty = ((EditText) findViewById(R.id.edittext_package1)).getText().toString();
				} else {
					packageQty1.setVisibility(View.GONE);
					packageQty1.setText("");
					((EditText) findViewById(R.id.edittext_package1)).setText("");
				}
			}
		});

		if (packageList.get(1) != null) {
			packageCheckbox2.setText(packageList.get(1).getPackageName());
			packageCheckbox2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (packageCheckbox2.isChecked()) {
						packageQty2.setVisibility(View.VISIBLE);
						checkboxId2 = v.getId();
						package2_qty = ((EditText) findViewById(R.id.edittext_package2)).getText().toString();
					} else {
						packageQty2.setVisibility(View.GONE);
						packageQty2.setText("");
						((EditText) findViewById(R.id.edittext_package2)).setText("");
					}
				}
			});
		}

		packageCheckbox3.setText(packageList.get(2).getPackageName());
		packageCheckbox3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (packageCheckbox3.isChecked()) {
					packageQty3.setVisibility(View.VISIBLE);
					checkboxId3 = v.getId();
					package3_qty = ((EditText) findViewById(R.id.edittext_package3)).getText().toString();
				} else {
					packageQty3.setVisibility(View.GONE);
					packageQty3.setText("");
					((EditText) findViewById(R.id.edittext_package3)).setText("");
				}
			}
		});
	}

	/**
	 * Checks run in a fixed order (packages, vendor type, vendor, payment mode, then mode-specific
	 * fields); the first failure shows a toast and returns without posting anything.
	 */
	public void saveClickBio(View view) {
		vendorType = (String) ((Spinner) findViewById(R.id.spinnerBioVendorType)).getSelectedItem();

		BioVendor vendor = (BioVendor) ((Spinner) findViewById(R.id.spinnerBioVendorList)).getSelectedItem();
		// The vendor is read again from the spinner here, so the value sent matches what is on
		// screen at save time.
		if (vendor != null && vendor.getBioVendorId() > 0) {
			selectedvendor = "" + vendor.getBioVendorId();
		}

		paymentMode = (String) ((Spinner) findViewById(R.id.spinnerBioPaymentMode)).getSelectedItem();

		// rebuilt on every attempt so a retry does not send packages twice
		packageListForApi.clear();

		// A ticked package with a non-blank quantity is added to the upload list, while an empty
		// quantity aborts. For example, box 1 ticked with "2" and box 2 ticked but empty adds
		// package 1 and then returns; the clear above drops that partial list on the next attempt.
		if (packageCheckbox1.isChecked()) {
			if (!((EditText) findViewById(R.id.edittext_package1)).getText().toString().trim().equals("")) {
				packageMap = new HashMap<String, Object>();
				packageMap.put("packageId", 1);
				packageMap.put("packageQuantity", ((EditText) findViewById(R.id.edittext_package1)).getText().toString());
				packageListForApi.add(packageMap);
			}
			if (((EditText) findViewById(R.id.edittext_package1)).getText().toString().length() == 0) {
				Toast.makeText(getApplicationContext(), "Please Enter Package Quantity", Toast.LENGTH_LONG).show();
				return;
			}
		}

		if (packageCheckbox2.isChecked()) {
			if (!((EditText) findViewById(R.id.edittext_package2)).getText().toString().trim().equals("")) {
				packageMap = new HashMap<String, Object>();
				packageMap.put("packageId", 2);
				packageMap.put("packageQuantity", ((EditText) findViewById(R.id.edittext_package2)).getText().toString());
				packageListForApi.add(packageMap);
			}
			if (((EditText) findViewById(R.id.edittext_package2)).getText().toString().length() == 0) {
				Toast.makeText(getApplicationContext(), "Please Enter Package Quantity", Toast.LENGTH_LONG).show();
				return;
			}
		}

		if (packageCheckbox3.isChecked()) {
			if (!((EditText) findViewById(R.id.edittext_package3)).getText().toString().trim().equals("")) {
				packageMap = new HashMap<String, Object>();
				packageMap.put("packageId", 3);
				packageMap.put("packageQuantity", ((EditText) findViewById(R.id.edittext_package3)).getText().toString());
				packageListForApi.add(packageMap);
			}
			if (((EditText) findViewById(R.id.edittext_package3)).getText().toString().length() == 0) {
				Toast.makeText(getApplicationContext(), "Please Enter Package Quantity", Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			// The "Please Select Package" toast appears only when none of the three boxes is
			// ticked.
			if (!packageCheckbox1.isChecked() && !packageCheckbox2.isChecked() && !packageCheckbox3.isChecked()) {
				Toast.makeText(getApplicationContext(), "Please Select Package", Toast.LENGTH_LONG).show();
				return;
			}
		}

		// These fields are read even when hidden, so a hidden cheque field may still hold text
		// typed before the mode was switched.
		amountInINR = ((EditText) findViewById(R.id.bio_amountInINR)).getText().toString();
		chequeNo = ((EditText) findViewById(R.id.bio_chequeNo)).getText().toString();
		chequeDateStr = ((EditText) findViewById(R.id.bio_chequeDateLabel)).getText().toString();
		notes = ((EditText) findViewById(R.id.bio_notes)).getText().toString();

		// Comparing with the prompt text detects that no vendor type was picked.
		if (vendorType.equalsIgnoreCase("Select Doctor/Hospital")) {
			Toast.makeText(getApplicationContext(), "Please Select Vendor Type", Toast.LENGTH_LONG).show();
			return;
		}
		if (selectedvendor == null) {
			Toast.makeText(getApplicationContext(), "Please Select Vendor", Toast.LENGTH_LONG).show();
			return;
		} else {
			if (selectedvendor.equalsIgnoreCase("")) {
				Toast.makeText(getApplicationContext(), "Please Select Vendor", Toast.LENGTH_LONG).show();
				return;
			}
		}

		if (paymentMode.equalsIgnoreCase("Select Payment Mode")) {
			Toast.makeText(getApplicationContext(), R.string.msgpaymentmethod, Toast.LENGTH_LONG).show();
			return;
		}

		if (paymentMode.equalsIgnoreCase("Cash")) {
			if (amountInINR.length() == 0) {
				Toast.makeText(getApplicationContext(), "Please Enter Amount", Toast.LENGTH_LONG).show();
				return;
			}
		}

		if (paymentMode.equalsIgnoreCase("Cheque")) {
			if (chequeNo.length() == 0) {
				Toast.makeText(getApplicationContext(), R.string.msgchequeNo, Toast.LENGTH_LONG).show();
				return;
			} else {
				// A cheque number needs at least six characters, so "12345" is rejected and
				// "123456" passes.
				if (chequeNo.length() < 6) {
					Toast.makeText(getApplicationContext(), "Invalid cheque number!", Toast.LENGTH_LONG).show();
					return;
				}
			}

			// EditText.length() is the length of its text, so this rejects a save until a date has
			// been picked.
			if (chequeDateLabel.length() == 0) {
				Toast.makeText(getApplicationContext(), R.string.msgchequeDateStr, Toast.LENGTH_LONG).show();
				return;
			}
			if (amountInINR.length() == 0) {
				Toast.makeText(getApplicationContext(), "Please Enter Amount", Toast.LENGTH_LONG).show();
				return;
			}
		}

		// This is reached only after every check above has passed; the task then reads the fields
		// that saveClickBio has just set.
		new PostDataToServer().execute();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_only_back, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.options_back:
			// The flag is read before leaving the screen; when the password is not verified,
			// stored preferences are cleared and the user is sent to login.
			pwdVerified = CommonUtilities.getIsPasswordVerifiedOnFromSharedPreferences(getApplicationContext());

			onBackPressed();
			if (!pwdVerified) {
				CommonUtilities.clearSharedPreferences(getApplicationContext());
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			}
			return true;

		default:
			// Any other menu item clears the shared preferences before the default handling runs.
			CommonUtilities.clearSharedPreferences(getApplicationContext());
			return super.onOptionsItemSelected(item);
		}
	}

	// PostDataToServer
	class PostDataToServer extends AsyncTask<Void, Void, Void> {
		/**
		 * The result stays 0 when the call throws, and onPostExecute treats 0 like any other
		 * unlisted code and shows the internet error popup.
		 */
		int result = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The amount and user id are parsed as ints and the package list is sent as JSON.
				// Non-numeric text throws NumberFormatException, which the catch below logs,
				// leaving result at 0.
				result = new BSWebService().sendBioSalesDataToServer(Integer.parseInt(amountInINR), paymentMode,
						chequeDateStr, chequeNo, Integer.parseInt(userId), vendorType, selectedvendor, notes,
						new Gson().toJson(packageListForApi), "mobilenumvalidation29aug");

				Log.i("BABYSHIELDAPP", " Result POST :" + result);
			} catch (Exception e) {
				Log.e("BABYSHIELDAPP", "Could not connect to Server :" + e.toString());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result1) {
			super.onPostExecute(result1);
			// A positive result means success and closes the form; -3 reports a customer code and
			// name mismatch; -2 shows the update dialog; any other value shows the internet error
			// popup.
			if (result > 0) {
				Toast.makeText(getApplicationContext(), "Record submitted Successfully", Toast.LENGTH_LONG).show();
				BioSalesForm.this.finish();

			} else {

				if (result == -3) {
					Toast.makeText(getApplicationContext(), "customer code and customer name not matched",
							Toast.LENGTH_LONG).show();
				} else {

					if (result == -2) {
						AlertDialog alertbox = new AlertDialog.Builder(BioSalesForm.this).create();
						alertbox.setTitle("Update Version");
						alertbox.setMessage("Error : " + getString(R.string.errorOlderVersion));
						alertbox.setIcon(R.drawable.warning);
						// The dialog cannot be dismissed by tapping outside it, so OK is the only
						// way out. OK opens this app's store listing through the store app, and
						// falls back to the web listing when no activity handles that intent.
						alertbox.setCancelable(false);
						alertbox.setButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) { // goto google play
								final String appPackageName = getPackageName();
								try {
									startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id=" + appPackageName)));
								} catch (ActivityNotFoundException anfe) {
									startActivity(new Intent(
											Intent.ACTION_VIEW, Uri.parse(
													"http://play.google.com/store/apps/details?id=" + appPackageName)));
								}
							}// end onClick (button click)
						}); // end anonymous inner class for button
						alertbox.show(); // display the alert dialog's box
					} else {

						Log.e("BABYSHIELDAPP", "Internet Error comes in PostDataToServer : No Internet connection");
						CommonUtilities.showErrorPopup(BioSalesForm.this, getString(R.string.errorInternet));
					}
				}
			}
		}
	}
}// end Class
