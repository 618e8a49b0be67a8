/*
 * Shows an hour and minute picker in an alert dialog and hands the picked values to a callback
 * only when OK is pressed.
 */
package ralvetec.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog around TimePickerHour. OK reports the chosen hour and minute to the listener;
 * Cancel closes it without a call.
 */
public class MyTimePickerDialogHour extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerHour view, int hourOfDay, int minute);
    }

    private final TimePickerHour timePicker;
    private final OnTimeSetListener callback;

    public MyTimePickerDialogHour(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context);
        this.callback = callBack;
        timePicker = new TimePickerHour(context);
        // The starting hour and minute go to the picker unchanged; this dialog does no range check
        // of its own.
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
        setView(timePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        // A null listener on Cancel means the button only dismisses the dialog, so onClick below
        // is never reached for it.
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && callback != null) {
            // Focus leaves the picker before its hour and minute are read.
            timePicker.clearFocus();
            callback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        }
    }
}
