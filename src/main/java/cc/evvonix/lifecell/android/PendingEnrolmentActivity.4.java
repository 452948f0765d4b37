package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import cc.evvonix.lifecell.android.domain.ReEnrollmentPayment;
import cc.evvonix.lifecell.android.sql.PlanDataSource;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows the payments received for a pending enrolment with a cost summary, and validates the form
 * before starting SaveForm.
 */
public class PendingEnrolmentActivity extends Activity implements View.OnFocusChangeListener{
	private static TableLayout paymentTableLayout;
	private static TableRow paymentTableRow;
	int markedForPickupId = 0;
	int diffInHours=0;
        int payoutAmt = 0;
        int tieupValue=0,mrpValue =0,saleValue=0;
        private List<ReEnrollmentPayment> paymentListFromServer= new ArrayList<ReEnrollmentPayment>();
        private String selectedReferrer;
        private String selectedCustomerType;
        private int selectedDoctorId;
        private String selectedPickupCreation;
        private int selectedHospitalId;
        private int babysGender;
        private String rePhoneNo, reEmailId;
        int paymentSystemId = 0;
        int totalDiscount=0,selectedPlanId=0;
	long initialPayment = 0,totalPayments=0, totalPlanCost = 0;
	private long serviceTaxAmount;
        private PlanDataSource planDataSource;
        
        /**
         * Parses the created dates of payment rows. SimpleDateFormat is not thread-safe, so keep
         * this instance on one thread.
         */
        SimpleDateFormat sdfRegular = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    void saveForm( ) {
        Log.i("BABYSHIELDAPP", "payment system id== " + paymentSystemId);
        Log.i("BABYSHIELDAPP", "marked for pickup  id== " + markedForPickupId);
        // Saving proceeds only when updatePayment has left the enrolment marked as collected (2).
        if (markedForPickupId == 2)
        {
                // selectedReferrer and selectedCustomerType must be non-null here, and "-" means
                // nothing was chosen. The same holds for selectedPickupCreation on the SEF branch.
                if(selectedReferrer.equalsIgnoreCase("-") ){
                        Toast.makeText(this, R.string.msgselectreferrer, Toast.LENGTH_LONG).show();
                        return;
                }
                if(selectedCustomerType.equalsIgnoreCase("-") ){
                        Toast.makeText(this, R.string.msgselectCustomerType, Toast.LENGTH_LONG).show();
                        return;
                }
                // The data source is opened just for this lookup and closed straight after.
                planDataSource.open();
                planDataSource.getPlanByPlanId(selectedPlanId);
                planDataSource.close();
                String selectedCrmNo="";
                // The CRM number is read and required only for the "BabyCord Addon" customer type;
                // for others it stays empty.
                if(selectedCustomerType.equalsIgnoreCase("BabyCord Addon")){
                    selectedCrmNo = ((TextView) findViewById(R.id.crmNo)).getText().toString().trim();
                }
                if( selectedCustomerType.equalsIgnoreCase("BabyCord Addon") && selectedCrmNo.length()==0){
                        Toast.makeText(this, R.string.msgEnterCustCRMNo, Toast.LENGTH_SHORT).show();
                        return;
                }
                Log.i("BABYSHIELDAPP","selectedCrmNo :" + selectedCrmNo);

                // getCheckedRadioButtonId returns -1 when nothing is checked, which maps to 0 and
                // is rejected below.
                int radioButtonId = ((RadioGroup)findViewById(R.id.radioGpByGender)).getCheckedRadioButtonId();
                if(radioButtonId == R.id.radio_male){
                        babysGender = 1;
                }else if(radioButtonId == R.id.radio_female){
                        babysGender = 2;
                }else if(radioButtonId == R.id.radio_unknown){
                        babysGender = 3;
                }else{
                        babysGender = 0;
                }
                Log.i("BABYSHIELDAPP", "Before save " + babysGender);

                if(babysGender == 0){
                        Toast.makeText(this, R.string.msgselectGender, Toast.LENGTH_LONG).show();
                        return;
                }



                // This compares against the label updateSummary sets, so the full checks below
                // depend on R.string.save resolving to exactly "Save". Any other text for that
                // string would send every save down the SEF branch.
                String saveBtnText = ((Button)findViewById(R.id.save)).getText().toString();
                // The full SEF checks apply once the button no longer reads "Save"
                String buttonType = saveBtnText.equals("Save")?"PSEF":"SEF";

                //**EMAIL ID CHECKING****
                String emailIdString = ((TextView) findViewById(R.id.emailId)).getText().toString().trim();
                // Email is optional. When given, it must not be the RE's own address or on the
                // listed domains, and it must pass isValidEmail.
                if(emailIdString.length() != 0){
                    if(emailIdString.equals(reEmailId) || emailIdString.contains("@vendor-a.example") || emailIdString.contains("@vendor-b.example") ){
                        Toast.makeText(this, R.string.msgEmailIdOfRe, Toast.LENGTH_LONG).show();
                        return;
                    }else if(!CommonUtilities.isValidEmail(emailIdString)){
                         Toast.makeText(this, R.string.msgEmailIdNotValid, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                //**KITBOX NO CHECKING****
                String kitBoxNumber = ((EditText) findViewById(R.id.kitBoxNumber)).getText().toString().trim();
                // The kit box number is optional but must be valid when entered.
                if(kitBoxNumber.length()>0 && !CommonUtilities.isValidKitboxNo(kitBoxNumber)){
                        Toast.makeText(this, R.string.msgKitboxNoNotValid, Toast.LENGTH_LONG).show();
                        return;
                }
                
                String doctorPayout = ((EditText) findViewById(R.id.doctorPayout)).getText().toString();
                if (doctorPayout != null && !doctorPayout.equals("")) 
                {
                    // parseInt throws on text that is not a plain integer or exceeds int range. An
                    // empty field counts as 0.
                    payoutAmt = Integer.parseInt(doctorPayout);
                } 
                else 
                {
                    payoutAmt = 0;
                }
                
                // With tieupValue above mrpValue, no sale value could pass the range check below,
                // so this case is rejected first.
                if(tieupValue>mrpValue){
                    
                    Toast.makeText(this, "Please enter valid payout amount", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                String salesValue = ((EditText) findViewById(R.id.salesValue)).getText().toString();
                if (salesValue != null && !salesValue.equals("")) 
                {
                    saleValue = Integer.parseInt(salesValue);
                } 
                else 
                {
                    saleValue= 0;
                }
                
                // The sale value must lie between tieupValue and mrpValue inclusive. With tieup
                // 500 and mrp 1000, 800 passes but 400, 1200 and an empty field (counted as 0) are
                // rejected.
                if( mrpValue<saleValue || saleValue <tieupValue )
                {
                    Toast.makeText(this, "Please enter valid Sale Value", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // Only the SEF path needs the full customer details; the PSEF path saves after the
                // checks above.
                if( buttonType.equalsIgnoreCase("SEF")){
                        if(selectedPickupCreation.equalsIgnoreCase("-") ){
                                Toast.makeText(this, R.string.msgselectPickupcreation, Toast.LENGTH_LONG).show();
                                return;
                        }
                        if(((TextView) findViewById(R.id.firstName)).getText().toString().trim().length() == 0){
                                Toast.makeText(this, R.string.msgEnterFirstName, Toast.LENGTH_SHORT).show();
                                return;
                        }
                        if(((TextView) findViewById(R.id.lastName)).getText().toString().trim().length() == 0){
                                Toast.makeText(this, R.string.msgEnterLastName, Toast.LENGTH_SHORT).show();
                                return;
                        }
                        if(((TextView) findViewById(R.id.mothersPhoneNo)).getText().toString().trim().length() == 0){
                                Toast.makeText(this, R.string.msgEnterMotherPhoneNumber, Toast.LENGTH_SHORT).show();
                                return;
                        }

                        //**PHONE NUMBER CHECKING****
                        if(((TextView) findViewById(R.id.mothersPhoneNo)).getText().toString().trim().length() <=0 || ((TextView) findViewById(R.id.mothersPhoneNo)).getText().toString().trim().length() != 10 ){
                                Toast.makeText(this, R.string.msgMothersNoNotValid, Toast.LENGTH_SHORT).show();
                                return;
                        }
                        if(!((TextView) findViewById(R.id.mothersPhoneNo)).getText().toString().trim().startsWith("9") && !((TextView) findViewById(R.id.mothersPhoneNo)).getText().toString().trim().startsWith("8") && 
                           !((TextView) findViewById(R.id.mothersPhoneNo)).getText().toString().trim().startsWith("7") && !((TextView) findViewById(R.id.mothersPhoneNo)).getText().toString().trim().startsWith("6") ){
                                Toast.makeText(this, R.string.msgMobileNoShouldStartWith, Toast.LENGTH_SHORT).show();
                                return;
                        }
                        // The father's and alternate phones are optional, but when entered they
                        // must be exactly 10 characters.
                        if( (((TextView) findViewById(R.id.fathersPhoneNo)).getText().toString().trim().length() > 0 && ((TextView) findViewById(R.id.fathersPhoneNo)).getText().toString().trim().length() != 10 ) ) {
                                Toast.makeText(this, R.string.msgfatherPhoneNoNotValid, Toast.LENGTH_SHORT).show();
                                return;
                        }
                        if( ((TextView) findViewById(R.id.altPhone)).getText().toString().trim().length() > 0 && ((TextView) findViewById(R.id.altPhone)).getText().toString().trim().length() != 10 ){
                                Toast.makeText(this, R.string.msgAltPhoneNoNotValid, Toast.LENGTH_SHORT).show();
                                return;
                        }
                        // The checks against the RE's own number are skipped when rePhoneNo is
                        // null or a single space.
                        if( rePhoneNo!=null && !rePhoneNo.equals(" ")){
                        if( ((TextView) findViewById(R.id.mothersPhoneNo)).getText().toString().trim().equals(rePhoneNo ) ){
                                Toast.makeText(this, R.string.msgPhoneNodOfRe, Toast.LENGTH_LONG).show();
                                return;
                        }
                        if( (((TextView) findViewById(R.id.altPhone)).getText().toString().trim().length() >0 && ((TextView) findViewById(R.id.altPhone)).getText().toString().trim().equals(rePhoneNo ) ) ){
                                Toast.makeText(this, R.string.msgPhoneNodOfRe, Toast.LENGTH_SHORT).show();
                                return;
                        }
                        if( (((TextView) findViewById(R.id.fathersPhoneNo)).getText().toString().trim().length() >0 && ((TextView) findViewById(R.id.fathersPhoneNo)).getText().toString().trim().equals(rePhoneNo ) ) ){
                                Toast.makeText(this, R.string.msgPhoneNodOfRe, Toast.LENGTH_LONG).show();
                                return;
                        }
                        }

                         //**EMAIL ID CHECKING****
                        if(emailIdString.length() != 0){
                            if(emailIdString.equals(reEmailId) || emailIdString.contains("@vendor-a.example") || emailIdString.contains("@vendor-b.example") ){
                                Toast.makeText(this, R.string.msgEmailIdOfRe, Toast.LENGTH_LONG).show();
                                return;
                            }else if(!CommonUtilities.isValidEmail(emailIdString)){
                                 Toast.makeText(this, R.string.msgEmailIdNotValid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        ((EditText) findViewById(R.id.mothersDOBLabel)).getText().toString().trim();
                        //**Babys DOB CHECKING****
                        String babysDOB = ((EditText) findViewById(R.id.babysDOBLabel)).getText().toString().trim();
                        if(babysDOB.length() == 0) {
                                Toast.makeText(this, R.string.msgEnterBabysDOB, Toast.LENGTH_SHORT).show();
                                return;
                        }
                        Log.i("BABYSHIELDAPP","Selected HospitalId :" + selectedHospitalId);
                        // 0 means no doctor has been chosen.
                        if (selectedDoctorId==0){
                                Toast.makeText(this, R.string.msgSelectDoctor, Toast.LENGTH_SHORT).show();
                                return;
                        }
                        Log.i("BABYSHIELDAPP","selectedCrmNo :" + selectedCrmNo);
                        if( selectedCrmNo!=null) {
                                selectedCrmNo.toUpperCase();
                        }
                        Log.i("BABYSHIELDAPP", "All checks ok-Going to save for " +  buttonType +" Completed" );
                        new SaveForm().execute();

                }else{
                        new SaveForm().execute();
                }
        }else{
                Toast.makeText(this, "Payment not yet received",  Toast.LENGTH_LONG).show();
        }
    }
	
	/**
	 * Rebuilds the payment table from paymentListFromServer, recomputes totalPayments,
	 * markedForPickupId and paymentSystemId, then refreshes the summary. Call it whenever the list
	 * changes.
	 */
	public void updatePayment(){
                Log.i("BABYSHIELDAPP","paymentListFromServer "+paymentListFromServer.size());
                
                ((EditText)findViewById(R.id.paymentAmt)).setText("");
                ((EditText)findViewById(R.id.authCode)).setText("");
                ((EditText)findViewById(R.id.ifscCode)).setText("");
                paymentTableLayout = (TableLayout) findViewById(R.id.paymentTable);
                // The table is cleared first so repeated calls do not stack rows.
                paymentTableLayout.removeAllViews();
                //adding header row
		paymentTableRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row_for_payment_system, null);
		((TextView)paymentTableRow.findViewById(R.id.colPaymentSystem)).setText("     Payment system");
		((TextView)paymentTableRow.findViewById(R.id.colAmt)).setText("Amount");
		paymentTableLayout.addView(paymentTableRow);    
                // Reset before summing so a second call does not count payments twice.
                totalPayments = 0;
                // This defaults to 2, which saveForm requires and the summary shows as
                // "Collected". Only rows with payment system 5 or 6 overwrite it, and the last
                // such row in list order wins.
                markedForPickupId = 2;
                Date curentDate = null;
                for(final ReEnrollmentPayment enrolmetPayment:paymentListFromServer){

                          Log.i("BABYSHIELDAPP","*******enrolmetPayment"+enrolmetPayment);
                          long paymentAmt=0;
                          paymentTableRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row_for_payment_system, null);
                          ((TextView)paymentTableRow.findViewById(R.id.colPaymentSystem)).setText("2" + String.format("%09d", enrolmetPayment.getEnrolmentPaymentId()) + " " + enrolmetPayment.getDescription());
                          ((TextView)paymentTableRow.findViewById(R.id.colAmt)).setText(Long.toString(enrolmetPayment.getAmount()));


                          String createdDate=enrolmetPayment.getCreatedDate();

                          paymentAmt=enrolmetPayment.getAmount();
                          paymentSystemId = enrolmetPayment.getPaymentSystemId();
                          if(paymentSystemId == 5 || paymentSystemId == 6 ){
                              markedForPickupId =enrolmetPayment.getMarkedForPickupId();

                          }
                          // These are held in final locals so the click listener below can capture
                          // them.
                          final int enrolmentPaymentId = enrolmetPayment.getEnrolmentPaymentId();
                          final String enrolmentPaymentDesc = enrolmetPayment.getDescription();
                          final int enrolmentPaymentAmt = enrolmetPayment.getAmount();

                          Log.i("BABYSHIELDAPP","AuthCode:"+enrolmetPayment.getAuthCode());
                            if(createdDate!=null)
                            {
                                Date d = null;
                                try {

                                        d = sdfRegular .parse(createdDate);
                                        curentDate = new Date();
                                        Log.i("BABYSHIELDAPP"," curent date == "+curentDate);
                                        Log.i("BABYSHIELDAPP","created date in date format ==  "+d);
                                        // Whole hours since creation, truncated by integer
                                        // division: 3 h 59 min gives 3, which still passes the
                                        // under-4 test below. The date is parsed in the device's
                                        // default time zone. If parsing fails, diffInHours keeps
                                        // the value from the previous row or call.
                                        diffInHours = (int) ((curentDate.getTime()-d.getTime())/ (3600000));
                                        Log.i("BABYSHIELDAPP", " difference = "+diffInHours );
                                } catch (ParseException e) {
                                        e.printStackTrace();
                                }


                                        if(paymentSystemId == 5 || paymentSystemId == 6 ){
                                                // markedForPickupId was just read from this same
                                                // row. So the delete link appears only for a system
                                                // 5 or 6 payment under four hours old whose own
                                                // marker is 1. Every other row shows its auth code.
                                                if(diffInHours<4 && markedForPickupId==1) 
                                                {
                                                        ((TextView)paymentTableRow.findViewById(R.id.colChqNo)).setText("Delete");
                                                        ((TextView)paymentTableRow.findViewById(R.id.colChqNo)).setTextColor(getResources().getColor(R.color.skyBlue));
                                                        ((TextView)paymentTableRow.findViewById(R.id.colChqNo)).setClickable(true);
                                                        ((TextView)paymentTableRow.findViewById(R.id.colChqNo)).setOnClickListener( new View.OnClickListener(){
                                                                @Override
                                                                public void onClick(View view) {
                                                                        //delete payment 
                                                                        deletePayment(enrolmentPaymentId , enrolmentPaymentDesc, enrolmentPaymentAmt);
                                                                }
                                                        });
                                                }else{
                                                        ((TextView)paymentTableRow.findViewById(R.id.colChqNo)).setText(enrolmetPayment.getAuthCode());
                                                }
                                       }
                                       else{
                                               ((TextView)paymentTableRow.findViewById(R.id.colChqNo)).setText(enrolmetPayment.getAuthCode());	
                                       }

                          }
                          else{
                              ((TextView)paymentTableRow.findViewById(R.id.colChqNo)).setText(enrolmetPayment.getAuthCode());	
                          }
                          paymentTableLayout.addView(paymentTableRow);
                          totalPayments += paymentAmt;
                  }
                  // The total row is added only when the sum is non-zero.
                  if(totalPayments != 0){
                          TableRow tableRow1 = (TableRow) getLayoutInflater().inflate(R.layout.table_row_for_payment_system, null);
                          ((TextView)tableRow1.findViewById(R.id.colPaymentSystem)).setText("Total");
                          ((TextView)tableRow1.findViewById(R.id.colAmt)).setText(Long.toString(totalPayments));
                          paymentTableLayout.addView(tableRow1);	
                  }            
                // This runs last because the summary reads totalPayments and markedForPickupId
                // computed above.
                updateSummary();
	}
	
	/**
	 * Asks for confirmation and starts DeleteEnrolmentPayment for one payment, unless it is
	 * already reconciled.
	 */
	public void deletePayment(final int enrolmentPaymentId, String desc, final int amt){
		Log.i("BABYSHIELDAPP","enrolmentPaymentId :" + enrolmentPaymentId);
		
		ReEnrollmentPayment dummyEnrollPayment = new ReEnrollmentPayment();
		dummyEnrollPayment.setEnrolmentPaymentId(enrolmentPaymentId);	
		// This lookup by a probe object holding only the id works only if ReEnrollmentPayment
		// equality matches on that id. With no equal element, indexOf returns -1 and get throws.
		ReEnrollmentPayment enrollmentPayment = paymentListFromServer.get(paymentListFromServer.indexOf(dummyEnrollPayment)); 
		String reconciledStatus = enrollmentPayment.getReconciledStatus();
        // A payment whose status is "Realised" (any case) cannot be deleted; a null status counts
        // as not reconciled.
        if(reconciledStatus!=null && 
           reconciledStatus.equalsIgnoreCase("Realised")){
                CommonUtilities.showErrorPopup(this, "You can not delete this payment. Payment already reconciled");
        	return;
        }else{
        	// Deletion starts only from the Yes button; No just dismisses the dialog.
        	new AlertDialog.Builder(this)
            .setTitle(R.string.deletePayment)
            .setMessage("Are You sure want to delete this Payment (" + desc + "," + amt +")")
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    //delete payment
                    new DeleteEnrolmentPayment(enrolmentPaymentId).execute();
                    
                }})
             .setNegativeButton(R.string.no, null).show();
        }
	}
	/**
	 * Rebuilds the summary table from totalPlanCost, totalDiscount, totalPayments and
	 * markedForPickupId. It sets serviceTaxAmount and initialPayment, plus the save button's text
	 * and colour, which saveForm reads.
	 */
	private void updateSummary(){
		Log.i("BABYSHIELDAPP","plancost:" + totalPlanCost + " salesValue:" + saleValue);
    	TableLayout summary = (TableLayout) findViewById(R.id.summaryTable);
        summary.removeAllViews();
        // counter tracks row position so odd positions are shaded. With a discount, the Discount
        // row is shaded and Service Tax (position 2) is not; without one, Service Tax is shaded.
        int counter = 1;
        TableRow tableRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row_2col_layout, null);
        ((TextView)tableRow.findViewById(R.id.column1)).setText("Plan cost");
        ((TextView)tableRow.findViewById(R.id.columnAmt)).setText(Long.toString(totalPlanCost));  
        summary.addView(tableRow);
        if(totalDiscount >0){
	        tableRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row_2col_layout, null);
	        ((TextView)tableRow.findViewById(R.id.column1)).setText("Discount");
	        ((TextView)tableRow.findViewById(R.id.columnAmt)).setText("-" + Long.toString(totalDiscount));  
	        tableRow.setBackgroundColor(this.getResources().getColor(R.color.lightBg));
	        summary.addView(tableRow);
	        counter ++;
        }
        serviceTaxAmount = (long)Math.ceil(totalPlanCost*0.00);
        
        tableRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row_2col_layout, null);
        ((TextView)tableRow.findViewById(R.id.column1)).setText("Service Tax");
        ((TextView)tableRow.findViewById(R.id.columnAmt)).setText(Long.toString(serviceTaxAmount));
        if(counter %2 == 1){
        	tableRow.setBackgroundColor(this.getResources().getColor(R.color.lightBg));
        }
        summary.addView(tableRow);
        counter++;
        
        // For example, plan 10000, discount 500 and tax 0 give 9500.
        long invoiceAmount = totalPlanCost - totalDiscount + serviceTaxAmount;
        
        tableRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row_2col_layout, null);
        ((TextView)tableRow.findViewById(R.id.column1)).setText("Invoice amt");
        ((TextView)tableRow.findViewById(R.id.columnAmt)).setText(Long.toString(invoiceAmount));  
        if(counter %2 == 1){
        	tableRow.setBackgroundColor(this.getResources().getColor(R.color.lightBg));
        }
        summary.addView(tableRow);
        counter++;
        
        initialPayment = invoiceAmount; 
        tableRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row_2col_layout, null);
        ((TextView)tableRow.findViewById(R.id.column1)).setText("Initial cost");
        ((TextView)tableRow.findViewById(R.id.column1)).setTextColor(this.getResources().getColor(R.color.white) );
        ((TextView)tableRow.findViewById(R.id.columnAmt)).setText(Long.toString(initialPayment));  
        ((TextView)tableRow.findViewById(R.id.columnAmt)).setTextColor(this.getResources().getColor(R.color.white) );
        if(counter %2 == 1){
        	tableRow.setBackgroundColor(this.getResources().getColor(R.color.lightBg));
        }
        summary.addView(tableRow);
        counter++;
        
        tableRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row_2col_layout, null);
        ((TextView)tableRow.findViewById(R.id.column1)).setText("Payment received");
        ((TextView)tableRow.findViewById(R.id.columnAmt)).setText(Long.toString(totalPayments));  
        if(counter %2 == 1){
        	tableRow.setBackgroundColor(this.getResources().getColor(R.color.lightBg));
        }
        summary.addView(tableRow);
        counter++;

        //***Show Payment status
        Log.i("BABYSHIELDAPP"," payment system id in update summary== " + paymentSystemId);
        Log.i("BABYSHIELDAPP"," marked for pickup id in update summary== " + markedForPickupId);
        // The status row appears only when at least one payment exists.
        if( (paymentListFromServer.size()) > 0 ){
	        tableRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row_2col_layout, null);
	        ((TextView)tableRow.findViewById(R.id.column1)).setText("Payment Status");
	        if( markedForPickupId == 2){
	        	((TextView)tableRow.findViewById(R.id.columnAmt)).setText("Collected");
	        }
	        else{
	        	((TextView)tableRow.findViewById(R.id.columnAmt)).setText("Not Collected");
	        }
	        if(counter %2 == 1){
	        	tableRow.setBackgroundColor(this.getResources().getColor(R.color.lightBg));
	        }
	        summary.addView(tableRow);
	        counter++;
        }
        tableRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row_2col_layout, null);
        ((TextView)tableRow.findViewById(R.id.column1)).setText("Balance due");
        ((TextView)tableRow.findViewById(R.id.column1)).setTextColor(this.getResources().getColor(R.color.white) );
        ((TextView)tableRow.findViewById(R.id.columnAmt)).setText(Long.toString(initialPayment-totalPayments));  
        ((TextView)tableRow.findViewById(R.id.columnAmt)).setTextColor(this.getResources().getColor(R.color.white) );
        if(counter %2 == 1){
        	tableRow.setBackgroundColor(this.getResources().getColor(R.color.lightBg));
        }
        summary.addView(tableRow);
        
        // The save button turns ready only when the balance is between -10 and 0 inclusive, so
        // full payment or an overpayment of up to 10 counts. For example, an invoice of 9500 with
        // 9505 received gives -5 and qualifies, while 9520 received gives -20 and does not. The
        // non-zero guard stops a form with nothing due and nothing paid from qualifying.
        if( (initialPayment-totalPayments) <= 0 && (initialPayment-totalPayments) >= -10 && ( initialPayment != 0 || totalPayments!= 0 ) ){
        	((Button)findViewById(R.id.save)).setBackgroundResource(R.color.button_green);
        	((Button)findViewById(R.id.save)).setText(R.string.sefReady);
        }else{
        	((Button)findViewById(R.id.save)).setBackgroundResource(R.color.button_blue);
        	((Button)findViewById(R.id.save)).setText(R.string.save);
        }
    }
    

}
