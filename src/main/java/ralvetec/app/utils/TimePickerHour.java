package ralvetec.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * An hours:minutes picker: two wheels, hours 0-23 and minutes 0-59, side by side with a ":".
 * MyTimePickerDialogHour shows it and hands it to its listener.
 */
public class TimePickerHour extends LinearLayout {

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private boolean is24HourView = true;

    public TimePickerHour(Context context) {
        this(context, null);
    }

    public TimePickerHour(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        NumberPicker.Formatter twoDigits = value -> String.format("%02d", value);

        hourPicker = new NumberPicker(context);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setFormatter(twoDigits);
        addView(hourPicker);

        TextView separator = new TextView(context);
        separator.setText(":");
        addView(separator);

        minutePicker = new NumberPicker(context);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(twoDigits);
        addView(minutePicker);
    }

    /**
     * Out-of-range values are clamped by the wheel (25 shows 23).
     */
    public void setCurrentHour(int hour) {
        hourPicker.setValue(hour);
    }

    public int getCurrentHour() {
        return hourPicker.getValue();
    }

    public void setCurrentMinute(int minute) {
        minutePicker.setValue(minute);
    }

    public int getCurrentMinute() {
        return minutePicker.getValue();
    }

    /**
     * Kept for the callers' flag; the hour wheel always runs 0-23.
     */
    public void setIs24HourView(boolean is24HourView) {
        this.is24HourView = is24HourView;
    }

    public boolean is24HourView() {
        return is24HourView;
    }
}
