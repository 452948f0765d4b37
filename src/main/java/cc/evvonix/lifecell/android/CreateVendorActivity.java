/*
 * Lets a user enter a new vendor (a gynecologist, pediatrician or hospital), attach one photo and
 * send it all to a web service. A photo reaches the byte array bytes by one of two paths. A camera
 * shot is written into a new MediaStore row, looked up by id and scaled to 500 by 500 in
 * LoadImagesFromSDCard, while a gallery pick is decoded and compressed at once in
 * onActivityResult. SaveClick checks the form, asking more of the doctor types, then starts
 * UploadREVendor, which reads the fields, maps the type to a one-letter code, calls
 * createVendorFromApp and acts on its numeric result. The spinner's choice shows or hides the
 * doctor-only fields, and three date pickers fill read-only labels in yyyy-MM-dd form.
 */
package cc.evvonix.lifecell.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.domain.CreateVendor;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.android.utils.CustomDatePickerDialog;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Most state lives in package-private fields that the inner task classes read and write directly;
 * the static fields outlive any one instance and are shared by every instance of this screen.
 */
public class CreateVendorActivity extends Activity{
	// Activity request codes (used for onActivityResult)
	static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 5;
	// variable to hold current image file name uri
	static Uri imageUri;
	/**
	 * One dialog shared by UploadREVendor and LoadImagesFromSDCard; each task sets its message and
	 * shows it before work and dismisses it afterwards.
	 */
	ProgressDialog pd;
	/**
	 * The most recently started task; onDestroy hands it, with pd, to
	 * CommonUtilities.releaseOnDestroy.
	 */
	AsyncTask<String, Void, Void> task;
	/**
	 * The 500 by 500 copy of a camera picture, kept after its PNG bytes have been made.
	 */
	Bitmap mBitmap; 
	/**
	 * Set to this in onCreate; it supplies the Activity for the static convertImageUriToFile and
	 * the content resolver used inside LoadImagesFromSDCard.
	 */
	CreateVendorActivity CameraActivity=null;
	static int selectedAppointmentId;
	Button submitButton;
	/**
	 * PNG bytes of the chosen photo, filled either by the gallery branch of onActivityResult or by
	 * LoadImagesFromSDCard; SaveClick refuses to upload while this is null or empty, and
	 * UploadREVendor sends it as it stands.
	 */
	byte[] bytes;
	/**
	 * Text built by convertImageUriToFile from the picture's id and path; shown in showImg and in
	 * the save dialog.
	 */
	static String CapturedImageDetails;
	Button captureImage;
	static String fileName="";
	
	/**
	 * Only its gendor value is read, once in onCreate, to preset the gender radio buttons.
	 */
	CreateVendor createVendor = new CreateVendor();
	/**
	 * Formats every date label, for example the seventh of March of a year Y becomes Y-03-07; the
	 * label text, not the Calendar, is what UploadREVendor sends.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat stf = new SimpleDateFormat("HH:mm");
	SimpleDateFormat sdfRegular = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Static so that the static convertImageUriToFile can write the picture details into it; it
	 * refers to the view of the most recently created instance.
	 */
	public static TextView showImg;
	Button browseImage;
	
	// variable to hold field values
	EditText vendorName;
	EditText zipCodeEdit;
	EditText phoneNoEdit;
	EditText emailIdEdit;
	EditText bankNameEdit;
	EditText accountNameEdit;
	EditText accountNoEdit;
	EditText ifscCodeEdit;
	EditText docRegNoEdit;
 	EditText nameEdit;
 	EditText addressEdit;
 	EditText disciplineEdit;
	EditText specializationEdit;
	EditText qualificationEdit;
	EditText yrsExpEdit;
	EditText practiceEdit;
	EditText hospAddrEdit;
	EditText spouseNameEdit;
	EditText monthlyVol1Edit;
	EditText monthlyVol2Edit;
	/**
	 * These String fields are filled from the views only inside UploadREVendor.doInBackground,
	 * just before the web call.
	 */
	String vendorNameStr;
	String zipCode;
	String phoneNo;
	String emailId;
	String bankName;
	String accountName;
	String accountNo;
	String ifscCode;
	String docRegMedNo;
 	String nameStr;
 	String addressStr;
 	String disciplineStr;
	String specializationStr;
	String qualificationStr;
	String experienceStr;
	String practiceStr;
	String hospAddrStr;
	String spouseNameStr;
	String monthlyVol1Str;
	String monthlyVol2Str;
	/**
	 * reId, userId and branchId are read from shared preferences in onCreate; userId must parse as
	 * an integer, otherwise the upload ends with result -1.
	 */
	String reId;
	String userId;
	/**
	 * The three date labels are read-only because onCreate removes their key listeners, so only
	 * the date pickers change their text.
	 */
	EditText dobLabel;
	LinearLayout dobLayout;
	private ImageButton dobBtn;
	EditText anniversaryLabel;
	LinearLayout anniversaryLayout;
	private ImageButton anniversaryBtn;
	EditText spouseDOBLabel;
	LinearLayout spouseDOBLayout;
	private ImageButton spouseDOBBtn;
	/**
	 * Texts of the three date labels as read at upload time.
	 */
	String dobString;
	String anniversaryString;
	String spouseDobString;
	private Spinner vendorTypeSpinner;
	int branchId;
	/**
	 * Always one of the string objects stored in vendorType, set by the spinner listener; the ==
	 * tests across the class depend on this, since each literal is interned and so is the very
	 * object held in the list.
	 */
	String vendorTypeSelected;
	/**
	 * One-letter type code sent to the service: D, P or H.
	 */
	String vendorTypeStr = null;
	/**
	 * Spinner entries in display order; index 0, the dash, stands for no type chosen and SaveClick
	 * rejects it.
	 */
	List<String> vendorType = new LinkedList<String>();
	RadioButton radioMale;
	RadioButton radioFeMale;
	RadioGroup radioGroup;
	/**
	 * 1 for male and 2 for female, the same values onCreate reads from createVendor.gendor; it
	 * keeps its earlier value, 0 at first, when no radio button is checked.
	 */
	private int gendor;
	LinearLayout radiobtnLayout;
	/**
	 * The three Calendars are created in onCreate at the current moment, hold the last picked date
	 * and seed the next dialog with it.
	 */
	Calendar dob;

	/** request code for picking an image from the gallery */
	private int PICK_IMAGE_REQUEST = 1;
	
	/**
	 * Keeps the chosen date, but a year after the current year plus 1 becomes the current year
	 * plus 1; month and day are kept as chosen. For example, the current year plus 5 becomes the
	 * current year plus 1, while a year 40 years back stays. Because Calendar is lenient, a day
	 * that does not exist in the clamped year, such as the 29th of February, rolls over into March.
	 */
	DatePickerDialog.OnDateSetListener dobDatePicker = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			Calendar calendar = Calendar.getInstance();
			int yearL = calendar.get(Calendar.YEAR);
			int maxYear=yearL+1;
			int minYear=yearL-30;
			// Written as two tests, but this is simply "at or above maxYear"; a year at or below
			// minYear is kept as chosen, like any other.
			if(selectedYear > maxYear || selectedYear == maxYear){
				dob.set(Calendar.YEAR, maxYear);
				dob.set(Calendar.MONTH, selectedMonth);
				dob.set(Calendar.DATE, selectedDay);
			}else{
				if(selectedYear < minYear || selectedYear == minYear){
					dob.set(Calendar.YEAR, selectedYear);
					dob.set(Calendar.MONTH, selectedMonth);
					dob.set(Calendar.DATE, selectedDay);					
				}else{
					dob.set(Calendar.YEAR, selectedYear);
					dob.set(Calendar.MONTH, selectedMonth);
					dob.set(Calendar.DATE, selectedDay);
				}
			}
			// Pushes the stored date into the label; without it the choice would live only in dob,
			// which the upload never reads.
			updateDOBValue();
		}
	};
	
	/**
	 * Same clamp as dobDatePicker, writing into anniversaryDate: a year at or after the current
	 * year plus 1 becomes the current year plus 1, any other year is kept, and month and day are
	 * kept as chosen.
	 */
	DatePickerDialog.OnDateSetListener anniversaryDatePicker = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			Calendar calendar = Calendar.getInstance();
			int yearA = calendar.get(Calendar.YEAR);
			int maxYear=yearA+1;
			int minYear=yearA-30;
			if(selectedYear > maxYear || selectedYear == maxYear){
				anniversaryDate.set(Calendar.YEAR, maxYear);
				anniversaryDate.set(Calendar.MONTH, selectedMonth);
				anniversaryDate.set(Calendar.DATE, selectedDay);
			}else{
				if(selectedYear < minYear || selectedYear == minYear){
					anniversaryDate.set(Calendar.YEAR, selectedYear);
					anniversaryDate.set(Calendar.MONTH, selectedMonth);
					anniversaryDate.set(Calendar.DATE, selectedDay);					
				}else{
					anniversaryDate.set(Calendar.YEAR, selectedYear);
					anniversaryDate.set(Calendar.MONTH, selectedMonth);
					anniversaryDate.set(Calendar.DATE, selectedDay);
				}
			}
			// Writes the date into the anniversary label, the value UploadREVendor sends.
			updateAnniversaryValue();
		}
	};
	
	/**
	 * Declared after the listener that uses it, which is allowed because the listener reads the
	 * field only when a date is set, after onCreate has assigned it.
	 */
	Calendar anniversaryDate;
	
	/**
	 * Same clamp again, into spouseDob; for example a year five ahead of the current one is stored
	 * as one ahead, while a year ten back is kept.
	 */
	DatePickerDialog.OnDateSetListener spouseDOBDatePicker = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			Calendar calendar = Calendar.getInstance();
			int yearS = calendar.get(Calendar.YEAR);
			int maxYear=yearS+1;
			int minYear=yearS-30;
			if(selectedYear > maxYear || selectedYear == maxYear){
				spouseDob.set(Calendar.YEAR, maxYear);
				spouseDob.set(Calendar.MONTH, selectedMonth);
				spouseDob.set(Calendar.DATE, selectedDay);
			}else{
				if(selectedYear < minYear || selectedYear == minYear){
					spouseDob.set(Calendar.YEAR, selectedYear);
					spouseDob.set(Calendar.MONTH, selectedMonth);
					spouseDob.set(Calendar.DATE, selectedDay);					
				}else{
					spouseDob.set(Calendar.YEAR, selectedYear);
					spouseDob.set(Calendar.MONTH, selectedMonth);
					spouseDob.set(Calendar.DATE, selectedDay);
				}
			}
			updateSpouseDOBValue();
		}
	};
	
	Calendar spouseDob;
	
	/**
	 * Each update method skips the write while its image button is null, as it is until onCreate
	 * has looked the buttons up.
	 */
	private void updateDOBValue() {
		if (dobBtn != null) {
			dobLabel.setText(sdf.format(dob.getTime()));
		}
	}
	
	private void updateAnniversaryValue() {
		if (anniversaryBtn != null) {
			anniversaryLabel.setText(sdf.format(anniversaryDate.getTime()));
		}
	}
	
	private void updateSpouseDOBValue() {
		if (spouseDOBBtn != null) {
			spouseDOBLabel.setText(sdf.format(spouseDob.getTime()));
		}
	}

	/**
	 * Opens the custom picker at the date held in dob, which is today until a date is picked, and
	 * reports back through dobDatePicker.
	 */
	public void dobDateClick(View view) {
		Log.i("BABYSHIELDAPP", "Reached the showDatePopup");
		new CustomDatePickerDialog(CreateVendorActivity.this, dobDatePicker, dob.get(Calendar.YEAR), dob.get(Calendar.MONTH),
				dob.get(Calendar.DATE)).show();
	}
	
	/**
	 * Same as dobDateClick, but seeded from and reporting into anniversaryDate.
	 */
	public void anniversarydateClick(View view) {
		Log.i("BABYSHIELDAPP", "Reached the showDatePopup");
		new CustomDatePickerDialog(CreateVendorActivity.this, anniversaryDatePicker, anniversaryDate.get(Calendar.YEAR), anniversaryDate.get(Calendar.MONTH),
				anniversaryDate.get(Calendar.DATE)).show();
	}
	
	/**
	 * Same as dobDateClick, but seeded from and reporting into spouseDob.
	 */
	public void spouseDOBdateClick(View view) {
		Log.i("BABYSHIELDAPP", "Reached the showDatePopup");
		new CustomDatePickerDialog(CreateVendorActivity.this, spouseDOBDatePicker, spouseDob.get(Calendar.YEAR), spouseDob.get(Calendar.MONTH),
				spouseDob.get(Calendar.DATE)).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_vendor);
		// The camera may outlive this process; the picture's row comes back from the saved state.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		// reId and userId stay strings here; userId is parsed to int only inside the upload task.
		reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
		userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
		branchId = CommonUtilities.getBranchIdFromSharedPreferences(getApplicationContext());
		
		// Zeroing seconds and minutes has no effect on the yyyy-MM-dd labels; the date part starts
		// at today.
		dob = Calendar.getInstance();
		dob.set(Calendar.SECOND,0);
		dob.set(Calendar.MINUTE,0);
		anniversaryDate = Calendar.getInstance();
		anniversaryDate.set(Calendar.SECOND, 0);
		anniversaryDate.set(Calendar.MINUTE, 0);
		spouseDob = Calendar.getInstance();
		spouseDob.set(Calendar.SECOND, 0);
		spouseDob.set(Calendar.MINUTE, 0);
		
		// Every lookup below depends on setContentView having run first, or findViewById finds
		// nothing.
		showImg = (TextView) findViewById(R.id.picture);
		vendorName = (EditText)  findViewById(R.id.editVendorName);
		zipCodeEdit = (EditText)  findViewById(R.id.editVendorZip);
		bankNameEdit = (EditText)  findViewById(R.id.editBankName);
		accountNameEdit = (EditText)  findViewById(R.id.editAccountName);
		accountNoEdit = (EditText)  findViewById(R.id.editAccountNo);
		phoneNoEdit = (EditText)  findViewById(R.id.editPhone);
		emailIdEdit = (EditText)  findViewById(R.id.editEmailId);
		ifscCodeEdit = (EditText)  findViewById(R.id.editIFSCcode);
		docRegNoEdit = (EditText)  findViewById(R.id.editDocRegNo);
		nameEdit = (EditText)  findViewById(R.id.editName);
		addressEdit = (EditText)  findViewById(R.id.editAddress);
		disciplineEdit = (EditText)  findViewById(R.id.editDiscipline);
		specializationEdit = (EditText)  findViewById(R.id.editSpecialization);
		qualificationEdit = (EditText)  findViewById(R.id.editEduQualification);
		yrsExpEdit = (EditText)  findViewById(R.id.editYrsExp);
		practiceEdit = (EditText)  findViewById(R.id.editPractice);
		hospAddrEdit = (EditText)  findViewById(R.id.editHospAddr);
		spouseNameEdit = (EditText)  findViewById(R.id.editNameOfSpouse);
		monthlyVol1Edit = (EditText)  findViewById(R.id.editMonthlyVolPractice);
		monthlyVol2Edit = (EditText)  findViewById(R.id.editMonthlyVolBusiness);
		// radioGroup is looked up again in UploadREVendor before its checked id is read.
		radioGroup = (RadioGroup) findViewById(R.id.radioGpGender);
		radioMale =(RadioButton) findViewById(R.id.radio_male_view);
		radioFeMale =(RadioButton) findViewById(R.id.radio_female_view);
		
		
		//getting take picture, browse image and submit button objects
		captureImage = (Button) findViewById(R.id.btnTakePicture);
		// Whichever photo source is used first, onActivityResult disables the other button, so
		// only one path feeds bytes.
		browseImage = (Button) findViewById(R.id.btnBrowseImage);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		
		vendorTypeSpinner=(Spinner)findViewById(R.id.vendorTypeSpinner);
		
		CameraActivity=this;
		
		radiobtnLayout = (LinearLayout)findViewById(R.id.radiobtnLayout);
		
		dobLayout = (LinearLayout)findViewById(R.id.DOBLayout);
		// The three image buttons are searched inside their own layouts, and the update methods
		// test them for null before writing a label.
		dobBtn = (ImageButton)dobLayout.findViewById(R.id.DOBValue);
		
		anniversaryLayout = (LinearLayout)findViewById(R.id.AnniversaryLayout);
		anniversaryBtn = (ImageButton)anniversaryLayout.findViewById(R.id.AnniversaryValue);
		
		spouseDOBLayout = (LinearLayout)findViewById(R.id.spouseBdayLayout);
		spouseDOBBtn = (ImageButton)spouseDOBLayout.findViewById(R.id.spouseBdayValue);
		
		dobLabel = (EditText) findViewById(R.id.DOBLabel);
		// A null key listener blocks typing, so the text can only come from updateDOBValue.
		dobLabel.setKeyListener(null);
		
		anniversaryLabel = (EditText) findViewById(R.id.AnniversaryLabel);
		anniversaryLabel.setKeyListener(null);
		
		spouseDOBLabel = (EditText) findViewById(R.id.spouseBdayLabel);
		spouseDOBLabel.setKeyListener(null);
		
		
		
		if(createVendor.gendor == 1){
			radioMale.setChecked(true);
			radioFeMale.setChecked(false);
		}else if(createVendor.gendor == 2){
			radioFeMale.setChecked(true);
			radioMale.setChecked(false);
		}else{
			radioFeMale.setChecked(false);
			radioMale.setChecked(false);

		// Order matters: each entry's index is its spinner position, and index 0 must stay the
		// dash placeholder that SaveClick rejects.
		vendorType.add("-");
		vendorType.add("Gynecologist");
		vendorType.add("Pediatrician");
		vendorType.add("Hospital");
		// Each entry is drawn with the spinner_row layout; this adapter reports item ids equal to
		// positions, which the listener below relies on.
		ArrayAdapter<String> vendorTypeAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_row, vendorType);	
		vendorTypeSpinner.setAdapter(vendorTypeAdapter);
		vendorTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// For an ArrayAdapter the id equals the position, so this reads the entry shown,
				// and the stored reference is the list's own literal object.
				vendorTypeSelected =vendorType.get((int)id);
				Log.i("BABYSHIELDAPP"," selected vendor type id in if"+vendorTypeSelected);
				// The doctor types show the bank, registration, personal and practice fields with
				// their captions, the three date rows and the gender buttons; any other entry, the
				// dash included, hides them all.
				if((vendorTypeSelected == "Pediatrician" || vendorTypeSelected == "Gynecologist" ))
				{
					bankNameEdit.setVisibility(View.VISIBLE);
					accountNameEdit.setVisibility(View.VISIBLE);
					accountNoEdit.setVisibility(View.VISIBLE);
					ifscCodeEdit.setVisibility(View.VISIBLE);
							docRegNoEdit.setVisibility(View.VISIBLE);
							nameEdit.setVisibility(View.VISIBLE);
							addressEdit.setVisibility(View.VISIBLE);
							disciplineEdit.setVisibility(View.VISIBLE);
							specializationEdit.setVisibility(View.VISIBLE);
							qualificationEdit.setVisibility(View.VISIBLE);
							yrsExpEdit.setVisibility(View.VISIBLE);
							practiceEdit.setVisibility(View.VISIBLE);
						hospAddrEdit.setVisibility(View.VISIBLE);
							spouseNameEdit.setVisibility(View.VISIBLE);
							monthlyVol1Edit.setVisibility(View.VISIBLE);
							monthlyVol2Edit.setVisibility(View.VISIBLE);
							dobLayout.setVisibility(View.VISIBLE);
							anniversaryLayout.setVisibility(View.VISIBLE);
							spouseDOBLayout.setVisibility(View.VISIBLE);
							radiobtnLayout.setVisibility(View.VISIBLE);
							
							// The caption TextViews are looked up afresh on every selection rather
							// than kept in fields.
							TextView t = (TextView) findViewById(R.id.textBankName);
							t.setVisibility(View.VISIBLE);
							TextView tv = (TextView) findViewById(R.id.textAccountName);
							tv.setVisibility(View.VISIBLE);
							TextView textaccno = (TextView) findViewById(R.id.textAccountNo);
							textaccno.setVisibility(View.VISIBLE);
							TextView textifsccode = (TextView) findViewById(R.id.textIFSCcode);
							textifsccode.setVisibility(View.VISIBLE);
							TextView docRegNo = (TextView) findViewById(R.id.textDocRegNo);
							docRegNo.setVisibility(View.VISIBLE);
							TextView name = (TextView) findViewById(R.id.textName);
							name.setVisibility(View.VISIBLE);
							TextView textAddress = (TextView) findViewById(R.id.textAddress);
							textAddress.setVisibility(View.VISIBLE);
							TextView discipline = (TextView) findViewById(R.id.textDiscipline);
							discipline.setVisibility(View.VISIBLE);
							TextView specialization = (TextView) findViewById(R.id.textSpecialization);
							specialization.setVisibility(View.VISIBLE);
							TextView eduQualification = (TextView) findViewById(R.id.textEduQualification);
							eduQualification.setVisibility(View.VISIBLE);
							TextView yrsExp = (TextView) findViewById(R.id.textYrsExp);
							yrsExp.setVisibility(View.VISIBLE);
							TextView practice = (TextView) findViewById(R.id.textPractice);
							practice.setVisibility(View.VISIBLE);
							TextView hospAddr = (TextView) findViewById(R.id.textHospAddr);
							hospAddr.setVisibility(View.VISIBLE);
							TextView spouseName = (TextView) findViewById(R.id.textNameOfSpouse);
							spouseName.setVisibility(View.VISIBLE);
							TextView MonthlyVolPractice = (TextView) findViewById(R.id.textMonthlyVolPractice);
							MonthlyVolPractice.setVisibility(View.VISIBLE);
							TextView MonthlyVolBusiness = (TextView) findViewById(R.id.textMonthlyVolBusiness);
							MonthlyVolBusiness.setVisibility(View.VISIBLE);
							
				}else{
					// GONE also frees the space, so a hospital form collapses to the common
					// fields; hidden fields keep any text typed earlier, and UploadREVendor still
					// reads and sends it.
					bankNameEdit.setVisibility(View.GONE);
					accountNameEdit.setVisibility(View.GONE);
					accountNoEdit.setVisibility(View.GONE);
					ifscCodeEdit.setVisibility(View.GONE);
							docRegNoEdit.setVisibility(View.GONE);
							nameEdit.setVisibility(View.GONE);
							addressEdit.setVisibility(View.GONE);
							disciplineEdit.setVisibility(View.GONE);
							specializationEdit.setVisibility(View.GONE);
							qualificationEdit.setVisibility(View.GONE);
							yrsExpEdit.setVisibility(View.GONE);
							practiceEdit.setVisibility(View.GONE);
						hospAddrEdit.setVisibility(View.GONE);
							spouseNameEdit.setVisibility(View.GONE);
							monthlyVol1Edit.setVisibility(View.GONE);
							monthlyVol2Edit.setVisibility(View.GONE);
							dobLayout.setVisibility(View.GONE);
							anniversaryLayout.setVisibility(View.GONE);
							spouseDOBLayout.setVisibility(View.GONE);
							radiobtnLayout.setVisibility(View.GONE);
							
							TextView textBankName = (TextView) findViewById(R.id.textBankName);
							textBankName.setVisibility(View.GONE);
							TextView textAccName = (TextView) findViewById(R.id.textAccountName);
							textAccName.setVisibility(View.GONE);
							TextView textAccNO = (TextView) findViewById(R.id.textAccountNo);
							textAccNO.setVisibility(View.GONE);
							TextView textIFSC = (TextView) findViewById(R.id.textIFSCcode);
							textIFSC.setVisibility(View.GONE);
							TextView textDocRegNO = (TextView) findViewById(R.id.textDocRegNo);
							textDocRegNO.setVisibility(View.GONE);
							TextView textName = (TextView) findViewById(R.id.textName);
							textName.setVisibility(View.GONE);
							TextView textAddr = (TextView) findViewById(R.id.textAddress);
							textAddr.setVisibility(View.GONE);
							TextView textDiscipline = (TextView) findViewById(R.id.textDiscipline);
							textDiscipline.setVisibility(View.GONE);
							TextView textSpecialization = (TextView) findViewById(R.id.textSpecialization);
							textSpecialization.setVisibility(View.GONE);
							TextView textEdu = (TextView) findViewById(R.id.textEduQualification);
							textEdu.setVisibility(View.GONE);
							TextView textYrs = (TextView) findViewById(R.id.textYrsExp);
							textYrs.setVisibility(View.GONE);
							TextView textPractice = (TextView) findViewById(R.id.textPractice);
							textPractice.setVisibility(View.GONE);
							TextView textHosp = (TextView) findViewById(R.id.textHospAddr);
							textHosp.setVisibility(View.GONE);
							TextView textNameOfSpouse = (TextView) findViewById(R.id.textNameOfSpouse);
							textNameOfSpouse.setVisibility(View.GONE);
							TextView textMonthlyVolPractice = (TextView) findViewById(R.id.textMonthlyVolPractice);
							textMonthlyVolPractice.setVisibility(View.GONE);
							TextView textMonthlyvolBusiness = (TextView) findViewById(R.id.textMonthlyVolBusiness);
							textMonthlyvolBusiness.setVisibility(View.GONE);
				}
			}
		
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		Log.i("BABYSHIELDAPP"," selected vendor type id"+vendorTypeSelected);

			// creating new a progress dialog object
			pd = new ProgressDialog(this);
		// checking is there any network connectivity
			if (!CommonUtilities.isInternetPresent(getApplicationContext())) {
				//showing alert dialog to the user for no connectivity
				CommonUtilities.showErrorPopup(CreateVendorActivity.this, getString(R.string.errorInternet));
			}
		}
	}
	/**
	 * Checks run in a fixed order and stop at the first failure with a toast: vendor name, zip
	 * code, phone, a chosen type, then a photo in bytes; only after these come the doctor-only
	 * checks, and every passing path ends by starting UploadREVendor.
	 */
	public void SaveClick(View v){
		
		String zipCode = zipCodeEdit.getText().toString();
			// Fields are read through fresh findViewById lookups, and only an exactly empty string
			// counts as missing, so a value of spaces passes.
			if(((TextView)findViewById(R.id.editVendorName)).getText().toString().equals("")){
				Toast.makeText(getApplicationContext(),"Please enter vendor name", Toast.LENGTH_LONG).show();
				
			}else if(((TextView)findViewById(R.id.editVendorZip)).getText().toString().equals("")){
				Toast.makeText(getApplicationContext(),"Please enter zip code", Toast.LENGTH_LONG).show();
				
			}else if(((TextView)findViewById(R.id.editPhone)).getText().toString().equals("")){
				Toast.makeText(getApplicationContext(),"Please enter phone no.", Toast.LENGTH_LONG).show();
				
			}else if(vendorTypeSelected.equals("-")){
				Toast.makeText(getApplicationContext(),"Please select vendor type", Toast.LENGTH_LONG).show();
				
			}
			else if (bytes!= null && bytes.length>0){
				// Doctor types must give a registration number, a gender and a name; the bank
				// details are optional as a group.
				if((vendorTypeSelected == "Pediatrician" || vendorTypeSelected == "Gynecologist" ))
				{
					if(((EditText)findViewById(R.id.editDocRegNo)).getText().toString().equals("")){
						Toast.makeText(this,"Please enter Doctor Medical Registration No", Toast.LENGTH_LONG).show();
					}else if(((vendorTypeSelected == "Pediatrician" || vendorTypeSelected == "Gynecologist" )) && (!radioMale.isChecked() && !radioFeMale.isChecked())){
						Toast.makeText(this, "Please select gender", Toast.LENGTH_LONG).show();
					}else if(((vendorTypeSelected == "Pediatrician" || vendorTypeSelected == "Gynecologist" )) && (((EditText)findViewById(R.id.editName)).getText().toString().equals(""))){
						Toast.makeText(this, "Please enter Name", Toast.LENGTH_LONG).show();
					}else if(((TextView)findViewById(R.id.editBankName)).getText().toString().equals("") && ((TextView)findViewById(R.id.editAccountName)).getText().toString().equals("") && ((TextView)findViewById(R.id.editAccountNo)).getText().toString().equals("") && ((TextView)findViewById(R.id.editIFSCcode)).getText().toString().equals("")){
						Log.i("BABYSHIELDAPP"," in else of save click");
						//overriding an async task
						task = new UploadREVendor().execute();
					}else if((vendorTypeSelected == "Pediatrician" || vendorTypeSelected == "Gynecologist" ) && ((TextView)findViewById(R.id.editBankName)).getText().toString().equals("")){
						Toast.makeText(this,"Please enter Bank Name", Toast.LENGTH_LONG).show();
					}else if((vendorTypeSelected == "Pediatrician" || vendorTypeSelected == "Gynecologist" ) && !(bankNameEdit.getText().toString()).matches("[a-zA-Z ]+")){
						Toast.makeText(getApplicationContext(),"Bank Name should be only character", Toast.LENGTH_LONG).show();
					}else if((vendorTypeSelected == "Pediatrician" || vendorTypeSelected == "Gynecologist" ) && ((TextView)findViewById(R.id.editAccountNo)).getText().toString().equals("")){
						Toast.makeText(this,"Please enter Account Number", Toast.LENGTH_LONG).show();
					}else if((vendorTypeSelected == "Pediatrician" || vendorTypeSelected == "Gynecologist" ) && ((TextView)findViewById(R.id.editAccountName)).getText().toString().equals("")){
						Toast.makeText(this,"Please enter Account Name", Toast.LENGTH_LONG).show();
					}else if((vendorTypeSelected == "Pediatrician" || vendorTypeSelected == "Gynecologist" ) && ((TextView)findViewById(R.id.editIFSCcode)).getText().toString().equals("")){
						Toast.makeText(this,"Please enter IFSC Code", Toast.LENGTH_LONG).show();
					}else if((vendorTypeSelected == "Pediatrician" || vendorTypeSelected == "Gynecologist" ) && ((TextView)findViewById(R.id.editIFSCcode)).getText().toString().length()!=11 ){
						Toast.makeText(this,"IFSC code must be 11 alphanumeric character", Toast.LENGTH_LONG).show();
					}else{
						Log.i("BABYSHIELDAPP"," in else of save click  1 ");
						//overriding an async task
						task = new UploadREVendor().execute();
					}
				}else{
					// A hospital goes straight to upload; the two branches differ only in what
					// they log, and the bank fields are sent whatever they hold.
					if(((TextView)findViewById(R.id.editBankName)).getText().toString().equals("") && ((TextView)findViewById(R.id.editAccountName)).getText().toString().equals("") && ((TextView)findViewById(R.id.editAccountNo)).getText().toString().equals("") && ((TextView)findViewById(R.id.editIFSCcode)).getText().toString().equals("")){
						Log.i("BABYSHIELDAPP"," in else of save click");
					}else{
						Log.i("BABYSHIELDAPP"," in else of save click  1 ");
					}
					//overriding an async task
					task = new UploadREVendor().execute();
				}
			
			}else{
				// Both photo paths end by filling bytes; until one of them has, every save stops
				// here.
				Toast.makeText(getApplicationContext(),"Please capture picture", Toast.LENGTH_LONG).show();
			}
			
		
		
	}
	
	/**
	 * When storage permission is missing, only the request is made, with code 101, and the picker
	 * is not opened in that call; otherwise a chooser lists every app that can return an image.
	 */
	public void browsePicture(View view) {
		/** checking the write permission */
		if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},101);
        }else {
		Intent intent = new Intent();
		 intent.setType("image/*");
		 intent.setAction(Intent.ACTION_GET_CONTENT);
		 Log.i("BABYSHIELDAPP", "Inside browsePicture btn Click **********");
		 // The result comes back to onActivityResult under PICK_IMAGE_REQUEST, which is 1 and so
		 // apart from the camera's 5.
		 startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
        }
	}
	
	public void captureClick(View view){
		/** checking the write permission */
		if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},101);
        }else{
	        // A MediaStore row is inserted first and its uri is passed to the camera as
	        // EXTRA_OUTPUT, so the full-size picture is written into that row instead of a small
	        // thumbnail coming back in the result intent.
	        ContentValues values = new ContentValues();
	        values.put(MediaStore.Images.Media.TITLE, "Camera_Example.jpg");
	        values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
	        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	        Log.i("BABYSHIELDAPP",imageUri.toString()); 
	        Intent intent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
	        startActivityForResult(intent,CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
	} 
	
	/**
	 * Despite its name this returns no file: it reads the row behind imageUri and returns its _ID
	 * as a string, or "0" when the cursor has no row or the lookup throws; as side effects it
	 * fills CapturedImageDetails, fileName and the static showImg.
	 */
	public static String convertImageUriToFile(Uri imageUri,Activity activity)  {
	 
        /*********** Which columns values want to get *******/
        String [] proj={  MediaStore.Images.Media.DATA,    MediaStore.Images.Media._ID,
                MediaStore.Images.Thumbnails._ID,    MediaStore.Images.ImageColumns.ORIENTATION  };
        // managedQuery ties the cursor to the activity's lifecycle, which is why it is not closed
        // here; a null cursor throws inside the try and ends in the catch.
        Cursor cursor = activity.managedQuery(imageUri,proj, // Which columns to return
                null,       // WHERE clause; which rows to return (all rows)
                null,       // WHERE clause selection arguments (none)
                null); // Order-by clause (ascending by name)
		int imageID=0;
	    try {
	        int final_file_id,file_id,image_path_col;
	        String fullPath;
	        // Media._ID and Thumbnails._ID are both the _id column, so file_id and final_file_id
	        // point at the same column.
	        file_id=cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
	        final_file_id=cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID);
            
	        // DATA holds the picture's file path; its last segment becomes fileName.
	        image_path_col=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if(cursor.getCount() != 0) 
            {
            if ( cursor.moveToFirst() ) 
            {
            	imageID = cursor.getInt(file_id);
            	// Get the id
                int id = cursor.getInt(final_file_id);
                // and fullPath image path
                 fullPath = cursor.getString(image_path_col);
                 File picture = new File(fullPath);
                 // For example, a row with id 42 and a path ending in /DCIM/x.jpg gives "ImageID
                 // :42" in the details and x.jpg as fileName.
                 CapturedImageDetails=" Captured Image Details : \n"+" ImageID :"+imageID+"\n Path :"+fullPath+"\n";
                 fileName = picture.getName();
                 showImg.setText(CapturedImageDetails);
            	}
	        }
	    } catch (Exception e) {
	    	Log.i("BABYSHIELDAPP","Exception is>>>>>>>"+e.toString());
	    } 
	// Concatenation turns the int into the string that LoadImagesFromSDCard later appends to the
	// media collection uri.
	return ""+imageID;
	}
	
	/**
	 * The camera result is handled by request code 5 whatever the result code; the gallery one
	 * only on RESULT_OK with a data uri; anything else, a gallery cancel included, ends in one of
	 * the final toasts.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  

		Log.i("BABYSHIELDAPP", "####**Reached onActivityResult with requestCode="+requestCode+" resultCode="+resultCode);
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE ) {
		if (resultCode == RESULT_OK) {
			//Disable the browse Image , to disable button click
			browseImage.setEnabled(false);
		// bytes is not filled here: only a Yes in the dialog below starts the background load, so
		// a save before answering still finds no photo.
		String imageId=convertImageUriToFile(imageUri,CameraActivity);
		new AlertDialog.Builder(this)
		.setMessage(CapturedImageDetails+"\n Do you want to save this image" )
		.setIcon(R.drawable.ic_launcher_lifecell)
		.setTitle("Save")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		// Runs only on Yes, with the id captured from the lookup above.
		public void onClick(DialogInterface dialog, int which) {
		callWebService(imageId);
		}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			//restarting this activity
			Intent intent=getIntent();
		    // finish followed by startActivity with the same intent gives a fresh instance, so
		    // every typed field and the disabled browse button are reset.
		    finish();
		    startActivity(intent);
		  }
		})
		.setCancelable(false)
		.create()
		.show();
		} 
		else if (resultCode == RESULT_CANCELED) {
			Toast.makeText(getApplicationContext()," Picture was not taken "	, Toast.LENGTH_SHORT).show();
		} 
		else {
			// Any result code other than OK or CANCELED is treated as a cancel.
			Toast.makeText(getApplicationContext()," Picture was not taken "	, Toast.LENGTH_SHORT).show();
		} 
		} 
		else if(requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null )
	    {
			//disable the capture Image button, as user selected an image from Gallery
			captureImage.setEnabled(false);
			Uri image = data.getData();
	    	Bitmap bp;
			try {
				// Decodes the whole picture at full size; unlike the camera path nothing scales it
				// before compression, so bytes can be far larger.
				bp = MediaStore.Images.Media.getBitmap(getContentResolver(), image);
				if(bp != null)
		        {
		           
		        	//Displaying the image
		    		ImageView i = (ImageView)findViewById(R.id.imageView);
		    		i.setImageBitmap(bp);
		    		
		    		String [] proj={MediaStore.Images.Media.DATA};
		    		Cursor cursor = getContentResolver().query(image, proj,  null, null, null);
		    		// A document or cloud provider may give no cursor, no row or no data column.
		    		if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(proj[0]) >= 0) {
		    		String filePath = cursor.getString(cursor.getColumnIndex(proj[0]));
		    		}
		    		
		    		//compress the data Image
		    		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    		// PNG is lossless, so the quality argument has no effect.
		    		bp.compress(Bitmap.CompressFormat.PNG, 100, stream);
					
		    			bytes = stream.toByteArray();
		    			 Log.i("BABYSHIELDAPP","bytes in Gallery"+bytes.length);
		    		
		    		// Reached only when bp was not null, after compression has finished.
		    		if (cursor != null) {
		    		cursor.close();
		    		}
		        }
			} catch (IOException e) {
				e.printStackTrace();
			}
	    } 
		else if(resultCode == RESULT_CANCELED){
			// Reached for a cancelled gallery pick and for any request code with no branch above.
			Toast.makeText(getApplicationContext()," Picture was not uploaded "	, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext()," Picture was not uploaded "	, Toast.LENGTH_SHORT).show();
		} super.onActivityResult(requestCode, resultCode, data);
	} 
	
	/** Async task that loads the captured image, scales it and keeps it as PNG bytes */
	public class LoadImagesFromSDCard extends AsyncTask<String, Void, Void> {
		private ProgressDialog Dialog = new ProgressDialog(getApplicationContext());
		int appointmentId = 0;
		int result = 0;

		protected void onPreExecute() {
			//Progress Dialog properties setting
			pd.setMessage(" Loading image from Sdcard..");
			// Uses the activity's shared pd, so its message replaces whatever the last task set.
			pd.show();
			
		}

		@Override
		 protected Void doInBackground(String... args) {
		 
			appointmentId=selectedAppointmentId;
		  try {
			  // args[0] is the id from convertImageUriToFile, so with id 42 this is the external
			  // images uri with /42 appended.
			  Uri cur_uri=Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""+args[0]);
			  Log.i("BABYSHIELDAPP","uri"+cur_uri);
			  // Reads through CameraActivity's content resolver; a null decode skips every step
			  // below.
			  Bitmap bitmap=BitmapFactory.decodeStream(CameraActivity.getContentResolver().openInputStream(cur_uri));
			  if (bitmap != null) {
			   // Scaling to exactly 500 by 500 does not keep the aspect ratio: a 4000 by 3000
			   // photo becomes a square, and true turns on filtering.
			   Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap,500,500, true);
			   // The full-size decode is released as soon as the scaled copy exists, to limit
			   // memory use; a picture already 500 by 500 is its own copy and stays.
			   if (thumbnail != bitmap) {
			   bitmap.recycle();
			   }
			   // bytes is written only after a successful decode; otherwise bytes and mBitmap keep
			   // their earlier values.
			   if (thumbnail != null) {
			    mBitmap = thumbnail;
			   }
			   if (mBitmap != null) {
				   
				    ByteArrayOutputStream stream = new ByteArrayOutputStream(); 
				    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream); 
				    // Replaces any earlier photo bytes with the PNG of the 500 by 500 copy.
				    bytes = stream.toByteArray();
					
				    Log.i("BABYSHIELDAPP","bytes"+bytes.length);
				     
			   }
			  }
			  
			  
		  } catch (IOException e) {
		   // Cancelling makes AsyncTask call onCancelled instead of onPostExecute.
		   this.cancel(true);
		  } 
		  return null;
		 }

		 /**
		  * The bytes are already stored at this point; the upload happens later, through
		  * SaveClick.
		  */
		 protected void onPostExecute(Void unused) {
		  //Close the progress dialog
		  if (pd != null) {
			  pd.dismiss();
		  }
		  
		  
		  }
	}
	/**
	 * Despite the name no web call happens here: it only starts the image-loading task and stores
	 * it in task so onDestroy can release it.
	 */
	private void callWebService(final String imageId) {
		Log.i("BABYSHIELDAPP", "selectedAppointmentId"+selectedAppointmentId);
		task=new LoadImagesFromSDCard().execute(imageId);
	
	}
	
	/**
	 * Opens HomeActivity without finishing this screen, so Back returns to the form as it was.
	 */
	public void skipClick(View v){
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		// Passes the last started task and the shared dialog to the helper before the activity is
		// torn down.
		CommonUtilities.releaseOnDestroy(task, pd);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate; the key string must match there.
		outState.putParcelable("imageUri", imageUri);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.menu_only_back, menu);
	// Returning true lets the inflated menu be shown.
	return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	int id = item.getItemId();

	//noinspection SimplifiableIfStatement
	if (id == com.flipkart.chatheads.R.id.action_settings) {
	return true;
	}

	return super.onOptionsItemSelected(item);
}
	
	/** Async task that calls the createVendorFromApp method of ws to upload the RE Vendor Data and image */
	public class UploadREVendor extends
			AsyncTask<String, Void, Void> {

		/**
		 * Starts at -1, so a failure before the service answers is reported the same way as a
		 * service error.
		 */
		int result = -1;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// set message of the dialog
		pd.setMessage("Connecting...");
		// Not cancelable, so the form cannot be touched while the call runs.
		pd.setCancelable(false);
		// show dialog
		pd.show();
	}

		@Override
		protected Void doInBackground(String... params) {

			BSWebService bService = new BSWebService();
				try {	
					// Every value is read from the views here rather than passed in by SaveClick,
					// whose execute call passes no arguments.
					vendorNameStr = vendorName.getText().toString();
					zipCode = zipCodeEdit.getText().toString().trim();
					phoneNo = phoneNoEdit.getText().toString().trim();
					emailId = emailIdEdit.getText().toString().trim();
					dobString = ((EditText)findViewById(R.id.DOBLabel)).getText().toString();
					anniversaryString = ((EditText)findViewById(R.id.AnniversaryLabel)).getText().toString();
					spouseDobString = ((EditText)findViewById(R.id.spouseBdayLabel)).getText().toString();
					
					// SaveClick has already rejected the dash, so one of these three branches
					// always matches.
					if(vendorTypeSelected.equals("Gynecologist")){
						vendorTypeStr = "D";
					}else if(vendorTypeSelected.equals("Pediatrician")){
						vendorTypeStr = "P";
					}else if(vendorTypeSelected.equals("Hospital")){
						vendorTypeStr = "H";
					}
					
					radioGroup = (RadioGroup) findViewById(R.id.radioGpGender);
					// With no button checked this returns -1, matching neither branch, so gendor
					// keeps its value, 0 for a hospital in a fresh instance.
					int selectedId = radioGroup.getCheckedRadioButtonId();
					if (selectedId == R.id.radio_male_view) {
						gendor = 1;
					} else if (selectedId == R.id.radio_female_view) {
						gendor = 2;
					}
					// Name through practice are trimmed; the hospital address, spouse name, both
					// monthly volumes and the bank and registration fields below are sent
					// untrimmed.
					if (nameEdit.getText() != null && !(nameEdit.getText().equals("")) ) {
						nameStr =nameEdit.getText().toString().trim();
					}
					if (addressEdit.getText() != null && !(addressEdit.getText().equals("")) ) {
						addressStr =addressEdit.getText().toString().trim();
					}
					if (disciplineEdit.getText() != null && !(disciplineEdit.getText().equals("")) ) {
						disciplineStr =disciplineEdit.getText().toString().trim();
					}
					if (specializationEdit.getText() != null && !(specializationEdit.getText().equals("")) ) {
						specializationStr =specializationEdit.getText().toString().trim();
					}
					if (qualificationEdit.getText() != null && !(qualificationEdit.getText().equals("")) ) {
						qualificationStr =qualificationEdit.getText().toString().trim();
					}
					if (yrsExpEdit.getText() != null && !(yrsExpEdit.getText().equals("")) ) {
						experienceStr =yrsExpEdit.getText().toString().trim();
					}

					if (practiceEdit.getText() != null && !(practiceEdit.getText().equals("")) ) {
						practiceStr =practiceEdit.getText().toString().trim();
					}
					if (hospAddrEdit.getText() != null && !(hospAddrEdit.getText().equals("")) ) {
						hospAddrStr =hospAddrEdit.getText().toString();
					}
					if (spouseNameEdit.getText() != null && !(spouseNameEdit.getText().equals("")) ) {
						spouseNameStr =spouseNameEdit.getText().toString();
					}
					if (monthlyVol1Edit.getText() != null && !(monthlyVol1Edit.getText().equals("")) ) {
						monthlyVol1Str =monthlyVol1Edit.getText().toString();
					}
					if (monthlyVol2Edit.getText() != null && !(monthlyVol2Edit.getText().equals("")) ) {
						monthlyVol2Str =monthlyVol2Edit.getText().toString();
					}
					
					if (bankNameEdit.getText() != null && !(bankNameEdit.getText().equals("")) ) {
						bankName =bankNameEdit.getText().toString();
					}
					
					if (accountNameEdit != null && !(accountNameEdit.getText().equals("")) ) {
						accountName =accountNameEdit.getText().toString();
					}else{
						accountName = null;
					}
					if (accountNoEdit != null && !(accountNoEdit.getText().equals("")) ) {
						accountNo =accountNoEdit.getText().toString();
					}else{
						accountNo = null;
					}
					if (ifscCodeEdit != null && !(ifscCodeEdit.getText().equals("")) ) {
						ifscCode =ifscCodeEdit.getText().toString();
					}else{
						ifscCode = null;
					}
					if (docRegNoEdit != null && !(docRegNoEdit.getText().equals("")) ) {
						docRegMedNo =docRegNoEdit.getText().toString();
					}else{
						docRegMedNo = null;
					}
					Log.i("BABYSHIELDAPP",		    		     "vendor name is >>>>>>>>"+vendorNameStr);
					Log.i("BABYSHIELDAPP",		    		     "vendor tyep is >>>>>>>>"+vendorTypeStr);
					Log.i("BABYSHIELDAPP","bytes are >>>>>>>>"+bytes);
					Log.i("BABYSHIELDAPP","monthlyVol1 are >>>>>>>>"+monthlyVol1Str);
					// Positional call: the argument order must match createVendorFromApp exactly,
					// and many neighbours are Strings, so a swap would still compile; the last
					// argument is a fixed string. parseInt throws for a non-numeric userId, which
					// the catch turns into -1.
					result = bService.createVendorFromApp(reId,Integer.parseInt(userId), bytes, vendorNameStr, zipCode, phoneNo, emailId, vendorTypeStr, bankName, accountName, accountNo, ifscCode, branchId, docRegMedNo, nameStr, gendor, dobString, anniversaryString, spouseDobString, addressStr, disciplineStr, specializationStr, qualificationStr, experienceStr, practiceStr, hospAddrStr, spouseNameStr, monthlyVol1Str, monthlyVol2Str,"mobilenumvalidation29aug");
					Log.i("BABYSHIELDAPP","result is>>>>>>>> "+result);
				} catch (Exception e) {
					Log.e("BABYSHIELDAPP","Could not connect to Server :"+e.toString());
					e.printStackTrace();
					// Any failure, whether from the network or from parsing, ends as -1, the same
					// as a -1 returned by the service.
					result = -1;
				}
			return null;
		}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
			// pd is dismissed before the result is acted on, whatever value came back.
			pd.dismiss();
			
			// 0 opens a non-cancelable dialog whose OK leads to the app's store page; -1 and -2
			// show toasts and keep the form for another try; any positive value counts as success;
			// other negative values only close the progress dialog.
			if(this.result == 0){
				//old Apk version
		      	AlertDialog alertDialog = new AlertDialog.Builder(CreateVendorActivity.this).create();
			    alertDialog.setTitle("Update Version");
			    alertDialog.setMessage("Error : "+getString(R.string.errorOlderVersion));
			    alertDialog.setIcon(R.drawable.warning);
			    alertDialog.setCancelable(false);
			    alertDialog.setButton("OK", new DialogInterface.OnClickListener(){
			    public void onClick(DialogInterface dialog, int which) {
			        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
			        try {
			            // Tries the store app's market scheme first and falls back to the web page
			            // when no app can handle it.
			            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			        } catch (ActivityNotFoundException anfe) {
			            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
			        }   	
			    	}
			    });
			    alertDialog.show();
			}else if(this.result == -1) {
				// Shown both for a -1 from the service and for any exception caught in
				// doInBackground.
				Toast.makeText(getApplicationContext(),"Error Occured while uploading a photo", Toast.LENGTH_LONG).show();
				
			}else if(this.result == -2) {
				// The service answers -2 for a zip code it does not accept; the typed fields stay
				// in place for correction.
				Toast.makeText(getApplicationContext(),"Please enter right zip code", Toast.LENGTH_LONG).show();
			
			}
			else if(this.result > 0){
				Toast.makeText(getApplicationContext(),"Vendor request created Successfully", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		    	startActivity(intent);
		    	// finish removes the form, so Back from HomeActivity does not return to a request
		    	// that was already sent.
		    	finish();
			}
	}
   }
}
