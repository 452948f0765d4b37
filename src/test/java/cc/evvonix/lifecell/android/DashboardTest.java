package cc.evvonix.lifecell.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each role's dashboard grid, as HomeActivity builds it from the stored login. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    static HomeActivity home(String role) {
        CommonUtilities.storeIntoPreferences("11", "21", "re.user", true, role, 1, "Central", AppHost.device(),
                "ch@example.com", "9876543210", "Asha Rao", "Vikram Nair", "9123456780", "re@example.com");
        return AppHost.open(HomeActivity.class, new Intent());
    }

    static List<String> labels(HomeActivity home) {
        ListAdapter adapter = ((GridView) home.findViewById(R.id.grid_view)).getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(AppHost.texts(adapter.getView(i, null, null)).get(0));
        }
        return labels;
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
            assertEquals(roles[i], Arrays.asList(home.getResources().getStringArray(arrays[i])), labels(home));
        }
        assertEquals("Create Vendor", labels(home("ROLE_SALES_BDO")).get(12));
        assertEquals("Vendor List", labels(home("ROLE_CENTER_HEAD")).get(12));
    }
}
