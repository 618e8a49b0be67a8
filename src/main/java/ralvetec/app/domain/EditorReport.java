package ralvetec.app.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;

/**
 * The data of one editor or VFX report: the film, its columns, the page headers and the rows of
 * each page keyed by page id.
 */
public class EditorReport {
    private final FilmDo film;
    private final List<SheetColumn> sheetColumns;
    private final List<SheetPageHeader> sheetPageHeaders;
    private final Map<Integer, ArrayList<SheetPageRow>> sheetPageRows;

    public EditorReport(FilmDo film,
                        List<SheetColumn> sheetColumns,
                        List<SheetPageHeader> sheetPageHeaders,
                        Map<Integer, ArrayList<SheetPageRow>> sheetPageRows) {
        this.film = film;
        this.sheetColumns = sheetColumns;
        this.sheetPageHeaders = sheetPageHeaders;
        this.sheetPageRows = sheetPageRows;
    }

    public FilmDo getFilm() {
        return film;
    }

    public List<SheetColumn> getSheetColumns() {
        return sheetColumns;
    }

    public List<SheetPageHeader> getSheetPageHeaders() {
        return sheetPageHeaders;
    }

    /**
     * The rows of the given page; an empty list for a page with no rows.
     */
    public List<SheetPageRow> getSheetPageRows(int pageId) {
        List<SheetPageRow> rows = sheetPageRows.get(pageId);
        return rows != null ? rows : new ArrayList<SheetPageRow>();
    }
}
