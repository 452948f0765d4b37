/*
 * Drives the create-task screen of the Robolectric-run app, which a logged-in user opens from
 * dashboard item 1. The first test picks a pickup task type, looks up a customer by CRM number and
 * submits. It then reads the new task back through the web service client. The second test opens
 * the form with the network gone. The third submits again and again, filling in the field each
 * toast names, until an unknown customer is refused. Typing, tapping, spinner picks and toast
 * capture all go through the shared AppHost and Screens helpers.
 */
package cc.evvonix.lifecell.android;

import static cc.evvonix.lifecell.android.Screens.dashboard;
import static cc.evvonix.lifecell.android.Screens.dayAt;
import static cc.evvonix.lifecell.android.Screens.select;
import static cc.evvonix.lifecell.android.Screens.setDate;
import static cc.evvonix.lifecell.android.Screens.setDateTime;
import static cc.evvonix.lifecell.android.Screens.toastAfter;
import static cc.evvonix.lifecell.android.Screens.toastOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.view.View;

import cc.evvonix.lifecell.android.domain.TaskTrans;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J14: a pickup task for a customer found by CRM number. */
@RunWith(RobolectricTestRunner.class)
public class PickupTaskTest {

    /**
     * Returns the first text that AppHost.texts collects from the view of the id, so it reads
     * labels and fields alike; the list must not be empty, or get(0) throws.
     */
    static String shown(CreateTaskActivity form, int id) {
        return AppHost.texts(form.findViewById(id)).get(0);
    }

    @Test
    public void customerLookupFillsTheFormAndTheTaskReachesTheServer() throws Exception {
        HomeActivity home = AppHost.login("sales.bdo");
        CreateTaskActivity form = dashboard(home, 1, CreateTaskActivity.class);
        select(form, R.id.editTaskType, "NBS Pickup and Collection");
        // Choosing this task type shows the kit box field, which the form needs before it can be
        // typed into.
        assertEquals(View.VISIBLE, form.findViewById(R.id.kitBoxNo).getVisibility());
        AppHost.type(form, R.id.customerCRMNo, "CRM1001");
        Screens.tap(form, "Get Details");
        // The customer lookup answers asynchronously, so the test waits for the name field to fill
        // before it reads any looked-up field.
        AppHost.await(() -> !shown(form, R.id.customerName).isEmpty());
        assertEquals("Lakshmi Rao", shown(form, R.id.customerName));
        assertEquals("CUST1001", shown(form, R.id.customerId));
        assertEquals("CRM1001", shown(form, R.id.CRMNo));
        assertEquals("ORD7001", shown(form, R.id.orderId));
        assertEquals("9000000007", shown(form, R.id.customerPhoneNo));
        assertEquals("12 MG Road Near the metro station", shown(form, R.id.address));
        assertEquals("CB21", shown(form, R.id.plan));

        AppHost.type(form, R.id.kitBoxNo, "KB2040");
        // Offset 1 means tomorrow, so the collection time is tomorrow at 10:30; the final
        // assertion builds the same text with dayAt(1, "10:30:00").
        setDateTime(form.collectionDatePicker, form.collectionTimePicker, 1, 10, 30);
        select(form, R.id.pickUpDetail, "Heel Prick");
        AppHost.type(form, R.id.pickUpAddress, "12 MG Road, Bengaluru");
        AppHost.type(form, R.id.notes, "Second sample");
        assertEquals("Task created succesfully", toastOf(form, "Create Task"));
        // The activity finishing is what shows the submit succeeded, beyond the toast.
        assertTrue(form.isFinishing());

        // the customer's enrolment lists the task among its task states
        List<TaskTrans> tasks = new BSWebService().getEnrollmentData(5, "t").getTaskTransList();
        // Takes the last entry in the list as the task this run created.
        TaskTrans task = tasks.get(tasks.size() - 1);
        // The stored note joins the pickup detail and the typed notes as "detail: notes".
        assertEquals("Heel Prick: Second sample", task.getTaskNote());
        assertEquals(dayAt(1, "10:30:00"), task.getAssignedDate());
    }

    @Test
    public void aFormOpenedOfflineAsksForTheTaskTypeOnSubmit() {
        HomeActivity home = AppHost.login("sales.bdo");
        // The dashboard is tapped before the network is dropped, and the opened screen is taken
        // only afterwards, so the form starts up with no network; its submit still reports the
        // missing task type first.
        Screens.tapDashboardItem(home, 1);
        Screens.offline(home);
        CreateTaskActivity form = AppHost.next(home, CreateTaskActivity.class);
        assertEquals(form.getString(R.string.msgTaskTypeRequired), toastOf(form, "Create Task"));
    }

    @Test
    public void eachMissingFieldIsNamedAndAnUnknownCustomerIsRefused() {
        HomeActivity home = AppHost.login("sales.bdo");
        CreateTaskActivity form = dashboard(home, 1, CreateTaskActivity.class);
        // Finds the button once and taps it directly for each check, since every failed submit
        // leaves the form open.
        View create = Screens.find(form.getWindow().getDecorView(), "Create Task");
        // The toasts come in a fixed order: task type, kit box, collection date, collection time,
        // CRM number, pickup detail, pickup address, notes; each step fills only the field just
        // named.
        assertEquals(form.getString(R.string.msgTaskTypeRequired), toastAfter(create));
        select(form, R.id.editTaskType, "Only PNS Pickup");
        assertEquals(form.getString(R.string.msgKitBoxNoRequired), toastAfter(create));
        AppHost.type(form, R.id.kitBoxNo, "KB2041");
        assertEquals(form.getString(R.string.msgCollectionDateRequired), toastAfter(create));
        // Offset 0 sets today's date.
        setDate(form.collectionDatePicker, 0);
        assertEquals(form.getString(R.string.msgCollectionTimeRequired), toastAfter(create));
        // Calls the time listener directly with 18:00, as the time dialog would, passing no picker
        // view.
        form.collectionTimePicker.onTimeSet(null, 18, 0);
        assertEquals(form.getString(R.string.msgCRMNoRequired), toastAfter(create));
        AppHost.type(form, R.id.customerCRMNo, "CRM9999");
        Screens.tap(form, "Get Details");
        // Looking up an unknown number shows an alert with the no-data message; the CRM field
        // keeps its text, so the next submit moves on to the pickup detail.
        Screens.alertSays(form.getString(R.string.errorNoData));
        assertEquals(form.getString(R.string.msgPickUpDetailRequired), toastAfter(create));
        select(form, R.id.pickUpDetail, "Urine");
        assertEquals(form.getString(R.string.msgPickUpAddressRequired), toastAfter(create));
        AppHost.type(form, R.id.pickUpAddress, "3 Hill Road");
        assertEquals(form.getString(R.string.msgNotesRequired), toastAfter(create));
        AppHost.type(form, R.id.notes, "Urine sample");
        // no customer has that CRM number
        assertEquals("Error occured", toastAfter(create));
        // A server refusal leaves the form open for another try.
        assertFalse(form.isFinishing());
    }
}
