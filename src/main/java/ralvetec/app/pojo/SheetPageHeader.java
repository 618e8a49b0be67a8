/*
 * Holds the header of one sheet page: ids, date, day, scene, interior or exterior, location, day
 * or night, script pages and eighths, a custom light header and notes. Most text setters turn the
 * literal text "null" into a default value rather than storing it. Text fields get "", SC and DAY
 * get "0", DATE gets "0/0/0000" and MIN_SC gets "00:00". So once set, these fields never hold the
 * word "null".
 */
package ralvetec.app.pojo;

public class SheetPageHeader {

    private int ID;

    private int PAGE_ID;
    private String DATE;
    private String DAY;
    private String SC;
    private String INTEXT;
    private String LOCALIZATION;

    private String DAYNIGHT;

    public String getSCRIPT_PAGES() {
        return SCRIPT_PAGES;
    }

    /**
     * Calls equals on the argument directly, so it must not be null. Only the exact,
     * case-sensitive text "null" becomes ""; "NULL" is stored as is.
     */
    public void setSCRIPT_PAGES(String SCRIPT_PAGES) {
        if(SCRIPT_PAGES.equals("null"))
        this.SCRIPT_PAGES = "";
        else
            this.SCRIPT_PAGES = SCRIPT_PAGES;

    }

    public String getSCRIPT_OCT() {
        return SCRIPT_OCT;
    }

    /**
     * Same rule as setSCRIPT_PAGES: a non-null argument is required, and "null" becomes "".
     */
    public void setSCRIPT_OCT(String SCRIPT_OCT) {
        if(SCRIPT_OCT.equals("null"))
            this.SCRIPT_OCT = "";
        else
        this.SCRIPT_OCT = SCRIPT_OCT;
    }

    private String SCRIPT_PAGES;
    private String SCRIPT_OCT;

    public String getDAYNIGHT() {
        return DAYNIGHT;
    }

    /**
     * Same rule as setSCRIPT_PAGES: the argument must be non-null, and "null" becomes "".
     */
    public void setDAYNIGHT(String DAYNIGHT) {
        if(DAYNIGHT.equals("null"))
            this.DAYNIGHT = "";
        else
            this.DAYNIGHT = DAYNIGHT;
    }

    public String getCustomLightHdr() {
        return customLightHdr;
    }

    /**
     * Any value other than "null" is stored upper-cased, so "day" reads back as "DAY". The
     * argument must be non-null.
     */
    public void setCustomLightHdr(String customLightHdr) {
        if(customLightHdr.equals("null"))
            this.customLightHdr = "";
        else
        this.customLightHdr = customLightHdr.toUpperCase();
    }

    /**
     * Starts as "", so its getter returns empty text, not null, before the setter runs.
     */
    private String customLightHdr = "";

    public String getINTEXT() {
        return INTEXT;
    }

    /**
     * Unlike the script, day/night and light setters, this one also accepts a real null and maps
     * it to "".
     */
    public void setINTEXT(String INTEXT) {
        if(INTEXT == null || INTEXT.equals("null"))
            this.INTEXT = "";
        else
            this.INTEXT = INTEXT;
    }

    public String getLOCALIZATION() {
        return LOCALIZATION;
    }

    public void setLOCALIZATION(String LOCALIZATION) {
        if(LOCALIZATION == null || LOCALIZATION.equals("null"))
            this.LOCALIZATION = "";
        else
            this.LOCALIZATION = LOCALIZATION;
    }

    public String getSC() {
        return SC;
    }

    /**
     * A missing scene becomes "0" rather than "". So Integer.parseInt on the stored value yields 0
     * instead of throwing on empty text.
     */
    public void setSC(String SC) {
        if(SC == null || SC.equals("null"))
            this.SC = "0";
        else
        this.SC = SC;
    }

    public String getDAY() {
        return DAY;
    }

    /**
     * A missing day becomes "0", the same default as SC.
     */
    public void setDAY(String DAY) {
        if(DAY == null || DAY.equals("null"))
            this.DAY = "0";
        else
        this.DAY = DAY;
    }

    public String getDATE() {
        return DATE;
    }

    /**
     * A missing date becomes the fixed text "0/0/0000" instead of empty text. Code reading DATE
     * must treat that text as "no date".
     */
    public void setDATE(String DATE) {
        if(DATE == null || DATE.equals("null"))
            this.DATE = "0/0/0000";
        else
        this.DATE = DATE;
    }

    private String notes;

    public int getPAGE_ID() {
        return PAGE_ID;
    }

    public void setPAGE_ID(int PAGE_ID) {
        this.PAGE_ID = PAGE_ID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * A null or "null" note is stored as "", so getNotes returns empty text once this has been
     * called.
     */
    public void setNotes(String notes) {
        if(notes == null || notes.equals("null"))
            this.notes = "";
        else
        this.notes = notes;
    }

    public void setFILM_ID(int FILM_ID) {
    }

    public String getMinSC() {
        return MIN_SC;
    }

    /**
     * A missing minute value becomes "00:00". The accessors are named MinSC while the field is
     * MIN_SC.
     */
    public void setMinSC(String MIN_SC) {
        if(MIN_SC == null || MIN_SC.equals("null"))
            this.MIN_SC = "00:00";
        else
        this.MIN_SC = MIN_SC;
    }

    private String MIN_SC;
}
