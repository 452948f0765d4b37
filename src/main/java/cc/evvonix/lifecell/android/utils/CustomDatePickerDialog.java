/*
 * Date picker dialog with its own title. It also records a window running from when it was built
 * to DATE_PICKER_INTERVAL days later, held in minCalendar and maxCalendar. onDateChanged builds a
 * Calendar for the picked day but leaves the picker unchanged.
 */
package cc.evvonix.lifecell.android.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import java.util.Calendar;

public class CustomDatePickerDialog extends DatePickerDialog {
    /*interval in days*/
    public static final int DATE_PICKER_INTERVAL = 31;
    private Calendar maxCalendar;
    private Calendar minCalendar;

    public CustomDatePickerDialog(Context context, OnDateSetListener onDateSetListener,int year, int month, int day) 
    {
        super(context, onDateSetListener,year, month ,day);
        setTitle(R.string.datePickerTitle);
        // Both bounds are read from the clock in the constructor and do not move afterwards.
        minCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        // Add required number of straight days
        maxCalendar.add(Calendar.DAY_OF_MONTH, DATE_PICKER_INTERVAL);
    }

    public void onDateChanged(DatePicker view, int year, int month, int day) {
        final Calendar current = Calendar.getInstance();
        current.set(year, month, day);
    }
}
