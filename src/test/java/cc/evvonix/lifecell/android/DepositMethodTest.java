/*
 * Drives the deposit-method screens under Robolectric. A logged-in BDO opens dashboard tile 11 and
 * taps a payment row, which opens either the cash screen or the cheque screen for that payment.
 * Each test picks a spinner entry, fills the text field, presses Save and compares the toast.
 * After a successful save the detail screen finishes and starts a new list, and the saved customer
 * must be missing from it. The helpers chain in that order: list, then tapRow, then save, then
 * shownAfter.
 */
package cc.evvonix.lifecell.android;

import static cc.evvonix.lifecell.android.Screens.loaded;
import static cc.evvonix.lifecell.android.Screens.row;
import static cc.evvonix.lifecell.android.Screens.select;
import static cc.evvonix.lifecell.android.Screens.tableTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** J28: payments awaiting a deposit method -> cash (CDM, iSure Pay, doorstep pickup) or cheque. */
@RunWith(RobolectricTestRunner.class)
public class DepositMethodTest {

    /**
     * Returns the activity that tile 11 starts. Call it again after a save to get a list built
     * from the updated data.
     */
    private static UpdateDepositMethodListActivity list(HomeActivity home) {
        return Screens.dashboard(home, 11, UpdateDepositMethodListActivity.class);
    }

    /**
     * Waits for the table to load, then clicks the row whose cell reads ": " plus the name,
     * matching how the list renders its values. It returns the started activity as the given type,
     * so the row decides which screen class the caller must expect.
     */
    private static <T extends Activity> T tapRow(UpdateDepositMethodListActivity list, String name, Class<T> screen) {
        row(loaded(list, R.id.updateDepositeMethodListTable), ": " + name).performClick();
        return AppHost.next(list, screen);
    }

    /**
     * Presses the button labelled Save and returns the toast it produced, whether that is a
     * validation message or the server's reply.
     */
    private static String save(Activity screen) {
        return Screens.toastOf(screen, "Save");
    }

    /**
     * The isFinishing check comes first, so a save that left its screen open fails here rather
     * than reading a stale list.
     */
    private static List<String> shownAfter(Activity screen) {
        assertTrue(screen.isFinishing());
        return tableTexts(AppHost.next(screen, UpdateDepositMethodListActivity.class), R.id.updateDepositeMethodListTable);
    }

    @Test
    public void aCdmDepositWithItsSlipAndAChequeByISurePayLeaveTheList() throws Exception {
        HomeActivity home = AppHost.login("sales.bdo");
        UpdateDepositMethodListActivity list = list(home);
        // The first eight cells are one payment record as four label/value pairs, with the label
        // cells padded by spaces.
        List<String> shown = tableTexts(list, R.id.updateDepositeMethodListTable);
        assertEquals(Arrays.asList(" Customer Name  ", ": Priya Sharma", " Payment Id  ", ": 301", " Amount  ", ": 5000",
                " Payment System  ", ": CASH"), shown.subList(0, 8));
        // Some payments are not shown to this user at all.
        assertFalse(shown.contains(": Sana Qureshi"));

        Pictures.mediaStore();
        UpdateDepositMethodForCashActivity cash = tapRow(list, "Priya Sharma", UpdateDepositMethodForCashActivity.class);
        // Position 1 on the cash spinner needs a four digit code and a picture, as the second test
        // shows.
        select(cash, R.id.spinnerDepositeMethodCdmForCash, 1);
        AppHost.type(cash, R.id.depositeMethodCdmForCashEditText, "4821");
        cash.findViewById(R.id.btnTakePictureCdmForCash).performClick();
        Pictures.camera(cash, Pictures.picture(80, 60));
        // Confirms the dialog that follows the capture. awaitIdle lets the work that starts finish
        // before Save is pressed.
        AppHost.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.awaitIdle();
        assertEquals("Payment updated successfully", save(cash));
        assertFalse(shownAfter(cash).contains(": Priya Sharma"));

        // A fresh list is opened from home, because the first list's rows were built before the
        // save.
        UpdateDepositeMethodForChequeActivity cheque = tapRow(list(home), "Anita Desai", UpdateDepositeMethodForChequeActivity.class);
        // On the cheque spinner, position 1 asks for pay details, so a reference is typed in the
        // same field.
        select(cheque, R.id.spinnerDepositeMethodCdmForCheque, 1);
        AppHost.type(cheque, R.id.depositeMethodCdmForChequeEditText, "ISP-88213");
        assertEquals("Payment updated successfully", save(cheque));
        assertFalse(shownAfter(cheque).contains(": Anita Desai"));
    }

    @Test
    public void eachCashMethodChecksItsFieldsAndTheServerTakesItOnce() throws Exception {
        HomeActivity home = AppHost.login("sales.bdo");
        UpdateDepositMethodListActivity list = list(home);
        UpdateDepositMethodForCashActivity cash = tapRow(list, "Neha Gupta", UpdateDepositMethodForCashActivity.class);
        // With no spinner choice, the deposit method is the first thing checked.
        assertEquals(cash.getString(R.string.msgenterDepositeMethod), save(cash));
        select(cash, R.id.spinnerDepositeMethodCdmForCash, 1);
        assertEquals(cash.getString(R.string.msgenterCDMCode), save(cash));
        AppHost.type(cash, R.id.depositeMethodCdmForCashEditText, "48215");
        // The code must be exactly four digits: "48215" is refused and "4821" moves on to the
        // picture check.
        assertEquals("Please enter 4 digit CDM code", save(cash));
        AppHost.type(cash, R.id.depositeMethodCdmForCashEditText, "4821");
        assertEquals("Please take picture", save(cash));
        // Position 2 hides the camera button, so the picture rule applies only to position 1.
        select(cash, R.id.spinnerDepositeMethodCdmForCash, 2);
        assertEquals(View.GONE, cash.findViewById(R.id.btnTakePictureCdmForCash).getVisibility());
        // The field is cleared so that position 2's own empty-field message appears.
        AppHost.type(cash, R.id.depositeMethodCdmForCashEditText, "");
        assertEquals("Please enter iSure pay details", save(cash));
        select(cash, R.id.spinnerDepositeMethodCdmForCash, 3);
        assertEquals("Please enter Doorstep pickup details", save(cash));
        // A failed validation keeps the screen open.
        assertFalse(cash.isFinishing());
        AppHost.type(cash, R.id.depositeMethodCdmForCashEditText, "Picked up at home");
        assertEquals("Payment updated successfully", save(cash));
        assertFalse(shownAfter(cash).contains(": Neha Gupta"));

        // two screens for the same payment: the second save finds it already recorded
        list = list(home);
        // Tapping the same row twice gives two independent screens for one payment.
        UpdateDepositMethodForCashActivity first = tapRow(list, "Kavya Reddy", UpdateDepositMethodForCashActivity.class);
        UpdateDepositMethodForCashActivity second = tapRow(list, "Kavya Reddy", UpdateDepositMethodForCashActivity.class);
        for (UpdateDepositMethodForCashActivity screen : Arrays.asList(first, second)) {
            select(screen, R.id.spinnerDepositeMethodCdmForCash, 2);
            AppHost.type(screen, R.id.depositeMethodCdmForCashEditText, "ISP-10422");
        }
        assertEquals("Payment updated successfully", save(first));
        // The second save is rejected and its screen stays open, so the user can try again.
        assertEquals("Payment updation failed Please try again", save(second));
        assertFalse(second.isFinishing());
    }

    @Test
    public void theChequeMethodsCheckTheirFieldsAndAPaymentWithoutModeOpensNothing() {
        HomeActivity home = AppHost.login("sales.bdo");
        UpdateDepositMethodListActivity list = list(home);
        // This payment has no mode. Only a toast appears, and the null peek proves that no screen
        // was started.
        row(loaded(list, R.id.updateDepositeMethodListTable), ": Ritu Malhotra").performClick();
        assertEquals(list.getString(R.string.msgNoPaymentMethodFound), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).peekNextStartedActivity());

        UpdateDepositeMethodForChequeActivity cheque = tapRow(list, "Meena Pillai", UpdateDepositeMethodForChequeActivity.class);
        assertEquals(cheque.getString(R.string.msgenterDepositeMethod), save(cheque));
        // The cheque entries are shifted compared with cash: 1 is pay details and 2 is doorstep
        // pickup, with no CDM entry.
        select(cheque, R.id.spinnerDepositeMethodCdmForCheque, 1);
        assertEquals("Please enter iSure Pay details", save(cheque));
        select(cheque, R.id.spinnerDepositeMethodCdmForCheque, 2);
        assertEquals("Please enter Doorstep pickup details", save(cheque));
        AppHost.type(cheque, R.id.depositeMethodCdmForChequeEditText, "Pickup on Monday");
        assertEquals("Payment updated successfully", save(cheque));
        assertFalse(shownAfter(cheque).contains(": Meena Pillai"));
    }
}
