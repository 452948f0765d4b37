/*
 * Exercises the SN Gene & NIPT form, which a logged-in user opens from dashboard item 13. The scan
 * helper imitates the device side of adding an image. It taps Upload Image and answers the alert
 * with camera or gallery. It then runs the scanner activity against the fake media store, which
 * the setup installs before each test. Finally it hands the scanner's result back to the form. The
 * first test fills every field, adds two images and finds the expected JSON fragments in the
 * stored record. The second test walks through each required-field message, the five-image limit
 * and two server error codes.
 */
package cc.evvonix.lifecell.android;

import static cc.evvonix.lifecell.android.Screens.dashboard;
import static cc.evvonix.lifecell.android.Screens.select;
import static cc.evvonix.lifecell.android.Screens.tapUntilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.scanlibrary.ScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J35 an SN Gene & NIPT task with scanned images (SNGeneandNIPT and the scanner stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SnGeneTest {

    @Before
    public void deviceMediaStore() {
        // The media store must exist before any scan, because camera output rows and gallery files
        // are resolved through it.
        Pictures.mediaStore();
    }

    /** Upload Image -> camera or gallery -> the scanner takes the device's picture and hands its Uri back. */
    static void scan(SNGeneandNIPT form, boolean camera, File picture) throws Exception {
        form.findViewById(R.id.uploadImage).performClick();
        // The positive button chooses the camera and the negative one chooses the gallery.
        AppHost.alert().getButton(camera ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the work queued by the button press run, so the form has started the scanner before
        // the test looks for it.
        AppHost.await(() -> true);
        Intent toScanner = shadowOf(form).getNextStartedActivityForResult().intent;
        // Builds the scanner from the exact intent the form sent, so its result can be routed back
        // against that same intent.
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, toScanner).setup().get();
        if (camera) {
            Pictures.camera(scanner, picture);
        } else {
            Pictures.gallery(scanner, Uri.fromFile(picture));
        }
        // Delivers the scanner's result code and intent to the form, as the system does when a
        // started activity returns.
        shadowOf(form).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** Types three letters of the plan and takes the suggestion at the position. */
    static void plan(SNGeneandNIPT form, String letters, int position) {
        AutoCompleteTextView plan = form.findViewById(R.id.planTxt);
        plan.requestFocus();
        plan.setText(letters);
        // Suggestion filtering runs asynchronously, so the wait holds until the adapter has more
        // than position entries; position 1 needs at least two.
        AppHost.await(() -> plan.getAdapter() != null && plan.getAdapter().getCount() > position);
        plan.showDropDown();
        // The drop-down shows as the application's latest popup window, whose content is the
        // suggestion list.
        ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        suggestions.performItemClick(suggestions.getAdapter().getView(position, null, suggestions), position, position);
    }

    /**
     * Taps submit and checks the error set on the field; String.valueOf turns a missing error into
     * "null", so the assertion fails with a message rather than an exception.
     */
    static void submitMarks(SNGeneandNIPT form, int field, String error) {
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals(error, String.valueOf(((EditText) form.findViewById(field)).getError()));
    }

    @Test
    public void aTaskWithItsScannedImagesReachesTheServer() throws Exception {
        SNGeneandNIPT form = dashboard(AppHost.login("sales.bdo"), 13, SNGeneandNIPT.class);
        // Builds a fresh nine-digit number on each run: a remainder of 234567890 gives (234567890
        // + 1000000000) / 10 = 123456789, so the CRM is "CRM123456789", and the stored-record
        // lookup finds only this run's task.
        String crm = "CRM" + (System.nanoTime() % 1_000_000_000L + 1_000_000_000L) / 10;
        AppHost.type(form, R.id.clientName, "Nisha Verma");
        AppHost.type(form, R.id.crmNumber, crm);
        AppHost.type(form, R.id.price, "15000");
        select(form, R.id.stateSpinner, "Karnataka");
        select(form, R.id.citySpinner, "Mysuru");
        select(form, R.id.typeSpinner, "NIPT");
        select(form, R.id.labSpinner, "Central Lab");
        select(form, R.id.productSpinner, "Genome Panel");
        // Takes the second suggestion for "Cor".
        plan(form, "Cor", 1);
        // a wide picture is fitted into 1842x1048 keeping its 1.8 ratio (whole-number division made it 1886x1048)
        scan(form, true, Pictures.picture(3600, 2000));
        // A small gallery picture keeps its size, which is why it appears as 400x300 in the image
        // list.
        scan(form, false, Pictures.picture(400, 300));
        form.findViewById(R.id.btnSubmit).performClick();
        // Submission finishes asynchronously, so the test waits for the activity to finish before
        // it reads the latest toast.
        AppHost.await(form::isFinishing);
        assertEquals("Task created successfully", ShadowToast.getTextOfLatestToast());

        // Fetches the stored record by its kind and this run's CRM number. The loop checks each
        // JSON fragment by substring, so field order in the record does not matter.
        String stored = AppHost.stored("SN Gene & NIPT task", crm);
        for (String field : new String[] {"\"clientName\":\"Nisha Verma\"", "\"stateId\":1", "\"zipcode\":\"570001\"", "\"planId\":2",
                "\"typeId\":2", "\"labId\":3", "\"productId\":4", "\"price\":15000", "\"imageList\":\"1842x1023,400x300\"",
                "\"reId\":22", "\"userId\":12"}) {
            assertTrue(field + " in " + stored, stored.contains(field));
        }
    }

    @Test
    public void eachChoiceIsRequiredInTurnUpToFiveImagesAndTheServerCodesAreShown() throws Exception {
        SNGeneandNIPT form = dashboard(AppHost.login("franchise.bdo"), 13, SNGeneandNIPT.class);
        submitMarks(form, R.id.clientName, "Please enter client name.");
        AppHost.type(form, R.id.clientName, "Meena Kapoor");
        AppHost.type(form, R.id.crmNumber, "CRM20240001");
        // An eleven-character number is marked invalid, while the twelve-character one typed next
        // passes this check.
        submitMarks(form, R.id.crmNumber, "Please enter valid CRM Number.");
        AppHost.type(form, R.id.crmNumber, "CRM202400017"); // Kavya Reddy's CRM number at the server
        submitMarks(form, R.id.price, "Please enter price.");
        AppHost.type(form, R.id.price, "9000");
        // Spinner choices are reported by toast rather than by a field error, so each check taps
        // until that exact toast appears.
        tapUntilToast(form, R.id.btnSubmit, "Please select State.");
        select(form, R.id.stateSpinner, "Karnataka");
        tapUntilToast(form, R.id.btnSubmit, "Please select type.");
        select(form, R.id.typeSpinner, "SN Gene");
        tapUntilToast(form, R.id.btnSubmit, "Please select Lab.");
        // The first entry is the "-" placeholder, so only one real lab is offered.
        assertEquals("[-, Central Lab]", Screens.entries(form, R.id.labSpinner).toString()); // the inactive Partner Lab is not offered
        select(form, R.id.labSpinner, "Central Lab");
        tapUntilToast(form, R.id.btnSubmit, "Please select Plan.");
        AutoCompleteTextView planText = form.findViewById(R.id.planTxt);
        planText.setText("   "); // only spaces: every plan is offered
        int[] offered = {-1};
        ((Filterable) planText.getAdapter()).getFilter().filter(planText.getText(), count -> offered[0] = count);
        // offered starts at -1, so the wait can tell a finished filter that matched nothing (0)
        // from one still running.
        AppHost.await(() -> offered[0] >= 0);
        assertTrue("plans offered: " + offered[0], offered[0] > 0);
        plan(form, "Cor", 0);
        tapUntilToast(form, R.id.btnSubmit, "Please select Product.");
        select(form, R.id.productSpinner, "Genome Panel");
        tapUntilToast(form, R.id.btnSubmit, "Please upload Image.");
        for (int i = 0; i < 5; i++) {
            // Five scans alternate by index: camera for 0, 2 and 4, and gallery for 1 and 3.
            scan(form, i % 2 == 0, Pictures.picture(200, 150));
        }
        // Resetting first ensures the latest toast comes from this sixth Upload Image tap.
        ShadowToast.reset();
        form.findViewById(R.id.uploadImage).performClick();
        assertEquals("Only 5 images are allowed.", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.btnSubmit).performClick(); // -3: the CRM number is another client's
        Screens.alertSays(form.getString(R.string.errorNetworkError));
        // Switches the server helper to the named setting, so the next submit gets the
        // older-version answer.
        AppHost.server("mobilenumvalidation29aug");
        tapUntilToast(form, R.id.btnSubmit, form.getString(R.string.errorOlderVersion)); // -2: too old
        // Calls the server helper again with no name once the version check is done.
        AppHost.server();
    }
}
