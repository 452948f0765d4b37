/*
 * Lists the appointments for the reId stored in shared preferences, for one of four periods chosen
 * by tabs. onCreate checks the login, reads reId and userId, creates the progress dialog and, when
 * online, loads period "0" through showCurrent. Each of the four show methods sets period, clears
 * the table and starts a new GetAppointmentListWebService. Its onPreExecute highlights the
 * matching tab, and doInBackground parses reId and period and calls the service. onPostExecute
 * then builds a row per appointment, with an edit button and a row tap, and adds a total line.
 */
package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.domain.ReAppointment;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.util.List;

public class UpcomingAppointmentActivity extends Activity {
	/**
	 * One dialog, created in onCreate and reused by every fetch started from the tabs.
	 */
	ProgressDialog pd;
	/**
	 * Holds only the most recent fetch; starting a new one replaces the reference to any earlier
	 * task.
	 */
	GetAppointmentListWebService task;
	/**
	 * period holds the tab value as text, "0", "1", "7" or "15". onPreExecute compares it to pick
	 * the highlighted tab, and doInBackground parses it, together with reId, into ints for the
	 * service.
	 */
	String userId,period="",reId;
	/**
	 * Outcome of the last fetch: 0 after the reset in onPreExecute, 3 for rows received, 4 for an
	 * empty list, 5 for any exception, including a reId that is not a number.
	 */
	int dataFetchResult=0;
	/**
	 * Written in doInBackground and read in onPostExecute; a new fetch replaces it.
	 */
	List<ReAppointment> apptList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_upcoming_appts);
		Log.i("BABYSHIELDAPP","UpcomingAppointmentActivity");

		// before starting the activity validating for Login
        if(CommonUtilities.validateLogin(getApplicationContext())){
        	Log.i("BABYSHIELDAPP", "Logged in so proceed");
            // Kept as text and parsed only in doInBackground, so a non-numeric value turns each
            // fetch into code 5 rather than failing here.
            reId=CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
            userId=CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
            // Must be created before showCurrent or a tab, which start the task that shows this
            // dialog, also when the screen opened offline and the connection returned.
            pd=new ProgressDialog(this);

    		if(CommonUtilities.isInternetPresent(getApplicationContext())){
                Log.i("BABYSHIELDAPP","Going to webservice call");
                // Called with a null view because no tab was clicked; none of the show methods
                // read their view argument.
                showCurrent(null);
    		}else{
    			CommonUtilities.showErrorPopup(this,getString(R.string.errorInternet));
    		}
        }else{
        	Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
        	Intent loginPageIntent=new Intent(this, LoginActivity.class);
        	startActivity(loginPageIntent);
        	finish();
        }


	}

	/**
	 * To view the current appointment list
	 */
	public void showCurrent (View view){
		// The connection is checked again on every tap, since it may have changed since onCreate.
		if (CommonUtilities.isInternetPresent(getApplicationContext())){
			// Set before execute, because execute runs onPreExecute on this thread, and
			// onPreExecute reads period to colour the tabs.
			period="0";
			TableLayout t=(TableLayout) UpcomingAppointmentActivity.this.findViewById(R.id.upcomingApptsListTable);
			// Cleared at once, so rows of the previous period do not stay visible while the new
			// list loads or if the fetch fails.
			t.removeAllViews() ;
			task = (GetAppointmentListWebService) new GetAppointmentListWebService().execute();
		}else{
			CommonUtilities.showErrorPopup(this,getString(R.string.errorInternet));
		}
	}

	/**
	 * To view the Appointment scheduled for 1 day
	 */
	public void showTomorrow (View view){
		if (CommonUtilities.isInternetPresent(getApplicationContext())){
			// Same steps as showCurrent; only the period text differs, and it has to be one of the
			// four values onPreExecute checks, or no tab gets highlighted.
			period="1";
			TableLayout t=(TableLayout) UpcomingAppointmentActivity.this.findViewById(R.id.upcomingApptsListTable);
			t.removeAllViews() ;
			task = (GetAppointmentListWebService) new GetAppointmentListWebService().execute();
		}else{
			CommonUtilities.showErrorPopup(this,getString(R.string.errorInternet));
		}
	}

	/**
	 * To view the Appointment scheduled for 7 days
	 */
	public void showNext7Days (View view){
		if (CommonUtilities.isInternetPresent(getApplicationContext())){
			period="7";
			TableLayout t=(TableLayout) UpcomingAppointmentActivity.this.findViewById(R.id.upcomingApptsListTable);
			t.removeAllViews() ;
			task = (GetAppointmentListWebService) new GetAppointmentListWebService().execute();
		}else{
			CommonUtilities.showErrorPopup(this,getString(R.string.errorInternet));
		}
	}

	/**
	 * To view the Appointment scheduled for 15 days
	 */
	public void showNext15Days (View view){
		if (CommonUtilities.isInternetPresent(getApplicationContext())){
			period="15";
			TableLayout t=(TableLayout) UpcomingAppointmentActivity.this.findViewById(R.id.upcomingApptsListTable);
			t.removeAllViews() ;
			task = (GetAppointmentListWebService) new GetAppointmentListWebService().execute();
		}else{
			CommonUtilities.showErrorPopup(this,getString(R.string.errorInternet));
		}
	}

	/**
	 * To view the list of Appointment scheduled
	 */
	class GetAppointmentListWebService extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {

			try{
				// Both parses sit inside the try, so bad text becomes code 5; period "15", for
				// example, is sent to the service as 15.
				int reId_int=Integer.parseInt(reId);
				int period_int=Integer.parseInt(period);
				BSWebService servwproxy = new BSWebService();
				Log.i("BABYSHIELDAPP","Going to call WebService -"+"reId="+reId+ " period="+period);

				apptList = servwproxy.getApptList(reId_int, period_int,"YOUR_SERVICE_TOKEN");

				// A null list makes isEmpty throw, and the catch below turns that into code 5.
				if (apptList.isEmpty()){
					dataFetchResult=4;
					Log.i("BABYSHIELDAPP","No Data fetched from server");
				}else{
					dataFetchResult=3;
					Log.i("BABYSHIELDAPP","Got " + apptList.size() + " rows from server.");
				}
			}catch(Exception e){
				Log.e("BABYSHIELDAPP", "Could not connect to Server");
				e.printStackTrace();
				dataFetchResult=5;
			}
			Log.i("BABYSHIELDAPP","DataFetch="+dataFetchResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed before any other step, so the dialog closes for every outcome.
			pd.dismiss();

			Log.i("BABYSHIELDAPP","Reached OnPostExecute");

			if (dataFetchResult==3){
				Log.i("BABYSHIELDAPP","Received data correctly");
				if(apptList.size()>0){
				TableLayout fl = (TableLayout) findViewById(R.id.upcomingApptsListTable);
				// Cleared again just before filling, so if two fetches from quick taps both
				// finish, only the rows of the one that finished last remain.
				fl.removeAllViews() ;
				// Counts only rows actually added; with 5 appointments, one of them failing to
				// build, the total reads "Total :4".
				int count=0;
				for (int i=0; i<apptList.size(); i++) {

					ReAppointment a=apptList.get(i);

					try {

						TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.list_row_layout, null);
						// storing in final variable for use by click listener
                        final String apptId=Integer.toString(a.appointmentId);
						final String apptDate = a.apptDate;
						final String prospectName=a.customerName;
						final String phone=a.phoneNo;
						final String appointmentStatusDesc=a.statusDesc;
						final int appointmentStatusId=a.statusId;

						TextView date = (TextView) tr.findViewById(R.id.appDate);
						date.setText(apptDate + " - "  + appointmentStatusDesc );

						TextView name = (TextView) tr.findViewById(R.id.name);
						name.setText(prospectName );

						TextView phoneNo = (TextView) tr.findViewById(R.id.phone);
						phoneNo.setText(phone);

						ImageButton edit=(ImageButton) tr.findViewById(R.id.btnEdit);
						edit.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {

								Log.i("BABYSHIELDAPP", "Button clicked for Edit apptId= " +  apptId);
								Intent i= new Intent(UpcomingAppointmentActivity.this, EditAppointmentActivity.class);
								Bundle b=new Bundle();
								// The edit screen gets the id, status id and description, name and
								// phone; the view screen opened by a row tap gets only the id.
								b.putString("apptId", apptId);
								b.putInt("apptStatusId",appointmentStatusId);
								b.putString("apptStatusDesc", appointmentStatusDesc);
								b.putString("prospectName", prospectName);
								b.putString("phone", phone);

								i.putExtras(b);

								startActivity(i);
							}
						});


						// The row tap is handled apart from the edit button, which has its own
						// listener above.
						tr.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {

								Log.i("BABYSHIELDAPP", "Button clicked for View apptId= " +  apptId);
								Intent i= new Intent(UpcomingAppointmentActivity.this, ViewAppointmentActivity.class);
								Bundle b=new Bundle();
								b.putString("apptId", apptId);
								i.putExtras(b);
								startActivity(i);

							}
						});



							fl.addView(tr);

						// A gray divider follows every appointment row, the last one included.
						TableRow tr1 = (TableRow) getLayoutInflater().inflate(R.layout.gray_table_row_divider, null);
						fl.addView(tr1);
						count++;

					} catch (Exception e) {
						Log.i("BABYSHIELDAPP", Log.getStackTraceString(e));
					}

				}
					// The total row is added once after the loop, even if every row failed, in
					// which case it reads "Total :0".
					TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.table_row_total_count, null);
					TextView totalCount = (TextView) tr.findViewById(R.id.totalCount);
					totalCount.setTextColor(Color.WHITE);
					totalCount.setText("Total :" + count);
					fl.addView(tr);

				}
			}else{
				Log.i("BABYSHIELDAPP","Could not receive data");
				// Only code 4 shows a message; code 5 just logs and leaves the table empty.
				if (dataFetchResult==4){
					Toast.makeText(UpcomingAppointmentActivity.this, R.string.msgNoRecordsFounds, Toast.LENGTH_SHORT).show();
				}
			}


		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Exactly one tab turns skyBlue and the others black; a period outside the four values
			// leaves the tab colours as they were.
			if(period.equals("0")){
				((TextView) UpcomingAppointmentActivity.this.findViewById(R.id.showCurrentTab)).setBackgroundResource(R.color.skyBlue);
				((TextView) UpcomingAppointmentActivity.this.findViewById(R.id.showTomorrowTab)).setBackgroundResource(R.color.black);
				((TextView) UpcomingAppointmentActivity.this.findViewById(R.id.showNext7DaysTab)).setBackgroundResource(R.color.black);
				((TextView) UpcomingAppointmentActivity.this.findViewById(R.id.showNext15DaysTab)).setBackgroundResource(R.color.black);
			} else if(period.equals("1")){
				((TextView) UpcomingAppointmentActivity.this.findViewById(R.id.showCurrentTab)).setBackgroundResource(R.color.black);
				((TextView) UpcomingAppointmentActivity.this.findViewById(R.id.showTomorrowTab)).setBackgroundResource(R.color.skyBlue);
				((TextView) UpcomingAppointmentActivity.this.findViewById(R.id.showNext7DaysTab)).setBackgroundResource(R.color.black);
				((TextView) UpcomingAppointmentActivity.this.findViewById(R.id.showNext15DaysTab)).setBackgroundResource(R.color.black);
			} else if(period.equals("7")){
				((TextView) UpcomingAppointmentActivity.this.findViewById(R.id.showCurrentTab)).setBackgroundResource(R.color.black);
				((TextView) UpcomingAppointmentActivity.this.findViewById(R.id.showTomorrowTab)).setBackgroundResource(R.color.black);
				((TextView) UpcomingAppointmentActivity.this.findViewById(R.id.showNext7DaysTab)).setBackgroundResource(R.color.skyBlue);
				((TextView) UpcomingAppointmentActivity.this.findViewById(R.id.showNext15DaysTab)).setBackgroundResource(R.color.black);
			} else if(period.equals("15")){
				((TextView) UpcomingAppointmentActivity.this.findViewById(R.id.showCurrentTab)).setBackgroundResource(R.color.black);
				((TextView) UpcomingAppointmentActivity.this.findViewById(R.id.showTomorrowTab)).setBackgroundResource(R.color.black);
				((TextView) UpcomingAppointmentActivity.this.findViewById(R.id.showNext7DaysTab)).setBackgroundResource(R.color.black);
				((TextView) UpcomingAppointmentActivity.this.findViewById(R.id.showNext15DaysTab)).setBackgroundResource(R.color.skyBlue);
			}

			Log.i("BABYSHIELDAPP","In PreExecute");
			// Shown for every fetch, using the dialog created in onCreate.
			pd.setMessage(getString(R.string.msgRetreiving));
			pd.show();
			Log.i("BABYSHIELDAPP","Finished preExecute");
			// Reset before the background work starts, so a code from an earlier tab's fetch is
			// never read.
			dataFetchResult=0;
		}

	}


	@Override
	protected void onDestroy() {
		// Rotation or refresh while a list loads: the latest fetch is cancelled, so it shows
		// nothing in this dead screen, and its dialog goes with the screen.
		CommonUtilities.releaseOnDestroy(task, pd);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_refresh_help_back, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		switch(id){
			case R.id.options_refresh:
				// Refresh restarts the screen with its own intent, so onCreate loads period "0"
				// again, whichever tab was selected.
				Intent intent = getIntent();
				finish();
	            startActivity(intent);
				return true;

			case R.id.options_help:
                Intent helpIntent=new Intent(this, HelpActivity.class);
                startActivity(helpIntent);
                return true;

			case R.id.options_back:
				onBackPressed();            // to act same as normal press of back button
				return true;

			}

		// Items not handled above fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}




}
