package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import cc.evvonix.lifecell.android.domain.Plan;
import cc.evvonix.lifecell.android.domain.REEnrolment;
import cc.evvonix.lifecell.android.sql.PlanDataSource;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;

/**
 * This suppression covers deprecated platform classes such as ProgressDialog and AsyncTask.
 */
@SuppressWarnings("deprecation")
public class PendingEnrolmentActivity extends Activity implements View.OnFocusChangeListener {

	String apptId = null;
	REEnrolment reEnrolment = null;
	
	int payoutAmt = 0;
	int tieupValue = 0;
	int mrpValue = 0;
	int saleValue=0;
	
	Calendar motherDOB;
	
	Calendar babyDOB;

	int dataFetchResult = 0;
	
	EditText mothersDOBLabel;
	
	EditText babysDOBLabel;
	
	private ProgressDialog pd;
	
	private int selectedStateId;
	private String selectedCity;
	int selectedPlanId=0;
	private int selectedHospitalId;
	private int selectedDoctorId;
	private int selectedReferrerId;
	private String selectedReferrer;
	int selectedPickupCreationValue=0;
	private String selectedPickupCreation;
	private String selectedZipCode;
	
	private int babysGender;
	/**
	 * This one format parses both the mother's and the baby's date of birth.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	private PlanDataSource planDataSource;
	private ImageButton motersDOBBtn;
	private ImageButton babysDOBBtn;
	
	long totalPlanCost=0;
	
	/**
	 * Fills the form with the fetched enrolment, wires up the amount listeners
	 * and shows an error dialog when the fetch failed.
	 */
	class GetEnrollmentDetailFromServer extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		
		@Override
	    protected void onPostExecute(Void result) {
	       super.onPostExecute(result);

	       // The progress dialog is dismissed before the result is checked, so it closes on
	       // success and on failure alike.
	       pd.dismiss();
	   	   // Only result 3 fills the form. Results 4 and 5 show an error dialog, and any other
	   	   // value shows nothing beyond the log line.
	   	   if (dataFetchResult == 3) {
				Log.i("BABYSHIELDAPP", "Received data");
				Log.i("BABYSHIELDAPP", "Appt status ("+apptId+")="+reEnrolment.fname);
				((TextView)findViewById(R.id.firstName)).setText(reEnrolment.fname);
				((TextView)findViewById(R.id.lastName)).setText(reEnrolment.lname);
				((TextView)findViewById(R.id.mothersPhoneNo)).setText(reEnrolment.mothersPhoneNo);
				((EditText)findViewById(R.id.mothersPhoneNo)).setOnFocusChangeListener(PendingEnrolmentActivity.this);
				((EditText)findViewById(R.id.salesValue)).setOnFocusChangeListener(PendingEnrolmentActivity.this);
				((EditText)findViewById(R.id.doctorPayout)).setOnFocusChangeListener(PendingEnrolmentActivity.this);
				
				((TextView)findViewById(R.id.fathersPhoneNo)).setText(reEnrolment.fathersPhoneNo);
				
				((TextView)findViewById(R.id.altPhone)).setText(reEnrolment.altPhoneNo);
				((TextView)findViewById(R.id.emailId)).setText(reEnrolment.emailId);
				
				((TextView)findViewById(R.id.street1)).setText(reEnrolment.street1);
				((TextView)findViewById(R.id.street2)).setText(reEnrolment.street2);
				
				((TextView)findViewById(R.id.kitBoxNumber)).setText(reEnrolment.kitBoxNo);
				motersDOBBtn = (ImageButton) findViewById(R.id.mothersDOBValue);
				babysDOBBtn = (ImageButton) findViewById(R.id.babysDOBValue);
				
				((TextView)findViewById(R.id.crmNo)).setText(reEnrolment.referralCrmNo);
				final RadioButton maleButton = (RadioButton)findViewById(R.id.radio_male);
				final RadioButton femaleButton = (RadioButton)findViewById(R.id.radio_female);
				final RadioButton unknownButton = (RadioButton)findViewById(R.id.radio_unknown);
				Log.i("BABYSHIELDAPP", "payoutAmount"+reEnrolment.getInitialAmount());
				// The sales and payout fields are filled before their text watchers are attached,
				// so this first fill doesn't trigger a recalculation. Adding the watchers earlier
				// would run a plan lookup while selectedPlanId still holds its old value.
				saleValue = reEnrolment.getInitialAmount();
				((EditText)findViewById(R.id.doctorPayout)).setText(Integer.toString(reEnrolment.getPayoutAmount()));
				((EditText)findViewById(R.id.salesValue)).setText(Integer.toString(reEnrolment.getInitialAmount()));
				
				((EditText)findViewById(R.id.doctorPayout)).addTextChangedListener(new TextWatcher() {
				    private Timer timer=new Timer();
				    private final long DELAY = 500;

				    @Override
				    public void onTextChanged(CharSequence s, int start, int before,
				            int count) {
				    	
				    	
				    }

				    @Override
				    public void beforeTextChanged(CharSequence s, int start, int count,
				            int after) {
				    }

				    @Override
				    public void afterTextChanged(final Editable s) {
				    	Log.i("BABYSHIELDAPP", "text changed");
				    	String payout = ((EditText)findViewById(R.id.doctorPayout)).getText().toString();
				    	// An empty payout field counts as 0, so clearing it shows the plan's bare
				    	// amounts.
				    	if(payout != null && !payout.equals(""))
				    		payoutAmt = Integer.parseInt(payout);
				    	else
				        	payoutAmt = 0;
				    	
				    	String sales = ((EditText)findViewById(R.id.salesValue)).getText().toString();
				    	if(sales != null && !sales.equals(""))
				    		saleValue = Integer.parseInt(sales);
				    	else
				        	saleValue = 0;
				    	
				    	// The data source is opened and closed around each lookup. Each keystroke
				    	// in either field repeats the lookup and rebuilds the table.
				    	planDataSource.open();
				        
				        Plan plan = planDataSource.getPlanByPlanId(selectedPlanId);
				        planDataSource.close();
				        
				    	// Both table figures add the payout to the plan's own amounts. For
				    	// example, a minimum of 5000, a plan amount of 7000 and a payout of 500
				    	// give 5500 and 7500.
				    	tieupValue =  plan.getMinimumPlanAmount() + payoutAmt;
				    	mrpValue =  plan.getPlanAmount() + payoutAmt;
				    	
				    	TableLayout planTable = (TableLayout)findViewById(R.id.planTable);
				    	
				    	
				        // The table is cleared first so that one header and one plan row are left
				        // after each edit, not a growing list.
				        planTable.removeAllViews();
				    	
				    	TableRow tr_head = (TableRow) getLayoutInflater().inflate(R.layout.table_row_3col_layout,null);
				    	((TextView)tr_head.findViewById(R.id.column1)).setText("PlanCode");                
				    	((TextView)tr_head.findViewById(R.id.column2)).setText("Min amt");
				    	((TextView)tr_head.findViewById(R.id.columnAmt)).setText("MRP amt");
				    	((TextView)tr_head.findViewById(R.id.testCode)).setText("Test Code");
				    						    	
				    	planTable.addView(tr_head);
				    	TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.table_row_3col_layout,null);
				    	Log.i("BABYSHIELDAPP", "plan "+plan.getPlanCode());
				    	((TextView)tr.findViewById(R.id.column1)).setText(plan.getPlanCode());                
				    	((TextView)tr.findViewById(R.id.column2)).setText(Long.toString(tieupValue));
				    	((TextView)tr.findViewById(R.id.columnAmt)).setText(Long.toString(mrpValue));
				    	((TextView)tr.findViewById(R.id.testCode)).setText(plan.getTestCode());
				    	
				    	// The total is taken from the sales field as typed, not from the tie-up or
				    	// MRP figures in the table. For example, with a sales value of 6000 and a
				    	// table MRP of 7500, the total is 6000.
				    	totalPlanCost = saleValue;
				    	
				    	planTable.addView(tr);
				    	
				    	updateSummary();
				        
				    }
				});
				
				((EditText)findViewById(R.id.salesValue)).addTextChangedListener(new TextWatcher() {
				    private Timer timer=new Timer();
				    private final long DELAY = 500;

				    @Override
				    public void onTextChanged(CharSequence s, int start, int before,
				            int count) {
				    	
				    	
				    }

				    @Override
				    public void beforeTextChanged(CharSequence s, int start, int count,
				            int after) {
				    }

				    @Override
				    public void afterTextChanged(final Editable s) {
				    	Log.i("BABYSHIELDAPP", "text changed");
				    	String payout = ((EditText)findViewById(R.id.doctorPayout)).getText().toString();
				    	if(payout != null && !payout.equals(""))
				    		payoutAmt = Integer.parseInt(payout);
				    	else
				        	payoutAmt = 0;
				    	
				    	String sales = ((EditText)findViewById(R.id.salesValue)).getText().toString();
				    	if(sales != null && !sales.equals(""))
				    		saleValue = Integer.parseInt(sales);
				    	else
				        	saleValue = 0;
				    	
				    	planDataSource.open();
				        
				        Plan plan = planDataSource.getPlanByPlanId(selectedPlanId);
				        planDataSource.close();
				        
				    	tieupValue =  plan.getMinimumPlanAmount() + payoutAmt;
				    	mrpValue =  plan.getPlanAmount() + payoutAmt;
				    	
				    	TableLayout planTable = (TableLayout)findViewById(R.id.planTable);
				    	
				    	
				        planTable.removeAllViews();
				    	
				    	TableRow tr_head = (TableRow) getLayoutInflater().inflate(R.layout.table_row_3col_layout,null);
				    	((TextView)tr_head.findViewById(R.id.column1)).setText("PlanCode");                
				    	((TextView)tr_head.findViewById(R.id.column2)).setText("Min amt");
				    	((TextView)tr_head.findViewById(R.id.columnAmt)).setText("MRP amt");
				    	((TextView)tr_head.findViewById(R.id.testCode)).setText("Test Code");
				    						    	
				    	planTable.addView(tr_head);
				    	TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.table_row_3col_layout,null);
				    	Log.i("BABYSHIELDAPP", "plan "+plan.getPlanCode());
				    	((TextView)tr.findViewById(R.id.column1)).setText(plan.getPlanCode());                
				    	((TextView)tr.findViewById(R.id.column2)).setText(Long.toString(tieupValue));
				    	((TextView)tr.findViewById(R.id.columnAmt)).setText(Long.toString(mrpValue));
				    	((TextView)tr.findViewById(R.id.testCode)).setText(plan.getTestCode());
				    	totalPlanCost = saleValue;
				    	
				    	planTable.addView(tr);
				    	
				    	updateSummary();
				        
				    }
				});
				//Baby gender
				if (reEnrolment.babysGender == 1) {
					maleButton.setChecked(true);
					femaleButton.setChecked(false);
					unknownButton.setChecked(false);
				}
				else if(reEnrolment.babysGender == 2) {
					femaleButton.setChecked(true);
					maleButton.setChecked(false);
					unknownButton.setChecked(false);
				}	
				else if(reEnrolment.babysGender == 3){
					femaleButton.setChecked(false);
					maleButton.setChecked(false);
					unknownButton.setChecked(true);
				}
				else {
					femaleButton.setChecked(false);
					maleButton.setChecked(false);
					unknownButton.setChecked(false);
				}
				
				String mothersDob = reEnrolment.getMothersDob();
				String babysDob = reEnrolment.getBabysDob();
				Log.i("BABYSHIELDAPP", "mothersDob:"+mothersDob);
				Log.i("BABYSHIELDAPP", "babysDob:"+babysDob);
				
				// The date starts at the current time and keeps it when the string is null or
				// doesn't match dd/MM/yyyy. The label below still shows the raw string either way.
				motherDOB = Calendar.getInstance();
				if(mothersDob!=null)
				{
					try {
						// For example, "05/03/1990" parses to 5 March 1990.
						motherDOB.setTime(sdf.parse(mothersDob));
						updateMothersDOBValue();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				
				babyDOB = Calendar.getInstance();
				if(babysDob!=null)
				{
					try {
						babyDOB.setTime(sdf.parse(babysDob));
						updateBabysDOBValue();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				((EditText)findViewById(R.id.mothersDOBLabel)).setText(mothersDob);
				((EditText)findViewById(R.id.babysDOBLabel)).setText(babysDob);
				selectedStateId = reEnrolment.getStateId();
				
				// A state of 0 or 24 both fall back to state 1.
				if(selectedStateId == 0 || selectedStateId == 24)
					selectedStateId = 1;
				
				
				
				
				selectedCity = reEnrolment.getCity();
				selectedPlanId = reEnrolment.getPlanId();
				selectedZipCode = reEnrolment.getZipCode();
				
				// A plan, hospital or doctor id of 0 falls back to 1. selectedHospitalId is never
				// read from the enrolment here, so it stays at 1 unless set elsewhere.
				if(selectedPlanId ==0)
					selectedPlanId = 1;
				
				
				if(selectedHospitalId ==0)
					selectedHospitalId = 1;
				
				selectedDoctorId = reEnrolment.getDoctorId();
				
				if(selectedDoctorId ==0)
					selectedDoctorId = 1;
				
				selectedReferrerId = reEnrolment.getReferrerFrom();
				
				// Values outside 0 to 4 leave selectedReferrer at its previous value.
				switch (selectedReferrerId) {
					 case 0:
						selectedReferrer = "-";
						break;
					 case 1:
						 selectedReferrer = "Hospital";
						 break;
					 case 2:
						 selectedReferrer = "Gynecologist";
						 break;
					 case 3:
						 selectedReferrer = "Pediatrician";
						 break;
					 case 4:
						 selectedReferrer = "No Referral";
						 break;
					}
				
				selectedPickupCreationValue = reEnrolment.pickupCreationValue;
				
				// As with the referrer, values outside 0 to 4 leave selectedPickupCreation at its
				// previous value.
				switch (selectedPickupCreationValue) {
				 case 0:
					selectedPickupCreation = "-";
					break;
				 case 1:
					 selectedPickupCreation = "Paramedic Required for Sample Collection";
					 break;
				 case 2:
					 selectedPickupCreation = "Paramedic Required for Sample Pick Up";
					 break;
				 case 3:
					 selectedPickupCreation = "Paramedic Required for Sample Collection & Pick Up";
					 break;
				 case 4:
					 selectedPickupCreation = "No Paramedic required for sample collection";
					 break;
				}
				
				Log.i("BABYSHIELDAPP", " reEnrolment.getSourceOfSalesId() "+reEnrolment.getSourceOfSalesId());
				
				
				
				
				// The table is built only when the fetched enrolment carries a plan. A plan of 0
				// falls back to 1 above, so the table first appears when a watched field is
				// edited.
				if(reEnrolment.getPlanId() != 0){
					Log.i("BABYSHIELDAPP", "reEnrolment.getPlanId()"+reEnrolment.getPlanId());
					
					
					TableLayout planTable = (TableLayout)findViewById(R.id.planTable);
			        planTable.removeAllViews();
			    	
			    	TableRow tr_head = (TableRow) getLayoutInflater().inflate(R.layout.table_row_3col_layout,null);
			    	((TextView)tr_head.findViewById(R.id.column1)).setText("PlanCode");                
			    	((TextView)tr_head.findViewById(R.id.column2)).setText("Min amt");
			    	((TextView)tr_head.findViewById(R.id.columnAmt)).setText("MRP amt");
			    	((TextView)tr_head.findViewById(R.id.testCode)).setText("Test Code");
			    						    	
			    	planTable.addView(tr_head);
			    	TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.table_row_3col_layout,null);
					
			    	planDataSource.open();

			    	Plan plan = planDataSource.getPlanByPlanId(selectedPlanId);
			    

			        planDataSource.close();
			        tieupValue =  plan.getMinimumPlanAmount();
			    	mrpValue =  plan.getPlanAmount();
			    	
			    	String payout = ((EditText)findViewById(R.id.doctorPayout)).getText().toString();
			    	if(payout != null && !payout.equals(""))
			    		payoutAmt = Integer.parseInt(payout);
			    	else
			        	payoutAmt = 0;
			    	
			    	// The payout comes from the field filled from getPayoutAmount, so the first
			    	// table already includes it.
			    	tieupValue =  plan.getMinimumPlanAmount() + payoutAmt;
			    	mrpValue =  plan.getPlanAmount() + payoutAmt;
			    	
			    	
			    	if(selectedPickupCreationValue != 1 && selectedPickupCreationValue != 2 && selectedPickupCreationValue != 3)
			    	{
			    		int referralTest1 = selectedPickupCreationValue;
			    	}
			    	
			    	
			    	Log.i("BABYSHIELDAPP", "plan "+plan.getPlanCode()+" selectedPickupCreationValue" + selectedPickupCreationValue +" tieupValue "+ tieupValue);
			    	((TextView)tr.findViewById(R.id.column1)).setText(plan.getPlanCode());                
			    	((TextView)tr.findViewById(R.id.column2)).setText(Long.toString(tieupValue));
			    	((TextView)tr.findViewById(R.id.columnAmt)).setText(Long.toString(mrpValue));
			    	((TextView)tr.findViewById(R.id.testCode)).setText(plan.getTestCode());
			    	totalPlanCost = saleValue;
			    	
			    	planTable.addView(tr);
				
				}
				
				Log.i("BABYSHIELDAPP", "*** reEnrolment.enrolmentDiscountList: "+ reEnrolment.enrolmentDiscountList);
				
				// These run last, once the selection fields above hold their fetched or fallback
				// values.
				buildSpinner();
				updateDiscount();
				updatePayment();
				
			} else {
				Log.i("BABYSHIELDAPP", "Could not get data");
				switch(dataFetchResult) {
				case 4:
					
					AlertDialog.Builder errorBuilder = new AlertDialog.Builder(PendingEnrolmentActivity.this);
					errorBuilder.setTitle(R.string.error);
					errorBuilder.setMessage(R.string.errorNoData);
					errorBuilder.setNeutralButton(R.string.btnOK, null);
					AlertDialog dialog1 = errorBuilder.create();
					dialog1.show();
					
					
					break;
				case 5:
					AlertDialog.Builder otpDialog = new AlertDialog.Builder(PendingEnrolmentActivity.this);
					otpDialog.setTitle(R.string.error);
					otpDialog.setMessage(R.string.errorNetworkError);
					otpDialog.setNeutralButton(PendingEnrolmentActivity.this.getString(R.string.btnOK), null);
					AlertDialog alert1 = otpDialog.create();
					alert1.show();
				break;
				}
			}
	   }
	}
}
