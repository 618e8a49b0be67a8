/*
 * Holds a stored PDF's id, name, file path, film id and insert and update dates, all set once in
 * the constructor. The film id is kept as text here.
 */
package ralvetec.app.pojo;

public class PdfModel {
    int id;
    String name;
    String path;
    String filmId;
    String insertDate;
    String updateDate;

    public PdfModel(int id, String name, String path, String filmId, String insertDate, String updateDate) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.filmId = filmId;
        this.insertDate = insertDate;
        this.updateDate = updateDate;
    }

    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getPath() {
        return path;
    }
}
