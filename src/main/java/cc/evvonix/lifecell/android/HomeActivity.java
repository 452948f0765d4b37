/*
 * Builds a role-specific dashboard grid, sends taps on it to other screens, and keeps a floating
 * chat-head service running beside it. onCreate reads the stored role to choose a label array and
 * an icon array. If the stored login is valid and the password is verified, it gives both arrays
 * to the grid adapter and installs a click listener whose switch maps each grid position to a
 * navigation method. Otherwise it goes to the login screen. The chat-head service is started and
 * bound in onCreate and onResume, minimized once connected, and cleared, unbound and stopped in
 * onDestroy.
 */
package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.android.utils.ExpandableHeightGridView;
import cc.evvonix.lifecell.android.utils.ImageAndTextAdapter;
import cc.evvonix.lifecell.lifecellbabyshieldapp.BioSalesForm;
import cc.evvonix.lifecell.lifecellbabyshieldapp.BioSalesListActivity;
import cc.evvonix.lifecell.lifecellbabyshieldapp.DoctorHospitalProcessActivity;
import cc.evvonix.lifecell.lifecellbabyshieldapp.MakeFundsAppropriateActivity;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;
import cc.evvonix.lifecell.lifecellbabyshieldapp.TieupHospitalDataActivity;
import cc.evvonix.lifecell.lifecellbabyshieldapp.TieupHospitalDataListActivity;

public class HomeActivity extends Activity {
	/**
	 * Read from preferences in onCreate. The dashboard is shown only when this and validateLogin
	 * are both true, and a false value also causes preferences to be cleared before going to
	 * login.
	 */
	boolean pwdVerified;
	/**
	 * Stays empty unless onCreate takes the logged-in path, where it is read from preferences.
	 */
	String reId = "";
	Resources resources;
	/**
	 * Parallel to iconIds: grid position i shows iconLabels[i] with iconIds[i]. For a role without
	 * a dashboard, this stays an empty array and iconIds stays null.
	 */
	String[] iconLabels = {};
	int[] iconIds = null;

	private ProgressDialog pd;

	// ChatHead Code
	private ChatHeadService chatHeadService;
	/**
	 * Static, so each onCreate replaces the value shared by every instance. onResume and onDestroy
	 * use whichever intent was assigned last, which always targets ChatHeadService.
	 */
	public static Intent mainIntent;
	/**
	 * Set true when the connection callback delivers the service and false when it reports a
	 * disconnect.
	 */
	private boolean bound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// Null when the activity was started without extras, which the check further down handles.
		Bundle b = getIntent().getExtras();

		// ChatHead
		mainIntent = new Intent(HomeActivity.this, ChatHeadService.class);
		// The service is started as well as bound, so it keeps running after an unbind until
		// stopService is called. BIND_AUTO_CREATE creates it if needed, and the service reference
		// arrives later through mConnection.
		startService(mainIntent);
		bindService(mainIntent, mConnection, Context.BIND_AUTO_CREATE);

		resources = getApplicationContext().getResources();

		// Show different dashboard items based on role in SharedPreferences
		String role = CommonUtilities
				.getIRoleFromSharedPreferences(getApplicationContext());
		TypedArray imgs = null;
		// Roles are matched as exact, case-sensitive strings. Each branch's label array and icon
		// array must have the same order, because the grid position is the index that the click
		// switches below turn into an action.
		if (role.equals("ROLE_FRANCHISE_BDO")) {
			iconLabels = resources
					.getStringArray(R.array.dashboard_menu_array_franchise_BDO);
			imgs = resources
					.obtainTypedArray(R.array.dashboard_icon_array_franchise_BDO);
		} else if (role.equals("ROLE_FRANCHISE_CENTER_HEAD")) {
			iconLabels = resources
					.getStringArray(R.array.dashboard_menu_array_CH_franchise);
			imgs = resources
					.obtainTypedArray(R.array.dashboard_icon_array_CH_franchise);
		} else if (role.equals("ROLE_SALES_BDO")) {
			iconLabels = resources
					.getStringArray(R.array.dashboard_menu_array_BDO);
			imgs = resources.obtainTypedArray(R.array.dashboard_icon_array_BDO);
		} else if (role.equals("ROLE_CENTER_HEAD")) {
			iconLabels = resources
					.getStringArray(R.array.dashboard_menu_array_CH);
			imgs = resources.obtainTypedArray(R.array.dashboard_icon_array_CH);
		} else if (role.equals("ROLE_BIO_TM")) {
			iconLabels = resources
					.getStringArray(R.array.dashboard_menu_array_BIO_Territory_Manager);
			imgs = resources
					.obtainTypedArray(R.array.dashbord_icon_array_BIO_Territory_Manager);
		} else if (role.equals("ROLE_BIO_BDO")) {
			iconLabels = resources
					.getStringArray(R.array.dashboard_menu_array_BIO_BDO);
			imgs = resources
					.obtainTypedArray(R.array.dashbord_icon_array_BIO_BDO);
		} else if (role.equals("ROLE_BIO_BDM")) {
			iconLabels = resources
					.getStringArray(R.array.dashboard_menu_array_BIO_BDM);
			imgs = resources
					.obtainTypedArray(R.array.dashbord_icon_array_BIO_BDM);
		}
		// Copies the icon resource IDs out of the typed array, so the array can be recycled while
		// the adapter keeps plain ints. An entry that is not a resource gives 0. For example, a
		// 15-entry icon array gives iconIds of length 15, indexed 0 to 14 like the switch cases
		// below.
		// A role with no dashboard above, such as the empty role of a cleared login, leaves imgs
		// null and the grid without items.
		if (imgs != null) {
			iconIds = new int[imgs.length()];

			for (int i = 0; i < imgs.length(); i++) {
				iconIds[i] = imgs.getResourceId(i, 0);
			}
			imgs.recycle();
		}

		if (b != null) {
			// The read-back of the user id happens only when the caller put "activity" equal to
			// "LoginActivity", compared without case. The returned id is not stored here.
			String callingActivity = b.getString("activity");
			if (callingActivity.equalsIgnoreCase("LoginActivity")) {
				Log.i("BABYSHIELDAPP", "INSIDE initialize device");
				CommonUtilities
						.getUserIdFromSharedPreferences(getApplicationContext());
			}
		}
		pwdVerified = CommonUtilities
				.getIsPasswordVerifiedOnFromSharedPreferences(getApplicationContext());
		// Both the stored login check and the verified-password flag must pass. Either one failing
		// leads to the else branch and the login screen.
		if (CommonUtilities.validateLogin(getApplicationContext())
				&& pwdVerified) {
			Log.i("BABYSHIELDAPP", "Logged in so proceed");
			reId = CommonUtilities
					.getReIdFromSharedPreferences(getApplicationContext());
			ExpandableHeightGridView dashboardGrid = (ExpandableHeightGridView) findViewById(R.id.grid_view);
			// The adapter gets the role's arrays, so the number of cells equals the number of
			// labels for that role.
			dashboardGrid.setAdapter(new ImageAndTextAdapter(HomeActivity.this,
					iconLabels, iconIds));
			dashboardGrid.setExpanded(false);
			// Franchise BDO has fifteen positions, 0 to 14. Position 12 creates a vendor, and 14
			// logs out. A tap on any position without a case does nothing.
			if (role.equals("ROLE_FRANCHISE_BDO")) {
				dashboardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> a, View v,
							int position, long id) {
						switch (position) {
						case 0:
							createLead(v);
							break;
						case 1:
							createTask(v);
							break;
						case 2:
							upcomingAppts(v);
							break;
						case 3:
							pendingEnrollment(v);
							break;
						case 4:
							completedAppts(v);
							break;
						case 5:
							listActivities(v);
							break;
						case 6:
							leadSearch(v);
							break;
						case 7:
							tieupHospitalPaymentForm(v);
							break;
						case 8:
							tieupHospitalPaymentReport(v);
							break;
						case 9:
							tieupHospitalBalance(v);
							break;
						case 10:
							deliveryInvoiceData(v);
							break;
						case 11:
							updateDepositeMethodList(v);
							break;
						case 12:
							createVendor(v);
							break;
						case 13:
							SnGeneAndNipt(v);
							break;
						case 14:
							logOut(v);
							break;
						}
					}
				});
			} else if (role.equals("ROLE_SALES_BDO")) {
				// Sales BDO uses the same position-to-action mapping as franchise BDO, including
				// vendor creation at 12.
				dashboardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> a, View v,
							int position, long id) {
						switch (position) {
						case 0:
							createLead(v);
							break;
						case 1:
							createTask(v);
							break;
						case 2:
							upcomingAppts(v);
							break;
						case 3:
							pendingEnrollment(v);
							break;
						case 4:
							completedAppts(v);
							break;
						case 5:
							listActivities(v);
							break;
						case 6:
							leadSearch(v);
							break;
						case 7:
							tieupHospitalPaymentForm(v);
							break;
						case 8:
							tieupHospitalPaymentReport(v);
							break;
						case 9:
							tieupHospitalBalance(v);
							break;
						case 10:
							deliveryInvoiceData(v);
							break;
						case 11:
							updateDepositeMethodList(v);
							break;
						case 12:
							createVendor(v);
							break;
						case 13:
							SnGeneAndNipt(v);
							break;
						case 14:
							logOut(v);
							break;
						}
					}
				});
			} else if (role.equals("ROLE_FRANCHISE_CENTER_HEAD")) {
				// Franchise center head differs from the BDO mappings only at position 12, which
				// lists vendors instead of creating one.
				dashboardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> a, View v,
							int position, long id) {
						switch (position) {
						case 0:
							createLead(v);
							break;
						case 1:
							createTask(v);
							break;
						case 2:
							upcomingAppts(v);
							break;
						case 3:
							pendingEnrollment(v);
							break;
						case 4:
							completedAppts(v);
							break;
						case 5:
							listActivities(v);
							break;
						case 6:
							leadSearch(v);
							break;
						case 7:
							tieupHospitalPaymentForm(v);
							break;
						case 8:
							tieupHospitalPaymentReport(v);
							break;
						case 9:
							tieupHospitalBalance(v);
							break;
						case 10:
							deliveryInvoiceData(v);
							break;
						case 11:
							updateDepositeMethodList(v);
							break;
						case 12:
							listVendor(v);
							break;
						case 13:
							SnGeneAndNipt(v);
							break;
						case 14:
							logOut(v);
							break;
						}
					}
				});
			} else if (role.equals("ROLE_CENTER_HEAD")) {
				// Center head uses the same mapping as franchise center head, with the vendor list
				// at 12.
				dashboardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> a, View v,
							int position, long id) {
						switch (position) {
						case 0:
							createLead(v);
							break;
						case 1:
							createTask(v);
							break;
						case 2:
							upcomingAppts(v);
							break;
						case 3:
							pendingEnrollment(v);
							break;
						case 4:
							completedAppts(v);
							break;
						case 5:
							listActivities(v);
							break;
						case 6:
							leadSearch(v);
							break;
						case 7:
							tieupHospitalPaymentForm(v);
							break;
						case 8:
							tieupHospitalPaymentReport(v);
							break;
						case 9:
							tieupHospitalBalance(v);
							break;
						case 10:
							deliveryInvoiceData(v);
							break;
						case 11:
							updateDepositeMethodList(v);
							break;
						case 12:
							listVendor(v);
							break;
						case 13:
							SnGeneAndNipt(v);
							break;
						case 14:
							logOut(v);
							break;
						}
					}
				});
			} else if (role.equals("ROLE_BIO_TM")) {
				// Bio territory manager has three positions: 0 opens the sales form, 1 the sales
				// report, and 2 logs out. Case 2 is the last case, so it has nothing to fall
				// through to.
				dashboardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> a, View v,
							int position, long id) {
						switch (position) {
						case 0:
							biosalesform(v);
							break;
						case 1:
							bioSalesReport(v);
							break;
						case 2:
							logOut(v);
						}
					}
				});
			} else if (role.equals("ROLE_BIO_BDO")) {
				// Bio BDO uses the same three-position mapping as the territory manager.
				dashboardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> a, View v,
							int position, long id) {
						switch (position) {
						case 0:
							biosalesform(v);
							break;
						case 1:
							bioSalesReport(v);
							break;
						case 2:
							logOut(v);
						}
					}
				});
			} else if (role.equals("ROLE_BIO_BDM")) {
				// Bio BDM uses the same three-position mapping as the other bio roles.
				dashboardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> a, View v,
							int position, long id) {
						switch (position) {
						case 0:
							biosalesform(v);
							break;
						case 1:
							bioSalesReport(v);
							break;
						case 2:
							logOut(v);
						}
					}
				});
			}

			// ChatHead
			mainIntent = new Intent(HomeActivity.this, ChatHeadService.class);
			startService(mainIntent);
			bindService(mainIntent, mConnection, Context.BIND_AUTO_CREATE);
		} else {
			// This branch is reached when the stored login is not valid or the password is not
			// verified. It clears preferences only when the password is not verified, then returns
			// to the login screen and closes this one.
			if (!pwdVerified) {
				CommonUtilities
						.clearSharedPreferences(getApplicationContext());
			}
			Log.i("BABYSHIELDAPP", "Not logged in so go to Login page");
			// No flags are set here, unlike logOut. Finishing this screen afterwards keeps Back
			// from returning to a dashboard that was never filled.
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			finish();
		}
	}

	// code for action buttons
	public void listActivities(View v) {
		// check for Internet Status
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			// Each navigation method follows this pattern: if isInternetPresent reports a
			// connection, the target screen starts; otherwise an errorInternet popup appears and
			// nothing else happens. The View argument is not read. The public methods match the
			// signature that an android:onClick handler needs.
			Intent db = new Intent(this,
					ActivityListActivity.class);
			startActivity(db);
		} else {
			// Internet Connection is not present, show error
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	public void listLead(View v) {
		// check for Internet Status
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			// Opens the lead list. None of the grid switches in onCreate maps a position to it.
			Intent db = new Intent(this,
					ListLeadActivity.class);
			startActivity(db);
		} else {
			// Internet Connection is not present, show error
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	public void upcomingAppts(View v) {
		// check for Internet Status
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			// Reached from position 2 of the four non-bio dashboards.
			Intent db = new Intent(this,
					UpcomingAppointmentActivity.class);
			startActivity(db);
		} else {
			// Internet Connection is not present, show error
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	public void pendingEnrollment(View v) {
		// check for Internet Status
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			// Reached from position 3 of the four non-bio dashboards.
			Intent db = new Intent(this,
					PendingEnrollmentListActivity.class);
			startActivity(db);
		} else {
			// Internet Connection is not present, show error
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	public void tieupHospitalBalance(View v) {
		// check for Internet Status
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			// Reached from position 9 of the four non-bio dashboards.
			Intent db = new Intent(this,
					TieupHospitalBalanceActivity.class);
			startActivity(db);
		} else {
			// Internet Connection is not present, show error
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	public void leadSearch(View v) {
		// check for Internet Status
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			// Reached from position 6 of the four non-bio dashboards.
			Intent db = new Intent(this,
					SearchLeadActivity.class);
			startActivity(db);
		} else {
			// Internet Connection is not present, show error
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	public void biosalesform(View v) {
		// check for Internet Status
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			// Position 0 of every bio dashboard.
			Intent db = new Intent(this, BioSalesForm.class);
			startActivity(db);
		} else {
			// Internet Connection is not present, show error
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	public void bioSalesReport(View v) {
		// check for Internet Status
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			// Position 1 of every bio dashboard.
			Intent db = new Intent(this,
					BioSalesListActivity.class);
			startActivity(db);
		} else {
			// Internet Connection is not present, show error
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	public void createLead(View v) {
		// check for Internet Status
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			// Position 0 of the four non-bio dashboards.
			Intent db = new Intent(this,
					CreateNewLeadActivity.class);
			startActivity(db);
		} else {
			// Internet Connection is not present, show error
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	public void createTask(View v) {
		// check for Internet Status
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			// Position 1 of the four non-bio dashboards.
			Intent db = new Intent(this,
					CreateTaskActivity.class);
			startActivity(db);
		} else {
			// Internet Connection is not present, show error
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	public void completedAppts(View v) {
		// check for Internet Status
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			// Position 4 of the four non-bio dashboards.
			Intent db = new Intent(this,
					CompletedAppointmentActivity.class);
			startActivity(db);
		} else {
			// Internet Connection is not present, show error
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	public void SnGeneAndNipt(View v) {
		// Position 13 of the four non-bio dashboards.
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			Intent db = new Intent(this,
					SNGeneandNIPT.class);
			startActivity(db);
		} else {
			// Internet Connection is not present, show error
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}

	}

	public void logOut(View v) {
		// Clearing preferences first means the next onCreate of this screen finds no valid login.
		// CLEAR_TASK together with NEW_TASK empties the back stack, so login becomes its only
		// screen.
		CommonUtilities.clearSharedPreferences(getApplicationContext());
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	public void logout() {
		// Same steps as logOut but without a View parameter, so the options menu can call it
		// directly.
		CommonUtilities.clearSharedPreferences(getApplicationContext());
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	private void tieupHospitalPaymentReport(View v) {
		// Private, so it is reached only through the grid listeners, at position 8.
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			Intent db = new Intent(this,
					TieupHospitalDataListActivity.class);
			startActivity(db);
		} else {
			// Internet Connection is not present, show error
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	private void tieupHospitalPaymentForm(View v) {
		// Reached only through the grid listeners, at position 7.
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			Intent db = new Intent(this,
					TieupHospitalDataActivity.class);
			startActivity(db);
		} else {
			// Internet Connection is not present, show error
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	private void deliveryInvoiceData(View v) {
		// Reached only through the grid listeners, at position 10.
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			Intent db = new Intent(this,
					DeliveryInvoiceActivity.class);
			startActivity(db);
		} else {
			// Internet Connection is not present, show error
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	private void updateDepositeMethodList(View v) {
		// Reached only through the grid listeners, at position 11.
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			Intent db = new Intent(this,
					UpdateDepositMethodListActivity.class);
			startActivity(db);
		} else {
			// Internet Connection is not present, show error
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	private void createVendor(View v) {
		// Reached at position 12 by the two BDO roles.
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			Intent db = new Intent(this,
					CreateVendorActivity.class);
			startActivity(db);
		} else {
			// Internet Connection is not present, show error
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	private void listVendor(View v) {
		// Reached at position 12 by the two center-head roles.
		if (CommonUtilities.isInternetPresent(getApplicationContext())) {
			Intent db = new Intent(this,
					ListVendorActivity.class);
			startActivity(db);
		} else {
			// Internet Connection is not present, show error
			CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_standard, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		Intent intent;
		switch (item.getItemId()) {
		case R.id.options_refresh:
			// Relaunches with the same intent, extras included. A dashboard opened from login
			// therefore runs the login-caller branch again on refresh.
			intent = getIntent();
			finish();
			startActivity(intent);
			return true;
		case R.id.options_sync_database:
			// go to SyncDatabaseActivity
			intent = new Intent(getApplicationContext(),
					SyncDatabaseActivity.class);
			// The extra names this screen as the caller of the sync screen, and the dashboard
			// closes so it is not left below it.
			intent.putExtra("activity", "HomeActivity");
			startActivity(intent);
			finish();
			return true;
		case R.id.options_change_password:
			intent = new Intent(this, ChangePasswordActivity.class);
			startActivity(intent);
			return true;
		case R.id.options_doc_hosp_process:
			intent = new Intent(getApplicationContext(),
					DoctorHospitalProcessActivity.class);
			startActivity(intent);
			return true;
		case R.id.options_help:
			intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			return true;
		case R.id.options_exit:
			// finish is called here and again inside logout. The login launch with cleared task
			// still happens after the first call.
			finish();
			logout();
			return true;
		case R.id.options_make_funds_appropriate:
			startActivity(new Intent(getApplicationContext(),
					MakeFundsAppropriateActivity.class));

			return true;
		default:
			// Items not handled above go to the framework's default handling.
			return super.onOptionsItemSelected(item);
		}
	}

	// ChatHead Code
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast only works when the binder returned by the service is a
			// ChatHeadService.LocalBinder.
			ChatHeadService.LocalBinder binder = (ChatHeadService.LocalBinder) service;
			chatHeadService = binder.getService();
			bound = true;
			// Each time a connection completes, the chat heads are minimized while the dashboard
			// is visible.
			chatHeadService.minimize();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Only the flag is reset; chatHeadService keeps its last reference.
			bound = false;
		}
	};

	// ChatHead Code
	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so on first launch this starts and binds once
		// more. When returning from another screen, it brings the service back if it had been
		// stopped.
		startService(mainIntent);
		bindService(mainIntent, mConnection, Context.BIND_AUTO_CREATE);
	}

	// ChatHead Code
	@Override
	public void onPause() {
		super.onPause();
	}

	// ChatHead Code
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Chat heads are removed before unbinding and stopping, while the service reference is
		// still connected. A dashboard closed before the service connected has no reference yet.
		if (chatHeadService != null) {
			chatHeadService.removeAllChatHeads();
		}
		// Unbinding alone would leave the service running because it was also started, so
		// stopService follows.
		unbindService(mConnection);
		stopService(mainIntent);
	}
}
