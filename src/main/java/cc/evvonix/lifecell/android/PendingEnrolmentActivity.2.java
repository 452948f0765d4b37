package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import cc.evvonix.lifecell.android.domain.Paramedic;
import cc.evvonix.lifecell.android.domain.PaymentSystem;
import cc.evvonix.lifecell.android.domain.Plan;
import cc.evvonix.lifecell.android.domain.Product;
import cc.evvonix.lifecell.android.domain.REEnrolment;
import cc.evvonix.lifecell.android.domain.State;
import cc.evvonix.lifecell.android.domain.Vendor;
import cc.evvonix.lifecell.android.sql.ParamedicDataSource;
import cc.evvonix.lifecell.android.sql.PaymentSystemDataSource;
import cc.evvonix.lifecell.android.sql.PlanDataSource;
import cc.evvonix.lifecell.android.sql.StateDataSource;
import cc.evvonix.lifecell.android.sql.VendorDataSource;
import cc.evvonix.lifecell.android.sql.ZipCodeDataSource;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PendingEnrolmentActivity extends Activity implements View.OnFocusChangeListener {

	private StateDataSource stateDatasource;
	private ZipCodeDataSource zipCodeDatasource;
	private VendorDataSource vendorDataSource;
	private PlanDataSource planDataSource;
	private PaymentSystemDataSource paymentSystemDataSource;
	private ParamedicDataSource paramedicDataSource;
	String defaultCity;
	String defaultZipCode;

	String selectedParamedicIdAndName;

	REEnrolment reEnrolment;

	private Spinner spinnerState;
	private Spinner spinnerCity;
	private Spinner spinnerDoctor;
	private Spinner spinnerProduct;
	private Spinner spinnerPlan;
	private Spinner spinnerPaymentSystem;
	private Spinner spinnerParamedic;
	private Spinner spinnerZip;
	private Spinner spinnerCustomerType;
	private Spinner spinnerReferrer;
	private Spinner spinnerPickupCreation;

	private List<State> stateList = new LinkedList<State>();
	private List<String> cityList = new LinkedList<String>();
	private List<String> zipCodeList = new LinkedList<String>();
	private List<Product> productList = new LinkedList<Product>();
	private List<Plan> planList = new LinkedList<Plan>();
	private List<Vendor> doctorList = new LinkedList<Vendor>();
	private List<Vendor> hospitalList= new LinkedList<Vendor>();
	private List<PaymentSystem> paymentSystemList = new LinkedList<PaymentSystem>();
	private List<Paramedic> paramedicList = new LinkedList<Paramedic>();

	private List<String> customerTypeList = new LinkedList<String>();
	private List<String> referrerList = new LinkedList<String>();
	private List<String> pickupValueList = new LinkedList<String>();

	int defaultStateId = 0;	
	int selectedPlanId = 0;
	int selectedPaymentSystemId = 0;
	int selectedParamedicId = 0;
	int selectedProductId = 0;
	int selectedPickupCreationValue = 0;
	String discountCode = null;	
	int payoutAmt = 0;
	int flagGenerateDiscount = 0;
	int tieupValue =0;
	int mrpValue =0;
	int saleValue =0;

	private String selectedCity;
	private String selectedZipCode;
	private int selectedDoctorId;
	private int selectedReferrerId;
	private String selectedReferrer;
	private int selectedStateId;
	private String selectedCustomerType;
	
	private String selectedPickupCreation;
	long initialPayment = 0;
	long totalPlanCost= 0;
	
	LinearLayout collectionDateTimeLayout ;
	LinearLayout collectionDateLayoutForDD ;

	/**
	 * Builds every spinner on the enrolment screen, fills the lists from the data sources and
	 * wires the listeners that cascade State to City to Zip and Referrer to Doctor, and Product to
	 * Plan. The selected* fields act as saved values to restore. selectedStateId, selectedCity,
	 * selectedZipCode, selectedReferrer, selectedDoctorId, selectedPlanId and
	 * selectedPickupCreation should be set before this runs so each spinner can re-select them.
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

		flagGenerateDiscount = 0;

		EditText discount = (EditText) findViewById(R.id.discount);
		discount.setHint(R.string.discountCode);
		discount.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

		spinnerCustomerType = (Spinner) findViewById(R.id.spinnerCustometType);
		spinnerReferrer = (Spinner) findViewById(R.id.spinnerReferrer);
		spinnerPickupCreation = (Spinner) findViewById(R.id.spinnerPickupCreation);

		// Copy the saved state id now, because the state listener overwrites selectedStateId as
		// soon as a state is selected.
		defaultStateId = this.selectedStateId;

		stateDatasource.open();
		stateList = stateDatasource.getAllStates();
		stateDatasource.close();

		planDataSource.open();
		if(reEnrolment.getCrmNo() == null || reEnrolment.getCrmNo().isEmpty()) 
		{ 
			planDataSource.getPlanByPlanId(selectedPlanId).getPlanTypeId();
		}
		productList = planDataSource.getAllProduct();
		planDataSource.close();



		// customerTypeList must already hold its entries, since the adapter reads it as it is.
		// Position 1 is taken as the add-on entry when a CRM number exists, and position 0
		// otherwise.
		ArrayAdapter<String> customerTypeAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row,
				customerTypeList);
		spinnerCustomerType.setAdapter(customerTypeAdapter);
		Log.i("BABYSHIELDAPP","#### ptypeId" + reEnrolment.getCrmNo());
		if(reEnrolment.getCrmNo() != null && !reEnrolment.getCrmNo().isEmpty()) 
		{
			spinnerCustomerType.setSelection(1);
		}else{
			spinnerCustomerType.setSelection(0);
		}
		spinnerCustomerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				selectedCustomerType =  (String) ((Spinner) findViewById(R.id.spinnerCustometType)).getSelectedItem();
				// Matching is case-insensitive. Any other entry leaves the CRM field and detail
				// button as they were.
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
		// This stub carries only the id, and its other fields are empty, so indexOf finds it only
		// if State equality compares state ids.
		State defaultState = new State(defaultStateId,"","",true);
		spinnerState.setSelection(stateList.indexOf(defaultState));
		spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// For an ArrayAdapter the row id equals the position, so id indexes stateList
				// directly.
				selectedStateId = stateList.get((int) id).getStateId();
				position = ((Spinner) findViewById(R.id.spinnerState)).getSelectedItemPosition();
				spinnerCity.setAdapter(null);
				zipCodeDatasource = new ZipCodeDataSource(getApplicationContext());
				zipCodeDatasource.open();

				// Changing the state rebuilds the city list. The previously chosen city is
				// re-selected only if it also exists in the new state's list.
				cityList = null;
				cityList = zipCodeDatasource.getCityByStateId(selectedStateId);
				zipCodeDatasource.close();
				ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row,
						cityList);
				spinnerCity.setAdapter(cityAdapter);
				defaultCity = selectedCity;
				spinnerCity.setSelection(cityList.indexOf(defaultCity));
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});

		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row,
				cityList);
		spinnerCity.setAdapter(cityAdapter);
		spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedCity =  (String) ((Spinner) findViewById(R.id.spinnerCity)).getSelectedItem();
				Log.i("BABYSHIELDAPP","before setting city adapter :" + selectedCity );

				position = ((Spinner) findViewById(R.id.spinnerCity)).getSelectedItemPosition();

				vendorDataSource.open();
				hospitalList = null; 
				hospitalList = vendorDataSource.getHospitalsByCity(selectedCity);
				// zipCodeDatasource is assigned only in the state listener, so this close assumes
				// a state has already been selected.
				zipCodeDatasource.close();
				spinnerZip.setAdapter(null);
				zipCodeDatasource = new ZipCodeDataSource(getApplicationContext());
				zipCodeDatasource.open();
				zipCodeList = null;
				zipCodeList = zipCodeDatasource.getZipByStateAndCity(selectedStateId, selectedCity);
				zipCodeDatasource.close();
				ArrayAdapter<String> zipListAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row,
						zipCodeList);
				spinnerZip.setAdapter(zipListAdapter);
				// The saved zip code is restored when the new city's list contains it.
				defaultZipCode = selectedZipCode;
				spinnerZip.setSelection(zipCodeList.indexOf(defaultZipCode));

				ArrayAdapter<Vendor> hospitalAdapter = new ArrayAdapter<Vendor>(getApplicationContext(), R.layout.spinner_row,
						hospitalList);
				// The referrer spinner is rebound on every city change because the doctor list it
				// loads depends on selectedCity.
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
		spinnerReferrer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedReferrer = (String) ((Spinner) findViewById(R.id.spinnerReferrer)).getSelectedItem();
				Log.i("BABYSHIELDAPP", "before setting city adapter :" + selectedCity);
				Log.i("BABYSHIELDAPP", "before setting city adapter selectedDoctorId:" + selectedDoctorId);


				// The referrer text decides the doctor list and the referrer code. Gynecologist
				// gives doctor type "D" and code 2, Pediatrician gives "P" and code 3. Hospital
				// gives code 1, No Referral gives 4, and any other text gives 0.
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
					
					// A doctor id of 0 means none was saved. Otherwise the stub holds only the
					// vendor id, so indexOf depends on Vendor equality comparing vendor ids.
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
				// doctorList is replaced whenever the referrer changes, so this index always
				// refers to the list behind the current doctor adapter.
				selectedDoctorId = doctorList.get((int) id).getVendorId();
				Log.i("BABYSHIELDAPP","selected Doctor" + selectedDoctorId);
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});
		ArrayAdapter<Product> productAdapter = new ArrayAdapter<Product>(getApplicationContext(), R.layout.spinner_row,
				productList);
		spinnerProduct.setAdapter(productAdapter);
		spinnerProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A product change reloads its plans, and the saved plan is re-selected when
				// selectedPlanId is non-zero.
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

		spinnerPlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selecting a plan redraws the plan table as a header row plus one data row.
				// initialPayment takes the plan amount before any doctor payout is added.
				selectedPlanId = planList.get((int) id).getPlanId();
				Log.i("BABYSHIELDAPP","selectedPlanId " + selectedPlanId);
				planDataSource.open();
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

				tieupValue =  plan.getMinimumPlanAmount();
				mrpValue = plan.getPlanAmount(); 

				// An empty payout counts as 0. Non-numeric text makes Integer.parseInt throw
				// NumberFormatException.
				String doctorAmt = ((EditText)findViewById(R.id.doctorPayout)).getText().toString();
				if ( doctorAmt != null && !doctorAmt.equals(""))
				{
					payoutAmt  = Integer.parseInt(doctorAmt);
				}
				else 
				{
					payoutAmt = 0;
				}

				// The payout is added to both the minimum and the plan amount. Example: minimum
				// 3000, plan amount 5000 and payout 500 give 3500 for Min amt and 5500 for MRP
				// amt.
				tieupValue =  plan.getMinimumPlanAmount() + payoutAmt;
				mrpValue = plan.getPlanAmount() + payoutAmt;

				// selectedPickupCreation must already be set, here from the pickup spinner. The
				// four texts map to codes 1 to 4, and any other text keeps the previous code. Only
				// the pick-up option (2) shows the collection date layout.
				if ( selectedPickupCreation.equalsIgnoreCase("Paramedic Required for Sample Collection"))
				{
					selectedPickupCreationValue = 1;

				}
				else if ( selectedPickupCreation.equalsIgnoreCase("Paramedic Required for Sample Pick Up"))
				{
					selectedPickupCreationValue = 2;
					LinearLayout collectionDtLayoutine = (LinearLayout)findViewById(R.id.collectionDtLayout);
					collectionDtLayoutine.setVisibility(View.VISIBLE);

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
				totalPlanCost = saleValue; 
				planTable.addView(row);
				updateSummary();
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});

		paramedicDataSource.open();
		paramedicList = paramedicDataSource.getAllParamedicList();
		List<String> paramedicNameList = new ArrayList<String>();
		// Each name is built as "name ~ empCode~clinic" in the same order as paramedicList, so a
		// position in the paramedic spinner indexes paramedicList directly. When the list is null
		// no adapter is set.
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
		spinnerPaymentSystem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedPaymentSystemId = paymentSystemList.get((int) id).getPaymentSystemId();
				Log.i("BABYSHIELDAPP","Selected Payment System id = " + selectedPaymentSystemId);
				EditText authCode = (EditText) findViewById(R.id.authCode);
				Button cashOTP = (Button) findViewById(R.id.cashOTP);
				Log.i("BABYSHIELDAPP","step 2" + paymentSystemList.get((int) id).getLabel());

				// A payment system without a label needs no reference entry, so the auth code, OTP
				// button, paramedic picker, date layouts and IFSC field are all hidden.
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
				// Each check below sets the input type in both branches, so only the last check
				// (PAYTM TXN ID) decides the final type. Length filters are set only on a match
				// and are never cleared, so a filter from an earlier selection stays in place.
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

					// The QR image is shown only for the PAYTM TXN ID label and is hidden for
					// every other labelled system.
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



					// Payment system ids 3, 6, 8 and 5 each get their own layout, and any other id
					// keeps the visibility set above. Id 3 is tested in a separate if from the
					// 6/8/5 chain. Because the ids differ, at most one branch applies.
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
						// The paramedic spinner gets its listener only here and in the cheque
						// branch. setOnItemSelectedListener replaces the earlier listener rather
						// than adding one. Until one of these systems is chosen,
						// selectedParamedicId stays 0.
						spinnerParamedic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								selectedParamedicId = paramedicList.get((int) id).getParamedicId();
								// Stored as "id-name", for example 12-Ravi for id 12.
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
						// Cheque sets its own hint, number input and 7-character limit after the
						// label checks, so these values win over the ones set above.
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




		// The saved pickup option is restored by text, so it must match a pickupValueList entry
		// exactly.
		ArrayAdapter<String> pickupAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row,pickupValueList);
		spinnerPickupCreation.setAdapter(pickupAdapter);
		Log.i("BABYSHIELDAPP","index*******:" + pickupValueList.indexOf(selectedPickupCreation));
		spinnerPickupCreation.setSelection(pickupValueList.indexOf(selectedPickupCreation));

		spinnerPickupCreation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// The collection date layout is hidden first and shown again only for the pick-up
				// option (code 2).
				selectedPickupCreation =  (String) ((Spinner) findViewById(R.id.spinnerPickupCreation)).getSelectedItem();
				LinearLayout collectionDtLayoutine = (LinearLayout)findViewById(R.id.collectionDtLayout);
				collectionDtLayoutine.setVisibility(View.GONE);
				Log.i("BABYSHIELDAPP","selectedPickupCreation" + selectedPickupCreation);
				planDataSource.open();
				// This needs selectedPlanId to name an existing plan, because the result is used
				// without a null check.
				Plan plan = planDataSource.getPlanByPlanId(selectedPlanId);				
				planDataSource.close();				

				tieupValue =  plan.getMinimumPlanAmount(); 
				mrpValue = plan.getPlanAmount(); 

				String doctorAmt = ((EditText)findViewById(R.id.doctorPayout)).getText().toString();
				if ( doctorAmt != null && !doctorAmt.equals(""))
				{
					payoutAmt  = Integer.parseInt(doctorAmt);
				}
				else 
				{
					payoutAmt = 0;
				}

				// Same payout rule as the plan listener: the payout is added to both the minimum
				// and the plan amount.
				tieupValue =  plan.getMinimumPlanAmount() + payoutAmt;
				mrpValue = plan.getPlanAmount() + payoutAmt;

				if ( selectedPickupCreation.equalsIgnoreCase("Paramedic Required for Sample Collection"))
				{
					selectedPickupCreationValue = 1;

				}
				else if ( selectedPickupCreation.equalsIgnoreCase("Paramedic Required for Sample Pick Up"))
				{
					selectedPickupCreationValue = 2;
					collectionDtLayoutine = (LinearLayout)findViewById(R.id.collectionDtLayout);
					collectionDtLayoutine.setVisibility(View.VISIBLE);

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
				((TextView)row.findViewById(R.id.columnAmt)).setText(Long.toString(plan.getPlanAmount()));
				((TextView)row.findViewById(R.id.testCode)).setText(plan.getTestCode());
				totalPlanCost = saleValue; 
				planTable.addView(row);

			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});

	}

}
