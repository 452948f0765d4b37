/*
 * Checks HomeActivity's grid and options menu for each role. home stores a login with the given
 * role in shared preferences and opens the dashboard. labels reads each cell's first text through
 * the grid adapter, and opens taps a cell and returns the simple class name of the activity it
 * started. redirect creates a dashboard only up to onCreate and reports where it sends a login
 * that is absent, dated yesterday or not verified.
 */
package cc.evvonix.lifecell.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** J3: each role's dashboard grid, as HomeActivity builds it from the stored login, and its menu. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    static HomeActivity home(String role) {
        // Every argument except the role is fixed, so the dashboards under test differ only by
        // role. The true flag is the one the later test sets to false, where its comment ties it
        // to a verified password.
        CommonUtilities.storeIntoPreferences("11", "21", "re.user", true, role, 1, "Central", AppHost.device(),
                "ch@example.com", "9876543210", "Asha Rao", "Vikram Nair", "9123456780", "re@example.com");
        return AppHost.open(HomeActivity.class, new Intent());
    }

    static List<String> labels(HomeActivity home) {
        ListAdapter adapter = ((GridView) home.findViewById(R.id.grid_view)).getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each cell is built fresh, with null convertView and parent, and only its first text,
            // the label, is kept.
            labels.add(AppHost.texts(adapter.getView(i, null, null)).get(0));
        }
        return labels;
    }

    /** The screen that the grid's item at the position opens. */
    private static String opens(HomeActivity home, int position) {
        Screens.tapDashboardItem(home, position);
        Intent started = shadowOf(home).getNextStartedActivity();
        // Everything up to the last dot is removed, so a short ".HomeActivity" and a fully
        // qualified name both reduce to "HomeActivity". The result is null when the tap started
        // nothing.
        return started == null ? null : started.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void eachGridItemOpensItsScreen() {
        List<String> bdo = Arrays.asList("CreateNewLeadActivity", "CreateTaskActivity", "UpcomingAppointmentActivity",
                "PendingEnrollmentListActivity", "CompletedAppointmentActivity", "ActivityListActivity",
                "SearchLeadActivity", "TieupHospitalDataActivity", "TieupHospitalDataListActivity",
                "TieupHospitalBalanceActivity", "DeliveryInvoiceActivity", "UpdateDepositMethodListActivity",
                "CreateVendorActivity", "SNGeneandNIPT");
        for (String role : new String[] {"ROLE_FRANCHISE_BDO", "ROLE_SALES_BDO", "ROLE_FRANCHISE_CENTER_HEAD", "ROLE_CENTER_HEAD"}) {
            HomeActivity home = home(role);
            for (int position = 0; position < bdo.size(); position++) {
                // The centre-head roles differ from the BDO list only at position 12, which opens
                // ListVendorActivity instead of CreateVendorActivity.
                String expected = position == 12 && role.contains("CENTER_HEAD") ? "ListVendorActivity" : bdo.get(position);
                assertEquals(role + " " + position, expected, opens(home, position));
            }
        }
        for (String role : new String[] {"ROLE_BIO_TM", "ROLE_BIO_BDO", "ROLE_BIO_BDM"}) {
            HomeActivity home = home(role);
            // For the bio roles only the first two positions are checked.
            assertEquals("BioSalesForm", opens(home, 0));
            assertEquals("BioSalesListActivity", opens(home, 1));
        }
    }

    /** What a dashboard on the stored login starts as it closes at once, before the SOS head connects. */
    private static String redirect() {
        // Only create() is run, because the dashboard is expected to finish inside onCreate; later
        // lifecycle steps would be pointless.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent()).create();
        assertTrue(home.get().isFinishing());
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        // The activity is destroyed once its started intent has been read, so repeated calls leave
        // no live dashboard.
        home.destroy();
        return started.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void withoutAValidLoginTheDashboardGoesToTheLoginScreen() {
        // logged out: no role is stored
        CommonUtilities.clearSharedPreferences(AppHost.device());
        assertEquals("LoginActivity", redirect());
        // yesterday's login
        HomeActivity home = home("ROLE_SALES_BDO");
        // lastLoginDate is overwritten with yesterday in yyyy-MM-dd form, now minus 86,400,000 ms
        // (one day). commit writes synchronously, so the next redirect sees the new date.
        home.getSharedPreferences(CommonUtilities.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("lastLoginDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)))
                .commit();
        assertEquals("LoginActivity", redirect());
        // today's login whose password is not verified yet is cleared
        CommonUtilities.storeIntoPreferences("11", "21", "re.user", false, "ROLE_SALES_BDO", 1, "Central", home,
                "ch@example.com", "9876543210", "Asha Rao", "Vikram Nair", "9123456780", "re@example.com");
        assertEquals("LoginActivity", redirect());
        // After the redirect the stored user id reads "0", which the test takes as the cleared
        // login.
        assertEquals("0", CommonUtilities.getUserIdFromSharedPreferences(home));
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        HomeActivity home = home("ROLE_SALES_BDO");
        Menu menu = Screens.optionsMenu(home);
        int[] items = {R.id.options_change_password, R.id.options_doc_hosp_process, R.id.options_help,
                R.id.options_make_funds_appropriate, R.id.options_refresh, R.id.options_sync_database};
        String[] screens = {"ChangePasswordActivity", "DoctorHospitalProcessActivity", "HelpActivity",
                "MakeFundsAppropriateActivity", "HomeActivity", "SyncDatabaseActivity"};
        for (int i = 0; i < items.length; i++) {
            // Each handled item must return true. items and screens are parallel, and the refresh
            // item restarts HomeActivity itself.
            assertTrue(home.onOptionsItemSelected(menu.findItem(items[i])));
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i], started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        // At least one of these items must leave the dashboard finishing.
        assertTrue(home.isFinishing());
    }

    @Test
    public void eachRoleShowsItsOwnLabels() {
        String[] roles = {"ROLE_FRANCHISE_BDO", "ROLE_FRANCHISE_CENTER_HEAD", "ROLE_SALES_BDO", "ROLE_CENTER_HEAD",
                "ROLE_BIO_TM", "ROLE_BIO_BDO", "ROLE_BIO_BDM"};
        int[] arrays = {R.array.dashboard_menu_array_franchise_BDO, R.array.dashboard_menu_array_CH_franchise,
                R.array.dashboard_menu_array_BDO, R.array.dashboard_menu_array_CH,
                R.array.dashboard_menu_array_BIO_Territory_Manager, R.array.dashboard_menu_array_BIO_BDO,
                R.array.dashboard_menu_array_BIO_BDM};
        for (int i = 0; i < roles.length; i++) {
            HomeActivity home = home(roles[i]);
            // The grid labels must equal the role's string array exactly, in order.
            assertEquals(roles[i], Arrays.asList(home.getResources().getStringArray(arrays[i])), labels(home));
        }
        // Position 12 is labelled differently for BDO and centre head, matching the different
        // screens it opens in eachGridItemOpensItsScreen.
        assertEquals("Create Vendor", labels(home("ROLE_SALES_BDO")).get(12));
        assertEquals("Vendor List", labels(home("ROLE_CENTER_HEAD")).get(12));
        // a role with no dashboard of its own gets an empty grid
        assertEquals(0, labels(home("ROLE_TRAINER")).size());
    }

    @Test
    public void aRecycledGridCellShowsItsNewPosition() {
        HomeActivity home = home("ROLE_SALES_BDO");
        GridView grid = home.findViewById(R.id.grid_view);
        View recycled = grid.getAdapter().getView(0, null, grid);
        // The cell built for position 0 is passed back as convertView for position 5. The adapter
        // must rewrite the label to position 5's text instead of keeping position 0's.
        assertEquals(labels(home).get(5), AppHost.texts(grid.getAdapter().getView(5, recycled, grid)).get(0));
    }
}
