/*
 * Covers two sales flows: matching unmatched payments against one unappropriated fund, and
 * recording a doctor or hospital acknowledgement with notes and a camera photo. The funds helper
 * opens the screen from home's options menu and waits for both lists, and select taps payments and
 * then one fund and returns the balance label. Photo tests set up Pictures.mediaStore before
 * opening an upload screen and wait until its bytes field is filled after the camera result. Other
 * tests cover screens opened offline, a process killed while the camera is open, and screens
 * destroyed while their task runs.
 */
package cc.evvonix.lifecell.lifecellbabyshieldapp;

import static cc.evvonix.lifecell.android.Screens.loaded;
import static cc.evvonix.lifecell.android.Screens.menu;
import static cc.evvonix.lifecell.android.Screens.tableTexts;
import static cc.evvonix.lifecell.android.Screens.tapItem;
import static cc.evvonix.lifecell.android.Screens.toastOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TableLayout;

import cc.evvonix.lifecell.android.AppHost;
import cc.evvonix.lifecell.android.HomeActivity;
import cc.evvonix.lifecell.android.Pictures;
import cc.evvonix.lifecell.android.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** J31 make funds appropriate, J32 doctor/hospital process -> acknowledgement with a photo. */
@RunWith(RobolectricTestRunner.class)
public class FundsAndAcknowledgementTest {

    /**
     * Waiting for idle lets both recycler lists load, so callers can count adapter items right
     * away.
     */
    private static MakeFundsAppropriateActivity funds(HomeActivity home) {
        MakeFundsAppropriateActivity funds = menu(home, R.id.options_make_funds_appropriate, MakeFundsAppropriateActivity.class);
        Screens.awaitIdle();
        return funds;
    }

    private static RecyclerView list(MakeFundsAppropriateActivity funds, int id) {
        return (RecyclerView) funds.findViewById(id);
    }

    /** Taps the payments, then the fund, and returns the balance shown. */
    private static String select(MakeFundsAppropriateActivity funds, List<String> payments, String fund) {
        // Payments are tapped in the given order before the fund, and the balance is read only
        // after all taps.
        for (String payment : payments) {
            tapItem(list(funds, R.id.unMatchedPayments), payment);
        }
        // A null fund leaves the current fund choice unchanged, so only the payment selection
        // changes.
        if (fund != null) {
            tapItem(list(funds, R.id.unAppropriatedFunds), fund);
        }
        return Screens.text(funds, R.id.balanceAmtAxis);
    }

    /**
     * The server seeds four payments and three funds. Two payments totalling 8000 against a fund
     * of 7980 leave a balance of 8000 - 7980 = 20, within 40. The submit therefore succeeds and
     * closes the screen, and each list loses the items used.
     */
    @Test
    public void paymentsMatchingAFundWithin40AreAppropriatedAndLeaveTheLists() {
        HomeActivity home = AppHost.login("sales.bdo");
        MakeFundsAppropriateActivity funds = funds(home);
        assertEquals(4, list(funds, R.id.unMatchedPayments).getAdapter().getItemCount());
        assertEquals(3, list(funds, R.id.unAppropriatedFunds).getAdapter().getItemCount());
        assertEquals(Arrays.asList("AX-7001", "5000/-", "Priya Sharma", Screens.day(-6), ""),
                AppHost.texts(Screens.item(list(funds, R.id.unMatchedPayments), 0)));
        // Submit starts disabled while nothing is selected.
        assertFalse(funds.findViewById(R.id.btnMakeFundsAppropriate).isEnabled());

        assertEquals("20", select(funds, Arrays.asList("AX-7001", "AX-7002"), "UTR4410901"));
        assertEquals("Amount : 8000", Screens.text(funds, R.id.selectedPaymentAmt));
        assertEquals("Amount : 7980", Screens.text(funds, R.id.selectedTransactionAmt));
        assertEquals("Payments updated successfully", toastOf(funds, "Submit"));
        assertTrue(funds.isFinishing());
        AppHost.next(funds, HomeActivity.class);

        // A fresh screen reloads the lists, showing that the change persisted beyond the closed
        // screen.
        MakeFundsAppropriateActivity again = funds(home);
        assertEquals(2, list(again, R.id.unMatchedPayments).getAdapter().getItemCount());
        assertEquals(2, list(again, R.id.unAppropriatedFunds).getAdapter().getItemCount());
    }

    /**
     * A balance of 50, or of -500 after a second fund replaces the first, is refused before
     * anything is sent. A second screen then appropriates AX-7003 first, so the first screen's
     * submit fails on the server and stays open.
     */
    @Test
    public void onlyABalanceWithin40IsSentAndTheServerAnswersFailureOrInvalidToken() {
        HomeActivity home = AppHost.login("sales.bdo");
        MakeFundsAppropriateActivity funds = funds(home);
        assertEquals("50", select(funds, Arrays.asList("AX-7004"), "UTR4410903"));
        assertEquals("Please select valid payments and transactions", toastOf(funds, "Submit"));
        // one fund at a time: another fund replaces the first
        assertEquals("-500", select(funds, Arrays.asList(), "UTR4410902"));
        assertEquals("Please select valid payments and transactions", toastOf(funds, "Submit"));
        // With AX-7003 added and AX-7004 tapped again, the balance against the second fund becomes
        // 0, which is within 40.
        assertEquals("0", select(funds, Arrays.asList("AX-7003", "AX-7004"), null));

        MakeFundsAppropriateActivity other = funds(home);
        assertEquals("0", select(other, Arrays.asList("AX-7003"), "UTR4410902"));
        assertEquals("Payments updated successfully", toastOf(other, "Submit"));
        // The first screen still holds AX-7003, which the other screen has just appropriated, so
        // the server answers Update failed.
        assertEquals("Update failed", toastOf(funds, "Submit"));
        assertFalse(funds.isFinishing());
        assertTrue(funds.findViewById(R.id.btnMakeFundsAppropriate).isEnabled());

        // Under this server set-up the same submit answers Invalid Token, and the screen again
        // stays open.
        AppHost.server("YOUR_API_TOKEN");
        assertEquals("Invalid Token", toastOf(funds, "Submit"));
        assertFalse(funds.isFinishing());
    }

    /**
     * Opens the first pending process, types notes, captures an 80 by 60 picture, and saves. It
     * then expects CRM-60001 to be gone from a freshly opened process list.
     */
    @Test
    public void anAcknowledgementWithNotesAndACameraPhotoReachesTheServer() throws Exception {
        HomeActivity home = AppHost.login("sales.bdo");
        // The media store is set up before any upload screen opens.
        Pictures.mediaStore();
        DoctorHospitalProcessActivity process = menu(home, R.id.options_doc_hosp_process, DoctorHospitalProcessActivity.class);
        TableLayout table = loaded(process, R.id.docHospListTable);
        assertEquals(Arrays.asList("CRM-60001", "Dr. Kiran Rao", "City Care Hospital"), AppHost.texts(table.getChildAt(0)));
        Screens.row(table, "CRM-60001").performClick();
        DoctorHospitalPhotoUpload upload = AppHost.next(process, DoctorHospitalPhotoUpload.class);

        AppHost.type(upload, R.id.notesForAck, "Met Dr. Rao, letter signed");
        Screens.tap(upload, "Take Photo");
        Pictures.camera(upload, Pictures.picture(80, 60));
        // The picture is loaded after the camera result returns, so save is tapped only once bytes
        // is non-null.
        AppHost.await(() -> upload.bytes != null);
        assertTrue(Screens.text(upload, R.id.imageDetailsForAck).contains("Captured Image Details"));
        assertEquals(upload.getString(R.string.msgUpdateDone), toastOf(upload, "Save"));
        assertTrue(upload.isFinishing());
        AppHost.next(upload, HomeActivity.class);

        DoctorHospitalProcessActivity after = menu(home, R.id.options_doc_hosp_process, DoctorHospitalProcessActivity.class);
        assertFalse(tableTexts(after, R.id.docHospListTable).contains("CRM-60001"));
    }

    /**
     * Checks that notes come before the photo, and that whitespace-only notes count as missing.
     * The same CRM is opened twice, and only the first save succeeds.
     */
    @Test
    public void anAcknowledgementNeedsNotesAndAPhotoAndIsTakenOnce() throws Exception {
        HomeActivity home = AppHost.login("sales.bdo");
        Pictures.mediaStore();
        DoctorHospitalProcessActivity process = menu(home, R.id.options_doc_hosp_process, DoctorHospitalProcessActivity.class);
        TableLayout table = loaded(process, R.id.docHospListTable);
        Screens.row(table, "CRM-60002").performClick();
        DoctorHospitalPhotoUpload first = AppHost.next(process, DoctorHospitalPhotoUpload.class);
        // Clicking the same row again starts a second upload screen for CRM-60002, which produces
        // the duplicate acknowledgement.
        Screens.row(table, "CRM-60002").performClick();
        DoctorHospitalPhotoUpload second = AppHost.next(process, DoctorHospitalPhotoUpload.class);

        assertEquals("Please enter notes", toastOf(first, "Save"));
        AppHost.type(first, R.id.notesForAck, "   ");
        assertEquals("Please enter notes", toastOf(first, "Save"));
        AppHost.type(first, R.id.notesForAck, "Hospital stamp received");
        assertEquals("Please take photograph", toastOf(first, "Save"));

        // Both screens get notes and a captured picture, so the second one reaches the server and
        // fails there rather than on local checks.
        for (DoctorHospitalPhotoUpload upload : Arrays.asList(first, second)) {
            AppHost.type(upload, R.id.notesForAck, "Hospital stamp received");
            Screens.tap(upload, "Take Photo");
            Pictures.camera(upload, Pictures.picture(80, 60));
            AppHost.await(() -> upload.bytes != null);
        }
        assertEquals(first.getString(R.string.msgUpdateDone), toastOf(first, "Save"));
        // The second save is answered with the acknowledgement-update error, and after the server
        // switch with the invalid-token message, while the screen stays open.
        assertEquals(second.getString(R.string.msgErrorUpdateDocHospAck), toastOf(second, "Save"));
        AppHost.server("YOUR_WS_KEY");
        assertEquals(second.getString(R.string.msgInvalidToken), toastOf(second, "Save"));
        assertFalse(second.isFinishing());
    }

    /**
     * Uses the franchise login. The process list loads online; the funds screen and the upload
     * screen are then opened offline, and the funds screen offers no enabled submit. Once online
     * again, the upload screen saves normally.
     */
    @Test
    public void screensOpenedOfflineOfferNoSubmitAndSaveOnceOnline() throws Exception {
        HomeActivity home = AppHost.login("franchise.bdo");
        Pictures.mediaStore();
        DoctorHospitalProcessActivity process = menu(home, R.id.options_doc_hosp_process, DoctorHospitalProcessActivity.class);
        TableLayout table = loaded(process, R.id.docHospListTable);
        Runnable online = Screens.offline(home);
        MakeFundsAppropriateActivity funds = menu(home, R.id.options_make_funds_appropriate, MakeFundsAppropriateActivity.class);
        assertFalse(funds.findViewById(R.id.btnMakeFundsAppropriate).isEnabled());
        // The row is clicked while offline, so the upload screen starts without a connection.
        Screens.row(table, "CRM-60003").performClick();
        DoctorHospitalPhotoUpload upload = AppHost.next(process, DoctorHospitalPhotoUpload.class);

        online.run();
        AppHost.type(upload, R.id.notesForAck, "Referral letter collected");
        Screens.tap(upload, "Take Photo");
        Pictures.camera(upload, Pictures.picture(80, 60));
        AppHost.await(() -> upload.bytes != null);
        assertEquals(upload.getString(R.string.msgUpdateDone), toastOf(upload, "Save"));
    }

    /**
     * Stands for a process killed while the camera is open. State is saved after Take Photo, the
     * static imageUri is cleared, and a new activity is restored from the bundle. The camera
     * result arrives with null data, so the image location can only come from the saved state.
     */
    @Test
    public void aPhotoTakenWhileTheProcessWasKilledStillArrives() {
        HomeActivity home = AppHost.login("sales.bdo");
        Pictures.mediaStore();
        Intent opened = new Intent(home, DoctorHospitalPhotoUpload.class).putExtra("crmNo", "CRM-60001");
        ActivityController<DoctorHospitalPhotoUpload> before = Robolectric.buildActivity(DoctorHospitalPhotoUpload.class, opened).setup();
        Screens.tap(before.get(), "Take Photo");
        Bundle saved = new Bundle();
        before.saveInstanceState(saved);
        // imageUri is a static field, so a new process would start with it cleared.
        DoctorHospitalPhotoUpload.imageUri = null; // the process ends while the camera is open

        DoctorHospitalPhotoUpload upload = Robolectric.buildActivity(DoctorHospitalPhotoUpload.class, opened).setup(saved).get();
        // Null data means the result carries no picture reference, and the restored activity must
        // use the location it saved.
        upload.onActivityResult(DoctorHospitalPhotoUpload.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK, null);
        assertTrue(Screens.text(upload, R.id.imageDetailsForAck).contains("Captured Image Details"));
    }

    /**
     * Destroys the funds screen right after create while its load is pending, and an upload screen
     * right after Save is tapped. Neither may leave its progress dialog showing.
     */
    @Test
    public void screensClosedWhileTheirTaskRunsCloseItsDialog() throws Exception {
        HomeActivity home = AppHost.login("sales.bdo");
        // Selecting the menu item directly and building the started intent gives the test control
        // over the lifecycle.
        home.onOptionsItemSelected(Screens.optionsMenu(home).findItem(R.id.options_make_funds_appropriate));
        ActivityController<MakeFundsAppropriateActivity> funds =
                Robolectric.buildActivity(MakeFundsAppropriateActivity.class, shadowOf(home).getNextStartedActivity()).create();
        funds.destroy();
        assertFalse(funds.get().pd.isShowing());

        Pictures.mediaStore();
        ActivityController<DoctorHospitalPhotoUpload> upload = Robolectric.buildActivity(DoctorHospitalPhotoUpload.class,
                new Intent(home, DoctorHospitalPhotoUpload.class).putExtra("crmNo", "CRM-69999")).setup();
        AppHost.type(upload.get(), R.id.notesForAck, "Letter pending");
        Screens.tap(upload.get(), "Take Photo");
        Pictures.camera(upload.get(), Pictures.picture(80, 60));
        AppHost.await(() -> upload.get().bytes != null);
        Screens.tap(upload.get(), "Save");
        upload.destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
