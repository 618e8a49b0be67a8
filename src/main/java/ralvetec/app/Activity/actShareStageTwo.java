package ralvetec.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.ProductionCurrentTable;
import ralvetec.app.Database.ProductionPreviousTable;
import ralvetec.app.Database.ProductionTodayTable;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.PreviousData;
import ralvetec.app.pojo.ProductionCurrent;
import ralvetec.app.pojo.ProductionToday;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.Fracciones;
import ralvetec.app.utils.MyTimePickerDialog;
import ralvetec.app.utils.TimePicker;
import ralvetec.app.utils.Utils;

/**
 * Holds the screen state in its EditText fields and copies it to and from the shared report entry;
 * most helpers read the current field text rather than the report, so the order in which fields
 * are filled matters. The days field is the divisor for every average and must hold a positive
 * number before any average is computed.
 */
public class actShareStageTwo extends BaseActivity implements OnClickListener {

    /**
     * Never holds anything but the empty string; it is only written to the log when Next is
     * pressed.
     */
    private final String previous_date = "";
    /**
     * The Pages EditText of each table row, added in row order by init after the list is cleared;
     * checkTopPagesListFractions validates each of them before Next may proceed.
     */
    private final List<EditText> topPagesList = new ArrayList<>();

    /**
     * Created on first use by init or setMinHoursRemain and then reused to read the page headers
     * for the film and selected date.
     */
    private PageHeaderTable PAGE_HEADE_TABLE;

    /**
     * Created in init and used there only to read the stored column options preference.
     */
    private Utils UTILS;

    private EditText edtRemainScenePrev, edtRemainSceneToday,
            edtRemainSceneToDate, edtRemainSceneAvg,
            edtRemainSceneTODO, edtRemainSceneTotal = null;

    private EditText edtRemainShotsPrev, edtRemainShotsToday,
            edtRemainShotsToDate, edtRemainShotsAvg = null;

    /**
     * Minute summary columns holding HH:MM:SS text. They are not focusable and change only through
     * their time picker dialogs or through the calculations.
     */
    private EditText edtRemainMinsPrev, edtRemainMinsToday, edtRemainMinsToDate,
            edtRemainMinsAvg = null;

    /**
     * Page summary columns holding whole pages and eighths such as "2 3/8". ToDate and Total are
     * disabled because calculateTotalPages derives them.
     */
    private EditText edtRemainPagesPrev, edtRemainPagesToday,
            edtRemainPagesToDate, edtRemainPagesAvg, edtRemainPagesTODO,
            edtRemainPagesTotal = null;

    private EditText edtRemainERTPrev, edtRemainERTToday, edtRemainERTToDate,
            edtRemainERTTodo, edtRemainERTTotal = null;

    /**
     * ART time columns, kept by the same rules as the ERT columns and edited through the same kind
     * of pickers.
     */
    private EditText edtRemainARTPrev, edtRemainARTToday, edtRemainARTToDate,
            edtRemainARTTodo, edtRemainARTTotal = null;

    /**
     * Signed differences between the ERT and ART columns, written by calculateDiffA_ERT; "+" means
     * the ART value is equal or larger, "-" that the ERT value is larger.
     */
    private EditText edtRemainDifPrev, edtRemainDifToday, edtRemainDifToDate,
            edtRemainDifTodo, edtRemainDifTotal = null;

    /**
     * US symbols force a point as the decimal separator, so text produced by dFormat can be read
     * back with Double.parseDouble whatever the device locale is.
     */
    private final DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Formats with at most one decimal digit and drops a trailing zero: 2.76 prints as "2.8" and
     * 3.0 as "3". Integer arguments therefore come back as plain digit strings that
     * Integer.parseInt accepts.
     */
    private final DecimalFormat dFormat = new DecimalFormat("#.#", otherSymbols);
    /**
     * Scratch total of the integer row shots, reset to 0 before each recount by the shot
     * listeners, sumShotsValues and PagesCalculation; its value between those calls carries no
     * meaning.
     */
    private int sum = 0;

    /**
     * Table helpers created lazily by readValuesfromTable or savedDataProductionReport and kept
     * for the life of the activity.
     */
    private ProductionTodayTable TBL_REPORTDATATODAY;
    private ProductionCurrentTable TBL_REPORTDATACURRENT;
    private ProductionPreviousTable TBL_PREVIOUS;

    /**
     * Last parsed Prev and Today counts for scenes and shots, with empty text read as 0; each
     * calculation reparses them from the fields before use.
     */
    private int db_prev_scene = 0, db_today_scene = 0,
            db_prev_shot = 0, db_today_shot = 0;

    /**
     * Minute and second values that seed the row time picker, parsed from the clicked row's
     * "MM:SS" text.
     */
    private int Minute = 0, Seconds = 0;
    /**
     * Hour, minute and second seeds for the summary time pickers. Group 1 belongs to Mins Prev,
     * group 3 to Mins ToDate and group 4 to Mins Avg; group 2 is shared by Mins Today and all ERT
     * and ART pickers, and each click reparses its own field into it before the dialog opens, so
     * no value carries over between fields.
     */
    private int remainHour1 = 0, remainMinute1 = 0, remainSecond1 = 0;
    private int remainHour2 = 0, remainMinute2 = 0, remainSecond2 = 0;
    private int remainHour3 = 0, remainMinute3 = 0, remainSecond3 = 0;
    private int remainhour4 = 0, remainMinute4 = 0, remainSecond4 = 0;
    /**
     * Day count text from the first page header, used as the divisor of every average. It stays
     * empty when init finds no headers, and onCreate then skips the later calculations; init turns
     * "0" into "1".
     */
    private String days = "";
    /**
     * Set in init when the stored column options contain 0; the ART/ERT difference layouts are
     * then hidden.
     */
    private boolean bHideART_ERT = false;

    /**
     * True when Integer.parseInt accepts the text: "12" and "-3" pass, while "", " 12" and "1.5"
     * fail. Used to leave non-numeric row shots out of every shot sum.
     */
    private static boolean checkInt(String s) {
        try {
            Integer.parseInt(s);
        } catch (Exception ex) {
            return false;
        }//end catch
        return true;
    }//end checkInt

    //Override public method onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_stage_two);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        editor.apply();
        readValuesfromTable();
        initView();
        setEventOnView();
        // init reads the page headers and sets days; every average computed after this divides by
        // it.
        init();
        // An empty days means init found no page headers or failed before reading them, so the
        // averages below would have no divisor to parse.
        if (days.isEmpty()) return;
        // Recounts today's shots and refreshes pages and minutes, then the shot ToDate and Avg,
        // then the ERT/ART ToDate and Total columns, and last their differences, which read those
        // columns.
        sumShotsValues();
        updateCellRemainShots();
        calculateART_ERTsRemain();
        calculateDiffA_ERT();
    }

    /**
     * Init View
     */
    private void initView() {
        // Binds the summary fields, limits the pages fields to page text, makes the time fields
        // picker-only and shows the values readValuesfromTable stored in the report.
        edtRemainScenePrev = findViewById(R.id.edtRemainScene1);
        edtRemainSceneToday = findViewById(R.id.edtRemainScene2);
        edtRemainSceneToDate = findViewById(R.id.edtRemainScene3);
        edtRemainSceneAvg = findViewById(R.id.edtRemainScene4);
        edtRemainSceneTODO = findViewById(R.id.edtRemainScene5);
        edtRemainSceneTotal = findViewById(R.id.edtRemainSceneTotals);

        edtRemainShotsPrev = findViewById(R.id.edtRemainShots1);
        edtRemainShotsToday = findViewById(R.id.edtRemainShots2);
        edtRemainShotsToDate = findViewById(R.id.edtRemainShots3);
        edtRemainShotsAvg = findViewById(R.id.edtRemainShots4);

        edtRemainMinsPrev = findViewById(R.id.edtRemainMins1);
        edtRemainMinsToday = findViewById(R.id.edtRemainMins2);
        edtRemainMinsToDate = findViewById(R.id.edtRemainMins3);
        edtRemainMinsAvg = findViewById(R.id.edtRemainMins4);

        edtRemainPagesPrev = findViewById(R.id.edtRemainPages1);
        edtRemainPagesToday = findViewById(R.id.edtRemainPages2);
        edtRemainPagesToDate = findViewById(R.id.edtRemainPages3);
        edtRemainPagesAvg = findViewById(R.id.edtRemainPages4);
        edtRemainPagesTODO = findViewById(R.id.edtRemainPages5);
        edtRemainPagesTotal = findViewById(R.id.edtRemainPagesTotal);

        // Only spaces, digits and '/' can be typed, which is enough for entries such as "2", "3/8"
        // or "2 3/8".
        edtRemainPagesToday.setKeyListener(DigitsKeyListener
                .getInstance(" 0123456789/8"));
        edtRemainPagesPrev.setKeyListener(DigitsKeyListener
                .getInstance(" 0123456789/8"));
        edtRemainPagesAvg.setKeyListener(DigitsKeyListener
                .getInstance(" 0123456789/8"));
        edtRemainPagesTODO.setKeyListener(DigitsKeyListener
                .getInstance(" 0123456789/8"));
        edtRemainPagesTotal.setKeyListener(DigitsKeyListener
                .getInstance(" 0123456789/8"));

        // setRawInputType changes only the keyboard that is asked for, leaving the
        // DigitsKeyListener set above as the filter on what is typed.
        edtRemainPagesToday.setRawInputType(InputType.TYPE_CLASS_TEXT);
        edtRemainPagesPrev.setRawInputType(InputType.TYPE_CLASS_TEXT);
        edtRemainPagesPrev.setRawInputType(InputType.TYPE_CLASS_TEXT);
        edtRemainPagesAvg.setRawInputType(InputType.TYPE_CLASS_TEXT);
        edtRemainPagesTODO.setRawInputType(InputType.TYPE_CLASS_TEXT);
        edtRemainPagesTotal.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // ToDate and Total are outputs of calculateTotalPages and cannot be edited by hand.
        edtRemainPagesToDate.setEnabled(false);
        edtRemainPagesTotal.setEnabled(false);

        edtRemainERTPrev = findViewById(R.id.edtRemainERT1);
        edtRemainERTToday = findViewById(R.id.edtRemainERT2);
        edtRemainERTToDate = findViewById(R.id.edtRemainERT3);
        edtRemainERTTodo = findViewById(R.id.edtRemainERT4);
        edtRemainERTTotal = findViewById(R.id.edtRemainERT5);

        edtRemainARTPrev = findViewById(R.id.edtRemainART1);
        edtRemainARTToday = findViewById(R.id.edtRemainART2);
        edtRemainARTToDate = findViewById(R.id.edtRemainART3);
        edtRemainARTTodo = findViewById(R.id.edtRemainART4);
        edtRemainARTTotal = findViewById(R.id.edtRemainART5);

        edtRemainDifPrev = findViewById(R.id.edtRemainART_Dif1);
        edtRemainDifToday = findViewById(R.id.edtRemainART_Dif2);
        edtRemainDifToDate = findViewById(R.id.edtRemainART_Dif3);
        edtRemainDifTodo = findViewById(R.id.edtRemainART_Dif4);
        edtRemainDifTotal = findViewById(R.id.edtRemainART_Dif5);

        // Not focusable, so a tap reaches the click listener that opens a time picker instead of
        // raising a keyboard.
        edtRemainMinsPrev.setFocusable(false);
        edtRemainMinsToday.setFocusable(false);
        edtRemainMinsToDate.setFocusable(false);
        edtRemainMinsAvg.setFocusable(false);

        // The ERT and ART columns are edited by picker as well; the difference columns have no
        // listener and only show what calculateDiffA_ERT writes.
        edtRemainERTPrev.setFocusable(false);
        edtRemainERTToday.setFocusable(false);
        edtRemainERTToDate.setFocusable(false);
        edtRemainERTTodo.setFocusable(false);
        edtRemainERTTotal.setFocusable(false);
        edtRemainARTPrev.setFocusable(false);
        edtRemainARTToday.setFocusable(false);
        edtRemainARTToDate.setFocusable(false);
        edtRemainARTTodo.setFocusable(false);
        edtRemainARTTotal.setFocusable(false);
        edtRemainDifPrev.setFocusable(false);
        edtRemainDifToday.setFocusable(false);
        edtRemainDifToDate.setFocusable(false);
        edtRemainDifTodo.setFocusable(false);
        edtRemainDifTotal.setFocusable(false);

        // Prev values were put into the report by readValuesfromTable, either from the previous
        // table or as "0" and "00:00:00" defaults.
        edtRemainScenePrev.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .getRemainScenePrev());
        edtRemainShotsPrev.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .getRemainShotsPrev());
        edtRemainMinsPrev.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .getRemainMinsPrev());
        edtRemainPagesPrev.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .getRemainPagesPrev());
        edtRemainERTPrev.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .getRemainERTPrev());
        edtRemainARTPrev.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .getRemainARTPrev());

        // Scenes Today is the number of entries in the report's scene list, not a value the user
        // types.
        edtRemainSceneToday.setText(String.valueOf(Constants.LST_REPORTDATA
                .get(Constants.REPORT_DATA_POSITION).LST_SCENE.size()));
        edtRemainPagesTODO.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .getRemainPagesTODO());
        edtRemainERTTodo.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .getRemainERT4());
        edtRemainARTTodo.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .getRemainART4());
        edtRemainSceneTODO.setText(String.valueOf(Constants.LST_REPORTDATA
                .get(Constants.REPORT_DATA_POSITION).getRemainSceneTODO()));

    }//end initView

    /**
     * Attaches the summary field listeners. Text fields recompute when they lose focus or receive
     * an IME action; time fields open a picker on click, and the picker callback writes HH:MM:SS
     * and refreshes the columns that depend on it.
     */
    private void setEventOnView() {

        // Leaving the field recomputes scene ToDate and Avg from both scene fields.
        edtRemainScenePrev.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setRemainScenes();
                }
            }
        });
        // The enter key branch runs only when a KeyEvent comes with the action. Returning false
        // leaves the default IME handling in place.
        edtRemainScenePrev.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs on the search, go or done action or on the enter key
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_GO) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    setRemainScenes();
                }
                return false;
            }//end onEditorAction
        });//end edtRemainScenePrev

        // Unlike the Prev listener above, the whole test here requires a non-null event, so an
        // action delivered without a KeyEvent does nothing; the focus listener below still
        // recomputes when the field is left.
        edtRemainSceneToday.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_GO) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    setRemainScenes();
                }
                return false;
            }//end onEditorAction
        });//end edtRemainSceneToday

        edtRemainSceneToday.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setRemainScenes();
                }
            }
        });

        edtRemainSceneTODO.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (event != null && ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_GO) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        (event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    calculateTotalScenes();
                }
                return false;
            }//end onEditorAction
        });//end edtRemainSceneTODO

        edtRemainSceneTODO.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    calculateTotalScenes();
                }
            }//end onFocusChange
        });//end edtRemainSceneTODO

        edtRemainShotsPrev.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (event != null && ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_GO) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        (event.getAction() == KeyEvent.ACTION_DOWN && event
                                .getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    setRemainScenes();
                }
                return false;
            }//end onEditorAction
        });//end edtRemainShotsPrev

        edtRemainShotsPrev.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setRemainScenes();
                }
            }
        });

        edtRemainShotsToday.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (event != null && ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_GO) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        (event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode()
                                == KeyEvent.KEYCODE_ENTER))) {
                    setRemainScenes();
                }
                return false;
            }//end onEditorAction
        });//end edtRemainShotsToday

        edtRemainShotsToday.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setRemainScenes();
                }
            }
        });//end edtRemainShotsToday

        // Opens a picker seeded from the current Mins Prev value and, on confirmation, recomputes
        // Mins ToDate and Avg through setTimeRemain.
        edtRemainMinsPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text opens the picker at 00:00:00.
                if (edtRemainMinsPrev.getText().toString().trim()
                        .equalsIgnoreCase("")) {
                    remainHour1 = 0;
                    remainMinute1 = 0;
                    remainSecond1 = 0;
                } else {
                    String time = edtRemainMinsPrev.getText().toString().trim();
                    // Text that is not HH:MM:SS gets a toast from isValidTimeFormat and no dialog
                    // opens.
                    if (isValidTimeFormat(time)) {
                        // Read the HH:MM:SS parts by position
                        remainHour1 = Integer.parseInt(time.substring(0, 2));
                        remainMinute1 = Integer.parseInt(time.substring(3, 5));
                        remainSecond1 = Integer.parseInt(time.substring(6, 8));
                    } else {
                        return;
                    }

                }
                MyTimePickerDialog mTimePicker = new MyTimePickerDialog(actShareStageTwo.this, new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                        // The picker values are written as zero-padded HH:MM:SS, the form every
                        // time helper here splits on ':'.
                        edtRemainMinsPrev.setText(String.format("%02d", hourOfDay)+":"+String.format("%02d",minute)+":"+String.format("%02d",seconds));
                        if (!edtRemainMinsPrev.getText().toString().trim()
                                .equalsIgnoreCase("")) {
                            String time1 = edtRemainMinsPrev.getText().toString().trim();
                            String time2 = edtRemainMinsToday.getText().toString()
                                    .trim();
                            // The field was just written, so the check above always passes; ToDate
                            // and Avg are rebuilt from Prev and the current Mins Today text.
                            setTimeRemain(time1, time2);
                        }
                    }
                }, remainHour1, remainMinute1, remainSecond1, true, true);
                mTimePicker.show();
            }//end onClick
        });//end edtRemainMinsPrev

        // Same flow for Mins Today, seeded through the shared group 2 values.
        edtRemainMinsToday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtRemainMinsToday.getText().toString().trim()
                        .equalsIgnoreCase("")) {
                    remainHour2 = 0;
                    remainMinute2 = 0;
                    remainSecond2 = 0;
                }
                else {

                    String time = edtRemainMinsToday.getText().toString().trim();
                    if (isValidTimeFormat(time)) {

                        // Read the HH:MM:SS parts by position
                        remainHour2 = Integer.parseInt(time.substring(0, 2));
                        remainMinute2 = Integer.parseInt(time.substring(3, 5));
                        remainSecond2=Integer.parseInt(time.substring(6, 8));
                    }
                    else
                    {
                        return;
                    }

                }//end else
                MyTimePickerDialog mTimePicker = new MyTimePickerDialog(actShareStageTwo.this, new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                        edtRemainMinsToday.setText(String.format("%02d", hourOfDay)+":"+String.format("%02d",minute)+":"+String.format("%02d",seconds));
                        // ToDate and Avg are recomputed only while Mins Prev has text.
                        if (!edtRemainMinsPrev.getText().toString().trim().equalsIgnoreCase("")) {
                            String time1 = edtRemainMinsPrev.getText().toString().trim();
                            String time2 = edtRemainMinsToday.getText().toString().trim();
                            setTimeRemain(time1, time2);

                        }//end If edtRemainMinsPrev not equality to ""
                    }
                }, remainHour2, remainMinute2, remainSecond2, true, true);
                mTimePicker.show();
            }//end onClick
        });// end edtRemainMinsToday

        // The Mins ToDate picker only replaces its own text and nothing else is recomputed. Since
        // addTimes never wraps at 24 hours, a ToDate of 24:00:00 or more fails isValidTimeFormat
        // and the click opens no picker.
        edtRemainMinsToDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtRemainMinsToDate.getText().toString().trim()
                        .equalsIgnoreCase("")) {
                    remainHour3 = 0;
                    remainMinute3 = 0;
                    remainSecond3 = 0;
                } else {
                    String time = edtRemainMinsToDate.getText().toString().trim();
                    if (isValidTimeFormat(time)) {
                        // Read the HH:MM:SS parts by position
                        remainHour3 = Integer.parseInt(time.substring(0, 2));
                        remainMinute3 = Integer.parseInt(time.substring(3, 5));
                        remainSecond3 = Integer.parseInt(time.substring(6, 8));
                    } else {
                        return;
                    }
                }

                MyTimePickerDialog mTimePicker = new MyTimePickerDialog(actShareStageTwo.this, new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                        edtRemainMinsToDate.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute)+":"+String.format("%02d",seconds));
                    }
                }, remainHour3, remainMinute3, remainSecond3, true, true);
                mTimePicker.show();
            }//end onClick
        });//end edtRemainMinsToDate

        // As with ToDate, the chosen time is only shown; it reaches the report when the screen is
        // saved.
        edtRemainMinsAvg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtRemainMinsAvg.getText().toString().trim()
                        .equalsIgnoreCase("")) {
                    remainhour4 = 0;
                    remainMinute4 = 0;
                    remainSecond4 = 0;
                } else {
                    String time = edtRemainMinsAvg.getText().toString().trim();
                    if (isValidTimeFormat(time)) {
                        // Read the HH:MM:SS parts by position
                        remainhour4 = Integer.parseInt(time.substring(0, 2));
                        remainMinute4 = Integer.parseInt(time.substring(3, 5));
                        remainSecond4 = Integer.parseInt(time.substring(6, 8));
                    } else {
                        return;
                    }
                }

                MyTimePickerDialog mTimePicker = new MyTimePickerDialog(actShareStageTwo.this, new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                        edtRemainMinsAvg.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute)+":"+ String.format("%02d", seconds));
                    }
                }, remainhour4, remainMinute4, remainSecond4, true, true);
                mTimePicker.show();
            }//end onClick
        });//end edtRemainMinsAvg


        // Pages Prev goes into the report before recalculating because calculateTotalPages reads
        // Prev from the report, not from this field.
        edtRemainPagesPrev.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_GO) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        (event.getAction() == KeyEvent.ACTION_DOWN && event
                                .getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                            .setRemainPagesPrev(
                                    edtRemainPagesPrev.getText().toString()
                                            .trim());
                    calculateTotalPages();
                }
                return false;
            }//end onEditorAction
        });//end edtRemainPagesPrev

        edtRemainPagesPrev.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                            .setRemainPagesPrev(
                                    edtRemainPagesPrev.getText().toString()
                                            .trim());
                    calculateTotalPages();
                }
            }
        });//end  edtRemainPagesPrev

        // Pages Today is stored the same way, although calculateTotalPages reads Today from the
        // field itself.
        edtRemainPagesToday.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_GO) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        (event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                    Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                            .setRemainPagesToday(
                                    edtRemainPagesToday.getText().toString()
                                            .trim());
                    calculateTotalPages();
                }//end If actionId
                return false;
            }//end onEditorAction
        });//end edtRemainPagesToday

        edtRemainPagesToday.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                            .setRemainPagesToday(
                                    edtRemainPagesToday.getText().toString()
                                            .trim());
                    calculateTotalPages();
                }
            }
        });//end edtRemainPagesToday

        edtRemainPagesTODO.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (event != null && ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_GO) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        (event.getAction() == KeyEvent.ACTION_DOWN && event
                                .getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                            .setRemainPagesTODO(
                                    edtRemainPagesTODO.getText().toString()
                                            .trim());
                    calculateTotalPages();
                }
                return false;
            }//end onEditorAction
        });//end edtRemainPagesTODO


        edtRemainPagesTODO.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                            .setRemainPagesTODO(
                                    edtRemainPagesTODO.getText().toString()
                                            .trim());
                    calculateTotalPages();
                }
            }
        });//end edtRemainPagesTODO

        edtRemainERTToday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtRemainERTToday.getText().toString().trim()
                        .equalsIgnoreCase("")) {
                    remainHour2 = 0;
                    remainMinute2 = 0;
                    remainSecond2 = 0;
                } else {
                    String time = edtRemainERTToday.getText().toString().trim();
                    if (isValidTimeFormat(time)) {
                        // Read the HH:MM:SS parts by position
                        remainHour2 = Integer.parseInt(time.substring(0, 2));
                        remainMinute2 = Integer.parseInt(time.substring(3, 5));
                        remainSecond2 = Integer.parseInt(time.substring(6, 8));
                    } else {
                        return;
                    }
                }

                MyTimePickerDialog mTimePicker = new MyTimePickerDialog(actShareStageTwo.this, new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                        edtRemainERTToday.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", seconds));

                        // With Prev empty, Today alone is copied into ToDate and Total.
                        if (!edtRemainERTPrev.getText().toString().trim().equalsIgnoreCase("")) {
                            String time1 = edtRemainERTPrev.getText().toString().trim();
                            String time2 = edtRemainERTToday.getText().toString().trim();
                            String result = addTimes(time1, time2);
                            edtRemainERTToDate.setText(result);
                            String time3 = edtRemainERTTodo.getText().toString().trim();
                            String time4 = result;
                            String resulttodo = addTimes(time3, time4);
                            edtRemainERTTotal.setText(resulttodo);
                        } else {
                            edtRemainERTTotal.setText(edtRemainERTToday.getText());
                            edtRemainERTToDate.setText(edtRemainERTToday.getText());
                        }
                        // edtRemainERTToDate + edtRemainERTTodo
                        String time3 = edtRemainERTToDate.getText().toString().trim();
                        String time4 = edtRemainERTTodo.getText().toString().trim();
                        String resulttodo = addTimes(time3, time4);
                        edtRemainERTTotal.setText(resulttodo);
                        // Runs last because it reads the ERT and ART fields just written.
                        calculateDiffA_ERT();
                    }
                }, remainHour2, remainMinute2, remainSecond2, true, true);
                mTimePicker.show();
            }
        });//end edtRemainERTToday

        // ART Today follows the same steps as ERT Today on the ART fields.
        edtRemainARTToday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtRemainARTToday.getText().toString().trim()
                        .equalsIgnoreCase("")) {
                    remainHour2 = 0;
                    remainMinute2 = 0;
                    remainSecond2 = 0;
                } else {
                    String time = edtRemainARTToday.getText().toString().trim();
                    if (isValidTimeFormat(time)) {
                        // Read the HH:MM:SS parts by position
                        remainHour2 = Integer.parseInt(time.substring(0, 2));
                        remainMinute2 = Integer.parseInt(time.substring(3, 5));
                        remainSecond2 = Integer.parseInt(time.substring(6, 8));
                    } else {
                        return;
                    }
                }

                MyTimePickerDialog mTimePicker = new MyTimePickerDialog(actShareStageTwo.this, new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker v, int hour, int minute, int seconds) {
                        edtRemainARTToday.setText(String.format("%02d", hour)+":"+String.format("%02d",minute)+":"+String.format("%02d",seconds));

                        if (!edtRemainARTPrev.getText().toString()
                                .trim().equalsIgnoreCase("")) {
                            String time1 = edtRemainARTPrev.getText()
                                    .toString().trim();
                            String time2 = edtRemainARTToday.getText()
                                    .toString().trim();
                            String result = addTimes(time1, time2);
                            edtRemainARTToDate.setText(result);
                            String time3 = edtRemainARTTodo.getText().toString()
                                    .trim();
                            String time4 = result;
                            String resulttodo = addTimes(time3, time4);
                            edtRemainARTTotal.setText(resulttodo);
                        }//end If edtRemainARTPrev not equal to ""
                        else {
                            edtRemainARTTotal.setText(edtRemainARTToday
                                    .getText());
                            edtRemainARTToDate.setText(edtRemainARTToday
                                    .getText());
                        }
                        String time3 = edtRemainARTToDate.getText().toString()
                                .trim();
                        String time4 = edtRemainARTTodo.getText().toString()
                                .trim();
                        String resulttodo = addTimes(time3, time4);
                        edtRemainARTTotal.setText(resulttodo);
                        calculateDiffA_ERT();
                    }
                }, remainHour2, remainMinute2, remainSecond2, true, true);
                mTimePicker.show();
            }
        });//end edtRemainARTToday

        edtRemainERTPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtRemainERTPrev.getText().toString().trim()
                        .equalsIgnoreCase("")) {
                    remainHour2 = 0;
                    remainMinute2 = 0;
                    remainSecond2 = 0;
                } else {
                    String time = edtRemainERTPrev.getText().toString().trim();
                    if (isValidTimeFormat(time)) {
                        // Read the HH:MM:SS parts by position
                        remainHour2 = Integer.parseInt(time.substring(0, 2));
                        remainMinute2 = Integer.parseInt(time.substring(3, 5));
                        remainSecond2 = Integer.parseInt(time.substring(6, 8));
                    } else {
                        return;
                    }
                }

                MyTimePickerDialog mTimePicker = new MyTimePickerDialog(actShareStageTwo.this, new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker v, int hourOfDay, int minute, int seconds) {
                        edtRemainERTPrev.setText(String.format("%02d", hourOfDay)+":"+
                                String.format("%02d", minute)+":"+String.format("%02d",seconds));
                        // edtRemainERTToDate
                        String time1 = edtRemainERTPrev.getText().toString()
                                .trim();
                        String time2 = edtRemainERTToday.getText().toString()
                                .trim();
                        String result = addTimes(time1, time2);
                        edtRemainERTToDate.setText(result);
                        // edtRemainERTtotal
                        String time3 = result;
                        String time4 = edtRemainERTTodo.getText().toString()
                                .trim();
                        String resulttodo = addTimes(time3, time4);
                        edtRemainERTTotal.setText(resulttodo);
                        calculateDiffA_ERT();
                    }
                }, remainHour2, remainMinute2, remainSecond2, true, true);
                mTimePicker.show();
            }
        });//end edtRemainERTPrev

        // ART Prev mirrors ERT Prev on the ART fields.
        edtRemainARTPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtRemainARTPrev.getText().toString().trim()
                        .equalsIgnoreCase("")) {
                    remainHour2 = 0;
                    remainMinute2 = 0;
                    remainSecond2 = 0;
                } else {
                    String time = edtRemainARTPrev.getText().toString().trim();
                    if (isValidTimeFormat(time)) {
                        // Read the HH:MM:SS parts by position
                        remainHour2 = Integer.parseInt(time.substring(0, 2));
                        remainMinute2 = Integer.parseInt(time.substring(3, 5));
                        remainSecond2 = Integer.parseInt(time.substring(6, 8));
                    } else {
                        return;
                    }
                }

                MyTimePickerDialog mTimePicker = new MyTimePickerDialog(actShareStageTwo.this, new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker v, int hour, int minute, int seconds) {
                        edtRemainARTPrev.setText(String.format("%02d", hour) + ":" +
                                String.format("%02d", minute)+":"+String.format("%02d",seconds));
                        String time1 = edtRemainARTPrev.getText().toString().trim();
                        String time2 = edtRemainARTToday.getText().toString().trim();
                        String result = addTimes(time1, time2);
                        edtRemainARTToDate.setText(result);

                        String time3 = result;
                        String time4 = edtRemainARTTodo.getText().toString().trim();
                        String resulttodo = addTimes(time3, time4);
                        edtRemainARTTotal.setText(resulttodo);
                        calculateDiffA_ERT();
                    }
                }, remainHour2, remainMinute2, remainSecond2, true, true);
                mTimePicker.show();
            }
        });//end edtRemainARTPrev

        edtRemainERTTodo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtRemainERTTodo.getText().toString().trim()
                        .equalsIgnoreCase("")) {
                    remainHour2 = 0;
                    remainMinute2 = 0;
                    remainSecond2 = 0;
                } else {
                    String time = edtRemainERTTodo.getText().toString().trim();
                    if (isValidTimeFormat(time)) {
                        // Read the HH:MM:SS parts by position
                        remainHour2 = Integer.parseInt(time.substring(0, 2));
                        remainMinute2 = Integer.parseInt(time.substring(3, 5));
                        remainSecond2 = Integer.parseInt(time.substring(6, 8));
                    } else {
                        return;
                    }
                }

                MyTimePickerDialog mTimePicker = new MyTimePickerDialog(actShareStageTwo.this, new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker v, int hour, int minute, int seconds) {
                        edtRemainERTTodo.setText(String.format("%02d", hour) + ":" +
                                String.format("%02d", minute)+":"+String.format("%02d",seconds));

                        if (!edtRemainERTToDate.getText().toString()
                                .trim().equalsIgnoreCase("")) {
                            String time1 = edtRemainERTToDate.getText()
                                    .toString().trim();
                            String time2 = edtRemainERTTodo.getText()
                                    .toString().trim();
                            String result = addTimes(time1, time2);
                            edtRemainERTTotal.setText(result);
                        }
                        String time3 = edtRemainERTToDate.getText().toString()
                                .trim();
                        String time4 = edtRemainERTTodo.getText().toString()
                                .trim();
                        String resulttodo = addTimes(time3, time4);
                        edtRemainERTTotal.setText(resulttodo);
                        calculateDiffA_ERT();
                    }
                }, remainHour2, remainMinute2, remainSecond2, true, true);
                mTimePicker.show();
            }
        });//end edtRemainERTTodo

        edtRemainARTTodo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtRemainARTTodo.getText().toString().trim()
                        .equalsIgnoreCase("")) {
                    remainHour2 = 0;
                    remainMinute2 = 0;
                    remainSecond2 = 0;
                } else {
                    String time = edtRemainARTTodo.getText().toString().trim();
                    if (isValidTimeFormat(time)) {
                        // Read the HH:MM:SS parts by position
                        remainHour2 = Integer.parseInt(time.substring(0, 2));
                        remainMinute2 = Integer.parseInt(time.substring(3, 5));
                        remainSecond2 = Integer.parseInt(time.substring(6, 8));
                    } else {
                        return;
                    }
                }

                MyTimePickerDialog mTimePicker = new MyTimePickerDialog(actShareStageTwo.this, new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker v, int hour, int minute, int seconds) {
                        edtRemainARTTodo.setText(String.format("%02d", hour) + ":" +
                                String.format("%02d", minute)+":"+String.format("%02d",seconds));

                        if (!edtRemainARTToDate.getText().toString()
                                .trim().equalsIgnoreCase("")) {
                            String time1 = edtRemainARTToDate.getText()
                                    .toString().trim();

                            String time2 = edtRemainARTTodo.getText()
                                    .toString().trim();
                            String result = addTimes(time1, time2);
                            edtRemainARTTotal.setText(result);

                        }
                        String time3 = edtRemainARTToDate.getText().toString()
                                .trim();
                        String time4 = edtRemainARTTodo.getText().toString()
                                .trim();
                        String resulttodo = addTimes(time3, time4);
                        edtRemainARTTotal.setText(resulttodo);
                        calculateDiffA_ERT();
                    }
                }, remainHour2, remainMinute2, remainSecond2, true, true);
                mTimePicker.show();

            }
        });//end edtRemainARTTodo

    }//end setEventOnView

    private void readValuesfromTable() {


        if (!Constants.NEW_REPORT) {

            if (TBL_REPORTDATACURRENT == null) {
                TBL_REPORTDATACURRENT = new ProductionCurrentTable(
                        this);
            }//end If TBL_REPORTDATACURRENT==null
            // Rows saved by insertCurrentValue in savedDataProductionReport, matched back to the
            // page rows by their row id.
            List<ProductionCurrent> lst_dataCurrents = TBL_REPORTDATACURRENT
                    .getPreviousDate(
                            Constants.selected_production_date,
                            actSpreadSheet.FILM_ID);
            if (lst_dataCurrents != null) {

                LinkedHashMap<Integer, SheetPageRow> lst_PAGE_ROWS = Constants.LST_REPORTDATA
                        .get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS();

                for (ProductionCurrent dataCurrent : lst_dataCurrents) {

                    SheetPageRow sheetPageRow = lst_PAGE_ROWS.get(dataCurrent
                            .getROW_ID());
                    // A saved row whose id is not among the report's page rows is skipped.
                    if (sheetPageRow != null) {
                        sheetPageRow.setPAGES(dataCurrent.getPAGE());
                        sheetPageRow.setTIME(dataCurrent.getMIN());
                    }//end If sheetPageRow!=null
                }//end for
            }//end If lst_dataCurrents!=null
            if (TBL_REPORTDATATODAY == null) {
                TBL_REPORTDATATODAY = new ProductionTodayTable(this);
            }//end if!=null
            ProductionToday dataToday = TBL_REPORTDATATODAY
                    .getPreviousDate(
                            Constants.selected_production_date,
                            actSpreadSheet.FILM_ID);

            if (dataToday != null) {
                Constants.LST_REPORTDATA.get(
                        Constants.REPORT_DATA_POSITION).setRemainARTToday(
                        dataToday.getART());
                Constants.LST_REPORTDATA.get(
                        Constants.REPORT_DATA_POSITION).setRemainERTToday(
                        dataToday.getERT());
                Constants.LST_REPORTDATA.get(
                        Constants.REPORT_DATA_POSITION).setRemainARTTODO(
                        dataToday.getARTTODO());
                Constants.LST_REPORTDATA.get(
                        Constants.REPORT_DATA_POSITION).setRemainERTTODO(
                        dataToday.getERTTODO());
                Constants.LST_REPORTDATA.get(
                        Constants.REPORT_DATA_POSITION).setRemainPagesTODO(
                        dataToday.getPAGETODO());
                Constants.LST_REPORTDATA.get(
                        Constants.REPORT_DATA_POSITION).setRemainSceneTODO(
                        dataToday.getSCENETODO());
            } else {
                Constants.LST_REPORTDATA.get(
                        Constants.REPORT_DATA_POSITION).setRemainARTToday(
                        "00:00:00");
                Constants.LST_REPORTDATA.get(
                        Constants.REPORT_DATA_POSITION).setRemainERTToday(
                        "00:00:00");
                Constants.LST_REPORTDATA.get(
                        Constants.REPORT_DATA_POSITION).setRemainERTTODO(
                        "00:00:00");
                Constants.LST_REPORTDATA.get(
                        Constants.REPORT_DATA_POSITION).setRemainARTTODO(
                        "00:00:00");
                Constants.LST_REPORTDATA.get(
                        Constants.REPORT_DATA_POSITION).setRemainPagesTODO(
                        "0");
                Constants.LST_REPORTDATA.get(
                        Constants.REPORT_DATA_POSITION).setRemainSceneTODO(
                        "0");

            }


        }

        // Prev values come from the previous table, which savedDataProductionReport fills with
        // this screen's ToDate values through insertPreviousValue.
        PreviousData dataPrevious = new ProductionPreviousTable(
                this).getPreviousDate(
                Constants.selected_production_date,
                actSpreadSheet.FILM_ID);

        if (dataPrevious != null) {
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                    .setRemainScenePrev(dataPrevious.getSCENE());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                    .setRemainShotsPrev(dataPrevious.getSHOT());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                    .setRemainMinsPrev(dataPrevious.getMIN());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                    .setRemainERTPrev(dataPrevious.getERT());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                    .setRemainARTPrev(dataPrevious.getART());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                    .setRemainPagesPrev(dataPrevious.getPAGE());
        } else {
            Constants.LST_REPORTDATA
                    .get(Constants.REPORT_DATA_POSITION)
                    .setRemainScenePrev("0");
            Constants.LST_REPORTDATA
                    .get(Constants.REPORT_DATA_POSITION)
                    .setRemainShotsPrev("0");
            Constants.LST_REPORTDATA.get(
                    Constants.REPORT_DATA_POSITION).setRemainMinsPrev(
                    "00:00:00");
            Constants.LST_REPORTDATA.get(
                    Constants.REPORT_DATA_POSITION).setRemainERTPrev(
                    "00:00:00");
            Constants.LST_REPORTDATA.get(
                    Constants.REPORT_DATA_POSITION).setRemainARTPrev(
                    "00:00:00");
            Constants.LST_REPORTDATA
                    .get(Constants.REPORT_DATA_POSITION)
                    .setRemainPagesPrev("0");
        }

    }

    /**
     * After init they hold the Pages and Mins views of the last row built; init asks them for
     * focus.
     */
    private EditText etPages, etMins;

    /**
     * init()
     */

    private void init() {

        // Any exception in init lands in the final catch, which prints it and shows an errorParse
        // toast; the screen then keeps whatever was built up to that point.
        try {


            UTILS = new Utils(this);


            // Table Layout for the list of entries
            TableLayout tblToday = findViewById(R.id.tblToday);
            LinearLayout llTitles = findViewById(R.id.llRemainART_Dif);
            LinearLayout llTitles1 = findViewById(R.id.llRemainART_Dif_title);

            List<Integer> list = null;

            // The preference holds a JSON array of integers; an empty string means no options and
            // gives an empty list.
            String json = UTILS.getPreference("col_option_prod");
            if (!json.equals("")) {
                Type listType = new TypeToken<ArrayList<Integer>>() {
                }.getType();
                list = new Gson().fromJson(json, listType);

            } else {
                list = new ArrayList<>();
            }//End Else

            // Option 0 in the list hides the ART/ERT difference rows.
            if (list.contains(0)) {
                bHideART_ERT = true;
            }//end If

            if (bHideART_ERT) {
                llTitles.setVisibility(View.GONE);
                llTitles1.setVisibility(View.GONE);
            }//end If

            // Load data in the Table Layout


            if (PAGE_HEADE_TABLE == null) {
                PAGE_HEADE_TABLE = new PageHeaderTable(this);
            }//end If PAGE_HEADE_TABLE
            // Used only to derive row shots when a row has none stored.
            PageRowTable pageRowTable = new PageRowTable(this);


            // Page headers for the film and date supply the day count and each page's default time
            // per scene.
            List<SheetPageHeader> lst_PageHeaders = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, Constants.selected_production_date);
            Map<Integer, SheetPageHeader> pageIdToHeaderMap = new HashMap<>();
            // With no headers a toast is shown and init returns before days is set; nothing after
            // this point runs, including the row building and the button listeners, and onCreate's
            // empty check skips the later calculations.
            if (lst_PageHeaders.isEmpty()) {
                Toast.makeText(this, "No page headers found for the selected date.", Toast.LENGTH_LONG).show();
                return;
            } else {

                // Map from page id to header, used below to look up a row's default time by its
                // PAGE_ID.
                for (SheetPageHeader header : lst_PageHeaders) {
                    pageIdToHeaderMap.put(header.getPAGE_ID(), header);
                }



                // days is taken from the first header only; "0" becomes "1" so that no average
                // divides by zero.
                days = lst_PageHeaders.get(0).getDAY();
                if (Integer.valueOf(days) == 0) days = "1";

            }


            Log.e("&&&&&&&&&&&&&&&&", "&&&&&&&&&&&&&&&&&&");
            // Cleared so that only the Pages views built below are checked by
            // checkTopPagesListFractions.
            topPagesList.clear();
            // Row keys in the map's iteration order; position i gives the key of the i-th table
            // row, and that key becomes each view's tag so the listeners can find their row.
            List<Integer> _index = new ArrayList<Integer>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().keySet());
            for (int i = 0; i < Constants.LST_REPORTDATA
                    .get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().size(); i++) {

                // Create a new row to be added.
                TableRow tr = new TableRow(this);
                tr.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));

                // Width 0 with weight 1 splits the row into four equal columns; the same params
                // object is shared by all four views in the row.
                LayoutParams lay_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                lay_params.setMargins(30, 5, 30, 0);

                // --------[SC]--------------
                EditText etSC = new EditText(this);
                etSC.setLayoutParams(lay_params);
                etSC.setGravity(Gravity.CENTER);
                etSC.setBackground(getResources().getDrawable(R.drawable.round_edittext));
                etSC.setText(Constants
                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                        .getLST_PAGE_ROWS().get(_index.get(i)).getSC());

                etSC.setImeOptions(EditorInfo.IME_ACTION_DONE);
                etSC.setSingleLine(true);
                etSC.setPadding(10, 10, 10, 10);
                etSC.setTag(_index.get(i));
                etSC.setInputType(InputType.TYPE_CLASS_NUMBER);

                tr.addView(etSC);

                // Committing an SC replaces the row's old SC in the report's scene list and then
                // updates the row; returning true consumes the action.
                etSC.setOnEditorActionListener(new OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_GO
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || (event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            int rowid = (int) v.getTag();
                            // indexOf finds the first matching entry, so if two rows share a scene
                            // only the first copy in the scene list is replaced; when none matches
                            // the index is -1 and only the row is updated.
                            int index = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_SCENE().indexOf(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowid).getSC());

                            if (index >= 0) Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_SCENE().set(index, v.getText().toString());
                            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowid).setSC(v.getText().toString());
                            callhideSoftInput();
                            return true;
                        }
                        return false;
                    }
                });//end etSC

                // The same update runs when the field loses focus; any exception is swallowed and
                // the row keeps its old SC.
                etSC.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            try {
                                int rowid = (int) v.getTag();
                                // The row's old SC is looked up in LST_SCENE and replaced there.
                                // If it is not found, only the row's SC is updated.
                                int index = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_SCENE().indexOf(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowid).getSC());

                                if (index >= 0) Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_SCENE().set(index, ((TextView) v).getText().toString());
                                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowid).setSC(((TextView) v).getText().toString());
                            } catch (Exception e) {

                            }//end catch
                        }//end If hasFocus
                    }//end onFocusChange
                });//end etSC

                // --------[SHOTS]--------------
                EditText etShots = new EditText(this);
                etShots.setLayoutParams(lay_params);
                etShots.setGravity(Gravity.CENTER);
                etShots.setBackground(getResources().getDrawable(R.drawable.round_edittext));


                // A row with no stored shots gets a count from the page row table by film, page
                // and SC, and that count is written into the row so that later sums include it.
                if (Constants
                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                        .getLST_PAGE_ROWS().get(_index.get(i)).getSHOT().equals("")) {
                    int _shotSum = pageRowTable.getShotsFromSCPage(Constants
                            .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                            .getLST_PAGE_ROWS().get(_index.get(i)).getFILM_ID(), Constants
                            .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                            .getLST_PAGE_ROWS().get(_index.get(i)).getPAGE_ID(), Constants
                            .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                            .getLST_PAGE_ROWS().get(_index.get(i)).getSC());

                    // A result of 0 or less falls back to getShotsFromSCPageNoCol with the same
                    // arguments.
                    if (_shotSum <= 0) {
                        _shotSum = pageRowTable.getShotsFromSCPageNoCol(Constants
                                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                                .getLST_PAGE_ROWS().get(_index.get(i)).getFILM_ID(), Constants
                                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                                .getLST_PAGE_ROWS().get(_index.get(i)).getPAGE_ID(), Constants
                                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                                .getLST_PAGE_ROWS().get(_index.get(i)).getSC());
                    }
                    etShots.setText(String.valueOf(_shotSum));
                    Constants
                            .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                            .getLST_PAGE_ROWS().get(_index.get(i)).setSHOT(String.valueOf(_shotSum));
                } else {
                    etShots.setText(Constants
                            .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                            .getLST_PAGE_ROWS().get(_index.get(i)).getSHOT());
                }
                etShots.setImeOptions(EditorInfo.IME_ACTION_DONE);
                etShots.setSingleLine(true);
                etShots.setPadding(10, 10, 10, 10);
                etShots.setTag(_index.get(i));
                etShots.setInputType(InputType.TYPE_CLASS_NUMBER);
                etShots.setFocusable(true);
                tr.addView(etShots);

                // On commit the row keeps the typed text; only when it parses as an integer are
                // all integer row shots summed again into ShotsToday and the shot ToDate and Avg
                // refreshed.
                etShots.setOnEditorActionListener(new OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_GO
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || (event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            int rowid = (int) v.getTag();
                            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowid).setSHOT(v.getText().toString());
                            callhideSoftInput();
                            boolean _isInt = checkInt(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowid).getSHOT());
                            System.out.println("ISINT   " + _isInt);
                            if (_isInt) {
                                // sum is reset because it is a field shared with the other shot
                                // recounts. Example: rows "3", "x" and "5" give 8, since "x" fails
                                // checkInt.
                                sum = 0;
                                List<Integer> _indexEdit = new ArrayList<Integer>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().keySet());
                                for (int c = 0; c < Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().size(); c++) {
                                    if (checkInt(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(_indexEdit.get(c)).getSHOT())) {
                                        sum += Integer.valueOf(Constants
                                                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                                                .getLST_PAGE_ROWS().get(_indexEdit.get(c)).getSHOT());
                                    }
                                }
                                Constants
                                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                                        .setShotsToday(String.valueOf(sum));
                                updateCellRemainShots();
                            }
                            return true;
                        }
                        return false;
                    }
                });
                // Losing focus performs the same store and recount.
                etShots.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            int rowid = (int) v.getTag();
                            try {
                                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowid).setSHOT(((TextView) v).getText().toString());
                                callhideSoftInput();
                            } catch (Exception e) {

                            }//end catch
                            boolean _isInt = checkInt(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(rowid).getSHOT());
                            System.out.println("ISINT   " + _isInt);
                            if (_isInt) {
                                sum = 0;
                                List<Integer> _indexEdit = new ArrayList<Integer>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().keySet());
                                for (int c = 0; c < Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().size(); c++) {
                                    if (checkInt(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(_indexEdit.get(c)).getSHOT())) {
                                        sum += Integer.valueOf(Constants
                                                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                                                .getLST_PAGE_ROWS().get(_indexEdit.get(c)).getSHOT());
                                    }
                                }
                                Constants
                                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                                        .setShotsToday(String.valueOf(sum));
                                updateCellRemainShots();
                            }
                        }
                    }
                });

                // --------[MINS]--------------
                etMins = new EditText(this);
                etMins.setGravity(Gravity.CENTER);
                etMins.setLayoutParams(lay_params);
                etMins.setBackground(getResources().getDrawable(R.drawable.round_edittext));

                // A row time other than empty or "00:00" is shown as is; otherwise the page
                // header's MinSC is shown, or "00:00" when the row's page has no header. The
                // fallback is only displayed, not stored in the row.
                String value = Constants.LST_REPORTDATA.get(Constants
                        .REPORT_DATA_POSITION).getLST_PAGE_ROWS()
                        .get(_index.get(i)).getTIME();

                if (!value.isEmpty() && !value.trim().equals("00:00")){
                    etMins.setText(value);
                }else {
                    SheetPageHeader header = pageIdToHeaderMap.get(
                            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                                    .getLST_PAGE_ROWS()
                                    .get(_index.get(i))
                                    .getPAGE_ID());

                    if (header != null) {
                        etMins.setText(header.getMinSC());
                    } else {
                        etMins.setText("00:00");
                    }
                }

                etMins.setImeOptions(EditorInfo.IME_ACTION_DONE);
                etMins.setTag(_index.get(i));
                etMins.setSingleLine(true);
                etMins.setInputType(InputType.TYPE_CLASS_NUMBER);
                etMins.setPadding(10, 10, 10, 10);
                // Not focusable, so taps open the picker instead of a keyboard.
                etMins.setFocusable(false);
                etMins.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag gives the row key, captured as final for the picker callback.
                        final int _i = (int) v.getTag();
                        final EditText _et = (EditText) v;
                        if (_et.getText().toString().trim()
                                .equalsIgnoreCase("")) {
                            Minute = 0;
                            Seconds = 0;
                        } else {
                            // The text is read as "MM:SS", first field as minutes and second as
                            // seconds.
                            String[] tokenTime = _et.getText().toString().split(":");
                            Minute = Integer.parseInt(tokenTime[0]);
                            Seconds = Integer.parseInt(tokenTime[1]);
                        }

                        MyTimePickerDialog mTimePicker = new MyTimePickerDialog(actShareStageTwo.this, new MyTimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute, int secd) {
                                // Only the minute and second values are kept and the hour value
                                // from the picker is dropped, so row times are always "MM:SS".
                                // After the row is updated, setMinHoursRemain rebuilds Mins Today
                                // and the columns that depend on it.
                                String current = (String.format("%02d", minute)+":"+String.format("%02d",secd));
                                _et.setText(current);
                                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(_i).setTIME(String.format("%02d", minute)+":"+String.format("%02d",secd));
                                setMinHoursRemain();
                            }
                        }, Minute, Seconds, true);
                        mTimePicker.show();
                    }
                });

                tr.addView(etMins);

                // --------[PAGES]--------------
                etPages = new EditText(this);
                etPages.setGravity(Gravity.CENTER);
                etPages.setLayoutParams(lay_params);
                etPages.setBackground(getResources().getDrawable(R.drawable.round_edittext));
                // Shows the row's stored pages, which readValuesfromTable may have restored from
                // the current table.
                etPages.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(_index.get(i)).getPAGES());
                etPages.setImeOptions(EditorInfo.IME_ACTION_GO);
                etPages.setTag(_index.get(i));
                etPages.setSingleLine(true);
                etPages.setPadding(10, 10, 10, 10);
                etPages.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                etPages.setKeyListener(DigitsKeyListener.getInstance(" 0123456789/"));
                etPages.setInputType(InputType.TYPE_CLASS_TEXT);
                tr.addView(etPages);

                // Leaving a Pages field runs calculatePages, which validates the text, stores it
                // in the row and recomputes every page total.
                etPages.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            calculatePages((TextView) v);
                        }
                    }
                });

                // Enter or an IME action does the same; an exception while recalculating shows the
                // writeNum toast and returns false so default handling continues.
                etPages.setOnEditorActionListener(new OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_GO
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            try {
                                int FileId = (int) v.getTag();
                                calculatePages(v);
                                callhideSoftInput();
                                callhideSoftInput();
                            } catch (Exception e) {
                                Toast.makeText(actShareStageTwo.this, getResources().getString(R.string.writeNum), Toast.LENGTH_SHORT).show();
                                return false;
                            }//end catch
                            return true;
                        }
                        return false;
                    }
                });
                // Collected for the fraction check that runs before Next.
                topPagesList.add(etPages);
                tblToday.addView(tr);
            }//For End

            // Scene

            String strSceneToday = "";

            String strScenePrev = "";

            // Scene ToDate and Avg are computed once here from the fields initView filled.
            strScenePrev = edtRemainScenePrev.getText().toString().trim();
            strSceneToday = edtRemainSceneToday.getText().toString().trim();
            if (strScenePrev.equalsIgnoreCase("")) {
                db_prev_scene = 0;
            } else {
                db_prev_scene = Integer.valueOf(strScenePrev);
            }
            if (strSceneToday.equalsIgnoreCase("")) {
                db_today_scene = 0;
            } else {
                db_today_scene = Integer.valueOf(strSceneToday);
            }
            Integer _totalScene = db_prev_scene + db_today_scene;
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainSceneToDate(String.valueOf(_totalScene));
            // Both operands are Integer, so this is integer division before formatting: 15 scenes
            // over 4 days give 3, stored as "3.0" because it passes through a double.
            // setRemainScenes later stores the same case as "3".
            double _sceneAvg = Double.parseDouble(dFormat
                    .format(_totalScene / Integer.valueOf(days)));
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainSceneAvg(String.valueOf(_sceneAvg));
            edtRemainSceneToDate.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainSceneToDate());
            edtRemainSceneAvg.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainSceneAvg());


            edtRemainSceneTODO.setText(Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainSceneTODO());
            edtRemainSceneTotal.setText(Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainSceneTotal());


            // shot

            String strShotsValueToday = "", strShotsToDate = "", strShotsAvg = "";

            // An empty ShotsToday becomes "0" so the shot fields always show a number.
            if (Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getShotsToday().trim().equalsIgnoreCase("")) {
                Constants
                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setShotsToday("0");
            }
            edtRemainShotsToday.setText(Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getShotsToday());
            // Runs when Prev shots is non-empty and not "0": ToDate is Prev plus Today and Avg is
            // ToDate over days by integer division, so 120 and 30 over 4 days give 150 and "37.0".
            if (!edtRemainShotsPrev.getText().toString().trim().equalsIgnoreCase("") && !edtRemainShotsPrev.getText().toString().trim().equalsIgnoreCase("0")) {
                strShotsToDate = edtRemainShotsPrev.getText().toString().trim();
                strShotsValueToday = edtRemainShotsToday.getText().toString()
                        .trim();
                if (strShotsToDate.equalsIgnoreCase("")) {
                    db_prev_shot = 0;
                } else {
                    db_prev_shot = Integer.valueOf(strShotsToDate);
                }
                if (strShotsValueToday.equalsIgnoreCase("")) {
                    db_today_shot = 0;
                } else {
                    db_today_shot = Integer.valueOf(strShotsValueToday);
                }
                Integer _totalShots = db_prev_shot + db_today_shot;
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsToDate(String.valueOf(_totalShots));
                strShotsAvg = dFormat.format(_totalShots
                        / Integer.valueOf(days));
                double _shotsAvg = Double.parseDouble(strShotsAvg);
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsAvg(String.valueOf(_shotsAvg));
                edtRemainShotsToDate.setText(Constants
                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsToDate());
                edtRemainShotsAvg.setText(Constants
                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsAvg());
            } else {
                // Otherwise the stored ToDate and Avg are shown, with empty values replaced by
                // "0".
                if (Constants
                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsToDate().equalsIgnoreCase("")) {
                    Constants
                            .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsToDate("0");
                }
                if (Constants
                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsAvg().equalsIgnoreCase("")) {
                    Constants
                            .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsAvg("0");
                }
                edtRemainShotsToDate.setText(Constants
                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsToDate());
                edtRemainShotsAvg.setText(Constants
                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsAvg());
            }//end if
            // The same computation runs again when Today is non-empty and not "0", giving the same
            // result when both blocks run; with both counts zero or empty the stored values
            // remain.
            if (!edtRemainShotsToday.getText().toString().trim().equalsIgnoreCase("") && !edtRemainShotsToday.getText().toString().trim().equalsIgnoreCase("0")) {
                strShotsToDate = edtRemainShotsPrev.getText().toString().trim();
                strShotsValueToday = edtRemainShotsToday.getText().toString()
                        .trim();
                if (strShotsToDate.equalsIgnoreCase("")) {
                    db_prev_shot = 0;
                } else {
                    db_prev_shot = Integer.valueOf(strShotsToDate);
                }
                if (strShotsValueToday.equalsIgnoreCase("")) {
                    db_today_shot = 0;
                } else {
                    db_today_shot = Integer.valueOf(strShotsValueToday);
                }
                Integer _totalShots = db_prev_shot + db_today_shot;
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsToDate(String.valueOf(_totalShots));
                strShotsAvg = dFormat.format(_totalShots
                        / Integer.valueOf(days));
                double _shotsAvg = Double.parseDouble(strShotsAvg);
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsAvg(String.valueOf(_shotsAvg));
                edtRemainShotsToDate.setText(Constants
                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsToDate());
                edtRemainShotsAvg.setText(Constants
                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsAvg());
            } else {
                if (Constants
                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsToDate().equalsIgnoreCase("")) {
                    Constants
                            .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsToDate("0");
                }
                if (Constants
                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsAvg().equalsIgnoreCase("")) {
                    Constants
                            .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsAvg("0");
                }
                edtRemainShotsToDate.setText(Constants
                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsToDate());
                edtRemainShotsAvg.setText(Constants
                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsAvg());
            }//end if

            //min
            calculateMinRemain();
            // Follows calculateMinRemain and replaces Mins Today with the sum of the row times,
            // then rebuilds Mins ToDate and Avg from it.
            setMinHoursRemain();

            // Shows the stored Pages Today and ToDate before PagesCalculation and
            // calculateTotalPages recompute them from the rows.
            edtRemainPagesToday.setText(Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesToday());
            edtRemainPagesToDate.setText(Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesToDate());
            PagesCalculation();
            calculateTotalPages();
            calculateTotalScenes();
            edtRemainPagesTODO.setText(Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesTODO());
            edtRemainPagesTotal.setText(Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesTotal());

            // All five navigation views share onClick, which saves the screen before leaving.
            Button btnPrevious = findViewById(R.id.btnPrevious);
            Button btnNext = findViewById(R.id.btnNext);
            ImageView imgBack = findViewById(R.id.imgBack);
            ImageView imgLogo = findViewById(R.id.imgLogo);
            ImageView imgHome = findViewById(R.id.imgHome);

            btnPrevious.setOnClickListener(this);
            btnNext.setOnClickListener(this);
            imgBack.setOnClickListener(this);
            imgLogo.setOnClickListener(this);
            imgHome.setOnClickListener(this);
            // Focus requests go to the views of the last row built in the loop.
            if (etPages != null) {
                etPages.requestFocus();
            }//end If
            if (etMins != null) {
                etMins.requestFocus();
            }//end If
            // Refreshes shot ToDate and Avg from ShotsToday once more after the page and minute
            // recalculations.
            updateCellRemainShots();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.errorParse, Toast.LENGTH_LONG).show();
        } //catch
    }//end init

    /**
     * Hides the soft keyboard for the focused view; when nothing has focus getCurrentFocus returns
     * null, the exception is swallowed and the keyboard stays as it is.
     */
    private void callhideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }//end catch
    }//end hideSoftInput


    /**
     * Adds two HH:MM:SS strings, writes the sum to Mins ToDate and stores the average over days in
     * the report and in Mins Avg. Empty strings count as zero here, unlike in addTimes.
     */
    private void setTimeRemain(String time1, String time2) {

        int seconds = 0;
        int minutes = 0;
        int hours = 0;
        int toseconds = 0;
        int tominutes=0;
        int tohours=0;
        if (time1.equalsIgnoreCase("")) {
            hours = 0;
            minutes = 0;
            seconds = 0;
        } else {
            String[] timeGroups1 = time1.split(":");
            hours = Integer.parseInt(timeGroups1[0]);
            minutes = Integer.parseInt(timeGroups1[1]);
            seconds = Integer.parseInt(timeGroups1[2]);
        }
        if (time2.equalsIgnoreCase("")) {
            tohours = 0;
            tominutes = 0;
            toseconds = 0;
        } else {
            String[] timeGroups1 = time2.split(":");
            tohours = Integer.parseInt(timeGroups1[0]);
            tominutes = Integer.parseInt(timeGroups1[1]);
            toseconds = Integer.parseInt(timeGroups1[2]);
        }


        // Both times become seconds and are added, then split back: 01:30:00 plus 00:45:30 is 5400
        // + 2730 = 8130 s, which is 2 h, 15 min and 30 s, shown as 02:15:30. Hours are not wrapped
        // at 24.
        int total=((hours*60*60))+(minutes*60)+ seconds+((tohours*60*60))+(tominutes*60)+ toseconds;
        hours=total/3600;
        int minute=total%3600;
        minutes=minute/60;
        seconds=minute%60;
        String _totalTime;
        _totalTime =
                String.format("%02d", hours) + ":"
                        + String.format("%02d", minutes)+":"+ String.format("%02d", seconds);
        // Only the field is written; ToDate reaches the report when the screen is saved.
        edtRemainMinsToDate.setText(_totalTime);
        // Integer division drops any remainder: 8130 s over 3 days is 2710 s, shown as 00:45:10.
        int avg=total/(Integer.parseInt(days));
        hours=avg/3600;
        int minute2=avg%3600;
        minutes=minute2/60;
         seconds=minute2%60;
        String _avgTime =
                String.format("%02d", hours) + ":"
                        + String.format("%02d", minutes)+":"+String.format("%02d", seconds);
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainMinsAvg(_avgTime);
        edtRemainMinsAvg.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainMinsAvg());
        System.out.println("_avgTime "+_avgTime);
    }

    /**
     * Recomputes scene ToDate and Avg from the Prev and Today fields, empty meaning 0, and shows
     * them. Example: 10 and 5 over 4 days give ToDate 15 and Avg 15 / 4 = 3 by integer division,
     * stored as "3".
     */
    private void setRemainScenes() {
        String strScenePrev = edtRemainScenePrev.getText().toString().trim();
        String strSceneValueToday = edtRemainSceneToday.getText().toString()
                .trim();
        if (strScenePrev.equalsIgnoreCase("")) {
            db_prev_scene = 0;
        } else {
            db_prev_scene = Integer.valueOf(strScenePrev);
        }
        if (strSceneValueToday.equalsIgnoreCase("")) {
            db_today_scene = 0;
        } else {
            db_today_scene = Integer.valueOf(strSceneValueToday);
        }

        // Formatting an int with dFormat gives plain digits, so parseInt reads it back unchanged.
        String _tmp = dFormat.format(db_prev_scene + db_today_scene);
        Integer _totalScenes = Integer.parseInt(_tmp);
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainSceneToDate(String.valueOf(_totalScenes));

        String _tmpSceneAvg = dFormat.format(_totalScenes / Integer.valueOf(days));
        Integer _sceneAvg = Integer.parseInt(_tmpSceneAvg);

        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainSceneAvg(String.valueOf(_sceneAvg));
        edtRemainSceneToDate.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainSceneToDate());
        edtRemainSceneAvg.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainSceneAvg());
    }

    /**
     * Set Min and Hours
     */
    private void setMinHoursRemain() {

        // Reloads the page headers on every call so that rows without a time can fall back to
        // their page's MinSC.
        if (PAGE_HEADE_TABLE == null) {
            PAGE_HEADE_TABLE = new PageHeaderTable(this);
        }

        List<SheetPageHeader> lst_PAGEHEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, Constants.selected_production_date);

        Map<Integer, SheetPageHeader> pageHeaderMap = new HashMap<>();

        if (lst_PAGEHEADER != null ) {
            for (SheetPageHeader header : lst_PAGEHEADER) {
                pageHeaderMap.put(header.getPAGE_ID(), header);
            }
        }


        // Walks every page row and skips null entries. A row TIME of empty or "00:00" is replaced
        // by the header MinSC; a row whose page has no header or whose MinSC is empty adds
        // nothing.
        List<Integer> lst_keys = new ArrayList<Integer>(Constants
                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .getLST_PAGE_ROWS().keySet());

        // Despite their names, totalHours collects the first field of each row time and toatlMins
        // the second; pageMins only holds the current row's second field.
        int totalHours = 0;
        int toatlMins = 0;
        int pageMins = 0;
        for (int i = 0; i < lst_keys.size(); i++) {

            SheetPageRow row = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(lst_keys.get(i));
            if (row == null) continue;

            String minuteStr = row.getTIME().trim();
            String minSc = "";
            if (minuteStr.equalsIgnoreCase("") || minuteStr.equals("00:00")) {
                SheetPageHeader header = pageHeaderMap.get(row.getPAGE_ID());
                if(header == null)continue;
                minSc = header.getMinSC();
                if (minSc == null || minSc.trim().isEmpty()) {
                    continue;
                }

                // MinSC is split the same way as a row time, first field into totalHours and
                // second into toatlMins.
                totalHours += Integer.parseInt(minSc.trim().split(":")[0]);
                pageMins = Integer.parseInt(minSc.trim().split(":")[1]);
                toatlMins += pageMins;
            } else {
                totalHours += Integer.parseInt(minuteStr.split(":")[0]);
                pageMins = Integer.parseInt(minuteStr.split(":")[1]);
                toatlMins += pageMins;
            }

        }//end For


        int _toalHours = totalHours;

        // Carries whole minutes out of the second-field sum: rows "05:40" and "03:50" give 8 and
        // 90, so 90 / 60 = 1 is carried, 30 remains, and _toalHours becomes 9.
        double _toalMins = Math.floor(toatlMins / 60.0);
        double _modMinute = toatlMins % 60;
        _toalHours = _toalHours + (int) _toalMins;
        // The split is also kept in the report as AllRowMinute and AllRowSecond.
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setAllRowMinute(_toalHours);
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setAllRowSecond((int)_modMinute);
        // Reads the stored seconds back and carries any whole minutes once more before the final
        // split.
        _toalMins = Math.floor(Constants
                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getAllRowSecond() / 60.0);
        _toalHours = _toalHours + (int) _toalMins;
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setAllRowMinute(_toalHours);
        _modMinute = Constants
                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getAllRowSecond() % 60;
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setAllRowSecond((int) _modMinute);

        // _toalHours holds the total minutes here
        int _finalHours=(int)Math.floor(_toalHours / 60.0);
        // Splits the minute total into hours and minutes: 9 gives 00:09 and 130 would give 02:10;
        // with the 30 seconds above, Mins Today becomes "00:09:30".
        int _finalMin=_toalHours % 60;
        String _totalTime = String.format("%02d", _finalHours)
                + ":" + String.format("%02d", _finalMin)+":"+ String.format("%02d", (int)_modMinute);
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainMinsToday(_totalTime);
        edtRemainMinsToday.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainMinsToday());

        //Prev and today
        String strMinPrev = edtRemainMinsPrev.getText().toString().trim();
        String strMinToday = edtRemainMinsToday.getText().toString().trim();

        // ToDate is Prev plus the new Today through addTimes; if Prev is empty or not HH:MM:SS the
        // result, and so the average, is 00:00:00.
        _totalTime = addTimes(strMinPrev, strMinToday);
        edtRemainMinsToDate.setText(_totalTime);
        int hours=Integer.valueOf(_totalTime.split(":")[0]);
        int minute=Integer.valueOf(_totalTime.split(":")[1]);
        int second=Integer.valueOf(_totalTime.split(":")[2]);
        // The average divides seconds by days with integer division: ToDate 02:00:00 over 3 days
        // is 7200 / 3 = 2400 s, shown as 00:40:00.
        int total=(hours*3600)+(minute*60)+second;
        int total1=total/(Integer.valueOf(days));
        _finalHours=total1/3600;
        _finalMin=(total1%3600)/60;
        int millisecond=total1%60;
        System.out.println("_avgTime " +String.format("%02d", _finalMin)+":" + String.format("%02d", millisecond));
        _totalTime = String.format("%02d", _finalHours)
                + ":" + String.format("%02d", _finalMin)+":"+ String.format("%02d", millisecond);
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainMinsAvg(_totalTime);
        edtRemainMinsAvg.setText(
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainMinsAvg());
    }

    /**
     * Calculate Pages
     *
     * @param calculatePages TextView of the changed row
     */
    @SuppressWarnings("deprecation")
    private void calculatePages(TextView calculatePages) {
        // The tag is the row key set in init.
        int FileId = (int) calculatePages.getTag();
        // Invalid text gives "" after a writeNum toast, so the row's stored pages are cleared
        // rather than kept.
        String strPages =
                stringMatchesFraction(calculatePages.getText()
                        .toString());

        Constants
                .LST_REPORTDATA
                .get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS()
                .get(FileId).setPAGES(strPages);
        // Sums the pages of every row, accumulating into sum as numerator, denominator and whole;
        // the first row with a value starts the total because the stored denominator is still 0.
        List<Integer> lst_keys = new ArrayList<Integer>(Constants
                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .getLST_PAGE_ROWS().keySet());
        List<Integer> lst_keys1 = new ArrayList<Integer>(
                Constants
                        .LST_REPORTDATA
                        .get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS()
                        .keySet());

        String strs = "";
        int[] sum = {0, 0, 0};
        int data[] = null;
        if (lst_keys1.size() > 0) {
            for (int i = 0; i < lst_keys1.size(); i++) {
                data = checkCondition(Constants
                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                        .getLST_PAGE_ROWS().get(lst_keys.get(i)).getPAGES()
                        .trim());
                // Rows whose pages are empty or "0" give all zeros from checkCondition and are
                // skipped.
                if (data[0] != 0 || data[1] != 0 || data[2] != 0) {
                    strs = calcSumAllPages(data, sum);
                    // The running total comes back as "n/d" or "w n/d" and is parsed into sum so
                    // the next row adds to it; without a space, indexOf is -1 and substring(0)
                    // keeps the whole string.
                    if (strs.trim().contains(" ")) {
                        sum[2] = Integer.parseInt(strs.trim().substring(0,
                                strs.indexOf(" ")));
                    }
                    String[] strs1 = strs.trim()
                            .substring(strs.indexOf(" ") + 1).split("/");
                    if (strs1.length > 0) {
                        sum[0] = Integer.parseInt(strs1[0]);
                        sum[1] = Integer.parseInt(strs1[1]);
                    }
                }//end If
            }//end For
        } else if (lst_keys1.size() == 1) {
            strs = Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                    .getLST_PAGE_ROWS().get(lst_keys1.get(0)).getPAGES();
        }//end else if

        // The final running total is normalised by reduceFracc; a result of "0/8" is stored as
        // "0".
        String a = reduceFracc(strs);
        if (a.trim().equalsIgnoreCase("0/8")) {
            Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                    .setRemainPagesToday("0");
        } else {
            Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                    .setRemainPagesToday(a);
        }
        edtRemainPagesToday.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesToday());
        edtRemainPagesToDate.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesToDate());

        // The page average uses the ToDate already in the report; calculateTotalPages refreshes
        // ToDate only afterwards.
        calculateAvgPages(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesToDate(), days);
        // PagesCalculation sums the rows again and fills the Today, ToDate and Avg fields;
        // setMinHoursRemain and the two total methods then refresh the minute, page and scene
        // columns.
        PagesCalculation();
        setMinHoursRemain();

        calculateTotalPages();

        calculateTotalScenes();

    }//end calculatePages

    /**
     * stringMatchesFraction
     *
     * @param value String
     * @return {@link String} string
     */

    private String stringMatchesFraction(String value) {
        // Checks one page entry and returns it trimmed, or "" after a writeNum toast. Accepted are
        // "", "3", "3/8" and "2 3/8", and any denominator other than 8 is refused; a part may have
        // no digits, so "/8" also passes here although containsFractions refuses it.
        String returns = "";
        value = value.trim();
        if (value.contains(" ")) {
            String[] s1 = value.split(" ");
            // Each part must be digits; after the bar only 8 is accepted.
            if (s1[0].matches("[0-9]*") == false) {
                Toast.makeText(this, getResources().getString(R.string.writeNum), Toast.LENGTH_SHORT).show();
                return "";
            } else if (s1[1].matches("[0-9]*\\/8") == false) {
                Toast.makeText(this, getResources().getString(R.string.writeNum), Toast.LENGTH_SHORT).show();
                return "";
            } else {
                returns = value;
            }//end else
        } else if (value.matches("[0-9]*\\/8") == false
                && value.matches("[0-9]*") == false
                && value.equals("") == false) {
            // A single token passes when it is empty, a run of digits, or such a run followed by
            // a bar and 8.
            Toast.makeText(this, getResources().getString(R.string.writeNum), Toast.LENGTH_SHORT).show();
            return "";
        } else {
            returns = value;
        }//end else
        return returns;
    }//end stringMatchesFraction

    /**
     * calcSumAllPages
     *
     * @param dataCheckCond int
     * @param sum           int
     * @return {@link String} string
     */
    private String calcSumAllPages(int[] dataCheckCond, int[] sum) {
        // Adds one page value to the running total, both given as numerator, denominator and whole
        // from checkCondition. Each is first passed through Fracciones.calc, and the numerator and
        // denominator of those results are combined.
        int _numerator = 1, _denominator = 1, _wholeNos = 1;
        Fracciones fracciones = new Fracciones();
        _numerator = dataCheckCond[0];
        _denominator = dataCheckCond[1];
        _wholeNos = dataCheckCond[2];
        int _sumNumerator = sum[0], _sumDenominator = sum[1], _sumWholeNos = sum[2];
        int data1[] = fracciones.calc(_numerator, _denominator, _wholeNos);
        int data2[] = fracciones.calc(_sumNumerator, _sumDenominator, _sumWholeNos);
        String strs = "";
        // A zero total denominator means nothing has been added yet, so the final else returns the
        // new value alone.
        if (_sumDenominator != 0) {
            // Different denominators are added with Fracciones.sumFrac, and an improper result
            // goes through mixConversion.
            if (_denominator != _sumDenominator) {
                int data[] = fracciones.sumFrac(data1[0], data1[1],
                        data2[0], data2[1]);
                if (data[0] > data[1]) {
                    strs = fracciones.mixConversion(data[0], data[1]);
                } else {
                    strs = data[0] + "/" + data[1];
                }
            } else {
                // Same denominator: numerators are added directly. Above a denominator of 8 the
                // sum is reduced; at 8 or below it stays improper, such as "10/8", and reduceFracc
                // normalises it later.
                int _sumN1 = data1[0] + data2[0];
                if (_sumN1 > _denominator) {
                    if (_denominator > 8) {
                        int[] data = fracciones.reduce(_sumN1, _denominator);
                        if (data[1] == 1) {
                            strs = String.valueOf(data[0]);
                        } else {
                            strs = data[0] + "/" + data[1];
                        }//end else
                    } else {
                        strs = _sumN1 + "/" + _denominator;// 10/8
                    }//end else
                } else {
                    strs = _sumN1 + "/" + _denominator;
                }//end else
            }//end else
        } else {
            if (data1[0] > data1[1]) {
                strs = fracciones.mixConversion(data1[0], data1[1]);
            } else {
                strs = data1[0] + "/" + data1[1];
            }
        }//end else
        return strs;
    }//end calcSumAllPages

    /**
     * calculateDiffA_ERT
     */
    private void calculateDiffA_ERT() {
        String _strDiffPrev = "";
        String _strDiffPrevERT = edtRemainERTPrev.getText().toString().trim();
        String _strDiffPrevART = edtRemainARTPrev.getText().toString().trim();
        _strDiffPrev = calculateDifTime(_strDiffPrevERT, _strDiffPrevART);
        edtRemainDifPrev.setText(_strDiffPrev);

        String value_today_diff = "";
        String value2 = edtRemainERTToday.getText().toString().trim();
        String value3 = edtRemainARTToday.getText().toString().trim();
        value_today_diff = calculateDifTime(value2, value3);
        edtRemainDifToday.setText(value_today_diff);

        String value_toDate_diff = "";
        String value4 = edtRemainERTToDate.getText().toString().trim();
        String value5 = edtRemainARTToDate.getText().toString().trim();
        value_toDate_diff = calculateDifTime(value4, value5);
        edtRemainDifToDate.setText(value_toDate_diff);

        String value_total_diff = "";
        value4 = edtRemainERTTotal.getText().toString().trim();
        value5 = edtRemainARTTotal.getText().toString().trim();
        value_total_diff = calculateDifTime(value4, value5);
        edtRemainDifTotal.setText(value_total_diff);
        Constants
                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainDIFTotal(edtRemainDifTotal.getText().toString()
                        .trim());
    }//end calculateDiffA_ERT

    /**
     * calculateDifTime
     *
     * @param s1 String
     * @param s2 String
     * @return {@link String} string
     */
    private String calculateDifTime(String s1, String s2) {
        // Returns the signed gap between two HH:MM:SS strings, "-" when s1 is later and "+"
        // otherwise. Example: s1 01:00:00 and s2 01:20:30 give "+00:20:30", swapped they give
        // "-00:20:30", and equal values give "+00:00:00".
        String s = "";
        int h1 = calculateTime(s1, 0), m1 = calculateTime(s1, 1), ss1=calculateTime(s1, 2),
                h2 = calculateTime(s2, 0), m2 = calculateTime(s2, 1), ss2=calculateTime(s2, 2),
                hours = 0, minutes = 0, sec=0;
        // Empty strings count as 0 seconds through calculateTime.
        int t1=((h1*60*60))+(m1*60)+ ss1;
        int t2=((h2*60*60))+(m2*60)+ ss2;
        if (t1 > t2) {
            s = "-";
            t1-=t2;
            hours=t1/3600;
            int m=t1%3600;
            minutes=m/60;
            sec=m%60;

        } else {
            s = "+";
            t2-=t1;
            hours=t2/3600;
            int m=t2%3600;
            minutes=m/60;
            sec=m%60;
        }//end else
        // Both branches subtract the smaller total from the larger, so the parts are never
        // negative and Math.abs leaves them unchanged.
        s += String.format("%02d:%02d:%02d", Math.abs(hours), Math.abs(minutes),Math.abs(sec));
        return s;
    }//end calculateDifTime

    /**
     * calculateTime
     *
     * @param value String
     * @param token int
     * @return {@link int} integer
     */
    private int calculateTime(String value, int token) {
        int returns = 0;
        // An empty value (a report with no ERT/ART yet) counts as 00:00:00.
        if (value.isEmpty()) return 0;
        String[] str = value.split(":");
        // token must be 0, 1 or 2, and a non-empty value must have that many fields, so every
        // other value passed to calculateDifTime must be HH:MM:SS.
        returns = Integer.parseInt(str[token]);
        return returns;
    }//end calculateTime

    /**
     * calculateART_ERTsRemain
     */
    private void calculateART_ERTsRemain() {
        edtRemainERTToday.setText(Constants
                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainERT2());
        edtRemainERTTodo.setText(Constants
                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainERT4());

        edtRemainERTTotal.setText(Constants
                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainERT5());

        String value = "";
        String ert_prev = edtRemainERTPrev.getText().toString().trim();
        String ert_today = edtRemainERTToday.getText().toString().trim();
        if (ert_prev.equalsIgnoreCase("0")
                && !ert_today.equalsIgnoreCase("")) {
            value = addTimes(edtRemainERTPrev.getText().toString().trim(),
                    edtRemainERTToday.getText().toString().trim());
            edtRemainERTToDate.setText(value);
        } else if (ert_today.equalsIgnoreCase("")
                && ert_prev.equalsIgnoreCase("0")) {
            // Prev "0" with no Today gives 00:00:00, an empty Today alone copies Prev, and
            // otherwise Prev and Today are added.
            edtRemainERTToDate.setText("00:00:00");
        } else if (ert_today.equalsIgnoreCase("")) {
            edtRemainERTToDate.setText(ert_prev);
        } else {
            edtRemainERTToDate.setText(addTimes(ert_prev, ert_today));
        }//end else
        String value1 = "";
        value1 = edtRemainERTToDate.getText().toString().trim();
        value = edtRemainERTTodo.getText().toString().trim();

        // Total is recomputed from whatever ToDate now holds and replaces the report value loaded
        // above.
        value1 = addTimes(value1, value);
        edtRemainERTTotal.setText(value1);

        edtRemainARTToday.setText(Constants
                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainART2());
        edtRemainARTTotal.setText(Constants
                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainART5());
        edtRemainARTTodo.setText(Constants
                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainART4());
        value = "";
        String art_prev = edtRemainARTPrev.getText().toString().trim();
        String art_today = edtRemainARTToday.getText().toString().trim();
        if (art_prev.equalsIgnoreCase("0")
                && !art_today.equalsIgnoreCase("")) {
            value = addTimes(edtRemainARTPrev.getText().toString().trim(),
                    edtRemainARTToday.getText().toString().trim());
            edtRemainARTToDate.setText(value);
            // For ART each branch also writes Total, but the sum below replaces it.
            edtRemainARTTotal.setText(value);
        } else if (art_today.equalsIgnoreCase("")
                && art_prev.equalsIgnoreCase("0")) {
            edtRemainARTToDate.setText("00:00:00");
            edtRemainARTTotal.setText("00:00:00");
        } else if (art_today.equalsIgnoreCase("")) {
            edtRemainARTToDate.setText(art_prev);
            edtRemainARTTotal.setText(art_prev);
        } else {
            edtRemainARTToDate.setText(addTimes(art_prev, art_today));
            edtRemainARTTotal.setText(addTimes(art_prev, art_today));
        }//end else
        value1 = "";
        value1 = edtRemainARTToDate.getText().toString().trim();

        value = edtRemainARTTodo.getText().toString().trim();

        value1 = addTimes(value1, value);
        edtRemainARTTotal.setText(value1);

    }//end calculateART_ERTsRemain

    /**
     * addTimes
     *
     * @param str1 String
     * @param str2 String
     * @return {@link String} string
     */
    private String addTimes(String str1, String str2) {
        String _time = "";
        // Any missing or non-numeric field in either argument, including an empty string or a bare
        // "0", throws inside the try and makes the whole sum "00:00:00".
        try {
            int hours1 = calculateTime(str1, "hours");
            int min1 = calculateTime(str1, "minutes");
            int secs1= calculateTime(str1, "seconds");

            int hours2 = calculateTime(str2, "hours");
            int min2 = calculateTime(str2, "minutes");
            int secs2 = calculateTime(str2, "seconds");

            // Seconds carry into minutes and minutes carry into hours, but hours are never wrapped
            // at 24.
            // Example: "01:50:40" + "00:20:30" gives 70 s, which is 10 s carry 1. Minutes are 50 +
            // 20 + 1 = 71, which is 11 carry 1. Hours are 1 + 0 + 1 = 2, so the result is
            // "02:11:10".
            int seconds1 = (secs2+secs1);
            min1 = (min1 + min2)+seconds1/60;
            seconds1=seconds1%60;
            hours1 = (hours1 + hours2)+min1/60;
            min1 = min1%60;
            _time = String.format("%02d:%02d:%02d", hours1, min1,seconds1);
        } catch (Exception ex) {
            _time = "00:00:00";
        }//end catch
        return _time;
    }//end addTimes

    /**
     * calculateTime
     *
     * @param value String
     * @param token String
     * @return {@link int} integer
     */
    private int calculateTime(String value, String token) {
        // Reads one field of an HH:MM:SS string by name; unlike calculateTime(String, int) it has
        // no empty-string shortcut, so "" throws and callers rely on the catch in addTimes. An
        // unknown token returns 0.
        int returns = 0;
        String[] str = value.split(":");
        switch (token) {
            case "hours":
                returns = Integer.parseInt(str[0]);
                break;
            case "minutes":
                returns = Integer.parseInt(str[1]);
                break;
            case "seconds":
                returns = Integer.parseInt(str[2]);
                break;
            default:
                break;
        }//end switch
        return returns;
    }//end calculateTime

    /**
     * calculateMinRemain
     */
    private void calculateMinRemain() {
        // Shows the stored Mins Today, then sets Mins ToDate to Prev plus Today and Avg to ToDate
        // over days, storing Avg in the report.
        edtRemainMinsToday.setText(Constants
                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .getRemainMinsToday());

        String value1 = "";
        String value2 = "";
        String Minutes_prev = edtRemainMinsPrev.getText().toString()
                .trim();
        String Minutes_Today = edtRemainMinsToday.getText().toString()
                .trim();
        if (Minutes_prev.equalsIgnoreCase("0")
                && !Minutes_Today.equalsIgnoreCase("")) {
            value1 = addTimes(edtRemainMinsPrev.getText().toString().trim(),
                    edtRemainMinsToday.getText().toString().trim());
            edtRemainERTToDate.setText(value1);
            int hours=Integer.valueOf(value1.split(":")[0]);
            int minute=Integer.valueOf(value1.split(":")[1]);
            int second=Integer.valueOf(value1.split(":")[2]);
            // Seconds over days with integer division: 03:00:30 over 2 days is 10830 / 2 = 5415 s,
            // shown as 01:30:15.
            int total=(hours*3600)+(minute*60)+second;
            total=total/(Integer.valueOf(days));
            hours=total/3600;
            int minute1=(total % 3600)/60;
            int second1=total%60;
            value2 = String.format("%02d:%02d:%02d", hours, minute1,second1);
            Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                    .setRemainMinsAvg(value2);
            edtRemainMinsAvg.setText(Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                    .getRemainMinsAvg());
        } else if (Minutes_Today.equalsIgnoreCase("")
                && Minutes_prev.equalsIgnoreCase("0")) {
            edtRemainMinsToDate.setText("00:00:00");
            edtRemainMinsAvg.setText("00:00:00");
        } else {
            value1 = addTimes(edtRemainMinsPrev.getText().toString().trim(),
                    edtRemainMinsToday.getText().toString().trim());
            edtRemainMinsToDate.setText(value1);
            int hours=Integer.valueOf(value1.split(":")[0]);
            int minute=Integer.valueOf(value1.split(":")[1]);
            int second=Integer.valueOf(value1.split(":")[2]);
            int total=(hours*3600)+(minute*60)+second;
            total=total/(Integer.valueOf(days));
            hours=total/3600;
            int minute1=(total % 3600)/60;
            int second1=total%60;
            value2 = String.format("%02d:%02d:%02d", hours, minute1,second1);
            Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                    .setRemainMinsAvg(value2);
            edtRemainMinsAvg.setText(Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                    .getRemainMinsAvg());
        }//end else
        // The computation is repeated from the fields, and this second pass decides what Mins
        // ToDate and Avg show, except when Today is empty and Prev is "0", where both read
        // 00:00:00.
        value1 = "";
        value2 = "";

        Minutes_prev = edtRemainMinsPrev.getText().toString().trim();
        Minutes_Today = edtRemainMinsToday.getText().toString().trim();

        if (Minutes_Today.equalsIgnoreCase("")
                && Minutes_prev.equalsIgnoreCase("0")) {
            edtRemainMinsToDate.setText("00:00:00");
            edtRemainMinsAvg.setText("00:00:00");
        } else {
            value1 = addTimes(edtRemainMinsPrev.getText().toString().trim(),
                    edtRemainMinsToday.getText().toString().trim());
            edtRemainMinsToDate.setText(value1);
            int hours=Integer.valueOf(value1.split(":")[0]);
            int minute=Integer.valueOf(value1.split(":")[1]);
            int second=Integer.valueOf(value1.split(":")[2]);
            int total=(hours*3600)+(minute*60)+second;
            total=total/(Integer.valueOf(days));
            hours=total/3600;
            int minute1=(total % 3600)/60;
            int second1=total%60;
            value2 = String.format("%02d:%02d:%02d", hours, minute1,second1);
            Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                    .setRemainMinsAvg(value2);
            edtRemainMinsAvg.setText(Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                    .getRemainMinsAvg());

        }//end else

    }//end calculateMinRemain

    /**
     * sumShotsValues
     */
    private void sumShotsValues() {
        // Recounts ShotsToday from the integer row shots, then refreshes the page average, the
        // page sums, the minute columns and the page and scene totals. onCreate calls it after
        // init, once days is known.
        sum = 0;
        List<Integer> _index = new ArrayList<Integer>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().keySet());
        for (int c = 0; c < Constants.LST_REPORTDATA
                .get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().size(); c++) {

            if (checkInt(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(_index.get(c)).getSHOT())) {
                sum += Integer.valueOf(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(_index.get(c)).getSHOT());
            }
        }
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setShotsToday(String.valueOf(sum));
        calculateAvgPages(Constants
                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .getRemainPagesToDate(), days);
        PagesCalculation();
        setMinHoursRemain();

        calculateTotalPages();
        calculateTotalScenes();
    }//end sumShotsValues

    /**
     * updateCellRemainShots
     */
    private void updateCellRemainShots() {
        // Shows ShotsToday, then sets shot ToDate to Prev plus Today and Avg to ToDate over days
        // by integer division: 150 over 4 days is 37, stored as "37.0" because it passes through a
        // double.
        edtRemainShotsToday.setText(Constants
                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getShotsToday());
        String _strPrevShots = edtRemainShotsPrev.getText().toString().trim();
        String _strTodayShots = edtRemainShotsToday.getText().toString().trim();
        if (_strPrevShots.equalsIgnoreCase("")) {
            db_prev_shot = 0;
        } else {
            db_prev_shot = Integer.valueOf(_strPrevShots);
        }
        if (_strTodayShots.equalsIgnoreCase("")) {
            db_today_shot = 0;
        } else {
            db_today_shot = Integer.valueOf(_strTodayShots);
        }
        String _tmp = dFormat.format(db_prev_shot + db_today_shot);
        Integer _totalShots = Integer.parseInt(_tmp);
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsToDate(String.valueOf(_totalShots));
        String _tmpShotAvg = dFormat.format(_totalShots / Integer.valueOf(days));
        double _shotAvg = Integer.parseInt(_tmpShotAvg);
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainShotsAvg(String.valueOf(_shotAvg));
        edtRemainShotsToDate.setText(Constants
                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsToDate());
        edtRemainShotsAvg.setText(Constants
                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainShotsAvg());
    }//end updateCellRemainShots

    /**
     * Method onClick
     *
     * @param v1 View
     */
    @Override
    public void onClick(View v1) {

        // Every navigation target saves first; Next also requires the page fractions to pass
        // checkFractions and stays on the screen when they do not.
        switch (v1.getId()) {
            case R.id.btnPrevious:
                // Asking for focus on the tapped view can let a field still being edited lose
                // focus and run its listener before the values are saved.
                v1.requestFocusFromTouch();
                savedDataProductionReport();
                startActivity(new Intent(actShareStageTwo.this, actShareStageOne.class));
                finish();
                break;
            case R.id.btnNext:
                if (checkFractions()) {
                    v1.requestFocusFromTouch();
                    savedDataProductionReport();
                    Log.e("Previous datesssss", "Previous datesssss=" + previous_date);
                    Log.e("Constants datesssss", "Constants datesssss=" + Constants.selected_production_date);

                    Intent intent = new Intent(actShareStageTwo.this, actShareStageThree.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.imgBack:
                v1.requestFocusFromTouch();
                savedDataProductionReport();
                startActivity(new Intent(actShareStageTwo.this, actShareStageOne.class));
                finish();
                break;
            case R.id.imgHome:
                v1.requestFocusFromTouch();
                savedDataProductionReport();
                // Home returns to the spreadsheet, clearing the activities above it, and passes
                // the film and page ids with new_page set to false.
                Intent intent = new Intent(actShareStageTwo.this, actSpreadSheet.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("filmId", actSpreadSheet.FILM_ID);
                intent.putExtra("pageId", actSpreadSheet.PAGE_ID);
                intent.putExtra("new_page", false);
                startActivity(intent);
                finish();
                break;
            case R.id.imgLogo:
                v1.requestFocusFromTouch();
                savedDataProductionReport();
                startActivity(new Intent(actShareStageTwo.this, actShare.class));
                finish();
                break;
        }//end switch
    }//end onClick

    /**
     * checkFractions
     *
     * @return {@link boolean} boolean
     */
    private boolean checkFractions() {
        String value1 = edtRemainPagesToday.getText().toString().trim();
        String value2 = edtRemainPagesPrev.getText().toString().trim();
        String value3 = edtRemainPagesAvg.getText().toString().trim();
        String value4 = edtRemainPagesTODO.getText().toString().trim();
        if (containsFractions(value1) && containsFractions(value2)
                && containsFractions(value3) && containsFractions(value4)
                && checkTopPagesListFractions()) {
            return true;
        } else {
            Toast.makeText(this, "Enter value in numbers or n/8 fraction in pages.", Toast.LENGTH_SHORT).show();
            return false;
        }//end else
    }//end checkFractions

    /**
     * checkTopPagesListFractions
     *
     * @return {@link boolean} boolean
     */
    private boolean checkTopPagesListFractions() {
        // Stops at the first row whose pages fail containsFractions.
        boolean _isTrue = true;
        for (EditText editText : topPagesList) {
            if (!containsFractions(editText.getText().toString().trim())) {
                _isTrue = false;
                break;
            }//end if
        }//end for
        return _isTrue;
    }//end checkTopPagesListFractions

    /**
     * containsFractions
     *
     * @param value String
     * @return {@link boolean} boolean
     */
    private boolean containsFractions(String value) {
        // Empty text is accepted, so blank rows do not block Next.
        if (value.isEmpty()) {
            return true;
        }
        // A whole number, optionally followed by one space and a fraction, or a fraction alone.
        // Examples: "3", "2 5/8" and "5/8" pass; "2 5/4" fails on the denominator, while "2 3",
        // "1.5" and "/8" fail the pattern.
        Pattern fractionPattern = Pattern.compile("^\\d+([ ]\\d+/\\d+)?$|^\\d+/\\d+$");
        Matcher matcher = fractionPattern.matcher(value);

        if (matcher.matches()) {
            if (value.contains("/")) {
                // Check if part after '/' is 8
                String a = value.contains(" ") ? value.split(" ")[1] : value;
                return a.split("/")[1].equals("8");
            }//end If
            return true;
        }//end If
        return false;
    }//end containsFractions

    /*
     * Stores the screen values in the report and in the production tables
     * */
    private void savedDataProductionReport() {

        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainScenePrev(
                        edtRemainScenePrev.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainSceneToday(
                        edtRemainSceneToday.getText().toString().trim());

        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainSceneToDate(
                        edtRemainSceneToDate.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainSceneAvg(
                        edtRemainSceneAvg.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainSceneTODO(
                        edtRemainSceneTODO.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainSceneTotal(
                        edtRemainSceneTotal.getText().toString().trim());

        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainShotsPrev(
                        edtRemainShotsPrev.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setShotsToday(
                        edtRemainShotsToday.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainShotsToDate(
                        edtRemainShotsToDate.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainShotsAvg(
                        edtRemainShotsAvg.getText().toString().trim());

        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainMinsPrev(
                        edtRemainMinsPrev.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainMinsToday(
                        edtRemainMinsToday.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainMinsToDate(
                        edtRemainMinsToDate.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainMinsAvg(
                        edtRemainMinsAvg.getText().toString().trim());

        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainPagesPrev(
                        edtRemainPagesPrev.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainPagesToday(
                        edtRemainPagesToday.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainPagesToDate(
                        edtRemainPagesToDate.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainPagesAvg(
                        edtRemainPagesAvg.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainPagesTODO(
                        edtRemainPagesTODO.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainPagesTotal(
                        edtRemainPagesTotal.getText().toString().trim());

        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainERTPrev(
                        edtRemainERTPrev.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainERTToday(
                        edtRemainERTToday.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainERTToDate(
                        edtRemainERTToDate.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainERTTODO(
                        edtRemainERTTodo.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainERTTotal(
                        edtRemainERTTotal.getText().toString().trim());
        // ART
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainARTPrev(
                        edtRemainARTPrev.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainARTToday(
                        edtRemainARTToday.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainARTToDate(
                        edtRemainARTToDate.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainARTTODO(
                        edtRemainARTTodo.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainARTTotal(
                        edtRemainARTTotal.getText().toString().trim());
        // DIFF

        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainDIFPrev(
                        edtRemainDifPrev.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainDIFToday(
                        edtRemainDifToday.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainDIFToDate(
                        edtRemainDifToDate.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainDIFTODO(
                        edtRemainDifTodo.getText().toString().trim());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .setRemainDIFTotal(
                        edtRemainDifTotal.getText().toString().trim());

        if (TBL_PREVIOUS == null) {
            TBL_PREVIOUS = new ProductionPreviousTable(this);
        }//end If TBL_PREVIOUS
        // These are the values readValuesfromTable later reads back into the Prev columns through
        // getPreviousDate.
        TBL_PREVIOUS.insertPreviousValue(actSpreadSheet.FILM_ID,
                Constants.selected_production_date,
                edtRemainSceneToDate.getText().toString().trim(),
                edtRemainShotsToDate.getText().toString().trim(),
                edtRemainMinsToDate.getText().toString().trim(),
                edtRemainPagesToDate.getText().toString().trim(),
                edtRemainARTToDate.getText().toString().trim(),
                edtRemainERTToDate.getText().toString().trim());


        if (TBL_REPORTDATATODAY == null) {
            TBL_REPORTDATATODAY = new ProductionTodayTable(this);
        }//end If TBL_REPORTDATATODAY
        TBL_REPORTDATATODAY.insertTodaysValues(actSpreadSheet.FILM_ID,
                Constants.selected_production_date,
                edtRemainARTToday.getText().toString().trim(),
                edtRemainERTToday.getText().toString().trim(),
                edtRemainSceneTODO.getText().toString().trim(),
                edtRemainPagesTODO.getText().toString().trim(),
                edtRemainARTTodo.getText().toString().trim(),
                edtRemainERTTodo.getText().toString().trim());


        if (TBL_REPORTDATACURRENT == null) {
            TBL_REPORTDATACURRENT = new ProductionCurrentTable(this);
        }//end If TBL_REPORTDATACURRENT

        // One record per page row, keyed by the row key that readValuesfromTable later matches
        // against getROW_ID.
        List<Integer> _index = new ArrayList<Integer>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().keySet());
        for (int i = 0; i < Constants.LST_REPORTDATA
                .get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().size(); i++) {
            TBL_REPORTDATACURRENT.insertCurrentValue(
                    actSpreadSheet.FILM_ID,
                    _index.get(i),
                    Constants.selected_production_date,
                    Constants
                            .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                            .getLST_PAGE_ROWS().get(_index.get(i)).getSC(),
                    Constants
                            .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                            .getLST_PAGE_ROWS().get(_index.get(i)).getSHOT(),
                    Constants
                            .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                            .getLST_PAGE_ROWS().get(_index.get(i)).getTIME(),
                    Constants
                            .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                            .getLST_PAGE_ROWS().get(_index.get(i)).getPAGES()
            );
        }//end For TBL_REPORTDATACURRENT

    }//end savedDataProductionReport

    /**
     * Method onBackPressed
     */

    @Override
    public void onBackPressed() {
        // Back saves and returns to stage one, as the Previous button does.
        super.onBackPressed();
        savedDataProductionReport();
        startActivity(new Intent(actShareStageTwo.this, actShareStageOne.class));
        finish();
    }//end onBackPressed

    /**
     * checkCondition
     *
     * @param s String
     * @return {@link int} int[]
     */
    private int[] checkCondition(String s) {
        // Parses a page entry into numerator, denominator and whole. Examples: "2 3/8" gives {3,
        // 8, 2}, "5/8" gives {5, 8, 0}, "3" gives {24, 8, 0}, and "" or "0" give {0, 0, 0}; a
        // backslash is read like '/'.
        int[] data = new int[3];
        int _numerator = 0, _denominator = 8, _wholeNos = 0;
        try {
            if (s.trim().contains(" ")) {
                String[] s1 = s.trim().split(" ");
                _wholeNos = Integer.parseInt(s1[0]);
                if (s1.length > 1) {
                    if (s1[1].contains("/")) {
                        String[] s2 = s1[1].split("/");
                        _numerator = Integer.parseInt(s2[0]);
                        _denominator = Integer.parseInt(s2[1]);
                    } else if (s1[1].contains("\\")) {
                        String[] s2 = s1[1].split("\\\\");
                        _numerator = Integer.parseInt(s2[0]);
                        _denominator = Integer.parseInt(s2[1]);
                    } else {
                        // A whole second part, as in "2 3", becomes eighths, giving {24, 8, 2}.
                        _numerator = Integer.parseInt(s1[1]) * 8;
                        _denominator = 8;
                    }//end else
                } else {
                    _numerator = 0;
                    _denominator = 0;
                }//end else
            } else {
                if (s.trim().contains("/")) {
                    String[] s1 = s.split("/");
                    _numerator = Integer.parseInt(s1[0]);
                    _denominator = Integer.parseInt(s1[1]);
                } else if (s.trim().contains("\\")) {
                    String[] s1 = s.split("\\\\");
                    _numerator = Integer.parseInt(s1[0]);
                    _denominator = Integer.parseInt(s1[1]);
                } else {
                    if (s.isEmpty() || s.equals("0")) {
                        _wholeNos = 0;
                        _numerator = 0;
                        _denominator = 0;
                    } else {
                        // A bare whole number becomes that many eighths with no whole part.
                        String page = String.valueOf(Integer.valueOf(s) * 8) + "/8";
                        String[] s1 = page.split("/");
                        _numerator = Integer.parseInt(s1[0]);
                        _denominator = Integer.parseInt(s1[1]);
                    }
                }//end else

            }//end else
        } catch (Exception ex) {
            // A parse failure sets the denominator to 0, while values parsed before the failure
            // are kept.
            _denominator = 0;
        }//end catch
        data[0] = _numerator;
        data[1] = _denominator;
        data[2] = _wholeNos;
        return data;
    }//end checkCondition

    /**
     * calculateAvgPages
     *
     * @param value1 String
     * @param value2 String
     */
    private void calculateAvgPages(String value1, String value2) {
        // Stores the ToDate pages divided by value2, the day count, rounded to one decimal by
        // dFormat, as the report's page average; an empty ToDate gives an empty average.
        // Unparseable input shows the writeNum toast and leaves the average as it was.
        try {
            if (value1.trim().equals("")) {
                Constants
                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                        .setRemainPagesAvg("");
            } else {
                // 1 1/8
                double _avgPage = 0.0;
                // Mixed value: only the whole part is divided, so "5 1/8" over 2 days gives 2.5.
                if (value1.trim().contains(" ")) {
                    int _value1 = Integer.parseInt(value1.trim().split(" ")[0]);
                    _avgPage = (double) _value1 / Integer.parseInt(value2);
                    _avgPage = Double.parseDouble(dFormat.format(_avgPage));
                } // 1/8
                else if (value1.trim().contains("/")) {
                    // Fraction: "3/8" over 2 days is 0.375 / 2 = 0.1875, shown as 0.2.
                    String[] s1 = value1.split("/");
                    double numerator = Integer.parseInt(s1[0]), denominator = Integer
                            .parseInt(s1[1]);
                    _avgPage = numerator / denominator;
                    _avgPage = _avgPage / Integer.parseInt(value2);
                    _avgPage = Double.parseDouble(dFormat.format(_avgPage));
                } // 1
                else {
                    // Whole number: "7" over 2 days gives 3.5.
                    _avgPage = (double) Integer.parseInt(value1)
                            / Integer.parseInt(value2);
                    _avgPage = Double.parseDouble(dFormat.format(_avgPage));
                }//end else
                Constants
                        .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                        .setRemainPagesAvg(String.valueOf(_avgPage));
            }//end else
        } catch (Exception ex) {
            Toast.makeText(this,
                    getResources().getString(R.string.writeNum), Toast.LENGTH_SHORT)
                    .show();
        }//end catch

    }//end calculateAvgPages

    private void calculateTotalScenes() {
        if (edtRemainSceneToDate.getText().toString().trim()
                .length() <= 0) {
            edtRemainSceneTotal.setText(edtRemainSceneTODO
                    .getText().toString().trim());
        } else {
            if (edtRemainSceneTODO.getText()
                    .toString().trim().length() <= 0) {
                edtRemainSceneTotal.setText(edtRemainSceneToDate
                        .getText().toString().trim());
            } else {
                // to date
                int value1 = Integer.parseInt(Constants
                                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                                .getRemainSceneToDate()),
                        value2 = Integer.parseInt(edtRemainSceneTODO.getText()
                                .toString().trim());
                edtRemainSceneTotal.setText(dFormat.format(value1
                        + value2));
                // Total
            }//end else
        }//end else
    }//end calculateTotalScenes

    /**
     * calculateTotalPages
     */
    private void calculateTotalPages() {
        String value1 = "", value2 = "";
        String head = "";
        value1 = Constants
                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .getRemainPagesPrev();
        value2 = edtRemainPagesToday.getText().toString().trim();
        if (value1.trim().equals("") || value2.trim().equals("")) {
            if (value1.trim().equals("")) {
                head = value2;
            } else {
                head = value1;
            }
        } else {
            int[] dataCheckCond1 = checkCondition(value1);
            int[] dataCheckCond2 = checkCondition(value2);
            head = calcSumAllPages(dataCheckCond1, dataCheckCond2);
            head = reduceFracc(head);
        }//end else
        // A sum of "0/8" is stored as "0", while the field shows the text unchanged.
        if (head.trim().equalsIgnoreCase("0/8")) {
            Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                    .setRemainPagesToDate("0");
        } else {
            Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                    .setRemainPagesToDate(head);
        }
        edtRemainPagesToDate.setText(head);
        value1 = "";
        value2 = "";
        value1 = Constants
                .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                .getRemainPagesToDate();
        value2 = edtRemainPagesTODO.getText().toString().trim();
        head = "";
        if (value1.trim().equals("") || value2.trim().equals("")) {
            if (value1.trim().equals("")) {
                head = value2;
            } else {
                head = value1;
            }
        } else {
            int[] dataCheckCond1 = checkCondition(value1);
            int[] dataCheckCond2 = checkCondition(value2);
            head = calcSumAllPages(dataCheckCond1, dataCheckCond2);
            head = reduceFracc(head);
        }//end else
        // The report's Total is only set here when the sum is "0/8"; otherwise the field text
        // reaches the report when the screen is saved.
        if (head.trim().equalsIgnoreCase("0/8")) {
            Constants
                    .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                    .setRemainPagesTotal("0");
        }
        edtRemainPagesTotal.setText(head);
    }//end calculateTotalPages

    /**
     * reduceFracc
     *
     * @param output String
     * @return {@link String} String
     */
    private String reduceFracc(String output) {
        // Normalises a page text through checkCondition and Fracciones.simplificar, then adds back
        // the whole part. The result is "w", "n/d" or "w n/d"; "" and "0/0" give "", and on an
        // exception the input is returned trimmed.
        try {
            if (output.equals("") || output.equals("0/0"))
                return "";
            Fracciones fracciones = new Fracciones();
            final int data[] = checkCondition(output);
            int data1[] = fracciones.simplificar(data[0], data[1]);
            if (data[2] != 0) {
                data1[2] += data[2];
            }//end If data[2]!=0
            // With no fractional part left only the whole number is returned, which is "0" when
            // everything was zero.
            if (data1[0] == 0 || data1[1] == 0) {
                output = String.valueOf(data1[2]);
            } else if (data1[2] == 0) {
                output = data1[0] + "/" + data1[1];
            } else {
                output = data1[2] + " " + data1[0] + "/" + data1[1];
            }//end else
        } catch (Exception ex) {
            ex.printStackTrace();
        }//end catch
        return output.trim();
    }//end reduceFracc

    /**
     * PagesCalculation
     */
    private void PagesCalculation() {
        // Recounts ShotsToday, sums every row's pages into Pages Today, and shows the report's
        // ToDate and Avg with any decimals cut off. Each pass of the outer loop repeats this work
        // over all rows, so the values left are those of the last pass.
        List<Integer> _indexEdit = new ArrayList<Integer>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().keySet());

        for (int i = 0; i < Constants.LST_REPORTDATA
                .get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().size(); i++) {
            sum = 0;
            int data[] = null;
            List<Integer> _indexEdit2 = new ArrayList<Integer>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().keySet());
            for (int c = 0; c < Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().size(); c++) {
                if (checkInt(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(_indexEdit2.get(c)).getSHOT())) {
                    sum += Integer.valueOf(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(_indexEdit2.get(c)).getSHOT());
                }
            }
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setShotsToday(String.valueOf(sum));

            String strs = "";
            List<Integer> lst_keys1 = new ArrayList<Integer>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().keySet());
            int[] sums = {0, 0, 0};
            // Same running-sum parse as in calculatePages, with a local total.
            if (lst_keys1.size() > 0) {
                for (int c = 0; c < lst_keys1.size(); c++) {
                    data = checkCondition(Constants.LST_REPORTDATA
                            .get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS()
                            .get(_indexEdit.get(c)).getPAGES().trim());
                    if (data[0] != 0 || data[1] != 0 || data[2] != 0) {
                        strs = calcSumAllPages(data, sums);
                        if (strs.trim().contains(" ")) {
                            sums[2] = Integer.parseInt(strs.trim().substring(0,
                                    strs.indexOf(" ")));
                        }//end If strs.contians(" ")
                        String[] strs1 = strs.trim().substring(strs.indexOf(" ") + 1).split("/");
                        if (strs1.length > 0) {
                            sums[0] = Integer.parseInt(strs1[0]);
                            sums[1] = Integer.parseInt(strs1[1]);
                        }//end If strs1.length>0
                    }
                }//end For
            } else if (lst_keys1.size() == 1) {
                strs = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().get(_indexEdit.get(0)).getPAGES();
            }

            Log.d("PARTH", "DATA 1strSumPages" + strs);
            String strSumPages = reduceFracc(strs);
            Log.d("PARTH", "DATA 2strSumPages" + strSumPages);
            // A sum of "0/8" is stored as "0".
            if (strSumPages.trim().equalsIgnoreCase("0/8")) {
                Constants.LST_REPORTDATA.get(
                        Constants.REPORT_DATA_POSITION).setRemainPagesToday(
                        "0");
            } else {
                Constants.LST_REPORTDATA.get(
                        Constants.REPORT_DATA_POSITION).setRemainPagesToday(
                        strSumPages);
            }
            Log.d("PARTH", "DATA " + Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainPagesToday());
            edtRemainPagesToday.setText(
                    Constants.LST_REPORTDATA.get(
                            Constants.REPORT_DATA_POSITION).getRemainPagesToday());
            // Pages Prev
            String strPagesToDate = "";
            String strPagesPrev = edtRemainPagesPrev.getText().toString()
                    .trim();
            // Pages Value Today
            String strPagesValueToday = edtRemainPagesToday.getText().toString().trim();

            if (strPagesPrev.equalsIgnoreCase("")
                    || strPagesPrev.equalsIgnoreCase("0")) {
            } else {
                int dataCheckCond1[] = checkCondition(strPagesPrev);
            }
            if (strPagesValueToday.equalsIgnoreCase("")
                    || strPagesValueToday.equalsIgnoreCase("0")) {
            } else {
                int dataCheckCond2[] = checkCondition(strPagesValueToday);
            }

            // pages to date
            strPagesToDate = removeDecimalNumberFromString(
                    Constants
                            .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                            .getRemainPagesToDate());

            // ToDate and Avg show removeDecimalNumberFromString of the report values, so an
            // average of "2.5" shows as "2".
            edtRemainPagesToDate.setText(strPagesToDate);
            // pages Avg
            String strPagesAvg = removeDecimalNumberFromString(
                    Constants
                            .LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION)
                            .getRemainPagesAvg());
            edtRemainPagesAvg.setText(strPagesAvg);

        }
    }//End PagesCalculation

    /**
     * removeDecimalNumberFromString
     *
     * @param value String
     * @return {@link String} String
     */
    private String removeDecimalNumberFromString(String value) {
        // Keeps the integer part of each number found and joins them without separators: "2.5"
        // gives "2", "12.0" gives "12", and text with no digits gives "".
        Pattern pattern = Pattern.compile("\\d+\\.?\\d*");
        Matcher matcher = pattern.matcher(value);
        StringBuilder numbersOnly = new StringBuilder();
        while (matcher.find()) {
            numbersOnly.append(matcher.group().split("\\.")[0]);
        }//end While
        return numbersOnly.toString();
    }//end removeDecimalNumberFromString

    /**
     * Accepts an hour of up to two digits from 0 to 23 followed by two-digit minutes and seconds
     * from 00 to 59, such as "08:05:09"; other text shows a toast and returns false, which makes
     * the picker click listeners return without opening a dialog.
     */
    private boolean isValidTimeFormat(String time) {
        String regex = "^([01]?\\d|2[0-3]):[0-5]\\d:[0-5]\\d$";
        if (time.matches(regex)) {
            return true;
        } else {
            Toast.makeText(getApplicationContext(),"Time should be in HH:MM:SS format",Toast.LENGTH_SHORT).show();
            return false;

        }
    }
}//end actShareStageTwo
