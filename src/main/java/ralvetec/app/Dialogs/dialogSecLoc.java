/*
 * Edits a sheet page's SC and LOCALIZATION texts and reports them through fraPage.STR_SEC,
 * fraPage.STR_LOC and fraPage.ISSAVED. onCreate fills both boxes with the header's trimmed values.
 * OK and the back key both store the trimmed box contents, even when empty, and set ISSAVED true,
 * while Cancel only sets ISSAVED false.
 */
package ralvetec.app.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import ralvetec.app.Fragment.fraPage;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.SheetPageHeader;

public class dialogSecLoc extends Dialog implements
        android.view.View.OnClickListener {

    private EditText EDT_SEC,  EDT_LOCATION;
    private final SheetPageHeader OBJ;

    public dialogSecLoc(Context c, SheetPageHeader o) {
        super(c, R.style.DialogThemeHeader);
        this.OBJ = o;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sc_loc);

        Button btnOK = findViewById(R.id.btnOK);
        Button btnCancel = findViewById(R.id.btnCancel);
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        EDT_SEC = findViewById(R.id.edtSc);
        EDT_LOCATION = findViewById(R.id.edtLocation);

        EDT_SEC.setText(OBJ.getSC().trim());
        EDT_LOCATION.setText(OBJ.getLOCALIZATION().trim());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnCancel:
                this.dismiss();
                // Cancel writes neither string, so the earlier values in STR_SEC and STR_LOC stay
                // in place.
                fraPage.ISSAVED = false;
                break;

            case R.id.btnOK:

                // Empty boxes are saved as empty strings; no value is checked or rejected.
                fraPage.STR_SEC = EDT_SEC.getText().toString().trim();
                fraPage.STR_LOC = EDT_LOCATION.getText().toString().trim();
                fraPage.ISSAVED = true;

                this.dismiss();

                break;
            default:
                break;
        }
    }

    @Override
    public void  onBackPressed(){

        // The back key saves exactly as OK does, so leaving this way keeps the edits.
        fraPage.STR_SEC = EDT_SEC.getText().toString().trim();
        fraPage.STR_LOC = EDT_LOCATION.getText().toString().trim();
        fraPage.ISSAVED = true;

        super.onBackPressed();
    }

}
