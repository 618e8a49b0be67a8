/*
 * Third step of a production report wizard. It edits the report held at
 * Constants.LST_REPORTDATA[Constants.REPORT_DATA_POSITION]: the extras, transport, stunt, effects,
 * animal, other and observation fields, plus the cast list of the day. On start the fields are
 * filled from a stage-three row stored for the selected production date, or from that shared
 * ReportTemp if no row exists. Cast rows live in CharacterTable and are mirrored in adptCast.
 * Every way out first calls saveReportData, which writes back to the ReportTemp and to
 * ProductionReport3Table. The settings decide whether the wizard goes on to stage four or ends
 * here with a PDF.
 */
package ralvetec.app.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ralvetec.app.Adapters.adptCast;
import ralvetec.app.Database.CharacterTable;
import ralvetec.app.Database.ProductionReport3Table;
import ralvetec.app.Dialogs.dialogArrivalDepartTime;
import ralvetec.app.Dialogs.dialogCastCharacter;
import ralvetec.app.action.PreviewReportAction;
import ralvetec.app.domain.ProductionReportPdfGenerator;
import ralvetec.app.domain.ProductionReportSettings;
import ralvetec.app.domain.ProductionReportSettingsRepository;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.CastModel;
import ralvetec.app.pojo.ProductionReport3Data;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.ReportTemp;
import ralvetec.app.utils.Utils;

public class actShareStageThree extends BaseActivity {


    /**
     * Adapter behind the cast ListView. It is created in hookListeners, so render can fill it only
     * because onCreate calls hookListeners first. Its rows are also what saveReportData copies
     * into the report.
     */
    private adptCast ADPT_CAST;
    /**
     * Index of the row chosen in the select-cast dialog. It is reset to 0 each time that dialog
     * opens, to match the item preselected there.
     */
    private int chckSelection;
    /**
     * Report date copied from the shared ReportTemp in render. Cast rows are stored and queried
     * under this date.
     */
    private String reportDate;
	private ProductionReportSettings productionReportSettings;
	private ProductionReportPdfGenerator productionReportPdfGenerator;
	private String filmtitle;
	private Button btnAddcharActor;
	private Button btnSelectcharActor;
	private Button btnNext;
	private Button btnPrevious;
	private Button btnCreate;
	private LinearLayout llExtra;
	private LinearLayout llSpeExtra;
	private LinearLayout llTrans;
	private LinearLayout llStunt;
	private LinearLayout llEffect;
	private LinearLayout llAnimal;
	private LinearLayout llOthers;
	private LinearLayout llbuttonAdd;
	private RelativeLayout llActors;
	private ImageView imgBack;
	private EditText etObs;
	private EditText etOthers;
	private EditText etAnimal;
	private EditText etEffect;
	private EditText etStunt;
	private EditText etTrans;
	private EditText etSpeExtra;
	private EditText etExtra;
	private ImageView imgLogo;
	private ImageView imgHome;

	/**
	 * Cast and character store. It is created once in init, before render and the listeners use
	 * it.
	 */
	private CharacterTable TBL_CAST;
	private ListView lstcharActor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The setup steps must run in this order. init builds the tables and loads the settings,
        // mapGui binds the views, hookListeners creates ADPT_CAST, and render then uses all of
        // them.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_stage_three);
		init();
		mapGui();
		hookListeners();
		render();
    }
	
	private void init() {
		Utils u = new Utils(this);
		filmtitle = u.getFilmTitle();
		ProductionReportSettingsRepository repository = new ProductionReportSettingsRepository(u);
		productionReportPdfGenerator = new ProductionReportPdfGenerator(this);
		// The settings are loaded once here. render reads them to hide sections, and the PDF
		// generator receives the same object.
		productionReportSettings = repository.load();

		if (TBL_CAST == null)
			TBL_CAST = new CharacterTable(this);
		chckSelection = 0;
	}

	private void mapGui() {
		lstcharActor = findViewById(R.id.lstcharActor);
		etExtra = findViewById(R.id.edtExtra);
		etSpeExtra = findViewById(R.id.edtSpeExtra);
		etTrans = findViewById(R.id.edtTrans);
		etStunt = findViewById(R.id.Stunt);
		etEffect = findViewById(R.id.edtEffect);
		etAnimal = findViewById(R.id.edtAnimal);
		etOthers = findViewById(R.id.edtOthers);
		etObs = findViewById(R.id.edtObs);
		llExtra = findViewById(R.id.llExtra);
		llSpeExtra = findViewById(R.id.llSpeExtra);
		llTrans = findViewById(R.id.llTrans);
		llStunt = findViewById(R.id.llStunt);
		llEffect = findViewById(R.id.llEffect);
		llAnimal = findViewById(R.id.llAnimal);
		llOthers = findViewById(R.id.llOthers);
		llbuttonAdd = findViewById(R.id.llbuttonAdd);
		llActors = findViewById(R.id.lltvAct);
		btnAddcharActor = findViewById(R.id.btnAddcharActor);
		btnSelectcharActor = findViewById(R.id.btnSelectcharActor);
		btnCreate = findViewById(R.id.btnCreate);
		btnNext = findViewById(R.id.btnNext);
		btnPrevious = findViewById(R.id.btnPrevious);
		imgBack = findViewById(R.id.imgBack);
		imgLogo = findViewById(R.id.imgLogo);
		imgHome = findViewById(R.id.imgHome);
	}

	private void hookListeners() {
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		imgLogo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goShare();
			}
		});

		btnPrevious.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveReportData();
				goToStageFour();
			}
		});

		btnCreate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createProductionReportPdf();
			}
		});

		btnAddcharActor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the cast editor with the shared report's cast list and film id. After the
				// dialog closes, the list is reloaded from CharacterTable for reportDate.
				dialogCastCharacter dlg = new dialogCastCharacter(actShareStageThree.this,
						Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_CAST(),
						Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getFILM_ID());
				dlg.setCanceledOnTouchOutside(false);
				dlg.setDate(reportDate);
				dlg.show();
				// The dismiss listener is attached after show(), but it is in place before the
				// user can close the dialog, so the reload still runs.
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						updateListCastCharacter();
						ADPT_CAST.notifyDataSetChanged();
					}
				});
			}
		});

		btnSelectcharActor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createSelectCastDialog();
			}
		});

		ADPT_CAST = new adptCast(this);
		lstcharActor.setAdapter(ADPT_CAST);
		// The ListView is bound to an empty adapter here; render adds the stored rows afterwards.
		ADPT_CAST.notifyDataSetChanged();

		lstcharActor.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				// Tapping a cast row asks for confirmation and then deletes that row.
				createAddCastDialog(position);
			}
		});

		imgHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
	}

	private void updateListCastCharacter() {
		// Rebuilds the adapter from the table rows for this film and date. When the query returns
		// no rows the method returns early, so the adapter keeps whatever rows it already holds.
		List<CastModel> data = TBL_CAST.getCastForDay(FILM_ID, reportDate);
		if (data.size() == 0) return;
		ADPT_CAST.resetData();
		for (CastModel c : data) {
			ADPT_CAST.setNewCast(c.getId(), c.getCast(), c.getCharacter(), c.getArrivalTime(), c.getDepartureTime(), c.getDate());
		}
	}

	private void createSelectCastDialog() {
		// Lists every stored cast entry of the film so one can be reused for this day. After a
		// pick, an arrival and departure dialog opens and a new row is stored under reportDate.
		Builder selectnamedialog=new Builder(this);
		selectnamedialog.setTitle(getResources().getString(R.string.selectName));

		chckSelection = 0;
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);

		final List<CastModel> castModels = TBL_CAST.getCast(FILM_ID);
		// With no stored cast the method returns before the dialog is shown, so the button has no
		// visible effect.
		if (castModels.size() == 0) return;
		List<String> names = new ArrayList<String>();
		for (CastModel castModel : castModels) {
			// Entries are built in the same order as castModels, so a list index maps straight
			// back to its CastModel.
			names.add(castModel.getCast() + " - " + castModel.getCharacter() + " / " + castModel.getArrivalTime() + " - " + castModel.getDepartureTime());
		}
		arrayAdapter.addAll(names);

		selectnamedialog.setSingleChoiceItems(arrayAdapter, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which){
				chckSelection = which;
			}
		});

		selectnamedialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String selectedcharnamestr = arrayAdapter.getItem(chckSelection);
				// chckSelection stays 0 unless the user taps another entry, so the preselected
				// first entry is used by default.
				final CastModel castModel = castModels.get(chckSelection);
				final dialogArrivalDepartTime dlg = new dialogArrivalDepartTime(actShareStageThree.this,
						castModel, Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getFILM_ID());
				dlg.setCanceledOnTouchOutside(false);
				dlg.setOnDialogClickListener(new dialogArrivalDepartTime.onDialogClickListener() {
					@Override
					public void onOkButtonClicked(String arrivalTime, String departureTime, int FILM_ID) {
						String castName = castModel.getCast();
						String character = castModel.getCharacter();
						castModel.setArrivalTime(arrivalTime);
						castModel.setDepartureTime(departureTime);
						// The chosen model's times are overwritten, and a new row is inserted with
						// an empty third field and today's reportDate. The original row is not
						// updated.
						long id = TBL_CAST.insertCast(FILM_ID, castModel.getCast(), castModel.getCharacter(), "", castModel.getArrivalTime(), castModel.getDepartureTime(), reportDate);
						// The row is added to the on-screen list only if the name or the character
						// is non-empty, but the database insert above runs in either case.
						if (!castName.isEmpty() || !character.isEmpty()) {
							ADPT_CAST.setNewCast((int) id, castName, character, arrivalTime, departureTime, reportDate);
							ADPT_CAST.notifyDataSetChanged();
						}
						dlg.dismiss();
					}

					@Override
					public void onCancelButtonClicked() {
						;
					}
				});
				dlg.show();
				dialog.dismiss();
			}
		});

		selectnamedialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		selectnamedialog.create().show();
	}

	/**
	 * Confirmation dialog for deleting the cast row at the given list position. The empty
	 * horizontal layout is its only custom view.
	 */
	private void createAddCastDialog(int index) {

		final int position = index;
		Builder addcastrownamedialog = new Builder(this);

		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new
				LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.LEFT);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		addcastrownamedialog.setView(layout);
		addcastrownamedialog.setTitle(getResources().getString(R.string.seldeleterow));
		addcastrownamedialog.setMessage(getResources().getString(R.string.deleterow));
		addcastrownamedialog.setNegativeButton(getResources().getString(R.string.cancel), null);
		addcastrownamedialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The adapter is given the film id before remove, and the list is then reloaded
				// from the table so it shows what is stored.
				ADPT_CAST.setFilmId(FILM_ID);
				ADPT_CAST.remove(position);
				ADPT_CAST.notifyDataSetChanged();
				updateListCastCharacter();
			}
		});
		addcastrownamedialog.show();
	}

	private void render() {
		// Loads the screen from the report data. The text fields come from the stored stage-three
		// row when one exists for the selected date and actSpreadSheet.FILM_ID; otherwise they
		// come from the ReportTemp.
		ReportTemp data = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION);
		reportDate = data.getREPORT_DATE();

		ProductionReport3Table table = new ProductionReport3Table(this);
		String date = Constants.selected_production_date;
		ProductionReport3Data stageThree = table.getPrevious3Date(date, actSpreadSheet.FILM_ID);
		if (stageThree != null) {
			// When a stored row exists, FILM_ID is taken from it and that day's cast rows are
			// loaded into the adapter.
			FILM_ID = stageThree.getFILM_ID();
			etExtra.setText(stageThree.getEXTRAS());
			etSpeExtra.setText(stageThree.getSPAEXTRAS());
			etTrans.setText(stageThree.getTRANSPORT());
			etStunt.setText(stageThree.getSTUNT());
			etEffect.setText(stageThree.getVFX());
			etAnimal.setText(stageThree.getANIMALS());
			etOthers.setText(stageThree.getOTHERS());
			etObs.setText(stageThree.getOBS());

			List<CastModel> data2 = TBL_CAST.getCastForDay(FILM_ID, reportDate);
			for (CastModel c : data2) {
				ADPT_CAST.setNewCast(c.getId(), c.getCast(), c.getCharacter(), c.getArrivalTime(), c.getDepartureTime(), c.getDate());
			}

		}
		else {
			etExtra.setText(data.getExtra());
			etSpeExtra.setText(data.getSpeExtra());
			etTrans.setText(data.getTrans());
			etStunt.setText(data.getStunt());
			etEffect.setText(data.getEffect());
			etAnimal.setText(data.getAnimal());
			etOthers.setText(data.getOthers());
			etObs.setText(data.getObs());
			// On this branch FILM_ID comes from the ReportTemp and no cast rows are loaded, so the
			// list starts empty.
			FILM_ID = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getFILM_ID();
		}

		// Each hide flag hides its whole group of views. Hidden fields are still saved with
		// whatever text render put in them.
		if (productionReportSettings.hideActors()) {
			llActors.setVisibility(View.GONE);
			llbuttonAdd.setVisibility(View.GONE);
		}

		if (productionReportSettings.hideExtras()) {
			llExtra.setVisibility(View.GONE);
			llSpeExtra.setVisibility(View.GONE);
			llTrans.setVisibility(View.GONE);
			llStunt.setVisibility(View.GONE);
			llEffect.setVisibility(View.GONE);
			llAnimal.setVisibility(View.GONE);
			llOthers.setVisibility(View.GONE);
		}

		// With the diary hidden the report ends at this stage: Create (PDF) replaces Next (stage
		// four).
		if (productionReportSettings.hideDiary()) {
			btnCreate.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.GONE);
		} else {
			btnCreate.setVisibility(View.GONE);
			btnNext.setVisibility(View.VISIBLE);
		}
	}
	
	private void goToStageTwo() {
		Intent i = new Intent(this, actShareStageTwo.class);
		startActivity(i);
		finish();
	}
	
	private void goToShare() {
		Intent i = new Intent(this, actShare.class);
		startActivity(i);
		finish();
	}

	private void goToStageFour() {
		Intent i = new Intent(this, actShareStageFourActivity.class);
		startActivity(i);
		finish();
	}

	
	/**
	 * Request code 100 must match the check in onRequestPermissionsResult. If storage permission
	 * is not granted yet, generation continues there once the user answers.
	 */
	private void createProductionReportPdf() {
		if (PermissionHelper.checkAndRequestPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				100)) {
			doCreateProductionReportPdf();
		}



	}

	private void doCreateProductionReportPdf() {
		// The report is saved first so the ReportTemp passed to the generator holds the current
		// field values and cast list.
		saveReportData();

		ReportTemp reportData = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION);

		// The PDF path is built from the selected production date, the report day and the film
		// title.
		String path = productionReportPdfGenerator.computeProductionReportPdfPath(
				Constants.selected_production_date,
				reportData.getDay(),
				filmtitle
		);

		try {
			productionReportPdfGenerator.generateProductionReportPdf(
					path,
					reportData,
					productionReportSettings
			);
		} catch (RuntimeException e) {
			Toast.makeText(this, "Error ocurred " + e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}

		new PreviewReportAction(this).execute(path);
	}

	private void saveReportData() {
		// The trimmed field values and the adapter's cast list are copied into the shared
		// ReportTemp, so the other stages and the PDF generator see them.
		ReportTemp data = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION);
		data.setExtra(etExtra.getText().toString().trim());
		data.setSpeExtra(etSpeExtra.getText().toString().trim());
		data.setTrans(etTrans.getText().toString().trim());
		data.setStunt(etStunt.getText().toString().trim());
		data.setEffect(etEffect.getText().toString().trim());
		data.setAnimal(etAnimal.getText().toString().trim());
		data.setOthers(etOthers.getText().toString().trim());
		data.setObs(etObs.getText().toString().trim());
		data.setLST_CAST(ADPT_CAST.getData());
		Gson g = new Gson();
		String lstactor = g.toJson(ADPT_CAST.getData());
		// The stage-three table is created on first save and then reused.
		if (TBL_REPORTDATA3 == null)
			TBL_REPORTDATA3 = new ProductionReport3Table(this);
		// The eight text fields are stored under actSpreadSheet.FILM_ID and the selected
		// production date. This is the row render reads back next time.
		TBL_REPORTDATA3.insertProduction3Value(actSpreadSheet.FILM_ID,
				Constants.selected_production_date,
				etExtra.getText().toString().trim(),
				etSpeExtra.getText().toString().trim(),
				etTrans.getText().toString().trim(),
				etStunt.getText().toString().trim(),
				etEffect.getText().toString().trim(),
				etAnimal.getText().toString().trim(),
				etOthers.getText().toString().trim(),
				etObs.getText().toString().trim());
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity; goBack then saves and starts stage two.
		super.onBackPressed();
		goBack();
	}

	private void goBack() {
		saveReportData();
		goToStageTwo();
	}

	private void goHome() {
		saveReportData();
		// Returns to the spreadsheet activity with CLEAR_TOP, passing the current film and page
		// ids and new_page=false, after the report has been saved.
		Intent a = new Intent(this, actSpreadSheet.class);
		a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		a.putExtra("filmId", actSpreadSheet.FILM_ID);
		a.putExtra("pageId", actSpreadSheet.PAGE_ID);
		a.putExtra("new_page", false);
		startActivity(a);
		finish();
	}

	private void goShare() {
		saveReportData();
		goToShare();
	}

	/**
	 * Created lazily by saveReportData.
	 */
	private ProductionReport3Table TBL_REPORTDATA3;
	/**
	 * Film id used for cast queries, inserts and deletes on this screen. It stays 0 until render
	 * sets it.
	 */
	private int FILM_ID;

	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			String[] permissions,
			int[] grantResults) {

		// Permission is checked again through PermissionHelper rather than read from grantResults.
		// Any other request code is ignored.
		String[] requiredPermissions = new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		};

		if (requestCode == 100) {
			if (PermissionHelper.hasAllPermissions(
					this,
					requiredPermissions
			)) {
				doCreateProductionReportPdf();
			} else {
				onPermissionDenied();
			}
		}
	}

	private void onPermissionDenied() {
		Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
	}



}
