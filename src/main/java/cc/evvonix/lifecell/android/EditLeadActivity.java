/*
 * Lets a signed-in user move one lead to a new status, optionally with an appointment or follow-up
 * date and time, and send the change to the web service. onCreate reads the lead from the
 * launching intent's extras, fills a header and builds the status spinner. Each spinner selection
 * runs showVisibility, which shows or hides the date and time rows. The picker listeners write
 * into the shared startDate calendar and its labels. submitDataToServer checks the input, derives
 * the date strings from startDate and runs the background task, whose result code picks the
 * message and whether the screen closes.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cc.evvonix.lifecell.android.domain.LeadStatus;
import cc.evvonix.lifecell.android.domain.RELead;
import cc.evvonix.lifecell.android.sql.LeadStatusDataSource;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.android.utils.CustomDatePickerDialog;
import cc.evvonix.lifecell.android.utils.CustomTimePickerDialog;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class EditLeadActivity extends Activity {

	String reId;
	String userId;
	String leadId;
	String leadName="";
	/**
	 * Status the lead arrived with, read from the intent extra; it stays 0 when there are no
	 * extras, and submission compares it with selectedLeadStatusId.
	 */
	int leadStatusId;
	String phone;
	String notes;
	/**
	 * Result code written by the background task and read in onPostExecute; 0 also covers any
	 * exception thrown during the call.
	 */
	int dataFetchResult=0;

	ProgressDialog pd;

	/**
	 * Format for the date label; stf fills the 24-hour time label and sdfRegular builds the string
	 * sent to the server, so a picked time of 14:30 shows as "14:30" and ends in "14:30:00" in the
	 * request.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat stf = new SimpleDateFormat("HH:mm");
	SimpleDateFormat sdfRegular = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	Spinner spinnerLeadStatus;
	LeadStatusDataSource leadStatusDataSource;

	List<LeadStatus> leadStatusList;
	List<RELead> leadList;

	private ImageButton startDateBtn, startTimeBtn;
	EditText dateLabel,timeLabel;
	/**
	 * One calendar shared by both pickers, both labels and both submitted date strings.
	 */
	Calendar startDate;

	/**
	 * For a status that takes a date, exactly one of these holds a value and the other is empty;
	 * for any other status both are empty, and both are always passed to the server.
	 */
	String appointmentDate = "";
	String followupDate = "";

	long selectedLeadStatusId;

	/**
	 * startDateBtn is assigned only in showVisibility, so the label is written only after the
	 * spinner has reported a selection at least once; the same call also looks up dateLabel.
	 */
	private void updateStartDateValue() {	
		if(startDateBtn != null)
			dateLabel.setText(sdf.format(startDate.getTime()));
	}

	private void updateStartTimeValue() {
		if(startTimeBtn != null)
			timeLabel.setText(stf.format(startDate.getTime()));
	}

	/**
	 * The dialog opens on the calendar's current date, so reopening it shows the last choice.
	 */
	public void startDateClick(View view) {
		Log.i("BABYSHIELDAPP","Reached the showStartDatePopup");
		new CustomDatePickerDialog(this, startDatePicker, 
				startDate.get(Calendar.YEAR), 
				startDate.get(Calendar.MONTH), 
				startDate.get(Calendar.DAY_OF_MONTH)).show();
	}

	public void startTimeClick(View view) {
		new CustomTimePickerDialog(this, startTimePicker, startDate.get(Calendar.HOUR_OF_DAY), startDate.get(Calendar.MINUTE), true).show();
	}

	DatePickerDialog.OnDateSetListener startDatePicker = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int day) {
			startDate.set(Calendar.YEAR, year);
			startDate.set(Calendar.MONTH, month);
			startDate.set(Calendar.DAY_OF_MONTH, day);
			updateStartDateValue();
		}
	};

	TimePickerDialog.OnTimeSetListener startTimePicker = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hour, int minute) {
			startDate.set(Calendar.HOUR_OF_DAY,hour);
			startDate.set(Calendar.MINUTE,minute);
			// Seconds are reset so the submitted string always ends in ":00".
			startDate.set(Calendar.SECOND,0);
			updateStartTimeValue();
		}
	};



	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_lead);

		// Without a valid login the screen opens LoginActivity and finishes, so none of the fields
		// below are set.
		if(CommonUtilities.validateLogin(getApplicationContext())){
			Log.i("BABYSHIELDAPP","Logged in so proceed");

			reId=CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			userId=CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
			
			pd = new ProgressDialog(this);

			// Without extras, leadId stays null and leadStatusId stays 0.
			if(getIntent().getExtras()!=null)
			{
				leadId=getIntent().getExtras().getString("leadId");
				leadName=getIntent().getExtras().getString("leadName");
				leadStatusId=getIntent().getExtras().getInt("leadStatusId");
				phone=getIntent().getExtras().getString("phone");
			}

			leadStatusDataSource=new LeadStatusDataSource(getApplicationContext());
			leadStatusDataSource.open();
			// The header shows the description of the lead's current status, looked up in the
			// local status table.
			LeadStatus leadStatus=leadStatusDataSource.getLeadStatusForLeadStatusId(leadStatusId);
			String leadStatusDesc=leadStatus.getLeadStatusDesc();
			leadStatusDataSource.close();

			LinearLayout header = (LinearLayout) findViewById( R.id.header );
			TableLayout commonHeader = (TableLayout)getLayoutInflater().inflate(R.layout.common_header_for_edit_appt, null);
			((TextView) commonHeader.findViewById(R.id.prospectName)).setText(leadName);
			((TextView) commonHeader.findViewById(R.id.prospectPhoneNo)).setText(phone);
			((TextView) commonHeader.findViewById(R.id.apptStatusDesc)).setText(leadStatusDesc);
			header.addView( commonHeader );

			// Starts from now with minutes and seconds zeroed, so 14:47 becomes 14:00 and the
			// pickers open on the whole hour.
			startDate = Calendar.getInstance();
			startDate.set(Calendar.MINUTE,0);
			startDate.set(Calendar.SECOND,0);

			buildSpinner();		

		}
		else{
			Log.i("BABYSHIELDAPP","Not logged in so sending to LoginActivity");
			Intent loginIntent=new Intent(this,LoginActivity.class);
			startActivity(loginIntent);
			finish();
		}

	}


	private void buildSpinner() {
		spinnerLeadStatus=(Spinner) findViewById(R.id.spinnerleadStatus);
		SpinnerAdapter adapter;
		// Opens the same data source again because onCreate closed it after the header lookup.
		leadStatusDataSource.open();
		leadStatusList=leadStatusDataSource.getAllLeadStatuses();
		leadStatusDataSource.close();
		adapter= new ArrayAdapter<LeadStatus>(getApplicationContext(), R.layout.spinner_row,leadStatusList);
		spinnerLeadStatus.setAdapter(adapter);

		// Probe object carrying only the current status id; indexOf finds the matching list entry
		// through LeadStatus equality.
		LeadStatus ls=new LeadStatus(leadStatusId,"","",true);

		spinnerLeadStatus.setSelection(leadStatusList.indexOf(ls));

		spinnerLeadStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				// An ArrayAdapter reports an item's position as its id, so this reads the status
				// at the selected position.
				selectedLeadStatusId=leadStatusList.get((int)id).getLeadStatusId();
				showVisibility(selectedLeadStatusId);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			} 
		});
	}



	/**
	 * Looks the status up in a fresh data source, then configures the label and the date and time
	 * rows for it; it also binds dateLabel, timeLabel and the picker buttons that the update
	 * methods depend on.
	 */
	public void showVisibility(long selectedLeadStatusId) {
		LeadStatusDataSource leadStatusDataSource = new LeadStatusDataSource(getApplicationContext());
		leadStatusDataSource.open();
		LeadStatus leadStatus = leadStatusDataSource.getLeadStatusForLeadStatusId(selectedLeadStatusId);
		String leadStatusDesc = leadStatus.getLeadStatusDesc();
		leadStatusDataSource.close();

		LinearLayout dateRow = (LinearLayout) findViewById(R.id.dateLayout);
		LinearLayout timeRow = (LinearLayout) findViewById(R.id.timeLayout);

		dateLabel= (EditText) (dateRow).findViewById(R.id.dateLabel);
		timeLabel = (EditText) (timeRow).findViewById(R.id.timeLabel);
		dateLabel.setKeyListener(null);
		timeLabel.setKeyListener(null);
		startDateBtn = (ImageButton)dateRow.findViewById(R.id.startDateValue);
		startTimeBtn = (ImageButton)timeRow.findViewById(R.id.startTimeValue);
		
		if(this.selectedLeadStatusId == 11) {// selectedLeadStatusId = 11 :: 11 id is the id of Appointment
			findViewById(R.id.apptfwdate).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.apptfwdate)).setText(R.string.appointmentDate);
			
			dateRow.setVisibility(View.VISIBLE);
			timeRow.setVisibility(View.VISIBLE);
			

			// Stored from startDate as it stands now; submitDataToServer recomputes it, so picker
			// changes made after this point still reach the server.
			appointmentDate = sdfRegular.format(startDate.getTime());
			followupDate = "";
		} else if (this.selectedLeadStatusId == 2 
				|| this.selectedLeadStatusId == 3 
				|| this.selectedLeadStatusId == 4 
				|| this.selectedLeadStatusId == 5) { // statuses 2 to 5 need a follow-up date
			
			findViewById(R.id.apptfwdate).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.apptfwdate)).setText(R.string.followupDate);
			
			dateRow.setVisibility(View.VISIBLE);
			timeRow.setVisibility(View.VISIBLE);		

			followupDate = sdfRegular.format(startDate.getTime());
			appointmentDate = "";
		}
		else
		{
			followupDate = "";
			appointmentDate = "";

			((TextView)findViewById(R.id.apptfwdate)).setVisibility(View.GONE);
			dateRow.setVisibility(View.GONE);
			timeRow.setVisibility(View.GONE);

		}


	}
	

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_refresh_help_back, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.options_refresh:
			// Restarts the screen with the same intent, so the lead extras are read again.
			final Intent intent = getIntent();
			finish();
			startActivity(intent);
			return true;
		case R.id.options_help:
			startActivity(new Intent(this, HelpActivity.class));
			return true;
		case R.id.options_back:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the notes, checks that a date was picked when the new status needs one, fills the
	 * matching date string and starts the upload.
	 */
	public void submitDataToServer(View view) {
		
		LinearLayout dateRow = (LinearLayout) findViewById(R.id.dateLayout);
		LinearLayout timeRow = (LinearLayout) findViewById(R.id.timeLayout);

		dateLabel= (EditText) (dateRow).findViewById(R.id.dateLabel);
		timeLabel = (EditText) (timeRow).findViewById(R.id.timeLabel);
		notes= ((TextView)findViewById(R.id.editNotes)).getText().toString();
		
		Log.i("BABYSHIELDAPP","dateLabel "+ dateLabel.getText()+
		" timeLabel "+timeLabel.getText()+" startdate"+sdfRegular.format(startDate.getTime()));
		
		// When the chosen status equals the one the lead arrived with, the method returns without
		// sending anything or showing a message.
		if (leadStatusId != selectedLeadStatusId) {
			// Make sure a date and time is selected when the chosen status needs one.

			if(this.selectedLeadStatusId == 2 
					|| this.selectedLeadStatusId == 3 
					|| this.selectedLeadStatusId == 4 
					|| this.selectedLeadStatusId == 5 
					|| this.selectedLeadStatusId == 11) {

				Log.i("BABYSHIELDAPP"," !dateLabel "+ (!dateLabel.getText().equals("") || !timeLabel.getText().equals("")) );

				// Both labels must be non-empty; they are filled only through the pickers because
				// showVisibility removed their key listeners.
				if(dateLabel.getText().toString().length() == 0 || timeLabel.getText().toString().length() == 0 ) {
					Toast.makeText(this, "Please select date",Toast.LENGTH_LONG).show();
					return;
				}
			}

			
			// Recomputed here so the string reflects the latest picker values; the other date
			// string keeps the empty value set by showVisibility.
			if(this.selectedLeadStatusId == 11) {// selectedLeadStatusId = 11 :: 11 id is the id of Appointment
					
				appointmentDate = sdfRegular.format(startDate.getTime());
			} else if (this.selectedLeadStatusId == 2 
					|| this.selectedLeadStatusId == 3 
					|| this.selectedLeadStatusId == 4 
					|| this.selectedLeadStatusId == 5) { // statuses 2 to 5 need a follow-up date

				followupDate = sdfRegular.format(startDate.getTime());
			}
			
			new submitDataToServer().execute();
		}	
	}
	
	/**
	 * Sends the update off the UI thread, showing the progress dialog and disabling the update
	 * button while the call runs.
	 */
	class submitDataToServer extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgConnecting));
			pd.show();
			btnUpdate.setEnabled(false);
		}
		
		/**
		 * The initializer runs when the task is constructed on the UI thread, before onPreExecute
		 * disables the button.
		 */
		private Button btnUpdate = (Button)findViewById(R.id.update);

		@Override
		protected Void doInBackground(Void... params) {

			BSWebService bs=new BSWebService();
			try {
				// parseInt on the lead, RE and user ids throws for a null or non-numeric value;
				// the catch turns that, like any service failure, into result 0.
				dataFetchResult=bs.updateLead(Integer.parseInt(leadId), notes,appointmentDate, followupDate, Integer.parseInt(reId)
						, selectedLeadStatusId, Integer.parseInt(userId), "mobilenumvalidation29aug");
			} catch (Exception e) {
				dataFetchResult=0;
				Log.e("BABYSHIELDAPP", "exception="+e.getMessage());
				e.printStackTrace();
			}
			Log.v("BABYSHIELDAPP", "dataPostResult="+dataFetchResult);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			Log.i("BABYSHIELDAPP","Reached OnPostExecute of PostDataToServerWebService Data Post Result :"+dataFetchResult);

			// 1 means success and returns to HomeActivity, -3 an outdated app, -2 a clashing
			// appointment slot and 0 an unknown error; any other code is shown as a network error.
			if(dataFetchResult==1)
			{
				Toast.makeText(EditLeadActivity.this, "updated successfully", Toast.LENGTH_LONG).show();
				Intent homePageIntent=new Intent(EditLeadActivity.this,HomeActivity.class);
				finish();
				startActivity(homePageIntent);	
			}
			else if(dataFetchResult==-3)//Older Version
			{
				Toast.makeText(EditLeadActivity.this,R.string.errorOlderVersion, Toast.LENGTH_LONG).show();	
			}
			else if(dataFetchResult==-2)//appointment time conflict
			{
				CommonUtilities.showErrorPopup(EditLeadActivity.this, getString(R.string.errorTimeSlot));
			}
			else if(dataFetchResult==0)
			{
				Toast.makeText(EditLeadActivity.this,R.string.errorUnkownError, Toast.LENGTH_LONG).show();	
			}
			else{
				CommonUtilities.showErrorPopup(EditLeadActivity.this, getString(R.string.errorNetworkError));
			}
			// Re-enabled in every case, so the user can retry after a failure.
			btnUpdate.setEnabled(true);
			btnUpdate.setClickable(true);
			
		}
	}
}
