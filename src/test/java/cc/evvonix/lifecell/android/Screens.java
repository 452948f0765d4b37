package cc.evvonix.lifecell.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** What a user does on the app's screens and what they show: dashboard and menu, buttons, spinners, toasts, tables, dates. */
public final class Screens {

    private Screens() {}

    /** Takes the device's network away; running the answer brings it back. */
    public static Runnable offline(Context context) {
        ConnectivityManager network = context.getApplicationContext().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        return () -> shadowOf(network).setActiveNetworkInfo(online);
    }

    /** Taps the dashboard grid item at the position. */
    public static void tapDashboardItem(HomeActivity home, int position) {
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Taps the dashboard grid item at the position and returns the screen it opens. */
    public static <T extends Activity> T dashboard(HomeActivity home, int position, Class<T> screen) {
        tapDashboardItem(home, position);
        return AppHost.next(home, screen);
    }

    /** The screen's options menu, as the app fills it. */
    public static Menu optionsMenu(Activity screen) {
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Picks the item of the dashboard's menu and returns the screen it opens. */
    public static <T extends Activity> T menu(HomeActivity home, int itemId, Class<T> screen) {
        home.onOptionsItemSelected(optionsMenu(home).findItem(itemId));
        return AppHost.next(home, screen);
    }

    /** The first view (in layout order) that shows the text. */
    public static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button (or view) of the screen that shows the text. */
    public static void tap(Activity screen, String text) {
        find(screen.getWindow().getDecorView(), text).performClick();
    }

    /** The text of the screen's text view (or field) of the id. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The spinner's entries, as shown. */
    public static List<String> entries(Activity screen, int spinnerId) {
        Spinner spinner = (Spinner) screen.findViewById(spinnerId);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            entries.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return entries;
    }

    /** Selects the spinner entry at the position, as a user's pick does, and lets its listener run. */
    public static void select(Activity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        AppHost.await(() -> true);
    }

    /** Selects the spinner entry showing the text, as a user's pick does, and lets its listener run. */
    public static void select(Activity screen, int spinnerId, String text) {
        int position = entries(screen, spinnerId).indexOf(text);
        if (position < 0) {
            throw new AssertionError(text + " is not offered");
        }
        select(screen, spinnerId, position);
    }

    /** Runs the action and returns the toast that it (or the task it starts) shows. */
    public static String toastOf(Runnable action) {
        ShadowToast.reset();
        action.run();
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the view and returns the toast that follows. */
    public static String toastAfter(View button) {
        return toastOf(button::performClick);
    }

    /** Taps the screen's view of the id and returns the toast that follows. */
    public static String toastOf(Activity screen, int id) {
        return toastAfter(screen.findViewById(id));
    }

    /** Taps the button that shows the text and returns the toast that follows. */
    public static String toastOf(Activity screen, String button) {
        return toastOf(() -> tap(screen, button));
    }

    /** Presses the dialog's positive button and returns the toast that follows. */
    public static String toastAfterYes(Dialog dialog) {
        return toastOf(() -> ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
    }

    /** Taps the screen's view of the id and waits until the latest toast says the text. */
    public static void tapUntilToast(Activity screen, int id, String toast) {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        AppHost.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until an alert dialog shows with the message. */
    public static void alertSays(String message) {
        AppHost.await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
    }

    /** The dialog (not a progress dialog) that the action opens. */
    public static Dialog dialogAfter(Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        AppHost.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the button and sets the date (month 0-based) or time in the picker it opens, as the user does. */
    public static void pickInDialog(Activity screen, int buttonId, int... values) {
        Dialog picker = dialogAfter(() -> screen.findViewById(buttonId).performClick());
        if (picker instanceof DatePickerDialog) {
            ((DatePickerDialog) picker).updateDate(values[0], values[1], values[2]);
        } else {
            ((TimePickerDialog) picker).updateTime(values[0], values[1]);
        }
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> !picker.isShowing());
    }

    /** The list item at the position, scrolled into view. */
    public static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppHost.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the list item that shows the text. */
    public static void tapItem(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (find(item(list, i), text) != null) {
                item(list, i).performClick();
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /** The screen's table once its rows have arrived. */
    public static TableLayout loaded(Activity screen, int tableId) {
        TableLayout table = (TableLayout) screen.findViewById(tableId);
        AppHost.await(() -> table.getChildCount() > 0);
        return table;
    }

    /** The shown texts of the screen's table once its rows have arrived. */
    public static List<String> tableTexts(Activity screen, int tableId) {
        return AppHost.texts(loaded(screen, tableId));
    }

    /** The table row that shows the text. */
    public static View row(TableLayout table, String text) {
        for (int i = 0; i < table.getChildCount(); i++) {
            if (AppHost.texts(table.getChildAt(i)).contains(text)) {
                return table.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + AppHost.texts(table));
    }

    /** The row of the screen's table that shows the text, once the table shows it. */
    public static View rowShowing(Activity screen, int tableId, String text) {
        TableLayout table = (TableLayout) screen.findViewById(tableId);
        AppHost.await(() -> AppHost.texts(table).contains(text));
        return row(table, text);
    }

    /** Waits until no progress dialog shows. */
    public static void awaitIdle() {
        AppHost.await(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
    }

    /** Today moved by the days. */
    public static Calendar calendarDay(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        return day;
    }

    /** Today moved by the days, as yyyy-MM-dd. */
    public static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(calendarDay(offset).getTime());
    }

    /** Today moved by the days, as yyyy-MM-dd, then a space and the time. */
    public static String dayAt(int offset, String time) {
        return day(offset) + " " + time;
    }

    /** Hands the date listener today moved by the days, as its date dialog does. */
    public static void setDate(DatePickerDialog.OnDateSetListener date, int offset) {
        Calendar day = calendarDay(offset);
        date.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    /** Hands the date and time listeners today moved by the days and the time, as their dialogs do. */
    public static void setDateTime(DatePickerDialog.OnDateSetListener date, TimePickerDialog.OnTimeSetListener time,
            int offset, int hour, int minute) {
        setDate(date, offset);
        time.onTimeSet(null, hour, minute);
    }
}
