/*
 * Lets the user pick a range of script pages for a sheet page and hands the result back through
 * static fields on fraPage, not a return value. onCreate prefills the From and To boxes with the
 * first and last entries of the header's comma-separated SCRIPT_PAGES. OK and the back key apply
 * the same rules: with both numbers filled they build an inclusive comma list, and with one filled
 * they store that text alone, writing STR_SCRIPTPAGE and setting ISSAVED true. Cancel only sets
 * ISSAVED false and leaves STR_SCRIPTPAGE as it was.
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

public class dialogScriptPage extends Dialog implements
        android.view.View.OnClickListener {

    private EditText EDT_SCRIPT_FROM, EDT_SCRIPT_TO;
    /**
     * Header whose SCRIPT_PAGES seeds the two boxes; this dialog only reads it in onCreate.
     */
    private final SheetPageHeader OBJ;

    public dialogScriptPage(Context c, SheetPageHeader o) {
        super(c, R.style.DialogThemeHeader);
        this.OBJ = o;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_scriptpages);

        Button btn_OK = findViewById(R.id.btnOK);
        Button btn_CANCEL = findViewById(R.id.btnCancel);
        btn_OK.setOnClickListener(this);
        btn_CANCEL.setOnClickListener(this);

        EDT_SCRIPT_FROM = findViewById(R.id.edtScriptFrom);
        EDT_SCRIPT_TO = findViewById(R.id.edtScriptTo);

        String SCR = OBJ.getSCRIPT_PAGES();
        // An empty value leaves both boxes as the layout sets them; "3,4,5" puts 3 in From and 5
        // in To, and a single "7" puts 7 in both because the first and last entry are the same.
        if (!SCR.equals("")) {
            EDT_SCRIPT_FROM.setText(SCR.split(",")[0]);
            EDT_SCRIPT_TO.setText(SCR.split(",")[SCR.split(",").length - 1]);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnCancel:
                this.dismiss();
                // Cancel writes no string, so the flag alone tells the caller that nothing was
                // chosen.
                fraPage.ISSAVED  = false;
                break;

            case R.id.btnOK:
                if (!EDT_SCRIPT_FROM.getText().toString().trim().equals("")
                        && !EDT_SCRIPT_TO.getText().toString().trim().equals("") ) {

                    int startF = Integer.parseInt(EDT_SCRIPT_FROM.getText().toString().trim()) ;
                    int endF = Integer.parseInt(EDT_SCRIPT_TO.getText().toString().trim()) ;

                    // The builder stays empty until the first number replaces it, and each later
                    // number is appended after a comma, so From 3 and To 5 give "3,4,5".
                    StringBuilder _L = new StringBuilder();

                    for (int j = startF; j <= endF; j++)
                        if (_L.toString().equals("")) _L = new StringBuilder(String.valueOf(j));
                        else {
                            _L.append(",").append(j);
                        }

                    // When From is greater than To, for example 5 and 3, the loop never runs and
                    // the list falls back to "1".
                    if (_L.toString().trim().equals("")) _L.append("1");
                    fraPage.STR_SCRIPTPAGE = _L.toString();
                    fraPage.ISSAVED  = true;

                }

                // With only From filled, its trimmed text is stored without parsing, so no range
                // is built.
                if (!EDT_SCRIPT_FROM.getText().toString().trim().equals("")
                        && EDT_SCRIPT_TO.getText().toString().trim().equals("")) {
                    fraPage.STR_SCRIPTPAGE = EDT_SCRIPT_FROM.getText().toString().trim();
                    fraPage.ISSAVED  = true;
                }

                if (EDT_SCRIPT_FROM.getText().toString().trim().equals("")
                        && !EDT_SCRIPT_TO.getText().toString().trim().equals("")) {
                    fraPage.STR_SCRIPTPAGE = EDT_SCRIPT_TO.getText().toString().trim();
                    fraPage.ISSAVED  = true;
                }

                // If both boxes are empty, none of the branches above run, so neither
                // STR_SCRIPTPAGE nor ISSAVED changes before the dialog closes.
                this.dismiss();

                break;
            default:
                break;
        }
    }

    @Override
    public void  onBackPressed(){
        // The back key repeats the OK rules, so leaving this way still saves; unlike Cancel it
        // sets ISSAVED true whenever either box has text.
        if (!EDT_SCRIPT_FROM.getText().toString().trim().equals("")
                && !EDT_SCRIPT_TO.getText().toString().trim().equals("") ) {

            int startF = Integer.parseInt(EDT_SCRIPT_FROM.getText().toString().trim()) ;
            int endF = Integer.parseInt(EDT_SCRIPT_TO.getText().toString().trim()) ;

            StringBuilder _L = new StringBuilder();

            for (int j = startF; j <= endF; j++)
                if (_L.toString().equals("")) _L = new StringBuilder(String.valueOf(j));
                else {
                    _L.append(",").append(j);
                }

            if (_L.toString().trim().equals("")) _L.append("1");
            fraPage.STR_SCRIPTPAGE = _L.toString();
            fraPage.ISSAVED  = true;

        }

        if (!EDT_SCRIPT_FROM.getText().toString().trim().equals("")
                && EDT_SCRIPT_TO.getText().toString().trim().equals("")) {
            fraPage.STR_SCRIPTPAGE = EDT_SCRIPT_FROM.getText().toString().trim();
            fraPage.ISSAVED  = true;
        }

        if (EDT_SCRIPT_FROM.getText().toString().trim().equals("")
                && !EDT_SCRIPT_TO.getText().toString().trim().equals("")) {
            fraPage.STR_SCRIPTPAGE = EDT_SCRIPT_TO.getText().toString().trim();
            fraPage.ISSAVED = true;
        }

        super.onBackPressed();
    }
}
