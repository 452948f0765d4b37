/*
 * Date picker dialog that keeps the picked day within DATE_PICKER_INTERVAL days on either side of
 * the moment it was built. The constructor sets minCalendar and maxCalendar once, and
 * onDateChanged moves the picker back inside the window whenever the user scrolls past a bound.
 */
package cc.evvonix.lifecell.android.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import java.util.Calendar;

public class OpenDatePickerDialog extends DatePickerDialog {
	private Calendar maxCalendar;
	 private Calendar minCalendar;
	 public static final int DATE_PICKER_INTERVAL = 31;
	 
	    public OpenDatePickerDialog(Context context, OnDateSetListener onDateSetListener,int year, int month, int day) 
	    {
	        super(context, onDateSetListener, year, month ,day);
	        setTitle(R.string.datePickerTitle);
            
	        minCalendar = Calendar.getInstance(); 
	        // Subtract required number of straight days
	        minCalendar.add(Calendar.DAY_OF_MONTH, -DATE_PICKER_INTERVAL);
	        
			maxCalendar = Calendar.getInstance(); 
		 	// Add required number of straight days
			maxCalendar.add(Calendar.DAY_OF_MONTH, DATE_PICKER_INTERVAL);
	    }
	    
	    public void onDateChanged(DatePicker view, int year, int month, int day) {
           final Calendar current = Calendar.getInstance();
           current.set(year, month, day);
            if (current.before(minCalendar)) {
                // A day before the window is reset to the earliest allowed day.
                view.updateDate(minCalendar.get(Calendar.YEAR), minCalendar
                        .get(Calendar.MONTH), minCalendar
                        .get(Calendar.DAY_OF_MONTH));
            } else if (current.after(maxCalendar)) {
                // The upper reset lands one day before maxCalendar's day. For example, if the
                // dialog is built on day 10 of a 31-day month, the max falls on day 10 of the next
                // month, and a later pick is reset to day 9.
                view.updateDate(maxCalendar.get(Calendar.YEAR), maxCalendar
                        .get(Calendar.MONTH), maxCalendar
                        .get(Calendar.DAY_OF_MONTH) - 1);
            }
        }
}
