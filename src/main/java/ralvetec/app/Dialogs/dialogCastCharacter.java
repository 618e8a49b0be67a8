/*
 * Collects a cast name, a character name and optional arrival and departure times, and adds the
 * entry to a list supplied by the caller. OK requires both names, inserts the row through
 * CharacterTable with the film id and the date given to setDate, and then appends a CastModel
 * carrying the returned id to that same list. Because the list is shared, the caller sees the new
 * entry once the dialog closes. Back also appends an entry when both names are filled, but it uses
 * the constructor without an id and makes no table call. setDate must be called before OK or back
 * for the entry to carry a date.
 */
package ralvetec.app.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import ralvetec.app.Database.CharacterTable;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.CastModel;
import ralvetec.app.utils.MyTimePickerDialog;

public class dialogCastCharacter extends Dialog implements View.OnClickListener {

    private EditText EDT_CAST, EDT_CHARACTER, EDT_ARRIVAL, EDT_DEPARTURE;
    private CheckBox CHK_INSERT;
    private CharacterTable TBL_CAST;
    /**
     * Shared with the caller: the dialog changes this list in place instead of returning a result.
     */
    private final List<CastModel> dataList;
    /**
     * Stays null until setDate is called, and is then passed as-is to insertCast and to the
     * CastModel.
     */
    private String reportDate;
    private final int fimId;

    public dialogCastCharacter(Context context, List<CastModel> list, int fimId) {
        super(context, R.style.DialogTheme);
        this.dataList = list;
        this.fimId = fimId;
        if (TBL_CAST == null) {
            TBL_CAST = new CharacterTable(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cast);
        ((Button) findViewById(R.id.btnOK)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);

        EDT_CAST = findViewById(R.id.edtCast);
        EDT_CHARACTER = findViewById(R.id.edtCharacter);
        EDT_ARRIVAL = findViewById(R.id.edtArrivalTime);
        EDT_DEPARTURE = findViewById(R.id.edtDepartureTime);
        CHK_INSERT = findViewById(R.id.chkInsertDB);
        // Each time field opens a picker set to 0 and 0; choosing 9 and 5 writes "09:05".
        EDT_ARRIVAL.setOnClickListener(view -> new MyTimePickerDialog(getContext(),
                (timePicker, i, hour, minute) -> {
                    String time = String.format("%02d", hour) + ":" + String.format("%02d",
                            minute);
                    EDT_ARRIVAL.setText(time);
                }, 0,
                0, true).show());
        EDT_DEPARTURE.setOnClickListener(view -> new MyTimePickerDialog(getContext(),
                (timePicker, i, hour, minute) -> {
                    String time = String.format("%02d", hour) + ":" + String.format("%02d",
                            minute);
                    EDT_DEPARTURE.setText(time);
                }, 0,
                0, true).show());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnOK:
                // Because of the trim, a name made only of spaces counts as empty and blocks the
                // save.
                String str_CAST = "" + EDT_CAST.getText().toString().trim();
                String str_CHARACTER = "" + EDT_CHARACTER.getText().toString().trim();
                String str_ARRIVAL = "" + EDT_ARRIVAL.getText().toString().trim();
                String str_DEPARTURE = "" + EDT_DEPARTURE.getText().toString().trim();

                // When a name is missing, the toast is shown and the dialog stays open with the
                // input intact.
                if (str_CAST.isEmpty() || str_CHARACTER.isEmpty()) {
                    Toast.makeText(getContext(), getContext().getString(R.string.cast_character_is_required), Toast.LENGTH_SHORT).show();
                    return;
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("Cast", str_CAST);
                map.put("Character", str_CHARACTER);
                map.put("Arrival", str_ARRIVAL);
                map.put("Departure", str_DEPARTURE);
                map.put("date", reportDate);

                // The id returned by insertCast is narrowed to int for the model.
                long idd = TBL_CAST.insertCast(fimId, str_CAST, str_CHARACTER, "", str_ARRIVAL, str_DEPARTURE, reportDate);
                dataList.add(new CastModel((int) idd, str_CAST, str_CHARACTER, str_ARRIVAL, str_DEPARTURE, reportDate));
                dismiss();
                break;
        }
    }

    /**
     * Back acts as a save when both names are non-blank and otherwise just closes; in either case
     * super.onBackPressed() runs last.
     */
    @Override
    public void onBackPressed() {
        boolean bol = true;
        if (EDT_CAST.getText().toString().trim().equalsIgnoreCase("")) {
            bol = false;
        }
        if (EDT_CHARACTER.getText().toString().trim().equalsIgnoreCase("")) {
            bol = false;
        }
        if (bol) {
            HashMap<String, String> map = new HashMap<>();
            String str_CAST = EDT_CAST.getText().toString().trim();
            String str_CHARACTER = EDT_CHARACTER.getText().toString().trim();
            String str_ARRIVAL = EDT_ARRIVAL.getText().toString().trim();
            String str_DEPARTURE = EDT_DEPARTURE.getText().toString().trim();
            map.put("Cast", str_CAST);
            map.put("Character", str_CHARACTER);
            map.put("Arrival", str_ARRIVAL);
            map.put("Departure", str_DEPARTURE);

            // Unlike OK, this only adds to the list; there is no insertCast call and no id.
            dataList.add(new CastModel(str_CAST, str_CHARACTER, str_ARRIVAL, str_DEPARTURE, reportDate));
        }
        super.onBackPressed();
    }

    /**
     * Call this before the user confirms; the value is used for both the table row and the model.
     */
    public void setDate(String date) {
        reportDate = date;
    }
}
