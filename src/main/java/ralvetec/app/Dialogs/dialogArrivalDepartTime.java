/*
 * Lets the user set an arrival time and a departure time for one cast entry, and reports both
 * strings, with the film id, to an optional listener. onCreate pre-fills the two fields from the
 * CastModel when one is given. It also makes each field open a time picker that writes the choice
 * back as zero-padded hours and minutes. Cancel notifies the listener and dismisses. OK only
 * passes the trimmed texts to the listener, so closing the dialog after OK is left to whoever
 * handles the callback.
 */
package ralvetec.app.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import ralvetec.app.Database.CharacterTable;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.CastModel;
import ralvetec.app.utils.MyTimePickerDialog;

public class dialogArrivalDepartTime extends Dialog implements View.OnClickListener {

    private EditText EDT_ARRIVAL, EDT_DEPARTURE;
    private final CastModel castModel;
    private CharacterTable TBL_CAST;
    private final int fimId;
    private onDialogClickListener onDialogClickListener;

    public dialogArrivalDepartTime(Context context, CastModel castModel, int fimId) {
        super(context, R.style.DialogTheme);
        this.castModel = castModel;
        this.fimId = fimId;
        // TBL_CAST is always null at this point in a new instance, so one table object is built
        // per dialog.
        if (TBL_CAST == null) {
            TBL_CAST = new CharacterTable(context);
        }
    }

    /**
     * Set this before the buttons are pressed; with no listener, OK does nothing and cancel just
     * dismisses.
     */
    public void setOnDialogClickListener(dialogArrivalDepartTime.onDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_arrival_depart_time);
        ((Button) findViewById(R.id.btnOK)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
        EDT_ARRIVAL = findViewById(R.id.edtArrivalTime);
        EDT_DEPARTURE = findViewById(R.id.edtDepartureTime);
        if (castModel != null) {
            EDT_ARRIVAL.setText(castModel.getArrivalTime());
            EDT_DEPARTURE.setText(castModel.getDepartureTime());
        }
        // The picker opens at 0 and 0 whatever the field's current text. The chosen values are
        // padded to two digits each, so 9 and 5 become "09:05".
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
                if (onDialogClickListener != null) {
                    onDialogClickListener.onCancelButtonClicked();
                }
                dismiss();
                break;
            // There is no validation here: empty fields are passed on as empty strings, and the
            // dialog stays open.
            case R.id.btnOK:
                String str_ARRIVAL = EDT_ARRIVAL.getText().toString().trim();
                String str_DEPARTURE = EDT_DEPARTURE.getText().toString().trim();
                if (onDialogClickListener != null) {
                    onDialogClickListener.onOkButtonClicked(str_ARRIVAL, str_DEPARTURE, fimId);
                }
                break;
        }
    }

    /**
     * Callback for the two buttons; onOkButtonClicked receives the trimmed field texts and the
     * film id given to the constructor.
     */
    public interface onDialogClickListener {
        void onOkButtonClicked(String arrivalTime, String departureTime, int fimId);

        void onCancelButtonClicked();
    }
}
