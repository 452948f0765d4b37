/*
 * Tests the pending-enrolment list and the two screens its row buttons open. A logged-in BDO opens
 * dashboard tile 3, and the list waits for its rows. A row click starts the form, the delete
 * button starts the drop screen and the kit box button starts the kit box screen. Robolectric does
 * not return results on its own, so returnResult hands the finished screen's result back to the
 * list. It then waits for the rebuilt rows before the test checks them. The last test sends bad
 * input and unknown appointments, switches the server and restores it at the end.
 */
package cc.evvonix.lifecell.android;

import static cc.evvonix.lifecell.android.Screens.row;
import static cc.evvonix.lifecell.android.Screens.select;
import static cc.evvonix.lifecell.android.Screens.toastOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** J21 the pending enrolments of the RE, J24 updating a kit box number, J25 dropping an enrolment. */
@RunWith(RobolectricTestRunner.class)
public class EnrolmentListTest {

    /** The dashboard's Pending Enrolments, once its rows are shown. */
    static PendingEnrollmentListActivity pendingList() {
        // Tile index 3 on the dashboard starts this list.
        PendingEnrollmentListActivity list = Screens.dashboard(AppHost.login("sales.bdo"), 3, PendingEnrollmentListActivity.class);
        // The method returns only once rows exist, so callers can read them at once.
        Screens.loaded(list, R.id.pendingEnrollmentListTable);
        return list;
    }

    static TableLayout rows(Activity list) {
        // Reads the table as it is now, without waiting; use it after pendingList or returnResult.
        return list.findViewById(R.id.pendingEnrollmentListTable);
    }

    /** The screen a row button starts for a result, finished by the action; its result goes back to the list. */
    static void returnResult(Activity list, Intent started, Activity finished) {
        // The old first row is kept so the wait below can tell a rebuilt table from the previous
        // one.
        View before = rows(list).getChildAt(0);
        assertTrue(finished.isFinishing());
        // Delivers the finished screen's result code and data to the list, as the system would
        // after the screen closes.
        shadowOf(list).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // The refresh counts as done only when rows exist and the first row is a new view object.
        AppHost.await(() -> rows(list).getChildCount() > 0 && rows(list).getChildAt(0) != before);
    }

    @Test
    public void pendingListShowsTheREsOpenEnrolmentsAndItsRowsLeadOn() throws Exception {
        PendingEnrollmentListActivity list = pendingList();
        List<String> shown = AppHost.texts(rows(list));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Bhavna Kulkarni", "9812345642", "Gauri Pandit")));
        assertFalse(shown.contains("Ishita Ghosh"));
        // No row ending in "SEF Completed" appears, and some enrolments are not listed for this
        // user.
        assertFalse(shown.toString(), shown.stream().anyMatch(text -> text.endsWith("SEF Completed")));

        row(rows(list), "Gauri Pandit").performClick();
        Intent form = shadowOf(list).getNextStartedActivity();
        assertEquals(PendingEnrolmentActivity.class.getName(), form.getComponent().getClassName());
        // The row click sends apptId as the string "47". The delete button below sends an int,
        // read with getIntExtra.
        assertEquals("47", form.getStringExtra("apptId"));
        row(rows(list), "Gauri Pandit").findViewById(R.id.btnDelete).performClick();
        assertEquals(47, AppHost.next(list, DeleteEnrollmentActivity.class).getIntent().getIntExtra("apptId", 0));

        row(rows(list), "Gauri Pandit").findViewById(R.id.btnKitboxNo).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        // The captured intent is built into a real activity, because starting it only records the
        // intent.
        UpdateKitBoxNoActivity kitBox = AppHost.open(UpdateKitBoxNoActivity.class, started);
        assertTrue(AppHost.texts(kitBox.findViewById(R.id.header))
                .containsAll(Arrays.asList("Gauri Pandit", "9812345647", "Enrolment Pending")));
        // Lowercase input is stored in upper case, as the server check at the end shows.
        AppHost.type(kitBox, R.id.kitboxNoText, "kb-4701");
        assertEquals(kitBox.getString(R.string.msgKitboxNoUpdatedSuccessfully), toastOf(kitBox, R.id.update));
        returnResult(list, started, kitBox);
        assertEquals("KB-4701", new BSWebService().getEnrolmentDetails(47, "t").getKitBoxNo());
    }

    @Test
    public void droppingAnEnrolmentNeedsAReasonAndTakesItOffTheList() {
        PendingEnrollmentListActivity list = pendingList();
        row(rows(list), "Heena Joshi").findViewById(R.id.btnDelete).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        DeleteEnrollmentActivity drop = AppHost.open(DeleteEnrollmentActivity.class, started);
        // Without a reason the update is refused, and the button stays enabled and the screen
        // stays open.
        assertEquals(drop.getString(R.string.msgSelectDroppedReason), toastOf(drop, R.id.update));
        assertTrue(drop.findViewById(R.id.update).isEnabled() && !drop.isFinishing());
        // The reason is selected by its label text.
        select(drop, R.id.droppedSpinner, drop.getString(R.string.editDropReasonLabel3));
        AppHost.type(drop, R.id.editNotes, "Chose a cheaper plan elsewhere");
        assertEquals(drop.getString(R.string.msgEnrollmentDeletedSuccessfully), toastOf(drop, R.id.update));
        returnResult(list, started, drop);
        // After the result comes back, the refreshed list no longer has the dropped row.
        assertFalse(AppHost.texts(rows(list)).contains("Heena Joshi"));
    }

    @Test
    public void kitBoxAndDropScreensRefuseWhatCannotBeSent() {
        AppHost.login("sales.bdo");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateKitBoxNoActivity.class);
        intent.putExtra("apptId", 47);
        UpdateKitBoxNoActivity kitBox = AppHost.open(UpdateKitBoxNoActivity.class, intent);
        // Whitespace alone counts as an empty kit box number.
        AppHost.type(kitBox, R.id.kitboxNoText, "  ");
        assertEquals(kitBox.getString(R.string.msgKitboxNoRequired), toastOf(kitBox, R.id.update));
        assertTrue(kitBox.findViewById(R.id.update).isEnabled());
        // an appointment the server does not know
        intent.putExtra("apptId", 9999);
        kitBox = AppHost.open(UpdateKitBoxNoActivity.class, intent);
        AppHost.type(kitBox, R.id.kitboxNoText, "KB1");
        // An unknown appointment comes back as the network error, and the screen stays usable.
        assertEquals(kitBox.getString(R.string.errorNetworkError), toastOf(kitBox, R.id.update));
        assertTrue(kitBox.findViewById(R.id.update).isEnabled() && !kitBox.isFinishing());
        DeleteEnrollmentActivity drop = AppHost.open(DeleteEnrollmentActivity.class,
                new Intent(intent).setClass(kitBox, DeleteEnrollmentActivity.class));
        select(drop, R.id.droppedSpinner, drop.getString(R.string.editDropReasonLabel1));
        assertEquals(drop.getString(R.string.errorNetworkError), toastOf(drop, R.id.update));
        assertTrue(drop.findViewById(R.id.update).isEnabled() && !drop.isFinishing());
        // 0: an app too old
        AppHost.server("YOUR_WEBSERVICE_PASSPHRASE", "<API_TOKEN>");
        // After the switch, both screens show the older-version error and stay open.
        assertEquals(drop.getString(R.string.errorOlderVersion), toastOf(drop, R.id.update));
        assertTrue(drop.findViewById(R.id.update).isEnabled() && !drop.isFinishing());
        intent.putExtra("apptId", 47);
        kitBox = AppHost.open(UpdateKitBoxNoActivity.class, intent);
        AppHost.type(kitBox, R.id.kitboxNoText, "KB1");
        assertEquals(kitBox.getString(R.string.errorOlderVersion), toastOf(kitBox, R.id.update));
        assertTrue(kitBox.findViewById(R.id.update).isEnabled() && !kitBox.isFinishing());
        // Restores the default server for later tests.
        AppHost.server();
    }
}
