package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import cc.evvonix.lifecell.android.domain.REDiscountIdAndValue;
import cc.evvonix.lifecell.android.domain.REEnrolment;
import cc.evvonix.lifecell.android.domain.ReEnrollmentDiscount;
import cc.evvonix.lifecell.android.domain.ReEnrollmentPayment;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for finishing a pending enrolment. Its background tasks all reuse the single progress
 * dialog pd, so pd must exist before any of them runs. Each task reads and writes the fields of
 * this activity directly.
 */
public class PendingEnrolmentActivity extends Activity implements View.OnFocusChangeListener {
	private ProgressDialog pd;
	String reId;
	String userId;
	private long serviceTaxAmount;
	String selectedCrmNo = null;
	String discountCode = null;
	private String selectedReferrer;
	private int selectedReferrerId;
	private REDiscountIdAndValue discountIdAndValue = null;
	private int dataPostResult = 5;
	REEnrolment reEnrolment;
	EditText mothersDOBLabel;
	EditText babysDOBLabel;
	private int selectedStateId;
	private String selectedCity;
	private String selectedZipCode;
	private int selectedHospitalId;
	private int selectedDoctorId; 
	int sefConfirmFlag=0;
	int payoutAmt=0;
	int flagGenerateDiscount=0;
	
	private List<ReEnrollmentDiscount> discountListFromServer = new ArrayList<ReEnrollmentDiscount>();
	private List<ReEnrollmentPayment> paymentListFromServer = new ArrayList<ReEnrollmentPayment>();
	
	int totalDiscount = 0;
	
	int selectedPlanId = 0;
	int selectedPickupCreationValue = 0;
	long initialPayment = 0;
	long totalPlanCost = 0;
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat sdfRegular = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
	class SaveForm extends AsyncTask<Void,Void,Void> {
		private int saveType;
		private String saveFormResult;
		private Integer planId;
		private String crmNo;
		private long invoiceValue;
		private long initialAmount;
		private String mothersDob;
		private String babysDob;
		private String KitboxNo;
		private String zipCode;
		private String firstName;
		private String lastName;
		private String street1;
		private String street2;
		private Integer stateId;
		private String city;
		private String mothersPhoneNo;
		private String fathersPhoneNo;
		private String altPhone;
		private String emailId;
		private Integer hospitalId;
		private Integer doctorId; 		
		private int babysGender;
		private int selectedReferrervalue;
		private int pickupCreationValue;
		private String collectionDateTime;
		/**
		 * Looked up when the task object is built, so tasks must be created after the layout is
		 * set.
		 */
		private Button btnSave=(Button)findViewById(R.id.save);
		protected void onPreExecute() {
		    super.onPreExecute();
		    Log.i("BABYSHIELDAPP", "preexecute Save");
		    // The save mode is read from the button's label: exactly "Save" sends type 1, and any
		    // other label sends type 2. Renaming the label therefore changes what the server is
		    // asked to do.
		    if(btnSave.getText().toString().equals("Save"))
		    	saveType = 1;
		    else
		    	saveType = 2;
		    
		    this.firstName = ((TextView)findViewById(R.id.firstName)).getText().toString().trim();
		    this.lastName = ((TextView)findViewById(R.id.lastName)).getText().toString().trim();
		    this.street1 = ((TextView)findViewById(R.id.street1)).getText().toString().trim();
		    this.street2 = ((TextView)findViewById(R.id.street2)).getText().toString().trim();
		    this.stateId = selectedStateId;
		    this.city = selectedCity;
		    this.zipCode = selectedZipCode;
		    this.mothersPhoneNo = ((TextView)findViewById(R.id.mothersPhoneNo)).getText().toString().trim();
		    this.fathersPhoneNo = ((TextView)findViewById(R.id.fathersPhoneNo)).getText().toString().trim();
		    this.altPhone = ((TextView)findViewById(R.id.altPhone)).getText().toString().trim();
		    this.emailId = ((TextView)findViewById(R.id.emailId)).getText().toString().trim();
		    this.mothersDob=((EditText)findViewById(R.id.mothersDOBLabel)).getText().toString().trim();
		    this.babysDob=((EditText)findViewById(R.id.babysDOBLabel)).getText().toString().trim();
		    KitboxNo = ((TextView)findViewById(R.id.kitBoxNumber)).getText().toString().trim();
		    this.crmNo = ((TextView)findViewById(R.id.crmNo)).getText().toString().trim();
		    Log.i("BABYSHIELDAPP", "this.crmNo"+this.crmNo+"  selectedCrmNo"+selectedCrmNo);
		    Log.i("BABYSHIELDAPP", "mothersDob "+this.mothersDob + " babysDob "+this.babysDob);
		    
		    // Converts the day/month/year text into the server's year-month-day form with a
		    // midnight time. Text that cannot be parsed, including an empty field, is sent as an
		    // empty string. SimpleDateFormat is lenient by default, so an out-of-range day rolls
		    // into the next month instead of failing.
		    try {
				this.mothersDob=sdfRegular.format(sdf.parse(this.mothersDob));
			} catch (ParseException e) {
				e.printStackTrace();
				this.mothersDob = "";
			}
		    try {
				this.babysDob=sdfRegular.format(sdf.parse(this.babysDob));
			} catch (ParseException e) {
				e.printStackTrace();
				this.babysDob = "";
			}
		    
		    this.hospitalId = selectedHospitalId;
		    // only doctor referrals carry a doctor id
		    if(selectedReferrer.equalsIgnoreCase("Pediatrician")||selectedReferrer.equalsIgnoreCase("Gynecologist")) {
		        this.doctorId = selectedDoctorId; 		
		    } else {
		    	doctorId = 0;
		    }
		    RadioGroup radioSexGroup = (RadioGroup)findViewById(R.id.radioGpByGender);
		    // Gender codes sent: 1 male, 2 female, 3 unknown, 0 when no option is checked.
		    int selectedId = radioSexGroup.getCheckedRadioButtonId();
		    if(selectedId == R.id.radio_male) {
				babysGender=1;
			} else if(selectedId == R.id.radio_female) {
				babysGender=2;
			} else if(selectedId == R.id.radio_unknown) {
				babysGender=3;
			} else {
				babysGender=0;
			}
		    this.planId = selectedPlanId;
		    Log.i("BABYSHIELDAPP", "In save "+this.babysGender);
		    // Amount billed is plan cost minus applied discounts plus service tax. For example,
		    // 10000 - 500 + 1710 sends 11210.
		    this.invoiceValue = totalPlanCost - totalDiscount + serviceTaxAmount;
		    this.initialAmount = initialPayment;
		    this.selectedReferrervalue = selectedReferrerId;
		    this.pickupCreationValue = selectedPickupCreationValue;
		    this.collectionDateTime = "";
		    
		    pd.setMessage(getString(R.string.msgConnecting));
		    pd.show();
		    saveFormResult = "";
		    // Blocks a second submit while this one is in flight. onPostExecute enables the button
		    // again.
		    btnSave.setEnabled(false);
		    if(this.crmNo==null)
		    	this.crmNo="";
		    if(this.KitboxNo==null)
		    	this.KitboxNo="";
		}

		protected Void doInBackground(Void... arg0) {
		    Log.i("BABYSHIELDAPP", "do in background save");
			try{
				BSWebService service = new BSWebService();
				// The kit box number is always sent in upper case. A userId that is not a number
				// throws inside the try and ends up as the reported result.
				saveFormResult = service.saveEnrollmentData(reEnrolment.getEnrolmentId(),this.firstName, this.lastName, this.street1, this.street2, this.stateId, this.city, this.mothersPhoneNo, this.fathersPhoneNo, this.altPhone, this.emailId, this.hospitalId, this.doctorId, this.planId, this.crmNo,Integer.parseInt(userId), this.saveType, this.invoiceValue, this.initialAmount, this.mothersDob, this.babysDob, this.babysGender, this.KitboxNo.toUpperCase(), this.selectedReferrervalue, this.pickupCreationValue,sefConfirmFlag,this.collectionDateTime,this.zipCode,payoutAmt,"YOUR_SERVICE_KEY");
			}catch(Exception e){
				Log.e("BABYSHIELDAPP", "Could not connect to Server :"+e.toString());
				e.printStackTrace();
				// The exception message becomes the text shown to the user, and it can be null.
				saveFormResult = e.getMessage();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
		    super.onPostExecute(result);
		    Log.i("BABYSHIELDAPP", "post execute save");
		    pd.dismiss();
		    // These two replies only matter for type 2 saves. Apart from the confirm path, they
		    // still reach the generic toast below, which shows the raw reply.
		    if(this.saveType==2)
		    {
		    	if("SEF already exist".equals(saveFormResult)){
		    		confirmSEF();
		    	}else if("cant create SEF".equals(saveFormResult)){
		    		Toast.makeText(PendingEnrolmentActivity.this, "Cant create SEF as you have already created 5 SEF with same number in 11 months", Toast.LENGTH_LONG).show();
		    	}
		    }
		    Log.i("BABYSHIELDAPP", "saveFormResult"+saveFormResult);
		    // Only an exact "OK" counts as success. Success leaves for the home screen and closes
		    // this activity.
		    if("OK".equals(saveFormResult)) {
				Toast.makeText(PendingEnrolmentActivity.this, R.string.msgSEFCompleted, Toast.LENGTH_LONG).show();
				Intent homeIntent = new Intent(PendingEnrolmentActivity.this, HomeActivity.class);
				startActivity(homeIntent);
				finish();
			} else {
				Toast.makeText(PendingEnrolmentActivity.this, saveFormResult, Toast.LENGTH_LONG).show();
			}
			btnSave.setEnabled(true);
		}
	}
	
	/**
	 * Arguments are positional: mobile number first, then the OTP text.
	 */
	class SendPaymentOPT extends AsyncTask<Object,Void,Void> {
		String mobileNo;
		String smsOtp;
		private int otpResult; 
		public SendPaymentOPT() {
		}
		protected void onPreExecute() {
		    super.onPreExecute();

		    pd.setMessage(getString(R.string.msgConnecting));
		    pd.show();
		    
			// Reset so that a failure before the call is reported as a network error.
			otpResult = -1;
		}
		protected Void doInBackground(Object... arg) {
			mobileNo=(String)arg[0];
			smsOtp=(String)arg[1];
			Log.i("BABYSHIELDAPP", "sending otp");
			try{
				BSWebService service = new BSWebService();
				otpResult = service.sendOtp(smsOtp,mobileNo,Integer.parseInt(reId),reEnrolment.getEnrolmentId(),"YOUR_SERVICE_KEY");
				Log.i("BABYSHIELDAPP", "otp Result :"+otpResult);
			}catch(Exception e){
				Log.e("BABYSHIELDAPP", "Could not connect to Server :"+e.toString());
				e.printStackTrace();
				otpResult = -1;
			}
			return null;
		}
		protected void onPostExecute(Void result) {
		    super.onPostExecute(result);
		    pd.dismiss();
			// A positive result means the OTP was sent, 0 means the server declined, and -1 means
			// the call failed.
			if(otpResult > 0) {
				Toast.makeText(PendingEnrolmentActivity.this, R.string.msgOTPSent, Toast.LENGTH_LONG).show();
				updateDiscount();
			} else if(otpResult == 0) {
				Toast.makeText(PendingEnrolmentActivity.this, R.string.msgOTPNotSent, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(PendingEnrolmentActivity.this, R.string.errorNetworkError, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	class ApplyDiscount extends AsyncTask<Void,Void,Void> {
		private Button btnApplyDiscount=(Button)findViewById(R.id.applyDiscount);
		protected void onPreExecute() {
		    super.onPreExecute();

		    pd.setMessage(getString(R.string.msgConnecting));
		    pd.show();
		    
		    dataPostResult = 5;
		    // Enabled again in onPostExecute whatever the outcome.
		    btnApplyDiscount.setEnabled(false);
		}
		protected Void doInBackground(Void... arg) {
			try{
				BSWebService service = new BSWebService();
				Log.i("BABYSHIELDAPP", "inside do in background - reId="+reId+" discountCode="+discountCode);
				discountIdAndValue = service.applyDiscount(reEnrolment.getEnrolmentId(),discountCode,Integer.parseInt(reId),Integer.parseInt(userId),selectedPlanId,flagGenerateDiscount,"YOUR_SERVICE_KEY");
				Log.i("BABYSHIELDAPP", "inside do in background - discountIdAndValue :"+String.valueOf(discountIdAndValue));
				dataPostResult = 3;
			}catch(Exception e){
				Log.e("BABYSHIELDAPP", "Could not connect to Server :"+e.toString());
				e.printStackTrace();
				dataPostResult = 5;
			}
			return null;
		}
		protected void onPostExecute(Void result) {
		    super.onPostExecute(result);
		    pd.dismiss();
		    // result codes: 1 applied, <=0 not applied, 3 initial value not valid, 4 limit exceeded, 5 generation limit
			if(discountIdAndValue == null) {
				Toast.makeText(PendingEnrolmentActivity.this, R.string.errorNetworkError, Toast.LENGTH_LONG).show();
			} else if(discountIdAndValue.getResult() == 1) {
				ReEnrollmentDiscount reEnrollmentDiscount = new ReEnrollmentDiscount();
				reEnrollmentDiscount.setEnrolmentDiscountId(discountIdAndValue.getEnrolmentDiscountId());
				reEnrollmentDiscount.setCode(discountIdAndValue.getDiscountCode());
				reEnrollmentDiscount.setDiscount(discountIdAndValue.getDiscountValue());
				// The discount is kept locally so the totals can be recomputed without another
				// fetch.
				discountListFromServer.add(reEnrollmentDiscount);
				Toast.makeText(PendingEnrolmentActivity.this, R.string.msgDiscountApplied, Toast.LENGTH_LONG).show();
				updateDiscount();
			} else if(discountIdAndValue.getResult() <= 0) {
				Toast.makeText(PendingEnrolmentActivity.this, R.string.msgDiscountNotApply, Toast.LENGTH_LONG).show();
			} else if(discountIdAndValue.getResult() == 3) {
				Toast.makeText(PendingEnrolmentActivity.this, R.string.msgAllPlansInitialValueNotValid, Toast.LENGTH_LONG).show();
			} else if(discountIdAndValue.getResult() == 4) {
				Toast.makeText(PendingEnrolmentActivity.this, R.string.msgDiscountlimitExceed, Toast.LENGTH_LONG).show();
			} else if(discountIdAndValue.getResult() == 5) {
				Toast.makeText(PendingEnrolmentActivity.this, R.string.msgDiscountgenerationlimit, Toast.LENGTH_LONG).show();
			}
			btnApplyDiscount.setEnabled(true);
		}
	}
	
	class DeleteEnrolmentPayment extends AsyncTask<Void,Void,Void> {
		private int enrolmentPaymentId; 
		private int deleteResult; 
		public DeleteEnrolmentPayment(int id) {
			this.enrolmentPaymentId = id;
		}
		protected void onPreExecute() {
		    super.onPreExecute();

		    pd.setMessage(getString(R.string.msgConnecting));
		    pd.show();
		    
			// Stays -1 unless the server answers, which selects the generic error toast.
			deleteResult = -1;
		}
		protected Void doInBackground(Void... arg) {
			try{
				BSWebService service = new BSWebService();
				deleteResult = service.deleteEnrolmentPayment(this.enrolmentPaymentId,"YOUR_SERVICE_KEY");
				Log.i("BABYSHIELDAPP", "Delete REsult :"+deleteResult);
			}catch(Exception e){
				Log.e("BABYSHIELDAPP", "Could not connect to Server :"+e.toString());
				e.printStackTrace();
				deleteResult = -1;
			}
			return null;
		}
		protected void onPostExecute(Void result) {
		    super.onPostExecute(result);
		    pd.dismiss();
			// A positive result means deleted, and 0 selects the older-version message.
			if(this.deleteResult > 0) {
				ReEnrollmentPayment reEnrollmentPayment = new ReEnrollmentPayment();
				reEnrollmentPayment.setEnrolmentPaymentId(this.enrolmentPaymentId);
				// List.remove matches entries with equals, and only the payment id is set on this
				// probe. The stored entry is removed only if ReEnrollmentPayment equality compares
				// that id.
				paymentListFromServer.remove(reEnrollmentPayment);
				Toast.makeText(PendingEnrolmentActivity.this, R.string.msgPaymentDeleted, Toast.LENGTH_LONG).show();
				updatePayment();
			} else if(deleteResult == 0) {
				Toast.makeText(PendingEnrolmentActivity.this, R.string.errorOlderVersion, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(PendingEnrolmentActivity.this, R.string.msgErrorDeletingPayment, Toast.LENGTH_LONG).show();
			}
		}
	}

	
}
