/*
 * Walks the vendor request form and the request list, both opened from dashboard item 12. Helpers
 * supply a photo through the gallery or the camera using a MediaStore prepared before each test.
 * Another reads the list's texts once its progress dialog closes, and another checks, as the
 * centre head, that a request is listed pending. The tests fill the form for doctor and hospital
 * types and check which doctor fields show. They follow the photo through an offline start and an
 * app restart, and step through each validation message and server result code. The JSON fields
 * the server stored confirm what was sent.
 */
package cc.evvonix.lifecell.android;

import static cc.evvonix.lifecell.android.Screens.dashboard;
import static cc.evvonix.lifecell.android.Screens.select;
import static cc.evvonix.lifecell.android.Screens.tapUntilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

/** J33 vendor request (CreateVendorActivity) and J34 the requests with their status (ListVendorActivity). */
@RunWith(RobolectricTestRunner.class)
public class VendorTest {
    /**
     * The current year, read once when the class loads; the date-picker test builds both its
     * inputs and its expected dates from it, so they stay consistent whatever year the tests run.
     */
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    @Before
    public void deviceMediaStore() {
        // Runs before every test so the gallery and camera helpers find a prepared MediaStore.
        Pictures.mediaStore();
    }

    /** The gallery hands back a picture it holds in the MediaStore. */
    static void galleryPhoto(CreateVendorActivity form, File picture) throws IOException {
        form.findViewById(R.id.btnBrowseImage).performClick();
        // Pictures.stored puts the file into the MediaStore, and the gallery result hands that row
        // back to the form.
        Pictures.gallery(form, Pictures.stored(picture));
    }

    /** The camera writes the photo into the MediaStore row it was given; the form then asks to save it. */
    static void cameraPhoto(CreateVendorActivity form, File picture) throws IOException {
        form.findViewById(R.id.btnTakePicture).performClick();
        Pictures.camera(form, picture);
        // Confirms the save prompt the form shows after the camera returns.
        AppHost.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> true);
        // Returns only once the form's progress dialog has closed, that is, once the photo has
        // been handled.
        AppHost.await(() -> !form.pd.isShowing());
    }

    static List<String> requests(ListVendorActivity list) {
        // The rows are filled only after the list's progress dialog closes, so they are read no
        // earlier.
        AppHost.await(() -> !list.pd.isShowing());
        // Dropping the request dates leaves each request line followed by its status line, with a
        // reason line after a rejection.
        return AppHost.texts(list.findViewById(R.id.vendorCreatedTable)).stream()
                .filter(text -> !text.startsWith("Requested Date: ")).collect(Collectors.toList());
    }

    /** Logs the user out and checks, as the centre head, that the request is listed as a doctor's, pending. */
    static void listedPendingAsDoctor(HomeActivity home, String name) {
        // Logs out with a null view argument, then logs in as the centre head, who sees the
        // branch's requests.
        home.logOut(null);
        List<String> rows = requests(dashboard(AppHost.login("center.head"), 12, ListVendorActivity.class));
        // The status is the row right after the request's own line; a doctor's request shows NA
        // where a hospital shows its vendor code.
        assertEquals("Status: Pending", rows.get(rows.indexOf("Doctor : " + name + " - NA") + 1));
    }

    @Test
    public void aVendorRequestWithAGalleryPhotoReachesTheServerAndIsListedPending() throws Exception {
        HomeActivity home = AppHost.login("sales.bdo");
        CreateVendorActivity form = dashboard(home, 12, CreateVendorActivity.class);
        // A suffix of nanoTime modulo 100000, from 0 to 99999, keeps the name apart from earlier
        // runs against the same server, so the list lookup finds this request.
        String name = "Dr. Rekha Shetty " + System.nanoTime() % 100000;
        select(form, R.id.vendorTypeSpinner, "Gynecologist");
        AppHost.type(form, R.id.editVendorName, name);
        AppHost.type(form, R.id.editVendorZip, "560034");
        AppHost.type(form, R.id.editPhone, "9876500011");
        AppHost.type(form, R.id.editDocRegNo, "KMC-48213");
        AppHost.type(form, R.id.editName, "Rekha Shetty");
        ((RadioButton) form.findViewById(R.id.radio_female_view)).setChecked(true);
        // A 640x480 gallery picture meets the photo requirement before submit.
        galleryPhoto(form, Pictures.picture(640, 480));
        form.findViewById(R.id.btnSubmit).performClick();
        // The form finishes only after the request was accepted, so the toast is read after that.
        AppHost.await(form::isFinishing);
        assertEquals("Vendor request created Successfully", ShadowToast.getTextOfLatestToast());

        listedPendingAsDoctor(home, name);
    }

    @Test
    public void theCentreHeadSeesTheBranchRequestsPendingApprovedAndRejectedWithTheReason() {
        ListVendorActivity list = dashboard(AppHost.login("center.head"), 12, ListVendorActivity.class);
        List<String> rows = requests(list);
        // The first seven rows, in list order: a pending request, an approved one and a rejected
        // one with its reason.
        assertEquals(Arrays.asList("Doctor : Dr. Kavita Rao - NA", "Status: Pending",
                "Hospital : Lotus Maternity Home - HOSP302", "Status: Approved",
                "Doctor : Dr. Manoj Pillai - NA", "Status: Rejected", "Reason: Registration number not verified"), rows.subList(0, 7));
        assertFalse(rows.toString().contains("Seaside Nursing Home")); // a request of another branch
    }

    @Test
    public void doctorFieldsShowOnlyForDoctorTypesAndTheyReachTheServerWithTheCameraPhoto() throws Exception {
        HomeActivity home = AppHost.login("franchise.bdo");
        CreateVendorActivity form = dashboard(home, 12, CreateVendorActivity.class);
        // Doctor-only inputs together with their layouts and labels; each must be hidden for
        // Hospital and shown for Pediatrician.
        int[] doctorFields = {R.id.editDocRegNo, R.id.editName, R.id.radiobtnLayout, R.id.DOBLayout, R.id.editDiscipline,
                R.id.editEduQualification, R.id.textEduQualification, R.id.AnniversaryLayout, R.id.editBankName, R.id.editIFSCcode};
        select(form, R.id.vendorTypeSpinner, "Hospital");
        for (int id : doctorFields) {
            assertEquals(View.GONE, form.findViewById(id).getVisibility());
        }
        select(form, R.id.vendorTypeSpinner, "Pediatrician");
        for (int id : doctorFields) {
            assertEquals(View.VISIBLE, form.findViewById(id).getVisibility());
        }
        String name = "Little Steps Clinic " + System.nanoTime() % 100000;
        AppHost.type(form, R.id.editVendorName, name);
        AppHost.type(form, R.id.editVendorZip, "570001");
        AppHost.type(form, R.id.editPhone, "9876500012");
        AppHost.type(form, R.id.editDocRegNo, "KMC-50117");
        AppHost.type(form, R.id.editName, "Arvind Kamath");
        ((RadioButton) form.findViewById(R.id.radio_male_view)).setChecked(true);
        AppHost.type(form, R.id.editDiscipline, "Paediatrics");
        AppHost.type(form, R.id.editEduQualification, "MBBS, DCH");
        // the pickers keep a year at most 1 ahead
        form.dobDatePicker.onDateSet(null, YEAR - 45, 2, 14);
        form.anniversaryDatePicker.onDateSet(null, YEAR - 40, 10, 2);
        // Months are zero-based, so 2 gives March, 10 November and 0 January, as the stored dates
        // below show; the spouse's YEAR + 5 is expected back as YEAR + 1.
        form.spouseDOBDatePicker.onDateSet(null, YEAR + 5, 0, 9);
        // An 800x600 camera photo, expected on the server as 500x500 like the restored one below.
        cameraPhoto(form, Pictures.picture(800, 600));
        form.findViewById(R.id.btnSubmit).performClick();
        AppHost.await(form::isFinishing);

        // Reads what the server stored for this request as JSON text, which is searched field by
        // field.
        String stored = AppHost.stored("vendor request", name);
        // Pediatrician is sent as type code P and the checked male radio as gender 1.
        for (String field : new String[] {"\"vendorTypeStr\":\"P\"", "\"discipline\":\"Paediatrics\"", "\"educationalQualification\":\"MBBS, DCH\"",
                "\"gender\":1", "\"DOB\":\"" + (YEAR - 45) + "-03-14\"", "\"anniversary\":\"" + (YEAR - 40) + "-11-02\"",
                "\"spouseDOB\":\"" + (YEAR + 1) + "-01-09\"", "\"photo\":\"500x500\""}) {
            assertTrue(field + " in " + stored, stored.contains(field));
        }
        listedPendingAsDoctor(home, name); // a Pediatrician's request too
    }

    /** Fills in a hospital's request, which needs no doctor fields, and sends it. */
    static void sendHospitalRequest(CreateVendorActivity form, String name) {
        select(form, R.id.vendorTypeSpinner, "Hospital");
        AppHost.type(form, R.id.editVendorName, name);
        AppHost.type(form, R.id.editVendorZip, "560034");
        AppHost.type(form, R.id.editPhone, "9876500014");
        // No photo is attached here, so callers pick one before calling.
        form.findViewById(R.id.btnSubmit).performClick();
        AppHost.await(form::isFinishing);
    }

    @Test
    public void aFormOpenedOfflineSendsOnceOnlineWithAPictureFromAFileManager() throws Exception {
        HomeActivity home = AppHost.login("sales.bdo");
        Screens.tapDashboardItem(home, 12);
        // The form is started by the tap, but the connection drops before the next activity is
        // taken up; the returned Runnable restores it.
        Runnable online = Screens.offline(home);
        CreateVendorActivity form = AppHost.next(home, CreateVendorActivity.class);
        online.run();
        // a file manager's picture has no media store row to tell its path
        form.findViewById(R.id.btnBrowseImage).performClick();
        // A 320x240 picture handed back as a plain file Uri instead of a MediaStore row.
        Pictures.gallery(form, Uri.fromFile(Pictures.picture(320, 240)));
        String name = "Lotus Care Hospital " + System.nanoTime() % 100000;
        sendHospitalRequest(form, name);
        assertEquals("Vendor request created Successfully", ShadowToast.getTextOfLatestToast());
        AppHost.stored("vendor request", name);
    }

    @Test
    public void aCameraPhotoArrivesAfterTheAppWasRestarted() throws Exception {
        HomeActivity home = AppHost.login("sales.bdo");
        Screens.tapDashboardItem(home, 12);
        // The opening intent is kept so that the restarted form receives the same extras.
        Intent opened = shadowOf(home).getNextStartedActivity();
        ActivityController<CreateVendorActivity> before = Robolectric.buildActivity(CreateVendorActivity.class, opened).setup();
        before.get().findViewById(R.id.btnTakePicture).performClick();
        Bundle saved = new Bundle();
        // State is saved after the camera was launched, as the system does before it ends a
        // backgrounded app.
        before.pause().stop().saveInstanceState(saved);
        CreateVendorActivity.imageUri = null; // the system ended the app while the camera ran
        // The new instance restores from the saved bundle and must recover the camera's target
        // from it, because the static field was cleared.
        CreateVendorActivity form = Robolectric.buildActivity(CreateVendorActivity.class, opened).setup(saved).get();
        Pictures.camera(form, Pictures.picture(800, 600));
        AppHost.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> !form.pd.isShowing());
        String name = "Bloom Maternity Centre " + System.nanoTime() % 100000;
        sendHospitalRequest(form, name);
        // The photo taken across the restart still reaches the server scaled to 500x500.
        assertTrue(AppHost.stored("vendor request", name).contains("\"photo\":\"500x500\""));
    }

    @Test
    public void eachMissingFieldIsNamedInTurnAndEachResultCodeHasItsMessage() throws Exception {
        CreateVendorActivity form = dashboard(AppHost.login("sales.bdo"), 12, CreateVendorActivity.class);
        // tapUntilToast taps submit until the named toast appears; the messages follow the order
        // in which the form checks its fields.
        tapUntilToast(form, R.id.btnSubmit, "Please enter vendor name");
        AppHost.type(form, R.id.editVendorName, "Dr. Farah Siddiqui");
        tapUntilToast(form, R.id.btnSubmit, "Please enter zip code");
        // This zip passes the form's own checks, and only the server rejects it at the end.
        AppHost.type(form, R.id.editVendorZip, "999999");
        tapUntilToast(form, R.id.btnSubmit, "Please enter phone no.");
        AppHost.type(form, R.id.editPhone, "9876500013");
        tapUntilToast(form, R.id.btnSubmit, "Please select vendor type");
        select(form, R.id.vendorTypeSpinner, "Gynecologist");
        // A Gynecologist request needs a picture before the doctor fields are checked.
        tapUntilToast(form, R.id.btnSubmit, "Please capture picture");
        galleryPhoto(form, Pictures.picture(320, 240));
        tapUntilToast(form, R.id.btnSubmit, "Please enter Doctor Medical Registration No");
        AppHost.type(form, R.id.editDocRegNo, "KMC-61120");
        tapUntilToast(form, R.id.btnSubmit, "Please select gender");
        ((RadioButton) form.findViewById(R.id.radio_female_view)).setChecked(true);
        tapUntilToast(form, R.id.btnSubmit, "Please enter Name");
        AppHost.type(form, R.id.editName, "Farah Siddiqui");
        // the bank block is optional, but once begun it is checked whole
        AppHost.type(form, R.id.editAccountNo, "00123456789");
        tapUntilToast(form, R.id.btnSubmit, "Please enter Bank Name");
        AppHost.type(form, R.id.editBankName, "HDFC 2");
        // A digit in the bank name is refused.
        tapUntilToast(form, R.id.btnSubmit, "Bank Name should be only character");
        AppHost.type(form, R.id.editBankName, "HDFC Bank");
        tapUntilToast(form, R.id.btnSubmit, "Please enter Account Name");
        AppHost.type(form, R.id.editAccountName, "Farah Siddiqui");
        tapUntilToast(form, R.id.btnSubmit, "Please enter IFSC Code");
        AppHost.type(form, R.id.editIFSCcode, "HDFC012");
        // A seven-character code fails the 11-character rule; the value typed next has exactly 11.
        tapUntilToast(form, R.id.btnSubmit, "IFSC code must be 11 alphanumeric character");
        AppHost.type(form, R.id.editIFSCcode, "HDFC0001234");
        tapUntilToast(form, R.id.btnSubmit, "Please enter right zip code"); // -2: a zip the server does not know

        // AppHost.server with this argument makes the server answer 0, which the form shows as the
        // older-version error; the call after it restores the default server.
        AppHost.server("mobilenumvalidation29aug");
        AppHost.type(form, R.id.editVendorZip, "560001");
        form.findViewById(R.id.btnSubmit).performClick();
        Screens.alertSays("Error : " + form.getString(R.string.errorOlderVersion)); // 0: too old
        AppHost.server();

        // -1: the server gets no readable photo (the form itself never sends one without)
        for (byte[] photo : new byte[][] {null, "no picture".getBytes()}) {
            // Calls the web service directly, once with a null photo and once with bytes that are
            // no image; both must return -1.
            assertEquals(-1, new BSWebService().createVendorFromApp("22", 12, photo, "Dr. Farah Siddiqui", "560001", "9876500013",
                    "", "D", null, null, null, null, 1, "KMC-61120", "Farah Siddiqui", 2, "", "", "", null, null, null, null,
                    null, null, null, null, null, null, "mobilenumvalidation29aug"));
        }
    }
}
