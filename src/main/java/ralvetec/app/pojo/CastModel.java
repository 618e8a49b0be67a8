/*
 * Holds one cast entry: the person, the character, arrival and departure times and a date, all
 * stored as text. Of these, only the two times can be changed after construction.
 */
package ralvetec.app.pojo;

public class CastModel {
    int id;
    String cast, character, arrivalTime, departureTime,date;

    /**
     * Leaves id at Java's default of 0, for entries that have no stored id yet. The second
     * constructor takes an id for entries that already have one.
     */
    public CastModel(String cast, String character, String arrivalTime, String departureTime,String date) {
        this.cast = cast;
        this.character = character;
        this.arrivalTime = arrivalTime;
        this.departureTime = departureTime;
        this.date=date;
    }
    public CastModel(int id, String cast, String character, String arrivalTime, String departureTime,String date) {
        this.id = id;
        this.cast = cast;
        this.character = character;
        this.arrivalTime = arrivalTime;
        this.departureTime = departureTime;
        this.date=date;
    }

    public String getCast() {
        return cast;
    }

    public String getCharacter() {
        return character;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    /**
     * Stores the text as given, with no format check. A value such as "7:30" is kept exactly as it
     * was passed.
     */
    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    /**
     * Lists all six fields, with string values quoted. This includes id, which prints 0 when the
     * id-less constructor was used.
     */
    @Override
    public String toString() {
        return "CastModel{" +
                "id=" + id +
                ", cast='" + cast + '\'' +
                ", character='" + character + '\'' +
                ", arrivalTime='" + arrivalTime + '\'' +
                ", departureTime='" + departureTime + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
