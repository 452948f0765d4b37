package cc.evvonix.lifecell.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

/** J33 vendor request (CreateVendorActivity) and J34 the requests with their status (ListVendorActivity). */
@RunWith(RobolectricTestRunner.class)
public class VendorTest {
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /** Taps the dashboard item at the position and returns the screen it starts. */
    public static <T extends Activity> T tap(HomeActivity home, int position, Class<T> type) {
        GridView grid = home.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return AppHost.next(home, type);
    }

    /** Chooses the spinner entry showing the text, as a user does. */
    public static void pick(Activity activity, int spinnerId, String text) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                AppHost.await(() -> true);
                return;
            }
        }
        fail("no " + text + " to pick");
    }

    /** A picture of the given size, as the camera or gallery holds it. */
    public static File picture(Activity activity, int width, int height) {
        File file = new File(activity.getCacheDir(), "picture" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }

    /** The stand-in's log line of what it stored, found by a text the test sent. */
    public static String stored(String what, String text) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("standin.classes"), "..", "standin.log")).stream()
                .filter(line -> line.startsWith("stored " + what) && line.contains(text)).collect(Collectors.toList());
        assertEquals(1, lines.size());
        return lines.get(0);
    }

    public static void alertSays(String message) {
        AppHost.await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
    }

    static void submitSays(Activity form, String toast) {
        ShadowToast.reset();
        form.findViewById(R.id.btnSubmit).performClick();
        AppHost.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The gallery hands back a picture it holds in the MediaStore. */
    static void galleryPhoto(CreateVendorActivity form, File picture) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = form.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        write(form, uri, picture);
        form.findViewById(R.id.btnBrowseImage).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The camera writes the photo into the MediaStore row it was given; the form then asks to save it. */
    static void cameraPhoto(CreateVendorActivity form, File picture) {
        form.findViewById(R.id.btnTakePicture).performClick();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        write(form, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        AppHost.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> true);
        AppHost.await(() -> !form.pd.isShowing());
    }

    /** The MediaStore row's file is the picture (its streams are handed out directly: a ParcelFileDescriptor needs java.io opened to the test JVM). */
    private static void write(Activity form, Uri uri, File picture) {
        ContentValues file = new ContentValues();
        file.put(MediaStore.Images.Media.DATA, picture.getPath());
        form.getContentResolver().update(uri, file, null, null);
        shadowOf(form.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(picture);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    static List<String> requests(ListVendorActivity list) {
        AppHost.await(() -> !list.pd.isShowing());
        return AppHost.texts(list.findViewById(R.id.vendorCreatedTable)).stream()
                .filter(text -> !text.startsWith("Requested Date: ")).collect(Collectors.toList());
    }

    @Test
    public void aVendorRequestWithAGalleryPhotoReachesTheServerAndIsListedPending() throws Exception {
        HomeActivity home = AppHost.login("sales.bdo");
        CreateVendorActivity form = tap(home, 12, CreateVendorActivity.class);
        String name = "Dr. Rekha Shetty " + System.nanoTime() % 100000;
        pick(form, R.id.vendorTypeSpinner, "Gynecologist");
        AppHost.type(form, R.id.editVendorName, name);
        AppHost.type(form, R.id.editVendorZip, "560034");
        AppHost.type(form, R.id.editPhone, "9876500011");
        AppHost.type(form, R.id.editDocRegNo, "KMC-48213");
        AppHost.type(form, R.id.editName, "Rekha Shetty");
        ((RadioButton) form.findViewById(R.id.radio_female_view)).setChecked(true);
        galleryPhoto(form, picture(form, 640, 480));
        form.findViewById(R.id.btnSubmit).performClick();
        AppHost.await(form::isFinishing);
        assertEquals("Vendor request created Successfully", ShadowToast.getTextOfLatestToast());

        home.logOut(null);
        ListVendorActivity list = tap(AppHost.login("center.head"), 12, ListVendorActivity.class);
        List<String> rows = requests(list);
        assertEquals("Status: Pending", rows.get(rows.indexOf("Doctor : " + name + " - NA") + 1));
    }

    @Test
    public void theCentreHeadSeesTheBranchRequestsPendingApprovedAndRejectedWithTheReason() {
        ListVendorActivity list = tap(AppHost.login("center.head"), 12, ListVendorActivity.class);
        List<String> rows = requests(list);
        assertEquals(Arrays.asList("Doctor : Dr. Kavita Rao - NA", "Status: Pending",
                "Hospital : Lotus Maternity Home - HOSP302", "Status: Approved",
                "Doctor : Dr. Manoj Pillai - NA", "Status: Rejected", "Reason: Registration number not verified"), rows.subList(0, 7));
        assertFalse(rows.toString().contains("Seaside Nursing Home")); // a request of another branch
    }

    @Test
    public void doctorFieldsShowOnlyForDoctorTypesAndTheyReachTheServerWithTheCameraPhoto() throws Exception {
        CreateVendorActivity form = tap(AppHost.login("franchise.bdo"), 12, CreateVendorActivity.class);
        int[] doctorFields = {R.id.editDocRegNo, R.id.editName, R.id.radiobtnLayout, R.id.DOBLayout, R.id.editDiscipline,
                R.id.editEduQualification, R.id.textEduQualification, R.id.AnniversaryLayout, R.id.editBankName, R.id.editIFSCcode};
        pick(form, R.id.vendorTypeSpinner, "Hospital");
        for (int id : doctorFields) {
            assertEquals(View.GONE, form.findViewById(id).getVisibility());
        }
        pick(form, R.id.vendorTypeSpinner, "Pediatrician");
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
        // the pickers keep a year within 30 years back and 1 ahead
        form.dobDatePicker.onDateSet(null, YEAR - 25, 2, 14);
        form.anniversaryDatePicker.onDateSet(null, YEAR - 40, 10, 2);
        form.spouseDOBDatePicker.onDateSet(null, YEAR + 5, 0, 9);
        cameraPhoto(form, picture(form, 800, 600));
        form.findViewById(R.id.btnSubmit).performClick();
        AppHost.await(form::isFinishing);

        String stored = stored("vendor request", name);
        for (String field : new String[] {"\"vendorTypeStr\":\"P\"", "\"discipline\":\"Paediatrics\"", "\"educationalQualification\":\"MBBS, DCH\"",
                "\"gender\":1", "\"DOB\":\"" + (YEAR - 25) + "-03-14\"", "\"anniversary\":\"" + (YEAR - 30) + "-11-02\"",
                "\"spouseDOB\":\"" + (YEAR + 1) + "-01-09\"", "\"photo\":\"500x500\""}) {
            assertTrue(field + " in " + stored, stored.contains(field));
        }
    }

    @Test
    public void eachMissingFieldIsNamedInTurnAndEachResultCodeHasItsMessage() throws Exception {
        CreateVendorActivity form = tap(AppHost.login("sales.bdo"), 12, CreateVendorActivity.class);
        submitSays(form, "Please enter vendor name");
        AppHost.type(form, R.id.editVendorName, "Dr. Farah Siddiqui");
        submitSays(form, "Please enter zip code");
        AppHost.type(form, R.id.editVendorZip, "999999");
        submitSays(form, "Please enter phone no.");
        AppHost.type(form, R.id.editPhone, "9876500013");
        submitSays(form, "Please select vendor type");
        pick(form, R.id.vendorTypeSpinner, "Gynecologist");
        submitSays(form, "Please capture picture");
        galleryPhoto(form, picture(form, 320, 240));
        submitSays(form, "Please enter Doctor Medical Registration No");
        AppHost.type(form, R.id.editDocRegNo, "KMC-61120");
        submitSays(form, "Please select gender");
        ((RadioButton) form.findViewById(R.id.radio_female_view)).setChecked(true);
        submitSays(form, "Please enter Name");
        AppHost.type(form, R.id.editName, "Farah Siddiqui");
        // the bank block is optional, but once begun it is checked whole
        AppHost.type(form, R.id.editAccountNo, "00123456789");
        submitSays(form, "Please enter Bank Name");
        AppHost.type(form, R.id.editBankName, "HDFC 2");
        submitSays(form, "Bank Name should be only character");
        AppHost.type(form, R.id.editBankName, "HDFC Bank");
        submitSays(form, "Please enter Account Name");
        AppHost.type(form, R.id.editAccountName, "Farah Siddiqui");
        submitSays(form, "Please enter IFSC Code");
        AppHost.type(form, R.id.editIFSCcode, "HDFC012");
        submitSays(form, "IFSC code must be 11 alphanumeric character");
        AppHost.type(form, R.id.editIFSCcode, "HDFC0001234");
        submitSays(form, "Please enter right zip code"); // -2: a zip the server does not know

        AppHost.server("mobilenumvalidation29aug");
        AppHost.type(form, R.id.editVendorZip, "560001");
        form.findViewById(R.id.btnSubmit).performClick();
        alertSays("Error : " + form.getString(R.string.errorOlderVersion)); // 0: too old
        AppHost.server();

        // -1: the server gets no readable photo (the form itself never sends one without)
        for (byte[] photo : new byte[][] {null, "no picture".getBytes()}) {
            assertEquals(-1, new BSWebService().createVendorFromApp("22", 12, photo, "Dr. Farah Siddiqui", "560001", "9876500013",
                    "", "D", null, null, null, null, 1, "KMC-61120", "Farah Siddiqui", 2, "", "", "", null, null, null, null,
                    null, null, null, null, null, null, "mobilenumvalidation29aug"));
        }
    }
}
