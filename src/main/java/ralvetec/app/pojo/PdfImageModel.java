package ralvetec.app.pojo;

/**
 * One row of tblImageList: an image stored for a film's PDF.
 */
public class PdfImageModel {
    int id;
    String filmId;
    String pdfId;
    String name;
    String path;

    public PdfImageModel(int id, String filmId, String pdfId, String name, String path) {
        this.id = id;
        this.filmId = filmId;
        this.pdfId = pdfId;
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
