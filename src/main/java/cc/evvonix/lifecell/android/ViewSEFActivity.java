/*
 * Shows one enrolment, fetched from a web service by the appointment id passed in the starting
 * intent, as five swipeable pages with matching action-bar tabs. onCreate checks the login, reads
 * the id, creates the local lookup sources and starts GetEnrollmentData when a connection is
 * present. The background task stores the result in the static reEnrollment field. Only on success
 * does it set the layout, the pager adapter and the tabs. Each page fragment reads that static
 * record and the static data sources in onCreateView, so they must be filled before the pager
 * builds any page. The payment and summary pages both write the shared static receivedPayment
 * total.
 */
package cc.evvonix.lifecell.android;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cc.evvonix.lifecell.android.domain.Plan;
import cc.evvonix.lifecell.android.domain.REEnrolment;
import cc.evvonix.lifecell.android.domain.ReEnrollmentDiscount;
import cc.evvonix.lifecell.android.domain.ReEnrollmentPayment;
import cc.evvonix.lifecell.android.domain.TaskTrans;
import cc.evvonix.lifecell.android.domain.Vendor;
import cc.evvonix.lifecell.android.sql.PlanDataSource;
import cc.evvonix.lifecell.android.sql.StateDataSource;
import cc.evvonix.lifecell.android.sql.VendorDataSource;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.util.Locale;

/**
 * The activity is its own tab listener, and an adapter it creates supplies the page fragments, so
 * tabs and pages stay in step in both directions.
 */
@SuppressLint("SimpleDateFormat")
public class ViewSEFActivity extends FragmentActivity implements ActionBar.TabListener {

	/**
	 * Key under which DummySectionFragment reads its page number; it is the same string as the
	 * nested fragments' own constants, so any of them can be used to store it.
	 */
	static final String ARG_SECTION_NUMBER = "section_number";

	/**
	 * Read from the "apptId" extra and later parsed as an int for the fetch; when it stays null,
	 * no fetch is made and the screen goes back.
	 */
	private String apptId;
	/**
	 * Shown by the task's onPreExecute, dismissed in onPostExecute, and handed to releaseOnDestroy
	 * so it does not outlive the screen.
	 */
	private ProgressDialog pd;
	/**
	 * Kept so onDestroy can hand the running fetch to releaseOnDestroy.
	 */
	private GetEnrollmentData task;
	private String userId;
	private String reId;
	/**
	 * The lookup sources are static so the static nested fragments can reach them; each fragment
	 * opens a source just around its lookup and closes it after.
	 */
	private static VendorDataSource vendorDataSource;
	private static PlanDataSource planDataSource;
	private static StateDataSource stateDataSource;

	/**
	 * Set by GetEnrollmentData.doInBackground and read by every page fragment; it is null until a
	 * fetch has run and can be null after a failed one.
	 */
	private static REEnrolment reEnrollment;
	/**
	 * Sum of the payment amounts, filled in by PaymentSectionFragment and by
	 * SummarySectionFragment, whichever view is built first.
	 */
	static long receivedPayment;

	/**
	 * Created only in a successful onPostExecute, so it is null while loading or after a failure.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Assigned in the same success path; tab callbacks only arrive after tabs are added there,
	 * which is after this is set.
	 */
	ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Check Login
		if (!CommonUtilities.validateLogin(getApplicationContext())) {
			Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
			Intent main = new Intent(this, cc.evvonix.lifecell.android.LoginActivity.class);
			this.startActivity(main);
			// Finishing right after starting the login screen means nothing below runs, so no
			// fetch is made without a login.
			this.finish();
		} else {// Logged in
			Log.i("BABYSHIELDAPP", "Logged in so proceed");
			reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
			userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
			
			// Created before the task starts, because onPreExecute shows it straight away.
			pd = new ProgressDialog(this);
			
			// All three sources are built before the fetch so they already exist when the pages
			// are created after it returns.
			stateDataSource = new StateDataSource(getApplicationContext());
			vendorDataSource = new VendorDataSource(getApplicationContext());
			planDataSource = new PlanDataSource(getApplicationContext());
			
			//Get intent - apptId
			if (getIntent().getExtras() != null) {
				apptId = getIntent().getExtras().getString("apptId");
			}
			Log.i("BABYSHIELDAPP", "apptId=" + apptId);
			
			//If apptId is null then go back to previous activity as apptId is necessary to fetch data
			if (apptId == null) {
				Log.i("BABYSHIELDAPP", "No apptId so going back to CompletedAppointmentActivity");
				// Leaving through the back action means no task is started and no layout is set
				// for this screen.
				onBackPressed();
			} else {
				if (CommonUtilities.isInternetPresent(getApplicationContext())) {
					// execute returns the task itself, so the cast back keeps a handle for
					// onDestroy.
					task = (GetEnrollmentData) new GetEnrollmentData().execute();
				} else {
					// Without a connection only the error popup is shown; no task runs and this
					// code sets no content view.
					CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Rotation or leaving while the enrolment loads: the fetch is cancelled, so it sets up no
		// tabs on this dead screen, and its dialog goes with the screen.
		CommonUtilities.releaseOnDestroy(task, pd);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Reuses the view_lead menu resource for this screen.
		getMenuInflater().inflate(R.menu.view_lead, menu);
		return true;
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class DummySectionFragment extends Fragment {
		
		/**
		 * Empty public constructor, as the fragment framework needs one to recreate fragments.
		 */
		public DummySectionFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_view_se_dummy, container, false);
			TextView dummyTextView = (TextView) rootView.findViewById(R.id.section_label);
			// Shows the page number the adapter stored, which is position + 1.
			dummyTextView.setText(Integer.toString(getArguments().getInt(ARG_SECTION_NUMBER)));
			return rootView;
		}
	}

	/**
	 * Shows the customer details of the enrolment.
	 */
	public static class CustomerSectionFragment extends Fragment {

		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		public static final String ARG_SECTION_NUMBER = "section_number";

		public CustomerSectionFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Every setter below dereferences reEnrollment, so this page needs a completed,
			// successful fetch.
			View rootView = inflater.inflate(R.layout.fragment_viewsef_section_customer, container, false);

			Log.i("BABYSHIELDAPP", "doIn backgroupd reEnrollment=" + reEnrollment.toString());

			((TextView) rootView.findViewById(R.id.firstName)).setText(reEnrollment.getFname());
			((TextView) rootView.findViewById(R.id.lastName)).setText(reEnrollment.getLname());
			((TextView) rootView.findViewById(R.id.street1)).setText(reEnrollment.getStreet1());
			((TextView) rootView.findViewById(R.id.street2)).setText(reEnrollment.getStreet2());
			((TextView) rootView.findViewById(R.id.lastName)).setText(reEnrollment.getLname());
			((TextView) rootView.findViewById(R.id.city)).setText(reEnrollment.getCity());

			// A state id of 0 is treated as no state, and the label is left as the layout has it;
			// any other id is resolved to a name from the local state table.
			if (reEnrollment.getStateId() != 0) {
				stateDataSource.open();
				((TextView) rootView.findViewById(R.id.state)).setText(stateDataSource.getStatesForStateId(reEnrollment.getStateId()));
				stateDataSource.close();
			}
			
			((TextView) rootView.findViewById(R.id.mobile)).setText(reEnrollment.getMothersPhoneNo());
			((TextView) rootView.findViewById(R.id.phone)).setText(reEnrollment.getFathersPhoneNo());
			((TextView) rootView.findViewById(R.id.altPhone)).setText(reEnrollment.getAltPhoneNo());
			((TextView) rootView.findViewById(R.id.emailId)).setText(reEnrollment.getEmailId());

			// A null date skips the field; any exception from converting the date is swallowed,
			// leaving the field as laid out.
			if (reEnrollment.getMothersDob() != null) {
				try {
					((TextView) rootView.findViewById(R.id.motherDOB)).setText(reEnrollment.getMothersDob().toString());
				} catch (Exception e) {

				}
			} //if (reEnrollment.getMothersDob() != null) {
			
			if (reEnrollment.getBabysDob() != null) {
				try {
					((TextView) rootView.findViewById(R.id.babyDOB)).setText(reEnrollment.getBabysDob().toString());
				} catch (Exception e) {

				}
			} //if (reEnrollment.getBabysDob() != null) {

			// The hospital id is resolved to a vendor name through the local vendor table; an
			// unknown id returns null and leaves the field blank.
			if (reEnrollment.getHospitalId() != null) {
				vendorDataSource.open();
				Vendor hospital = vendorDataSource.getVendorByVendorId(reEnrollment.getHospitalId());
				if (hospital != null) {
					((TextView) rootView.findViewById(R.id.hospital)).setText(hospital.getVendorName());
				}
				vendorDataSource.close();
			}
			
			// The doctor is resolved through the same vendor table, with the source opened again
			// for this separate lookup.
			if (reEnrollment.getDoctorId() != null) {
				vendorDataSource.open();
				Vendor vendor = vendorDataSource.getVendorByVendorId(reEnrollment.getDoctorId());
				if (vendor != null) {
					((TextView) rootView.findViewById(R.id.doctor)).setText(vendor.getVendorName());
				}
				vendorDataSource.close();
			}
			
			return rootView;
		}
	}

	/**
	 * Shows the plan and the discounts of the enrolment.
	 */
	public static class PlanSectionFragment extends Fragment {

		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		public static final String ARG_SECTION_NUMBER = "section_number";

		public PlanSectionFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			// Builds two tables: the plan with its total, then discounts with their own total, or
			// hides the discount area when there are none.
			View rootView = inflater.inflate(R.layout.fragment_viewsef_section_plan, container, false);
			
			// Only a non-zero plan id is looked up; the plan label uses the Plan object's own text
			// form.
			if (reEnrollment.getPlanId() != 0) {
				planDataSource.open();
				((TextView) rootView.findViewById(R.id.plan)).setText(planDataSource.getPlanByPlanId(reEnrollment.getPlanId()).toString());
				planDataSource.close();
			}
	
			// Running total for the plan table; with one plan at most, it ends as that plan's
			// amount, e.g. 5000, or 0 when the plan id is 0.
			int totalPayments = 0;
			
			
			TableLayout planTable = (TableLayout) rootView.findViewById(R.id.planTable);
			// Clears any rows the layout defines so only the rows built here appear.
			planTable.removeAllViews();
			TableRow row;
			
			Plan plan;
			// The plan is fetched a second time here to read its code and amount for the table
			// row.
			if (reEnrollment.getPlanId() != 0) {
				
				planDataSource.open();
				plan = planDataSource.getPlanByPlanId(reEnrollment.getPlanId());
				planDataSource.close();
				// Rows are inflated with no parent and then added to the table by hand.
				row = (TableRow) getLayoutInflater(savedInstanceState).inflate(R.layout.table_row_3col_layout, null);
				((TextView) row.findViewById(R.id.column1)).setText("Plan");
				((TextView) row.findViewById(R.id.column2)).setText(plan.getPlanCode());
				((TextView) row.findViewById(R.id.columnAmt)).setText(Long.toString(plan.getPlanAmount()));
				planTable.addView(row);
				
				Log.i("BABYSHIELDAPP", "Plan1 amt=" + plan.getPlanAmount());
				
				totalPayments += plan.getPlanAmount();
				
			}
			// The total row is added even when there is no plan, showing 0 in that case.
			row = (TableRow) getLayoutInflater(savedInstanceState).inflate(R.layout.table_row_3col_layout, null);
			((TextView) row.findViewById(R.id.column2)).setText("Total");
			((TextView) row.findViewById(R.id.column2)).setTextColor(getResources().getColor(R.color.white));
			((TextView) row.findViewById(R.id.columnAmt)).setText(Long.toString(totalPayments));
			((TextView) row.findViewById(R.id.columnAmt)).setTextColor(getResources().getColor(R.color.white));
			row.setBackgroundResource(R.color.lightBg);
			planTable.addView(row);
			
			
			// These logs and the check below call size() directly, so the discount list must be
			// non-null.
			Log.i("BABYSHIELDAPP","list of discount == "+reEnrollment.getEnrolmentDiscountList());
			Log.i("BABYSHIELDAPP","list of discount size == "+reEnrollment.getEnrolmentDiscountList().size());
			
		
			// A non-empty list shows the discount layout and table; an empty one hides both.
			if (reEnrollment.getEnrolmentDiscountList().size() != 0) {
				Log.i("BABYSHIELDAPP","in if for discount ");
				
				
				ReEnrollmentDiscount enrolDiscount;
				TableLayout discountTable = (TableLayout) rootView.findViewById(R.id.discountTableForSEF);
				discountTable.removeAllViews();
				TableRow rowDiscount;
				
				LinearLayout disc = (LinearLayout) rootView.findViewById(R.id.discountLayout);
				disc.setVisibility(View.VISIBLE);
				
				discountTable.setVisibility(View.VISIBLE);
				
				int totalDiscount = 0;
								
				// Each discount adds its row followed by a gray divider, then the total row goes
				// last; discounts of 500 and 250 give 500, divider, 250, divider, then a total of
				// 750.
				for (int discCount = 0; reEnrollment.getEnrolmentDiscountList().size() > discCount; discCount++) {
					
					enrolDiscount = reEnrollment.getEnrolmentDiscountList().get(discCount);
					
					rowDiscount = (TableRow) getLayoutInflater(savedInstanceState).inflate(R.layout.table_row_3col_layout, null);
					((TextView) rowDiscount.findViewById(R.id.column1)).setText("Discount");
					((TextView) rowDiscount.findViewById(R.id.column2)).setText(enrolDiscount.getCode());
					((TextView) rowDiscount.findViewById(R.id.columnAmt)).setText(Long.toString(enrolDiscount.getDiscount()));
					
					totalDiscount += enrolDiscount.getDiscount();
					
					System.out.println(" total discount amount=="+totalDiscount);
					
					Log.i("BABYSHIELDAPP"," total discount amount=="+totalDiscount);
					
					// The plan table's rows were already added, so the row variable can be reused
					// here for the divider.
					row = (TableRow) getLayoutInflater(savedInstanceState).inflate(R.layout.gray_table_row_divider, null);
					
					discountTable.addView(rowDiscount);
					discountTable.addView(row);
				}
				
				rowDiscount = (TableRow) getLayoutInflater(savedInstanceState).inflate(R.layout.table_row_3col_layout, null);
				((TextView) rowDiscount.findViewById(R.id.column2)).setText("Total");
				((TextView) rowDiscount.findViewById(R.id.column2)).setTextColor(getResources().getColor(R.color.white));
				((TextView) rowDiscount.findViewById(R.id.columnAmt)).setText(Long.toString(totalDiscount));
				((TextView) rowDiscount.findViewById(R.id.columnAmt)).setTextColor(getResources().getColor(R.color.white));
				rowDiscount.setBackgroundResource(R.color.lightBg);
				discountTable.addView(rowDiscount);
				
			} else { //if (reEnrollment.getEnrolmentDiscountList().size() != 0)
					Log.i("BABYSHIELDAPP","in else for discount ");
					LinearLayout disc = (LinearLayout) rootView.findViewById(R.id.discountLayout);
					disc.setVisibility(View.GONE);
					
					TableLayout discountTable = (TableLayout) rootView.findViewById(R.id.discountTableForSEF);
					discountTable.removeAllViews();
					discountTable.setVisibility(View.GONE);
				
					row = (TableRow) getLayoutInflater(savedInstanceState).inflate(R.layout.table_row_3col_layout, null);
					row.setVisibility(View.GONE);
			} //else { //if (reEnrollment.getEnrolmentDiscountList().size() != 0)

		return rootView;

	} // onCreateView
	
}// public static class PlanSectionFragment extends Fragment {

	/**
	 * Shows the payments of the enrolment.
	 */
	public static class PaymentSectionFragment extends Fragment {

		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		public static final String ARG_SECTION_NUMBER = "section_number";

		public PaymentSectionFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			// Lists each payment with its amount, then a total row taken from the enrolment's own
			// total payment amount.
			View rootView = inflater.inflate(R.layout.fragment_viewsef_section_payment, container, false);
			TableLayout paymentTable = (TableLayout) rootView.findViewById(R.id.paymentTable);
			paymentTable.removeAllViews();
			TableRow row;
			
			// The total row shows this figure, not the sum of the listed amounts; the listed
			// amounts go into receivedPayment instead.
			long totalPayments = reEnrollment.getTotalPaymentAmount();
			int i = 0;
			// Reset before summing, so rebuilding this page does not add the same payments twice.
			receivedPayment = 0;
			
			ReEnrollmentPayment payment;
			for (int paymentCount = 0; reEnrollment.getEnrolmentPaymentList().size() > paymentCount; paymentCount++) {
				payment = reEnrollment.getEnrolmentPaymentList().get(paymentCount);
				
				// The first column shows " 2", then the payment id zero-padded to nine digits, two
				// spaces and the description; id 123 with description Cash gives " 2000000123
				// Cash".
				row = (TableRow) getLayoutInflater(savedInstanceState).inflate(R.layout.table_row_3col_layout, null);
				((TextView) row.findViewById(R.id.column1)).setText(" 2" + String.format("%09d",payment.getEnrolmentPaymentId()) + "  " + payment.getDescription());
				// Reconciliation status is only shown for enrolment status 4
				if (reEnrollment.enrolmentStatusId == 4) {
					
					// A null or empty status both show "Not Reconciled"; for any other enrolment
					// status the second column is left as laid out.
					if(payment.getReconciledStatus()!=null && ! payment.getReconciledStatus().equals(""))
						((TextView) row.findViewById(R.id.column2)).setText(payment.getReconciledStatus());
					else
						((TextView) row.findViewById(R.id.column2)).setText("Not Reconciled");
				}
				
				((TextView) row.findViewById(R.id.columnAmt)).setText(Long.toString(payment.getAmount()));

				// Rows alternate by count: even-numbered rows, starting at 0, get lightGray and
				// odd ones get lightBg.
				if (i % 2 == 0) {
					row.setBackgroundResource(R.color.lightGray);
				} else {
					row.setBackgroundResource(R.color.lightBg);
				}
				paymentTable.addView(row);
				
				
				
				// Adds into the shared static total that the summary page also recomputes.
				receivedPayment = receivedPayment + Long.valueOf(payment.getAmount());
				
				i++;
			} //for (int paymentCount = 0; reEnrollment.getEnrolmentPaymentList().size() > paymentCount; paymentCount++) {
			
			
		
			// The total uses the two-column layout, so it has no status column.
			row = (TableRow) getLayoutInflater(savedInstanceState).inflate(R.layout.table_row_2col_layout, null);
			((TextView) row.findViewById(R.id.column1)).setText("Total");
			((TextView) row.findViewById(R.id.column1)).setTextColor(getResources().getColor(R.color.white));
			((TextView) row.findViewById(R.id.columnAmt)).setText(Long.toString(totalPayments));
			((TextView) row.findViewById(R.id.columnAmt)).setTextColor(getResources().getColor(R.color.white));
			// The total row carries on the alternation; after three payments i is 3, so it gets
			// lightBg.
			if (i % 2 == 0) {
				row.setBackgroundResource(R.color.lightGray);
			} else {
				row.setBackgroundResource(R.color.lightBg);
			}
			paymentTable.addView(row);
			
			return rootView;
		}// onCreateView
	}// public static class PaymentSectionFragment extends Fragment {

	/**
	 * Shows the summary of amounts and identifiers of the enrolment.
	 */
	public static class SummarySectionFragment extends Fragment {

		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		public static final String ARG_SECTION_NUMBER = "section_number";

		public SummarySectionFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			// Shows plan cost, invoice amount, payments received and balance due, followed by the
			// customer, CRM, kit box and enrolment identifiers.
			View rootView = inflater.inflate(R.layout.fragment_viewsef_section_summary, container, false);
			
			reEnrollment.getTotalPaymentAmount();
			// Summed here too, as the summary page can be built before the payment page.
			receivedPayment = 0;
			// An empty payment list leaves receivedPayment at 0, so the balance equals the total.
			for (ReEnrollmentPayment payment : reEnrollment.getEnrolmentPaymentList()) {
				receivedPayment += payment.getAmount();
			}

			TableLayout summaryTable = (TableLayout) rootView.findViewById(R.id.summaryTable);
			summaryTable.removeAllViews();
			TableRow row;
			// Plan cost and invoice amount both show the same getTotalPaymentAmount value.
			row = (TableRow) getLayoutInflater(savedInstanceState).inflate(R.layout.table_row_2col_layout, null);
			((TextView) row.findViewById(R.id.column1)).setText("Plan cost");
			((TextView) row.findViewById(R.id.columnAmt)).setText(Long.toString(reEnrollment.getTotalPaymentAmount()));
			row.setBackgroundColor(getResources().getColor(R.color.lightGray));
			summaryTable.addView(row);

			row = (TableRow) getLayoutInflater(savedInstanceState).inflate(R.layout.table_row_2col_layout, null);
			((TextView) row.findViewById(R.id.column1)).setText("Invoice amt");
			((TextView) row.findViewById(R.id.columnAmt)).setText(Long.toString(reEnrollment.getTotalPaymentAmount()));
			row.setBackgroundColor(getResources().getColor(R.color.lightBg));
			summaryTable.addView(row);

			row = (TableRow) getLayoutInflater(savedInstanceState).inflate(R.layout.table_row_2col_layout, null);
			((TextView) row.findViewById(R.id.column1)).setText("Payment received");
			((TextView) row.findViewById(R.id.columnAmt)).setText(Long.toString(receivedPayment));
			row.setBackgroundColor(getResources().getColor(R.color.lightGray));
			summaryTable.addView(row);
			

			// The balance row is drawn with white text on lightBg to set it apart from the rows
			// above.
			row = (TableRow) getLayoutInflater(savedInstanceState).inflate(R.layout.table_row_2col_layout, null);
			((TextView) row.findViewById(R.id.column1)).setText("Balance due");
			((TextView) row.findViewById(R.id.column1)).setTextColor(getResources().getColor(R.color.white));
			// Balance is the total amount minus the received payments summed above.
			// For example, 5000 - 3000 = 2000. It goes negative when more was received than the
			// total.
			long balance = reEnrollment.getTotalPaymentAmount() - receivedPayment;
			((TextView) row.findViewById(R.id.columnAmt)).setText(Long.toString(balance));
			((TextView) row.findViewById(R.id.columnAmt)).setTextColor(getResources().getColor(R.color.white));
			row.setBackgroundColor(getResources().getColor(R.color.lightBg));
			summaryTable.addView(row);

			((TextView) rootView.findViewById(R.id.customerCode)).setText(reEnrollment.getCustomerCode());
			
			// These identifier rows and the CRM layout are made visible whether or not the
			// matching values are present.
			TableRow tr = (TableRow)rootView.findViewById(R.id.tableRow);
			tr.setVisibility(View.VISIBLE);
			
			LinearLayout hl = (LinearLayout)rootView.findViewById(R.id.crmLayout);
			hl.setVisibility(View.VISIBLE);
			
			((TextView) rootView.findViewById(R.id.crmNo)).setText(reEnrollment.getCrmNo());
			
			TableRow tr1 = (TableRow)rootView.findViewById(R.id.kitboxRow);
			tr1.setVisibility(View.VISIBLE);
			
			((TextView) rootView.findViewById(R.id.kitBoxNo)).setText(reEnrollment.getKitBoxNo());
			
			// The enrolment id is an int, converted to text for display.
			TableRow tr2 = (TableRow)rootView.findViewById(R.id.tableEnrolmentIdRow);
			tr2.setVisibility(View.VISIBLE);
			
			((TextView) rootView.findViewById(R.id.IdEnrolment)).setText(Integer.toString(reEnrollment.getEnrolmentId()));
			
			return rootView;
		}
	}

	/**
	 * Shows the task history of the enrolment.
	 */
	public static class TaskStatusSectionFragment extends Fragment {

		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		public static final String ARG_SECTION_NUMBER = "section_number";

		public TaskStatusSectionFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Adds one history row plus a gray divider for each task entry; a null list leaves the
			// table empty.
			View rootView = inflater.inflate(R.layout.fragment_viewsef_section_task_status, container, false);
			
			TableLayout taskStatusTable = (TableLayout) rootView.findViewById(R.id.taskStatusTable);
			taskStatusTable.removeAllViews();
			TableRow row;
			
			String taskTransStatus;
			String taskNote;
			String taskStatusdate;
			String paramedicname;
			String lastModifiedBy;
			String lastmodifieddate;
			
	
			// A null list means no rows at all; the inner check repeats this same condition.
			if (reEnrollment.getTaskTransList() != null) {
				
				TaskTrans taskTrans;
			
				Log.i("BABYSHIELDAPP","reEnrollment.getTaskTransList()"+reEnrollment.getTaskTransList().size());
				
				if (reEnrollment.getTaskTransList() != null) {
					for (int taskCount = 0; reEnrollment.getTaskTransList().size() > taskCount; taskCount++) {
						taskTrans = reEnrollment.getTaskTransList().get(taskCount);
						// Exceptions are caught per entry, so a failing entry is logged and the
						// loop moves on to the next one.
						try {
							
							row = (TableRow) getLayoutInflater(savedInstanceState).inflate(R.layout.task_history_row, null);
							taskNote = taskTrans.getTaskNote();
							paramedicname = taskTrans.getParamedicName();
							lastModifiedBy = taskTrans.getLastModifiedBy();
							lastmodifieddate = taskTrans.getLastModifiedDate();
							taskTransStatus = taskTrans.getTaskStatus();
							
							
							// The date text starts with one space, and each non-null date is
							// appended with no separator in the order assigned, completed,
							// reached, delivered, handed over; only assigned A and completed C set
							// gives " AC".
							taskStatusdate = " ";
							
							if (taskTrans.getAssignedDate() != null)
								taskStatusdate = taskStatusdate + taskTrans.getAssignedDate();
							else
								taskStatusdate = taskStatusdate + "";
								
							if (taskTrans.getCompletedDate() != null)
								taskStatusdate = taskStatusdate + taskTrans.getCompletedDate();
							else 
								taskStatusdate = taskStatusdate + "";
								
							if (taskTrans.getReachedDate() != null)
								taskStatusdate = taskStatusdate + taskTrans.getReachedDate();
							else
								taskStatusdate = taskStatusdate + "";
								
							
							if (taskTrans.getDeliveredDate() != null)
								taskStatusdate = taskStatusdate + taskTrans.getDeliveredDate();
							else 
								taskStatusdate = taskStatusdate + "";
								
							if (taskTrans.getHandedOverDate() != null)
								taskStatusdate = taskStatusdate + taskTrans.getHandedOverDate();
							else
								taskStatusdate = taskStatusdate + "";
								

							((TextView) row.findViewById(R.id.taskTransStatus)).setText(taskTransStatus);
							((TextView) row.findViewById(R.id.taskStatusdate)).setText(taskStatusdate);
							((TextView) row.findViewById(R.id.paramedicname)).setText(paramedicname);
							((TextView) row.findViewById(R.id.lastModifiedBy)).setText(lastModifiedBy);
							((TextView) row.findViewById(R.id.taskNote)).setText(taskNote);
							((TextView) row.findViewById(R.id.lastmodifieddate)).setText(lastmodifieddate);
	
							// The divider is added after each history row, so the table also ends
							// with a divider.
							taskStatusTable.addView(row);
							row = (TableRow) getLayoutInflater(savedInstanceState).inflate(R.layout.gray_table_row_divider, null);
							taskStatusTable.addView(row);
						} catch (Exception e) {
							Log.i("BABYSHIELDAPP", "" + e.getMessage());
						}
							
					}//for (int taskCount = 0; reEnrollment.getTaskTransList().size() > taskCount; taskCount++) {
				}//if (reEnrollment.getTaskTransList() != null) {
			}//if (reEnrollment.getTaskTransList() != null) {
			return rootView;
		}
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Passes the support fragment manager to FragmentPagerAdapter, which keeps the fragments
		 * it creates for reuse.
		 */
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			// Each fragment gets the page number as its lone argument.
			Fragment fragment = null;
			Bundle args = new Bundle();
			args.clear();
			switch (position) {

			case 0: {			
					fragment = new CustomerSectionFragment();
					// Every nested ARG_SECTION_NUMBER holds the same "section_number" string, so
					// the key is the same whichever class's constant is used.
					args.putInt(PlanSectionFragment.ARG_SECTION_NUMBER, position + 1);
					fragment.setArguments(args);
					return fragment;
				} 

			case 1: 
					fragment = new PlanSectionFragment();
					args.putInt(PlanSectionFragment.ARG_SECTION_NUMBER, position + 1);
					fragment.setArguments(args);
					return fragment;
	
			case 2: 
					fragment = new PaymentSectionFragment();
					args.putInt(PaymentSectionFragment.ARG_SECTION_NUMBER, position + 1);
					fragment.setArguments(args);
					return fragment;
			case 3: 
					fragment = new SummarySectionFragment();
					args.putInt(SummarySectionFragment.ARG_SECTION_NUMBER, position + 1);
					fragment.setArguments(args);
					return fragment;
			
		case 4:
				fragment = new TaskStatusSectionFragment();
				args.putInt(SummarySectionFragment.ARG_SECTION_NUMBER, position + 1);
				fragment.setArguments(args);
				return fragment;
				
		default: 
				fragment = new DummySectionFragment();
				args.putInt(SummarySectionFragment.ARG_SECTION_NUMBER, position + 1);
				fragment.setArguments(args);
				return fragment;			
		}//switch (position) {
	}//public Fragment getItem(int position) {

		/**
		 * Five matches the cases 0 to 4 in getItem and getPageTitle, and it sets how many tabs
		 * onPostExecute adds.
		 */
		@Override
		public int getCount() {
			// Show 5 total pages.
			return 5;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are upper-cased with the device's default locale.
			Locale l = Locale.getDefault();
			switch (position) {
			case 0:
				return getString(R.string.title_customer).toUpperCase(l);
			case 1:
				return getString(R.string.title_plan).toUpperCase(l);
			case 2:
				return getString(R.string.title_payments).toUpperCase(l);
			case 3:
				return getString(R.string.title_summary).toUpperCase(l);
			case 4:
				return getString(R.string.title_task_status).toUpperCase(l);				
			default:
				// Positions outside 0 to 4 have no title.
				return null;
			}
		}
	}//public class SectionsPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Together with the pager's onPageSelected, this keeps tab and page in step: a swipe selects
	 * the tab, and the tab then sets the pager to the page it is already on.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	/**
	 * Runs the enrolment fetch off the main thread; as an inner class it reads apptId and pd from
	 * the activity and writes the static reEnrollment.
	 */
	class GetEnrollmentData extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Starts at the error code and becomes SUCCESS only when the service returns a non-null
		 * enrolment.
		 */
		private int dataPostResult;

		public GetEnrollmentData() {
			dataPostResult = INTERNAL_SERVER_ERROR;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the main thread before the fetch, so the dialog is up while
			// doInBackground works.
			pd.setMessage(getString(R.string.msgConnecting));
			pd.show();
			dataPostResult = INTERNAL_SERVER_ERROR;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {

				BSWebService webServicesObj = new BSWebService();

				// Integer.parseInt throws for a non-numeric apptId; that exception is caught below
				// and treated as a failed fetch.
				Log.i("BABYSHIELDAPP", "doIn backgroupd reEnrollment=" + Integer.parseInt(apptId)+"mobilenumvalidation29aug"+ getApplicationContext());
				// The second argument is a fixed string passed to the service exactly as written.
				reEnrollment = webServicesObj.getEnrollmentData(Integer.parseInt(apptId),"mobilenumvalidation29aug");

				// A null reply from the service is treated the same as a connection failure.
				if (reEnrollment != null) {
					dataPostResult = SUCCESS;
				} else {
					// Connection Error
					dataPostResult = INTERNAL_SERVER_ERROR;
				}
			} catch (Exception e) {
				// Every exception ends in the error result, so onPostExecute shows the network
				// error popup.
				Log.e("BABYSHIELDAPP", "Could not connect to Server :" + e.toString());
				e.printStackTrace();
				dataPostResult = INTERNAL_SERVER_ERROR;
			}

			return null;
		}// protected Void doInBackground(Void... arg0) {

		@Override
		protected void onPostExecute(Void param) {
			// The dialog is dismissed before either branch, so it goes on success and on failure
			// alike.
			pd.dismiss();

			// Only SUCCESS or INTERNAL_SERVER_ERROR is ever assigned, so this branch runs exactly
			// when the fetch returned an enrolment.
			if (dataPostResult != INTERNAL_SERVER_ERROR) {
				// Create the adapter that will return a fragment for each of the
				// sections of the activity.

				setContentView(R.layout.activity_view_sef);
				// The layout is set only here, so the screen has no pager until a fetch succeeds;
				// the action bar then switches to tab navigation.
				final ActionBar actionBar = getActionBar();
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

				// The adapter is made only after reEnrollment is set, because its fragments read
				// it as soon as their views are built.
				mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

				// Set up the ViewPager with the sections adapter.
				mViewPager = (ViewPager) findViewById(R.id.viewSef_pager);
				// Attaching the adapter lets the pager start creating page fragments, which is why
				// reEnrollment must already be filled.
				mViewPager.setAdapter(mSectionsPagerAdapter);

				//When swiping between different sections, select the corresponding
				// tab. We can also use ActionBar.Tab#select() to do this if we have
				// a reference to the Tab.
				mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// The swiped-to page number is the same index as its tab, since tabs are
						// added in page order.
						actionBar.setSelectedNavigationItem(position);
					}
				});

				// For each of the sections in the app, add a tab to the action bar.
				for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
					// Create a tab with text corresponding to the page title defined
					// by the adapter. Also specify this Activity object, which implements
					// the TabListener interface, as the callback (listener) for when
					// this tab is selected.
					actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(i))
					.setTabListener(ViewSEFActivity.this));
				}

				// Logs the fetched enrolment after the tabs are set up.
				Log.i("BABYSHIELDAPP", "inside do in background - reEnrollment :" + String.valueOf(reEnrollment));
				// Calls size() directly, so the payment list must be non-null.
				Log.i("BABYSHIELDAPP", "Size of PaymentListFromServer :" + reEnrollment.getEnrolmentPaymentList().size());

			} // if (dataPostResult != INTERNAL_SERVER_ERROR) {
			else {
				//show error popup
				CommonUtilities.showErrorPopup(ViewSEFActivity.this, getString(R.string.errorNetworkError));
			}

		}// protected void onPostExecute(Void param)

	}// class GetEnrollmentData extends AsyncTask<Void, Void, Void> {

	/**
	 * Status codes for dataPostResult; they are only compared with each other inside
	 * GetEnrollmentData.
	 */
	private static final int INTERNAL_SERVER_ERROR = 5;
	private static final int SUCCESS = 3;

}
