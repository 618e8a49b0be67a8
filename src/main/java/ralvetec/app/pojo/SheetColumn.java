/*
 * Holds the names one sheet column can carry: a default name, a changed name, French and Spanish
 * default and changed variants, an alias and a previous alias, plus a visibility flag. The
 * variant, alias and previous-alias names can be set here but have no getters. Only the default
 * and changed names are read back through this class.
 */
package ralvetec.app.pojo;

public class SheetColumn {

    /**
     * Each name field starts null, and no setter falls back to another name when given null or
     * empty text.
     */
    private String defaultColumnName;
    private String changedColumnName;
    private String changedFrColumnName;
    private String changedSpColumnName;
    private String aliasColumnName;
    private String preAliasColumnName;

    public void setPreAliasColumnName(String preAliasColumnName) {
        this.preAliasColumnName = preAliasColumnName;
    }

    public void setAliasColumnName(String aliasColumnName) {
        this.aliasColumnName = aliasColumnName;
    }

    public void setChangedSpColumnName(String changedSpColumnName) {
        this.changedSpColumnName = changedSpColumnName;
    }

    private String defaultSpColumnName;

    public void setDefaultSpColumnName(String defaultSpColumnName) {
        this.defaultSpColumnName = defaultSpColumnName;
    }

    public void setDefaultFrColumnName(String defaultFrColumnName) {
        this.defaultFrColumnName = defaultFrColumnName;
    }

    public void setChangedFrColumnName(String changedFrColumnName) {
        this.changedFrColumnName = changedFrColumnName;
    }

    private String defaultFrColumnName;

    /**
     * A primitive boolean, so a new SheetColumn reads as hidden (false) until
     * setColumnVisible(true) is called.
     */
    private boolean isColumnVisible;

    public boolean isColumnVisible() {
        return isColumnVisible;
    }

    public void setColumnVisible(boolean columnVisible) {
        isColumnVisible = columnVisible;
    }

    public String getDefaultColumnName() {
        return defaultColumnName;
    }

    public void setDefaultColumnName(String defaultColumnName) {
        this.defaultColumnName = defaultColumnName;
    }

    /**
     * Returns the changed name as stored, or null if none was set. It does not fall back to
     * defaultColumnName.
     */
    public String getChangedColumnName() {
        return changedColumnName;
    }

    public void setChangedColumnName(String changedColumnName) {
        this.changedColumnName = changedColumnName;
    }
}
