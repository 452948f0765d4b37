package cc.evvonix.lifecell.android.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

public class CustomTimePickerDialog extends TimePickerDialog
{
    /**
     * setCurrentMinute calls onTimeChanged again; this flag keeps that nested call from snapping a
     * second time.
     */
    private boolean mIgnoreEvent = false;

    /*interval in minutes*/
    public static final int TIME_PICKER_INTERVAL = 15;
    /**
     * Hook to listen for events
     * @param context : the context
     * @param callBack : hook to listen to selected time
     * @param hourOfDay
     * @param minute
     * @param is24HourView
     */
    public CustomTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) 
    {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) 
    {
        super.onTimeChanged(timePicker, hourOfDay, minute);
        // The title is set again on every change.
        setTitle(R.string.timePickerTitle);
        if (!mIgnoreEvent) 
        {
            //snap the minute to a 15 minute step
            minute = getRoundedMinute(minute);
            mIgnoreEvent = true;
            timePicker.setCurrentMinute(minute);
            mIgnoreEvent = false;
        }
    }

    public static int getRoundedMinute(int minute) 
    {
        if (minute % TIME_PICKER_INTERVAL != 0) 
        {
            // A remainder of 1 means a one-minute step up from a multiple, so it jumps to the next
            // step; any other remainder drops to the step below. E.g. 16 goes to 30, 29 goes to
            // 15, 59 goes to 45.
            minute = (minute - (minute % TIME_PICKER_INTERVAL)) + (minute == (minute + (minute % TIME_PICKER_INTERVAL)-1) ? TIME_PICKER_INTERVAL : 0);
            // Only 46 reaches 60 (45 + 15); it wraps to 0 and the hour is not changed here.
            if (minute == 60)
            {
                minute =0;
            }
        }
        return minute;
    }
}
