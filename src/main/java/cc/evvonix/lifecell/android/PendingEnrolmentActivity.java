/*
 * Loads one pending enrolment from the server by the appointment id in the starting intent, then
 * lets the user correct its details, record payments and discounts, and save it.
 * GetEnrollmentDetailFromServer fills the selected* fields and the two server lists. buildSpinner
 * then uses those fields to pick the default spinner entries, and updateDiscount and updatePayment
 * rebuild their tables from the lists. Each of those ends in updateSummary, which derives the
 * invoice, the amount still due and the state of the save button. The totals totalPlanCost,
 * totalDiscount, totalPayments and initialPayment are shared by the summary, the payment checks
 * and SaveForm, so code that changes them refreshes the summary afterwards. Payments go through
 * takePayment, which checks the OTP, dates or contact details the chosen payment system needs
 * before TakePayment or the web payment screen records them; saveForm goes ahead only once
 * markedForPickupId is 2.
 */
package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import cc.evvonix.lifecell.android.domain.CustomerDetails;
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
import com.FensaLio.WebServices.BSWebService.BSWebService;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

/**
 * Form for completing a pending enrolment. It needs a logged-in user. With a network connection it
 * builds the form, sets default dates and then fetches the enrolment details from the server. It
 * shows the payments and discounts of the enrolment with a cost summary, takes payments (at most
 * three, whose sum may not exceed the initial amount due) and validates the form before starting
 * SaveForm. Its server calls all run in AsyncTasks that reuse the single progress dialog pd, so pd
 * must exist before any of them runs; each task reads and writes the fields of this activity
 * directly. The deprecation suppression covers platform classes such as ProgressDialog and
 * AsyncTask.
 */
@SuppressWarnings("deprecation")
public class PendingEnrolmentActivity extends Activity implements View.OnFocusChangeListener {
	/**
	 * Set by MarkOTPVerified and reset to -1 at the start of each run.
	 */
	private int otpVerifiedResult = 0;
    /**
     * Customer number of an add-on customer. GetCustomerDetails overwrites it with the trimmed
     * crmNo field before its lookup. saveForm declares a local with the same name, so its checks
     * leave this field alone.
     */
    String selectedCrmNo = null;
	/**
	 * Text of the discount field as applyDiscount last read it; ApplyDiscount sends this value, so
	 * it has to be set before that task starts.
	 */
	String discountCode = null;
	/**
	 * Ids of the logged-in user, read from shared preferences in onCreate. The tasks convert them
	 * with Integer.parseInt inside their try blocks, so text that is not a number ends up as that
	 * task's failure result rather than an uncaught exception.
	 */
	String reId, userId;
	/**
	 * The user's own e-mail and phone. The payment-link, payment and save checks refuse customer
	 * contact details that equal them.
	 */
	private String reEmailId, rePhoneNo, pickupAddress;
	/**
	 * Local database sources, created in onCreate. Each query in this class is preceded by an
	 * open() call on its source.
	 */
	private StateDataSource stateDatasource;
	private ZipCodeDataSource zipCodeDatasource;
	private VendorDataSource vendorDataSource;
	private VendorMapDataSource vendorMapDataSource;
	private PlanDataSource planDataSource;
	private PaymentSystemDataSource paymentSystemDataSource;
	private SourceOfSalesDataSource sourceOfSalesDataSource;
	private ParamedicDataSource paramedicDataSource;
	private boolean allowUpdates = false;
	/**
	 * Selections restored from the fetched enrolment before buildSpinner runs. The spinner
	 * listeners overwrite them as the user picks entries, and SaveForm sends whatever they hold at
	 * save time.
	 */
	private int selectedDoctorId;
	private int selectedHospitalId;
	private int selectedReferrerId;
	/**
	 * State id used to list cities and zip codes, and sent by SaveForm.
	 */
	private int selectedStateId;
	/**
	 * IFSC text, which TakePayment reads from its field only when the payment system is 8. Other
	 * payment systems send whatever value it already holds, or null if none was read.
	 */
	private String ifscCodeStr;
	private Spinner spinnerState, spinnerZip, spinnerCustomerType, spinnerReferrer, spinnerPickupCreation;
	private TextView paramedicListLabelTextView;
	private Spinner spinnerCity, spinnerProduct, spinnerPlan, spinnerDoctor, spinnerPaymentSystem, spinnerSourceOfSales,
			spinnerParamedic;
	private CheckBox isOtherDoctorHospital;
	/**
	 * Display strings of the chosen spinner entries. The fetch turns the numeric codes for
	 * referrer and pick-up into these texts so that buildSpinner can select them with indexOf; the
	 * listeners later compare them by text.
	 */
	private String selectedCustomerType, selectedReferrer, selectedPickupCreation, selectedCity, selectedZipCode;
	/**
	 * Paramedic id and name joined by a hyphen, for example 7- followed by the name; it is only
	 * logged.
	 */
	String selectedParamedicIdAndName;
	private ProgressDialog pd;

		/**
		 * Static references to the payment and discount tables and their last inflated rows. They
		 * are reassigned from findViewById or the inflater each time updatePayment or
		 * updateDiscount rebuilds its table, and are shared by all instances of the activity.
		 */
		private static TableLayout paymentTableLayout;
		private static TableLayout discountTableLayout;
		private static TableRow paymentTableRow;
		private static TableRow discountTableRow;
		RadioGroup RadioGroupDiscount;

	/**
	 * ApplyDiscount sets this to 5 before the call and on failure, and to 3 after a completed
	 * call; its onPostExecute decides by discountIdAndValue instead.
	 */
	private int dataPostResult = 5;
	/**
	 * Six-character code from generatePaymentOTP. Being static, it outlives a recreated activity
	 * in the same process; takePayment compares the cash auth code against it.
	 */
	private static String paymentOTP;
	/**
	 * The mother's phone and the amount text that paymentOTP was generated for; takePayment accepts
	 * the code only while both fields still hold them.
	 */
	private static String paymentOTPPhone, paymentOTPAmt;
	/**
	 * sefConfirmFlag is sent with every save: 0 before any prompt, 1 after the user accepts the
	 * duplicate-SEF warning, -1 after declining. markedForPickupId 2 means the payment is
	 * collected, which saveForm requires. diffInHours is the age in hours of the last payment
	 * updatePayment parsed. payoutAmt is the doctor payout read from its field.
	 */
	int sefConfirmFlag = 0, markedForPickupId = 0, diffInHours = 0, payoutAmt = 0;
	/**
	 * tieupValue and mrpValue are the plan's minimum and list amounts, each raised by payoutAmt,
	 * and saleValue must lie between them. With minimum 5000, list 8000 and payout 500 they become
	 * 5500 and 8500. flagGenerateDiscount 0 reads the discount field as a code and 1 as an amount;
	 * paymentAmtInt is the amount clickOTP last parsed.
	 */
	int flagGenerateDiscount = 0, tieupValue = 0, mrpValue = 0, saleValue = 0,paymentAmtInt = 0;
	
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
	/**
	 * Discounts and payments of the enrolment. The fetch fills them and the add and delete tasks
	 * change them. A delete removes a new object that carries only the id, so it relies on the
	 * domain classes' equals matching by that id.
	 */
	private List<ReEnrollmentDiscount> discountListFromServer = new ArrayList<ReEnrollmentDiscount>();
	private List<ReEnrollmentPayment> paymentListFromServer = new ArrayList<ReEnrollmentPayment>();
        private List<String> customerTypeList = new LinkedList<String>();
        private List<String> referrerList = new LinkedList<String>();
        private List<String> pickupValueList = new LinkedList<String>();
	/**
	 * dataFetchResult is 0 while fetching, 3 when fetched, 4 when no enrolment came back and 5 on
	 * an error. totalDiscount is the sum of discountListFromServer and is recomputed by
	 * updateDiscount.
	 */
	int dataFetchResult = 0, paymentSystemId = 0, defaultStateId = 0, selectedLeadSourceId = 0, totalDiscount = 0,selectedPlanId = 0;
	int selectedPaymentSystemId = 0, selectedProductId = 0, selectedPickupCreationValue = 0,selectedParamedicId = 0;

	/**
	 * Appointment id from the starting intent. A missing or non-numeric value makes the fetch fail
	 * with dataFetchResult 5.
	 */
	String apptId = null;
        /**
         * Gender code read from the radio group: 1 male, 2 female, 3 unknown, 0 none chosen.
         */
        private int babysGender;
	Calendar babyDOB, motherDOB;
	/**
	 * totalPlanCost mirrors saleValue, the sale value typed in, not the plan amount.
	 * initialPayment is set to the invoice amount by updateSummary and is the limit that clickOTP
	 * and takePayment check payments against. totalPayments is the sum of the recorded payments.
	 */
	long initialPayment = 0, totalPayments = 0, totalPlanCost = 0;
	/**
	 * updateSummary computes this as the plan cost times 0.00, rounded up, so it is 0. SaveForm
	 * adds it to the invoice value it sends.
	 */
	private long serviceTaxAmount;
	/**
	 * The date format is day first (dd/MM/yyyy), and the time format uses the 24-hour clock. The
	 * date format parses both the mother's and the baby's date of birth and is used on the UI
	 * thread only.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat stf = new SimpleDateFormat("HH:mm");
	/**
	 * Server date-time format. It formats the dates SaveForm and TakePayment send and parses the
	 * creation time of each payment in updatePayment.
	 */
	SimpleDateFormat sdfRegular = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String defaultCity, defaultZipCode, defaultState;
	private ImageButton motersDOBBtn;
	private ImageButton babysDOBBtn;
	/**
	 * collectionDtTm is the sample pick-up time, sent only when the pick-up value is 2.
	 * collectionDtTmForParamedic is the collection time for a cheque or paramedic payment, and
	 * collectionDateForDD is the date for a DD payment. onCreate creates all three.
	 */
	Calendar collectionDtTm, collectionDtTmForParamedic, collectionDateForDD;
	String collectionDateForDDValue;
        /**
         * Formatted collection time that TakePayment sends; for a DD payment it holds the DD date
         * instead.
         */
        String collectionDtTmForParamedicValue;
	/**
	 * Buttons showing the chosen date or time. takePayment treats the text Date or Time as nothing
	 * picked yet.
	 */
	Button collectionDateValue, collectionTimeValue, collectionDateForParamedicValue, collectionTimeForParamedicValue,  collectionDateForDDValueButton;
	LinearLayout collectionDateTimeLayout, collectionDateLayoutForDD;
	RadioButton radioButtonApplyDiscount, radioButtonGenerateDiscount;
	EditText babysDOBLabel, mothersDOBLabel;

	/**
	 * Enrolment returned by the server, null until the fetch succeeds. Most handlers and tasks
	 * dereference it, so they need a successful fetch first.
	 */
	REEnrolment reEnrolment = null;

	/**
	 * Server reply to the last ApplyDiscount call. It is cleared before each call, so null
	 * afterwards means the call failed.
	 */
	private REDiscountIdAndValue discountIdAndValue = null;
	
	
	/**
	 * Writes motherDOB into the read-only label as dd/MM/yyyy. The guard tests the picker button,
	 * not the label it writes to.
	 */
	private void  updateMothersDOBValue() {
		if (motersDOBBtn != null) {
			mothersDOBLabel.setText(sdf.format(motherDOB.getTime()));
		}
	}

	/**
	 * Writes babyDOB into its read-only label as dd/MM/yyyy, under the same kind of guard on the
	 * picker button.
	 */
	private void  updateBabysDOBValue() {
		if (babysDOBBtn != null) {
			babysDOBLabel.setText(sdf.format(babyDOB.getTime()));
		}
	}

	/**
	 * Opens the picker at motherDOB's current date. The chosen date goes to mothersDatePicker,
	 * which clamps the year.
	 */
	public void mothersDateClick( View view) {
		Log.i("BABYSHIELDAPP", "Reached the showDatePopup");
		new CustomDatePickerDialog(this, mothersDatePicker, motherDOB.get(Calendar.YEAR),
				motherDOB.get(Calendar.MONTH), motherDOB.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Opens the picker at babyDOB's current date. The chosen date goes to babysDatePicker, which
	 * clamps the year.
	 */
	public void babysdateClick( View view) {
		Log.i("BABYSHIELDAPP", "Reached the showDatePopup");
		new CustomDatePickerDialog(this, babysDatePicker, babyDOB.get(Calendar.YEAR),
				babyDOB.get(Calendar.MONTH), babyDOB.get(Calendar.DAY_OF_MONTH)).show();
	}

	// mother's age is clamped to between 20 and 50 years back
	DatePickerDialog.OnDateSetListener mothersDatePicker = new DatePickerDialog.OnDateSetListener() {

		// Keeps the picked month and day and clamps only the year. If the current year is Y, a
		// pick of Y-30 is kept, Y-10 becomes Y-20 and Y-60 becomes Y-50. The bounds Y-20 and Y-50
		// come out unchanged, because their branches set the same value.
		public void onDateSet ( DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar cal = Calendar.getInstance();
			int calYear = cal.getInstance().get(Calendar.YEAR);

			int maxYear = calYear-20;
			int minYear = calYear-50;
			// year <= maxYear && year != maxYear is simply year < maxYear. A year equal to maxYear
			// takes the else branch, which sets that same year.
			if (year <= maxYear && year != maxYear) {
				// This test is likewise year > minYear; a year at or below minYear is set to
				// minYear.
				if (year >= minYear && year != minYear) {
					motherDOB.set(Calendar.YEAR, year);
					motherDOB.set(Calendar.MONTH, monthOfYear);
					motherDOB.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				} else {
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
		
		// For the current year Y, clamps only the year to between Y-30 and Y+1. A pick of Y is
		// kept, Y+3 becomes Y+1 and Y-40 becomes Y-30; the month and day stay as picked.
		public void onDateSet ( DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar cal = Calendar.getInstance();
			int calYear = cal.getInstance().get(Calendar.YEAR);

			int maxYear = calYear+1;
			int minYear = calYear-30;

			if (year <= maxYear && year != maxYear) {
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

		// Changes only the date fields, so the hour and minute set through collectionTimePicker
		// survive.
		public void onDateSet ( DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			collectionDtTm.set(Calendar.YEAR, year);
			collectionDtTm.set(Calendar.MONTH, monthOfYear);
			collectionDtTm.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			updateCollectionDateValue();
		}
	};

	/**
	 * Shows collectionDtTm as dd/MM/yyyy on its button. The null check skips the update before
	 * onCreate has found the button.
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
		
		// Zeroing the seconds makes the value SaveForm formats with sdfRegular end in :00.
		public void onTimeSet ( TimePicker view, int hour, int minute) {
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

	/**
	 * Opens the date picker at the current value of collectionDtTm; the result goes to
	 * collectionDatePicker.
	 */
	public void collectionDateClick( View view) {
		Log.i("BABYSHIELDAPP", "Reached the showStartDatePopup");
		new CustomDatePickerDialog(this, collectionDatePicker, collectionDtTm.get(Calendar.YEAR),
				collectionDtTm.get(Calendar.MONTH), collectionDtTm.get(Calendar.DAY_OF_MONTH)).show();

	}

	/**
	 * Opens the time picker at collectionDtTm's hour and minute; the result goes to
	 * collectionTimePicker.
	 */
	public void collectionTimeClick( View view) {
		new CustomTimePickerDialog(this, collectionTimePicker, collectionDtTm.get(Calendar.HOUR_OF_DAY),
				collectionDtTm.get(Calendar.MINUTE), true).show();
	}

// for payment collection Date

	DatePickerDialog.OnDateSetListener collectionDatePickerForParamedic = new DatePickerDialog.OnDateSetListener() {

		// Sets only the date of the collection time for a cheque or paramedic payment. TakePayment
		// formats this calendar with sdfRegular.
		public void onDateSet ( DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			collectionDtTmForParamedic.set(Calendar.YEAR, year);
			collectionDtTmForParamedic.set(Calendar.MONTH, monthOfYear);
			collectionDtTmForParamedic.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			updateCollectionDateValueForParamedic();
		}
	};
	DatePickerDialog.OnDateSetListener collectionDatePickerForDD = new DatePickerDialog.OnDateSetListener() {

		// Sets the DD date. When the payment system is 8, TakePayment sends this date instead of
		// the paramedic collection time.
		public void onDateSet ( DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			collectionDateForDD.set(Calendar.YEAR, year);
			collectionDateForDD.set(Calendar.MONTH, monthOfYear);
			collectionDateForDD.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			updateCollectionDateValueForDD();
		}
	};

	// collection time for paramedic
	TimePickerDialog.OnTimeSetListener collectionTimePickerForParamedic = new TimePickerDialog.OnTimeSetListener() {
		// Sets the hour and minute of the cheque or paramedic collection time and zeroes the
		// seconds before the button text is refreshed.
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

	/**
	 * Opens the date picker at the current collection date for a cheque or paramedic payment.
	 */
	public void collectionDateForParamedicClick( View view) {
		Log.i("BABYSHIELDAPP", "Reached the showStartDatePopup");
		new CustomDatePickerDialog(this, collectionDatePickerForParamedic,
				collectionDtTmForParamedic.get(Calendar.YEAR), collectionDtTmForParamedic.get(Calendar.MONTH),
				collectionDtTmForParamedic.get(Calendar.DAY_OF_MONTH)).show();

	}
	/**
	 * Opens the date picker at the current DD date; the result goes to collectionDatePickerForDD.
	 */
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

	/**
	 * Sends a user who is not logged in to LoginActivity and finishes. Otherwise it reads the
	 * user's ids and contact details. With a network connection it then creates the data sources,
	 * the progress dialog and the default dates, sets the layout, fills the fixed spinner lists
	 * and starts GetEnrollmentDetailFromServer. The rest of the form is built when that task
	 * succeeds.
	 */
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

			// Without a connection nothing below runs: no layout is set and no task starts.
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

				// The defaults keep the current date and hour but zero the minutes and seconds, so
				// a collection time opened at 14:37 starts at 14:00.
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
				// The layout must be set before the findViewById calls below, which return null
				// without it.
				setContentView(R.layout.activity_enrolment_form);

				collectionDateValue = (Button) findViewById(R.id.collectionDateValue);
				collectionTimeValue = (Button) findViewById(R.id.collectionTimeValue);
				collectionDateForParamedicValue = (Button) findViewById(R.id.collectionDateForPaymentValue);
				collectionTimeForParamedicValue = (Button) findViewById(R.id.collectionTimeForPaymentValue);
				collectionDateForDDValueButton = (Button) findViewById(R.id.collectionDateForDDValue);

				collectionDateLayoutForDD = (LinearLayout) findViewById(R.id.collectionDtForDDLayout);
				collectionDateTimeLayout = (LinearLayout) findViewById(R.id.collectionDtForPaymentLayout);
					
					// apptId stays null when the intent has no extras, and the fetch then fails.
					if (getIntent().getExtras() != null) {
						apptId = getIntent().getExtras().getString("apptId");
					}
					
				LinearLayout mothersDOBLayout = (LinearLayout) findViewById(R.id.mothersDOBLayout);
				motersDOBBtn = (ImageButton) mothersDOBLayout.findViewById(R.id.mothersDOBValue);

				LinearLayout babysDOBLayout = (LinearLayout) findViewById(R.id.babysDOBLayout);
				babysDOBBtn = (ImageButton) babysDOBLayout.findViewById(R.id.babysDOBValue);

				mothersDOBLabel = (EditText) findViewById(R.id.mothersDOBLabel);
				// A null key listener stops typing, so the date comes only from the picker or the
				// server.
				mothersDOBLabel.setKeyListener(null);

				babysDOBLabel = (EditText) findViewById(R.id.babysDOBLabel);
				babysDOBLabel.setKeyListener(null);	
				
				// The customer type listener and saveForm compare these exact strings, and
				// buildSpinner selects index 1 for an add-on customer, so their order matters.
				customerTypeList.add("New Customer");
				customerTypeList.add("BabyCord Addon");

				// The referrer listener maps these texts to codes 0 to 4, and the fetch maps the
				// codes back to the same texts. Position 0, -, means none chosen.
				referrerList.add("-");
				referrerList.add("Gynecologist");
				referrerList.add("Hospital");
				referrerList.add("Pediatrician");
				referrerList.add("No Referral");

				// Pick-up texts are mapped to values by their text, not their position: the first
				// is 4, then 1, 2 and 3. The fetch and the plan and pick-up listeners use the same
				// texts.
				pickupValueList.add("No Paramedic required for sample collection");
				pickupValueList.add("Paramedic Required for Sample Collection");
				pickupValueList.add("Paramedic Required for Sample Pick Up");
				pickupValueList.add("Paramedic Required for Sample Collection & Pick Up");

				// Started last, after pd and the lists exist. buildSpinner runs from its
				// onPostExecute once the enrolment is loaded.
				new GetEnrollmentDetailFromServer().execute();
			}
		} else {
			// finish() removes this screen, so going back from the login screen does not return to
			// it.
			Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
			Intent in = new Intent(this, LoginActivity.class);
			startActivity(in);
			finish();
		}
	}

	/**
	 * Wires the form's spinners and chains their reloads. A state loads its cities; a city loads
	 * its zip codes and resets the referrer; the referrer loads the doctors; a product loads its
	 * plans; a plan redraws the plan table and the summary. It reads reEnrolment and the selected*
	 * fields, and is called only from the fetch task after a successful fetch. Each default is
	 * restored through indexOf on the lists loaded here.
	 */
	public void buildSpinner() {
		spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
		spinnerState = (Spinner) findViewById(R.id.spinnerState);
		spinnerDoctor = (Spinner) findViewById(R.id.spinnerDoctor);
		spinnerProduct = (Spinner) findViewById(R.id.spinnerProduct);
		spinnerPlan = (Spinner) findViewById(R.id.spinnerPlan);
		spinnerPaymentSystem = (Spinner) findViewById(R.id.paymentSystemSpinner);
		spinnerParamedic = (Spinner) findViewById(R.id.paramedicSpinner);
		spinnerZip = (Spinner)findViewById(R.id.spinnerZip);

		// Puts the discount field in code mode, where applyDiscount expects a code of 5 or 7
		// characters.
		flagGenerateDiscount = 0;

		EditText discount = (EditText) findViewById(R.id.discount);
		discount.setHint(R.string.discountCode);
		discount.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

		spinnerCustomerType = (Spinner) findViewById(R.id.spinnerCustometType);
		spinnerReferrer = (Spinner) findViewById(R.id.spinnerReferrer);
		spinnerPickupCreation = (Spinner) findViewById(R.id.spinnerPickupCreation);

		// defaultStateId keeps the state restored by the fetch so the state spinner can reselect
		// it.
		defaultStateId = this.selectedStateId;

		stateDatasource.open();
		stateList = stateDatasource.getAllStates();
		stateDatasource.close();

		planDataSource.open();
		if(reEnrolment.getCrmNo() == null || reEnrolment.getCrmNo().isEmpty()) 
		{ 
			planDataSource.getPlanByPlanId(selectedPlanId).getPlanTypeId();
		}
		// Products come from the plan source; choosing one reloads its plans in the product
		// listener.
		productList = planDataSource.getAllProduct();
		planDataSource.close();



		ArrayAdapter<String> customerTypeAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row,
				customerTypeList);
		spinnerCustomerType.setAdapter(customerTypeAdapter);
		Log.i("BABYSHIELDAPP","#### ptypeId" + reEnrolment.getCrmNo());
		// A customer number on the enrolment selects the add-on type at index 1, which shows the
		// number field; otherwise the new-customer type at index 0 is selected.
		if(reEnrolment.getCrmNo() != null && !reEnrolment.getCrmNo().isEmpty()) 
		{
			spinnerCustomerType.setSelection(1);
		}else{
			spinnerCustomerType.setSelection(0);
		}
		// For the add-on type this shows the customer number field and its lookup button. For a
		// new customer it clears the number and hides both.
		spinnerCustomerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				selectedCustomerType =  (String) ((Spinner) findViewById(R.id.spinnerCustometType)).getSelectedItem();
				if(selectedCustomerType.equalsIgnoreCase("BabyCord Addon")) 
				{
					((EditText)findViewById(R.id.crmNo)).setVisibility(View.VISIBLE);
					((Button)findViewById(R.id.showDetail)).setVisibility(View.VISIBLE);
				} else if (selectedCustomerType.equalsIgnoreCase("New Customer")){
					
					((TextView)findViewById(R.id.crmNo)).setText("");
					((EditText)findViewById(R.id.crmNo)).setVisibility(View.GONE);
					((Button)findViewById(R.id.showDetail)).setVisibility(View.GONE);
				}

				Log.i("BABYSHIELDAPP","selectedCustomerType " + selectedCustomerType +" planList "+ String.valueOf(planList));			
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});



		ArrayAdapter<State> stateAdapter = new ArrayAdapter<State>(getApplicationContext(), R.layout.spinner_row,
				stateList);
		spinnerState.setAdapter(stateAdapter);
		// A State that carries only the id is found with indexOf, which relies on State.equals
		// comparing ids.
		State defaultState = new State(defaultStateId,"","",true);
		spinnerState.setSelection(stateList.indexOf(defaultState));
		// Android also calls this listener for the initial selection once the spinner is laid out,
		// and that is how the city list for the restored state gets loaded.
		spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// For an ArrayAdapter the row id equals the position, so id indexes stateList
				// directly; the other listeners here use row ids the same way.
				selectedStateId = stateList.get((int) id).getStateId();
				position = ((Spinner) findViewById(R.id.spinnerState)).getSelectedItemPosition();
				// The old adapter is dropped before the new city list is loaded.
				spinnerCity.setAdapter(null);
				zipCodeDatasource = new ZipCodeDataSource(getApplicationContext());
				zipCodeDatasource.open();

				cityList = null;
				cityList = zipCodeDatasource.getCityByStateId(selectedStateId);
				zipCodeDatasource.close();
				ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row,
						cityList);
				spinnerCity.setAdapter(cityAdapter);
				// The previous city choice, at first the fetched city, is reselected in the new
				// list.
				defaultCity = selectedCity;
				spinnerCity.setSelection(cityList.indexOf(defaultCity));
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});

		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row,
				cityList);
		spinnerCity.setAdapter(cityAdapter);
		// Choosing a city loads its hospitals and zip codes and reselects the previous zip code.
		// It then sets a fresh referrer adapter with the current referrer selected, so the doctor
		// list can follow the new city.
		spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedCity =  (String) ((Spinner) findViewById(R.id.spinnerCity)).getSelectedItem();
				Log.i("BABYSHIELDAPP","before setting city adapter :" + selectedCity );

				position = ((Spinner) findViewById(R.id.spinnerCity)).getSelectedItemPosition();

				vendorDataSource.open();
				hospitalList = null; 
				hospitalList = vendorDataSource.getHospitalsByCity(selectedCity);
				zipCodeDatasource.close();
				spinnerZip.setAdapter(null);
				zipCodeDatasource = new ZipCodeDataSource(getApplicationContext());
				zipCodeDatasource.open();
				zipCodeList = null;
				// Zip codes depend on both the state and the city.
				zipCodeList = zipCodeDatasource.getZipByStateAndCity(selectedStateId, selectedCity);
				zipCodeDatasource.close();
				ArrayAdapter<String> zipListAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row,
						zipCodeList);
				spinnerZip.setAdapter(zipListAdapter);
				defaultZipCode = selectedZipCode;
				spinnerZip.setSelection(zipCodeList.indexOf(defaultZipCode));

				ArrayAdapter<Vendor> hospitalAdapter = new ArrayAdapter<Vendor>(getApplicationContext(), R.layout.spinner_row,
						hospitalList);
				ArrayAdapter<String> referrerListAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row,
						referrerList);
				spinnerReferrer.setAdapter(referrerListAdapter);
				spinnerReferrer.setSelection(referrerList.indexOf(selectedReferrer));
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});

		

		ArrayAdapter<String> zipAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row,
				zipCodeList);
		spinnerZip.setAdapter(zipAdapter);
		spinnerZip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedZipCode = (String) ((Spinner) findViewById(R.id.spinnerZip)).getSelectedItem();
				Log.i("BABYSHIELDAPP"," selected zip id == " + selectedZipCode );
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});

		

		ArrayAdapter<String> referrerAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row,
				referrerList);
		spinnerReferrer.setAdapter(referrerAdapter);
		spinnerReferrer.setSelection(referrerList.indexOf(selectedReferrer));
		// Maps the referrer text to selectedReferrerId: Hospital 1, Gynecologist 2, Pediatrician
		// 3, No Referral 4, anything else 0. Only the two doctor referrers show the doctor spinner
		// and load the doctors of the current city, of type D for a gynecologist and P for a
		// pediatrician.
		spinnerReferrer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedReferrer = (String) ((Spinner) findViewById(R.id.spinnerReferrer)).getSelectedItem();
				Log.i("BABYSHIELDAPP", "before setting city adapter :" + selectedCity);
				Log.i("BABYSHIELDAPP", "before setting city adapter selectedDoctorId:" + selectedDoctorId);


				if( selectedReferrer.equalsIgnoreCase("Gynecologist") || selectedReferrer.equalsIgnoreCase("Pediatrician") ) 
				{

					((TextView)findViewById(R.id.doctor)).setVisibility(View.VISIBLE);
					((Spinner)findViewById(R.id.spinnerDoctor)).setVisibility(View.VISIBLE);
					doctorList=null;
					((TextView)findViewById(R.id.doctor)).setText(selectedReferrer);
					vendorDataSource.open();
					if(selectedReferrer.equalsIgnoreCase("Gynecologist") ) 
					{
						selectedReferrerId = 2;
						doctorList = vendorDataSource.getDoctorByCityAndDoctorType(selectedCity,"D");
					}
					else if (selectedReferrer.equalsIgnoreCase("Pediatrician"))
					{
						selectedReferrerId = 3;
						doctorList = vendorDataSource.getDoctorByCityAndDoctorType(selectedCity,"P");
					}

					ArrayAdapter<Vendor> doctorAdapter = new ArrayAdapter<Vendor>(getApplicationContext(), R.layout.spinner_row,
							doctorList);
					spinnerDoctor.setAdapter(doctorAdapter);
					
					// The stored doctor is reselected by id through Vendor.equals.
					if(selectedDoctorId != 0)
					{
						Vendor doctor = new Vendor();
						doctor.setVendorId(selectedDoctorId);
						spinnerDoctor.setSelection(doctorList.indexOf(doctor));
					}
					vendorDataSource.close();
				} else {
					((TextView)findViewById(R.id.doctor)).setVisibility(View.GONE);
					((Spinner)findViewById(R.id.spinnerDoctor)).setVisibility(View.GONE);

					vendorDataSource.open();
					if(selectedReferrer.equalsIgnoreCase("Hospital") )
					{
						selectedReferrerId = 1;
					} 
					else if(selectedReferrer.equalsIgnoreCase("No Referral")) 
					{
						selectedReferrerId = 4;
					} 
					else 
					{
						selectedReferrerId = 0;
					}
				} // For Hospital and No Referral there shouldn't be any Doctor. So, don't display them.
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});

		ArrayAdapter<Vendor> doctorAdapter = new ArrayAdapter<Vendor>(getApplicationContext(), R.layout.spinner_row,
				doctorList);
		spinnerDoctor.setAdapter(doctorAdapter);
		spinnerDoctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The chosen doctor's vendor id is what SaveForm sends for a doctor referrer.
				selectedDoctorId = doctorList.get((int) id).getVendorId();
				Log.i("BABYSHIELDAPP","selected Doctor" + selectedDoctorId);
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});
		ArrayAdapter<Product> productAdapter = new ArrayAdapter<Product>(getApplicationContext(), R.layout.spinner_row,
				productList);
		spinnerProduct.setAdapter(productAdapter);
		// Choosing a product reloads its plans and reselects the stored plan by id through
		// Plan.equals.
		spinnerProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedProductId = productList.get((int) id).getProductId();
				Log.i("BABYSHIELDAPP", "selected selectedProductId" + selectedProductId);

				planDataSource.open();
				planList = null;				
				planList = planDataSource.getAllPlanForProductId( selectedProductId);
				planDataSource.close();		
				Log.i("BABYSHIELDAPP",""+ planList.toString());
				ArrayAdapter<Plan> planAdapter = new ArrayAdapter<Plan>(getApplicationContext(), R.layout.spinner_row,
						planList);
				spinnerPlan.setAdapter(planAdapter);

				if(selectedPlanId != 0)
				{

					Plan plan = new Plan();
					plan.setPlanId(selectedPlanId);
					spinnerPlan.setSelection(planList.indexOf(plan));
				}


			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});
		Log.i("BABYSHIELDAPP",""+ planList.toString());
		ArrayAdapter<Plan> planAdapter = new ArrayAdapter<Plan>(getApplicationContext(), R.layout.spinner_row,
				planList);
		spinnerPlan.setAdapter(planAdapter);

		// Recomputes the plan's amounts with the payout, rebuilds the two-row plan table, sets the
		// pick-up value from the pick-up text and refreshes the summary. selectedPickupCreation
		// must already hold a text; the fetch sets it for codes 0 to 4.
		spinnerPlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedPlanId = planList.get((int) id).getPlanId();
				Log.i("BABYSHIELDAPP","selectedPlanId " + selectedPlanId);
				planDataSource.open();
				// This plan amount is interim: updateSummary at the end of this listener replaces
				// initialPayment with the invoice amount.
				initialPayment = planDataSource.getPlanByPlanId(selectedPlanId).getPlanAmount();
				planDataSource.close();
				System.out.println(" initial payment " + initialPayment);
				TableLayout planTable = (TableLayout) findViewById(R.id.planTable);
				planTable.removeAllViews();
				TableRow row = (TableRow) getLayoutInflater().inflate(R.layout.table_row_3col_layout,
						null);
				((TextView)row.findViewById(R.id.column1)).setText("PlanCode");
				((TextView)row.findViewById(R.id.column2)).setText("Min amt");
				((TextView)row.findViewById(R.id.testCode)).setText("Test Code");
				((TextView)row.findViewById(R.id.columnAmt)).setText("MRP amt");
				planTable.addView(row);

				row = (TableRow) getLayoutInflater().inflate(R.layout.table_row_3col_layout,
						null);
				planDataSource.open();
				Plan plan = planDataSource.getPlanByPlanId(selectedPlanId);				
				planDataSource.close();	

				// With minimum 3000, list 6000 and a payout of 250, the table shows 3250 and 6250.
				tieupValue =  plan.getMinimumPlanAmount();
				mrpValue = plan.getPlanAmount(); 

				// An empty payout, or one that is not a whole number within int range, counts as 0.
				String doctorAmt = ((EditText)findViewById(R.id.doctorPayout)).getText().toString();
				if (isWholeNumber(doctorAmt))
				{
					payoutAmt  = Integer.parseInt(doctorAmt);
				}
				else 
				{
					payoutAmt = 0;
				}

				tieupValue =  plan.getMinimumPlanAmount() + payoutAmt;
				mrpValue = plan.getPlanAmount() + payoutAmt;

				// Only the pick-up-only option reveals the collection date row; the pick-up
				// listener hides that row first whenever the choice changes.
				if ( selectedPickupCreation.equalsIgnoreCase("Paramedic Required for Sample Collection"))
				{
					selectedPickupCreationValue = 1;

				}
				else if ( selectedPickupCreation.equalsIgnoreCase("Paramedic Required for Sample Pick Up"))
				{
					selectedPickupCreationValue = 2;
					LinearLayout collectionDtLayout = (LinearLayout)findViewById(R.id.collectionDtLayout);
					collectionDtLayout.setVisibility(View.VISIBLE);

				}
				else if ( selectedPickupCreation.equalsIgnoreCase("Paramedic Required for Sample Collection & Pick Up"))
				{
					selectedPickupCreationValue = 3;

				}
				else if ( selectedPickupCreation.equalsIgnoreCase("No Paramedic required for sample collection"))
				{
					selectedPickupCreationValue = 4;

				}
				Log.i("BABYSHIELDAPP","plan "+ plan.getPlanCode() );
				((TextView)row.findViewById(R.id.column1)).setText(plan.getPlanCode());
				((TextView)row.findViewById(R.id.column2)).setText(Long.toString(tieupValue));
				((TextView)row.findViewById(R.id.columnAmt)).setText(Long.toString(mrpValue));

				((TextView)row.findViewById(R.id.testCode)).setText(plan.getTestCode());
				// The summary's plan cost is the sale value typed in, not the plan amount shown in
				// the table.
				totalPlanCost = saleValue; 
				planTable.addView(row);
				updateSummary();
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});

		// Each paramedic is listed as name ~ employee code~clinic. The spinner positions match
		// paramedicList, which the paramedic listeners index by row id.
		paramedicDataSource.open();
		paramedicList = paramedicDataSource.getAllParamedicList();
		List<String> paramedicNameList = new ArrayList<String>();
		if (paramedicList != null) {
			for (Paramedic paramedic : paramedicList) {
				paramedicNameList.add(paramedic.getParamedicName() +" ~ "+ paramedic.getEmpCode()+"~"+paramedic.getClinicName());
			}
			ArrayAdapter<String> paramedicAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row,
					paramedicNameList);
			spinnerParamedic.setAdapter(paramedicAdapter);
		}

		paymentSystemDataSource.open();
		paymentSystemList = paymentSystemDataSource.getAllPaymentSystems();
		Log.i("BABYSHIELDAPP","paymentSystemList :" + paymentSystemList.toString());
		ArrayAdapter<PaymentSystem> paymentSystemAdapter = new ArrayAdapter<PaymentSystem>(getApplicationContext(),
				R.layout.spinner_row, paymentSystemList);

		spinnerPaymentSystem.setAdapter(paymentSystemAdapter);
		// Shows the inputs a payment system needs. A null label hides all of them; otherwise the
		// auth code field appears with the label as its hint. The label checks set input types and
		// length limits, and the id checks then pick the extras: 3 cash with the OTP button, 6
		// paramedic list with collection date and time, 8 DD with the DD date and IFSC code, and 5
		// cheque with the paramedic list and the collection time.
		spinnerPaymentSystem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedPaymentSystemId = paymentSystemList.get((int) id).getPaymentSystemId();
				Log.i("BABYSHIELDAPP","Selected Payment System id = " + selectedPaymentSystemId);
				EditText authCode = (EditText) findViewById(R.id.authCode);
				Button cashOTP = (Button) findViewById(R.id.cashOTP);
				Log.i("BABYSHIELDAPP","step 2" + paymentSystemList.get((int) id).getLabel());

				if (paymentSystemList.get((int) id).getLabel() == null) {
					authCode.setVisibility(View.GONE);
					cashOTP.setVisibility(View.GONE);
					spinnerParamedic.setVisibility(View.GONE);
					collectionDateTimeLayout.setVisibility(View.GONE);
					collectionDateLayoutForDD.setVisibility(View.GONE);
					TextView paramedicLabel = (TextView)findViewById(R.id.paramedicListLabel);
					paramedicLabel.setVisibility(View.GONE);
					EditText ifscCode = (EditText)findViewById(R.id.ifscCode);
					ifscCode.setVisibility(View.GONE);


				} else {
					authCode.setVisibility(View.VISIBLE);
					collectionDateTimeLayout.setVisibility(View.GONE);
					collectionDateLayoutForDD.setVisibility(View.GONE);
					spinnerParamedic.setVisibility(View.GONE);
					TextView paramedicLabel = (TextView)findViewById(R.id.paramedicListLabel);
					paramedicLabel.setVisibility(View.GONE);
					EditText ifscCode = (EditText)findViewById(R.id.ifscCode);
					ifscCode.setVisibility(View.GONE);
					authCode.setHint(paymentSystemList.get((int) id).getLabel());
				}
				// Each label check below stands alone. A match sets its input type and length
				// limit, and a mismatch sets capital-letter text.
				if (paymentSystemList.get((int) id).getLabel() != null) {
					Log.i("BABYSHIELDAPP","step 3");
					if (paymentSystemList.get((int) id).getLabel().equalsIgnoreCase("CHEQUE NO")) {
						authCode.setInputType(InputType.TYPE_CLASS_NUMBER);
						authCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
					} else {
						authCode.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
					}
					if (paymentSystemList.get((int) id).getLabel().equalsIgnoreCase("DD")) {
						authCode.setInputType(InputType.TYPE_CLASS_NUMBER);
						authCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
					} else {
						authCode.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
					}
					if (paymentSystemList.get((int) id).getLabel().equalsIgnoreCase("AUTH CODE")) {
						authCode.setInputType(InputType.TYPE_CLASS_NUMBER);
						authCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
					} else {
						authCode.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
					}

					if (paymentSystemList.get((int) id).getLabel().equalsIgnoreCase("OTP")) {
						authCode.setInputType(InputType.TYPE_CLASS_TEXT);
						authCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
					} else {
						authCode.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

					}

					// The QR image is shown for the PAYTM TXN ID label and hidden for every other
					// non-null label.
					if (paymentSystemList.get((int) id).getLabel().equalsIgnoreCase("PAYTM TXN ID")) {
						authCode.setInputType(InputType.TYPE_CLASS_NUMBER);
						authCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
						ImageView qrCode = (ImageView)findViewById(R.id.qrCode);
						qrCode.setVisibility(View.VISIBLE);
					} else {
						authCode.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
						ImageView qrCode = (ImageView)findViewById(R.id.qrCode);
						qrCode.setVisibility(View.GONE);
					}



					// The cash block and the chain for 6, 8 and 5 are separate if statements.
					// Since the ids differ, at most one of them runs.
					if (selectedPaymentSystemId == 3 ) { // CASh
						spinnerParamedic.setVisibility(View.GONE);
						collectionDateTimeLayout.setVisibility(View.GONE);
						collectionDateLayoutForDD.setVisibility(View.GONE);					
						authCode.setVisibility(View.VISIBLE);
						cashOTP.setVisibility(View.VISIBLE);
					} if(selectedPaymentSystemId == 6) { // Paramedic
						authCode.setVisibility(View.GONE);
						cashOTP.setVisibility(View.GONE);
						spinnerParamedic.setVisibility(View.VISIBLE);
						EditText ifscCode = (EditText)findViewById(R.id.ifscCode);
						ifscCode.setVisibility(View.GONE);
						collectionDateTimeLayout.setVisibility(View.VISIBLE);
						TextView paramedicLabel = (TextView)findViewById(R.id.paramedicListLabel);
						paramedicLabel.setVisibility(View.VISIBLE);										
						Log.i("BABYSHIELDAPP"," size of list of paramedic name " + paramedicNameList.size()); 
						Log.i("BABYSHIELDAPP"," size of list of paramedic object " + paramedicList.size()); 	
						// Each time this payment system is chosen, a new listener replaces the
						// previous one. It stores the paramedic id that TakePayment sends.
						spinnerParamedic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								selectedParamedicId = paramedicList.get((int) id).getParamedicId();
								selectedParamedicIdAndName = paramedicList.get((int) id).getParamedicId() + "-"+ paramedicList.get((int) id).getParamedicName();
								Log.i("BABYSHIELDAPP"," Paramedic Id and Name "+ selectedParamedicIdAndName);
							}

							public void onNothingSelected(AdapterView<?> parent) {}
						});						
					}

					else if (selectedPaymentSystemId == 8) { // DD
						authCode.setVisibility(View.VISIBLE);
						cashOTP.setVisibility(View.GONE);
						spinnerParamedic.setVisibility(View.GONE);
						collectionDateLayoutForDD.setVisibility(View.VISIBLE);
						TextView paramedicLabel = (TextView)findViewById(R.id.paramedicListLabel);
						paramedicLabel.setVisibility(View.GONE);
						EditText ifscCode = (EditText)findViewById(R.id.ifscCode);
						ifscCode.setVisibility(View.VISIBLE);
					}

					else if (selectedPaymentSystemId == 5 ) { // Cheque
						authCode.setVisibility(View.VISIBLE);
						cashOTP.setVisibility(View.GONE);
						EditText ifscCode = (EditText)findViewById(R.id.ifscCode);
						ifscCode.setVisibility(View.GONE);
						collectionDateTimeLayout.setVisibility(View.VISIBLE);
						// These cheque settings come after the label checks, so they decide the
						// hint, the numeric input type and the seven-character limit for id 5.
						authCode.setHint("CHEQUE NO");
						authCode.setInputType(InputType.TYPE_CLASS_NUMBER);
						authCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
						spinnerParamedic.setVisibility(View.VISIBLE);
						TextView paramedicLabel = (TextView)findViewById(R.id.paramedicListLabel);
						paramedicLabel.setVisibility(View.VISIBLE);										
						Log.i("BABYSHIELDAPP"," size of list of paramedic name " + paramedicNameList.size()); 
						Log.i("BABYSHIELDAPP"," size of list of paramedic object " + paramedicList.size()); 	
						spinnerParamedic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								selectedParamedicId = paramedicList.get((int) id).getParamedicId();
								selectedParamedicIdAndName =paramedicList.get((int) id).getParamedicId() +"-"+ paramedicList.get((int) id).getParamedicName();
								Log.i("BABYSHIELDAPP"," Paramedic Id and Name "+ selectedParamedicIdAndName);
							}

							public void onNothingSelected(AdapterView<?> parent) {}
						});						
					}


				}
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});




		ArrayAdapter<String> pickupAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row,pickupValueList);
		spinnerPickupCreation.setAdapter(pickupAdapter);
		Log.i("BABYSHIELDAPP","index*******:" + pickupValueList.indexOf(selectedPickupCreation));
		spinnerPickupCreation.setSelection(pickupValueList.indexOf(selectedPickupCreation));

		// Recomputes the amounts and the plan table for the new pick-up choice and sets
		// selectedPickupCreationValue from the text, 1 to 4. A text that matches none of the four
		// leaves the value as it was. The collection date row is hidden first so that only the
		// pick-up-only option shows it.
		spinnerPickupCreation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				selectedPickupCreation =  (String) ((Spinner) findViewById(R.id.spinnerPickupCreation)).getSelectedItem();
				LinearLayout collectionDtLayout = (LinearLayout)findViewById(R.id.collectionDtLayout);
				collectionDtLayout.setVisibility(View.GONE);
				Log.i("BABYSHIELDAPP","selectedPickupCreation" + selectedPickupCreation);
				planDataSource.open();
				Plan plan = planDataSource.getPlanByPlanId(selectedPlanId);				
				planDataSource.close();				

				tieupValue =  plan.getMinimumPlanAmount(); 
				mrpValue = plan.getPlanAmount(); 

				String doctorAmt = ((EditText)findViewById(R.id.doctorPayout)).getText().toString();
				if (isWholeNumber(doctorAmt))
				{
					payoutAmt  = Integer.parseInt(doctorAmt);
				}
				else 
				{
					payoutAmt = 0;
				}

				tieupValue =  plan.getMinimumPlanAmount() + payoutAmt;
				mrpValue = plan.getPlanAmount() + payoutAmt;

				if ( selectedPickupCreation.equalsIgnoreCase("Paramedic Required for Sample Collection"))
				{
					selectedPickupCreationValue = 1;

				}
				else if ( selectedPickupCreation.equalsIgnoreCase("Paramedic Required for Sample Pick Up"))
				{
					selectedPickupCreationValue = 2;
					collectionDtLayout = (LinearLayout)findViewById(R.id.collectionDtLayout);
					collectionDtLayout.setVisibility(View.VISIBLE);

				}
				else if ( selectedPickupCreation.equalsIgnoreCase("Paramedic Required for Sample Collection & Pick Up"))
				{
					selectedPickupCreationValue = 3;

				}
				else if ( selectedPickupCreation.equalsIgnoreCase("No Paramedic required for sample collection"))
				{
					selectedPickupCreationValue = 4;

				}
				Log.i("BABYSHIELDAPP","plan tieupValue "+ tieupValue );
				TableLayout planTable = (TableLayout) findViewById(R.id.planTable);
				planTable.removeAllViews();
				TableRow row = (TableRow) getLayoutInflater().inflate(R.layout.table_row_3col_layout,
						null);
				((TextView)row.findViewById(R.id.column1)).setText("PlanCode");
				((TextView)row.findViewById(R.id.column2)).setText("Min amt");
				((TextView)row.findViewById(R.id.columnAmt)).setText("MRP amt");
				((TextView)row.findViewById(R.id.testCode)).setText("Test Code");
				planTable.addView(row);

				row = (TableRow) getLayoutInflater().inflate(R.layout.table_row_3col_layout,
						null);
				Log.i("BABYSHIELDAPP","plan "+ plan.getPlanCode() );
				((TextView)row.findViewById(R.id.column1)).setText(plan.getPlanCode());
				((TextView)row.findViewById(R.id.column2)).setText(Long.toString(tieupValue));
				((TextView)row.findViewById(R.id.columnAmt)).setText(Long.toString(mrpValue));
				((TextView)row.findViewById(R.id.testCode)).setText(plan.getTestCode());
				totalPlanCost = saleValue; 
				planTable.addView(row);

			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});

	}

    /**
     * E-mails a payment link after checking the address: it must be valid and must not be the
     * user's own address or belong to either of two fixed domains.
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


    /**
     * Draws six characters uniformly from 36 upper-case letters and digits with SecureRandom,
     * giving 36^6 = 2,176,782,336 possible codes.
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

    /**
     * True when Integer.parseInt reads the text: a whole number within int range. Empty, blank,
     * decimal or overly long text is not.
     */
    private static boolean isWholeNumber(String text) {
        try {
            // Integer.parseInt accepts a leading minus or plus sign, so -5 and +5 count as whole
            // numbers.
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Generates a cash-payment OTP for the amount typed and sends it to the mother's phone through
     * SendVerifyOTP. The code, phone and amount text are stored before the balance check, and
     * takePayment later accepts the code only for that same phone and amount. Any exception,
     * including an unreadable amount, shows the enter-amount message.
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
            // Only the exact text 0 is refused here; any other amount goes on to the parse.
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


            Log.i("BABYSHIELDAPP", "from int:"+paymentAmtInt);
            // The amount is parsed before the code is generated, so an unreadable amount throws to
            // the catch and leaves the previous code in place.
            paymentAmtInt = Integer.parseInt(paymentAmtString);
            paymentOTP    = generatePaymentOTP();
            paymentOTPPhone = mothersPhone;
            paymentOTPAmt = paymentAmtString;
            Log.i("BABYSHIELDAPP", "paymentAmtInt is "+paymentAmtInt);

            System.out.println("paymentAmtInt is "+paymentAmtInt);

            // An amount above the balance due, or a fourth payment, is silently ignored
            if (initialPayment - totalPayments >= paymentAmtInt
                    && paymentListFromServer.size() < 3) {
                // On the third payment the amount must clear the balance exactly: with 9000 due
                // and 6000 paid, only 3000 goes through.
                if (paymentListFromServer.size() == 2
                        && initialPayment - totalPayments != paymentAmtInt) {
                    Toast.makeText(this,
                            R.string.msgPleaseEnterFullBalanceDue,
                            Toast.LENGTH_LONG).show();
                    return;
                }

                // Sent with the phone and the amount. The code is already upper case, so
                // toUpperCase changes nothing.
                new SendVerifyOTP().execute(mothersPhone, paymentOTP.toUpperCase(), paymentAmtInt);
            }

        } catch(Exception e){
            Log.e("BABYSHIELDAPP", e.toString());
            Toast.makeText(this, R.string.msgEnterPaymentAmt,
                    Toast.LENGTH_LONG).show();
            return;
        }

    }

    /**
     * Checks the inputs in a fixed order: referrer, customer type, a readable amount, checks
     * specific to the payment system, amount, then balance. Only the first failure is shown, and
     * each failure returns without charging.
     */
    public void takePayment(View view) {
        if(selectedReferrer.equalsIgnoreCase("-")){
            Toast.makeText(this, R.string.msgselectreferrer, Toast.LENGTH_LONG).show();
            return;
        }
        if(!selectedCustomerType.equalsIgnoreCase("-")){


            String paymentAmtString = ((EditText) findViewById(R.id.paymentAmt)).getText().toString().trim();
            if (!paymentAmtString.isEmpty() && !isWholeNumber(paymentAmtString)) {
                // A non-numeric, non-blank amount, or one beyond int range, is refused here.
                Toast.makeText(this, R.string.msgEnterValidPaymentAmt, Toast.LENGTH_LONG).show();
                return;
            }
            Log.i("BABYSHIELDAPP", "from string:"+paymentAmtString);
            Spinner s = (Spinner) findViewById(R.id.paymentSystemSpinner);

            // The payment system object comes from the spinner item here, while the id checks
            // below use selectedPaymentSystemId, set by the spinner listener.
            PaymentSystem p = (PaymentSystem) s.getSelectedItem();
            String authCode = ((EditText) findViewById(R.id.authCode)).getText()
                    .toString();

            String ifscCode = ((EditText) findViewById(R.id.ifscCode)).getText()
                    .toString();

            // Cash needs the OTP sent by clickOTP.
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
                // Exact, case-sensitive match against the last generated code, for the phone and
                // amount it was generated for. If no OTP was generated in this process, paymentOTP
                // is null and every entry fails.
                if(!authCode.equals(paymentOTP) || !mothersPhone.equals(paymentOTPPhone) || !paymentAmtString.equals(paymentOTPAmt)){
                    Toast.makeText(this,"Please enter valid OTP", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Cheque and paramedic payments need a collection date and time picked.
            if(selectedPaymentSystemId==5||selectedPaymentSystemId==6){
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

            // A DD needs its date picked, a six-character number when the label is DD, and a
            // non-empty IFSC code.
            if(selectedPaymentSystemId==8){
                if(collectionDateForDDValueButton.getText().equals("Date"))
                {
                    Toast.makeText(this, R.string.msgSelectCollectionDate,
                            Toast.LENGTH_LONG).show();
                    return;
                }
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
            // This parse cannot throw: non-empty text that reaches here has passed isWholeNumber.
            int paymentAmtInt = Integer.parseInt(paymentAmtString);
            Log.i("BABYSHIELDAPP", "from int:"+paymentAmtInt);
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
            // Refuses an amount above the balance or a fourth payment, with its own message when
            // three payments are recorded. With 10000 due and 7000 paid, 3500 is refused and 3000
            // accepted.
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

            // System 9 pays online. After the e-mail and mother's phone are checked,
            // WebViewActivity opens with request code 1, and onActivityResult records the payment
            // when that screen returns.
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

                // Mobile numbers must start with 6, 7, 8 or 9.
                if (!phoneNo.trim().startsWith("9")
                        && !phoneNo.trim().startsWith("8")
                        && !phoneNo.trim().startsWith("7")
                        && !phoneNo.trim().startsWith("6")) {
                    Toast.makeText(this,R.string.msgMobileNoShouldStartWith, Toast.LENGTH_SHORT).show();
                    return;
                }

                // A rePhoneNo of null or a single space turns off the own-number checks.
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
                startActivityForResult(webviewIntent,1);

            } else {
                String mothersPhone = ((TextView) findViewById(R.id.mothersPhoneNo)).getText().toString();
                // Other systems record the payment directly. The fourth and fifth arguments,
                // payment mode and gateway order id, are null outside online payment.
                new TakePayment().execute(paymentAmtInt, p.getPaymentSystemId(), authCode, null, null, mothersPhone);
            }


        }else{
            Toast.makeText(this, R.string.msgselectCustomerType,
                    Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Behaves exactly like the back button.
     */
    public void cancelClick(View view) {
        onBackPressed();
    }

    public void saveClick(View view) {
        saveForm();
    }

    /**
     * Validates the form and starts SaveForm, but only shows a message unless markedForPickupId is
     * 2, meaning the payment is collected. The save button text sets the depth: Save gives PSEF
     * with the common checks only, and any other text gives SEF, which adds checks for names,
     * phones, e-mail, the baby's date of birth and the doctor.
     */
    void saveForm( ) {
        Log.i("BABYSHIELDAPP", "payment system id== " + paymentSystemId);
        Log.i("BABYSHIELDAPP", "marked for pickup  id== " + markedForPickupId);
        if (markedForPickupId == 2)
        {
                if(selectedReferrer.equalsIgnoreCase("-") ){
                        Toast.makeText(this, R.string.msgselectreferrer, Toast.LENGTH_LONG).show();
                        return;
                }
                if(selectedCustomerType.equalsIgnoreCase("-") ){
                        Toast.makeText(this, R.string.msgselectCustomerType, Toast.LENGTH_LONG).show();
                        return;
                }
                planDataSource.open();
                planDataSource.getPlanByPlanId(selectedPlanId);
                planDataSource.close();
                // This local shadows the selectedCrmNo field, so the field keeps its own value.
                String selectedCrmNo="";
                if(selectedCustomerType.equalsIgnoreCase("BabyCord Addon")){
                    selectedCrmNo = ((TextView) findViewById(R.id.crmNo)).getText().toString().trim();
                }
                if( selectedCustomerType.equalsIgnoreCase("BabyCord Addon") && selectedCrmNo.length()==0){
                        Toast.makeText(this, R.string.msgEnterCustCRMNo, Toast.LENGTH_SHORT).show();
                        return;
                }
                Log.i("BABYSHIELDAPP","selectedCrmNo :" + selectedCrmNo);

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



                String saveBtnText = ((Button)findViewById(R.id.save)).getText().toString();
                // updateSummary sets the button text from R.string.save or R.string.sefReady; only
                // the exact text Save selects PSEF.
                String buttonType = saveBtnText.equals("Save")?"PSEF":"SEF";

                //**EMAIL ID CHECKING****
                String emailIdString = ((TextView) findViewById(R.id.emailId)).getText().toString().trim();
                if(emailIdString.length() != 0){
                    // Refuses the user's own address and two fixed domains, then checks the
                    // format; an empty address is allowed.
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
                if(kitBoxNumber.length()>0 && !CommonUtilities.isValidKitboxNo(kitBoxNumber)){
                        Toast.makeText(this, R.string.msgKitboxNoNotValid, Toast.LENGTH_LONG).show();
                        return;
                }
                
                String doctorPayout = ((EditText) findViewById(R.id.doctorPayout)).getText().toString();
                if (doctorPayout != null && !doctorPayout.equals("")) 
                {
                    // Text that is not a plain integer within int range is refused. An empty field
                    // counts as 0.
                    if (!isWholeNumber(doctorPayout)) {
                        Toast.makeText(this, "Please enter valid payout amount", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    payoutAmt = Integer.parseInt(doctorPayout);
                } 
                else 
                {
                    payoutAmt = 0;
                }
                
                // Compares the tieup and mrp values stored by the last listener run. Both include
                // the same payout, so they differ only as the plan minimum differs from the plan
                // amount.
                if(tieupValue>mrpValue){
                    
                    Toast.makeText(this, "Please enter valid payout amount", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                String salesValue = ((EditText) findViewById(R.id.salesValue)).getText().toString();
                if (isWholeNumber(salesValue)) 
                {
                    saleValue = Integer.parseInt(salesValue);
                } 
                else 
                {
                    saleValue= 0;
                }
                
                // The sale value must lie between tieupValue and mrpValue inclusive. With tieup
                // 500 and mrp 1000, 800 passes but 400, 1200 and an empty or unreadable field
                // (counted as 0) are rejected.
                if( mrpValue<saleValue || saleValue <tieupValue )
                {
                    Toast.makeText(this, "Please enter valid Sale Value", Toast.LENGTH_SHORT).show();
                    return;
                }
                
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
                        // The father's and alternate numbers are optional, but when given they
                        // must be 10 characters.
                        if( (((TextView) findViewById(R.id.fathersPhoneNo)).getText().toString().trim().length() > 0 && ((TextView) findViewById(R.id.fathersPhoneNo)).getText().toString().trim().length() != 10 ) ) {
                                Toast.makeText(this, R.string.msgfatherPhoneNoNotValid, Toast.LENGTH_SHORT).show();
                                return;
                        }
                        if( ((TextView) findViewById(R.id.altPhone)).getText().toString().trim().length() > 0 && ((TextView) findViewById(R.id.altPhone)).getText().toString().trim().length() != 10 ){
                                Toast.makeText(this, R.string.msgAltPhoneNoNotValid, Toast.LENGTH_SHORT).show();
                                return;
                        }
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
                        // The baby's date of birth is required for SEF; the mother's is not
                        // checked.
                        if(babysDOB.length() == 0) {
                                Toast.makeText(this, R.string.msgEnterBabysDOB, Toast.LENGTH_SHORT).show();
                                return;
                        }
                        Log.i("BABYSHIELDAPP","Selected HospitalId :" + selectedHospitalId);
                        // A doctor id of 0 counts as no doctor chosen.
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
                        // PSEF saves with only the checks above.
                        new SaveForm().execute();
                }
        }else{
                Toast.makeText(this, "Payment not yet received",  Toast.LENGTH_LONG).show();
        }
    }
	
	/**
	 * Rebuilds the payment table from paymentListFromServer, clears the payment inputs, recomputes
	 * totalPayments and refreshes the summary. markedForPickupId starts at 2 and is overwritten by
	 * each cheque or paramedic payment in list order, so the last such payment decides whether
	 * saving is allowed. A cheque or paramedic payment that is not collected and is under 4 hours
	 * old shows a Delete link instead of its auth code.
	 */
	public void updatePayment(){
                Log.i("BABYSHIELDAPP","paymentListFromServer "+paymentListFromServer.size());
                
                ((EditText)findViewById(R.id.paymentAmt)).setText("");
                ((EditText)findViewById(R.id.authCode)).setText("");
                ((EditText)findViewById(R.id.ifscCode)).setText("");
                paymentTableLayout = (TableLayout) findViewById(R.id.paymentTable);
                paymentTableLayout.removeAllViews();
                //adding header row
		paymentTableRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row_for_payment_system, null);
		((TextView)paymentTableRow.findViewById(R.id.colPaymentSystem)).setText("     Payment system");
		((TextView)paymentTableRow.findViewById(R.id.colAmt)).setText("Amount");
		paymentTableLayout.addView(paymentTableRow);    
                totalPayments = 0;
                markedForPickupId = 2;
                Date curentDate = null;
                for(final ReEnrollmentPayment enrolmetPayment:paymentListFromServer){

                          Log.i("BABYSHIELDAPP","*******enrolmetPayment"+enrolmetPayment);
                          long paymentAmt=0;
                          // The receipt number is 2 followed by the payment id padded to nine
                          // digits: id 123 gives 2000000123.
                          paymentTableRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row_for_payment_system, null);
                          ((TextView)paymentTableRow.findViewById(R.id.colPaymentSystem)).setText("2" + String.format("%09d", enrolmetPayment.getEnrolmentPaymentId()) + " " + enrolmetPayment.getDescription());
                          ((TextView)paymentTableRow.findViewById(R.id.colAmt)).setText(Long.toString(enrolmetPayment.getAmount()));


                          String createdDate=enrolmetPayment.getCreatedDate();

                          paymentAmt=enrolmetPayment.getAmount();
                          paymentSystemId = enrolmetPayment.getPaymentSystemId();
                          if(paymentSystemId == 5 || paymentSystemId == 6 ){
                              markedForPickupId =enrolmetPayment.getMarkedForPickupId();

                          }
                          // Final copies for the Delete listener below.
                          final int enrolmentPaymentId = enrolmetPayment.getEnrolmentPaymentId();
                          final String enrolmentPaymentDesc = enrolmetPayment.getDescription();
                          final int enrolmentPaymentAmt = enrolmetPayment.getAmount();

                          Log.i("BABYSHIELDAPP","AuthCode:"+enrolmetPayment.getAuthCode());
                            if(createdDate!=null)
                            {
                                Date d = null;
                                try {

                                        // diffInHours is whole hours by integer division, so 3
                                        // hours 59 minutes gives 3. When the parse fails it keeps
                                        // the value from the previous payment.
                                        d = sdfRegular .parse(createdDate);
                                        curentDate = new Date();
                                        Log.i("BABYSHIELDAPP"," curent date == "+curentDate);
                                        Log.i("BABYSHIELDAPP","created date in date format ==  "+d);
                                        diffInHours = (int) ((curentDate.getTime()-d.getTime())/ (3600000));
                                        Log.i("BABYSHIELDAPP", " difference = "+diffInHours );
                                } catch (ParseException e) {
                                        e.printStackTrace();
                                }


                                        if(paymentSystemId == 5 || paymentSystemId == 6 ){
                                                // Delete is offered only while markedForPickupId is
                                                // 1, not yet collected, and the payment is under 4
                                                // hours old.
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
                  // The total row appears only when the payments sum to something other than 0.
                  if(totalPayments != 0){
                          TableRow tableRow1 = (TableRow) getLayoutInflater().inflate(R.layout.table_row_for_payment_system, null);
                          ((TextView)tableRow1.findViewById(R.id.colPaymentSystem)).setText("Total");
                          ((TextView)tableRow1.findViewById(R.id.colAmt)).setText(Long.toString(totalPayments));
                          paymentTableLayout.addView(tableRow1);	
                  }            
                updateSummary();
	}
	
	/**
	 * Looks up the payment by id and refuses to delete one whose reconciled status is Realised.
	 * Otherwise it asks for confirmation and starts DeleteEnrolmentPayment.
	 */
	public void deletePayment(final int enrolmentPaymentId, String desc, final int amt){
		Log.i("BABYSHIELDAPP","enrolmentPaymentId :" + enrolmentPaymentId);
		
		ReEnrollmentPayment dummyEnrollPayment = new ReEnrollmentPayment();
		dummyEnrollPayment.setEnrolmentPaymentId(enrolmentPaymentId);	
		ReEnrollmentPayment enrollmentPayment = paymentListFromServer.get(paymentListFromServer.indexOf(dummyEnrollPayment)); 
		String reconciledStatus = enrollmentPayment.getReconciledStatus();
        if(reconciledStatus!=null && 
           reconciledStatus.equalsIgnoreCase("Realised")){
                CommonUtilities.showErrorPopup(this, "You can not delete this payment. Payment already reconciled");
        	return;
        }else{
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
	 * Redraws the summary rows: plan cost, discount when above 0, service tax, invoice, initial
	 * cost, payments received, payment status when payments exist, and balance due. It sets
	 * initialPayment to the invoice amount used by the payment checks. The save button turns green
	 * with the ready text when the balance is settled.
	 */
	private void updateSummary(){
		Log.i("BABYSHIELDAPP","plancost:" + totalPlanCost + " salesValue:" + saleValue);
    	TableLayout summary = (TableLayout) findViewById(R.id.summaryTable);
        summary.removeAllViews();
        // counter shades alternate rows. The plan cost row is unshaded and the discount row is
        // shaded; each later row is shaded when counter is odd, so without a discount the service
        // tax row is the first shaded one.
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
        
        // With a plan cost of 12000 and discounts of 1000, the invoice is 12000 - 1000 + 0 =
        // 11000.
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
        if( (paymentListFromServer.size()) > 0 ){
	        tableRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row_2col_layout, null);
	        ((TextView)tableRow.findViewById(R.id.column1)).setText("Payment Status");
	        // Collected needs markedForPickupId 2.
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
        
        // Ready means a balance from -10 up to 0, with something charged or paid. With 11000 due,
        // payments of 11005 leave -5 and count as settled, while 11020 leaves -20 and does not; 0
        // due with 0 paid does not count either.
        if( (initialPayment-totalPayments) <= 0 && (initialPayment-totalPayments) >= -10 && ( initialPayment != 0 || totalPayments!= 0 ) ){
        	((Button)findViewById(R.id.save)).setBackgroundResource(R.color.button_green);
        	((Button)findViewById(R.id.save)).setText(R.string.sefReady);
        }else{
        	((Button)findViewById(R.id.save)).setBackgroundResource(R.color.button_blue);
        	((Button)findViewById(R.id.save)).setText(R.string.save);
        }
    }

	/**
	 * Asks whether to make a new SEF when one already exists. Yes sets sefConfirmFlag to 1 and
	 * runs saveForm again, so the next save carries the confirmation; No sets it to -1 and closes
	 * the screen.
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
	
	/**
	 * Fetches an existing customer by the customer number typed in and copies the name, phones,
	 * e-mail, address and mother's date of birth into the form. The number field is read inside
	 * doInBackground. A null result, including any exception, shows the internet error popup.
	 */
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
			
			if (custDetails != null) {
				{

					// A crmNo of No Customer Found is treated as no match: only the toast is shown
					// and the form is left as it was.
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
						// motherDOB starts from today. If the text does not parse as dd/MM/yyyy it
						// stays today, while the label still gets the raw text.
						motherDOB=Calendar.getInstance();
						if(mothersDob != null) {
							try {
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
	
	/**
	 * Deletes one discount on the server. A result above 0 removes it from discountListFromServer
	 * and redraws; 0 shows the older-version message; anything else, including a failed call,
	 * shows a delete error.
	 */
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
			if(deleteResult>0) {
				ReEnrollmentDiscount enrolmentDiscount = new ReEnrollmentDiscount();
				enrolmentDiscount.setEnrolmentDiscountId(enrolmentDiscountId);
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
	 * Rebuilds the discount table from discountListFromServer with a delete button per row, clears
	 * the discount field and re-sums totalDiscount, then refreshes the summary so the invoice
	 * reflects the new total.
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
			final int enrolmentDiscountId = reEnrollmentDiscount.getEnrolmentDiscountId();
			final String enrolmentDiscountCode = reEnrollmentDiscount.getCode();
			final int enrolmentDiscountValue = reEnrollmentDiscount.getDiscount();
			
			btnDeleteDiscount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deleting needs a referrer chosen and a customer type other than -.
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
			// totalDiscount is rebuilt from zero on each call, so it always matches the list.
			totalDiscount = totalDiscount + reEnrollmentDiscount.getDiscount();
		}

		// INVISIBLE keeps the button's space, so the total row lines up with the rows above.
		if(totalDiscount!=0) {
			TableRow totalRow = (TableRow) getLayoutInflater().inflate( R.layout.table_row_3col_btn_layout, null);
			((TextView) totalRow.findViewById(R.id.column2)).setText("Total");
			((TextView) totalRow.findViewById(R.id.column2)).setTextColor(getResources().getColor(R.color.white));
			((TextView) totalRow.findViewById(R.id.columnAmt)).setText(Long.toString(totalDiscount));
			((TextView) totalRow.findViewById(R.id.columnAmt)).setTextColor(getResources().getColor(R.color.white));
			totalRow.findViewById(R.id.btnDeleteDiscount).setVisibility(View.INVISIBLE);
		
			this.discountTableLayout.addView(totalRow);
		}
		updateSummary();
	}
	
	/**
	 * Same alphabet as generatePaymentOTP but seven characters long, giving 36^7 = 78,364,164,096
	 * possible codes.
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
	 * Marks the mother's phone as verified on the server for a code and an amount. On success the
	 * phone field is locked and reEnrolment records the verification, which applyDiscount requires
	 * for an amount discount.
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
			otpVerifiedResult = -1;
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			// The arguments are, in order, the code, the phone and the amount as an Integer;
			// another type throws ClassCastException here, outside the try.
			otp=(String)arg0[0];
			mobileNo=(String)arg0[1];
			paymentAmt=(Integer)arg0[2];

			try {
				BSWebService webservice = new BSWebService();
				// A non-numeric userId throws inside this try, so it is reported the same way as a
				// server failure (otpVerifiedResult -1).
				otpVerifiedResult = webservice.markOTPVerified(
														reEnrolment.getEnrolmentId(),
														mobileNo,
														Integer.parseInt(userId),
														otp,
														paymentAmt,
														"YOUR_BS_WEBSERVICE_KEY");
				Log.i("BABYSHIELDAPP","verified Result :"+ otpVerifiedResult);
				

			} catch (Exception e) {
				Log.e("BABYSHIELDAPP","Could not connect to Server :" + e.toString());
				e.printStackTrace();
				otpVerifiedResult = -1;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			System.out.println(" webservice result "+otpVerifiedResult);
			// otpVerifiedResult codes: 1 means verified, 0 means the server rejected the OTP, and
			// anything else is shown as a network error.
			if (otpVerifiedResult == 1) {
				((TextView)findViewById(R.id.mothersPhoneNo)).setEnabled(false);
				reEnrolment.setMobileVerified(true);
				Toast.makeText(PendingEnrolmentActivity.this,R.string.msgOTPVerified ,Toast.LENGTH_LONG).show();
			} else {
				if(otpVerifiedResult==0){
					Toast.makeText(PendingEnrolmentActivity.this,"Please enter valid OTP 2" ,Toast.LENGTH_LONG).show();
				} else
				Toast.makeText(PendingEnrolmentActivity.this,R.string.errorNetworkError,Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Recomputes the plan's amounts with the current payout and then checks the discount field
	 * before starting ApplyDiscount. In code mode the text must be 5 or 7 characters. In amount
	 * mode the mobile must be verified and the amount must lie between 1 and the room left between
	 * the list and minimum amounts. A refused entry clears the field.
	 */
	public void applyDiscount(View v) {
		planDataSource.open();
		Plan plan = planDataSource.getPlanByPlanId(selectedPlanId);
		planDataSource.close();
		tieupValue = plan.minimumPlanAmount;

		String payoutAmtValue = (((EditText) findViewById(R.id.doctorPayout))
				.getText().toString());
		if (isWholeNumber(payoutAmtValue)) {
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
		// The payout is added to both values, so the discount room mrp - tieup is the plan amount
		// minus the plan minimum: with 8000 and 5000 it is 3000, whatever the payout.
		tieupValue = plan.getMinimumPlanAmount()+payoutAmt;
		mrpValue= plan.getPlanAmount()+payoutAmt;
		if (selectedReferrer.equalsIgnoreCase("-")) {
			Toast.makeText(PendingEnrolmentActivity.this, R.string.msgselectreferrer,Toast.LENGTH_LONG).show();
			return;
		} else if (!selectedCustomerType.equalsIgnoreCase("-")) {
			discountCode = ((EditText) findViewById(R.id.discount)).getText().toString();
		
		// The && chain evaluates parseInt only after isWholeNumber succeeds, so this log line
		// cannot throw.
		Log.i("BABYSHIELDAPP", "applyDiscount clicked....." + flagGenerateDiscount + " discount" + discountCode+
				" check: " + (flagGenerateDiscount==1 && isWholeNumber(discountCode) && (((mrpValue - tieupValue) < Integer.parseInt(discountCode)) || Integer.parseInt(discountCode)==0)));
		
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
		else if (discountCode.length() == 0 || (flagGenerateDiscount==1 && (!isWholeNumber(discountCode) || ((mrpValue - tieupValue) < Integer.parseInt(discountCode)) || Integer.parseInt(discountCode)==0))) {
			Toast toast=Toast.makeText(PendingEnrolmentActivity.this,R.string.msgEnterSalesValue,Toast.LENGTH_LONG);	
			Log.i("BABYSHIELDAPP", "Discount code is not valid"+discountCode);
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
	 * Starts the customer lookup only with a network connection; without one nothing is shown.
	 */
	public void showDetails(View v) {
		if(CommonUtilities.isInternetPresent(getApplicationContext()))
		new GetCustomerDetails().execute();
	}

	/**
	 * Acts only on RESULT_OK with activityName WebView. It then records the online payment as
	 * system 9 with the amount, reference number, payment mode and order id the web screen
	 * returned, plus the mother's phone.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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
									bundle.getString("ccavanue_orderId"),
									((TextView) findViewById(R.id.mothersPhoneNo)).getText().toString()
									);
				
			} 
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Registered for the phone, sales and payout fields. It runs on both gaining and losing focus,
	 * since hasFocus is not read, and recomputes the sale value, the plan table and the summary
	 * from the current field text.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String payoutAmtValue = (((EditText) findViewById(R.id.doctorPayout))
				.getText().toString());
		// An empty payout, or one that is not a whole number within int range, counts as 0.
		if (isWholeNumber(payoutAmtValue)) {
			payoutAmt = Integer.parseInt(payoutAmtValue);
		} else {
			payoutAmt = 0;
		}
		
		String salesValue = (((EditText)findViewById(R.id.salesValue)).getText().toString());
		if(isWholeNumber(salesValue)) {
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
		totalPlanCost = saleValue;
		tl.addView(tr);
		updateSummary();
	}

	/**
	 * Copies the form into its fields on the UI thread in onPreExecute, sends them with
	 * saveEnrollmentData in the background and handles the text reply. OK goes to HomeActivity.
	 * For a full save, SEF already exist asks through confirmSEF and cant create SEF explains the
	 * limit. Every reply except OK is also shown as a toast.
	 */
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
		 * Field initialisers run when the task is created on the UI thread, so the button lookup
		 * happens there.
		 */
		private Button btnSave=(Button)findViewById(R.id.save);
		protected void onPreExecute() {
		    super.onPreExecute();
		    Log.i("BABYSHIELDAPP", "preexecute Save");
		    // saveType follows the save button text: Save, shown while the balance is not settled,
		    // gives 1, and the ready text gives 2.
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
		    
		    try {
				// Converts the day-first label text to the server format; the time part is
				// 00:00:00 because the label has none. Text that does not parse is sent as an
				// empty string.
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
		    
		    // hospitalId is the value restored by the fetch.
		    this.hospitalId = selectedHospitalId;
		    // only doctor referrals carry a doctor id
		    if(selectedReferrer.equalsIgnoreCase("Pediatrician")||selectedReferrer.equalsIgnoreCase("Gynecologist")) {
		        this.doctorId = selectedDoctorId; 		
		    } else {
		    	doctorId = 0;
		    }
		    RadioGroup radioSexGroup = (RadioGroup)findViewById(R.id.radioGpByGender);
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
		    // 10000 - 500 + 0 sends 9500, as updateSummary sets the service tax to 0.
		    this.invoiceValue = totalPlanCost - totalDiscount + serviceTaxAmount;
		    this.initialAmount = initialPayment;
		    this.selectedReferrervalue = selectedReferrerId;
		    this.pickupCreationValue = selectedPickupCreationValue;
		    // The pick-up time is sent only for pick-up value 2, the pick-up-only option;
		    // otherwise an empty string goes.
		    this.collectionDateTime = selectedPickupCreationValue == 2 ? sdfRegular.format(collectionDtTm.getTime()) : "";
		    
		    pd.setMessage(getString(R.string.msgConnecting));
		    pd.show();
		    saveFormResult = "";
		    // Stays disabled until onPostExecute re-enables it.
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
				// On an exception its message becomes the result, so the user sees it in the
				// toast.
				saveFormResult = service.saveEnrollmentData(reEnrolment.getEnrolmentId(),this.firstName, this.lastName, this.street1, this.street2, this.stateId, this.city, this.mothersPhoneNo, this.fathersPhoneNo, this.altPhone, this.emailId, this.hospitalId, this.doctorId, this.planId, this.crmNo,Integer.parseInt(userId), this.saveType, this.invoiceValue, this.initialAmount, this.mothersDob, this.babysDob, this.babysGender, this.KitboxNo.toUpperCase(), this.selectedReferrervalue, this.pickupCreationValue,sefConfirmFlag,this.collectionDateTime,this.zipCode,payoutAmt,"YOUR_SERVICE_KEY");
			}catch(Exception e){
				Log.e("BABYSHIELDAPP", "Could not connect to Server :"+e.toString());
				e.printStackTrace();
				saveFormResult = e.getMessage();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
		    super.onPostExecute(result);
		    Log.i("BABYSHIELDAPP", "post execute save");
		    pd.dismiss();
		    if(this.saveType==2)
		    {
		    	if("SEF already exist".equals(saveFormResult)){
		    		confirmSEF();
		    	}else if("cant create SEF".equals(saveFormResult)){
		    		Toast.makeText(PendingEnrolmentActivity.this, "Cant create SEF as you have already created 5 SEF with same number in 11 months", Toast.LENGTH_LONG).show();
		    	}
		    }
		    Log.i("BABYSHIELDAPP", "saveFormResult"+saveFormResult);
		    // OK ends the flow: the home screen opens and this activity finishes.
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
	 * Asks the server to text a code to a phone for this enrolment; the arguments are the phone
	 * and then the code. Above 0 means success and redraws the discounts, 0 means not sent, and
	 * anything else, including a failed call, is a network error.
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
		    
			otpResult = -1;
		}
		protected Void doInBackground(Object... arg) {
			mobileNo=(String)arg[0];
			smsOtp=(String)arg[1];
			Log.i("BABYSHIELDAPP", "sending otp");
			try{
				BSWebService service = new BSWebService();
				// reId is parsed here, so a non-numeric id counts as a failed call.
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
	
	/**
	 * Sends discountCode with the enrolment, both user ids, selectedPlanId and the mode flag. The
	 * Apply button stays disabled until the reply is handled.
	 */
	class ApplyDiscount extends AsyncTask<Void,Void,Void> {
		private Button btnApplyDiscount=(Button)findViewById(R.id.applyDiscount);
		protected void onPreExecute() {
		    super.onPreExecute();

		    pd.setMessage(getString(R.string.msgConnecting));
		    pd.show();
		    
		    dataPostResult = 5;
		    // Cleared so that a failed call is not read as the previous call's result.
		    discountIdAndValue = null;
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
				// The reply becomes a local discount record, and updateDiscount re-sums the list
				// so the summary includes it. A result of 2 or above 5 shows no message, though
				// the button is still re-enabled.
				ReEnrollmentDiscount reEnrollmentDiscount = new ReEnrollmentDiscount();
				reEnrollmentDiscount.setEnrolmentDiscountId(discountIdAndValue.getEnrolmentDiscountId());
				reEnrollmentDiscount.setCode(discountIdAndValue.getDiscountCode());
				reEnrollmentDiscount.setDiscount(discountIdAndValue.getDiscountValue());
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
	
	/**
	 * Uses the same result codes as DeleteEnrolmentDiscount. On success the payment is removed
	 * locally and updatePayment recomputes the totals and the collected state.
	 */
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
			if(this.deleteResult > 0) {
				ReEnrollmentPayment reEnrollmentPayment = new ReEnrollmentPayment();
				reEnrollmentPayment.setEnrolmentPaymentId(this.enrolmentPaymentId);
				paymentListFromServer.remove(reEnrollmentPayment);
				Toast.makeText(PendingEnrolmentActivity.this, R.string.msgPaymentDeleted, Toast.LENGTH_LONG).show();
				// Rebuilding also recomputes markedForPickupId, so deleting the only uncollected
				// cheque can make saving possible again.
				updatePayment();
			} else if(deleteResult == 0) {
				Toast.makeText(PendingEnrolmentActivity.this, R.string.errorOlderVersion, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(PendingEnrolmentActivity.this, R.string.msgErrorDeletingPayment, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Asks the server to send the cash-payment code to the mother's phone; the arguments are the
	 * phone, the code and the amount as an Integer. Above 0 shows the phone the code went to, 0 a
	 * send error, and anything else a network error.
	 */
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
			mobileNo=(String)params[0];
			this.smsOtp=(String)params[1];
			this.paymentAmt = (Integer) params[2];
			Log.i("BABYSHIELDAPP", "Sending OTP for verification");
			try{
			BSWebService wsStub=new BSWebService();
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
	/**
	 * E-mails the payment link for this enrolment. Above 0 means sent, 0 not sent, and anything
	 * else, including a failed call, a network error.
	 */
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
	/**
	 * Records one payment on the server. The arguments, in order, are the amount and the payment
	 * system id as Integers, then the auth code, payment mode, gateway order id and mobile number
	 * as Strings. A positive reply is the new payment id, which is added to paymentListFromServer.
	 * -1, also the value after a failed call, is shown as OTP not verified, and 0 as the
	 * older-version message.
	 */
	class TakePayment extends AsyncTask<Object,Void,Void>{
			private int generatedEnolmentPaymentId;
			private int paymentAmt;
			private int paymentSystemId;
			private String authCode;
			private String paymentMode;
			private String ccavanueOrderId;
			private String mobileNo;
			private Button btnTakePayment=(Button) findViewById(R.id.takePayment);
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
				// Disabled until onPostExecute re-enables it.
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
				// The collection time defaults to the paramedic calendar; a DD payment sends the
				// DD date instead and reads the IFSC field.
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
				// The pick-up address is the first street line and the selected city joined by a
				// space.
				pickupAddress=pickupAddressView.getText().toString()+" "+selectedCity;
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
					// A cheque or paramedic payment starts as not collected, 1, which also sets
					// markedForPickupId and so blocks saving; other payments are collected, 2, at
					// once.
					if(this.paymentSystemId==5||this.paymentSystemId==6){
						reEnrollmentPayment.setMarkedForPickupId(1);
						markedForPickupId=1;
					}else{
						reEnrollmentPayment.setMarkedForPickupId(2);
					}
					// The description comes from the payment system with the same id, found
					// through PaymentSystem.equals.
					reEnrollmentPayment.setDescription(paymentSystemList.get(paymentSystemList.indexOf(sampleObj)).getDescription());
					reEnrollmentPayment.setAuthCode(this.authCode);
					
					Date currentDateTime=new Date();
					// The creation time is now, so updatePayment offers Delete for this payment
					// during the next 4 hours.
					String createdDt=sdfRegular.format(currentDateTime);
					reEnrollmentPayment.setCreatedDate(createdDt);					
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
	/**
	 * Fills the form with the fetched enrolment, wires up the amount listeners
	 * and shows an error dialog when the fetch failed.
	 */
	class GetEnrollmentDetailFromServer extends AsyncTask<Void, Void, Void>{		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgConnecting));
			pd.show();
			dataFetchResult=0;		
		}

		@Override
		protected Void doInBackground(Void... params) {					
			try {			
				
			BSWebService wsStub= new BSWebService();
			// apptId is parsed here, so a missing id fails into dataFetchResult 5.
			reEnrolment=wsStub.getEnrolmentDetails(Integer.parseInt(apptId),"mobilenumvalidation29aug");
		
			Log.i("BABYSHIELDAPP", "Re enrolment detail  "+ reEnrolment);
			if(reEnrolment==null){				
				dataFetchResult=4;				
				Log.i("BABYSHIELDAPP", "No Data fetched from server" );
			}else{				
				dataFetchResult=3;
				
				Log.i("BABYSHIELDAPP", "Got reEnrolment for " +reEnrolment);
				Log.i("BABYSHIELDAPP", "Got reEnrolmentPayment list size  " +reEnrolment.enrolmentPaymentList.size());
					// Server payments and discounts are appended and their amounts summed, and
					// markedForPickupId takes the last payment's value. updatePayment and
					// updateDiscount later recompute these totals from the same lists.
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
		
		@Override
	    protected void onPostExecute(Void result) {
	       super.onPostExecute(result);

	       pd.dismiss();
	   	   if (dataFetchResult == 3) {
				Log.i("BABYSHIELDAPP", "Received data");
				// Focus changes on the phone, sales and payout fields run onFocusChange, which
				// recomputes the plan table and the summary.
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
				// Both amount fields are filled before their text watchers are attached, so
				// filling them does not trigger a recompute. The server's initial amount becomes
				// the sale value.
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

				    // Runs after every edit of the payout field. It rereads both amount fields,
				    // recomputes the amounts for selectedPlanId, redraws the plan table and
				    // refreshes the summary.
				    @Override
				    public void afterTextChanged(final Editable s) {
				    	Log.i("BABYSHIELDAPP", "text changed");
				    	String payout = ((EditText)findViewById(R.id.doctorPayout)).getText().toString();
				    	// An empty payout field, or one that is not a whole number within int
				    	// range, counts as 0, so clearing it shows the plan's bare amounts.
				    	if(isWholeNumber(payout))
				    		payoutAmt = Integer.parseInt(payout);
				    	else
				        	payoutAmt = 0;
				    	
				    	String sales = ((EditText)findViewById(R.id.salesValue)).getText().toString();
				    	if(isWholeNumber(sales))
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

				    // Runs the same recompute after every edit of the sales value field.
				    @Override
				    public void afterTextChanged(final Editable s) {
				    	Log.i("BABYSHIELDAPP", "text changed");
				    	String payout = ((EditText)findViewById(R.id.doctorPayout)).getText().toString();
				    	if(isWholeNumber(payout))
				    		payoutAmt = Integer.parseInt(payout);
				    	else
				        	payoutAmt = 0;
				    	
				    	String sales = ((EditText)findViewById(R.id.salesValue)).getText().toString();
				    	if(isWholeNumber(sales))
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
					// Checks the radio button for gender codes 1 to 3. Any other code leaves all
					// three unchecked, which saveForm refuses.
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
				
				// A date that does not parse as dd/MM/yyyy leaves today's date in the calendar,
				// while the label below still gets the raw text.
				motherDOB = Calendar.getInstance();
				if(mothersDob!=null)
				{
					try {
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
				// A state id of 0 or 24 is replaced by 1 before the state spinner looks it up.
				selectedStateId = reEnrolment.getStateId();
				
				if(selectedStateId == 0 || selectedStateId == 24)
					selectedStateId = 1;
				
				
				
				
				selectedCity = reEnrolment.getCity();
				selectedPlanId = reEnrolment.getPlanId();
				selectedZipCode = reEnrolment.getZipCode();
				
				// A plan, hospital or doctor id of 0 falls back to 1.
				if(selectedPlanId ==0)
					selectedPlanId = 1;
				
				selectedHospitalId = reEnrolment.getHospitalId();
				
				if(selectedHospitalId ==0)
					selectedHospitalId = 1;
				
				selectedDoctorId = reEnrolment.getDoctorId();
				
				if(selectedDoctorId ==0)
					selectedDoctorId = 1;
				
				// Turns the referrer code back into the text the referrer spinner lists. A code
				// outside 0 to 4 leaves selectedReferrer as it was.
				selectedReferrerId = reEnrolment.getReferrerFrom();
				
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
				
				// Turns the pick-up code back into the pick-up text, with - for 0.
				selectedPickupCreationValue = reEnrolment.pickupCreationValue;
				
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
				
				
				
				
				// The plan table is drawn here only when the server sent a plan.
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
			    	
			    	// The payout field was just filled with Integer.toString, so parseInt reads
			    	// it.
			    	String payout = ((EditText)findViewById(R.id.doctorPayout)).getText().toString();
			    	if(payout != null && !payout.equals(""))
			    		payoutAmt = Integer.parseInt(payout);
			    	else
			        	payoutAmt = 0;
			    	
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
				
				// buildSpinner needs the selected* values set above. updateDiscount and
				// updatePayment then redraw both tables, and updatePayment's call to updateSummary
				// runs last, with both totals current.
				buildSpinner();
				updateDiscount();
				updatePayment();
				
			} else {
				Log.i("BABYSHIELDAPP", "Could not get data");
				// On failure the form stays empty and a dialog reports either no enrolment, code
				// 4, or an error, code 5.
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
					AlertDialog.Builder networkErrorBuilder = new AlertDialog.Builder(PendingEnrolmentActivity.this);
					networkErrorBuilder.setTitle(R.string.error);
					networkErrorBuilder.setMessage(R.string.errorNetworkError);
					networkErrorBuilder.setNeutralButton(PendingEnrolmentActivity.this.getString(R.string.btnOK), null);
					AlertDialog alert1 = networkErrorBuilder.create();
					alert1.show();
				break;
				}
			}
	   }
	}

}
