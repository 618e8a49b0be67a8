/*
 * Lets the user jump to one film's spreadsheet page by page number, scene, date or day, or add a
 * new page. onCreate reads the film id from the intent, loads page ids, page headers and scene
 * rows from the database tables, and fills four spinners from them. Each Go button maps the
 * spinner choice back to a page id, starts actSpreadSheet with that id and finishes this screen. A
 * new page is only inserted while the film has fewer than three pages or the billing connector
 * reports a subscription. When opened with FROMPAGE, leaving returns to the page stored in
 * actSpreadSheet's static FILM_ID and PAGE_ID.
 */
package ralvetec.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.billing.BillingConnector;
import ralvetec.app.billing.BillingEventListener;
import ralvetec.app.billing.enums.ProductType;
import ralvetec.app.billing.models.BillingResponse;
import ralvetec.app.billing.models.ProductInfo;
import ralvetec.app.billing.models.PurchaseInfo;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.Utils;

public class actGoTo extends BaseActivity implements View.OnClickListener {

	/**
	 * Spinners are bound in setView, which getPageCount calls, so they are null until getPageCount
	 * has run.
	 */
	private Spinner SPI_PAGE, SPI_DATE, SPI_DAY, SPI_SCENE;
	private List<SheetPageHeader> LST_ALLPAGE_HEADER;

	private List<String> LST_DATE;
	private List<String> LST_DAY;
	private List<String> LST_SCENE_ROW;

	/**
	 * Page ids from the database; LST_PAGE_DISPLAY holds the numbers 1..n shown for them at the
	 * same positions.
	 */
	private List<Integer> LST_PAGE;
	private List<Integer> LST_PAGE_DISPLAY;
	private List<SheetPageRow> LST_ALLPAGE_SC_ROW;

	/**
	 * SMONTH comes from Calendar.MONTH and so is zero-based; filmId is 0 when the intent carries
	 * no "filmId" extra.
	 */
	private int SYEAR = 0, SMONTH = 0, SDAY = 0, filmId;
	private String INITIAL_DATE;
	private boolean FROM_PAGE;
	private Utils UTILS;
	private BillingConnector billingConnector;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.go_to);
		// Resets the shared row selection so the spreadsheet opened next starts with no row
		// selected.
		Constants.SELECTED_ROW = -1;
		UTILS = new Utils(this);
		// Subscription state from this connector decides in onNewPageClick whether more than three
		// pages may be created; the listener callbacks below take no action.
		billingConnector = new BillingConnector(this).setSubscriptionIds(actShare.SKU_LIST).autoAcknowledge().autoConsume().enableLogging().connect();
		billingConnector.setBillingEventListener(new BillingEventListener() {
			@Override
			public void onProductsFetched(List<ProductInfo> list) {

			}

			@Override
			public void onPurchasedProductsFetched(ProductType type, List<PurchaseInfo> list) {

			}

			@Override
			public void onProductsPurchased(List<PurchaseInfo> list) {

			}

			@Override
			public void onPurchaseAcknowledged(PurchaseInfo info) {

			}

			@Override
			public void onPurchaseConsumed(PurchaseInfo info) {

			}

			@Override
			public void onBillingError(BillingConnector connector, BillingResponse response) {

			}
		});
		ImageView imgBack = findViewById(R.id.imgBack);
		imgBack.setOnClickListener(this);
		filmId = getIntent().getIntExtra("filmId", 0);

		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		SYEAR = c.get(Calendar.YEAR);
		SMONTH = c.get(Calendar.MONTH);
		SDAY = c.get(Calendar.DAY_OF_MONTH);
		// Must run before getAllPageHeader, which falls back to INITIAL_DATE for headers with a
		// blank date.
		showDate(SYEAR, SMONTH, SDAY);
		// getPageCount binds the spinners through setView, so it has to come before
		// getAllPageHeader fills SPI_DATE, SPI_DAY and SPI_SCENE.
		getPageCount();
		getAllPageHeader();
		FROM_PAGE = getIntent().getBooleanExtra("FROMPAGE", false);
	}

	private void showDate(int year, int month, int day) {
		// INITIAL_DATE is always today's date from Utils, whatever the arguments are.
		INITIAL_DATE = UTILS.getCurrentDate();
		SYEAR = year;
		SMONTH = month;
		SDAY = day;
	}

	private void getPageCount() {
		LST_PAGE = new PageTable(this).getPages(filmId);
		setView();

		// Shows page numbers, not ids: ids [12, 15, 20] display as [1, 2, 3]. With no pages, a
		// single 0 is shown instead.
		LST_PAGE_DISPLAY = new ArrayList<>();
		if (LST_PAGE.size() > 0) {
			for (int index = 1; index <= LST_PAGE.size(); index++) {
				LST_PAGE_DISPLAY.add(index);
			}
		} else {
			LST_PAGE_DISPLAY.add(0);
		}

		ArrayAdapter<Integer> adapter = new ArrayAdapter<>(this, R.layout.spinner_row, LST_PAGE_DISPLAY);
		SPI_PAGE.setAdapter(adapter);
		SPI_PAGE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void getAllPageHeader() {
		LST_ALLPAGE_HEADER = new PageHeaderTable(this).getAllPageHeader(filmId);
		LST_ALLPAGE_SC_ROW = new PageRowTable(this).getPageRowsFilmWise(filmId);

		LST_DATE = new ArrayList<>();
		LST_DAY = new ArrayList<>();
		LST_SCENE_ROW = new ArrayList<>();

		// Headers with a blank date or day get today's date or "0" as placeholders, and an empty
		// film gets one of each, so the date and day spinners are never empty.
		if (LST_ALLPAGE_HEADER.size() > 0) {
			for (SheetPageHeader sheetPageHeader : LST_ALLPAGE_HEADER) {
				if (!sheetPageHeader.getDATE().trim().equals("")) {
					LST_DATE.add(sheetPageHeader.getDATE());
				} else {
					LST_DATE.add(INITIAL_DATE);
				}

				if (!sheetPageHeader.getDAY().trim().equals("")) {
					LST_DAY.add(sheetPageHeader.getDAY());
				} else {
					LST_DAY.add("0");
				}
			}

		} else {
			LST_DATE.add(INITIAL_DATE);
			LST_DAY.add("0");
		}

		// Rows with a blank scene are skipped, so LST_SCENE_ROW can be empty even when rows exist;
		// the scene spinner then gets no adapter.
		if (LST_ALLPAGE_SC_ROW.size() > 0) {
			for (SheetPageRow sheetPageRow : LST_ALLPAGE_SC_ROW) {
				if (!sheetPageRow.getSC().trim().equals("")) {
					LST_SCENE_ROW.add(sheetPageRow.getSC());
				}
			}
		}

		// Remove duplicates (case-insensitively) while keeping the original order

		Set<String> setLstDate = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		setLstDate.addAll(LST_DATE);
		Set<String> setLstDate2 = new LinkedHashSet<>(LST_DATE);
		// The TreeSet keeps the first-seen spelling of each case-insensitive value, and retainAll
		// removes the other spellings from the ordered set: ["Mon", "mon", "Tue"] becomes ["Mon",
		// "Tue"].
		setLstDate2.retainAll(new LinkedHashSet<>(setLstDate));
		LST_DATE = new ArrayList<>(setLstDate2);

		if (LST_SCENE_ROW.size() > 0) {
			Set<String> setLstScene = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
			setLstScene.addAll(LST_SCENE_ROW);
			Set<String> setLstScene2 = new LinkedHashSet<>(LST_SCENE_ROW);
			setLstScene2.retainAll(new LinkedHashSet<>(setLstScene));
			LST_SCENE_ROW = new ArrayList<>(setLstScene2);
		}

		Set<String> setLstDays = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		setLstDays.addAll(LST_DAY);
		Set<String> setLstDays2 = new LinkedHashSet<>(LST_DAY);
		setLstDays2.retainAll(new LinkedHashSet<>(setLstDays));
		LST_DAY = new ArrayList<>(setLstDays2);

		ArrayAdapter<String> adapterDate = new ArrayAdapter<>(this, R.layout.spinner_row, LST_DATE);
		SPI_DATE.setAdapter(adapterDate);

		ArrayAdapter<String> adapterDay = new ArrayAdapter<>(this, R.layout.spinner_row, LST_DAY);
		SPI_DAY.setAdapter(adapterDay);

		if (LST_SCENE_ROW.size() > 0) {
			ArrayAdapter<String> adapterScene = new ArrayAdapter<>(this, R.layout.spinner_row, LST_SCENE_ROW);
			SPI_SCENE.setAdapter(adapterScene);
		}

	}

	private void setView() {
		Button btnPage = findViewById(R.id.btnPageGo);
		Button btnScene = findViewById(R.id.btnSceneGo);
		Button btnDate = findViewById(R.id.btnDateGo);
		Button btnDay = findViewById(R.id.btnDayGo);
		Button btnNewPage = findViewById(R.id.btnNewPage);

		SPI_PAGE = findViewById(R.id.spiPage);
		SPI_DATE = findViewById(R.id.spiDate);
		SPI_DAY = findViewById(R.id.spiDay);
		SPI_SCENE = findViewById(R.id.spiScene);

		btnPage.setOnClickListener(this);
		btnScene.setOnClickListener(this);
		btnDate.setOnClickListener(this);
		btnDay.setOnClickListener(this);
		btnNewPage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, actSpreadSheet.class);
		switch (v.getId()) {

			case R.id.btnPageGo:
				if (LST_PAGE.size() == 0) {
					Toast.makeText(this, getString(R.string.createNewPage), Toast.LENGTH_SHORT).show();
					return;
				}
				// A display list starting with 0 means there are no pages; that case has already
				// returned above.
				if (LST_PAGE_DISPLAY.size() > 0 && !LST_PAGE_DISPLAY.get(0).toString().equals("0")) {
					int pageId;
					int position = SPI_PAGE.getSelectedItemPosition();
					// The spinner position indexes LST_PAGE directly: choosing "2" from ids [12,
					// 15, 20] opens page 15.
					pageId = LST_PAGE.get(position);
					intent.putExtra("filmId", filmId);
					intent.putExtra("pageId", pageId);
					intent.putExtra("new_page", false);
					startActivity(intent);
					finish();
				}
				break;
			// The screen finishes first; with FROMPAGE set, the spreadsheet is reopened on the
			// page held in actSpreadSheet's static fields rather than on this film.
			case R.id.imgBack:
				finish();
				if (FROM_PAGE) {
					intent.putExtra("filmId", actSpreadSheet.FILM_ID);
					intent.putExtra("pageId", actSpreadSheet.PAGE_ID);
					intent.putExtra("new_page", false);
					startActivity(intent);
				}
				break;

			case R.id.btnSceneGo:
				if (LST_ALLPAGE_SC_ROW.size() == 0) {
					Toast.makeText(this, getString(R.string.insertScenevalue), Toast.LENGTH_SHORT).show();
					return;
				}
				if (LST_SCENE_ROW.size() > 0) {
					int pageId = 0;
					// Uses an exact, case-sensitive match on the trimmed selection, and the first
					// row with that scene wins. If no row matches, pageId stays 0 and is still
					// sent.
					for (SheetPageRow sheetPageRow : LST_ALLPAGE_SC_ROW) {
						if (sheetPageRow.getSC().equals(SPI_SCENE.getSelectedItem().toString().trim())) {
							pageId = sheetPageRow.getPAGE_ID();
							break;
						}
					}
					intent.putExtra("filmId", filmId);
					intent.putExtra("pageId", pageId);
					intent.putExtra("new_page", false);
					startActivity(intent);
					finish();
				}
				break;

			case R.id.btnDateGo:
				if (LST_ALLPAGE_HEADER.size() == 0) {
					Toast.makeText(this, getString(R.string.createNewPage), Toast.LENGTH_SHORT).show();
					return;
				}

				if (LST_DATE.size() > 0) {
					int pageId = 0;
					for (SheetPageHeader sheetPageHeader : LST_ALLPAGE_HEADER) {
						// A date shown as the today placeholder matches only a header whose stored
						// date equals it, since blank dates are compared as stored; with no match,
						// pageId stays 0.
						if (sheetPageHeader.getDATE().equals(SPI_DATE.getSelectedItem().toString().trim())) {
							pageId = sheetPageHeader.getPAGE_ID();
							break;
						}
					}
					intent.putExtra("filmId", filmId);
					intent.putExtra("pageId", pageId);
					intent.putExtra("new_page", false);
					startActivity(intent);
					finish();
				}
				break;

			case R.id.btnDayGo:
				if (LST_ALLPAGE_HEADER.size() == 0) {
					Toast.makeText(this, getString(R.string.createNewPage), Toast.LENGTH_SHORT).show();
					return;
				}
				if (LST_DAY.size() > 0) {
					int pageId = 0;
					for (SheetPageHeader sheetPageHeader : LST_ALLPAGE_HEADER) {
						// The "0" placeholder matches only a header whose stored day is literally
						// "0"; otherwise the first header with the chosen day supplies the page
						// id.
						if (sheetPageHeader.getDAY().equals(SPI_DAY.getSelectedItem().toString().trim())) {
							pageId = sheetPageHeader.getPAGE_ID();
							break;
						}
					}
					intent.putExtra("filmId", filmId);
					intent.putExtra("pageId", pageId);
					intent.putExtra("new_page", false);
					startActivity(intent);
					finish();
				}

				break;

			case R.id.btnNewPage:

				onNewPageClick();
				break;
		}
	}

	private void onNewPageClick() {
		PageTable table = new PageTable(this);
		int count = table.getPageCount(filmId);
		// With count 0, 1 or 2 a page is always added; from the third page on, an active
		// subscription is required.
		if (count < 3 || billingConnector.isSubscribed()) {
			// insertPage returns a pair whose first value is the new row id as a Long; it is
			// narrowed to int for the "pageId" extra.
			long result = (Long) table.insertPage(filmId).first;
			Intent intent = new Intent(this, actSpreadSheet.class);
			intent.putExtra("filmId", filmId);
			intent.putExtra("pageId", (int) result);
			intent.putExtra("new_page", true);
			startActivity(intent);
			finish();
		} else {

			Toast.makeText(this, getString(R.string.pageLimitSubscription), Toast.LENGTH_LONG).show();
			// Starts the subscription purchase flow; no page is created in this branch.
			billingConnector.callSubscription(this);

		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen first; with FROMPAGE set, the spreadsheet page
		// from actSpreadSheet's static fields is started afterwards, as with imgBack.
		super.onBackPressed();
		if (FROM_PAGE) {
			Intent intent = new Intent(actGoTo.this, actSpreadSheet.class);
			intent.putExtra("filmId", actSpreadSheet.FILM_ID);
			intent.putExtra("pageId", actSpreadSheet.PAGE_ID);
			intent.putExtra("new_page", false);
			startActivity(intent);
		}
	}
}
