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
        NumberPicker.Formatter twoDigits = value -> String.format("%02d", value);

        hourPicker = new NumberPicker(context);
        hourPicker.setMinValue(0);
        // Durations (remaining minutes, running times) may pass a day, so hours go up to 99.
        hourPicker.setMaxValue(99);
        hourPicker.setFormatter(twoDigits);
        addView(hourPicker);

        hourSeparator = new TextView(context);
        hourSeparator.setText(":");
        addView(hourSeparator);

        minutePicker = new NumberPicker(context);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(twoDigits);
        addView(minutePicker);

        secondSeparator = new TextView(context);
        secondSeparator.setText(":");
        addView(secondSeparator);

        secondPicker = new NumberPicker(context);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setFormatter(twoDigits);
        addView(secondPicker);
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
