/*
 * Shows tie-up hospital records for the logged-in user in a table, for a chosen period. onCreate
 * sends a logged-out user to LoginActivity; otherwise it loads the last 7 days, and last7Days,
 * thisMonth and lastMonth reload with period code "7", "1" or "2". Each load clears the table and
 * runs GetTieupHospitalListFromServer. Its onPreExecute highlights the matching tab and shows a
 * progress dialog; its background step fetches the list and stores an outcome code in
 * dataFetchResult. Its onPostExecute then turns that code into table rows and a total, or a "No
 * data" toast. Tapping a row opens ViewTieupHospitaldataActivity with the zero-padded record id.
 */
package cc.evvonix.lifecell.lifecellbabyshieldapp;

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

import cc.evvonix.lifecell.android.LoginActivity;
import cc.evvonix.lifecell.android.domain.TieupHospitalData;
import cc.evvonix.lifecell.android.utils.CommonUtilities;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.util.List;

public class TieupHospitalDataListActivity extends Activity {
    /**
     * Created in onCreate only on the logged-in path; shown in onPreExecute and dismissed in
     * onPostExecute.
     */
    ProgressDialog pd;
    String reId;
    String userId;
    /**
     * Holds "7", "1" or "2", set by the tab handlers before the task starts; it is read both to
     * highlight a tab and, parsed as an int, as the period code sent to the service.
     */
    String period = "";
    /**
     * Written by doInBackground and read in onPostExecute; AsyncTask makes the background result
     * visible to onPostExecute on the UI thread.
     */
    List<TieupHospitalData> dataList;
    /**
     * Points to the most recently started fetch, the one onDestroy releases.
     */
    GetTieupHospitalListFromServer connect;

	 /**
	  * Outcome of the last fetch: 0 after reset in onPreExecute, 3 when rows arrived, 4 for an
	  * empty list, 5 when any exception was thrown.
	  */
	 int dataFetchResult=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tieup_hospital_data_list);
        if(CommonUtilities.validateLogin(getApplicationContext())){
            Log.i("BABYSHIELDAPP", "Logged in so proceed");
            reId=CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
            userId=CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());

            pd = new ProgressDialog(this);
            if(CommonUtilities.isInternetPresent(getApplicationContext())){
                Log.i("BABYSHIELDAPP", "Going to webservice call");
                // The view argument is never read, so passing null starts the default last-7-days
                // load.
                last7Days(null);
            }
            else{
                CommonUtilities.showErrorPopup(TieupHospitalDataListActivity.this, getString(R.string.errorInternet));
            }
        }
        else{
            Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
            Intent i = new Intent(TieupHospitalDataListActivity.this, LoginActivity.class);
            startActivity(i);
            finish();
        }

	}

    public void last7Days(View view){
        if(CommonUtilities.isInternetPresent(getApplicationContext())) {
            period = "7";
            TableLayout tableLayout=((TableLayout)findViewById(R.id.dataListTable));
            // Clearing before the fetch removes the previous period's rows while the new ones
            // load.
            tableLayout.removeAllViews();
            connect = new GetTieupHospitalListFromServer();
            // execute runs onPreExecute on the UI thread first, then doInBackground on a worker
            // thread, then onPostExecute back on the UI thread.
            connect.execute();
        }
        else{
            CommonUtilities.showErrorPopup(TieupHospitalDataListActivity.this, getString(R.string.errorInternet));
        }
    }
    public void thisMonth(View view){
        if(CommonUtilities.isInternetPresent(getApplicationContext())) {
            period="1";

            TableLayout tableLayout=((TableLayout)findViewById(R.id.dataListTable));
            tableLayout.removeAllViews();
			connect = new GetTieupHospitalListFromServer();
            connect.execute();
        }
        else{
            CommonUtilities.showErrorPopup(TieupHospitalDataListActivity.this, getString(R.string.errorInternet));
        }
    }

    public void lastMonth(View view){
        if(CommonUtilities.isInternetPresent(getApplicationContext())) {
            period="2";
            TableLayout tableLayout=((TableLayout)findViewById(R.id.dataListTable));
            tableLayout.removeAllViews();
            connect = new GetTieupHospitalListFromServer();
            connect.execute();
        }
        else{
            CommonUtilities.showErrorPopup(TieupHospitalDataListActivity.this, getString(R.string.errorInternet));
        }
    }

	@Override
	protected void onDestroy() {
		// A fetch still running would otherwise end on this screen's closed window.
		CommonUtilities.releaseOnDestroy(connect, pd);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tieup_hospital_data_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	class GetTieupHospitalListFromServer extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The parsed value is discarded, but a null or non-numeric reId throws here, so
				// the request is skipped and the result becomes 5.
				Integer.parseInt(reId);
				int periodCode = Integer.parseInt(period);

                BSWebService service = new BSWebService();
                Log.i("BABYSHIELDAPP","Going to call WebService -reId="+reId+" period="+period);
                // userId is parsed the same way, so a non-numeric id also ends in code 5; a null
                // list from the service would throw at isEmpty and also give 5.
                dataList = service.getTieupHospitalData(Integer.parseInt(userId), periodCode,"YOUR_SERVICE_TOKEN");
				if (dataList.isEmpty()) {
					dataFetchResult = 4;
					Log.i("BABYSHIELDAPP", "No Data fetched from server");
				}
				else {
					dataFetchResult = 3;
					Log.i("BABYSHIELDAPP", "Got " + dataList.size() + " rows from server.");
				}

			} catch (Exception ex) {
				Log.e("BABYSHIELDAPP", "Could not connect to Server");
                ex.printStackTrace();

				dataFetchResult = 5;

			}
            Log.i("BABYSHIELDAPP","DataFetch="+dataFetchResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Dismissed before any branching, so the dialog closes on every outcome.
			pd.dismiss();
            Log.i("BABYSHIELDAPP","Reached OnPostExecute");
			// Only code 3 draws rows; code 4 shows a toast, and code 5 only logs, leaving the
			// table empty.
			if (dataFetchResult==3) {

                Log.i("BABYSHIELDAPP","Received data correctly");

                if(dataList.size() > 0){
                    TableRow tr;
                    TextView appDate;
                    TextView invoiceNoText;
                    TextView hospitalName;
                    ImageButton viewSefBtn;

                    TableLayout tableLayout=((TableLayout)findViewById(R.id.dataListTable));
                    // Cleared again so the table holds only this fetch's rows.
                    tableLayout.removeAllViews();
                    // Counts rows that got through binding; a row that throws before the increment
                    // is skipped and left out of the total.
                    int counter=0;
                    for(int i=0;i<dataList.size();i++) {

                        final TieupHospitalData thd = dataList.get(i);
                        // Zero-pads the id to at least eight digits: 123 becomes "00000123", shown
                        // as "BS00000123" and passed to the detail screen unprefixed. Longer ids
                        // are not cut.
                        final String tieupHospitaldataId=String.format("%08d", thd.getTieupHospitalDataId());
                        thd.getHospitalCode();
                        String hName=thd.getHospitalName();
                        String invoiceNo=thd.getInvoiceNo();
                        try {


                            tr = (TableRow) getLayoutInflater().inflate(R.layout.completed_sef_list_row_layout, null);
                            appDate = (TextView) tr.findViewById(R.id.appDate);
                            appDate.setText("BS"+tieupHospitaldataId);
                            invoiceNoText = (TextView) tr.findViewById(R.id.phone);
                            invoiceNoText.setText(invoiceNo);
                            hospitalName = (TextView) tr.findViewById(R.id.name);
                            hospitalName.setText(hName);

                            viewSefBtn = (ImageButton) tr.findViewById(R.id.btnView);
                            // The per-row view button is hidden because the whole row handles the
                            // tap.
                            viewSefBtn.setVisibility(View.GONE);


						/*Provide Click Listener for the whole table row */
                            tr.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.i("BABYSHIELDAPP", "Button clicked for View tieupHospitaldataId= " + tieupHospitaldataId);
                                    Intent intent = new Intent(TieupHospitalDataListActivity.this, ViewTieupHospitaldataActivity.class);
                                    Bundle bundle = new Bundle();

                                    bundle.putString("tieupHospitaldataId", tieupHospitaldataId);
                                    intent.putExtras(bundle);
                                    startActivity(intent);

                                }
                            });


                            counter++;
                            tableLayout.addView(tr);
                            // A gray divider row follows every data row.
                            tableLayout.addView((TableRow) getLayoutInflater().inflate(R.layout.gray_table_row_divider, null));
                        }
                        catch(Exception ex){
                            Log.i("BABYSHIELDAPP",Log.getStackTraceString(ex));
                        }

                    }

                    TableRow totalRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row_total_count, null);
                    TextView totalCount = (TextView) totalRow.findViewById(R.id.totalCount);
                    totalCount.setTextColor(Color.WHITE);
                    // With three rows bound, this shows "Total :3".
                    totalCount.setText("Total :" + counter);
                    tableLayout.addView(totalRow);

                }


            }
			else {
                Log.i("BABYSHIELDAPP","Could not receive data");
                if (dataFetchResult == 4) {
                    Toast.makeText(TieupHospitalDataListActivity.this, "No data", Toast.LENGTH_LONG).show();
                }

            }
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            // period is set before execute, so the highlighted tab matches the fetch that is
            // starting.
            if(period.equals("7")) {
                ((TextView) findViewById(R.id.showCompletedLast7DaysTab)).setBackgroundResource(R.color.skyBlue);
                ((TextView) findViewById(R.id.showCompletedThisMonthTab)).setBackgroundResource(R.color.black);
                ((TextView) findViewById(R.id.showCompletedLastMonthTab)).setBackgroundResource(R.color.black);
            }
            else if(period.equals("1")) {
                ((TextView) findViewById(R.id.showCompletedLast7DaysTab)).setBackgroundResource(R.color.black);
                ((TextView) findViewById(R.id.showCompletedThisMonthTab)).setBackgroundResource(R.color.skyBlue);
                ((TextView) findViewById(R.id.showCompletedLastMonthTab)).setBackgroundResource(R.color.black);
            }
            else if(period.equals("2")) {
                ((TextView) findViewById(R.id.showCompletedLast7DaysTab)).setBackgroundResource(R.color.black);
                ((TextView) findViewById(R.id.showCompletedThisMonthTab)).setBackgroundResource(R.color.black);
                ((TextView) findViewById(R.id.showCompletedLastMonthTab)).setBackgroundResource(R.color.skyBlue);
            }
			Log.i("BABYSHIELDAPP", "In PreExecute");

			pd.setMessage(getString(R.string.msgRetreiving));
			pd.show();
			// Reset so the code from an earlier run is cleared before doInBackground sets 3, 4 or
			// 5.
			dataFetchResult = 0;

		}
	}
}
