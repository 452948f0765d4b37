/*
 * Shows a signed-in user's activity list for today, tomorrow or a date picked from a calendar
 * dialog, fetched from a SOAP web service on a background thread. onCreate checks login, then
 * loads today's list. Each tab handler clears the table, records the chosen tab in curTab and
 * starts a GetActivityListWebService task. That task resolves the tab to a yyyy-MM-dd date,
 * highlights the tab and shows the progress dialog, fetches into the shared activityList, then
 * builds one table row with an edit button per activity.
 */
package cc.evvonix.lifecell.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.domain.ActivityDomain;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.android.utils.OpenDatePickerDialog;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityListActivity extends Activity {
	
	/**
	 * Written by doInBackground and read by onPostExecute of the same task; each new task
	 * overwrites it.
	 */
	List<ActivityDomain> activityList;	
	String reId;
	String userId;
	/**
	 * Holds "today", "tomorrow" or the yyyy-MM-dd string of the picked date; the date listener
	 * compares against it to skip refetching the date already shown.
	 */
	String curTab;
	ProgressDialog pd;
	/**
	 * Only the most recently started fetch is kept here and handed to the cleanup in onDestroy.
	 */
	AsyncTask<Void, Void, Void> task;
	int flag=0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_list);
		// Without a valid login the screen sends the user to LoginActivity and finishes, so no
		// fetch is started.
		if(CommonUtilities.validateLogin(getApplicationContext())) 
		{
			Log.i("BABYSHIELDAPP","Logged in so proceed");
			reId=CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			userId=CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
			// The dialog must exist before showToday, because the task's onPreExecute shows it
			// straight away.
			pd = new ProgressDialog(this);
			if(CommonUtilities.isInternetPresent(getApplicationContext())) 
			{
				Log.i("BABYSHIELDAPP", "Going to webservice call");
				// Passes null because showToday ignores its View argument, which exists only so
				// layout click handlers can call it.
				showToday(null);
				
			} 
			else 
			{
				CommonUtilities.showErrorPopup(ActivityListActivity.this, getString(R.string.errorInternet));
			}
		} 
		else 
		{
			Log.i("BABYSHIELDAPP","Not logged in so sending to LoginActivity");
			Intent i=new Intent(ActivityListActivity.this,LoginActivity.class);
			startActivity(i);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		CommonUtilities.releaseOnDestroy(task, pd);
		super.onDestroy();
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
	{
        getMenuInflater().inflate(R.menu.menu_create_refresh_back, menu);
        return true;
    }
	
	/**
	 * Runs when the user confirms a date in the dialog opened by showSpecificDate.
	 */
	DatePickerDialog.OnDateSetListener startDatePicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        @SuppressLint("SimpleDateFormat")
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	Log.i("BABYSHIELDAPP", "curTab=" + curTab);
        	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        	Calendar c=Calendar.getInstance();
        	// monthOfYear is zero-based, the same as Calendar.MONTH, so it is set directly. The
        	// current time of day stays, but the yyyy-MM-dd pattern drops it.
        	c.set(Calendar.YEAR, year);
        	c.set(Calendar.MONTH, monthOfYear);
        	c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        	String tmpTab = sdf.format(c.getTime());
        	Log.i("BABYSHIELDAPP", "tmpTab=" + tmpTab);
        	
            Log.i("BABYSHIELDAPP", view.toString() + " On date set called - " + year + "-" + 
                    monthOfYear + "-" + dayOfMonth);
            // Picking the date already held in curTab starts no new fetch.
            if (!tmpTab.equals(curTab)) {
            	curTab = tmpTab;
            	Log.i("BABYSHIELDAPP", "Before calling GetActivityListWebService");
            	// The formatted date string goes to the task constructor, which parses it back to
            	// check its form.
            	task = (new GetActivityListWebService(sdf.format(c.getTime()))).execute();
            	Log.i("BABYSHIELDAPP", "After calling GetActivityListWebService");
            }
        }
    };

	public void showToday(View vw) 
	{
		if(CommonUtilities.isInternetPresent(getApplicationContext())) 
		{
			TableLayout viewCalendarTable=(TableLayout) findViewById(R.id.viewCalendarTable);
			// Clears the previous list right away, so old rows are not shown under the new tab
			// while the fetch runs.
			viewCalendarTable.removeAllViews();
			curTab="today";
			// Start the background thread for SOAP Call
			task = (new GetActivityListWebService(curTab)).execute();
			
		} else {
			CommonUtilities.showErrorPopup(ActivityListActivity.this, getString(R.string.errorInternet));
		}
	}
	
	public void showTomorrow(View vw) 
	{
		if(CommonUtilities.isInternetPresent(getApplicationContext())) 
		{
			TableLayout vwCalTable=(TableLayout) findViewById(R.id.viewCalendarTable);
			vwCalTable.removeAllViews();
			curTab="tomorrow";
			// Start the background thread for SOAP Call
			task = (new GetActivityListWebService(curTab)).execute();
			
		} else {
			CommonUtilities.showErrorPopup(ActivityListActivity.this, getString(R.string.errorInternet));
		}
	}
	
	public void showSpecificDate(View vw) 
	{
		if(CommonUtilities.isInternetPresent(getApplicationContext())) 
		{
			TableLayout vwCalTable=(TableLayout) findViewById(R.id.viewCalendarTable);
			vwCalTable.removeAllViews();
			
			Log.i("BABYSHIELDAPP","Reached the showStartDatePopup");
			Calendar c=Calendar.getInstance();
			// The picker opens on the current date; the fetch starts only from startDatePicker
			// once a date is set.
			new OpenDatePickerDialog(ActivityListActivity.this, 
					startDatePicker, 
					c.get(Calendar.YEAR), 
					c.get(Calendar.MONTH), 
					c.get(Calendar.DAY_OF_MONTH)).show();
			Log.i("BABYSHIELDAPP","AFter the showStartDatePopup");
		} else {
			CommonUtilities.showErrorPopup(ActivityListActivity.this, getString(R.string.errorInternet));
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			case R.id.options_createActivity:
				Intent intent=new Intent(ActivityListActivity.this,ActivityCreateActivity.class);
				startActivity(intent);
				return true;
			case R.id.options_back:
				onBackPressed();
				return true;
			// Refresh finishes the screen and restarts it with the same Intent, so onCreate runs
			// the login check and today's fetch again.
			case R.id.options_refresh:
				Intent refresh = getIntent();
				finish();
				startActivity(refresh);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Async fetch for one tab: the constructor fixes the date, onPreExecute updates the title and
	 * tabs on the UI thread, doInBackground calls the service, and onPostExecute renders the
	 * outcome.
	 */
	@SuppressLint("SimpleDateFormat")
	class GetActivityListWebService extends AsyncTask<Void, Void, Void> 
	{
		/**
		 * Result codes: 0 before the fetch, 3 when rows came back, 4 when the list was empty, 5
		 * when any exception was thrown.
		 */
		private int dataFetchResult;
		private String period;
		private String date;
		private final SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		private final SimpleDateFormat outSdf=new SimpleDateFormat("dd MMM yyyy");
		
		
		// Loading the date(can be Today,Tommorow or specific date)  and type of tab(tmpDate)
		public GetActivityListWebService(String tmpDate)
		{	
			
			period = tmpDate;
			// "today" maps to the current date and "tomorrow" to the current date plus one day.
			// Any other value must parse as yyyy-MM-dd to be used as is.
			if(tmpDate.equals("today"))
			{
				date=sdf.format(new Date());
			}
			else if(tmpDate.equals("tomorrow"))
			{
				Calendar c=Calendar.getInstance();
				c.add(Calendar.DATE, 1);
				date=sdf.format(c.getTime());
			}
			else
			{
				try
				{
					sdf.parse(tmpDate);
					date=tmpDate;
				}
				catch(Exception ex)
				{
					// An unparseable value leaves date empty; the service is still called with it,
					// and getTitle then yields just "Calendar for ".
					date="";
				}
			}
			Log.i("BABYSHIELDAPP", "Inside constructor");
			Log.i("BABYSHIELDAPP", "period=" + period);
			Log.i("BABYSHIELDAPP", "date=" + date);
			dataFetchResult = 0;
		}
		
		/**
		 * Reformats the yyyy-MM-dd date into the dd MMM yyyy form for the header. A ParseException
		 * adds nothing, leaving only the prefix.
		 */
		private String getTitle() {
			StringBuilder sb = new StringBuilder("Calendar for ");
			try
			{
				sb.append(outSdf.format(sdf.parse(date)));
			}
			catch(ParseException p)
			{}
			return sb.toString();
		}
		
		// Before Calling WebService
				@Override
				protected void onPreExecute()
				{
					// Sets the header and highlights the chosen tab before the network call
					// starts, so the user sees which date is loading. Exactly one of the three
					// tabs gets the highlight colour.
					super.onPreExecute();
					// Setting Calendar Title For immdiate feedback
					((TextView) findViewById(R.id.calendarTitle)).setText(getTitle());
					// Setting Current Tab
					if(period.equals("today"))
					{
						((TextView) findViewById(R.id.calendarToadyTab)).setBackgroundResource(R.color.mediumVioletRed);
						((TextView) findViewById(R.id.calendarTomorrowTab)).setBackgroundResource(R.color.black);
						((TextView) findViewById(R.id.calendarChooseDateTab)).setBackgroundResource(R.color.black);
					}
					else if(period.equals("tomorrow"))
					{
						((TextView) findViewById(R.id.calendarToadyTab)).setBackgroundResource(R.color.black);
						((TextView) findViewById(R.id.calendarTomorrowTab)).setBackgroundResource(R.color.mediumVioletRed);
						((TextView) findViewById(R.id.calendarChooseDateTab)).setBackgroundResource(R.color.black);
					}
					else
					{
						((TextView) findViewById(R.id.calendarToadyTab)).setBackgroundResource(R.color.black);
						((TextView) findViewById(R.id.calendarTomorrowTab)).setBackgroundResource(R.color.black);
						((TextView) findViewById(R.id.calendarChooseDateTab)).setBackgroundResource(R.color.mediumVioletRed);
					}
					Log.i("BABYSHIELDAPP", "In PreExecute");
					pd.setMessage(getString(R.string.msgRetreiving));
					pd.show();
					Log.i("BABYSHIELDAPP", "Finished preExecute");
					// Reset here as well as in the constructor, so onPostExecute sees only this
					// run's outcome.
					dataFetchResult=0;
				}

		@Override
		protected Void doInBackground(Void... arg0) {
			// A non-numeric reId, a network failure, or a null list reaching isEmpty each throws
			// inside this block, and all of them end as code 5.
			try
			{	
				// Parse the reId read from preferences
				int r=Integer.parseInt(reId);
									
				// Initializing Web Service Class
				BSWebService activityWebService = new BSWebService();
				Log.i("BABYSHIELDAPP", "Going to call WebService -reId=" + reId + " period=" + date);
				activityList=activityWebService.getActivityList(r,date,"YOUR_API_TOKEN");
				
				// An empty list is told apart from a failure, so only this case shows the
				// no-appointments toast.
				if(activityList.isEmpty())
				{
					dataFetchResult=4;
					Log.i("BABYSHIELDAPP", "No Data fetched from server");
				}
				else
				{
					dataFetchResult=3;
					Log.i("BABYSHIELDAPP", "Got " + activityList.size() + " rows from server.\n " + activityList.toString());
				}
			}
			catch (Exception throwable) {
				Log.e("BABYSHIELDAPP", "Could not connect to Server");
				throwable.printStackTrace();
				dataFetchResult=5;
			}
			Log.i("BABYSHIELDAPP", "DataFetch=" + dataFetchResult);
			return null;
		}

		// After Web Service call ends
		@Override
		protected void onPostExecute(Void v) 
		{
			super.onPostExecute(v);
			// Dismissed before any branch, so the dialog closes on success, empty and error alike.
			pd.dismiss();
			Log.i("BABYSHIELDAPP", "Reached OnPostExecute");
			
			if (dataFetchResult == 3) // Web Server returned activities
			{
				Log.i("BABYSHIELDAPP", "Received data correctly");
				
				if(activityList.size()>0)
				{
					TableLayout vwCalTable = ((TableLayout) findViewById(R.id.viewCalendarTable));
					// Clears again so that rows from an earlier task that finished first do not
					// stay mixed with this list.
					vwCalTable.removeAllViews();
					for(int i=0; i<activityList.size(); i++)
					{
						ActivityDomain st=activityList.get(i);
						try
						{
							TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.activity_list_row_layout, null);
							
							// Copied into final locals so that each row's click listener keeps its
							// own activity's values.
							final String activityStartDate=st.activityStartDate;
							final String crmNo = st.crmNo;
							final String visitTo=st.visitTo;
							final int activityId = st.getActivityId();
							final int sourceId = st.getSourceId();
							
							
							((TextView)tr.findViewById(R.id.activityStartDateValue)).setText(activityStartDate);
							((TextView)tr.findViewById(R.id.crmNo)).setText(crmNo);
							((TextView)tr.findViewById(R.id.visitTo)).setText("Visit to :"+visitTo);
							// Source codes 1, 2 and 3 map to CC, Doctor and Hospital; any other
							// value leaves the row's source text as the layout defines it.
							if(sourceId==1) {
								((TextView)tr.findViewById(R.id.sourceId)).setText("Source :CC");
							} else if(sourceId==2) {
								((TextView)tr.findViewById(R.id.sourceId)).setText("Source :Doctor");
							} else if(sourceId==3) {
								((TextView)tr.findViewById(R.id.sourceId)).setText("Source :Hospital");
							}
							
							// Below block is to do the edit activity
							
							Log.i("BABYSHIELDAPP", " button edit ");
							ImageButton ed = (ImageButton) tr.findViewById(R.id.btnEdit);
							
							tr.setClickable(false);
							Log.i("BABYSHIELDAPP", " button edit " + ed.toString());
						     // Opens ActivityUpdateActivity with this row's id, source, CRM
						     // number, visit target and start date in a Bundle.
						     ed.setOnClickListener(new View.OnClickListener() {
						    	       @Override
						    	       public void onClick(View v) {
						    	    	   Intent intent=new Intent(ActivityListActivity.this,ActivityUpdateActivity.class);
						    		   		Bundle bun=new Bundle();
						    		   		bun.putInt("activityId", activityId);
						    		   		bun.putInt("sourceId", sourceId);
						    		   		bun.putString("crmNo", crmNo);
						    		   		bun.putString("visitTo", visitTo);
						    		   		bun.putString("actualStartDate", activityStartDate);
						    		   		
						    		   		intent.putExtras(bun);
						    		   		
						    		   		startActivity(intent);
						    	       }
						     });
						     
							vwCalTable.addView(tr);
							// A divider row follows every activity row.
							TableRow grayLine = (TableRow) getLayoutInflater().inflate(R.layout.gray_table_row_divider, null);
							vwCalTable.addView(grayLine);
						}
						catch(Exception e)
						{
							// An exception while building one row is logged and skips only that
							// row; the loop goes on with the rest.
							Log.i("BABYSHIELDAPP", Log.getStackTraceString(e));
						}
					}
				}
			}
			else // No data or an error has occurred
			{
				Log.i("BABYSHIELDAPP", "Could not receive data");
				// Code 5 shows nothing beyond the log line; only the empty result gets a toast.
				if(dataFetchResult==4)
				{
					Toast.makeText(ActivityListActivity.this, R.string.msgNoAppointments, Toast.LENGTH_SHORT).show();
				}
			}
		}

		
		
	}

}
