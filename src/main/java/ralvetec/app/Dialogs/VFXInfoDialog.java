/*
 * Edits the visual-effects details attached to one sheet row (screen colour, plate, sec-assoc, TC,
 * observation and an optional stock image) and stores them through VFXInfoTable. The constructor
 * takes the row and an optional existing VFXInfoModel. onCreate binds the views, fills the screen
 * spinner with four fixed names, and then pre-fills the fields from the model. The spinner
 * listener keeps selectedScreen in step with the current choice. OK writes everything as an update
 * when a model was passed, or as an insert when it was null, keyed by the row's film, page and row
 * ids.
 */
package ralvetec.app.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import ralvetec.app.Database.VFXInfoTable;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.pojo.VFXInfoModel;

public class VFXInfoDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private EditText plateEdt, secAssocEdt, tcEdt, obsEdt, stockImageEdt;
    private Button okBtn, cancelBtn;
    private VFXInfoModel vfxInfoModel;
    private CheckBox stockImageCheckBox;
    private final SheetPageRow currentRow;

    private final List<String> screenNameList = new ArrayList<>();
    private Spinner spinner;
    /**
     * Starts at the first spinner entry and is overwritten by onItemSelected, so a save always has
     * a screen value.
     */
    private String selectedScreen = "Green";
    private final Context context;
    /**
     * Created in the constructor, so it exists before onCreate and before any save.
     */
    private final VFXInfoTable vfxInfoTable;
    private boolean isEdit;

    public VFXInfoDialog(Context context, SheetPageRow currentRow, boolean isEdit, VFXInfoModel vfxInfoModel) {
        super(context, R.style.DialogThemeHeader);
        this.context = context;
        this.currentRow = currentRow;
        this.vfxInfoModel = vfxInfoModel;
        this.isEdit = isEdit;
        vfxInfoTable = new VFXInfoTable(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vfx_info);
        plateEdt = findViewById(R.id.edtPlate);
        secAssocEdt = findViewById(R.id.edtSecAssociate);
        tcEdt = findViewById(R.id.edtTc);
        obsEdt = findViewById(R.id.edtObs);
        okBtn = findViewById(R.id.btnOK);
        cancelBtn = findViewById(R.id.btnCancel);
        spinner = findViewById(R.id.spinner);
        stockImageCheckBox = findViewById(R.id.stockImageCheckBox);
        stockImageEdt = findViewById(R.id.stockImageEdt);

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        spinner.setOnItemSelectedListener(this);
        // The stock-image field is visible only while the box is checked. Unchecking hides the
        // field but keeps its text, and saveVFXInfo reads that text whatever the state of the box.
        stockImageCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                stockImageEdt.setVisibility(View.VISIBLE);
            } else {
                stockImageEdt.setVisibility(View.GONE);
            }
        });
        // Order matters: getVFXInfo maps a stored screen name to its spinner position with indexOf
        // on this list, and the name at the selected position is what gets saved.
        screenNameList.add("Green");
        screenNameList.add("Blue");
        screenNameList.add("Red");
        screenNameList.add("None");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, screenNameList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        // Runs after the adapter is set, because setSelection needs the entries to exist.
        getVFXInfo();
    }

    private void getVFXInfo() {
        Log.d("RowId:: ", currentRow.getID()+" - PageId:: "+currentRow.getPAGE_ID()+" - FilmId:: "+currentRow.getFILM_ID());
        if (vfxInfoModel != null) {
            // The stored screen string has to match one of the four names exactly, since indexOf
            // compares with equals.
            spinner.setSelection(screenNameList.indexOf(vfxInfoModel.getScreen()));
            plateEdt.setText(vfxInfoModel.getPlate());
            secAssocEdt.setText(vfxInfoModel.getSecAssoc());
            tcEdt.setText(vfxInfoModel.getTc());
            obsEdt.setText(vfxInfoModel.getObservation());
            // A non-empty stored stock image checks the box, and through the listener above this
            // also makes the text field visible.
            if (!vfxInfoModel.getStockImage().isEmpty()) {
                stockImageCheckBox.setChecked(true);
            }
            stockImageEdt.setText(vfxInfoModel.getStockImage());
        }
    }

    private void saveVFXInfo() {
        String screen = selectedScreen;
        String plate = plateEdt.getText().toString().trim();
        String secAssoc = secAssocEdt.getText().toString().trim();
        String tc = tcEdt.getText().toString().trim();
        String observation = obsEdt.getText().toString().trim();
        String stockImage = stockImageEdt.getText().toString().trim();

        // Whether a model was passed to the constructor decides between updating and inserting;
        // both calls use the same film, page and row ids from currentRow, with stockImage placed
        // before tc and observation.
        if (vfxInfoModel != null) {
            vfxInfoTable.updateVFXInfo(currentRow.getFILM_ID(), currentRow.getPAGE_ID(), currentRow.getID(),
                    screen, plate, secAssoc, stockImage, tc, observation);
        } else {
            vfxInfoTable.insertVFXInfo(currentRow.getFILM_ID(), currentRow.getPAGE_ID(), currentRow.getID(), screen,
                    plate, secAssoc, stockImage, tc, observation);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // OK saves before dismissing; cancel dismisses without touching the table.
        if (id == R.id.btnOK) {
            saveVFXInfo();
            dismiss();
        } else if (id == R.id.btnCancel) {
            dismiss();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Stores the displayed name, so position 1 gives "Blue", and that name is what saveVFXInfo
        // writes.
        selectedScreen= (adapterView.getItemAtPosition(i).toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
