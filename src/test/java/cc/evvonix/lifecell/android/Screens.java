package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TextView;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** What a user does on the hospital and payment screens: dashboard and menu items, rows, buttons by their text. */
public final class Screens {
    private Screens() {}

    /** Taps the dashboard item at the position and returns the screen it opens. */
    public static <T extends Activity> T dashboard(HomeActivity home, int position, Class<T> screen) {
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return AppHost.next(home, screen);
    }

    /** Picks the item of the dashboard's menu and returns the screen it opens. */
    public static <T extends Activity> T menu(HomeActivity home, int itemId, Class<T> screen) {
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        home.onOptionsItemSelected(menu.findItem(itemId));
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

    /** Taps the button that shows the text and returns the toast that follows. */
    public static String toastOf(Activity screen, String button) {
        ShadowToast.reset();
        tap(screen, button);
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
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

    /** The table row that shows the text. */
    public static View row(TableLayout table, String text) {
        for (int i = 0; i < table.getChildCount(); i++) {
            if (find(table.getChildAt(i), text) != null) {
                return table.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + AppHost.texts(table));
    }

    /** The screen's table once its rows have arrived. */
    public static TableLayout loaded(Activity screen, int tableId) {
        TableLayout table = (TableLayout) screen.findViewById(tableId);
        AppHost.await(() -> table.getChildCount() > 0);
        return table;
    }

    /** Waits until no progress dialog shows. */
    public static void awaitIdle() {
        AppHost.await(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
    }

    /** Today moved by the days, as yyyy-MM-dd. */
    public static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }
}
