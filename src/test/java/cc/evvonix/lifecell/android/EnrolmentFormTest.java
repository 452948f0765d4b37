/*
 * Exercises the pending-enrolment form against server data. reopen builds the same intent the
 * pending list sends, with apptId as a string extra. It waits until the summary table and plan
 * spinner are filled, then drains the main looper. Tests then type, select and pick dates, press
 * Save or Apply, and read the toasts. Reopening the form afterwards shows what the server kept.
 * Appointments 41, 43, 45 and 47 each serve a different case, and saves change server state, so
 * the steps inside each test must run in order.
 */
package cc.evvonix.lifecell.android;

import static cc.evvonix.lifecell.android.Screens.dialogAfter;
import static cc.evvonix.lifecell.android.Screens.pickInDialog;
import static cc.evvonix.lifecell.android.Screens.select;
import static cc.evvonix.lifecell.android.Screens.tableTexts;
import static cc.evvonix.lifecell.android.Screens.text;
import static cc.evvonix.lifecell.android.Screens.toastAfterYes;
import static cc.evvonix.lifecell.android.Screens.toastOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** J22: the enrolment form of a pending enrolment, loaded from the stand-in and the synced tables, and saved. */
@RunWith(RobolectricTestRunner.class)
public class EnrolmentFormTest {

    /** Logs in as the sales BDO (whose pending enrolments the seed holds) and opens one as the pending list does. */
    static PendingEnrolmentActivity form(int apptId) {
        AppHost.login("sales.bdo");
        // Reopening skips the login, so a test can check saved data as the same user.
        return reopen(apptId);
    }

    /**
     * apptId is passed as a decimal string, the form the pending list uses when a row is clicked.
     */
    static PendingEnrolmentActivity reopen(int apptId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PendingEnrolmentActivity.class);
        intent.putExtra("apptId", Integer.toString(apptId));
        PendingEnrolmentActivity form = AppHost.open(PendingEnrolmentActivity.class, intent);
        // The wait ends only when the summary table has rows and the plan spinner has a selection,
        // the last views the tests read.
        AppHost.await(() -> ((TableLayout) form.findViewById(R.id.summaryTable)).getChildCount() > 0
                && ((Spinner) form.findViewById(R.id.spinnerPlan)).getSelectedItem() != null);
        // Runs what the main looper still has queued, so later reads see settled views.
        idle();
        return form;
    }

    static void idle() {
        // Runs the tasks now queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String selected(Activity activity, int id) {
        // String.valueOf turns a missing selection into "null" instead of throwing, so an empty
        // spinner fails with a readable value.
        return String.valueOf(((Spinner) activity.findViewById(id)).getSelectedItem());
    }

    @Test
    public void formLoadsFromTheServerAndTheSyncedListsAndASaveComesBack() throws Exception {
        PendingEnrolmentActivity form = form(41);
        assertEquals(Arrays.asList("Anita", "Sharma", "9812345641", "anita.sharma@example.com", "12/05/1992"),
                Arrays.asList(text(form, R.id.firstName), text(form, R.id.lastName), text(form, R.id.mothersPhoneNo),
                        text(form, R.id.emailId), text(form, R.id.mothersDOBLabel)));
        assertEquals(R.id.radio_female, ((RadioGroup) form.findViewById(R.id.radioGpByGender)).getCheckedRadioButtonId());
        assertEquals(Arrays.asList("New Customer", "Karnataka", "Bengaluru", "560001", "Gynecologist", "Dr. Priya Menon",
                "Cord Blood", "Cord Blood 21 Years", "No Paramedic required for sample collection"),
                Arrays.asList(selected(form, R.id.spinnerCustometType), selected(form, R.id.spinnerState),
                        selected(form, R.id.spinnerCity), selected(form, R.id.spinnerZip), selected(form, R.id.spinnerReferrer),
                        selected(form, R.id.spinnerDoctor), selected(form, R.id.spinnerProduct), selected(form, R.id.spinnerPlan),
                        selected(form, R.id.spinnerPickupCreation)));
        // Cells read row by row: four headers, then the one plan's code, minimum, MRP and test
        // code.
        assertEquals(Arrays.asList("PlanCode", "Min amt", "MRP amt", "Test Code", "CB21", "45000", "50000", "CB"),
                tableTexts(form, R.id.planTable));
        assertEquals(7, ((Spinner) form.findViewById(R.id.paymentSystemSpinner)).getCount());
        assertEquals(2, ((Spinner) form.findViewById(R.id.paramedicSpinner)).getCount());
        assertTrue(tableTexts(form, R.id.summaryTable).containsAll(Arrays.asList("Balance due", "48000")));
        assertEquals("Save", text(form, R.id.save));

        AppHost.type(form, R.id.lastName, "Sharma Rao");
        AppHost.type(form, R.id.kitBoxNumber, "kb-4101");
        // Changing the zip reloads the doctor list, which then has two entries.
        select(form, R.id.spinnerZip, "560034");
        assertEquals(2, ((Spinner) form.findViewById(R.id.spinnerDoctor)).getCount());
        select(form, R.id.spinnerDoctor, "Dr. Nandini Iyer");
        // The month argument is zero-based as in Android's date picker, so 1991, 2, 14 comes back
        // as 14/03/1991.
        pickInDialog(form, R.id.mothersDOBValue, 1991, 2, 14);
        AppHost.type(form, R.id.doctorPayout, "1000");
        // a sample pick-up: its date and time go with the form, and the plan's MRP column keeps the payout
        select(form, R.id.spinnerPickupCreation, "Paramedic Required for Sample Pick Up");
        // Choosing pickup raises both amounts by 1000: minimum 45000 becomes 46000 and MRP 50000
        // becomes 51000.
        assertEquals(Arrays.asList("CB21", "46000", "51000", "CB"), tableTexts(form, R.id.planTable).subList(4, 8));
        assertEquals(View.VISIBLE, form.findViewById(R.id.collectionDtLayout).getVisibility());
        // Month 0 is January.
        pickInDialog(form, R.id.collectionDateValue, 2030, 0, 15);
        pickInDialog(form, R.id.collectionTimeValue, 10, 30);
        assertEquals(form.getString(R.string.msgSEFCompleted), toastOf(form, R.id.save));
        assertTrue(form.isFinishing());

        form = reopen(41);
        // The kit box number is stored in upper case: "kb-4101" reads back as "KB-4101".
        assertEquals(Arrays.asList("Sharma Rao", "KB-4101", "14/03/1991", "1000"), Arrays.asList(text(form, R.id.lastName),
                text(form, R.id.kitBoxNumber), text(form, R.id.mothersDOBLabel), text(form, R.id.doctorPayout)));
        assertEquals(Arrays.asList("560034", "Gynecologist", "Dr. Nandini Iyer", "Paramedic Required for Sample Pick Up"),
                Arrays.asList(selected(form, R.id.spinnerZip), selected(form, R.id.spinnerReferrer),
                        selected(form, R.id.spinnerDoctor), selected(form, R.id.spinnerPickupCreation)));
        // A direct web-service call checks a field the form does not show.
        assertEquals(Integer.valueOf(101), new BSWebService().getEnrolmentDetails(41, "t").getHospitalId());
    }

    @Test
    public void customerLookupByCrmNumberFillsTheFormOrSaysItDoesNotExist() {
        PendingEnrolmentActivity form = form(41);
        // This customer type shows the CRM field and makes it required on save.
        select(form, R.id.spinnerCustometType, "BabyCord Addon");
        assertEquals(View.VISIBLE, form.findViewById(R.id.crmNo).getVisibility());
        assertEquals(form.getString(R.string.msgEnterCustCRMNo), toastOf(form, R.id.save));
        AppHost.type(form, R.id.crmNo, "CRM9999");
        // The server's message includes its leading space and is matched exactly.
        assertEquals(" Crm No not exist", toastOf(form, R.id.showDetail));
        AppHost.type(form, R.id.crmNo, "CRM2001");
        form.findViewById(R.id.showDetail).performClick();
        // The lookup is asynchronous, so the test waits for the first name before reading the
        // other fields.
        AppHost.await(() -> text(form, R.id.firstName).equals("Kavya"));
        assertEquals(Arrays.asList("Menon", "9845012345", "9845012346", "9845012347", "kavya.menon@example.com",
                "18 Lavelle Road", "Ashok Nagar", "21/08/1990"), Arrays.asList(text(form, R.id.lastName),
                text(form, R.id.mothersPhoneNo), text(form, R.id.fathersPhoneNo), text(form, R.id.altPhone),
                text(form, R.id.emailId), text(form, R.id.street1), text(form, R.id.street2), text(form, R.id.mothersDOBLabel)));
    }

    @Test
    public void discountCodesAreCheckedAndAnAppliedOneCanBeDeleted() {
        PendingEnrolmentActivity form = form(43);
        assertTrue(tableTexts(form, R.id.discountTable).contains("Discount Code : NEWMOM1"));
        // "-" is the no-referrer entry, and a discount cannot be applied without a referrer.
        select(form, R.id.spinnerReferrer, "-");
        assertEquals(form.getString(R.string.msgselectreferrer), toastOf(form, R.id.applyDiscount));
        select(form, R.id.spinnerReferrer, "Gynecologist");
        // Each pair is a code and its expected toast. They are applied in order, and only one is
        // accepted, so the table gains exactly one row.
        String[][] answers = {{"AB", form.getString(R.string.msgDiscountNotValid)},
                {"NOPE1", form.getString(R.string.msgDiscountNotApply)},
                {"OLD10", form.getString(R.string.msgDiscountNotApply)},
                {"CBLIFE1", form.getString(R.string.msgAllPlansInitialValueNotValid)},
                {"FEST5", form.getString(R.string.msgDiscountApplied)},
                {"BIG50", form.getString(R.string.msgDiscountlimitExceed)}};
        for (String[] answer : answers) {
            AppHost.type(form, R.id.discount, answer[0]);
            // The code is the assertion message, so a failure names its case.
            assertEquals(answer[0], answer[1], toastOf(form, R.id.applyDiscount));
        }
        // Each discount adds three cells (code, blank, amount), then a blank, "Total" and the sum:
        // 1000 + 2000 = 3000.
        assertEquals(Arrays.asList("Discount Code : NEWMOM1", "", "1000", "Discount Code : FEST5", "", "2000", "", "Total",
                "3000"), tableTexts(form, R.id.discountTable));
        // Invoice 47000 is the 50000 sale value less the 3000 of discounts.
        assertTrue(tableTexts(form, R.id.summaryTable).containsAll(Arrays.asList("-3000", "Invoice amt", "47000")));

        TableLayout discounts = form.findViewById(R.id.discountTable);
        // dialogAfter captures the confirmation raised by the first row's delete button, and
        // toastAfterYes accepts it and returns the toast.
        Dialog confirm = dialogAfter(() -> discounts.getChildAt(0).findViewById(R.id.btnDeleteDiscount).performClick());
        assertEquals(form.getString(R.string.msgDiscountDeleted), toastAfterYes(confirm));
        assertFalse(tableTexts(form, R.id.discountTable).contains("Discount Code : NEWMOM1"));
        // Reopening proves the deletion reached the server and was not only removed from the
        // table.
        PendingEnrolmentActivity again = reopen(43);
        List<String> kept = tableTexts(again, R.id.discountTable);
        assertTrue(kept.contains("Discount Code : FEST5") && !kept.contains("Discount Code : NEWMOM1"));
        // a save keeps the sale value before discounts
        assertEquals(form.getString(R.string.msgSEFCompleted), toastOf(again, R.id.save));
        assertEquals("50000", text(reopen(43), R.id.salesValue));
    }

    @Test
    public void aFailedApplyDoesNotCountTheLastDiscountAgain() throws Exception {
        PendingEnrolmentActivity form = form(47);
        AppHost.type(form, R.id.discount, "FEST5");
        // This first apply succeeds, so its 2000 is already in the total before the failure.
        assertEquals(form.getString(R.string.msgDiscountApplied), toastOf(form, R.id.applyDiscount));
        // the network drops: the stand-in stops
        AppHost.serverDown();
        // The finally block restarts the server so the outage does not carry into other tests.
        try {
            AppHost.type(form, R.id.discount, "OLD10");
            assertEquals(form.getString(R.string.errorNetworkError), toastOf(form, R.id.applyDiscount));
            // The total stays 2000: the failed apply adds no row and does not count the earlier
            // code a second time.
            assertEquals(Arrays.asList("Discount Code : FEST5", "", "2000", "", "Total", "2000"),
                    tableTexts(form, R.id.discountTable));
        } finally {
            AppHost.server();
        }
    }

    @Test
    public void saveChecksTheFormBeforeSendingIt() {
        PendingEnrolmentActivity form = form(45);
        // The button label shows that this form starts out ready.
        assertEquals(form.getString(R.string.sefReady), text(form, R.id.save));
        RadioGroup gender = form.findViewById(R.id.radioGpByGender);
        gender.clearCheck();
        assertEquals(form.getString(R.string.msgselectGender), toastOf(form, R.id.save));
        gender.check(R.id.radio_male);
        // Each row is a view id name, a bad value and the expected toast. The sale value rejects
        // 20000, 55000 and the fractional 45000.50.
        String[][] wrong = {{"emailId", "ravi.kumar@example.com", form.getString(R.string.msgEmailIdOfRe)},
                {"emailId", "esha@", form.getString(R.string.msgEmailIdNotValid)},
                {"salesValue", "20000", "Please enter valid Sale Value"},
                {"salesValue", "55000", "Please enter valid Sale Value"},
                {"salesValue", "45000.50", "Please enter valid Sale Value"},
                {"doctorPayout", "99999999999", "Please enter valid payout amount"},
                {"firstName", "", form.getString(R.string.msgEnterFirstName)},
                {"lastName", " ", form.getString(R.string.msgEnterLastName)},
                {"mothersPhoneNo", "", form.getString(R.string.msgEnterMotherPhoneNumber)},
                {"mothersPhoneNo", "98123", form.getString(R.string.msgMothersNoNotValid)},
                {"mothersPhoneNo", "5812345645", form.getString(R.string.msgMobileNoShouldStartWith)},
                {"mothersPhoneNo", "9123456781", form.getString(R.string.msgPhoneNodOfRe)},
                {"fathersPhoneNo", "98123", form.getString(R.string.msgfatherPhoneNoNotValid)},
                {"altPhone", "9123456781", form.getString(R.string.msgPhoneNodOfRe)},
                {"babysDOBLabel", "", form.getString(R.string.msgEnterBabysDOB)}};
        for (String[] field : wrong) {
            // The id is resolved from its name at run time, so the table can hold plain strings.
            int id = form.getResources().getIdentifier(field[0], "id", form.getPackageName());
            // The original text is kept and restored after the check, so only one field is wrong
            // at a time and each case reaches its own check.
            String kept = text(form, id);
            AppHost.type(form, id, field[1]);
            assertEquals(field[0] + "=" + field[1], field[2], toastOf(form, R.id.save));
            AppHost.type(form, id, kept);
        }
        // The label is back to ready, which shows every field was restored.
        assertEquals(form.getString(R.string.sefReady), text(form, R.id.save));
    }

    @Test
    public void completingThePaidSefConfirmsAnExistingOneAndTakesItOffThePendingList() {
        PendingEnrolmentActivity form = form(45);
        // Save first reports that the SEF already exists and then asks for confirmation.
        Dialog confirm = dialogAfter(() -> form.findViewById(R.id.save).performClick());
        assertEquals("SEF already exist", ShadowToast.getTextOfLatestToast());
        assertEquals(form.getString(R.string.msgSEFCompleted), toastAfterYes(confirm));
        assertTrue(form.isFinishing());
        // A newly opened list reads the server after the update: one open enrolment remains and
        // the completed one is gone.
        PendingEnrollmentListActivity list = AppHost.open(PendingEnrollmentListActivity.class, new Intent());
        TableLayout rows = Screens.loaded(list, R.id.pendingEnrollmentListTable);
        assertTrue(AppHost.texts(rows).contains("Bhavna Kulkarni"));
        assertFalse(AppHost.texts(rows).contains("Esha Bose"));
    }
}
