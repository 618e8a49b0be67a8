/*
 * Holds DATE, SCENE, SHOT, MIN and PAGE as text, plus an int ROW_ID. Each is written through its
 * own setter.
 */
package ralvetec.app.pojo;

public class ProductionCurrent {
    private String DATE;

    private String SCENE;

    private String SHOT;

    private String MIN;

    private String PAGE;

    /**
     * A primitive, so it reads 0 until setROW_ID runs, while the text fields read null.
     */
    private int ROW_ID;

    public void setID(int ID) {
    }

    public void setFILM_ID(int FILM_ID) {
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public void setSCENE(String SCENE) {
        this.SCENE = SCENE;
    }

    public void setSHOT(String SHOT) {
        this.SHOT = SHOT;
    }

    /**
     * Returns MIN exactly as stored; it is never parsed here.
     */
    public String getMIN() {
        return MIN;
    }

    public void setMIN(String MIN) {
        this.MIN = MIN;
    }

    public String getPAGE() {
        return PAGE;
    }

    public void setPAGE(String PAGE) {
        this.PAGE = PAGE;
    }

    public int getROW_ID() {
        return ROW_ID;
    }

    public void setROW_ID(int ROW_ID) {
        this.ROW_ID = ROW_ID;
    }
}
