/*
 * Records a payment collected from a hospital against up to five of its pending invoices. The user
 * enters a hospital code, and getHospital runs GetHospitalDetails, which fetches the hospital
 * through BSWebService, fills the name, city and address fields and lists its invoices as
 * horizontal cards. Tapping a card toggles its selection, which RecyclerViewAdapter tracks in the
 * shared selectedCount and copies into invoiceDTOListCopy. saveClick then copies the form into
 * fields, joins the selected invoice numbers, checks each input and starts PostDataToServer, which
 * sends everything and reacts to the integer code the server returns. A lookup has to come before
 * a save, because invoices can only be selected after a lookup returns them.
 */
package cc.evvonix.lifecell.lifecellbabyshieldapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.domain.HospitalDTO;
import cc.evvonix.lifecell.android.domain.InvoiceDTO;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.android.utils.CustomDatePickerDialog;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TieupHospitalDataActivity extends Activity {

    /**
     * Spinner entries in display order; position 0 holds the "-" placeholder, which saveClick
     * rejects.
     */
    List<String> paymentModeList = null;
    private String selectedHospitalCode;
    private String selectedHospitalName;
    private String selectedCity;
    private ImageButton startDateBtn;
    private ImageButton chequeDateBtn;
    private ImageButton collectionDateBtn;
    int defaultStateId = 0;
    String defaultCity;
    String defaultState;
    String selectedPaymentMode;

    int x = -1;
    //Declare variables
    ProgressDialog pd;
    /**
     * Holds the lookup or save task started most recently, so onDestroy can hand it to
     * releaseOnDestroy together with pd.
     */
    AsyncTask<Void, Void, Void> task;
    String userId;
    Spinner spinnerPaymentMode;
    EditText chequeDateLabel;
    EditText collectionDateLabel;
    HospitalDTO hospital;
    TextView invoiceTxt;
    TextView noInvoiceTxt;
    /**
     * Comma-separated invoice numbers of the selected cards, rebuilt on each saveClick, for
     * example "A1,B2"; an empty value stops the save.
     */
    String invoices = "";
    /**
     * Number of invoice cards currently selected; each successful lookup resets it to 0, and the
     * adapter's click handler keeps it at 5 or below.
     */
    int selectedCount = 0;
    RecyclerViewAdapter recyclerViewAdapter;
    RecyclerView invoiceRecycler;
    List<String> customerCodeList = null;

    /**
     * Formats both picked dates as four-digit year, two-digit month and two-digit day for the date
     * labels, and that text is what gets sent to the server.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat stf = new SimpleDateFormat("HH:mm");
    SimpleDateFormat sdfRegular = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Snapshot of the adapter's list, taken after each accepted tap; saveClick reads the selection
     * flags from it, so it stays empty until at least one card is tapped.
     */
    List<InvoiceDTO> invoiceDTOListCopy = new ArrayList<>();

    Calendar startDate;
    /**
     * Hold the last picked cheque and collection dates and preset the pickers; they start at the
     * current time.
     */
    Calendar chequeDate;
    Calendar collectionDate;


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tieup_hospital_data);
        // Both lists are created before buildSpinner runs, so the spinner's adapter receives the
        // filled list.
        paymentModeList = new ArrayList<String>();
        customerCodeList = new ArrayList<String>();
        invoiceTxt = (TextView) findViewById(R.id.invoiceTxt);
        noInvoiceTxt = (TextView) findViewById(R.id.noInvoiceTxt);

        // Order matters: the first entry is what the spinner shows at first, so the user must
        // actively choose Cash or Cheque.
        paymentModeList.add("-");
        paymentModeList.add("Cash");
        paymentModeList.add("Cheque");

        pd = new ProgressDialog(this);
        chequeDate = Calendar.getInstance();
        // Only the date is displayed; minute and second are cleared, while the hour keeps its
        // current value.
        chequeDate.set(Calendar.MINUTE, 0);
        chequeDate.set(Calendar.SECOND, 0);
        chequeDateLabel = (EditText) findViewById(R.id.chequeDateLabel);
        // A null key listener blocks typing, so the label's text can only come from the cheque
        // date picker.
        chequeDateLabel.setKeyListener(null);
        chequeDateBtn = (ImageButton) findViewById(R.id.chequeDateValue);

        collectionDate = Calendar.getInstance();
        collectionDate.set(Calendar.MINUTE, 0);
        collectionDate.set(Calendar.SECOND, 0);
        collectionDateLabel = (EditText) findViewById(R.id.collectionDateLabel);
        // Same read-only treatment as the cheque label, so the collection date can only be set
        // through its picker.
        collectionDateLabel.setKeyListener(null);
        collectionDateBtn = (ImageButton) findViewById(R.id.collectionDateValue);


        //Get user id from shared preference
        userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());

        invoiceRecycler

                = (RecyclerView) findViewById(R.id.invoiceRecycler);


        invoiceRecycler.setHasFixedSize(true);

        // Invoice cards scroll sideways; the list has no adapter until a lookup returns invoices.
        invoiceRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        invoiceRecycler.setFocusable(false);
        invoiceRecycler.setNestedScrollingEnabled(true);
        // Called last, once the views the spinner listener touches are already set up.
        buildSpinner();
    }


    /**
     * Binds paymentModeList to the spinner; the listener shows the cheque fields only for Cheque
     * and presets the deposit bank text according to the payment mode.
     */
    private void buildSpinner() {
        //Set up the payment mode spinner

        spinnerPaymentMode = (Spinner) findViewById(R.id.spinnerPaymentMode);
        ArrayAdapter<String> paymentModeAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row, paymentModeList);
        spinnerPaymentMode.setAdapter(paymentModeAdapter);
        spinnerPaymentMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                selectedPaymentMode = (String) ((Spinner) findViewById(R.id.spinnerPaymentMode)).getSelectedItem();
                Log.i("BABYSHIELDAPP", "before setting selectedPaymentMode :" + selectedPaymentMode);
                // Cheque shows the cheque date and number inputs and presets the deposit bank to a
                // fixed bank name, which the user may still edit.
                if (selectedPaymentMode.equalsIgnoreCase("cheque")) {
                    ((LinearLayout) findViewById(R.id.chequeDateLayout)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.chequeDatetext)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.chequeNoText)).setVisibility(View.VISIBLE);
                    ((EditText) findViewById(R.id.chequeNo)).setVisibility(View.VISIBLE);
                    ((EditText) findViewById(R.id.depositBank)).setText("HDFC");
                } else {
                    ((LinearLayout) findViewById(R.id.chequeDateLayout)).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.chequeDatetext)).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.chequeNoText)).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.chequeNo)).setVisibility(View.GONE);
                    // Cash presets a fixed deposit label; for "-" the cheque fields are hidden and
                    // whatever deposit bank text was already there is kept.
                    if (selectedPaymentMode.equalsIgnoreCase("Cash")) {
                        ((EditText) findViewById(R.id.depositBank)).setText("Cash Sales");
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    /**
     * Form values that saveClick copies from the views on the UI thread and that PostDataToServer
     * reads on its background thread.
     */
    String invoiceNo;
    String paymentmethod;
    String chequeNo;
    String chequeDateStr;
    String bankName;
    String bankBranch;
    String collectionDateStr;
    String depositBank;
    String sourceOfOtherCollection;
    String amountInINR;

    /**
     * Click handler that starts a lookup only when the code field is non-empty; GetHospitalDetails
     * reads the code itself in onPreExecute.
     */
    public void getHospital(View view) {
        if (((EditText) findViewById(R.id.hospitalCode)).getText().length() != 0) {
            System.out.println("hit***");

            task = new GetHospitalDetails().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Please enter hospital code",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies every form field first, builds the invoice list, then runs the checks in order; the
     * first failing check shows a toast and returns, and only when all pass is PostDataToServer
     * started.
     */
    public void saveClick(View view) {


        // The hospital code and name are taken from the fields as they stand, so edits made after
        // a lookup are what get sent.
        selectedHospitalCode = ((EditText) findViewById(R.id.hospitalCode)).getText().toString();
        selectedHospitalName = ((EditText) findViewById(R.id.hospitalName)).getText().toString();
        amountInINR = ((EditText) findViewById(R.id.amountInINR)).getText().toString();
        paymentmethod = (String) ((Spinner) findViewById(R.id.spinnerPaymentMode)).getSelectedItem();
        chequeNo = ((EditText) findViewById(R.id.chequeNo)).getText().toString();
        chequeDateStr = ((EditText) findViewById(R.id.chequeDateLabel)).getText().toString();
        bankName = ((EditText) findViewById(R.id.bankName)).getText().toString();
        bankBranch = ((EditText) findViewById(R.id.bankBranch)).getText().toString();
        collectionDateStr = ((EditText) findViewById(R.id.collectionDateLabel)).getText().toString();
        depositBank = ((EditText) findViewById(R.id.depositBank)).getText().toString();
        sourceOfOtherCollection = ((EditText) findViewById(R.id.source_of_other_collection)).getText().toString();


        // Each selected invoice is added with a leading comma, then the first character is
        // removed; selecting X and Y gives ",X,Y", which becomes "X,Y".
        StringBuilder builder = new StringBuilder();


        for (InvoiceDTO invoiceDTO : invoiceDTOListCopy) {


            // The flags come from the snapshot, which shares its InvoiceDTO objects with the
            // adapter.
            if (invoiceDTO.isSelect()) {
                builder.append("," + invoiceDTO.getInvoiceNo());
            }
        }

        // Without this guard, deleteCharAt(0) on an empty builder would throw when nothing is
        // selected.
        if (!builder.toString().isEmpty()) {
            builder.deleteCharAt(0);
        }
        invoices = builder.toString();
        System.out.println("selected invoices" + invoices);

        // Checks run in screen order, so the user sees one message per tap, always for the first
        // field that is missing.
        if (selectedHospitalCode.length() == 0) {
            Toast.makeText(getApplicationContext(), "Please Enter hospital code",
                    Toast.LENGTH_LONG).show();
            return;
        }

        if (selectedHospitalName.length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.msgHospitalName,
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (selectedHospitalName == null || selectedHospitalName.equals("")) {
            Toast.makeText(getApplicationContext(), R.string.msgHospitalName,
                    Toast.LENGTH_LONG).show();
            return;
        }

        // "-" means no payment mode was chosen yet.
        if (paymentmethod.equalsIgnoreCase("-")) {
            Toast.makeText(getApplicationContext(), R.string.msgpaymentmethod,
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Cheque number, cheque date, bank name and branch are required only when paying by
        // cheque; for Cash they are still sent, possibly empty.
        if (paymentmethod.equalsIgnoreCase("Cheque")) {
            if (chequeNo.length() == 0) {
                Toast.makeText(getApplicationContext(), R.string.msgchequeNo,
                        Toast.LENGTH_LONG).show();
                return;
            }
            // Checks the label view, whose text comes only from the cheque picker.
            if (chequeDateLabel.length() == 0) {
                Toast.makeText(getApplicationContext(), R.string.msgchequeDateStr,
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (bankName.length() == 0) {
                Toast.makeText(getApplicationContext(), R.string.msgbankName,
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (bankBranch.length() == 0) {
                Toast.makeText(getApplicationContext(), R.string.msgbankBranch,
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The collection date, deposit bank and source are required for both payment modes.
        if (collectionDateLabel.length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.msgcollectionDateStr,
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (depositBank.length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.msgdepositBank,
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (sourceOfOtherCollection.length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.msgsourceOfOtherCollection,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Only emptiness is checked here; the amount is later passed to Integer.parseInt, so text
        // such as "10.5" throws in the background and the result stays 0.
        if (amountInINR.length() == 0) {
            Toast.makeText(getApplicationContext(), "Please enter payment amount",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Checked last, after all typed fields, so at least one invoice card must be selected
        // before anything is sent.
        if (invoices.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.msginvoiceNo,
                    Toast.LENGTH_LONG).show();
            return;
         }
            // Kept in task so onDestroy can release it together with pd.
            task = new PostDataToServer().execute();
    }

    @Override
    protected void onDestroy() {
        // A task still running would otherwise end on this screen's closed window; a save
        // already sent is left to finish.
        CommonUtilities.releaseOnDestroy(task, pd);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tieup_hospital_data, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
// Handle action bar item clicks here.
        int id = item.getItemId();

//noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //Post the collection record to the server


    class PostDataToServer extends AsyncTask<Void, Void, Void> {
        /**
         * Server result code; it stays 0 if the call throws, and onPostExecute reports 0 as a
         * connection error.
         */
        int result = 0;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the progress dialog covers the whole
            // network call.
            pd.setMessage(getString(R.string.msgConnecting));
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                BSWebService service = new BSWebService();

                System.out.println("invoice number***" + invoiceNo);
                System.out.println("invoice data***=" + amountInINR + "***=" + userId + "****=");
                // The amount and user id are parsed inside the try block, so bad numbers are
                // caught and logged like a failed connection.
                result = service.sendTieupHospitalDataToServer(Integer.parseInt(amountInINR), paymentmethod, chequeDateStr, chequeNo, bankName, bankBranch, collectionDateStr, depositBank, sourceOfOtherCollection, invoices, Integer.parseInt(userId), selectedHospitalCode, selectedHospitalName, "YOUR_SERVICE_KEY");
                Log.i("BABYSHIELDAPP", " Result POST :" + result);
            } catch (Exception e) {
                Log.e("BABYSHIELDAPP", "Could not connect to Server :" + e.toString());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Positive means saved, and the screen closes; -3 means the code and name do not
            // match, -2 means an older app version and -4 means an invalid code; any other value,
            // 0 included, shows the connection error popup.
            if (this.result > 0) {
                Toast.makeText(getApplicationContext(), "Record submitted Successfully",
                        Toast.LENGTH_LONG).show();
                finish();
            } else if (this.result == -3) {
                Toast.makeText(getApplicationContext(), "customer code and customer name not matched",
                        Toast.LENGTH_LONG).show();

            } else if (this.result == -2) {
                // Older version
                AlertDialog alert = new AlertDialog.Builder(TieupHospitalDataActivity.this).create();
                alert.setTitle("Update Version");
                alert.setMessage("Error : " + getString(R.string.errorOlderVersion));
                alert.setIcon(R.drawable.warning);
                // Back cannot dismiss the dialog; OK is the only way out, and it opens the app's
                // store listing.
                alert.setCancelable(false);
                alert.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

                        try {
                            // Tries the store app's market scheme first and falls back to the web
                            // listing when no activity handles that scheme.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
                alert.show();
            } else if (this.result == -4) {
                Toast.makeText(getApplicationContext(), "Invalid Hospital code",
                        Toast.LENGTH_LONG).show();
            } else {
                // Internet Error
                Log.e("BABYSHIELDAPP", "Internet Error comes in PostDataToServer : No Internet connection");
                // The popup is owned by the activity, so it needs the activity context and not the
                // application context.
                CommonUtilities.showErrorPopup(TieupHospitalDataActivity.this, TieupHospitalDataActivity.this.getString(R.string.errorInternet));
            }
        }
    }


    /**
     * Looks up a hospital by code; the background thread writes the shared field hospital, and
     * onPostExecute reads it on the UI thread.
     */
    class GetHospitalDetails extends AsyncTask<Void, Void, Void> {

        String hospitalCode;

        @Override
        protected void onPreExecute() {
            // The code is read in onPreExecute because views must only be touched on the UI
            // thread, not inside doInBackground.
            hospitalCode = ((EditText) findViewById(R.id.hospitalCode)).getText().toString();
            super.onPreExecute();
            pd.setMessage(getString(R.string.msgConnecting));
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                BSWebService service = new BSWebService();
                // Replaces any hospital from an earlier lookup.
                hospital = service.getHospital(hospitalCode, "YOUR_SERVICE_KEY");
                Log.i("BABYSHIELDAPP", " Result :" + hospital);
            } catch (Exception e) {
                Log.e("BABYSHIELDAPP", "Could not connect to Server :" + e.toString());
                e.printStackTrace();
                // A null hospital sends onPostExecute to the connection error popup.
                hospital = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();
            if (hospital != null) {
                // An id of 0 means no hospital was found and -1 means an older app version; any
                // other id counts as a successful lookup.
                if (hospital.getHospitalId() == 0) {
                    Toast.makeText(getApplicationContext(), "No Hospital found",
                            Toast.LENGTH_LONG).show();
                } else if (hospital.getHospitalId() == -1) {
                    // Older version
                    AlertDialog alert = new AlertDialog.Builder(TieupHospitalDataActivity.this).create();
                    alert.setTitle("Update Version");
                    alert.setMessage("Error : " + getString(R.string.errorOlderVersion));
                    alert.setIcon(R.drawable.warning);
                    alert.setCancelable(false);
                    alert.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    });
                    alert.show();
                } else {
                    ((EditText) findViewById(R.id.hospitalName)).setText(hospital.getHospitalName());
                    ((EditText) findViewById(R.id.hospitalCode)).setText(hospital.getHospitalCode());
                    ((EditText) findViewById(R.id.city)).setText(hospital.getCity());
                    ((EditText) findViewById(R.id.address)).setText(hospital.getAddress());
                    // A newly looked-up hospital starts with no invoice selected.
                    selectedCount = 0;
                    // A fresh empty snapshot keeps selections from an earlier hospital out of the
                    // next save.
                    invoiceDTOListCopy = new ArrayList<>();
                    if (!hospital.getInvoiceList().isEmpty()) {
                        System.out.println("****1");
                        invoiceRecycler.setVisibility(View.VISIBLE);
                        // Each lookup builds a new adapter over the returned list;
                        // invoiceDTOListCopy stays empty until an invoice is tapped.
                        recyclerViewAdapter = new RecyclerViewAdapter(hospital.getInvoiceList());
                        // Each successful lookup builds a new adapter over the returned list.
                        invoiceRecycler.setAdapter(recyclerViewAdapter);
                        noInvoiceTxt.setVisibility(View.GONE);
                    } else {
                        System.out.println("****2");
                        Toast.makeText(TieupHospitalDataActivity.this, "No pending invoice", Toast.LENGTH_SHORT).show();
                        // With no invoices the list is hidden, and saveClick stops at its invoice
                        // check.
                        invoiceRecycler.setVisibility(View.GONE);
                        noInvoiceTxt.setVisibility(View.VISIBLE);
                    }
                    Log.i("BABYSHIELDAPP", "getHospitalCode" + hospital.getHospitalId() + "list" + hospital);
                }
            } else {
                // Internet Error
                Log.e("BABYSHIELDAPP", "Internet Error comes in GetHospitalDetails : No Internet connection");
                CommonUtilities.showErrorPopup(TieupHospitalDataActivity.this, TieupHospitalDataActivity.this.getString(R.string.errorInternet));
            }
        }
    }


    /**
     * Binds invoice cards; each InvoiceDTO stores its own selection flag through isSelect and
     * setSelect, and the activity's selectedCount tracks how many flags are set.
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter<MyViewHolder> {

        List<InvoiceDTO> invoiceDTOs = new ArrayList<>();

        public RecyclerViewAdapter(List<InvoiceDTO> invoiceDTOs) {
            this.invoiceDTOs = invoiceDTOs;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_invoice_card, parent, false);
            return new MyViewHolder(viewItem);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The item and position are captured as final so the click listener below can use
            // them.
            final InvoiceDTO invoiceDTO = invoiceDTOs.get(position);

            System.out.println("****3" + invoiceDTO.isSelect());

            holder.invoiceId.setText(invoiceDTO.getInvoiceNo());
            holder.invoiceAmount.setText("" + invoiceDTO.getTotalAmount());
            // Selected cards are dimmed to half opacity, unselected ones are fully opaque.
            holder.vw.setAlpha(invoiceDTO.isSelect() ? 0.5f : 1f);

            holder.vw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Toggles the flag and adjusts the shared count to match, before the limit
                    // check below.
                    if (invoiceDTO.isSelect()) {

                        invoiceDTOs.get(position).setSelect(false);
                        selectedCount--;
                    } else {

                        invoiceDTOs.get(position).setSelect(true);

                        selectedCount++;
                    }

                    // At most 5 invoices may be selected
                    if (selectedCount > 5) {
                        // Undoes a sixth selection: with 5 selected, tapping an unselected card
                        // raises the count to 6, and this resets that card's flag and brings the
                        // count back to 5 without rebinding.
                        invoiceDTOs.get(position).setSelect(false);
                        selectedCount--;
                        Toast.makeText(TieupHospitalDataActivity.this, "Only 5 allowed", Toast.LENGTH_SHORT).show();
                    } else {


                        // Rebinding refreshes every card's opacity; the new ArrayList copies
                        // references, so the snapshot holds the same DTOs whose flags saveClick
                        // reads.
                        notifyDataSetChanged();
                        invoiceDTOListCopy = new ArrayList<>(invoiceDTOs);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One card per invoice returned by the lookup.
            return invoiceDTOs.size();
        }
    }

    /**
     * Caches the views of one invoice card; vw is the whole item view, which takes the clicks and
     * the opacity changes.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView invoiceId, invoiceAmount;
        CardView cardView;
        View vw;


        public MyViewHolder(View view) {
            super(view);

            // The root view is kept so the whole card can be tapped and dimmed, not just its text.
            vw = view;
            invoiceId = (TextView) view.findViewById(R.id.invoiceId);
            invoiceAmount = (TextView) view.findViewById(R.id.invoiceAmount);
            cardView = (CardView) view.findViewById(R.id.cardId);

        }
    }


    /**
     * Writes the picked day into chequeDate; monthOfYear is zero-based, which matches
     * Calendar.MONTH.
     */
    DatePickerDialog.OnDateSetListener chequeDatePicker = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            chequeDate.set(Calendar.YEAR, year);
            chequeDate.set(Calendar.MONTH, monthOfYear);
            chequeDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateChequeDateValue();
        }
    };

    private void updateChequeDateValue() {
        if (chequeDateBtn != null) {
            // The label gets the sdf text, which saveClick later reads as chequeDateStr.
            chequeDateLabel.setText(sdf.format(chequeDate.getTime()));
        }
    }

    /**
     * Opens the picker preset to chequeDate, so it shows today until a date has been picked.
     */
    public void chequeDateClick(View v) {
        Log.i("BABYSHIELDAPP", "Reached the showDatePopup");
        new CustomDatePickerDialog(this, chequeDatePicker,
                chequeDate.get(Calendar.YEAR), chequeDate.get(Calendar.MONTH),
                chequeDate.get(Calendar.DAY_OF_MONTH)).show();
    }


    /**
     * Same flow as the cheque picker, but for collectionDate and its label.
     */
    DatePickerDialog.OnDateSetListener collectionDatePicker = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            collectionDate.set(Calendar.YEAR, year);
            collectionDate.set(Calendar.MONTH, monthOfYear);
            collectionDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updatecollectionDateValue();
        }
    };

    private void updatecollectionDateValue() {
        if (collectionDateBtn != null) {
            // The label gets the sdf text, which saveClick later reads as collectionDateStr.
            collectionDateLabel.setText(sdf.format(collectionDate.getTime()));
        }
    }

    /**
     * Opens the picker preset to collectionDate, so a later picker opens on the date picked
     * before.
     */
    public void collectionDateClick(View v) {
        Log.i("BABYSHIELDAPP", "Reached the showDatePopup");
        new CustomDatePickerDialog(this, collectionDatePicker,
                collectionDate.get(Calendar.YEAR), collectionDate.get(Calendar.MONTH),
                collectionDate.get(Calendar.DAY_OF_MONTH)).show();
    }
}
