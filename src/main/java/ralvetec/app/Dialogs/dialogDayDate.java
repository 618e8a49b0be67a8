/*
 * Edits a sheet page's day number and date, and returns them through static fields on fraPage. The
 * day comes from a NumberPicker limited to 1–200. The date is text in the user's preferred
 * DateFormat, edited through a DatePickerDialog that opens from the date field or its title.
 * showDateFormat keeps the displayed text and the SYEAR, SMONTH and SDAY fields in step, so the
 * picker opens on the last date shown. OK and back write STR_DAY and STR_DATE and set ISSAVED to
 * true, while cancel only sets ISSAVED to false.
 */
package ralvetec.app.Dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import ralvetec.app.Fragment.fraPage;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.utils.Utils;

public class dialogDayDate extends Dialog implements View.OnClickListener {
    private NumberPicker NUM_PICKER_DAY;
    private EditText TV_DATE;
    /**
     * Year, zero-based month and day of the date shown in TV_DATE, used as the DatePickerDialog's
     * starting date; only showDateFormat writes them.
     */
    private int SYEAR, SMONTH, SDAY;

    private final Context CONTEXT;
    private final SheetPageHeader OBJ;
    private final DateFormat dateFormat;

    public dialogDayDate(Context context, SheetPageHeader sheetPageHeader) {
        super(context, R.style.DialogThemeHeader);
        CONTEXT = context;
        OBJ = sheetPageHeader;
        Utils utils = new Utils(getContext());
        Log.d("dialogDayDate ", Build.VERSION.SDK_INT + "");
        // Used both to format picked dates and to parse the stored one, so a stored date has to be
        // in this format for the picker to start on it.
        dateFormat = utils.getUserDateFormat();
        Log.d("dateFormat ", dateFormat + "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_day_date);
        NUM_PICKER_DAY = findViewById(R.id.numPicker);
        NUM_PICKER_DAY.setMinValue(1);
        NUM_PICKER_DAY.setMaxValue(200);
        ((Button) findViewById(R.id.btnOK)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
        TV_DATE = findViewById(R.id.tvdate);
        TV_DATE.setOnClickListener(this);
        ((TextView) findViewById(R.id.tvDateTitle)).setOnClickListener(this);

        // Shows today's date first, so the field and the picker fields have a value even when the
        // header has no date.
        showDateFormat(dateFormat.format(new Date()));
        if (!OBJ.getDAY().trim().equals("")) {
            // A non-blank stored day has to parse as a decimal integer; for example, "12" sets the
            // picker to 12.
            NUM_PICKER_DAY.setValue(Integer.parseInt(OBJ.getDAY()));
        }
        if (!OBJ.getDATE().trim().equals("")) {
            // Replaces today's date. If the stored text doesn't parse, it is still displayed, but
            // the picker stays on today.
            showDateFormat(OBJ.getDATE().trim());
            TV_DATE.setText(OBJ.getDATE());
        }
    }

    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker dp, int year, int month, int day) {
            // Calendar months are zero-based like the picker's, so month passes through unchanged;
            // March arrives as 2 and is set as 2.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, day);
            Date d = new Date(calendar.getTimeInMillis());
            // Going through showDateFormat reformats the text and updates SYEAR, SMONTH and SDAY,
            // so reopening the picker starts on this date.
            showDateFormat(dateFormat.format(d));
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOK:
                // The picker value is stored as text, so 7 becomes "7"; the date field's text is
                // stored exactly as displayed.
                fraPage.STR_DAY = String.valueOf(NUM_PICKER_DAY.getValue());
                fraPage.STR_DATE = TV_DATE.getText().toString();
                fraPage.ISSAVED = true;
                dismiss();
                break;
            case R.id.btnCancel:
                dismiss();
                // Cancel leaves STR_DAY and STR_DATE untouched and only marks the edit as unsaved.
                fraPage.ISSAVED = false;
                break;
            case R.id.tvdate:
            case R.id.tvDateTitle:
                DatePickerDialog dialog = new DatePickerDialog(CONTEXT, myDateListener, SYEAR, SMONTH, SDAY);
                dialog.show();
                break;
        }
    }

    /**
     * Parses dateStr with the user format only to set the picker fields; the text is displayed
     * unchanged whether or not it parses.
     */
    private void showDateFormat(String dateStr) {
        Calendar c = Calendar.getInstance();
        Date d = null;
        try {
            d = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            System.out.println("Exception :" + e);
        }
        // An unparseable date leaves the picker on the current date
        if (d != null) {
            c.setTime(d);
        }
        TV_DATE.setText(dateStr);
        SYEAR = c.get(Calendar.YEAR);
        SMONTH = c.get(Calendar.MONTH);
        SDAY = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Back commits the current day and date in the same way as OK.
     */
    @Override
    public void onBackPressed() {
        fraPage.STR_DAY = String.valueOf(NUM_PICKER_DAY.getValue());
        fraPage.STR_DATE = TV_DATE.getText().toString();
        fraPage.ISSAVED = true;
        super.onBackPressed();
    }
}
