/*
 * Carries one film's id, title fields, script file and producer as mutable properties with no
 * checks, and orders films by id from highest to lowest.
 */
package ralvetec.app.pojo;

/**
 * One film (tblFilm). Films sort newest first, the order FilmTable.getFilm() lists them in.
 */
public class FilmDo implements Comparable<FilmDo> {

    /**
     * The id is the only field compareTo reads, so two films with equal ids sort as equal whatever
     * their titles.
     */
    private int ID;
    private String Title;
    private String DirectorTitle;
    private String PhotographerTitle;
    private String ScriptTitle;
    private String ScriptFile;
    private String Producer;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDirectorTitle() {
        return DirectorTitle;
    }

    public void setDirectorTitle(String directorTitle) {
        DirectorTitle = directorTitle;
    }

    public String getPhotographerTitle() {
        return PhotographerTitle;
    }

    public void setPhotographerTitle(String photographerTitle) {
        PhotographerTitle = photographerTitle;
    }

    public String getScriptTitle() {
        return ScriptTitle;
    }

    public void setScriptTitle(String scriptTitle) {
        ScriptTitle = scriptTitle;
    }

    public String getScriptFile() {
        return ScriptFile;
    }

    public void setScriptFile(String scriptFile) {
        ScriptFile = scriptFile;
    }

    public String getProducer() {
        return Producer;
    }

    public void setProducer(String producer) {
        Producer = producer;
    }

    @Override
    public int compareTo(FilmDo other) {
        // The arguments are swapped to reverse the order: for ids 3 and 7, film 3 compared with
        // film 7 gives compare(7, 3) = 1, so film 7 sorts first.
        return Integer.compare(other.ID, ID);
    }
}
