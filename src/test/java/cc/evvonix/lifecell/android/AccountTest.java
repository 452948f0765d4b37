/*
 * Drives the account screens through Robolectric against the test server: logging out, the local
 * password rules, an expired password changed on the server, leaving the change screen
 * mid-request, and the help screen's values. Each test gets a logged-in home from DashboardTest or
 * AppHost and acts through the views. It then reads the started intents, alerts and toasts.
 */
package cc.evvonix.lifecell.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

/** J4 log out, J5 change password, J6 help. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Fills the old, new and repeat fields and taps change. Each call overwrites all three fields,
     * so no input carries over from one password case to the next.
     */
    private static void change(Activity screen, String old, String fresh, String repeat) {
        AppHost.type(screen, R.id.oldPassword, old);
        AppHost.type(screen, R.id.newPassword, fresh);
        AppHost.type(screen, R.id.repeatPassword, repeat);
        screen.findViewById(R.id.chngPawrdBtn).performClick();
    }

    /**
     * Waits through AppHost.alert for the newest alert that is not a progress dialog, so a popup
     * raised on the main looper is seen.
     */
    private static String popup() {
        return shadowOf(AppHost.alert()).getMessage().toString();
    }

    @Test
    public void logOutClearsTheLoginAndReturnsToTheLoginScreen() {
        HomeActivity home = DashboardTest.home("ROLE_SALES_BDO");
        home.logOut(null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // validateLogin returning false shows that the stored login was cleared, not only that the
        // screen moved on.
        assertFalse(CommonUtilities.validateLogin(home));
    }

    @Test
    public void passwordRulesAreCheckedBeforeTheServerIsAsked() {
        // Needs a logged-in home first; the intent carries an "activity" extra and is addressed to
        // ChangePasswordActivity.
        ChangePasswordActivity screen = AppHost.open(ChangePasswordActivity.class,
                new Intent().putExtra("activity", "x").setClass(DashboardTest.home("ROLE_SALES_BDO"), ChangePasswordActivity.class));
        // Each case breaks one rule. Passwords of 6 characters ("Short1") and 17 characters both
        // give errorShortPassword, so the same message covers a password that is too short and one
        // that is too long.
        change(screen, "Secret123", "Newpass123", "Newpass124");
        assertEquals(screen.getString(R.string.errorPasswordsDoNotMatch), popup());
        change(screen, "", "Newpass123", "Newpass123");
        assertEquals(screen.getString(R.string.errorEnterPassword), popup());
        change(screen, "Secret123", "New-pass-123", "New-pass-123");
        assertEquals(screen.getString(R.string.errorInvalidPassword), popup());
        change(screen, "Secret123", "Short1", "Short1");
        assertEquals(screen.getString(R.string.errorShortPassword), popup());
        change(screen, "Secret123", "Seventeenchars123", "Seventeenchars123");
        assertEquals(screen.getString(R.string.errorShortPassword), popup());
    }

    @Test
    public void anExpiredPasswordIsChangedOnTheServerAndTheLoginGoesOnToTheSync() {
        AppHost.server();
        // This username is answered as having an expired password, so the login goes to
        // ChangePasswordActivity instead of the sync.
        LoginActivity login = AppHost.loginForm("expired.re", "Secret123");
        AppHost.await(login::isFinishing);
        ChangePasswordActivity screen = AppHost.next(login, ChangePasswordActivity.class);
        // A wrong old password passes the local rules and is refused by the server with
        // errorWrongPassword. The screen stays open for another try.
        change(screen, "Wrong1234", "Fresh2024pw", "Fresh2024pw");
        assertEquals(screen.getString(R.string.errorWrongPassword), popup());

        change(screen, "Secret123", "Fresh2024pw", "Fresh2024pw");
        AppHost.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.msgPasswordChangedSuccessfully), ShadowToast.getTextOfLatestToast());
        SyncDatabaseActivity sync = AppHost.next(screen, SyncDatabaseActivity.class);
        AppHost.await(sync::isFinishing);
        AppHost.next(sync, HomeActivity.class);

        // the server keeps the new password and no longer marks it expired
        CommonUtilities.clearSharedPreferences(screen);
        LoginActivity again = AppHost.loginForm("expired.re", "Fresh2024pw");
        AppHost.await(again::isFinishing);
        AppHost.next(again, SyncDatabaseActivity.class);
    }

    @Test
    public void leavingWhileThePasswordIsSentLeavesNoDialogBehind() {
        DashboardTest.home("ROLE_SALES_BDO");
        AppHost.server();
        ActivityController<ChangePasswordActivity> screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup();
        change(screen.get(), "Wrong1234", "Fresh2024pw", "Fresh2024pw");
        // The progress dialog raised by the send; it is still the latest alert when the screen is
        // destroyed.
        ProgressDialog sending = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        screen.pause().stop().destroy();
        assertFalse(sending.isShowing());
        // Waits until every task handed to the AsyncTask pool has finished, so the send's result
        // has reached the main looper before the last check.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        AppHost.await(() -> tasks.getCompletedTaskCount() == tasks.getTaskCount());
        // No new alert appeared after the task finished: the latest alert is still the closed
        // progress dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == sending);
    }

    @Test
    public void helpShowsVersionCentreAndUser() {
        HomeActivity home = DashboardTest.home("ROLE_SALES_BDO");
        HelpActivity help = Screens.menu(home, R.id.options_help, HelpActivity.class);
        // Each field is its format string filled with the logged-in user's centre, user name, user
        // id and reId, and the version "1.0".
        assertEquals(help.getString(R.string.center_code, "Central - 1"), Screens.text(help, R.id.centerCode));
        assertEquals(help.getString(R.string.userName, "re.user"), Screens.text(help, R.id.userName));
        assertEquals(help.getString(R.string.userId, "11"), Screens.text(help, R.id.userId));
        assertEquals(help.getString(R.string.reId, "21"), Screens.text(help, R.id.reId));
        assertEquals(help.getString(R.string.about_text, "1.0"), Screens.text(help, R.id.aboutText));
    }
}
