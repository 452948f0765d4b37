/*
 * Tests the tie-up hospital payment form, its period report, and the balance screen. lookUp fills
 * the hospital code, taps Get Hospital and waits, which loads the hospital name, city and invoice
 * cards; pick taps one card; save taps Save and returns the toast. Picking toggles a card: a sixth
 * selection is refused and a second tap on a picked card clears it. The tests cover a full cheque
 * collection, lookups and the five-invoice cap, field validation order, report periods worked out
 * from day offsets, clearing selection on a new lookup, and dialogs of screens closed mid-task.
 */
package cc.evvonix.lifecell.lifecellbabyshieldapp;

import static cc.evvonix.lifecell.android.Screens.dashboard;
import static cc.evvonix.lifecell.android.Screens.loaded;
import static cc.evvonix.lifecell.android.Screens.pickInDialog;
import static cc.evvonix.lifecell.android.Screens.row;
import static cc.evvonix.lifecell.android.Screens.select;
import static cc.evvonix.lifecell.android.Screens.tableTexts;
import static cc.evvonix.lifecell.android.Screens.text;
import static cc.evvonix.lifecell.android.Screens.toastOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TableLayout;

import cc.evvonix.lifecell.android.AppHost;
import cc.evvonix.lifecell.android.HomeActivity;
import cc.evvonix.lifecell.android.Screens;
import cc.evvonix.lifecell.android.TieupHospitalBalanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J29 the tie-up hospital payment form, J30 its report by period -> one record. */
@RunWith(RobolectricTestRunner.class)
public class TieupHospitalTest {

    /** Types the code and taps Get Hospital; returns once the answer is on the screen. */
    private static void lookUp(TieupHospitalDataActivity form, String code) {
        AppHost.type(form, R.id.hospitalCode, code);
        Screens.tap(form, "Get Hospital");
        // Waiting for idle lets the lookup finish, so callers see the hospital fields or the
        // toast.
        Screens.awaitIdle();
    }

    /** Taps the pending invoice card at the position. */
    private static void pick(TieupHospitalDataActivity form, int position) {
        Screens.item((RecyclerView) form.findViewById(R.id.invoiceRecycler), position).performClick();
    }

    private static String save(TieupHospitalDataActivity form) {
        return toastOf(form, "Save");
    }

    /**
     * HC102 has two pending invoices. The first is paid with a 5000 cheque; the report then lists
     * it, and the balance screen shows 7000 still due.
     */
    @Test
    public void aChequeCollectionIsSavedReportedAndLowersTheBalance() {
        HomeActivity home = AppHost.login("sales.bdo");
        TieupHospitalDataActivity form = dashboard(home, 7, TieupHospitalDataActivity.class);
        lookUp(form, "HC102");
        assertEquals("Lotus Maternity Home", text(form, R.id.hospitalName));
        assertEquals("Mysuru", text(form, R.id.city));
        assertEquals(2, ((RecyclerView) form.findViewById(R.id.invoiceRecycler)).getAdapter().getItemCount());
        pick(form, 0);
        AppHost.type(form, R.id.amountInINR, "5000");
        // Spinner position 2 is the cheque mode, which shows the cheque fields and fills the
        // deposit bank; position 1 is cash, as the validation test shows.
        select(form, R.id.spinnerPaymentMode, 2);
        assertEquals(View.VISIBLE, form.findViewById(R.id.chequeNo).getVisibility());
        assertEquals("HDFC", text(form, R.id.depositBank));
        AppHost.type(form, R.id.chequeNo, "118822");
        // The date dialog takes a zero-based month, and the label shows the date as year-month-day
        // with the month plus one.
        pickInDialog(form, R.id.chequeDateValue, 2026, 0, 5);
        assertEquals("2026-01-05", text(form, R.id.chequeDateLabel));
        AppHost.type(form, R.id.bankName, "Canara Bank");
        AppHost.type(form, R.id.bankBranch, "Mysuru Main");
        pickInDialog(form, R.id.collectionDateValue, 2026, 0, 6);
        AppHost.type(form, R.id.source_of_other_collection, "Accounts desk");
        assertEquals("Record submitted Successfully", save(form));
        assertTrue(form.isFinishing());

        TieupHospitalDataListActivity report = dashboard(home, 8, TieupHospitalDataListActivity.class);
        assertTrue(tableTexts(report, R.id.dataListTable).containsAll(Arrays.asList("Lotus Maternity Home", "INV-1101")));
        TieupHospitalBalanceActivity balances = dashboard(home, 9, TieupHospitalBalanceActivity.class);
        TableLayout table = loaded(balances, R.id.tieupHospitalBalanceTable);
        // The balance row texts keep their leading spaces exactly as the screen writes them.
        assertEquals(Arrays.asList(" Lotus Maternity Home - HC102", " Amount Due : 7000"),
                AppHost.texts(row(table, " Lotus Maternity Home - HC102")));
    }

    @Test
    public void theLookupRunsOncePerTapNeedsACodeAndCapsTheInvoicesAtFive() {
        HomeActivity home = AppHost.login("franchise.bdo");
        TieupHospitalDataActivity form = dashboard(home, 7, TieupHospitalDataActivity.class);
        // The lookup with an empty code is refused with its own toast.
        assertEquals("Please enter hospital code", toastOf(form, "Get Hospital"));

        // The toast record is reset so the count below covers only the three lookups.
        ShadowToast.reset();
        lookUp(form, "HC999");
        lookUp(form, "HC103");
        assertEquals(View.VISIBLE, form.findViewById(R.id.noInvoiceTxt).getVisibility());
        lookUp(form, "HC101");
        assertEquals(View.GONE, form.findViewById(R.id.noInvoiceTxt).getVisibility());
        assertTrue(ShadowToast.showedToast("No Hospital found"));
        assertTrue(ShadowToast.showedToast("No pending invoice"));
        // Exactly two toasts show that each tap ran one lookup and that HC101 produced none.
        assertEquals(2, ShadowToast.shownToastCount());
        // Picks cards 0 to 5; cards 0 to 4 are selected and card 5 is refused with the cap
        // message.
        for (int i = 0; i < 6; i++) {
            pick(form, i);
        }
        assertEquals("Only 5 allowed", ShadowToast.getTextOfLatestToast());
        assertEquals(5, form.selectedCount);
        pick(form, 2);
        pick(form, 5);
        // Tapping card 2 clears it (count 4) and tapping card 5 then selects it (count 5), which
        // gives the pattern below.
        assertEquals(5, form.selectedCount);
        List<Boolean> picked = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            picked.add(form.invoiceDTOListCopy.get(i).isSelect());
        }
        assertEquals(Arrays.asList(true, true, false, true, true, true), picked);
    }

    /**
     * Save is pressed after each fix, and every message names the next missing field. The order
     * runs from code, name, payment mode and the cheque fields, through collection date, deposit
     * bank, other source and amount, to invoice. Server checks on the hospital follow.
     */
    @Test
    public void theFormChecksItsFieldsAndTheServerItsHospital() {
        HomeActivity home = AppHost.login("franchise.bdo");
        TieupHospitalDataActivity form = dashboard(home, 7, TieupHospitalDataActivity.class);
        assertEquals("Please Enter hospital code", save(form));
        AppHost.type(form, R.id.hospitalCode, "HC101");
        // A code alone fails the name check, because only a lookup fills the name.
        assertEquals(form.getString(R.string.msgHospitalName), save(form));
        lookUp(form, "HC101");
        assertEquals(form.getString(R.string.msgpaymentmethod), save(form));
        select(form, R.id.spinnerPaymentMode, 2);
        assertEquals(form.getString(R.string.msgchequeNo), save(form));
        AppHost.type(form, R.id.chequeNo, "5521");
        assertEquals(form.getString(R.string.msgchequeDateStr), save(form));
        pickInDialog(form, R.id.chequeDateValue, 2026, 1, 2);
        assertEquals(form.getString(R.string.msgbankName), save(form));
        AppHost.type(form, R.id.bankName, "Axis Bank");
        assertEquals(form.getString(R.string.msgbankBranch), save(form));
        // Switching to cash hides the cheque fields and refills the deposit bank, so the bank name
        // and branch checks stop applying.
        select(form, R.id.spinnerPaymentMode, 1);
        assertEquals(View.GONE, form.findViewById(R.id.chequeNo).getVisibility());
        assertEquals("Cash Sales", text(form, R.id.depositBank));
        assertEquals(form.getString(R.string.msgcollectionDateStr), save(form));
        pickInDialog(form, R.id.collectionDateValue, 2026, 1, 3);
        // An emptied deposit bank is caught even though cash fills it.
        AppHost.type(form, R.id.depositBank, "");
        assertEquals(form.getString(R.string.msgdepositBank), save(form));
        AppHost.type(form, R.id.depositBank, "Cash Sales");
        assertEquals(form.getString(R.string.msgsourceOfOtherCollection), save(form));
        AppHost.type(form, R.id.source_of_other_collection, "Front desk");
        assertEquals("Please enter payment amount", save(form));
        AppHost.type(form, R.id.amountInINR, "2500");
        assertEquals(form.getString(R.string.msginvoiceNo), save(form));
        pick(form, 5);

        // A name changed after the lookup and an unknown code are both rejected by the server, and
        // the form stays open.
        AppHost.type(form, R.id.hospitalName, "Another Hospital");
        assertEquals("customer code and customer name not matched", save(form));
        AppHost.type(form, R.id.hospitalCode, "HC999");
        assertEquals("Invalid Hospital code", save(form));
        assertFalse(form.isFinishing());

        // Under this server set-up Save shows an Update Version dialog. The dialog is dismissed so
        // that the alert from the next lookup can be read on its own.
        AppHost.server("YOUR_SERVICE_KEY");
        Screens.tap(form, "Save");
        AlertDialog tooOld = AppHost.alert();
        assertEquals("Update Version", shadowOf(tooOld).getTitle().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();
        lookUp(form, "HC101");
        assertEquals("Error : " + form.getString(R.string.errorOlderVersion), shadowOf(AppHost.alert()).getMessage().toString());
    }

    @Test
    public void theReportShowsEachPeriodAndOneRecordWithItsCheque() {
        HomeActivity home = AppHost.login("franchise.bdo");
        TieupHospitalDataListActivity report = dashboard(home, 8, TieupHospitalDataListActivity.class);
        // The default period lists one record, then the total line.
        TableLayout table = loaded(report, R.id.dataListTable);
        assertEquals(Arrays.asList("BS00000001", "City Care Hospital", "INV-1002", "Total :1"), AppHost.texts(table));

        String thisMonth = Screens.day(0).substring(0, 7);
        // Going back by today's day of the month lands on the last day of the previous month. For
        // example, on the 14th, day(-14) falls in the prior month, and substring(0, 7) keeps its
        // year and month.
        String lastMonth = Screens.day(-Integer.parseInt(Screens.day(0).substring(8))).substring(0, 7);
        int[] offsets = {-2, -20, -45, -75};
        for (String tab : new String[] {"This Month", "Last Month"}) {
            String month = tab.equals("This Month") ? thisMonth : lastMonth;
            List<String> expected = new ArrayList<>();
            for (int i = 0; i < offsets.length; i++) {
                // Record n is expected under a tab when its offset falls in that month. For
                // example, on the 10th, -2 gives BS00000001 under This Month, -20 gives BS00000002
                // under Last Month, and -45 and -75 fall earlier.
                if (Screens.day(offsets[i]).startsWith(month)) {
                    expected.add("BS0000000" + (i + 1));
                }
            }
            ShadowToast.reset();
            Screens.tap(report, tab);
            Screens.awaitIdle();
            List<String> ids = new ArrayList<>();
            for (String shown : AppHost.texts(table)) {
                if (shown.startsWith("BS")) {
                    ids.add(shown);
                }
            }
            assertEquals(tab, expected, ids);
            // The No data toast must appear exactly when no record is expected for the tab.
            assertEquals(tab, expected.isEmpty(), ShadowToast.showedToast("No data"));
        }

        Screens.tap(report, "Last 7 Days");
        Screens.awaitIdle();
        // After returning to the 7-day tab, record 1 opens its detail, with the hospital code in
        // the title and the cheque fields shown.
        row(table, "BS00000001").performClick();
        ViewTieupHospitaldataActivity view = AppHost.next(report, ViewTieupHospitaldataActivity.class);
        Screens.awaitIdle();
        assertEquals("Details (HC101)", text(view, R.id.viewUpApptsTitle));
        assertEquals("004512", text(view, R.id.chequeNo));
        assertEquals("Cheque", text(view, R.id.paymentMode));
        assertEquals("3000", text(view, R.id.amountInINR));
        assertEquals("INV-1002", text(view, R.id.invoiceNo));
    }

    /**
     * Five invoices picked for HC101 do not carry over to HC102, where one pick gives a count of 1
     * with no cap toast. HC103 has no invoices, so save stops at the invoice check.
     */
    @Test
    public void anotherHospitalStartsWithNoInvoiceSelected() {
        HomeActivity home = AppHost.login("franchise.bdo");
        TieupHospitalDataActivity form = dashboard(home, 7, TieupHospitalDataActivity.class);
        lookUp(form, "HC101");
        for (int i = 0; i < 5; i++) {
            pick(form, i);
        }
        lookUp(form, "HC102");
        ShadowToast.reset();
        pick(form, 1);
        assertFalse(ShadowToast.showedToast("Only 5 allowed"));
        assertEquals(1, form.selectedCount);

        lookUp(form, "HC103");
        AppHost.type(form, R.id.amountInINR, "1500");
        select(form, R.id.spinnerPaymentMode, 1);
        pickInDialog(form, R.id.collectionDateValue, 2026, 1, 3);
        AppHost.type(form, R.id.source_of_other_collection, "Front desk");
        assertEquals(form.getString(R.string.msginvoiceNo), save(form));
    }

    /**
     * The report is started offline, loads its 7-day tab once back online, and a second instance
     * destroyed right after create leaves pd closed.
     */
    @Test
    public void theReportOpenedOfflineLoadsOnceOnlineAndClosesItsDialogWithTheScreen() {
        HomeActivity home = AppHost.login("franchise.bdo");
        Screens.tapDashboardItem(home, 8);
        Runnable online = Screens.offline(home);
        TieupHospitalDataListActivity report = AppHost.next(home, TieupHospitalDataListActivity.class);
        online.run();
        Screens.tap(report, "Last 7 Days");
        assertTrue(tableTexts(report, R.id.dataListTable).containsAll(Arrays.asList("BS00000001", "City Care Hospital")));

        // rotated or left while the fetch runs
        Screens.tapDashboardItem(home, 8);
        ActivityController<TieupHospitalDataListActivity> closed =
                Robolectric.buildActivity(TieupHospitalDataListActivity.class, shadowOf(home).getNextStartedActivity()).create();
        closed.destroy();
        assertFalse(closed.get().pd.isShowing());
    }

    /**
     * Destroying the form while the lookup task runs must leave its pd dialog closed.
     */
    @Test
    public void theFormClosedWhileTheLookupRunsClosesItsDialog() {
        HomeActivity home = AppHost.login("franchise.bdo");
        Screens.tapDashboardItem(home, 7);
        ActivityController<TieupHospitalDataActivity> form =
                Robolectric.buildActivity(TieupHospitalDataActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        AppHost.type(form.get(), R.id.hospitalCode, "HC101");
        Screens.tap(form.get(), "Get Hospital");
        form.destroy();
        assertFalse(form.get().pd.isShowing());
    }
}
