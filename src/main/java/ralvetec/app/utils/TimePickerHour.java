package ralvetec.app.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An hours:minutes picker: two wheels, hours 0-23 and minutes 0-59, side by side with a ":".
 * MyTimePickerDialogHour shows it and hands it to its listener.
 */
public class TimePickerHour extends TimePicker {

    public TimePickerHour(Context context) {
        this(context, null);
    }

    public TimePickerHour(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTimeOfDay();
    }
}
