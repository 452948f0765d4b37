/*
 * Tests the list of field activities for a day, and its create and update forms, through
 * Robolectric against the test server. Helpers open the list from dashboard item 5, choose a day
 * in the date dialog, read row texts and tab highlights, and set the start and stop pickers by day
 * offset from today. The tests cover the today, tomorrow and chosen-day tabs, offline and
 * destroyed screens, date limits, and each validation message and server answer of the two forms.
 * The server is reset to no retired tokens after every test, because two tests restart it with
 * one.
 */
package cc.evvonix.lifecell.android;

import static cc.evvonix.lifecell.android.Screens.calendarDay;
import static cc.evvonix.lifecell.android.Screens.dashboard;
import static cc.evvonix.lifecell.android.Screens.dayAt;
import static cc.evvonix.lifecell.android.Screens.rowShowing;
import static cc.evvonix.lifecell.android.Screens.select;
import static cc.evvonix.lifecell.android.Screens.setDate;
import static cc.evvonix.lifecell.android.Screens.setDateTime;
import static cc.evvonix.lifecell.android.Screens.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TableLayout;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** J20: field activities of a day; creating one, and updating or rescheduling one. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

    /**
     * server() returns at once when the running server already has the same tokens, so this
     * restarts it only after a test has retired one.
     */
    @After
    public void normalServer() {
        AppHost.server();
    }

    static ActivityListActivity activities(HomeActivity home) {
        // The list fills its table after opening, so this waits until the table holds a row.
        ActivityListActivity list = dashboard(home, 5, ActivityListActivity.class);
        AppHost.await(() -> rowsShown(list));
        return list;
    }

    static boolean rowsShown(ActivityListActivity list) {
        // Any child counts, so rows left over from an earlier day also satisfy this.
        return ((TableLayout) list.findViewById(R.id.viewCalendarTable)).getChildCount() > 0;
    }

    /** The list for the day chosen in the date dialog: its rows, or an empty list after the "none" toast. */
    static List<String> chosenDay(ActivityListActivity list, int offset) {
        Calendar day = calendarDay(offset);
        list.findViewById(R.id.calendarChooseDateTab).performClick();
        // Reset before choosing, so the wait below stops on a toast raised by this choice and not
        // on an older one.
        ShadowToast.reset();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A day with activities fills the table; a day without them shows a toast instead.
        AppHost.await(() -> rowsShown(list) || ShadowToast.getLatestToast() != null);
        return AppHost.texts(list.findViewById(R.id.viewCalendarTable));
    }

    static boolean highlighted(ActivityListActivity list, int tabId) {
        // A selected tab has the mediumVioletRed background; the cast expects a plain colour
        // background.
        return ((ColorDrawable) list.findViewById(tabId).getBackground()).getColor() == list.getColor(R.color.mediumVioletRed);
    }

    /**
     * Day arguments are offsets from today, so times(form, 3, 14, 0, 3, 15, 30) sets 14:00 to
     * 15:30 three days ahead.
     */
    static void times(ActivityCreateActivity form, int startDay, int startHour, int startMinute, int stopDay, int stopHour, int stopMinute) {
        setDateTime(form.startDatePicker, form.startTimePicker, startDay, startHour, startMinute);
        setDateTime(form.stopDatePicker, form.stopTimePicker, stopDay, stopHour, stopMinute);
    }

    static ActivityCreateActivity createForm(ActivityListActivity list) {
        shadowOf(list).clickMenuItem(R.id.options_createActivity);
        return AppHost.next(list, ActivityCreateActivity.class);
    }

    @Test
    public void todayTomorrowAChosenDayAndACreatedActivityOnItsDay() {
        ActivityListActivity list = activities(AppHost.login("sales.bdo"));
        List<String> today = AppHost.texts(list.findViewById(R.id.viewCalendarTable));
        // Today's activity from the server's data: 10:00, CRM1001, at City Care Hospital, source
        // Hospital.
        assertTrue(today.toString(), today.containsAll(List.of(dayAt(0, "10:00:00"), "CRM1001",
                "Visit to :City Care Hospital", "Source :Hospital")));
        // The title shows today's date in the form dd MMM yyyy after "Calendar for ".
        assertEquals("Calendar for " + new SimpleDateFormat("dd MMM yyyy").format(calendarDay(0).getTime()),
                AppHost.texts(list.findViewById(R.id.calendarTitle)).get(0));
        assertTrue(highlighted(list, R.id.calendarToadyTab) && !highlighted(list, R.id.calendarTomorrowTab));

        list.findViewById(R.id.calendarTomorrowTab).performClick();
        AppHost.await(() -> rowsShown(list));
        List<String> tomorrow = AppHost.texts(list.findViewById(R.id.viewCalendarTable));
        assertTrue(tomorrow.toString(), tomorrow.containsAll(List.of(dayAt(1, "16:00:00"), "CRM1002",
                "Visit to :Dr. Priya Menon", "Source :Doctor")));
        // The tomorrow tab replaces today's rows rather than adding to them.
        assertFalse(tomorrow.contains("CRM1001"));
        assertTrue(highlighted(list, R.id.calendarTomorrowTab) && !highlighted(list, R.id.calendarToadyTab));

        // Three days ahead has no activities, so the table is empty and the no-appointments toast
        // is shown. The choose-date tab is highlighted.
        assertEquals(List.of(), chosenDay(list, 3));
        assertEquals(list.getString(R.string.msgNoAppointments), ShadowToast.getTextOfLatestToast());
        assertTrue(highlighted(list, R.id.calendarChooseDateTab));

        ActivityCreateActivity form = createForm(list);
        // The new activity is set for three days ahead, 14:00 to 15:30; that day was shown empty
        // above.
        times(form, 3, 14, 0, 3, 15, 30);
        select(form, R.id.sourceId, "Hospital");
        AppHost.type(form, R.id.crmNo, "CRM1002");
        AppHost.type(form, R.id.visitTo, "Sunrise Maternity Home");
        AppHost.type(form, R.id.notesForNewActivity, "Introduce the plans");
        assertEquals("Activity created successfully", toastAfter(form.findViewById(R.id.createNewActivityBtn)));
        // A successful create closes the form and starts HomeActivity.
        HomeActivity home = AppHost.next(form, HomeActivity.class);

        List<String> created = chosenDay(activities(home), 3);
        assertTrue(created.toString(), created.containsAll(List.of("CRM1002", "Visit to :Sunrise Maternity Home", "Source :Hospital")));
        // The first text of a row is its start, so it begins with that day at 14:00.
        assertTrue(created.toString(), created.get(0).startsWith(dayAt(3, "14:00")));
    }

    @Test
    public void aListOpenedOfflineLoadsATabOnceTheConnectionIsBack() {
        HomeActivity home = AppHost.login("sales.bdo");
        // Going offline between the dashboard tap and building the list means the list starts
        // without a connection and shows errorInternet.
        Screens.tapDashboardItem(home, 5);
        Runnable online = Screens.offline(home);
        ActivityListActivity list = AppHost.next(home, ActivityListActivity.class);
        Screens.alertSays(list.getString(R.string.errorInternet));
        // This restores the connection; a tab tap then loads tomorrow without reopening the
        // screen.
        online.run();
        list.findViewById(R.id.calendarTomorrowTab).performClick();
        AppHost.await(() -> rowsShown(list));
        assertTrue(AppHost.texts(list.findViewById(R.id.viewCalendarTable)).contains("CRM1002"));
    }

    @Test
    public void aListClosedWhileItLoadsShowsNothing() {
        HomeActivity home = AppHost.login("sales.bdo");
        List<Runnable> fetches = new ArrayList<>();
        // Background tasks are collected instead of run, so the fetch can be held back until after
        // the screen is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        Screens.tapDashboardItem(home, 5);
        ActivityController<ActivityListActivity> screen = Robolectric.buildActivity(ActivityListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        screen.pause().stop().destroy();
        // The held fetches run only now, after destroy.
        fetches.forEach(Runnable::run);
        // Idles the main looper once, so any result posted by the fetches is delivered.
        AppHost.await(() -> true);
        // Nothing reached the destroyed screen's table.
        assertFalse(rowsShown(screen.get()));
    }

    @Test
    public void aLaterStartOrStopDayCanBeMovedBackToToday() {
        ActivityCreateActivity form = createForm(activities(AppHost.login("sales.bdo")));
        Calendar later = calendarDay(3);
        Calendar today = calendarDay(0);
        for (int button : new int[] {R.id.activityStartDateValue, R.id.activityStopDateValue}) {
            // First moves the date three days ahead, so the reopened dialog starts from that later
            // day.
            Screens.pickInDialog(form, button, later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
            DatePickerDialog picker = (DatePickerDialog) Screens.dialogAfter(() -> form.findViewById(button).performClick());
            // The dialog's earliest date is not after now, so today can still be picked.
            assertTrue(picker.getDatePicker().getMinDate() <= System.currentTimeMillis());
            picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.await(() -> !picker.isShowing());
            // The button shows the chosen date in the form dd/MM/yyyy.
            assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(today.getTime()), Screens.text(form, button));
        }
    }

    @Test
    public void rescheduleMovesAnActivityToItsNewDay() {
        ActivityListActivity list = activities(AppHost.login("sales.bdo"));
        // Two days ahead holds the Lakshmi Rao activity that this test reschedules.
        chosenDay(list, 2);
        rowShowing(list, R.id.viewCalendarTable, "Visit to :Lakshmi Rao").findViewById(R.id.btnEdit).performClick();
        ActivityUpdateActivity update = AppHost.next(list, ActivityUpdateActivity.class);
        // The header lists each label followed by its value for the chosen activity.
        assertEquals(List.of("Start date", dayAt(2, "09:00:00"), "CRM No", "CRM1001", "Visit to", "Lakshmi Rao", "Source", "CC"),
                AppHost.texts(update.findViewById(R.id.header)));
        select(update, R.id.statusId, "Rescheduled");
        // Rescheduled shows the date fields; for Completed they stay hidden, as the update test
        // below checks.
        assertEquals(View.VISIBLE, update.findViewById(R.id.dateLayout).getVisibility());
        setDateTime(update.startDatePicker, update.startTimePicker, 4, 11, 0);
        setDateTime(update.stopDatePicker, update.stopTimePicker, 4, 12, 0);
        AppHost.type(update, R.id.notesForNewActivity, "She asked for Monday");
        assertEquals("Activity updated successfully", toastAfter(update.findViewById(R.id.updateActivityBtn)));
        HomeActivity home = AppHost.next(update, HomeActivity.class);

        ActivityListActivity after = activities(home);
        // After the update the activity is gone from two days ahead. It now appears four days
        // ahead, starting at the new 11:00.
        assertFalse(chosenDay(after, 2).contains("Visit to :Lakshmi Rao"));
        List<String> moved = chosenDay(after, 4);
        assertTrue(moved.toString(), moved.contains("Visit to :Lakshmi Rao") && moved.get(0).startsWith(dayAt(4, "11:00")));
    }

    @Test
    public void createActivityRulesAndAnswers() {
        ActivityCreateActivity form = createForm(activities(AppHost.login("sales.bdo")));
        View create = form.findViewById(R.id.createNewActivityBtn);
        // The checks come in a fixed order: start date, start time, stop date, stop time, then
        // source. Each step below supplies one value and brings up the next message.
        assertEquals("Select start date", toastAfter(create));
        setDate(form.startDatePicker, 0);
        assertEquals("Select start time", toastAfter(create));
        // The time listener is called directly with a null picker.
        form.startTimePicker.onTimeSet(null, 10, 15);
        assertEquals("Select stop date", toastAfter(create));
        setDate(form.stopDatePicker, 0);
        assertEquals("Select stop time", toastAfter(create));
        form.stopTimePicker.onTimeSet(null, 10, 15);
        assertEquals("Please select correct source", toastAfter(create));
        select(form, R.id.sourceId, "CC");
        // the stop must come after the start
        assertEquals("Stop date cannot be before start date", toastAfter(create));
        // A stop at 9:45, before the 10:15 start, gives the same message as the equal times above.
        times(form, 0, 10, 15, 0, 9, 45);
        assertEquals("Stop date cannot be before start date", toastAfter(create));
        // overlapping the user's 10:00-11:00 activity of today
        times(form, 0, 10, 15, 0, 10, 45);
        assertEquals("Other activty is aleady there with same time", toastAfter(create));
        // A refused create keeps the form open.
        assertFalse(form.isFinishing());
        // Restarts the server with this token retired, so a request that passes the local checks
        // is answered as coming from an app that is too old.
        AppHost.server("mobilenumvalidation29aug");
        times(form, 6, 10, 0, 6, 11, 0);
        // The version error arrives as a toast, and the form stays open.
        assertEquals(form.getString(R.string.errorOlderVersion), toastAfter(create));
        assertFalse(form.isFinishing());
    }

    @Test
    public void updateActivityRulesAndAnswers() {
        ActivityListActivity list = activities(AppHost.login("sales.bdo"));
        rowShowing(list, R.id.viewCalendarTable, "Visit to :City Care Hospital").findViewById(R.id.btnEdit).performClick();
        ActivityUpdateActivity update = AppHost.next(list, ActivityUpdateActivity.class);
        View send = update.findViewById(R.id.updateActivityBtn);
        // With no status chosen yet, the status message comes first.
        assertEquals("Please select correct status", toastAfter(send));
        select(update, R.id.statusId, "Completed");
        // Completed hides the date fields and goes straight to the notes check.
        assertEquals(View.GONE, update.findViewById(R.id.dateLayout).getVisibility());
        assertEquals("Please enter notes", toastAfter(send));
        select(update, R.id.statusId, "Rescheduled");
        // Rescheduled adds the four date and time checks before the notes check.
        assertEquals("Select start date", toastAfter(send));
        setDate(update.startDatePicker, 1);
        assertEquals("Select start time", toastAfter(send));
        update.startTimePicker.onTimeSet(null, 16, 30);
        assertEquals("Select stop date", toastAfter(send));
        setDate(update.stopDatePicker, 1);
        assertEquals("Select stop time", toastAfter(send));
        update.stopTimePicker.onTimeSet(null, 17, 30);
        // With tomorrow set from 16:30 to 17:30, only the notes are missing.
        assertEquals("Please enter notes", toastAfter(send));
        AppHost.type(update, R.id.notesForNewActivity, "Moved to the afternoon");
        // overlapping the user's 16:00-17:00 activity of tomorrow
        assertEquals("Other activity with same time already exist. ", toastAfter(send));
        // With the token retired, the same update is answered with errorOlderVersion instead of
        // the overlap message, and the screen stays open.
        AppHost.server("mobilenumvalidation29aug");
        assertEquals(update.getString(R.string.errorOlderVersion), toastAfter(send));
        assertFalse(update.isFinishing());
    }
}
