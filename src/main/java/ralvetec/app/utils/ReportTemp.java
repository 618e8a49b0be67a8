/*
 * Holds the working state of one production report as plain mutable properties: scene,
 * LST_LOCALIZATION and cast lists, insertion-ordered maps of page headers and page rows, a film
 * id, a first page id, a time kept as separate minute and second counts, free-text fields for the
 * day, and remaining-work figures grouped as Scene, Shots, Mins, Pages, ERT, ART and DIF. No
 * method computes or checks anything: every setter stores the reference it is given and every
 * getter returns the stored one, so a list or map taken from a getter and then edited changes the
 * report itself.
 */
package ralvetec.app.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import ralvetec.app.pojo.CastModel;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;

/**
 * The production report of one date while the stage screens edit it; Constants.LST_REPORTDATA
 * holds one per date. Strings start as "" and collections start empty.
 * The ERT/ART/DIF values are set as Today/ToDate/TODO/Total and read back as 2/3/4/5: each pair
 * of names works on one field.
 */
public class ReportTemp {

    /**
     * Public as well as reachable through getLST_SCENE and setLST_SCENE, so code may read or
     * replace it directly and both routes change the same field. Each instance starts with a list
     * of its own, so two reports share a scene list only if a setter hands both the same list.
     */
    public List<String> LST_SCENE = new ArrayList<>();
    /**
     * Like every collection here, replaced whole by its setter rather than filled from the
     * argument.
     */
    private List<String> LST_LOCALIZATION = new ArrayList<>();
    private List<CastModel> LST_CAST = new ArrayList<>();
    /**
     * Insertion-ordered: iterating yields keys in the order they were first put, and putting an
     * existing key again replaces its value without moving it. Putting keys 5, 2, then 5 again
     * iterates as 5, 2, with the later value under 5.
     */
    private LinkedHashMap<Integer, SheetPageHeader> LST_PAGE_HEADERS = new LinkedHashMap<>();
    /**
     * Maps each integer key to one SheetPageRow, unlike EditorReport, which keeps a list of rows
     * under each key.
     */
    private LinkedHashMap<Integer, SheetPageRow> LST_PAGE_ROWS = new LinkedHashMap<>();
    /**
     * The int fields start at 0, so a report whose setters were never called reads as film 0 with
     * first page 0 and a time of 0 minutes 0 seconds.
     */
    private int FILM_ID;
    private int firstPageId;
    /**
     * Minutes and seconds are stored apart with no carry between them: setting 1 and 75 reads back
     * as 1 and 75, and nothing here folds seconds past 59 into minutes.
     */
    private int allRowMinute;
    private int allRowSecond;
    /**
     * A setter given null replaces a string's start value, and its getter then returns null;
     * nothing here turns null back into an empty string, so readers that expect text must cope
     * with both.
     */
    private String REPORT_DATE = "";
    private String day = "";
    private String diary = "";
    private String productionCompany = "";
    private String location = "";
    private String set = "";
    private String shottedScenes = "";
    private String remainScenes = "";
    private String addedScenes = "";
    private String wildTrack = "";
    private String crew = "";
    /**
     * The shooting, meal and end-of-day fields are stored exactly as the text given; the class
     * neither parses nor checks them, so their format and any order between the times are left to
     * the callers.
     */
    private String firstShoot = "";
    private String firstShoot1Meal = "";
    private String firstShootLunch = "";
    private String firstShootSecond = "";
    private String firstMeal1 = "";
    private String lunch1 = "";
    private String secondMeal1 = "";
    private String firstMealDuration = "";
    private String lunchDuration = "";
    private String secondMealDuration = "";
    private String endDay = "";
    private String lastShotTime = "";
    private String numeroTarjetas = "";
    /**
     * These are text too, so any count kept here has to be parsed by whoever does arithmetic with
     * it.
     */
    private String extra = "";
    private String speExtra = "";
    private String trans = "";
    private String stunt = "";
    private String effect = "";
    private String animal = "";
    private String others = "";
    private String obs = "";
    /**
     * The only today figure for shots: the Shots group below has no Today slot of its own, so the
     * day's shot value lives here.
     */
    private String shotsToday = "";
    private String remainScenePrev = "";
    private String remainSceneToday = "";
    private String remainSceneToDate = "";
    private String remainSceneAvg = "";
    private String remainSceneTODO = "";
    private String remainSceneTotal = "";
    private String remainShotsPrev = "";
    private String remainShotsToDate = "";
    private String remainShotsAvg = "";
    private String remainMinsPrev = "";
    private String remainMinsToday = "";
    private String remainMinsToDate = "";
    private String remainMinsAvg = "";
    private String remainPagesPrev = "";
    private String remainPagesToday = "";
    private String remainPagesToDate = "";
    private String remainPagesAvg = "";
    private String remainPagesTODO = "";
    private String remainPagesTotal = "";
    /**
     * Each Prev slot of ERT, ART and DIF keeps matching names on its getter and setter, unlike the
     * four slots declared after it.
     */
    private String remainERTPrev = "";
    private String remainARTPrev = "";
    private String remainDIFPrev = "";
    private String remainShotsTODO = "";
    private String remainMinsTODO = "";
    private String remainERTToday = "";
    private String remainERTToDate = "";
    private String remainERTTODO = "";
    private String remainERTTotal = "";
    private String remainARTToday = "";
    private String remainARTToDate = "";
    private String remainARTTODO = "";
    private String remainARTTotal = "";
    private String remainDIFToday = "";
    private String remainDIFToDate = "";
    private String remainDIFTODO = "";
    private String remainDIFTotal = "";

    /**
     * Returns the field itself, not a copy, so adding a scene through the result changes this
     * report.
     */
    public List<String> getLST_SCENE() {
        return LST_SCENE;
    }

    /**
     * Keeps the caller's list, so later changes the caller makes to it show up here; null is
     * stored as is.
     */
    public void setLST_SCENE(List<String> LST_SCENE) {
        this.LST_SCENE = LST_SCENE;
    }

    public List<String> getLST_LOCALIZATION() {
        return LST_LOCALIZATION;
    }

    public void setLST_LOCALIZATION(List<String> LST_LOCALIZATION) {
        this.LST_LOCALIZATION = LST_LOCALIZATION;
    }

    public List<CastModel> getLST_CAST() {
        return LST_CAST;
    }

    public void setLST_CAST(List<CastModel> LST_CAST) {
        this.LST_CAST = LST_CAST;
    }

    /**
     * The live map; its iteration order is the insertion order described at the field.
     */
    public LinkedHashMap<Integer, SheetPageHeader> getLST_PAGE_HEADERS() {
        return LST_PAGE_HEADERS;
    }

    /**
     * Typed as LinkedHashMap rather than Map, so whatever replaces the field still iterates in the
     * order its entries were put.
     */
    public void setLST_PAGE_HEADERS(LinkedHashMap<Integer, SheetPageHeader> LST_PAGE_HEADERS) {
        this.LST_PAGE_HEADERS = LST_PAGE_HEADERS;
    }

    public LinkedHashMap<Integer, SheetPageRow> getLST_PAGE_ROWS() {
        return LST_PAGE_ROWS;
    }

    public void setLST_PAGE_ROWS(LinkedHashMap<Integer, SheetPageRow> LST_PAGE_ROWS) {
        this.LST_PAGE_ROWS = LST_PAGE_ROWS;
    }

    public int getFILM_ID() {
        return FILM_ID;
    }

    public void setFILM_ID(int FILM_ID) {
        this.FILM_ID = FILM_ID;
    }

    public int getFirstPageId() {
        return firstPageId;
    }

    public void setFirstPageId(int firstPageId) {
        this.firstPageId = firstPageId;
    }

    public int getAllRowMinute() {
        return allRowMinute;
    }

    /**
     * Any int is stored, negative included; no range is enforced for the minute or second count.
     */
    public void setAllRowMinute(int allRowMinute) {
        this.allRowMinute = allRowMinute;
    }

    public int getAllRowSecond() {
        return allRowSecond;
    }

    public void setAllRowSecond(int allRowSecond) {
        this.allRowSecond = allRowSecond;
    }

    public String getREPORT_DATE() {
        return REPORT_DATE;
    }

    /**
     * The date is text in whatever form the caller sets; nothing here parses or compares it.
     */
    public void setREPORT_DATE(String REPORT_DATE) {
        this.REPORT_DATE = REPORT_DATE;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDiary() {
        return diary;
    }

    public void setDiary(String diary) {
        this.diary = diary;
    }

    public String getProductionCompany() {
        return productionCompany;
    }

    public void setProductionCompany(String productionCompany) {
        this.productionCompany = productionCompany;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSet() {
        return set;
    }

    public void setSet(String set) {
        this.set = set;
    }

    public String getShottedScenes() {
        return shottedScenes;
    }

    public void setShottedScenes(String shottedScenes) {
        this.shottedScenes = shottedScenes;
    }

    public String getRemainScenes() {
        return remainScenes;
    }

    public void setRemainScenes(String remainScenes) {
        this.remainScenes = remainScenes;
    }

    public String getAddedScenes() {
        return addedScenes;
    }

    public void setAddedScenes(String addedScenes) {
        this.addedScenes = addedScenes;
    }

    public String getWildTrack() {
        return wildTrack;
    }

    public void setWildTrack(String wildTrack) {
        this.wildTrack = wildTrack;
    }

    public String getCrew() {
        return crew;
    }

    public void setCrew(String crew) {
        this.crew = crew;
    }

    public String getFirstShoot() {
        return firstShoot;
    }

    public void setFirstShoot(String firstShoot) {
        this.firstShoot = firstShoot;
    }

    public String getFirstShoot1Meal() {
        return firstShoot1Meal;
    }

    public void setFirstShoot1Meal(String firstShoot1Meal) {
        this.firstShoot1Meal = firstShoot1Meal;
    }

    public String getFirstShootLunch() {
        return firstShootLunch;
    }

    public void setFirstShootLunch(String firstShootLunch) {
        this.firstShootLunch = firstShootLunch;
    }

    public String getFirstShootSecond() {
        return firstShootSecond;
    }

    public void setFirstShootSecond(String firstShootSecond) {
        this.firstShootSecond = firstShootSecond;
    }

    public String getFirstMeal1() {
        return firstMeal1;
    }

    public void setFirstMeal1(String firstMeal1) {
        this.firstMeal1 = firstMeal1;
    }

    public String getLunch1() {
        return lunch1;
    }

    public void setLunch1(String lunch1) {
        this.lunch1 = lunch1;
    }

    public String getSecondMeal1() {
        return secondMeal1;
    }

    public void setSecondMeal1(String secondMeal1) {
        this.secondMeal1 = secondMeal1;
    }

    public String getFirstMealDuration() {
        return firstMealDuration;
    }

    public void setFirstMealDuration(String firstMealDuration) {
        this.firstMealDuration = firstMealDuration;
    }

    public String getLunchDuration() {
        return lunchDuration;
    }

    public void setLunchDuration(String lunchDuration) {
        this.lunchDuration = lunchDuration;
    }

    public String getSecondMealDuration() {
        return secondMealDuration;
    }

    public void setSecondMealDuration(String secondMealDuration) {
        this.secondMealDuration = secondMealDuration;
    }

    public String getEndDay() {
        return endDay;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    public String getLastShotTime() {
        return lastShotTime;
    }

    public void setLastShotTime(String lastShotTime) {
        this.lastShotTime = lastShotTime;
    }

    public String getNumeroTarjetas() {
        return numeroTarjetas;
    }

    public void setNumeroTarjetas(String numeroTarjetas) {
        this.numeroTarjetas = numeroTarjetas;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getSpeExtra() {
        return speExtra;
    }

    public void setSpeExtra(String speExtra) {
        this.speExtra = speExtra;
    }

    public String getTrans() {
        return trans;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

    public String getStunt() {
        return stunt;
    }

    public void setStunt(String stunt) {
        this.stunt = stunt;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getAnimal() {
        return animal;
    }

    public void setAnimal(String animal) {
        this.animal = animal;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public String getShotsToday() {
        return shotsToday;
    }

    public void setShotsToday(String shotsToday) {
        this.shotsToday = shotsToday;
    }

    public String getRemainScenePrev() {
        return remainScenePrev;
    }

    public void setRemainScenePrev(String remainScenePrev) {
        this.remainScenePrev = remainScenePrev;
    }

    public String getRemainSceneToday() {
        return remainSceneToday;
    }

    public void setRemainSceneToday(String remainSceneToday) {
        this.remainSceneToday = remainSceneToday;
    }

    public String getRemainSceneToDate() {
        return remainSceneToDate;
    }

    public void setRemainSceneToDate(String remainSceneToDate) {
        this.remainSceneToDate = remainSceneToDate;
    }

    public String getRemainSceneAvg() {
        return remainSceneAvg;
    }

    public void setRemainSceneAvg(String remainSceneAvg) {
        this.remainSceneAvg = remainSceneAvg;
    }

    public String getRemainSceneTODO() {
        return remainSceneTODO;
    }

    public void setRemainSceneTODO(String remainSceneTODO) {
        this.remainSceneTODO = remainSceneTODO;
    }

    public String getRemainSceneTotal() {
        return remainSceneTotal;
    }

    public void setRemainSceneTotal(String remainSceneTotal) {
        this.remainSceneTotal = remainSceneTotal;
    }

    public String getRemainShotsPrev() {
        return remainShotsPrev;
    }

    public void setRemainShotsPrev(String remainShotsPrev) {
        this.remainShotsPrev = remainShotsPrev;
    }

    public String getRemainShotsToDate() {
        return remainShotsToDate;
    }

    public void setRemainShotsToDate(String remainShotsToDate) {
        this.remainShotsToDate = remainShotsToDate;
    }

    public String getRemainShotsAvg() {
        return remainShotsAvg;
    }

    public void setRemainShotsAvg(String remainShotsAvg) {
        this.remainShotsAvg = remainShotsAvg;
    }

    public String getRemainMinsPrev() {
        return remainMinsPrev;
    }

    public void setRemainMinsPrev(String remainMinsPrev) {
        this.remainMinsPrev = remainMinsPrev;
    }

    public String getRemainMinsToday() {
        return remainMinsToday;
    }

    public void setRemainMinsToday(String remainMinsToday) {
        this.remainMinsToday = remainMinsToday;
    }

    public String getRemainMinsToDate() {
        return remainMinsToDate;
    }

    public void setRemainMinsToDate(String remainMinsToDate) {
        this.remainMinsToDate = remainMinsToDate;
    }

    public String getRemainMinsAvg() {
        return remainMinsAvg;
    }

    public void setRemainMinsAvg(String remainMinsAvg) {
        this.remainMinsAvg = remainMinsAvg;
    }

    public String getRemainPagesPrev() {
        return remainPagesPrev;
    }

    public void setRemainPagesPrev(String remainPagesPrev) {
        this.remainPagesPrev = remainPagesPrev;
    }

    public String getRemainPagesToday() {
        return remainPagesToday;
    }

    public void setRemainPagesToday(String remainPagesToday) {
        this.remainPagesToday = remainPagesToday;
    }

    public String getRemainPagesToDate() {
        return remainPagesToDate;
    }

    public void setRemainPagesToDate(String remainPagesToDate) {
        this.remainPagesToDate = remainPagesToDate;
    }

    public String getRemainPagesAvg() {
        return remainPagesAvg;
    }

    public void setRemainPagesAvg(String remainPagesAvg) {
        this.remainPagesAvg = remainPagesAvg;
    }

    public String getRemainPagesTODO() {
        return remainPagesTODO;
    }

    public void setRemainPagesTODO(String remainPagesTODO) {
        this.remainPagesTODO = remainPagesTODO;
    }

    public String getRemainPagesTotal() {
        return remainPagesTotal;
    }

    public void setRemainPagesTotal(String remainPagesTotal) {
        this.remainPagesTotal = remainPagesTotal;
    }

    public String getRemainERTPrev() {
        return remainERTPrev;
    }

    public void setRemainERTPrev(String remainERTPrev) {
        this.remainERTPrev = remainERTPrev;
    }

    public String getRemainARTPrev() {
        return remainARTPrev;
    }

    public void setRemainARTPrev(String remainARTPrev) {
        this.remainARTPrev = remainARTPrev;
    }

    public String getRemainDIFPrev() {
        return remainDIFPrev;
    }

    public void setRemainDIFPrev(String remainDIFPrev) {
        this.remainDIFPrev = remainDIFPrev;
    }

    public String getRemainShotsTODO() {
        return remainShotsTODO;
    }

    public String getRemainMinsTODO() {
        return remainMinsTODO;
    }

    public void setRemainERTToday(String remainERTToday) {
        this.remainERTToday = remainERTToday;
    }

    /**
     * Reads the field setRemainERTToday writes: after setRemainERTToday("3") this returns "3", and
     * no getRemainERTToday exists.
     */
    public String getRemainERT2() {
        return remainERTToday;
    }

    public void setRemainERTToDate(String remainERTToDate) {
        this.remainERTToDate = remainERTToDate;
    }

    /**
     * Paired with setRemainERTToDate; code reading the to-date ERT value has to call this numbered
     * name.
     */
    public String getRemainERT3() {
        return remainERTToDate;
    }

    public void setRemainERTTODO(String remainERTTODO) {
        this.remainERTTODO = remainERTTODO;
    }

    public String getRemainERT4() {
        return remainERTTODO;
    }

    public void setRemainERTTotal(String remainERTTotal) {
        this.remainERTTotal = remainERTTotal;
    }

    public String getRemainERT5() {
        return remainERTTotal;
    }

    public void setRemainARTToday(String remainARTToday) {
        this.remainARTToday = remainARTToday;
    }

    public String getRemainART2() {
        return remainARTToday;
    }

    public void setRemainARTToDate(String remainARTToDate) {
        this.remainARTToDate = remainARTToDate;
    }

    /**
     * Reads what setRemainARTToDate stored: "12" set there comes back here as "12".
     */
    public String getRemainART3() {
        return remainARTToDate;
    }

    public void setRemainARTTODO(String remainARTTODO) {
        this.remainARTTODO = remainARTTODO;
    }

    public String getRemainART4() {
        return remainARTTODO;
    }

    public void setRemainARTTotal(String remainARTTotal) {
        this.remainARTTotal = remainARTTotal;
    }

    /**
     * The ART Total value as stored by setRemainARTTotal.
     */
    public String getRemainART5() {
        return remainARTTotal;
    }

    public void setRemainDIFToday(String remainDIFToday) {
        this.remainDIFToday = remainDIFToday;
    }

    /**
     * Paired with setRemainDIFToday, the last of the three Today setters whose getter carries the
     * number 2.
     */
    public String getRemainDIF2() {
        return remainDIFToday;
    }

    public void setRemainDIFToDate(String remainDIFToDate) {
        this.remainDIFToDate = remainDIFToDate;
    }

    public String getRemainDIF3() {
        return remainDIFToDate;
    }

    public void setRemainDIFTODO(String remainDIFTODO) {
        this.remainDIFTODO = remainDIFTODO;
    }

    public void setRemainDIFTotal(String remainDIFTotal) {
        this.remainDIFTotal = remainDIFTotal;
    }

    /**
     * Returns what setRemainDIFTotal stored; the number 5 marks the Total slot in each of the ERT,
     * ART and DIF groups.
     */
    public String getRemainDIF5() {
        return remainDIFTotal;
    }
}
