package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import cc.evvonix.lifecell.android.domain.PaymentSystem;
import cc.evvonix.lifecell.android.domain.REEnrolment;
import cc.evvonix.lifecell.android.domain.ReEnrollmentPayment;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for taking payments against an enrolment. A payment plan allows at most three payments,
 * and their sum may not exceed the initial amount due.
 */
public class PendingEnrolmentActivity extends Activity implements View.OnFocusChangeListener {

    private String selectedCustomerType;

    Button collectionDateForParamedicValue;
    Button collectionTimeForParamedicValue;
    Button collectionDateForDDValueButton;

    int paymentAmtInt =0;
    /**
     * Payments already recorded for this enrolment. Its size counts toward the three-payment
     * limit, and a size of 2 means the next payment must clear the balance.
     */
    private List<ReEnrollmentPayment> paymentListFromServer = new ArrayList<ReEnrollmentPayment>();
    private String reEmailId;
    private String rePhoneNo;
    private String selectedReferrer;

    /**
     * Emails the payment link to the address in the email field. The address must be well formed
     * and must not be the RE's own address or one in either of the two listed domains.
     */
    public void sendLink(View view){
        String emailId = ((TextView) findViewById(R.id.emailId)).getText()
                .toString();
        if (emailId != null && CommonUtilities.isValidEmail(emailId) && !(emailId.isEmpty())) {
            if (emailId.equals(reEmailId)
                    || emailId.contains("@lifecell.in")
                    || emailId.contains("@babyshield.in")) {
                Toast.makeText(
                        getApplicationContext(),
                        R.string.msgEmailIdOfRe,
                        Toast.LENGTH_LONG).show();
                return;
            }

            new SentPaymentLink().execute(emailId);

        } else {
            Toast.makeText(getApplicationContext(),R.string.msgEmailIdNotValid, Toast.LENGTH_LONG).show();

        }

    }
    REEnrolment reEnrolment;




    /**
     * Static, so one value is shared by every instance of this activity in the process. It stays
     * null until clickOTP generates one.
     */
    private static String paymentOTP;

    /**
     * Six characters drawn from a 36-symbol alphabet, giving 36^6 = 2,176,782,336 possible codes.
     * SecureRandom is used so the code cannot be predicted from earlier ones.
     */
    public static String generatePaymentOTP(){
        SecureRandom random = new SecureRandom();
        String CHAR_LIST ="ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        int RANDOM_STRING_LENGTH = 6;

        StringBuilder randStr = new StringBuilder();

        char ch = ' ';
        for (int i = 0; i < RANDOM_STRING_LENGTH; i++) {
            ch = CHAR_LIST.charAt(random.nextInt(CHAR_LIST.length()));
            randStr.append(ch);
        }
        return randStr.toString();

    }



    int selectedPaymentSystemId =0;
    /**
     * Validates the amount and the mother's phone, then texts a fresh OTP to that phone. A
     * non-numeric amount, or one above 2147483647, makes parseInt throw; the catch below reports
     * it as a missing amount.
     */
    public void clickOTP(View view) {

        try {
            String paymentAmtString = ((EditText) findViewById(R.id.paymentAmt))
                    .getText().toString();
            if (paymentAmtString.equals("") || paymentAmtString.isEmpty()
                    || paymentAmtString == null) {
                Toast.makeText(this, R.string.msgEnterPaymentAmt,
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (paymentAmtString.equals("0")) {
                Toast.makeText(this, R.string.msgEnterValidPaymentAmt,
                        Toast.LENGTH_LONG).show();
                return;
            }

            String mothersPhone = ((TextView) findViewById(R.id.mothersPhoneNo)).getText().toString();
            if (mothersPhone.equals("")
                    || mothersPhone.isEmpty()
                    || mothersPhone == null
                    ){
                Log.i("BABYSHIELDAPP", "from int:>>>>>>>>>>>>>");
                System.out.println("paymentOTP is >>>>>>>>>>>>>>>");
                Toast.makeText(getApplicationContext(),"Invalid phone Number", Toast.LENGTH_LONG).show();
                return;
            }


            // This logs the value left by the previous call, because the field is assigned on the
            // next line.
            Log.i("BABYSHIELDAPP", "from int:"+paymentAmtInt);
            paymentAmtInt = Integer.parseInt(paymentAmtString);
            // A new code replaces the old one whenever the input checks pass, even if the balance
            // check below keeps it from being sent.
            paymentOTP    = generatePaymentOTP();
            Log.i("BABYSHIELDAPP", "paymentAmtInt is "+paymentAmtInt);

            System.out.println("paymentAmtInt is "+paymentAmtInt);

            // An amount above the balance due, or a fourth payment, is silently ignored
            if (initialPayment - totalPayments >= paymentAmtInt
                    && paymentListFromServer.size() < 3) {
                if (paymentListFromServer.size() == 2
                        && initialPayment - totalPayments != paymentAmtInt) {
                    Toast.makeText(this,
                            R.string.msgPleaseEnterFullBalanceDue,
                            Toast.LENGTH_LONG).show();
                    return;
                }

                new SendVerifyOTP().execute(mothersPhone, paymentOTP.toUpperCase(), paymentAmtInt);
            }

        } catch(Exception e){
            Log.e("BABYSHIELDAPP", e.toString());
            Toast.makeText(this, R.string.msgEnterPaymentAmt,
                    Toast.LENGTH_LONG).show();
            return;
        }

    }



    long initialPayment = 0;
    long totalPayments = 0;
    /**
     * Checks the inputs in a fixed order: referrer, customer type, checks specific to the payment
     * system, amount, then balance. Only the first failure is shown, and each failure returns
     * without charging.
     */
    public void takePayment(View view) {
        if(selectedReferrer.equalsIgnoreCase("-")){
            Toast.makeText(this, R.string.msgselectreferrer, Toast.LENGTH_LONG).show();
            return;
        }
        if(!selectedCustomerType.equalsIgnoreCase("-")){


            String paymentAmtString = ((EditText) findViewById(R.id.paymentAmt)).getText().toString();
            String stripped = paymentAmtString.trim();
            if (!stripped.isEmpty()) {
                // The result is discarded. It only makes a non-numeric, non-blank amount throw
                // here, and this method does not catch the exception.
                Integer.parseInt(paymentAmtString);
            }
            Log.i("BABYSHIELDAPP", "from string:"+paymentAmtString);
            Spinner s = (Spinner) findViewById(R.id.paymentSystemSpinner);

            PaymentSystem p = (PaymentSystem) s.getSelectedItem();
            String authCode = ((EditText) findViewById(R.id.authCode)).getText()
                    .toString();

            String ifscCode = ((EditText) findViewById(R.id.ifscCode)).getText()
                    .toString();

            if(selectedPaymentSystemId==3){
                String mothersPhone = ((TextView) findViewById(R.id.mothersPhoneNo)).getText().toString();
                if (mothersPhone.equals("")
                        || mothersPhone.isEmpty()
                        || mothersPhone == null
                        ){
                    Log.i("BABYSHIELDAPP", "from int:>>>>>>>>>>>>>");
                    System.out.println("paymentOTP is >>>>>>>>>>>>>>>");
                    Toast.makeText(getApplicationContext(),"Invalid phone Number", Toast.LENGTH_LONG).show();
                    return;
                }
                // Exact, case-sensitive match against the last generated code. If no OTP was
                // generated in this process, paymentOTP is null and every entry fails.
                if(!authCode.equals(paymentOTP)){
                    Toast.makeText(this,"Please enter valid OTP", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            if(selectedPaymentSystemId==5||selectedPaymentSystemId==6){
                // The button still shows its placeholder text until a date or time has been
                // picked, so placeholder text means nothing was chosen.
                if(collectionDateForParamedicValue.getText().equals("Date"))
                {
                    Toast.makeText(this, R.string.msgSelectCollectionDate,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if(collectionTimeForParamedicValue.getText().equals("Time"))
                {
                    Toast.makeText(this, R.string.msgSelectCollectionTime,
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }

            if(selectedPaymentSystemId==8){
                if(collectionDateForDDValueButton.getText().equals("Date"))
                {
                    Toast.makeText(this, R.string.msgSelectCollectionDate,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // For a DD payment, the auth code field holds the instrument number, which must be
                // exactly six characters.
                if (p.getLabel() != null
                        && p.getLabel().equalsIgnoreCase("DD")
                        && authCode.length() != 6) {
                    Toast.makeText(this, " Cheque  no should be 6 digits",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if(  ifscCode.length() == 0 ){
                    Toast.makeText(this, " Please enter IFSC Code",
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
            if (paymentAmtString.isEmpty()) {
                Toast.makeText(this, R.string.msgEnterPaymentAmt,
                        Toast.LENGTH_LONG).show();
                return;
            }

            if (paymentAmtString.equals("0")) {
                Toast.makeText(this, R.string.msgEnterValidPaymentAmt,
                        Toast.LENGTH_LONG).show();
                return;
            }
            // This local variable shadows the field set by clickOTP. The value sent on from here
            // is parsed again from the text field.
            int paymentAmtInt = Integer.parseInt(paymentAmtString);
            Log.i("BABYSHIELDAPP", "from int:"+paymentAmtInt);
            // The checks that depend on the label apply whatever payment system id is selected.
            if (p.getLabel() != null
                    && p.getLabel().equalsIgnoreCase("Cheque no")
                    && authCode.length() != 6) {
                Toast.makeText(this, " Cheque  no should be 6 digits",
                        Toast.LENGTH_LONG).show();
                return;
            }
            Log.i("BABYSHIELDAPP", "authCode.length() :"+authCode.length());
            Log.i("BABYSHIELDAPP", "p.getLabel() :"+p.getLabel());
            if (p.getLabel() != null
                    && p.getLabel().equalsIgnoreCase("PAYTM TXN ID")
                    && authCode.length() == 0) {
                Toast.makeText(this, " Please enter transaction Id",
                        Toast.LENGTH_LONG).show();
                return;
            }

            if (p.getLabel() != null
                    && p.getLabel().equalsIgnoreCase("AUTH CODE")
                    && authCode.length() == 0) {
                Toast.makeText(this, " Please enter auth code",
                        Toast.LENGTH_LONG).show();
                return;
            }

            Log.i("BABYSHIELDAPP", "initialPayment :"+initialPayment);
            Log.i("BABYSHIELDAPP", "totalPayments :"+totalPayments);
            Log.i("BABYSHIELDAPP", "paymentAmtInt :"+paymentAmtInt);
            Log.i("BABYSHIELDAPP", "paymentListFromServer :"+paymentListFromServer.size());
            Log.i("BABYSHIELDAPP", "payment: "+(initialPayment - paymentAmtInt));
            // The same limits as in clickOTP. Three existing payments get their own message; an
            // amount above the balance gets the generic one.
            if (initialPayment - totalPayments < paymentAmtInt
                    || paymentListFromServer.size() >= 3) {
                if (paymentListFromServer.size() == 3) {
                    Toast.makeText(this, R.string.msgMax3TxAllowed,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(this, R.string.msgPaymentAmtNotValid,
                        Toast.LENGTH_LONG).show();
                return;
            } else if (paymentListFromServer.size() == 2
                    && initialPayment - totalPayments != paymentAmtInt) {
                Toast.makeText(this,
                        R.string.msgPleaseEnterFullBalanceDue,
                        Toast.LENGTH_LONG).show();
                return;
            }

            // Id 9 is paid through a web page rather than the TakePayment task. The mother's phone
            // must have 10 digits and start with 6–9, and it must not be the RE's number.
            if(selectedPaymentSystemId ==9){
                String emailId = ((TextView) findViewById(R.id.emailId))
                        .getText().toString();
                String phoneNo = ((TextView) findViewById(R.id.mothersPhoneNo)).getText().toString();
                ((TextView) findViewById(R.id.fathersPhoneNo)).getText().toString();

                if (emailId == null
                        || !CommonUtilities.isValidEmail(emailId)) {
                    Toast.makeText(getApplicationContext(),R.string.msgEmailIdNotValid, Toast.LENGTH_LONG).show();
                    return;
                }
                if (emailId.equals(reEmailId)
                        || emailId.contains("@lifecell.in")
                        || emailId.contains("@babyshield.in")) {
                    Toast.makeText(getApplicationContext(),R.string.msgEmailIdOfRe,Toast.LENGTH_LONG).show();
                    return;
                }
                if (phoneNo.trim().length() == 0) {
                    Toast.makeText(this,R.string.msgEnterMotherPhoneNumber, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phoneNo.trim().length() > 0 && phoneNo.trim().length() != 10) {
                    Toast.makeText(this,R.string.msgMothersNoNotValid, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!phoneNo.trim().startsWith("9")
                        && !phoneNo.trim().startsWith("8")
                        && !phoneNo.trim().startsWith("7")
                        && !phoneNo.trim().startsWith("6")) {
                    Toast.makeText(this,R.string.msgMobileNoShouldStartWith, Toast.LENGTH_SHORT).show();
                    return;
                }

                // These comparisons are skipped when the RE number is null or a single space.
                if (rePhoneNo != null && !rePhoneNo.equals(" ")) {
                    if (((TextView) findViewById(R.id.mothersPhoneNo)).getText()
                            .toString().trim()
                            .equals(rePhoneNo)) {
                        Toast.makeText(
                                this,
                                R.string.msgPhoneNodOfRe, Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    if (((TextView) findViewById(R.id.altPhone)).getText()
                            .toString().trim().length() > 0) {
                        if (((TextView) findViewById(R.id.altPhone)).getText()
                                .toString().trim().equals(rePhoneNo)) {
                            Toast.makeText(
                                    this,
                                    R.string.msgPhoneNodOfRe,
                                    Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    }
                    if (((TextView) findViewById(R.id.fathersPhoneNo))
                            .getText().toString().trim().length() > 0) {
                        if (((TextView) findViewById(R.id.fathersPhoneNo))
                                .getText().toString().trim()
                                .equals(rePhoneNo)) {
                            Toast.makeText(
                                    this,
                                    R.string.msgPhoneNodOfRe, Toast.LENGTH_LONG)
                                    .show();
                            return;
                        }
                    }
                }
                Intent webviewIntent = new Intent(this,WebViewActivity.class);


                webviewIntent.putExtra("enrolmentId",reEnrolment.getEnrolmentId());
                webviewIntent.putExtra("amount",paymentAmtInt);
                webviewIntent.putExtra("mobileNo",phoneNo);
                webviewIntent.putExtra("emailId",emailId);
                // Request code 1 marks the result coming back from this web view.
                startActivityForResult(webviewIntent,1);

            } else {
                String m = ((TextView) findViewById(R.id.mothersPhoneNo)).getText().toString();
                // Every other payment system is posted directly. The two nulls fill parameters
                // this screen has no values for.
                new TakePayment().execute(paymentAmtInt, p.getPaymentSystemId(), authCode, null, null, m);
            }


        }else{
            Toast.makeText(this, R.string.msgselectCustomerType,
                    Toast.LENGTH_LONG).show();
        }

    }


    public void cancelClick(View view) {
        // Cancelling behaves the same as pressing the back button.
        onBackPressed();
    }

    public void saveClick(View view) {
        saveForm();
    }

}
