/*
 * Tests the hospital balance and delivery invoice screens, reached from dashboard tiles 9 and 10.
 * A balance row opens that hospital's invoices. A delivery invoice row opens the photo upload
 * screen, which takes a gallery or camera image; a successful upload finishes it and starts a
 * fresh list without that invoice. Some tests hold AsyncTask work in a list through
 * ShadowPausedAsyncTask.overrideExecutor, so they can act before the data arrives. The restart
 * test drives the upload screen's lifecycle by hand.
 */
package cc.evvonix.lifecell.android;

import static cc.evvonix.lifecell.android.Screens.dashboard;
import static cc.evvonix.lifecell.android.Screens.loaded;
import static cc.evvonix.lifecell.android.Screens.row;
import static cc.evvonix.lifecell.android.Screens.tableTexts;
import static cc.evvonix.lifecell.android.Screens.toastOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TableLayout;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J26 tie-up hospital balances -> invoices, J27 delivery invoices -> delivery photo upload. */
@RunWith(RobolectricTestRunner.class)
public class HospitalInvoiceTest {

    @Test
    public void balancesListTheBranchHospitalsAndARowShowsItsInvoices() {
        HomeActivity home = AppHost.login("sales.bdo");
        // Tile index 9 starts the balances screen.
        TieupHospitalBalanceActivity balances = dashboard(home, 9, TieupHospitalBalanceActivity.class);
        TableLayout table = loaded(balances, R.id.tieupHospitalBalanceTable);
        assertEquals(6, table.getChildCount());
        // Each balance row has two texts: hospital name with code, and amount due.
        assertEquals(Arrays.asList(" City Care Hospital - HC101", " Amount Due : 33000"), AppHost.texts(table.getChildAt(0)));
        // Hospitals outside this user's branch are not listed.
        assertFalse(AppHost.texts(table).toString().contains("HC201"));

        row(table, " City Care Hospital - HC101").performClick();
        ViewTiupHospitalInvoiceActivity invoices = AppHost.next(balances, ViewTiupHospitalInvoiceActivity.class);
        TableLayout invoiceTable = loaded(invoices, R.id.tieupHospitalInvoiceTable);
        // The row at index 2 is one invoice as four label/value pairs. Its date is computed with
        // Screens.day(-50) rather than fixed.
        assertEquals(14, invoiceTable.getChildCount());
        assertEquals(Arrays.asList("Invoice Id  ", ": INV-1002", "Invoice Amount  ", ": 8000", "Amount Due  ", ": 5000",
                "Invoice Date  ", ": " + Screens.day(-50)), AppHost.texts(invoiceTable.getChildAt(2)));
    }

    @Test
    public void balancesDestroyedWhileLoadingTakeTheirDialogAlong() {
        HomeActivity home = AppHost.login("sales.bdo");
        // Uses the shared helper from AppointmentTest with an intent built from the home screen.
        AppointmentTest.destroyedWhileLoading(TieupHospitalBalanceActivity.class, new Intent(home, TieupHospitalBalanceActivity.class));
    }

    @Test
    public void aDeliveryInvoicePhotoFromTheGalleryTakesItOffTheList() throws Exception {
        HomeActivity home = AppHost.login("sales.bdo");
        // Tile index 10 starts the delivery invoice list.
        DeliveryInvoiceActivity list = dashboard(home, 10, DeliveryInvoiceActivity.class);
        TableLayout table = loaded(list, R.id.deliveryInvoiceList);
        assertFalse(AppHost.texts(table).contains("Invoice Id - INV-3001"));
        row(table, "Invoice Id - INV-2001").performClick();
        DeliveryInvoicePhotoUploadActivity upload = AppHost.next(list, DeliveryInvoicePhotoUploadActivity.class);
        assertEquals(": City Care Hospital", Screens.text(upload, R.id.hospitalNameInvoice));

        upload.findViewById(R.id.uploadPicture).performClick();
        // The gallery returns a file Uri for a generated 80 by 60 picture.
        Pictures.gallery(upload, Uri.fromFile(Pictures.picture(80, 60)));
        assertEquals("Photo uploaded successfully", toastOf(upload, "Upload"));
        assertTrue(upload.isFinishing());
        // After upload the screen finishes and starts a new list: the uploaded invoice is gone and
        // another is still there.
        List<String> shown = tableTexts(AppHost.next(upload, DeliveryInvoiceActivity.class), R.id.deliveryInvoiceList);
        assertFalse(shown.contains("Invoice Id - INV-2001"));
        assertTrue(shown.contains("Invoice Id - INV-2003"));
    }

    @Test
    public void aDeliveryPhotoIsNeededAndMayComeFromTheCamera() throws Exception {
        HomeActivity home = AppHost.login("sales.bdo");
        // Set up before the list opens, ahead of any camera capture.
        Pictures.mediaStore();
        DeliveryInvoiceActivity list = dashboard(home, 10, DeliveryInvoiceActivity.class);
        row(loaded(list, R.id.deliveryInvoiceList), "Invoice Id - INV-2002").performClick();
        DeliveryInvoicePhotoUploadActivity upload = AppHost.next(list, DeliveryInvoicePhotoUploadActivity.class);

        // Uploading without a picture gives a toast and keeps the screen open.
        assertEquals("Please take picture", toastOf(upload, "Upload"));
        assertFalse(upload.isFinishing());

        Screens.tap(upload, "Take Picture");
        Pictures.camera(upload, Pictures.picture(80, 60));
        AlertDialog save = AppHost.alert();
        // The details text is already shown before the dialog is confirmed.
        assertTrue(Screens.text(upload, R.id.pictureInvoice).contains("Captured Image Details"));
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work started by the confirmation finish before Upload is pressed.
        Screens.awaitIdle();
        assertEquals("Photo uploaded successfully", toastOf(upload, "Upload"));
        List<String> shown = tableTexts(AppHost.next(upload, DeliveryInvoiceActivity.class), R.id.deliveryInvoiceList);
        assertFalse(shown.contains("Invoice Id - INV-2002"));
    }

    @Test
    public void aCameraPhotoArrivesAfterTheAppWasRestarted() throws Exception {
        DeliveryInvoiceActivity list = dashboard(AppHost.login("sales.bdo"), 10, DeliveryInvoiceActivity.class);
        row(loaded(list, R.id.deliveryInvoiceList), "Invoice Id - INV-2005").performClick();
        // The intent is kept so the screen can be built twice with the same extras.
        Intent opened = shadowOf(list).getNextStartedActivity();
        Pictures.mediaStore();
        // Built through a controller so pause, stop and state saving can be driven by hand.
        ActivityController<DeliveryInvoicePhotoUploadActivity> before = Robolectric.buildActivity(DeliveryInvoicePhotoUploadActivity.class, opened).setup();
        Screens.tap(before.get(), "Take Picture");
        Bundle saved = new Bundle();
        before.pause().stop().saveInstanceState(saved);
        DeliveryInvoicePhotoUploadActivity.imageUri = null; // the system ended the app while the camera ran
        // The new instance is set up from the saved bundle. With the static cleared, only that
        // bundle can lead it back to the capture.
        DeliveryInvoicePhotoUploadActivity upload = Robolectric.buildActivity(DeliveryInvoicePhotoUploadActivity.class, opened).setup(saved).get();
        Pictures.camera(upload, Pictures.picture(80, 60));
        AppHost.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.awaitIdle();
        // A non-empty bytes array shows the photo was read after the restart.
        assertTrue(upload.bytes.length > 0);
    }

    @Test
    public void typingBeforeTheInvoicesArriveFindsNoneAndTheyStillCome() {
        HomeActivity home = AppHost.login("franchise.bdo");
        List<Runnable> fetches = new ArrayList<>();
        // AsyncTask bodies are collected instead of run, so the invoice fetch waits until the test
        // runs them.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        DeliveryInvoiceActivity list = dashboard(home, 10, DeliveryInvoiceActivity.class);
        AppHost.type(list, R.id.searchInvoice, "green");
        // Typing before the data arrives filters an empty list.
        assertEquals(0, ((TableLayout) list.findViewById(R.id.deliveryInvoiceList)).getChildCount());
        // Running the held fetch afterwards still fills the table.
        fetches.forEach(Runnable::run);
        assertTrue(tableTexts(list, R.id.deliveryInvoiceList).contains("Invoice Id - INV-2005"));
    }

    @Test
    public void aDeliveryListClosedWhileItLoadsShowsNothing() {
        HomeActivity home = AppHost.login("sales.bdo");
        List<Runnable> fetches = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        // Only the intent is started here. The screen is built by hand so it can be destroyed
        // before its fetch runs.
        Screens.tapDashboardItem(home, 10);
        ActivityController<DeliveryInvoiceActivity> screen = Robolectric.buildActivity(DeliveryInvoiceActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        screen.pause().stop().destroy();
        fetches.forEach(Runnable::run);
        // Gives any work posted by the fetch a chance to run before the check.
        AppHost.await(() -> true);
        // A destroyed screen's table stays empty.
        assertEquals(0, ((TableLayout) screen.get().findViewById(R.id.deliveryInvoiceList)).getChildCount());
    }

    @Test
    public void theSearchBoxFiltersByHospitalCodeNameOrInvoice() {
        HomeActivity home = AppHost.login("franchise.bdo");
        DeliveryInvoiceActivity list = dashboard(home, 10, DeliveryInvoiceActivity.class);
        TableLayout table = loaded(list, R.id.deliveryInvoiceList);
        // The search ignores case and matches hospital name, code or invoice id. Each matching
        // invoice adds two cells.
        AppHost.type(list, R.id.searchInvoice, "green VALLEY");
        assertEquals(Arrays.asList("Green Valley Nursing Home - HC103", "Invoice Id - INV-2003",
                "Green Valley Nursing Home - HC103", "Invoice Id - INV-2004"), AppHost.texts(table));
        AppHost.type(list, R.id.searchInvoice, "hc103");
        // "hc103" matches the same two invoices, so 4 cells.
        assertEquals(4, AppHost.texts(table).size());
        AppHost.type(list, R.id.searchInvoice, "INV-2004");
        assertEquals(Arrays.asList("Green Valley Nursing Home - HC103", "Invoice Id - INV-2004"), AppHost.texts(table));
        AppHost.type(list, R.id.searchInvoice, "INV-9");
        // A search that matches nothing leaves no rows.
        assertEquals(0, table.getChildCount());
        AppHost.type(list, R.id.searchInvoice, "");
        // Clearing the search brings back the full list.
        assertTrue(AppHost.texts(table).contains("Invoice Id - INV-2005"));
    }
}
