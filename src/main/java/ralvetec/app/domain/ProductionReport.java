/*
 * Groups the data for a production report: the film, its sheet columns, page headers and rows
 * keyed by an Integer. The constructor stores the references it is given, and only the film is
 * exposed through a getter.
 */
package ralvetec.app.domain;

import java.util.List;
import java.util.Map;

import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;

public class ProductionReport {
    private final FilmDo film;

    private final List<SheetColumn> sheetColumns;
    private final List<SheetPageHeader> sheetPageHeaders;
    /**
     * Rows are grouped per key, one list for each Integer entry.
     */
    private final Map<Integer, List<SheetPageRow>> sheetPageRows;

    public ProductionReport(FilmDo film,
                            List<SheetColumn> sheetColumns,
                            List<SheetPageHeader> sheetPageHeaders,
                            Map<Integer, List<SheetPageRow>> sheetPageRows) {
        this.film = film;
        this.sheetColumns = sheetColumns;
        this.sheetPageHeaders = sheetPageHeaders;
        this.sheetPageRows = sheetPageRows;
    }

    public FilmDo getFilm() {
        return film;
    }
}
