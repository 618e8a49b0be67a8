/*
 * Holds DATE, SCENE, SHOT, MIN, ART, ERT and PAGE as text, each filled through its own setter. Any
 * field whose setter has not run reads null.
 */
package ralvetec.app.pojo;

public class PreviousData {

    private String DATE;

    private String SCENE;

    private String SHOT;

    private String MIN;

    private String ART;

    private String ERT;

    private String PAGE;

    public void setID(int ID) {
    }
    public void setFILM_ID(int FILM_ID) {
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    /**
     * Returns the stored text as it was set. Numeric-looking values such as MIN or PAGE must be
     * parsed by the reader before any arithmetic.
     */
    public String getSCENE() {
        return SCENE;
    }

    public void setSCENE(String SCENE) {
        this.SCENE = SCENE;
    }

    public String getSHOT() {
        return SHOT;
    }

    public void setSHOT(String SHOT) {
        this.SHOT = SHOT;
    }

    public String getMIN() {
        return MIN;
    }

    /**
     * Stores the argument without trimming or validation, so null or empty text passes through
     * unchanged.
     */
    public void setMIN(String MIN) {
        this.MIN = MIN;
    }

    public String getART() {
        return ART;
    }

    public void setART(String ART) {
        this.ART = ART;
    }

    public String getERT() {
        return ERT;
    }

    public void setERT(String ERT) {
        this.ERT = ERT;
    }

    public String getPAGE() {
        return PAGE;
    }

    public void setPAGE(String PAGE) {
        this.PAGE = PAGE;
    }
}
