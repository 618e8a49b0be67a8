/*
 * Carries one report entry as mutable state: two int keys, ID and FILM_ID, and twenty-two text
 * fields such as DATES, COMPANY, LOCATION, LUNCH and NUMTARJ. Each field is filled by its own
 * setter. Setters store the argument as given, with no trimming, null check or format check. So a
 * value reads back exactly as it went in, and a field never set reads null. No field is derived
 * from another; any link between LUNCH and LUNCHDURATION, for instance, must be kept by whoever
 * fills the object.
 */
package ralvetec.app.pojo;

public class ProductionReport1Data {
    /**
     * ID and FILM_ID are primitives, so they read 0 rather than null before their setters run.
     */
    private int ID;

    private int FILM_ID;

    /**
     * Kept as raw text and never parsed here, so malformed input is stored as is.
     */
    private String DATES;

    private String COMPANY;

    private String LOCATION;

    private String SET;

    private String SHOTTEDSC;

    private String REMAINSC;

    private String ADDEDSC;

    private String WT;

    private String CREW;

    private String FST;

    private String FSL;

    private String FS2M;

    private String FS1M;

    private String FM;

    private String LUNCH;

    /**
     * Stored separately from LUNCH; setting one never updates the other.
     */
    private String LUNCHDURATION;

    private String SM;

    private String FMD;

    private String SMD;

    private String ENDDAY;

    private String LASTSHOT;

    /**
     * Like every text field here, it reads null until setNUMTARJ is called.
     */
    private String NUMTARJ;


    public void setID(int ID) {
        this.ID = ID;
    }

    public void setFILM_ID(int FILM_ID) {
        this.FILM_ID = FILM_ID;
    }

    public void setDATES(String DATES) {
        this.DATES = DATES;
    }

    /**
     * Each getter returns the stored reference unchanged, with no default substituted for null or
     * empty text.
     */
    public String getCOMPANY() {
        return COMPANY;
    }

    public void setCOMPANY(String COMPANY) {
        this.COMPANY = COMPANY;
    }

    public String getLOCATION() {
        return LOCATION;
    }

    public void setLOCATION(String LOCATION) {
        this.LOCATION = LOCATION;
    }

    public String getSET() {
        return SET;
    }

    public void setSET(String SET) {
        this.SET = SET;
    }

    public String getSHOTTEDSC() {
        return SHOTTEDSC;
    }

    /**
     * Each setter only assigns. Passing null clears the field back to its unset state.
     */
    public void setSHOTTEDSC(String SHOTTEDSC) {
        this.SHOTTEDSC = SHOTTEDSC;
    }

    public String getREMAINSC() {
        return REMAINSC;
    }

    public void setREMAINSC(String REMAINSC) {
        this.REMAINSC = REMAINSC;
    }

    public String getADDEDSC() {
        return ADDEDSC;
    }

    public void setADDEDSC(String ADDEDSC) {
        this.ADDEDSC = ADDEDSC;
    }

    public String getWT() {
        return WT;
    }

    public void setWT(String WT) {
        this.WT = WT;
    }

    public String getCREW() {
        return CREW;
    }

    public void setCREW(String CREW) {
        this.CREW = CREW;
    }

    public String getFST() {
        return FST;
    }

    public void setFST(String FST) {
        this.FST = FST;
    }

    public String getFSL() {
        return FSL;
    }

    public void setFSL(String FSL) {
        this.FSL = FSL;
    }

    public String getFS2M() {
        return FS2M;
    }

    public void setFS2M(String FS2M) {
        this.FS2M = FS2M;
    }

    public String getFS1M() {
        return FS1M;
    }

    public void setFS1M(String FS1M) {
        this.FS1M = FS1M;
    }

    public String getFM() {
        return FM;
    }

    public void setFM(String FM) {
        this.FM = FM;
    }

    public String getLUNCH() {
        return LUNCH;
    }

    public void setLUNCH(String LUNCH) {
        this.LUNCH = LUNCH;
    }

    public String getLUNCHDURATION() {
        return LUNCHDURATION;
    }

    public void setLUNCHDURATION(String LUNCHDURATION) {
        this.LUNCHDURATION = LUNCHDURATION;
    }

    public String getSM() {
        return SM;
    }

    public void setSM(String SM) {
        this.SM = SM;
    }

    public String getFMD() {
        return FMD;
    }

    public void setFMD(String FMD) {
        this.FMD = FMD;
    }

    public String getSMD() {
        return SMD;
    }

    public void setSMD(String SMD) {
        this.SMD = SMD;
    }

    public String getENDDAY() {
        return ENDDAY;
    }

    public void setENDDAY(String ENDDAY) {
        this.ENDDAY = ENDDAY;
    }

    public String getLASTSHOT() {
        return LASTSHOT;
    }

    public void setLASTSHOT(String LASTSHOT) {
        this.LASTSHOT = LASTSHOT;
    }

    public String getNUMTARJ() {
        return NUMTARJ;
    }

    public void setNUMTARJ(String NUMTARJ) {
        this.NUMTARJ = NUMTARJ;
    }
}
