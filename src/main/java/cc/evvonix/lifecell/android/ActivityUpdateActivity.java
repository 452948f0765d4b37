/*
 * Screen for updating one scheduled activity. onCreate fills a header from the launching Intent's
 * extras and finds the four date and time buttons. buildSpinner offers four statuses and shows the
 * date section only for Rescheduled. The pickers write into two shared Calendar fields, startDate1
 * and stopDate1, and echo each pick onto its button. submitDataToServer validates the form and
 * starts PostDataToServerWebService. That task formats both Calendars, sends the update with the
 * userId and reId strings from shared preferences, and turns the returned code into a message or,
 * on success, the home screen.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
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

public class ActivityUpdateActivity extends Activity {

    /**
     * Spinner entries. Code elsewhere works from the selected position, not the text, to derive
     * statusId and to choose the validation rules.
     */
    private List<String> statusList = new LinkedList<String>();
    private Spinner statusSpinner;
    private ProgressDialog pd;
    /**
     * Holds the running upload so onDestroy can pass it to releaseOnDestroy. It stays null until
     * the first submit that passes validation.
     */
    private AsyncTask<Void, Void, Void> task;

    Button activityStartDateValue, activityStartTimeValue, activityStopDateValue, activityStopTimeValue;
    String userId, reId, crmNo, notes, test, visitTo;
    int activityId, statusId, sourceId;
    /**
     * These two Calendars are what the upload sends. Both start at the moment onCreate runs, and
     * each picker overwrites only its own fields, so seconds and milliseconds keep their creation
     * values.
     */
    Calendar startDate1, stopDate1;

    /**
     * sdf and stf format the button labels. sdfRegular formats the values sent to the server: for
     * example, hour 14, minute 5, second 9 gives a time part of 14:05:09.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat sdfRegular = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both ids stay strings here. They are parsed to int only in the background upload, where
        // a missing or non-numeric value becomes result code -1.
        reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
        userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_update);
        // getExtras is dereferenced with no check, so this screen must be launched with extras
        // carrying actualStartDate, crmNo, visitTo, sourceId and activityId.
        Bundle bundle = getIntent().getExtras();
        LinearLayout header = (LinearLayout) findViewById(R.id.header);
        TableLayout headerTable = (TableLayout) getLayoutInflater().inflate(R.layout.header_for_edit_activity, null);
        ((TextView) headerTable.findViewById(R.id.activityStartDateValueText)).setText(bundle.getString("actualStartDate"));
        ((TextView) headerTable.findViewById(R.id.crmNo)).setText(bundle.getString("crmNo"));
        ((TextView) headerTable.findViewById(R.id.visitTo)).setText(bundle.getString("visitTo"));
        sourceId = bundle.getInt("sourceId");
        // Source codes 1, 2 and 3 map to labels. Any other value, including the 0 that getInt
        // returns for a missing key, leaves the label as inflated.
        if(sourceId == 1){
            ((TextView) headerTable.findViewById(R.id.sourceId)).setText("CC");
        } else if(sourceId == 2){
            ((TextView) headerTable.findViewById(R.id.sourceId)).setText("Doctor");
        } else if(sourceId == 3){
            ((TextView) headerTable.findViewById(R.id.sourceId)).setText("Hospital");
        }
        header.addView(headerTable);
        // Identifies which activity record the upload changes.
        activityId = bundle.getInt("activityId");
        startDate1 = Calendar.getInstance();
        activityStartDateValue = ((Button) findViewById(R.id.activityStartDateValue));   //Start Date
        activityStartTimeValue = ((Button) findViewById(R.id.activityStartTimeValue));
        stopDate1 = Calendar.getInstance();
        activityStopDateValue = ((Button) findViewById(R.id.activityStopDateValue));   //Stop Date
        activityStopTimeValue = ((Button) findViewById(R.id.activityStopTimeValue));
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
        // The upload's onPreExecute and onPostExecute use pd, so a submit relies on the options
        // menu having been built first.
        pd = new ProgressDialog(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == com.flipkart.chatheads.R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateStartDateValue() {
        Log.i("BABYSHIELDAPP", "In updateStartDateValue" + startDate1);
        // Null guard so a picker callback cannot touch a button that was never found in the
        // layout.
        if (activityStartDateValue != null) {
            activityStartDateValue.setText(sdf.format(startDate1.getTime()));
        }
    }

    private void updateStartTimeValue() {
        if (activityStartTimeValue != null) {
            activityStartTimeValue.setText(stf.format(startDate1.getTime()));
        }
    }

    /**
     * monthOfYear is zero-based, like Calendar.MONTH, so it is stored unchanged: the picker's
     * January arrives as 0.
     */
    DatePickerDialog.OnDateSetListener startDatePicker
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {

            startDate1.set(Calendar.YEAR, year);
            startDate1.set(Calendar.MONTH, monthOfYear);
            startDate1.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateStartDateValue();
        }
    };

    TimePickerDialog.OnTimeSetListener startTimePicker = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Only hour and minute change here, so the seconds shown by stf and sent by sdfRegular
            // are still those from onCreate.
            startDate1.set(Calendar.HOUR_OF_DAY, hourOfDay);
            startDate1.set(Calendar.MINUTE, minute);
            updateStartTimeValue();
        }
    };

    // When Start Date Button is clicked
    public void startDateClick(final View aView) {

        // Each dialog is seeded from the current Calendar, so reopening it shows the last value
        // picked.
        new CustomDatePickerDialog(this, startDatePicker, startDate1.get(Calendar.YEAR),
                startDate1.get(Calendar.MONTH), startDate1.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void startTimeClick(View view) {
        new CustomTimePickerDialog(this, startTimePicker,
                startDate1.get(Calendar.HOUR_OF_DAY), startDate1.get(Calendar.MINUTE), true).show();
    }

    private void updateStopDateValue() {
        Log.i("BABYSHIELDAPP", "In updateStopDateValue" + stopDate1);
        if (activityStopDateValue != null) {
            activityStopDateValue.setText(sdf.format(stopDate1.getTime()));
        }
    }

    private void updateStopTimeValue() {
        if (activityStopTimeValue != null)
            activityStopTimeValue.setText(stf.format(stopDate1.getTime()));
    }

    DatePickerDialog.OnDateSetListener stopDatePicker
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            stopDate1.set(Calendar.YEAR, year);
            stopDate1.set(Calendar.MONTH, monthOfYear);
            // Calendar.DATE is the same field as DAY_OF_MONTH, so stop handling matches start
            // handling.
            stopDate1.set(Calendar.DATE, dayOfMonth);
            updateStopDateValue();
        }
    };

    TimePickerDialog.OnTimeSetListener stopTimePicker
            = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            stopDate1.set(Calendar.HOUR_OF_DAY, hourOfDay);
            stopDate1.set(Calendar.MINUTE, minute);
            updateStopTimeValue();
        }
    };

    // When Stop Date Button is clicked
    public void stopDateClick(final View aView) {
        new CustomDatePickerDialog(this, stopDatePicker, stopDate1.get(Calendar.YEAR),
                stopDate1.get(Calendar.MONTH), stopDate1.get(Calendar.DATE)).show();
    }

    public void stopTimeClick(View view) {
        new CustomTimePickerDialog(this, stopTimePicker,
                stopDate1.get(Calendar.HOUR_OF_DAY), stopDate1.get(Calendar.MINUTE), true).show();
    }

    /**
     * Rules by spinner position: 0 is rejected outright; 3 (Rescheduled) needs all four pickers
     * used and non-empty notes; 1 and 2 need only notes. Only a passing form starts an upload.
     */
    public void submitDataToServer(View aView) {
        notes = ((TextView) findViewById(R.id.notesForNewActivity)).getText().toString();
        if (((Spinner) findViewById(R.id.statusId)).getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Please select correct status", Toast.LENGTH_LONG).show();
        } else if (((Spinner) findViewById(R.id.statusId)).getSelectedItemPosition() == 3) {
            // A button still reading DATE or TIME, in any case, counts as unpicked, because only
            // the update methods above replace that text.
            if (((Button) findViewById(R.id.activityStartDateValue)).getText().toString().equalsIgnoreCase("DATE")) {
                Toast.makeText(this, "Select start date", Toast.LENGTH_LONG).show();
                return;
            }
            if (((Button) findViewById(R.id.activityStartTimeValue)).getText().toString().equalsIgnoreCase("TIME")) {
                Toast.makeText(this, "Select start time", Toast.LENGTH_LONG).show();
                return;
            }
            if (((Button) findViewById(R.id.activityStopDateValue)).getText().toString().equalsIgnoreCase("DATE")) {
                Toast.makeText(this, "Select stop date", Toast.LENGTH_LONG).show();
                return;
            }
            if (((Button) findViewById(R.id.activityStopTimeValue)).getText().toString().equalsIgnoreCase("TIME")) {
                Toast.makeText(this, "Select stop time", Toast.LENGTH_LONG).show();
                return;
            }
            if (notes.length() == 0) {
                Toast.makeText(this, "Please enter notes", Toast.LENGTH_LONG).show();
                return;
            }
            //Posting activity update Data to server
            task = new PostDataToServerWebService().execute();
        } else {
            // For Completed or Cancelled, the date section is hidden, yet both Calendars are still
            // sent as they stand.
            if (notes.length() == 0) {
                Toast.makeText(this, "Please enter notes", Toast.LENGTH_LONG).show();
                return;
            }
            //Posting activity update Data to server
            task = new PostDataToServerWebService().execute();
        }
    }

    /**
     * Must run after setContentView. It appends to statusList by index, so the list holds exactly
     * these four entries only on its first call.
     */
    public void buildSpinner() {

        statusSpinner = (Spinner) findViewById(R.id.statusId);
        statusList.add(0, "Select status");
        statusList.add(1, "Completed");
        statusList.add(2, "Cancelled");
        statusList.add(3, "Rescheduled");
        Log.i("BABYSHIELDAPP", "status" + statusList);
        ArrayAdapter<String> statusAdapter = new ArrayAdapter(getApplicationContext(),
                R.layout.spinner_row, statusList);
        statusSpinner.setAdapter(statusAdapter);
        //Setting option select listener
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The server status is the position plus one: Completed at 1 sends 2, Cancelled
                // sends 3, and Rescheduled at 3 sends 4.
                statusId = position + 1;
                // Only Rescheduled shows the date and time inputs. Every other choice collapses
                // them with GONE.
                if ((position) == 3) {
                    ((LinearLayout) findViewById(R.id.dateLayout)).setVisibility(View.VISIBLE);
                } else {
                    ((LinearLayout) findViewById(R.id.dateLayout)).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Runs one update request. The button is disabled before the call and re-enabled after every
     * outcome, and the screen's reaction depends on datafetchResult.
     */
    class PostDataToServerWebService extends AsyncTask<Void, Void, Void> {

        /**
         * Looked up when the task object is built on the UI thread in submitDataToServer.
         */
        private Button btnUpdateActivity = ((Button) findViewById(R.id.updateActivityBtn));

        /**
         * Result codes: above 0 means success, -1 means unknown error (also set here on a parse or
         * IO failure), -2 means older app version, -3 means a time clash, and anything else is
         * treated as a network error.
         */
        int datafetchResult = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage(getString(R.string.msgConnecting));
            pd.show();
            btnUpdateActivity.setEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            BSWebService eweb = new BSWebService();
            try {
                // Both Calendars are read at run time, so they include any picks made after
                // onCreate.
                String startDate = sdfRegular.format(startDate1.getTime());
                String stopDate = sdfRegular.format(stopDate1.getTime());
                Log.i("MESSAGE**********", "statusId  "+ statusId + " notes  " +  notes);
                datafetchResult = eweb.updateActivity(Integer.parseInt(userId), Integer.parseInt(reId),
                        activityId, startDate, stopDate, statusId, notes, "mobilenumvalidation29aug");
            } catch (NumberFormatException e) {
                // Reached when userId or reId is null or not a number. Integer.parseInt reports
                // both as NumberFormatException.
                datafetchResult = -1;
                e.printStackTrace();
            } catch (IOException e) {
                datafetchResult = -1;
                e.printStackTrace();
            }
          return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();

            Log.i("BABYSHIELDAPP", "Reached OnPostExecute of PostDataToServerWebService " + "Data Post Result :" + datafetchResult);
            // Example: a reply of -3 shows the duplicate-time toast, and a reply of 0 falls to the
            // network error popup.
            if (datafetchResult > 0) {
                Toast.makeText(ActivityUpdateActivity.this, "Activity updated successfully", Toast.LENGTH_LONG).show();
                Intent home = new Intent(ActivityUpdateActivity.this, HomeActivity.class);
                // finish is called before startActivity, so this screen leaves the back stack and
                // HomeActivity opens on top.
                finish();
                startActivity(home);
            } else if (datafetchResult == -2) {
                Toast.makeText(ActivityUpdateActivity.this, R.string.errorOlderVersion, Toast.LENGTH_LONG).show();
            } else if (datafetchResult == -1) {
                Toast.makeText(ActivityUpdateActivity.this, R.string.errorUnkownError, Toast.LENGTH_LONG).show();
            } else if (datafetchResult == -3) {
                Toast.makeText(ActivityUpdateActivity.this, "Other activity with same time already exist. ", Toast.LENGTH_LONG).show();
            } else{
                CommonUtilities.showErrorPopup(ActivityUpdateActivity.this, getString(R.string.errorNetworkError));
            }
            // Also runs on success, while the activity is already finishing.
            btnUpdateActivity.setEnabled(true);
            btnUpdateActivity.setClickable(true);
        }
    }
}
