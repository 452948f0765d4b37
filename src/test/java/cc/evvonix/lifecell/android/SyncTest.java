/*
 * Checks the master-data sync that follows login and the sync screen opened from the menu. A
 * helper returns the first column of a query's first row; the tests use it to count rows and read
 * single values through the app's SQLite helper. The cases are a first full sync, a resync with
 * nothing new, a resync after rows were deleted, a server outage, leaving the screen mid-sync, and
 * a sync with no stored login. Each is judged by toasts, table contents and the next started
 * activity.
 */
package cc.evvonix.lifecell.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import cc.evvonix.lifecell.android.sql.MySQLiteHelper;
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

/** J2: the login's sync brings the 14 master lists into SQLite; a later sync asks only for newer rows. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private static String one(SQLiteDatabase db, String sql) {
        // Expects at least one row, since the cursor is read right after moveToFirst;
        // try-with-resources closes the cursor on every path.
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void masterListsLandInTheirTablesAndAResyncFindsNothingNewer() {
        HomeActivity home = AppHost.login("sales.bdo");
        assertEquals("Synchronization Completed", ShadowToast.getTextOfLatestToast());
        SQLiteDatabase db = new MySQLiteHelper(home).getReadableDatabase();
        for (String table : new String[] {"plan", "plan_type", "vendor", "vendor_map", "state", "zip_code", "lead_status",
                "lead_source", "payment_system", "source_of_sales", "paramedic", "sngene_nipt_category", "bio_vendor",
                "bio_sales_package"}) {
            // The count comes back as text through the helper, hence the parse; every listed table
            // must hold at least one row.
            assertTrue(table, Integer.parseInt(one(db, "select count(*) from " + table)) > 0);
        }
        // each value in its own column
        assertEquals("HOSP101", one(db, "select vendor_code from vendor where vendor_id = 101"));
        assertEquals("City Care Hospital", one(db, "select vendor_name from vendor where vendor_id = 101"));
        assertEquals("Central Clinic", one(db, "select clinic_name from paramedic where paramedic_id = 1"));
        // The date-time is expected back in full, seconds included, exactly as the paramedic row
        // was served.
        assertEquals("2024-03-01 09:00:00", one(db, "select last_modified_date from paramedic where paramedic_id = 1"));

        // Screens.menu picks the sync item from the home menu and returns the SyncDatabaseActivity
        // it started; waiting on isFinishing covers the whole sync run.
        SyncDatabaseActivity again = Screens.menu(home, R.id.options_sync_database, SyncDatabaseActivity.class);
        AppHost.await(again::isFinishing);
        assertEquals("There is no data to Synchronize with Server", ShadowToast.getTextOfLatestToast());

        // newer paramedic and SN Gene rows than the device holds, while every other list is up to date
        db.execSQL("delete from paramedic");
        db.execSQL("delete from sngene_nipt_category");
        // The finished sync screen hands control back to HomeActivity, which AppHost.next picks up
        // so its menu can start a second resync.
        again = Screens.menu(AppHost.next(again, HomeActivity.class), R.id.options_sync_database, SyncDatabaseActivity.class);
        AppHost.await(again::isFinishing);
        assertEquals("Synchronization Completed", ShadowToast.getTextOfLatestToast());
        // The paramedic row deleted above returns with the same values, and the SN Gene table is
        // filled again.
        assertEquals("Central Clinic", one(db, "select clinic_name from paramedic where paramedic_id = 1"));
        assertTrue(Integer.parseInt(one(db, "select count(*) from sngene_nipt_category")) > 0);
    }

    @Test
    public void aSyncThatCannotReachTheServerSaysItDidNotComplete() throws Exception {
        DashboardTest.home("ROLE_SALES_BDO");
        AppHost.server();
        // The server is reset and then taken down; the finally block resets it again so later
        // tests find it running.
        AppHost.serverDown();
        try {
            SyncDatabaseActivity sync = AppHost.open(SyncDatabaseActivity.class, new Intent().putExtra("activity", "HomeActivity"));
            AppHost.await(sync::isFinishing);
            assertEquals("Synchronization Not Completed due to some error", ShadowToast.getTextOfLatestToast());
        } finally {
            AppHost.server();
        }
    }

    @Test
    public void aSyncLeftWhileItRunsLeavesNoDialogAndOpensNothing() {
        DashboardTest.home("ROLE_SALES_BDO");
        AppHost.server();
        ActivityController<SyncDatabaseActivity> sync = Robolectric.buildActivity(SyncDatabaseActivity.class,
                new Intent().putExtra("activity", "HomeActivity")).setup();
        // The progress dialog shown during the sync is captured before the screen is torn down.
        ProgressDialog syncing = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        sync.pause().stop().destroy();
        // Pausing, stopping and destroying the screen mid-sync must also dismiss that dialog.
        assertFalse(syncing.isShowing());
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits until every task given to the AsyncTask pool has completed, so the sync's
        // background work has ended before anything is checked.
        AppHost.await(() -> tasks.getCompletedTaskCount() == tasks.getTaskCount());
        // The finished background work must not start any activity from the destroyed screen.
        assertNull(shadowOf(sync.get()).getNextStartedActivity());
    }

    @Test
    public void aSyncWithoutAValidLoginGoesToTheLoginScreen() {
        // Clearing the shared preferences removes the stored login that the sync screen checks
        // first.
        CommonUtilities.clearSharedPreferences(AppHost.device());
        SyncDatabaseActivity sync = AppHost.open(SyncDatabaseActivity.class, new Intent().putExtra("activity", "HomeActivity"));
        assertTrue(sync.isFinishing());
        // The screen finishes at once and starts the login screen instead of syncing.
        assertEquals(LoginActivity.class.getName(), shadowOf(sync).getNextStartedActivity().getComponent().getClassName());
    }
}
