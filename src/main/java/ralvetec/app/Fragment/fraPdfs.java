/*
 * Shows the PDFs recorded for the current film id, lets a subscribed user pick a new PDF, and
 * opens the chosen file in a PDFEditLayoutView with tools to annotate, search, bookmark and change
 * the page layout. A picked file is copied to the cache, recorded in PdfTable and opened by
 * openPdf. Gallery images attached to the open PDF are kept in PdfImageTable under its row id. The
 * fields pdfEditView and _doc are set together by openPdf and cleared together by
 * closeCurrentPdfView. A toolbar tool is started from onClick, remembered in mStatus, and ended by
 * the confirmation controls through changeEditStatus.
 */
package ralvetec.app.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.radaee.comm.Global;
import com.radaee.modules.fts.FTSGenerationTask;
import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.reader.PDFEditLayoutView;
import com.radaee.util.BookmarkHandler;
import com.radaee.util.CommonUtil;
import com.radaee.view.IPDFLayoutView;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ralvetec.app.Activity.actShare;
import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Adapters.ImageAdapter;
import ralvetec.app.Adapters.PdfAdapter;
import ralvetec.app.Database.PdfImageTable;
import ralvetec.app.Database.PdfTable;
import ralvetec.app.billing.BillingConnector;
import ralvetec.app.billing.BillingEventListener;
import ralvetec.app.billing.enums.ProductType;
import ralvetec.app.billing.models.BillingResponse;
import ralvetec.app.billing.models.ProductInfo;
import ralvetec.app.billing.models.PurchaseInfo;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.ImageModel;
import ralvetec.app.pojo.PdfImageModel;
import ralvetec.app.pojo.PdfModel;
import ralvetec.app.utils.BackgroundTask;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.RealPathUtil;
import ralvetec.app.utils.Utils;

public class fraPdfs extends Fragment implements IPDFLayoutView.PDFLayoutListener, View.OnClickListener, PdfAdapter.OnItemClickListener {
    private ConstraintLayout mainLayout;
    private LinearLayout headerLayout;
    private RelativeLayout pdfViewContainer;
    private LinearLayout editControlsLayout, searchLayout;
    private LinearLayout confirmationLayout;
    private LinearLayout addFilesBtn, addImageBtn;
    private ImageView pdfImageView, addNoteControl, arrowControl, circleControl, squareControl, lineControl, polygonControl, dollarControl, bookmarkListControl,
            undoControl, redoControl, msgControl, bookMarkControl, searchControl, editTextControl, orientationControl, trueControl, falseControl;
    private EditText searchEdt;
    private ImageView searchStartImg, exitSearchImg;
    private List<ImageModel> imageModelList = new ArrayList<>();
    private PDFEditLayoutView pdfEditView = null;
    private RecyclerView pdfRv, imagesRv;
    private PdfAdapter pdfAdapter;
    private PdfTable pdfTable;
    private PdfImageTable pdfImageTable;
    private ImageAdapter imageAdapter;
    private Utils utils;
    /**
     * Set in onCreateView from actSpreadSheet.FILM_ID; both PdfTable and PdfImageTable rows are
     * read and written under this value.
     */
    private String filmId = "";
    /**
     * Annotation tool started in onClick; changeEditStatus reads it to end that same tool and then
     * resets it to none.
     */
    private Status mStatus = Status.none;
    /**
     * Updated by OnPDFPageChanged and used by the bookmark control, whose label is built from this
     * value plus one.
     */
    private int pdfCurrentPage = 0;
    /**
     * PdfTable row id of the open PDF; 0 means none is open, and gallery images picked then are
     * not stored in PdfImageTable.
     */
    private int currentOpenPdfId = 0;
    /**
     * Path of the open file; BookmarkHandler adds and lists bookmarks under this path.
     */
    private String pdfFilePath = "";

    /**
     * Last term passed to PDFFindStart; when the same text is searched again the search continues
     * from here instead of restarting.
     */
    private String str_find;

    /**
     * Document shown by pdfEditView; it is saved and closed together with the view.
     */
    private Document _doc = null;

    private BillingConnector billingConnector;
    /**
     * Set from the billing callbacks to match the latest subscription result they report.
     */
    private boolean mSubscribe = false;

    private ImageView imvShowHideInfoHeader;

    /**
     * onClick sets text_box, edit_text, note, line, ellipse, rect, ink, polygon and polyline;
     * changeEditStatus calls no setter for none, search or the field values and simply resets to
     * none.
     */
    public enum Status {
        none,
        search,
        ink,
        line,
        rect,
        ellipse,
        note,
        text_box,
        edit_text,
        sign_field,
        radio_field,
        check_box_field,
        edit_box_field,
        polygon,
        polyline,
        stamp
    }

    /**
     * Utils is created here rather than in onCreateView, so the gallery and file pick handlers
     * that use it depend on onStart having run.
     */
    @Override
    public void onStart() {
        super.onStart();
        utils = new Utils(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves both the document and the view's own edits when a PDF is open, so annotations
        // persist when the fragment leaves the foreground.
        if (pdfEditView != null && _doc != null) {
            if (_doc.CanSave()) {
                _doc.Save();
            }
            if (pdfEditView.PDFCanSave()) {
                pdfEditView.PDFSave();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves first, then closes the view and document on a background thread; temp files are
        // removed through Global.RemoveTmp whether or not a PDF was open.
        if (pdfEditView != null && _doc != null) {
            if (_doc.CanSave()) {
                _doc.Save();
            }
            if (pdfEditView.PDFCanSave()) {
                pdfEditView.PDFSave();
            }
            // Closing runs off the main thread, closing the view before the document, and clears
            // _doc only once both are closed.
            new Thread(() -> {
                pdfEditView.PDFClose();
                _doc.Close();
                _doc = null;
            }).start();
        }
        Global.RemoveTmp();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the host window's soft input mode so the keyboard can appear for the search field
        // and the layout resizes around it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fra_pdfs, container, false);
        // The film id comes from a static value on actSpreadSheet and is read again each time the
        // view is created.
        filmId = String.valueOf(actSpreadSheet.FILM_ID);
        Log.d("CheckLicense::", "Activated:: " + Global.isLicenseActivated() + " Version:: " + Global.getVersionStr());
        pdfTable = new PdfTable(getContext());
        pdfImageTable = new PdfImageTable(getContext());
        addFilesBtn = rootView.findViewById(R.id.addFileBtn);
        pdfViewContainer = rootView.findViewById(R.id.pdfViewContainer);
        pdfImageView = rootView.findViewById(R.id.pdfImageView);
        pdfRv = rootView.findViewById(R.id.pdfRv);
        mainLayout = rootView.findViewById(R.id.mainLayout);
        headerLayout = rootView.findViewById(R.id.headerLayout);

        //visible button hide/show info
        imvShowHideInfoHeader = getActivity().findViewById(R.id.btnHideShowHeader);
        // These header toggle buttons live in the host activity's layout; they are shown with the
        // up arrow because the header starts visible.
        getActivity().findViewById(R.id.btnHideShowHeaderBack).setVisibility(View.VISIBLE);
        imvShowHideInfoHeader.setVisibility(View.VISIBLE);
        imvShowHideInfoHeader.setImageResource(R.drawable.up_arrow_black);
        imvShowHideInfoHeader.setOnClickListener(v -> hideShowHeader());

        editControlsLayout = rootView.findViewById(R.id.editControlsLayout);
        editTextControl = rootView.findViewById(R.id.editTextControl);
        orientationControl = rootView.findViewById(R.id.orientationControl);
        msgControl = rootView.findViewById(R.id.msgControl);
        addNoteControl = rootView.findViewById(R.id.addNoteControl);
        arrowControl = rootView.findViewById(R.id.arrowControl);
        circleControl = rootView.findViewById(R.id.circleControl);
        squareControl = rootView.findViewById(R.id.squareControl);
        lineControl = rootView.findViewById(R.id.lineControl);
        polygonControl = rootView.findViewById(R.id.polygonControl);
        dollarControl = rootView.findViewById(R.id.dollarControl);
        undoControl = rootView.findViewById(R.id.undoControl);
        redoControl = rootView.findViewById(R.id.redoControl);
        bookMarkControl = rootView.findViewById(R.id.bookMarkControl);
        searchControl = rootView.findViewById(R.id.searchControl);
        bookmarkListControl = rootView.findViewById(R.id.bookmarkListControl);
        searchLayout = rootView.findViewById(R.id.searchLayout);
        searchEdt = rootView.findViewById(R.id.searchEdt);
        searchStartImg = rootView.findViewById(R.id.startSearchImg);
        exitSearchImg = rootView.findViewById(R.id.exitSearchImg);
        confirmationLayout = rootView.findViewById(R.id.confirmationLayout);
        trueControl = rootView.findViewById(R.id.trueControl);
        falseControl = rootView.findViewById(R.id.falseControl);
        addImageBtn = rootView.findViewById(R.id.addImageBtn);
        imagesRv = rootView.findViewById(R.id.imagesRv);
        addImageBtn.setVisibility(View.GONE);

        //billing
        billingConnector = new BillingConnector(requireActivity())
                .setNonConsumableIds(actShare.INAPP_SKUS_LIST)
                .setSubscriptionIds(actShare.SKU_LIST)
                .autoAcknowledge()
                .autoConsume()
                .enableLogging()
                .connect();
        // Only the subscription callbacks change state; the other callbacks have empty bodies.
        billingConnector.setBillingEventListener(new BillingEventListener() {
            @Override
            public void onProductsFetched(@NotNull List<ProductInfo> list) {
            }

            @Override
            public void onPurchasedProductsFetched(@NotNull ProductType productType,
                                                   @NotNull List<PurchaseInfo> list) {
                // For subscription products, a missing subscription hides mainLayout (INVISIBLE
                // keeps its space) and starts the subscription flow; an active one shows it again.
                if (productType == ProductType.SUBS) {
                    if (!billingConnector.isSubscribed()) {
                        mSubscribe = false;
                        mainLayout.setVisibility(View.INVISIBLE);
                        billingConnector.callSubscription(requireActivity());
                        Toast.makeText(requireContext(), getString(R.string.subToGetAccess), Toast.LENGTH_SHORT).show();
                    } else {
                        mSubscribe = true;
                        mainLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onProductsPurchased(@NotNull List<PurchaseInfo> list) {
                // Any non-empty purchase list counts as subscribed; an empty one hides the content
                // again.
                if (!list.isEmpty()) {
                    mSubscribe = true;
                    mainLayout.setVisibility(View.VISIBLE);
                } else {
                    mSubscribe = false;
                    mainLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPurchaseAcknowledged(@NotNull PurchaseInfo purchaseInfo) {
            }

            @Override
            public void onPurchaseConsumed(@NotNull PurchaseInfo purchaseInfo) {
            }

            @Override
            public void onBillingError(@NotNull BillingConnector billingConnector,
                                       @NotNull BillingResponse billingResponse) {
            }
        });


        addImageBtn.setOnClickListener((View v) -> {
            // Pending view edits are saved before the gallery picker is launched.
            if (pdfEditView != null && pdfEditView.PDFCanSave()) {
                pdfEditView.PDFSave();
            }
            //Intent to open gallery
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.putExtra("return-data", true);
            // The picked image comes back through getImageFromGallery.
            getImageFromGallery.launch(intent);
        });

        addFilesBtn.setOnClickListener(v -> {
            // Only when checkAndRequestPermission returns true is the subscription checked here;
            // otherwise the permission answer arrives in onRequestPermissionsResult.
            if (PermissionHelper.checkAndRequestPermission(requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 604)) {
                if (!billingConnector.isSubscribed()) {
                    billingConnector.callSubscription(requireActivity());
                    Toast.makeText(requireContext(), getString(R.string.subToGetAccess), Toast.LENGTH_SHORT).show();
                } else {
                    startChoosingPdfFile();
                }
            }
        });
        //open last recent pdf
        pdfAdapter = new PdfAdapter(getRecentPdfList(), getContext(), this);
        pdfRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        pdfRv.setAdapter(pdfAdapter);
        if (getRecentPdfList().size() > 0) {
            // openPdf reads the id back from the table by path after inserting, so this value is
            // overwritten there.
            currentOpenPdfId = getRecentPdfList().get(0).getId();
            openPdf(getRecentPdfList().get(0).getPath());
        }

        // All toolbar icons share onClick, which dispatches on the view id.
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

        // An empty listener makes the toolbar clickable, so taps on its background are consumed by
        // this layout.
        editControlsLayout.setOnClickListener(v -> {
        });

        // Ends the active tool by passing 1 to its setter, swaps the confirmation layout back to
        // the toolbar and refreshes the undo/redo icons to the new history state.
        trueControl.setOnClickListener(v -> {
            changeEditStatus(1);
            changeEditorToConfirmationLayout();
            changeRedoUndoImages();
        });

        falseControl.setOnClickListener(v -> {
            // Passes 2 to the active tool's setter instead of 1, and also hides the keyboard that
            // text tools may have opened.
            changeEditStatus(2);
            changeEditorToConfirmationLayout();
            changeRedoUndoImages();
            if (getActivity() != null) {
                hideKeyboard(getActivity());
            }
        });

        searchEdt.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's search action searches forward (direction 1) and consumes the event;
            // other actions are passed on.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                activateSearch(1, true);
                return true;
            }
            return false;
        });
        searchEdt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) v.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        searchStartImg.setOnClickListener(v -> {
            // The start icon does nothing while the field is empty.
            if (searchEdt.getText().toString().length() <= 0) return;
            activateSearch(1, true);
        });
        exitSearchImg.setOnClickListener(v -> {
            // While searching, the toolbar is GONE, so this toggle hides the search bar and shows
            // the toolbar again.
            changeEditorToSearchLayout();
        });
        return rootView;
    }

    private void hideShowHeader() {

        // Animates the change; the arrow points up while the header is visible and down while it
        // is hidden.
        TransitionManager.beginDelayedTransition(mainLayout);

        if (headerLayout.getVisibility() == View.GONE) {
            imvShowHideInfoHeader.setImageResource(R.drawable.up_arrow_black);
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            imvShowHideInfoHeader.setImageResource(R.drawable.down_arrow_black);
            headerLayout.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard(Activity activity) {
        // Hides the soft keyboard of the given activity's window.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Registered as a field initializer so registration happens while the fragment is constructed,
     * before it is created, as registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> getImageFromGallery = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Needs an OK result with an intent that carries a URI; each failed case is only
            // logged.
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                if (result.getData().getData() != null) {
                    Uri mImageUri = result.getData().getData();
                    String imagePath = "";
                    try {
                        // On Android 11 and later the image is copied into internal "cache"
                        // storage through Utils; earlier versions resolve a file path. An
                        // exception leaves imagePath empty.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            imagePath = utils.copyFileToInternalStorage(mImageUri, "cache");
                        } else {
                            imagePath = RealPathUtil.getRealPath(getContext(), mImageUri);
                        }
                    } catch (Exception e) {
                        Log.d("ImagePath:: ", "Exception:: " + e.getMessage());
                        e.printStackTrace();
                    }
                    if (!imagePath.isEmpty()) {
                        // The file name is the text after the last slash, e.g. "/a/b/img.jpg"
                        // gives "img.jpg"; a path without a slash is kept whole, since lastIndexOf
                        // gives -1 and the substring starts at 0.
                        String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                        Log.d("ImagePath:: ", imagePath + " - " + fileName);
                        pdfImageView.setVisibility(View.GONE);
                        pdfImageView.setImageURI(Uri.parse(imagePath));

                        // Without an open PDF row the image is kept only in the in-memory list,
                        // which the next openPdf replaces.
                        if (currentOpenPdfId != 0) {
                            pdfImageTable.insertPdf(filmId, fileName, imagePath, String.valueOf(currentOpenPdfId));
                        }
                        imageModelList.add(new ImageModel(fileName, imagePath));
                        // A new adapter over the whole list is set each time rather than notifying
                        // the old one.
                        imageAdapter = new ImageAdapter(imageModelList, getContext());
                        imagesRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                        imagesRv.setAdapter(imageAdapter);
                    } else {
                        Log.d("ImagePath:: ", "Empty");
                    }
                } else {
                    Log.d("ImagePath:: ", "Data Null");
                }
            } else {
                Log.d("ImagePath:: ", "Intent Null");
            }
        }
    });

    private List<PdfModel> getRecentPdfList() {
        // Reads the table on every call, so results reflect the latest inserts and deletes.
        return pdfTable.getAllPdfs(filmId);
    }

    private void startChoosingPdfFile() {
        // Kept as a single entry point, used both by the add button and after a permission grant.
        openFile();
    }

    private void openFile() {
        try {
            // Asks for an openable PDF through the document picker; if that launch throws, a
            // GET_CONTENT intent on the external images URI is used. Both use request code 605,
            // which onActivityResult checks.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("application/pdf");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            startActivityForResult(intent, 605);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 605);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Does not check requestCode; a grant of the first requested permission goes straight to
        // picking a file.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startChoosingPdfFile();
        } else {
            Toast.makeText(getContext(), "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 605 with data is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 605 && data != null) {
            endChoosingScriptFile(data.getData());
        }
    }

    private void endChoosingScriptFile(Uri fileUri) {
        // The selected URI is copied to the cache and the copy is opened; a null or empty copy
        // path only shows a toast.
        String filePath = utils.copyUriToCache(getContext(), fileUri);
        if (filePath != null && !filePath.isEmpty()) {
            pdfFilePath = filePath;
            openPdf(filePath);
        } else {
            Toast.makeText(getContext(), "Could not process the selected PDF.", Toast.LENGTH_SHORT).show();
        }
    }

    private void openPdf(String pdfPath) {
        // Saves and closes any open PDF first, then puts a fresh white edit view into the
        // container before the path is checked.
        closeCurrentPdfView();
        addImageBtn.setVisibility(View.VISIBLE);
        pdfEditView = new PDFEditLayoutView(requireActivity());
        ViewGroup.LayoutParams mPEVLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pdfEditView.setLayoutParams(mPEVLP);
        pdfEditView.setBackgroundColor(Color.WHITE);
        pdfViewContainer.addView(pdfEditView);
        try {
            // An empty path stops here; a null path passes this check and throws at substring,
            // which the catch block below handles.
            if (pdfPath != null && pdfPath.equals("")) return;
            pdfFilePath = pdfPath;
            String fileName = pdfPath.substring(pdfPath.lastIndexOf("/") + 1);
            Log.d("PdfsPath:: ", pdfPath);
            Log.d("PdfsFileName:: ", fileName);
            String currentDate = getCurrentDateAndTime();
            // The same timestamp is passed for both date arguments, and the insert result is only
            // logged.
            boolean isPdfInserted = pdfTable.insertPdf(filmId, fileName, pdfPath, currentDate, currentDate) > 0;
            Log.d("InsertPdfResult:: ", String.valueOf(isPdfInserted));
            // The id is read back by path rather than taken from the insert result, and is then
            // used to load this PDF's images.
            currentOpenPdfId = pdfTable.getPdfIdUsingPath(pdfPath);
            pdfAdapter.updateList(getRecentPdfList());

            _doc = new Document();
            String documentPath = pdfPath;
            int ret = _doc.Open(documentPath, "");
            // A non-zero code is reported through handlePdfOpenError and the new view is removed
            // from the container.
            if (ret != 0) {
                handlePdfOpenError(ret, documentPath);
                if (pdfViewContainer != null) {
                    pdfViewContainer.removeAllViews();
                }
                return;
            }

            _doc.Open(documentPath, "");
            // The image list is rebuilt from PdfImageTable for this PDF id and film id, replacing
            // images of the previous PDF.
            imageModelList = new ArrayList<>();
            for (PdfImageModel pdfImageModel : pdfImageTable.getAllPdfs(String.valueOf(currentOpenPdfId), filmId)) {
                imageModelList.add(new ImageModel(pdfImageModel.getName(), pdfImageModel.getPath()));
            }
            imageAdapter = new ImageAdapter(imageModelList, getContext());
            imagesRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            imagesRv.setAdapter(imageAdapter);

            // GetPagesMaxSize runs off the main thread; the view opens the document with this
            // fragment as listener, and the toolbar appears, only in onPostExecute after it
            // finishes.
            BackgroundTask task = new BackgroundTask(getActivity()) {
                @Override
                public void doInBackground() {
                    _doc.GetPagesMaxSize();
                }

                @Override
                public void onPostExecute() {
                    pdfEditView.PDFOpen(_doc, fraPdfs.this);
                    pdfEditView.setVisibility(View.VISIBLE);
                    editControlsLayout.setVisibility(View.VISIBLE);
                }
            };
            // FTSGenerationTask is started on the shared thread pool for the same path, alongside
            // the page-size task.
            new FTSGenerationTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext(), pdfPath, "");
            task.execute();
        } catch (Exception e) {
            // Any exception while opening logs the path and shows a long toast.
            Log.e("openPDF", "Error while open " + pdfPath, e);
            Toast.makeText(getContext(), "Error while open PDF.", Toast.LENGTH_LONG).show();
        }
    }

    private void handlePdfOpenError(int ret, String path) {
        String message;
        // Maps known open result codes to messages; any other code is shown with its number, e.g.
        // -7 gives "Could not open the PDF (code: -7)".
        switch (ret) {
            case -3:
                message = "Invalid PDF format or corrupted file.";
                break;
            case -2:
                message = "The PDF is password protected.";
                break;
            case -1:
                message = "Unknown error opening the PDF.";
                break;
            case -10:
                message = "Could not access the file. Please check permissions.";
                break;
            default:
                message = "Could not open the PDF (code: " + ret + ")";
                break;
        }
        Log.e("fraScript", message + " Path: " + path);
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    private String getCurrentDateAndTime() {
        // Formats the current time as "yyyy-MM-dd HH:mm:ss" in the device's default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(new Date());
    }

    @Override
    public void OnPDFPageChanged(int pageno) {

        // Kept for the bookmark control, which saves the page last reported here.
        pdfCurrentPage = pageno;

    }

    @Override
    public void OnPDFTextSelected(String text, float x, float y) {

        // Builds a non-cancelable dialog from the library's dlg_text layout, so the user must pick
        // OK or Cancel.
        final LinearLayout ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate(com.radaee.viewlib.R.layout.dlg_text, null);
        final RadioGroup rad = ll.findViewById(com.radaee.viewlib.R.id.rad_group);

        AlertDialog.Builder dlg_builder = new AlertDialog.Builder(getActivity());
        dlg_builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            boolean flag = false;
            // Copy works even when the document cannot be saved; every other choice needs
            // _doc.CanSave().
            if (rad.getCheckedRadioButtonId() == com.radaee.viewlib.R.id.rad_copy) {
                Toast.makeText(getContext(), getString(R.string.textCopyHint) + text, Toast.LENGTH_SHORT).show();
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("Radaee", text));
            } else {
                // In this branch each markup radio button passes its own index to PDFSetSelMarkup,
                // and eraser removes markup from the selection.
                if (_doc.CanSave()) {
                    if (rad.getCheckedRadioButtonId() == com.radaee.viewlib.R.id.rad_copy) {
                        flag = false;
                        Toast.makeText(getContext(), getString(R.string.textCopyHint) + text, Toast.LENGTH_SHORT).show();
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Radaee", text);
                        clipboard.setPrimaryClip(clip);
                    } else if (rad.getCheckedRadioButtonId() == com.radaee.viewlib.R.id.rad_highlight)
                        flag = pdfEditView.PDFSetSelMarkup(0);
                    else if (rad.getCheckedRadioButtonId() == com.radaee.viewlib.R.id.rad_underline)
                        flag = pdfEditView.PDFSetSelMarkup(1);
                    else if (rad.getCheckedRadioButtonId() == com.radaee.viewlib.R.id.rad_strikeout)
                        flag = pdfEditView.PDFSetSelMarkup(2);
                    else if (rad.getCheckedRadioButtonId() == com.radaee.viewlib.R.id.rad_squiggly)
                        flag = pdfEditView.PDFSetSelMarkup(4);
                    else if (rad.getCheckedRadioButtonId() == com.radaee.viewlib.R.id.rad_eraser)
                        flag = pdfEditView.PDFEraseSel();
                    // flag stays false when no radio button matched or the markup call failed, and
                    // then the failure toast is shown.
                    if (!flag)
                        Toast.makeText(getContext(), getString(R.string.textAddAnnotFailedHint), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), getString(R.string.textWriteFailedHint), Toast.LENGTH_SHORT).show();
                }
            }
            dialog.dismiss();
            // Both buttons dismiss and then call PDFSetSelect on the view after handling the
            // choice.
            pdfEditView.PDFSetSelect();
        });
        dlg_builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
            pdfEditView.PDFSetSelect();
        });
        dlg_builder.setTitle(R.string.messageSelectedTextTitle);
        dlg_builder.setCancelable(false);
        dlg_builder.setView(ll);
        AlertDialog dlg = dlg_builder.create();
        dlg.show();
    }

    @Override
    public void onClick(View v) {
        // Each tool button starts its tool by passing 0, records it in mStatus and swaps the
        // toolbar for the confirmation layout.
        switch (v.getId()) {
            case R.id.orientationControl:
                openOrientationMenu(orientationControl);
                break;
            case R.id.addNoteControl:
                pdfEditView.PDFSetEditbox(0);
                mStatus = Status.text_box;
                changeEditorToConfirmationLayout();
                break;
            case R.id.editTextControl:
                pdfEditView.PDFSetEdit(0);
                mStatus = Status.edit_text;
                changeEditorToConfirmationLayout();
                break;
            case R.id.msgControl:
                pdfEditView.PDFSetNote(0);
                mStatus = Status.note;
                changeEditorToConfirmationLayout();
                break;
            case R.id.arrowControl:
                pdfEditView.PDFSetLine(0);
                mStatus = Status.line;
                changeEditorToConfirmationLayout();
                break;
            case R.id.circleControl:
                pdfEditView.PDFSetEllipse(0);
                mStatus = Status.ellipse;
                changeEditorToConfirmationLayout();
                break;
            case R.id.squareControl:
                pdfEditView.PDFSetRect(0);
                mStatus = Status.rect;
                changeEditorToConfirmationLayout();
                break;
            case R.id.lineControl:
                pdfEditView.PDFSetInk(0);
                mStatus = Status.ink;
                changeEditorToConfirmationLayout();
                break;
            case R.id.polygonControl:
                pdfEditView.PDFSetPolygon(0);
                mStatus = Status.polygon;
                changeEditorToConfirmationLayout();
                break;
            case R.id.dollarControl:
                pdfEditView.PDFSetPolyline(0);
                mStatus = Status.polyline;
                changeEditorToConfirmationLayout();
                break;
            case R.id.undoControl:
                // Undo and redo run only when the view allows them, and the icons are refreshed
                // either way.
                if (pdfEditView.PDFCanUndo()) {
                    pdfEditView.PDFUndo();
                }
                changeRedoUndoImages();
                break;
            case R.id.redoControl:
                if (pdfEditView.PDFCanRedo()) {
                    pdfEditView.PDFRedo();
                }
                changeRedoUndoImages();
                break;
            case R.id.bookMarkControl:
                // This local mStatus shadows the field and leaves the tool state untouched; a page
                // of 0 gives a label built with 1.
                BookmarkHandler.BookmarkStatus mStatus =
                        BookmarkHandler.addToBookmarks(pdfFilePath, pdfCurrentPage,
                                getString(R.string.bookmark_label, pdfCurrentPage + 1));
                String msgError = "Sorry, add bookmark failed.";
                // Only SUCCESS and ALREADY_ADDED change the message; any other status keeps the
                // failure text.
                if (mStatus == BookmarkHandler.BookmarkStatus.SUCCESS) {
                    msgError = "Bookmark has been added successfully.";
                } else if (mStatus == BookmarkHandler.BookmarkStatus.ALREADY_ADDED) {
                    msgError = "Bookmark already exists.";
                }
                Toast.makeText(getActivity(), msgError, Toast.LENGTH_SHORT).show();
                break;
            case R.id.searchControl:
                // Clearing the saved term and ending the current find makes the next search
                // restart, even for the same text.
                str_find = null;
                pdfEditView.PDFFindEnd();
                changeEditorToSearchLayout();
                break;
            case R.id.bookmarkListControl:
                // Choosing a bookmark moves the view to its page.
                BookmarkHandler.showBookmarks(getContext(), pdfFilePath, page -> pdfEditView.PDFGotoPage(page));
                break;

        }
    }

    private void openOrientationMenu(View v) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_pdf_orientation, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each item stores its mode in Global.g_view_mode and applies the same value to
                // the open view.
                switch (item.getItemId()) {
                    case R.id.singlePageMode:
                        Global.g_view_mode = 3;
                        pdfEditView.PDFSetView(3);
                        break;
                    case R.id.dualPageMode:
                        Global.g_view_mode = 6;
                        pdfEditView.PDFSetView(6);
                        break;
                    case R.id.horizontalMode:
                        Global.g_view_mode = 1;
                        pdfEditView.PDFSetView(1);
                        break;
                    case R.id.verticalMode:
                        Global.g_view_mode = 0;
                        pdfEditView.PDFSetView(0);
                        break;
                }
                return true;
            }
        });
        // force the popup menu to show item icons
        try {
            // Looks up PopupMenu's private field mPopup and calls setForceShowIcon on it by
            // reflection; any failure is printed and the menu still shows, without icons.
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

    private void changeEditStatus(int result) {
        // Sends the result to the setter of the tool recorded in mStatus, then resets mStatus so a
        // second confirmation calls no setter.
        switch (mStatus) {
            case ink:
                pdfEditView.PDFSetInk(result);
                break;
            case line:
                pdfEditView.PDFSetLine(result);
                break;
            case rect:
                pdfEditView.PDFSetRect(result);
                break;
            case ellipse:
                pdfEditView.PDFSetEllipse(result);
                break;
            case note:
                pdfEditView.PDFSetNote(result);
                break;
            case edit_text:
                pdfEditView.PDFSetEdit(result);
                break;
            case text_box:
                pdfEditView.PDFSetEditbox(result);
                break;
            case polygon:
                pdfEditView.PDFSetPolygon(result);
                break;
            case polyline:
                pdfEditView.PDFSetPolyline(result);
                break;
            case stamp:
                pdfEditView.PDFSetStamp(result);
        }
        mStatus = Status.none;
    }

    private void changeRedoUndoImages() {

        // White icons mark an available undo or redo step, grey ones an unavailable one.
        if (pdfEditView.PDFCanUndo()) {
            undoControl.setImageResource(R.drawable.undo_white);
        } else {
            undoControl.setImageResource(R.drawable.undo_grey);
        }
        if (pdfEditView.PDFCanRedo()) {
            redoControl.setImageResource(R.drawable.redo_white);
        } else {
            redoControl.setImageResource(R.drawable.redo_grey);
        }
    }

    private void activateSearch(int direction, boolean case_sense) {
        String text = searchEdt.getText().toString();
        // The text goes through CommonUtil.bidiFormatCheck before use; empty text does nothing.
        text = CommonUtil.bidiFormatCheck(text);
        if (!TextUtils.isEmpty(text)) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
            // Repeating the stored term moves to the next match; a new term starts a fresh search
            // with both flags false and then finds the first match.
            if (text.equals(str_find))
                pdfEditView.PDFFind(direction);
            else {
                str_find = text;
                pdfEditView.PDFFindStart(str_find, false, false);
                pdfEditView.PDFFind(direction);
            }
        }
    }

    private void changeEditorToConfirmationLayout() {
        // Toggles on the toolbar's visibility, so entering a tool and confirming or cancelling it
        // each flip the two layouts once.
        if (editControlsLayout.getVisibility() == View.VISIBLE) {
            editControlsLayout.setVisibility(View.GONE);
            confirmationLayout.setVisibility(View.VISIBLE);
        } else {
            editControlsLayout.setVisibility(View.VISIBLE);
            confirmationLayout.setVisibility(View.GONE);
        }
    }

    private void changeEditorToSearchLayout() {
        // Same toggle for the search bar; the search control opens it and the exit icon closes it.
        if (editControlsLayout.getVisibility() == View.VISIBLE) {
            editControlsLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
            editControlsLayout.setVisibility(View.VISIBLE);
        }
    }

    // ==== Start Adapter Listener =====
    @Override
    public void onItemClick(PdfModel pdfModel) {
        /*check if pdf opened is editing or not*/
        if (pdfEditView != null) {
            // Saves the open view's edits before its views are removed; openPdf then saves and
            // closes the old document too.
            if (pdfEditView.PDFCanSave()) {
                pdfEditView.PDFSave();
            }
            pdfViewContainer.removeAllViewsInLayout();
        }
        // The id is set before openPdf, which reads it back by path; afterwards the recent list
        // scrolls back to its start.
        currentOpenPdfId = pdfModel.getId();
        openPdf(pdfModel.getPath());
        pdfRv.getLayoutManager().scrollToPosition(0);
        getCurrentDateAndTime();
    }

    @Override
    public void onCloseClick(PdfModel pdfModel, int currentPos) {
        // Whether the removed row is the open PDF must be known before it is deleted.
        boolean isCurrentOpenPdf = pdfModel.getId() == currentOpenPdfId;
        pdfTable.deletePdf(pdfModel.getId());
        List<PdfModel> recentPdfList = getRecentPdfList();
        // Removing the open PDF closes it and opens the first remaining entry, or hides the image
        // button and toolbar when none is left.
        if (isCurrentOpenPdf) {
            closeCurrentPdfView();
            currentOpenPdfId = 0;
            if (!recentPdfList.isEmpty()) {
                onItemClick(recentPdfList.get(0));
            } else {
                addImageBtn.setVisibility(View.GONE);
                editControlsLayout.setVisibility(View.GONE);
            }
        }
        pdfAdapter.updateList(recentPdfList);
    }
    // ==== End Adapter Listener =====

    private void closeCurrentPdfView() {
        // Saves first, then keeps the old view and document in locals so a background thread can
        // close them while the fields are cleared at once for the next openPdf.
        if (pdfEditView != null && _doc != null) {
            if (_doc.CanSave()) {
                _doc.Save();
            }
            if (pdfEditView.PDFCanSave()) {
                pdfEditView.PDFSave();
            }
            final PDFEditLayoutView oldView = pdfEditView;
            final Document oldDoc = _doc;
            new Thread(() -> {
                if (oldView != null) {
                    oldView.PDFClose();
                }
                if (oldDoc != null) {
                    oldDoc.Close();
                }
            }).start();
            // The container is emptied and both fields are cleared on the main thread, without
            // waiting for the close thread.
            pdfViewContainer.removeAllViews();
            pdfEditView = null;
            _doc = null;
        }
    }

    /**
     * This callback and the other listener callbacks below with empty bodies ignore their events.
     */
    @Override
    public void OnPDFPageRendered(IPDFLayoutView.IVPage ipage) {

    }

    @Override
    public void OnPDFPageDisplayed(Canvas canvas, IPDFLayoutView.IVPage ipage) {

    }

    @Override
    public void OnPDFPageModified(int pageno) {

    }

    @Override
    public void OnPDFOpenURI(String uri) {

    }

    @Override
    public void OnPDFOpenJS(String js) {

    }

    @Override
    public void OnPDFOpen3D(String path) {

    }

    @Override
    public void OnPDFOpenAttachment(String path) {

    }

    @Override
    public void OnPDFOpenSound(int[] pno, String js) {

    }

    @Override
    public void OnPDFOpenMovie(String path) {

    }

    @Override
    public void OnPDFOpenRendition(String path) {

    }

    @Override
    public void OnPDFAnnotTapped(int pageno, Page.Annotation annot) {

    }

    @Override
    public boolean OnPDFDoubleTapped(float x, float y) {
        // Returning false reports the double tap as not handled here.
        return false;
    }

    @Override
    public void OnPDFLongPressed(float x, float y) {

    }

    @Override
    public void OnPDFBlankTapped(int pageno) {

    }

    /**
     * Search results give no feedback here; the view handles the match itself.
     */
    @Override
    public void OnPDFSearchFinished(boolean found) {

    }

    @Override
    public void OnPDFZoomEnd() {
    }

    @Override
    public void OnPDFZoomStart() {
    }

    /**
     * Selection end is ignored; text handling happens in OnPDFTextSelected.
     */
    @Override
    public void OnPDFSelectEnd() {

    }
}
