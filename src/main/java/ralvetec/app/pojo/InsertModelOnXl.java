/*
 * Groups a POI Row, a column count, a column name and an XSSF cell style into one value. The row,
 * name and style can be read back through getters.
 */
package ralvetec.app.pojo;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;

public class InsertModelOnXl {
    Row row;
    int colCount;
    String columnName;
    XSSFCellStyle style;

    public Row getRow() {
        return row;
    }

    public InsertModelOnXl(Row row, int colCount, String columnName, XSSFCellStyle style) {
        this.row = row;
        this.colCount = colCount;
        this.columnName = columnName;
        this.style = style;
    }

    public String getColumnName() {
        return columnName;
    }

    public XSSFCellStyle getStyle() {
        return style;
    }
}
