/*
 * Carries one VFX record for a row: a long record id, the film, row and page ints it belongs to,
 * and six text values, all set by the single constructor. There are getters only, but the fields
 * are package-private, so classes in the same package can still assign them.
 */
package ralvetec.app.pojo;

public class VFXInfoModel {
    long vfxId;
    int filmId;
    int rowId;
    int pageId;
    String screen;
    String plate;
    String secAssoc;
    String stockImage;
    String tc;
    String observation;

    /**
     * Stores every argument as given; null strings are accepted and returned unchanged by the
     * getters.
     */
    public VFXInfoModel(long vfxId, int filmId, int rowId, int pageId, String screen, String plate, String secAssoc, String stockImage, String tc, String observation) {
        this.vfxId = vfxId;
        this.filmId = filmId;
        this.rowId = rowId;
        this.pageId = pageId;
        this.screen = screen;
        this.plate = plate;
        this.secAssoc = secAssoc;
        this.stockImage = stockImage;
        this.tc = tc;
        this.observation = observation;
    }

    public long getVfxId() {
        return vfxId;
    }

    public int getFilmId() {
        return filmId;
    }

    public int getRowId() {
        return rowId;
    }

    public int getPageId() {
        return pageId;
    }

    public String getScreen() {
        return screen;
    }

    public String getPlate() {
        return plate;
    }

    public String getSecAssoc() {
        return secAssoc;
    }

    public String getStockImage() {
        return stockImage;
    }

    public String getTc() {
        return tc;
    }

    public String getObservation() {
        return observation;
    }
}
