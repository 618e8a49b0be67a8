/*
 * Abstracts the platform for report generation by supplying localized strings and the app logo as
 * image bytes.
 */
package ralvetec.app.domain;

public interface ProductionReportGeneratorDelegate {
    String getString(int resourceId);

    byte[] getRalvetecLogoBitmapData();
}
