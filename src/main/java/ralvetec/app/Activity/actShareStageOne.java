/*
 * Edits the first stage of a shared production report, bound to the entry at
 * Constants.REPORT_DATA_POSITION in the static list Constants.LST_REPORTDATA. init fills the
 * fields from that entry. It falls back to the film's producer and to the first page row's create
 * time when values are blank, and it flattens the location and scene lists into comma strings.
 * Time fields open an hour picker when tapped, and the three duration fields get a "min" suffix.
 * Leaving by next, back, home or the system back button first calls saveDataProductionReport,
 * which writes the text back into the shared entry and passes it to ProductionReport1Table. The
 * back paths then reset the entry's location and cast data before returning to actShare.
 */
package ralvetec.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.ProductionReport1Table;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.MyTimePickerDialogHour;
import ralvetec.app.utils.TimePickerHour;
import ralvetec.app.utils.Utils;

/**
 * A single onClick serves every registered view and dispatches on the view id, so a new clickable
 * field needs both a setOnClickListener call in init and a case in the switch.
 */
public class actShareStageOne extends BaseActivity implements View.OnClickListener {

    /**
     * Clock fields hold "HH:mm" text written by the pickers, which onClick parses back by fixed
     * position. Duration fields hold typed text that may end in "min".
     */
    private EditText edtWildTrack, edtCrew, edtFirstShoot, edtEndDay, edtFirstMeal1, edt2ndMeal1,edtlastShotTime,
            edtSet, edtProductionCompany, edtLocation, edtAddedScenes, edtRemainScenes, edtShottedScenes, edtFirstMealDuration,
            edtFirstShoot1Meal,edtLunchDuration,edtFirstShootLunch,edtSecondMealDuration,edtFirstShoot2Meal, edtNumeroTarjetas,
            edtLunch1;
    /**
     * Created on the first save and reused for later saves during the life of this screen.
     */
    private ProductionReport1Table TBL_REPORTDATA1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.share_stage_one);
        Log.e("Shotted count", "Shotted count=");
        init();
    }

    /**
     * Binds the views, copies the shared report entry into them when the list is non-empty, and
     * then attaches the click, focus and editor listeners. With an empty list the fields keep
     * their layout defaults, but the listeners are still attached.
     */
    private void init() {
        edtProductionCompany = findViewById(R.id.edtProductionCompany);
        edtLocation = findViewById(R.id.edtLocation);
        edtSet = findViewById(R.id.edtSet);
        edtShottedScenes = findViewById(R.id.edtShottedScenes);
        edtRemainScenes = findViewById(R.id.edtRemainScenes);
        edtAddedScenes = findViewById(R.id.edtAddedScenes);
        edtWildTrack = findViewById(R.id.edtWildTrack);
        edtCrew = findViewById(R.id.edtCrew);
        edtFirstShoot = findViewById(R.id.edtFirstShoot);
        edtFirstMeal1 = findViewById(R.id.edtFirstMeal1);
        edtFirstMealDuration = findViewById(R.id.edtFirstMealDuration);
        edtFirstShoot1Meal = findViewById(R.id.edtFirstShoot1Meal);
        edtLunch1 = findViewById(R.id.edtLunch1);
        edtLunchDuration = findViewById(R.id.edtLunchDuration);
        edtFirstShootLunch = findViewById(R.id.edtFirstShootLunch);
        edt2ndMeal1 = findViewById(R.id.edtSecondMeal1);
        edtSecondMealDuration = findViewById(R.id.edtSecondMealDuration);
        edtFirstShoot2Meal = findViewById(R.id.edtFirstShoot2Meal);
        edtEndDay = findViewById(R.id.edtEndDay);
        edtlastShotTime = findViewById(R.id.edtlastShotTime);
        edtNumeroTarjetas = findViewById(R.id.edtNumeroTarjetas);
        final Button btnNext = findViewById(R.id.btnNext);
        final ImageView imgBack = findViewById(R.id.imgBack);
        final ImageView imgHome = findViewById(R.id.imgHome);
        // A non-empty list is taken to mean REPORT_DATA_POSITION is a valid index. Every get below
        // would throw IndexOutOfBoundsException otherwise.
        if (Constants.LST_REPORTDATA.size() > 0) {
            String productionCo = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getProductionCompany();
            edtProductionCompany.setText(productionCo);
            // A blank stored company is replaced on screen by the producer of the film in
            // actSpreadSheet.FILM_ID. The entry itself only takes that value when
            // saveDataProductionReport runs.
            if (productionCo.trim().equals("")) {
                FilmTable TBL_films = new FilmTable(this);
                FilmDo filmDo = TBL_films.getFilm(actSpreadSheet.FILM_ID);
                edtProductionCompany.setText(filmDo.getProducer());
            }
            Utils util = new Utils(this);
            Log.e("Sizes", "Sizes=" + Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_LOCALIZATION().size());
            // A standard list prints as "[Studio 1, Park]", and the three replacements turn that
            // into "Studio 1,Park". Brackets or ", " inside an item are stripped the same way.
            if (Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_LOCALIZATION().size() > 0) {
                String loc = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_LOCALIZATION().toString();
                loc = loc.replace("[", "");
                loc = loc.replace("]", "");
                loc = loc.replace(", ", ",");
                // Whenever the list has items, this overwrites the entry's stored location string.
                // The location shown is then rebuilt from the list rather than from earlier typed
                // text.
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLocation(loc);
            }
            edtLocation.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLocation());
            edtSet.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getSet());
            // Same flattening as for locations: scenes [1, 2A, 3] become "1,2A,3" and replace the
            // stored shotted-scenes string.
            if (Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_SCENE().size() > 0) {
                String shottedscenes = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_SCENE().toString();
                shottedscenes = shottedscenes.replace("[", "");
                shottedscenes = shottedscenes.replace("]", "");
                shottedscenes = shottedscenes.replace(", ", ",");
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setShottedScenes(shottedscenes);
                Log.e("Shotted scenes", "Shotted scene=" + Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getShottedScenes());
            }
            edtShottedScenes.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getShottedScenes());
            edtRemainScenes.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getRemainScenes());
            edtAddedScenes.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getAddedScenes());
            edtWildTrack.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getWildTrack());
            edtCrew.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getCrew());
            // A blank first-shoot time falls back to the creation time of the first row on the
            // report's first page for this film. Like the producer fallback, it reaches the entry
            // only on save.
            if (Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getFirstShoot().trim().equals("")) {
                int firstPageId = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getFirstPageId();
                PageRowTable TBL_pagerow = new PageRowTable(this);
                String strFirstSceneTime = TBL_pagerow.getFirstRowCreateTime(firstPageId, actSpreadSheet.FILM_ID);
                edtFirstShoot.setText(strFirstSceneTime);
            } else {
                edtFirstShoot.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getFirstShoot());
            }
            edtFirstMeal1.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getFirstMeal1());
            edtFirstMealDuration.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getFirstMealDuration());
            edtLunch1.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLunch1());
            edtLunchDuration.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLunchDuration());
            edtFirstShootLunch.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getFirstShootLunch());
            edt2ndMeal1.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getSecondMeal1());
            edtFirstShoot1Meal.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getFirstShoot1Meal());
            edtSecondMealDuration.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getSecondMealDuration());
            edtFirstShoot2Meal.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getFirstShootSecond());
            edtEndDay.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getEndDay());
            edtNumeroTarjetas.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getNumeroTarjetas());
            edtlastShotTime.setText(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLastShotTime());
        }

        // These fields don't take focus, so no keyboard opens. A tap goes straight to onClick,
        // which shows a time picker and writes the chosen time back.
        edtCrew.setFocusable(false);
        edtEndDay.setFocusable(false);
        edtFirstShoot.setFocusable(false);
        edt2ndMeal1.setFocusable(false);
        edtFirstMeal1.setFocusable(false);
        edtFirstShoot1Meal.setFocusable(false);
        edtFirstShootLunch.setFocusable(false);
        edtFirstShoot2Meal.setFocusable(false);
        edtlastShotTime.setFocusable(false);
        edtLunch1.setFocusable(false);

        edtCrew.setOnClickListener(this);
        edtFirstShoot.setOnClickListener(this);
        edtFirstShoot1Meal.setOnClickListener(this);
        edtFirstMeal1.setOnClickListener(this);
        edtFirstShootLunch.setOnClickListener(this);
        edtLunch1.setOnClickListener(this);
        edt2ndMeal1.setOnClickListener(this);
        edtFirstShoot2Meal.setOnClickListener(this);
        edtEndDay.setOnClickListener(this);
        edtlastShotTime.setOnClickListener(this);
        // edtNumeroTarjetas stays focusable and its onClick case does nothing, so it is edited by
        // typing like the other plain text fields.
        edtNumeroTarjetas.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgHome.setOnClickListener(this);

        // Duration fields get a "min" suffix when focus changes or "next" is pressed
        edtFirstMealDuration.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // onFocusChange fires both when focus is gained and when it is lost, since
                // hasFocus is not checked. The contains("min") test keeps the suffix from
                // doubling: "45" becomes "45min" on the first change and then stays "45min".
                if (!edtFirstMealDuration.getText().toString().trim().equalsIgnoreCase("") && !edtFirstMealDuration.getText().toString().trim().contains("min")) {
                    edtFirstMealDuration.setText(edtFirstMealDuration.getText().toString()+"min");
                }
            }
        });
        edtFirstMealDuration.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // On the keyboard's next action the suffix is applied before focus moves. The
                // chain runs first meal duration, lunch duration, second meal duration, then
                // production company.
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    if (!edtFirstMealDuration.getText().toString().trim().equalsIgnoreCase("") && !edtFirstMealDuration.getText().toString().trim().contains("min")) {
                        edtFirstMealDuration.setText(edtFirstMealDuration.getText().toString()+"min");
                    }
                    edtLunchDuration.requestFocus();
                    // Returning true consumes the action so the framework does not also move focus
                    // on its own. Other actions return false and keep their default handling.
                    return true;
                }
                return false;
            }
        });
        edtLunchDuration.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!edtLunchDuration.getText().toString().trim().equalsIgnoreCase("") && !edtLunchDuration.getText().toString().trim().contains("min")) {
                    edtLunchDuration.setText(edtLunchDuration.getText().toString()+"min");
                }
            }
        });
        edtLunchDuration.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Same rule as the first meal duration. The suffix check runs before the focus
                // move, so text is never left bare when leaving by keyboard.
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    if (!edtLunchDuration.getText().toString().trim().equalsIgnoreCase("") && !edtLunchDuration.getText().toString().trim().contains("min")) {
                        edtLunchDuration.setText(edtLunchDuration.getText().toString()+"min");
                    }
                    edtSecondMealDuration.requestFocus();
                    return true;
                }
                return false;
            }
        });
        edtSecondMealDuration.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!edtSecondMealDuration.getText().toString().trim().equalsIgnoreCase("") && !edtSecondMealDuration.getText().toString().trim().contains("min")) {
                    edtSecondMealDuration.setText(edtSecondMealDuration.getText().toString()+"min");
                }
            }
        });
        edtSecondMealDuration.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Last link of the duration chain; focus wraps back to the production company
                // field at the top of the form.
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    if (!edtSecondMealDuration.getText().toString().trim().equalsIgnoreCase("") && !edtSecondMealDuration.getText().toString().trim().contains("min")) {
                        edtSecondMealDuration.setText(edtSecondMealDuration.getText().toString()+"min");
                    }
                    edtProductionCompany.requestFocus();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // The suffix is applied again here because pressing next does not always move
                // focus away from a duration field first. Without this, "30" could be saved
                // without "min".
                if (!edtFirstMealDuration.getText().toString().trim().equalsIgnoreCase("") && !edtFirstMealDuration.getText().toString().trim().contains("min")) {
                    edtFirstMealDuration.setText(edtFirstMealDuration.getText().toString()+"min");
                }
                if (!edtLunchDuration.getText().toString().trim().equalsIgnoreCase("") && !edtLunchDuration.getText().toString().trim().contains("min")) {
                    edtLunchDuration.setText(edtLunchDuration.getText().toString()+"min");
                }
                if (!edtSecondMealDuration.getText().toString().trim().equalsIgnoreCase("") && !edtSecondMealDuration.getText().toString().trim().contains("min")) {
                    edtSecondMealDuration.setText(edtSecondMealDuration.getText().toString()+"min");
                }
                // Saving comes before starting the next stage so actShareStageTwo reads the
                // updated shared entry. finish removes this screen from the back stack.
                saveDataProductionReport();
                startActivity(new Intent(this, actShareStageTwo.class));
                finish();
                break;
            case R.id.edtCrew:
                int crewHours = 0;
                int crewMins = 0;
                // Existing text must be zero-padded "HH:mm": "08:30" gives 8 hours and 30 minutes.
                // Blank text opens the picker at 00:00. Text such as "8:30" or anything shorter
                // than five characters makes substring or parseInt throw.
                if (edtCrew.getText().toString().trim().equalsIgnoreCase("")) {
                    crewHours = 0;
                    crewMins = 0;
                } else {
                    crewHours = Integer.parseInt(edtCrew.getText().toString().substring(0, 2));
                    crewMins = Integer.parseInt(edtCrew.getText().toString().substring(3, 5));
                }
                MyTimePickerDialogHour crewHour = new MyTimePickerDialogHour(this, new MyTimePickerDialogHour.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerHour view, int hourOfDay, int minute) {
                        // Writes back zero-padded, so 7 and 5 become "07:05" and the next tap can
                        // parse the field again.
                        edtCrew.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                    }
                }, crewHours, crewMins, true);
                crewHour.show();
                break;
            // The picker opens at the shown time, which may be the create time filled in by init.
            // That value must also be in "HH:mm" form for these substrings to parse.
            case R.id.edtFirstShoot:
                int hours = 0;
                int mins = 0;
                if (edtFirstShoot.getText().toString().trim().equalsIgnoreCase("")) {
                    hours = 0;
                    mins = 0;
                } else {
                    hours = Integer.parseInt(edtFirstShoot.getText().toString().substring(0, 2));
                    mins = Integer.parseInt(edtFirstShoot.getText().toString().substring(3, 5));
                }
                MyTimePickerDialogHour timePickerDialog = new MyTimePickerDialogHour(this, new MyTimePickerDialogHour.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerHour view, int hourOfDay,
                                          int minute) {
                        edtFirstShoot.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                    }
                }, hours, mins, true);
                timePickerDialog.show();
                break;
            // Same pattern for the first shot after the first meal: parse the current "HH:mm",
            // open the picker there, and store the padded result.
            case R.id.edtFirstShoot1Meal:
                int fsHours = 0;
                int fsMins = 0;
                if (edtFirstShoot1Meal.getText().toString().trim().equalsIgnoreCase("")) {
                    fsHours = 0;
                    fsMins = 0;
                } else {
                    fsHours = Integer.parseInt(edtFirstShoot1Meal.getText().toString().substring(0, 2));
                    fsMins = Integer.parseInt(edtFirstShoot1Meal.getText().toString().substring(3, 5));
                }
                MyTimePickerDialogHour fsTimePickerDialog = new MyTimePickerDialogHour(this, new MyTimePickerDialogHour.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerHour view, int hourOfDay, int minute) {
                        edtFirstShoot1Meal.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                    }
                }, fsHours, fsMins, true);
                fsTimePickerDialog.show();
                break;
            // First shot after lunch; the result goes into edtFirstShootLunch, which
            // saveDataProductionReport stores with setFirstShootLunch.
            case R.id.edtFirstShootLunch:
                int flHours = 0;
                int flMins = 0;
                if (edtFirstShootLunch.getText().toString().trim().equalsIgnoreCase("")) {
                    flHours = 0;
                    flMins = 0;
                } else {
                    flHours = Integer.parseInt(edtFirstShootLunch.getText().toString().substring(0, 2));
                    flMins = Integer.parseInt(edtFirstShootLunch.getText().toString().substring(3, 5));
                }
                MyTimePickerDialogHour flTimePickerDialog = new MyTimePickerDialogHour(this, new MyTimePickerDialogHour.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerHour view, int hourOfDay, int minute) {
                        edtFirstShootLunch.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                    }
                }, flHours, flMins, true);
                flTimePickerDialog.show();
                break;
            // First shot after the second meal; this field is stored with setFirstShootSecond.
            case R.id.edtFirstShoot2Meal:
                int fs2Hours = 0;
                int fs2Mins = 0;
                if (edtFirstShoot2Meal.getText().toString().trim().equalsIgnoreCase("")) {
                    fs2Hours = 0;
                    fs2Mins = 0;
                } else {
                    fs2Hours = Integer.parseInt(edtFirstShoot2Meal.getText().toString().substring(0, 2));
                    fs2Mins = Integer.parseInt(edtFirstShoot2Meal.getText().toString().substring(3, 5));
                }
                MyTimePickerDialogHour fs2TimePickerDialog = new MyTimePickerDialogHour(this, new MyTimePickerDialogHour.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerHour view, int hourOfDay, int minute) {
                        edtFirstShoot2Meal.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                    }
                }, fs2Hours, fs2Mins, true);
                fs2TimePickerDialog.show();
                break;
            // End-of-day time; the same fixed-position parse and padded write-back as the other
            // clock fields.
            case R.id.edtEndDay:
                int edHours = 0;
                int edMins = 0;
                if (edtEndDay.getText().toString().trim().equalsIgnoreCase("")) {
                    edHours = 0;
                    edMins = 0;
                } else {
                    edHours = Integer.parseInt(edtEndDay.getText().toString().substring(0, 2));
                    edMins = Integer.parseInt(edtEndDay.getText().toString().substring(3, 5));
                }
                MyTimePickerDialogHour edTimePickerDialog = new MyTimePickerDialogHour(this, new MyTimePickerDialogHour.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerHour view, int hourOfDay, int minute) {
                        edtEndDay.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                    }
                }, edHours, edMins, true);
                edTimePickerDialog.show();
                break;
            // First meal start time. Its duration lives in the separate typed field
            // edtFirstMealDuration, which is not picker driven.
            case R.id.edtFirstMeal1:
                int textHours = 0;
                int textMins = 0;
                if (edtFirstMeal1.getText().toString().trim().equalsIgnoreCase("")) {
                    textHours = 0;
                    textMins = 0;
                } else {
                    textHours = Integer.parseInt(edtFirstMeal1.getText().toString().substring(0, 2));
                    textMins = Integer.parseInt(edtFirstMeal1.getText().toString().substring(3, 5));
                }
                MyTimePickerDialogHour textTimePickerDialog = new MyTimePickerDialogHour(this, new MyTimePickerDialogHour.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerHour view, int hourOfDay, int minute) {
                        edtFirstMeal1.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                    }
                }, textHours, textMins, true);
                textTimePickerDialog.show();
                break;
            // Lunch start time; the picker writes it back to edtLunch1.
            case R.id.edtLunch1:
                int textLHours = 0;
                int textLMins = 0;
                if (edtLunch1.getText().toString().trim().equalsIgnoreCase("")) {
                    textLHours = 0;
                    textLMins = 0;
                } else {
                    textLHours = Integer.parseInt(edtLunch1.getText().toString().substring(0, 2));
                    textLMins = Integer.parseInt(edtLunch1.getText().toString().substring(3, 5));
                }
                MyTimePickerDialogHour textLTimePickerDialog = new MyTimePickerDialogHour(this, new MyTimePickerDialogHour.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerHour view, int hourOfDay, int minute) {
                        edtLunch1.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                    }
                }, textLHours, textLMins, true);
                textLTimePickerDialog.show();
                break;
            // The view id is edtSecondMeal1 while the field is held in edt2ndMeal1.
            case R.id.edtSecondMeal1:
                int meal2Hours = 0;
                int meal2Mins = 0;
                if (edt2ndMeal1.getText().toString().trim().equalsIgnoreCase("")) {
                    meal2Hours = 0;
                    meal2Mins = 0;
                } else {
                    meal2Hours = Integer.parseInt(edt2ndMeal1.getText().toString().substring(0, 2));
                    meal2Mins = Integer.parseInt(edt2ndMeal1.getText().toString().substring(3, 5));
                }
                MyTimePickerDialogHour meal2TimePickerDialog = new MyTimePickerDialogHour(this, new MyTimePickerDialogHour.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerHour view, int hourOfDay,
                                          int minute) {
                        edt2ndMeal1.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                    }
                }, meal2Hours, meal2Mins, true);
                meal2TimePickerDialog.show();
                break;
            // Time of the last shot of the day, parsed and written like the other clock fields.
            case R.id.edtlastShotTime:
                int lastshotHours = 0;
                int lastshotMins = 0;
                if (edtlastShotTime.getText().toString().trim().equalsIgnoreCase("")) {
                    lastshotHours = 0;
                    lastshotMins = 0;
                } else {
                    lastshotHours = Integer.parseInt(edtlastShotTime.getText().toString().substring(0, 2));
                    lastshotMins = Integer.parseInt(edtlastShotTime.getText().toString().substring(3, 5));
                }
                MyTimePickerDialogHour lastshotTimePickerDialog = new MyTimePickerDialogHour(this, new MyTimePickerDialogHour.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerHour view, int hourOfDay,
                                          int minute) {
                        edtlastShotTime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                    }
                }, lastshotHours, lastshotMins, true);
                lastshotTimePickerDialog.show();
                break;
            // No picker: the card count is typed directly, and the case only keeps the click from
            // falling through.
            case R.id.edtNumeroTarjetas:
                break;
            // Both ids share the back behaviour.
            case R.id.imgLogo:
            case R.id.imgBack:
                // Saving comes first, so the table insert gets the typed location. The location,
                // localization list and cast list in the shared entry are then emptied, which
                // overwrites the location just stored on the entry.
                saveDataProductionReport();
                if (Constants.LST_REPORTDATA.size() > 0) {
                    Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_LOCALIZATION().clear();
                    Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_CAST().clear();
                    Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLocation("");
                }
                startActivity(new Intent(this, actShare.class));
                finish();
                break;
            case R.id.imgHome:
                goHome();
                break;
        }
    }

    /**
     * Saves without resetting the entry's lists, unlike the back paths. It then returns to the
     * spreadsheet with FLAG_ACTIVITY_CLEAR_TOP, which closes activities above an existing
     * spreadsheet instance in the task, and passes the current film and page ids with new_page set
     * to false.
     */
    private void goHome() {
        saveDataProductionReport();
        Intent intent = new Intent(this, actSpreadSheet.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("filmId", actSpreadSheet.FILM_ID);
        intent.putExtra("pageId", actSpreadSheet.PAGE_ID);
        intent.putExtra("new_page", false);
        startActivity(intent);
        finish();
    }

    /**
     * Performs two writes. The shared entry is updated only when the list is non-empty. The insert
     * into ProductionReport1Table runs on every call, reading directly from the fields, so it
     * still receives the screen's text when no entry exists.
     */
    private void saveDataProductionReport() {
        if (Constants.LST_REPORTDATA.size() > 0) {
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setProductionCompany(edtProductionCompany.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLocation(edtLocation.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setSet(edtSet.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setShottedScenes(edtShottedScenes.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainScenes(edtRemainScenes.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setAddedScenes(edtAddedScenes.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setWildTrack(edtWildTrack.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setCrew(edtCrew.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstShoot(edtFirstShoot.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstShoot1Meal(edtFirstShoot1Meal.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstShootLunch(edtFirstShootLunch.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstShootSecond(edtFirstShoot2Meal.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setNumeroTarjetas(edtNumeroTarjetas.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstMeal1(edtFirstMeal1.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLunch1(edtLunch1.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setSecondMeal1(edt2ndMeal1.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstMealDuration(edtFirstMealDuration.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLunchDuration(edtLunchDuration.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setSecondMealDuration(edtSecondMealDuration.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setEndDay(edtEndDay.getText().toString().trim());
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLastShotTime(edtlastShotTime.getText().toString().trim());
        }
        // add in table
        if (TBL_REPORTDATA1 == null) {
            TBL_REPORTDATA1 = new ProductionReport1Table(this);
        }
        // Arguments are positional and follow a different order from the setters above (first
        // shoot after lunch, then after the second meal, then after the first meal). Any change
        // must match the parameter order of insertProduction1Value, or values land in the wrong
        // columns. FILM_ID and Constants.selected_production_date come first.
        TBL_REPORTDATA1.insertProduction1Value(
                actSpreadSheet.FILM_ID,
                Constants.selected_production_date,
                edtProductionCompany.getText().toString().trim(),
                edtLocation.getText().toString().trim(),
                edtSet.getText().toString().trim(),
                edtShottedScenes.getText().toString().trim(),
                edtRemainScenes.getText().toString().trim(),
                edtAddedScenes.getText().toString().trim(),
                edtWildTrack.getText().toString().trim(),
                edtCrew.getText().toString().trim(),
                edtFirstShoot.getText().toString().trim(),
                edtFirstShootLunch.getText().toString().trim(),
                edtFirstShoot2Meal.getText().toString().trim(),
                edtFirstShoot1Meal.getText().toString().trim(),
                edtFirstMeal1.getText().toString().trim(),
                edtLunch1.getText().toString().trim(),
                edt2ndMeal1.getText().toString().trim(),
                edtFirstMealDuration.getText().toString().trim(),
                edtLunchDuration.getText().toString().trim(),
                edtSecondMealDuration.getText().toString().trim(),
                edtEndDay.getText().toString().trim(),
                edtlastShotTime.getText().toString().trim(),
                edtNumeroTarjetas.getText().toString().trim());
    }

    /**
     * Mirrors the imgBack branch: save, reset the entry's location and lists, then open actShare.
     * super.onBackPressed is not called, so the explicit startActivity and finish decide where the
     * user lands.
     */
    @Override
    public void onBackPressed() {
        saveDataProductionReport();
        if (Constants.LST_REPORTDATA.size() > 0) {
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_LOCALIZATION().clear();
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_CAST().clear();
            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLocation("");
        }
        startActivity(new Intent(actShareStageOne.this, actShare.class));
        finish();
    }
}
