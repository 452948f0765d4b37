/*
 * Shows the login screen and, once the server accepts the credentials, saves the session and moves
 * to the next screen. onCreate first asks for the overlay permission, GPS and runtime permissions.
 * It then either jumps straight to HomeActivity, when CommonUtilities reports a valid stored login
 * and every permission is in place, or stays here with a progress dialog. The login button runs
 * the same checks before starting DoLogin, which authenticates through BSWebService off the main
 * thread and leaves a code in the shared loginResult field. DoLogin's onPostExecute reads that
 * code: on success it stores the user, registers the Firebase token through RegisterOnServer and
 * opens the next activity; otherwise it shows the matching error.
 */
package cc.evvonix.lifecell.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.evvonix.lifecell.android.domain.ReUser;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity{
    /**
     * Created in onCreate only on the paths that keep this screen open, then shown and dismissed
     * by DoLogin; it is still null when onCreate forwarded to HomeActivity.
     */
    private ProgressDialog pd;
	// 1 = success, 2 = incorrect credentials, -1 = older app version, 5 = network error
	private Integer loginResult = 0;
	/**
	 * The overlay settings result arrives in onActivityResult with this code; runtime permission
	 * results arrive in onRequestPermissionsResult with RUNTIME_PERMISSIONS_REQUEST_CODE.
	 */
	public static final int PERMISSION_REQUEST_CODE = 16;
	/**
	 * Sent with every runtime permission request and matched by the switch in
	 * onRequestPermissionsResult.
	 */
	private final int RUNTIME_PERMISSIONS_REQUEST_CODE=1; 
	
	/**
	 * registerStatus holds the reply of BSWebService.register; a value of 1 turns dataPostResult
	 * into 3.
	 */
	int registerStatus,unregisterStatus;
	/**
	 * Set by DoLogin from reUser.userId on success, then overwritten in onRegistered by the value
	 * read back from shared preferences, which RegisterOnServer parses with Integer.parseInt.
	 */
	private String userId;
	/**
	 * userName is read on the main thread in onClick and reused in onPostExecute; reId is the
	 * string form of reUser.reId.
	 */
	private String userName,reId;
	/**
	 * 0 after reset, 3 when registration returned 1, 5 on any exception; it is only logged.
	 */
	int dataPostResult;
	/**
	 * Hands the Firebase token from onRegistered to RegisterOnServer's background thread.
	 */
	String registrationId;
	 /**
	  * Built only after a successful login; onResume registers it only when it is non-null.
	  */
	 private BroadcastReceiver mRegistrationBroadcastReceiver;
	/**
	 * Kept so onDestroy can pass the running login to CommonUtilities.releaseOnDestroy.
	 */
	DoLogin task;

	    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Log.i("BABYSHIELDAPP", "Starting LoginActivity");
            
        // On M and above a missing overlay permission opens the system settings screen; the
        // boolean result is ignored here because onClick checks it again.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startFloatyForAboveAndroidL();

        }
        // If the GPS provider is off, a toast is shown and location settings open on top of the
        // login screen, which keeps loading underneath.
        if (!checkGps()) {
            Toast.makeText(LoginActivity.this, "Gps Should be turned on", Toast.LENGTH_LONG).show();
            turnGPSOn();

        }
        // This call fires the permission dialog early; its return value is not needed on this
        // path.
        checkAndRequestPermissions();

        // Check if the user is already logged in and the login hasn't expired
        if(CommonUtilities.validateLogin(this.getApplicationContext()) == false) {
            // The person needs to log in
            Log.i("BABYSHIELDAPP", "Not logged in or login expired so show the login screen" );
            // The progress dialog is needed only while this activity stays on screen to run
            // DoLogin.
            this.pd = new ProgressDialog(LoginActivity.this);

        } else {
            // A valid stored login still needs every runtime permission before skipping ahead;
            // finish() removes the login screen from the back stack.
            if (checkAndRequestPermissions()) {
                startActivity(new Intent(this.getApplicationContext(), HomeActivity.class));
                finish();
            } else {
                // Staying on the login screen, so the login needs its progress dialog
                this.pd = new ProgressDialog(LoginActivity.this);
            }
        }

	}
	
	// Requests any missing runtime permissions; returns true when none are missing
    private boolean checkAndRequestPermissions() {
        // Each check returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int callPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission2 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Starts at 0, which equals PackageManager.PERMISSION_GRANTED, so below Jelly Bean
        // READ_EXTERNAL_STORAGE counts as granted and is never requested.
        int externalPermission = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            externalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Collects every permission still denied, in the order the checks below run.
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (externalPermission != PackageManager.PERMISSION_GRANTED) {
            System.out.println("External permission not granted*****************");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermission2 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        // All missing permissions go out in one request with this code, which
        // onRequestPermissionsResult handles in its case of the same name.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), RUNTIME_PERMISSIONS_REQUEST_CODE);
            // false tells callers to stop; the user's answer arrives later in
            // onRequestPermissionsResult, and the login has to be pressed again.
            return false;
        }

        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case RUNTIME_PERMISSIONS_REQUEST_CODE:
            {
                // Only grantResults[0] is read, so the dialog depends on the first permission in
                // the request; an empty array, as from an interrupted request, also counts as
                // refused.
                if (grantResults.length <= 0 ||
                        grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    // The dialog cannot be dismissed; Retry requests whatever is still missing, so
                    // each refusal leads back here.
                    new AlertDialog.Builder(LoginActivity.this)
                            .setTitle("Permissions Not granted!!")
                            .setInverseBackgroundForced(true)
                            .setCancelable(false)
                            .setMessage("All the permissions are necessary to make app work. Please allow all the Permission Requests")
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    checkAndRequestPermissions();
                                }
                            })
                            .create().show();

                }
                return;
            }
            default:
        }
    }


	/**
	 * Handles the login button. Checks run in order: permissions, non-empty username, non-empty
	 * password, connectivity, then GPS and overlay; the first check that fails shows its message
	 * and stops. Both fields are trimmed, so input made only of spaces counts as empty.
	 */
	public void onClick(View view) {


        if (checkAndRequestPermissions()) {
            userName = ((EditText) findViewById(R.id.username)).getText().toString().trim();
            String password = ((EditText) findViewById(R.id.password)).getText().toString().trim();
            if (userName.isEmpty()) {
                Toast.makeText(this, R.string.errorEnterUsername, Toast.LENGTH_LONG).show();
            } else if (password.isEmpty()) {
                Toast.makeText(this, R.string.errorEnterPassword, Toast.LENGTH_LONG).show();
            } else if (!CommonUtilities.isInternetPresent(this.getApplicationContext())) {
                CommonUtilities.showErrorPopup(this, getString(R.string.errorInternet));
            } else {
                // Try and connect to the server
                if (checkGps() && startFloatyForAboveAndroidL()) {
                    // execute returns the task itself, hence the cast.
                    task = (DoLogin) new DoLogin().execute();
                } else {
                    turnGPSOn();
                }

            }

        }
	}

	
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker; the
	 * steps communicate through the activity's loginResult, userId and reId fields.
	 */
	class DoLogin extends AsyncTask<Void, Void, Void> {
		ReUser reUser;
		/**
		 * The initializer runs when onClick constructs the task on the UI thread, so the lookup
		 * uses the current layout.
		 */
		private Button btnLogin = (Button) findViewById(R.id.loginbtn);
		
		@Override
		protected void onPreExecute() {
			// Display a progress spinner
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgConnecting));
			pd.setCancelable(false);
			pd.show();
			// Resetting the code stops a result left by an earlier attempt from leaking into this
			// one; if the background step sets nothing, as with a null user, 0 falls through to
			// the unknown-error case.
			loginResult = 0;
			// Stops a second DoLogin from starting while this one runs; the button is enabled
			// again at the end of onPostExecute.
			btnLogin.setEnabled(false);
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Re-reads both fields instead of using userName, so the username sent is trimmed the
			// same way.
			try {
				// Get the username and password
				String username = ((EditText) findViewById(R.id.username)).getText().toString().trim();
				String password = ((EditText)findViewById(R.id.password)).getText().toString().trim();
				// Try connecting to the server
				BSWebService reWebService = new BSWebService();
				Log.v("BABYSHIELDAPP","Built the reWebService object");
				Log.v("BABYSHIELDAPP","Username :"+username);
                String newSecretKey = "YOUR_SERVICE_KEY";
				// Any exception thrown from here down ends in code 5 in the catch block.
				reUser = reWebService.authenticateReAndroidUser(username , password, newSecretKey);
				
				
				Log.v("BABYSHIELDAPP","reUser"+reUser);

				// A null user leaves loginResult at 0.
				if (reUser == null) {
					Log.v("BABYSHIELDAPP","Null user object returned");
				} else {
					Log.v("BABYSHIELDAPP",reUser.toString());
					// In the checks below, -1 in either id wins over 0: ids (-1, 0) give 2, (0, 5)
					// give -1, and (7, 9) give 1 with the strings "7" and "9" stored.
					Log.v("BABYSHIELDAPP","Finished communication with server");
					// Check for login details
					if(reUser.userId == -1 || reUser.reId == -1) {
						// Incorrect username and password
						
						loginResult = 2;
					} else if ( reUser.userId == 0 || reUser.reId == 0) {
						// Older version of android app
						loginResult = -1;
					} else {
						// We are all good
						userId = Integer.toString(reUser.userId);
						reId = Integer.toString(reUser.reId);
						Log.v("BABYSHIELDAPP","reUser" + reUser.getBranchId());

						// Set last, so code 1 is only seen once userId and reId hold their
						// strings.
						loginResult = 1;
					}
				}
			} catch(Exception e) {
				Log.e("BABYSHIELDAPP", "Could not connect to Server :" + e.toString());
				e.printStackTrace();
				// Covers every failure in the call, not only network errors.
				loginResult = 5;
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void pr) {
			super.onPostExecute(pr);
			// We've finished talking to the server		
			pd.dismiss();
			Log.i("BABYSHIELDAPP","Inside postExecute");
			if(loginResult == 1) {
				// Successful login
				// Store the login details in shared preferences 
				Log.i("BABYSHIELDAPP", "Branch id  "+reUser.getBranchId());
				Log.i("BABYSHIELDAPP", "BRANCHNAME in login :"+reUser.getBranchName());
				
				// The fourth argument is the negation of flagExpiresOn. This runs before
				// displayFirebaseRegId, whose onRegistered reads the user id back through
				// getUserIdFromSharedPreferences.
				CommonUtilities.storeIntoPreferences(userId, reId, userName, !reUser.flagExpiresOn, reUser.getRole(), 
						reUser.getBranchId(), reUser.getBranchName(), getApplicationContext(),reUser.getBranch().getChEmaildID(),
                        reUser.getBranch().getChMobileNumber(), reUser.reName, reUser.getBranch().getChName(),reUser.getPhoneNo(),reUser.getEmailId());

                Log.i("BABYSHIELDAPP", "Log**********"+ userId+ reId + userName + reUser.reName + reUser.getBranch().chEmaildID +
                        reUser.getBranch().getChMobileNumber() + reUser.reName + reUser.getBranch().getChName() );



                // Dispatches on the intent action; it only takes effect if onResume later
                // registers it.
                mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {

                        // checking for type intent filter
                        if (intent.getAction().equals("registrationComplete")) {
                            // registration completed
                            displayFirebaseRegId();

                        } else if (intent.getAction().equals("pushNotification")) {
                            // new push notification is received

                            String message = intent.getStringExtra("message");

                            // If the extra is missing, string concatenation shows the word null.
                            Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                        }
                    }
                };

                // Starts the server registration with the token as returned, without checking it.
                displayFirebaseRegId();



				// An expired password goes to ChangePasswordActivity; both branches pass the
				// "activity" extra naming this screen and then finish.
				if(reUser.flagExpiresOn) {
					// Yes have to prompt the user that password has expired
					// Go to change password, with the activity being LoginActivity
					Intent intent = new Intent(getApplicationContext(), ChangePasswordActivity.class);
					intent.putExtra("activity", "LoginActivity");
					startActivity(intent);
					finish();
				} else {
					// either change password has been done OR
					// password is expiring, but not yet expired.
					Log.i("BABYSHIELDAPP", "Going to HomeActivity");
					// A login whose password has not expired continues to SyncDatabaseActivity.
					Intent intent = new Intent(getApplicationContext(), SyncDatabaseActivity.class);
					intent.putExtra("activity", "LoginActivity");
					startActivity(intent);
					finish();
				}
			} else {
				Log.i("BABYSHIELDAPP", "Could not login");
				// Code -1 clears both fields and offers an update; codes 2 and 5 clear only the
				// password; anything else, such as 0, reports an unknown error.
				switch(loginResult) {
				case -1 : // Older version
					((EditText) findViewById(R.id.username)).setText("");
					((EditText)findViewById(R.id.password)).setText("");
					// Create AlertDialogBox 
					AlertDialog ad = new AlertDialog.Builder(LoginActivity.this).create();
					ad.setTitle("Update Version");
					ad.setMessage("Error : "+getString(R.string.errorOlderVersion));
					ad.setIcon(R.drawable.warning);
					ad.setCancelable(false);
					// Tries the market: URI first and falls back to the web store page when no app
					// handles that scheme.
					ad.setButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String appPackageName = getPackageName();//id of app
							try {
								startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + appPackageName)));
							} catch (ActivityNotFoundException anfe) {
								startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
							}
						}
					});
					ad.show();
					break;
				case 2 : // Incorrect username or password
					((EditText)findViewById(R.id.password)).setText("");
					
					Toast.makeText(LoginActivity.this, R.string.errorIncorrectUsernameOrPassword, Toast.LENGTH_LONG).show();
					break;
				case 5 : // No network
					// Unable to connect to server
					((EditText) findViewById(R.id.password)).setText("");
					CommonUtilities.showErrorPopup(LoginActivity.this, getString(R.string.errorNetworkError));
					break;
				default : // default   		            	    
					((EditText) findViewById(R.id.password)).setText("");
					CommonUtilities.showErrorPopup(LoginActivity.this, getString(R.string.errorUnkownError));
					break;
				}
			}
			// Runs on every path, including after startActivity and finish.
			btnLogin.setEnabled(true);
		}
	}

    /**
     * Reads the device token from FirebaseInstanceId and hands it straight to onRegistered.
     */
    private void displayFirebaseRegId() {

        // Fetching the device token from Firebase

        String token= FirebaseInstanceId.getInstance().getToken();
        System.out.println("Token New "+token);
        onRegistered(getApplicationContext(), token);

    }

    private void onRegistered(Context context, String newRegistrationId) {
        // Takes the user id from shared preferences rather than from the DoLogin result.
        userId =CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());
        registrationId = newRegistrationId;
        Log.i("BABYSHIELDAPP","going to registor on server *********************"+userId+newRegistrationId );
        // Starts a new task on each call, because an AsyncTask can be executed only once.
        new RegisterOnServer().execute();
    }

    class RegisterOnServer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dataPostResult = 0;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                BSWebService bsWebService = new BSWebService();

                String newSecretKey = "YOUR_SERVICE_KEY";
                // If userId is null or not numeric, Integer.parseInt throws NumberFormatException,
                // which ends as 5; any status other than 1 leaves the result at 0.
                registerStatus = bsWebService.register(registrationId, Integer.parseInt(userId) ,newSecretKey);
                if (registerStatus == 1) {
                    dataPostResult = 3;
                }
            } catch (Exception e) {
                e.printStackTrace();
                dataPostResult = 5;
            }
            Log.i("BABYSHIELDAPP", " RegisterOnServer DataFetch="+dataPostResult);
            return null;
        }

        @Override
        protected void onPostExecute(Void pr) {
            // Nothing updates the UI after registration; the outcome is only logged.
            super.onPostExecute(pr);
        }
    }

    // For option menu containing Help
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the help-only menu; returning true makes it visible.
        getMenuInflater().inflate(R.menu.menu_only_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch(item.getItemId()) {
            case R.id.options_help:
                startActivity(new Intent(this, HelpActivity.class));
                return true;
            default :
                return super.onOptionsItemSelected(item);
        }

    }
    /**
     * Returns true below M or when overlays are already allowed. Otherwise it opens this package's
     * overlay settings, returns false, and the answer comes back to onActivityResult under
     * PERMISSION_REQUEST_CODE.
     */
    public boolean startFloatyForAboveAndroidL() {
        // Check if permission has been given
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.canDrawOverlays(this)) {

                System.out.println("************ requestpermission");
                //for permission for android 6.0
                startActivityForResult(
                        new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName())),
                        PERMISSION_REQUEST_CODE);


                return false;

            } else {
                System.out.println("************** permission granted");
                return true;
            }
        } else {
            return true;
        }
    }
    private void turnGPSOn(){

        // Opens the system location settings without waiting for a result, so the user must come
        // back and try again.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

    }

    private boolean checkGps(){
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only the GPS provider counts, so network-based location alone is treated as off.
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check if the permission is granted or not.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Decides by calling canDrawOverlays again rather than by resultCode, and shows a
            // toast with bold text through Html.fromHtml while the permission is still missing.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(LoginActivity.this,
                            Html.fromHtml(
                                    "Please allow this permission, so <b>Floaties</b> could be drawn."),
                            Toast.LENGTH_LONG).show();

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver exists only once a login has succeeded.
        if (mRegistrationBroadcastReceiver != null) {
            // register registration complete receiver
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));

            // register new push message receiver
            // by doing this, the activity will be notified each time a new message arrives
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("pushNotification"));
        }
    }

    @Override
    protected void onPause() {
        // Mirrors the receiver registration done in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled login never reaches onPostExecute, so nothing touches this closed screen.
        CommonUtilities.releaseOnDestroy(task, pd);
    }

}
