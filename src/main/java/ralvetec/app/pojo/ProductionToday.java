/*
 * Holds DATE and three pairs of values as text: ART and ARTTODO, ERT and ERTTODO, and PAGETODO
 * with SCENETODO. No value is computed from another; each is only what its setter last stored.
 */
package ralvetec.app.pojo;

public class ProductionToday {

    private String DATE;

    private String ART;

    private String ERT;

    private String ARTTODO;

    private String ERTTODO;

    private String PAGETODO;

    private String SCENETODO;

    public void setID(int ID) {
    }

    public void setFILM_ID(int FILM_ID) {
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    /**
     * Returns ART as stored, or null if setART never ran. It is never parsed or combined with
     * ARTTODO here.
     */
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

    public String getARTTODO() {
        return ARTTODO;
    }

    /**
     * Stored independently of ART, so updating one leaves the other unchanged.
     */
    public void setARTTODO(String ARTTODO) {
        this.ARTTODO = ARTTODO;
    }

    public String getERTTODO() {
        return ERTTODO;
    }

    public void setERTTODO(String ERTTODO) {
        this.ERTTODO = ERTTODO;
    }

    public String getPAGETODO() {
        return PAGETODO;
    }

    public void setPAGETODO(String PAGETODO) {
        this.PAGETODO = PAGETODO;
    }

    public String getSCENETODO() {
        return SCENETODO;
    }

    public void setSCENETODO(String SCENETODO) {
        this.SCENETODO = SCENETODO;
    }
}
