/*
 * Shows and edits the spreadsheet row held in fraPage.CURRENT_ROW. The row's take fields, media
 * list, a stopwatch display, VFX info, extra camera rows B to D for multicam and an optional
 * script PDF all appear in one dialog. onCreate binds the views and fills them through updateInfo;
 * for a row opened from a multicam add, it also loads the neighbouring camera rows from
 * PageRowTable. Edits stay in the views until saveCurrentRow copies them into CURRENT_ROW and,
 * while camera rows are visible, passes their values to the host actSpreadSheet. Stopwatch state
 * lives in static fields of actSpreadSheet and Constants, and a broadcast receiver registered in
 * onCreate feeds elapsed time into the display until a closing path unregisters it. Timecode comes
 * from a Tentacle device when one is cached, and otherwise from a TextClock.
 */
package ralvetec.app.Dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.devsmart.android.ui.HorizontalListView;
import com.google.gson.Gson;
import com.radaee.pdf.Document;
import com.radaee.reader.PDFLayoutView;
import com.garvaren.android.sdk.swig.TentacleDevice;
import com.garvaren.android.sdk.swig.tentaclelib;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Adapters.AdpMedia;
import ralvetec.app.Database.AliasHeaderTable;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.VFXInfoTable;
import ralvetec.app.Fragment.fraPage;
import ralvetec.app.domain.LiteVersion;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.AliasHeaderModel;
import ralvetec.app.pojo.ColumnVisibilityModel;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.pojo.VFXInfoModel;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.CounterService;
import ralvetec.app.utils.MyTimePickerDialog;
import ralvetec.app.utils.TimePicker;
import ralvetec.app.utils.Utils;
import ralvetec.app.utils.tentacle.TentacleBluetoothController;
import ralvetec.app.utils.tentacle.TentacleUtils;

/**
 * Several handlers cast CONTEXT to actSpreadSheet, so the dialog must be built with that activity
 * as its context. fraPage.CURRENT_ROW must also be non-null when onCreate runs, because the VFX
 * lookup reads its IDs before any null check.
 */
public class dialogPageRowDetails extends AppCompatDialog implements View.OnClickListener {
    private final Context CONTEXT;

    private final VFXInfoTable vfxInfoTable;
    private final List<SheetColumn> LST_COLUMN;
    private final String LANG;

    private final int POS_ROW;
    private final boolean isScrollable = false;
    /**
     * Holds the current row's ID followed by the IDs of the camera rows loaded in onCreate, for
     * example [40, 41, 42]. Cancel deletes every ID in it, the current row included.
     */
    private final List<Integer> mcGeneratedRowId = new ArrayList<>();
    private HorizontalListView LST_MEDIA;
    private EditText EDT_CARD, EDT_SHOT, EDT_SC, EDT_TAKE, EDT_LEN, EDT_SOUND, EDT_SOUND_NEW, EDT_CLIP, EDT_OBS,
            EDT_DESC, EDT_DESCB, EDT_DESCC, EDT_DESCD, EDT_LENB, EDT_LENC, EDT_LEND, EDT_CLIPB, EDT_CLIPC, EDT_CLIPD,
            EDT_OBSB, EDT_OBSC, EDT_OBSD;
    private Button BTN_START;
    private Switch SWT_BESTTAKE, showScriptSWT;
    private TextView TV_CARD, TV_SHOT, TV_SC, TV_TAKE, TV_LEN, TV_CLIP, TV_SOUND, TV_DESC, TV_OBS, TV_SOUND_NEW,
            TV_CLIPB,
            TV_CLIPC, TV_CLIPD, TV_LENSB, TV_LENSC, TV_LENSD, showScriptPageText;
    private LinearLayout descLinearB, descLinearC, descLinearD, clipLinearB, clipLinearC, clipLinearD, lensLinearB,
            lensLinearC, lensLinearD, obsLinearB, obsLinearC, obsLinearD;

    private AlertDialog levelDialog;
    private Chronometer TIMER;
    /**
     * These three values are compared with and stored into actSpreadSheet.CURRENT_TIMER_STATUS, so
     * they must match the strings that the activity uses.
     */
    private final String PAUSE = "PAUSE";
    private final String START = "START";
    private final String NONE = "NONE";
    /**
     * Receives elapsed stopwatch time broadcast under the actSpreadSheet action and redraws the
     * chronometer text through updateTime.
     */
    private final BroadcastReceiver DialogbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dialogPageRowDetails.this.updateTime(intent);
        }
    };

    /**
     * An empty string means the row's stored TIME is left alone on save; Set Time and Save Time
     * fill it with the chronometer's text.
     */
    private String CHRONO_TIME = "";


    private final fraPage mFraPage;
    /**
     * num_cam is the index of the chosen "N CAM" option (0 for 2 CAM) or the number of loaded
     * camera rows; saveCurrentRow sizes its arrays from it. It is reset to -1 when the dialog
     * closes through OK or Cancel.
     */
    private int num_cam = 0, selectedNumOfCamera = 0;
    /**
     * When true, the media adapter is built in selection mode and the delete button's next tap
     * asks to delete the selected items.
     */
    private boolean deleteMode = false, b_IsMulticamPress = false;
    private AdpMedia ADPT_MEDIA;
    private ImageView imgMulticam;

    private String scriptPageNo = "";
    private PDFLayoutView pdfReaderView;
    /**
     * One flag per camera A to D, by index; it is non-null only when the dialog is opened for a
     * newly added multicam row.
     */
    private boolean[] mcCheckedItems = null;
    /**
     * Camera letters that were checked, minus the first checked one, in A to D order.
     * saveCurrentRow uses this order to fill its arrays.
     */
    private List<CheckedItemModel> checkedItems = new ArrayList<>();
    private PageRowTable pageRowTable = null;
    /**
     * Set once in the constructor. When true, the multicam option dialog neither duplicates rows
     * nor changes num_cam, because the camera rows already exist.
     */
    private boolean isMultiCamFromAddNewRow = false;
    private long UpdateTime = 0L;

    private VFXInfoModel vfxInfoModel;
    private Button vfxBtn, btnDeleteMedia, btnTcSource;

    private TextClock tcTimeTv;
    private TextView tcTimeTentacle;
    String audioDeviceId;
    private Handler tentacleHandler;
    private Runnable tentacleRunnable;
    TentacleBluetoothController bleController;
    /**
     * Volatile because the scan-polling thread reads it while onStop sets it on the main thread;
     * once it is true, the thread's loop ends.
     */
    private volatile boolean tentacleScanStopped = false;
    /**
     * Kept so onStop can close the document after closing the view that renders it.
     */
    private Document pdfDocument;

    /**
     * Only stores arguments; the views are bound later in onCreate. A non-null mcCheckedItems
     * marks a row created as multicam and switches on both multicam flags.
     */
    public dialogPageRowDetails(Context context, List<SheetColumn> _LST_COLUMN, String lang1, int POS_ROW, String scriptPageNo, boolean[] mcCheckedItems, PageRowTable pageRowTable, fraPage mFraPage) {
        super(context, R.style.DialogTheme);


        this.CONTEXT = context;

        this.vfxInfoTable = new VFXInfoTable(CONTEXT);

        this.LST_COLUMN = _LST_COLUMN;
        this.LANG = lang1;
        this.POS_ROW = POS_ROW;

        this.b_IsMulticamPress = false;
        this.scriptPageNo = scriptPageNo;
        this.mcCheckedItems = mcCheckedItems;
        this.pageRowTable = pageRowTable;


        if (mcCheckedItems != null) {
            this.isMultiCamFromAddNewRow = true;
            this.b_IsMulticamPress = true;
        }
        this.mFraPage = mFraPage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_sheet_row);

        // A non-null result means VFX info exists for this row; the VFX button's background shows
        // this.
        vfxInfoModel = vfxInfoTable.getVFXInfoRow(fraPage.CURRENT_ROW.getID(),
                fraPage.CURRENT_ROW.getPAGE_ID(),
                fraPage.CURRENT_ROW.getFILM_ID());

        View btnOk = findViewById(R.id.btnOK);
        View btnCancel = findViewById(R.id.btnCancel);
        View btnAddPicture = findViewById(R.id.btnAddPicture);
        View btnAddVideo = findViewById(R.id.btnAddVideo);
        View btnAddAudio = findViewById(R.id.btnAddAudio);
        BTN_START = findViewById(R.id.btnstart);
        View btnStop = findViewById(R.id.btnstop);
         View btnSaveTime = findViewById(R.id.btnSaveTime);
         View btnSetTime = findViewById(R.id.btnSetTime);
         View btnMultiCam = findViewById(R.id.btnMultiCam);
         vfxBtn = findViewById(R.id.btnVFX);
        btnDeleteMedia = findViewById(R.id.bntDeleteMedia);
        btnTcSource = findViewById(R.id.btnTcSource);

        tcTimeTv = findViewById(R.id.tcTimeTv);

        tcTimeTentacle = findViewById(R.id.tcTimeTentacle);

        // Lite builds keep the VFX button's space in the layout but hide it.
        if (LiteVersion.isLite()) {
            vfxBtn.setVisibility(View.INVISIBLE);
        }

        Utils utils = new Utils(CONTEXT);
        // The preference holds the configured timecode device ID. The cached position for it is
        // looked up first, so no scan is started when the device is already known.
        audioDeviceId = utils.getPreference("tc_device_source");
        int devicePosition = TentacleUtils.getTentacleDevicePosition(audioDeviceId);
        // A position of zero or more means the device is already in the Tentacle cache, and the
        // live display starts at once. With no saved device ID, nothing starts and the TextClock
        // stays as the source.
        if (devicePosition >= 0) {
            Log.d("PageRow", "devicePosition founded");
            onTentacleDevice(devicePosition);
        } else {
            if (!TextUtils.isEmpty(audioDeviceId)) {
                Log.d("PageRow", "no devicePosition. start scanning");
                // The scan fills the Tentacle device cache in the background; the thread below
                // only polls that cache.
                bleController = TentacleBluetoothController.getInstance();
                bleController.startScan();

                Handler handler = new Handler(Looper.getMainLooper());

                // Poll until the scan finds the configured Tentacle device
                new Thread(() -> {
                    // Polls every 100 ms off the main thread and exits when the device appears or
                    // onStop sets tentacleScanStopped. An interrupt during sleep is rethrown as a
                    // RuntimeException.
                    int devicePosition1 = -1;
                    while (devicePosition1 < 0 && !tentacleScanStopped) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                        devicePosition1 = TentacleUtils.getTentacleDevicePosition(audioDeviceId);
                        Log.d("PageRow", "thread devicePosition=" + devicePosition1);
                        if (devicePosition1 >= 0) {
                            int foundPosition = devicePosition1;
                            // The display work is posted to the main looper because it touches
                            // views. The flag is checked again because onStop may have run between
                            // the find and this post; the scan is stopped in both cases.
                            handler.post(() -> {
                                Log.d("PageRow", "thread devicePosition founded");
                                if (!tentacleScanStopped) {
                                    onTentacleDevice(foundPosition);
                                }
                                bleController.stopScan();
                            });
                        }
                    }
                }).start();


            }
        }

        // Both formats are set to the same 24-hour pattern, so the clock reads HH:mm:ss whatever
        // the device's 12/24-hour setting is.
        tcTimeTv.setFormat24Hour("HH:mm:ss");
        tcTimeTv.setFormat12Hour("HH:mm:ss");

        // This Chronometer is never started here; it serves as a text label that broadcasts, saved
        // times and the time picker write to.
        TIMER = findViewById(com.radaee.viewlib.R.id.chronometer);

        SWT_BESTTAKE = findViewById(R.id.swtBestTake);

        TV_CARD = findViewById(R.id.tvInfoCard);
        TV_SHOT = findViewById(R.id.tvInfoShot);
        TV_SC = findViewById(R.id.tvInfoScene);
        TV_TAKE = findViewById(R.id.tvInfoTake);
        TV_LEN = findViewById(R.id.tvInfoLen);
        TV_CLIP = findViewById(R.id.tvInfoClip);
        TV_SOUND = findViewById(R.id.tvInfoSound);
        TV_DESC = findViewById(R.id.tvInfoDesc);
        TV_OBS = findViewById(R.id.tvInfoObs);
        TV_SOUND_NEW = findViewById(R.id.tvInfoSoundNew);

        TV_CLIPB = findViewById(R.id.tvInfoClipB);
        TV_CLIPC = findViewById(R.id.tvInfoClipC);
        TV_CLIPD = findViewById(R.id.tvInfoClipD);

        TV_LENSB = findViewById(R.id.tvInfoLenB);
        TV_LENSC = findViewById(R.id.tvInfoLenC);
        TV_LENSD = findViewById(R.id.tvInfoLenD);


        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnAddPicture.setOnClickListener(this);
        btnAddVideo.setOnClickListener(this);
        btnAddAudio.setOnClickListener(this);
        BTN_START.setOnClickListener(this);
        btnStop.setOnClickListener(this);
        btnSaveTime.setOnClickListener(this);
        btnSetTime.setOnClickListener(this);
        btnMultiCam.setOnClickListener(this);
        btnDeleteMedia.setOnClickListener(this);
        vfxBtn.setOnClickListener(this);
        btnTcSource.setOnClickListener(this);


        EDT_CARD = findViewById(R.id.edtCard);
        EDT_CARD.setTag("CARD");
        EDT_SHOT = findViewById(R.id.edtShot);
        EDT_SHOT.setTag("SHOT");
        EDT_SC = findViewById(R.id.edtSc);
        EDT_SC.setTag("SC");
        EDT_TAKE = findViewById(R.id.edtTake);
        EDT_TAKE.setTag("TAKE");
        EDT_LEN = findViewById(R.id.edtLen);
        EDT_LEN.setTag("LENS");
        EDT_SOUND = findViewById(R.id.edtSound);
        EDT_SOUND.setTag("SOUND");
        EDT_SOUND_NEW = findViewById(R.id.edtSoundNew);
        EDT_SOUND_NEW.setTag("SOUNDNew");
        EDT_CLIP = findViewById(R.id.edtClip);
        EDT_CLIP.setTag("CLIP");
        EDT_OBS = findViewById(R.id.edtObs);
        EDT_OBS.setTag("OBS");
        EDT_DESC = findViewById(R.id.edtdesc);
        EDT_DESC.setTag("DESC");


        EDT_DESCB = findViewById(R.id.edtdescB);
        EDT_DESCC = findViewById(R.id.edtdescC);
        EDT_DESCD = findViewById(R.id.edtdescD);

        EDT_LENB = findViewById(R.id.edtLenB);
        EDT_LENC = findViewById(R.id.edtLenC);
        EDT_LEND = findViewById(R.id.edtLenD);

        EDT_CLIPB = findViewById(R.id.edtClipB);
        EDT_CLIPC = findViewById(R.id.edtClipC);
        EDT_CLIPD = findViewById(R.id.edtClipD);

        EDT_OBSB = findViewById(R.id.edtObsB);
        EDT_OBSC = findViewById(R.id.edtObsC);
        EDT_OBSD = findViewById(R.id.edtObsD);

        descLinearB = findViewById(R.id.descB_linear);
        descLinearC = findViewById(R.id.descC_linear);
        descLinearD = findViewById(R.id.descD_linear);

        clipLinearB = findViewById(R.id.clipB_linear);
        clipLinearC = findViewById(R.id.clipC_linear);
        clipLinearD = findViewById(R.id.clipD_linear);


        lensLinearB = findViewById(R.id.lensB_linear);
        lensLinearC = findViewById(R.id.lensC_linear);
        lensLinearD = findViewById(R.id.lensD_linear);

        obsLinearB = findViewById(R.id.obsB_linear);
        obsLinearC = findViewById(R.id.obsC_linear);
        obsLinearD = findViewById(R.id.obsD_linear);


        LST_MEDIA = findViewById(R.id.listview_media);
        imgMulticam = findViewById(R.id.imgMulticam);

        showScriptSWT = findViewById(R.id.swtShowScript);
        showScriptPageText = findViewById(R.id.txtScriptPageNo);
        pdfReaderView = findViewById(R.id.pdf_reader_view);

        // The button label follows the shared timer status, so a stopwatch already running in the
        // activity shows Pause here.
        if (actSpreadSheet.CURRENT_TIMER_STATUS.equals(START)) {
            BTN_START.setText(R.string.Pause);
        }

        // Used to register your mReceiver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 on, registering a receiver for non-system broadcasts requires an
            // export flag; older versions take the two-argument form.
            CONTEXT.registerReceiver(DialogbroadcastReceiver, new IntentFilter("ralvetec.app.actSpreadSheet"), Context.RECEIVER_EXPORTED);
        } else {
            CONTEXT.registerReceiver(DialogbroadcastReceiver, new IntentFilter("ralvetec.app.actSpreadSheet"));
        }

        // The bordered drawable marks a row that already has VFX info; the plain one marks a row
        // without it.
        if (vfxInfoModel != null) {
            vfxBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_filled_cyan_border));
        } else {
            vfxBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_filled_cyan));
        }

        // updateInfo runs before the multicam loop below. It prefills the B to D lens and
        // observation fields with the main row's values, and updateMultiCamViews then overwrites
        // them for each camera row it finds.
        updateInfo();
        if (!LiteVersion.isLite()) {
            scriptInfo();
        }
        // Runs after scriptInfo has installed the switch listener, so the switch state set in
        // loadPdf also drives the reader's visibility.
        loadPdf();

        // The script is only for viewing in this dialog, so the PDF view is made read-only after
        // loading.
        this.pdfReaderView.setReadOnly(true);

        if (mcCheckedItems != null) {
            checkedItems = new ArrayList<>();
            // Index 0 maps to camera A, 1 to B, 2 to C and 3 to D; unchecked indexes are skipped.
            for (int i = 0; i < mcCheckedItems.length; i++) {
                Log.d("DialogCheckItem::", mcCheckedItems[i] + "");
                if (mcCheckedItems[i]) {
                    String which = "A";
                    switch (i) {
                        case 1:
                            which = "B";
                            break;
                        case 2:
                            which = "C";
                            break;
                        case 3:
                            which = "D";
                            break;
                    }
                    checkedItems.add(new CheckedItemModel(mcCheckedItems[i], which));
                }

            }

            // The first checked entry is dropped, whichever letter it is, since it stands for the
            // row being edited. For example, [true, false, true, true] gives A, C, D and leaves C,
            // D.
            if (checkedItems.size() > 0) {
                checkedItems.remove(0);
            }

            Log.d("ItemListSize:: ", checkedItems.size() + "");

            // Camera rows are assumed to have consecutive IDs after the current row. With current
            // ID 40 and items C, D, camera C loads row 41 and camera D loads row 42, and
            // mcGeneratedRowId becomes [40, 41, 42].
            int id = 1;
            mcGeneratedRowId.add(fraPage.CURRENT_ROW.getID());
            for (CheckedItemModel item : checkedItems
            ) {
                Log.d("item::", item.isItem() + " - " + item.getWhich());

                if (item.isItem() && item.getWhich().equals("B")) {
                    descLinearB.setVisibility(View.VISIBLE);
                    clipLinearB.setVisibility(View.VISIBLE);
                    lensLinearB.setVisibility(View.VISIBLE);
                    obsLinearB.setVisibility(View.VISIBLE);

                    if (pageRowTable != null) {
                        updateMultiCamViews(1, (fraPage.CURRENT_ROW.getID() + id));
                        mcGeneratedRowId.add(fraPage.CURRENT_ROW.getID() + id);
                        id += 1;
                        selectedNumOfCamera += 1;
                    } else {
                        Log.d("DialogPageRow1:: ", "NULL");
                    }

                }

                if (item.isItem() && item.getWhich().equals("C")) {
                    descLinearC.setVisibility(View.VISIBLE);
                    clipLinearC.setVisibility(View.VISIBLE);
                    lensLinearC.setVisibility(View.VISIBLE);
                    obsLinearC.setVisibility(View.VISIBLE);

                    if (pageRowTable != null) {
                        updateMultiCamViews(2, (fraPage.CURRENT_ROW.getID() + id));
                        mcGeneratedRowId.add(fraPage.CURRENT_ROW.getID() + id);
                        id += 1;
                        selectedNumOfCamera += 1;
                    } else {
                        Log.d("DialogPageRow2:: ", "NULL");
                    }
                }

                if (item.isItem() && item.getWhich().equals("D")) {
                    descLinearD.setVisibility(View.VISIBLE);
                    clipLinearD.setVisibility(View.VISIBLE);
                    lensLinearD.setVisibility(View.VISIBLE);
                    obsLinearD.setVisibility(View.VISIBLE);

                    if (pageRowTable != null) {
                        updateMultiCamViews(3, (fraPage.CURRENT_ROW.getID() + id));
                        mcGeneratedRowId.add(fraPage.CURRENT_ROW.getID() + id);
                        id += 1;
                        selectedNumOfCamera += 1;
                    } else {
                        Log.d("DialogPageRow3:: ", "NULL");
                    }
                }


            }

            // num_cam equals the number of camera rows that were loaded, which is 2 in the C, D
            // example.
            num_cam = selectedNumOfCamera;

        }


    }

    /**
     * Stopping ends the scan-polling thread and the timecode refresh loop, and releases the PDF.
     * The view is closed before its document, and the field is nulled so a second stop skips this.
     */
    @Override
    protected void onStop() {
        super.onStop();
        tentacleScanStopped = true;
        if (tentacleHandler != null) {
            tentacleHandler.removeCallbacks(tentacleRunnable);
        }
        if (pdfDocument != null) {
            pdfReaderView.PDFClose();
            pdfDocument.Close();
            pdfDocument = null;
        }
    }

    /**
     * Switches the timecode display back to the TextClock; the Tentacle refresh loop has already
     * stopped when this is called.
     */
    private void onTc() {
        tcTimeTv.setVisibility(View.VISIBLE);
        tcTimeTentacle.setVisibility(View.GONE);
    }

    /**
     * Shows live timecode from the cached Tentacle device at this position by rerunning a
     * main-thread task every 10 ms. Each run formats the timecode for the current time into a
     * shared byte buffer. The loop ends when the device disappears or sleeps, or when onStop
     * removes the callback.
     */
    private void onTentacleDevice(int devicePosition) {
        tcTimeTv.setVisibility(View.GONE);
        tcTimeTentacle.setVisibility(View.VISIBLE);

        TentacleDevice device = tentaclelib.TentacleDeviceCacheGetDevice(devicePosition);
        device.getAdvertisement();

        // Receives the timecode text from the library; only the first stringLength bytes are
        // turned into a String.
        byte[] timecodeStringBytes = new byte[35];

        tentacleHandler = new Handler(Looper.getMainLooper());
        tentacleRunnable = new Runnable() {
            @Override
            public void run() {
                // The library takes a timestamp in seconds, so elapsedRealtimeNanos is divided by
                // one billion. For example, 5,250,000,000 ns becomes 5.25.
                double timestamp = SystemClock.elapsedRealtimeNanos() / 1000000000.0;

                // When the device is gone or asleep, the display falls back to the TextClock and
                // the task is not posted again.
                if (tentaclelib.TentacleDeviceIsDisappeared(device, timestamp) || tentaclelib.TentacleDeviceIsSleeping(device)) {
                    onTc();
                } else {
                    int stringLength = tentaclelib.TentacleDeviceCacheTimecodeStringAtTimestamp(devicePosition, timestamp, timecodeStringBytes);
                    String timecodeString = new String(timecodeStringBytes, 0, stringLength);
                    tcTimeTentacle.setText(timecodeString);
                    // Reposting from inside run keeps the loop going; each run schedules only the
                    // next one, so only one callback is ever pending.
                    tentacleHandler.postDelayed(this, 10);
                }
            }
        };

        tentacleHandler.post(tentacleRunnable);


    }

    /**
     * Loads the stored row with this ID on the current page and film, then copies its clip
     * (trimmed), description, lens and observation into one camera block. sumOfCam 1 fills B, 2
     * fills C and 3 fills D; any other value fills nothing. A missing row leaves the fields as
     * they were.
     */
    private void updateMultiCamViews(int sumOfCam, int rowId) {
        Log.d("RowId:: ", rowId + "");
        SheetPageRow sheetPageRow = pageRowTable.getPageRowdetails(rowId, actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
        if (sheetPageRow != null) {

            String clip = sheetPageRow.getCLIP().trim();
            String desc = sheetPageRow.getDESCRIPTION();
            String len = sheetPageRow.getLEN();
            String obs = sheetPageRow.getOBSERVATION();

            Log.d("Desc:: ", desc);
            Log.d("Clip:: ", clip);
            Log.d("Lens:: ", len);
            Log.d("Obs:: ", obs);

            if (sumOfCam == 1) {

                EDT_DESCB.setText(desc);
                EDT_CLIPB.setText(clip);
                EDT_LENB.setText(len);
                EDT_OBSB.setText(obs);

            } else if (sumOfCam == 2) {
                EDT_DESCC.setText(desc);
                EDT_CLIPC.setText(clip);
                EDT_LENC.setText(len);
                EDT_OBSC.setText(obs);
            } else if (sumOfCam == 3) {
                EDT_DESCD.setText(desc);
                EDT_CLIPD.setText(clip);
                EDT_LEND.setText(len);
                EDT_OBSD.setText(obs);
            } else {
                Log.d("Do", " Nothing");
            }
        } else {
            Log.d("MultiCamData:: ", "Not Found");
        }
    }

    /**
     * The switch only toggles the PDF reader's visibility; the page number label shows the
     * scriptPageNo passed to the constructor.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void scriptInfo() {
        showScriptPageText.setText(scriptPageNo);
        showScriptSWT.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                pdfReaderView.setVisibility(View.VISIBLE);
            } else {
                pdfReaderView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The reader is hidden and the switch turned off when the film has no script path or the build
     * is lite. Otherwise the script is shown and loaded.
     */
    private void loadPdf() {
        String path = getScriptPath();
        if (path == null || path.trim().equals("") || LiteVersion.isLite()) {
            pdfReaderView.setVisibility(View.GONE);
            showScriptSWT.setChecked(false);
        } else {
            pdfReaderView.setVisibility(View.VISIBLE);
            showScriptSWT.setChecked(true);
            internalLoadPdf(path);
        }
    }

    /**
     * Nothing is opened when the file does not exist. The page header's first comma-separated
     * SCRIPT_PAGES entry goes to Integer.parseInt untrimmed, so an entry such as "abc" throws
     * NumberFormatException. The document opens with an empty password.
     */
    private void internalLoadPdf(String path) {
        File pdfFile = new File(path);
        if (pdfFile.exists()) {
            PageHeaderTable pageHeaderTable = new PageHeaderTable(getContext());
            List<SheetPageHeader> sheetPageHeaderList = pageHeaderTable.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
            int currentPage = 0;
            if (sheetPageHeaderList != null && !sheetPageHeaderList.isEmpty()) {
                String scriptPages = sheetPageHeaderList.get(0).getSCRIPT_PAGES();
                if (!scriptPages.equals("")) {
                    String[] pagesArr = scriptPages.split(",");
                    if (pagesArr[0] != null && !pagesArr[0].trim().equals("")) {
                        currentPage = Integer.parseInt(pagesArr[0]);
                    }
                }
            }
            openPDF(pdfFile, "");
        }
    }

    /**
     * Derives a zero-based page index from scriptPageNo, then opens the file into the reader and
     * jumps to that page. Text that cannot be parsed leaves the index at 0.
     */
    private void openPDF(File pdfFile, String password) {
        // Get Current PageIndex from ScriptPage Text
        final Pattern pat = Pattern.compile(".*,\\s*(.*)");
        final Matcher matcher = pat.matcher(scriptPageNo);
        int pageIndex = 0;
        // The greedy pattern captures the text after the last comma. For "12, 14", "14" is
        // captured and the index is 14 - 2 = 12; an index below 0 is raised to 0.
        if (matcher.find()) {
            final String pageno = matcher.group(1).trim();
            Log.d("PdfPageNumber:: ", pageno);
            try {
                pageIndex = Integer.parseInt(pageno) - 2;
            } catch (NumberFormatException ignored) {

            }
            if (pageIndex < 0) {
                pageIndex = 0;
            }
        } else {
            // Without a comma, the whole value is read as a one-based page. For example, "5" gives
            // index 4.
            try {
                pageIndex = Integer.parseInt(scriptPageNo) - 1;
            } catch (Exception ignored) {

            }
        }


        // An empty file is not opened. The document is kept in a field so onStop can close it.
        if (pdfReaderView != null && pdfFile.length() > 0) {
            pdfDocument = new Document();
            pdfDocument.Open(pdfFile.getPath(), password);
            pdfReaderView.PDFOpen(pdfDocument, null);
            pdfReaderView.PDFGotoPage(pageIndex);
        }
    }

    /**
     * Asks FilmTable for the script path stored for the current film; loadPdf treats null or blank
     * as "no script".
     */
    private String getScriptPath() {
        FilmTable filmTable = new FilmTable(getContext());
        return filmTable.getFilmScript(actSpreadSheet.FILM_ID);
    }

    /**
     * The multicam marker is made INVISIBLE rather than GONE, so the layout keeps its space either
     * way.
     */
    private void manageMulticam() {
        if (fraPage.CURRENT_ROW.isMULTICAM()) {
            imgMulticam.setVisibility(View.VISIBLE);
        } else {
            imgMulticam.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The column_visibility preference decides which field rows appear. A hidden column hides the
     * field's parent view; a visible one gets the film's alias label and the row's value. The JSON
     * must be present, because a null model throws on the first getter.
     */
    private void setTextViewText() {
        Utils utils = new Utils(getContext());
        AliasHeaderModel aliasHeaderModel = new AliasHeaderTable(getContext()).getAliasColumns(actSpreadSheet.FILM_ID);
        ColumnVisibilityModel columnVisibilityConfigModel = new Gson().fromJson(utils.getPreference("column_visibility"), ColumnVisibilityModel.class);
        SheetPageRow pageRow = fraPage.CURRENT_ROW;
        //Alias
        if (!columnVisibilityConfigModel.getCardVisible()) {
            ((View) TV_CARD.getParent()).setVisibility(View.GONE);
        } else {
            TV_CARD.setText(aliasHeaderModel.getCardLang(getContext()));
            EDT_CARD.setText(pageRow.getCARD());
        }
        if (!columnVisibilityConfigModel.getClipVisible()) {
            ((View) TV_CLIP.getParent()).setVisibility(View.GONE);

        } else {
            TV_CLIP.setText(aliasHeaderModel.getClipLang(getContext()));
            EDT_CLIP.setText(pageRow.getCLIP());

        }
        if (!columnVisibilityConfigModel.getShotVisible()) {
            ((View) TV_SHOT.getParent()).setVisibility(View.GONE);
        } else {
            TV_SHOT.setText(aliasHeaderModel.getShotLang(getContext()));
            EDT_SHOT.setText(pageRow.getSHOT());
        }

        // TAKE has no visibility setting or alias, so it is always shown with its fixed label.
        TV_TAKE.setText(getContext().getString(R.string.colTAKE));
        EDT_TAKE.setText(pageRow.getTAKE());

        if (!columnVisibilityConfigModel.getLensVisible()) {
            ((View) TV_LEN.getParent()).setVisibility(View.GONE);
            ((View) TV_LENSB.getParent()).setVisibility(View.GONE);
            ((View) TV_LENSC.getParent()).setVisibility(View.GONE);
            ((View) TV_LENSD.getParent()).setVisibility(View.GONE);
        } else {
            TV_LEN.setText(aliasHeaderModel.getLensLang(getContext()));
            EDT_LEN.setText(pageRow.getLEN());

            // Each camera block starts with the main row's lens, and the observation fields below
            // do the same; updateMultiCamViews can overwrite them later with values from the
            // camera's own row.
            EDT_LENB.setText(pageRow.getLEN());
            EDT_LENC.setText(pageRow.getLEN());
            EDT_LEND.setText(pageRow.getLEN());
        }


        if (!columnVisibilityConfigModel.getSoundVisible()) {
            ((View) TV_SOUND.getParent()).setVisibility(View.GONE);
        } else {
            TV_SOUND.setText(aliasHeaderModel.getSoundLang(getContext()));
            EDT_SOUND.setText(pageRow.getSOUND());

            // The timecode button and clock are kept only when the sound column's alias equals the
            // "tc" string, ignoring case.
            if (!(aliasHeaderModel.getSoundLang(getContext()).equalsIgnoreCase(getContext().getString(R.string.tc)))) {
                btnTcSource.setVisibility(View.GONE);
                tcTimeTv.setVisibility(View.GONE);
            }
        }

        if (!columnVisibilityConfigModel.getSoundNewVisible()) {
            ((View) TV_SOUND_NEW.getParent()).setVisibility(View.GONE);
        } else {
            TV_SOUND_NEW.setText(aliasHeaderModel.getSoundNewLang(getContext()));
            EDT_SOUND_NEW.setText(pageRow.getSOUND_NEW());
        }

        if (!columnVisibilityConfigModel.getObservationVisible()) {
            ((View) TV_OBS.getParent()).setVisibility(View.GONE);
        } else {
            TV_OBS.setText(aliasHeaderModel.getObsLang(getContext()));
            EDT_OBS.setText(pageRow.getOBSERVATION());

            EDT_OBSB.setText(pageRow.getOBSERVATION());
            EDT_OBSC.setText(pageRow.getOBSERVATION());
            EDT_OBSD.setText(pageRow.getOBSERVATION());
        }
    }


    @Override
    public void onClick(View v) {
        // OK, Cancel, Add Video and Back each unregister the receiver that onCreate registered.
        switch (v.getId()) {
            // Saving happens first so CURRENT_ROW holds the edits before the camera blocks are
            // hidden. Hiding them also means any later save skips the multicam write.
            case R.id.btnOK:
                fraPage.ISSAVED = true;
                saveCurrentRow();
                descLinearB.setVisibility(View.GONE);
                descLinearC.setVisibility(View.GONE);
                descLinearD.setVisibility(View.GONE);

                clipLinearB.setVisibility(View.GONE);
                clipLinearC.setVisibility(View.GONE);
                clipLinearD.setVisibility(View.GONE);

                lensLinearB.setVisibility(View.GONE);
                lensLinearC.setVisibility(View.GONE);
                lensLinearD.setVisibility(View.GONE);

                obsLinearB.setVisibility(View.GONE);
                obsLinearC.setVisibility(View.GONE);
                obsLinearD.setVisibility(View.GONE);

                num_cam = -1;
                CONTEXT.unregisterReceiver(DialogbroadcastReceiver);
                this.dismiss();
                break;
            case R.id.btnCancel:

                // Deletes the current row and any camera rows loaded in onCreate, then clears the
                // saved and open-media flags so the caller treats the dialog as discarded.
                int filmId = actSpreadSheet.FILM_ID;
                for (int rowId : mcGeneratedRowId) {
                    Log.d("GeneratedRowDeleteId:: ", rowId + "");
                    this.pageRowTable.deleteRow(actSpreadSheet.FILM_ID, actSpreadSheet.PAGE_ID, rowId);
                }
                this.dismiss();
                fraPage.ISSAVED = false;
                fraPage.OPENMEDIA = false;

                descLinearB.setVisibility(View.GONE);
                descLinearC.setVisibility(View.GONE);
                descLinearD.setVisibility(View.GONE);

                clipLinearB.setVisibility(View.GONE);
                clipLinearC.setVisibility(View.GONE);
                clipLinearD.setVisibility(View.GONE);

                lensLinearB.setVisibility(View.GONE);
                lensLinearC.setVisibility(View.GONE);
                lensLinearD.setVisibility(View.GONE);

                obsLinearB.setVisibility(View.GONE);
                obsLinearC.setVisibility(View.GONE);
                obsLinearD.setVisibility(View.GONE);
                num_cam = -1;

                CONTEXT.unregisterReceiver(DialogbroadcastReceiver);

                break;
            // The row is saved before the picture chooser opens, so typed edits are kept while the
            // activity handles the photo.
            case R.id.btnAddPicture:
                saveCurrentRow();
                fraPage.ISSAVED = true;
                selectImage();
                break;
            case R.id.bntDeleteMedia:

                // The first tap switches the media list into selection mode; the next tap asks
                // before deleting.
                if (deleteMode) {    //Click => Delete selected media
                    deleteMediaWithPrompt();
                } else {             //Click => Change Delete Mode
                    changeDeleteMode(true);
                    updateMediaList();
                }
                break;
            // Sets OPENMEDIA and closes the dialog; the host acts on that flag after dismissal.
            // This path uses the wrapper that tolerates an already-unregistered receiver.
            case R.id.btnAddVideo:
                saveCurrentRow();
                fraPage.OPENMEDIA = true;
                fraPage.ISSAVED = true;
                unregisterReceiver();
                dismiss();
                break;
            // Audio recording is delegated to the fragment, and the dialog stays open.
            case R.id.btnAddAudio:
                saveCurrentRow();
                fraPage.ISSAVED = true;
                mFraPage.maybeRecordAudio();
                break;
            case R.id.btnstart:

                // From NONE or PAUSE, this starts CounterService with a fresh intent kept in
                // actSpreadSheet.TIMER_INTENT and marks the status START. Both this dialog's
                // button and the activity's button change to Pause.
                if ((actSpreadSheet.CURRENT_TIMER_STATUS.equals(NONE)) || actSpreadSheet.CURRENT_TIMER_STATUS.equals(PAUSE)) {

                    actSpreadSheet.TIMER_INTENT = new Intent(CONTEXT, CounterService.class);
                    actSpreadSheet.IS_PAUSE = false;
                    actSpreadSheet.IS_STOP = false;
                    CONTEXT.startService(actSpreadSheet.TIMER_INTENT);
                    actSpreadSheet.CURRENT_TIMER_STATUS = START;
                    BTN_START.setText(R.string.Pause);
                    ((actSpreadSheet) CONTEXT).BTN_START_TIMER.setText(R.string.Pause);
                } else if (actSpreadSheet.CURRENT_TIMER_STATUS.equals(START)) {
                    // The elapsed time is kept in Constants.pauseTime so updateInfo can redraw it
                    // if the dialog is reopened. The service is stopped only when it is neither
                    // paused nor stopped.
                    Constants.pauseTime = actSpreadSheet.TIME;
                    if (!actSpreadSheet.IS_PAUSE && !actSpreadSheet.IS_STOP) {   // not pause and stop
                        actSpreadSheet.IS_PAUSE = true;  //pause
                        CONTEXT.stopService(actSpreadSheet.TIMER_INTENT);
                        actSpreadSheet.IS_STOP = true;
                        actSpreadSheet.CURRENT_TIMER_STATUS = PAUSE;
                        BTN_START.setText(R.string.Start);
                        ((actSpreadSheet) CONTEXT).BTN_START_TIMER.setText(R.string.Start);
                    }
                }
                break;
            case R.id.btnstop:
                // Both displays are reset to 00:00 every time. The service, the shared counters
                // and the status are reset only if the timer was not already stopped.
                Constants.pauseTime = 0;
                ((actSpreadSheet) CONTEXT).TV_TIMER.setText("00:00");
                TIMER.setText("00:00");
                if (!actSpreadSheet.IS_STOP) {   // not stop

                    CONTEXT.stopService(actSpreadSheet.TIMER_INTENT);
                    Constants.pauseTime = 0;
                    actSpreadSheet.TIME = 0;
                    actSpreadSheet.IS_STOP = true;// stop
                    actSpreadSheet.CURRENT_TIMER_STATUS = NONE;
                    BTN_START.setText(R.string.Start);
                    ((actSpreadSheet) CONTEXT).BTN_START_TIMER.setText(R.string.Start);
                }
                break;

            case R.id.btnSetTime:
                // The time can be picked only while the stopwatch is stopped. The picker starts at
                // 0 and its hour is ignored: minute 3 and second 7 become "03:07", which is also
                // stored in CHRONO_TIME for the next save.
                if (actSpreadSheet.IS_STOP) {
                    Calendar mcurrentTime = Calendar.getInstance();
                    MyTimePickerDialog timePicker = new MyTimePickerDialog(CONTEXT, new MyTimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute, int selectedSecond) {

                        TIMER.setText((String.format("%02d", selectedMinute) + ":" + String.format("%02d", selectedSecond)));
                        CHRONO_TIME = TIMER.getText().toString();
                        Toast.makeText(CONTEXT, CONTEXT.getString(R.string.timeSaved), Toast.LENGTH_SHORT).show();
                        }
                    }, 0, 0, true);

                    timePicker.show();
                } else {
                    Toast.makeText(CONTEXT, R.string.stopToPickTime, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btnSaveTime:
                // Captures whatever the chronometer shows now; saveCurrentRow writes it to the
                // row's TIME.
                CHRONO_TIME = TIMER.getText().toString();
                break;
            case R.id.btnMultiCam:

                showOptionDialog();
                break;
            case R.id.btnVFX:
                openVFXInfoDialog();
                break;
            case R.id.btnTcSource:
                // Writes the Tentacle timestamp into the sound field when the configured device is
                // cached, and otherwise the TextClock's current HH:mm:ss text.
                int devicePosition = TentacleUtils.getTentacleDevicePosition(audioDeviceId);
                if (devicePosition >= 0) {
                    EDT_SOUND.setText(TentacleUtils.getTentacleTimeStamp(devicePosition));
                } else {
                    EDT_SOUND.setText(tcTimeTv.getText());
                }
                break;
        }
    }

    /**
     * Offers camera, gallery or cancel. The chosen label is compared with the same string
     * resources, and the photo actions run in the host activity.
     */
    private void selectImage() {
        final CharSequence[] options = {getContext().getResources().getString(R.string.takePhoto), getContext().getResources().getString(R.string.chooseGallery), getContext().getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.addPhoto));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getContext().getResources().getString(R.string.takePhoto))) {
                    ((actSpreadSheet) CONTEXT).takeMultiplePictures();
                } else if (options[item].equals(getContext().getResources().getString(R.string.chooseGallery))) {
                    ((actSpreadSheet) CONTEXT).choosePhotoFromGallery();
                } else if (options[item].equals(getContext().getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

    /**
     * When VFX info exists, the user first chooses between edit and delete; otherwise the create
     * dialog opens directly.
     */
    private void openVFXInfoDialog() {
        SheetPageRow sheetPageRow = fraPage.CURRENT_ROW;
        if (vfxInfoModel != null) {
            showEditORDeleteVfxDialog(sheetPageRow);
        } else {
            VFXInfoDialog dialog = new VFXInfoDialog(CONTEXT, sheetPageRow, false, null);
            dialog.setCanceledOnTouchOutside(false);

            // Reloading after the create dialog closes picks up a record saved there and restyles
            // the button to match.
            dialog.setOnDismissListener(dialogInterface -> {
                vfxInfoModel = vfxInfoTable.getVFXInfoRow(sheetPageRow.getID(), sheetPageRow.getPAGE_ID(), sheetPageRow.getFILM_ID());
                if (vfxInfoModel == null) {
                    vfxBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_filled_cyan));
                } else {
                    vfxBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_filled_cyan_border));
                }
            });
            dialog.show();
        }

    }

    /**
     * "Just delete" leads to a confirmation; "Edit" opens the VFX dialog prefilled with the loaded
     * model.
     */
    private void showEditORDeleteVfxDialog(SheetPageRow pageRow) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.edit_or_delete_vfx));

        builder.setNegativeButton(getContext().getResources().getString(R.string.just_delete), (di, i) -> showVfxDeleteDialog(pageRow));

        builder.setPositiveButton(getContext().getResources().getString(R.string.edit), (di, i) -> {
            VFXInfoDialog dialog = new VFXInfoDialog(CONTEXT, pageRow, true, vfxInfoModel);
            dialog.setCanceledOnTouchOutside(false);

            // Only the model is reloaded after editing; the button style is left as it is, since a
            // record already existed.
            dialog.setOnDismissListener(dialogInterface -> {
                vfxInfoModel = vfxInfoTable.getVFXInfoRow(pageRow.getID(), pageRow.getPAGE_ID(), pageRow.getFILM_ID());
            });
            dialog.show();
        });
        builder.create().show();
    }

    private void showVfxDeleteDialog(SheetPageRow pageRow) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.sure_delete_vfx));

        builder.setNegativeButton(getContext().getResources().getString(R.string.cancel), (di, i) -> {
            di.dismiss();
        });

        // After deleting, the record is reloaded rather than simply set to null, so the button
        // style reflects what the table actually holds.
        builder.setPositiveButton(getContext().getResources().getString(R.string.yes), (di, i) -> {
            vfxInfoTable.deleteVfxInfo(pageRow.getFILM_ID(), pageRow.getPAGE_ID(), pageRow.getID());
            vfxInfoModel = vfxInfoTable.getVFXInfoRow(pageRow.getID(), pageRow.getPAGE_ID(), pageRow.getFILM_ID());
            if (vfxInfoModel == null) {
                vfxBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_filled_cyan));
            } else {
                vfxBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_filled_cyan_border));
            }
            di.dismiss();
        });
        builder.create().show();
    }

    /**
     * Only the flag and the button label change here; callers must rebuild the media adapter
     * through updateMediaList for the list to pick up the new mode.
     */
    private void changeDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;

        if (deleteMode) {
            btnDeleteMedia.setText(getContext().getString(R.string.deleteSelected));
        } else {
            btnDeleteMedia.setText(getContext().getString(R.string.selectMedia));
        }
    }

    /**
     * The prompt cannot be dismissed by tapping outside. Both answers leave selection mode and
     * rebuild the list; only OK asks the adapter to delete its selected items.
     */
    private void deleteMediaWithPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
        builder.setIcon(R.drawable.logo_tabpage);
        builder.setTitle(R.string.app_name);
        builder.setMessage(CONTEXT.getResources().getString(R.string.deletemedia));
        builder.setCancelable(false);
        builder.setNegativeButton(CONTEXT.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                changeDeleteMode(false);
                updateMediaList();
                dialog.cancel();
            }
        });
        builder.setPositiveButton(CONTEXT.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ADPT_MEDIA.deleteSelectedMedia();
                changeDeleteMode(false);
                updateMediaList();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Does nothing when no row is set. Otherwise it fills the timer, scene, take, observation,
     * description and best-take fields, then the multicam marker, the aliased fields and the media
     * list.
     */
    public void updateInfo() {
        if (fraPage.CURRENT_ROW != null) {
            // A nonzero paused time takes priority over the row's stored TIME; a blank TIME shows
            // "00:00".
            int pauseTime = Constants.pauseTime;
            if (pauseTime != 0) {
                updateTimer(pauseTime);
            } else if (fraPage.CURRENT_ROW.getTIME().trim().equals("")) {
                TIMER.setText("00:00");
            } else {
                TIMER.setText(fraPage.CURRENT_ROW.getTIME());
            }
            EDT_SC.setText(fraPage.CURRENT_ROW.getSC());
            EDT_TAKE.setText(fraPage.CURRENT_ROW.getTAKE());
            EDT_OBS.setText(fraPage.CURRENT_ROW.getOBSERVATION());
            EDT_DESC.setText(fraPage.CURRENT_ROW.getDESCRIPTION());
            SWT_BESTTAKE.setChecked(fraPage.CURRENT_ROW.isBEST_TAKE());
            // The listener is attached after the initial setChecked, so loading the row does not
            // trigger it. Later toggles write to CURRENT_ROW at once, without waiting for a save.
            SWT_BESTTAKE.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    fraPage.CURRENT_ROW.setBEST_TAKE(isChecked);
                    SWT_BESTTAKE.setChecked(isChecked);
                }
            });
            manageMulticam();
            setTextViewText();
            updateMediaList();
        }
    }


    /**
     * On phones the list is hidden when the row has no media; on tablets its visibility is left to
     * the layout. A new adapter is built on every call so it takes the current deleteMode.
     */
    private void updateMediaList() {
        if (!getContext().getResources().getBoolean(R.bool.isTablet)) {
            if (fraPage.CURRENT_ROW.getMediaData().size() > 0) {
                LST_MEDIA.setVisibility(View.VISIBLE);
            } else {
                LST_MEDIA.setVisibility(View.GONE);
            }
        }

        ADPT_MEDIA = new AdpMedia(getContext(), fraPage.CURRENT_ROW, deleteMode);
        LST_MEDIA.setAdapter(ADPT_MEDIA);

        ADPT_MEDIA.notifyDataSetChanged();
    }

    /**
     * Offers 2, 3 or 4 cameras with nothing preselected. On OK it saves the row, shows the
     * matching camera blocks, asks the activity to duplicate rows (except for rows already created
     * as multicam) and saves again.
     */
    private void showOptionDialog() {
        final CharSequence[] items = {" 2 CAM ", " 3 CAM ", " 4 CAM "};
        AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
        builder.setTitle(CONTEXT.getResources().getString(R.string.multicamTitle));
        // A tap records the choice but changes no views. selectedNumOfCamera gets item + 1 here
        // and is replaced by the checked position when OK is pressed.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (!isMultiCamFromAddNewRow) {
                    num_cam = item;
                }
                selectedNumOfCamera = item + 1;
            }
        });

        // For rows already created as multicam, Cancel leaves num_cam alone, so the existing
        // camera rows keep their sizing.
        builder.setNegativeButton(CONTEXT.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isMultiCamFromAddNewRow) {
                    num_cam = -1;
                    b_IsMulticamPress = false;
                    dismissWithCheck(levelDialog);
                }
            }
        });
        builder.setPositiveButton(CONTEXT.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no option chosen, OK changes nothing; the AlertDialog still closes, since
                // its buttons dismiss it by default.
                int checkedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                if (checkedPosition < 0) {
                    return;
                }
                b_IsMulticamPress = true;
                saveCurrentRow();

                if (!isMultiCamFromAddNewRow) {
                    ((actSpreadSheet) CONTEXT).updateMulticam("true");
                }

                // selectedNumOfCamera is set to the checked option index. For example, "3 CAM" is
                // item 1, which shows B and C and hides D.
                selectedNumOfCamera = checkedPosition;
                Log.d("NumOfCamera:: ", selectedNumOfCamera + "");

                // For "2 CAM" (index 0), this shows B. The block below then hides D, and C keeps
                // whatever visibility it had.
                if (selectedNumOfCamera == 0) {
                    descLinearB.setVisibility(View.VISIBLE);
                    clipLinearB.setVisibility(View.VISIBLE);

                    lensLinearB.setVisibility(View.VISIBLE);
                    obsLinearB.setVisibility(View.VISIBLE);

                } else {
                    descLinearC.setVisibility(View.GONE);
                    descLinearD.setVisibility(View.GONE);

                    clipLinearC.setVisibility(View.GONE);
                    clipLinearD.setVisibility(View.GONE);

                    lensLinearC.setVisibility(View.GONE);
                    lensLinearD.setVisibility(View.GONE);

                    obsLinearC.setVisibility(View.GONE);
                    obsLinearD.setVisibility(View.GONE);

                }

                if (selectedNumOfCamera == 1) {
                    descLinearB.setVisibility(View.VISIBLE);
                    descLinearC.setVisibility(View.VISIBLE);

                    clipLinearB.setVisibility(View.VISIBLE);
                    clipLinearC.setVisibility(View.VISIBLE);

                    lensLinearB.setVisibility(View.VISIBLE);
                    lensLinearC.setVisibility(View.VISIBLE);

                    obsLinearB.setVisibility(View.VISIBLE);
                    obsLinearC.setVisibility(View.VISIBLE);

                } else {
                    descLinearD.setVisibility(View.GONE);
                    clipLinearD.setVisibility(View.GONE);
                    lensLinearD.setVisibility(View.GONE);
                    obsLinearD.setVisibility(View.GONE);

                }

                // For "4 CAM" (index 2), the two blocks above first hide C and D, and this block
                // then shows B, C and D.
                if (selectedNumOfCamera == 2) {
                    descLinearB.setVisibility(View.VISIBLE);
                    descLinearC.setVisibility(View.VISIBLE);
                    descLinearD.setVisibility(View.VISIBLE);

                    clipLinearB.setVisibility(View.VISIBLE);
                    clipLinearC.setVisibility(View.VISIBLE);
                    clipLinearD.setVisibility(View.VISIBLE);

                    lensLinearB.setVisibility(View.VISIBLE);
                    lensLinearC.setVisibility(View.VISIBLE);
                    lensLinearD.setVisibility(View.VISIBLE);

                    obsLinearB.setVisibility(View.VISIBLE);
                    obsLinearC.setVisibility(View.VISIBLE);
                    obsLinearD.setVisibility(View.VISIBLE);
                }

                // The first save, at the top, runs before the camera rows are shown and
                // duplicated, so on a first multicam press it sends no B–D values. This second
                // call passes them to updateDescMulticam once the duplicated rows exist.
                if (!isMultiCamFromAddNewRow) {
                    ((actSpreadSheet) CONTEXT).duplicateRow(POS_ROW, num_cam + 1);
                }

                // For "4 CAM", num_cam is 2, so the duplicate call above asked for 3 rows and this
                // save sends three-element arrays for B, C and D.
                saveCurrentRow();
                dismissWithCheck(levelDialog);
            }
        });
        // Kept in a field so the Cancel and OK handlers can close it through dismissWithCheck.
        levelDialog = builder.create();
        levelDialog.show();
    }


    /**
     * Dismisses only a dialog that is showing. When the dialog's base context is an Activity, that
     * activity must not be finishing or destroyed. The dialog's context is cast to ContextWrapper
     * to reach the base context.
     */
    private void dismissWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            Context dialogContext = ((ContextWrapper) dialog.getContext()).getBaseContext();

            if (dialogContext instanceof Activity) {
                Activity activity = (Activity) dialogContext;

                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dismissWithTryCatch(dialog);
                }
            } else {
                dismissWithTryCatch(dialog);
            }
        }
    }

    /**
     * An IllegalArgumentException from dismiss is ignored; any other exception is reported in a
     * toast instead of being thrown.
     */
    private void dismissWithTryCatch(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (final IllegalArgumentException iae) {
        } catch (final Exception e) {
            Toast.makeText(getContext(), "Error dismissing dialog " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    //The fields from the Page details layout must be carefully set
    public void saveCurrentRow() {
        // Copies every main field into CURRENT_ROW with trimmed text, so "  12 " is stored as
        // "12". TIME changes only when CHRONO_TIME is non-empty. Without a current row, only a log
        // entry is made.
        if (fraPage.CURRENT_ROW != null) {
            fraPage.CURRENT_ROW.setCARD(EDT_CARD.getText().toString().trim());
            fraPage.CURRENT_ROW.setSHOT(EDT_SHOT.getText().toString().trim());
            fraPage.CURRENT_ROW.setLEN(EDT_LEN.getText().toString().trim());
            fraPage.CURRENT_ROW.setTAKE(EDT_TAKE.getText().toString().trim());
            fraPage.CURRENT_ROW.setCLIP(EDT_CLIP.getText().toString().trim());
            fraPage.CURRENT_ROW.setSC(EDT_SC.getText().toString().trim());
            fraPage.CURRENT_ROW.setSOUND(EDT_SOUND.getText().toString().trim());
            fraPage.CURRENT_ROW.setSOUND_NEW(EDT_SOUND_NEW.getText().toString().trim());
            fraPage.CURRENT_ROW.setOBSERVATION(EDT_OBS.getText().toString().trim());
            fraPage.CURRENT_ROW.setDESCRIPTION(EDT_DESC.getText().toString().trim());


            fraPage.CURRENT_ROW.setSC(EDT_SC.getText().toString().trim());
            fraPage.CURRENT_ROW.setTAKE(EDT_TAKE.getText().toString().trim());
            fraPage.CURRENT_ROW.setDESCRIPTION(EDT_DESC.getText().toString().trim());


            if (!CHRONO_TIME.equals("")) {
                fraPage.CURRENT_ROW.setTIME(CHRONO_TIME);
            }

            // Multicam values are written only while camera rows are visible. The target row is
            // POS_ROW + 1, the first row after the current one.
            if (clipLinearB.getVisibility() == View.VISIBLE || clipLinearC.getVisibility() == View.VISIBLE
                    || clipLinearD.getVisibility() == View.VISIBLE) {

                // For rows created as multicam, the arrays follow checkedItems order. With items C
                // and D, index 0 gets the C fields and index 1 the D fields.
                if (isMultiCamFromAddNewRow) {
                    num_cam = checkedItems.size();
                    Log.d("NumOfCameraValue:: ", num_cam + "");
                    String[] descArray = new String[num_cam];
                    String[] lenArray = new String[num_cam];
                    String[] clipArray = new String[num_cam];
                    String[] obsArray = new String[num_cam];
                    for (int i = 0; i < checkedItems.size(); i++) {
                        CheckedItemModel checkedItem = checkedItems.get(i);
                        Log.d("WhichItem:: ", i + " - " + checkedItem.getWhich());
                        switch (checkedItem.getWhich()) {
                            case "B":
                                descArray[i] = EDT_DESCB.getText().toString().trim();
                                lenArray[i] = EDT_LENB.getText().toString().trim();
                                clipArray[i] = EDT_CLIPB.getText().toString().trim();
                                obsArray[i] = EDT_OBSB.getText().toString().trim();
                                break;
                            case "C":
                                descArray[i] = EDT_DESCC.getText().toString().trim();
                                lenArray[i] = EDT_LENC.getText().toString().trim();
                                clipArray[i] = EDT_CLIPC.getText().toString().trim();
                                obsArray[i] = EDT_OBSC.getText().toString().trim();
                                break;
                            case "D":
                                descArray[i] = EDT_DESCD.getText().toString().trim();
                                lenArray[i] = EDT_LEND.getText().toString().trim();
                                clipArray[i] = EDT_CLIPD.getText().toString().trim();
                                obsArray[i] = EDT_OBSD.getText().toString().trim();
                                break;
                        }
                    }

                    ((actSpreadSheet) CONTEXT).updateDescMulticam(POS_ROW + 1, descArray, clipArray, lenArray, obsArray, EDT_SOUND_NEW.getText().toString().trim());
                } else {
                    Log.d("NumOfCameraValue:: ", num_cam + "");

                    // Otherwise the arrays hold num_cam + 1 entries filled B, C, D in order. For
                    // example, "3 CAM" gives num_cam 1, so two entries from B and C; a num_cam of
                    // -1 would give empty arrays.
                    String[] descArray = new String[num_cam + 1];
                    String[] lenArray = new String[num_cam + 1];
                    String[] clipArray = new String[num_cam + 1];
                    String[] obsArray = new String[num_cam + 1];

                    for (int i = 0; i < num_cam + 1; i++) {

                        if (i == 0) {
                            descArray[i] = EDT_DESCB.getText().toString().trim();
                            lenArray[i] = EDT_LENB.getText().toString().trim();
                            clipArray[i] = EDT_CLIPB.getText().toString().trim();
                            obsArray[i] = EDT_OBSB.getText().toString().trim();
                        } else if (i == 1) {

                            descArray[i] = EDT_DESCC.getText().toString().trim();
                            lenArray[i] = EDT_LENC.getText().toString().trim();
                            clipArray[i] = EDT_CLIPC.getText().toString().trim();
                            obsArray[i] = EDT_OBSC.getText().toString().trim();
                        } else if (i == 2) {
                            descArray[i] = EDT_DESCD.getText().toString().trim();
                            lenArray[i] = EDT_LEND.getText().toString().trim();
                            clipArray[i] = EDT_CLIPD.getText().toString().trim();
                            obsArray[i] = EDT_OBSD.getText().toString().trim();
                        }
                    }

                    ((actSpreadSheet) CONTEXT).updateDescMulticam(POS_ROW + 1, descArray, clipArray, lenArray, obsArray, EDT_SOUND_NEW.getText().toString().trim());
                }
            }


        } else {
            Log.d("ImageCurrentRow:: ", "Null");
        }
    }


    /**
     * Saves and marks the row saved before closing, and sets the fragment flag so it knows this
     * close came from Back rather than a button.
     */
    @Override
    public void onBackPressed() {
        saveCurrentRow();
        fraPage.ISSAVED = true;
        CONTEXT.unregisterReceiver(DialogbroadcastReceiver);
        mFraPage.dialogDetailsHasCloseByBackPress = true;
        super.onBackPressed();


    }

    /**
     * The broadcast carries elapsed milliseconds in the "time" extra; a missing extra shows as
     * 00:00.
     */
    private void updateTime(Intent intent) {
        int time = intent.getIntExtra("time", 0);
        updateTimer(time);
    }

    /**
     * Formats milliseconds as minutes and seconds. 125000 ms gives 2 whole minutes and 125 - 120 =
     * 5 seconds, shown as "02:05".
     */
    private void updateTimer(int time) {
        long hour = TimeUnit.MILLISECONDS.toMinutes(time);
        long mins = TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time));
        TIMER.setText((String.format("%02d", ((int) hour)) + ":" + String.format("%02d", ((int) mins))));
    }

    // Used to unregister the mReceiver
    public void unregisterReceiver() {
        // An IllegalArgumentException, raised when the receiver is no longer registered, is caught
        // and printed, so this can run after another closing path.
        try {
            CONTEXT.unregisterReceiver(DialogbroadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs a checked flag with its camera letter, "A" to "D", so saveCurrentRow can map each
     * array slot to the right set of fields.
     */
    class CheckedItemModel {
        private final boolean item;
        private final String which;

        public CheckedItemModel(boolean item, String which) {
            this.item = item;
            this.which = which;
        }

        public boolean isItem() {
            return item;
        }

        public String getWhich() {
            return which;
        }
    }
}
