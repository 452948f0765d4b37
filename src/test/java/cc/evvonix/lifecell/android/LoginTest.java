/*
 * Robolectric tests for LoginActivity and for the login data CommonUtilities keeps in shared
 * preferences. Tests log in through AppHost.login or AppHost.loginForm, or write the preferences
 * directly, and then check what was stored, which activity was started, and the toast or alert
 * shown. Two tests tear an activity down while work is running, wait until AsyncTask's thread pool
 * has finished every task, and check that nothing was left showing or started. There is no @After
 * here, so the tests that need the server's plain answers call AppHost.server() themselves.
 */
package cc.evvonix.lifecell.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J1: logging in against the backend stand-in, and the answers LoginActivity tells apart. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void goodLoginStoresItRegistersThePushTokenAndSyncsToTheDashboard() throws Exception {
        // A good login stores the user id, the RE id, the role and the head's mobile number from
        // the server's answer.
        HomeActivity home = AppHost.login("sales.bdo");
        assertEquals("12", CommonUtilities.getUserIdFromSharedPreferences(home));
        assertEquals("22", CommonUtilities.getReIdFromSharedPreferences(home));
        assertEquals("ROLE_SALES_BDO", CommonUtilities.getIRoleFromSharedPreferences(home));
        assertEquals("9876543210", CommonUtilities.getchHeadMobileNumberFromSharedPreferences(home));
        // validateLogin is true right after a login made today.
        assertTrue(CommonUtilities.validateLogin(home));
        // the token the app registered is known to the server: unregistering it succeeds once
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(1, new BSWebService().unregister(token, "t"));
        assertEquals(0, new BSWebService().unregister(token, "t"));
    }

    @Test
    public void aStoredLoginCountsOnlyOnTheDayItWasMade() {
        Application app = AppHost.device();
        // Writes the login straight into preferences without any server call, with today as the
        // login day.
        CommonUtilities.storeIntoPreferences("12", "22", "sales.bdo", true, "ROLE_SALES_BDO", 1, "Central", app,
                "ch@example.com", "9876543210", "Ravi Kumar", "Vikram Nair", "9123456781", "re@example.com");
        LoginActivity today = AppHost.open(LoginActivity.class, new Intent());
        // With a login stored today, LoginActivity finishes at once and starts HomeActivity.
        assertTrue(today.isFinishing());
        AppHost.next(today, HomeActivity.class);

        // Moves the stored login day back 86,400,000 ms, which is one day, in the yyyy-MM-dd form.
        // commit() writes synchronously, so the next check reads the new day.
        app.getSharedPreferences(CommonUtilities.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("lastLoginDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)))
                .commit();
        // A login from yesterday no longer counts, and the login screen stays open.
        assertFalse(CommonUtilities.validateLogin(app));
        assertFalse(AppHost.open(LoginActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void aPushBroadcastBeforeAnyLoginLeavesTheLoginScreenUp() {
        // Clearing the preferences first makes sure no stored login would close the screen on its
        // own.
        CommonUtilities.clearSharedPreferences(AppHost.device());
        LoginActivity login = AppHost.open(LoginActivity.class, new Intent());
        // A push broadcast that arrives before any login must not move the user off the login
        // screen.
        LocalBroadcastManager.getInstance(login).sendBroadcast(new Intent("pushNotification").putExtra("message", "hello"));
        AppHost.await(() -> true);
        assertFalse(login.isFinishing());
    }

    @Test
    public void aLoginLeftWhileItRunsLeavesNoDialogBehind() {
        AppHost.server();
        CommonUtilities.clearSharedPreferences(AppHost.device());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        AppHost.type(login.get(), R.id.username, "sales.bdo");
        AppHost.type(login.get(), R.id.password, "Secret123");
        login.get().findViewById(R.id.loginbtn).performClick();
        // The latest dialog is the connecting ProgressDialog that the login click shows.
        ProgressDialog connecting = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Tears the activity down while the login request is still running; the dialog must be
        // dismissed with it.
        login.pause().stop().destroy();
        assertFalse(connecting.isShowing());
        // Waits until every task handed to AsyncTask's pool has completed, so that the login
        // task's completion has already run before the check below.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        AppHost.await(() -> tasks.getCompletedTaskCount() == tasks.getTaskCount());
        // Once finished after destruction, the task must not start another activity.
        assertNull(shadowOf(login.get()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordIsRefusedAndCleared() {
        AppHost.server();
        LoginActivity login = AppHost.loginForm("sales.bdo", "nope");
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        // A wrong password is answered with a toast, and the password field is emptied.
        assertEquals(login.getString(R.string.errorIncorrectUsernameOrPassword), ShadowToast.getTextOfLatestToast());
        assertEquals("", Screens.text(login, R.id.password));
        // Nothing is stored, so validateLogin stays false.
        assertFalse(CommonUtilities.validateLogin(login));
    }

    @Test
    public void expiredPasswordGoesToChangePassword() {
        AppHost.server();
        LoginActivity login = AppHost.loginForm("expired.bdo", "Secret123");
        AppHost.await(login::isFinishing);
        // An expired password leads to ChangePasswordActivity, with an extra naming the screen it
        // came from.
        ChangePasswordActivity change = AppHost.next(login, ChangePasswordActivity.class);
        assertEquals("LoginActivity", change.getIntent().getStringExtra("activity"));
    }

    @Test
    public void anAppTooOldForTheServerIsAskedToUpdate() {
        // With this token the server answers as to an outdated app.
        AppHost.server("YOUR_SERVICE_KEY");
        LoginActivity login = AppHost.loginForm("sales.bdo", "Secret123");
        AlertDialog dialog = AppHost.alert();
        assertEquals("Update Version", shadowOf(dialog).getTitle().toString());
        // The alert asks for an update and prefixes the outdated-app message with "Error : "; the
        // login screen stays open.
        assertEquals("Error : " + login.getString(R.string.errorOlderVersion), shadowOf(dialog).getMessage().toString());
        assertFalse(login.isFinishing());
    }
}
