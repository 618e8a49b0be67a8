/*
 * Shows a film's script PDF inside the host screen and lets a subscribed user annotate, search and
 * bookmark it. The script path comes from FilmTable for actSpreadSheet.FILM_ID. render and
 * internalLoadPdf pass it to openPDF, which wires one Document into both the page view and the
 * thumbnail strip and jumps to the first page listed in the sheet's page header. A PDF picked by
 * the user is copied into app storage, its path is stored back in FilmTable, and loading runs
 * again. Editing is a toggle: tool buttons start a tool on the view and record it in mStatus, and
 * the confirm or cancel control finishes that tool through changeEditStatus.
 */
package ralvetec.app.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.radaee.comm.Global;
import com.radaee.modules.fts.FTS;
import com.radaee.modules.fts.FTSGenerationTask;
import com.radaee.modules.fts.FTSResultManager;
import com.radaee.modules.fts.RadaeeFTSManager;
import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.reader.PDFEditLayoutView;
import com.radaee.util.BookmarkHandler;
import com.radaee.util.CommonUtil;
import com.radaee.util.PDFThumbView;
import com.radaee.view.IPDFLayoutView;
import com.radaee.view.PDFViewThumb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import ralvetec.app.Activity.actShare;
import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.billing.BillingConnector;
import ralvetec.app.billing.BillingEventListener;
import ralvetec.app.billing.enums.ProductType;
import ralvetec.app.billing.models.BillingResponse;
import ralvetec.app.billing.models.ProductInfo;
import ralvetec.app.billing.models.PurchaseInfo;
import ralvetec.app.domain.LiteVersion;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.utils.BackgroundTask;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.Utils;

/**
 * Acts as the listener for the page view (page changes, text selection, taps), for the thumbnail
 * strip (OnPageClicked) and for every toolbar icon through the single onClick switch.
 */
public class fraScript extends Fragment implements IPDFLayoutView.PDFLayoutListener, PDFViewThumb.PDFThumbListener, View.OnClickListener {

    private EditText searchEdt;
    private LinearLayout searchLayout;
    private ImageView searchStartImg;
    private ImageView exitSearchImg;
    /**
     * Thumbnail strip, shown outside edit mode and hidden while editing.
     */
    private PDFThumbView pdfThumbView;
    /**
     * Page slider, visible only in edit mode; its progress is the 0-based page index.
     */
    private SeekBar seekBar;
    /**
     * Path of the PDF currently shown. It is set in internalLoadPdf only after the file is found
     * to exist, and it is the key under which bookmarks are stored and listed.
     */
    private String pdfFilePath="";
    /**
     * Replaced by openPDF on each load; the previous Document is closed first when it is open.
     */
    private Document document = null;
    private Utils utils;
    private String filmtitle;
    /**
     * none means no tool is running. A toolbar tool sets its own value, and changeEditStatus maps
     * that value back to the matching setter on the view.
     */
    public enum Status {none,search, ink, line, rect, ellipse, note, text_box, edit_text, sign_field, radio_field, check_box_field, edit_box_field, polygon, polyline, stamp};
    /**
     * Tool started last by a toolbar button. changeEditStatus reads it when confirm or cancel is
     * tapped, then resets it to none.
     */
    private Status mStatus = Status.none;
    /**
     * True between entering and leaving edit mode through btnEditPdf; the text selection dialog
     * only opens while it is true.
     */
    private boolean isEditMode=false;
    private ImageView orientationControl;
    private ImageView editTextControl;
    private ImageView msgControl;
    private ImageView addNoteControl;
    private ImageView arrowControl;
    private ImageView circleControl;
    private ImageView squareControl;
    private ImageView lineControl;
    private ImageView polygonControl;
    private ImageView dollarControl;
    private ImageView undoControl;
    private ImageView redoControl;
    private ImageView bookMarkControl;
    private ImageView searchControl;
    private ImageView bookmarkListControl;

    private PDFEditLayoutView pdfEditView;
    private Button btnLoadPdf;
    private Button btnEditPdf;
    /**
     * Tool bar shown in edit mode; it is swapped with confirmationLayout while a tool runs and
     * with searchLayout while searching.
     */
    private LinearLayout editControlsLayout;
    private LinearLayout confirmationLayout;
    private ImageView trueControl;
    private  ImageView falseControl;
    private RelativeLayout rlPdf;
    /**
     * 0-based index of the page on screen, kept in step by OnPDFPageChanged. Tools return to this
     * page when started, and bookmarks are stored under it.
     */
    private  int pdfCurrentPage = 0;
    /**
     * Built in onCreateView; its isSubscribed result decides whether btnEditPdf opens edit mode.
     */
    private BillingConnector billingConnector;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fra_script, container, false);

        editControlsLayout = v.findViewById(R.id.editControlsLayout);

        orientationControl = v.findViewById(R.id.orientationControl);
        editTextControl = v.findViewById(R.id.editTextControl);
        msgControl = v.findViewById(R.id.msgControl);
        addNoteControl = v.findViewById(R.id.addNoteControl);
        arrowControl = v.findViewById(R.id.arrowControl);
        circleControl = v.findViewById(R.id.circleControl);
        squareControl = v.findViewById(R.id.squareControl);
        lineControl = v.findViewById(R.id.lineControl);
        polygonControl = v.findViewById(R.id.polygonControl);
        dollarControl = v.findViewById(R.id.dollarControl);
        undoControl = v.findViewById(R.id.undoControl);
        redoControl = v.findViewById(R.id.redoControl);

        bookMarkControl = v.findViewById(R.id.bookMarkControl);
        searchControl = v.findViewById(R.id.searchControl);
        bookmarkListControl = v.findViewById(R.id.bookmarkListControl);
        searchLayout = v.findViewById(R.id.searchLayout);

        searchEdt = v.findViewById(R.id.searchEdt);
        searchStartImg = v.findViewById(R.id.startSearchImg);
        exitSearchImg = v.findViewById(R.id.exitSearchImg);

        confirmationLayout = v.findViewById(R.id.confirmationLayout);
        trueControl = v.findViewById(R.id.trueControl);
        falseControl = v.findViewById(R.id.falseControl);

        pdfEditView = v.findViewById(R.id.pdf_view);
        pdfThumbView = v.findViewById(R.id.thumbs);
        seekBar = v.findViewById(R.id.seekBar);
        btnLoadPdf = v.findViewById(R.id.btn_load_script);
        btnEditPdf = v.findViewById(R.id.btn_edit_script);
        // Hides a control that belongs to the host activity's layout, not to this fragment's view.
        getActivity().findViewById(R.id.btnHideShowHeaderBack).setVisibility(View.INVISIBLE);
        rlPdf = v.findViewById(R.id.rl_pdf);
        // An empty, unopened Document. openPDF only closes the old one when IsOpened is true, so
        // this placeholder is simply replaced.
        document = new Document();
        billingConnector = new BillingConnector(requireActivity())
                .setNonConsumableIds(actShare.INAPP_SKUS_LIST)
                .setSubscriptionIds(actShare.SKU_LIST)
                // .autoAcknowledge() will automatically acknowledge all
                // non-consumable products after purchase
                .autoAcknowledge()
                // .autoConsume() will automatically consume all consumable
                // products after purchase.
                .autoConsume()
                // .enableLogging(), use this if you want to log all events in
                // console
                .enableLogging()
                // .connect() , use after your instance of the BillingConnector
                // is ready to start connection
                .connect();
        // Every callback is empty, so purchase events are not acted on here; only isSubscribed and
        // callSubscription are used.
        billingConnector.setBillingEventListener(new BillingEventListener() {
            @Override
            public void onProductsFetched(@NonNull List<ProductInfo> productDetails) {

            }

            @Override
            public void onPurchasedProductsFetched(@NonNull ProductType productType, @NonNull List<PurchaseInfo> value) {

            }

            @Override
            public void onProductsPurchased(@NonNull List<PurchaseInfo> value) {

            }

            @Override
            public void onPurchaseAcknowledged(@NonNull PurchaseInfo value) {

            }

            @Override
            public void onPurchaseConsumed(@NonNull PurchaseInfo value) {

            }

            @Override
            public void onBillingError(@NonNull BillingConnector billingConnector, @NonNull BillingResponse response) {

            }
        });
        // All toolbar icons share onClick, which dispatches by view id.
        orientationControl.setOnClickListener(this);
        editTextControl.setOnClickListener(this);
        msgControl.setOnClickListener(this);
        addNoteControl.setOnClickListener(this);
        arrowControl.setOnClickListener(this);
        circleControl.setOnClickListener(this);
        squareControl.setOnClickListener(this);
        lineControl.setOnClickListener(this);
        polygonControl.setOnClickListener(this);
        dollarControl.setOnClickListener(this);
        undoControl.setOnClickListener(this);
        redoControl.setOnClickListener(this);
        bookMarkControl.setOnClickListener(this);
        searchControl.setOnClickListener(this);
        bookmarkListControl.setOnClickListener(this);
        // Giving the bar its own listener makes it clickable, so taps on its empty space are
        // consumed by the bar and do not pass to the views beneath it.
        editControlsLayout.setOnClickListener((View view)->{return;});
        // Confirm finishes the running tool with code 1 and flips the confirmation bar back to the
        // tool bar. It then refreshes the undo and redo icons, since the finished tool may have
        // added a history step.
        trueControl.setOnClickListener((View view)->{
            changeEditStatus(1);
            changeEditorToConfirmationLayout();
            changeRedoUndoImages();
        });
        // Cancel follows the same steps but passes code 2.
        falseControl.setOnClickListener((view)->{
            changeEditStatus(2);
            changeEditorToConfirmationLayout();
            changeRedoUndoImages();
        });
        // The keyboard's search key runs a forward search (dir 1). Any other editor action returns
        // false, so the default handling still applies.
        searchEdt.setOnEditorActionListener((view, actionId, keyEvent)->{
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                activateSearch(1, true);
                return true;
            }
            return false;
        });
        searchEdt.setOnFocusChangeListener((view, b) -> {
            if (b) {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Empty text is ignored here before activateSearch is called.
        searchStartImg.setOnClickListener((View view)->{
            if(searchEdt.getText().toString().length() <=0) return;
            activateSearch(1, true);
        });
        // changeEditorToSearchLayout toggles, so from the search bar it hides the bar and shows
        // the tool bar again.
        exitSearchImg.setOnClickListener((View view)->{
            changeEditorToSearchLayout();
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The page jump happens only when the thumb is released, not on each progress change.
            // Progress is a 0-based index, matching the maximum of page count minus one set in
            // openPDF.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pdfEditView.PDFGotoPage(seekBar.getProgress());
            }
        });

        return v;
    }

    /**
     * Uses white icons when the view reports an available undo or redo step and grey ones
     * otherwise. Call it after any action that can change the edit history.
     */
    private void changeRedoUndoImages() {
        if(pdfEditView.PDFCanUndo()) {
            undoControl.setImageResource(R.drawable.undo_white);
        } else {
            undoControl.setImageResource(R.drawable.undo_grey);
        }

        if(pdfEditView.PDFCanRedo()) {
            redoControl.setImageResource(R.drawable.redo_white);
        } else {
            redoControl.setImageResource(R.drawable.redo_grey);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orientationControl:
                openOrientationMenu(orientationControl);
                break;

            // Every tool button follows the same order: start the tool on the view with code 0,
            // record it in mStatus so confirm or cancel finishes the same tool, return to the
            // current page, then swap the tool bar for the confirmation bar.
            case R.id.editTextControl:
                pdfEditView.PDFSetEdit(0);
                mStatus = Status.edit_text;
                pdfEditView.PDFGotoPage(pdfCurrentPage);
                changeEditorToConfirmationLayout();
                break;

            case R.id.msgControl:
                pdfEditView.PDFSetNote(0);
                mStatus = Status.note;
                pdfEditView.PDFGotoPage(pdfCurrentPage);
                changeEditorToConfirmationLayout();
                break;

            case R.id.addNoteControl:
                pdfEditView.PDFSetEditbox(0);
                mStatus = Status.text_box;
                pdfEditView.PDFGotoPage(pdfCurrentPage);
                changeEditorToConfirmationLayout();
                break;

            // arrowControl starts the line tool.
            case R.id.arrowControl:
                pdfEditView.PDFSetLine(0);
                mStatus = Status.line;
                pdfEditView.PDFGotoPage(pdfCurrentPage);
                changeEditorToConfirmationLayout();
                break;

            case R.id.circleControl:
                pdfEditView.PDFSetEllipse(0);
                mStatus = Status.ellipse;
                pdfEditView.PDFGotoPage(pdfCurrentPage);
                changeEditorToConfirmationLayout();
                break;

            case R.id.squareControl:
                pdfEditView.PDFSetRect(0);
                mStatus = Status.rect;
                pdfEditView.PDFGotoPage(pdfCurrentPage);
                changeEditorToConfirmationLayout();
                break;

            // lineControl starts the ink tool, not the line tool.
            case R.id.lineControl:
                pdfEditView.PDFSetInk(0);
                mStatus = Status.ink;
                pdfEditView.PDFGotoPage(pdfCurrentPage);
                changeEditorToConfirmationLayout();
                break;

            case R.id.polygonControl:
                pdfEditView.PDFSetPolygon(0);
                mStatus = Status.polygon;
                pdfEditView.PDFGotoPage(pdfCurrentPage);
                changeEditorToConfirmationLayout();
                break;

            // dollarControl starts the polyline tool.
            case R.id.dollarControl:
                pdfEditView.PDFSetPolyline(0);
                mStatus = Status.polyline;
                pdfEditView.PDFGotoPage(pdfCurrentPage);
                changeEditorToConfirmationLayout();
                break;

            // Undo and redo only act when the view reports an available step; both icons are
            // refreshed either way.
            case R.id.undoControl:
                if(pdfEditView.PDFCanUndo())pdfEditView.PDFUndo();
                changeRedoUndoImages();
                break;

            case R.id.redoControl:
                if(pdfEditView.PDFCanRedo())pdfEditView.PDFRedo();
                changeRedoUndoImages();
                break;

            // The bookmark is stored under the 0-based page index but labelled with the 1-based
            // number. For example, index 4 gives a label built from 5.
            case R.id.bookMarkControl:
                int pendingStatus = pdfCurrentPage;

                BookmarkHandler.BookmarkStatus status = BookmarkHandler.addToBookmarks(
                        pdfFilePath,
                        pendingStatus,
                        getString(R.string.bookmark_label, pendingStatus + 1)
                );

                String message;

                // Any status other than SUCCESS or ALREADY_ADDED is reported as a failure.
                if (status == BookmarkHandler.BookmarkStatus.SUCCESS) {
                    message = "Bookmark has been added successfully.";
                } else if (status == BookmarkHandler.BookmarkStatus.ALREADY_ADDED) {
                    message = "Bookmark already exists.";
                } else {
                    message = "Sorry, add bookmark failed.";
                }

                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                break;

            // Clearing str_find makes the next activateSearch run a fresh search instead of
            // repeating the old one. The previous highlight is cleared in the way the current
            // search type set it: a null rectangle for full text search, PDFFindEnd for the plain
            // finder.
            case R.id.searchControl:
                str_find = null;

                if (RadaeeFTSManager.getSearchType() == 1) {
                    pdfEditView.PDFSetFTSRect(null, -1);
                } else {
                    pdfEditView.PDFFindEnd();
                }

                changeEditorToSearchLayout();
                break;

            // The list hands back a page number, and the view moves to it.
            case R.id.bookmarkListControl:
                BookmarkHandler.showBookmarks(getContext(), pdfFilePath, page_num -> {
                    pdfEditView.PDFGotoPage(page_num);
                });
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writes both the document and the view's pending changes each time the fragment leaves
        // the foreground. A failure is logged and shown in a toast, not rethrown, so the pause
        // still completes.
        try {
            if (pdfEditView != null && document != null) {
                // Save the Document permanently.
                if (document.CanSave()) document.Save();
                // Save the PDF View permanently.
                if (pdfEditView.PDFCanSave()) pdfEditView.PDFSave();
            }
        } catch (Exception e) {
            Log.e("fraScript", "Error saving the PDF in onPause", e);
            Toast.makeText(getContext(), "Could not save the changes to the PDF.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each mode item writes the same number to Global.g_view_mode and passes it to PDFSetView, so
     * the global value and the view's layout always match.
     */
    private void openOrientationMenu(ImageView orientationControl) {
        PopupMenu popup = new PopupMenu(getContext(), orientationControl);
        popup.getMenuInflater().inflate(R.menu.popup_pdf_orientation, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.verticalMode:
                        Global.g_view_mode = 0;
                        pdfEditView.PDFSetView(0);
                        break;

                    case R.id.horizontalMode:
                        Global.g_view_mode = 1;
                        pdfEditView.PDFSetView(1);
                        break;

                    case R.id.singlePageMode:
                        Global.g_view_mode = 3;
                        pdfEditView.PDFSetView(3);
                        break;

                    case R.id.dualPageMode:
                        Global.g_view_mode = 6;
                        pdfEditView.PDFSetView(6);
                        break;
                }
                return true;
            }
        });

        // Force the popup menu to show its icons through the hidden helper
        try {
            // Only the first field named mPopup is used. If no such field exists nothing happens,
            // and any reflection failure is printed; in both cases the menu still opens, just
            // without forced icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.show();
    }


    /**
     * Finishes the tool recorded in mStatus by passing editStatus to the matching setter on the
     * view: confirm passes 1 and cancel passes 2. For none or search nothing is sent. mStatus
     * returns to none in every case, so a later confirm cannot reach the same tool again.
     */
    private void changeEditStatus(int editStatus) {
        switch (mStatus) {
            case ink:
                pdfEditView.PDFSetInk(editStatus);
                break;
            case line:
                pdfEditView.PDFSetLine(editStatus);
                break;
            case rect:
                pdfEditView.PDFSetRect(editStatus);
                break;
            case ellipse:
                pdfEditView.PDFSetEllipse(editStatus);
                break;
            case note:
                pdfEditView.PDFSetNote(editStatus);
                break;
            case edit_text:
                pdfEditView.PDFSetEdit(editStatus);
                break;
            case text_box:
                pdfEditView.PDFSetEditbox(editStatus);
                break;
            case sign_field:
                pdfEditView.PDFSetFieldSign(editStatus);
                break;
            case radio_field:
                pdfEditView.PDFSetFieldRadio(editStatus);
                break;
            case check_box_field:
                pdfEditView.PDFSetFieldCheckbox(editStatus);
                break;
            case edit_box_field:
                pdfEditView.PDFSetFieldEditbox(editStatus);
                break;
            case polygon:
                pdfEditView.PDFSetPolygon(editStatus);
                break;
            case polyline:
                pdfEditView.PDFSetPolyline(editStatus);
                break;
            case stamp:
                pdfEditView.PDFSetStamp(editStatus);
                break;
            default:
                break;
        }
        mStatus = Status.none;
    }



    @Override
    public void onStart() {
        // Utils and the film title are rebuilt on each start, before the listeners are attached.
        // endChoosingScriptFile relies on utils being set.
        super.onStart();
        utils = new Utils(getContext());
        filmtitle = utils.getFilmTitle();
        hookListeners();
    }

    /**
     * The edit button checks the subscription first. Without one, it starts the subscription flow
     * and shows a hint. Only a subscribed user reaches onEditPdfButtonClick, which then applies
     * its own lite version check.
     */
    private void hookListeners() {
        btnLoadPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoadPdfButtonClick();
            }
        });

        btnEditPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!billingConnector.isSubscribed()) {
                    billingConnector.callSubscription(requireActivity());
                    Toast.makeText(requireContext(), getString(R.string.subToGetAccess),
                            Toast.LENGTH_SHORT).show();
                } else {
                    onEditPdfButtonClick();
                }
            }
        });
    }


    @Override
    public void onResume() {
        // render runs on every resume, so the stored script is reopened each time the fragment
        // comes back. The document is taken from the view only when the field is null.
        super.onResume();
        if(document == null) {
            document = pdfEditView.PDFGetDoc();
        }
        render();
    }

    /**
     * Reads the stored script path and shows either the PDF area or the load button; a null or
     * blank path also shows the not-selected toast. The local pdfFilePath shadows the field, which
     * is set only inside internalLoadPdf.
     */
    private void render() {
        String pdfFilePath = getScriptPath();
        if (null != pdfFilePath && !pdfFilePath.trim().equals("")) {
            btnLoadPdf.setVisibility(View.GONE);
            rlPdf.setVisibility(View.VISIBLE);
            internalLoadPdf(pdfFilePath);
        } else {
            rlPdf.setVisibility(View.GONE);
            btnLoadPdf.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), R.string.scriptNotSelected, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * From API 33 (TIRAMISU) the picker opens at once. On older versions it opens only when the
     * helper returns true for WRITE_EXTERNAL_STORAGE with request code 104; otherwise
     * onRequestPermissionsResult opens it after a grant.
     */
    private void onLoadPdfButtonClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            startChoosingScriptFile();
        } else {
            if(PermissionHelper.checkAndRequestPermission(fraScript.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 104))
                startChoosingScriptFile();
        }
    }

    private void startChoosingScriptFile() {
        openFile();
    }

    /**
     * Both intents use request code 105, which onActivityResult handles by copying the returned
     * Uri. If starting the document picker throws, a second intent using ACTION_GET_CONTENT is
     * started instead.
     */
    private void openFile() {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("application/pdf");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            startActivityForResult(intent, 105);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 105);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked and the request code is not, so any grant reopens the
        // picker and any denial shows the toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startChoosingScriptFile();
        } else {
            Toast.makeText(getContext(), "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles edit mode for the stored script and does nothing when that file is missing. Entering
     * shows the tool bar and seek bar, hides the thumbnails and relabels the button as save.
     * Leaving reverses that, saves the view and, through toggleEditMode, reloads the document with
     * render.
     */
    private void onEditPdfButtonClick() {
        if (LiteVersion.isLite()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.lite_version), Toast.LENGTH_SHORT).show();
        } else {
            String pdfPath = getScriptPath();
            // Only switch the editing mode when the script file exists
            File file = new File(pdfPath);
            if (file.exists()) {
                if (!isEditMode) {
                    btnEditPdf.setText(getString(com.radaee.viewlib.R.string.save));
                    editControlsLayout.setVisibility(View.VISIBLE);
                    pdfThumbView.setVisibility(View.GONE);
                    seekBar.setVisibility(View.VISIBLE);
                } else {
                    btnEditPdf.setText(getString(R.string.editPdf));
                    editControlsLayout.setVisibility(View.GONE);
                    pdfThumbView.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.GONE);
                    saveChanges();
                }
                toggleEditMode();
            }
        }
    }

    /**
     * Saves only when the view reports changes to save.
     */
    private void saveChanges() {
        if (pdfEditView.PDFCanSave()) {
            pdfEditView.PDFSave();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 105 and a non-null intent is handled; a cancelled
        // pick does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 105:
                    if (data != null) {
                        Uri sourceFileUri = data.getData();
                        endChoosingScriptFile(sourceFileUri);
                    }
                    break;
            }
        }
    }

    /**
     * Copies the picked content to the cache, then to a per-film folder in external storage,
     * records the final path in FilmTable and reloads. A file cached as scene.pdf ends up at the
     * external storage path, plus the script folder constant, plus a separator and the film title,
     * plus a separator and scene.pdf. FilmTable is updated only when writeToFile reports success.
     */
    private void endChoosingScriptFile(Uri sourceFileUri) {
        String tempFilePath = utils.copyUriToCache(getContext(), sourceFileUri);

        if (tempFilePath == null || tempFilePath.isEmpty()) {
            Toast.makeText(getContext(), "Could not process the selected file.", Toast.LENGTH_SHORT).show();
            return;
        }

        File tempFile = new File(tempFilePath);
        String originalFileName = tempFile.getName();

        try {
            FileInputStream fileInputStream = new FileInputStream(tempFile);
            String destinationFilePath = utils.getExternalStoragePath()
                    + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF + File.separator
                    + utils.getFilmTitle() + File.separator + originalFileName;

            boolean writeComplete = utils.writeToFile(fileInputStream, destinationFilePath);
            if (writeComplete) {
                new FilmTable(getContext()).updateScriptPath(actSpreadSheet.FILM_ID, destinationFilePath);
                Toast.makeText(getContext(), getString(R.string.scriptImpSuccessfull), Toast.LENGTH_LONG).show();
                loadPdf();
            } else {
                Toast.makeText(getContext(), "Failed to save the script file.", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error reading the temporary file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns whatever FilmTable stores for the current FILM_ID; render checks it for null or
     * blank before use.
     */
    private String getScriptPath() {
        return new FilmTable(getActivity()).getFilmScript(actSpreadSheet.FILM_ID);
    }

    /**
     * Unlike render, it does not check the path first; internalLoadPdf does nothing when the file
     * is missing.
     */
    private void loadPdf() {
        btnLoadPdf.setVisibility(View.GONE);
        rlPdf.setVisibility(View.VISIBLE);
        internalLoadPdf(getScriptPath());
    }

    /**
     * Opens the script at the first page listed for the current sheet. SCRIPT_PAGES of the first
     * header row is a comma list whose first entry is a 1-based page number. For example, "3,4,7"
     * gives 3, so openPDF lands on index 2. With no header row or an empty list it opens at page
     * 1, which is index 0.
     */
    private void internalLoadPdf(String scriptFilePath) {
        File f = new File(scriptFilePath);
        if (f.exists()) {
            List<SheetPageHeader> sheetPageHeaders = new PageHeaderTable(getActivity())
                    .getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
            int firstScriptPage = 1;
            if (null != sheetPageHeaders && !sheetPageHeaders.isEmpty()) {
                SheetPageHeader sheetPageHeader = sheetPageHeaders.get(0);
                String pageList = sheetPageHeader.getSCRIPT_PAGES();
                if (!pageList.equals("")) {
                    String[] arr = pageList.split(",");

                    String startScriptPage = arr[0];
                    if (startScriptPage != null && !startScriptPage.trim()
                            .equals(""))
                        firstScriptPage = Integer.parseInt(arr[0]);
                }
            }
            pdfFilePath = scriptFilePath;
            openPDF(pdfFilePath, "", firstScriptPage);
        }
    }

    /**
     * Closes any open document, together with its page view and thumbnails, before opening the new
     * file, so neither view keeps the old one. A non-zero result from Open goes to
     * handlePdfOpenError and stops the load. The page size pass runs in the background, and only
     * its completion attaches the document to both views and moves to firstScriptPage - 1. Full
     * text index generation runs alongside on the thread pool.
     */
    private void openPDF(String scriptPdfFilePath, String ftsDbPath, final int firstScriptPage) {
        if (pdfEditView == null || scriptPdfFilePath == null || scriptPdfFilePath.isEmpty() || scriptPdfFilePath.length() == 0) {
            Toast.makeText(getContext(), "File path not valid", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            if (scriptPdfFilePath.length() > 0) {
                if (document != null && document.IsOpened()) {
                    pdfThumbView.thumbClose();
                    pdfEditView.PDFClose();
                    document.Close();
                }
                document = new Document();
                int ret = document.Open(scriptPdfFilePath, null);
                if (ret != 0) {
                    handlePdfOpenError(ret, scriptPdfFilePath);
                    return;
                }
                Log.d("PdfFilePath:: ", scriptPdfFilePath);
                Log.d("PdfFilePathResult:: ", String.valueOf(ret));
                BackgroundTask bgOpenPdf = new BackgroundTask(getActivity()) {
                    @Override
                    public void doInBackground() {
                        // Runs off the UI thread; the views are attached only in onPostExecute,
                        // after this returns.
                        document.GetPagesMaxSize();
                    }

                    @Override
                    public void onPostExecute() {
                        pdfEditView.PDFOpen(document, fraScript.this);
                        pdfThumbView.thumbOpen(document, fraScript.this, false);
                        pdfEditView.PDFGotoPage(firstScriptPage - 1);
                        seekBar.setProgress(firstScriptPage - 1);
                    }
                };

                FTSGenerationTask mGenerateFTS = new FTSGenerationTask();
                mGenerateFTS.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext(),
                        scriptPdfFilePath, ftsDbPath);

                bgOpenPdf.execute();
                // The page count is read on the calling thread right after Open succeeds, without
                // waiting for the background task; the last 0-based page is the seek bar maximum.
                int pageCount = document.GetPageCount();
                Log.d("PDFTotalPagesCount:: ", String.valueOf(pageCount));
                seekBar.setMax(pageCount - 1);
            }
        } catch (Exception e) {
            // CATCH CUALQUIER OTRO ERROR INESPERADO
            Log.e("fraScript", "Excepci\u00f3n cr\u00edtica al abrir el PDF: " + scriptPdfFilePath, e);
            Toast.makeText(getContext(), "Error fatal al abrir el PDF. Revise el archivo.", Toast.LENGTH_LONG).show();
            // On any exception the PDF area is hidden and the load button shown again, so the user
            // can pick another file.
            rlPdf.setVisibility(View.GONE);
            btnLoadPdf.setVisibility(View.VISIBLE);
        }
    }

    // Método que mapea el código de error numérico a un mensaje claro para el usuario
    private void handlePdfOpenError(int errorCode, String filePath) {
        String errorMessage;

        // Known codes get their own message. Any other code is shown with its number; for example,
        // -5 gives "Could not open the PDF (code: -5)".
        switch (errorCode) {
            case -2:  // Contrasena
                errorMessage = "The PDF is password protected.";
                break;
            case -3:  // Corrupto
                errorMessage = "Invalid PDF format or corrupted file.";
                break;
            case -10: // Permiso denegado
                errorMessage = "Could not access the file. Please check permissions.";
                break;
            case -1:  // Error desconocido
                errorMessage = "Unknown error opening the PDF.";
                break;
            default:  // Otros errores
                errorMessage = "Could not open the PDF (code: " + errorCode + ")";
                break;
        }

        // Log para depuracion
        Log.e("fraScript", errorMessage + " Path: " + filePath);
        // Mostrar un Toast para que el usuario vea un mensaje claro en la app
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Leaving edit mode calls render while isEditMode is still true and clears the flag
     * afterwards; render reopens the stored script.
     */
    private void toggleEditMode() {
        if (!isEditMode) {
            isEditMode = true;
        } else {
            render();
            isEditMode = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the document and the view on the calling thread first, then closes the view and
        // the document on a new thread, which also clears the field. Global.RemoveTmp runs even
        // when no document is open, and errors are only logged.
        try {
            if (pdfEditView != null && document != null && document.IsOpened()) {
                if (document.CanSave()) document.Save();
                if (pdfEditView.PDFCanSave()) pdfEditView.PDFSave();
                new Thread(()->{
                        pdfEditView.PDFClose();
                        document.Close();
                        document = null;
                }).start();
            }
            Global.RemoveTmp();
        } catch (Exception e) {
            Log.e("fraPdfs", "Error closing/saving PDF", e);
        }
    }

    @Override
    public void OnPDFPageModified(int i) {
        // Keeps the thumbnail of an edited page in step with the page view.
        if (pdfThumbView != null) pdfThumbView.thumbUpdatePage(i);
    }

    @Override
    public void OnPDFPageChanged(int pageNo) {
        // The single place that keeps pdfCurrentPage, the seek bar and the thumbnail strip on the
        // page the view reports.
        pdfCurrentPage = pageNo;
        seekBar.setProgress(pdfCurrentPage);
        if (pdfThumbView != null) pdfThumbView.thumbGotoPage(pageNo);
    }

    @Override
    public void OnPDFPageRendered(IPDFLayoutView.IVPage ivPage) {
        Log.d("OnPDFPageRendered:: ", String.valueOf(ivPage.GetPageNo()));
    }

    @Override
    public void OnPDFPageDisplayed(Canvas canvas, IPDFLayoutView.IVPage ivPage) {
        Log.d("OnPDFPageDisplayed:: ", String.valueOf(ivPage.GetPageNo()));
    }

    @Override
    public void OnPageClicked(int pageno) {
        // A thumbnail tap moves the main view; OnPDFPageChanged then brings the other controls in
        // step.
        pdfEditView.PDFGotoPage(pageno);
    }

    @Override
    public void OnPDFZoomStart() {

    }

    @Override
    public void OnPDFZoomEnd() {

    }

    @Override
    public boolean OnPDFDoubleTapped(float v, float v1) {
        return false;
    }

    @Override
    public void OnPDFSelectEnd() {

    }

    @Override
    public void OnPDFTextSelected(String sel, float px, float py) {
        // Ignored outside edit mode. Otherwise it shows a dialog that cannot be dismissed by
        // tapping outside, and the checked option decides the action. Copy puts the selected text
        // on the clipboard. Highlight, underline, strikeout and squiggly need a saveable document
        // and pass 0, 1, 2 and 4 to PDFSetSelMarkup. Eraser calls PDFEraseSel.
        if (!isEditMode) return;
        LayoutInflater factory = LayoutInflater.from(getActivity());
        LinearLayout view = (LinearLayout) factory.inflate(com.radaee.viewlib.R.layout.dlg_text, null);
        final RadioGroup rad_group = view.findViewById(com.radaee.viewlib.R.id.rad_group);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            boolean ret = false;
            if (rad_group.getCheckedRadioButtonId() == com.radaee.viewlib.R.id.rad_copy) {
                Toast.makeText(getContext(), getString(R.string.textCopyHint) + sel, Toast.LENGTH_SHORT).show();
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("Radaee", sel));
            } else {
                if (document.CanSave()) {
                    if (rad_group.getCheckedRadioButtonId() == com.radaee.viewlib.R.id.rad_copy) {
                        Toast.makeText(getContext(), getString(R.string.textCopyHint) + sel, Toast.LENGTH_SHORT).show();
                        ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        manager.setPrimaryClip(ClipData.newPlainText("Radaee", sel));
                    } else {
                        if (rad_group.getCheckedRadioButtonId() == com.radaee.viewlib.R.id.rad_highlight) {
                            ret = pdfEditView.PDFSetSelMarkup(0);
                        } else if (rad_group.getCheckedRadioButtonId() == com.radaee.viewlib.R.id.rad_underline) {
                            ret = pdfEditView.PDFSetSelMarkup(1);
                        } else if (rad_group.getCheckedRadioButtonId() == com.radaee.viewlib.R.id.rad_strikeout) {
                            ret = pdfEditView.PDFSetSelMarkup(2);
                        } else if (rad_group.getCheckedRadioButtonId() == com.radaee.viewlib.R.id.rad_squiggly) {
                            ret = pdfEditView.PDFSetSelMarkup(4);
                        } else if (rad_group.getCheckedRadioButtonId() == com.radaee.viewlib.R.id.rad_eraser) {
                            ret = pdfEditView.PDFEraseSel();
                        }
                        // A false result from the markup or eraser call shows the
                        // failed-annotation hint.
                        if (!ret) {
                            Toast.makeText(getContext(), getString(R.string.textAddAnnotFailedHint), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.textWriteFailedHint), Toast.LENGTH_SHORT).show();
                }
            }
            // Both buttons dismiss the dialog and then call PDFSetSelect on the view.
            dialog.dismiss();
            pdfEditView.PDFSetSelect();
        });

        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
            pdfEditView.PDFSetSelect();
        });

        builder.setTitle(R.string.messageSelectedTextTitle);
        builder.setCancelable(false); //added to prevent the dialog from disappearing when touching outside
        builder.setView(view);
        builder.create().show();
    }

    @Override
    public void OnPDFSearchFinished(boolean b) {

    }

    @Override
    public void OnPDFOpenURI(String s) {

    }

    @Override
    public void OnPDFOpenJS(String s) {

    }

    @Override
    public void OnPDFOpenMovie(String s) {

    }

    @Override
    public void OnPDFOpenSound(int[] ints, String s) {

    }

    @Override
    public void OnPDFOpenAttachment(String s) {

    }

    @Override
    public void OnPDFOpen3D(String s) {

    }

    @Override
    public void OnPDFOpenRendition(String s) {

    }

    @Override
    public void OnPDFAnnotTapped(int i, Page.Annotation annotation) {

    }

    @Override
    public void OnPDFBlankTapped(int i) {

    }

    @Override
    public void OnPDFLongPressed(float v, float v1) {

    }

    /**
     * Last text searched. activateSearch compares it to tell a new query from a repeat, and the
     * search control clears it.
     */
    private String str_find;
    /**
     * Searches the text in searchEdt in direction dir. With search type 1, a new query needs at
     * least 3 non-blank characters, goes through the full text index and shows a result list. A
     * repeat with a valid index and activity true reuses the stored results. In all other cases
     * the plain finder is used: PDFFindStart then PDFFind for a new query, PDFFind alone for a
     * repeat.
     */
    private void activateSearch(int dir, boolean activity) {
        String searchText = CommonUtil.bidiFormatCheck(searchEdt.getText()
                .toString());
        if (!TextUtils.isEmpty(searchText)) {
            if (RadaeeFTSManager.getSearchType() == 1) {
                if(searchText.trim().length()<3){
                    Toast.makeText(getContext(),"Enter at least 3 characters to start searching",Toast.LENGTH_SHORT).show();
                    return;
                }

            }
            // Hides the keyboard before any search runs, so results are not covered.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
            if (searchText.equals(str_find)) {
                if (RadaeeFTSManager.getSearchType() == 1 && RadaeeFTSManager.sFTSValid) {
                    if (activity) {
                        if(!((Activity)getContext()).isFinishing()) {
                            FTSResultManager.reShowResults();
                        }else{
                            FTSResultManager.gotoResult(getActivity(),dir);
                        }
                    }
                } else pdfEditView.PDFFind(dir);
            } else {
                str_find = searchText;
                if (RadaeeFTSManager.getSearchType() == 1) {
                    Dialog dlgSearching = ProgressDialog.show(getActivity(),"Searching", getString(R.string.loading), true, false);
                    try {
                        List<FTS> results = RadaeeFTSManager.search(getContext(), str_find, pdfEditView.PDFGetDoc());
                        // When the full text search finds nothing, no list is shown and the method
                        // still returns, so the plain finder is not tried; only an exception falls
                        // through to it.
                        if (results != null && results.size() > 0) {
                            FTSResultManager.showSearchResult(getActivity(), results, str_find, (result, which) -> {
                                // Choosing a result jumps to its page, and the highlight rectangle
                                // for that page is set 100 ms later through a Handler on the
                                // current thread.
                                pdfEditView.PDFGotoPage(result.getPageIndex());
                                Handler hnd = new Handler();
                                hnd.postDelayed(()->{
                                        pdfEditView.PDFSetFTSRect(new float[]{(float) result.getRectLeft(),
                                                        (float) result.getRectTop(), (float) result.getRectRight(),
                                                        (float) result.getRectBottom()},
                                                result.getPageIndex());
                                }, 100);
                            });
                        }
                        dlgSearching.dismiss();
                        return;
                    } catch (Exception e) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        dlgSearching.dismiss();
                    }
                }
                // Plain text search, also used when the full text search failed
                pdfEditView.PDFFindStart(str_find, false, false);
                pdfEditView.PDFFind(dir);
            }
        }
    }

    /**
     * Swaps the tool bar and the confirmation bar. Calls come in pairs, one when a tool starts and
     * one on confirm or cancel, so the tool bar ends up visible again.
     */
    private void changeEditorToConfirmationLayout(){
        if(editControlsLayout.getVisibility() == View.VISIBLE){
            editControlsLayout.setVisibility(View.GONE);
            confirmationLayout.setVisibility(View.VISIBLE);
        }else{
            editControlsLayout.setVisibility(View.VISIBLE);
            confirmationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The same toggle for the search bar: the search control shows it and the exit image hides it,
     * bringing back the tool bar.
     */
    private void changeEditorToSearchLayout(){
        if(editControlsLayout.getVisibility() == View.VISIBLE){
            editControlsLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        }else{
            searchLayout.setVisibility(View.GONE);
            editControlsLayout.setVisibility(View.VISIBLE);
        }
    }


}
