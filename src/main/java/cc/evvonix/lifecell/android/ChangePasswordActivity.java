/*
 * Password change screen for a logged-in user. onCreate checks the login state and redirects to
 * LoginActivity if it fails; otherwise it loads userId and reId and creates the progress dialog.
 * postDataToServer validates the three fields and starts PostDataToServer. That task sends the old
 * and new passwords and maps the service reply to a local code, which onPostExecute turns into a
 * message or navigation. A password-verified flag in shared preferences decides whether success
 * moves on to SyncDatabaseActivity, and whether leaving by the back item logs the user out.
 */
package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

/**
 *
 * Allows the user to change the password and connects to the
 * server to post the data.
 *
 * */

public class ChangePasswordActivity extends Activity {

    String userId;
    String reId;
    ProgressDialog pd;
    /**
     * Raw reply from changePassword. Only whether it is zero matters.
     */
    int result;
    boolean pwdVerified;
    /**
     * Local outcome code: 0 means not yet known, 3 means changed, 4 means the old password was
     * rejected, and 5 means the call failed.
     */
    int dataFetchResult=0;
    PostDataToServer task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Log.i("BABYSHIELDAPP","ChangePasswordActivity");

        // When not logged in, pd stays null and the screen finishes right after starting
        // LoginActivity.
        if(CommonUtilities.validateLogin(getApplicationContext())) {

            Log.i("BABYSHIELDAPP","Logged in so proceed");

            reId = CommonUtilities.getReIdFromSharedPreferences(
                    getApplicationContext());

            userId= CommonUtilities.getUserIdFromSharedPreferences(
                    getApplicationContext());

            pd = new ProgressDialog(this);
        }
        else {
            Log.i("BABYSHIELDAPP","Not logged in so sending to LoginActivity");

            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     *
     * On click of 'Change Password' button post data to server
     *
     * @param view
     */
    public void postDataToServer(View view) {

        String oldPassword = ((EditText) findViewById(R.id.oldPassword)).getText().toString();
        String newPassword = ((EditText) findViewById(R.id.newPassword)).getText().toString();
        String repeatPassword = ((EditText) findViewById(R.id.repeatPassword)).getText().toString();

        Log.i("BABYSHIELDAPP","Checking passwords");
        // Checks run in this order, and the first failure shows its popup. Example: "abc12345"
        // typed twice passes all four, while "abc_1234" fails only the pattern check.
        if (!newPassword.equals(repeatPassword)) {
            CommonUtilities.showErrorPopup(this, getString(R.string.errorPasswordsDoNotMatch));
        } else if(oldPassword.isEmpty()  || newPassword.isEmpty()) {
            CommonUtilities.showErrorPopup(this, getString(R.string.errorEnterPassword));
        } else if(!newPassword.matches("^[a-zA-Z0-9]+$")) {
            CommonUtilities.showErrorPopup(this, getString(R.string.errorInvalidPassword));
        }
        else if(newPassword.length() < 8 || newPassword.length() > 16) {
            CommonUtilities.showErrorPopup(this, getString(R.string.errorShortPassword));
        } else {
            //validation successful . Send data to server
            task = (PostDataToServer) new PostDataToServer().execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_only_back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection

        int itemId = item.getItemId();

        // The flag is read before onBackPressed. If it is false, shared preferences are cleared
        // and the user is sent to LoginActivity.
        if(itemId == R.id.options_back) {
            pwdVerified=CommonUtilities.getIsPasswordVerifiedOnFromSharedPreferences(
                    getApplicationContext());
            onBackPressed();
            if(!pwdVerified) {
                CommonUtilities.clearSharedPreferences(getApplicationContext());
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
            return true;
        }
        // Any item other than back clears shared preferences before default handling.
        CommonUtilities.clearSharedPreferences(getApplicationContext());
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled task never reaches onPostExecute, so nothing touches this closed screen.
        CommonUtilities.releaseOnDestroy(task, pd);
    }

    class PostDataToServer extends AsyncTask<Void,Void,Void> {

        /**
         * Looked up when the task is created in postDataToServer, on the UI thread.
         */
        private Button chngPawrdBtn=((Button) findViewById(R.id.chngPawrdBtn));

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // A null or non-numeric userId throws here and is caught below as code 5.
                int numericUserId = Integer.parseInt(userId);
                String oldPassword = ((EditText) findViewById(R.id.oldPassword)).getText().toString();
                String newPassword = ((EditText) findViewById(R.id.newPassword)).getText().toString();

                Log.i("BABYSHIELDAPP","Going to call webservice");

                BSWebService eweb = new BSWebService();
                result = eweb.changePassword(numericUserId, oldPassword, newPassword, "mobilenumvalidation29aug");
                // A zero reply is shown as a wrong old password, and any nonzero reply counts as
                // success.
                if (result == 0) {
                    dataFetchResult = 4;
                    Log.i("BABYSHIELDAPP","Could not update password");
                }
                else {
                    dataFetchResult = 3;
                    Log.i("BABYSHIELDAPP","result=" + result);
                }
            }
            catch (Exception e) {
                Log.e("BABYSHIELDAPP","Could not connect to Server");
                e.printStackTrace();
                // Any exception, whether parsing or network, lands here as code 5.
                dataFetchResult = 5;
            }
            Log.i("BABYSHIELDAPP","DataFetch=" + dataFetchResult);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("BABYSHIELDAPP","Inside preExecute");
            pd.setMessage(getString(R.string.msgRetreiving));
            pd.show();
            // Reset before each run. If nothing sets it, the switch below matches no case and
            // shows no message.
            dataFetchResult = 0;
            chngPawrdBtn.setEnabled(false);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();

            Log.i("BABYSHIELDAPP","Reached OnPostExecute");

            switch(dataFetchResult){

                //Password is changed successfully
                case 3: Toast.makeText(ChangePasswordActivity.this, R.string.msgPasswordChangedSuccessfully,
                        Toast.LENGTH_SHORT).show();

                    // On the first successful change the verified flag is set, and the user goes
                    // on to SyncDatabaseActivity with the extra "activity" set to "LoginActivity".
                    // Later changes just close the screen.
                    if(!CommonUtilities.getIsPasswordVerifiedOnFromSharedPreferences(
                            getApplicationContext())) {
                        CommonUtilities.setIsPasswordVerifiedFromSharedPreferences(getApplicationContext());
                        Intent i = new Intent(ChangePasswordActivity.this, SyncDatabaseActivity.class);
                        i.putExtra("activity", "LoginActivity");
                        startActivity(i);
                        finish();
                    }
                    else {
                        finish();
                    }
                    break;

                // Old Password is wrong.
                case 4: CommonUtilities.showErrorPopup(ChangePasswordActivity.this,
                        getString(R.string.errorWrongPassword));
                    break;

                // Network error
                case 5: Toast.makeText(ChangePasswordActivity.this, R.string.errorNetworkError, Toast.LENGTH_SHORT).show();
                    break;
            }
            // Re-enabled after every outcome, including success, when the screen is already
            // finishing.
            chngPawrdBtn.setEnabled(true);
        }
    }
}
