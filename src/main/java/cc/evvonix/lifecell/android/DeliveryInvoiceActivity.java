package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.domain.TieupHospitalDelivery;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.util.ArrayList;
import java.util.List;

/**
 * This class lists the delivery invoices of tie-up hospitals for the branch and
 * opens the photo upload screen for a selected invoice.
 *
 */
public class DeliveryInvoiceActivity extends Activity {

    String reId, userId;
    int branchId;
    List<TieupHospitalDelivery> deliveryInvoiceList;
    EditText searchInvoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the login check, so it is inflated even when the user is sent
        // to LoginActivity.
        setContentView(R.layout.activity_delivery_invoice);
        // check user has logged in or not
        if (CommonUtilities.validateLogin(getApplicationContext())) {
            Log.i("BABYSHIELDAPP", "Logged in so proceed");
            // get user id from shared preferences
            reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
            userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
            branchId = CommonUtilities.getBranchIdFromSharedPreferences(getApplicationContext());
            searchInvoice = (EditText) findViewById(R.id.searchInvoice);
            Log.i("BABYSHIELDAPP", "Branch ID" + branchId);
            if (CommonUtilities.isInternetPresent(getApplicationContext())) {
                // pd must exist before execute(), because onPreExecute shows it straight away. pd
                // is created only when the device is online.
                pd = new ProgressDialog(this);
                // start web service
                task = new GetDeliveryInvoiceWebService().execute();
                // on intermediate key hit
                searchInvoice.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        s.length();

                        // Every edit rebuilds the whole table from the filtered list. An empty
                        // query matches every invoice, because contains("") is always true.
                        deliveryInvoiceListShow(sortedList(s));
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            } else {
                //No internet on the device
                CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
            }
        } else {
            // User has not logged in, so send him back to the LoginActivity
            Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
            Intent loginActivityIntent = new Intent(this, LoginActivity.class);
            startActivity(loginActivityIntent);
            finish();
        }
    }

    /**
     * List display of the hospitals and their corresponding invoices. Each
     * invoice shall be clickable and on clicking it, the user can enter the
     * deliveryDate and receipts.
     */
    public void deliveryInvoiceListShow(List<TieupHospitalDelivery> hospitalList) {
        TableLayout deliveryInvoiceTable = (TableLayout) findViewById(R.id.deliveryInvoiceList);
        // Existing rows are cleared first, so each filter pass replaces the table instead of
        // appending to it.
        deliveryInvoiceTable.removeAllViews();
        TableRow row;

        try {
            // Each invoice adds two rows to the table: the clickable invoice row, then a gray
            // divider.
            for (final TieupHospitalDelivery invoiceDelivery : hospitalList) {
                row = (TableRow) getLayoutInflater().inflate(R.layout.list_delivery_invoice_row, null);
                // These are final so the click listener below can capture this row's values.
                final String hospitalName = invoiceDelivery.getHospitalName();
                final String hospitalCode = invoiceDelivery.getHospitalCode();
                final String invoiceId = invoiceDelivery.getInvoiceId();
                final int tieupPaymentId = invoiceDelivery.getTieupPaymentId();
                ((TextView) row.findViewById(R.id.deliveryHospNameCode)).setText(hospitalName + " - " + hospitalCode);
                ((TextView) row.findViewById(R.id.deliveryHospInvoiceId)).setText("Invoice Id - " + invoiceId);
                // Add a clickListener for opening the photo upload of this invoice
                row.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.i("BABYSHIELDAPP", "Button clicked for View invoice list for Hospital= " + hospitalName);
                        // pass the parameters as bundle to the new activity DeliveryInvoicePhotoUploadActivity
                        Intent intent = new Intent(DeliveryInvoiceActivity.this,
                                DeliveryInvoicePhotoUploadActivity.class);
                        Bundle b = new Bundle();
                        b.putString("hospitalCode", hospitalCode);
                        b.putString("hospitalName", hospitalName);
                        b.putString("invoiceId", invoiceId);
                        b.putInt("tieupPaymentId", tieupPaymentId);
                        // Add the bundle to the intent
                        intent.putExtras(b);
                        // Fire that intent
                        startActivity(intent);
                        // destroy current activity
                        finish();
                    }
                });
                deliveryInvoiceTable.addView(row);
                TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.gray_table_row_divider, null);
                deliveryInvoiceTable.addView(tr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Search method - search the hospital code/name or invoice number
     */
    public List<TieupHospitalDelivery> sortedList(CharSequence s) {
        List<TieupHospitalDelivery> matchingInvoices = new ArrayList<TieupHospitalDelivery>();
        // Until a fetch has brought the invoices (or when it failed) there is nothing to match.
        if (deliveryInvoiceList == null) {
            return matchingInvoices;
        }
        for (TieupHospitalDelivery temp : deliveryInvoiceList) {
            // Hospital code and name match case-insensitively, so "ab" finds code "AB12". The
            // invoice id match is case-sensitive.
            if (temp.getHospitalCode().toLowerCase().contains(s.toString().toLowerCase())
                    || temp.getHospitalName().toLowerCase().contains(s.toString().toLowerCase())
                    || temp.getInvoiceId().contains(s)) {
                matchingInvoices.add(temp);
            }
        }
        System.out.println("unmatchedPaymentListTestDummy" + matchingInvoices.size() + " unmatchedPaymentListTest" + deliveryInvoiceList.size());
        System.out.println(matchingInvoices);
        return matchingInvoices;
    }
    /**
     * Result codes for the fetch: 0 is reset at start, 3 means received and 4 means failed. The
     * code is read in onPostExecute on the UI thread.
     */
    int dataFetchResult = 0;
    private ProgressDialog pd;
    private AsyncTask<Void, Void, Void> task;
    /**
     * Class for fetching the delivery invoice list of the branch
     * 
     */
    class GetDeliveryInvoiceWebService extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Display progress dialog
            pd.setMessage(getString(R.string.msgRetreiving));
            pd.show();
            dataFetchResult = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                BSWebService Webservice = new BSWebService();
                /**
                 * After the web service has been called the value is returned
                 * into deliveryInvoiceList.
                 */
                deliveryInvoiceList = Webservice.getTieHospitalDeliveryInvoiceList(branchId, "YOUR_WEBSERVICE_PASSPHRASE");
                // for debugging
                Log.i("BABYSHIELDAPP", deliveryInvoiceList.toString());
                // A null list makes the toString call above throw. That exception is caught and
                // becomes result 4.
                Log.i("BABYSHIELDAPP", " invoice list " + deliveryInvoiceList);
                dataFetchResult = 3;
            } catch (Exception e) {
                Log.e("BABYSHIELDAPP", e.getMessage() + "");
                dataFetchResult = 4;
            }

            Log.i("BABYSHIELDAPP", "DataFetch=" + dataFetchResult);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.dismiss();
            Log.i("BABYSHIELDAPP", "Reached OnPostExecute");
            switch (dataFetchResult) {
                case 3:
                    Log.i("BABYSHIELDAPP", "Received data correctly");
                    // call listShow on the data that is returned from the web
                    // service
                    if (deliveryInvoiceList.size() > 0) {
                        deliveryInvoiceListShow(deliveryInvoiceList);

                    }

                    // Action for handling the data received from server
                    break;
                case 4:
                    // Action for errors while fetching data
                    Log.i("BABYSHIELDAPP", "Could not receive data");
                    if (dataFetchResult == 4) {
                        Toast.makeText(DeliveryInvoiceActivity.this, R.string.msgNoRecordsFounds, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        CommonUtilities.releaseOnDestroy(task, pd);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.delivery_invoice, menu);
        return true;
    }

    /**
     * onOptionsItemSelected() method which handles the menu item that has been
     * selected from the list
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The settings item is consumed here and does nothing else.
        if (id == com.flipkart.chatheads.R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
