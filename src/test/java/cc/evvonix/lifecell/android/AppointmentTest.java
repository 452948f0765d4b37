/*
 * Exercises the appointment screens reached from a HomeActivity logged in as "sales.bdo". These
 * are the upcoming list with its period tabs, one appointment's details and history, the edit
 * form's checks and status updates, the completed list, and the five-tab SEF view. Shared helpers
 * wait for a fetched table to end in its total row before reading customer names, and decide a
 * tab's highlight from its background colour. One helper works out from today's date which
 * completion dates fall in each period. The tests rely on seeded appointment data, and the
 * status-update test changes some of it, so later reads of those appointments see the new status.
 */
package cc.evvonix.lifecell.android;

import static cc.evvonix.lifecell.android.Screens.dashboard;
import static cc.evvonix.lifecell.android.Screens.day;
import static cc.evvonix.lifecell.android.Screens.dayAt;
import static cc.evvonix.lifecell.android.Screens.rowShowing;
import static cc.evvonix.lifecell.android.Screens.select;
import static cc.evvonix.lifecell.android.Screens.setDate;
import static cc.evvonix.lifecell.android.Screens.setDateTime;
import static cc.evvonix.lifecell.android.Screens.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TableLayout;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** J15 upcoming appointments, J16 view one, J17 edit its status, J18 completed appointments, J19 their SEF. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

    /** The customer names of a list's rows once a fetch has filled it, checking its total row against them. */
    static List<String> names(Activity screen, int tableId) {
        TableLayout table = screen.findViewById(tableId);
        // The list is read only once it has rows and its last text starts with "Total :", which
        // marks a finished fetch; reading sooner could see an empty or half-built table.
        AppHost.await(() -> table.getChildCount() > 0 && AppHost.texts(table).get(AppHost.texts(table).size() - 1).startsWith("Total :"));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Rows without an R.id.name view, such as the total row, are skipped, so only customer
            // rows are counted.
            View name = table.getChildAt(i).findViewById(R.id.name);
            if (name != null) {
                // Only the first text found under the name view is taken as the customer's name.
                names.add(AppHost.texts(name).get(0));
            }
        }
        List<String> shown = AppHost.texts(table);
        // The total row must agree with the counted rows; for example, three customer rows require
        // the last text to be exactly "Total :3".
        assertEquals("Total :" + names.size(), shown.get(shown.size() - 1));
        return names;
    }

    static boolean highlighted(Activity screen, int tabId) {
        // The cast assumes the tab background is a ColorDrawable; the tab counts as highlighted
        // only when that colour equals skyBlue.
        return ((ColorDrawable) screen.findViewById(tabId).getBackground()).getColor() == screen.getColor(R.color.skyBlue);
    }

    static UpcomingAppointmentActivity upcoming(HomeActivity home) {
        // Dashboard item 2 is expected to open the upcoming list, and its first fetch is awaited
        // so callers always start from a filled table.
        UpcomingAppointmentActivity upcoming = dashboard(home, 2, UpcomingAppointmentActivity.class);
        names(upcoming, R.id.upcomingApptsListTable);
        return upcoming;
    }

    @Test
    public void upcomingAppointmentsForEachPeriodWithTheirTotal() {
        UpcomingAppointmentActivity upcoming = upcoming(AppHost.login("sales.bdo"));
        int[] tabs = {R.id.showCurrentTab, R.id.showTomorrowTab, R.id.showNext7DaysTab, R.id.showNext15DaysTab};
        // Parallel to tabs: expected[t] holds the seeded names, in display order, that tab t must
        // show.
        String[][] expected = {{"Meena Gupta"}, {"Anjali Nair"}, {"Meena Gupta", "Anjali Nair", "Deepa Iyer"},
                {"Meena Gupta", "Anjali Nair", "Deepa Iyer", "Sana Khan"}};
        List<String> seeded = List.of("Meena Gupta", "Anjali Nair", "Deepa Iyer", "Sana Khan", "Lakshmi Rao");
        for (int t = 0; t < tabs.length; t++) {
            upcoming.findViewById(tabs[t]).performClick();
            List<String> names = names(upcoming, R.id.upcomingApptsListTable);
            List<String> ours = new ArrayList<>(names);
            // Rows that are not seeded are dropped while the remaining order is kept, so the
            // assertion checks both membership and order of the seeded rows only.
            ours.retainAll(seeded);
            assertEquals(List.of(expected[t]), ours);
            for (int other = 0; other < tabs.length; other++) {
                // After each click exactly one tab, the clicked one, may be highlighted.
                assertEquals(other == t, highlighted(upcoming, tabs[other]));
            }
        }
        TableLayout table = upcoming.findViewById(R.id.upcomingApptsListTable);
        // The loop ends on the 15-day tab, whose table must also hold an entry made of the
        // date-time from dayAt(-3, "10:00:00") followed by " - Follow-up Call".
        assertTrue(AppHost.texts(table).contains(dayAt(-3, "10:00:00") + " - Follow-up Call"));
    }

    @Test
    public void upcomingOpenedOfflineShowsATabOnceTheConnectionReturns() {
        HomeActivity home = AppHost.login("sales.bdo");
        // The returned Runnable is kept and run later, so the screen opens and its alert is
        // handled before the connection is given back.
        Runnable online = Screens.offline(home);
        UpcomingAppointmentActivity upcoming = AppHost.open(UpcomingAppointmentActivity.class, new Intent(home, UpcomingAppointmentActivity.class));
        AppHost.alert();
        online.run();
        // The tab is clicked only after reconnecting; that click must fetch again and fill the
        // table.
        upcoming.findViewById(R.id.showTomorrowTab).performClick();
        assertTrue(names(upcoming, R.id.upcomingApptsListTable).contains("Anjali Nair"));
    }

    /** Starts the screen's task, then destroys the screen (as a rotation does) before the task has run: its dialog must go too. */
    static void destroyedWhileBusy(ActivityController<? extends Activity> screen, Runnable start) {
        // A task queued first on AsyncTask.SERIAL_EXECUTOR blocks on this latch, so any AsyncTask
        // the screen starts afterwards waits behind it and cannot finish before the screen is
        // destroyed.
        CountDownLatch busy = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so the blocker cannot end quietly and
                // let the screen's task run early.
                throw new AssertionError(e);
            }
        });
        start.run();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The screen must already show a ProgressDialog while its task is still queued.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Order matters: destroy first, then release the latch, so the queued task runs only after
        // the screen is gone; the dialog must be closed at that point.
        screen.destroy();
        busy.countDown();
        // The message names the screen class, so a failure shows which screen left its dialog
        // behind.
        assertFalse(screen.get().getClass().getSimpleName() + "'s dialog outlives it", progress.isShowing());
    }

    static void destroyedWhileLoading(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
        // setup drives the activity through its start-up lifecycle, which is where the screen
        // starts its loading task.
        destroyedWhileBusy(screen, screen::setup);
    }

    @Test
    public void appointmentScreensDestroyedWhileLoadingTakeTheirDialogAlong() {
        HomeActivity home = AppHost.login("sales.bdo");
        destroyedWhileLoading(UpcomingAppointmentActivity.class, new Intent(home, UpcomingAppointmentActivity.class));
        // The view and SEF screens are given an "apptId" extra naming the appointment to load; the
        // upcoming list needs none.
        destroyedWhileLoading(ViewAppointmentActivity.class, new Intent(home, ViewAppointmentActivity.class).putExtra("apptId", "3"));
        destroyedWhileLoading(ViewSEFActivity.class, new Intent(home, ViewSEFActivity.class).putExtra("apptId", "5"));
    }

    @Test
    public void anAppointmentOpensWithItsDetailsAndHistory() {
        UpcomingAppointmentActivity upcoming = upcoming(AppHost.login("sales.bdo"));
        // The handler is called directly with a null View to switch to the 7-day period without a
        // tab click.
        upcoming.showNext7Days(null);
        rowShowing(upcoming, R.id.upcomingApptsListTable, "Deepa Iyer").performClick();
        ViewAppointmentActivity view = AppHost.next(upcoming, ViewAppointmentActivity.class);
        // History arrives after the details, so its table is awaited before the whole window is
        // read.
        AppHost.await(() -> AppHost.texts(view.findViewById(R.id.viewApptHistoryTable)).size() > 0);
        // Texts are taken from the whole decor view, so details may appear anywhere in the window.
        List<String> shown = AppHost.texts(view.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Details (Follow-up Call)", "3", "Deepa Iyer", "9000000005",
                "9845000005", "deepa.iyer@example.com", "9 Koramangala, Bengaluru 560034", dayAt(-3, "10:00:00"),
                "Doctor Referral", "Call Centre", "Asked for the plan brochure")));
        List<String> history = AppHost.texts(view.findViewById(R.id.viewApptHistoryTable));
        assertTrue(history.toString(), history.containsAll(List.of("Appointment", "Appointment fixed on the phone",
                "Follow-up Call", dayAt(5, "12:00:00"), "sales.bdo", "Ravi Kumar")));
    }

    static EditAppointmentActivity edit(UpcomingAppointmentActivity upcoming, String name) {
        // The edit button is looked up inside the matching row, so the edit screen opens for that
        // customer.
        rowShowing(upcoming, R.id.upcomingApptsListTable, name).findViewById(R.id.btnEdit).performClick();
        return AppHost.next(upcoming, EditAppointmentActivity.class);
    }

    @Test
    public void followUpCallBackAndDropEachSendTheirFields() {
        UpcomingAppointmentActivity upcoming = upcoming(AppHost.login("sales.bdo"));
        String[] names = {"Farida Begum", "Usha Bhat", "Rekha Joshi"};
        String[] apptIds = {"8", "9", "10"};
        // names, apptIds and statuses are parallel: round i edits names[i], then reopens
        // appointment apptIds[i] to find statuses[i].
        String[] statuses = {"Follow-up Call", "Unable to Contact", "Dropped"};
        for (int i = 0; i < 3; i++) {
            // The 15-day list is reloaded each round so this round's customer row is present
            // before its edit button is pressed.
            upcoming.showNext15Days(null);
            EditAppointmentActivity edit = edit(upcoming, names[i]);
            select(edit, R.id.editApptStatus, statuses[i]);
            if (i < 2) {
                // The first two statuses need a start date and time, set 30 days ahead at 9:00 for
                // round 0 and 10:00 for round 1. "Dropped" needs a reason instead.
                setDateTime(edit.startDatePicker, edit.startTimePicker, 30, 9 + i, 0);
            } else {
                select(edit, R.id.droppedStatus, "Cost too high");
            }
            AppHost.type(edit, R.id.editNotes, "Spoke to " + names[i]);
            // The update must answer with the updated-appointment message; the next line expects
            // the edit screen to go on to HomeActivity.
            assertEquals(edit.getString(R.string.msgApptUpdated), toastAfter(edit.findViewById(R.id.update)));
            AppHost.next(edit, HomeActivity.class);
            // due in 30 days or dropped: no longer among the next 15 days' appointments
            upcoming.showNext15Days(null);
            assertFalse(names(upcoming, R.id.upcomingApptsListTable).contains(names[i]));

            ViewAppointmentActivity view = AppHost.open(ViewAppointmentActivity.class,
                    new Intent(upcoming, ViewAppointmentActivity.class).putExtra("apptId", apptIds[i]));
            AppHost.await(() -> AppHost.texts(view.findViewById(R.id.viewApptHistoryTable)).size() > 0);
            // The details title carries the current status in brackets, e.g. "Details (Dropped)"
            // after round 2.
            assertEquals("Details (" + statuses[i] + ")", AppHost.texts(view.findViewById(R.id.viewUpApptsTitle)).get(0));
            List<String> history = AppHost.texts(view.findViewById(R.id.viewApptHistoryTable));
            // The history may already hold entries with the same status text, so only the part
            // from the last occurrence to the end, the newest entry, is checked.
            List<String> latest = history.subList(history.lastIndexOf(statuses[i]), history.size());
            // Rounds 0 and 1 expect the new date-time, e.g. dayAt(30, "09:00:00") for round 0,
            // with the note and user. The dropped round expects the reason joined to the note, as
            // "Cost too high: Spoke to …".
            assertTrue(history.toString(), latest.containsAll(i < 2
                    ? List.of(dayAt(30, String.format("%02d:00:00", 9 + i)), "Spoke to " + names[i], "sales.bdo")
                    : List.of("Cost too high: Spoke to Rekha Joshi", "sales.bdo")));
        }
    }

    @Test
    public void editAppointmentRulesAndAnswers() {
        HomeActivity home = AppHost.login("sales.bdo");
        UpcomingAppointmentActivity upcoming = upcoming(home);
        EditAppointmentActivity edit = edit(upcoming, "Meena Gupta");
        // The status choices in order, with "-" as the first, unselected entry.
        assertEquals(List.of("-", "Enrolled", "Follow-up Call", "Unable to Contact", "Dropped"), Screens.entries(edit, R.id.editApptStatus));
        View update = edit.findViewById(R.id.update);
        // Each press reports the first missing field, in the order status, start date, start time;
        // the fields are then filled one at a time to step through the messages.
        assertEquals(edit.getString(R.string.msgSelectStatus), toastAfter(update));
        select(edit, R.id.editApptStatus, "Follow-up Call");
        assertEquals(edit.getString(R.string.msgSelectStartDate), toastAfter(update));
        // Yesterday is chosen so the form's own checks pass and the date reaches the server, whose
        // refusal is checked below.
        setDate(edit.startDatePicker, -1);
        assertEquals(edit.getString(R.string.msgSelectStartTime), toastAfter(update));
        // The time callback is called directly with a null picker, setting 11:00.
        edit.startTimePicker.onTimeSet(null, 11, 0);
        // a follow-up date that has passed is refused by the server
        assertEquals(edit.getString(R.string.msgErrorNotValidDate), toastAfter(update));
        assertFalse(edit.isFinishing());
        // A refused update leaves the screen open and the button enabled for another try.
        assertTrue(update.isEnabled());
        select(edit, R.id.editApptStatus, "Dropped");
        // Switching to "Dropped" makes the dropped reason the missing field, even though date and
        // time are already set.
        assertEquals(edit.getString(R.string.msgSelectDroppedReason), toastAfter(update));
        assertFalse(edit.isFinishing());
    }

    static boolean completedIn(int period, int daysAgo, boolean firstOfMonth) {
        // The tested day is either the first of the current month or today minus daysAgo. period 7
        // means the last seven days, 1 this month, and any other value last month.
        Calendar day = Calendar.getInstance();
        if (firstOfMonth) {
            day.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        }
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        lastMonth.add(Calendar.MONTH, -1);
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        String d = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        // Dates in yyyy-MM-dd form sort as text in date order, so ">= 0" keeps days on or after
        // the day a week ago, inclusive. The month cases compare yyyy-MM prefixes. For example, on
        // 5 March the first of the month is four days back, so it counts for both 7 and 1. On 5
        // March, 40 days back is 24 January, which is not last month; on 31 March it is 19
        // February, which is.
        return period == 7 ? d.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(weekAgo.getTime())) >= 0
                : d.startsWith(month.format((period == 1 ? Calendar.getInstance() : lastMonth).getTime()));
    }

    @Test
    public void completedAppointmentsForEachPeriod() {
        HomeActivity home = AppHost.login("sales.bdo");
        CompletedAppointmentActivity completed = dashboard(home, 4, CompletedAppointmentActivity.class);
        names(completed, R.id.completedApptsListTable);
        int[] tabs = {R.id.showCompletedLast7DaysTab, R.id.showCompletedThisMonthTab, R.id.showCompletedLastMonthTab};
        int[] periods = {7, 1, 2};
        for (int t = 0; t < tabs.length; t++) {
            List<String> expected = new ArrayList<>();
            // The expected list is built in fixed order from the three seeded completion dates the
            // test assumes: two days ago, the first of this month, and 40 days ago. The table must
            // match that order.
            if (completedIn(periods[t], 2, false)) {
                expected.add("Lakshmi Rao");
            }
            if (completedIn(periods[t], 0, true)) {
                expected.add("Pooja Desai");
            }
            if (completedIn(periods[t], 40, false)) {
                expected.add("Geeta Menon");
            }
            if (expected.isEmpty()) {
                // With no matching rows the tab must toast the no-records message. toastAfter is
                // given the tab itself here, in place of the explicit click in the other branch.
                assertEquals(completed.getString(R.string.msgNoRecordsFounds), toastAfter(completed.findViewById(tabs[t])));
            } else {
                completed.findViewById(tabs[t]).performClick();
                assertEquals(expected, names(completed, R.id.completedApptsListTable));
            }
            for (int other = 0; other < tabs.length; other++) {
                // The highlight is checked on both branches, so an empty period must still mark
                // its tab.
                assertEquals(other == t, highlighted(completed, tabs[other]));
            }
        }
    }

    static List<String> tab(ViewSEFActivity sef, int position) {
        sef.getActionBar().setSelectedNavigationItem(position);
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its page
        // fragments. Both the fragment and its view must exist before texts are read.
        AppHost.await(() -> sef.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewSef_pager + ":" + position) != null
                && sef.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewSef_pager + ":" + position).getView() != null);
        return AppHost.texts(sef.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewSef_pager + ":" + position).getView());
    }

    @Test
    public void theSefOfACompletedAppointmentShowsInFiveTabs() {
        HomeActivity home = AppHost.login("sales.bdo");
        CompletedAppointmentActivity completed = dashboard(home, 4, CompletedAppointmentActivity.class);
        rowShowing(completed, R.id.completedApptsListTable, "Lakshmi Rao").performClick();
        ViewSEFActivity sef = AppHost.next(completed, ViewSEFActivity.class);
        // The five tabs are added only after loading, so their count is awaited before titles are
        // read.
        AppHost.await(() -> sef.getActionBar().getTabCount() == 5);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            titles.add(sef.getActionBar().getTabAt(i).getText().toString());
        }
        assertEquals(List.of("CUSTOMER", "PLAN", "PAYMENTS", "SUMMARY", "TASK STATUS"), titles);

        List<String> customer = tab(sef, 0);
        assertTrue(customer.toString(), customer.containsAll(List.of("Lakshmi", "Rao", "12 MG Road", "Near the metro station",
                "Bengaluru", "Karnataka", "9000000007", "9886000007", "9845000007", "lakshmi.rao@example.com", "1992-04-12",
                day(-20), "City Care Hospital", "Dr. Priya Menon")));
        List<String> plan = tab(sef, 1);
        assertTrue(plan.toString(), plan.containsAll(List.of("Plan", "CB21", "50000", "Discount", "FEST5", "2500")));
        List<String> payments = tab(sef, 2);
        // Payment rows are matched exactly, leading spaces included.
        assertTrue(payments.toString(), payments.containsAll(List.of(" 2000007001  Cash", "Reconciled", "10000",
                " 2000007002  Cheque", "Not Reconciled", "25000", "Total", "47500")));
        List<String> summary = tab(sef, 3);
        // The figures follow from the plan tab: 50000 minus the 2500 discount gives the 47500
        // cost, payments of 10000 and 25000 give 35000 received, and 47500 minus 35000 leaves
        // 12500 due.
        assertTrue(summary.toString(), summary.containsAll(List.of("Plan cost", "47500", "Payment received", "35000",
                "Balance due", "12500", "CUST1001", "CRM1001", "KB1001", "501")));
        List<String> tasks = tab(sef, 4);
        assertTrue(tasks.toString(), tasks.containsAll(List.of("Completed", "Neha Pillai", "center.head",
                "Cord blood collected at City Care Hospital")));
    }

    @Test
    public void theSummaryShowsTheEnrolmentsPaymentsWhenOpenedBeforeThePayments() {
        HomeActivity home = AppHost.login("sales.bdo");
        ViewSEFActivity sef = AppHost.open(ViewSEFActivity.class, new Intent(home, ViewSEFActivity.class).putExtra("apptId", "7"));
        AppHost.await(() -> sef.getActionBar().getTabCount() == 5);
        // The summary is opened before the payments tab has ever been shown, yet it must still
        // show the payments: 90000 cost minus 50000 received leaves 40000 due.
        List<String> summary = tab(sef, 3);
        assertTrue(summary.toString(), summary.containsAll(List.of("Plan cost", "90000", "Payment received", "50000",
                "Balance due", "40000")));
    }
}
