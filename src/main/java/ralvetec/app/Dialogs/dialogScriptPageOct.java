/*
 * Lets the user set a sheet page's SCRIPT_OCT value in a single box and reports it through
 * fraPage.STR_SCRIPTOCT and fraPage.ISSAVED. onCreate shows the header's trimmed value, or "1"
 * when it is empty. OK accepts a fraction only when it contains "/8", replacing any other fraction
 * with "1" after a toast, and keeps the text before the first dot or comma. The back key runs the
 * same fraction check without a toast and stores the text uncut. Cancel only sets ISSAVED false.
 */
package ralvetec.app.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ralvetec.app.Fragment.fraPage;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.SheetPageHeader;

public class dialogScriptPageOct extends Dialog implements
        android.view.View.OnClickListener {

    private EditText EDT_SCRIPT_OCT;
    private final SheetPageHeader OBJ;
    /**
     * Kept to show the fraction error toast and to read its string resource.
     */
    private final Context CONTEXT;

    public dialogScriptPageOct(Context c, SheetPageHeader o) {
        super(c, R.style.DialogThemeHeader);
        this.CONTEXT = c;
        this.OBJ = o;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_scriptpagesoct);

        Button btn_OK = findViewById(R.id.btnOK);
        Button btn_CANCEL = findViewById(R.id.btnCancel);

        btn_OK.setOnClickListener(this);
        btn_CANCEL.setOnClickListener(this);

        EDT_SCRIPT_OCT = findViewById(R.id.edtScriptOctNo);

        String SCR_OCT = OBJ.getSCRIPT_OCT();
        if (!SCR_OCT.equals("")) {
            EDT_SCRIPT_OCT.setText(SCR_OCT.trim());
        } else {
                 EDT_SCRIPT_OCT.setText("1");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnCancel:
                this.dismiss();
                fraPage.ISSAVED = false;
                break;

            case R.id.btnOK:
                if (!EDT_SCRIPT_OCT.getText().toString().trim().equals("")) {
                    String s = EDT_SCRIPT_OCT.getText().toString().trim();

                    // Any text that has a slash but no "/8" is rejected: "1/4" becomes "1", while
                    // "3/8" passes unchanged.
                    if (s.contains("/") &&  !s.contains("/8")) {
                        Toast.makeText(CONTEXT, CONTEXT.getResources()
                                .getString(R.string.errorFraction), Toast.LENGTH_LONG).show();
                        s = "1";
                    }
                    // Dots become commas so both separators are cut the same way: "2.5" turns into
                    // "2,5" and then "2".
                    s = s.replace(".", ",");

                    fraPage.STR_SCRIPTOCT = (s.contains(",") ? s.substring(0, s.indexOf(",")) : s);
                    fraPage.ISSAVED = true;

                }

                // An empty box saves nothing, yet the dialog still closes.
                this.dismiss();

                break;
            default:
                break;
        }
    }

    @Override
    public void  onBackPressed(){

        // Unlike OK, this path neither shows the toast nor cuts at a dot or comma, so "2.5" is
        // stored as "2.5".
        if (!EDT_SCRIPT_OCT.getText().toString().trim().equals("")){
            String s = EDT_SCRIPT_OCT.getText().toString().trim();
            if (s.contains("/") &&  !s.contains("/8")) {
                s = "1";
            }
            fraPage.STR_SCRIPTOCT = s ;
            fraPage.ISSAVED  = true;
        }
        super.onBackPressed();
    }
}
