/*
 * Robolectric tests for the lead screens: creating, listing, viewing, editing and searching leads.
 * Each test logs in through AppHost, moves between screens by taking the activity the previous one
 * started, and reads toasts, alerts, table texts and view texts through the AppHost and Screens
 * helpers. The helpers leadForm, viewLead and editLead chain these steps, so each test starts from
 * a logged-in HomeActivity. The server begins from its seed data, which holds the user's leads and
 * appointments, and the tests check both the form's own checks and the server's answers.
 */
package cc.evvonix.lifecell.android;

import static cc.evvonix.lifecell.android.Screens.dashboard;
import static cc.evvonix.lifecell.android.Screens.dayAt;
import static cc.evvonix.lifecell.android.Screens.rowShowing;
import static cc.evvonix.lifecell.android.Screens.select;
import static cc.evvonix.lifecell.android.Screens.setDateTime;
import static cc.evvonix.lifecell.android.Screens.tableTexts;
import static cc.evvonix.lifecell.android.Screens.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import cc.evvonix.lifecell.android.sql.LeadStatusDataSource;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

/** J9 create lead, J10 my leads, J11 view lead, J12 edit lead status, J13 search leads. */
@RunWith(RobolectricTestRunner.class)
public class LeadTest {

    /**
     * Runs after every test, including a failed one. leadStatusRulesAndAnswers and
     * createLeadAnswersOfTheServer switch the server to the answers meant for an outdated app and
     * do not switch it back themselves, so without this call later tests would get those answers.
     */
    @After
    public void normalServer() {
        AppHost.server();
    }

    /**
     * Opens the create-lead form from dashboard entry 0 of a logged-in HomeActivity and fills it
     * through the overload below.
     */
    static CreateNewLeadActivity leadForm(HomeActivity home, String name, String phone, String email) {
        return leadForm(dashboard(home, 0, CreateNewLeadActivity.class), name, phone, email);
    }

    /**
     * Fills every field the form asks for. Only the name, phone and email vary; the address,
     * source, state, city, zip, baby's date and notes are fixed.
     * createdLeadReachesTheServerAndIsListed later looks for these fixed values on the view
     * screen. The state is selected before the city and the zip code because those lists follow
     * the chosen state.
     */
    static CreateNewLeadActivity leadForm(CreateNewLeadActivity form, String name, String phone, String email) {
        AppHost.type(form, R.id.leadName, name);
        AppHost.type(form, R.id.phone, phone);
        AppHost.type(form, R.id.leadEmailId, email);
        AppHost.type(form, R.id.street, "14 Lake View Road");
        select(form, R.id.leadSource, "Walk-in");
        select(form, R.id.spinnerState, "Karnataka");
        select(form, R.id.cities_list, "Mysuru");
        select(form, R.id.zipcode, "570001");
        // Calls the date-set listener directly with a null picker, so no dialog has to be opened.
        // The month comes from the zero-based Calendar constant, so the screen shows month 03.
        form.babysDatePicker.onDateSet(null, 2027, Calendar.MARCH, 9);
        AppHost.type(form, R.id.notesForNewLead, "Due in March");
        return form;
    }

    /**
     * Takes the ViewLeadActivity that the given screen started and waits until its history table
     * holds at least one text. The lead's details arrive after the activity opens, so callers may
     * read the screen only after this returns.
     */
    static ViewLeadActivity viewLead(Activity from) {
        ViewLeadActivity view = AppHost.next(from, ViewLeadActivity.class);
        // The wait ends only when the history table holds text, so a lead with no history rows
        // would keep this waiting.
        AppHost.await(() -> AppHost.texts(view.findViewById(R.id.viewLeadHistoryTable)).size() > 0);
        return view;
    }

    @Test
    public void createdLeadReachesTheServerAndIsListed() {
        HomeActivity home = AppHost.login("sales.bdo");
        // the state shown first offers its city and zip code
        CreateNewLeadActivity untouched = dashboard(home, 0, CreateNewLeadActivity.class);
        // The condition is already true, so this only lets AppHost.await do its own processing
        // once before the city and zip spinners are read.
        AppHost.await(() -> true);
        // Both spinners are read before any state is selected, so their first entries belong to
        // the state listed first.
        assertEquals(List.of("Panaji", "403001"), List.of(Screens.entries(untouched, R.id.cities_list).get(0),
                Screens.entries(untouched, R.id.zipcode).get(0)));
        // Opens a second, separate form and fills it; the untouched form above is not used again.
        CreateNewLeadActivity form = leadForm(home, "Nisha Kapoor", "9811122233", "nisha.kapoor@example.com");
        assertEquals("09/03/2027", Screens.text(form, R.id.babysDOBLabel));
        // toastAfter clicks the button and returns the toast. On success the form finishes and
        // starts HomeActivity, which the next lines go on from.
        assertEquals("Lead created successfully", toastAfter(form.findViewById(R.id.createNewLeadBtn)));
        assertTrue(form.isFinishing());
        HomeActivity back = AppHost.next(form, HomeActivity.class);

        back.findViewById(R.id.myLeadsBtn).performClick();
        ListLeadActivity list = AppHost.next(back, ListLeadActivity.class);
        rowShowing(list, R.id.listLeadTable, "Nisha Kapoor").performClick();
        ViewLeadActivity view = viewLead(list);
        // Reads every text on the view screen at once, because the checked values sit in different
        // views.
        List<String> shown = AppHost.texts(view.getWindow().getDecorView());
        // The view screen joins street, city and zip into one address line, shows the status in
        // parentheses in the title, and names the user who created the lead.
        assertTrue(shown.toString(), shown.containsAll(List.of("Details (New)", "9811122233", "nisha.kapoor@example.com",
                "14 Lake View Road, Mysuru 570001", "Walk-in", "Due in March", "sales.bdo")));
    }

    @Test
    public void myLeadsListsTheUsersLeadsAndOneOpensWithItsHistory() {
        HomeActivity home = AppHost.login("sales.bdo");
        home.findViewById(R.id.myLeadsBtn).performClick();
        ListLeadActivity list = AppHost.next(home, ListLeadActivity.class);
        // The list rows show status, name and phone, and an appointment row shows its date and
        // time followed by the status.
        List<String> rows = tableTexts(list, R.id.listLeadTable);
        assertTrue(rows.toString(), rows.containsAll(List.of("New", "Priya Sharma", "9000000001", "Kavita Reddy")));
        // This matches the seeded appointment at 15:00 on day offset 0; leadStatusRulesAndAnswers
        // picks that same slot to provoke a clash.
        assertTrue(rows.contains(dayAt(0, "15:00:00") + " - Appointment"));
        // A lead that belongs to another user must not show up in this user's list.
        assertFalse("another user's lead", rows.contains("Ritu Verma"));

        rowShowing(list, R.id.listLeadTable, "Kavita Reddy").performClick();
        ViewLeadActivity view = viewLead(list);
        // The title shows the lead's current status, and the history lists every earlier status
        // with its note and the user who set it.
        assertEquals("Details (Follow Up)", AppHost.texts(view.findViewById(R.id.viewUpLeadsTitle)).get(0));
        List<String> history = AppHost.texts(view.findViewById(R.id.viewLeadHistoryTable));
        assertTrue(history.toString(), history.containsAll(List.of("New", "Met at the hospital camp", "Follow Up",
                "Wants to talk to her husband", "sales.bdo")));
    }

    /**
     * Clicks the row's Edit button, not the row itself, because clicking the row opens the view
     * screen instead.
     */
    static EditLeadActivity editLead(HomeActivity home, String name) {
        home.findViewById(R.id.myLeadsBtn).performClick();
        ListLeadActivity list = AppHost.next(home, ListLeadActivity.class);
        rowShowing(list, R.id.listLeadTable, name).findViewById(R.id.btnEdit).performClick();
        return AppHost.next(list, EditLeadActivity.class);
    }

    @Test
    public void anAppointmentGivenToALeadShowsInItsDetailHistoryAndTheUpcomingList() {
        HomeActivity home = AppHost.login("sales.bdo");
        EditLeadActivity edit = editLead(home, "Priya Sharma");
        // Choosing Appointment shows the date and time rows, which must be filled before the
        // update.
        select(edit, R.id.spinnerleadStatus, "Appointment");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.dateLayout).getVisibility());
        // Two days ahead at 09:30. The view screen and the upcoming list show it as dayAt(2,
        // "09:30:00"), so a different offset here would fail both checks below.
        setDateTime(edit.startDatePicker, edit.startTimePicker, 2, 9, 30);
        AppHost.type(edit, R.id.editNotes, "Meeting at her home");
        assertEquals("updated successfully", toastAfter(edit.findViewById(R.id.update)));
        HomeActivity back = AppHost.next(edit, HomeActivity.class);

        back.findViewById(R.id.myLeadsBtn).performClick();
        ListLeadActivity list = AppHost.next(back, ListLeadActivity.class);
        rowShowing(list, R.id.listLeadTable, "Priya Sharma").performClick();
        ViewLeadActivity view = viewLead(list);
        assertEquals("Details (Appointment)", AppHost.texts(view.findViewById(R.id.viewUpLeadsTitle)).get(0));
        assertEquals(dayAt(2, "09:30:00"), AppHost.texts(view.findViewById(R.id.apptDate)).get(0));
        List<String> history = AppHost.texts(view.findViewById(R.id.viewLeadHistoryTable));
        assertTrue(history.toString(), history.containsAll(List.of("Appointment", "Meeting at her home")));

        // Dashboard entry 2 opens the upcoming appointments.
        UpcomingAppointmentActivity upcoming = dashboard(back, 2, UpcomingAppointmentActivity.class);
        // Reads the table once, which lets the first load finish, before showNext7Days switches
        // the range; the texts themselves are not used.
        tableTexts(upcoming, R.id.upcomingApptsListTable);
        upcoming.showNext7Days(null);
        // The row lookup is the check here. An appointment two days ahead is looked for after
        // switching to the next seven days.
        rowShowing(upcoming, R.id.upcomingApptsListTable, dayAt(2, "09:30:00") + " - Appointment");
    }

    @Test
    public void aLeadWhoseStatusIsNoLongerListedOpensForEditing() {
        HomeActivity home = AppHost.login("sales.bdo");
        // Removes a status from the device's own status table before the lead that carries it is
        // opened for editing.
        LeadStatusDataSource statuses = new LeadStatusDataSource(home);
        statuses.open();
        statuses.deleteLeadStatus(3); // Kavita Reddy's "Follow Up", retired at the server since the lead took it
        statuses.close();
        EditLeadActivity edit = editLead(home, "Kavita Reddy");
        select(edit, R.id.spinnerleadStatus, "Not Interested");
        // The edit screen still opens and offers the statuses that remain; choosing one that needs
        // no date hides the date rows.
        assertEquals(View.GONE, edit.findViewById(R.id.dateLayout).getVisibility());
    }

    /**
     * Every step uses the same edit screen, so the order matters: each status is selected before
     * the step that depends on it, and the form must still be open for the next step.
     */
    @Test
    public void leadStatusRulesAndAnswers() {
        HomeActivity home = AppHost.login("sales.bdo");
        EditLeadActivity edit = editLead(home, "Kavita Reddy");
        // a status that needs no date hides the date rows
        select(edit, R.id.spinnerleadStatus, "Not Interested");
        assertEquals(View.GONE, edit.findViewById(R.id.dateLayout).getVisibility());
        // a follow-up status needs its date and time picked
        select(edit, R.id.spinnerleadStatus, "Interested");
        // Interested keeps the date rows shown, and no date has been picked yet.
        assertEquals("Please select date", toastAfter(edit.findViewById(R.id.update)));
        // an appointment at the time of another of the user's appointments: the time-slot popup
        select(edit, R.id.spinnerleadStatus, "Appointment");
        // Day offset 0 at 15:00 is the time of the user's seeded appointment shown in My Leads, so
        // the server reports a clash instead of saving.
        setDateTime(edit.startDatePicker, edit.startTimePicker, 0, 15, 0);
        edit.findViewById(R.id.update).performClick();
        AlertDialog clash = AppHost.alert();
        assertEquals(edit.getString(R.string.errorTimeSlot), shadowOf(clash).getMessage().toString());
        assertFalse(edit.isFinishing());
        // an app too old for the server
        AppHost.server("mobilenumvalidation29aug");
        // A new slot four days ahead at 10:00 avoids the clash above, so the only refusal left is
        // the one for an outdated app.
        setDateTime(edit.startDatePicker, edit.startTimePicker, 4, 10, 0);
        assertEquals(edit.getString(R.string.errorOlderVersion), toastAfter(edit.findViewById(R.id.update)));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aLeadFormOpenedOfflineIsFilledInAndSentOnceOnline() {
        HomeActivity home = AppHost.login("sales.bdo");
        // The returned Runnable brings the device back online; it is run only once the form is
        // filled.
        Runnable online = Screens.offline(home);
        // The activity is opened directly rather than from the dashboard, while the device is
        // offline.
        CreateNewLeadActivity form = AppHost.open(CreateNewLeadActivity.class, new Intent(home, CreateNewLeadActivity.class));
        // While offline, the form opens with an alert; its neutral button dismisses it so that the
        // fields can be filled.
        AppHost.alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        leadForm(form, "Rina Das", "9811122266", "rina.das@example.com");
        assertEquals("09/03/2027", Screens.text(form, R.id.babysDOBLabel));
        online.run();
        // Sending works once the connection is back, without reopening the form.
        assertEquals("Lead created successfully", toastAfter(form.findViewById(R.id.createNewLeadBtn)));
    }

    @Test
    public void leadScreensDestroyedWhileBusyTakeTheirDialogAlong() {
        HomeActivity home = AppHost.login("sales.bdo");
        // destroyedWhileLoading is shared with AppointmentTest. The view screen needs a leadId
        // extra, passed as a String, to start loading.
        AppointmentTest.destroyedWhileLoading(ListLeadActivity.class, new Intent(home, ListLeadActivity.class));
        AppointmentTest.destroyedWhileLoading(ViewLeadActivity.class, new Intent(home, ViewLeadActivity.class).putExtra("leadId", "2"));
        // Built through a controller rather than AppHost, so destroyedWhileBusy can destroy it
        // while the create request started by the click is running.
        ActivityController<CreateNewLeadActivity> form = Robolectric.buildActivity(CreateNewLeadActivity.class,
                new Intent(home, CreateNewLeadActivity.class)).setup();
        leadForm(form.get(), "Mira Sen", "9811122277", "mira.sen@example.com");
        AppointmentTest.destroyedWhileBusy(form, () -> form.get().findViewById(R.id.createNewLeadBtn).performClick());
    }

    /**
     * The form checks its fields in a fixed order: name, phone, then email. Each step fixes the
     * field refused before it, so the next check is the one reached.
     */
    @Test
    public void createLeadChecksEachFieldBeforeSending() {
        HomeActivity home = AppHost.login("sales.bdo");
        // The empty name is refused first, even though the other fields are valid.
        CreateNewLeadActivity form = leadForm(home, "", "9811122244", "asha@example.com");
        View create = form.findViewById(R.id.createNewLeadBtn);
        assertEquals("Please Enter Name", toastAfter(create));
        AppHost.type(form, R.id.leadName, "Asha Pillai");
        // A single space counts as an empty phone, not as an invalid one.
        AppHost.type(form, R.id.phone, " ");
        assertEquals("Please Enter Phone Number", toastAfter(create));
        // Nine digits are refused as invalid.
        AppHost.type(form, R.id.phone, "981112224");
        assertEquals("Please Enter Valid Phone Number", toastAfter(create));
        // A well-formed number is still refused, with the msgPhoneNodOfRe message.
        AppHost.type(form, R.id.phone, "9123456781");
        assertEquals(form.getString(R.string.msgPhoneNodOfRe), toastAfter(create));
        // A valid phone again, so only the email checks remain.
        AppHost.type(form, R.id.phone, "9811122244");
        // One address has no domain and one has no @; both get the same message.
        for (String bad : new String[] {"asha@", "asha.example.com"}) {
            AppHost.type(form, R.id.leadEmailId, bad);
            assertEquals(form.getString(R.string.msgEmailIdNotValid), toastAfter(create));
        }
        // Each of the three well-formed addresses is refused with msgEmailIdOfRe.
        for (String staff : new String[] {"ravi.kumar@example.com", "asha@lifecell.in", "asha@babyshield.in"}) {
            AppHost.type(form, R.id.leadEmailId, staff);
            assertEquals(form.getString(R.string.msgEmailIdOfRe), toastAfter(create));
        }
        // No refused attempt closes the form.
        assertFalse(form.isFinishing());
    }

    @Test
    public void createLeadAnswersOfTheServer() {
        HomeActivity home = AppHost.login("sales.bdo");
        // the phone number of a lead the server has already: unknown error, the form stays
        CreateNewLeadActivity form = leadForm(home, "Priya Sharma", "9000000001", "priya.s@example.com");
        // A phone number the server already has is answered as an unknown error.
        assertEquals(form.getString(R.string.errorUnkownError), toastAfter(form.findViewById(R.id.createNewLeadBtn)));
        assertFalse(form.isFinishing());
        // The create button is enabled again after the refusal, so the user can correct the form
        // and send it again.
        assertTrue(form.findViewById(R.id.createNewLeadBtn).isEnabled());
        // an app too old for the server
        AppHost.server("mobilenumvalidation29aug");
        // The phone is changed first, so that the duplicate number does not decide the answer and
        // the outdated-app answer is what shows.
        AppHost.type(form, R.id.phone, "9811122255");
        assertEquals(form.getString(R.string.errorOlderVersion), toastAfter(form.findViewById(R.id.createNewLeadBtn)));
        assertFalse(form.isFinishing());
    }

    @Test
    public void searchFindsLeadsByIdNameOrPhoneAndOpensOne() {
        HomeActivity home = AppHost.login("sales.bdo");
        // Dashboard entry 6 opens the search screen, and its button is found by its label.
        SearchLeadActivity search = dashboard(home, 6, SearchLeadActivity.class);
        View find = Screens.find(search.getWindow().getDecorView(), "Search");

        // Each search fills one field and clears the one used before it, so only one criterion
        // applies at a time.
        AppHost.type(search, R.id.searchLeadId, "2");
        find.performClick();
        // A search by lead id gives status, name and phone as the first three cells.
        assertEquals(List.of("Follow Up", "Kavita Reddy", "9000000002"),
                tableTexts(search, R.id.searchLeadTable).subList(0, 3));

        AppHost.type(search, R.id.searchLeadId, "");
        // The lower-case, partial name still finds the lead, so name matching ignores case and
        // accepts a prefix.
        AppHost.type(search, R.id.searchName, "meena gup");
        find.performClick();
        List<String> byName = tableTexts(search, R.id.searchLeadTable);
        assertEquals(List.of(dayAt(0, "15:00:00") + " - Appointment", "Meena Gupta", "9000000003"), byName.subList(0, 3));

        AppHost.type(search, R.id.searchName, "");
        // The partial phone number matches one of the user's leads but not the other user's lead.
        AppHost.type(search, R.id.searchPhone, "000000001");
        find.performClick();
        List<String> byPhone = tableTexts(search, R.id.searchLeadTable);
        assertTrue(byPhone.toString(), byPhone.contains("Priya Sharma") && !byPhone.contains("Ritu Verma"));

        AppHost.type(search, R.id.searchPhone, "");
        AppHost.type(search, R.id.searchName, "nobody of that name");
        // A search with no match answers with a toast; toastAfter clicks the Search button itself.
        assertEquals(search.getString(R.string.msgNoRecordsFounds), toastAfter(find));

        AppHost.type(search, R.id.searchName, "Kavita");
        find.performClick();
        rowShowing(search, R.id.searchLeadTable, "Kavita Reddy").performClick();
        ViewLeadActivity view = viewLead(search);
        // The opened lead is the one searched for by name, and it shows lead id 2.
        assertEquals("2", AppHost.texts(view.findViewById(R.id.prospectLeadId)).get(0));
    }
}
