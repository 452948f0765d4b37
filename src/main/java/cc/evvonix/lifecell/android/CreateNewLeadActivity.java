/*
 * Screen where a logged-in user fills in a new lead's details and posts them to the web service.
 * onCreate checks the stored login and reads the user's ids and contact data from shared
 * preferences. buildSpinner fills the lead source, state, city and zip spinners from local data
 * sources: each state choice reloads the cities and each city choice reloads the zip codes. Date
 * and time pickers write into Calendar fields and show them in read-only text fields.
 * submitDataToServer validates the form and, if every check passes, starts
 * PostDataToServerWebService, which sends the typed text and the spinner choices held in this
 * activity's fields in the background.
 */
package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cc.evvonix.lifecell.android.domain.LeadSource;
import cc.evvonix.lifecell.android.domain.LeadStatus;
import cc.evvonix.lifecell.android.domain.State;
import cc.evvonix.lifecell.android.domain.Vendor;
import cc.evvonix.lifecell.android.sql.LeadSourceDataSource;
import cc.evvonix.lifecell.android.sql.LeadStatusDataSource;
import cc.evvonix.lifecell.android.sql.StateDataSource;
import cc.evvonix.lifecell.android.sql.ZipCodeDataSource;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.android.utils.CustomDatePickerDialog;
import cc.evvonix.lifecell.android.utils.CustomTimePickerDialog;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class CreateNewLeadActivity extends Activity {
	private ImageButton babysDOBBtn;
	EditText babysDOBLabel;
	EditText dateLabel, timeLabel;
	/**
	 * Formats the baby's date and start date labels; babysDobStr is read back from the label text,
	 * so the date is sent in this day/month/year form, or empty if never picked.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * 24-hour clock, used only for the start time label.
	 */
	SimpleDateFormat stf = new SimpleDateFormat("HH:mm");
	SimpleDateFormat sdfRegular = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Spinner spinnerState, spinnerCity, spinnerZip;
	Calendar startDate;
	String userId, name, phoneNo, emailId, street, notes, reId, reEmailId, rePhoneNo;
	Calendar babyDOB;
	Calendar motherDOB;
	String babysDobStr;

	private ProgressDialog pd;
	private PostDataToServerWebService task;
	private StateDataSource stateDatasource;
	private ZipCodeDataSource zipCodeDatasource;
	private LeadStatusDataSource leadStatusDataSource;
	private ImageButton startDateBtn, startTimeBtn;
	String defaultState, defaultCity;
	/**
	 * Builds the probe State whose list position is selected first in the state spinner.
	 */
	int defaultStateId = 0;
	/**
	 * selectedStateId, selectedCity and selectedZipCode are set only by the spinner listeners and
	 * sent as they stand by the submit task; the two strings stay null until their spinners report
	 * a selection.
	 */
	private int selectedStateId;
	private String selectedCity;
	private String selectedZipCode;
	/**
	 * Starts at 0 and is replaced by the lead source listener, which the setSelection call in
	 * buildSpinner triggers.
	 */
	int selectedLeadSourceId = 0;// used by add new lead

	List<State> stateList = new LinkedList<State>();
	List<LeadStatus> leadStatusList = new LinkedList<LeadStatus>();
	List<LeadSource> leadSourceList = new LinkedList<LeadSource>();

	List<String> cityList = new LinkedList<String>();
	List<String> deliveringCityList = new LinkedList<String>();
	List<String> zipList = new LinkedList<String>();

	List<Vendor> hospitalList = new LinkedList<Vendor>();
	List<Vendor> doctorList = new LinkedList<Vendor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_new_lead);
		Log.i("BABYSHIELDAPP", "Reached CreateNewLeadActivity");

		// check if user is logged in if not then redirect to login page
		// also if internet not available then show an error popup
		if (CommonUtilities.validateLogin(getApplicationContext())) {
			Log.i("BABYSHIELDAPP", "Logged in so proceed");
			// reId and userId are parsed as integers only when the lead is sent; rePhoneNo and
			// reEmailId are rejected if entered as the lead's own contact data.
			reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
			reEmailId = CommonUtilities.getReEmailIdFromSharedPreference(getApplicationContext());
			rePhoneNo = CommonUtilities.getRePhoneNoFromSharedPreference(getApplicationContext());

			// The dialog, the lists and the baby's date are set up online or not: the form can be
			// filled in and submitted after the offline popup, and the submit task uses them.
			pd = new ProgressDialog(CreateNewLeadActivity.this);

			// Looks views up by id, so it needs the layout set above; it also wires the state,
			// city and zip chain.
			buildSpinner();

			// Minutes and seconds are zeroed; only the date part reaches the label.
			babyDOB = Calendar.getInstance();
			babyDOB.set(Calendar.MINUTE, 0);
			babyDOB.set(Calendar.SECOND, 0);
			babysDOBLabel = (EditText) findViewById(R.id.babysDOBLabel);
			// A null key listener blocks typing, so the text changes only through the date picker.
			babysDOBLabel.setKeyListener(null);
			babysDOBBtn = (ImageButton) findViewById(R.id.babysDOBValue);

			// Check whether internet connection is available or not
			if (CommonUtilities.isInternetPresent(getApplicationContext())) {

				// startDate is created only on this branch, and the start date and time pickers
				// read it.
				startDate = Calendar.getInstance();
				startDate.set(Calendar.MINUTE, 0);
				startDate.set(Calendar.SECOND, 0);

			} else {
				CommonUtilities.showErrorPopup(CreateNewLeadActivity.this, getString(R.string.errorInternet));
			}
		} else {
			Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
			// finish removes this screen, so going back from the login screen does not return
			// here.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}

	}

	// Start - Spinner event listener for state and zip code

	public void buildSpinner() {
		// declare all spinners variables
		spinnerCity = (Spinner) findViewById(R.id.cities_list);
		spinnerState = (Spinner) findViewById(R.id.spinnerState);
		spinnerZip = (Spinner) findViewById(R.id.zipcode);

		stateDatasource = new StateDataSource(getApplicationContext());
		zipCodeDatasource = new ZipCodeDataSource(getApplicationContext());
		leadStatusDataSource = new LeadStatusDataSource(getApplicationContext());

		// populate data for lead status

		leadStatusDataSource.open();
		leadStatusList = leadStatusDataSource.getAllLeadStatuses();
		leadStatusDataSource.close();

		// populate lead source data
		LeadSourceDataSource leadSourceDatasource = new LeadSourceDataSource(getApplicationContext());
		leadSourceDatasource.open();
		leadSourceList = leadSourceDatasource.getAllLeadSources();
		// ArrayAdapter shows each LeadSource through its toString.
		ArrayAdapter<LeadSource> dataAdapterLeadSource = new ArrayAdapter<LeadSource>(getApplicationContext(),
				R.layout.spinner_row, leadSourceList);
		Spinner sItemLeadSource = (Spinner) findViewById(R.id.leadSource);
		sItemLeadSource.setAdapter(dataAdapterLeadSource);

		sItemLeadSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// ArrayAdapter reports an item's position as its id, so id indexes leadSourceList
				// directly.
				selectedLeadSourceId = (int) leadSourceList.get((int) id).getLeadSourceId();
				Log.i("BABYSHIELDAPP","from list :" + (int) leadSourceList.get((int) id).getLeadSourceId());
				Log.i("BABYSHIELDAPP","LeadSource Id :" + selectedLeadSourceId);
				
				// the CRM number field is only shown for lead source 356
				if (selectedLeadSourceId == 356)

				{
					TextView CRMNo = (TextView) findViewById(R.id.crmNO);
					CRMNo.setVisibility(View.VISIBLE);
				} else {
					TextView CRMNo = (TextView) findViewById(R.id.crmNO);
					CRMNo.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Preselects the second lead source; the listener above then reports it, setting
		// selectedLeadSourceId and the CRM field's visibility.
		sItemLeadSource.setSelection(1);

		stateDatasource.open();
		stateList = stateDatasource.getAllStates();
		stateDatasource.close();

		ArrayAdapter<State> dataAdapterState = new ArrayAdapter<State>(getApplicationContext(), R.layout.spinner_row,
				stateList);
		spinnerState.setAdapter(dataAdapterState);

		// default value of state
		State defaultValue = new State(defaultStateId, "", "", true);
		// indexOf relies on State's equals to find the entry that matches the probe built from
		// defaultStateId.
		spinnerState.setSelection(stateList.indexOf(defaultValue));
		spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Each state pick rebuilds the city spinner from the zip code table. Setting the
				// new adapter gives a new city selection, which makes the city listener reload the
				// zip codes.
				selectedStateId = stateList.get((int) id).getStateId();
				int selectedPosition = ((Spinner) findViewById(R.id.spinnerState)).getSelectedItemPosition();

				// make city list empty before adding values to it
				spinnerCity.setAdapter(null);
				// A fresh data source is opened and closed for each selection, so no connection
				// stays open between picks.
				zipCodeDatasource = new ZipCodeDataSource(getApplicationContext());
				zipCodeDatasource.open();
				cityList = null;
				cityList = zipCodeDatasource.getCityByStateId(selectedStateId);
				zipCodeDatasource.close();

				ArrayAdapter<String> dataAdapterCity = new ArrayAdapter<String>(getApplicationContext(),
						R.layout.spinner_row, cityList);
				spinnerCity.setAdapter(dataAdapterCity);

				// default value fo city
				spinnerCity.setSelection(cityList.indexOf(defaultCity));

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Spinner Drop down elements
		ArrayAdapter<String> dataAdapterCity = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row,
				cityList);
		// Starts on the empty cityList until the first state selection replaces the adapter.
		spinnerCity.setAdapter(dataAdapterCity);
		spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Read from the spinner and paired with selectedStateId, so each zip query uses
				// the current state and city together.
				selectedCity = (String) ((Spinner) findViewById(R.id.cities_list)).getSelectedItem();
				Log.i("BABYSHIELDAPP", "before setting city adapter :" + selectedCity);
				int selectedCityPosition = ((Spinner) findViewById(R.id.cities_list)).getSelectedItemPosition();

				// make zip list empty before adding values to it
				spinnerZip.setAdapter(null);

				zipCodeDatasource = new ZipCodeDataSource(getApplicationContext());
				zipCodeDatasource.open();
				zipList = null;
				// Cleared above and refetched, so zip codes from an earlier city never stay
				// listed.
				zipList = zipCodeDatasource.getZipByStateAndCity(selectedStateId, selectedCity);
				zipCodeDatasource.close();

				ArrayAdapter<String> dataAdapterZipForCreatLead = new ArrayAdapter<String>(getApplicationContext(),
						R.layout.spinner_row, zipList);
				spinnerZip.setAdapter(dataAdapterZipForCreatLead);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Spinner Drop down elements
		ArrayAdapter<String> dataAdapterZip = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row,
				zipList);
		// Starts empty, like the city spinner, until a city is reported.
		spinnerZip.setAdapter(dataAdapterZip);
		spinnerZip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The last zip reported here is the one sent.
				selectedZipCode = (String) ((Spinner) findViewById(R.id.zipcode)).getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	// End - Spinner event listener for state and zip code

	// Start - updation of date and time

	private void updateBabysDOBValue() {
		// babysDOBBtn is assigned only on the logged-in path of onCreate, so the label is written
		// only after that path has run.
		if (babysDOBBtn != null) {
			// Shows only the date, in the sdf pattern, which is the text the submit step later
			// reads.
			babysDOBLabel.setText(sdf.format(babyDOB.getTime()));
		}
	}

	private void updateStartDateValue() {
		if (startDateBtn != null) {
			dateLabel.setText(sdf.format(startDate.getTime()));
		}
	}

	/*
	 * Update the time on taping of time button of start date and time
	 */
	private void updateStartTimeValue() {
		if (startTimeBtn != null) {
			timeLabel.setText(stf.format(startDate.getTime()));
		}
	}

	public void babysdateClick(View view) {
		Log.i("BABYSHIELDAPP", "Reached the showDatePopup");
		// The picker opens on the date currently held, which is today until a date is chosen.
		new CustomDatePickerDialog(CreateNewLeadActivity.this, babysDatePicker, babyDOB.get(Calendar.YEAR),
				babyDOB.get(Calendar.MONTH), babyDOB.get(Calendar.DAY_OF_MONTH)).show();
	}

	/*
	 * Start date time add date and time related methods
	 */
	public void startDateClick(View view) {
		Log.i("BABYSHIELDAPP", "Reached the showStartDatePopup");
		// Opens on startDate's date, so it relies on startDate having been created in onCreate.
		new CustomDatePickerDialog(this, startDatePicker, startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH),
				startDate.get(Calendar.DAY_OF_MONTH)).show();
	}

	public void startTimeClick(View view) {
		// The last argument asks for a 24-hour picker, matching the stf label format.
		new CustomTimePickerDialog(this, startTimePicker, startDate.get(Calendar.HOUR_OF_DAY),
				startDate.get(Calendar.MINUTE), true).show();
	}

	DatePickerDialog.OnDateSetListener startDatePicker = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Only the date fields change; the hour and minute set by the time picker are kept.
			startDate.set(Calendar.YEAR, year);
			startDate.set(Calendar.MONTH, monthOfYear);
			startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateStartDateValue();
		}
	};

	DatePickerDialog.OnDateSetListener babysDatePicker = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// clamp the chosen year between 30 years ago and next year
			int maxYearBabyCanHaveSet = (Calendar.getInstance().get(Calendar.YEAR)) + 1;
			int minYearBabyCanHaveSet = maxYearBabyCanHaveSet - 31;
			// Worked example: if the current year is Y, max is Y+1 and min is Y-30, so picking Y+4
			// stores Y+1 and picking Y-40 stores Y-30, each with the chosen month and day.
			if (year > maxYearBabyCanHaveSet || year == maxYearBabyCanHaveSet) {
				babyDOB.set(Calendar.YEAR, maxYearBabyCanHaveSet);
				babyDOB.set(Calendar.MONTH, monthOfYear);
				babyDOB.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			} else if (year < minYearBabyCanHaveSet || year == minYearBabyCanHaveSet) {
				babyDOB.set(Calendar.YEAR, minYearBabyCanHaveSet);
				babyDOB.set(Calendar.MONTH, monthOfYear);
				babyDOB.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			} else {
				babyDOB.set(Calendar.YEAR, year);
				babyDOB.set(Calendar.MONTH, monthOfYear);
				babyDOB.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}

			updateBabysDOBValue();
		}
	};

	TimePickerDialog.OnTimeSetListener startTimePicker = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Only the time fields change, and seconds are zeroed so the stored time is whole
			// minutes.
			startDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
			startDate.set(Calendar.MINUTE, minute);
			startDate.set(Calendar.SECOND, 0);
			updateStartTimeValue();
		}
	};

	/*
	 * End start date time add date and time related methods
	 */

	public void submitDataToServer(View view) {

		Log.i("BABYSHIELDAPP", "**************" + ((TextView) findViewById(R.id.leadName)).getText());

		// Do not submit data to server if all fields are not populated
		name = ((TextView) findViewById(R.id.leadName)).getText().toString();
		phoneNo = ((TextView) findViewById(R.id.phone)).getText().toString();
		emailId = ((TextView) findViewById(R.id.leadEmailId)).getText().toString();
		street = ((TextView) findViewById(R.id.street)).getText().toString();
		notes = ((TextView) findViewById(R.id.notesForNewLead)).getText().toString();
		babysDobStr = ((TextView) findViewById(R.id.babysDOBLabel)).getText().toString();
		// Checks run in this order and only the first failure is shown; the phone checks use the
		// trimmed length, but the text compared and sent is the untrimmed phoneNo.
		if (name.length() == 0) {
			Toast.makeText(CreateNewLeadActivity.this, "Please Enter Name", Toast.LENGTH_LONG).show();
		} else if (phoneNo.trim().length() == 0) {
			Toast.makeText(CreateNewLeadActivity.this, "Please Enter Phone Number", Toast.LENGTH_LONG).show();
		} else if (phoneNo.trim().length() != 10) {
			Toast.makeText(CreateNewLeadActivity.this, "Please Enter Valid Phone Number", Toast.LENGTH_LONG).show();
		} else if (phoneNo.equals(rePhoneNo)) {
			Toast.makeText(CreateNewLeadActivity.this, R.string.msgPhoneNodOfRe, Toast.LENGTH_LONG).show();
		} else if (emailId == null || !CommonUtilities.isValidEmail(emailId)) {
			Toast.makeText(getApplicationContext(), R.string.msgEmailIdNotValid, Toast.LENGTH_LONG).show();
		} else if (emailId.equals(reEmailId) || emailId.contains("@lifecell.in") || emailId.contains("@babyshield.in")) {
			Toast.makeText(CreateNewLeadActivity.this, R.string.msgEmailIdOfRe, Toast.LENGTH_LONG).show();
		} else {
			// execute runs onPreExecute on the UI thread before doInBackground; the task is kept
			// so onDestroy can release it.
			task = (PostDataToServerWebService) new PostDataToServerWebService().execute();
		}
	}

	/**
	 * Uses this activity's pd and its form fields, so it must be created through
	 * submitDataToServer after validation.
	 */
	class PostDataToServerWebService extends AsyncTask<Void, Void, Void> {

		/**
		 * Stays 0 until the call returns. Above 0 means created; -2 shows the older-version
		 * message; -1 is set here on a parse or IO failure; any other value shows the network
		 * error popup.
		 */
		int datafetchResult = 0;
		/**
		 * Looked up when the task is built, which happens on the UI thread in submitDataToServer.
		 */
		private Button btnCreateNewLead = (Button) findViewById(R.id.createNewLeadBtn);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgConnecting));
			pd.show();
			// Disabled so a second tap cannot start another post while this one runs.
			btnCreateNewLead.setEnabled(false);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			BSWebService bswebservice = new BSWebService();

			try {
				// parseInt throws NumberFormatException for non-numeric stored ids, and that lands
				// in the catch below as -1.
				datafetchResult = bswebservice.createLead(Integer.parseInt(reId),Integer.parseInt(userId), name,  phoneNo, 
						emailId, street,  selectedStateId, selectedCity, selectedZipCode,  selectedLeadSourceId,  notes,  babysDobStr,"mobilenumvalidation29aug");
			} catch (NumberFormatException | IOException e) {
				datafetchResult = -1;
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void voids) {

			super.onPostExecute(voids);
			pd.dismiss();
			Log.i("BABYSHIELDAPP", "Reached OnPostExecute of PostDataToServerWebService Data Post Result :" + datafetchResult);
			// A positive result from createLead counts as a created lead.
			if (datafetchResult > 0) {
				Toast.makeText(CreateNewLeadActivity.this,"Lead created successfully",Toast.LENGTH_LONG).show();
				Intent homeIntent = new Intent(CreateNewLeadActivity.this, HomeActivity.class);
				// The home screen still opens after finish, and this screen leaves the back stack.
				finish();
				startActivity(homeIntent);
			
			}else if (datafetchResult == -2) {
				Toast.makeText(CreateNewLeadActivity.this,R.string.errorOlderVersion,Toast.LENGTH_LONG).show();
			} else if (datafetchResult == -1) {
				Toast.makeText(CreateNewLeadActivity.this,R.string.errorUnkownError,Toast.LENGTH_LONG).show();
			}  else{	
				CommonUtilities.showErrorPopup(CreateNewLeadActivity.this, getString(R.string.errorNetworkError));
			}
			// Runs after every outcome, so a failed post can be corrected and sent again.
			btnCreateNewLead.setEnabled(true);
			btnCreateNewLead.setClickable(true);
			
		}
	}

	@Override
	protected void onDestroy() {
		// Rotation or leaving while the lead is sent: the task is cancelled, so it shows nothing
		// on this dead screen, and its dialog goes with the screen.
		CommonUtilities.releaseOnDestroy(task, pd);
		super.onDestroy();
	}

	// Start - Menu code
	// Creating menu for activity of create new lead
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_refresh_help_back, menu);
		return true;
	}
	
	// Handles the back, refresh and help menu items
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.options_back:
			onBackPressed();
			return true;
		case R.id.options_refresh:
			// Restarting with the same intent rebuilds the screen, clearing typed fields and
			// reloading every spinner.
			Intent refresh = getIntent();
			finish();
			startActivity(refresh);
			return true;
		case R.id.options_help:
			startActivity(new Intent(this, HelpActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
