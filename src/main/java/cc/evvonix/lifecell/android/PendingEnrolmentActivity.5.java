package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.domain.CustomerDetails;
import cc.evvonix.lifecell.android.domain.Plan;
import cc.evvonix.lifecell.android.domain.REEnrolment;
import cc.evvonix.lifecell.android.domain.ReEnrollmentDiscount;
import cc.evvonix.lifecell.android.sql.PlanDataSource;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class PendingEnrolmentActivity extends Activity implements View.OnFocusChangeListener {
	private static TableLayout discountTableLayout;
	private static TableRow discountTableRow;
	private ProgressDialog pd;
	EditText mothersDOBLabel;

	
	/**
	 * "Yes" sets sefConfirmFlag to 1 before saveForm runs. "No" sets it to -1 and closes the
	 * screen.
	 */
	void confirmSEF() {
		new AlertDialog.Builder(this).setTitle("Warning")
		.setMessage("SEF is already there with above detail."
				+ "Are You sure want to continue to generate new SEF ")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								sefConfirmFlag = 1;
								saveForm();
							}

						}).setNegativeButton(R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										sefConfirmFlag = -1;
										finish();
									}
								}).show();
	}
	
	class GetCustomerDetails extends AsyncTask<Void, Void, Void> {
		
		CustomerDetails custDetails;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgConnecting));
			pd.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				selectedCrmNo = ((TextView)findViewById(R.id.crmNo)).getText().toString().trim();
				custDetails = new BSWebService().GetCustomerDetails(selectedCrmNo, "YOUR_BS_WEBSERVICE_KEY");
				Log.i("BABYSHIELDAPP", " Result :" + custDetails);
			} catch (Exception e) {
				Log.e("BABYSHIELDAPP", "Could not connect to Server :" + e.toString());
				e.printStackTrace();
				custDetails = null;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			
			// A null custDetails means the call threw. A missing customer instead comes back as
			// the "No Customer Found" sentinel in crmNo.
			if (custDetails != null) {
				{

					if (custDetails.crmNo.equals("No Customer Found")) {
						Toast.makeText(PendingEnrolmentActivity.this," Crm No not exist", Toast.LENGTH_LONG).show();
					} else {
						((TextView) findViewById(R.id.crmNo)).setText(custDetails.crmNo);
						((TextView) findViewById(R.id.firstName)).setText(custDetails.fname);
						((TextView) findViewById(R.id.lastName)).setText(custDetails.lname);
						((TextView) findViewById(R.id.mothersPhoneNo)).setText(custDetails.mothersPhoneNo);
						((TextView) findViewById(R.id.fathersPhoneNo)).setText(custDetails.fathersPhoneNo);
						((TextView) findViewById(R.id.altPhone)).setText(custDetails.altPhone);
						((TextView) findViewById(R.id.emailId)).setText(custDetails.emailId);
						((TextView) findViewById(R.id.street1)).setText(custDetails.street1);
						((TextView) findViewById(R.id.street2)).setText(custDetails.street2);
						String mothersDob=custDetails.getMothersDOb();
						Log.i("BABYSHIELDAPP", "mothersDob:" + mothersDob);
						// motherDOB is reset to the current time first, so a null or unparseable
						// date leaves it at now.
						motherDOB=Calendar.getInstance();
						if(mothersDob != null) {
							try {
								// The date must match dd/MM/yyyy, e.g. "05/03/1990".
								motherDOB.setTime(sdf.parse(mothersDob));
								updateMothersDOBValue();
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						((EditText) findViewById(R.id.mothersDOBLabel)).setText(mothersDob);
					}
					
				}

			} else {
				Log.i("BABYSHIELDAPP", "Exception :" + custDetails);
				CommonUtilities.showErrorPopup(PendingEnrolmentActivity.this, getString(R.string.errorInternet));
			}

		}
	}
	
	class DeleteEnrolmentDiscount extends AsyncTask<Void,Void,Void> {
		private int enrolmentDiscountId;
		private int deleteResult;

		public DeleteEnrolmentDiscount(int enrolmentDiscountId) {
			this.enrolmentDiscountId = enrolmentDiscountId;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgConnecting));
			pd.show();
			deleteResult = -1;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				BSWebService webservice = new BSWebService();
				//Delete Enrolment Discount Code
				deleteResult = webservice.deleteEnrolmentDiscount(enrolmentDiscountId,"YOUR_BS_WEBSERVICE_KEY");
				Log.i("BABYSHIELDAPP","Delete Result :"+deleteResult);
			} catch (Exception e) {
				Log.e("BABYSHIELDAPP", "Could not connect to Server :"+e.toString());
				e.printStackTrace();
				deleteResult = -1;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			// Delete result codes: a positive value is a success, 0 shows the older-version
			// message, and a negative value is an error. -1 is also set for connection failures.
			if(deleteResult>0) {
				ReEnrollmentDiscount enrolmentDiscount = new ReEnrollmentDiscount();
				enrolmentDiscount.setEnrolmentDiscountId(enrolmentDiscountId);
				// The probe carries only the id, so it removes a list entry only if
				// ReEnrollmentDiscount.equals matches on that id.
				discountListFromServer.remove(enrolmentDiscount);
				Toast.makeText(PendingEnrolmentActivity.this, R.string.msgDiscountDeleted, Toast.LENGTH_LONG).show();
				updateDiscount();
			} else if(deleteResult==0) {
				Toast.makeText(PendingEnrolmentActivity.this, R.string.errorOlderVersion, Toast.LENGTH_LONG).show();
			}
			else {
				Toast.makeText(PendingEnrolmentActivity.this, R.string.msgErrorDeletingDiscount, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Rebuilds the discount table from discountListFromServer and recomputes totalDiscount from
	 * zero. Call it after any change to that list.
	 */
	private void updateDiscount() {
		 // get table layout
		((EditText)findViewById(R.id.discount)).setText("");
		discountTableLayout = (TableLayout) findViewById(R.id.discountTable);
		this.discountTableLayout.removeAllViews();
		totalDiscount=0;
	
		for (final ReEnrollmentDiscount reEnrollmentDiscount : discountListFromServer) {

			// add rows in table
			discountTableRow = (TableRow) getLayoutInflater().inflate( R.layout.table_row_3col_btn_layout, null);
			((TextView) discountTableRow.findViewById(R.id.column1)).setText("Discount Code : " + reEnrollmentDiscount.getCode());
			((TextView) discountTableRow.findViewById(R.id.columnAmt)).setText(Long.toString(reEnrollmentDiscount.getDiscount()));
			ImageButton btnDeleteDiscount = (ImageButton) discountTableRow.findViewById(R.id.btnDeleteDiscount);
			// These values are copied into finals so that each row's delete button targets its own
			// discount.
			final int enrolmentDiscountId = reEnrollmentDiscount.getEnrolmentDiscountId();
			final String enrolmentDiscountCode = reEnrollmentDiscount.getCode();
			final int enrolmentDiscountValue = reEnrollmentDiscount.getDiscount();
			
			btnDeleteDiscount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(selectedReferrer.equalsIgnoreCase("-")) {
						Toast.makeText(PendingEnrolmentActivity.this, R.string.msgselectreferrer, Toast.LENGTH_LONG).show();
						return;
					}
					else if(!selectedCustomerType.equalsIgnoreCase("-")) {
						Log.i("BABYSHIELDAPP", "Button clicked for Delete " + "enrolmentDiscountId= " + enrolmentDiscountId);
						deleteDiscount(enrolmentDiscountId,enrolmentDiscountCode,enrolmentDiscountValue);	
					} else {
						Toast.makeText(PendingEnrolmentActivity.this, R.string.msgselectCustomerType, Toast.LENGTH_LONG).show();
					}
				}
			});

			// add into table
			this.discountTableLayout.addView(discountTableRow);
			totalDiscount = totalDiscount + reEnrollmentDiscount.getDiscount();
		}

		// A total row is shown only when discounts add up to a non-zero amount.
		if(totalDiscount!=0) {
			TableRow totalRow = (TableRow) getLayoutInflater().inflate( R.layout.table_row_3col_btn_layout, null);
			((TextView) totalRow.findViewById(R.id.column2)).setText("Total");
			((TextView) totalRow.findViewById(R.id.column2)).setTextColor(getResources().getColor(R.color.white));
			((TextView) totalRow.findViewById(R.id.columnAmt)).setText(Long.toString(totalDiscount));
			((TextView) totalRow.findViewById(R.id.columnAmt)).setTextColor(getResources().getColor(R.color.white));
			// INVISIBLE rather than GONE keeps the empty button's space, so the total lines up
			// with the rows above.
			totalRow.findViewById(R.id.btnDeleteDiscount).setVisibility(View.INVISIBLE);
		
			this.discountTableLayout.addView(totalRow);
		}
		updateSummary();
	}
	
	/**
	 * Draws 7 characters from a 36-symbol alphabet with SecureRandom, giving 36^7 = 78,364,164,096
	 * possible values.
	 */
	public static String generateMobileOTP()
	{

	    Random RANDOM = new SecureRandom();
	    String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	    int length=7;
	    StringBuilder returnValue = new StringBuilder( length );
	    for ( int i = 0; i < length; i++ ) {
	        returnValue.append( letters.charAt( RANDOM.nextInt(letters.length())));
	    }

	    return new String( returnValue );
	}
	
	/**
	 * Expects three params in this order: String otp, String mobileNo, Integer paymentAmt. The
	 * casts run outside the try, so a wrong type fails the task instead of reporting a network
	 * error.
	 */
	class MarkOTPVerified extends AsyncTask<Object, Void, Void> {
		String otp,mobileNo;
		int paymentAmt;

		public MarkOTPVerified() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgConnecting));
			pd.show();
			vResult = -1;
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			otp=(String)arg0[0];
			mobileNo=(String)arg0[1];
			paymentAmt=(Integer)arg0[2];

			try {
				BSWebService webservice = new BSWebService();
				// A non-numeric userId throws inside this try, so it is reported the same way as a
				// server failure (vResult -1).
				vResult = webservice.markOTPVerified(
														reEnrolment.getEnrolmentId(),
														mobileNo,
														Integer.parseInt(userId),
														otp,
														paymentAmt,
														"YOUR_BS_WEBSERVICE_KEY");
				Log.i("BABYSHIELDAPP","verified Result :"+ vResult);
				

			} catch (Exception e) {
				Log.e("BABYSHIELDAPP","Could not connect to Server :" + e.toString());
				e.printStackTrace();
				vResult = -1;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			System.out.println(" webservice result "+vResult);
			// vResult codes: 1 means verified, 0 means the server rejected the OTP, and anything
			// else is shown as a network error.
			if (vResult == 1) {
				((TextView)findViewById(R.id.mothersPhoneNo)).setEnabled(false);
				reEnrolment.setMobileVerified(true);
				Toast.makeText(PendingEnrolmentActivity.this,R.string.msgOTPVerified ,Toast.LENGTH_LONG).show();
			} else {
				if(vResult==0){
					Toast.makeText(PendingEnrolmentActivity.this,"Please enter valid OTP 2" ,Toast.LENGTH_LONG).show();
				} else
				Toast.makeText(PendingEnrolmentActivity.this,R.string.errorNetworkError,Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Rebuilds the plan-derived limits before checking the code. For example, a plan minimum of
	 * 1000, a plan amount of 1500 and a payout of 200 give tieupValue 1200 and mrpValue 1700,
	 * leaving 500 of room for a sales-value discount.
	 */
	public void applyDiscount(View v) {
		planDataSource.open();
		Plan plan = planDataSource.getPlanByPlanId(selectedPlanId);
		planDataSource.close();
		tieupValue = plan.minimumPlanAmount;

		String payoutAmtValue = (((EditText) findViewById(R.id.doctorPayout))
				.getText().toString());
		if (payoutAmtValue != null && !payoutAmtValue.equals("")) {
			payoutAmt = Integer.parseInt(payoutAmtValue);
		} else {
			payoutAmt = 0;
		}

		if (selectedPickupCreationValue == 1	|| selectedPickupCreationValue == 2
				|| selectedPickupCreationValue == 3) {
			tieupValue = tieupValue + payoutAmt;
		} else if (selectedPickupCreationValue == 4) {
			tieupValue = tieupValue +payoutAmt;
		}
		// This assignment sets tieupValue whatever the pickup-creation branches above added, so
		// only plan minimum plus payout reaches the checks below.
		tieupValue = plan.getMinimumPlanAmount()+payoutAmt;
		mrpValue= plan.getPlanAmount()+payoutAmt;
		// The referrer must be chosen before the customer type. "-" marks an unselected spinner in
		// both.
		if (selectedReferrer.equalsIgnoreCase("-")) {
			Toast.makeText(PendingEnrolmentActivity.this, R.string.msgselectreferrer,Toast.LENGTH_LONG).show();
			return;
		} else if (!selectedCustomerType.equalsIgnoreCase("-")) {
			discountCode = ((EditText) findViewById(R.id.discount)).getText().toString();
		
		Log.i("BABYSHIELDAPP", "applyDiscount clicked....." + flagGenerateDiscount + " discount" + discountCode+
				" check: " + (flagGenerateDiscount==1 && (((mrpValue - tieupValue) < Integer.parseInt(discountCode)) || Integer.parseInt(discountCode)==0)));
		
		if(discountCode==null) {
			Toast.makeText(PendingEnrolmentActivity.this,R.string.msgEnterDiscountCode,Toast.LENGTH_LONG).show();
			return;
		} else if (flagGenerateDiscount==0 && (discountCode.length() != 5) && discountCode.length()!=7) {
			((EditText) findViewById(R.id.discount)).setText("");
			Toast.makeText(PendingEnrolmentActivity.this,R.string.msgDiscountNotValid, Toast.LENGTH_LONG).show();
		}
		else if (flagGenerateDiscount==1 && reEnrolment.isMobileVerified()==false) {
			((EditText)findViewById(R.id.discount)).setText("");
			Toast.makeText(PendingEnrolmentActivity.this,R.string.mobileVerification,Toast.LENGTH_LONG).show();
			
		}
		else if (discountCode.length() == 0 || (flagGenerateDiscount==1 && (((mrpValue - tieupValue) < Integer.parseInt(discountCode)) || Integer.parseInt(discountCode)==0))) {
			Toast toast=Toast.makeText(PendingEnrolmentActivity.this,R.string.msgEnterSalesValue,Toast.LENGTH_LONG);	
			Log.i("BABYSHIELDAPP", "Discount code is not valid"+Integer.parseInt(discountCode));
			((EditText)findViewById(R.id.discount)).setText("");	
			toast.show();
			
		}else {
			new ApplyDiscount().execute();
		}
		} else {
			Toast.makeText(PendingEnrolmentActivity.this, R.string.msgselectCustomerType, Toast.LENGTH_LONG).show();
		}
	}
	
	public void deleteDiscount(final int enrolmentDiscountId, String code, int value) {
		new AlertDialog.Builder(this)
		.setTitle(R.string.deleteDiscount)
				.setMessage("Are You sure  want to delete this Discount (" + code	+ "," + value + ")")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int whichButton) {
								new DeleteEnrolmentDiscount(enrolmentDiscountId).execute();
							}

						}).setNegativeButton(R.string.no, null).show();
	}
	 /**
	  * This format is used only from onPostExecute, which runs on the UI thread.
	  */
	 SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	 Calendar motherDOB;
	 
	/**
	 * Without a connection nothing happens and no message is shown.
	 */
	public void showDetails(View v) {
		if(CommonUtilities.isInternetPresent(getApplicationContext()))
		new GetCustomerDetails().execute();
	}

	/**
	 * Shared by MarkOTPVerified and reset to -1 at the start of each run.
	 */
	private int vResult = 0;
	private PlanDataSource planDataSource;
	REEnrolment reEnrolment;
	String selectedCrmNo = null;
	String userId;
	private String selectedCustomerType;
	private String selectedReferrer;
	String discountCode = null;
	/**
	 * 0 means not yet asked, 1 means the user confirmed a new SEF, and -1 means the user declined.
	 */
	int sefConfirmFlag = 0;
	int payoutAmt = 0;
	int flagGenerateDiscount = 0;
	int tieupValue = 0;
	int mrpValue = 0;
	int saleValue = 0;
	
	private List<ReEnrollmentDiscount> discountListFromServer = new ArrayList<ReEnrollmentDiscount>();
	int totalDiscount = 0;
	int selectedPlanId = 0;
	int selectedPickupCreationValue = 0;
	long totalPlanCost = 0;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from the "WebView" activity starts a payment. The amount,
		// reference, mode and order id are passed through from its extras.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			Log.i("BABYSHIELDAPP","Reached onActivityResult with requestCode=" + requestCode+ " resultCode=" + resultCode + " activityName="+ bundle.get("activityName"));
			String activityName = bundle.getString("activityName");
			
			if(activityName.equals("WebView")) {
				new TakePayment().execute(
									bundle.getInt("amount"),
									9,
									bundle.getString("ref_no"),
									bundle.getString("payment_mode"),
									bundle.getString("ccavanue_orderId")
									);
				
			} 
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Recomputes on every focus change, both gained and lost, for any view this listens to. It
	 * ignores v and hasFocus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String payoutAmtValue = (((EditText) findViewById(R.id.doctorPayout))
				.getText().toString());
		// An empty payout counts as 0. Non-numeric text throws NumberFormatException.
		if (payoutAmtValue != null && !payoutAmtValue.equals("")) {
			payoutAmt = Integer.parseInt(payoutAmtValue);
		} else {
			payoutAmt = 0;
		}
		
		String salesValue = (((EditText)findViewById(R.id.salesValue)).getText().toString());
		if(salesValue != null && !salesValue.equals("")) {
			saleValue =  Integer.parseInt(salesValue);
		} else {
			saleValue = 0;
		}

		planDataSource.open();
		Plan plan = planDataSource.getPlanByPlanId(selectedPlanId);
		planDataSource.close();
		tieupValue = plan.getMinimumPlanAmount() + payoutAmt;
		mrpValue = plan.getPlanAmount() + payoutAmt;
		
		TableLayout tl = (TableLayout) findViewById(R.id.planTable);
		// Clears the table so that repeated focus changes leave a single header row and a single
		// plan row.
		tl.removeAllViews();
		TableRow titleRow = (TableRow) getLayoutInflater().inflate( R.layout.table_row_3col_layout, null);
		((TextView) titleRow.findViewById(R.id.column1)).setText("PlanCode");
		((TextView) titleRow.findViewById(R.id.column2)).setText("Min amt");
		((TextView) titleRow.findViewById(R.id.columnAmt)).setText("MRP amt");
		((TextView) titleRow.findViewById(R.id.testCode)).setText("Test Code");

		tl.addView(titleRow);

		TableRow tr = (TableRow) getLayoutInflater().inflate( R.layout.table_row_3col_layout, null);
		Log.i("BABYSHIELDAPP", "plan " + plan.getPlanCode());
		((TextView) tr.findViewById(R.id.column1)).setText(plan.getPlanCode());
		((TextView) tr.findViewById(R.id.column2)).setText(Long.toString(tieupValue));
		((TextView) tr.findViewById(R.id.columnAmt)).setText(Long.toString(mrpValue));
		((TextView) tr.findViewById(R.id.testCode)).setText(plan.getTestCode());
		// The plan cost shown in the summary is the entered sales value, not the plan's minimum or
		// MRP.
		totalPlanCost = saleValue;
		tl.addView(tr);
		updateSummary();
	}
}
