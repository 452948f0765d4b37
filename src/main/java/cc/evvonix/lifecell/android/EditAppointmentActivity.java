/*
 * Lets a logged-in user change an appointment's status, collect the follow-up date and time or the
 * dropped reason that the new status needs, and post the change to a web service. onCreate reads
 * the appointment from intent extras, builds the status choices allowed for the current status id
 * and fills the spinner. onItemSelected maps the chosen label to a numeric status string and
 * inflates the matching extra inputs. submitDataToServer checks those inputs and starts
 * PostDataToServerWebService, which posts in the background and acts on the returned code. Shared
 * fields such as startDate, postApptStatusId, followupDtTm, droppedOutReason and notes carry state
 * between these steps, and postApptStatusId is set only by onItemSelected.
 */
package cc.evvonix.lifecell.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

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
import java.util.Map;

/**
 * The three formatters below are built without an explicit locale, and this annotation silences
 * the lint warning about that.
 */
@SuppressLint("SimpleDateFormat")
public class EditAppointmentActivity extends Activity
	implements AdapterView.OnItemSelectedListener{

	/**
	 * Stays null when the intent has no extras or no "apptId" extra; onCreate then backs out
	 * instead of building the screen.
	 */
	String apptId=null;
	String reId;
	
	String prospectName="";
	String phone="";
	String date="";
	String followupDtTm="";
	String droppedOutReason="";
	
	/**
	 * Bundle.getInt returns 0 for a missing key, and 0 matches none of the known ids, so onCreate
	 * takes its error branch.
	 */
	int apptStatusId;
	String notes="";
	String userId;
	/**
	 * Numeric status as text, parsed with Integer.parseInt in doInBackground; an empty or
	 * non-numeric value throws there, so the post ends with the network-error popup.
	 */
	String postApptStatusId="";
	String errorString="";
	String apptStatusDesc="";
	int apptStatusPosition;
	Map<String, Object> resultDetails;
	Map<String, Object> apptStatus;
	ProgressDialog pd;
	
	/**
	 * sdf and stf format the picker button labels, for example a time of 9:05 shows as "09:05";
	 * sdfRegular formats the timestamp sent to the server.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat stf = new SimpleDateFormat("HH:mm");
	SimpleDateFormat sdfRegular = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Spinner items; index 0 is always the "-" placeholder, which submitDataToServer refuses as a
	 * choice.
	 */
	final List<String> apptStatusDescList = new LinkedList<String>();
	final List<String> rescheduledList = new LinkedList<String>();
	final List<String> droppedReasonList = new LinkedList<String>();
	final List<String> freebiesList = new LinkedList<String>();
	
	/**
	 * 5 is a sentinel outside the codes onPostExecute handles (1, 2 and 0), so a call that throws
	 * leads to the network-error popup.
	 */
	int dataPostResult=5;
	
	/**
	 * Shared by both pickers and read into followupDtTm; onCreate sets it to the current time with
	 * minutes and seconds zeroed, so 14:37 becomes 14:00.
	 */
	Calendar startDate;
	/**
	 * Assigned only when a follow-up style status is chosen, so they are null until then; the
	 * update methods check for that.
	 */
	Button rescheduledStartDateValue;
	Button rescheduledStartTimeValue;
	DatePickerDialog.OnDateSetListener startDatePicker = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Only the date fields change, so a time picked earlier is kept.
			startDate.set(Calendar.YEAR, year);
			startDate.set(Calendar.MONTH, monthOfYear);
			startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateStartDateValue();
		}
		
	};
	
	TimePickerDialog.OnTimeSetListener startTimePicker = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			startDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
			startDate.set(Calendar.MINUTE, minute);
			// Seconds are zeroed so the submitted timestamp ends in :00.
			startDate.set(Calendar.SECOND, 0);
			updateStartTimeValue();
		}
	};
	
	private void updateStartDateValue() {
		if(rescheduledStartDateValue!=null){
			this.rescheduledStartDateValue.setText(sdf.format(startDate.getTime()));
		}
	}
	
	private void updateStartTimeValue() {
		if(rescheduledStartTimeValue!=null){
			this.rescheduledStartTimeValue.setText(stf.format(startDate.getTime()));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("BABYSHIELDAPP", "Reached EditAppointmentActivity");
		// Without a valid login the user is sent to LoginActivity and this activity finishes.
		if(CommonUtilities.validateLogin(getApplicationContext())) {
			Log.i("BABYSHIELDAPP","Logged in so proceed");
			this.reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			this.userId=CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
			this.pd = new ProgressDialog(this);
			if(this.getIntent().getExtras()!=null){
				this.apptId= this.getIntent().getExtras().getString("apptId");
				this.apptStatusId =this.getIntent().getExtras().getInt("apptStatusId");
				this.apptStatusDesc =this.getIntent().getExtras().getString("apptStatusDesc");

				this.prospectName=this.getIntent().getExtras().getString("prospectName");
				this.phone=this.getIntent().getExtras().getString("phone");
 			}
			Log.i("BABYSHIELDAPP", "apptId="+this.apptId+" apptStatusDesc"+this.apptStatusDesc);
			if(this.apptId==null){
				Log.i("BABYSHIELDAPP", "No apptId so going back to previous activity");
				// Returns without setting a layout, so none of the views below are ever looked up.
				this.onBackPressed();
			}
			else{
				Log.i("BABYSHIELDAPP", "apptId found");
				Log.i("BABYSHIELDAPP", "Trying to get Appointment details for ApptId-"+this.apptId);
				this.pd = new ProgressDialog(EditAppointmentActivity.this);
				this.startDate=Calendar.getInstance();
				this.startDate.set(Calendar.MINUTE, 0);
				this.startDate.set(Calendar.SECOND, 0);

			    // Turns false only for an unknown status id; the spinner then gets no adapter and
			    // no listener.
			    boolean accessOfStatusChange=true;
		    	this.apptStatusDescList.clear();
		    	// "-" goes first so that position 0 is the empty choice.
		    	this.apptStatusDescList.add("-");
		    	this.droppedReasonList.clear();
		    	this.droppedReasonList.add("-");
		    	this.droppedReasonList.add(getString(R.string.editDropReasonLabel1));
		    	this.droppedReasonList.add(getString(R.string.editDropReasonLabel2));
		    	this.droppedReasonList.add(getString(R.string.editDropReasonLabel3));
		    	this.droppedReasonList.add(getString(R.string.editDropReasonLabel4));
				setContentView(R.layout.activity_edit_status_appointment);
		    	// The options and their order depend on the current status. For status 1 the list
		    	// is "-", enrolled, follow-up call, unable to contact, dropped; status 2 puts
		    	// follow-up call first. Status 9 leaves only "-", so any submit is refused with
		    	// the select-status toast.
		    	if(this.apptStatusId==1){
		    		Log.i("BABYSHIELDAPP","Inside apptStatusId equals :"+this.apptStatusId);

		    		this.apptStatusDescList.add(getString(R.string.enrolled));
			    	this.apptStatusDescList.add(getString(R.string.followupCall));
			    	this.apptStatusDescList.add(getString(R.string.unableToContact));
			    	this.apptStatusDescList.add(getString(R.string.dropped));
		    	}
		    	else if(this.apptStatusId==2) {
		    		this.apptStatusDescList.add(getString(R.string.followupCall));
			    	this.apptStatusDescList.add(getString(R.string.enrolled));
			    	this.apptStatusDescList.add(getString(R.string.unableToContact));
			    	this.apptStatusDescList.add(getString(R.string.dropped));
		    	}
		    	else if(this.apptStatusId==5) {
		    		this.apptStatusDescList.add(getString(R.string.sefCompleted));
		    		this.apptStatusDescList.add(getString(R.string.dropped));
		    	}
		    	else if(this.apptStatusId==9) {
		    		// Dropped appointments get no further status options
		    	}
		    	else if(this.apptStatusId==3) {
		    		this.apptStatusDescList.add(getString(R.string.enrolled));
		    		this.apptStatusDescList.add(getString(R.string.followupCall));
			    	this.apptStatusDescList.add(getString(R.string.unableToContact));
			    	this.apptStatusDescList.add(getString(R.string.dropped));
		    	}
		    	else if(this.apptStatusId==4) {
		    		this.apptStatusDescList.add(getString(R.string.followupCall));
			    	this.apptStatusDescList.add(getString(R.string.unableToContact));
			    	this.apptStatusDescList.add(getString(R.string.dropped));
		    	}
		    	else{
					CommonUtilities.showErrorPopup(EditAppointmentActivity.this, getString(R.string.errorServerError));
					accessOfStatusChange=false;
			    }

				// Adding to header
				LinearLayout headerLayout = (LinearLayout) findViewById(R.id.header);
				// The header table is inflated from its own layout, filled from the intent values
				// and added into the header container.
				TableLayout headerTable=(TableLayout) getLayoutInflater().inflate(R.layout.common_header_for_edit_appt, null);
				TextView prospectNameTxtView = (TextView) headerTable.findViewById(R.id.prospectName);
				prospectNameTxtView.setText(prospectName);
				TextView phoneTxtView = (TextView) headerTable.findViewById(R.id.prospectPhoneNo);
				phoneTxtView.setText(phone);
				Log.i("BABYSHIELDAPP","apptStatusDesc :"+apptStatusDesc);
				TextView apptStatusTxtView = (TextView) headerTable.findViewById(R.id.apptStatusDesc);
				apptStatusTxtView.setText(apptStatusDesc);
				headerLayout.addView(headerTable);
				if(accessOfStatusChange){
					ArrayAdapter<String> spinnerArrayAdapter=new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row, this.apptStatusDescList);
					Spinner spinner = (Spinner) findViewById(R.id.editApptStatus);
					spinner.setAdapter(spinnerArrayAdapter);
					// The listener drives onItemSelected, which sets postApptStatusId and shows
					// the extra inputs.
					spinner.setOnItemSelectedListener(this);
				}
			}
			
		}
		// Invalid Login details
		else{
			Log.i("BABYSHIELDAPP","Not logged in so sending to LoginActivity");
			Intent i = new Intent(EditAppointmentActivity.this, LoginActivity.class) ;
			startActivity(i);
			EditAppointmentActivity.this.finish();
		}
	}
	
	public void startDateClick(View v){
		Log.i("BABYSHIELDAPP","Reached the showStartDatePopup");
		// The dialog opens on the date currently held in startDate.
		new CustomDatePickerDialog(this, startDatePicker, startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH),
                startDate.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	public void startTimeClick(View v){
		// The final true asks for a 24-hour clock, which matches the HH:mm label format.
		new CustomTimePickerDialog(this, startTimePicker, startDate.get(Calendar.HOUR_OF_DAY), startDate.get(Calendar.MINUTE), true).show();
	}
	
	public void submitDataToServer(View v){
		Button btnUpdate = (Button) v.findViewById(R.id.update);
		// Disabled first to block a second tap; each check that fails turns it back on below.
		btnUpdate.setEnabled(false);
		btnUpdate.setClickable(false);
		boolean status=false;
		
		Spinner s = (Spinner) findViewById(R.id.editApptStatus);
		apptStatusPosition=s.getSelectedItemPosition();
		// Position 0 is the "-" placeholder.
		if(s.getSelectedItemPosition()==0){
			Toast.makeText(EditAppointmentActivity.this, R.string.msgSelectStatus, Toast.LENGTH_LONG).show();
			status=true;
		}
		
		EditText et = (EditText) findViewById(R.id.editNotes);
		notes=et.getText().toString().trim();
		
		// Follow-up style statuses (2, 3, 4) take startDate as the follow-up timestamp, and
		// dropped (9) takes the reason spinner's text.
		if(status){
			// No status selected, nothing to collect
		}
		else if(postApptStatusId.equals("2")) {
			followupDtTm=sdfRegular.format(startDate.getTime());
		}
		else if(postApptStatusId.equals("9")) {
			Spinner droppedStatus = (Spinner) findViewById(R.id.droppedStatus);
			droppedOutReason=droppedStatus.getSelectedItem().toString();
		}
		else if(postApptStatusId.equals("3")) {
			followupDtTm=sdfRegular.format(startDate.getTime());
		}
		else if(postApptStatusId.equals("4")) {
			followupDtTm=sdfRegular.format(startDate.getTime());
		}
		
		if(!status && (postApptStatusId.equals("2") || postApptStatusId.equals("3") || postApptStatusId.equals("4"))) {
			// The button text is compared with the literal labels "Date" and "Time"; once a picker
			// sets the text to a formatted value, for example "09:05", the check passes.
			if(this.rescheduledStartDateValue.getText().equals("Date")){
				Toast.makeText(EditAppointmentActivity.this, R.string.msgSelectStartDate, Toast.LENGTH_LONG).show();
				status=true;
			}
			else if(this.rescheduledStartTimeValue.getText().equals("Time")){
				Toast.makeText(EditAppointmentActivity.this, R.string.msgSelectStartTime, Toast.LENGTH_LONG).show();
				status=true;
			}
		}
		else if (!status && postApptStatusId.equals("9")) {
			// "-" is the placeholder first entry of droppedReasonList.
			if(droppedOutReason.equals("-")) {
				Toast.makeText(EditAppointmentActivity.this, R.string.msgSelectDroppedReason, Toast.LENGTH_LONG).show();
				status=true;
			}
		}
		
		if(status){
			Log.v("BABYSHIELDAPP","Going to reset the button");
			btnUpdate.setEnabled(true);
			btnUpdate.setClickable(true);
		}
		else{
			new PostDataToServerWebService().execute();
		}
		
	}
	
	/**
	 * Posts the update off the UI thread: onPreExecute shows the progress dialog, doInBackground
	 * calls the service, and onPostExecute maps the result code to a message or to navigation.
	 */
	class PostDataToServerWebService extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Looked up when the task is constructed, which submitDataToServer does on the UI thread.
		 */
		private Button btnUpdate=(Button) findViewById(R.id.update);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgConnecting));
			pd.show();
			// Reset so that a code from an earlier run cannot be reused if this call throws.
			dataPostResult=5;
			Log.v("BABYSHIELDAPP","Going to call WebService "
					+ "postApptStatusId=("+postApptStatusId+")");
			btnUpdate.setEnabled(false);
		}

		@Override
		protected Void doInBackground(Void... unused) {

			BSWebService service = new BSWebService();
			try {
				// Every id is parsed here; a NumberFormatException or IOException is only logged,
				// and dataPostResult keeps the sentinel 5.
				dataPostResult = service.updateAppt(Integer.parseInt(apptId), notes, followupDtTm, droppedOutReason, Integer.parseInt(reId), Integer.parseInt(postApptStatusId),Integer.parseInt(userId),"SERVICE_KEY_PLACEHOLDER");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.v("BABYSHIELDAPP","dataPostResult="+dataPostResult);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			pd.dismiss();
			Log.i("BABYSHIELDAPP", "Reached OnPostExecute");
			// 1 means success: the activity finishes and HomeActivity starts.
			if(dataPostResult==1){
				Toast.makeText(EditAppointmentActivity.this, R.string.msgApptUpdated, Toast.LENGTH_LONG).show();
				Intent intent = new Intent(EditAppointmentActivity.this,
						HomeActivity.class);
				finish();
				startActivity(intent);
			}
			else if(dataPostResult==2){
				// 2 and 0 show specific toasts; any other value, including the sentinel 5, shows
				// the network-error popup.
				Toast.makeText(EditAppointmentActivity.this, R.string.msgErrorNotValidDate, Toast.LENGTH_LONG).show();
			}
			else if(dataPostResult==0){
				Toast.makeText(EditAppointmentActivity.this, R.string.msgErrorCreatingAppt, Toast.LENGTH_LONG).show();
			}
			else {
				CommonUtilities.showErrorPopup(EditAppointmentActivity.this, getString(R.string.errorNetworkError));
			}
			// The button is turned back on in every case, including after finish on success.
			btnUpdate.setEnabled(true);
			btnUpdate.setClickable(true);
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Both extra-input containers are cleared first, so switching the choice does not
			// stack old inputs.
			LinearLayout layoutForStartDateStopDate = (LinearLayout) findViewById(R.id.viewstartDateStopDate);
			LinearLayout layoutForDroppedReason = (LinearLayout) findViewById(R.id.droppedSpinner);
			LayoutInflater inflater=getLayoutInflater();
			layoutForStartDateStopDate.removeAllViews();
			layoutForDroppedReason.removeAllViews();
			
			// The label is matched against string resources. The id is used as a list index, which
			// works because ArrayAdapter returns the position as the item id.
			if(apptStatusDescList.get((int) id).equals(getString(R.string.appt))){
				postApptStatusId = "1";
			}
			// Follow-up call, unable to contact and callback share the date and time row and map
			// to "2", "3" and "4".
			if(apptStatusDescList.get((int) id).equals(getString(R.string.followupCall)) || 
					apptStatusDescList.get((int) id).equals(getString(R.string.unableToContact)) || 
					apptStatusDescList.get((int) id).equals(getString(R.string.callback))) {
				TableRow tr=(TableRow) inflater.inflate(R.layout.common_views_edit_appt, null);
				LinearLayout commonLayout = (LinearLayout)tr.findViewById(R.id.revisitLayout);
				TextView rescheduled = (TextView) tr.findViewById(R.id.dateLabel);
				rescheduled.setText("Followup Date");
				rescheduled.setTextColor(Color.WHITE);
				// Filled from startDate now, so it has a value even if the pickers are never used.
				followupDtTm = sdfRegular.format(startDate.getTime());
				if(apptStatusDescList.get((int) id).equals(getString(R.string.followupCall))){
					postApptStatusId = "2";
				}
				
				else if(apptStatusDescList.get((int) id).equals(getString(R.string.unableToContact))) {
					postApptStatusId = "3";
				}
				else if(apptStatusDescList.get((int) id).equals(getString(R.string.callback))) {
					postApptStatusId = "4";
				}
				
				TextView startDateLabel =(TextView) tr.findViewById(R.id.dateLabel);
				// Kept in fields so the picker listeners can relabel them and submitDataToServer
				// can read them.
				rescheduledStartDateValue=(Button) tr.findViewById(R.id.rescheduledStartDateValue);
				rescheduledStartTimeValue =(Button) tr.findViewById(R.id.rescheduledStartTimeValue);


				// The views are detached from the inflated row before being added elsewhere,
				// because Android throws if a view that already has a parent is added again.
				tr.removeAllViews();
				commonLayout.removeAllViews();
				commonLayout.addView(startDateLabel);
				commonLayout.addView(rescheduledStartDateValue);
				commonLayout.addView(rescheduledStartTimeValue);
				layoutForStartDateStopDate.addView(commonLayout);

			}
			else if(apptStatusDescList.get((int) id).equals(getString(R.string.enrolled))){
				postApptStatusId = "5";
			}
			else if(apptStatusDescList.get((int) id).equals(getString(R.string.sefready))){
				postApptStatusId = "6";
			}
			else if(apptStatusDescList.get((int) id).equals(getString(R.string.sefPaymentFailed))){
				postApptStatusId = "7";
			}
			else if(apptStatusDescList.get((int) id).equals(getString(R.string.sefCompleted))){
				postApptStatusId = "8";
			}
			else if(apptStatusDescList.get((int) id).equals(getString(R.string.dropped))){
				postApptStatusId = "9";
				// Dropped shows a spinner of reasons built from droppedReasonList in its own
				// container.
				TableRow tr=(TableRow) inflater.inflate(R.layout.common_views_edit_appt, null);
				LinearLayout commonLayout = (LinearLayout)tr.findViewById(R.id.commonStatus);

				ArrayAdapter<String> spinnerArrayAdapter=new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row, droppedReasonList);
				Spinner spinner = (Spinner) tr.findViewById(R.id.droppedStatus);
				spinner.setAdapter(spinnerArrayAdapter);
				
				TextView startDateLabel =(TextView) tr.findViewById(R.id.commonEditLabelForSpinner);
				startDateLabel.setText("Dropped Reason");
				startDateLabel.setTextColor(Color.WHITE);

				tr.removeAllViews();
				commonLayout.removeAllViews();
				commonLayout.addView(startDateLabel);
				commonLayout.addView(spinner);
				layoutForDroppedReason.addView(commonLayout);
			}
			else {
				// For other labels, such as "-", no inputs are shown and postApptStatusId keeps
				// its previous value.
				layoutForStartDateStopDate.removeAllViews();
				layoutForDroppedReason.removeAllViews();
			}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_refresh_help_back, menu);
		return true;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Refresh restarts this activity with the same intent and extras, so the screen is rebuilt
		// from scratch.
		case R.id.options_refresh:
			Intent intent = getIntent();
			finish();
			startActivity(intent);
			return true;
		case R.id.options_help:
			Intent helpIntent = new Intent(EditAppointmentActivity.this,
					HelpActivity.class);
			startActivity(helpIntent);
			return true;
		case R.id.options_back:
			this.onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
