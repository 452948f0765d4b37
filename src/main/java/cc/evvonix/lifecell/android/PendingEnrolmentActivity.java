package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import cc.evvonix.lifecell.android.domain.Paramedic;
import cc.evvonix.lifecell.android.domain.PaymentSystem;
import cc.evvonix.lifecell.android.domain.Plan;
import cc.evvonix.lifecell.android.domain.Product;
import cc.evvonix.lifecell.android.domain.REDiscountIdAndValue;
import cc.evvonix.lifecell.android.domain.REEnrolment;
import cc.evvonix.lifecell.android.domain.ReEnrollmentDiscount;
import cc.evvonix.lifecell.android.domain.ReEnrollmentPayment;
import cc.evvonix.lifecell.android.domain.State;
import cc.evvonix.lifecell.android.domain.Vendor;
import cc.evvonix.lifecell.android.sql.ParamedicDataSource;
import cc.evvonix.lifecell.android.sql.PaymentSystemDataSource;
import cc.evvonix.lifecell.android.sql.PlanDataSource;
import cc.evvonix.lifecell.android.sql.SourceOfSalesDataSource;
import cc.evvonix.lifecell.android.sql.StateDataSource;
import cc.evvonix.lifecell.android.sql.VendorDataSource;
import cc.evvonix.lifecell.android.sql.VendorMapDataSource;
import cc.evvonix.lifecell.android.sql.ZipCodeDataSource;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.android.utils.CustomDatePickerDialog;
import cc.evvonix.lifecell.android.utils.CustomTimePickerDialog;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Form for completing a pending enrolment. It needs a logged-in user. With a network connection it
 * builds the form, sets default dates and then fetches the enrolment details from the server.
 */
public class PendingEnrolmentActivity extends Activity implements View.OnFocusChangeListener {
	private int vResult = 0;
    String selectedCrmNo = null;
	String discountCode = null;
	String reId, userId;
	private String reEmailId, rePhoneNo, pickupAddress;
	private StateDataSource stateDatasource;
	private ZipCodeDataSource zipCodeDatasource;
	private VendorDataSource vendorDataSource;
	private VendorMapDataSource vendorMapDataSource;
	private PlanDataSource planDataSource;
	private PaymentSystemDataSource paymentSystemDataSource;
	private SourceOfSalesDataSource sourceOfSalesDataSource;
	private ParamedicDataSource paramedicDataSource;
	private boolean allowUpdates = false;
	private int selectedDoctorId;
	private int selectedHospitalId;
	private int selectedReferrerId;
	private int selectedStateId;
	private String ifscCodeStr;
	private Spinner spinnerState, spinnerZip, spinnerCustomerType, spinnerReferrer, spinnerPickupCreation;
	private TextView paramedicListLabelTextView;
	private Spinner spinnerCity, spinnerProduct, spinnerPlan, spinnerDoctor, spinnerPaymentSystem, spinnerSourceOfSales,
			spinnerParamedic;
	private CheckBox isOtherDoctorHospital;
	private String selectedCustomerType, selectedReferrer, selectedPickupCreation, selectedCity, selectedZipCode;
	String selectedParamedicIdAndName;
	private ProgressDialog pd;

		private static TableLayout paymentTableLayout;
		private static TableLayout discountTableLayout;
		private static TableRow paymentTableRow;
		private static TableRow discountTableRow;
		RadioGroup RadioGroupDiscount;

	private int dataPostResult = 5;
	private static String paymentOTP;
	int sefConfirmFlag = 0, markedForPickupId = 0, diffInHours = 0, payoutAmt = 0;
	int flagGenerateDiscount = 0, tieupValue = 0, mrpValue = 0, saleValue = 0,paymentAmtInt = 0;
	
	/**
	 * When matched against a whole string this accepts exactly ten ASCII digits, with no leading
	 * plus sign, spaces or separators.
	 */
	String MobilePattern = "[0-9]{10}";

	private List<State> stateList = new LinkedList<State>();
	private List<String> cityList = new LinkedList<String>();
	private List<String> zipCodeList = new LinkedList<String>();
	private List<Product> productList = new LinkedList<Product>();
	private List<Plan> planList = new LinkedList<Plan>();
	private List<Vendor> doctorList = new LinkedList<Vendor>();
	private List<Vendor> hospitalList = new LinkedList<Vendor>();
	private List<PaymentSystem> paymentSystemList = new LinkedList<PaymentSystem>();
	private List<Paramedic> paramedicList = new LinkedList<Paramedic>();
	private List<ReEnrollmentDiscount> discountListFromServer = new ArrayList<ReEnrollmentDiscount>();
	private List<ReEnrollmentPayment> paymentListFromServer = new ArrayList<ReEnrollmentPayment>();
        private List<String> customerTypeList = new LinkedList<String>();
        private List<String> referrerList = new LinkedList<String>();
        private List<String> pickupValueList = new LinkedList<String>();
	int dataFetchResult = 0, paymentSystemId = 0, defaultStateId = 0, selectedLeadSourceId = 0, totalDiscount = 0,selectedPlanId = 0;
	int selectedPaymentSystemId = 0, selectedProductId = 0, selectedPickupCreationValue = 0,selectedParamedicId = 0;

	String apptId;
        private int babysGender;
	Calendar babyDOB, motherDOB;
	long initialPayment = 0, totalPayments = 0, totalPlanCost = 0;
	private long serviceTaxAmount;
	/**
	 * The date format is day first (dd/MM/yyyy), and the time format uses the 24-hour clock.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat stf = new SimpleDateFormat("HH:mm");
	SimpleDateFormat sdfRegular = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String defaultCity, defaultZipCode, defaultState;
	private ImageButton motersDOBBtn;
	private ImageButton babysDOBBtn;
	Calendar collectionDtTm, collectionDtTmForParamedic, collectionDateForDD;
	String collectionDateForDDValue;
        String collectionDtTmForParamedicValue;
	Button collectionDateValue, collectionTimeValue, collectionDateForParamedicValue, collectionTimeForParamedicValue,  collectionDateForDDValueButton;
	LinearLayout collectionDateTimeLayout, collectionDateLayoutForDD;
	RadioButton radioButtonApplyDiscount, radioButtonGenerateDiscount;
	EditText babysDOBLabel, mothersDOBLabel;

	REEnrolment reEnrolment;

	private REDiscountIdAndValue discountIdAndValue = null;
	
	
	private void  updateMothersDOBValue() {
		// The buttons stay null until onCreate binds the layout, so a picker callback before that
		// only updates the Calendar. The text goes to the label bound alongside the button.
		if (motersDOBBtn != null) {
			mothersDOBLabel.setText(sdf.format(motherDOB.getTime()));
		}
	}

	private void  updateBabysDOBValue() {
		if (babysDOBBtn != null) {
			babysDOBLabel.setText(sdf.format(babyDOB.getTime()));
		}
	}

	public void mothersDateClick( View view) {
		Log.i("BABYSHIELDAPP", "Reached the showDatePopup");
		new CustomDatePickerDialog(this, mothersDatePicker, motherDOB.get(Calendar.YEAR),
				motherDOB.get(Calendar.MONTH), motherDOB.get(Calendar.DAY_OF_MONTH)).show();
	}

	public void babysdateClick( View view) {
		Log.i("BABYSHIELDAPP", "Reached the showDatePopup");
		new CustomDatePickerDialog(this, babysDatePicker, babyDOB.get(Calendar.YEAR),
				babyDOB.get(Calendar.MONTH), babyDOB.get(Calendar.DAY_OF_MONTH)).show();
	}

	// mother's age is clamped to between 20 and 50 years back
	DatePickerDialog.OnDateSetListener mothersDatePicker = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet ( DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar cal = Calendar.getInstance();
			// Only the current year is taken from here. The local cal is not used for anything
			// else.
			int calYear = cal.getInstance().get(Calendar.YEAR);

			int maxYear = calYear-20;
			int minYear = calYear-50;
			// The two tests together mean year < maxYear. A year exactly 20 back falls through to
			// the else branch, which stores maxYear anyway, so the result is the same. Only the
			// year is clamped and the chosen month and day are kept. For example, a date picked 60
			// years back is stored on the same day and month 50 years back.
			if (year <= maxYear && year != maxYear) {
				// Likewise, year == minYear reaches the clamping branch, which stores minYear, so
				// the outcome is unchanged.
				if (year >= minYear && year != minYear) {
					motherDOB.set(Calendar.YEAR, year);
					motherDOB.set(Calendar.MONTH, monthOfYear);
					motherDOB.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				} else {
					// Because month and day are reused, 29 February moved into a non-leap year
					// rolls over to 1 March under the default lenient Calendar.
					motherDOB.set(Calendar.YEAR, minYear);
					motherDOB.set(Calendar.MONTH, monthOfYear);
					motherDOB.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				
				}
			} else {
				motherDOB.set(Calendar.YEAR, maxYear);
				motherDOB.set(Calendar.MONTH, monthOfYear);
				motherDOB.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				
			}	
			
			updateMothersDOBValue();
		}
	};
	// baby's birth year is clamped to between 30 years back and next year
	DatePickerDialog.OnDateSetListener babysDatePicker = new DatePickerDialog.OnDateSetListener() {
		
		public void onDateSet ( DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar cal = Calendar.getInstance();
			int calYear = cal.getInstance().get(Calendar.YEAR);

			int maxYear = calYear+1;
			int minYear = calYear-30;

			// The effective rule is year < next year; anything from next year onward is stored as
			// next year. A date picked two years ahead therefore keeps its month and day but moves
			// to next year, so a birth date up to the end of next year is accepted.
			if (year <= maxYear && year != maxYear) {
				// A year 30 or more years back is stored as exactly 30 years back, again keeping
				// month and day.
				if (year >= minYear && year != minYear) {
					babyDOB.set(Calendar.YEAR, year);
					babyDOB.set(Calendar.MONTH, monthOfYear);
					babyDOB.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				} else {
					babyDOB.set(Calendar.YEAR, minYear);
					babyDOB.set(Calendar.MONTH, monthOfYear);
					babyDOB.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				
				}
			} else {
				babyDOB.set(Calendar.YEAR, maxYear);
				babyDOB.set(Calendar.MONTH, monthOfYear);
				babyDOB.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				
			}	
			
			
			
			updateBabysDOBValue();
		}
	};

	// collection date
	DatePickerDialog.OnDateSetListener collectionDatePicker = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet ( DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Only the date fields change. The hour and minute already picked through the time
			// picker stay as they were.
			collectionDtTm.set(Calendar.YEAR, year);
			collectionDtTm.set(Calendar.MONTH, monthOfYear);
			collectionDtTm.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			updateCollectionDateValue();
		}
	};

	/**
	 * Skipped while the button is unbound; the Calendar still keeps the chosen date.
	 */
	private void  updateCollectionDateValue() {
		if (collectionDateValue != null) {
			collectionDateValue.setText(sdf.format(collectionDtTm.getTime()));
			Log.i("BABYSHIELDAPP", "*******date" + sdf.format(collectionDtTm.getTime()));

		}
	}

	private void  updateCollectionDateValueForParamedic() {
		if (collectionDateForParamedicValue != null) {
			collectionDateForParamedicValue.setText(sdf.format(collectionDtTmForParamedic.getTime()));
			Log.i("BABYSHIELDAPP", "*******date" + sdf.format(collectionDtTmForParamedic.getTime()));

		}
	}

	private void  updateCollectionDateValueForDD() {
		if (collectionDateForDDValueButton != null) {
			collectionDateForDDValueButton.setText(sdf.format(collectionDateForDD.getTime()));
			Log.i("BABYSHIELDAPP", "*******date" + sdf.format(collectionDateForDD.getTime()));
		}
	}

	// Handling time picker
	// set the callback
	TimePickerDialog.OnTimeSetListener collectionTimePicker = new TimePickerDialog.OnTimeSetListener() {
		
		public void onTimeSet ( TimePicker view, int hour, int minute) {
			// Seconds are zeroed so the stored pickup time falls on a whole minute. Milliseconds
			// are not touched here.
			collectionDtTm.set(Calendar.HOUR_OF_DAY, hour);
			collectionDtTm.set(Calendar.MINUTE, minute);
			collectionDtTm.set(Calendar.SECOND, 0);
			updateCollectionTimeValue();
		}
	};

	private void  updateCollectionTimeValue() {

		if (collectionTimeValue != null) {
			collectionTimeValue.setText(stf.format(collectionDtTm.getTime()));
			Log.i("BABYSHIELDAPP", "*******date" + stf.format(collectionDtTm.getTime()));

		}
	}

	public void collectionDateClick( View view) {
		Log.i("BABYSHIELDAPP", "Reached the showStartDatePopup");
		new CustomDatePickerDialog(this, collectionDatePicker, collectionDtTm.get(Calendar.YEAR),
				collectionDtTm.get(Calendar.MONTH), collectionDtTm.get(Calendar.DAY_OF_MONTH)).show();

	}

	public void collectionTimeClick( View view) {
		// The true argument requests a 24-hour picker, matching the HH:mm format used to display
		// the value.
		new CustomTimePickerDialog(this, collectionTimePicker, collectionDtTm.get(Calendar.HOUR_OF_DAY),
				collectionDtTm.get(Calendar.MINUTE), true).show();
	}

// for payment collection Date

	DatePickerDialog.OnDateSetListener collectionDatePickerForParamedic = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet ( DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			collectionDtTmForParamedic.set(Calendar.YEAR, year);
			collectionDtTmForParamedic.set(Calendar.MONTH, monthOfYear);
			collectionDtTmForParamedic.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			updateCollectionDateValueForParamedic();
		}
	};
	DatePickerDialog.OnDateSetListener collectionDatePickerForDD = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet ( DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			collectionDateForDD.set(Calendar.YEAR, year);
			collectionDateForDD.set(Calendar.MONTH, monthOfYear);
			collectionDateForDD.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			updateCollectionDateValueForDD();
		}
	};

	// collection time for paramedic
	TimePickerDialog.OnTimeSetListener collectionTimePickerForParamedic = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet ( TimePicker view, int hour, int minute) {
			collectionDtTmForParamedic.set(Calendar.HOUR_OF_DAY, hour);
			collectionDtTmForParamedic.set(Calendar.MINUTE, minute);
			collectionDtTmForParamedic.set(Calendar.SECOND, 0);
			updateCollectionTimeValueForParamedic();
		}
	};
	private void  updateCollectionTimeValueForParamedic() {

		if (collectionTimeForParamedicValue != null) {
			collectionTimeForParamedicValue.setText(stf.format(collectionDtTmForParamedic.getTime()));
			Log.i("BABYSHIELDAPP", "*******date" + stf.format(collectionDtTmForParamedic.getTime()));

		}
	}

	public void collectionDateForParamedicClick( View view) {
		Log.i("BABYSHIELDAPP", "Reached the showStartDatePopup");
		new CustomDatePickerDialog(this, collectionDatePickerForParamedic,
				collectionDtTmForParamedic.get(Calendar.YEAR), collectionDtTmForParamedic.get(Calendar.MONTH),
				collectionDtTmForParamedic.get(Calendar.DAY_OF_MONTH)).show();

	}
	public void collectionDateForDDClick( View view) {
		Log.i("BABYSHIELDAPP", "Reached the showStartDatePopup");
		new CustomDatePickerDialog(this, collectionDatePickerForDD,
				collectionDateForDD.get(Calendar.YEAR), collectionDateForDD.get(Calendar.MONTH),
				collectionDateForDD.get(Calendar.DAY_OF_MONTH)).show();

	}
	

	public void collectionTimeForParamedicClick( View view) {
		new CustomTimePickerDialog(this, collectionTimePickerForParamedic,
				collectionDtTmForParamedic.get(Calendar.HOUR_OF_DAY), collectionDtTmForParamedic.get(Calendar.MINUTE),
				true).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Check if the user is logged in or not. If not send the user back to
		// login screen.
		if (CommonUtilities.validateLogin(getApplicationContext())) {
			Log.i("BABYSHIELDAPP", "Logged in so proceed");
			reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
			reEmailId = CommonUtilities.getReEmailIdFromSharedPreference(getApplicationContext());
			rePhoneNo = CommonUtilities.getRePhoneNoFromSharedPreference(getApplicationContext());

			// Without a connection nothing below runs. No layout is set, and the calendars, data
			// sources and views stay null, while the click handlers read those calendars.
			if (CommonUtilities.isInternetPresent(getApplicationContext())) {

				stateDatasource = new StateDataSource(getApplicationContext());
				zipCodeDatasource = new ZipCodeDataSource(getApplicationContext());
				vendorDataSource = new VendorDataSource(getApplicationContext());
				vendorMapDataSource = new VendorMapDataSource(getApplicationContext());
				planDataSource = new PlanDataSource(getApplicationContext());
				paymentSystemDataSource = new PaymentSystemDataSource(getApplicationContext());
				sourceOfSalesDataSource = new SourceOfSalesDataSource(getApplicationContext());
				paramedicDataSource = new ParamedicDataSource(getApplicationContext());
				pd = new ProgressDialog(this);

				// Each Calendar starts at the current date and hour with minutes and seconds
				// zeroed. They must exist before the layout is shown, because the click handlers
				// read them to seed the pickers.
				motherDOB = Calendar.getInstance();
				motherDOB.set(Calendar.MINUTE, 0);
				motherDOB.set(Calendar.SECOND, 0);

				babyDOB = Calendar.getInstance();
				babyDOB.set(Calendar.MINUTE, 0);
				babyDOB.set(Calendar.SECOND, 0);
				// for pick up date time
				collectionDtTm = Calendar.getInstance();
				collectionDtTm.set(Calendar.MINUTE, 0);
				collectionDtTm.set(Calendar.SECOND, 0);
				collectionDtTmForParamedic = Calendar.getInstance();
				collectionDtTmForParamedic.set(Calendar.MINUTE, 0);
				collectionDtTmForParamedic.set(Calendar.SECOND, 0);
				collectionDateForDD = Calendar.getInstance();
				collectionDateForDD.set(Calendar.MINUTE, 0);
				collectionDateForDD.set(Calendar.SECOND, 0);
				// Every findViewById below depends on this layout being set first; before it they
				// return null.
				setContentView(R.layout.activity_enrolment_form);

				collectionDateValue = (Button) findViewById(R.id.collectionDateValue);
				collectionTimeValue = (Button) findViewById(R.id.collectionTimeValue);
				collectionDateForParamedicValue = (Button) findViewById(R.id.collectionDateForPaymentValue);
				collectionTimeForParamedicValue = (Button) findViewById(R.id.collectionTimeForPaymentValue);
				collectionDateForDDValueButton = (Button) findViewById(R.id.collectionDateForDDValue);

				collectionDateLayoutForDD = (LinearLayout) findViewById(R.id.collectionDtForDDLayout);
				collectionDateTimeLayout = (LinearLayout) findViewById(R.id.collectionDtForPaymentLayout);
					
					// apptId stays null when the intent carries no extras or no such key.
					if (getIntent().getExtras() != null) {
						apptId = getIntent().getExtras().getString("apptId");
					}
					
				LinearLayout mothersDOBLayout = (LinearLayout) findViewById(R.id.mothersDOBLayout);
				// The button is looked up inside its own container layout rather than from the
				// whole window.
				motersDOBBtn = (ImageButton) mothersDOBLayout.findViewById(R.id.mothersDOBValue);

				LinearLayout babysDOBLayout = (LinearLayout) findViewById(R.id.babysDOBLayout);
				babysDOBBtn = (ImageButton) babysDOBLayout.findViewById(R.id.babysDOBValue);

				mothersDOBLabel = (EditText) findViewById(R.id.mothersDOBLabel);
				// With no key listener the field cannot be typed into. Its text comes only from
				// the date picker through updateMothersDOBValue.
				mothersDOBLabel.setKeyListener(null);

				babysDOBLabel = (EditText) findViewById(R.id.babysDOBLabel);
				babysDOBLabel.setKeyListener(null);	
				
				// These lists are instance fields filled once per activity instance, and their
				// order is the order in which the entries are listed.
				customerTypeList.add("New Customer");
				customerTypeList.add("BabyCord Addon");

				referrerList.add("-");
				referrerList.add("Gynecologist");
				referrerList.add("Hospital");
				referrerList.add("Pediatrician");
				referrerList.add("No Referral");

				pickupValueList.add("No Paramedic required for sample collection");
				pickupValueList.add("Paramedic Required for Sample Collection");
				pickupValueList.add("Paramedic Required for Sample Pick Up");
				pickupValueList.add("Paramedic Required for Sample Collection & Pick Up");

				// Started only after every view above is bound, the calendars exist and the lists
				// are filled.
				new GetEnrollmentDetailFromServer().execute();
			}
		} else {
			Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
			// finish removes this screen so that Back from the login screen does not return to an
			// unauthenticated form.
			Intent in = new Intent(this, LoginActivity.class);
			startActivity(in);
			finish();
		}
	}

}
