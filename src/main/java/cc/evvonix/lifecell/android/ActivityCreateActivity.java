/*
 * Screen for creating a new activity record: the user picks start and stop date and time through
 * dialogs, types a CRM number, visit target and notes, picks a source from a spinner, and submits.
 * Two Calendars, startDate1 and stopDate1, hold the picked values. Each dialog listener writes
 * into one of them and then refreshes the matching button's text. On submit, the button texts are
 * checked, reparsed and compared. Only if stop is after start does an AsyncTask send the
 * Calendars, the typed text and sourceId to BSWebService.createActivity, whose integer result
 * picks a toast, an error popup or a move to HomeActivity.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.android.utils.CustomDatePickerDialog;
import cc.evvonix.lifecell.android.utils.CustomTimePickerDialog;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class ActivityCreateActivity extends Activity {

	/**
	 * Shared by the start and stop date buttons; the submit check reparses the text these produce
	 * through fullSdf, so the two patterns must stay compatible.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Time buttons show seconds, which come from the moment the Calendar was created, since the
	 * time listeners only set hour and minute.
	 */
	SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss");
	Button activityStartDateValue;
	Button activityStartTimeValue;
	Button activityStopDateValue;
	Button activityStopTimeValue;
	/**
	 * Written by the pickers and read by the upload task; both start at the current moment in
	 * onCreate.
	 */
	Calendar startDate1;
	Calendar stopDate1;
	/**
	 * Created in onCreateOptionsMenu, then shown and dismissed by the upload task.
	 */
	private ProgressDialog pd;
	/**
	 * Kept so onDestroy can pass the upload to CommonUtilities.releaseOnDestroy together with pd.
	 */
	private AsyncTask<Void, Void, Void> task;
	
	/**
	 * Copied from the text fields at submit time and read later by the background upload.
	 */
	String crmNo;
	String visitTo;
	String notes;
	private List<String> sourceList = new LinkedList<String>();
	private Spinner sourceSpinner;
	/**
	 * Spinner position of the chosen source, sent as-is to the server.
	 */
	int sourceId;
	/**
	 * Read from shared preferences as strings and parsed to int inside the upload; a non-numeric
	 * value makes the upload report -1.
	 */
	String reId;
	String userId;
	
	/**
	 * Format of the timestamps sent to the server from startDate1 and stopDate1.
	 */
	SimpleDateFormat sdfRegular = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Parses the date button text joined with the time button text for the stop-after-start check;
	 * parse reads only the leading dd/MM/yyyy HH:mm, so the trailing seconds are ignored.
	 */
	SimpleDateFormat fullSdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both ids are fetched before super.onCreate, using only the application context.
		reId=CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
		userId=CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_create);

		this.startDate1 = Calendar.getInstance();
		activityStartDateValue = (Button) findViewById(R.id.activityStartDateValue);
		activityStartTimeValue = (Button) findViewById(R.id.activityStartTimeValue);

		this.stopDate1 = Calendar.getInstance();
		activityStopDateValue = (Button) findViewById(R.id.activityStopDateValue);
		activityStopTimeValue = (Button) findViewById(R.id.activityStopTimeValue);
		
		// Must run after setContentView, since buildSpinner looks up the spinner view.
		buildSpinner();
		
	}

	@Override
	protected void onDestroy() {
		CommonUtilities.releaseOnDestroy(task, pd);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_create, menu);
		// The progress dialog the upload task uses is built here, together with the menu, not in
		// onCreate.
		pd = new ProgressDialog(this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == com.flipkart.chatheads.R.id.action_settings) {
			// The settings item is consumed with no further action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void updateStartDateValue() {
		Log.i("BABYSHIELDAPP", "In updateStartDateValue" + this.startDate1);
		if (activityStartDateValue != null)
			activityStartDateValue.setText(this.sdf.format(this.startDate1
					.getTime()));
	}

	private void updateStartTimeValue() {
		if (activityStartTimeValue != null)
			activityStartTimeValue.setText(this.stf.format(this.startDate1
					.getTime()));
	}

	DatePickerDialog.OnDateSetListener startDatePicker = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker arg0, int year, int month, int day) {
			// MONTH is zero-based, so March is 2.
			ActivityCreateActivity.this.startDate1.set(Calendar.YEAR, year);
			ActivityCreateActivity.this.startDate1.set(Calendar.MONTH, month);
			ActivityCreateActivity.this.startDate1.set(Calendar.DAY_OF_MONTH, day);
			ActivityCreateActivity.this.updateStartDateValue();
		}
	};

	TimePickerDialog.OnTimeSetListener startTimePicker = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker arg0, int hour, int minute) {
			// HOUR_OF_DAY runs from 0 to 23. Seconds and milliseconds
			// keep whatever they held when the Calendar was created.
			ActivityCreateActivity.this.startDate1.set(Calendar.HOUR_OF_DAY, hour);
			ActivityCreateActivity.this.startDate1.set(Calendar.MINUTE, minute);
			ActivityCreateActivity.this.updateStartTimeValue();
		}

	};

	public void startDateClick(View view) {
		// The dialog opens on the day currently held in startDate1, so a repeat pick starts from
		// the last choice.
		CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(
				this, this.startDatePicker, this.startDate1.get(Calendar.YEAR),
				this.startDate1.get(Calendar.MONTH), this.startDate1.get(Calendar.DAY_OF_MONTH));
		// The earliest selectable day is today, whatever day was picked before.
		datePickerDialog.getDatePicker().setMinDate(
				Calendar.getInstance().getTimeInMillis());
		datePickerDialog.show();
	}

	public void startTimeClick(View view) {
		TimePickerDialog timePickerDialog = new CustomTimePickerDialog(this,
				this.startTimePicker, this.startDate1.get(Calendar.HOUR_OF_DAY),
				this.startDate1.get(Calendar.MINUTE), true);
		timePickerDialog.show();
	}

	/* setting dates for stop activity date */

	private void updateStopDateValue() {
		Log.i("BABYSHIELDAPP", "In updateStopDateValue" + this.stopDate1);
		if (activityStopDateValue != null)
			activityStopDateValue.setText(this.sdf.format(this.stopDate1
					.getTime()));
	}

	private void updateStopTimeValue() {
		if (activityStopTimeValue != null)
			activityStopTimeValue.setText(this.stf.format(this.stopDate1
					.getTime()));
	}

	/**
	 * Same pattern as the start listeners, writing into stopDate1 instead.
	 */
	DatePickerDialog.OnDateSetListener stopDatePicker = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker arg0, int year, int month, int day) {
			ActivityCreateActivity.this.stopDate1.set(Calendar.YEAR, year);
			ActivityCreateActivity.this.stopDate1.set(Calendar.MONTH, month);
			ActivityCreateActivity.this.stopDate1.set(Calendar.DAY_OF_MONTH, day);
			ActivityCreateActivity.this.updateStopDateValue();
		}
	};

	TimePickerDialog.OnTimeSetListener stopTimePicker = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker arg0, int hour, int minute) {
			ActivityCreateActivity.this.stopDate1.set(Calendar.HOUR_OF_DAY, hour);
			ActivityCreateActivity.this.stopDate1.set(Calendar.MINUTE, minute);

			ActivityCreateActivity.this.updateStopTimeValue();
		}

	};

	public void stopDateClick(View view) {
		CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(
				this, this.stopDatePicker, this.stopDate1.get(Calendar.YEAR),
				this.stopDate1.get(Calendar.MONTH), this.stopDate1.get(Calendar.DAY_OF_MONTH));
		// The earliest selectable day is today, whatever day was picked before.
		datePickerDialog.getDatePicker().setMinDate(
				Calendar.getInstance().getTimeInMillis());
		datePickerDialog.show();
	}

	public void stopTimeClick(View view) {
		TimePickerDialog timePickerDialog = new CustomTimePickerDialog(this,
				this.stopTimePicker, this.stopDate1.get(Calendar.HOUR_OF_DAY),
				this.stopDate1.get(Calendar.MINUTE), true);

		timePickerDialog.show();
	}
	
	/* set data to new activity when creat button is pressed */
	public void submitDataToServer(View event) {
		// Captured into fields so the background task can still read them after this method
		// returns.
		crmNo = ((TextView) findViewById(R.id.crmNo)).getText().toString();
		visitTo = ((TextView) findViewById(R.id.visitTo)).getText().toString();
		notes = ((TextView) findViewById(R.id.notesForNewActivity)).getText().toString();
		
		// A button whose text still equals DATE or TIME, ignoring case, counts as not yet picked;
		// the checks run in order and only the first failing one is reported.
		if (this.activityStartDateValue.getText().toString().equalsIgnoreCase("DATE")) {
			Toast.makeText(this, "Select start date", Toast.LENGTH_LONG).show();
		} else if (this.activityStartTimeValue.getText().toString().equalsIgnoreCase("TIME")) {
			Toast.makeText(this, "Select start time", Toast.LENGTH_LONG).show();
		} else if (this.activityStopDateValue.getText().toString().equalsIgnoreCase("DATE")) {
			Toast.makeText(this, "Select stop date", Toast.LENGTH_LONG).show();
		} else if (this.activityStopTimeValue.getText().toString().equalsIgnoreCase("TIME")) {
			Toast.makeText(this, "Select stop time", Toast.LENGTH_LONG).show();
		} else if (((Spinner)findViewById(R.id.sourceId)).getSelectedItemPosition() == 0) {
			Toast.makeText(this, "Please select correct source", Toast.LENGTH_LONG).show();
		} else {
			try {
				Calendar startDate = Calendar.getInstance();
				// Example: a start of 10:05:40 and a stop of 10:05:55 on the same day both parse
				// to 10:05, so they compare equal and are rejected even though startDate1 precedes
				// stopDate1.
				startDate.setTime(fullSdf.parse( (this.activityStartDateValue.getText().toString()+" "+this.activityStartTimeValue.getText().toString())));
				Calendar stopDate = Calendar.getInstance();
				stopDate.setTime(fullSdf.parse( (this.activityStopDateValue.getText().toString()+" "+this.activityStopTimeValue.getText().toString())));
				System.out.println(" if condition "+(stopDate.before(startDate) || stopDate.equals(startDate)));
				// Equal instants are rejected as well as earlier ones, so stop must be at least
				// one whole minute after start.
				if(stopDate.before(startDate) || stopDate.equals(startDate)) {
					Toast.makeText(this, "Stop date cannot be before start date", Toast.LENGTH_SHORT).show();
				} else {
					// The returned task is stored so onDestroy can release it.
					task = new PostDataToServerWebService().execute();
				}
			} catch (ParseException e) {
				e.printStackTrace();
				// Reached when a button text no longer matches fullSdf; the same message as the
				// ordering check is shown, with a suffix.
				Toast.makeText(this, "Stop date cannot be before start date in catch", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void buildSpinner() {

		// The list order matters because sourceId is the selected position: 1 = CC, 2 = Doctor, 3
		// = Hospital. Every call appends again, so this must run only once.
		this.sourceList.add("Select source");
		this.sourceList.add("CC");
		this.sourceList.add("Doctor");
		this.sourceList.add("Hospital");
		this.sourceSpinner = (Spinner) findViewById(R.id.sourceId);
		Log.i("BABYSHIELDAPP", "source" + this.sourceList);
		ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_row, this.sourceList);

		this.sourceSpinner.setAdapter(adapter);

		this.sourceSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long id) {

						// Reads the position back from the spinner, which gives the same value as
						// the position argument.
						sourceId = ((Spinner) findViewById(R.id.sourceId))
								.getSelectedItemPosition();

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});

	}
	
	class PostDataToServerWebService extends AsyncTask<Void,Void,Void> {
		
		/**
		 * Written on the background thread and read in onPostExecute; each path through
		 * doInBackground overwrites the starting 0.
		 */
		int datafetchResult=0;
		/**
		 * Looked up when the task is constructed, which happens in submitDataToServer on the UI
		 * thread.
		 */
		private Button btnCreateNewActivity =(Button) findViewById(R.id.createNewActivityBtn);
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgConnecting));
			pd.show();
			// Disabling the button blocks a second submit while this request is running.
			btnCreateNewActivity.setEnabled(false);
		}
		
		@Override
		protected Void doInBackground(Void... args) {
			BSWebService activityWebService = new BSWebService();
			try {
				// Formats the Calendars, not the button text, so the seconds are sent here even
				// though the submit check ignored them.
				String startDate = sdfRegular.format(startDate1.getTime());
				String stopDate = sdfRegular.format(stopDate1.getTime());
				
				// onPostExecute maps the reply: a positive value is success, -2 and -3 have their
				// own messages, and -1 gives the unknown-error toast.
				datafetchResult = activityWebService.createActivity(Integer
						.parseInt(userId), Integer.parseInt(reId), startDate,
						stopDate, crmNo, sourceId, notes, visitTo, "mobilenumvalidation29aug");
				
				
			} catch (NumberFormatException | IOException e) {				
				// A bad user or re id and an I/O failure both map to -1, the unknown-error toast.
				datafetchResult = -1;
				e.printStackTrace();
			}
			return null;
		}
		
	    @Override
	    protected void onPostExecute(Void param){
	        super.onPostExecute(param);       
	        pd.dismiss();
	        
	        Log.i("BABYSHIELDAPP", "Reached OnPostExecute of PostDataToServerWebService Data Post Result :" + datafetchResult);
	        
			if (datafetchResult > 0 )
			{
				Toast.makeText(ActivityCreateActivity.this,"Activity created successfully", Toast.LENGTH_LONG)
				.show();
				Intent homeActivity = new Intent(ActivityCreateActivity.this,HomeActivity.class);
				// The screen finishes before HomeActivity starts; startActivity still works from
				// the finishing activity.
				ActivityCreateActivity.this.finish();
				startActivity(homeActivity);
			} 
			else if (datafetchResult == -2)// It means Android App is outdated
			{
				Toast.makeText(ActivityCreateActivity.this,R.string.errorOlderVersion,Toast.LENGTH_LONG).show();
				
			} 
			else if (datafetchResult == -3)// activity is already there with same time
			{
				Toast.makeText(ActivityCreateActivity.this,"Other activty is aleady there with same time", Toast.LENGTH_LONG).show();
				
			} 
			else if (datafetchResult == -1) {
				Toast.makeText(ActivityCreateActivity.this,
						R.string.errorUnkownError, Toast.LENGTH_LONG)
						.show();
			} 
			else
			{
				// Reached for 0 and for any negative code other than -1, -2 and -3.
				CommonUtilities.showErrorPopup(ActivityCreateActivity.this,getString(R.string.errorNetworkError));
			}
			
			// Runs for every result, including success after finish, so a failed attempt can be
			// submitted again.
			btnCreateNewActivity.setEnabled(true);
    		btnCreateNewActivity.setClickable(true);
	    
	    }
	    
	}
	
	

}
