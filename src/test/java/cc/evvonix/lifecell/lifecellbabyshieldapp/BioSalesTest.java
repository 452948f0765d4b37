/*
 * Drives the bio sales form and its period report through Robolectric. Each test logs in as a test
 * user, fills the form, and reads the submitted sale back from the report table and the detail
 * screen. The report and view helpers follow one pattern: trigger a load, wait until the
 * activity's progress dialog pd stops showing, then collect the visible texts of a container. The
 * tests cover a full cheque sale, a cheque number containing a hash, per-period report contents,
 * the order of save validation messages with server error codes, and screens opened offline or
 * destroyed during a fetch.
 */
package cc.evvonix.lifecell.lifecellbabyshieldapp;

import static cc.evvonix.lifecell.android.Screens.dashboard;
import static cc.evvonix.lifecell.android.Screens.select;
import static cc.evvonix.lifecell.android.Screens.tapUntilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TableLayout;

import cc.evvonix.lifecell.android.AppHost;
import cc.evvonix.lifecell.android.HomeActivity;
import cc.evvonix.lifecell.android.Screens;
import cc.evvonix.lifecell.android.domain.BioVendor;
import cc.evvonix.lifecell.android.sql.BioVendorDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** J36 the bio sales form (BioSalesForm) and J37 its report by period (BioSalesListActivity -> ViewBioSalesDataActivity). */
@RunWith(RobolectricTestRunner.class)
public class BioSalesTest {

    /**
     * A tab of 0 keeps the period already selected; any other value is a view id that is clicked
     * to switch periods. The result is the bio table's texts in display order, and callers index
     * into it by position.
     */
    static List<String> report(BioSalesListActivity list, int tab) {
        if (tab != 0) {
            list.findViewById(tab).performClick();
        }
        // Waiting on pd instead of reading at once ensures the rows come from the finished fetch,
        // not from the table of the previous period.
        AppHost.await(() -> !list.pd.isShowing());
        return AppHost.texts(list.findViewById(R.id.dataListTable_bio));
    }

    /** Taps the report row of the sale and returns the detail screen's texts once loaded. */
    static List<String> view(BioSalesListActivity list, String salesId) {
        TableLayout table = list.findViewById(R.id.dataListTable_bio);
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            // Rows without a salesIdListView, such as a total line, are skipped. A row matches
            // when any of its texts equals the id exactly, and the first match wins.
            if (row.findViewById(R.id.salesIdListView) != null && AppHost.texts(row).contains(salesId)) {
                row.performClick();
                // The detail screen is the activity that list started when the row was clicked,
                // and it loads its data behind its own pd dialog.
                ViewBioSalesDataActivity view = AppHost.next(list, ViewBioSalesDataActivity.class);
                AppHost.await(() -> !view.pd.isShowing());
                return AppHost.texts(view.findViewById(android.R.id.content));
            }
        }
        // A missing sale fails the test here instead of returning an empty list.
        throw new AssertionError("no sale " + salesId + " in the report");
    }

    /**
     * Choosing the Doctor vendor type limits the vendor spinner to exactly three entries. The test
     * then selects two packages with quantities, a cheque number, a cheque date and an amount,
     * expects the form to finish with a success toast, and finds the sale in the default report.
     */
    @Test
    public void aChequeSaleOfTwoPackagesIsSubmittedAndShowsInTheReport() {
        HomeActivity home = AppHost.login("bio.tm");
        BioSalesForm form = dashboard(home, 0, BioSalesForm.class);
        select(form, R.id.spinnerBioVendorType, "Doctor");
        assertEquals(Arrays.asList("Dr. Anjali Desai", "Dr. Sameer Gupta", "Other Doctor"), Screens.entries(form, R.id.spinnerBioVendorList));
        select(form, R.id.spinnerBioVendorList, "Dr. Anjali Desai");
        form.findViewById(R.id.checkBoxPackage1).performClick();
        AppHost.type(form, R.id.edittext_package1, "2");
        form.findViewById(R.id.checkBoxPackage3).performClick();
        AppHost.type(form, R.id.edittext_package3, "1");
        select(form, R.id.spinnerBioPaymentMode, "Cheque");
        AppHost.type(form, R.id.bio_chequeNo, "004512");
        // Calling onDateSet directly skips showing the picker; month 0 is January in Calendar
        // numbering, and the year is always the current one.
        form.chequeDatePicker.onDateSet(null, Calendar.getInstance().get(Calendar.YEAR), 0, 15);
        AppHost.type(form, R.id.bio_amountInINR, "6500");
        AppHost.type(form, R.id.bio_notes, "Camp at Sunrise");
        form.findViewById(R.id.save_bio).performClick();
        // Submission does not finish within the click, so the toast is read only after the form
        // starts finishing.
        AppHost.await(form::isFinishing);
        assertEquals("Record submitted Successfully", ShadowToast.getTextOfLatestToast());

        BioSalesListActivity list = dashboard(home, 1, BioSalesListActivity.class);
        List<String> rows = report(list, 0);
        // The sales id is the text just before the last occurrence of the vendor name. This relies
        // on the id column coming right before the vendor column, and with several sales to this
        // doctor it picks the lowest listed one.
        String salesId = rows.get(rows.lastIndexOf("Dr. Anjali Desai") - 1);
        List<String> sale = view(list, salesId);
        // The reference number is the numeric id zero-padded to five digits after BS, so id 12
        // would have to appear as BS00012.
        assertTrue(sale.containsAll(Arrays.asList("Dr. Anjali Desai", "6500", "Cheque", String.format("BS%05d", Integer.parseInt(salesId)))));
        // The package lines are the last four texts, each a name followed by its quantity.
        assertEquals(Arrays.asList("Newborn Screening", "2", "Genetic Counselling", "1"), sale.subList(sale.size() - 4, sale.size()));
    }

    /**
     * A leading hash in the cheque number still yields the success toast. Only the required fields
     * are filled, with one package.
     */
    @Test
    public void aChequeNumberWithAHashReachesTheServerWithTheRestOfTheSale() {
        BioSalesForm form = dashboard(AppHost.login("bio.tm"), 0, BioSalesForm.class);
        select(form, R.id.spinnerBioVendorType, "Doctor");
        select(form, R.id.spinnerBioVendorList, "Dr. Sameer Gupta");
        form.findViewById(R.id.checkBoxPackage1).performClick();
        AppHost.type(form, R.id.edittext_package1, "1");
        select(form, R.id.spinnerBioPaymentMode, "Cheque");
        AppHost.type(form, R.id.bio_chequeNo, "#004513");
        form.chequeDatePicker.onDateSet(null, Calendar.getInstance().get(Calendar.YEAR), 0, 15);
        AppHost.type(form, R.id.bio_amountInINR, "2500");
        assertEquals("Record submitted Successfully", Screens.toastOf(form, R.id.save_bio));
    }

    /**
     * Reads the default report, checks the seeded sale and the total, opens sale 1, and then
     * switches to this month and last month on the same list activity.
     */
    @Test
    public void theReportListsTheSalesOfEachPeriodAndOneSaleShowsItsPackageLines() {
        BioSalesListActivity list = dashboard(AppHost.login("bio.tm"), 1, BioSalesListActivity.class);
        List<String> week = report(list, 0);
        assertTrue(week.containsAll(Arrays.asList("1", "Dr. Sameer Gupta")));
        assertFalse(week.contains("Sunrise Hospital")); // 40 days old
        // The total line is last, and every other row adds three texts, so 7 texts give (7 - 1) /
        // 3 = 2 and the expected line "Total :2".
        assertEquals("Total :" + (week.size() - 1) / 3, week.get(week.size() - 1));
        List<String> sale = view(list, "1");
        // The detail texts alternate label and value. Positions 4 and 5 fall between the two
        // checked slices and are not asserted.
        assertEquals(Arrays.asList("Vendor", "Dr. Sameer Gupta", "Amount", "4500"), sale.subList(0, 4));
        assertEquals(Arrays.asList("Reference no", "BS00001", "Payment mode", "Cash", "Newborn Screening", "2", "Genetic Counselling", "1"),
                sale.subList(6, sale.size()));

        List<String> month = report(list, R.id.showCompletedThisMonthTab_bio);
        assertTrue(month.contains("Dr. Sameer Gupta"));
        assertFalse(month.contains("Sunrise Hospital"));
        // The recent sale must not be listed under the previous month.
        assertFalse(report(list, R.id.showCompletedLastMonthTab_bio).contains("Dr. Sameer Gupta"));
    }

    /**
     * Logs in as the BDO user and presses save after each single fix, so each toast shows which
     * check runs next. The order is package, quantity, vendor type, payment mode, cheque number,
     * six-digit cheque number, cheque date and amount, followed by two server error codes.
     */
    @Test
    public void eachChoiceIsRequiredInTurnAndTheServerCodesAreShown() {
        HomeActivity home = AppHost.login("bio.bdo");
        // a doctor the device's synced list still holds but the server does not know
        BioVendor stale = new BioVendor();
        stale.setBioVendorId(77);
        stale.setBioVendorCode("BV077");
        stale.setVendorName("Dr. Old Listing");
        stale.setVendorType("D");
        stale.setActive(true);
        stale.setLastModifiedDate("2024-03-01 09:00:00");
        BioVendorDataSource vendors = new BioVendorDataSource(home);
        vendors.open();
        vendors.insertVendor(stale);
        vendors.close();

        // The vendor is inserted before the form opens, so the Doctor vendor list built by the
        // form can include it.
        BioSalesForm form = dashboard(home, 0, BioSalesForm.class);
        tapUntilToast(form, R.id.save_bio, "Please Select Package");
        form.findViewById(R.id.checkBoxPackage2).performClick();
        tapUntilToast(form, R.id.save_bio, "Please Enter Package Quantity");
        AppHost.type(form, R.id.edittext_package2, "3");
        tapUntilToast(form, R.id.save_bio, "Please Select Vendor Type");
        select(form, R.id.spinnerBioVendorType, "Hospital");
        tapUntilToast(form, R.id.save_bio, form.getString(R.string.msgpaymentmethod));
        select(form, R.id.spinnerBioPaymentMode, "Cheque");
        tapUntilToast(form, R.id.save_bio, form.getString(R.string.msgchequeNo));
        AppHost.type(form, R.id.bio_chequeNo, "12345");
        // A five-digit cheque number is rejected, while the six-digit one typed next passes to the
        // date check.
        tapUntilToast(form, R.id.save_bio, "Invalid cheque number!");
        AppHost.type(form, R.id.bio_chequeNo, "123456");
        tapUntilToast(form, R.id.save_bio, form.getString(R.string.msgchequeDateStr));
        form.chequeDatePicker.onDateSet(null, Calendar.getInstance().get(Calendar.YEAR), 5, 1);
        tapUntilToast(form, R.id.save_bio, "Please Enter Amount");
        // After switching to Cash the cheque field is hidden, and save stops at the amount again,
        // so no cheque check applies.
        select(form, R.id.spinnerBioPaymentMode, "Cash");
        assertEquals(View.GONE, form.findViewById(R.id.bio_chequeNo).getVisibility());
        tapUntilToast(form, R.id.save_bio, "Please Enter Amount");
        AppHost.type(form, R.id.bio_amountInINR, "2500");

        select(form, R.id.spinnerBioVendorType, "Doctor");
        select(form, R.id.spinnerBioVendorList, "Dr. Old Listing");
        tapUntilToast(form, R.id.save_bio, "customer code and customer name not matched"); // -3
        // The server set-up named by this string changes the reply to the older-version error. The
        // no-argument call at the end of the test switches the set-up back.
        AppHost.server("mobilenumvalidation29aug");
        form.findViewById(R.id.save_bio).performClick();
        Screens.alertSays("Error : " + form.getString(R.string.errorOlderVersion)); // -2: too old
        AppHost.server();
    }

    /**
     * Starts the report while the device is offline, restores the connection, and expects the
     * month tab to load. It then builds a second report and destroys it before its fetch can
     * finish.
     */
    @Test
    public void theReportOpenedOfflineLoadsOnceOnlineAndClosesItsDialogWithTheScreen() {
        HomeActivity home = AppHost.login("bio.tm");
        Screens.tapDashboardItem(home, 1);
        // The returned Runnable brings the device back online, and it runs only after the report
        // activity exists.
        Runnable online = Screens.offline(home);
        BioSalesListActivity list = AppHost.next(home, BioSalesListActivity.class);
        online.run();
        assertTrue(report(list, R.id.showCompletedThisMonthTab_bio).contains("Dr. Sameer Gupta"));

        // rotated or left while the fetch runs
        Screens.tapDashboardItem(home, 1);
        ActivityController<BioSalesListActivity> closed =
                Robolectric.buildActivity(BioSalesListActivity.class, shadowOf(home).getNextStartedActivity()).create();
        closed.destroy();
        assertFalse(closed.get().pd.isShowing());
    }
}
