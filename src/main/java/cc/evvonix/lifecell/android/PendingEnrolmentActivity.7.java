package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import cc.evvonix.lifecell.android.domain.PaymentSystem;
import cc.evvonix.lifecell.android.domain.REEnrolment;
import cc.evvonix.lifecell.android.domain.ReEnrollmentDiscount;
import cc.evvonix.lifecell.android.domain.ReEnrollmentPayment;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * This screen shows an appointment's re-enrolment payments and discounts. Its server calls all run
 * in AsyncTasks that share one progress dialog.
 */
public class PendingEnrolmentActivity extends Activity implements View.OnFocusChangeListener {
	int markedForPickupId=0;
	REEnrolment reEnrolment;
	private ProgressDialog pd;
	private List<PaymentSystem> paymentSystemList=new LinkedList<PaymentSystem>();
	private List<ReEnrollmentDiscount> discountListFromServer=new ArrayList<ReEnrollmentDiscount>();
	private List<ReEnrollmentPayment> paymentListFromServer=new ArrayList<ReEnrollmentPayment>();
	String reId;
	String userId;
	String apptId;
	int dataFetchResult=0;
	int totalDiscount=0;
	int selectedParamedicId=0;
	Calendar collectionDtTmForParamedic;
	Calendar collectionDateForDD;
	String collectionDtTmForParamedicValue;
	private String pickupAddress;
	private String ifscCodeStr;
	
	long totalPayments=0;
	private String selectedCity;
	SimpleDateFormat sdfRegular;	
	
	{sdfRegular=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	class SendVerifyOTP extends AsyncTask<Object, Void, Void>{
		private int otpResult;
		String smsOtp;
		String mobileNo;
		private int paymentAmt;
		public SendVerifyOTP() {}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgConnecting));
			pd.show();
			this.otpResult=-1;
		}
		@Override
		protected Void doInBackground(Object... params) {
			// The params order is mobile number, OTP, then amount. The amount must be an Integer
			// (an autoboxed int), or the cast throws.
			mobileNo=(String)params[0];
			this.smsOtp=(String)params[1];
			this.paymentAmt = (Integer) params[2];
			Log.i("BABYSHIELDAPP", "Sending OTP for verification");
			try{
			BSWebService wsStub=new BSWebService();
			// A null or non-numeric userId throws here. The error is caught and reported like a
			// connection failure (-1).
			this.otpResult = wsStub.sendVerificationOtp(this.smsOtp,mobileNo, reEnrolment.getEnrolmentId(), Integer.parseInt(userId), paymentAmt,"mobilenumvalidation29aug");
			Log.i("BABYSHIELDAPP", "otp Result :" +this.otpResult);
			 
			}catch(Exception e){
				Log.e("BABYSHIELDAPP", "Could not connect to Server :" + e.toString());
				e.printStackTrace();
				this.otpResult=-1;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			// A positive result means the OTP was sent, 0 means the server refused, and a negative
			// result means the call failed.
			if(this.otpResult>0){
				Toast.makeText(	getApplicationContext(), "OTP has been sent on "+this.mobileNo, Toast.LENGTH_LONG).show();
			}else if(this.otpResult==0){
				Toast.makeText(PendingEnrolmentActivity.this, "Error occured while sending the OTP", Toast.LENGTH_LONG).show();
			}else{
				Log.i("BABYSHIELDAPP", "Could not connect to Server :");
				Toast.makeText(PendingEnrolmentActivity.this, R.string.errorNetworkError, Toast.LENGTH_LONG).show();		
			}			
		}
	}
	class SentPaymentLink extends AsyncTask<Object,Void,Void>{
		private int linkSentResult;
		String emailStr;
		public SentPaymentLink() {}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgConnecting));
			pd.show();
			this.linkSentResult=-1;
		}
		@Override
		protected Void doInBackground(Object... params) {
			emailStr=(String)params[0];
			Log.i("BABYSHIELDAPP", " link :" +this.emailStr);
			BSWebService wsStub;
			try {
				wsStub = new BSWebService();
			this.linkSentResult =wsStub.sendPaymentLink(emailStr,reEnrolment.getEnrolmentId(), Integer.parseInt(userId),"mobilenumvalidation29aug");
			Log.i("BABYSHIELDAPP", "otp Result :" +this.linkSentResult);
			} catch (Exception e) {
				Log.e("BABYSHIELDAPP", "Could not connect to Server :" + e.toString());
				e.printStackTrace();
				this.linkSentResult=-1;
			} 
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			// Only a confirmed link send refreshes the discount view.
			if(this.linkSentResult>0){				
				Toast.makeText(PendingEnrolmentActivity.this, R.string.msglinkSent, Toast.LENGTH_LONG).show();
				updateDiscount();
			}else if(this.linkSentResult==0){
				Toast.makeText(PendingEnrolmentActivity.this, R.string.msgLinkNotSent, Toast.LENGTH_LONG).show();		
				
			}else{
				Toast.makeText(PendingEnrolmentActivity.this, R.string.errorNetworkError, Toast.LENGTH_LONG).show();
			}			
		}
	}
	class TakePayment extends AsyncTask<Object,Void,Void>{
			private int generatedEnolmentPaymentId;
			private int paymentAmt;
			private int paymentSystemId;
			private String authCode;
			private String paymentMode;
			private String ccavanueOrderId;
			private String mobileNo;
			/**
			 * This runs when the task is constructed, so the task must be created after the layout
			 * holding takePayment is set, or the button is null.
			 */
			private Button btnTakePayment=(Button) findViewById(R.id.takePayment);;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				try{
					pd.setMessage(getString(R.string.msgConnecting));
					pd.show();				
					this.generatedEnolmentPaymentId=-1;
				}catch(Exception e){
					e.printStackTrace();
					Log.i("BABYSHIELDAPP", "Exception :" +e.toString());
				}
				// This sits outside the try so the button is disabled even if the dialog fails. It
				// is re-enabled in onPostExecute, which blocks a second submit while one is in
				// flight.
				btnTakePayment.setEnabled(false);
			}
			@Override
			protected Void doInBackground(Object... params) {
				this.paymentAmt = (Integer) params[0];
				this.paymentSystemId=(Integer) params[1];
				this.authCode=(String)params[2];	
				this.paymentMode=(String)params[3];
				this.ccavanueOrderId=(String)params[4];
				this.mobileNo=(String)params[5];
				// The paramedic collection time is always formatted first, so
				// collectionDtTmForParamedic must be set even when the DD date replaces it below.
				collectionDtTmForParamedicValue=sdfRegular.format(collectionDtTmForParamedic.getTime());
				if(this.paymentSystemId==8){
					/**For payment by DD, send the DD collection date and the IFSC code*/
					collectionDtTmForParamedicValue=sdfRegular.format(collectionDateForDD.getTime());
					Log.i("BABYSHIELDAPP", "Collection date time for paramedic = " +collectionDtTmForParamedicValue + "payment system id== "+this.paymentSystemId);
					EditText ifscCode=(EditText) findViewById(R.id.ifscCode);
					ifscCodeStr=ifscCode.getText().toString();
				}
				Log.i("BABYSHIELDAPP", "Collection date time for paramedic = " +collectionDtTmForParamedicValue);
				Log.i("BABYSHIELDAPP", "paramedic id while sending to webservice = " +selectedParamedicId);
				TextView pickupAddressView=(TextView) findViewById(R.id.street1);				
				// The pickup address is the street text, a space, then selectedCity. For example,
				// "A-4 Lane" and "X" give "A-4 Lane X".
				pickupAddress=pickupAddressView.getText().toString()+" "+selectedCity;
				// ifscCodeStr is assigned only for payment system 8. For other systems it keeps
				// whatever an earlier call stored, or null if none did.
				Log.i("BABYSHIELDAPP", " IFSC Code== "+ifscCodeStr);
				Log.i("BABYSHIELDAPP", "Pickup address from app  = " +pickupAddress);				
				try {
					BSWebService wsStub= new BSWebService();					

					this.generatedEnolmentPaymentId =wsStub.takePayment(reEnrolment.getEnrolmentId(), this.paymentSystemId, Integer.parseInt(reId), Integer.parseInt(userId), this.paymentAmt,this.authCode,selectedParamedicId,collectionDtTmForParamedicValue,pickupAddress,ifscCodeStr,this.paymentMode,this.ccavanueOrderId,this.mobileNo,"mobilenumvalidation29aug");
					Log.i("BABYSHIELDAPP", "generatedEnolmentPaymentId:" + this.generatedEnolmentPaymentId );
				} catch (Exception e) {
					Log.e("BABYSHIELDAPP", "Could not connect to Server :" + e.toString());
					e.printStackTrace();
					this.generatedEnolmentPaymentId=-1;
				}
				return null;
			}			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				pd.dismiss();
				if(this.generatedEnolmentPaymentId>0){
					Log.i("BABYSHIELDAPP", "Successfully got the payment");
					Toast.makeText(PendingEnrolmentActivity.this, R.string.msgPaymentDone, Toast.LENGTH_LONG).show();
					ReEnrollmentPayment reEnrollmentPayment=new ReEnrollmentPayment();
					reEnrollmentPayment.setEnrolmentPaymentId(this.generatedEnolmentPaymentId );
					reEnrollmentPayment.setAmount(this.paymentAmt);
					reEnrollmentPayment.setPaymentSystemId(this.paymentSystemId);
					PaymentSystem sampleObj=new PaymentSystem();
					sampleObj.setPaymentSystemId(this.paymentSystemId);
					// Systems 5 and 6 mark the payment for pickup (1) and set the activity-wide
					// flag. All others record 2 and leave the flag unchanged.
					if(this.paymentSystemId==5||this.paymentSystemId==6){
						reEnrollmentPayment.setMarkedForPickupId(1);
						markedForPickupId=1;
					}else{
						reEnrollmentPayment.setMarkedForPickupId(2);
					}
					// The probe object carries only the id. indexOf finds an entry only if
					// PaymentSystem equality compares that id, and get(-1) throws
					// IndexOutOfBoundsException when nothing matches.
					reEnrollmentPayment.setDescription(paymentSystemList.get(paymentSystemList.indexOf(sampleObj)).getDescription());
					reEnrollmentPayment.setAuthCode(this.authCode);
					
					Date currentDateTime=new Date();
					String createdDt=sdfRegular.format(currentDateTime);
					reEnrollmentPayment.setCreatedDate(createdDt);					
					// The new payment is appended locally, so updatePayment shows it without
					// another server fetch.
					paymentListFromServer.add(reEnrollmentPayment);
					updatePayment();
				}else if(this.generatedEnolmentPaymentId==-1){
					Toast.makeText(PendingEnrolmentActivity.this, "OTP not verified", Toast.LENGTH_LONG).show();
				}else if(this.generatedEnolmentPaymentId==0){
					Toast.makeText(PendingEnrolmentActivity.this, R.string.errorOlderVersion, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(PendingEnrolmentActivity.this, R.string.msgErrorTakingPayment, Toast.LENGTH_LONG).show();
				}
				btnTakePayment.setEnabled(true);
			}		
		}
	class GetEnrollmentDetailFromServer extends AsyncTask<Void, Void, Void>{		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgConnecting));
			pd.show();
			// dataFetchResult codes: 0 means pending, 3 means details fetched, 4 means the server
			// returned none, and 5 means the call or parsing threw.
			dataFetchResult=0;		
		}

		@Override
		protected Void doInBackground(Void... params) {					
			try {			
				
			BSWebService wsStub= new BSWebService();
			reEnrolment=wsStub.getEnrolmentDetails(Integer.parseInt(apptId),"mobilenumvalidation29aug");
		
			Log.i("BABYSHIELDAPP", "Re enrolment detail  "+ reEnrolment);
			if(reEnrolment==null){				
				dataFetchResult=4;				
				Log.i("BABYSHIELDAPP", "No Data fetched from server" );
			}else{				
				dataFetchResult=3;
				
				Log.i("BABYSHIELDAPP", "Got reEnrolment for " +reEnrolment);
				// Lists and totals are added to here and never cleared. markedForPickupId ends as
				// the last payment's value and stays unchanged when there are no payments.
				Log.i("BABYSHIELDAPP", "Got reEnrolmentPayment list size  " +reEnrolment.enrolmentPaymentList.size());
					for(ReEnrollmentPayment reEnrollmentPaymentObject:reEnrolment.enrolmentPaymentList){
						paymentListFromServer.add(reEnrollmentPaymentObject);
						Log.i("BABYSHIELDAPP", " payment list == " +reEnrollmentPaymentObject);
						totalPayments=totalPayments+reEnrollmentPaymentObject.getAmount();
						markedForPickupId=reEnrollmentPaymentObject.getMarkedForPickupId();
					}
				
					for(ReEnrollmentDiscount reEnrollmentDiscountObject:reEnrolment.enrolmentDiscountList){
						discountListFromServer.add(reEnrollmentDiscountObject);
						totalDiscount = totalDiscount+reEnrollmentDiscountObject.getDiscount();
					}				
			}			
			} catch (Exception e) {
				Log.e("BABYSHIELDAPP", "Could not connect to Server");
				e.printStackTrace();
				dataFetchResult=5;
			}
			Log.i("BABYSHIELDAPP", "DataFetch="+dataFetchResult );
			return null;
		}		
	}
}
