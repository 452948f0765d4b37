package cc.evvonix.lifecell.android;

import static cc.evvonix.lifecell.android.VendorTest.pick;
import static cc.evvonix.lifecell.android.VendorTest.picture;
import static cc.evvonix.lifecell.android.VendorTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J35 an SN Gene & NIPT task with scanned images (SNGeneandNIPT and the scanner stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SnGeneTest {

    @Before
    public void deviceMediaScan() {
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
    }

    /**
     * The device's MediaStore scan: for an app targeting SDK 28 the system turns the file: Uri the scanner gives the
     * camera into a MediaStore Uri of that file (Robolectric's media provider does not answer the scan).
     */
    public static class MediaScan extends ContentProvider {
        static final Map<Uri, String> FILES = new HashMap<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Uri uri = Uri.parse("content://media/external/images/media/" + (FILES.size() + 1));
            FILES.put(uri, path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Upload Image -> camera or gallery -> the scanner takes the device's picture and hands its Uri back. */
    static void scan(SNGeneandNIPT form, boolean camera, File picture) throws Exception {
        form.findViewById(R.id.uploadImage).performClick();
        AppHost.alert().getButton(camera ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.await(() -> true);
        Intent toScanner = shadowOf(form).getNextStartedActivityForResult().intent;
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, toScanner).setup().get();
        Intent device = shadowOf(scanner).getNextStartedActivityForResult().intent;
        if (camera) {
            Uri output = device.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.copy(picture.toPath(), Paths.get(MediaScan.FILES.get(output)), StandardCopyOption.REPLACE_EXISTING);
            shadowOf(scanner).receiveResult(device, Activity.RESULT_OK, null);
        } else {
            shadowOf(scanner).receiveResult(device, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        shadowOf(form).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** Types three letters of the plan and takes the suggestion at the position. */
    static void plan(SNGeneandNIPT form, String letters, int position) {
        AutoCompleteTextView plan = form.findViewById(R.id.planTxt);
        plan.requestFocus();
        plan.setText(letters);
        AppHost.await(() -> plan.getAdapter() != null && plan.getAdapter().getCount() > position);
        plan.showDropDown();
        ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        suggestions.performItemClick(suggestions.getAdapter().getView(position, null, suggestions), position, position);
    }

    static void submitSays(SNGeneandNIPT form, String toast) {
        ShadowToast.reset();
        form.findViewById(R.id.btnSubmit).performClick();
        AppHost.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void submitMarks(SNGeneandNIPT form, int field, String error) {
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals(error, String.valueOf(((EditText) form.findViewById(field)).getError()));
    }

    @Test
    public void aTaskWithItsScannedImagesReachesTheServer() throws Exception {
        SNGeneandNIPT form = tap(AppHost.login("sales.bdo"), 13, SNGeneandNIPT.class);
        String crm = "CRM" + (System.nanoTime() % 1_000_000_000L + 1_000_000_000L) / 10;
        AppHost.type(form, R.id.clientName, "Nisha Verma");
        AppHost.type(form, R.id.crmNumber, crm);
        AppHost.type(form, R.id.price, "15000");
        pick(form, R.id.stateSpinner, "Karnataka");
        pick(form, R.id.citySpinner, "Mysuru");
        pick(form, R.id.typeSpinner, "NIPT");
        pick(form, R.id.labSpinner, "Central Lab");
        pick(form, R.id.productSpinner, "Genome Panel");
        plan(form, "Cor", 1);
        // a wide picture is fitted into 1842x1048 keeping its 1.8 ratio (whole-number division made it 1886x1048)
        scan(form, true, picture(form, 3600, 2000));
        scan(form, false, picture(form, 400, 300));
        form.findViewById(R.id.btnSubmit).performClick();
        AppHost.await(form::isFinishing);
        assertEquals("Task created successfully", ShadowToast.getTextOfLatestToast());

        String stored = VendorTest.stored("SN Gene & NIPT task", crm);
        for (String field : new String[] {"\"clientName\":\"Nisha Verma\"", "\"stateId\":1", "\"zipcode\":\"570001\"", "\"planId\":2",
                "\"typeId\":2", "\"labId\":3", "\"productId\":4", "\"price\":15000", "\"imageList\":\"1842x1023,400x300\"",
                "\"reId\":22", "\"userId\":12"}) {
            assertTrue(field + " in " + stored, stored.contains(field));
        }
    }

    @Test
    public void eachChoiceIsRequiredInTurnUpToFiveImagesAndTheServerCodesAreShown() throws Exception {
        SNGeneandNIPT form = tap(AppHost.login("franchise.bdo"), 13, SNGeneandNIPT.class);
        submitMarks(form, R.id.clientName, "Please enter client name.");
        AppHost.type(form, R.id.clientName, "Meena Kapoor");
        AppHost.type(form, R.id.crmNumber, "CRM20240001");
        submitMarks(form, R.id.crmNumber, "Please enter valid CRM Number.");
        AppHost.type(form, R.id.crmNumber, "CRM202400017"); // Kavya Reddy's CRM number at the server
        submitMarks(form, R.id.price, "Please enter price.");
        AppHost.type(form, R.id.price, "9000");
        submitSays(form, "Please select State.");
        pick(form, R.id.stateSpinner, "Karnataka");
        submitSays(form, "Please select type.");
        pick(form, R.id.typeSpinner, "SN Gene");
        submitSays(form, "Please select Lab.");
        assertEquals("[-, Central Lab]", labs(form).toString()); // the inactive Partner Lab is not offered
        pick(form, R.id.labSpinner, "Central Lab");
        submitSays(form, "Please select Plan.");
        plan(form, "Cor", 0);
        submitSays(form, "Please select Product.");
        pick(form, R.id.productSpinner, "Genome Panel");
        submitSays(form, "Please upload Image.");
        for (int i = 0; i < 5; i++) {
            scan(form, i % 2 == 0, picture(form, 200, 150));
        }
        ShadowToast.reset();
        form.findViewById(R.id.uploadImage).performClick();
        assertEquals("Only 5 images are allowed.", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.btnSubmit).performClick(); // -3: the CRM number is another client's
        VendorTest.alertSays(form.getString(R.string.errorNetworkError));
        AppHost.server("mobilenumvalidation29aug");
        submitSays(form, form.getString(R.string.errorOlderVersion)); // -2: too old
        AppHost.server();
    }

    static List<Object> labs(SNGeneandNIPT form) {
        Spinner labs = form.findViewById(R.id.labSpinner);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < labs.getCount(); i++) {
            items.add(labs.getItemAtPosition(i));
        }
        return items;
    }
}
