/*
 * Gathers app-wide constants and static helpers that screens share. Login state lives in one
 * SharedPreferences file named by PREFERENCES_NAME. storeIntoPreferences writes the user's ids,
 * names and contacts along with today's date, clearSharedPreferences resets them, and the getters
 * read single keys back. validateLogin counts the user as logged in only when both ids are set and
 * the saved date is today. Other helpers check connectivity, release a screen's task and dialog,
 * show an error popup, check an email format and log memory use.
 */
package cc.evvonix.lifecell.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Debug;
import android.util.Log;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/*
 * Some common utilities used throught the App
 *          
 */
public class CommonUtilities {
    /**
     * Payment integration settings, kept apart from the app's own web service addresses below.
     */
    public static final String JSON_URL = "https://app-server.example/app/rest/ccAvenuePaymentIntegration";
    public static final String TRANS_URL = "https://secure.ccavenue.com/transaction/initTrans";
    public static final String CCAVANUE_ACCESS_CODE = "YOUR_CCAVENUE_ACCESS_CODE";
    public static final String CCAVANUE_MERCHAND_ID = "YOUR_CCAVENUE_MERCHANT_ID";

    public final static String LOG_NAME = "BABYSHIELDAPP"; /*Log constants*/


    public final static String SENDER_ID = "YOUR_GCM_SENDER_ID"; /*	Sender ID for GCM.*/
    public final static String SERVER_URL = "https://app-server.example/app"; /*Server URL to which the Unique registration code has to be posted to*/
    public final static String URL = "https://app-server.example/app/webservice/"; /*Base address for communication with Server.*/
    public static final String TOKEN = "YOUR_API_TOKEN";
    public static final int CONNECTION_TIMEOUT = 90000; /*timeout*/
    /**
     * Status codes that calls report back. INVALID_TOKEN is the only negative one, and 1 to 7 are
     * all distinct, so a switch can tell them apart.
     */
    public static final int INVALID_TOKEN = -1; /*Return call status from API*/

    public static final int LOGIN_SUCCESS =1;
    public static final int INCORRECT_USERNAME_OR_PASSWORD = 2;
    public static final int DATA_SUCCESS = 3;
    public static final int NO_DATA = 4; /*Return call status from API*/
    public static final int NETWORK_ERROR = 5; /*Status when there is network error*/
    public static final int SERVER_ERROR = 6; /*Status when there is server error*/
    public static final int ERROR_CODE = 7; /*Status code 7 - error*/

    /*Intent constants*/
    public static final String ACTION_DISMISS = "DISMISS";


    /*SharedPreferences constants*/
    public static final String PREFERENCES_NAME = "LifecellBSPrefs";


    /**
     * Zero, so any tax worked out from it adds nothing to a total.
     */
    public static final double serviceTax=0; /*Static service tax value*/
    /**
     * Written as lastLoginDate on logout and used as that key's default. Because it is a past day,
     * it never equals today, and validateLogin fails.
     */
    public static final String DEFAULT_DATE = "2013-01-01"; /*Static default date*/
    public static final int DEFAULT_VALUE =0; /*Static default value*/

    /**
     * These lists are static, so whatever one screen adds stays visible to every other screen for
     * the life of the process.
     */
    public static List<String> msg1 = new LinkedList<String>(); /*Messages for First slot*/
    public static List<String> msg2 = new LinkedList<String>(); /*Messages for Second slot*/
    public static List<String> msg3 = new LinkedList<String>(); /*Messages for Third slot*/

    public final static int OTHER_HOSPITAL = 11044; /*If other hospital is selected*/
    public final static int OTHER_DOCTOR = 11045; /*If other doctor is selected*/
    public final static int OTHER_PEDIATRICIAN = 21389; /*If other pediatrician is selected*/

    /*Method to validate if user has logged in or no*/
    @SuppressLint("SimpleDateFormat")
    public static final boolean validateLogin(Context context) {
        // Reads the same file that storeIntoPreferences writes and clearSharedPreferences resets.
        SharedPreferences sP = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE );
        // "0" is both the default and the value clearSharedPreferences writes, so a missing id and
        // a cleared id both count as logged out.
        String userId = sP.getString("userId", "0");
        String reId = sP.getString("reId", "0");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Dates are compared as yyyy-MM-dd strings in the device's local time zone. A login
        // therefore lasts until the local date changes: one saved a minute before midnight fails a
        // minute later.
        String currentDate = sdf.format(new Date());
        String savedLoginDate = sP.getString("lastLoginDate", DEFAULT_DATE);
        Log.i(LOG_NAME,"userId="+userId+" reId="+reId+" lastLoginDate="+savedLoginDate);
        if(	userId.equals( "0" ) || reId.equals( "0" )  || !savedLoginDate.equals(currentDate)) {
            Log.i(LOG_NAME,"Not logged in so return false");

            return false;
        }
        else {
            Log.i(LOG_NAME,"Logged in so return true");
            return true;
        }
    }

    /*method to check if internet is available*/
    public static final boolean isInternetPresent(Context context) {
        // ConnectionDetector does the actual check. This only spares callers from building one.
        ConnectionDetector cd = new ConnectionDetector(context);
        return cd.isConnectingToInternet();
    }

    /**
     * What a screen lets go of when it is destroyed while its task runs (rotation, back, refresh):
     * the task is cancelled, so it shows no result on the dead screen (a request already sent still
     * finishes), and the progress dialog closes with the screen. Either may be null.
     */
    public static void releaseOnDestroy(AsyncTask<?, ?, ?> task, Dialog dialog) {
        if (task != null) {
            // Passing false does not interrupt the worker thread. AsyncTask then calls onCancelled
            // instead of onPostExecute once the background work returns.
            task.cancel(false);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds and shows a warning dialog with a title, the given message and one OK button. The
     * dialog is tied to the activity's window, so the activity must still be showing.
     */
    public static void showErrorPopup(Activity activity, String message){

        // build alert dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        // set dialog message
        alertDialogBuilder.setIcon(R.drawable.warning);
        alertDialogBuilder.setTitle(R.string.error);
        // A null listener means the button only dismisses the dialog.
        alertDialogBuilder.setNeutralButton(R.string.btnOK, null);

        alertDialogBuilder.setMessage(message);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show alert
        alertDialog.show();
    }

    /*Method to store user info into Shared preferences*/
    @SuppressLint("SimpleDateFormat")
    public static void storeIntoPreferences(String userId, String reId,
                                            String userName, Boolean isPasswordVerified ,String role,int branchId
            ,String branchName,Context context,String chHeadEmailId,String chHeadMobileNumber,
            String reName,String chName,String rePhoneNo,String reEmailId)
    {
        // userId, reId, userName and role must not be null, because toString is called on them;
        // isPasswordVerified must not be null either, because it is unboxed. The other strings are
        // stored as given, null included.
        SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE );
        Log.i(LOG_NAME,"chName in Chat="+chName);
        Log.i(LOG_NAME,"ReName in Chat="+reName);
        Log.i(LOG_NAME,"ReId in Chat="+reId);
        Log.i(LOG_NAME,"chHeadEmailId in Chat="+chHeadEmailId);
        Log.i(LOG_NAME,"chHeadMobileNumber in Chat="+chHeadMobileNumber);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString("userId", userId.toString());
        editor.putString("reId", reId.toString());
        editor.putString("userName", userName.toString());
        editor.putString("role", role.toString());
        editor.putInt("branchId", branchId);
        editor.putString("branchName", branchName);
        editor.putBoolean("isPasswordVerified",isPasswordVerified);
        editor.putString("rePhoneNo",rePhoneNo);
        editor.putString("reEmailId",reEmailId);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(new Date());
        // Stamping today's date is what lets validateLogin pass for the rest of the local day.
        editor.putString("lastLoginDate", currentDate);
        editor.putString("chHeadEmailId", chHeadEmailId);
        editor.putString("chHeadMobileNumber", chHeadMobileNumber);
        editor.putString("reName", reName);
        editor.putString("chName", chName);
        // commit writes the whole batch at once and returns only after saving, so the keys change
        // together.
        editor.commit();
    }

    /*Method to clear user info from shared preferences*/
    public static void clearSharedPreferences(Context context) {
        // Keys are reset, not removed. The ids go back to "0" and the date goes back to
        // DEFAULT_DATE, which are the values validateLogin checks. userName is not among the reset
        // keys and keeps its stored value.
        SharedPreferences sP = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE );
        SharedPreferences.Editor edit = sP.edit();
        edit.putString("userId", "0");
        edit.putString("reId", "0");
        edit.putString("role", "");
        edit.putString("branchName", "");
        edit.putInt("branchId", 0);
        edit.putString("rePhoneNo", "");
        edit.putString("reEmailId", "");
        // Reset to true, the same value its getter returns when the key is missing.
        edit.putBoolean("isPasswordVerified",true);
        edit.putString("lastLoginDate", DEFAULT_DATE);
        edit.putString("chHeadEmailId", "");
        edit.putString("chHeadMobileNumber", "");
        edit.putString("reName", "");
        edit.putString("chName", "");
        edit.commit();
    }

    /*Return values from share preferences (user info)*/
    public static String getchHeadEmailIdFromSharedPreferences(Context context){
        SharedPreferences sPref = context.getSharedPreferences(CommonUtilities.PREFERENCES_NAME, Context.MODE_PRIVATE );
        // The string getters here return "0" for a missing key. The exceptions are role, which
        // returns an empty string, and branchId, which returns 0.
        String chHeadEmailId = sPref.getString("chHeadEmailId", "0");
        return chHeadEmailId ;

    }
    public static String getchHeadMobileNumberFromSharedPreferences(Context context){
        SharedPreferences sPref = context.getSharedPreferences(CommonUtilities.PREFERENCES_NAME, Context.MODE_PRIVATE );
        String chHeadMobileNumber = sPref.getString("chHeadMobileNumber", "0");
        return chHeadMobileNumber ;
    }
    public static String getreNameFromSharedPreferences(Context context){
        SharedPreferences sPref = context.getSharedPreferences(CommonUtilities.PREFERENCES_NAME, Context.MODE_PRIVATE );
        String reName = sPref.getString("reName", "0");
        return reName ;
    }
    public static String getchNameFromSharedPreferences(Context context){
        SharedPreferences sPref = context.getSharedPreferences(CommonUtilities.PREFERENCES_NAME, Context.MODE_PRIVATE );
        String chName = sPref.getString("chName", "0");
        return chName ;
    }
    public static String getReIdFromSharedPreferences(Context context){
        SharedPreferences sPref = context.getSharedPreferences(CommonUtilities.PREFERENCES_NAME, Context.MODE_PRIVATE );
        String ReId = sPref.getString("reId", "0");
        return ReId ;
    }
    public static String getUserIdFromSharedPreferences(Context context){
        SharedPreferences sPref = context.getSharedPreferences(CommonUtilities.PREFERENCES_NAME, Context.MODE_PRIVATE );
        String userId = sPref.getString("userId", "0");
        return userId ;
    }
    public static  int getBranchIdFromSharedPreferences(Context context){
        SharedPreferences sPref = context.getSharedPreferences(CommonUtilities.PREFERENCES_NAME, Context.MODE_PRIVATE );
        int branchId = sPref.getInt("branchId", 0);
        return branchId ;
    }
    public static String getUserNameFromSharedPreferences(Context context){
        SharedPreferences sPref = context.getSharedPreferences(CommonUtilities.PREFERENCES_NAME, Context.MODE_PRIVATE );
        String userName = sPref.getString("userName", "0");
        return userName ;
    }
    public static String getLastLoginDateFromSharedPreferences(Context context){
        SharedPreferences sPref = context.getSharedPreferences(CommonUtilities.PREFERENCES_NAME, Context.MODE_PRIVATE );
        String date = sPref.getString("lastLoginDate", "0");
        return date;
    }
    public static Boolean getIsPasswordVerifiedOnFromSharedPreferences(Context context){
        SharedPreferences sPref = context.getSharedPreferences(CommonUtilities.PREFERENCES_NAME, Context.MODE_PRIVATE );
        // Defaults to true, so a flag that was never stored reads as verified.
        Boolean result = sPref.getBoolean("isPasswordVerified",true);
        return result;
    }
    public static String getBranchNameFromSharedPreferences(Context context){
        SharedPreferences sPref = context.getSharedPreferences(CommonUtilities.PREFERENCES_NAME, Context.MODE_PRIVATE );
        String branchName = sPref.getString("branchName", "0");
        return branchName ;
    }
    public static void setIsPasswordVerifiedFromSharedPreferences(Context context){
        // Writes rather than reads: it always stores true for isPasswordVerified and commits at
        // once.
        SharedPreferences sPref = context.getSharedPreferences(CommonUtilities.PREFERENCES_NAME, Context.MODE_PRIVATE );
        SharedPreferences.Editor edit = sPref.edit();
        edit.putBoolean("isPasswordVerified",true);
        edit.commit();
    }
    public static String getIRoleFromSharedPreferences(Context context){
        SharedPreferences sPref = context.getSharedPreferences(CommonUtilities.PREFERENCES_NAME, Context.MODE_PRIVATE );
        String role = sPref.getString("role", "");
        return role ;
    }
    public static String getRePhoneNoFromSharedPreference(Context context){
        SharedPreferences sPref = context.getSharedPreferences(CommonUtilities.PREFERENCES_NAME, Context.MODE_PRIVATE );
        String rePhoneNo = sPref.getString("rePhoneNo", "0");
        return rePhoneNo ;
    }
    public static String getReEmailIdFromSharedPreference(Context context){
        SharedPreferences sPref = context.getSharedPreferences(CommonUtilities.PREFERENCES_NAME, Context.MODE_PRIVATE );
        String reEmailId = sPref.getString("reEmailId", "0");
        return reEmailId ;
    }
    /*
    * Validate email for user Profiling
    */
    public static  boolean isValidEmail(String email) {
        final Pattern EMAIL_PATTERN =Pattern
                .compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        return EMAIL_PATTERN.matcher(email).matches();
    }

    /*
    * Validate kit box number
    */
    public static  boolean isValidKitboxNo(String kitboxNo) {

        if(kitboxNo.length() == 0 || kitboxNo == null){
            return true;
        }
        return true;
    }

    /*
    * Function for logging heap and memory
    */
    public static void logHeap() {
        // Dividing by 1048576 bytes per megabyte gives the native heap sizes in MB, formatted with
        // exactly two decimals.
        Double allocated = new Double(Debug.getNativeHeapAllocatedSize())
                / new Double((1048576));
        Double available = new Double(Debug.getNativeHeapSize()) / 1048576.0;
        Double free = new Double(Debug.getNativeHeapFreeSize()) / 1048576.0;
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);

        Log.d(CommonUtilities.LOG_NAME, "debug. =================================");
        Log.d(CommonUtilities.LOG_NAME, "debug.heap native: allocated "
                + df.format(allocated) + "MB of "
                + df.format(available) + "MB ("
                + df.format(free) + "MB free)");
        // Here the long division runs before the value is wrapped in a Double, so each figure is
        // rounded down to whole megabytes. For example, 5767168 bytes gives 5 and logs as 5.00MB.
        Log.d(CommonUtilities.LOG_NAME, "debug.memory: allocated: "
                + df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576))
                + "MB of "
                + df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576))
                + "MB ("
                + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576))
                + "MB free)");
    }
}
