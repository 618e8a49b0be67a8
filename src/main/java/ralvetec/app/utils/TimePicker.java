package ralvetec.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * A time picker with seconds: three wheels, hours, minutes (0-59) and seconds (0-59), side by
 * side with ":" between them. MyTimePickerDialog shows it and hands it to its listener. The hour
 * wheel can be hidden for a minutes:seconds picker.
 */
public class TimePicker extends LinearLayout {

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;
    private final TextView hourSeparator;
    private final TextView secondSeparator;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Durations (remaining minutes, running times) may pass a day, so hours go up to 99.
        hourPicker = addWheel(context, 99);
        hourSeparator = addSeparator(context);
        minutePicker = addWheel(context, 59);
        secondSeparator = addSeparator(context);
        secondPicker = addWheel(context, 59);
    }

    /** A two-digit wheel from 0 to max, added after the views already there. */
    private NumberPicker addWheel(Context context, int max) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setFormatter(value -> String.format("%02d", value));
        addView(wheel);
        return wheel;
    }

    private TextView addSeparator(Context context) {
        TextView separator = new TextView(context);
        separator.setText(":");
        addView(separator);
        return separator;
    }

    /**
     * Shows or hides the hour wheel; a hidden wheel keeps its value.
     */
    public void setHourVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        hourPicker.setVisibility(visibility);
        hourSeparator.setVisibility(visibility);
    }

    /**
     * Turns this into an hours:minutes picker of the time of day: hours run 0-23 and the seconds
     * wheel goes.
     */
    protected void showTimeOfDay() {
        hourPicker.setMaxValue(23);
        secondPicker.setVisibility(View.GONE);
        secondSeparator.setVisibility(View.GONE);
    }

    /**
     * Out-of-range values wrap round the wheel (75 minutes reads back as 15).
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

    public void setCurrentSecond(int second) {
        secondPicker.setValue(second);
    }

    public int getCurrentSecond() {
        return secondPicker.getValue();
    }
}
