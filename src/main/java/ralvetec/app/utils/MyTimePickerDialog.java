package ralvetec.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog around TimePicker. OK reports hours, minutes and seconds to the listener; Cancel
 * closes it without a call.
 * <ul>
 * <li>5 arguments (context, listener, minutes, seconds, is24): a minutes:seconds picker. The hour
 * wheel is hidden and the listener gets hour 0.</li>
 * <li>7 arguments (context, listener, hour, minute, second, is24, showHours): an
 * hours:minutes:seconds picker.</li>
 * </ul>
 */
public class MyTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    private final TimePicker timePicker;
    private final OnTimeSetListener callback;

    public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int minute, int second, boolean is24HourView) {
        this(context, callBack, 0, minute, second, is24HourView, false);
    }

    public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, int second,
                              boolean is24HourView, boolean showHours) {
        super(context);
        this.callback = callBack;
        timePicker = new TimePicker(context);
        timePicker.setHourVisible(showHours);
        timePicker.setCurrentHour(showHours ? hourOfDay : 0);
        timePicker.setCurrentMinute(minute);
        timePicker.setCurrentSecond(second);
        setView(timePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && callback != null) {
            timePicker.clearFocus();
            callback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute(),
                    timePicker.getCurrentSecond());
        }
    }
}
