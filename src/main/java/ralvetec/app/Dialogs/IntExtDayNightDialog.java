/*
 * Lets the user pick a scene's lighting header either from two fixed spinners or as free text, and
 * hands the result back by writing static fields on fraPage instead of through a callback.
 * onCreate inflates the layout, binds the views, attaches the listeners and spinner adapters, and
 * then render() seeds the controls from the SheetPageHeader passed in. render() has to run after
 * hookListeners, because it selects spinner positions that exist only once the adapters are set.
 * The two radio buttons are kept exclusive by hand, and each one switches which inputs are
 * enabled. OK and the back key both call saveFraPage and set fraPage.ISSAVED to true, while cancel
 * sets it to false.
 */
package ralvetec.app.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import ralvetec.app.Fragment.fraPage;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.SheetPageHeader;

public class IntExtDayNightDialog extends Dialog {

    private RadioButton rbtDefaultLight;
    private Spinner spiIntExt;
    private Spinner spiDayNight;
    private RadioButton rbtCustomLight;
    private EditText etCustomLight;
    private Button btnOk;
    private Button btnCancel;
    /**
     * The header being edited; it is only read, in render(), and this class never writes it back.
     */
    private final SheetPageHeader obj;
    private final Context context;

    public IntExtDayNightDialog(Context context, SheetPageHeader obj) {
        super(context, R.style.DialogThemeHeader);
        this.context = context;
        this.obj = obj;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_intext_daynight);
        mapGui();
        hookListeners();
        render();
    }

    private void mapGui() {
        rbtDefaultLight = findViewById(R.id.rbtDefaultLight);
        spiIntExt = findViewById(R.id.spiIntExt);
        spiDayNight = findViewById(R.id.spiDayNight);
        rbtCustomLight = findViewById(R.id.rbtCustomLight);
        etCustomLight = findViewById(R.id.etCustomLight);
        btnOk = findViewById(R.id.btnOK);
        btnCancel = findViewById(R.id.btnCancel);
    }

    private void hookListeners() {
        // Each radio handler checks its own button and unchecks the other, so exactly one of the
        // pair is checked after any click.
        rbtDefaultLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDefaultLightSelected();
            }
        });
        rbtCustomLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCustomLightSelected();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOkClicked();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClicked();
            }
        });

        // Index 0 of each array is the resource string that render() compares against, and index 1
        // is the alternative, so the order of these arrays fixes the positions render() selects.
        String[] arrIntExt = {context.getResources().getString(R.string.intvalHeader),
                context.getResources().getString(R.string.EXT)};
        spiIntExt.setAdapter(new ArrayAdapter<String>(IntExtDayNightDialog.this.getContext(), R.layout.spinner_intext_daynight,
                arrIntExt));

        String[] arrDayNight = {context.getResources().getString(R.string.dayValHeader),
                context.getResources().getString(R.string.night)};
        spiDayNight.setAdapter(new ArrayAdapter<String>(IntExtDayNightDialog.this.getContext(), R.layout.spinner_intext_daynight,
                arrDayNight));
    }

    /**
     * Clears any typed custom text, so switching back to default mode discards it, and then
     * enables only the spinners.
     */
    private void onDefaultLightSelected() {
        etCustomLight.setText("");

        spiIntExt.setEnabled(true);
        spiDayNight.setEnabled(true);
        etCustomLight.setEnabled(false);

        rbtDefaultLight.setChecked(true);
        rbtCustomLight.setChecked(false);
    }

    /**
     * The spinners' current selections and any existing text stay in place; only the enabled and
     * checked states change.
     */
    private void onCustomLightSelected() {
        spiIntExt.setEnabled(false);
        spiDayNight.setEnabled(false);
        etCustomLight.setEnabled(true);

        rbtDefaultLight.setChecked(false);
        rbtCustomLight.setChecked(true);
    }

    private void onOkClicked() {
        saveFraPage();
        dismiss();
    }

    /**
     * Marks the edit as not saved in fraPage.ISSAVED; the STR_ fields on fraPage are left as they
     * were.
     */
    private void onCancelClicked() {
        dismiss();
        fraPage.ISSAVED = false;
    }

    private void render() {

        // A non-empty custom header wins: the dialog opens in custom mode with that text, and
        // INTEXT and DAYNIGHT are not consulted. Null and empty both fall through to the default
        // branch.
        if (obj.getCustomLightHdr() != null && !obj.getCustomLightHdr().isEmpty()) {
            spiIntExt.setEnabled(false);
            spiDayNight.setEnabled(false);
            etCustomLight.setEnabled(true);
            rbtDefaultLight.setChecked(false);
            rbtCustomLight.setChecked(true);
            etCustomLight.setText(obj.getCustomLightHdr());

        } else {
            spiIntExt.setEnabled(true);
            spiDayNight.setEnabled(true);
            etCustomLight.setEnabled(false);
            rbtDefaultLight.setChecked(true);
            rbtCustomLight.setChecked(false);

            // Any value other than the exact interior resource string, including one with
            // different case, selects position 1.
            if (obj.getINTEXT().equals(context.getResources().getString(R.string.intvalHeader))) {
                spiIntExt.setSelection(0);
            } else {
                spiIntExt.setSelection(1);
            }

            // Position 0 is chosen only for the two literal values checked here; every other value
            // selects position 1.
            if (obj.getDAYNIGHT().equals("DAY") || obj.getDAYNIGHT().equals("D\u00cdA")) {
                spiDayNight.setSelection(0);
            } else {
                spiDayNight.setSelection(1);
            }
        }
    }

    /**
     * Saving runs before the default back handling, so a back press commits the current mode and
     * selections instead of discarding them.
     */
    @Override
    public void onBackPressed() {
        saveFraPage();
        super.onBackPressed();
    }

    /**
     * In default mode the displayed texts of the two spinners are copied. In custom mode the typed
     * text, upper-cased, goes into STR_INTEXT, and STR_DAYNIGHT and STR_CUSTOM_LIGHT_HDR are both
     * set to empty; for example, typing "dusk" stores STR_INTEXT = "DUSK".
     */
    private void saveFraPage() {
        if (rbtDefaultLight.isChecked()) {
            fraPage.STR_INTEXT = spiIntExt.getSelectedItem().toString();
            fraPage.STR_DAYNIGHT = spiDayNight.getSelectedItem().toString();
            fraPage.STR_CUSTOM_LIGHT_HDR = "";

        } else {
            fraPage.STR_INTEXT = etCustomLight.getText().toString().toUpperCase();
            fraPage.STR_DAYNIGHT = "";
            fraPage.STR_CUSTOM_LIGHT_HDR = "";
        }
        fraPage.ISSAVED = true;
    }
}
