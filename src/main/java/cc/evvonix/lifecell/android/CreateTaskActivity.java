/*
 * Builds a pickup task from a form: the user picks a task type and a pickup detail from two
 * spinners, sets a collection date and time through picker dialogs that edit one shared Calendar,
 * and may look up a customer by CRM number. The lookup runs on a background task that calls
 * BSWebService.GetCustomerInfo and then fills read-only customer fields on the UI thread.
 * Submitting reads every field and checks them in a fixed order. When all checks pass, it starts a
 * second background task that calls createTaskFromMobile. Both tasks report through int status
 * fields that are set off the UI thread and read in onPostExecute, and both share one
 * ProgressDialog.
 */
package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cc.evvonix.lifecell.android.domain.CustomerDetails;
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

public class CreateTaskActivity extends Activity {

	/**
	 * userId and reId come from shared preferences in onCreate and are parsed as ints only when a
	 * task is posted; the second line holds form values copied by submitDataToServer, and CrmNo is
	 * also set by the lookup.
	 */
	String userId, reId, period;
	String CrmNo, pickUpDetail, notes, pickUpAddress, orderId, KitboxNo, CollectionDateValue;
	
	CustomerDetails customerDetails;
	/**
	 * Status codes written by the background tasks: dataPostResult holds the server reply or -1,
	 * and dataFetchResult uses 0 (reset), 3 (customer found), 4 (no customer) and 5 (exception).
	 */
	int dataPostResult = 5;
	int dataFetchResult = 5;
	
	/**
	 * Index 0 of both lists is a placeholder prompt, so spinner positions 1 to 4 are the real
	 * choices.
	 */
	List<String> taskTypeList = new LinkedList<String>();
	List<String> pickUpDetails = new LinkedList<String>();
	ProgressDialog pd;
	AsyncTask<Void, Void, Void> task;
	private Spinner spinnerTaskType ;
	
	/**
	 * Display formats for the picker buttons: sdf gives day/month/year and stf a 24-hour clock, so
	 * hour 9 minute 5 shows as 09:05.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat stf = new SimpleDateFormat("HH:mm");
	
	/**
	 * Format sent to the server for the collection moment; seconds are always 00 because both
	 * onCreate and the time picker set them to zero.
	 */
	SimpleDateFormat sdfRegular = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
	
	/**
	 * One Calendar is edited by both pickers and read on submit; each picker changes only its own
	 * fields, so picking a time keeps the chosen date and the reverse.
	 */
	Calendar collectionDateTime;
	
	/**
	 * Stays 0 until a task type is chosen; the spinner listener maps the four real entries to 7,
	 * 8, 11 and 12.
	 */
	int taskTypeId =0;
	Button rescheduledCollectionDateValue, rescheduledCollectionTimeValue;	
	
	
	DatePickerDialog.OnDateSetListener collectionDatePicker = new DatePickerDialog.OnDateSetListener(){
		//Listens onDateSet on the date picker popup and changes the date accordingly
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored
			// without adjustment.
			collectionDateTime.set(Calendar.YEAR, year);
			collectionDateTime.set(Calendar.MONTH, monthOfYear);
			collectionDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateStartDateValue();
		}		
	};
		
	TimePickerDialog.OnTimeSetListener collectionTimePicker = new TimePickerDialog.OnTimeSetListener(){
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			collectionDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			collectionDateTime.set(Calendar.MINUTE, minute);
			collectionDateTime.set(Calendar.SECOND, 0);
			updateStartTimeValue();
		}
		
	};	

	/**
	 * Replaces the button's label with the picked date; submitDataToServer tests for that label to
	 * decide whether a date was chosen.
	 */
	private void updateStartDateValue(){
		if(rescheduledCollectionDateValue != null){
			rescheduledCollectionDateValue.setText(sdf.format(collectionDateTime.getTime()));
		}		
	}	
	
	private void updateStartTimeValue(){
		if(rescheduledCollectionTimeValue != null){
			rescheduledCollectionTimeValue.setText(stf.format(collectionDateTime.getTime()));
		}
	}	
	

	/**
	 * Opens the picker at the Calendar's current date, so reopening it starts from the last pick.
	 */
	public void collectionDateClick(View v){
		Log.i("BABYSHIELDAPP", "Reached the showStartDatePopup" + collectionDateTime);
		DatePickerDialog dpd = new CustomDatePickerDialog(this, collectionDatePicker, collectionDateTime.get(Calendar.YEAR), collectionDateTime.get(Calendar.MONTH), collectionDateTime.get(Calendar.DAY_OF_MONTH));
        dpd.show();
	}	

	public void collectionTimeClick(View v){
		// true selects the 24-hour picker, which matches the HH:mm text on the button.
		TimePickerDialog tpd = new CustomTimePickerDialog(this, collectionTimePicker, collectionDateTime.get(Calendar.HOUR_OF_DAY), collectionDateTime.get(Calendar.MINUTE), true);
		tpd.show();
	}
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_task);
		Log.i("BABYSHIELDAPP", "Reached CreateTaskActivity");
		userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
		reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
		pd = new ProgressDialog(this);
		
		Log.i("BABYSHIELDAPP", "userId=" + userId);
		
		// Starting point for the pickers: the current time rounded down to the hour, so a screen
		// opened at 10:47:12 defaults to 10:00:00.
		collectionDateTime=Calendar.getInstance();
		collectionDateTime.set(Calendar.MINUTE, 0);
		collectionDateTime.set(Calendar.SECOND, 0);
		
		Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity" + collectionDateTime);
		rescheduledCollectionDateValue = (Button)findViewById(R.id.rescheduledStartDateValue);
		rescheduledCollectionTimeValue = (Button)findViewById(R.id.rescheduledStartTimeValue);
		
		// Without a valid login, the screen hands off to LoginActivity and closes; without a
		// connection, it shows an error and leaves both spinners empty.
		if (!CommonUtilities.validateLogin(getApplicationContext())){
			Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else if (CommonUtilities.isInternetPresent(getApplicationContext())){
			Log.i("BABYSHIELDAPP", "Logged in so proceed");

			pickUpDetails.add("Select PickUp Detail");
			pickUpDetails.add(getString(R.string.cordBloodSpot));
			pickUpDetails.add(getString(R.string.viewHealPrick));
			pickUpDetails.add(getString(R.string.urine));
			pickUpDetails.add(getString(R.string.wholeBloodPNS));
			// The order of this list is what submitDataToServer reads back through
			// getSelectedItem.
			ArrayAdapter adapter1 = new ArrayAdapter(getApplicationContext(),R.layout.spinner_row, pickUpDetails);
			Spinner spinnerpickUpDetail = (Spinner)findViewById(R.id.pickUpDetail);		
			spinnerpickUpDetail.setAdapter(adapter1);
						
			taskTypeList.add("Select Task Type");
			taskTypeList.add(getString(R.string.onlyNBSpickup));
			taskTypeList.add(getString(R.string.NBSpickupCollection));
			taskTypeList.add(getString(R.string.onlyPNSpickup));
			taskTypeList.add(getString(R.string.PNSpickupCollection));
			
			final ArrayAdapter dataAdapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_row, taskTypeList);
			Spinner spinnerTaskType = (Spinner)findViewById(R.id.editTaskType);
			spinnerTaskType.setAdapter(dataAdapter);
			
			// Matching is by displayed text against the same string resources added above;
			// choosing the placeholder matches no branch and leaves taskTypeId and the kit box
			// field as they were.
			spinnerTaskType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			    @Override
			    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			        // For an ArrayAdapter the item id equals the position, so (int)id indexes
			        // taskTypeList directly; position 1, for example, yields onlyNBSpickup and id
			        // 7.
			        if(taskTypeList.get((int)id).equalsIgnoreCase(getString(R.string.onlyNBSpickup)))
			        {
			        	taskTypeId=7;
			        	EditText kitboxno = (EditText)findViewById(R.id.kitBoxNo);
			        	// Each of the four task types shows the kit box number field, which
			        	// submitDataToServer then requires.
			        	kitboxno.setVisibility(View.VISIBLE);
			        }
			        if(taskTypeList.get((int)id).equalsIgnoreCase(getString(R.string.NBSpickupCollection)))
			        {
			        	taskTypeId=8;
			        	EditText kitboxno = (EditText)findViewById(R.id.kitBoxNo);
			        	kitboxno.setVisibility(View.VISIBLE);
			        }
	
			        if(taskTypeList.get((int)id).equalsIgnoreCase(getString(R.string.onlyPNSpickup)))
			        {
			        	taskTypeId=11;
			        	EditText kitboxno = (EditText)findViewById(R.id.kitBoxNo);
			        	kitboxno.setVisibility(View.VISIBLE);
			        }
			        if(taskTypeList.get((int)id).equalsIgnoreCase(getString(R.string.PNSpickupCollection)))
			        {
			        	taskTypeId=12;
			        	EditText kitboxno = (EditText)findViewById(R.id.kitBoxNo);
			        	kitboxno.setVisibility(View.VISIBLE);
			        }
			    }
	
			    @Override
			    public void onNothingSelected(AdapterView<?> arg0) {
	
			    }
			});
						
		} else{
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
		
	}
	
	/**
	 * An empty CRM field stops here with a toast; otherwise the number is stored in CrmNo before
	 * the lookup starts, because the background task reads that field rather than the view.
	 */
	public void getCustomerDetailsFromServer(View v){
		EditText CRMView = (EditText) findViewById(R.id.customerCRMNo);
    	if (CRMView.getText().toString().equals("")) {
    		Toast.makeText(this, R.string.msgCRMNoRequired, Toast.LENGTH_SHORT).show();
    	} else {
    		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
    			Log.i("BABYSHIELDAPP", "CrmNo found");
    			this.CrmNo = CRMView.getText().toString();
    			// Kept in task so that onDestroy can release it; a later submit overwrites this
    			// reference.
    			task = new GetCustomerInfo().execute();
    		} else {
    			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
    		}
    	}
	}
	
	/**
	 * Copies every form value into fields first, because PostDataToServerWebService reads those
	 * fields on its background thread. It then runs the checks below in order; the first failure
	 * shows its toast and nothing is sent.
	 */
	public void submitDataToServer(View v){
		
		notes = ((EditText)findViewById(R.id.notes)).getText().toString();
		CrmNo = ((EditText)findViewById(R.id.customerCRMNo)).getText().toString();
		pickUpAddress = ((EditText)findViewById(R.id.pickUpAddress)).getText().toString();
		// Opened offline, the spinner has no entries and no selected item; that reads as no detail.
		Object selectedDetail = ((Spinner)findViewById(R.id.pickUpDetail)).getSelectedItem();
		pickUpDetail = selectedDetail == null ? "" : selectedDetail.toString();
		// orderId is read from the field that a successful customer lookup fills, so it carries
		// whatever the last lookup wrote there.
		orderId = ((TextView)findViewById(R.id.orderId)).getText().toString();
		KitboxNo = ((EditText)findViewById(R.id.kitBoxNo)).getText().toString();
		 
		// Taken from the shared Calendar even if the buttons were never touched; the label checks
		// below are what detect an unpicked date or time.
		CollectionDateValue = sdfRegular.format(collectionDateTime.getTime());
		Log.i("testing date time ----------------- ", "****" + CollectionDateValue );
        
        // taskTypeId is 0 when no type has been picked, and this branch rejects it.
        if((taskTypeId == 0 || taskTypeId == 1 || taskTypeId == 2 || taskTypeId == 4))
        {
        	
        	Toast.makeText(this, R.string.msgTaskTypeRequired, Toast.LENGTH_SHORT).show();
        }
        else if (((taskTypeId == 7 || taskTypeId == 8 || taskTypeId == 11 || taskTypeId == 12 || taskTypeId == 5) && (KitboxNo.equals(""))))
        {
        	
        	Toast.makeText(this, R.string.msgKitBoxNoRequired, Toast.LENGTH_SHORT).show();
        	 
         } 
        else if (rescheduledCollectionDateValue.getText().equals("Date")){
			Toast.makeText(this, R.string.msgCollectionDateRequired, Toast.LENGTH_SHORT).show();
		}
			else if (rescheduledCollectionTimeValue.getText().equals("Time")){
				Toast.makeText(this, R.string.msgCollectionTimeRequired, Toast.LENGTH_SHORT).show();
			}
		
		else if (((taskTypeId == 3 || taskTypeId == 7 || taskTypeId == 8 || taskTypeId == 11 || taskTypeId == 12) && (CrmNo.equals(""))))
      	{
      	
      	Toast.makeText(this, R.string.msgCRMNoRequired, Toast.LENGTH_SHORT).show();
     
       }
        else if (pickUpDetail.equals("") || pickUpDetail.equalsIgnoreCase("Select PickUp Detail")) {
      	
            Toast.makeText(this, R.string.msgPickUpDetailRequired, Toast.LENGTH_SHORT).show();
            return;
        }
        
        else if (pickUpAddress.equals("")) {
      	
            Toast.makeText(this, R.string.msgPickUpAddressRequired, Toast.LENGTH_SHORT).show();
            return;
        }
        
        else if (notes.equals("")) {

            Toast.makeText(this, R.string.msgNotesRequired, Toast.LENGTH_SHORT).show();
            return;
        	
        } else if (CollectionDateValue.equals("")) {

            Toast.makeText(this, R.string.msgCollectionDateRequired, Toast.LENGTH_SHORT).show();
            return;
        }
        
        	
        	else
        	{
        		Log.i("testing task Type Id ----------------- ", "****" + taskTypeId );
        		// Reached only when every check above has passed; the reply is handled in
        		// PostDataToServerWebService.onPostExecute.
        		task = new PostDataToServerWebService().execute();	
        	}
        	
	}
	
	@Override
	protected void onDestroy() {
		// Hands the most recent task and the shared progress dialog to CommonUtilities before the
		// base class teardown.
		CommonUtilities.releaseOnDestroy(task, pd);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.create_task, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings action is consumed without doing anything; other items go to the base
		// class.
		if (id == com.flipkart.chatheads.R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Customer lookup: calls the web service off the UI thread with the current taskTypeId and
	 * CrmNo, keeps the reply in customerDetails and reports through dataFetchResult.
	 */
	class GetCustomerInfo extends AsyncTask<Void, Void, Void>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i("BABYSHIELDAPP", "Reached OnPreExecute of GetCustomerInfo");
			pd.setMessage(getString(R.string.msgRetreiving));
			pd.show();
			// Reset before the call. A null answer (no such customer) sets 4, which shows errorNoData.
			dataFetchResult = 0;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			Log.i("BABYSHIELDAPP", "Reached doInBackground of GetCustomerInfo");
			Log.i("BABYSHIELDAPP", "taskTypeId = " + taskTypeId + " CrmNO = " + CrmNo);
			try{
				BSWebService service = new BSWebService();
				customerDetails = service.GetCustomerInfo(taskTypeId, CrmNo, "WEB_SERVICE_PASSWORD");
				
				System.out.println("customerDetail : "+customerDetails);
				if (customerDetails!=null){
					dataFetchResult = 3;
				} else {
					dataFetchResult = 4;
				}
				
			} catch (Exception e){
				e.printStackTrace();
				dataFetchResult = 5;
			}
			Log.i("BABYSHIELDAPP", "DataFetch="+dataFetchResult);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			Log.i("BABYSHIELDAPP", "Reached onPostExecute of GetCustomerInfo");
			// Only code 3 fills the views; an exception while filling them is logged, and fields
			// set before the failure keep their new text.
			if (dataFetchResult == 3){
				Log.i("BABYSHIELDAPP", "Received data");
				
				try {
				
					((TextView)findViewById(R.id.customerId)).setText(customerDetails.getCustomerId());
					((TextView)findViewById(R.id.CRMNo)).setText(customerDetails.getCrmNo());
					((TextView)findViewById(R.id.orderId)).setText(customerDetails.getOrderId());
					((TextView)findViewById(R.id.customerName)).setText(customerDetails.getFname() + " "
							+ customerDetails.getLname());
					((TextView)findViewById(R.id.customerPhoneNo)).setText(customerDetails.getCustomerPhoneNo());
					((TextView)findViewById(R.id.address)).setText(customerDetails.getStreet1() + " " + customerDetails.getStreet2());
					((TextView)findViewById(R.id.plan)).setText(customerDetails.getPlan());
				
					
				} catch (Exception e) {
					Log.i("BABYSHIELDAPP", Log.getStackTraceString(e));
				}	
				
			} else {
				Log.i("BABYSHIELDAPP", "Could not get data");
				AlertDialog.Builder alertDialog;
				// Codes 4 and 5 each open a dialog with a single OK button; any other code shows
				// nothing.
				switch (dataFetchResult){
					case 4:
						alertDialog = new AlertDialog.Builder(CreateTaskActivity.this);
						alertDialog.setTitle(R.string.error);
						alertDialog.setMessage(R.string.errorNoData);
						alertDialog.setNeutralButton(R.string.btnOK, null);
						alertDialog.create().show();
						break;
					case 5: //Network error
					 		alertDialog = new AlertDialog.Builder(CreateTaskActivity.this);
					 		alertDialog.setTitle(R.string.error);
					 		alertDialog.setMessage(R.string.errorNetworkError);
					 		alertDialog.setNeutralButton(getString(R.string.btnOK), null);
				 			alertDialog.create().show();
							break;
					default:
						break;
				}
			}
		}
	}
	
	
	
	/**
	 * Task creation: resets dataPostResult, sends the copied form fields to createTaskFromMobile
	 * on a background thread, and then either closes the screen or shows an error toast.
	 */
	class PostDataToServerWebService extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i("In post data method on pre ", "In pre execute data method");
			pd.setMessage(getString(R.string.msgConnecting));
			pd.show();
			// Reset before the call; onPostExecute treats a result greater than 0 as success.
			dataPostResult = 0;
			Log.i("In post data method on pre ", "In post data method");
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			Log.i("Array value For Execute Methode ", " " + dataPostResult );
			BSWebService service = new BSWebService();
			try {
				// reId and userId are stored as strings, so a non-numeric value throws
				// NumberFormatException here; that case and an IOException from the call both
				// become -1.
				dataPostResult = service.createTaskFromMobile(Integer.parseInt(reId),
						Integer.parseInt(userId), taskTypeId,CollectionDateValue,CrmNo,
						orderId,notes,pickUpDetail,pickUpAddress,
						 KitboxNo, "WEB_SERVICE_PASSWORD");
			} catch (NumberFormatException ne) {
				
				ne.printStackTrace();
				dataPostResult = -1;
			} catch (IOException e1) {
				e1.printStackTrace();
				dataPostResult = -1;
			}
			
			Log.i(" result getting back ", " " + dataPostResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			// Any positive reply counts as created; zero or a negative value, including the -1 set
			// on failure, keeps the form open for another try.
			if (dataPostResult > 0 ){ 
				
				// finish() comes first, and the toast uses the application context so that it
				// still shows after this activity closes.
				finish();
				Toast.makeText(getApplicationContext(),"Task created succesfully",Toast.LENGTH_LONG).show();
			} else {   
				Toast.makeText(getApplicationContext(),"Error occured",Toast.LENGTH_LONG).show();
			}

		}
	}
}
