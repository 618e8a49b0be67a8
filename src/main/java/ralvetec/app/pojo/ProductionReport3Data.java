/*
 * Carries one report entry with int ID and FILM_ID keys and nine text fields: DATES, EXTRAS,
 * SPAEXTRAS, TRANSPORT, STUNT, VFX, ANIMALS, OTHERS and OBS. Values are stored exactly as passed,
 * and unset text fields read null.
 */
package ralvetec.app.pojo;

public class ProductionReport3Data {
    private int ID;

    private int FILM_ID;

    private String DATES;

    private String EXTRAS;

    private String SPAEXTRAS;

    private String TRANSPORT;

    private String STUNT;

    private String VFX;

    private String ANIMALS;

    private String OTHERS;

    private String OBS;

    /**
     * FILM_ID is the only key here with both a getter and a setter. It reads 0 until set.
     */
    public int getFILM_ID() {
        return FILM_ID;
    }

    public void setFILM_ID(int FILM_ID) {
        this.FILM_ID = FILM_ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setDATES(String DATES) {
        this.DATES = DATES;
    }

    public String getEXTRAS() {
        return EXTRAS;
    }

    /**
     * Stores the text unchanged, with no trimming or null handling. The same holds for every
     * setter below.
     */
    public void setEXTRAS(String EXTRAS) {
        this.EXTRAS = EXTRAS;
    }

    public String getSPAEXTRAS() {
        return SPAEXTRAS;
    }

    public void setSPAEXTRAS(String SPAEXTRAS) {
        this.SPAEXTRAS = SPAEXTRAS;
    }

    public String getTRANSPORT() {
        return TRANSPORT;
    }

    public void setTRANSPORT(String TRANSPORT) {
        this.TRANSPORT = TRANSPORT;
    }

    public String getSTUNT() {
        return STUNT;
    }

    public void setSTUNT(String STUNT) {
        this.STUNT = STUNT;
    }

    public String getVFX() {
        return VFX;
    }

    public void setVFX(String VFX) {
        this.VFX = VFX;
    }

    public String getANIMALS() {
        return ANIMALS;
    }

    public void setANIMALS(String ANIMALS) {
        this.ANIMALS = ANIMALS;
    }

    public String getOTHERS() {
        return OTHERS;
    }

    public void setOTHERS(String OTHERS) {
        this.OTHERS = OTHERS;
    }

    public String getOBS() {
        return OBS;
    }

    public void setOBS(String OBS) {
        this.OBS = OBS;
    }
}
